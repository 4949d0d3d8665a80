/*
 * Holds the state behind the database recovery wizard pages and turns that state into RMAN scripts
 * and Perl job input. The initialize method reads the target's status and log mode and picks a
 * default object and operation. The page setters then fill in object type, operation,
 * point-in-time range, backup source and file renames. generateRmanScript dispatches on objectType
 * and operationType to private builders, which read the shared fields and the datafile/tablespace
 * selections from the superclass, and stores the result with setRmanScript. The remote-op and
 * job-parameter methods then embed that stored script, escaped for Perl, in a script run on the
 * target host or submitted as a job.
 */
package oracle.sysman.emo.util.rec;

import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.security.misc.Checksum;
import oracle.sysman.db.conf.DBConfigObject;
import oracle.sysman.db.rac.util.RacDatabaseUtil;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.NoSuchTargetException;
import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emSDK.emd.dtd.TargetProperties;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.page.prog.ProcessBean;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * RecoverObject is a bean for database recovery pages.
 */
public class RecoverObject extends RmanObject
{
  /**
   * Shared log4j category for every instance; errors from the SQL helpers are logged here instead
   * of being thrown to the page.
   */
  private static final Category m_logger = Category.getInstance("em.jobs");

  // setup fields
  private String objectType = "database";        // database, tablespaces, datafiles, archivelogs,
                                       // tables, controlfile, spfile
  private String operationType = "restore_recover";  // restore_recover, recover_only, restore_only, bmr, flashback_table
  /**
   * Separate from operationType: initialize sets it to restore_only when the database is not in
   * ARCHIVELOG mode, because such a database can only be restored and not rolled forward.
   */
  private String dbOperationType = "restore_recover"; // restore_recover, restore_only
  /**
   * Chooses how far recovery goes: recent, point_in_time (a range given by rangeType) or tag (uses
   * backupTag).
   */
  private String pitrType = "recent";          // recent, point_in_time, tag
  private String rangeType = "time";           // time, scn, logseq, restore_point
  /**
   * fromTime is read only by the archivelog restore; untilTime bounds point-in-time recovery,
   * flashback and time-based controlfile and spfile restores.
   */
  private GregorianCalendar fromTime = new GregorianCalendar();
  private GregorianCalendar untilTime = new GregorianCalendar();
  private String restorePointName = "";
  private long   restorePointSCN = 0;
  /**
   * Holds the guarantee_flashback_database value read by getRestorePointAttr;
   * isWithinFlashbackRange treats "YES" as always reachable by flashback.
   */
  private String restorePointType = "NO";  // YES if the database can be flashed back to this point
  private long fromSCN;
  private long untilSCN;
  private int fromLogSeq;
  private int untilLogSeq;
  private int thread = 1;
  private boolean useFlashback = false;
  /**
   * Stays null until initializeFlashbackRange reads v$flashback_database_log; that method returns
   * early when this is already set, so the range is loaded once per bean.
   */
  protected Date oldestFlashbackTime = null;
  protected long oldestFlashbackSCN = 0;
  private boolean openReadOnly = false;
  /**
   * Cache filled by the first getBackupTags call. It stays null only when no connection was
   * available, so a later call retries the query.
   */
  private String backupTags[];
  private String backupTag;
  private boolean m_restoreValidate = false;

  // for tablespace PITR
  private String auxLocation= "";
  /**
   * When true, the TSPITR script backs up the recovered tablespaces and puts them back online.
   */
  private boolean m_backupTSPITR = true;
  private boolean bUpdateControlfile = true;

  /**
   * "NO" disables renaming, "OMF" emits set newname ... to NEW, and any other value renames every
   * selected file into commonDir.
   */
  private String renameType = "NO";   // NO, OMF, or any other value to rename with a common directory
  private String commonDir = "";

  // other wizard fields for restore & recover database/tablespaces/datafiles
  private String sUntilTime = "false";
  private String sUntilScn = "false";
  private String sUntilSeq = "false";

  // other wizard fields for restore & recover datafiles
  private String bmrType = "corruption_list";  // corruption_list, block_id, block_address
  /**
   * Only has a getter and setter here; no script builder reads it.
   */
  private boolean bValidateDatabase = false;
  private boolean bValidateBMR = true;

  // wizard field for restore controlfile & spfile
  private String fromAutoBackup = "true";  // from auto-backup or backup piece handle
  private String backupHandle = "";
  private String backupType = "recent";  // recent, tag, handle, time
  private String deviceType = "disk";    // disk or sbt_tape
  private boolean bFromRecoveryArea = true;
  private String mmvParms = "";
  /**
   * Filled by checkTSPITRDependency in pairs: first the tablespace name or names, then the reason.
   * On a SQL failure it holds only the exception text.
   */
  private Vector validationErrors;

  /////////////////////////////////////////////////////////////////////////////////
  // display fields
  private static String s_hours[];
  private static String s_minutes[];

  // fields for restore controlfile & spfile
  private String fileSrc = "disk";
  private String spfileName = "";
  /**
   * Snapshot taken by saveOrigSpfileName; the spfile restore adds a "to '<name>'" clause only when
   * spfileName differs from it.
   */
  private String spfileName_orig = "";
  /**
   * Holds the raw control_files value while initCfNames parses it. Afterwards it holds the quoted,
   * comma-separated target list built during controlfile script generation, which
   * restoreControlfile passes to the remote bounce step.
   */
  private String cfNames = "";
  private String controlfiles[] = null;
  /**
   * Parallel to controlfiles and the same length; getRestoreControlfileNamesCommand compares the
   * two arrays index by index to detect edited controlfile paths.
   */
  private String controlfiles_orig[] = null;
  /**
   * Baseline for getSYSPasswordRequired. It stays "" until saveOrigOracleHome is called, so any
   * non-empty home counts as changed before that.
   */
  private String origOracleHome = "";

  private boolean bNewHomeRequired = false;

  // SYS password - used for creating a password file
  private String sysPassword = "";
  private String sysPassword2 = "";

  ////////////////////////////
  // for block media recovery
  private ArrayList m_allDatafiles;

  // for rman backup
  private boolean m_fromRC = false;
  /**
   * New OMF destination; the OMF rename emits an alter system for db_create_file_dest only when
   * this is non-empty and differs from the current OMF location.
   */
  private String newOmfLocation = "";

  private boolean m_showEncryptionHeader = false;

  /**
   * Builds the 12-hour list with index 0 shown as "12" and 1..11 as "01".."11", so the index
   * equals the GregorianCalendar.HOUR value it selects; minutes run "00".."59".
   */
  public RecoverObject()
  {
    s_hours = new String[12];

    for (int i=1; i<12; i++)
    {
      s_hours[i] = (new Integer(i)).toString();
      if (i<10)
        s_hours[i] = "0" + s_hours[i];
    }
    s_hours[0] = "12";

    s_minutes = new String[60];
    for (int i=0; i<60; i++)
    {
      s_minutes[i] = (new Integer(i)).toString();
      if (i<10)
        s_minutes[i] = "0" + s_minutes[i];
    }
  }

  /**
   * Initializes any data that is needed (and can be retrieved only at the start of
   * the wizard). This should be called by the wizard when starting.
   */
  public void initialize(
    EMConnection conn, EMConnection repConn, String targetName, String targetType
  ) {
    // The superclass initialize must run first: it sets up the connections, target name and
    // database status that the branches below read.
    super.initialize(conn, repConn, targetName, targetType);
    if (repConn != null)
      this.initBackupConfiguration(repConn); // must be called before calling getUseRC()
    String dbStatus = this.getDbStatus();

    // An OPEN or MOUNTED database defaults to datafiles (ARCHIVELOG) or, on 10g and later, tables.
    // A STARTED instance can only restore controlfiles and a CLOSED one only the spfile, so those
    // branches also fix operationType and load the file names.
    if (dbStatus.equals("OPEN") || dbStatus.equals("MOUNTED"))
    {
      if (this.getAlMode().equals("ARCHIVELOG"))
      {
        setObjectType("datafiles");
        dbOperationType = "restore_recover";
      }
      else
      {
        if (isDB10orHigher())
          setObjectType("tables");
        dbOperationType = "restore_only";
      }
    }
    else if (dbStatus.equals("STARTED"))
    {
      // only restore controlfiles
      objectType = "controlfile";
      operationType = "restore_only";
      this.initCfNames();
      // When the instance is not mounted the database name cannot come from the target, so for RAC
      // it is read from the repository's DBName property.
      this.initDbName(repConn, targetName, targetType);
    }
    else if (dbStatus.equals("CLOSED"))
    {
      // only restore spfile
      objectType = "spfile";
      operationType = "restore_only";
      this.initSpfileName();
      this.initDbName(repConn, targetName, targetType);
    }

    // Defaults the backup source to the recovery area whenever the configuration uses one;
    // initFromRC then relies on the backup configuration loaded above.
    this.setFromRecoveryArea(this.getUseRecoveryArea());
    this.initFromRC();
  }

  public void setTargetConnection(EMConnection conn)
  {
    m_targetConn = conn;
  }

  /**
   * Refreshes the connection and then rereads status, mode and datafiles, so the wizard reflects a
   * database that was bounced by an earlier step.
   */
  public void refreshTargetConnection()
    throws SQLException
  {
    m_targetConn.refresh();
    this.initDBStatus();
    this.initDBMode();
    this.getDatafiles();
  }

  public void setTargetName(String name)
  {
    m_targetName = name;
  }

  public void setTargetType(String type)
  {
    m_targetType = type;
  }

  // override super class method, because when database is down,
  // it does not have a valid target connection
  public void initDBStatus()
  {
    // Skips the superclass query only when the status is DOWN and no connection exists; with a
    // connection the status is reread even from DOWN.
    if (this.getDbStatus().equals("DOWN") && m_targetConn ==null)
      return;
    super.initDBStatus();
  }

  // override super class method, because when database is in 'CLOSED' state,
  // it does not have a valid target connection
  public void initDBMode()
  {
    if (this.getDbStatus().equals("CLOSED") && m_targetConn ==null)
      return;
    super.initDBMode();
  }

  public void initFromRC()
  { // method initBackupConfiguration() must be called before this method
    m_fromRC = this.getUseRC();
  }

  public void initDbName(EMConnection repConn)
  {
    this.initDbName(repConn, this.getTargetName(), this.getTargetType());
  }

  /**
   * Only RAC targets with a repository connection are handled; a null or empty DBName property
   * leaves the current names unchanged. The same value is used as both the database name and the
   * unique name.
   */
  public void initDbName(EMConnection repConn, String targetName, String targetType)
  {
    if (repConn != null && targetType.equals("rac_database"))
    {
      String dbName = RacDatabaseUtil.getDynPropValue(
        repConn, targetName, targetType,
        "DBName"
      );
      if (dbName != null && dbName.length() > 0)
      {
        this.setDbName(dbName);
        this.setDbUniqueName(dbName);
      }
    }
  }

  public boolean isTSPITRSupported()
  {
    // Without a target connection the option check cannot be made, so TSPITR is reported as
    // unsupported.
    if (m_targetConn ==null)
      return false;
    return m_targetConn.isOptionSupported((short) 17);
  }

  public String getObjectType()
  {
    return objectType;
  }

  /**
   * Keeps operationType consistent with the new object. bmr exists only for datafiles, archivelogs
   * are only restored, and tables allow only flashback_table or undrop_table. For example,
   * switching from tables with flashback_table to tablespaces resets the operation to
   * restore_recover.
   */
  public void setObjectType(String type)
  {
    this.objectType = type;

    if (!objectType.equals("datafiles") && operationType.equals("bmr"))
      operationType = "restore_recover";
    if (objectType.equals("archivelogs"))
      operationType = "restore_only";
    if (objectType.equals("tables") && (operationType==null ||
         (!operationType.equals("flashback_table") && !operationType.equals("undrop_table"))))
      operationType = "flashback_table";
    if (!objectType.equals("tables") && operationType.equals("flashback_table"))
      operationType = "restore_recover";
  }

