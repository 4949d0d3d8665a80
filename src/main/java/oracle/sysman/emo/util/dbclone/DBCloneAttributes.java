/*
 * Holds every input of a database clone job as one mutable bean: the clone page fills it through
 * setters, and the job reads it back through getters. Most values are plain text that stays null,
 * or at a stated default, until it is set; the option flags are the text Y or N, not booleans. The
 * nested InitParamAttributes, DatabaseFileAttributes and TemplateAttributes objects are created
 * once with the bean and handed out by reference, so callers change them in place. A few methods
 * build destination paths from the fields, so the destination Oracle home, SID and recovery area
 * should be set before those methods are called.
 */
package oracle.sysman.emo.util.dbclone;

import java.io.File;
import java.sql.Connection;
import java.util.Locale;

import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.emo.util.dbclone.xml.TemplateAttributes;

/**
 * The inputs of a clone job, as the clone page posts them: the source host, database and
 * credentials, the destination host, Oracle home, SID and credentials, the staging folders of
 * the backup, the options of the clone (its purpose, NORMAL or a standby; a cold or hot clone;
 * the same host or another; a backup set kept or reused), the parameters and files of the
 * clone (InitParamAttributes, DatabaseFileAttributes), the console configuration of the clone,
 * the job's name and schedule, and the repository connection the job is submitted through.
 */
public class DBCloneAttributes
{
  /**
   * Set by the caller; this class never opens, commits or closes it itself.
   */
  private Connection m_repConnection;
  private ScheduleBean m_scheduleBean;
  /**
   * Fixed when the bean is built, so a later change to the JVM's default locale does not reach an
   * existing bean.
   */
  private Locale m_locale = Locale.getDefault();
  /**
   * Taken from the clock when the bean is built, so two beans built in the same millisecond start
   * with the same name unless setJobName replaces it.
   */
  private String m_jobName = "CLONE_" + System.currentTimeMillis();
  /**
   * Starts as an empty array, not null, so callers can loop over it without a check;
   * setAdminDumpDirs can still store null.
   */
  private String[] m_adminDumpDirs = new String[0];
  /**
   * The three nested objects are final and returned without copying, so changes made through their
   * getters, or through modifyMoreInitParameters, all land in the one instance the job reads.
   */
  private final InitParamAttributes m_initParametersAttr = new InitParamAttributes();
  private final DatabaseFileAttributes m_databaseFileAttr = new DatabaseFileAttributes();
  private final TemplateAttributes m_templateAttributes = new TemplateAttributes();
  private String m_srcHostName;
  private String m_srcUserName;
  private String m_srcPassWord;
  private String m_srcOracleHome;
  private String m_srcDbName;
  /**
   * Empty rather than null by default; DBCloneVerify's SQL checks treat an empty database user as
   * a login AS SYSDBA by the host user, and then send no database password.
   */
  private String m_srcDbUserName = "";
  private String m_srcDbPassWord = "";
  private String m_srcDbVersion;
  private String m_srcPfileName;
  private String m_sourceDBPfile;
  private String m_initParamsToRebounceSrcDB;
  private String m_srcTNSAddr;
  private String m_destTNSAddr;
  private String m_sourceTargetName;
  private String m_sourceTargetType;
  private String m_passwordFileUsage;
  private String m_srcBsLocation;
  private String m_destBsLocation;
  private String m_destHostName;
  private String m_destUserName;
  private String m_destPassWord;
  private String m_destOracleHome;
  private String m_destGlobalName;
  private String m_destSid;
  private String m_destDbName;
  private String m_pfileName;
  private String m_adminPfileLocation;
  /**
   * The directory separator, which is / until a caller sets another.
   */
  private String m_dirToken = "/";
  private String m_netConfigFileLocation;
  private String m_listenerName;
  private String m_listenerFile;
  private String m_registerDBName;
  private String m_destDBUsername;
  private String m_destDBPassword;
  /**
   * The purpose starts as NORMAL, and the four flags after it are the text Y or N: by default a
   * cold clone, uncompressed backup files, and neither ASM nor OMF.
   */
  private String m_clonePurpose = "NORMAL";
  private String m_coldCloneFlag = "Y";
  private String m_compressBackupFilesFlag = "N";
  private String m_useAsm = "N";
  private String m_useOmf = "N";
  private String m_databaseArea;
  /**
   * Must stay non-null, because getSubDirForSameHostExistingBS calls length() on it; an empty
   * value is what selects the arch_<SID> folder instead of the recovery area.
   */
  private String m_recoveryArea = "";
  /**
   * Empty rather than null by default, like the two standby control file names and the job
   * description below.
   */
  private String m_multiplexLocs = "";
  private String m_logfileSizes;
  private String m_standbyCtlFileName = "";
  private String m_destStandbyCtlFileName = "";
  private String m_jobDescription = "";
  /**
   * These console settings and passwords start null, as do the ASM fields after them.
   */
  private String m_httpport;
  private String m_syspassword;
  private String m_dbsnmppassword;
  private String m_sysmanpassword;
  private String m_asmOracleHome;
  private String m_asmSID;
  private String m_asmPort;
  private String m_asmRole;
  private String m_asmUsername;
  /**
   * A separate field from m_syspassword above; the accessors getSysPassword and getSyspassword
   * differ only in the case of one letter, so callers must use the exact name of the one they
   * mean.
   */
  private String m_sysPassword;
  /**
   * All six booleans start false until the page sets them; their getters are named get..., except
   * isFtpForFileTransfer, which callers binding by name must match.
   */
  private boolean m_sameHostCloning;
  private boolean m_NFSMount;
  private boolean m_retainBackupSet;
  private boolean m_useExistingBackupSet;
  private boolean m_ftpForFileTransfer;
  private boolean m_configDb;

