/*
 * Runs database control operations on remote hosts and turns their failures into
 * VxxStandbyException or ConnectException. Perl snippets go through a remote agent, whose URL is
 * looked up in the repository, to check DBA group membership and to start the observer. Restart,
 * shutdown, startup and SQL runs are handed to DBStateUtil. When a result has a nonzero exit
 * value, its output is passed to processOutput for translation and then to mapError, which always
 * throws. Credential arrays are read as user name at index 0 and password at index 1. The
 * high-level entry points look up the target info and both credential pairs before calling the
 * lower-level overloads.
 */
package oracle.sysman.db.dg.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleConnection;
import oracle.sysman.db.dg.ConfigBean;
import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.RemoteOperationException;
import oracle.sysman.emSDK.emd.comm.RemoteOperationInputStream;
import oracle.sysman.emSDK.emd.comm.RemoteOperationResult;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.DBStateResult;
import oracle.sysman.emo.util.DBStateUtil;
import oracle.sysman.emo.util.DBVerify;

public class RemoteCtrl
{
  /**
   * Name of the Perl helper file that startObserver reads from the directory passed as perlpath
   * and sends ahead of its own call.
   */
  public static final String DG_UTIL_O_PL = "dgutil_o.pl";

  /**
   * Fails with REMOTE_OP_ERROR before touching the repository when the name or type is null. Fails
   * with NO_EMD_ERROR, formatted with name and type, when no agent URL is registered for the
   * target.
   */
  public static EMDClient createRemoteEMDClient(Connection repconn,
                                                String targetname,
                                                String targettype,
                                                ResourceBundle bundle)
    throws VxxStandbyException, SQLException
  {
    if (targetname == null || targettype == null) {
      if (StandbyUtil.logger.isInfoEnabled())
        StandbyUtil.logger.info("RemoteCtrl.createRemoteEMDClient: null targetname or type");
      throw new VxxStandbyException(bundle.getString("REMOTE_OP_ERROR"));
    }

    String url = DBVerify.getEmdURL(repconn, targetname, targettype);
    if (url == null) {
      Object[] args = { targetname, targettype };
      throw new VxxStandbyException(StandbyUtil.getMessage("NO_EMD_ERROR", args, bundle));
    }

    return EMDClient.createRemoteEMDClient(url);
  }

  /**
   * Plain pass-through to DBVerify.getEmdURL; a null return means no agent URL was found, which is
   * the case createRemoteEMDClient turns into NO_EMD_ERROR.
   */
  public static String getEmdURL(Connection repconn,
                                 String targetname,
                                 String targettype) throws SQLException
  {
    return DBVerify.getEmdURL(repconn, targetname, targettype);
  }

  /**
   * Resolves the agent client for the target, then hands off to the client-based remoteOp. A null
   * client yields a null result, which every caller in this class turns into REMOTE_OP_ERROR.
   */
  public static RemoteOperationResult remoteOp(Connection repconn,
                                               String target,
                                               String type,
                                               String username,
                                               String password,
                                               String command,
                                               String[] args,
                                               String stdin,
                                               ResourceBundle bundle)
    throws VxxStandbyException, SQLException
  {
    EMDClient client = createRemoteEMDClient(repconn, target, type, bundle);
    if (client == null)
      return null;

    RemoteOperationResult result =
      remoteOp(client, username, password, command, args, stdin);

    return result;
  }


  /**
   * Servlet-facing wrapper: looks up the host target info for the target and checks the OS
   * credentials against it. Every VxxStandbyException is rethrown as ConnectException, so callers
   * see one exception type for both missing discovery and failed checks.
   */
  public static boolean verifyDBACredentials(OracleConnection repconn,
                                             HttpServletRequest request,
                                             String target,
                                             String type,
                                             String[] creds,
                                             ResourceBundle bundle)
    throws SQLException, ConnectException
  {
    StandbyTargetInfo info =
      StandbyTargetService.getHostTargetInfo(repconn, target);

    // No host target info means the target was never discovered; the target name fills the
    // NO_DISCOVERED_ERROR message.
    if (info == null) {
      Object[] args = { target};
      throw new ConnectException(StandbyUtil.getMessage("NO_DISCOVERED_ERROR",
                                                        args, bundle));
    }
    try {
      return verifyDBACredentials(repconn, info, creds, bundle);
    }
    catch (VxxStandbyException e) {
      // A message whose text is exactly "null" carries nothing useful, so the generic
      // REMOTE_OP_ERROR text replaces it; any other message is passed through unchanged.
      if (e.getMessage().equals("null"))
        throw new ConnectException(StandbyUtil.getMessage("REMOTE_OP_ERROR",
                                                          bundle));
      else
        throw new ConnectException(e.getMessage());
    }
  }

