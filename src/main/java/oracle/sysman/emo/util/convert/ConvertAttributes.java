/*
 * Holds the inputs of one convert job as properties, each with a getter and setter. Nothing is
 * checked, converted or defaulted on set, so flags keep whatever strings the caller stores. Only
 * the job name, the pfile name and the file attributes have starting values. The repository
 * connection and the schedule are the only inputs that are not text.
 */
package oracle.sysman.emo.util.convert;

import java.sql.Connection;

import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emo.util.dbclone.DatabaseFileAttributes;

/**
 * The inputs of a convert job, as the convert page posts them: the host and database
 * credentials, the Oracle home and SID, what to migrate where (database files, recovery files,
 * archived logs, the spfile), the flags of the switch, the file lists as ":::"-joined texts, the
 * job's name, owner and schedule, and the repository connection the job is submitted through.
 */
public class ConvertAttributes
{
  /**
   * Stored by reference, and this class never opens or closes it, so whoever sets it remains
   * responsible for closing it.
   */
  private Connection m_repConnection;
  private ScheduleBean m_scheduleBean;
  /**
   * Created with the object and has no setter, so callers fill the instance returned by
   * getDatabaseFileAttr in place.
   */
  private DatabaseFileAttributes m_databaseFileAttr = new DatabaseFileAttributes();
  private String m_hostName;
  private String m_hostUsername;
  private String m_hostPassword;
  private String m_dbUsername;
  private String m_dbPassword;
  private String m_oracleHome;
  private String m_oracleSid;
  /**
   * This and the other Is... and ...Flag fields are strings, not booleans; which values count as
   * true is decided by whoever reads them.
   */
  private String m_isMigrateDBFiles;
  private String m_isMigrateRecoveryFiles;
  private String m_isMigrateArchivedLogs;
  private String m_dbFilesLoc;
  private String m_isMigrateSPFile;
  private String m_migratedSpfile;
  private String m_isDeleteSourceDB;
  /**
   * This and the four ...Array fields below are single strings, not arrays; splitting them is left
   * to their readers.
   */
  private String m_multiplexLocsArray;
  private String m_recoveryFilesLoc;
  private String m_recoveryFilesSize;
  private String m_isSetupRecoveryAreaOnly;
  private String m_logBackupLoc;
  private String m_changeTrackingFlag;
  private String m_flashbackFlag;
  private String m_hotMigrationFlag;
  private String m_suspendSwitchDatabaseFlag;
  /**
   * Defaults to CONVERT_ plus the creation time in milliseconds. Two objects created in the same
   * millisecond therefore get the same name unless one is renamed.
   */
  private String m_jobName = "CONVERT_" + System.currentTimeMillis();
  private String m_jobOwner;
  private String m_parallelizeCopying;
  /**
   * Starts empty rather than null, unlike the other strings, which stay null until set.
   */
  private String m_pfileFullName = "";
  private String m_dbFileIDsArray;
  private String m_dbFileLocsArray;
  private String m_dbInstancesArray;
  private String m_asmInstancesArray;
  private String m_targetDBReposDB;
  private String m_asmTest;
  private String m_jobDescription;

  public Connection getRepConnection() { return m_repConnection; }
  public void setRepConnection(Connection conn) { m_repConnection = conn; }

  /** null: the job runs now. */
  public ScheduleBean getScheduleBean() { return m_scheduleBean; }
  /**
   * Storing null puts the job back to running now, as the getter's comment states.
   */
  public void setScheduleBean(ScheduleBean bean) { m_scheduleBean = bean; }

  /**
   * Returns the same instance every time, so changes made through it persist in this object.
   */
  public DatabaseFileAttributes getDatabaseFileAttr() { return m_databaseFileAttr; }

  public String getHostName() { return m_hostName; }
  public void setHostName(String value) { m_hostName = value; }

  public String getHostUsername() { return m_hostUsername; }
  public void setHostUsername(String value) { m_hostUsername = value; }

  public String getHostPassword() { return m_hostPassword; }
  public void setHostPassword(String value) { m_hostPassword = value; }

  public String getDbUsername() { return m_dbUsername; }
  public void setDbUsername(String value) { m_dbUsername = value; }

  public String getDbPassword() { return m_dbPassword; }
  public void setDbPassword(String value) { m_dbPassword = value; }

  public String getOracleHome() { return m_oracleHome; }
  public void setOracleHome(String value) { m_oracleHome = value; }