  public String getOperationType()
  {
    return operationType;
  }

  /**
   * Any change of operation clears the restore-validate flag, so validation has to be chosen again
   * for the new operation.
   */
  public void setOperationType(String type)
  {
    this.operationType = type;
    setRestoreValidate(false);
  }

  public String getDBOperationType()
  {
    return dbOperationType;
  }

  public void setDBOperationType(String type)
  {
    this.dbOperationType = type;
  }

  /**
   * Only whole-database operations can need a bounce. In embedded console mode an ARCHIVELOG
   * database needs one when it is OPEN, and a NOARCHIVELOG one unless the controlfile was
   * restored. Otherwise a bounce is needed only for NOARCHIVELOG without a restored controlfile.
   */
  public boolean isDatabaseBounceNeeded()
  {
    if (!this.getObjectType().equals("database"))
      return false;

    if (this.getEmbeddedDBConsoleMode())
    {
      if (this.getAlMode().equals("ARCHIVELOG"))
        return this.getDbStatus().equals("OPEN");
      else
        return !this.getControlfileRestored();
    }

    else
      return this.getAlMode().equals("NOARCHIVELOG") && !this.getControlfileRestored();
  }

  public String getPitrType()
  {
    return pitrType;
  }

  /**
   * Point-in-time recovery of tablespaces with restore_recover runs as TSPITR, so any file rename
   * choice is reset to NO.
   */
  public void setPitrType(String type)
  {
    this.pitrType = type;
    if (this.getObjectType().equals("tablespaces") &&
        this.getOperationType().equals("restore_recover"))
    {
      if (this.pitrType.equals("point_in_time"))
        this.setRenameType("NO");
    }
  }

  public String getRangeType()
  {
    return rangeType;
  }

  public void setRangeType(String type)
  {
    this.rangeType = type;
  }

  public String getFromDate()
  {
    return getDate(fromTime);
  }

  public void setFromDate(String value)
  {
    this.setDate(value, fromTime);
  }

  /**
   * The wizard shows 12 for midnight and noon, while GregorianCalendar.HOUR uses 0, so "12" is
   * stored as 0; for example "12" with pm selects 12:xx noon.
   */
  public void setFromTimeHour(String value)
  {
    String hour = (value.equals("12") ? "00" : value);
    fromTime.set(GregorianCalendar.HOUR, Integer.parseInt(hour));
  }

  /**
   * Reverses setFromTimeHour: HOUR 7 gives "07" and HOUR 0 gives "12".
   */
  public String getFromTimeHour()
  {
    String value = Integer.toString(fromTime.get(GregorianCalendar.HOUR));
    if (value.length() == 1)
      value = "0" + value;
    value = (value.equals("00") ? "12" : value);
    return value;
  }

  public void setFromTimeMinute(String value)
  {
    fromTime.set(GregorianCalendar.MINUTE, Integer.parseInt(value));
  }

  public String getFromTimeMinute()
  {
    String value = Integer.toString(fromTime.get(GregorianCalendar.MINUTE));
    if (value.length() == 1)
      value = "0" + value;

    return value;
  }

  public void setFromTimeSecond(String value)
  {
    fromTime.set(GregorianCalendar.SECOND, Integer.parseInt(value));
  }

  public String getFromTimeSecond()
  {
    String value = Integer.toString(fromTime.get(GregorianCalendar.SECOND));
    if (value.length() == 1)
      value = "0" + value;

    return value;
  }

  /**
   * Any value other than "pm" selects AM.
   */
  public void setFromTimeAmPm(String value)
  {
    if (value.equals("pm"))
      fromTime.set(GregorianCalendar.AM_PM, GregorianCalendar.PM);
    else
      fromTime.set(GregorianCalendar.AM_PM, GregorianCalendar.AM);
  }

  public String getFromTimeAmPm()
  {
    if (fromTime.get(GregorianCalendar.AM_PM) == GregorianCalendar.PM)
        return "pm";
    else
      return "am";
  }

  public void setFromTime(GregorianCalendar st)
  {
    fromTime = st;
  }

  /**
   * Returns the from time with the seconds reset to zero.
   */
  public GregorianCalendar getFromTime()
  {
    this.setFromTimeSecond("0");
    return fromTime;
  }

  public boolean getUseUntilTime()
  {
    if (sUntilTime.equals("true"))
      return true;
    return false;
  }

  public String getUseUntilTimeRadio()
  {
    return sUntilTime;
  }

  public void setUseUntilTimeRadio(String use)
  {
    sUntilTime = use;
  }

  public String getUntilDate()
  {
    return getDate(untilTime);
  }

  public void setUntilDate(String value)
  {
    this.setDate(value, untilTime);
  }

  /**
   * Same 12-to-0 mapping as setFromTimeHour, applied to the until time.
   */
  public void setUntilTimeHour(String value)
  {
    String hour = (value.equals("12") ? "00" : value);
    untilTime.set(GregorianCalendar.HOUR, Integer.parseInt(hour));
  }

  /**
   * Pads to two digits and shows HOUR 0 as "12", matching the entries of s_hours.
   */
  public String getUntilTimeHour()
  {
    String value = Integer.toString(untilTime.get(GregorianCalendar.HOUR));
    if (value.length() == 1)
      value = "0" + value;
    value = (value.equals("00") ? "12" : value);
    return value;
  }

  public void setUntilTimeMinute(String value)
  {
    untilTime.set(GregorianCalendar.MINUTE, Integer.parseInt(value));
  }

  public String getUntilTimeMinute()
  {
    String value = Integer.toString(untilTime.get(GregorianCalendar.MINUTE));
    if (value.length() == 1)
      value = "0" + value;

    return value;
  }

  public void setUntilTimeSecond(String value)
  {
    untilTime.set(GregorianCalendar.SECOND, Integer.parseInt(value));
  }

  public String getUntilTimeSecond()
  {
    String value = Integer.toString(untilTime.get(GregorianCalendar.SECOND));
    if (value.length() == 1)
      value = "0" + value;

    return value;
  }

  public void setUntilTimeAmPm(String value)
  {
    if (value.equals("pm"))
      untilTime.set(GregorianCalendar.AM_PM, GregorianCalendar.PM);
    else
      untilTime.set(GregorianCalendar.AM_PM, GregorianCalendar.AM);
  }

  public String getUntilTimeAmPm()
  {
    if (untilTime.get(GregorianCalendar.AM_PM) == GregorianCalendar.PM)
        return "pm";
    else
      return "am";
  }

  public void setUntilTime(GregorianCalendar st)
  {
    untilTime = st;
  }

  /**
   * Returns the until time with the seconds reset to zero.
   */
  public GregorianCalendar getUntilTime()
  {
    this.setUntilTimeSecond("0");
    return untilTime;
  }

  public long getFromSCN()
  { return fromSCN; }

  public void setFromSCN(long scn)
  { fromSCN = scn; }

  public boolean getUseUntilSCN()
  {
    if (sUntilScn.equals("true"))
      return true;
    return false;
  }

  public String getUseUntilScnRadio()
  {
    return sUntilScn;
  }

  public void setUseUntilScnRadio(String use)
  {
    sUntilScn = use;
  }

  public long getUntilSCN()
  { return untilSCN; }

  public void setUntilSCN(long scn)
  { untilSCN = scn; }

  public int getFromLogSeq()
  { return fromLogSeq; }

  public void setFromLogSeq(int logseq)
  { fromLogSeq = logseq; }

  public boolean getUseUntilLogSeq()
  {
    if (sUntilSeq.equals("true"))
      return true;
    return false;
  }

  public String getUseUntilSeqRadio()
  {
    return sUntilSeq;
  }

  public void setUseUntilSeqRadio(String use)
  {
    sUntilSeq = use;
  }

  public int getUntilLogSeq()
  { return untilLogSeq; }

  public void setUntilLogSeq(int logseq)
  { untilLogSeq = logseq; }

  public int getThread()
  { return thread; }

  public void setThread(int th)
  { thread = th; }

  public String getBackupTag()
  { return backupTag; }

  public void setBackupTag(String tag)
  { backupTag = tag; }