  /**
   * Sends a Perl script over stdin, using "-" as Perl's script argument. The script loads the
   * agent's db_common.pl, calls isDBAMember on the OS user name passed as its first argument, and
   * prints the result. oscreds must hold at least the user and password, since both are indexed
   * directly.
   */
  public static boolean verifyDBACredentials(Connection repconn,
                                             StandbyTargetInfo info,
                                             String[] oscreds,
                                             ResourceBundle bundle)
    throws VxxStandbyException, SQLException, ConnectException
  {
    String command = "%perlbin%/perl";
    String args[]  = {"-", oscreds[0]};
    String stdin = "require \"$ENV{EMDROOT}/sysman/admin/scripts/db/db_common.pl\";\n" +
      "$dba = isDBAMember($ARGV[0]);\n" +
      "print $dba;\n" +
      "exit(0);\n";

    RemoteOperationResult result =
      remoteOp(repconn, info.targetName, info.targetType,
               oscreds[0], oscreds[1], command, args, stdin, bundle);

    // remoteOp returns null only when no agent client could be built.
    if (result == null) {
      if (StandbyUtil.logger.isInfoEnabled())
        StandbyUtil.logger.info("Remote operation had null output.");
      throw new VxxStandbyException(bundle.getString("REMOTE_OP_ERROR"));
    }

    int exitval = result.getExitVal();

    // remoteOp reports agent and communication failures with exit value -1, so they arrive here
    // with their error text as output.
    if (exitval != 0) {
      String errmsg = result.getOutput();

      // Only output that has this exact prefix and ends in " 6" or " 7" is reported as bad host
      // credentials. Any other failure text is thrown as-is in a VxxStandbyException.
      if (errmsg.startsWith("Error from external process: ") &&
          (errmsg.endsWith(" 6") || errmsg.endsWith(" 7"))) {
        throw new ConnectException(StandbyUtil.getMessage("BAD_HOST_CREDENTIALS_ERROR", bundle));
      }
      else
        throw new VxxStandbyException(result.getOutput());
    }

    // Exact, case-sensitive comparison against the untrimmed text collected by remoteOp; any other
    // output, including an empty one, returns false.
    if (result.getOutput().equals("OK"))
      return true;
    else
      return false;
  }

  /**
   * Starts the observer on the target's host. The contents of dgutil_o.pl are sent as the Perl
   * script, followed by a call to DGstartObserver with the database credentials, connect
   * descriptor, Oracle home and debug flag. Returns normally on success and throws on any failure.
   */
  public static void startObserver(String perlpath,
                                   Connection repconn,
                                   StandbyTargetInfo info,
                                   String[] oscreds,
                                   String[] dbcreds,
                                   String tns,
                                   String home,
                                   ResourceBundle bundle) throws VxxStandbyException, SQLException
  {
    String dgutil_pl;
    try {
      // The helper file path is perlpath joined to DG_UTIL_O_PL with the platform file separator.
      dgutil_pl = DBVerify.getFileContent(perlpath + System.getProperty("file.separator") + DG_UTIL_O_PL);
    }
    catch (IOException e) {
      // Read failures are rethrown with only the IOException message, so the cause is not kept.
      throw new VxxStandbyException(e.getMessage());
    }
    // The debug flag is handed to the Perl function as the string '1' or '0', following
    // StandbyUtil's debug mode.
    String debug = "0";
    if (StandbyUtil.getDebugMode())
      debug = "1";

    String command = "%perlbin%/perl";
    String args[] = {"-"};
    // Each value is wrapped in single quotes after escaping embedded single quotes, so quotes
    // inside a password do not end the Perl string literal early. When DGstartObserver returns
    // false the script exits with 1, which reaches remoteOp as a positive exit value and comes
    // back as -1.
    String stdin =  dgutil_pl +
      "if(!DGstartObserver('" + DBVerify.escapeSingleQuotes(dbcreds[0]) + "' ," +
      "'" + DBVerify.escapeSingleQuotes(dbcreds[1]) + "' ," +
      "'" + (tns == null ? null : DBVerify.escapeSingleQuotes(tns))  + "'," +
      "'" + (home == null ? null : DBVerify.escapeSingleQuotes(home)) + "'," +
      "'" + debug + "')){\n" +
      "exit(1);\n" +
      "}\n" +
      "exit(0);\n";

    RemoteOperationResult result =
      remoteOp(repconn, info.targetName, info.targetType,
               oscreds[0], oscreds[1], command, args, stdin, bundle);

    if (result == null) {
      if (StandbyUtil.logger.isInfoEnabled())
        StandbyUtil.logger.info("Remote operation had null output.");
      throw new VxxStandbyException(bundle.getString("REMOTE_OP_ERROR"));
    }

    int exitval = result.getExitVal();

    // Failure output is translated first. mapError then throws; output containing "Observer" is
    // reported as OBSERVER_ERROR, and the raw text is logged.
    if (exitval != 0) {
      String out = processOutput(result.getOutput(), bundle);

      mapError(info.targetName, out, bundle);
    }
  }

