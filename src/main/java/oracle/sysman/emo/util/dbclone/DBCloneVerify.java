package oracle.sysman.emo.util.dbclone;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.emd.comm.RemoteOperationResult;
import oracle.sysman.emo.util.DBStateUtil;
import oracle.sysman.emo.util.DBVerify;

import org.apache.log4j.Category;

/**
 * The clone's operations on the source and destination hosts, each a Perl script run through the
 * agent of the host with the host credentials: the checks and facts of the source database, the
 * free port, and the network files of the destination. Each answers [0] the exit value, [1] the
 * severity (null, or ERROR), [2] the message ("" when it succeeded) and then what it found.
 */
public class DBCloneVerify
{
  private static final Category s_logger = Category.getInstance("em.jobs.dbclone");
  private static final String PERL = "%perlbin%/perl";
  private static final String SEP = DBCloneUtil.DELIMITER;

  /**
   * Copies listener.ora and tnsnames.ora (those there are) to their backups; fails when the
   * folder of the network files is not on the host.
   */
  public static ArrayList backupNetworkConfigFiles(Connection repConn, String targetName, String targetType,
                                                   String user, String password, String listenerPath,
                                                   String listenerBackup, String tnsPath, String tnsBackup,
                                                   String sqlnetPath, Locale locale) throws SQLException
  {
    String dir = new File(listenerPath).getParent();
    ArrayList exists = DBVerify.dirExists(repConn, targetName, targetType, user, password, dir, locale);
    if (!"0".equals(exists.get(0)))
      return exists;
    if (!"OK".equals(exists.get(3)))
      return result(1, message(locale, "DIRECTORY_NOT_FOUND", dir, targetName), null);
    String[][] copies = { { listenerPath, listenerBackup }, { tnsPath, tnsBackup } };
    for (int i = 0; i < copies.length; i++)
    {
      String text = readFile(repConn, targetName, targetType, user, password, copies[i][0], locale);
      if (text == null)
        continue;
      RemoteOperationResult op = run(repConn, targetName, targetType, user, password, writeScript(copies[i][1], text), locale);
      if (op.getExitVal() != 0)
        return result(op.getExitVal(), op.getOutput(), null);
    }
    return result(0, "", null);
  }

  /** A local copy (a temporary file) of the host's file; empty when the host has no such file. */
  public static String getFileFromEMD(Connection repConn, String targetName, String targetType, String user,
                                      String password, String remotePath, String prefix, String suffix,
                                      Locale locale) throws SQLException, IOException
  {
    String text = readFile(repConn, targetName, targetType, user, password, remotePath, locale);
    File local = File.createTempFile(prefix, suffix);
    DBVerify.putFileContent(local.getPath(), text == null ? "" : text);
    return local.getPath();
  }

  /** Writes the local file's text to the path on the host. */
  public static ArrayList putFileToEMD(Connection repConn, String targetName, String targetType, String user,
                                       String password, String localPath, String remotePath, Locale locale)
    throws SQLException, IOException
  {
    String text = DBVerify.getFileContent(localPath);
    RemoteOperationResult op = run(repConn, targetName, targetType, user, password, writeScript(remotePath, text), locale);
    if (op.getExitVal() != 0)
      throw new IOException(op.getOutput());
    return result(0, "", null);
  }

  /** A port that nothing on the host listens on, from 1521 up: [3]. */
  public static ArrayList getFreePort(Connection repConn, String targetName, String targetType, String user,
                                      String password, Locale locale) throws SQLException
  {
    RemoteOperationResult op = run(repConn, targetName, targetType, user, password,
                                   "print(&getFreePort(1521));\nexit(0);\n", locale);
    return result(op.getExitVal(), op.getExitVal() == 0 ? "" : op.getOutput(),
                  new String[] { op.getExitVal() == 0 ? op.getOutput().trim() : "" });
  }

  /** Puts the source database into ARCHIVELOG mode when it is not, for a clone of the open database. */
  public static ArrayList checkAndSwitchLogMode(Connection repConn, String targetName, String targetType,
                                                String user, String password, String oracleHome, String sid,
                                                String dbUser, String dbPassword, String credLine,
                                                String sourceDBPfile, String initParamsToRebounce,
                                                Locale locale) throws SQLException
  {
    ArrayList mode = query(repConn, targetName, targetType, user, password, oracleHome, sid, dbUser, dbPassword,
                           credLine, "SELECT (SELECT log_mode FROM v$database) AS v FROM dual", locale);
    if (!"0".equals(mode.get(0)) || !"NOARCHIVELOG".equals(mode.get(3)))
      return mode;
    // the log mode changes only on a mounted database: shut down, mount, switch, then open
    boolean osLogin = dbUser == null || dbUser.equals("") || dbUser.equals(SEP);
    String script = "my $sourceDBUserName = '" + DBVerify.escapeSingleQuotes(osLogin ? "" : dbUser) + "';\n"
      + "my $sourceDBPassword = '" + DBVerify.escapeSingleQuotes(osLogin ? "" : dbPassword) + "';\n" + credLine
      + DBStateUtil.appendDatabaseRestartScripts("", "oracle_database", oracleHome, sid, sid, osLogin ? "" : dbUser,
          osLogin ? "" : dbPassword, "SYSDBA", "", "", true, DBStateUtil.SHUTDOWN_IMMEDIATE, null,
          DBStateUtil.STARTUP_OPEN, new String[] { "ALTER DATABASE ARCHIVELOG" }, DBStateUtil.SQLRUNSTATE_MOUNT,
          false, false, true)
      + "exit($errCode);\n";
    RemoteOperationResult op = run(repConn, targetName, targetType, user, password, script, locale);
    return result(op.getExitVal(), op.getExitVal() == 0 ? "" : op.getOutput(), null);
  }