  /**
   * Returns the cached tags if present. Otherwise it uses the recovery catalog connection when
   * configured, falling back to the target connection if the catalog connection cannot be opened,
   * and returns null with no connection at all. Blank tags are dropped, and a SQL error still
   * caches whatever tags were read before it.
   */
  public String[] getBackupTags()
  {
    if (backupTags != null)
      return backupTags;

    PreparedStatement stmt = null;
    ResultSet rs = null;
    Vector tagVector = new Vector();
    String tag;
    EMConnection conn = null;

    if (this.getUseRC())
    {
      try
      {
        conn = this.getRcConnection();
      }
      catch (Exception e)
      {
        conn = m_targetConn;
      }
    }
    else
    {
      conn = m_targetConn;
    }

    if (conn == null)
      return backupTags;

    String setDBSql;
    try
    {
      // On 10g and later the DBID is first passed to dbms_rcvman.setDatabase before the
      // backup-files query. That query reads v$backup_files on the target connection or
      // rc_backup_files on the catalog connection, keeping only available pieces and datafile
      // copies.
      if (isDB10orHigher())
      {
        setDBSql = "begin dbms_rcvman.setDatabase(null,null,null,"
                 + this.getDbid() + "); end;";
        stmt = conn.prepareStatement(setDBSql);
        stmt.execute();
        stmt.close();

        if (conn == m_targetConn)
          stmt = conn.prepareStatement(
              "SELECT tag FROM v$backup_files " +
              "WHERE (file_type = 'PIECE' or file_type = 'DATAFILE') and status = 'AVAILABLE'"
          );
        else
          stmt = conn.prepareStatement(
            "SELECT tag FROM rc_backup_files " +
            "WHERE (file_type = 'PIECE' or file_type = 'DATAFILE') and status = 'AVAILABLE'"
          );
      }
      else
      {
        // Before 10g the tags come from the backup piece views; the catalog view holds every
        // registered database, so it is filtered by this database's DBID.
        if (conn == m_targetConn)
          stmt = conn.prepareStatement("SELECT unique(tag) FROM v$backup_piece");
        else
        {
          stmt = conn.prepareStatement(
            "SELECT unique(tag) FROM rc_backup_piece WHERE db_id = ?"
          );
          stmt.setLong(1, this.getDbid());
        }
      }
      rs = stmt.executeQuery();
      while (rs.next())
      {
        tag = rs.getString(1);
        if (tag != null && tag.length() > 0)
          tagVector.add(tag);
      }
      stmt.close();
    }
    catch (SQLException e)
    {
      m_logger.error("RecoverObject.getBackupTags() SQLException: " + e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }

    backupTags = new String[tagVector.size()];
    tagVector.copyInto(backupTags);
    tagVector.removeAllElements();

    return backupTags;
  }

  public boolean getRestoreValidate()
  { return m_restoreValidate; }

  public void setRestoreValidate(boolean validate)
  { m_restoreValidate = validate; }

  /**
   * Recomputes and stores useFlashback, which generateRmanScript then uses to choose flashback
   * over restore. Time and SCN ranges need flashback on and a target no older than the oldest
   * flashback point. A guaranteed restore point qualifies by itself. initializeFlashbackRange must
   * have loaded oldestFlashbackTime before a time range is checked here.
   */
  public boolean isWithinFlashbackRange()
  {
    useFlashback = false;
    if (this.getRangeType().equals("time"))
    {
      useFlashback = this.getFlashbackOn() &&
               untilTime.getTime().compareTo(oldestFlashbackTime) >= 0;
    }
    else if (this.getRangeType().equals("scn"))
      useFlashback = this.getFlashbackOn() &&
          this.getUntilSCN() >= oldestFlashbackSCN;
    else if (this.getRangeType().equals("restore_point"))
    {
      // && binds tighter than ||, so a restore point with type "YES" qualifies even when flashback
      // logging is off.
      useFlashback = "YES".equals(this.restorePointType) ||
        this.getFlashbackOn() && this.getRestorePointSCN() >= oldestFlashbackSCN;
    }

    return useFlashback;
  }

  /**
   * Runs at most once; if the view returns no row, both values keep their defaults and the next
   * call queries again.
   */
  public void initializeFlashbackRange()
  {
    if (oldestFlashbackTime != null)
      return;

    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_targetConn.prepareStatement(
          "SELECT oldest_flashback_scn, oldest_flashback_time from v$flashback_database_log");
      rs = stmt.executeQuery();
      if (rs.next())
      {
        oldestFlashbackSCN = rs.getLong(1);
        // read as a timestamp to keep the time of day
        oldestFlashbackTime = rs.getTimestamp(2);
      }
      stmt.close();
    }
    catch (SQLException e)
    {
      m_logger.error("RecoverObject.initializeFlashbackRange() SQLException: " + e);
      return;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  public String getUseFlashback()
  {
    if (useFlashback)
      return "true";
    else
      return "false";
  }

  public void setUseFlashback(String use)
  {
    useFlashback = use.equals("true");
  }

  public long getOldestFlashbackSCN()
  { return oldestFlashbackSCN; }

  /**
   * Formats with the page locale; initializeFlashbackRange must have set oldestFlashbackTime
   * beforehand.
   */
  public String getOldestFlashbackTime()
  {
    DateFormat df = DateFormat.getDateTimeInstance(
        DateFormat.MEDIUM, DateFormat.MEDIUM, this.getLocale());
    return df.format(oldestFlashbackTime);
  }

  public boolean getOpenReadOnly()
  { return openReadOnly; }

  public void setOpenReadOnly(boolean readonly)
  { openReadOnly = readonly; }

  public String getAuxLocation()
  { return auxLocation; }

  public void setAuxLocation(String loc)
  { auxLocation = loc; }

  public boolean getBackupTSPITR()
  { return m_backupTSPITR; }

  public void setBackupTSPITR(boolean doBackup)
  { m_backupTSPITR = doBackup; }

  public String getRenameType()
  { return renameType; }

  public void setRenameType(String type)
  { renameType = type; }

  public String getCommonDir()
  { return commonDir; }

  public void setCommonDir(String dir)
  { commonDir = dir; }

  /**
   * Works out the separator from the last '/', '\' or ']' in dir and makes sure the directory ends
   * with it. For example "/u02/data" becomes "/u02/data/", "C:\data\" is kept as is, and "newdir"
   * becomes "newdir/". Each selected datafile's new name is then that directory plus its current
   * file name.
   */
  public void renameFilesWithDir(String dir)
  {
    int slash = dir.lastIndexOf('/');
    int backslash = dir.lastIndexOf('\\');
    int bracket = dir.lastIndexOf(']');

    int index = Math.max(slash, backslash);
    index = Math.max(index, bracket);

    String newDir;
    if (index == dir.length()-1)
      newDir = dir;
    else if (index >= 0)
      newDir = dir + dir.charAt(index);
    else
      newDir = dir+"/";

    DatafileItem datafiles[] = getDatafiles();
    for (int i=0; i<datafiles.length; i++)
      if (datafiles[i].getSelected())
        datafiles[i].setNewName(
          newDir + RecUtils.getFileNameFromPath(datafiles[i].getName())
        );
  }

  public boolean getUpdateControlfile()
  { return bUpdateControlfile; }

  public void setUpdateControlfile(boolean update)
  { bUpdateControlfile = update; }

  public void setOmfLocation(String loc)
  { newOmfLocation = loc; }

  /**
   * The restart tip is enabled only while the database is OPEN.
   */
  public boolean getObjectTypeDatabaseTipRestartDisabled()
  {
    if (this.getDbStatus().equals("OPEN"))
      return false;
    return true;
  }

  /**
   * Enabled for a mounted NOARCHIVELOG database or any OPEN database.
   */
  public boolean getObjectTypeDatabaseTipRestoreDisabled()
  {
    if (this.getAlMode().equals("NOARCHIVELOG") && this.getDbStatus().equals("MOUNTED") ||
        this.getDbStatus().equals("OPEN"))
      return false;
    return true;
  }

  /**
   * Whole-database recovery is offered in ARCHIVELOG mode, and otherwise only when the database is
   * OPEN or MOUNTED.
   */
  public boolean getObjectTypeDatabaseDisabled()
  {
    if (this.getAlMode().equals("ARCHIVELOG"))
      return false;

    if (this.getDbStatus().equals("OPEN"))
      return false;

    if (this.getDbStatus().equals("MOUNTED"))
      return false;

    if (this.getDbStatus().equals("STARTED"))
      return true;

    return true;
  }


  /**
   * Tablespaces, datafiles and archivelogs can only be chosen in ARCHIVELOG mode, since they need
   * redo to be recovered.
   */
  public boolean getObjectTypeTablespacesDisabled()
  {
    if (this.getAlMode().equals("ARCHIVELOG"))
      return false;
    return true;
  }

  public boolean getObjectTypeDatafilesDisabled()
  {
    if (this.getAlMode().equals("ARCHIVELOG"))
      return false;

    return true;
  }

  public boolean getObjectTypeArchivelogsDisabled()
  {
    if (this.getAlMode().equals("ARCHIVELOG"))
      return false;

    return true;
  }

  /**
   * Table operations are offered in ARCHIVELOG mode, or for a NOARCHIVELOG database only when it
   * is OPEN.
   */
  public boolean getObjectTypeTablesDisabled()
  {
    if (this.getAlMode().equals("ARCHIVELOG"))
      return false;

    if (this.getDbStatus().equals("OPEN"))
      return false;

    if (this.getDbStatus().equals("MOUNTED"))
      return true;

    if (this.getDbStatus().equals("STARTED"))
      return true;

    return true;
  }

  /**
   * Sets each tablespace's selected flag by exact name match against the vector, so names not in
   * the list become unselected.
   */
  public void setSelectedTablespaces(Vector selected)
  {
    TablespaceItem[] tablespaces = this.getTablespaces();
    for (int i=0; i<tablespaces.length; i++)
    {
      boolean found=false;
      for (int j=0; j<selected.size(); j++)
      {
        if (tablespaces[i].getName().equals(selected.elementAt(j)))
        {
          found = true;
          break;
        }
      }
      tablespaces[i].setSelected(found);
    }
  }

  /**
   * At least one tablespace must be selected, because the trailing comma is removed
   * unconditionally. The query returns dependency rows where exactly one side lies inside the
   * selected set, that is objects that would be split by recovering only those tablespaces. For
   * example, with 'USERS' selected, a row USERS/INDX is reported while USERS/USERS is not.
   */
  public void checkTSPITRDependency()
  {
    StringBuffer tsBuf = new StringBuffer();
    TablespaceItem[] tablespaces = getTablespaces();
    for (int i=0; i<tablespaces.length; i++)
      if (tablespaces[i].getSelected())
        tsBuf.append("'").append(tablespaces[i].getName()).append("',");
    tsBuf.deleteCharAt(tsBuf.length()-1);

    String sql =
        "SELECT ts1_name, ts2_name, reason FROM sys.ts_pitr_check " +
        "where ( ts1_name IN (" +  tsBuf.toString() + ") AND " +
        "ts2_name NOT IN (" + tsBuf.toString() + ") ) OR " +
        "( ts1_name NOT IN (" +  tsBuf.toString() + ") AND " +
        "ts2_name IN (" + tsBuf.toString() + ") )";
    PreparedStatement stmt=null;
    ResultSet rs=null;

    if (validationErrors==null)
    {
      validationErrors = new Vector();
    }
    else
    {
      validationErrors.removeAllElements();
    }

    try
    {
      stmt = m_targetConn.prepareStatement(sql);
      rs = stmt.executeQuery();

      while (rs.next())
      {
        String ts1 = rs.getString(1);
        String ts2 = rs.getString(2);
        String reason = rs.getString(3);

        // A second name of "-1" marks a row about one tablespace, so only the first name is
        // recorded.
        if (ts2.equals("-1"))
        {
          validationErrors.add(ts1);
        }
        else
        {
          validationErrors.add(ts1 + " " + ts2);
        }
        validationErrors.add(reason);
      }
      stmt.close();
    }
    catch (SQLException e)
    {
      m_logger.error("RecoverObject.checkTSPITRDependency() SQLException: " + e);
      validationErrors.add(e.toString());
      return;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  public Vector getValidationErrors()
  { return validationErrors;}

  public String getBmrType()
  { return bmrType; }

  public void setBmrType(String type)
  { bmrType = type; }

  public boolean getValidateDatabase()
  { return bValidateDatabase; }

  public void setValidateDatabase(boolean validate)
  { bValidateDatabase = validate; }

  /**
   * Validation after block recovery is offered only on 9.2 or later, whatever the stored flag.
   */
  public boolean getValidateBMR()
  { return bValidateBMR && isDB92orHigher(); }

  public void setValidateBMR(boolean validate)
  { bValidateBMR = validate; }

  /**
   * With corruption_list the block numbers come from v$database_block_corruption, so the page
   * shows the column as read-only.
   */
  public boolean isBlockIDColumnReadOnly()
  {
    return bmrType.equals("corruption_list");
  }

  public String getFileSrc()
  { return fileSrc; }

  public void setFileSrc(String src)
  { fileSrc = src; }

  public String getFromAutoBackup()
  { return fromAutoBackup; }

  public void setFromAutoBackup(String from)
  { fromAutoBackup = from; }

  public String getFromRC()
  {
    if (m_fromRC)
      return "true";
    else
      return "false";
  }

  /**
   * Changing the catalog choice resets the backup type to recent, because tag and handle choices
   * depend on the source.
   */
  public void setFromRC(String from)
  {
    m_fromRC = "true".equals(from);
    this.setBackupType("recent");
  }

  public String getBackupType()
  { return backupType; }

  public void setBackupType(String type)
  { backupType = type; }

  public String getBackupHandle()
  { return backupHandle; }

  public void setBackupHandle(String handle)
  { backupHandle = handle; }

  public String getDeviceType()
  { return deviceType; }

  public void setDeviceType(String type)
  { deviceType = type; }

  public boolean getFromRecoveryArea()
  { return bFromRecoveryArea; }

  public void setFromRecoveryArea(boolean fromRecoveryArea)
  { bFromRecoveryArea = fromRecoveryArea; }

  public String getAutoBackupLocation()
  { return this.getCurrentConfig().getDiskAutoBackupLoc(); }

  public void setAutoBackupLocation(String loc)
  { this.getCurrentConfig().setDiskAutoBackupLoc(loc); }

  public String getTapeParms()
  { return this.getCurrentConfig().getTapeParms(); }

  public void setTapeParms(String parms)
  { this.getCurrentConfig().setTapeParms(parms); }

  public String getOH()
  {
    return m_oracleHome;
  }

  public void setOH(String oh)
  {
    m_oracleHome = oh;
  }

  public boolean getNewHomeRequired()
  { return bNewHomeRequired; }

  public void setNewHomeRequired(boolean req)
  { bNewHomeRequired = req; }

  /**
   * Compares against the home captured by saveOrigOracleHome; a changed home needs a new password
   * file and so the SYS password.
   */
  public boolean getSYSPasswordRequired()
  {
    return !origOracleHome.equals(m_oracleHome);
  }

  public void setSysPassword(String pwd)
  { sysPassword = pwd; }

  public String getSysPassword()
  { return sysPassword; }

  /**
   * Returns a mask of ten asterisks instead of the password. setSysSecretPassword ignores that
   * mask, so posting the form back unchanged keeps the stored password.
   */
  public String getSysSecretPassword()
  {
    if (sysPassword != null && !sysPassword.equals(""))
      return "**********";
    return "";
  }

  public void setSysSecretPassword(String pwd)
  {
    if (pwd != null && !pwd.equals("**********"))
      this.setSysPassword(pwd);
  }

  public void setSysPassword2(String pwd)
  { sysPassword2 = pwd; }

  public String getSysPassword2()
  { return sysPassword2; }

  public String getSysSecretPassword2()
  {
    if (sysPassword2 != null && !sysPassword2.equals(""))
      return "**********";
    return "";
  }

  public void setSysSecretPassword2(String pwd)
  {
    if (pwd != null && !pwd.equals("**********"))
      this.setSysPassword2(pwd);
  }

  public boolean isSysPasswordMatch()
  {
    return sysPassword.equals(sysPassword2);
  }

  public String getSpfileName()
  { return spfileName; }

  public void setSpfileName(String name)
  { spfileName = name; }

  public void saveOrigOracleHome()
  {
    origOracleHome = m_oracleHome;
  }

  public void saveOrigSpfileName()
  {
    spfileName_orig = spfileName;
  }

  /**
   * Joins dir onto the Oracle home. If the home already ends in '/', '\' or ']', dir is appended
   * directly. Otherwise the separator character at the index RecUtils.findLastSeparator returns is
   * inserted. With no separator found, dir alone is returned.
   */
  private String getDirInOracleHome(String dir )
  {
    if (m_oracleHome.endsWith("/") ||
        m_oracleHome.endsWith("\\") ||
        m_oracleHome.endsWith("]") )
      return m_oracleHome + dir;

    int index = RecUtils.findLastSeparator(m_oracleHome);
    if (index >= 0)
      return m_oracleHome + m_oracleHome.charAt(index) + dir;
    else
      return dir;
  }

  /**
   * Builds <home>/dbs/spfile<SID>.ora using the home's own separator; a home with no separator
   * gives an empty name.
   */
  public void initSpfileName()
  {
    int index = RecUtils.findLastSeparator(m_oracleHome);
    String spname = "spfile" + m_sid + ".ora";
    String  dbsDir = getDirInOracleHome("dbs");

    if (index >= 0)
      spfileName = dbsDir + m_oracleHome.charAt(index) + spname;
    else
      spfileName = "";
  }

  public String[] getControlfiles()
  {
    return controlfiles;
  }

  public String[] getOrigCFs()
  {
    return controlfiles_orig;
  }

  public void initCfNames()
  {
    // With no connection (instance not mounted) the page gets three blank controlfile slots to
    // fill in. The blank arrays also exist in controlfiles_orig, so any typed entry counts as
    // changed later.
    if (m_targetConn ==null && controlfiles==null )
    {
      controlfiles = new String[3];
      controlfiles_orig = new String[3];

      controlfiles[0] =
        controlfiles[1] =
          controlfiles[2] = controlfiles_orig[0] = controlfiles_orig[1] =
            controlfiles_orig[2] = cfNames = "";
      return;
    }

    PreparedStatement stmt = null;
    ResultSet rs = null;

    try
    {
      stmt = m_targetConn.prepareStatement(
        "SELECT value from v$parameter where name = 'control_files'"
      );
      rs = stmt.executeQuery();
      if (rs.next())
        cfNames = rs.getString(1);
    }
    catch (SQLException e)
    {
      m_logger.error("RecoverObject.initCfNames() SQLException: " + e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }

    if (cfNames != null && cfNames.length() > 0)
    {
      // Splits the control_files value on quotes, commas and spaces. For example "/a/c1.ctl,
      // /b/c2.ctl" gives two entries, and each is copied into controlfiles_orig as the baseline. A
      // failed or empty query leaves the arrays as they were.
      StringTokenizer st = new StringTokenizer(cfNames, "', ");
      controlfiles = new String[st.countTokens()];
      controlfiles_orig = new String[st.countTokens()];
      int i=0;
      while (st.hasMoreTokens())
      {
        controlfiles[i] = st.nextToken();
        controlfiles_orig[i] = controlfiles[i];
        i++;
      }
      cfNames = "";
    }
  }

  /**
   * Controlfile and spfile scripts are returned whole because they open their own run blocks and,
   * for spfile, start and stop the instance. Every other script is wrapped by getRunBlock.
   * Point-in-time database recovery uses flashback only if useFlashback was set by
   * isWithinFlashbackRange or setUseFlashback. Tablespace point-in-time recovery goes to TSPITR.
   */
  public void generateRmanScript()
  {
    String script = "";

    if (objectType.equals("controlfile"))
    {
      script = this.getRestoreControlfileCommand();
      this.setRmanScript(script);
      return;
    }
    if (objectType.equals("spfile"))
    {
      script = this.getRestoreSPFILECommand();
      this.setRmanScript(script);
      return;
    }

    if (operationType.equals("restore_recover"))
    {
      if (objectType.equals("database") &&
          this.getPitrType().equals("point_in_time") &&
          useFlashback)
        script = this.getFlashbackCommand();

      else if (objectType.equals("tablespaces") &&
               this.getPitrType().equals("point_in_time"))
        script = this.getTSPITRCommand();
      else
        script = this.getRestoreCommand() + this.getRecoverCommand(false);
    }

    else if (operationType.equals("restore_only"))
      script = this.getRestoreCommand();
    else if (operationType.equals("recover_only"))
      script = this.getRecoverCommand(true);
    else if (operationType.equals("bmr"))
      script = this.getBMRCommand();

    script = this.getRunBlock(script);

    this.setRmanScript(script);
  }

  private String getRestoreCommand()
  {
    if (objectType.equals("database"))
      return this.getRestoreDatabaseCommand();
    else if (objectType.equals("tablespaces"))
      return this.getRestoreTablespaceCommand();
    else if (objectType.equals("datafiles"))
      return this.getRestoreDatafileCommand();
    else if (objectType.equals("archivelogs"))
      return this.getRestoreArchivelogCommand();
    return "";
  }

  private String getRecoverCommand(boolean recoverOnly)
  {
    if (objectType.equals("database"))
      return this.getRecoverDatabaseCommand(recoverOnly);
    else if (objectType.equals("tablespaces"))
      return this.getRecoverTablespaceCommand(recoverOnly);
    else if (objectType.equals("datafiles"))
      return this.getRecoverDatafileCommand(recoverOnly);
    return "";
  }

  /**
   * Only time and restore point have their own clause; any other range type, scn included, becomes
   * "to scn" with untilSCN. After flashback the database is opened read only or with resetlogs,
   * unless it is a standby or running in embedded console mode.
   */
  private String getFlashbackCommand()
  {
    StringBuffer script = new StringBuffer();

    // flashback command
    script.append("flashback database to");
    if (getRangeType().equals("time"))
      script.append(" time ").append(getDateTimeStr(untilTime)).append(";\n");
    else if (getRangeType().equals("restore_point"))
      script.append(" restore point ").append(this.getRestorePointName()).append(";\n");
    else
      script.append(" scn ").append(this.getUntilSCN()).append(";\n");

    // open database command
    if (!this.getEmbeddedDBConsoleMode())
    {
      if (openReadOnly)
        script.append("sql 'alter database open read only';\n");
      else if (!this.getControlfileType().equals("STANDBY"))
        script.append("alter database open resetlogs;\n");
    }

    return script.toString();
  }

  /**
   * Archives the current log first, so the redo recovery needs is on disk. It then recovers the
   * tablespaces with an auxiliary instance at auxLocation. The backup and online steps follow only
   * when getBackupTSPITR is true.
   */
  private String getTSPITRCommand()
  {
    StringBuffer script = new StringBuffer();

    // archive the current log
    script.append("sql 'alter system archive log current';\n");

    // set new names for datafiles in the tablespaces
    if (!renameType.equals("NO"))
      script.append(getRenameCommand());

    // recover tablespace command
    script.append("recover tablespace ");
    script.append(this.getTSForRestoreRecover());
    if (this.getPitrType().equals("point_in_time"))
      script.append(getPITRCommand());

    script.append(" auxiliary destination = '")
          .append(auxLocation).append("'\n");
    script.append(";\n");

    // backup tablespace command
    if (this.getBackupTSPITR())
    {
      script.append("backup tablespace ")
            .append(this.getTSForRestoreRecover()).append(";\n");
      script.append(getOnlineCommand());
    }

    return script.toString();
  }

  /**
   * The pre-9.0.1 channel allocation is needed because those releases have no configured channels.
   * Renamed files are switched into the controlfile for restore_recover, or for restore_only when
   * the controlfile is to be updated. A NOARCHIVELOG database cannot apply redo, so it is
   * recovered with noredo and opened with resetlogs, except in embedded console mode.
   */
  private String getRestoreDatabaseCommand()
  {
    StringBuffer script = new StringBuffer();

    if (!this.isDB901orHigher())
      script.append(this.getChannelAllocationFor8i());


    if (!renameType.equals("NO"))
      script.append(getRenameCommand());

    script.append("restore database");
    if (pitrType.equals("point_in_time"))
      script.append(getPITRCommand());
    else if (pitrType.equals("tag"))
      script.append(" from tag '").append(backupTag).append("'");
    if (this.getRestoreValidate())
      script.append(" validate");
    script.append(";\n");

    // use switch datafile to rename, don't use rename datafile
    if (!renameType.equals("NO") &&
        (operationType.equals("restore_recover") ||
              operationType.equals("restore_only") && this.getUpdateControlfile()))
      script.append("switch datafile all;\n");

    if (this.getAlMode().equals("NOARCHIVELOG"))
    {
      script.append("recover database noredo;\n");

      if (!this.getEmbeddedDBConsoleMode())
        script.append("alter database open resetlogs;\n");
    }

    return script.toString();
  }

  private String getRestoreTablespaceCommand()
  {
    StringBuffer script = new StringBuffer();
    if (!this.isDB901orHigher())
      script.append(this.getChannelAllocationFor8i());

    // Tablespaces are taken offline only for a real restore, because a validate run writes nothing
    // to the datafiles.
    if (!this.getRestoreValidate())
      script.append(getOfflineCommand());

    if (!renameType.equals("NO"))
      script.append(getRenameCommand());

    script.append("restore tablespace ")
          .append(this.getTSForRestoreRecover());
    // The until clause is added here only for restore_only. Point-in-time restore_recover of
    // tablespaces goes to getTSPITRCommand instead.
    if (operationType.equals("restore_only") &&
        pitrType.equals("point_in_time"))
      script.append(getPITRCommand());
    else if (pitrType.equals("tag"))
      script.append(" from tag '").append(backupTag).append("'");
    if (this.getRestoreValidate())
      script.append(" validate");
    script.append(";\n");

    // use switch datafile to rename, don't use rename datafile
    if (!renameType.equals("NO") &&
        (operationType.equals("restore_recover") ||
              operationType.equals("restore_only") && this.getUpdateControlfile()))
      script.append("switch datafile all;\n");

    return script.toString();
  }

  /**
   * Same shape as the tablespace restore, but datafiles are named by file number through
   * getDFForRestoreRecover.
   */
  private String getRestoreDatafileCommand()
  {
    StringBuffer script = new StringBuffer();
    if (!this.isDB901orHigher())
      script.append(this.getChannelAllocationFor8i());

    if (!this.getRestoreValidate())
      script.append(getOfflineCommand());

    if (!renameType.equals("NO"))
      script.append(getRenameCommand());

    script.append("restore datafile ")
          .append(this.getDFForRestoreRecover());
    if (operationType.equals("restore_only") &&
                pitrType.equals("point_in_time"))
      script.append(getPITRCommand());
    else if (pitrType.equals("tag"))
      script.append(" from tag '").append(backupTag).append("'");
    if (this.getRestoreValidate())
      script.append(" validate");
    script.append(";\n");

    // use switch datafile to rename, don't use rename datafile
    if (!renameType.equals("NO") &&
        (operationType.equals("restore_recover") ||
              operationType.equals("restore_only") && this.getUpdateControlfile()))
      script.append("switch datafile all;\n");

    return script.toString();
  }

  /**
   * Builds one command from rangeType. For example, an SCN range from 1000 with the until radio on
   * and untilSCN 2000 gives "restore archivelog from scn 1000 until scn 2000;". Log sequences
   * always carry the thread, and an unknown range type leaves the command without a terminator.
   */
  private String getRestoreArchivelogCommand()
  {
    StringBuffer script = new StringBuffer();

    if (!this.isDB901orHigher())
      script.append(this.getChannelAllocationFor8i());

    script.append("restore archivelog ");
    if (rangeType.equals("time"))
    {
      script.append("from time ").append(getDateTimeStr(fromTime));
      if (this.getUseUntilTime())
        script.append(" until time ").append(getDateTimeStr(untilTime)).append(";\n");
      else
        script.append(";\n");
    }
    else if (rangeType.equals("scn"))
    {
      script.append("from scn ").append(this.getFromSCN());
      if (this.getUseUntilSCN())
        script.append(" until scn ").append(this.getUntilSCN()).append(";\n");
      else
        script.append(";\n");
    }
    else if (rangeType.equals("logseq"))
    {
      script.append("from sequence ").append(this.getFromLogSeq());
      if (this.getUseUntilLogSeq())
        script.append(" until sequence ").append(this.getUntilLogSeq())
              .append(" thread ").append(this.getThread()).append(";\n");
      else
        script.append(" thread ").append(this.getThread()).append(";\n");
    }
    return script.toString();
  }

  /**
   * Chooses the source in order: the recovery catalog, then autobackup, then an explicit backup
   * piece handle. Each opens its own run block with one channel, tape when tape parms are set and
   * disk otherwise. The from clause is built first and then handed to
   * getRestoreControlfileNamesCommand, which decides the restore targets.
   */
  private String getRestoreControlfileCommand()
  {
    StringBuffer script = new StringBuffer();

    this.getCmdForDecryption(script);

    if ("true".equals(this.getFromRC()))
    {
      script.append("run {\n");

      if (this.getTapeParms().length() > 0)
        script.append("allocate channel oem_restore type 'sbt_tape' parms '")
              .append(this.getTapeParms()).append("';\n");
      else
        script.append("allocate channel oem_restore type disk;\n");

      StringBuffer fromClause = new StringBuffer();

      if (backupType.equals("tag"))
        fromClause.append(" from tag '").append(this.getBackupTag()).append("';\n");
      else if (backupType.equals("handle"))
        fromClause.append(" from '").append(this.getBackupHandle()).append("';\n");
      else if (backupType.equals("time"))
        fromClause.append(" until time ").append(this.getDateTimeStr(untilTime)).append(";\n");
      else
        fromClause.append(";\n");

      script.append(this.getRestoreControlfileNamesCommand(fromClause.toString()));
      script.append("}\n");
    }
    else if (this.getFromAutoBackup().equals("true"))
    {
      // set autobackup format if autobackup location is specified
      if (this.getAutoBackupLocation() == null)
        this.setAutoBackupLocation("");

      // A non-empty autobackup location means the autobackup format must be set, so RMAN looks for
      // the autobackup there.
      if (this.getAutoBackupLocation().length() > 0)
        script.append("set controlfile autobackup format for device type disk to '")
              .append(this.getCurrentConfig().getDiskAutoBackupFormat())
              .append("';\n");


      script.append("run {\n");

      if (this.getTapeParms().length() > 0)
        script.append("allocate channel oem_restore type 'sbt_tape' parms '")
              .append(this.getTapeParms()).append("';\n");
      else
        script.append("allocate channel oem_restore type disk;\n");

      StringBuffer fromClause = new StringBuffer();

      // With a recovery area the autobackup search is scoped to it and to the unique database
      // name; the until time limits which autobackup is picked.
      if (this.getRecoveryArea().length() > 0)
      {
        fromClause.append(" from autobackup recovery area='");
        fromClause.append(this.getRecoveryArea());
        fromClause.append("' db_name='");
        fromClause.append(this.getDbUniqueName());
        fromClause.append("'");
      }
      else
        fromClause.append(" from autobackup");

      if (backupType.equals("time"))
        fromClause.append(" until time ").append(this.getDateTimeStr(untilTime));
      fromClause.append(";\n");

      script.append(this.getRestoreControlfileNamesCommand(fromClause.toString()));
      script.append("}\n");
    }
    // from controlfile backup copy
    else
    {
      script.append("run {\n");

      if (this.getTapeParms().length() > 0)
        script.append("allocate channel oem_restore type 'sbt_tape' parms '")
              .append(this.getTapeParms()).append("';\n");
      else
        script.append("allocate channel oem_restore type disk;\n");

      StringBuffer fromClause = new StringBuffer();
      fromClause.append(" from '").append(this.getBackupHandle()).append("';\n");
      script.append(this.getRestoreControlfileNamesCommand(fromClause.toString()));
      script.append("}\n");
    }

    return script.toString();
  }

  /**
   * Compares each edited controlfile path with its original. If none changed, a plain restore to
   * the configured locations is emitted. Otherwise one "restore controlfile to" line is emitted
   * per non-blank path. As a side effect cfNames becomes the quoted list of non-blank paths, or ""
   * when unchanged. For example, orig {"/a","/b"} and current {"/a","/c"} give two restore lines
   * and cfNames "'/a','/c'".
   */
  private String getRestoreControlfileNamesCommand(String fromClause)
  {
    int i;
    boolean diff = false;
    StringBuffer script = new StringBuffer();

    cfNames = "";
    if ( controlfiles_orig != null )
    {
      for ( i = 0; i < controlfiles_orig.length; i++ )
      {
        if ( !controlfiles_orig[i].equals(controlfiles[i]) )
          diff = true;
        if ( controlfiles[i].length() > 0 )
          cfNames = cfNames + "\'" + controlfiles[i] + "\',";
      }
      // Removes the trailing comma; a list shorter than three characters would be just "," or
      // empty.
      if ( cfNames.length() > 2 )
        cfNames = cfNames.substring(0, cfNames.length() - 1);
    }
    if ( !diff )
    {
      cfNames = "";
      script.append("restore controlfile").append(fromClause);
    }
    else
    {
      for ( i = 0; i < controlfiles_orig.length; i++ )
        if ( controlfiles[i].length() > 0 )
          script.append("restore controlfile to '").append(controlfiles[i])
                .append("' ").append(fromClause);
    }

    return script.toString();
  }

  /**
   * The spfile can only be restored with the instance started nomount, so the script forces that,
   * and it shuts down at the end. A positive DBID is set first, since no controlfile exists to
   * identify the database. The same three sources as the controlfile restore apply, with "to
   * '<name>'" added only when the spfile name was edited.
   */
  private String getRestoreSPFILECommand()
  {
    StringBuffer script = new StringBuffer();

    // set dbid if it is specified
    if (this.getDbid() > 0)
      script.append("set dbid ").append(this.getDbid()).append(";\n");

    script.append("startup force nomount;\n");
    this.getCmdForDecryption(script);

    if ("true".equals(this.getFromRC()))
    {
      script.append("run {\n");

      if (this.getTapeParms().length() > 0)
        script.append("allocate channel oem_restore type sbt parms '")
              .append(this.getTapeParms()).append("';\n");
      else
        script.append("allocate channel oem_restore type disk;\n");

      if (spfileName != null && !spfileName.equals(spfileName_orig))
        script.append("restore spfile to '").append(spfileName).append("'");
      else
        script.append("restore spfile");

      if (backupType.equals("tag"))
        script.append(" from tag '").append(this.getBackupTag()).append("';\n");
      else if (backupType.equals("handle"))
        script.append(" from '").append(this.getBackupHandle()).append("';\n");
      else if (backupType.equals("time"))
        script.append(" until time ").append(this.getDateTimeStr(untilTime)).append(";\n");
      else
        script.append(";\n");

      script.append("}\n");
    }
    else if (this.getFromAutoBackup().equals("true"))
    {
      // set autobackup format if autobackup location is specified
      if (this.getAutoBackupLocation() == null)
        this.setAutoBackupLocation("");

      if (this.getAutoBackupLocation().length() > 0)
        script.append("set controlfile autobackup format for device type disk to '")
              .append(this.getCurrentConfig().getDiskAutoBackupFormat())
              .append("';\n");

      script.append("run {\n");

      if (this.getTapeParms().length() > 0)
        script.append("allocate channel oem_restore type sbt parms '")
              .append(this.getTapeParms()).append("';\n");
      else
        script.append("allocate channel oem_restore type disk;\n");

      if (this.getRecoveryArea().length() > 0)
      {
        if (spfileName != null && !spfileName.equals(spfileName_orig))
          script.append("restore spfile to '").append(spfileName).append("' from autobackup recovery area='");
        else
          script.append("restore spfile from autobackup recovery area='");
        script.append(this.getRecoveryArea());
        script.append("' db_name='");
        script.append(this.getDbUniqueName());
        script.append("'");
      }
      else
      {
        if (spfileName != null && !spfileName.equals(spfileName_orig))
          script.append("restore spfile to '").append(spfileName).append("' from autobackup");
        else
          script.append("restore spfile from autobackup");
      }

      if (this.getBackupType().equals("time"))
        script.append(" until time ").append(this.getDateStr(untilTime)).append(";\n");
      else
        script.append(";\n");

      script.append("}\n");
    }
    // from spfile backup copy
    else
    {
      script.append("run {\n");

      if (this.getTapeParms().length() > 0)
        script.append("allocate channel oem_restore type sbt parms '")
              .append(this.getTapeParms()).append("';\n");
      else
        script.append("allocate channel oem_restore type disk;\n");

      if (spfileName != null && !spfileName_orig.equals(spfileName))
        script.append("restore spfile to '").append(spfileName).append("' from '").append(this.getBackupHandle()).append("';\n");
      else
        script.append("restore spfile from '").append(this.getBackupHandle()).append("';\n");

      script.append("}\n");
    }
    script.append("shutdown immediate;\n");

    return script.toString();

  }

  /**
   * The open step depends on what came before. A restored controlfile or an incomplete recovery
   * needs resetlogs, or a read-only open when requested; standbys are not opened. Complete
   * recovery does a normal open. In embedded console mode no open is emitted.
   */
  private String getRecoverDatabaseCommand(boolean recoverOnly)
  {
    StringBuffer script = new StringBuffer();

    if (recoverOnly)
    {
      if (!this.isDB901orHigher())
        script.append(this.getChannelAllocationFor8i());
    }

    script.append("recover database");
    if (pitrType.equals("point_in_time"))
      script.append(getPITRCommand()).append(";\n");
    else
      script.append(";\n");

    if (!this.getEmbeddedDBConsoleMode())
    {
      if (this.getControlfileRestored())
        script.append("alter database open resetlogs;\n");
      else if (pitrType.equals("point_in_time"))
      {
        if (openReadOnly)
          script.append("sql 'alter database open read only';\n");
        else if (!this.getControlfileType().equals("STANDBY"))
          script.append("alter database open resetlogs;\n");
      }
      else
        script.append("alter database open;\n");
    }

    return script.toString();
  }

  /**
   * For recover_only the tablespaces are taken offline here, because no restore step did it. The
   * online step runs in both cases.
   */
  private String getRecoverTablespaceCommand(boolean recoverOnly)
  {
    StringBuffer script = new StringBuffer();
    if (recoverOnly)
    {
      if (!this.isDB901orHigher())
        script.append(this.getChannelAllocationFor8i());

      script.append(this.getOfflineCommand());
    }

    script.append("recover tablespace ");
    script.append(this.getTSForRestoreRecover()).append(";\n");

    // after recover, need to put tablespace online
    script.append(this.getOnlineCommand());

    return script.toString();
  }

  private String getRecoverDatafileCommand(boolean recoverOnly)
  {
    StringBuffer script = new StringBuffer();
    if (recoverOnly)
    {
      if (!this.isDB901orHigher())
        script.append(this.getChannelAllocationFor8i());

      script.append(this.getOfflineCommand());
    }

    script.append("recover datafile ");
    script.append(this.getDFForRestoreRecover()).append(";\n");

    // after recover, need to put datafiles online
    script.append(this.getOnlineCommand());

    return script.toString();
  }

  /**
   * Three modes. corruption_list recovers every block listed by the database; when validating,
   * every datafile with block numbers is then validated, which requires at least one such file.
   * block_id takes the block lists per datafile: file 4 with "10,20-22" gives "blockrecover
   * datafile 4 block 10,20-22". block_address does the same with tablespace DBAs. Validation
   * splits the work into one recover and validate pair per file or tablespace.
   */
  private String getBMRCommand()
  {
    StringBuffer script = new StringBuffer();

   if (bmrType.compareTo("corruption_list") == 0)
   {
     script.append("blockrecover corruption list;\n");

     if (this.getValidateBMR())
     {
       DatafileItem datafiles[] = this.getDatafiles();
       String fileNums = "";
       for (int i=0; i<datafiles.length; i++)
       {
         if (datafiles[i].getBlockNums() != null &&
             datafiles[i].getBlockNums().length() > 0)
         fileNums += datafiles[i].getFileNum() + ",";
       }
       script.append("backup validate datafile ").
         append(fileNums.substring(0, fileNums.length()-1)).
           append(";\n");
     }
   }
   else if (bmrType.compareTo("block_id") == 0)
   {
     DatafileItem datafiles[] = this.getDatafiles();

     if (this.getValidateBMR())
     {
       for (int i=0; i<datafiles.length; i++)
       {
         if (datafiles[i].getBlockNums() != null &&
             datafiles[i].getBlockNums().length() > 0)
         {
           script.append("blockrecover datafile ").append(datafiles[i].getFileNum());
           script.append(" block ").append(datafiles[i].getBlockNums());
           script.append(";\n");

           script.append("backup validate datafile ").append(datafiles[i].getFileNum()).
               append(";\n");
         }
       }
     }
     else
     {
       // Without validation all datafiles with blocks go into a single blockrecover command.
       script.append("blockrecover");
       for (int i=0; i<datafiles.length; i++)
       {
         if (datafiles[i].getBlockNums() != null &&
             datafiles[i].getBlockNums().length() > 0)
         {
           script.append(" datafile ").append(datafiles[i].getFileNum());
           script.append(" block ").append(datafiles[i].getBlockNums());
         }
       }
       script.append(";\n");
     }
   }
   else if (bmrType.compareTo("block_address") == 0)
   {
     TablespaceItem tablespaces[] = this.getTablespaces();

     if (this.getValidateBMR())
     {
       for (int i=0; i<tablespaces.length; i++)
       {
         if (tablespaces[i].getDBAs() != null &&
             tablespaces[i].getDBAs().length() > 0)
         {
           script.append("blockrecover tablespace ").append(tablespaces[i].getName());
           script.append(" dba ").append(tablespaces[i].getDBAs()).append(";\n");

           script.append("backup validate tablespace ").append(tablespaces[i].getName()).
               append(";\n");
         }
       }
     }
     else
     {
       script.append("blockrecover");
       for (int i=0; i<tablespaces.length; i++)
       {
         if (tablespaces[i].getDBAs() != null &&
             tablespaces[i].getDBAs().length() > 0)
         {
           script.append(" tablespace ").append(tablespaces[i].getName());
           script.append(" dba ").append(tablespaces[i].getDBAs());
         }
       }
       script.append(";\n");
     }
   }

    return script.toString();
  }

  /**
   * First fixes which datafiles are selected: all of them for a database, those whose tablespace
   * number belongs to a selected tablespace for tablespaces, and the user's own picks for
   * datafiles. It then emits set newname lines, to NEW for OMF, or to commonDir through
   * renameFilesWithDir. This overwrites the datafile selection flags.
   */
  private String getRenameCommand()
  {
    DatafileItem datafiles[] = this.getDatafiles();
    int i;

    if (this.getObjectType().equals("database"))
    {
      for (i=0; i<datafiles.length; i++)
        datafiles[i].setSelected(true);
    }
    else if (this.getObjectType().equals("tablespaces"))
    {
      TablespaceItem tablespaces[] = this.getTablespaces();

      // mark all selected tablespace
      ArrayList selectedTSNums = new ArrayList();
      for (int j=0; j<tablespaces.length; j++)
        if (tablespaces[j].getSelected())
          selectedTSNums.add("" + tablespaces[j].getTSNum());

      // mark all datafile in selected tablespace
      for (i=0; i<datafiles.length; i++)
      {
        datafiles[i].setSelected(false);
        if (selectedTSNums.contains("" + datafiles[i].getTSNum()))
          datafiles[i].setSelected(true);
      }
    }

    StringBuffer script = new StringBuffer();
    if (renameType.equals("OMF"))
    {
      if (newOmfLocation != null && newOmfLocation.length() > 0 &&
          !newOmfLocation.equals(this.getOmfLocation()))
        script.append("sql 'alter system set db_create_file_dest=\"")
              .append(newOmfLocation).append("\" scope=both';\n");

      for (i=0; i<datafiles.length; i++)
      {
        if (datafiles[i].getSelected())
        script.append("set newname for datafile ")
              .append(datafiles[i].getFileNum())
              .append(" to NEW;\n");
      }
    }
    else
    {
      this.renameFilesWithDir(this.getCommonDir());

      for (i=0; i<datafiles.length; i++)
      {
        if (datafiles[i].getSelected() && datafiles[i].getNewName() !=null
            && datafiles[i].getNewName().length() > 0)
        script.append("set newname for datafile '")
              .append(datafiles[i].getName()) // single quotes for the name
              .append("' to '")
              .append(datafiles[i].getNewName())
              .append("';\n"); // single quotes for new name
      }
    }

    return script.toString();
  }

  /**
   * Shared until clause. For example, logseq 120 on thread 2 gives " until logseq 120 thread 2".
   * An unknown range type yields "".
   */
  private String getPITRCommand()
  {
    if (rangeType.equals("time"))
      return " until time "+getDateTimeStr(untilTime);
    else if (rangeType.equals("restore_point"))
      return " until restore point "+this.getRestorePointName();
    else if (rangeType.equals("scn"))
      return " until scn "+getUntilSCN();
    else if (rangeType.equals("logseq"))
      return " until logseq "+getUntilLogSeq()+" thread "+getThread();

    return "";
  }

  /**
   * Only ONLINE tablespaces or datafiles are taken offline; the online step later brings every
   * selected item online.
   */
  private String getOfflineCommand()
  {
    if (!isOfflineNeeded())
      return "";

    StringBuffer script = new StringBuffer();
    if (objectType.equals("tablespaces"))
    {
      TablespaceItem tablespaces[] = this.getTablespaces();
      for (int i=0; i<tablespaces.length; i++)
        if (tablespaces[i].getSelected() &&
            tablespaces[i].getStatus().equals("ONLINE"))
        script.append("sql 'alter tablespace \"").append(tablespaces[i].getName())
              .append("\" offline immediate';\n");
    }
    else if (objectType.equals("datafiles"))
    {
      DatafileItem datafiles[] = this.getDatafiles();
      for (int i=0; i<datafiles.length; i++)
        if (datafiles[i].getSelected() &&
            datafiles[i].getStatus().equals("ONLINE"))
          script.append("sql 'alter database datafile ")
                .append(datafiles[i].getFileNum())
                .append(" offline';\n");
    }

    return script.toString();
  }

  private String getOnlineCommand()
  {
    if (!isOfflineNeeded())
      return "";

    StringBuffer script = new StringBuffer();
    if (objectType.equals("tablespaces"))
    {
      TablespaceItem tablespaces[] = this.getTablespaces();
      for (int i=0; i<tablespaces.length; i++)
        if (tablespaces[i].getSelected())
          script.append("sql 'alter tablespace \"").append(tablespaces[i].getName())
                .append("\" online';\n");
    }
    else if (objectType.equals("datafiles") &&
        (operationType.equals("restore_recover") || operationType.equals("recover_only")))
    {
      DatafileItem datafiles[] = this.getDatafiles();
      for (int i=0; i<datafiles.length; i++)
        if (datafiles[i].getSelected())
          script.append("sql 'alter database datafile ")
                .append(datafiles[i].getFileNum())
                .append(" online';\n");
    }

    return script.toString();
  }

  /**
   * Offline and online steps are needed only on an OPEN database, never for archivelogs, and not
   * for a restore_only that leaves the controlfile unchanged.
   */
  private boolean isOfflineNeeded()
  {
    if (!getDbStatus().equals("OPEN"))
      return false;
    if (objectType.equals("archivelogs"))
      return false;
    if (operationType.equals("restore_only") && !this.getUpdateControlfile())
      return false;

    return true;
  }

  /**
   * Creates a quoted, comma separated list of the selected tablespaces.
   */
  private String getTSForRestoreRecover()
  {
    StringBuffer script = new StringBuffer();
    TablespaceItem tablespaces[];
    boolean needComma = false;

    tablespaces = this.getTablespaces();
    for (int i=0; i<tablespaces.length; i++)
    {
      if (tablespaces[i].getSelected())
      {
        if (needComma)
          script.append(", ");
        else
          needComma = true;
        script.append("'").append(tablespaces[i].getName()).append("'");
      }
    }

    return script.toString();
  }

  /**
   * Gives file numbers such as "3,7"; at least one datafile must be selected, since the last
   * character is always cut off.
   */
  private String getDFForRestoreRecover()
  {
    StringBuffer script = new StringBuffer();
    DatafileItem datafiles[] = this.getDatafiles();

    for (int i=0; i<datafiles.length; i++)
    {
      if (datafiles[i].getSelected())
        script.append(datafiles[i].getFileNum()).append(",");
    }

    return script.substring(0, script.length()-1);
  }

  private String getRunBlock(String command)
  {
    StringBuffer script = new StringBuffer();

    // Decryption settings are emitted before the run block, since they must be set outside it.
    this.getCmdForDecryption(script);
    script.append("run {\n");
    script.append(command);
    script.append("}\n");

    return script.toString();
  }

  /**
   * Disk channels are named oem_recovery_disk1..N by disk parallelism and tape channels
   * oem_recovery_sbt1..M, each carrying the tape parms when set.
   */
  private String getChannelAllocationFor8i()
  {
    StringBuffer script = new StringBuffer();
    BackupConfig currentConfig = getCurrentConfig();

    if (currentConfig.getUseDisk())
    {
      for (int i=0; i<currentConfig.getDiskParallelism(); i++)
        script.append("allocate channel oem_recovery_disk")
              .append(i+1).append(" type disk;\n");
    }
    for (int i=0; i<currentConfig.getTapeParallelismCount(); i++)
    {
      script.append("allocate channel oem_recovery_sbt")
            .append(i+1).append(" type 'SBT_TAPE'");
      if (currentConfig.getTapeParms().length() > 0)
        script.append(" parms '").append(currentConfig.getTapeParms()).append("'");
      script.append(";\n");
    }

    return script.toString();
  }

  private String getRunBlockFor8i(String command)
  {
    StringBuffer script = new StringBuffer();

    script.append("run {\n");
    script.append(this.getChannelAllocationFor8i());
    script.append(command);
    script.append("}\n");

    return script.toString();
  }

  /**
   ****************************************************************************
   * Methods with jobs
   ****************************************************************************
   */

  public String getJobType()
  {
    if (this.getOperationType().equals("restore_only") &&
        this.getRestoreValidate())
      return "BkpMgmt";
    else
      return "Recovery";
  }
  /**
   * Initializes job related fields with default values
   */
  public void setDefaultUniqueJobName()
  {
    int id = this.getNextID();
    this.setJobName(this.getUniqueJobName(this.getJobType(), id));
  }

  /**
   * The connect string comes from the RAC TNS address or from host, port and SID. Recovery jobs
   * also get run_state: MOUNTED for a whole-database recovery, with the blackout target type, and
   * OPEN otherwise. The two Perl script parameters are added without values, because their values
   * come from getLargeJobParameterValues.
   */
  public Parameter[] getJobParameters() throws Exception
  {
    Vector paramVector = new Vector();

    // add db_connect_string
    if (this.isRacTarget())
    {
      paramVector.add(
        new Parameter(
          "db_connect_string",
          RacTargetUtil.getRacTNSAddress(
            this.getRepConnection(), m_targetName, m_targetType
          )
        )
      );
    }
    else
    {
      paramVector.add(
        new Parameter("db_connect_string", getTNSDescriptor(m_host, m_port, m_sid))
      );
    }

    // add parameters for recovery script
    if (this.getJobType().equals("Recovery"))
    {
      if (this.getObjectType().equals("database"))
      {
        paramVector.add(new Parameter("run_state", "MOUNTED"));
        if (this.isRacTarget())
          paramVector.add(
            new Parameter("blackout_target_type", "rac_database")
          );
        else
          paramVector.add(
            new Parameter("blackout_target_type", m_targetType)
          );
      }
      else
        paramVector.add(new Parameter("run_state", "OPEN"));
    }

    paramVector.add(new Parameter("db_name", this.getDatabaseName()));
    paramVector.add(new Parameter("rman_perl_script"));
    paramVector.add(new Parameter("modified_rman_perl_script"));

    // A SYSDBA role switches the job to the SYSDBA credential set and names the credential columns
    // it must read.
    if (this.getTargetRole().toUpperCase().equals("SYSDBA"))
    {
      if (m_logger.isDebugEnabled())
        m_logger.debug(
        "RecoverObject.getJobParameters() db_credential_set_name=DBCredsSYSDBA"
      );
      paramVector.add(new Parameter("db_credential_set_name", "DBCredsSYSDBA"));

      String cred_columns[] =
          new String[] {
            "sysDBAUserName", "sysDBAPassword", "sysDBARole"
          };
      paramVector.add(
        new Parameter("db_credential_columns", cred_columns)
      );
    }

    if (this.getEncryptedPassword() !=null && this.getEncryptedPassword().length()>0)
      paramVector.add(
        new Parameter("encrypt_passwords",
                      this.getEncryptedPasswordWithQuotes())
      );

    Parameter[] params = new Parameter[paramVector.size()];
    paramVector.copyInto(params);

    return params;
  }

  protected String[] getLargeJobParameterNames()
  {
    String name[] = new String[2];
    name[0] = "rman_perl_script";
    name[1] = "modified_rman_perl_script";
    return name;
  }

  /**
   * Parallel to getLargeJobParameterNames: the generated script fills rman_perl_script and the
   * modified script starts empty.
   */
  protected String[] getLargeJobParameterValues()
  {
    String value[] = new String[2];
    value[0] = this.getLargeJobParameterValue();
    value[1] = "";
    return value;
  }

  /**
   * Puts the RMAN script into a Perl string with RecUtils escaping, then calls br_recovery for
   * recovery jobs or br_rman for backup management jobs. An empty script still produces the call,
   * without the assignment.
   */
  public String getLargeJobParameterValue()
  {
    if (this.getJobType().equals("Recovery"))
    {
      StringBuffer perlScript = new StringBuffer();
      String rmanScript = this.getRmanScript();
      if (rmanScript != null && rmanScript.length() > 0)
        perlScript.append("$rman_script=\"")
                  .append(RecUtils.getEscapedOutputForPerl(rmanScript))
                  .append("\";\n");

      perlScript.append("my $result = &br_recovery();\n")
                .append("exit($result);\n");

      return perlScript.toString();
    }

    // otherwise it is a backup management job
    StringBuffer perlScript = new StringBuffer();
    String rmanScript = this.getRmanScript();
    if (rmanScript != null && rmanScript.length() > 0)
        perlScript.append("$rman_script=\"")
                  .append(RecUtils.getEscapedOutputForPerl(rmanScript))
                  .append("\";\n");

    perlScript.append("my $result=&br_rman($l_use_rcvcat, $l_db_connect_string);\n")
              .append("exit($result);\n");
    return perlScript.toString();
  }

  /**
   * Generates the script on first use; otherwise it restores the saved copy, so edits made on the
   * review page are what runs. Index 0 of the remote result is the exit value and index 1 the
   * error message.
   */
  public void restoreSpfile()
  {
    if ( this.getRmanScript().length() == 0 )
      this.generateRmanScript();
    else
      this.setRmanScript(this.getRmanScriptCopy());

    ArrayList result = rmanScriptRemoteOp(this.getRmanScript());
    this.setRemoteOpResult(result);

    String exitVal = (String)result.get(0);
    String errMsg = (String)result.get(1);
    this.setErrMsg(errMsg);
  }

  /**
   * Runs the steps in order and records each in the ProcessBean: spfile restore, then an optional
   * password file and saved Oracle home, then a start to mount. Exit codes 0 and 1 count as
   * success; anything else stops the sequence. Step numbers shift with the optional step, so the
   * mount step is 1 or 2.
   */
  public void restoreSpfileOps()
  {
    ProcessBean pb = ProcessBean.getProcessBean();
    String exitVal;
    int step = 0;
    int errCode;

    // restore spfile
    restoreSpfile();
    pb.setLastExecutedStep(step);

    exitVal = (String)getRemoteOpResult().get(0);
    errCode = Integer.parseInt(exitVal);
    if (errCode != 0 && errCode != 1)
    {
      this.closeRepConnection();
      return;
    }
    pb.setSuccessForStep(step);
    step++;

    // create password file when the oracle home has changed
    if (this.getSYSPasswordRequired())
    {
      this.createPasswordFile();
      this.saveOracleHome();

      pb.setLastExecutedStep(step);
      pb.setSuccessForStep(step);
      step++;
    }

    // start db to mount state
    this.startDbToMount();
    pb.setLastExecutedStep(step);

    exitVal = (String)getRemoteOpResult().get(0);
    errCode = Integer.parseInt(exitVal);
    if (errCode != 0 && errCode != 1)
    {
      this.closeRepConnection();
      return;
    }
    pb.setSuccessForStep(step);

    this.closeRepConnection();
  }

  /**
   * cfNames must come from script generation, so the bounce targets the same controlfiles; when
   * the saved copy is reused, the names from the last generation are passed. Database status is
   * reread afterwards, because the remote op bounces the instance.
   */
  public void restoreControlfile()
  {
    if ( this.getRmanScript().length() == 0 )
      this.generateRmanScript();
    else
      this.setRmanScript(this.getRmanScriptCopy());
    this.setRemoteOpResult(
      restoreControlFileRemoteOp(this.getRmanScript(), cfNames)
    );
    // refresh db state
    this.getDbStatusRemoteOp();

    this.closeRepConnection();
  }

  //
  // Display loops or lists
  //

  public String[] getHoursListSource()
  { return this.s_hours; }

  public String[] getMinutesListSource()
  { return this.s_minutes; }


  ////////////////////////////////////////////////////////////////////////////
  //
  // Block Media Recovery
  //
  ////////////////////////////////////////////////////////////////////////////

  public void initializeBlockCorruptions(DatafileItem datafiles[])
  {
    PreparedStatement stmt = null;
    DatafileItem item = null;
    ResultSet rs = null;

    try
    {
      stmt = this.getTargetConnection().prepareStatement(
        "SELECT file#, block#, blocks FROM v$database_block_corruption"
      );
      rs = stmt.executeQuery();

      Vector dfVector = new Vector();
      Integer fileNumObj = null;

      while (rs.next())
      {
        int fileNum = rs.getInt(1);
        int blockNum = rs.getInt(2);
        int blocks = rs.getInt(3);

        fileNumObj = new Integer(fileNum);
        if (!dfVector.contains(fileNumObj))
          dfVector.add(fileNumObj);

        for (int i=0; i<datafiles.length; i++)
        {
          item = datafiles[i];
          if (item.getFileNum() == fileNum)
          {
            if (item.getBlockNums().length() > 0)
            {
              if (blocks > 1)
                item.setBlockNums(
                  item.getBlockNums()+","+blockNum+"-"+(blockNum+blocks-1)
                );
              else
                item.setBlockNums(item.getBlockNums()+","+blockNum);
            }
            else
            {
              if (blocks > 1)
                item.setBlockNums("" + blockNum+"-"+(blockNum+blocks-1));
              else
                item.setBlockNums("" + blockNum);
            }
            break;
          }
        }
      }

      this.setNumDFCorrupted(dfVector.size());
    }
    catch (SQLException e)
    {
      m_logger.error("RecoverObject.initializeBlockCorruptions() SQLException: " + e);
      return;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * Returns all datafiles; the list is cached after the first call.
   */
  public ArrayList getAllDatafiles()
  {
    DatafileItem datafiles[] = this.getDatafiles();
    if (m_allDatafiles == null)
    {
      m_allDatafiles = new ArrayList(datafiles.length);
      for (int i=0; i<datafiles.length; i++)
        m_allDatafiles.add(datafiles[i]);
    }

    return m_allDatafiles;
  }

  /**
   * Reloads the corruption list into the shared datafile items, then returns those that have
   * blocks.
   */
  public ArrayList getCorruptedDatafiles()
  {
    DatafileItem datafiles[] = this.getDatafiles();
    this.initializeBlockCorruptions(datafiles);

    ArrayList corruptedDatafiles = new ArrayList();

    for (int i=0; i<datafiles.length; i++)
      if (datafiles[i].getBlockNums().length() > 0)
        corruptedDatafiles.add(datafiles[i]);

    return corruptedDatafiles;
  }

  public ArrayList getAllTablespaces()
  {
    TablespaceItem tablespaces[] = this.getTablespaces();

    ArrayList allTablespaces = new ArrayList(tablespaces.length);
    for (int i=0; i<tablespaces.length; i++)
      allTablespaces.add(tablespaces[i]);

    return allTablespaces;
  }

  /**
   * Counts tablespaces with block addresses entered; every item's DBA string must be non-null.
   */
  public int getNumTSCorrupted()
  {
    int num = 0;
    TablespaceItem tablespaces[] = this.getTablespaces();
    if (tablespaces == null)
      return num;
    for (int i=0; i<tablespaces.length; i++)
      {
      if (tablespaces[i].getDBAs().length() > 0)
        num++;
      }
    return num;
    }

  public void validateDatabase()
  {
    String script = "backup validate noexclude database;\n";

    this.rmanScriptRemoteOp(script);
    this.closeRepConnection();
  }

  /**
   * Writes a Perl script for the target host. Values are set in q'' strings with single quotes
   * escaped. The script runs the RMAN script through br_rman and exits on -1. It then bounces the
   * database to mount with the given controlfile list, in q`` quoting escaped by
   * escapeForPerlBacktickQuote. The catalog choice follows getFromRC, not getUseRC.
   */
  public ArrayList restoreControlFileRemoteOp(String rmanScript, String controlfile)
  {
    StringBuffer stdin = new StringBuffer();
    stdin.append("$target_home = $ARGV[0]; \n").
          append("$target_sid = $ARGV[1]; \n").
          append("&br_set_target_env(); \n").
          append("$db_username = q'").
            append(DBVerify.escapeSingleQuotes(this.getTargetUserName())).append("'; \n").
          append("$db_password = q'").
            append(DBVerify.escapeSingleQuotes(this.getTargetPassword())).append("'; \n").
          append("$db_role = q'").append(this.getTargetRole().toUpperCase()).append("'; \n");
    if (m_targetType.equals("rac_database"))
    {
      stdin.append("$db_connect_string = q'").
            append(RacTargetUtil.getRacTNSAddress(
                this.getRepConnection(), m_targetName, m_targetType)).
            append("'; \n");
    }
    else if (m_host != null && m_port != null)
      stdin.append("$db_connect_string = q'").
            append(getTNSDescriptor(m_host, m_port, m_sid)).
            append("'; \n");
    else
      stdin.append("$db_connect_string = '';\n");

    if (this.getFromRC().equals("true"))
      stdin.append("$use_rcvcat = 'YES';\n");
    else
      stdin.append("$use_rcvcat = 'NO';\n");

    // target type
    String blackoutTargetType;
    if (this.isRacTarget())
       blackoutTargetType = "rac_database";
    else
       blackoutTargetType = "oracle_database";
    stdin.append("$blackout_target_type = q'").append(blackoutTargetType).append("'; \n");

    // dbid
    if (this.getDbid() > 0)
      stdin.append("$dbid = ").append(this.getDbid()).append("; \n");

    // if encrypted password is enabled
    if (this.getEncryptedPassword() !=null &&
        this.getEncryptedPassword().length()>0)
      stdin.append("$encrypt_passwords = q'").append(this.getEncryptedPasswordWithQuotes()).append("'; \n");

    stdin.append("$rcvcat_username = q'").append(DBVerify.escapeSingleQuotes(this.getRcUsername())).append("'; \n").
          append("$rcvcat_password = q'").append(DBVerify.escapeSingleQuotes(this.getRcPassword())).append("'; \n").
          append("$rcvcat_connect_string = q'").append(DBVerify.escapeSingleQuotes(this.getRcConnStr())).append("'; \n").
          append("$rman_script=\"").append(RecUtils.getEscapedOutputForPerl(rmanScript)).append("\";\n").
          append("my $code = &br_rman($use_rcvcat, $db_connect_string);\n").
          // if rman() returns error, exit
          append("# if rman() returns error, exit\n").
          append("EMD_PERL_DEBUG(\"code=$code\n\");\n").
          append("exit($code) if ($code == -1);\n").
          append("$to_state = \"mount\";\n").
          append("$db_name = q'").append(this.getDatabaseName()).append("'; \n").
          append("EMD_PERL_DEBUG(\"assigned to_state to mount\n\");\n").
          append("$code = &br_bounce_db(q`").append(escapeForPerlBacktickQuote(controlfile)).append("`);\n").
          append("EMD_PERL_DEBUG(\"bounce_db() returned $code\n\");\n").
          append("exit($code);\n");

    return this.remoteOp(stdin.toString());
  }

  /**
   * Prefixes backslash and backtick with a backslash, so the value stays one q`` literal. For
   * example a`b\c becomes a\`b\\c; null stays null.
   */
  private static String escapeForPerlBacktickQuote(String value)
  {
    if (value == null)
      return null;
    StringBuffer buf = new StringBuffer(value.length());
    for (int i=0; i<value.length(); i++)
    {
      char c = value.charAt(i);
      if (c == '\\' || c == '`')
        buf.append('\\');
      buf.append(c);
    }
    return buf.toString();
  }

  /**
   * Always runs the saved script copy, so generateRmanScript or the review page must have filled
   * it. The database is bounced to MOUNTED for a database operation unless it is a validate-only
   * restore, and other objects keep it OPEN.
   */
  public void recoveryRemoteOp()
  {
    this.setRmanScript(this.getRmanScriptCopy());

    StringBuffer stdin = new StringBuffer();
    stdin.append("$target_home = $ARGV[0]; \n").
          append("$target_sid = $ARGV[1]; \n").
          append("&br_set_target_env(); \n").
          append("$db_username = q'").
            append(DBVerify.escapeSingleQuotes(this.getTargetUserName())).append("'; \n").
          append("$db_password = q'").
            append(DBVerify.escapeSingleQuotes(this.getTargetPassword())).append("'; \n").
          append("$db_role = q'").append(this.getTargetRole().toUpperCase()).append("'; \n");
    if (m_targetType.equals("rac_database"))
    {
      stdin.append("$db_connect_string = q'").
            append(RacTargetUtil.getRacTNSAddress(
                this.getRepConnection(), m_targetName, m_targetType)).
            append("'; \n");
    }
    else if (m_host != null && m_port != null)
      stdin.append("$db_connect_string = q'").
            append(getTNSDescriptor(m_host, m_port, m_sid)).
            append("'; \n");
    else
      stdin.append("$db_connect_string = '';\n");

    if (this.getUseRC())
      stdin.append("$use_rcvcat = 'YES';\n");
    else
      stdin.append("$use_rcvcat = 'NO';\n");

    // if encrypted password is enabled
    if (this.getEncryptedPassword() !=null &&
        this.getEncryptedPassword().length()>0)
      stdin.append("$encrypt_passwords = q'").append(this.getEncryptedPasswordWithQuotes()).append("'; \n");

    // get blackout target type
    String blackoutTargetType;
    if (this.isRacTarget())
       blackoutTargetType = "rac_database";
    else
       blackoutTargetType = "oracle_database";

    // get run state to make sure database bounce to MOUNT state
    String runState = "OPEN";
    if (this.getObjectType().equals("database") &&
        (!this.getOperationType().equals("restore_only") || !this.getRestoreValidate()))
      runState = "MOUNTED";

    stdin.append("$blackout_target_type = q'").append(blackoutTargetType).append("'; \n").
          append("$run_state = q'").append(runState).append("'; \n").
          append("$rcvcat_username = q'").append(DBVerify.escapeSingleQuotes(this.getRcUsername())).append("'; \n").
          append("$rcvcat_password = q'").append(DBVerify.escapeSingleQuotes(this.getRcPassword())).append("'; \n").
          append("$rcvcat_connect_string = q'").append(DBVerify.escapeSingleQuotes(this.getRcConnStr())).append("'; \n").
          append("$rman_script=\"").append(RecUtils.getEscapedOutputForPerl(this.getRmanScript())).append("\";\n").
          append("my $result = &br_recovery();\n").
          // if rman() returns error, exit
          append("# if rman() returns error, exit\n").
          append("EMD_PERL_DEBUG(\"Recovery result=$result\n\");\n").
          append("exit($result);\n");

    this.setRemoteOpResult(this.remoteOp(stdin.toString()));
    this.closeRepConnection();
  }

  /**
   * On 10.2 and later the SYS password is hashed with Checksum.MD5 and written as hex padded with
   * leading zeros; for example 30 hex digits from a 16-byte digest become 32. The "YES" flag tells
   * br_createPasswordFile that the value is hashed. If hashing fails or the release is older, the
   * plain password is passed with "NO".
   */
  public ArrayList createPasswordFile()
  {
    StringBuffer stdin = new StringBuffer();
    stdin.append("$target_home = $ARGV[0]; \n").
          append("$target_sid = $ARGV[1]; \n").
          append("&br_set_target_env(); \n").
          append("$dbName = q'").append(this.getDatabaseName()).append("'; \n");

    if (this.isDB102orHigher())
    {
      String sepw = null;
      try
      {
        byte epw[] = Checksum.MD5(this.getSysPassword().getBytes(), null);
        BigInteger bepw = new BigInteger(1, epw);
        sepw = bepw.toString(16);
        while (sepw.length() < epw.length * 2 - 1)
          sepw = "0" + sepw;
        sepw = "0" + sepw;
      }
      catch (Exception e)
      {
        m_logger.error("RecoverObject.createPasswordFile() Exception: " + e);
      }

      if (sepw != null)
      {
        stdin.append("$dbPassword = q'").append(sepw).append("'; \n");
        stdin.append("my $result = &br_createPasswordFile(q'").append("YES").append("');\n");
      }
      else
      {
        stdin.append("$dbPassword = q'").append(DBVerify.escapeSingleQuotes(this.getSysPassword())).append("'; \n");
        stdin.append("my $result = &br_createPasswordFile(q'").append("NO").append("');\n");
      }
    }
    else
    {
      stdin.append("$dbPassword = q'").append(DBVerify.escapeSingleQuotes(this.getSysPassword())).append("'; \n");
      stdin.append("my $result = &br_createPasswordFile(q'").append("NO").append("');\n");
    }
    stdin.append("EMD_PERL_DEBUG(\"createPasswordFile result=$result\n\");\n").
          append("exit($result);\n");

    return this.remoteOp(stdin.toString());
  }

  /**
   * Checks whether the directory exists on the target host. ASM locations
   * (starting with '+') are reported as existing.
   */
  public ArrayList dirExists(String dirName)
  {
    // ASM disk group paths cannot be checked through the host file system, so a four-element
    // success result is built in place of a DBVerify call.
    if (dirName.startsWith("+"))
    {
      ArrayList result = new ArrayList();
      result.add("0");
      result.add(null);
      result.add(null);
      result.add("OK");
      return result;
    }
    else
      return DBVerify.dirExists(
        m_repConn, m_targetName, m_targetType, this.getHostUserName(),
        this.getHostPassword(), dirName, this.getLocale()
      );
  }

  /**
   * A home counts as present when its bin directory exists on the host.
   */
  public ArrayList binDirExists()
  {
    String dirName = getDirInOracleHome("bin");

    return DBVerify.dirExists(
      m_repConn, m_targetName, m_targetType, this.getHostUserName(),
      this.getHostPassword(), dirName, this.getLocale()
    );
  }

  public ArrayList oracleHomeExists()
  {
    return this.binDirExists();
  }

  public String getDbsDirInOracleHome()
  {
    return getDirInOracleHome("dbs");
  }

  /**
   * Saves the new oracle home to the agent and the EM repository.
   */
  public void saveOracleHome()
  {
    try
    {
      EMDClient emdClt = getRemoteEMDClient();
      TargetInstance tg = emdClt.getTarget(m_targetType, m_targetName);
      TargetProperties props = tg.getProperties();
      props.setValue("OracleHome", m_oracleHome);

      m_logger.info(
        "RecoverObject.saveOracleHome new OracleHome: " + m_oracleHome +
        " saved to both agent and EM repository"
      );
      DBConfigObject.updateTargetInst((EMConnection)m_repConn, emdClt.getEMDUrl(), tg);
    }
    catch (SQLException e)
    {
      m_logger.error("RecoverObject.saveOracleHome() SQLException: " + e);

    }
    catch (NoSuchTargetException e)
    {
      m_logger.error("RecoverObject.saveOracleHome() NoSuchTargetException: " + e);
    }
    catch (CommException e)
    {
      m_logger.error("RecoverObject.saveOracleHome() CommException: " + e);
    }
    catch (Exception e)
    {
      m_logger.error("RecoverObject.saveOracleHome() Exception: " + e);
    }
  }

  /*
   * Restore point support
   */

  public void setRestorePointName(String name)
  {  restorePointName = name; }

  public String getRestorePointName()
  { return restorePointName; }

  public void setRestorePointSCN(long scn)
  {  restorePointSCN = scn; }

  public long getRestorePointSCN()
  { return restorePointSCN; }

  public void setRestorePointType(String guaranteed)
  {  restorePointType = guaranteed; }

  public String getRestorePointType()
  { return restorePointType; }

  /**
   * Looks up the restore point by its upper-cased name. It stores the guarantee flag and SCN for
   * isWithinFlashbackRange and leaves both unchanged when no row matches.
   */
  public void getRestorePointAttr()
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_targetConn.prepareStatement(
        "SELECT guarantee_flashback_database, scn FROM v$restore_point WHERE name = ?"
      );
      stmt.setString(1, this.getRestorePointName().toUpperCase());
      rs = stmt.executeQuery();

      if (rs.next())
      {
        this.setRestorePointType(rs.getString(1));
        this.setRestorePointSCN(rs.getLong(2));
      }
      stmt.close();
    }
    catch (SQLException e)
    {
      m_logger.error("RecoverObject.getRestorePointAttr() SQLException: " + e);
      return;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * Only a MOUNTED database is opened at the end of recovery. It needs resetlogs unless open
   * resetlogs is "NOT ALLOWED" or the controlfile is a standby one.
   */
  public boolean isOpenResetlogsRequired()
  {
    if (this.getDbStatus().equals("MOUNTED"))
    {
      // when database is at MOUNT state, an alter database open
      // command will be executed when recovery is done
      if (this.getOpenResetlogs().equals("NOT ALLOWED") ||
          this.getControlfileType().equalsIgnoreCase("standby"))
        return false;
      else
        return true;
    }

    return false;
  }

  public boolean isShowEncryptionHeader()
  { return m_showEncryptionHeader; }

  public void setShowEncryptionHeader(boolean showHeader)
  { m_showEncryptionHeader = showHeader; }

}