  /**
   * Returns a connect descriptor only for non-10i databases or when static registration mode is
   * on, and returns null otherwise. Example: is10i false with instInfo.TNSAddress set gives the
   * instance address. is10i true with static mode off gives null, whatever the addresses are.
   */
  public static String getTNS(boolean is10i, StandbyTargetInfo info)
  {
    String tns = null;
    if (!is10i || StandbyUtil.getStaticRegMode()) {

      tns = info.TNSAddress;

      // The instance-level address, when present, takes precedence over the database-level one.
      if ((info.instInfo != null) && (info.instInfo.TNSAddress != null)) {
        tns = info.instInfo.TNSAddress;

        if (StandbyUtil.logger.isInfoEnabled())
          StandbyUtil.logger.info("Using instance TNS: " + tns);
      }
    }
    return tns;
  }

  /**
   * Bounce without a lock_name_space change; forwards lns as null.
   */
  public static void bounceDB(Connection repconn,
                              boolean is10i,
                              StandbyTargetInfo info,
                              String[] oscreds,
                              String[] dbcreds,
                              String instanceList,
                              ResourceBundle bundle,
                              String omsPerlPath) throws VxxStandbyException, SQLException
  {
    bounceDB( repconn,
              is10i,
              info,
              oscreds,
              dbcreds,
              null,
              instanceList,
              bundle,
              omsPerlPath);
  }

