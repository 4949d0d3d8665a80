/*
 * Builds Perl scripts that start, stop, restart or query databases, or run SQL against them, then
 * runs each script on a remote agent and returns its output and exit code as a DBStateResult.
 * Every public operation first checks the target's properties with verifyDBProperties and returns
 * that failure result without building a script. A script is always assembled in the same order:
 * createCommonScripts puts the text of ha_dbstate_o.pl at the head, an append method adds the
 * operation call that assigns $errCode, and appendGlobalFooterScripts ends it with exit($errCode).
 * runStateScripts sends the finished text with PERL_CMD through DBVerify.remoteOp. Overloads
 * taking a PageInfo or a repository Connection fetch target properties through
 * DBVerify.getDBProperties and pass them to the overloads that take explicit values.
 */
package oracle.sysman.emo.util;

import java.io.IOException;
import java.sql.Connection;
import java.util.Locale;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.RemoteOperationResult;
import oracle.sysman.emSDK.svlt.PageInfo;

import org.apache.log4j.Category;

/**
 * Helper class for database shutdown/startup/various get db state scripts
 */
public class DBStateUtil
{
  /**
   * Log category shared by every static method here; the debug message in getOMSDBStatePerlPath is
   * built only when debug is enabled for this category.
   */
  private static final Category m_log = Category.getInstance("emo.util");
  /**
   * Command that runStateScripts hands to DBVerify.remoteOp along with the script text; this class
   * never substitutes the %perlbin% token itself.
   */
  private static final String PERL_CMD = "%perlbin%/perl";
  /**
   * File name of the Perl library; getOMSDBStatePerlPath joins it to the caller's perl directory,
   * and createCommonScripts reads that file as the start of every generated script.
   */
  public static final String DBSTATE_PL = "ha_dbstate_o.pl";

  //syntax for DB startup:
  public static final String STARTUP_OPEN = "open";
  /**
   * The startup option strings are plain text; whatever a caller passes as startupOption is quoted
   * with dq and placed in the startup_db or restart_db call, with no check against this list.
   */
  public static final String STARTUP_MOUNT = "mount";
  public static final String STARTUP_NOMOUNT = "nomount";
  public static final String STARTUP_FORCE_OPEN = "force open";
  public static final String STARTUP_FORCE_MOUNT = "force mount";
  public static final String STARTUP_FORCE_NOMOUNT = "force nomount";
  public static final String STARTUP_RESTRICT_OPEN = "restrict open";
  public static final String STARTUP_RESTRICT_MOUNT = "restrict mount";
  public static final String STARTUP_RESTRICT_NOMOUNT = "restrict nomount";
  public static final String STARTUP_OPEN_RW = "open read write";
  public static final String STARTUP_OPEN_R = "open read only";
  public static final String STARTUP_OPEN_RESETLOGS = "open resetlogs";
  public static final String STARTUP_OPEN_NORESETLOGS = "open noresetlogs";
  public static final String STARTUP_OPEN_RW_RESETLOGS = "open read write resetlogs";
  public static final String STARTUP_OPEN_RW_NORESETLOGS = "open read write noresetlogs";

  /**
   * Same handling as the startup options: sqlRunState goes through dq into the generated call
   * unchanged, and nothing here matches it against these values.
   */
  public static final String SQLRUNSTATE_OPEN = "open";
  public static final String SQLRUNSTATE_MOUNT = "mount";
  public static final String SQLRUNSTATE_NOMOUNT = "nomount";

  /**
   * shutdownOption is quoted with dq and passed to shutdown_db or restart_db as given; these
   * strings are not used to validate it.
   */
  public static final String SHUTDOWN_NORMAL = "normal";
  public static final String SHUTDOWN_IMMEDIATE = "immediate";
  public static final String SHUTDOWN_TRANSACTIONAL = "transactional";
  public static final String SHUTDOWN_ABORT = "abort";

  /**
   * dbUserRole goes through dq into every generated database call and into constructConnectStr, so
   * any role text reaches the Perl side unchanged.
   */
  public static final String ROLE_SYSDBA = "SYSDBA";
  public static final String ROLE_NORMAL = "NORMAL";

  /**
   * Java-side codes; the generated state script tests $errCode against its own Perl variable
   * $DBSTATE_SUCCESS_CODE, not against this constant.
   */
  public static final int DBSTATE_SUCCESS_CODE = 0;
  public static final int DBSTATE_ERROR_CODE = 1;

  public static final String STATE_UNKNOWN = "UNKNOWN";
  public static final String STATE_SHUTDOWN = "SHUTDOWN";
  public static final String STATE_STARTED = "STARTED";
  public static final String STATE_MOUNTED = "MOUNTED";
  public static final String STATE_OPEN = "OPEN";

  public static final int GENERAL_ERROR = 1;
  public static final int PARSE_ERROR = 2;
  public static final int INVALID_CRED_ERROR = 3;
  public static final int UNKNOWN_ERROR = 4;
  /**
   * INVALID_PROP_ERROR is the error type on every failure result verifyDBProperties builds, always
   * paired with an exit value of -1 and a localized message.
   */
  public static final int INVALID_PROP_ERROR = 5;
  public static final int REMOTEOP_ERROR = 6;

  /**
   * Startup DB instance given PASSWORD credentials
   */
  public static DBStateResult doDatabaseStartup(String omsPerlPath, String targetType, String emdURL,
      String oracleHome, String localSID, String dbName, String dbUserName, String dbUserPass, String dbUserRole, String tns,
      String osUserName, String osUserPass,
      String instanceList,
      boolean isDB10i,
      String startupOption,
      String [] postStartupSQL,
      String sqlRunState,
      boolean restoreDBState,
      boolean bounceAfterPostSQL,
      Locale locale)
  {
    DBStateResult result = new DBStateResult();

    // Needs a non-empty local SID, agent URL and home directory, plus a database name for
    // rac_database targets; on any gap the failure result goes back and nothing is sent to the
    // agent.
    result = verifyDBProperties(targetType, emdURL, oracleHome, localSID, dbName, true, locale);
    if (result.hasErr()) return result;

    // The script is the library text, then the @postStartupSQL pushes and the startup_db call,
    // then the footer that exits with $errCode.
    String startupScripts = generateStartupScripts(omsPerlPath, targetType, oracleHome, localSID, dbName, dbUserName,
      dbUserPass,dbUserRole, tns, instanceList, isDB10i, startupOption, postStartupSQL,
      sqlRunState, restoreDBState, bounceAfterPostSQL);

    // The result carries the script's captured output and the perl exit status, which the footer
    // sets to $errCode.
    result = runStateScripts(startupScripts, emdURL, osUserName, osUserPass, locale);

    return result;
  }