  public String getOracleSid() { return m_oracleSid; }
  public void setOracleSid(String value) { m_oracleSid = value; }

  public String getIsMigrateDBFiles() { return m_isMigrateDBFiles; }
  public void setIsMigrateDBFiles(String value) { m_isMigrateDBFiles = value; }

  public String getIsMigrateRecoveryFiles() { return m_isMigrateRecoveryFiles; }
  public void setIsMigrateRecoveryFiles(String value) { m_isMigrateRecoveryFiles = value; }

  public String getIsMigrateArchivedLogs() { return m_isMigrateArchivedLogs; }
  public void setIsMigrateArchivedLogs(String value) { m_isMigrateArchivedLogs = value; }

  public String getDbFilesLoc() { return m_dbFilesLoc; }
  public void setDbFilesLoc(String value) { m_dbFilesLoc = value; }

  public String getIsMigrateSPFile() { return m_isMigrateSPFile; }
  public void setIsMigrateSPFile(String value) { m_isMigrateSPFile = value; }

  public String getMigratedSpfile() { return m_migratedSpfile; }
  public void setMigratedSpfile(String value) { m_migratedSpfile = value; }

  public String getIsDeleteSourceDB() { return m_isDeleteSourceDB; }
  public void setIsDeleteSourceDB(String value) { m_isDeleteSourceDB = value; }

  public String getMultiplexLocsArray() { return m_multiplexLocsArray; }
  public void setMultiplexLocsArray(String value) { m_multiplexLocsArray = value; }

  public String getRecoveryFilesLoc() { return m_recoveryFilesLoc; }
  public void setRecoveryFilesLoc(String value) { m_recoveryFilesLoc = value; }

  public String getRecoveryFilesSize() { return m_recoveryFilesSize; }
  public void setRecoveryFilesSize(String value) { m_recoveryFilesSize = value; }

  public String getIsSetupRecoveryAreaOnly() { return m_isSetupRecoveryAreaOnly; }
  public void setIsSetupRecoveryAreaOnly(String value) { m_isSetupRecoveryAreaOnly = value; }

  public String getLogBackupLoc() { return m_logBackupLoc; }
  public void setLogBackupLoc(String value) { m_logBackupLoc = value; }

  public String getChangeTrackingFlag() { return m_changeTrackingFlag; }
  public void setChangeTrackingFlag(String value) { m_changeTrackingFlag = value; }

  public String getFlashbackFlag() { return m_flashbackFlag; }
  public void setFlashbackFlag(String value) { m_flashbackFlag = value; }

  public String getHotMigrationFlag() { return m_hotMigrationFlag; }
  public void setHotMigrationFlag(String value) { m_hotMigrationFlag = value; }

  public String getSuspendSwitchDatabaseFlag() { return m_suspendSwitchDatabaseFlag; }
  public void setSuspendSwitchDatabaseFlag(String value) { m_suspendSwitchDatabaseFlag = value; }

  public String getJobName() { return m_jobName; }
  /**
   * Replaces the time-based default given at construction.
   */
  public void setJobName(String value) { m_jobName = value; }

  public String getJobOwner() { return m_jobOwner; }
  public void setJobOwner(String value) { m_jobOwner = value; }

  public String getParallelizeCopying() { return m_parallelizeCopying; }
  public void setParallelizeCopying(String value) { m_parallelizeCopying = value; }

  public String getPfileFullName() { return m_pfileFullName; }
  public void setPfileFullName(String value) { m_pfileFullName = value; }

  public String getDbFileIDsArray() { return m_dbFileIDsArray; }
  public void setDbFileIDsArray(String value) { m_dbFileIDsArray = value; }

  public String getDbFileLocsArray() { return m_dbFileLocsArray; }
  public void setDbFileLocsArray(String value) { m_dbFileLocsArray = value; }

  public String getDbInstancesArray() { return m_dbInstancesArray; }
  public void setDbInstancesArray(String value) { m_dbInstancesArray = value; }

  public String getAsmInstancesArray() { return m_asmInstancesArray; }
  public void setAsmInstancesArray(String value) { m_asmInstancesArray = value; }

  public String getTargetDBReposDB() { return m_targetDBReposDB; }
  public void setTargetDBReposDB(String value) { m_targetDBReposDB = value; }

  public String getAsmTest() { return m_asmTest; }
  public void setAsmTest(String value) { m_asmTest = value; }

  public String getJobDescription() { return m_jobDescription; }
  public void setJobDescription(String value) { m_jobDescription = value; }
}