  /**
   * Bounce with no extra SQL before shutdown or after startup.
   */
  public static void bounceDB(Connection repconn,
                              boolean is10i,
                              StandbyTargetInfo info,
                              String[] oscreds,
                              String[] dbcreds,
                              String  lns,
                              String  instanceList,
                              ResourceBundle bundle,
                              String omsPerlPath) throws VxxStandbyException, SQLException
  {
    bounceDB(repconn,
             is10i,
             info,
             oscreds,
             dbcreds,
             null,
             null,
             lns,
             instanceList,
             bundle,
             omsPerlPath);
  }
  /**
   * Restarts the database through DBStateUtil with an immediate shutdown. The restart can run
   * extra SQL before shutdown and after startup, and can change lock_name_space on non-10i
   * databases. Returns normally on success; a null result or a nonzero exit value raises
   * VxxStandbyException.
   */
  public static void bounceDB(Connection repconn,
                              boolean is10i,
                              StandbyTargetInfo info,
                              String[] oscreds,
                              String[] dbcreds,
                              String[] preShutdownSQL,
                              String[] postStartupSQL,
                              String  lns,
                              String  instanceList,
                              ResourceBundle bundle,
                              String omsPerlPath) throws VxxStandbyException, SQLException
  {
    // These fields are checked on the info passed in, before any swap to the cluster instance info
    // below. A missing field stops the bounce before any remote call is made.
    if ((info.oHome == null) || (info.SID == null) || (info.TNSAddress == null)) {
      if (StandbyUtil.logger.isInfoEnabled())
        StandbyUtil.logger.info("One or more args for remote script are null");

      throw new VxxStandbyException(bundle.getString("REMOTE_OP_ERROR"));
    }


    String tns = getTNS(is10i,info);

    // append the lock_name_space change to the pre-shutdown SQL
    if ((!is10i) && (lns != null)) {
      // A change with scope=spfile is written only to the server parameter file, so it takes
      // effect when the database starts again during this restart. It is skipped for 10i databases
      // even when lns is given.
      String lsql = "alter system set lock_name_space=\'" + lns + "\' scope=spfile";

      if (preShutdownSQL == null) {
        preShutdownSQL = new String[] {lsql};
      }
      else {
        // Copies the existing statements and puts the new one last, so it runs after the caller's
        // SQL. Example: two caller statements give a three-element array with lsql at index 2, the
        // index i reaches when the loop ends.
        String newsql [] = new String[preShutdownSQL.length + 1];
        int i;
        for (i = 0; i < preShutdownSQL.length; i++)
          newsql[i] = preShutdownSQL[i];
        newsql[i] = lsql;
        preShutdownSQL = newsql;
      }
    }

    // Non-10i databases are brought back only to nomount; 10i databases are brought back to mount.
    String startupOption  = "nomount";
    if (is10i)
    {
        startupOption  = "mount";
    }

    // Post-startup SQL runs in the same state the database is started into.
    String sqlRunState = startupOption;

    // Fixed flags passed unchanged to DBStateUtil; ignoreSQLShutdownError is true, so failures in
    // the pre-shutdown SQL are passed along for DBStateUtil to ignore.
    boolean restoreDBState = false;
    boolean bounceAfterPostSQL = false;
    boolean ignoreSQLShutdownError = true;

    StandbyTargetInfo instinfo = null;

    // For a cluster database the instance-level info, when present, replaces the database info for
    // the rest of the method, including the target name used in error messages.
    if ( info.targetType.equals("rac_database") )
    {
       instinfo = info.instInfo;
    }

    if (instinfo != null) {
      info = instinfo;
    }

    DBStateResult result = null;
    // The type is read again after the swap, so the cluster-wide call is made only when the info
    // now in use still reports rac_database.
    if ( info.targetType.equals("rac_database") )
    {
      // The cluster form omits Oracle home, SID and connect descriptor, and relies on instanceList
      // to choose the instances.
      result = DBStateUtil.doDatabaseRestart(repconn, omsPerlPath,
              info.targetName,
              info.targetType,
              dbcreds[0],
              dbcreds[1],
              "SYSDBA",
              oscreds[0],
              oscreds[1],
              instanceList,
              is10i,
              "immediate",
              preShutdownSQL,
              startupOption,
              postStartupSQL,
              sqlRunState,
              restoreDBState,
              bounceAfterPostSQL,
              ignoreSQLShutdownError,
              bundle.getLocale());
    }
    else
    {
      // The single-instance form passes the home and SID of the info now in use. The connect
      // descriptor was computed from the info passed in, before the swap.
      result = DBStateUtil.doDatabaseRestart(repconn, omsPerlPath,
              info.targetName,
              info.targetType,
              info.oHome,
              info.SID,
              dbcreds[0],
              dbcreds[1],
              "SYSDBA",
              tns,
              oscreds[0],
              oscreds[1],
              instanceList,
              is10i,
              "immediate",
              preShutdownSQL,
              startupOption,
              postStartupSQL,
              sqlRunState,
              restoreDBState,
              bounceAfterPostSQL,
              ignoreSQLShutdownError,
              bundle.getLocale());
    }

    if (result == null) {
      if (StandbyUtil.logger.isInfoEnabled())
        StandbyUtil.logger.info("Remote operation had null output.");
      throw new VxxStandbyException(bundle.getString("REMOTE_OP_ERROR"));
    }

    if (StandbyUtil.logger.isInfoEnabled())
        StandbyUtil.logger.info("RemoteCtrl.bounceDB(): " + result.getOutput());

    int exitval = result.getExitVal();

    // mapError always throws, so a nonzero exit value never returns normally.
    if (exitval != 0) {
        String out = processOutput(result.getOutput(), bundle);

        mapError(info.targetName, out, bundle);
    }

  }

  /**
   * Turns remote output into a localized message when the trimmed output is itself a key in the
   * bundle. Example: output " ERR_CONNUNKNOWN \n" is looked up as "ERR_CONNUNKNOWN". Otherwise, or
   * when the bundle is null, the original untrimmed output is returned.
   */
  private static String processOutput(String out,ResourceBundle bundle)
  {
    if (bundle == null)
      return out;

    String convert = null;

    try {
      // A missing key is not an error here; convert stays null and the raw output is used.
      convert = bundle.getString(out.trim());

    } catch (MissingResourceException e) {

    }

    if (convert != null)
      return convert;
    else
      return out;
  }