  /**
   * Startup DB instance given PASSWORD credentials
   */
  public static DBStateResult doDatabaseStartup(PageInfo pageInfo, String targetName, String targetType,
      String dbUserName, String dbUserPass, String dbUserRole, String osUserName, String osUserPass,
      String instanceList,
      boolean isDB10i,
      String startupOption,
      String [] postStartupSQL,
      String sqlRunState,
      boolean restoreDBState,
      boolean bounceAfterPostSQL
      )
  {
    // The delegate call reads the property array by position: slot 0 as local SID, 1 as database
    // name, 2 as home directory, 3 as agent URL and 4 as tns.
    String [] dbProps = DBVerify.getDBProperties(pageInfo, targetName, targetType, true);

    // The perl directory returned here is where getOMSDBStatePerlPath looks for ha_dbstate_o.pl.
    String omsPerlPath = getDBStatePerlPath(pageInfo);

    // The servlet request's locale selects the language of any verification error message.
    return doDatabaseStartup(omsPerlPath, targetType, dbProps[3], dbProps[2], dbProps[0], dbProps[1], dbUserName,
                             dbUserPass, dbUserRole,
                             dbProps[4], osUserName, osUserPass, instanceList,
                             isDB10i,
                             startupOption,
                             postStartupSQL,
                             sqlRunState,
                             restoreDBState,
                             bounceAfterPostSQL,
                             pageInfo.getServletRequest().getLocale());
  }

  /**
   * Startup DB instance given PASSWORD credentials
   */
  public static DBStateResult doDatabaseStartup(Connection repConn, String omsPerlPath, String targetName, String targetType,
                                                String dbUserName, String dbUserPass, String dbUserRole, String osUserName, String osUserPass,
      String instanceList,
      boolean isDB10i,
      String startupOption,
      String [] postStartupSQL,
      String sqlRunState,
      boolean restoreDBState,
      boolean bounceAfterPostSQL,
      Locale locale)
  {
    // Same positional property layout as the PageInfo variant, fetched through the repository
    // connection with a null second argument.
    String [] dbProps = DBVerify.getDBProperties(repConn, null, targetName, targetType);

    return doDatabaseStartup(omsPerlPath, targetType, dbProps[3], dbProps[2], dbProps[0], dbProps[1], dbUserName,
                             dbUserPass, dbUserRole,
                             dbProps[4], osUserName, osUserPass, instanceList,
                             isDB10i,
                             startupOption,
                             postStartupSQL,
                             sqlRunState,
                             restoreDBState,
                             bounceAfterPostSQL,
                             locale);
  }

  /**
   * Startup DB instance given PASSWORD credentials
   * 
   * This method take ORACLE_HOME as parameter.
   */
  public static DBStateResult doDatabaseStartup(Connection repConn, String omsPerlPath, String targetName, String targetType,
                                                String oracleHome, String oracleSid,
                                                String dbUserName, String dbUserPass, String dbUserRole, 
                                                String tns,
                                                String osUserName, String osUserPass,
      String instanceList,
      boolean isDB10i,
      String startupOption,
      String [] postStartupSQL,
      String sqlRunState,
      boolean restoreDBState,
      boolean bounceAfterPostSQL,
      Locale locale)
  {
    // Only slot 3 (agent URL) and slot 1 (database name) come from the lookup; home directory, SID
    // and tns are taken from the caller, so the caller's values replace the stored ones.
    String [] dbProps = DBVerify.getDBProperties(repConn, null, targetName, targetType);

    return doDatabaseStartup(omsPerlPath, targetType, dbProps[3], oracleHome, oracleSid, dbProps[1], dbUserName,
                             dbUserPass, dbUserRole,
                             tns, osUserName, osUserPass, instanceList,
                             isDB10i,
                             startupOption,
                             postStartupSQL,
                             sqlRunState,
                             restoreDBState,
                             bounceAfterPostSQL,
                             locale);
  }  
  
  
  /**
   * Startup DB instance given OS/DB user credentials
   */
  public static DBStateResult doDatabaseStartup(String omsPerlPath, String targetType, EMDClient emdClient, String oracleHome,
                                   String localSID, String dbName, String dbUserName, String dbUserPass,  String dbUserRole, String tns, String osUserName, String osUserPass,
      String instanceList,
      boolean isDB10i,
         String startupOption,
         String [] postStartupSQL,
         String sqlRunState,
         boolean restoreDBState,
         boolean bounceAfterPostSQL,
         Locale locale)
  {
    DBStateResult result = new DBStateResult();

    // The URL used for verification is taken from the client, but the script is run through the
    // EMDClient overload of runStateScripts instead of by URL.
    result = verifyDBProperties(targetType, emdClient.getEMDUrl(), oracleHome, localSID, dbName, true, locale);
    if (result.hasErr()) return result;

    String startupScripts = generateStartupScripts(omsPerlPath, targetType, oracleHome, localSID, dbName,
      dbUserName, dbUserPass, dbUserRole, tns, instanceList, isDB10i, startupOption, postStartupSQL,
      sqlRunState, restoreDBState, bounceAfterPostSQL);

    result = runStateScripts(startupScripts,emdClient, osUserName, osUserPass, locale);

    return result;
  }

  /**
   * Shutdown DB instance given PASSWORD credentials
   */
  public static DBStateResult doDatabaseShutdown(String omsPerlPath, String targetType, String emdURL,
                                                 String oracleHome, String localSID, String dbName, String dbUserName, String dbUserPass, String dbUserRole,
                                                 String tns,
                                                 String osUserName, String osUserPass,
      String instanceList,
      boolean isDB10i,
      String shutdownOption,
      String [] preShutdownSQL,
      boolean restoreDBState,
      boolean ignoreSQLShutdownError,
      Locale locale)
  {
    // Shutdown builds its script inline, with the same three-part order that
    // generateStartupScripts uses for startup.
    DBStateResult result = new DBStateResult();

    // Uses the same checks as startup: local SID, agent URL, home directory, and a database name
    // for rac_database.
    result = verifyDBProperties(targetType, emdURL, oracleHome, localSID, dbName, true, locale);
    if(result.hasErr()) return result;


    String commonScripts = createCommonScripts(targetType, omsPerlPath);

    // The shutdown statements must come after the common scripts, because shutdown_db is defined
    // in the library text loaded at the head.
    String shutdownScripts = appendDatabaseShutdownScripts(commonScripts, targetType, oracleHome, localSID, dbName,
                                                       dbUserName, dbUserPass, dbUserRole, tns, instanceList, isDB10i, shutdownOption,
                                                       preShutdownSQL, restoreDBState, ignoreSQLShutdownError);

    // The footer depends on the $errCode that the shutdown_db call assigns.
    shutdownScripts = appendGlobalFooterScripts(shutdownScripts,
                                               targetType);

    result = runStateScripts(shutdownScripts, emdURL, osUserName, osUserPass, locale);

    return result;

  }

  /*
   * Shutdown DB instance given PASSWORD credentials
   */
  public static DBStateResult doDatabaseShutdown(PageInfo pageInfo, String targetName, String targetType,
      String dbUserName, String dbUserPass, String dbUserRole, String osUserName, String osUserPass,
      String instanceList,
      boolean isDB10i,
      String shutdownOption,
      String [] preShutdownSQL,
      boolean restoreDBState,
      boolean ignoreSQLShutdownError
      )
  {
    // Property slots are read by position exactly as in the PageInfo startup variant: 0 SID, 1
    // name, 2 home, 3 URL, 4 tns.
    String [] dbProps = DBVerify.getDBProperties(pageInfo, targetName, targetType, true);

    String omsPerlPath = getDBStatePerlPath(pageInfo);

    return doDatabaseShutdown(omsPerlPath, targetType, dbProps[3], dbProps[2], dbProps[0], dbProps[1], dbUserName,
                              dbUserPass, dbUserRole,
                              dbProps[4], osUserName, osUserPass, instanceList,
                              isDB10i,
                              shutdownOption,
                              preShutdownSQL,
                              restoreDBState,
                              ignoreSQLShutdownError,
                              pageInfo.getServletRequest().getLocale());
  }