  /** The repository connection (the job commits on it; a NORMAL clone closes it). */
  public Connection getRepConnection() { return m_repConnection; }
  public void setRepConnection(Connection conn) { m_repConnection = conn; }

  /** null: the job runs now. */
  public ScheduleBean getScheduleBean() { return m_scheduleBean; }
  /**
   * Passing null clears an earlier schedule, so by the getter's rule the job then runs at once.
   */
  public void setScheduleBean(ScheduleBean bean) { m_scheduleBean = bean; }

  public Locale getLocale() { return m_locale; }
  public void setLocale(Locale locale) { m_locale = locale; }

  public String getJobName() { return m_jobName; }
  /**
   * Replaces the clock-based default; nothing here checks the name's length or whether it is
   * unique.
   */
  public void setJobName(String name) { m_jobName = name; }

  public String[] getAdminDumpDirs() { return m_adminDumpDirs; }
  public void setAdminDumpDirs(String[] dirs) { m_adminDumpDirs = dirs; }

  /**
   * Returns the live object; modifyMoreInitParameters adds to the same instance.
   */
  public InitParamAttributes getInitParametersAttr() { return m_initParametersAttr; }

  /** Adds the parameters to those the clone changes. */
  public void modifyMoreInitParameters(String[] names, String[] values)
  {
    // Passes both arrays straight to the shared InitParamAttributes; nothing here checks that they
    // are non-null or of equal length.
    m_initParametersAttr.addModifiedInitParameters(names, values);
  }

  public DatabaseFileAttributes getDatabaseFileAttr() { return m_databaseFileAttr; }

  public TemplateAttributes getTemplateAttributes() { return m_templateAttributes; }

  /** The backup control file of the source (its name) in the destination's dbs folder. */
  public String getDestinationBackupControlName(String srcCtlName)
  {
    // getName() keeps only the last name of the source path, so /u01/oradata/control01.ctl gives
    // control01.ctl; it is appended, with no separator added here, to what DBCloneObject.getDBPath
    // returns for m_destOracleHome.
    return DBCloneObject.getDBPath(m_destOracleHome) + new File(srcCtlName).getName();
  }

  /**
   * Where the archived logs of a reused backup set go on the same host: REC_AREA when the clone
   * has a recovery area, else the folder arch_<SID> in the destination's dbs folder.
   */
  public String getSubDirForSameHostExistingBS(String destDbsDir)
  {
    // With no recovery area, destDbsDir /oh/dbs/ and SID orcl give /oh/dbs/arch_orcl, so
    // destDbsDir must end with a separator; when a recovery area is set, REC_AREA is returned and
    // destDbsDir is ignored.
    return m_recoveryArea.length() > 0 ? DBCloneObject.REC_AREA : destDbsDir + "arch_" + m_destSid;
  }

  /** The console's Perl folder and its libraries of the clone, Data Guard and utilities. */
  public String getOmsPerlPath() { return DBVerify.getOMSPerlPath(null, null); }
  /**
   * Each passes the path parts below the console's Perl folder to DBVerify.getOMSPerlPath; the
   * clone and Data Guard paths end in a script, the utility path in a folder, and none of them
   * reads a field of the bean.
   */
  public String getOmsPerlClonePath() { return DBVerify.getOMSPerlPath(null, new String[] { "db", "clone", "db_clone_o.pl" }); }
  public String getOmsPerlDGPath() { return DBVerify.getOMSPerlPath(null, new String[] { "db", "dg", "dgcreate_o.pl" }); }
  public String getOmsPerlUtilPath() { return DBVerify.getOMSPerlPath(null, new String[] { "db", "util" }); }

