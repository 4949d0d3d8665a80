/*
 * Holds one target's backup settings, starting from the defaults below. The init methods overwrite
 * only what they find on the target or in the repository. The script, save and validation methods
 * take a second instance, orig, such as a clone() made before editing, and emit, apply or check
 * only the settings that differ from it. Loaders log SQL errors and carry on. Save and validation
 * methods report failure as ["1", message].
 */
package oracle.sysman.emo.util.rec;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The backup settings of a database target: the RMAN configuration of the target (devices,
 * channels, control file autobackup, optimization, retention and archived log deletion policy,
 * excluded tablespaces), the block change tracking and recovery area of the target, and the copy
 * the repository keeps (mgmt_backup_config) for recoveries while the database is down and for
 * databases before 9.0.1, which have no RMAN configuration. It writes the RMAN CONFIGURE script
 * of the changed settings and the scripts that test the backup devices.
 * The methods that return a result give a list [code, message]: code "0" is success.
 */
public class BackupConfig implements Cloneable
{
  private static final Category s_logger = Category.getInstance("em.jobs");
  /**
   * QUOTED captures the first single-quoted text and NUMBER the first run of digits, both within
   * RMAN configuration values.
   */
  private static final Pattern QUOTED = Pattern.compile("'([^']*)'");
  private static final Pattern NUMBER = Pattern.compile("(\\d+)");
  /**
   * The setters trim and uppercase their input, so these exact spellings can match.
   */
  private static final List BACKUP_TYPES = Arrays.asList(new String[] { "BACKUPSET", "COMPRESSED BACKUPSET", "COPY" });
  private static final List RETENTION_POLICIES = Arrays.asList(new String[] { "REDUNDANCY", "RECOVERY WINDOW", "NONE" });

  // the RMAN configuration, with the values a new database has
  private int m_diskParallelism = 1;
  private String m_diskBackupType = "BACKUPSET";
  private String m_diskBackupLocation = "";
  private int m_tapeParallelismCount = 0;
  private String m_tapeParms = "";
  private boolean m_autoBackup = false;
  private String m_diskAutoBackupLoc = "";
  private boolean m_optimization = false;
  private String m_retentionPolicy = "REDUNDANCY";
  private int m_retentionValue = 1;
  private String m_excludedTSList = "";
  private String m_archiveLogDeletionPolicy = "NONE";
  /**
   * When true, getRmanDiffScript leaves out the archived log deletion policy even if it changed.
   */
  private boolean m_archiveLogPolicyDisable = false;
  // the target and the repository
  private boolean m_useDisk = true;
  /**
   * 0 means not known yet. initBackupConfiguration takes the repository's dbid only while it is 0,
   * so a dbid set earlier wins.
   */
  private long m_dbid = 0;
  private String m_recoveryArea = "";
  private String m_omfLocation = "";
  private boolean m_blockChangeTracking = false;
  private String m_blockChangeTrackingFile = "";

  public Object clone()
  {
    try
    {
      // A shallow copy is enough, since every field is a primitive or an immutable String; the
      // copy can then serve as orig.
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError(e.toString());
    }
  }

  //---------------------------------------------------------------------
  // Loading
  //---------------------------------------------------------------------