  /*
   * Shutdown DB instance given PASSWORD credentials
   */
  public static DBStateResult doDatabaseShutdown(Connection repConn, String omsPerlPath, String targetName, String targetType,
                                                 String dbUserName, String dbUserPass, String dbUserRole, String osUserName, String osUserPass,
      String instanceList,
      boolean isDB10i,
      String shutdownOption,
      String [] preShutdownSQL,
      boolean restoreDBState,
      boolean ignoreSQLShutdownError,
      Locale locale)
  {
    // Repository lookup with the same positional layout; the locale is passed on unchanged for
    // message lookup.
    String [] dbProps = DBVerify.getDBProperties(repConn, null, targetName, targetType);

    return doDatabaseShutdown(omsPerlPath, targetType, dbProps[3], dbProps[2], dbProps[0], dbProps[1], dbUserName,
                              dbUserPass, dbUserRole,
                              dbProps[4], osUserName, osUserPass, instanceList,
                              isDB10i,
                              shutdownOption,
                              preShutdownSQL,
                              restoreDBState,
                              ignoreSQLShutdownError,
                              locale);
  }

  /*
   * Shutdown DB instance given PASSWORD credentials
   *
   * This method takes ORACLE_HOME as parameter.
   */
  public static DBStateResult doDatabaseShutdown(Connection repConn, String omsPerlPath, String targetName, String targetType,
                                                 String oracleHome, String oracleSid, String dbUserName, String dbUserPass, String dbUserRole, String tns, String osUserName, String osUserPass,
      String instanceList,
      boolean isDB10i,
      String shutdownOption,
      String [] preShutdownSQL,
      boolean restoreDBState,
      boolean ignoreSQLShutdownError,
      Locale locale)
  {
    // Only the agent URL and database name come from the lookup; home directory, SID and tns come
    // from the caller.
    String [] dbProps = DBVerify.getDBProperties(repConn, null, targetName, targetType);

    return doDatabaseShutdown(omsPerlPath, targetType, dbProps[3], oracleHome, oracleSid, dbProps[1], dbUserName,
                              dbUserPass, dbUserRole, tns, osUserName, osUserPass, instanceList,
                              isDB10i, shutdownOption,
                              preShutdownSQL,
                              restoreDBState,
                              ignoreSQLShutdownError,
                              locale);
  }

  /**
   * Restart DB instance given OS/DB user credentials
   */
  public static DBStateResult doDatabaseRestart(String omsPerlPath, String targetType, EMDClient emdClient, String oracleHome, String localSID,
                                   String dbName, String dbUserName, String dbUserPass, String dbUserRole, String tns,
                                   String osUserName, String osUserPass,
                                   String instanceList,
                                   boolean isDB10i,
                                   String shutdownOption,
                                   String preShutdownSQL[],
                                   String startupOption,
                                   String [] postStartupSQL,
                                   String sqlRunState,
                                   boolean restoreDBState,
                                   boolean bounceAfterPostSQL,
                                   boolean ignoreSQLShutdownError,
                                   Locale locale)
  {
    // Restart runs shutdown and startup as one restart_db call inside a single script, so one
    // remote run and one exit code cover both phases.
    DBStateResult result = new DBStateResult();

    // Verification is done once, with the database name required for rac_database just as for
    // plain startup or shutdown.
    result = verifyDBProperties(targetType, emdClient.getEMDUrl(), oracleHome, localSID, dbName, true, locale);
    if (result.hasErr()) return result;

    // Both SQL lists and both option sets go into one generated restart_db call.
    String restartScripts = generateRestartScripts(omsPerlPath, targetType, oracleHome, localSID, dbName,
      dbUserName, dbUserPass, dbUserRole, tns, instanceList, isDB10i, shutdownOption, preShutdownSQL,
      startupOption, postStartupSQL, sqlRunState, restoreDBState, bounceAfterPostSQL, ignoreSQLShutdownError);

    // Runs through the client, and returns the result without parsing its output.
    result = runStateScripts(restartScripts, emdClient, osUserName, osUserPass, locale);

    return result;
  }

  /**
   * Restart DB instance given PASSWORD credentials
   */
  public static DBStateResult doDatabaseRestart(String omsPerlPath, String targetType, String emdURL, String oracleHome, String localSID,
                                   String dbName, String dbUserName, String dbUserPass, String dbUserRole, String tns,
                                   String osUserName, String osUserPass,
                                   String instanceList,
                                   boolean isDB10i,
                                   String shutdownOption,
                                   String preShutdownSQL[],
                                   String startupOption,
                                   String [] postStartupSQL,
                                   String sqlRunState,
                                   boolean restoreDBState,
                                   boolean bounceAfterPostSQL,
                                   boolean ignoreSQLShutdownError,
                                   Locale locale)
  {
    // Same as the EMDClient restart, except the script is run by agent URL.
    DBStateResult result = new DBStateResult();

    result = verifyDBProperties(targetType, emdURL, oracleHome, localSID, dbName, true, locale);
    if (result.hasErr()) return result;

    String restartScripts = generateRestartScripts(omsPerlPath, targetType, oracleHome, localSID, dbName,
      dbUserName, dbUserPass, dbUserRole, tns, instanceList, isDB10i, shutdownOption, preShutdownSQL,
      startupOption, postStartupSQL, sqlRunState, restoreDBState, bounceAfterPostSQL, ignoreSQLShutdownError);

    result = runStateScripts(restartScripts, emdURL, osUserName, osUserPass, locale);

    return result;
  }

  /**
   * Restart DB instance given PASSWORD credentials
   */
  public static DBStateResult doDatabaseRestart(PageInfo pageInfo, String targetName, String targetType,
      String dbUserName, String dbUserPass, String dbUserRole, String osUserName, String osUserPass,
      String instanceList,
      boolean isDB10i,
      String shutdownOption,
      String [] preShutdownSQL,
      String startupOption,
      String [] postStartupSQL,
      String sqlRunState,
      boolean restoreDBState,
      boolean bounceAfterPostSQL,
      boolean ignoreSQLShutdownError
      )
  {
    // Property slots by position: 0 SID, 1 name, 2 home, 3 URL, 4 tns; the perl directory and
    // locale come from pageInfo.
    String [] dbProps = DBVerify.getDBProperties(pageInfo, targetName, targetType, true);

    String omsPerlPath = getDBStatePerlPath(pageInfo);

    return doDatabaseRestart(omsPerlPath, targetType, dbProps[3], dbProps[2], dbProps[0], dbProps[1], dbUserName,
                             dbUserPass,  dbUserRole,
                             dbProps[4], osUserName, osUserPass, instanceList,
                             isDB10i,
                             shutdownOption,
                             preShutdownSQL,
                             startupOption,
                             postStartupSQL,
                             sqlRunState,
                             restoreDBState,
                             bounceAfterPostSQL,
                             ignoreSQLShutdownError,
                             pageInfo.getServletRequest().getLocale());
  }