  /**
   * Shuts down the database described by dbInfo with the given shutdown option. It first resolves
   * the target info and both credential pairs. For a cluster database, the host and SID come from
   * the actual apply instance, and that instance is looked up as an oracle_database target.
   */
  public static void shutdownDB(OracleConnection repSess,
                                DBInfo dbInfo,
                                ConfigBean configBean,
                                String credsUserName,
                                String shutdownOption,
                                String instanceList,
                                ResourceBundle bundle,
                                String omsPerlPath) 
                                throws VxxStandbyException, SQLException {
    String name = dbInfo.getName();

    InstanceInfo instInfo = null;

    String host;

    String sid;

    if (dbInfo.isRAC()) {
      instInfo = dbInfo.getActualApplyInstanceInfo();

      host = instInfo.getHostName();

      sid  = instInfo.getSid();
    }
    else {
      host = dbInfo.getHostName();

      sid  = dbInfo.getSid();
    }

    StandbyTargetInfo sinfo = null;
    String errname = null;
    // The name shown in errors is the instance SID for a cluster database and the database name
    // otherwise.
    if (dbInfo.isRAC()) {
        sinfo = StandbyTargetService.getDBTargetInfo(repSess,
                                                     instInfo.getHostName(),
                                                     instInfo.getSid(),
                                                     "oracle_database");
        errname = instInfo.getSid();
    }
    else {
      sinfo = StandbyTargetService.getDBTargetInfo(repSess, dbInfo);
      errname = dbInfo.getName();
    }

    // The log line uses the SID; the thrown DB_NOT_DISCOVERED message uses errname.
    if (sinfo == null) {
      if (StandbyUtil.logger.isInfoEnabled())
        StandbyUtil.logger.info
          ("RemoteCtrl.runRemoteDBOp: could not find targetInfo for " + sid);
      Object[] args = { errname};
      throw new VxxStandbyException(StandbyUtil.getMessage("DB_NOT_DISCOVERED",
                                                           args, bundle));
    }

    // Database credentials are looked up by the DataGuard-level database name first and then by
    // the resolved target name; only when both are missing does the shutdown fail.
    String[] dbCreds = configBean.getDBCredMgr().getCredentials(name);

    if (dbCreds == null) {
      // fall back to credentials stored under the target name
      dbCreds = configBean.getDBCredMgr().getCredentials(sinfo.getTargetName());

      if (dbCreds == null) {
        if (StandbyUtil.logger.isInfoEnabled())
          StandbyUtil.logger.info("RemoteCtrl.runRemoteDBOp: skipping agent check: " +
                                  "no DB creds for " + dbInfo.getName());
        throw new VxxStandbyException(StandbyUtil.getMessage("NO_CREDENTIALS_ERROR",
                                                             bundle) + " " + errname);
      }
    }

    // Host credentials come from the host credential manager for the database as a whole. A null
    // result fails with the host name appended to the message.
    String[] osCreds = configBean.getHostCredMgr().getCredentials(dbInfo,
        configBean, repSess, credsUserName, false);

    if (osCreds == null) {
      if (StandbyUtil.logger.isInfoEnabled())
        StandbyUtil.logger.info("RemoteCtrl.runRemoteDBOp: skipping agent check: " +
                                "no host creds for " + dbInfo.getName());

      throw new VxxStandbyException(StandbyUtil.getMessage("NO_CREDENTIALS_ERROR",
                                                           bundle) + " " + host);
    }
    // Delegates with no pre-shutdown SQL and with the 10i flag taken from dbInfo.
    shutdownDB(repSess,
                dbInfo.is10i(),
                shutdownOption,
                sinfo,
                osCreds,
                dbCreds,
                null,
                instanceList,
                bundle,
                omsPerlPath);
  }

  /**
   * Shutdown using the "immediate" option.
   */
  public static void shutdownDB(Connection repconn,
                              boolean is10i,
                              StandbyTargetInfo info,
                              String[] oscreds,
                              String[] dbcreds,
                              String[] preShutdownSQL,
                              String  instanceList,
                              ResourceBundle bundle,
                              String omsPerlPath) throws VxxStandbyException, SQLException
  {
    shutdownDB( repconn,
              is10i,
              "immediate",
              info,
              oscreds,
              dbcreds,
              preShutdownSQL,
              instanceList,
              bundle,
              omsPerlPath);
  }
  /**
   * Shuts the database down through DBStateUtil. It uses the same cluster-instance swap and the
   * same null and exit-value handling as bounceDB. The connect descriptor is computed before the
   * swap, from the info passed in.
   */
  public static void shutdownDB(Connection repconn,
                              boolean is10i,
                              String  shutdownOption,
                              StandbyTargetInfo info,
                              String[] oscreds,
                              String[] dbcreds,
                              String[] preShutdownSQL,
                              String  instanceList,
                              ResourceBundle bundle,
                              String omsPerlPath) throws VxxStandbyException, SQLException
  {

    String tns = getTNS(is10i,info);

    boolean restoreDBState = false;
    boolean ignoreSQLShutdownError = true;
    StandbyTargetInfo instinfo = null;

    // The cluster instance info replaces the database info when present, and the type is re-read
    // for the choice of call below.
    if ( info.targetType.equals("rac_database") )
    {
       instinfo = info.instInfo;
    }

    if (instinfo != null) {
      info = instinfo;
    }

    DBStateResult result = null;
    if ( info.targetType.equals("rac_database") )
    {
      // The cluster form relies on instanceList and omits Oracle home, SID and connect descriptor.
      result =
          DBStateUtil.doDatabaseShutdown(repconn,
                                         omsPerlPath,
                                         info.targetName,
                                         info.targetType,
                                         dbcreds[0],
                                         dbcreds[1],
                                         "SYSDBA",
                                         oscreds[0],
                                         oscreds[1],
                                         instanceList,
                                         is10i,
                                         shutdownOption,
                                         preShutdownSQL,
                                         restoreDBState,
                                         ignoreSQLShutdownError,
                                         bundle.getLocale());
    }
    else
    {
      result =
          DBStateUtil.doDatabaseShutdown(repconn,
                                         omsPerlPath,
                                         info.targetName,
                                         info.targetType,
                                         info.oHome,
                                         info.SID,
                                         dbcreds[0],
                                         dbcreds[1],
                                         "SYSDBA",
                                         tns,
                                         oscreds[0],
                                         oscreds[1],
                                         instanceList,
                                         is10i,
                                         shutdownOption,
                                         preShutdownSQL,
                                         restoreDBState,
                                         ignoreSQLShutdownError,
                                         bundle.getLocale());
    }

    if (result == null) {
      if (StandbyUtil.logger.isInfoEnabled())
        StandbyUtil.logger.info("Remote operation had null output.");
      throw new VxxStandbyException(bundle.getString("REMOTE_OP_ERROR"));
    }

    int exitval = result.getExitVal();

    // A nonzero exit value is translated and then always thrown by mapError, named after the
    // target info now in use.
    if (exitval != 0) {
        String out = processOutput(result.getOutput(), bundle);

        mapError(info.targetName, out, bundle);
    }
  }