  /**
   * The recovery area and the OMF location from the target's parameters; while the database is
   * down (no target connection) the recovery area the repository keeps.
   */
  public void initRecoveryArea(EMConnection target, EMConnection rep, String targetGUID)
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // A live target wins and the repository is not read. A null value becomes "", so
      // getUseRecoveryArea and getUseOmf report false.
      if (target != null)
      {
        stmt = target.prepareStatement(
          "SELECT name, value FROM v$parameter WHERE name IN ('db_recovery_file_dest', 'db_create_file_dest')");
        rs = stmt.executeQuery();
        while (rs.next())
        {
          String value = rs.getString(2) == null ? "" : rs.getString(2);
          // Only the two queried names can come back, so every other row is db_create_file_dest.
          if (rs.getString(1).equals("db_recovery_file_dest"))
            m_recoveryArea = value;
          else
            m_omfLocation = value;
        }
      }
      else if (rep != null)
      {
        stmt = rep.prepareStatement("SELECT recovery_area FROM mgmt_backup_config WHERE target_guid = ?");
        stmt.setString(1, targetGUID);
        rs = stmt.executeQuery();
        // No row, or a null column, leaves the recovery area as it was.
        if (rs.next() && rs.getString(1) != null)
          m_recoveryArea = rs.getString(1);
      }
    }
    catch (SQLException e)
    {
      s_logger.error("BackupConfig.initRecoveryArea(): " + e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The settings the repository keeps for the target; true when it keeps none yet. */
  public boolean initBackupConfiguration(EMConnection rep, String targetGUID)
  {
    // true comes back for no connection, no row and a SQL error alike, so the result does not tell
    // an error from a missing row.
    if (rep == null)
      return true;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = rep.prepareStatement("SELECT dbid, use_disk, disk_parallelism, disk_backup_location, tape_parallelism, "
                                  + "tape_parms, disk_autobackup_loc FROM mgmt_backup_config WHERE target_guid = ?");
      stmt.setString(1, targetGUID);
      rs = stmt.executeQuery();
      if (!rs.next())
        return true;
      if (m_dbid == 0)
        m_dbid = rs.getLong(1);
      // Any value other than "YES", null included, means the disk is not used.
      m_useDisk = "YES".equals(rs.getString(2));
      m_diskParallelism = rs.getInt(3);
      // recovery_area is not read here; initRecoveryArea reads it.
      m_diskBackupLocation = text(rs.getString(4));
      m_tapeParallelismCount = rs.getInt(5);
      m_tapeParms = text(rs.getString(6));
      m_diskAutoBackupLoc = text(rs.getString(7));
      return false;
    }
    catch (SQLException e)
    {
      s_logger.error("BackupConfig.initBackupConfiguration(): " + e);
      return true;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The disk device, the policies and the disk channel of the target's RMAN configuration. */
  public void initRmanConfiguration(EMConnection target)
  {
    // Names arrive uppercased, so they are compared with uppercase literals. Values keep their
    // case, and upper is used for keyword tests.
    String[][] rows = readRmanConfiguration(target);
    for (int i = 0; i < rows.length; i++)
    {
      String name = rows[i][0];
      String value = rows[i][1];
      String upper = value.toUpperCase();
      if (name.equals("RETENTION POLICY"))
      {
        // "TO REDUNDANCY 2" gives REDUNDANCY and 2. "TO RECOVERY WINDOW OF 7 DAYS" gives RECOVERY
        // WINDOW and 7. Anything else gives NONE with value 1.
        m_retentionPolicy = upper.indexOf("REDUNDANCY") >= 0 ? "REDUNDANCY"
                            : upper.indexOf("WINDOW") >= 0 ? "RECOVERY WINDOW" : "NONE";
        m_retentionValue = m_retentionPolicy.equals("NONE") ? 1 : number(value);
      }
      else if (name.equals("BACKUP OPTIMIZATION"))
        m_optimization = upper.startsWith("ON");
      else if (name.equals("CONTROLFILE AUTOBACKUP"))
        m_autoBackup = upper.startsWith("ON");
      else if (name.equals("CONTROLFILE AUTOBACKUP FORMAT FOR DEVICE TYPE") && upper.startsWith("DISK"))
        m_diskAutoBackupLoc = folder(quoted(value));
      else if (name.equals("DEVICE TYPE") && upper.startsWith("DISK"))
      {
        // "DISK PARALLELISM 2 BACKUP TYPE TO COMPRESSED BACKUPSET" gives 2 and COMPRESSED
        // BACKUPSET. The type is everything after the phrase, uppercased.
        m_diskParallelism = number(value);
        int type = upper.indexOf("BACKUP TYPE TO ");
        if (type >= 0)
          m_diskBackupType = upper.substring(type + "BACKUP TYPE TO ".length()).trim();
      }
      else if (name.equals("CHANNEL") && upper.startsWith("DEVICE TYPE DISK") && upper.indexOf("FORMAT") >= 0)
        m_diskBackupLocation = folder(quoted(value));
    }
  }

  /** The tape device and the media management parameters of its channel (10.2 and later). */
  public void initOracleBackup(EMConnection target)
  {
    String[][] rows = readRmanConfiguration(target);
    for (int i = 0; i < rows.length; i++)
    {
      // Quotes are stripped only for the tests, so 'SBT_TAPE' starts with SBT. number and
      // quotedAfter read the raw value, so "DEVICE TYPE 'SBT_TAPE' PARMS 'ENV=(X=1)'" yields
      // ENV=(X=1).
      String value = rows[i][1].toUpperCase().replace("'", "");
      if (rows[i][0].equals("DEVICE TYPE") && value.startsWith("SBT"))
        m_tapeParallelismCount = number(rows[i][1]);
      else if (rows[i][0].equals("CHANNEL") && value.startsWith("DEVICE TYPE SBT") && value.indexOf("PARMS") >= 0)
        m_tapeParms = quotedAfter(rows[i][1], "PARMS");
    }
  }

  /** The block change tracking of the target (10g and later). */
  public void initBlockChangeTracking(EMConnection target)
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = target.prepareStatement("SELECT status, filename FROM v$block_change_tracking");
      rs = stmt.executeQuery();
      if (rs.next())
      {
        // Only the first row is read. Any status but ENABLED counts as off. A SQL error leaves
        // both fields unchanged.
        m_blockChangeTracking = "ENABLED".equals(rs.getString(1));
        m_blockChangeTrackingFile = text(rs.getString(2));
      }
    }
    catch (SQLException e)
    {
      s_logger.error("BackupConfig.initBlockChangeTracking(): " + e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The archived log deletion policy of the target's RMAN configuration (10g and later). */
  public void setALPolicyConfig(EMConnection target)
  {
    String[][] rows = readRmanConfiguration(target);
    for (int i = 0; i < rows.length; i++)
      if (rows[i][0].equals("ARCHIVELOG DELETION POLICY"))
        m_archiveLogDeletionPolicy = rows[i][1].toUpperCase().indexOf("APPLIED ON STANDBY") >= 0 ? "APPLIED ON STANDBY"
                                     : "NONE";
  }

  /** The rows (name, value) of v$rman_configuration; none when they cannot be read. */
  private static String[][] readRmanConfiguration(EMConnection target)
  {
    // Each call runs its own query. A failure part way through returns the rows read before it.
    ArrayList rows = new ArrayList();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = target.prepareStatement("SELECT name, value FROM v$rman_configuration");
      rs = stmt.executeQuery();
      while (rs.next())
        rows.add(new String[] { text(rs.getString(1)).toUpperCase(), text(rs.getString(2)) });
    }
    catch (SQLException e)
    {
      s_logger.error("BackupConfig.readRmanConfiguration(): " + e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return (String[][])rows.toArray(new String[0][]);
  }

  //---------------------------------------------------------------------
  // Scripts
  //---------------------------------------------------------------------

  /** The RMAN CONFIGURE commands of the settings that differ from orig; "" when none does. */
  public String getRmanDiffScript(BackupConfig orig)
  {
    StringBuffer script = new StringBuffer();
    // Parallelism and type form one RMAN command, so a change to either restates both.
    if (m_diskParallelism != orig.m_diskParallelism || !m_diskBackupType.equals(orig.m_diskBackupType))
      script.append("CONFIGURE DEVICE TYPE DISK PARALLELISM ").append(m_diskParallelism)
            .append(" BACKUP TYPE TO ").append(m_diskBackupType).append(";\n");
    if (!m_diskBackupLocation.equals(orig.m_diskBackupLocation))
      script.append(m_diskBackupLocation.length() == 0 ? "CONFIGURE CHANNEL DEVICE TYPE DISK CLEAR;\n"
                    : "CONFIGURE CHANNEL DEVICE TYPE DISK FORMAT '" + format(m_diskBackupLocation, "%U") + "';\n");
    if (m_tapeParallelismCount != orig.m_tapeParallelismCount)
      script.append(m_tapeParallelismCount == 0 ? "CONFIGURE DEVICE TYPE 'SBT_TAPE' CLEAR;\n"
                    : "CONFIGURE DEVICE TYPE 'SBT_TAPE' PARALLELISM " + m_tapeParallelismCount + ";\n");
    // The tape parameters follow the same empty-means-CLEAR rule, through getRmanSaveMMVScript.
    script.append(getRmanSaveMMVScript(orig));
    if (m_autoBackup != orig.m_autoBackup)
      script.append("CONFIGURE CONTROLFILE AUTOBACKUP ").append(m_autoBackup ? "ON" : "OFF").append(";\n");
    if (!m_diskAutoBackupLoc.equals(orig.m_diskAutoBackupLoc))
      script.append("CONFIGURE CONTROLFILE AUTOBACKUP FORMAT FOR DEVICE TYPE DISK ")
            .append(m_diskAutoBackupLoc.length() == 0 ? "CLEAR" : "TO '" + getDiskAutoBackupFormat() + "'").append(";\n");
    if (m_optimization != orig.m_optimization)
      script.append("CONFIGURE BACKUP OPTIMIZATION ").append(m_optimization ? "ON" : "OFF").append(";\n");
    if (!m_retentionPolicy.equals(orig.m_retentionPolicy) || m_retentionValue != orig.m_retentionValue)
      script.append("CONFIGURE RETENTION POLICY TO ").append(m_retentionPolicy.equals("NONE") ? "NONE"
                    : m_retentionPolicy.equals("REDUNDANCY") ? "REDUNDANCY " + m_retentionValue
                    : "RECOVERY WINDOW OF " + m_retentionValue + " DAYS").append(";\n");
    // The lists are compared as token sets, case-sensitively. "USERS, TOOLS" against "TOOLS" emits
    // EXCLUDE for USERS only. Reordering the list or changing its separators emits nothing.
    List excluded = tokens(m_excludedTSList);
    List origExcluded = tokens(orig.m_excludedTSList);
    for (int i = 0; i < excluded.size(); i++)
      if (!origExcluded.contains(excluded.get(i)))
        script.append("CONFIGURE EXCLUDE FOR TABLESPACE ").append(excluded.get(i)).append(";\n");
    for (int i = 0; i < origExcluded.size(); i++)
      if (!excluded.contains(origExcluded.get(i)))
        script.append("CONFIGURE EXCLUDE FOR TABLESPACE ").append(origExcluded.get(i)).append(" CLEAR;\n");
    // Left out while the policy is disabled, even when the values differ.
    if (!m_archiveLogPolicyDisable && !m_archiveLogDeletionPolicy.equals(orig.m_archiveLogDeletionPolicy))
      script.append("CONFIGURE ARCHIVELOG DELETION POLICY TO ").append(m_archiveLogDeletionPolicy).append(";\n");
    return script.toString();
  }

  /** The RMAN CONFIGURE command of the media management parameters when they differ from orig. */
  public String getRmanSaveMMVScript(BackupConfig orig)
  {
    if (m_tapeParms.equals(orig.m_tapeParms))
      return "";
    return m_tapeParms.length() == 0 ? "CONFIGURE CHANNEL DEVICE TYPE 'SBT_TAPE' CLEAR;\n"
           : "CONFIGURE CHANNEL DEVICE TYPE 'SBT_TAPE' PARMS '" + m_tapeParms + "';\n";
  }

  /**
   * The RMAN script that tests the disk device: a channel is allocated with the backup
   * location's format and released. 9.0.1 and later name the device type.
   */
  public String getDiskTestScript(boolean isDB10, boolean isDB901)
  {
    // Before 9.0.1 the shorter "type disk" form is used. With no location no format is given, so
    // the channel's default destination applies.
    return "run {\nallocate channel oem_disk_test " + (isDB901 ? "device type" : "type") + " disk"
           + (m_diskBackupLocation.length() > 0 ? " format '" + format(m_diskBackupLocation, "%U") + "'" : "")
           + ";\nrelease channel oem_disk_test;\n}\n";
  }

  /** The RMAN script that tests the tape device: a channel with the media management parameters. */
  public String getTapeTestScript(boolean isDB10, boolean isDB901)
  {
    // Before 9.0.1 the shorter "type" form is used. Empty parameters leave out the parms clause.
    return "run {\nallocate channel oem_sbt_test " + (isDB901 ? "device type" : "type") + " 'SBT_TAPE'"
           + (m_tapeParms.length() > 0 ? " parms '" + m_tapeParms + "'" : "")
           + ";\nrelease channel oem_sbt_test;\n}\n";
  }

  //---------------------------------------------------------------------
  // Saving
  //---------------------------------------------------------------------

  /** Keeps the settings in the repository: a new row, or the target's row updated. */
  public ArrayList saveBackupConfiguration(EMConnection rep, boolean isNew, BackupConfig orig, String targetGUID)
  {
    PreparedStatement stmt = null;
    try
    {
      // Both statements bind the same nine values in the same order, with target_guid last, so the
      // UPDATE's WHERE placeholder is the ninth.
      stmt = rep.prepareStatement(isNew
        ? "INSERT INTO mgmt_backup_config (dbid, recovery_area, use_disk, disk_parallelism, disk_backup_location, "
          + "tape_parallelism, tape_parms, disk_autobackup_loc, target_guid) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)"
        : "UPDATE mgmt_backup_config SET dbid = ?, recovery_area = ?, use_disk = ?, disk_parallelism = ?, "
          + "disk_backup_location = ?, tape_parallelism = ?, tape_parms = ?, disk_autobackup_loc = ? WHERE target_guid = ?");
      stmt.setLong(1, m_dbid);
      stmt.setString(2, m_recoveryArea);
      stmt.setString(3, m_useDisk ? "YES" : "NO");
      stmt.setInt(4, m_diskParallelism);
      stmt.setString(5, m_diskBackupLocation);
      stmt.setInt(6, m_tapeParallelismCount);
      stmt.setString(7, m_tapeParms);
      stmt.setString(8, m_diskAutoBackupLoc);
      stmt.setString(9, targetGUID);
      stmt.executeUpdate();
      return result("0", "");
    }
    catch (SQLException e)
    {
      s_logger.error("BackupConfig.saveBackupConfiguration(): " + e);
      return result("1", e.getMessage());
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  /** Turns the target's block change tracking on or off when it differs from orig. */
  public ArrayList saveBlockChangeTracking(EMConnection target, BackupConfig orig)
  {
    // No change when the on/off state matches and, while tracking is on, the file matches too. The
    // file is ignored while tracking is off.
    if (m_blockChangeTracking == orig.m_blockChangeTracking
        && (!m_blockChangeTracking || m_blockChangeTrackingFile.equals(orig.m_blockChangeTrackingFile)))
      return result("0", "");
    Statement stmt = null;
    try
    {
      stmt = target.createStatement();
      // Disables when turning off, or when tracking was already on. On with file A to on with file
      // B runs DISABLE, then ENABLE USING FILE 'B'. Off to on skips the DISABLE.
      if (!m_blockChangeTracking || orig.m_blockChangeTracking)
        stmt.execute("ALTER DATABASE DISABLE BLOCK CHANGE TRACKING");
      if (m_blockChangeTracking)
        stmt.execute("ALTER DATABASE ENABLE BLOCK CHANGE TRACKING"
                     + (m_blockChangeTrackingFile.length() > 0 ? " USING FILE '" + m_blockChangeTrackingFile + "'" : ""));
      return result("0", "");
    }
    catch (SQLException e)
    {
      s_logger.error("BackupConfig.saveBlockChangeTracking(): " + e);
      return result("1", e.getMessage());
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  //---------------------------------------------------------------------
  // Validation
  //---------------------------------------------------------------------

  /** Checks the disk settings, the tape settings, or "both". */
  public ArrayList validateDeviceSettings(EMConnection target, ResourceBundle msgs, String deviceType)
  {
    // Any value other than "disk" or "tape", such as "both", checks both devices. The first failed
    // check is returned.
    boolean disk = !deviceType.equals("tape");
    boolean tape = !deviceType.equals("disk");
    if (disk && m_diskParallelism < 1)
      return error(msgs, "DISK_PARALLELISM_ERROR", String.valueOf(m_diskParallelism));
    if (disk && !BACKUP_TYPES.contains(m_diskBackupType))
      return error(msgs, "DISK_BACKUP_TYPE_ERROR", m_diskBackupType);
    // Locations and parameters are placed inside single quotes in the scripts, so a quote in them
    // is rejected.
    if (disk && m_diskBackupLocation.indexOf('\'') >= 0)
      return error(msgs, "QUOTE_ERROR", m_diskBackupLocation);
    if (tape && m_tapeParallelismCount < 0)
      return error(msgs, "TAPE_PARALLELISM_ERROR", String.valueOf(m_tapeParallelismCount));
    if (tape && m_tapeParms.indexOf('\'') >= 0)
      return error(msgs, "QUOTE_ERROR", m_tapeParms);
    return result("0", "");
  }

  /** Checks the policy settings that differ from orig (all of them without orig). */
  public ArrayList validatePolicySettings(ResourceBundle msgs, BackupConfig orig)
  {
    // With orig null every check runs. Otherwise the retention checks run only when the policy or
    // its value changed.
    boolean retention = orig == null || !m_retentionPolicy.equals(orig.m_retentionPolicy)
                        || m_retentionValue != orig.m_retentionValue;
    if (retention && !RETENTION_POLICIES.contains(m_retentionPolicy))
      return error(msgs, "RETENTION_POLICY_ERROR", m_retentionPolicy);
    // NONE accepts any value.
    if (retention && !m_retentionPolicy.equals("NONE") && m_retentionValue < 1)
      return error(msgs, "RETENTION_VALUE_ERROR", String.valueOf(m_retentionValue));
    if ((orig == null || !m_diskAutoBackupLoc.equals(orig.m_diskAutoBackupLoc)) && m_diskAutoBackupLoc.indexOf('\'') >= 0)
      return error(msgs, "QUOTE_ERROR", m_diskAutoBackupLoc);
    // The tracking file is checked every time, changed or not.
    if (m_blockChangeTrackingFile.indexOf('\'') >= 0)
      return error(msgs, "QUOTE_ERROR", m_blockChangeTrackingFile);
    return result("0", "");
  }

  private static ArrayList error(ResourceBundle msgs, String key, String value)
  {
    // The bundle's pattern receives the offending value as {0}. A missing key throws
    // MissingResourceException.
    return result("1", MessageFormat.format(msgs.getString(key), new Object[] { value }));
  }

  private static ArrayList result(String code, String msg)
  {
    // Always two elements, code then message; the message is empty on success.
    ArrayList result = new ArrayList();
    result.add(code);
    result.add(msg);
    return result;
  }

  //---------------------------------------------------------------------
  // Text helpers
  //---------------------------------------------------------------------

  private static String text(String s)
  {
    return s == null ? "" : s;
  }

  /** The first number of the text; 1 when it has none. */
  private static int number(String text)
  {
    Matcher m = NUMBER.matcher(text);
    // "DISK PARALLELISM 3" gives 3. Text without digits gives 1, which then serves as the
    // parallelism or retention value. Digits too long for an int throw NumberFormatException.
    return m.find() ? Integer.parseInt(m.group(1)) : 1;
  }

  private static String quoted(String text)
  {
    Matcher m = QUOTED.matcher(text);
    return m.find() ? m.group(1) : "";
  }

  private static String quotedAfter(String text, String keyword)
  {
    int i = text.toUpperCase().indexOf(keyword);
    // The keyword is found ignoring case, and only the first quoted text after it is taken; a
    // missing keyword gives "".
    return i < 0 ? "" : quoted(text.substring(i));
  }

  /** The folder of a format such as /u01/backup/%U. */
  private static String folder(String format)
  {
    int sep = RecUtils.findLastSeparator(format);
    // A separator at index 0 keeps that first character, so a root folder is not emptied. A
    // negative index gives "".
    return sep < 0 ? "" : format.substring(0, sep == 0 ? 1 : sep);
  }

  /** The format of the files in the folder, such as /u01/backup/%U. */
  private static String format(String folder, String name)
  {
    // An existing trailing separator is not doubled. Otherwise a backslash anywhere in the folder
    // picks backslash, so C:\bk gives C:\bk\%U and /u01/bk gives /u01/bk/%U.
    if (folder.endsWith("/") || folder.endsWith("\\"))
      return folder + name;
    return folder + (folder.indexOf('\\') >= 0 ? "\\" : "/") + name;
  }

  /** The names of a comma and blank separated list. */
  private static List tokens(String list)
  {
    ArrayList names = new ArrayList();
    // Commas and whitespace both separate. The empty first part left by leading separators is
    // skipped, and a null list gives no names.
    String[] parts = (list == null ? "" : list).split("[,\\s]+");
    for (int i = 0; i < parts.length; i++)
      if (parts[i].length() > 0)
        names.add(parts[i]);
    return names;
  }

  //---------------------------------------------------------------------
  // Properties
  //---------------------------------------------------------------------

  public int getDiskParallelism() { return m_diskParallelism; }

  public void setDiskParallelism(int parallelism) { m_diskParallelism = parallelism; }

  /** BACKUPSET, COMPRESSED BACKUPSET or COPY. */
  public String getDiskBackupType() { return m_diskBackupType; }

  /**
   * Trimmed and uppercased so that validateDeviceSettings can match BACKUP_TYPES exactly.
   */
  public void setDiskBackupType(String type) { m_diskBackupType = text(type).trim().toUpperCase(); }

  /** The folder of the disk backups; "" for the default (the recovery area, else the Oracle home). */
  public String getDiskBackupLocation() { return m_diskBackupLocation; }

  public void setDiskBackupLocation(String location) { m_diskBackupLocation = text(location).trim(); }

  /** The tape channels; 0 when no tape device is configured. */
  public int getTapeParallelismCount() { return m_tapeParallelismCount; }

  public void setTapeParallelismCount(int count) { m_tapeParallelismCount = count; }

  /** The media management parameters of the tape channel, such as ENV=(NSR_SERVER=tape1). */
  public String getTapeParms() { return m_tapeParms; }

  public void setTapeParms(String parms) { m_tapeParms = text(parms).trim(); }

  public boolean getAutoBackup() { return m_autoBackup; }

  public void setAutoBackup(boolean on) { m_autoBackup = on; }

  /** The folder of the control file autobackups on disk; "" for the default. */
  public String getDiskAutoBackupLoc() { return m_diskAutoBackupLoc; }

  public void setDiskAutoBackupLoc(String location) { m_diskAutoBackupLoc = text(location).trim(); }

  /** The format of the control file autobackups on disk: their folder and %F. */
  public String getDiskAutoBackupFormat() { return format(m_diskAutoBackupLoc, "%F"); }

  public boolean getOptimization() { return m_optimization; }

  public void setOptimization(boolean on) { m_optimization = on; }

  /** REDUNDANCY, RECOVERY WINDOW or NONE. */
  public String getRetentionPolicy() { return m_retentionPolicy; }

  public void setRetentionPolicy(String policy) { m_retentionPolicy = text(policy).trim().toUpperCase(); }

  /** The backups kept (redundancy) or the days of the recovery window. */
  public int getRetentionValue() { return m_retentionValue; }

  public void setRetentionValue(int value) { m_retentionValue = value; }

  /** The tablespaces whole database backups leave out, separated by ", ". */
  public String getExcludedTSList() { return m_excludedTSList; }

  public void setExcludedTSList(String list) { m_excludedTSList = list; }

  /** NONE or APPLIED ON STANDBY. */
  public String getArchiveLogDeletionPolicy() { return m_archiveLogDeletionPolicy; }

  public void setArchiveLogDeletionPolicy(String policy) { m_archiveLogDeletionPolicy = text(policy).trim().toUpperCase(); }

  /** True before 10g: the database has no archived log deletion policy. */
  public void setArchiveLogPolicyDisable(boolean disable) { m_archiveLogPolicyDisable = disable; }

  public boolean getUseDisk() { return m_useDisk; }

  public void setUseDisk(boolean use) { m_useDisk = use; }

  public long getdbid() { return m_dbid; }

  public void setdbid(long dbid) { m_dbid = dbid; }

  /**
   * The recovery area counts as used whenever it is not empty.
   */
  public boolean getUseRecoveryArea() { return m_recoveryArea.length() > 0; }

  public String getRecoveryArea() { return m_recoveryArea; }

  public void setRecoveryArea(String area) { m_recoveryArea = text(area); }

  public boolean getUseOmf() { return m_omfLocation.length() > 0; }

  public String getOmfLocation() { return m_omfLocation; }

  public boolean getBlockChangeTracking() { return m_blockChangeTracking; }

  public void setBlockChangeTracking(boolean on) { m_blockChangeTracking = on; }

  /** The block change tracking file; "" lets the database name it. */
  public String getBlockChangeTrackingFile() { return m_blockChangeTrackingFile; }

  public void setBlockChangeTrackingFile(String file) { m_blockChangeTrackingFile = text(file).trim(); }
}