  /**
   * Restart DB instance given PASSWORD credentials
   */
  public static DBStateResult doDatabaseRestart(Connection repConn, String omsPerlPath, String targetName, String targetType,
                                                String dbUserName, String dbUserPass, String dbUserRole, String osUserName, String osUserPass,
      String instanceList,
      boolean isDB10i,
      String shutdownOption,
      String [] preShutdownSQL,
      String startupOption,
      String [] postStartupSQL,
      String sqlRunState,
      boolean restoreDBState,
      boolean bounceAfterPostSQL,
      boolean ignoreSQLShutdownError,
      Locale locale)
  {
    // Repository-connection lookup; all five property slots are used as stored.
    String [] dbProps = DBVerify.getDBProperties(repConn, null, targetName, targetType);

    return doDatabaseRestart(omsPerlPath, targetType, dbProps[3], dbProps[2], dbProps[0], dbProps[1], dbUserName,
                             dbUserPass, dbUserRole,
                             dbProps[4], osUserName, osUserPass, instanceList,
                             isDB10i,
                             shutdownOption,
                             preShutdownSQL,
                             startupOption,
                             postStartupSQL,
                             sqlRunState,
                             restoreDBState,
                             bounceAfterPostSQL,
                             ignoreSQLShutdownError,
                             locale);
  }

  /**
   * Restart DB instance given PASSWORD credentials
   * 
   * This method takes ORACLE_HOME as parameter.
   */
  public static DBStateResult doDatabaseRestart(Connection repConn, 
                                   String omsPerlPath, 
                                   String targetName, 
                                   String targetType,
                                   String oracleHome, 
                                   String oracleSid, 
                                   String dbUserName, 
                                   String dbUserPass,
                                   String dbUserRole, 
                                   String dbTNS,
                                   String osUserName, 
                                   String osUserPass,
                                   String instanceList,
                                   boolean isDB10i,
                                   String shutdownOption,
                                   String [] preShutdownSQL,
                                   String startupOption,
                                   String [] postStartupSQL,
                                   String sqlRunState,
                                   boolean restoreDBState,
                                   boolean bounceAfterPostSQL,
                                   boolean ignoreSQLShutdownError,
                                   Locale locale)
  {
    // Uses only slot 3 (URL) and slot 1 (database name) from the lookup; dbTNS, oracleHome and
    // oracleSid from the caller win.
    String [] dbProps = DBVerify.getDBProperties(repConn, null, targetName, targetType);

    return doDatabaseRestart(omsPerlPath, targetType, dbProps[3], oracleHome, oracleSid, dbProps[1], dbUserName,
                             dbUserPass, dbUserRole,
                             dbTNS, osUserName, osUserPass, instanceList,
                             isDB10i,
                             shutdownOption,
                             preShutdownSQL,
                             startupOption,
                             postStartupSQL,
                             sqlRunState,
                             restoreDBState,
                             bounceAfterPostSQL,
                             ignoreSQLShutdownError,
                             locale);
  }

  /**
   * Get DB Instance state given PASSWORD credentials, using the SRVCTL version in
   * the case of RAC DBs
   */
  public static DBStateResult getDatabaseState(String omsPerlPath, String targetType, String emdURL,
                                  String oracleHome, String localSID, String dbName, String dbUserName, String dbUserPass, String dbUserRole,
                                               String tns,
                                  String osUserName, String osUserPass,
      String instanceList,
      boolean isDB10i,
      String srvctlVers,
      Locale locale)
  {
    DBStateResult result = new DBStateResult();

    // rac_database uses the no-SID overload, so a cluster state query needs a database name but no
    // local SID. Every other type must have a local SID, and its name check is off. For example, a
    // rac_database target with an empty localSID and dbName "orcl" passes this check.
    if( targetType.equalsIgnoreCase("rac_database") )
    {
      result = verifyDBProperties(targetType, emdURL, oracleHome, dbName, true, locale);
    }else{
      result = verifyDBProperties(targetType, emdURL, oracleHome, localSID, null, false, locale);
    }
    if(result.hasErr())
      return result;

    // srvctlVers goes on to the three-argument createCommonScripts, which for rac_database sets
    // $srvctlVers and may change the working directory.
    String getStateScripts = generateStateScripts(omsPerlPath, targetType, oracleHome, localSID, dbName, dbUserName,
                                                 dbUserPass, dbUserRole, tns, instanceList, isDB10i, srvctlVers);

    result = runStateScripts(getStateScripts, emdURL, osUserName, osUserPass, locale);
    // Output is parsed into a state only after a run without error, so a failed result keeps its
    // raw output untouched.
    if (! result.hasErr()) {
      result.parseDBStatus(targetType, srvctlVers);
    }
    return result;
  }

  /**
   * Get DB Instance state given PASSWORD credentials
   */
  public static DBStateResult getDatabaseState(String omsPerlPath, String targetType, String emdURL,
                                  String oracleHome, String localSID, String dbName, String dbUserName, String dbUserPass, String dbUserRole,
                                               String tns,
                                  String osUserName, String osUserPass,
      String instanceList,
      boolean isDB10i,
      Locale locale)
  {
    // A null srvctlVers makes the three-argument createCommonScripts add nothing beyond the
    // library text and the rac_database environment deletions.
    return getDatabaseState(omsPerlPath, targetType, emdURL, oracleHome, localSID, dbName, dbUserName, dbUserPass, dbUserRole, tns, osUserName,
                            osUserPass, instanceList, isDB10i, null, locale);
  }

  /**
   * Get DB Instance state given PASSWORD credentials
   */
  public static DBStateResult getDatabaseState(Connection repConn, String omsPerlPath, String targetName, String targetType,
                                  String dbUserName, String dbUserPass, String dbUserRole, String osUserName, String osUserPass,
      String instanceList,
      boolean isDB10i,
      Locale locale)
  {
    // Positional properties as elsewhere: 0 SID, 1 name, 2 home, 3 URL, 4 tns.
    String [] dbProps = DBVerify.getDBProperties(repConn, null, targetName, targetType);

    return getDatabaseState(omsPerlPath, targetType, dbProps[3], dbProps[2], dbProps[0], dbProps[1], dbUserName,
                            dbUserPass, dbUserRole, dbProps[4], osUserName, osUserPass,
      instanceList,
      isDB10i,
      locale);
  }

  /**
   * Get DB Instance state given PASSWORD credentials
   */
  public static DBStateResult getDatabaseState(String omsPerlPath, String targetType, EMDClient emdClient, String oracleHome,
                                   String localSID, String dbName, String dbUserName, String dbUserPass, String dbUserRole, String tns, String osUserName,
                                   String osUserPass,
                                   String instanceList,
                                   boolean isDB10i,
                                   String srvctlVers,
                                   Locale locale)
  {
    DBStateResult result = new DBStateResult();

    // This client-based variant checks the local SID for every target type and never checks the
    // database name. It returns the run result without calling parseDBStatus.
    result = verifyDBProperties(targetType, emdClient.getEMDUrl(), oracleHome, localSID,  null, false, locale);
    if (result.hasErr()) return result;

    String getStateScripts = generateStateScripts(omsPerlPath, targetType, oracleHome, localSID, dbName, dbUserName,
                                                 dbUserPass, dbUserRole, tns, instanceList, isDB10i, srvctlVers);

    result = runStateScripts(getStateScripts,emdClient, osUserName, osUserPass, locale);

    return result;
  }