  /**
   * The plain accessors from here on return exactly what their setters stored, with no trimming or
   * checking.
   */
  public String getSrcHostName() { return m_srcHostName; }
  public void setSrcHostName(String value) { m_srcHostName = value; }

  public String getSrcUserName() { return m_srcUserName; }
  public void setSrcUserName(String value) { m_srcUserName = value; }

  public String getSrcPassWord() { return m_srcPassWord; }
  public void setSrcPassWord(String value) { m_srcPassWord = value; }

  public String getSrcOracleHome() { return m_srcOracleHome; }
  public void setSrcOracleHome(String value) { m_srcOracleHome = value; }

  public String getSrcDbName() { return m_srcDbName; }
  public void setSrcDbName(String value) { m_srcDbName = value; }

  public String getSrcDbUserName() { return m_srcDbUserName; }
  public void setSrcDbUserName(String value) { m_srcDbUserName = value; }

  public String getSrcDbPassWord() { return m_srcDbPassWord; }
  public void setSrcDbPassWord(String value) { m_srcDbPassWord = value; }

  public String getSrcDbVersion() { return m_srcDbVersion; }
  public void setSrcDbVersion(String value) { m_srcDbVersion = value; }

  public String getSrcPfileName() { return m_srcPfileName; }
  public void setSrcPfileName(String value) { m_srcPfileName = value; }

  public String getSourceDBPfile() { return m_sourceDBPfile; }
  public void setSourceDBPfile(String value) { m_sourceDBPfile = value; }

  public String getInitParamsToRebounceSrcDB() { return m_initParamsToRebounceSrcDB; }
  public void setInitParamsToRebounceSrcDB(String value) { m_initParamsToRebounceSrcDB = value; }

  public String getSrcTNSAddr() { return m_srcTNSAddr; }
  public void setSrcTNSAddr(String value) { m_srcTNSAddr = value; }

  public String getDestTNSAddr() { return m_destTNSAddr; }
  public void setDestTNSAddr(String value) { m_destTNSAddr = value; }

  public String getSourceTargetName() { return m_sourceTargetName; }
  public void setSourceTargetName(String value) { m_sourceTargetName = value; }

  public String getSourceTargetType() { return m_sourceTargetType; }
  public void setSourceTargetType(String value) { m_sourceTargetType = value; }

  public String getPasswordFileUsage() { return m_passwordFileUsage; }
  public void setPasswordFileUsage(String value) { m_passwordFileUsage = value; }

  public String getSrcBsLocation() { return m_srcBsLocation; }
  public void setSrcBsLocation(String value) { m_srcBsLocation = value; }

  public String getDestBsLocation() { return m_destBsLocation; }
  public void setDestBsLocation(String value) { m_destBsLocation = value; }

  public String getDestHostName() { return m_destHostName; }
  public void setDestHostName(String value) { m_destHostName = value; }

  public String getDestUserName() { return m_destUserName; }
  public void setDestUserName(String value) { m_destUserName = value; }

  public String getDestPassWord() { return m_destPassWord; }
  public void setDestPassWord(String value) { m_destPassWord = value; }

  public String getDestOracleHome() { return m_destOracleHome; }
  public void setDestOracleHome(String value) { m_destOracleHome = value; }

  public String getDestGlobalName() { return m_destGlobalName; }
  public void setDestGlobalName(String value) { m_destGlobalName = value; }

  public String getDestSid() { return m_destSid; }
  public void setDestSid(String value) { m_destSid = value; }

  public String getDestDbName() { return m_destDbName; }
  public void setDestDbName(String value) { m_destDbName = value; }

  public String getPfileName() { return m_pfileName; }
  public void setPfileName(String value) { m_pfileName = value; }

  public String getAdminPfileLocation() { return m_adminPfileLocation; }
  public void setAdminPfileLocation(String value) { m_adminPfileLocation = value; }

  public String getDirToken() { return m_dirToken; }
  public void setDirToken(String value) { m_dirToken = value; }

  /**
   * Returns null, not empty, when the page posted an empty folder, because the setter stores null
   * for "".
   */
  public String getNetConfigFileLocation() { return m_netConfigFileLocation; }
  /** The folder of the destination's network files, ending with a separator; empty or null: <OH>/network/admin. */
  public void setNetConfigFileLocation(String value) { m_netConfigFileLocation = "".equals(value) ? null : value; }

  public String getListenerName() { return m_listenerName; }
  public void setListenerName(String value) { m_listenerName = value; }