  /**
   * Chooses the startup state as bounceDB does, nomount for non-10i and mount for 10i, then
   * delegates.
   */
  public static void startupDB(Connection repconn,
                               boolean is10i,
                               StandbyTargetInfo info,
                               String[] oscreds,
                               String[] dbcreds,
                               String[] postStartupSQL,
                               String   instanceList,
                               ResourceBundle bundle,
                               String omsPerlPath) throws VxxStandbyException, SQLException
  {
    String startupOption = "nomount";
    if (is10i)
    {
       startupOption = "mount";
    }
    startupDB(repconn, is10i, info, oscreds, dbcreds, postStartupSQL,
              startupOption, instanceList, bundle, omsPerlPath);
  }

  /**
   * Starts the database into startupOption and runs any post-startup SQL in that same state. The
   * cluster swap, the null check and the exit-value handling match bounceDB and shutdownDB.
   */
  public static void startupDB(Connection repconn,
                              boolean is10i,
                              StandbyTargetInfo info,
                              String[] oscreds,
                              String[] dbcreds,
                              String[] postStartupSQL,
                              String   startupOption,
                              String   instanceList,
                              ResourceBundle bundle,
                              String omsPerlPath) throws VxxStandbyException, SQLException
  {

    // Computed before info may be replaced by the cluster instance info, so it reflects the info
    // passed in.
    String tns = getTNS(is10i,info);

    boolean restoreDBState = false;
    boolean bounceAfterPostSQL = false;
    String sqlRunState = startupOption;
    StandbyTargetInfo instinfo = null;

    if ( info.targetType.equals("rac_database") )
    {
       instinfo = info.instInfo;
    }

    if (instinfo != null) {
      info = instinfo;
    }

    DBStateResult result = null;
    if ( info.targetType.equals("rac_database") )
    {
      result =
        DBStateUtil.doDatabaseStartup(repconn,
                                      omsPerlPath,
                                      info.targetName,
                                      info.targetType,
                                      dbcreds[0],
                                      dbcreds[1],
                                      "SYSDBA",
                                      oscreds[0],
                                      oscreds[1],
                                      instanceList,
                                      is10i,
                                      startupOption,
                                      postStartupSQL,
                                      sqlRunState,
                                      restoreDBState,
                                      bounceAfterPostSQL,
                                      bundle.getLocale());
    }
    else
    {
      result =
        DBStateUtil.doDatabaseStartup(repconn,
                                      omsPerlPath,
                                      info.targetName,
                                      info.targetType,
                                      info.oHome,
                                      info.SID,
                                      dbcreds[0],
                                      dbcreds[1],
                                      "SYSDBA",
                                      tns,
                                      oscreds[0],
                                      oscreds[1],
                                      instanceList,
                                      is10i,
                                     startupOption,
                                      postStartupSQL,
                                      sqlRunState,
                                      restoreDBState,
                                      bounceAfterPostSQL,
                                      bundle.getLocale());
    }

    if (result == null) {
      if (StandbyUtil.logger.isInfoEnabled())
        StandbyUtil.logger.info("Remote operation had null output.");
      throw new VxxStandbyException(bundle.getString("REMOTE_OP_ERROR"));
    }

    int exitval = result.getExitVal();

    if (exitval != 0) {
        String out = processOutput(result.getOutput(), bundle);

        mapError(info.targetName, out, bundle);
    }
  }