  /** [3] the highest log sequence number, [4] the spfile, [5] the highest archived log stamp. */
  public static ArrayList getMaxLogSequenceNum(Connection repConn, String targetName, String targetType,
                                               String user, String password, String oracleHome, String sid,
                                               String dbUser, String dbPassword, String credLine, Locale locale,
                                               String omsPerlUtilPath) throws SQLException
  {
    return query(repConn, targetName, targetType, user, password, oracleHome, sid, dbUser, dbPassword, credLine,
      "SELECT (SELECT MAX(sequence#) FROM v$log) || '" + SEP + "' || (SELECT value FROM v$parameter WHERE name = 'spfile')"
      + " || '" + SEP + "' || (SELECT MAX(stamp) FROM v$archived_log) AS v FROM dual", locale);
  }

  /**
   * The limits of the source's control file, [3] to [8]: maximum log files, log members (the most
   * a log group has), datafiles, instances, log history, and the character set.
   */
  public static ArrayList getMaxInfo(Connection repConn, String targetName, String targetType, String user,
                                     String password, String oracleHome, String sid, String dbUser,
                                     String dbPassword, String credLine, Locale locale) throws SQLException
  {
    String section = "(SELECT records_total FROM v$controlfile_record_section WHERE type = '";
    return query(repConn, targetName, targetType, user, password, oracleHome, sid, dbUser, dbPassword, credLine,
      "SELECT " + section + "REDO LOG') || '" + SEP + "' || (SELECT MAX(members) FROM v$log) || '" + SEP + "' || "
      + section + "DATAFILE') || '" + SEP + "' || " + section + "REDO THREAD') || '" + SEP + "' || "
      + section + "LOG HISTORY') || '" + SEP + "' || (SELECT value FROM nls_database_parameters"
      + " WHERE parameter = 'NLS_CHARACTERSET') AS v FROM dual", locale);
  }

  //---------------------------------------------------------------------

  /** Runs the SQL on the database through SQL*Plus on its host; its one value split at ":::". */
  private static ArrayList query(Connection repConn, String targetName, String targetType, String user,
                                 String password, String oracleHome, String sid, String dbUser,
                                 String dbPassword, String credLine, String sql, Locale locale) throws SQLException
  {
    // without a database user the host user logs in AS SYSDBA
    boolean osLogin = dbUser == null || dbUser.equals("") || dbUser.equals(SEP);
    String script = "my $sourceDBUserName = '" + DBVerify.escapeSingleQuotes(osLogin ? "" : dbUser) + "';\n"
      + "my $sourceDBPassword = '" + DBVerify.escapeSingleQuotes(osLogin ? "" : dbPassword) + "';\n" + credLine
      + DBStateUtil.appendDatabaseSQLScripts("", "oracle_database", oracleHome, sid, osLogin ? "" : dbUser,
                                             osLogin ? "" : dbPassword, "SYSDBA", "", true, new String[] { sql })
      + "exit($errCode);\n";
    RemoteOperationResult op = run(repConn, targetName, targetType, user, password, script, locale);
    if (op.getExitVal() != 0)
      return result(op.getExitVal(), op.getOutput(), null);
    String[] lines = op.getOutput().split("\n");
    for (int i = 1; i < lines.length; i++)
      if (lines[i - 1].matches("-+"))
        return result(0, "", lines[i].trim().split(SEP, -1));
    return result(0, "", null);
  }

  /** The file's text, or null when the host has no such file (or cannot read it). */
  private static String readFile(Connection repConn, String targetName, String targetType, String user,
                                 String password, String path, Locale locale) throws SQLException
  {
    RemoteOperationResult op = run(repConn, targetName, targetType, user, password,
                                   "print(&readFile(q'" + DBVerify.escapeSingleQuotes(path) + "'));\nexit(0);\n", locale);
    if (op.getExitVal() != 0)
      s_logger.info("DBCloneVerify.readFile(): " + path + ": " + op.getOutput());
    return op.getExitVal() == 0 ? op.getOutput() : null;
  }

  private static String writeScript(String path, String text)
  {
    return "&writeFile(q'" + DBVerify.escapeSingleQuotes(path) + "', q'" + DBVerify.escapeSingleQuotes(text)
           + "');\nexit(0);\n";
  }

  private static RemoteOperationResult run(Connection repConn, String targetName, String targetType, String user,
                                           String password, String script, Locale locale) throws SQLException
  {
    String url = DBVerify.getEmdURL(repConn, targetName, targetType);
    if (url == null)
      return new RemoteOperationResult(message(locale, "NO_AGENT", targetName, null), -1);
    return DBVerify.remoteOp(url, user, password, PERL, new String[] { "-" }, script, locale, true);
  }

  private static ArrayList result(int exitVal, String message, String[] values)
  {
    ArrayList list = new ArrayList();
    list.add(String.valueOf(exitVal));
    list.add(exitVal == 0 ? null : "ERROR");
    list.add(message);
    for (int i = 0; values != null && i < values.length; i++)
      list.add(values[i]);
    return list;
  }

  private static String message(Locale locale, String key, String arg0, String arg1)
  {
    ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.clone.DBCloneCommonMsg.class.getName(),
                                                 locale == null ? Locale.getDefault() : locale);
    return java.text.MessageFormat.format(rb.getString(key), new Object[] { arg0, arg1 });
  }
}