  /**
   * Get DB Instance state given PASSWORD credentials
   */
  public static DBStateResult getDatabaseState(String omsPerlPath, String targetType, EMDClient emdClient, String oracleHome,
                                   String localSID, String dbName, String dbUserName, String dbUserPass, String dbUserRole, String tns, String osUserName,
                                   String osUserPass,
                                   String instanceList,
                                   boolean isDB10i,
                                   Locale locale)
  {
    // The null argument is the srvctl version; see the note on the URL-based overload.
    return getDatabaseState(omsPerlPath, targetType, emdClient, oracleHome, localSID, dbName, dbUserName, dbUserPass, dbUserRole, tns, osUserName,
                            osUserPass, instanceList, isDB10i, null,locale);
  }

  /*
   * Execute the given SQL statements using SQLPLUS
   */
  public static DBStateResult executeDatabaseSQL(String omsPerlPath, String targetType, String emdURL,
                                  String oracleHome, String localSID, String dbUserName, String dbUserPass, String dbUserRole,
                                                 String tns,
                                  String osUserName, String osUserPass,boolean isDB10i,
      String []mySQL,
      Locale locale)
  {
    DBStateResult result = new DBStateResult();

    // Running SQL needs a local SID, agent URL and home directory; the database name is neither
    // passed nor checked.
    result = verifyDBProperties(targetType, emdURL, oracleHome, localSID, null, false, locale);
    if (result.hasErr()) return result;

    String commonScripts = createCommonScripts(targetType, omsPerlPath);

    // The appended statements set the database variables, build the connect string, queue each
    // statement and call executeSQLPlus, in that order.
    String sqlScripts = appendDatabaseSQLScripts(commonScripts, targetType, oracleHome, localSID, dbUserName,
                                                 dbUserPass, dbUserRole, tns, isDB10i, mySQL);

    // The footer's exit($errCode) uses the value executeSQLPlus returned.
    sqlScripts = appendGlobalFooterScripts(sqlScripts,
                                               targetType);
    result = runStateScripts(sqlScripts, emdURL, osUserName, osUserPass, locale);

    return result;

  }

  /*
   * Execute the given SQL statements using SQLPLUS
   */
  public static DBStateResult executeDatabaseSQL(Connection repConn, String omsPerlPath, String targetName, String targetType,
                                  String dbUserName, String dbUserPass, String dbUserRole, String osUserName, String osUserPass,boolean isDB10i,
      String []mySQL,
      Locale locale)
  {
    // Takes SID (slot 0), home (2), URL (3) and tns (4) from the lookup; the database name slot is
    // not needed for SQL runs.
    String [] dbProps = DBVerify.getDBProperties(repConn, null, targetName, targetType);

    return executeDatabaseSQL(omsPerlPath, targetType, dbProps[3], dbProps[2], dbProps[0], dbUserName,
                              dbUserPass, dbUserRole, dbProps[4], osUserName, osUserPass, isDB10i, mySQL,
                              locale);
  }

  /*
   * Execute the given SQL statements using SQLPLUS
   *
   * This method takes ORACLE_HOME as parameter.
   */
  public static DBStateResult executeDatabaseSQL(Connection repConn, String omsPerlPath, String targetName, String targetType,
                                                 String oracleHome, String oracleSid,
                                                 String dbUserName, String dbUserPass, String dbUserRole,  String tns,
                                  String osUserName, String osUserPass,boolean isDB10i,
      String []mySQL,
      Locale locale)
  {
    // Only slot 3, the agent URL, is used from the lookup; home directory, SID and tns come from
    // the caller.
    String [] dbProps = DBVerify.getDBProperties(repConn, null, targetName, targetType);

    return executeDatabaseSQL(omsPerlPath, targetType, dbProps[3], oracleHome, oracleSid, dbUserName,
                              dbUserPass,dbUserRole, tns, osUserName, osUserPass, isDB10i, mySQL, 
                              locale);
  }

  /*
   * method to get SRVCTL version
   */
  public static DBStateResult getSRVCTLVersion(String omsPerlPath, String targetType, String emdURL, String oracleHome,
                                  String osUserName, String osUserPass, Locale locale)
  {
    DBStateResult result = new DBStateResult();

    // Only the agent URL and home directory are required; the null database name with checkDBName
    // false skips the cluster name check.
    result = verifyDBProperties(targetType, emdURL, oracleHome, null, false, locale);
    if (result.hasErr()) return result;

    String commonScripts = createCommonScripts(targetType, omsPerlPath);

    // Adds only the get_srvctl_version call, which receives the home directory as an escaped
    // single-quoted Perl string.
    String versionScripts = appendVersionScripts(commonScripts, oracleHome, osUserName, osUserPass);

    versionScripts = appendGlobalFooterScripts(versionScripts,
                                               targetType);
    result = runStateScripts(versionScripts, emdURL, osUserName, osUserPass, locale);

    // parseSRVCTLVersion reads the version out of the output captured in result.
    result.parseSRVCTLVersion();

    return result;

  }

  /*
   * Add perl statements to a given perl script to perform the given
   * database(s) startup
   */
  public static String appendDatabaseStartupScripts(String inScript, String targetType, String oracleHome,
                                           String localSID, String dbName, String dbUserName, String dbUserPass, String dbUserRole, String tns,
      String instanceList,
      boolean isDB10i,
      String startupOption,
                                           String [] postStartupSQL,
                                           String sqlRunState,
                                           boolean restoreDBState,
                                           boolean bounceAfterPostSQL)
  {
    StringBuffer outScript = new StringBuffer(inScript);

    // The array is declared even when there are no statements, so the startup_db call below always
    // names a defined array. A null array and an empty array give the same script.
    outScript.append("my @postStartupSQL;\n");
    if ((postStartupSQL != null))
    {
      for (int i = 0; i < postStartupSQL.length; i++)
      {
        // dq escapes $ and @ so Perl does not interpolate them. For example, select status from
        // v$instance becomes "select status from v\$instance".
        outScript.append("push(@postStartupSQL, " + dq(postStartupSQL[i]) + ");\n");
      }
    }

    // Arguments are positional and must match startup_db's parameter order in the library. The
    // home directory and password go through escapeSingleQuotes and sq, other strings through dq,
    // and flags become 1 or 0. @postStartupSQL comes last because Perl flattens it into the
    // argument list. An empty string fills the slot before bounceAfterPostSQL.
    outScript.append("my $errCode=&startup_db(" + dq(targetType) +
                                              "," + sq(DBVerify.escapeSingleQuotes(oracleHome)) +
                                              "," + dq(localSID) +
                                              "," + dq(dbName) +
                                              "," + dq(dbUserName) +
                                              "," + sq(DBVerify.escapeSingleQuotes(dbUserPass)) +
                                              "," + dq(dbUserRole) +
                                              "," + dq(tns) +
                                              "," + dq(instanceList) +
                                              "," + convBool(isDB10i) +
                                              "," + dq(startupOption) +
                                              "," + dq(sqlRunState) +
                                              "," + convBool(restoreDBState) +
                                              "," + dq("") +
                                              "," + convBool(bounceAfterPostSQL) +
                                              "," + "@postStartupSQL" + ");\n");

    // The input script is copied into the buffer first, so the returned text is the caller's
    // script with these statements added after it.
    return outScript.toString();

  }