  /**
   * Runs one SQL command against the database described by dbInfo. It resolves the target info and
   * credentials exactly as shutdownDB does, including the cluster apply-instance lookup and the
   * fallback of database credentials to the target name.
   */
  public static void runRemoteDBOp(OracleConnection repSess,
                                   DBInfo dbInfo,
                                   ConfigBean configBean,
                                   String credsUserName,
                                   String cmd,
                                   ResourceBundle bundle,
                                   String omsPerlPath) throws VxxStandbyException, SQLException {
    String name = dbInfo.getName();

    InstanceInfo instInfo = null;

    String host;

    String sid;

    if (dbInfo.isRAC()) {
      instInfo = dbInfo.getActualApplyInstanceInfo();

      host = instInfo.getHostName();

      sid  = instInfo.getSid();
    }
    else {
      host = dbInfo.getHostName();

      sid  = dbInfo.getSid();
    }

    String errname = null;

    StandbyTargetInfo sinfo = null;
    // For a cluster database the apply instance is looked up as an oracle_database target, so the
    // SQL runs against that single instance.
    if (dbInfo.isRAC()) {
        sinfo = StandbyTargetService.getDBTargetInfo(repSess,
                                                     instInfo.getHostName(),
                                                     instInfo.getSid(),
                                                     "oracle_database");
        errname = instInfo.getSid();
    }
    else {
      sinfo = StandbyTargetService.getDBTargetInfo(repSess, dbInfo);
      errname = dbInfo.getName();
    }

    if (sinfo == null) {
      if (StandbyUtil.logger.isInfoEnabled())
        StandbyUtil.logger.info
          ("RemoteCtrl.runRemoteDBOp: could not find targetInfo for " + sid);
      Object[] args = { errname};
      throw new VxxStandbyException(StandbyUtil.getMessage("DB_NOT_DISCOVERED",
                                                           args, bundle));
    }

    // First lookup is by database name; the fallback below uses the resolved target's name.
    String[] dbCreds = configBean.getDBCredMgr().getCredentials(name);

    if (dbCreds == null) {
      // fall back to credentials stored under the target name
      dbCreds = configBean.getDBCredMgr().getCredentials(sinfo.getTargetName());

      if (dbCreds == null) {
        if (StandbyUtil.logger.isInfoEnabled())
          StandbyUtil.logger.info("RemoteCtrl.runRemoteDBOp: skipping agent check: " +
                                  "no DB creds for " + dbInfo.getName());
        throw new VxxStandbyException(StandbyUtil.getMessage("NO_CREDENTIALS_ERROR",
                                                             bundle) + " " + errname);
      }
    }

    String[] osCreds = configBean.getHostCredMgr().getCredentials(dbInfo,
        configBean, repSess, credsUserName, false);

    if (osCreds == null) {
      if (StandbyUtil.logger.isInfoEnabled())
        StandbyUtil.logger.info("RemoteCtrl.runRemoteDBOp: skipping agent check: " +
                                "no host creds for " + dbInfo.getName());

      throw new VxxStandbyException(StandbyUtil.getMessage("NO_CREDENTIALS_ERROR",
                                                           bundle) + " " + host);
    }

    // Delegates with the 10i flag taken from dbInfo.
    runRemoteDBOp(repSess,
                  sinfo,
                  osCreds,
                  dbCreds,
                  cmd,
                  dbInfo.is10i(),
                  bundle,
                  omsPerlPath);
  }



  /***
   * Run SQL command on target
   ***/
  public static void runRemoteDBOp(Connection repconn,
                              StandbyTargetInfo info,
                              String[] oscreds,
                              String[] dbcreds,
                              String sqlCmd,
                              boolean is10i,
                              ResourceBundle bundle,
                              String omsPerlPath) throws VxxStandbyException, SQLException
  {
    // Unlike the other operations there is no cluster-instance swap; the home, SID and connect
    // descriptor of the info passed in are used directly.
    String tns = getTNS(is10i, info);

    // DBStateUtil takes a list of statements; the single command is wrapped as a one-element
    // array.
    String[] mySQL = {sqlCmd};

    DBStateResult result;

    result =
        DBStateUtil.executeDatabaseSQL(repconn,
                                       omsPerlPath,
                                       info.targetName,
                                       info.targetType,
                                       info.oHome,
                                       info.SID,
                                       dbcreds[0],
                                       dbcreds[1],
                                       "SYSDBA",
                                       tns,
                                       oscreds[0],
                                       oscreds[1],
                                       is10i,
                                       mySQL,
                                       bundle.getLocale());

    if (result == null) {
      if (StandbyUtil.logger.isInfoEnabled())
        StandbyUtil.logger.info("Remote operation had null output.");
      throw new VxxStandbyException(bundle.getString("REMOTE_OP_ERROR"));
    }

    int exitval = result.getExitVal();

    // Any nonzero exit value ends in a VxxStandbyException from mapError, named after this target.
    if (exitval != 0) {
        String out = processOutput(result.getOutput(), bundle);

        mapError(info.targetName, out, bundle);
    }

  }




