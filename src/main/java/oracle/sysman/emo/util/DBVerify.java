/*
 * Looks up a target's agent URL and properties in the repository and runs commands on the target's
 * host through that agent. Every remote failure becomes a RemoteOperationResult with exit value
 * -1, so callers test one value. getEmdURL feeds createRemoteEMDClient and dirExists; dirExists
 * sends a Perl script on standard input through remoteOp and reshapes the result into a
 * four-element list. The remaining methods read and write local files, build paths under the
 * configured scripts folder, quote text for Perl, split strings and look up messages. None of them
 * keeps state beyond the logger.
 */
package oracle.sysman.emo.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.RemoteOperationException;
import oracle.sysman.emSDK.emd.comm.RemoteOperationInputStream;
import oracle.sysman.emSDK.emd.comm.RemoteOperationResult;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

//-----------------------------------------------------------------------
/**
 * Helpers of the beans that work on a target's host through its management agent: the agent URL
 * and client of a target, the target's properties in the repository, remote operations, the
 * console's own Perl scripts (the OMS perl folder, setting oms.scriptsDir) and Perl quoting.
 */
//-----------------------------------------------------------------------
public class DBVerify
//-----------------------------------------------------------------------
{
  /**
   * Log category of this package's utilities; getDBProperties reports SQL failures here instead of
   * throwing.
   */
  private static final Category s_log = Category.getInstance("emo.util");
  /**
   * Base name of the resource bundle getMessage reads; the bundle for the locale is resolved on
   * every call.
   */
  private static final String MSG_BUNDLE = "oracle.sysman.db.rsc.util.DBVerifyMsg";

  /** The agent URL of the target (for type "host", of a target on that host), or null. */
  public static String getEmdURL(Connection repConn, String targetName, String targetType) throws SQLException
  {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      // The second branch lets a host name stand for every target on that host, so for type "host"
      // the rows can come from several targets. With no ORDER BY, which of them supplies the URL
      // is not fixed.
      ps = repConn.prepareStatement("SELECT emd_url FROM mgmt_targets WHERE (target_name = ? AND target_type = ?)"
                                    + " OR (? = 'host' AND host_name = ?)");
      ps.setString(1, targetName);
      ps.setString(2, targetType);
      // Binds 3 and 4 repeat the type and the name for the host branch of the WHERE clause.
      ps.setString(3, targetType);
      ps.setString(4, targetName);
      rs = ps.executeQuery();
      // Rows with a null URL are skipped, so null is returned only when no matching row has one.
      while (rs.next())
        if (rs.getString(1) != null)
          return rs.getString(1);
      return null;
    }
    finally
    {
      // Runs also on the early return inside the loop, so the statement and cursor are never left
      // open.
      JDBCUtil.close(ps, rs);
    }
  }

  /** A client of the target's agent, or null when the target has no agent URL. */
  public static EMDClient createRemoteEMDClient(Connection repConn, String targetName, String targetType)
    throws SQLException
  {
    String url = getEmdURL(repConn, targetName, targetType);
    // No client is created without a URL, so callers must check for null.
    return url == null ? null : EMDClient.createRemoteEMDClient(url);
  }

  /** The text of a file of the console's host (UTF-8). */
  public static String getFileContent(String path) throws IOException
  {
    FileInputStream in = new FileInputStream(path);
    try
    {
      // Reads the whole file into memory at once. A missing file throws FileNotFoundException from
      // the constructor, before the try.
      return new String(in.readAllBytes(), "UTF-8");
    }
    finally
    {
      in.close();
    }
  }

  /** Writes the text into a file of the console's host (UTF-8). */
  public static void putFileContent(String path, String text) throws IOException
  {
    // Creates the file or truncates an existing one, so the text replaces the old content rather
    // than being appended.
    FileOutputStream out = new FileOutputStream(path);
    try
    {
      out.write(text.getBytes("UTF-8"));
    }
    finally
    {
      out.close();
    }
  }

  /** Escapes \ and ' so that the text can stand inside a Perl '...' or q'...' literal. */
  public static String escapeSingleQuotes(String s)
  {
    // Backslashes are doubled before quotes are escaped; in the other order, the backslash added
    // before each quote would itself be doubled. The text a\b' becomes a\\b\'.
    return s == null ? null : s.replace("\\", "\\\\").replace("'", "\\'");
  }

  /** The console's Perl folder (setting oms.scriptsDir), with the components below it. */
  public static String getOMSPerlPath(PageInfo pageInfo, String[] comps)
  {
    // A null pageInfo passes a null context to ConfigManager, and an unset oms.scriptsDir gives an
    // empty base, so the result then starts with the separator. With base /oms/scripts and comps
    // {"db", "x.pl"} the result is /oms/scripts/db/x.pl on a host using /.
    StringBuffer path = new StringBuffer(ConfigManager.getInstance(pageInfo == null ? null
                                           : pageInfo.getServletContext()).getProperty("oms.scriptsDir", ""));
    for (int i = 0; comps != null && i < comps.length; i++)
      path.append(File.separator).append(comps[i]);
    return path.toString();
  }

  /**
   * The target's SID, database name, ORACLE_HOME, agent URL and TNS descriptor, as in
   * getDBProperties(Connection, ...), read through the console's repository connection.
   */
  public static String[] getDBProperties(PageInfo pageInfo, String targetName, String targetType, boolean checkAgent)
  {
    // Takes a private repository connection that this method owns and closes, even when the lookup
    // fails; the lookup goes by name and type only.
    ConnectionService svc = (ConnectionService)ServiceUtil.getService(pageInfo.getServletContext(),
                                                                      ConnectionService.class.getName());
    Connection repConn = svc.getPrivateConnection();
    try
    {
      return getDBProperties(repConn, null, targetName, targetType);
    }
    finally
    {
      JDBCUtil.close(repConn);
    }
  }

  /**
   * The target's [0] SID, [1] database name, [2] ORACLE_HOME, [3] agent URL and [4] TNS descriptor
   * (from the properties MachineName, Port (by default the listener's 1521) and SID) from the
   * repository; null where unknown.
   */
  public static String[] getDBProperties(Connection repConn, String targetGuid, String targetName, String targetType)
  {
    String[] props = new String[5];
    // Port starts at 1521, so a target without a Port property still gets a descriptor. Host stays
    // null until a MachineName row is seen.
    String host = null, port = "1521";
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      // The LEFT JOIN keeps one row with null property columns for a target that has no
      // properties, so its agent URL is still read.
      ps = repConn.prepareStatement("SELECT t.emd_url, p.property_name, p.property_value FROM mgmt_targets t"
        + " LEFT JOIN mgmt_target_properties p ON p.target_guid = t.target_guid WHERE t.target_name = ? AND t.target_type = ?");
      ps.setString(1, targetName);
      ps.setString(2, targetType);
      rs = ps.executeQuery();
      while (rs.next())
      {
        // Every row repeats the target's URL; the value from the last row is kept.
        props[3] = rs.getString(1);
        String name = rs.getString(2), value = rs.getString(3);
        // Property names are matched exactly, case included. Other properties are ignored, and a
        // repeated name keeps its last value.
        if ("SID".equals(name))
          props[0] = value;
        else if ("DBName".equals(name))
          props[1] = value;
        else if ("OracleHome".equals(name))
          props[2] = value;
        else if ("MachineName".equals(name))
          host = value;
        else if ("Port".equals(name))
          port = value;
      }
      // The descriptor needs both a host and a SID. Host db1 with SID orcl and no Port gives
      // (DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=db1)(PORT=1521))(CONNECT_DATA=(SID=orcl))).
      if (host != null && props[0] != null)
        props[4] = "(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=" + host + ")(PORT=" + port + "))(CONNECT_DATA=(SID="
                   + props[0] + ")))";
    }
    catch (SQLException e)
    {
      // A SQL failure is only logged. The array is still returned with the entries filled before
      // the error, and the rest null.
      s_log.error("DBVerify.getDBProperties " + targetName + ": " + e.getMessage());
    }
    finally
    {
      JDBCUtil.close(ps, rs);
    }
    return props;
  }

  /** Runs a remote operation on the agent at emdURL; see remoteOp(EMDClient, ...). */
  public static RemoteOperationResult remoteOp(String emdURL, String osUser, String osPassword, String command,
                                               String[] args, String stdin, Locale locale, boolean wait)
  {
    // The URL is handed to EMDClient as given; the result follows the overload below.
    return remoteOp(EMDClient.createRemoteEMDClient(emdURL), osUser, osPassword, command, args, stdin, locale, wait);
  }

  /**
   * Runs command on the agent's host as the host user with stdin as its input and waits for it:
   * the output and exit value, or the agent's error text with exit value -1. Never null.
   */
  public static RemoteOperationResult remoteOp(EMDClient client, String osUser, String osPassword, String command,
                                               String[] args, String stdin, Locale locale, boolean wait)
  {
    try
    {
      // A null stdin is sent as empty input, and the text is encoded as UTF-8.
      RemoteOperationInputStream in = client.remoteOperation(osUser, osPassword, command, args,
        new ByteArrayInputStream((stdin == null ? "" : stdin).getBytes("UTF-8")));
      // The whole output is read, and decoded as UTF-8, before the exit value is asked for.
      return new RemoteOperationResult(new String(in.readAllBytes(), "UTF-8"), in.getExitVal());
    }
    catch (RemoteOperationException e)
    {
      // Agent, communication and I/O failures all become a result whose output is the error text
      // and whose exit value is -1, which looks the same as a command that itself exited with -1.
      return new RemoteOperationResult(e.getErrMsg(), -1);
    }
    catch (CommException e)
    {
      return new RemoteOperationResult(e.getMessage(), -1);
    }
    catch (IOException e)
    {
      return new RemoteOperationResult(e.getMessage(), -1);
    }
  }

  /** The text of key in this class's message bundle. */
  public static String getMessage(Locale locale, String key)
  {
    // A null locale falls back to the JVM default; a missing key makes ResourceBundle throw
    // MissingResourceException.
    return ResourceBundle.getBundle(MSG_BUNDLE, locale == null ? Locale.getDefault() : locale).getString(key);
  }

  /** The non-empty parts of s between the occurrences of delim. */
  public static ArrayList getTokens(String s, String delim)
  {
    ArrayList tokens = new ArrayList();
    // Pattern.quote makes the delimiter literal, and empty pieces are dropped afterwards, so
    // "a:::b::::::c" with ":::" gives [a, b, c]. A null string gives an empty list.
    String[] parts = s == null ? new String[0] : s.split(Pattern.quote(delim));
    for (int i = 0; i < parts.length; i++)
      if (parts[i].length() > 0)
        tokens.add(parts[i]);
    return tokens;
  }

  /**
   * Whether the directory exists on the target's host: [exit value, severity, message, status]
   * with status "OK" when it exists.
   */
  public static ArrayList dirExists(Connection repConn, String targetName, String targetType, String hostUser,
                                    String hostPassword, String dir, Locale locale)
  {
    ArrayList result = new ArrayList();
    RemoteOperationResult op;
    try
    {
      // Perl reads the script from standard input ("-"). The directory goes inside a q'...'
      // literal after escapeSingleQuotes, so quotes or backslashes in it cannot end the literal.
      op = remoteOp(getEmdURL(repConn, targetName, targetType), hostUser, hostPassword, "%perlbin%/perl",
                    new String[] { "-" }, "print(&dirExists(q'" + escapeSingleQuotes(dir) + "'));\nexit(0);\n", locale, true);
    }
    catch (SQLException e)
    {
      // A repository failure is folded into the same -1 result, so the list below is built the
      // same way.
      op = new RemoteOperationResult(e.getMessage(), -1);
    }
    // The list holds the exit value as text, then either a severity and a message on failure or
    // the trimmed output as status on success. Exit 0 with output "OK\n" gives ["0", null, null,
    // "OK"]; exit 2 with output "denied" gives ["2", "ERROR", "denied", null].
    boolean ok = op.getExitVal() == 0;
    result.add(String.valueOf(op.getExitVal()));
    result.add(ok ? null : "ERROR");
    result.add(ok ? null : op.getOutput());
    result.add(ok ? op.getOutput().trim() : null);
    return result;
  }
}