  /**
   * generate perl statements & PASSWORD credentials to perform a database(s) startup
   */
  public static String generateStartupScripts(String omsPerlPath, String targetType, String oracleHome, String localSID,
                                   String dbName, String dbUserName, String dbUserPass, String dbUserRole, String tns,
                                              String instanceList,
                                   boolean isDB10i,
                                   String startupOption,
                                   String [] postStartupSQL,
                                   String sqlRunState,
                                   boolean restoreDBState,
                                   boolean bounceAfterPostSQL
                                   )
  {
    // The library text is loaded first, since startup_db is defined there and must exist before
    // the appended call runs.
    String  commonScripts = createCommonScripts(targetType, omsPerlPath);
    String  startupScripts = appendDatabaseStartupScripts(commonScripts, targetType, oracleHome, localSID,
                                              dbName, dbUserName, dbUserPass, dbUserRole, tns, instanceList, isDB10i, startupOption, postStartupSQL,
                                              sqlRunState, restoreDBState, bounceAfterPostSQL);
    // The footer depends on $errCode, which the startup_db statement declares with my.
    startupScripts = appendGlobalFooterScripts(startupScripts,
                                               targetType);
    return startupScripts;
  }


  /**
   * Add perl statements to a given perl script to perform the given database(s) shutdown
   */
  public static String appendDatabaseShutdownScripts(String inScript, String targetType, String oracleHome,
                                           String localSID, String dbName, String dbUserName, String dbUserPass, String dbUserRole, String tns,
      String instanceList,
      boolean isDB10i,
      String shutdownOption,
      String []preShutdownSQL,
      boolean restoreDBState,
       boolean ignoreSQLShutdownError
                                            )
  {
    StringBuffer outScript = new StringBuffer(inScript);

    // Declared unconditionally, so a null or empty list still yields an empty array for
    // shutdown_db.
    outScript.append("my @preShutdownSQL;\n");
    if (preShutdownSQL !=null)
    {
      for(int i=0; i<preShutdownSQL.length; i++)
      {
        // Each statement is quoted with dq, so backslash, double quote, $ and @ inside the SQL
        // stay literal in the Perl string.
        outScript.append("push(@preShutdownSQL, " + dq(preShutdownSQL[i]) + ");\n");
      }
    }

    // When SQL shutdown errors must not be ignored, the script sets $IGNORE_SQL_SHUTDOWN_ERROR to
    // 0. Otherwise no assignment is emitted, and any value the library text gave the variable
    // stays.
    if (!ignoreSQLShutdownError)
      outScript.append("$IGNORE_SQL_SHUTDOWN_ERROR = 0;\n");


    // Positional call matching shutdown_db's parameters. @preShutdownSQL is flattened as the
    // trailing arguments, so it must stay last, and the empty string fills the slot before it.
    outScript.append("my $errCode=&shutdown_db(" + dq(targetType) +
                                               "," + sq(DBVerify.escapeSingleQuotes(oracleHome)) +
                                               "," + dq(localSID) +
                                               "," + dq(dbName) +
                                               "," + dq(dbUserName) +
                                               "," + sq(DBVerify.escapeSingleQuotes(dbUserPass)) +
                                               "," + dq(dbUserRole) +
                                               "," + dq(tns) +
                                               "," + dq(instanceList) +
                                               "," + convBool(isDB10i) +
                                               "," + dq(shutdownOption) +
                                               "," + convBool(restoreDBState) +
                                               "," + dq("") +
                                               "," + "@preShutdownSQL" + ");\n");

    return outScript.toString();

  }


  /**
   * Add perl statements to a given perl script to perform the given database(s) shutdown & startup (restart)
   */
  public static String appendDatabaseRestartScripts(String inScript, String targetType, String oracleHome,
                                           String localSID, String dbName, String dbUserName, String dbUserPass, String dbUserRole, String tns,
                                            String instanceList,
                                            boolean isDB10i,
                                            String shutdownOption,
                                            String []preShutdownSQL,
                                            String startupOption,
                                            String []postStartupSQL,
                                            String sqlRunState,
                                            boolean restoreDBState,
                                            boolean bounceAfterPostSQL,
                                            boolean ignoreSQLShutdownError)
  {
    StringBuffer outScript = new StringBuffer(inScript);

    // Both SQL arrays are always declared, even if empty, because the restart_db call below takes
    // a reference to each.
    outScript.append("my @preShutdownSQL;\n");
    if (preShutdownSQL !=null)
    {
      for(int i=0; i<preShutdownSQL.length; i++)
      {
        outScript.append("push(@preShutdownSQL, " + dq(preShutdownSQL[i]) + ");\n");
      }
    }

    outScript.append("my @postStartupSQL;\n");
    if ((postStartupSQL != null))
    {
      for (int i = 0; i < postStartupSQL.length; i++)
      {
        outScript.append("push(@postStartupSQL, " + dq(postStartupSQL[i]) + ");\n");
      }
    }

    // Emitted before restart_db runs, so its shutdown phase sees the setting; same rule as in
    // appendDatabaseShutdownScripts.
    if (!ignoreSQLShutdownError)
      outScript.append("$IGNORE_SQL_SHUTDOWN_ERROR = 0;\n");

    // With two lists in one call, each is passed as a reference (\@...) so the sub can tell them
    // apart. Flattening would merge them, and would also take in the flags that follow. The order
    // must match restart_db's parameter list.
    outScript.append("my $errCode=&restart_db(" + dq(targetType) +
                                              "," + sq(DBVerify.escapeSingleQuotes(oracleHome)) +
                                              "," + dq(localSID) +
                                              "," + dq(dbName) +
                                              "," + dq(dbUserName) +
                                              "," + sq(DBVerify.escapeSingleQuotes(dbUserPass)) +
                                              "," + dq(dbUserRole) +
                                              "," + dq(tns) +
                                              "," + dq(instanceList) +
                                              "," + convBool(isDB10i) +
                                              "," + dq(shutdownOption) +
                                              "," + "\\@preShutdownSQL" +
                                              "," + dq(startupOption) +
                                              "," + "\\@postStartupSQL" +
                                              "," + dq(sqlRunState) +
                                              "," + convBool(restoreDBState) +
                                              "," + convBool(bounceAfterPostSQL) + ");\n");

    // Returns the input script with the array setup and restart call appended; the footer is added
    // by the caller.
    return outScript.toString();

  }

  /**
   * generate perl statements to perform a database(s) start up & shutdown (restart) given
   * PASSWORD credentials
   */
  public static String generateRestartScripts(String omsPerlPath, String targetType, String oracleHome, String localSID,
                                   String dbName, String dbUserName, String dbUserPass, String dbUserRole, String tns,
                                   String instanceList,
                                   boolean isDB10i,
                                   String shutdownOption,
                                   String preShutdownSQL[],
                                   String startupOption,
                                   String [] postStartupSQL,
                                   String sqlRunState,
                                   boolean restoreDBState,
                                   boolean bounceAfterPostSQL,
                                   boolean ignoreSQLShutdownError)
  {
    // Same three-part order as startup: library, operation call, then the footer exiting with
    // $errCode.
    String  commonScripts = createCommonScripts(targetType, omsPerlPath);
    String  restartScripts = appendDatabaseRestartScripts(commonScripts, targetType, oracleHome, localSID,
                                                       dbName, dbUserName, dbUserPass, dbUserRole, tns, instanceList, isDB10i, shutdownOption, preShutdownSQL,
                                                       startupOption, postStartupSQL, sqlRunState, restoreDBState, bounceAfterPostSQL,
                                                       ignoreSQLShutdownError);
    restartScripts = appendGlobalFooterScripts(restartScripts,
                                           targetType);
    return  restartScripts;
  }