  /**
   * Runs a command through the agent client with stdin as its input and never throws. Each failure
   * is folded into the returned result. Output is the collected remote text, or the error message
   * when an exception is caught. Exit value is 0 for success, and -1 for a positive remote exit
   * value or any caught exception.
   */
  public static RemoteOperationResult remoteOp(EMDClient client,
                                               String username,
                                               String password,
                                               String command,
                                               String[] args,
                                               String stdin) {
    RemoteOperationResult result = null;

    String errMsg = null;
    int    exitVal = -1;

    try {
      // The stdin text is encoded with the platform default charset, so the agent receives the
      // script bytes as they are on this host.
      ByteArrayInputStream stream =
        new ByteArrayInputStream(stdin.getBytes());

      RemoteOperationInputStream resultstr =
        client.remoteOperation(username, password, command, args, stream);

      // Output is read in 1024-byte chunks, each decoded as UTF-8 and appended; the loop ends on
      // the first read returning 0 or less.
      byte [] buffer = new byte[1024];
      String  outputStr = "";
      int     nread = 0;
      int     val = 0;

      if (resultstr != null) {
        while ((nread = resultstr.read(buffer, 0, buffer.length)) > 0) {
          String tmpStr = new String( buffer, 0, nread, "UTF-8" );
          outputStr  += tmpStr;
        }

        // Any positive remote exit value is reported as -1 rather than its own value. A zero or
        // negative remote exit value, or a null stream, leaves val at 0. Example: remote exit 1
        // gives -1; remote exit 0 gives 0.
        if (resultstr.getExitVal() > 0)
          val = exitVal;
      }

      errMsg = outputStr;

      if (StandbyUtil.logger.isInfoEnabled())
        StandbyUtil.logger.info("RemoteCtrl.remoteOp(): " + errMsg);

      result = new RemoteOperationResult(errMsg, val);
    }
    catch (CommException e) {
      errMsg = e.getMessage();

      result = new RemoteOperationResult(errMsg, exitVal);
    }
    catch (RemoteOperationException e) {

      // The agent's error text is trimmed so that processOutput and the comparisons in callers see
      // it without surrounding whitespace.
      errMsg = e.getErrMsg().trim();

      result = new RemoteOperationResult(errMsg, exitVal);
    }
    catch (Exception e) {
      errMsg = e.getMessage();

      // An exception without a message gets the fixed key ERR_CONNUNKNOWN, which processOutput can
      // translate if the bundle defines it.
      if (errMsg == null) {
        errMsg = "ERR_CONNUNKNOWN";
        exitVal = -1;
      }

      result = new RemoteOperationResult(errMsg, exitVal);
    }

    return result;
  }

  /**
   * Always throws a VxxStandbyException, shaping the message by the kind of failure. SQL*Plus
   * failures are prefixed with the target name, other failures that mention the observer get a
   * fixed message, and any other text is thrown unchanged.
   */
  private static void mapError(String name,
                               String msg,
                               ResourceBundle bundle)
    throws VxxStandbyException
  {
    String error = msg;
    // Example: name "db1" and msg "SQLPLUS: failed" give "db1 : " plus the SQLPLUS_ERROR text, a
    // space and " failed", which is everything after the first colon.
    if (msg.startsWith("SQLPLUS:")) {
        StringBuffer errbuf = new StringBuffer(name + " : " +
                                               StandbyUtil.getMessage("SQLPLUS_ERROR",
                                                                      bundle));
        errbuf.append(" ");
        errbuf.append(msg.substring(msg.indexOf(':') + 1));

      error = errbuf.toString();
    }
    else if (msg.indexOf("Observer") != -1) {
      error = StandbyUtil.getMessage("OBSERVER_ERROR", bundle);
      StandbyUtil.logger.error("RemoteCtrl.remoteOp(): observer start failed: " +
                               msg);
    }
    throw new VxxStandbyException(error);
  }

  /**
   * Resolves the Perl script path for this component by passing the "db" and "dg" components to
   * DBVerify; the result is the omsPerlPath argument the other operations expect.
   */
  public static String getOMSPerlPath(PageInfo pageinfo){
    String[] comps = new String[]{"db", "dg"};
    return  DBVerify.getOMSPerlPath(pageinfo, comps);
  }
}
