/*
 * Base bean for database job pages. initialize gathers the target's identity, the connections, the
 * configured target credentials, the repository properties, and the live instance and database
 * state into fields; submitJob turns the subclass's hook methods into a job in the repository.
 * Until initialize runs, the getters report defaults only. Each read step logs a SQL failure and
 * keeps its defaults, so a missing connection or a failed query leaves values such as DOWN, 1521
 * or empty strings. Job names come from getNextID and getUniqueJobName, and the version tests
 * parse the dotted version text read from v$instance.
 */
package oracle.sysman.emo.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;

import oracle.sql.CLOB;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.creds.JobCredRecord;
import oracle.sysman.emSDK.job.JobManager;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.job.dtd.Target;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

//-----------------------------------------------------------------------
/**
 * Base of the beans that submit a job against a database target: the target, its connection,
 * the repository connection and the user's locale; the database's state, mode and version read
 * from the target; the target's host, listener port, SID and Oracle home from the repository;
 * the database and host credentials; and the submission of the job that the subclass describes
 * through its hooks (getJobType, getJobParameters, getScriptName, getJobOverridenCredentials,
 * getLargeJobParameterNames and getLargeJobParameterValues).
 */
//-----------------------------------------------------------------------
public class DBJobObject
//-----------------------------------------------------------------------
{
  private static final Category s_logger = Category.getInstance("em.jobs");

  protected String m_targetName;
  protected String m_targetType;
  /**
   * Stays empty until initTargetProperties finds the target in the repository.
   */
  protected String m_targetGUID = "";
  protected EMConnection m_targetConn;
  protected EMConnection m_repConn;
  protected long m_dbid;
  protected boolean m_hasSysPriv;
  protected String m_host = "";
  /**
   * Kept when the repository has no Port property.
   */
  protected String m_port = "1521";
  protected String m_sid = "";
  protected String m_oracleHome = "";
  /**
   * Stays DOWN until initDBStatus runs with a connection.
   */
  protected String m_dbStatus = "DOWN";
  protected String m_instanceName = "";
  protected String m_dbVersion = "";
  private Locale m_locale = Locale.getDefault();
  private String m_alMode = "";
  private String m_controlfileType = "";
  private String m_dbName = "";
  private String m_dbUniqueName = "";
  private boolean m_flashbackOn;
  private String m_targetUserName = "";
  private String m_targetPassword = "";
  private String m_targetRole = "NORMAL";
  private String m_hostUserName;
  private String m_hostPassword;
  private String m_jobName;
  private String m_executionId;

  //---------------------------------------------------------------------
  /**
   * Keeps the target and the connections, reads the database's state and mode from the target
   * and the target's GUID and properties (MachineName, Port, SID, OracleHome) from the
   * repository. The database credentials are those the console logged in to the target with.
   */
  //---------------------------------------------------------------------
  public void initialize(EMConnection targetConn, EMConnection repConn, String targetName, String targetType)
  {
    m_targetConn = targetConn;
    m_repConn = repConn;
    m_targetName = targetName;
    m_targetType = targetType;
    ConfigManager cm = ConfigManager.getInstance(null);
    // The credentials come from the configuration keys target.<name>.user, .password and .role,
    // with empty strings and NORMAL as the defaults.
    m_targetUserName = cm.getProperty("target." + targetName + ".user", "");
    m_targetPassword = cm.getProperty("target." + targetName + ".password", "");
    m_targetRole = cm.getProperty("target." + targetName + ".role", "NORMAL");
    // Only a role of SYSDBA, in any case, counts as a system privilege.
    m_hasSysPriv = "SYSDBA".equalsIgnoreCase(m_targetRole);
    // The repository is read before the instance, so a repository SID or host wins; the instance
    // name and host_name only fill values that are still empty.
    if (repConn != null)
      initTargetProperties();
    if (targetConn != null)
    {
      initDBStatus();
      initDBMode();
    }
  }

  /** The target's GUID and properties from the repository. */
  private void initTargetProperties()
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_repConn.prepareStatement(
        "SELECT t.target_guid, t.host_name, p.property_name, p.property_value FROM mgmt_targets t LEFT JOIN mgmt_target_properties p ON p.target_guid = t.target_guid WHERE t.target_name = ? AND t.target_type = ?");
      stmt.setString(1, m_targetName);
      stmt.setString(2, m_targetType);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        // The left join gives one row per property, or a single row with null property columns
        // when the target has none; the GUID and host are the same on every row.
        m_targetGUID = rs.getString(1);
        // host_name fills m_host once, and a MachineName property replaces it when its row is
        // read.
        if (m_host.length() == 0 && rs.getString(2) != null)
          m_host = rs.getString(2);
        String name = rs.getString(3);
        // A null property value is stored as an empty string.
        String value = rs.getString(4) == null ? "" : rs.getString(4);
        if ("MachineName".equals(name))
          m_host = value;
        else if ("Port".equals(name))
          m_port = value;
        else if ("SID".equals(name))
          m_sid = value;
        else if ("OracleHome".equals(name))
          m_oracleHome = value;
      }
    }
    catch (SQLException e)
    {
      // Only the message is logged, and fields keep whatever was read before the failure.
      s_logger.error("DBJobObject.initTargetProperties(): " + e.getMessage());
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * The instance's state (STARTED, MOUNTED, OPEN) from v$instance; CLOSED when it is shut down
   * (no row, or SHUTDOWN); DOWN without a connection.
   */
  public void initDBStatus()
  {
    if (m_targetConn == null)
    {
      m_dbStatus = "DOWN";
      return;
    }
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_targetConn.prepareStatement("SELECT status, instance_name, version, host_name FROM v$instance");
      rs = stmt.executeQuery();
      // Set once the query has run, so no row, a null status or SHUTDOWN all leave CLOSED. A
      // failure before this point keeps the previous status.
      m_dbStatus = "CLOSED";
      if (rs.next())
      {
        if (rs.getString(1) != null && !DBStateUtil.STATE_SHUTDOWN.equals(rs.getString(1)))
          m_dbStatus = rs.getString(1);
        m_instanceName = rs.getString(2) == null ? "" : rs.getString(2);
        m_dbVersion = rs.getString(3) == null ? "" : rs.getString(3);
        if (m_sid.length() == 0)
          m_sid = m_instanceName;
        if (m_host.length() == 0 && rs.getString(4) != null)
          m_host = rs.getString(4);
      }
    }
    catch (SQLException e)
    {
      s_logger.error("DBJobObject.initDBStatus(): " + e.getMessage());
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    // Runs even after a failed query: when the instance gave no version, the connection's own
    // version is used.
    if (m_dbVersion.length() == 0)
      m_dbVersion = m_targetConn.getVersion();
  }

  /** The database's id, names, log mode, control file type and flashback from v$database. */
  public void initDBMode()
  {
    if (m_targetConn == null)
      return;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_targetConn.prepareStatement(
        "SELECT dbid, name, db_unique_name, log_mode, controlfile_type, flashback_on FROM v$database");
      rs = stmt.executeQuery();
      if (rs.next())
      {
        m_dbid = rs.getLong(1);
        m_dbName = rs.getString(2) == null ? "" : rs.getString(2);
        // A null db_unique_name falls back to the database name.
        m_dbUniqueName = rs.getString(3) == null ? m_dbName : rs.getString(3);
        m_alMode = rs.getString(4) == null ? "" : rs.getString(4);
        m_controlfileType = rs.getString(5) == null ? "" : rs.getString(5);
        // Only YES counts as on; any other flashback_on text leaves it false.
        m_flashbackOn = "YES".equals(rs.getString(6));
      }
    }
    catch (SQLException e)
    {
      s_logger.error("DBJobObject.initDBMode(): " + e.getMessage());
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  //---------------------------------------------------------------------
  /**
   * Submits the job the subclass describes, against the target, with its parameters, the
   * credentials that differ from the preferred ones and the large parameters; a bean without a
   * job name gets a unique one. Returns the job's name.
   */
  //---------------------------------------------------------------------
  public String submitJob() throws Exception
  {
    // A name set through setJobName is used as is; otherwise one is generated from the job type
    // and the next free number.
    if (m_jobName == null || m_jobName.length() == 0)
      setJobName(getUniqueJobName(getJobType(), getNextID()));
    String description = getJobType() + " job running " + getScriptName() + " on " + m_targetName;
    // The returned array is read as the job id at index 0 and the execution id at index 1.
    String[] ids = JobManager.instance().submitJob(m_repConn, m_jobName, getJobType(), description,
        new Target[] { new Target(m_targetName, m_targetType) }, getJobParameters(),
        getJobOverridenCredentials());
    m_executionId = ids[1];
    String[] names = getLargeJobParameterNames();
    String[] values = getLargeJobParameterValues();
    // Runs only when the subclass names large parameters. The values array must be at least as
    // long as the names, and the two are matched by index.
    for (int i = 0; names != null && i < names.length; i++)
    {
      // Must follow submission, because the CLOB is looked up by the new job and execution ids;
      // each value is written into it from position 1.
      CLOB clob = JobManager.instance().getLargeParameter(m_repConn, ids[0], ids[1], names[i]);
      clob.putString(1, values[i]);
    }
    if (s_logger.isDebugEnabled())
      s_logger.debug("DBJobObject.submitJob(): job " + m_jobName + " id " + ids[0]);
    return m_jobName;
  }

  //---------------------------------------------------------------------
  // The hooks of the job; a subclass that submits a job defines them
  //---------------------------------------------------------------------

  /** The job's type, such as Rman. */
  public String getJobType()
  {
    // Also the prefix of generated names: "DBJob" becomes DBJOB_000001.
    return "DBJob";
  }

  /** The name of the parameter that holds the script the job runs. */
  public String getScriptName()
  {
    return "";
  }

  public Parameter[] getJobParameters() throws Exception
  {
    return new Parameter[0];
  }

  /** The credentials the job uses instead of the preferred ones; null for none. */
  protected JobCredRecord[] getJobOverridenCredentials() throws SQLException
  {
    return null;
  }

  /** The parameters, among getJobParameters, whose values are written as large values. */
  protected String[] getLargeJobParameterNames()
  {
    return null;
  }

  protected String[] getLargeJobParameterValues()
  {
    return null;
  }

  //---------------------------------------------------------------------
  // Job naming
  //---------------------------------------------------------------------

  /**
   * One more than the number of jobs the console user owns in the repository, raised past the
   * numbers whose job name of this job type is taken.
   */
  public int getNextID()
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_repConn.prepareStatement("SELECT COUNT(*) FROM mgmt_job WHERE job_owner = ?");
      stmt.setString(1, getEMUserName());
      rs = stmt.executeQuery();
      rs.next();
      // Example: a user owning 11 jobs starts at 12. If the name ending in _000012 is taken, the
      // loop tries 13, and so on until a name is free.
      int id = rs.getInt(1) + 1;
      while (isJobNameTaken(getUniqueJobName(getJobType(), id)))
        id++;
      return id;
    }
    catch (SQLException e)
    {
      s_logger.error("DBJobObject.getNextID(): " + e.getMessage());
      // A SQL failure returns 1.
      return 1;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The job type in capitals and the number, such as RECOVERY_000012. */
  public String getUniqueJobName(String jobType, int id)
  {
    // %06d pads to six digits; numbers above 999999 print all of their digits.
    return jobType.toUpperCase() + "_" + String.format("%06d", Integer.valueOf(id));
  }

  /** True when a job with this name is already in the repository. */
  private boolean isJobNameTaken(String jobName)
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_repConn.prepareStatement("SELECT COUNT(*) FROM mgmt_job WHERE job_name = ?");
      stmt.setString(1, jobName);
      rs = stmt.executeQuery();
      // An empty result or a count of zero means the name is free; a failed query also reports it
      // free.
      return rs.next() && rs.getInt(1) > 0;
    }
    catch (SQLException e)
    {
      s_logger.error("DBJobObject.isJobNameTaken(): " + e.getMessage());
      return false;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  public String getJobName()
  {
    return m_jobName;
  }

  public void setJobName(String jobName)
  {
    m_jobName = jobName;
  }

  /** The execution id of the job submitted last. */
  public String getExecutionId()
  {
    return m_executionId;
  }

  //---------------------------------------------------------------------
  // Versions
  //---------------------------------------------------------------------

  /** Compares the database version with the given one by their dotted numbers: <0, 0 or >0. */
  public int compareDBVersionTo(String version)
  {
    StringTokenizer mine = new StringTokenizer(m_dbVersion, ".");
    StringTokenizer other = new StringTokenizer(version, ".");
    while (mine.hasMoreTokens() && other.hasMoreTokens())
    {
      int diff = Integer.parseInt(mine.nextToken().trim()) - Integer.parseInt(other.nextToken().trim());
      if (diff != 0)
        return diff;
    }
    return 0;
  }

  public boolean isDB901orHigher()
  {
    return compareDBVersionTo("9.0.1") >= 0;
  }

  public boolean isDB92orHigher()
  {
    return compareDBVersionTo("9.2") >= 0;
  }

  public boolean isDB10orHigher()
  {
    return compareDBVersionTo("10") >= 0;
  }

  public boolean isDB102orHigher()
  {
    return compareDBVersionTo("10.2") >= 0;
  }

  //---------------------------------------------------------------------
  // Dates of the pages
  //---------------------------------------------------------------------

  /** The calendar's day in the short date form of the locale. */
  public String getDate(GregorianCalendar cal)
  {
    // Uses the bean's locale, so setLocale changes both the formatting here and the parsing in
    // setDate.
    return DateFormat.getDateInstance(DateFormat.SHORT, m_locale).format(cal.getTime());
  }

  /** Sets the calendar's day from a date in the short form of the locale; the time stays. */
  public void setDate(String value, GregorianCalendar cal)
  {
    try
    {
      // Only the year, month and day are copied, so the calendar's time of day stays. A date that
      // fails to parse is logged and leaves the calendar unchanged.
      Calendar day = Calendar.getInstance();
      day.setTime(DateFormat.getDateInstance(DateFormat.SHORT, m_locale).parse(value));
      cal.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }
    catch (ParseException e)
    {
      s_logger.error("DBJobObject.setDate(): not a date: " + value);
    }
  }

  //---------------------------------------------------------------------
  // Connections
  //---------------------------------------------------------------------

  public EMConnection getTargetConnection()
  {
    return m_targetConn;
  }

  public EMConnection getRepConnection()
  {
    return m_repConn;
  }

  public EMConnection getRepositoryConnection()
  {
    return m_repConn;
  }

  public void setRepositoryConnection(EMConnection repConn)
  {
    m_repConn = repConn;
  }

  /** Closes the repository connection after a remote operation; the next one opens another. */
  public void closeRepConnection()
  {
    // Closes the connection and clears the field, so the connection getters return null until
    // setRepositoryConnection is called.
    JDBCUtil.close(m_repConn);
    m_repConn = null;
  }

  /** The connect descriptor of a database listening on host:port with the SID. */
  public String getTNSDescriptor(String host, String port, String sid)
  {
    // Host, port and SID are inserted as given, with no quoting.
    return "(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=" + host + ")(PORT=" + port
           + "))(CONNECT_DATA=(SID=" + sid + ")))";
  }

  //---------------------------------------------------------------------
  // Target and credentials
  //---------------------------------------------------------------------

  public String getTargetName()
  {
    return m_targetName;
  }

  public String getTargetType()
  {
    return m_targetType;
  }

  public String getTargetGUID()
  {
    return m_targetGUID;
  }

  public String getTargetUserName()
  {
    return m_targetUserName;
  }

  public String getTargetPassword()
  {
    return m_targetPassword;
  }

  public String getTargetRole()
  {
    return m_targetRole;
  }

  /** The console user: the user of the repository connection. */
  public String getEMUserName()
  {
    try
    {
      // Null when there is no repository connection or its metadata call fails.
      return m_repConn == null ? null : m_repConn.getMetaData().getUserName();
    }
    catch (SQLException e)
    {
      return null;
    }
  }

  public String getHostUserName()
  {
    return m_hostUserName;
  }

  public void setHostUserName(String user)
  {
    m_hostUserName = user;
  }

  public String getHostPassword()
  {
    return m_hostPassword;
  }

  public void setHostPassword(String password)
  {
    m_hostPassword = password;
  }

  public String getHost()
  {
    return m_host;
  }

  /** The console's own Perl scripts folder. */
  public String getOMSPerlPath()
  {
    return DBVerify.getOMSPerlPath(null, null);
  }

  //---------------------------------------------------------------------
  // State of the database
  //---------------------------------------------------------------------

  /** OPEN, MOUNTED, STARTED, CLOSED or DOWN (not known: no connection). */
  public String getDbStatus()
  {
    return m_dbStatus;
  }

  public void setDbStatus(String status)
  {
    m_dbStatus = status;
  }

  /** ARCHIVELOG or NOARCHIVELOG. */
  public String getAlMode()
  {
    return m_alMode;
  }

  public void setAlMode(String mode)
  {
    m_alMode = mode;
  }

  /** CURRENT, STANDBY, BACKUP, ... */
  public String getControlfileType()
  {
    return m_controlfileType;
  }

  public void setControlfileType(String type)
  {
    m_controlfileType = type;
  }

  /** True when the control file is a restored backup (the database opens with resetlogs). */
  public boolean getControlfileRestored()
  {
    // Only BACKUP counts; CURRENT, STANDBY or an empty type give false.
    return "BACKUP".equals(m_controlfileType);
  }

  public boolean getFlashbackOn()
  {
    return m_flashbackOn;
  }

  public String getDbName()
  {
    return m_dbName;
  }

  public void setDbName(String name)
  {
    m_dbName = name;
  }

  public String getDbUniqueName()
  {
    return m_dbUniqueName;
  }

  public void setDbUniqueName(String name)
  {
    m_dbUniqueName = name;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }
}