  /**
   * generate perl statements to get the database(s) state given PASSWORD credentials
   */
  public static String generateStateScripts(String omsPerlPath, String targetType, String oracleHome, String localSID,
                                    String dbName, String dbUserName, String dbUserPass, String dbUserRole, String tns,
                                            String instanceList,
                                            boolean isDB10i,
                                            String srvctlVers)
  {
    // The three-argument form is used only for state scripts, so only state queries set
    // $srvctlVers and $orgCWD for rac_database.
    String  commonScripts = createCommonScripts(targetType, omsPerlPath, srvctlVers);
    String  getStateScripts = appendDatabaseStateScripts(commonScripts, targetType, oracleHome, localSID,
                                                      dbName, dbUserName, dbUserPass, dbUserRole, tns, instanceList, isDB10i);
    getStateScripts = appendGlobalFooterScripts(getStateScripts,
                                        targetType);
    return getStateScripts;
}

  /**
   * Add perl statements to a given perl script to get the given database(s) state
   * given PASSWORD credentials
   */
  public static String appendDatabaseStateScripts(String inScript, String targetType, String oracleHome,
                                                 String localSID, String dbName, String dbUserName, String dbUserPass,
                                                 String dbUserRole, String tns,
                                                 String instanceList,
                                                  boolean isDB10i)
  {

    StringBuffer outScript = new StringBuffer(inScript);


    // get_db_state returns a two-element list; list assignment puts the first value in $errCode
    // and the second in $dbState.
    outScript.append("my ($errCode, $dbState)=&get_db_state(" + dq(targetType) +
                                                          "," + sq(DBVerify.escapeSingleQuotes(oracleHome)) +
                                                          "," + dq(localSID) +
                                                          "," + dq(dbName) +
                                                          "," + dq(dbUserName) +
                                                          "," + sq(DBVerify.escapeSingleQuotes(dbUserPass)) +
                                                          "," + dq(dbUserRole) +
                                                          "," + dq(tns) +
                                                          "," + dq(instanceList) +
                                                          "," + convBool(isDB10i) + ");\n");


    // The state is printed only when get_db_state reports success, so after a good run the
    // captured output is the state text that parseDBStatus reads.
    outScript.append("if ($errCode == $DBSTATE_SUCCESS_CODE){print($dbState);}\n");


    return outScript.toString();
  }


    /**
     * Add perl statements to a given perl script to execute the given
     * SQL statements using SQLPLUS
     */
    public static String appendDatabaseSQLScripts(String inScript, String targetType, String oracleHome,
                                                  String localSID, String dbUserName, String dbUserPass,
                                                  String dbUserRole, String tns,
                                                  boolean isDB10i,
                                                  String [] mySQL)
    {

      StringBuffer outScript = new StringBuffer(inScript);

      // set_db_var runs first, so the home directory and SID are set before the connect string is
      // built and SQL*Plus is started.
      outScript.append("&set_db_var(" + sq(DBVerify.escapeSingleQuotes(oracleHome)) +
                                 "," + dq(localSID) +
                                  "," + convBool(isDB10i) + ");\n");

      // The password goes through escapeSingleQuotes and sq, so characters such as $ or @ in it
      // reach Perl without interpolation.
      outScript.append("my $connStr = &constructConnectStr(" + dq(dbUserName) +
                       "," + sq(DBVerify.escapeSingleQuotes(dbUserPass)) +
                       "," + dq(tns) +
                       "," + dq(dbUserRole) +
                       ");\n");

      if (mySQL != null)
      {
        for (int i=0; i < mySQL.length; i++)
        {
          // Unlike the startup and shutdown SQL lists, these statements use escapeSingleQuotes
          // plus sq instead of dq, so their $ and @ are already non-interpolating inside q''. They
          // are pushed in array order, and a null array pushes nothing.
          outScript.append("push(@SQLCMDS, " + sq(DBVerify.escapeSingleQuotes(mySQL[i])) + ");\n");
        }
      }
      // executeSQLPlus is called after all pushes, so it sees every queued statement; its return
      // value becomes the exit code through the footer.
      outScript.append("my $errCode=&executeSQLPlus($connStr);\n");

      return outScript.toString();

    }

  /**
   * Add perl statement to a given perl script to get the SRVCTL version
   */
  public static String appendVersionScripts(String inScripts,
                                                    String oracleHome,
                                                    String osUserName,
                                                    String osUserPass)
  {

    StringBuffer outScript = new StringBuffer(inScripts);
    // The home directory is the only argument; it is escaped and single-quoted like every other
    // path in the generated scripts.
    outScript.append("my $errCode=&get_srvctl_version(" + sq(DBVerify.escapeSingleQuotes(oracleHome)) + ");\n");

    return outScript.toString();
  }

  /**
   * Create and return the common perl script read from the dbstate perl file
   */
  public static String createCommonScripts(String targetType, String omsPerlPath)
  {
    StringBuffer script = new StringBuffer();

    // A null perl directory gives an empty path here, and that empty path is what getFileContent
    // is then asked to read.
    String dbstate_pl_path = getOMSDBStatePerlPath(omsPerlPath);

    try
    {
       // The library file's full text becomes the head of the script, defining the subs and
       // variables that the appended statements call.
       script.append(DBVerify.getFileContent(dbstate_pl_path));
    }
    catch(IOException e)
    {
       // A read failure is only logged. The method still returns, and the script then has no
       // library text at its head.
       m_log.error("Could not locate dbstate perl file");
    }

    // For rac_database, both variables are removed from the perl process's %ENV, which also
    // affects any program it starts.
    if (targetType.equalsIgnoreCase("rac_database"))
    {
      //unset JAVA_HOME and LD_LIBRARY_PATH for RAC databases
      script.append("delete $ENV{JAVA_HOME};\n");
      script.append("delete $ENV{LD_LIBRARY_PATH};\n");
    }

    return script.toString();

  }
  
  /**
   * Create and return the common perl script, setting up the SRVCTL version for RAC databases
   */
  public static String createCommonScripts(String targetType, String omsPerlPath, String srvctlVers)
  {

    // Builds on the two-argument form, so the library text and the environment deletions come
    // before the srvctl lines.
    StringBuffer script = new StringBuffer(createCommonScripts(targetType, omsPerlPath));


    // Both conditions must hold: any non-cluster type, or a null version, adds nothing here.
    if (srvctlVers != null && targetType.equalsIgnoreCase("rac_database"))
    {
      // The version is appended unquoted, so it must already be valid Perl text; for example, 10
      // yields $srvctlVers = 10;.
      script.append("$srvctlVers = ").append(srvctlVers).append(";\n");
      // The directory value returned by changeCWDForSrvctlIfNecessary is kept in $orgCWD, which
      // the rac_database footer checks and returns to with chdir.
      script.append("$orgCWD = changeCWDForSrvctlIfNecessary($ENV{ORACLE_HOME}, $srvctlVers);\n");
    }

    return script.toString();
  }