  public String getListenerFile() { return m_listenerFile; }
  public void setListenerFile(String value) { m_listenerFile = value; }

  public String getRegisterDBName() { return m_registerDBName; }
  public void setRegisterDBName(String value) { m_registerDBName = value; }

  public String getDestDBUsername() { return m_destDBUsername; }
  public void setDestDBUsername(String value) { m_destDBUsername = value; }

  public String getDestDBPassword() { return m_destDBPassword; }
  public void setDestDBPassword(String value) { m_destDBPassword = value; }

  public String getClonePurpose() { return m_clonePurpose; }
  public void setClonePurpose(String value) { m_clonePurpose = value; }

  public String getColdCloneFlag() { return m_coldCloneFlag; }
  public void setColdCloneFlag(String value) { m_coldCloneFlag = value; }

  public String getCompressBackupFilesFlag() { return m_compressBackupFilesFlag; }
  public void setCompressBackupFilesFlag(String value) { m_compressBackupFilesFlag = value; }

  public String getUseAsm() { return m_useAsm; }
  public void setUseAsm(String value) { m_useAsm = value; }

  public String getUseOmf() { return m_useOmf; }
  public void setUseOmf(String value) { m_useOmf = value; }

  public String getDatabaseArea() { return m_databaseArea; }
  public void setDatabaseArea(String value) { m_databaseArea = value; }

  public String getRecoveryArea() { return m_recoveryArea; }
  /**
   * Pass an empty string, not null, to mean no recovery area.
   */
  public void setRecoveryArea(String value) { m_recoveryArea = value; }

  public String getMultiplexLocs() { return m_multiplexLocs; }
  public void setMultiplexLocs(String value) { m_multiplexLocs = value; }

  public String getLogfileSizes() { return m_logfileSizes; }
  public void setLogfileSizes(String value) { m_logfileSizes = value; }

  public String getStandbyCtlFileName() { return m_standbyCtlFileName; }
  public void setStandbyCtlFileName(String value) { m_standbyCtlFileName = value; }

  public String getDestStandbyCtlFileName() { return m_destStandbyCtlFileName; }
  public void setDestStandbyCtlFileName(String value) { m_destStandbyCtlFileName = value; }

  public String getJobDescription() { return m_jobDescription; }
  public void setJobDescription(String value) { m_jobDescription = value; }

  public String getHttpport() { return m_httpport; }
  public void setHttpport(String value) { m_httpport = value; }

  public String getSyspassword() { return m_syspassword; }
  public void setSyspassword(String value) { m_syspassword = value; }

  public String getDbsnmppassword() { return m_dbsnmppassword; }
  public void setDbsnmppassword(String value) { m_dbsnmppassword = value; }

  /**
   * These accessor names start with a lowercase s, unlike their neighbours, and callers must use
   * them exactly as written.
   */
  public String getsysmanpassword() { return m_sysmanpassword; }
  public void setsysmanpassword(String value) { m_sysmanpassword = value; }

  public String getAsmOracleHome() { return m_asmOracleHome; }
  public void setAsmOracleHome(String value) { m_asmOracleHome = value; }

  public String getAsmSID() { return m_asmSID; }
  public void setAsmSID(String value) { m_asmSID = value; }

  public String getAsmPort() { return m_asmPort; }
  public void setAsmPort(String value) { m_asmPort = value; }

  public String getAsmRole() { return m_asmRole; }
  public void setAsmRole(String value) { m_asmRole = value; }

  public String getAsmUsername() { return m_asmUsername; }
  public void setAsmUsername(String value) { m_asmUsername = value; }

  public String getSysPassword() { return m_sysPassword; }
  public void setSysPassword(String value) { m_sysPassword = value; }

  public boolean getSameHostCloning() { return m_sameHostCloning; }
  public void setSameHostCloning(boolean value) { m_sameHostCloning = value; }

  public boolean getNFSMount() { return m_NFSMount; }
  public void setNFSMount(boolean value) { m_NFSMount = value; }

  public boolean getRetainBackupSet() { return m_retainBackupSet; }
  public void setRetainBackupSet(boolean value) { m_retainBackupSet = value; }

  public boolean getUseExistingBackupSet() { return m_useExistingBackupSet; }
  public void setUseExistingBackupSet(boolean value) { m_useExistingBackupSet = value; }

  public boolean isFtpForFileTransfer() { return m_ftpForFileTransfer; }
  public void setFtpForFileTransfer(boolean value) { m_ftpForFileTransfer = value; }

  public boolean getConfigDb() { return m_configDb; }
  public void setConfigDb(boolean value) { m_configDb = value; }
}