  /**
   * Append the closing perl statements (restore working directory for RAC, exit with the error code)
   */
  public static String appendGlobalFooterScripts(String inScript,
                                                 String targetType)
  {
    StringBuffer outScript = new StringBuffer(inScript);

    // Only rac_database scripts get the directory restore, matching the target type for which
    // createCommonScripts may set $orgCWD.
    if (targetType.equalsIgnoreCase("rac_database"))
    {
      // An empty $orgCWD skips the chdir, so the directory is restored only when the value is
      // non-empty.
      outScript.append("if ($orgCWD ne \"\")\n");
      outScript.append("{\n");
      outScript.append("    chdir($orgCWD);\n");
      outScript.append("}\n");
    }

    // Must be the last statement: it ends the script with $errCode, which each append method
    // declares, as the process exit status.
    outScript.append("exit($errCode);");
    return outScript.toString();
  }


  public static DBStateResult runStateScripts( String scripts, String emdURL, String osUserName, String osUserPass, Locale locale )
  {

    // The script text and PERL_CMD go to the agent as the OS user; the two unnamed arguments, null
    // and true, are passed as given.
    RemoteOperationResult result = DBVerify.remoteOp(emdURL, osUserName, osUserPass,
                                                     PERL_CMD, null, scripts, locale, true);

    // Output and exit value are wrapped without inspection; error detection is left to
    // DBStateResult.
    return new DBStateResult(result.getOutput(), result.getExitVal());
  }

  public static DBStateResult runStateScripts( String scripts, EMDClient emdClient, String osUserName, String osUserPass, Locale locale )
  {
    // Same as the URL form, but routed through an existing client instead of a URL.
    RemoteOperationResult result = DBVerify.remoteOp(emdClient, osUserName, osUserPass,
                                                    PERL_CMD, null, scripts, locale, true);


    return new DBStateResult(result.getOutput(), result.getExitVal());
  }



  public static DBStateResult verifyDBProperties(String targetType, String emdURL, String oracleHome,
                                                 String localSID, String dbName,
                                                 boolean checkDBName,
                                                 Locale locale)
  {
    // The string is trimmed first, so a whitespace-only SID counts as missing. The SID is checked
    // before the URL, home and name checks of the other overload.
    if (localSID == null || localSID.trim().equals(""))
    {
        m_log.error("DBStateUtil.verifyDBProperties: localSID was null or empty.");
        return new DBStateResult( DBVerify.getMessage(locale, "ERR_NO_LOCALSID"), -1, INVALID_PROP_ERROR);
    }
    else{
      // Once the SID passes, the checks below decide the result; the SID plays no further part.
      return verifyDBProperties(targetType, emdURL, oracleHome, dbName, checkDBName, locale);
    }
  }

  public static DBStateResult verifyDBProperties(String targetType, String emdURL, String oracleHome,
                                                 String dbName,
                                                 boolean checkDBName,
                                                 Locale locale)
  {
    // Checks run in a fixed order (URL, home directory, then cluster database name), and only the
    // first failure is reported.
    if (emdURL == null || emdURL.trim().equals(""))
    {
      m_log.error("DBStateUtil.verifyDBProperties: EMD URL was null or empty.");
      return new DBStateResult(DBVerify.getMessage(locale, "ERR_NOURL"), -1, INVALID_PROP_ERROR);
    }
    else if (oracleHome == null || oracleHome.trim().equals(""))
    {
      m_log.error("DBStateUtil.verifyDBProperties: ORACLE_HOME was null or empty.");
      return new DBStateResult(DBVerify.getMessage(locale, "ERR_NO_OH"), -1, INVALID_PROP_ERROR);
    }
    else if ((targetType.equalsIgnoreCase("rac_database")) && checkDBName && (dbName==null || dbName.trim().equals("")) )
    {
        // Reached only for rac_database with checkDBName true and a blank or null name; other
        // types and state queries on other types never need a name.
        m_log.error("DBStateUtil.verifyDBProperties: dbName was null or empty.");
        return new DBStateResult( DBVerify.getMessage(locale, "ERR_NO_DBNAME"), -1, INVALID_PROP_ERROR);
    }
    else
      return new DBStateResult("", 0);
  }

  public static String getDBStatePerlPath(PageInfo pageInfo)
  {
    // The null second argument is passed as given; the returned directory is later joined with
    // ha_dbstate_o.pl.
    return DBVerify.getOMSPerlPath(pageInfo, null);
  }

  public static String getOMSDBStatePerlPath(String omsPerlPath)
  {
    // A null directory returns an empty path without logging, and createCommonScripts then tries
    // to read that empty path.
    if(omsPerlPath==null)
    {
      return "";
    }else
    {
      // On a system whose separator is /, a directory /u01/perl gives /u01/perl/ha_dbstate_o.pl.
      String dbstate_pl_path = omsPerlPath+System.getProperty("file.separator")+ DBSTATE_PL;
      if(m_log.isDebugEnabled())
      {
        m_log.debug("DBStateUtil.getOMSPerlDBStatePath() dbstate_pl_path = "+dbstate_pl_path);
      }
      return dbstate_pl_path;
    }
  }

  public static String escdq(String iString)
  {
    if (iString == null)
      iString="";

   // Adds escaped quotes around the text without escaping its content; null becomes empty, so abc
   // gives \"abc\" and null gives \"\".
   return "\\\"" + iString + "\\\"";
  }

  public static String dq(String iString)
  {
    if (iString == null)
      iString="";

    // Builds a Perl double-quoted literal. Null becomes the empty literal "".
    StringBuffer quoted = new StringBuffer("\"");
    for (int i = 0; i < iString.length(); i++)
    {
      char c = iString.charAt(i);
      // Backslash, double quote, $ and @ get a backslash, so Perl neither ends the string early
      // nor interpolates a variable. For example, a$b"c becomes "a\$b\"c".
      if (c == '\\' || c == '"' || c == '$' || c == '@')
        quoted.append('\\');
      quoted.append(c);
    }
    return quoted.append('"').toString();
  }

  public static String dqescdq(String iString)
  {
    if (iString == null)
      iString="";

    // Wraps the text in real double quotes before dq escapes them, so abc gives "\"abc\"", which
    // Perl reads as the value "abc" with its quotes.
    return dq("\"" + iString + "\"");
  }

  public static String sq(String iString)
  {
    if (iString == null)
      iString="";

    // Produces a Perl q'' literal without escaping anything, so every caller here first passes the
    // value through DBVerify.escapeSingleQuotes. Null gives q''.
    return "q'" + iString + "'";
  }

  public static int convBool(boolean myBool)
  {
    // Perl has no boolean literals, so flags go into the generated calls as 1 or 0.
    return  (myBool ? 1 : 0);
  }




  /**
   * This method creates from a string array a formatted list containing all the elements ...
   * surrounded by quotes and seperated by the delimiter
   */
  public static String createFlatList(String [] input_a, String delimiter)
    {
      StringBuffer formatList = new StringBuffer();
      
      // A null or empty array returns an empty string.
      if (input_a != null && input_a.length > 0)
      {
        // All elements but the last get the delimiter after them, so none trails the list. For
        // example, {"a","b"} with ", " gives "a", "b".
        for (int i=0; i<input_a.length-1; i++)
        {
          formatList.append(dq(input_a[i]) + delimiter);
        }
        // The last element is added alone; a single-element array gives just its dq-quoted value.
        formatList.append(dq(input_a[input_a.length - 1]));
      }
      return formatList.toString();
  
    }  


};
