/*
 * Stand-in for the management agent's remote operations on its host. The host user must be one
 * of the settings' agent.users (user:password:groups). Only Perl scripts are run, and not by
 * Perl: the agent reads which routines of the console's Perl libraries the script calls, with
 * their arguments (quoted literals, numbers, arrays filled by push, $ARGV[n], variables set to
 * literals), and does their plain effect on this machine's stand-ins:
 *   startup_db, shutdown_db, restart_db, get_db_state   the target's state in its v$instance
 *   set_db_var, constructConnectStr, executeSQLPlus     @SQLCMDS run through the target's H2
 *   isDBAMember                                         the host user's groups ("OK" for dba)
 *   DGstartObserver                                     a login of the observer's user (SID of the descriptor)
 *   br_bounce_db, br_open_db (backup and recovery)      the state, with $target_sid, $db_username, ...
 *   br_rman, br_recovery, br_validate_rman_syntax,      an RMAN script and the password file (StandinRman)
 *   br_createPasswordFile
 *   readFile(path), writeFile(path, text), dirExists(path)  files under agent.hostDir
 *   getFreePort(from)                                   the first port from there free on this machine
 * The target database is the settings' target of the script's SID (or ORACLE_HOME) on this
 * host, and the database login is tried with the script's credentials (an empty user with role
 * SYSDBA is the host login of a dba group member). What the agent cannot do (a routine it does
 * not know, srvctl, a cluster database) ends with exit 1 and a message. Every operation is
 * recorded in the repository table agent_operations (host, command, script, exit code, output).
 */
package oracle.sysman.emSDK.emd.comm;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.util.jdbc.ConnectionFactory;

public class StandinAgent
{
  /** The instance states, from shut down to open, as v$instance.status holds them. */
  static final String[] STATES = { "SHUTDOWN", "STARTED", "MOUNTED", "OPEN" };
  private static final String[] STATE_MESSAGES = { "ORACLE instance shut down.", "ORACLE instance started.",
                                                   "Database mounted.", "Database opened." };
  /** Next statement of interest: a push, a variable set to a literal, or a call. */
  private static final Pattern NEXT = Pattern.compile(
    "push\\s*\\(\\s*@(\\w+)\\s*,|\\$(\\w+)\\s*=\\s*(?=[\"'\\d-]|q['`]|\\$ARGV\\[)|(&?)([A-Za-z_]\\w*)\\s*\\(");
  private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");
  private static final List ROUTINES = Arrays.asList(new String[] {
    "startup_db", "shutdown_db", "restart_db", "get_db_state", "set_db_var", "constructConnectStr",
    "executeSQLPlus", "get_srvctl_version", "changeCWDForSrvctlIfNecessary", "isDBAMember",
    "DGstartObserver", "readFile", "writeFile", "dirExists", "getFreePort", "br_save_agent_env", "br_set_target_env",
    "br_bounce_db", "br_open_db", "br_rman", "br_recovery", "br_validate_rman_syntax", "br_createPasswordFile" });

  private final String m_host;
  private final String m_user;
  private final String[] m_args;
  private final StringBuffer m_out = new StringBuffer();
  private final Map m_arrays = new HashMap();
  private final Map m_vars = new HashMap();
  private String[] m_dbEnv;
  private String[] m_connect;
  private String m_text;
  private int m_pos;

  private StandinAgent(String host, String user, String[] args)
  {
    m_host = host;
    m_user = user;
    m_args = args == null ? new String[0] : args;
    m_vars.put("IGNORE_SQL_SHUTDOWN_ERROR", "1");
  }

  /** Logs the host user in, runs the command and records the operation. */
  static RemoteOperationInputStream run(String host, String user, String password, String command,
                                        String[] args, String script)
    throws RemoteOperationException
  {
    String line = command + (args == null ? "" : " " + String.join(" ", args));
    if (hostLogin(user, password) == null)
    {
      String msg = "Error from external process: host login of " + user + " on " + host + " failed, exit code 7";
      record(host, line, script, 7, msg);
      throw new RemoteOperationException(msg);
    }
    StandinAgent agent = new StandinAgent(host, user, args);
    int exit;
    try
    {
      exit = agent.perform(command, script);
    }
    catch (Exception e)
    {
      agent.println(e.getMessage());
      exit = 1;
    }
    String output = agent.m_out.toString();
    record(host, line, script, exit, output);
    return new RemoteOperationInputStream(output.getBytes(StandardCharsets.UTF_8), exit);
  }

  /** The groups of the host user if the password is its own (agent.users), else null. */
  static String hostLogin(String user, String password)
  {
    String[] u = hostUser(user);
    return u != null && u[0].equals(password) ? u[1] : null;
  }

  /** {password, groups} of the user in agent.users (user:password:group,group,...), or null. */
  private static String[] hostUser(String user)
  {
    String[] items = ConfigManager.getInstance(null).getProperty("agent.users", "").split(",");
    for (int i = 0; i < items.length; i++)
    {
      String[] u = items[i].trim().split(":", 3);
      if (u.length < 3 || !u[0].equals(user))
        continue;
      StringBuffer groups = new StringBuffer(u[2]);
      for (int j = i + 1; j < items.length && items[j].indexOf(':') < 0; j++)
        groups.append(',').append(items[j].trim());
      return new String[] { u[1], groups.toString() };
    }
    return null;
  }

  static void record(String host, String command, String script, int exit, String output)
  {
    try (Connection rep = EMDClient.repository())
    {
      PreparedStatement ps = rep.prepareStatement("INSERT INTO agent_operations (host, command, script, exit_code,"
        + " output, executed_at) VALUES (?, ?, ?, ?, ?, CURRENT_TIMESTAMP)");
      ps.setString(1, host);
      ps.setString(2, command);
      ps.setString(3, script);
      ps.setInt(4, exit);
      ps.setString(5, output);
      ps.executeUpdate();
    }
    catch (SQLException e)
    {
      throw new IllegalStateException("the agent stand-in cannot record its operation: " + e.getMessage(), e);
    }
  }

  //---------------------------------------------------------------------------
  // reading the script

  /** Carries out the routine calls of the script in order; the first non-zero exit ends it. */
  private int perform(String command, String script) throws Exception
  {
    if (command == null || !command.endsWith("perl"))
    {
      println("the stand-in agent runs Perl scripts only, not " + command);
      return 1;
    }
    m_text = script.replaceAll("(?m)^\\s*#.*$", "");
    boolean called = false;
    Matcher m = NEXT.matcher(m_text);
    while (m.find(m_pos))
    {
      m_pos = m.end();
      if (m.group(1) != null)
      {
        List values = arguments();
        List array = (List)m_arrays.get(m.group(1));
        if (array == null)
          m_arrays.put(m.group(1), array = new ArrayList());
        array.addAll(values);
      }
      else if (m.group(2) != null)
        m_vars.put(m.group(2), term());
      else if (ROUTINES.contains(m.group(4)))
      {
        called = true;
        int exit = call(m.group(4), arguments());
        if (exit != 0)
          return exit;
      }
      else if (m.group(3).length() > 0)
      {
        println("the stand-in agent cannot run routine " + m.group(4));
        return 1;
      }
    }
    if (!called)
    {
      println("the stand-in agent found no routine it can run in the script");
      return 1;
    }
    return 0;
  }

  /** The comma-separated terms up to the closing parenthesis; arrays are flattened. */
  private List arguments()
  {
    List values = new ArrayList();
    skipSpace();
    while (m_pos < m_text.length() && m_text.charAt(m_pos) != ')')
    {
      if (m_text.startsWith("@", m_pos))
      {
        Matcher m = Pattern.compile("@(\\w+)").matcher(m_text).region(m_pos, m_text.length());
        m.lookingAt();
        m_pos = m.end();
        List array = (List)m_arrays.get(m.group(1));
        if (array != null)
          values.addAll(array);
      }
      else
        values.add(term());
      skipSpace();
      if (m_pos < m_text.length() && m_text.charAt(m_pos) == ',')
        m_pos++;
      skipSpace();
    }
    m_pos++;
    return values;
  }

  /** One term: "..." , '...', q'...', q`...`, a number, \@array, $ARGV[n] or $variable. */
  private Object term()
  {
    skipSpace();
    char c = m_text.charAt(m_pos);
    if (c == '"')
      return quoted('"', true);
    if (c == '\'')
      return quoted('\'', true);
    if (c == 'q' && m_pos + 1 < m_text.length() && "'`".indexOf(m_text.charAt(m_pos + 1)) >= 0)
    {
      m_pos++;
      return quoted(m_text.charAt(m_pos), m_text.charAt(m_pos) == '\'');
    }
    Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?|\\\\@(\\w+)|\\$ARGV\\[(\\d+)\\]|\\$(\\w+)").matcher(m_text)
                  .region(m_pos, m_text.length());
    if (!m.lookingAt())
      throw new IllegalArgumentException("the stand-in agent cannot read the script at: "
        + m_text.substring(m_pos, Math.min(m_text.length(), m_pos + 40)));
    m_pos = m.end();
    if (m.group(2) != null)
    {
      List array = (List)m_arrays.get(m.group(2));
      return array == null ? new ArrayList() : array;
    }
    if (m.group(3) != null)
    {
      int i = Integer.parseInt(m.group(3)) + 1;
      return i < m_args.length ? m_args[i] : "";
    }
    if (m.group(4) != null)
      return m_vars.containsKey(m.group(4)) ? m_vars.get(m.group(4)) : "";
    return m.group();
  }

  /** A quoted literal from the opening quote; "..." takes \x as x, '...' only \\ and \'. */
  private String quoted(char quote, boolean escapes)
  {
    StringBuffer sb = new StringBuffer();
    int i = m_pos + 1;
    for (; i < m_text.length() && m_text.charAt(i) != quote; i++)
    {
      char c = m_text.charAt(i);
      if (c == '\\' && escapes && i + 1 < m_text.length())
      {
        char n = m_text.charAt(i + 1);
        if (quote == '"' || n == '\\' || n == quote)
        {
          sb.append(quote == '"' && n == 'n' ? '\n' : n);
          i++;
          continue;
        }
      }
      sb.append(c);
    }
    m_pos = i + 1;
    return sb.toString();
  }

  private void skipSpace()
  {
    while (m_pos < m_text.length() && Character.isWhitespace(m_text.charAt(m_pos)))
      m_pos++;
  }

  void println(String line)
  {
    m_out.append(line).append('\n');
  }

  //---------------------------------------------------------------------------
  // the routines

  private int call(String name, List a) throws Exception
  {
    if (name.equals("startup_db"))
      return startup(s(a, 0), s(a, 2), s(a, 1), s(a, 4), s(a, 5), s(a, 6), s(a, 10), s(a, 11), a.subList(Math.min(15, a.size()), a.size()));
    if (name.equals("shutdown_db"))
      return shutdown(s(a, 0), s(a, 2), s(a, 1), s(a, 4), s(a, 5), s(a, 6), s(a, 10), a.subList(Math.min(13, a.size()), a.size()), true);
    if (name.equals("restart_db"))
    {
      int exit = shutdown(s(a, 0), s(a, 2), s(a, 1), s(a, 4), s(a, 5), s(a, 6), s(a, 10), (List)a.get(11), false);
      return exit != 0 ? exit : startup(s(a, 0), s(a, 2), s(a, 1), s(a, 4), s(a, 5), s(a, 6), s(a, 12), s(a, 14),
                                        (List)a.get(13));
    }
    if (name.equals("get_db_state"))
    {
      Connection conn = login(s(a, 0), s(a, 2), s(a, 1), s(a, 4), s(a, 5), s(a, 6));
      if (conn == null)
        return 1;
      try
      {
        m_out.append(STATES[state(conn)]);
        return 0;
      }
      finally
      {
        conn.close();
      }
    }
    if (name.equals("br_bounce_db") || name.equals("br_open_db"))
    {
      String[] v = { var("blackout_target_type"), var("target_sid"), var("target_home"), var("db_username"),
                     var("db_password"), var("db_role") };
      if (name.equals("br_open_db"))
        return openDb(v[0], v[1], v[2], v[3], v[4], v[5]);
      int exit = shutdown(v[0], v[1], v[2], v[3], v[4], v[5], "immediate", null, false);
      return exit != 0 ? exit : startup(v[0], v[1], v[2], v[3], v[4], v[5], var("to_state"), "", null);
    }
    if (StandinRman.ROUTINES.contains(name))
      return new StandinRman(this).call(name, a);
    if (name.equals("set_db_var"))
      m_dbEnv = new String[] { s(a, 0), s(a, 1) };
    else if (name.equals("constructConnectStr"))
      m_connect = new String[] { s(a, 0), s(a, 1), s(a, 3) };
    else if (name.equals("executeSQLPlus"))
      return executeSQLPlus();
    else if (name.equals("isDBAMember"))
      m_out.append(isDba(s(a, 0)) ? "OK" : "");
    else if (name.equals("DGstartObserver"))
      return startObserver(s(a, 0), s(a, 1), s(a, 2), s(a, 3));
    else if (name.equals("readFile"))
      m_out.append(new String(Files.readAllBytes(hostPath(s(a, 0))), StandardCharsets.UTF_8));
    else if (name.equals("writeFile"))
    {
      Path p = hostPath(s(a, 0));
      Files.createDirectories(p.getParent());
      Files.write(p, s(a, 1).getBytes(StandardCharsets.UTF_8));
    }
    else if (name.endsWith("_env"))
      return 0;
    else if (name.equals("dirExists"))
      m_out.append(Files.isDirectory(hostPath(s(a, 0))) ? "OK" : "NOT_FOUND");
    else if (name.equals("getFreePort"))
      for (int port = Integer.parseInt(s(a, 0)); ; port++)
        try (java.net.ServerSocket socket = new java.net.ServerSocket(port))
        {
          m_out.append(port);
          break;
        }
        catch (IOException e)
        {
          // in use: try the next port
        }
    else
    {
      println(name + ": the stand-in host has no cluster software (srvctl)");
      return 1;
    }
    return 0;
  }

  private static String s(List a, int i)
  {
    return i < a.size() && a.get(i) != null ? a.get(i).toString() : "";
  }

  int startup(String type, String sid, String home, String user, String password, String role,
                      String option, String sqlRunState, List postSQL) throws Exception
  {
    Connection conn = login(type, sid, home, user, password, role);
    if (conn == null)
      return 1;
    try
    {
      int state = state(conn);
      if (state > 0 && option.indexOf("force") < 0)
      {
        println("SQLPLUS:the instance " + sid + " is already started (" + STATES[state] + ")");
        return 1;
      }
      int to = level(option);
      int first = sqlRunState.length() > 0 ? Math.min(level(sqlRunState), to) : to;
      for (int i = 1; i <= first; i++)
        println(STATE_MESSAGES[i]);
      setState(conn, sid, first);
      if (!runSQL(conn, postSQL, false))
        return 1;
      for (int i = first + 1; i <= to; i++)
        println(STATE_MESSAGES[i]);
      setState(conn, sid, to);
      return 0;
    }
    finally
    {
      conn.close();
    }
  }

  int shutdown(String type, String sid, String home, String user, String password, String role,
                       String option, List preSQL, boolean mustBeStarted) throws Exception
  {
    Connection conn = login(type, sid, home, user, password, role);
    if (conn == null)
      return 1;
    try
    {
      int state = state(conn);
      if (state == 0)
      {
        if (!mustBeStarted)
          return 0;
        println("SQLPLUS:the instance " + sid + " is not started");
        return 1;
      }
      if (!runSQL(conn, preSQL, !"0".equals(m_vars.get("IGNORE_SQL_SHUTDOWN_ERROR"))))
        return 1;
      for (int i = state; i > 0; i--)
        println(i == 3 ? "Database closed." : i == 2 ? "Database dismounted." : STATE_MESSAGES[0]);
      setState(conn, sid, 0);
      return 0;
    }
    finally
    {
      conn.close();
    }
  }

  String var(String name)
  {
    return m_vars.containsKey(name) ? m_vars.get(name).toString() : "";
  }

  /** Opens a mounted database. */
  private int openDb(String type, String sid, String home, String user, String password, String role)
    throws Exception
  {
    Connection conn = login(type, sid, home, user, password, role);
    if (conn == null)
      return 1;
    try
    {
      int state = state(conn);
      if (state != 2)
      {
        println("SQLPLUS:the database " + sid + " is not mounted (" + STATES[state] + ")");
        return 1;
      }
      println(STATE_MESSAGES[3]);
      setState(conn, sid, 3);
      return 0;
    }
    finally
    {
      conn.close();
    }
  }

  private int executeSQLPlus() throws Exception
  {
    if (m_dbEnv == null || m_connect == null)
    {
      println("SQLPLUS:no database environment or connect string was set");
      return 1;
    }
    Connection conn = login("oracle_database", m_dbEnv[1], m_dbEnv[0], m_connect[0], m_connect[1], m_connect[2]);
    if (conn == null)
      return 1;
    try
    {
      if (state(conn) == 0)
      {
        println("SQLPLUS:the instance " + m_dbEnv[1] + " is not started");
        return 1;
      }
      return runSQL(conn, (List)m_arrays.get("SQLCMDS"), false) ? 0 : 1;
    }
    finally
    {
      conn.close();
    }
  }

  /** The observer of the database with the SID of the connect descriptor tns, else of the ORACLE_HOME. */
  private int startObserver(String user, String password, String tns, String home) throws Exception
  {
    Matcher sid = Pattern.compile("\\(SID\\s*=\\s*([^)\\s]+)", Pattern.CASE_INSENSITIVE).matcher(tns);
    String target = findTarget(sid.find() ? sid.group(1) : "", home);
    if (target == null)
    {
      println("Observer: no database of " + tns + " or ORACLE_HOME " + home + " on " + m_host);
      return 1;
    }
    try
    {
      connect(target, user, password, "NORMAL").close();
    }
    catch (SQLException e)
    {
      println("Observer: cannot connect to " + target + ": " + e.getMessage());
      return 1;
    }
    println("Observer started for " + target + ".");
    return 0;
  }

  /** Runs the statements as SQL*Plus would, printing query rows; false after a failed one. */
  private boolean runSQL(Connection conn, List sql, boolean ignoreErrors)
  {
    for (int i = 0; sql != null && i < sql.size(); i++)
    {
      String text = sql.get(i).toString().trim().replaceAll(";\\s*$", "");
      try (Statement st = conn.createStatement())
      {
        if (st.execute(text))
          printRows(st.getResultSet());
      }
      catch (SQLException e)
      {
        println("SQLPLUS:" + e.getMessage());
        if (!ignoreErrors)
          return false;
      }
    }
    return true;
  }

  private void printRows(ResultSet rs) throws SQLException
  {
    ResultSetMetaData md = rs.getMetaData();
    int n = md.getColumnCount();
    List rows = new ArrayList();
    int[] width = new int[n];
    String[] head = new String[n];
    for (int c = 0; c < n; c++)
      width[c] = (head[c] = md.getColumnLabel(c + 1)).length();
    while (rs.next())
    {
      String[] row = new String[n];
      for (int c = 0; c < n; c++)
        width[c] = Math.max(width[c], (row[c] = String.valueOf(rs.getString(c + 1))).length());
      rows.add(row);
    }
    rows.add(0, head);
    String[] dashes = new String[n];
    for (int c = 0; c < n; c++)
      dashes[c] = "-".repeat(width[c]);
    rows.add(1, dashes);
    for (int r = 0; r < rows.size(); r++)
    {
      StringBuffer line = new StringBuffer();
      for (int c = 0; c < n; c++)
        line.append(c > 0 ? " " : "").append(String.format("%-" + width[c] + "s", ((String[])rows.get(r))[c]));
      println(line.toString().trim());
    }
  }

  //---------------------------------------------------------------------------
  // the host and its databases

  /** The database login, or null after printing why it failed. */
  Connection login(String type, String sid, String home, String user, String password, String role)
    throws SQLException
  {
    String target = findTarget(sid, home);
    if (target == null)
    {
      println("no database with SID " + sid + " or ORACLE_HOME " + home + " on " + m_host);
      return null;
    }
    if (type.equalsIgnoreCase("rac_database"))
    {
      println(type + ": the stand-in host has no cluster software (srvctl)");
      return null;
    }
    ConfigManager cm = ConfigManager.getInstance(null);
    if (user.length() == 0 && "SYSDBA".equalsIgnoreCase(role))
    {
      if (!isDba(m_user))
      {
        println("SQLPLUS:host user " + m_user + " is not in the dba group: no operating system login as SYSDBA");
        return null;
      }
      user = cm.getProperty("target." + target + ".user");
      password = cm.getProperty("target." + target + ".password");
    }
    try
    {
      return connect(target, user, password, role);
    }
    catch (SQLException e)
    {
      println("SQLPLUS:" + e.getMessage());
      return null;
    }
  }

  private static Connection connect(String target, String user, String password, String role) throws SQLException
  {
    String url = ConfigManager.getInstance(null).getProperty("target." + target + ".url");
    return new ConnectionFactory().createConnection(url, user, password, role);
  }

  /** The settings' target on this host with the SID (or, without one, the ORACLE_HOME). */
  private String findTarget(String sid, String home)
  {
    ConfigManager cm = ConfigManager.getInstance(null);
    String[] names = cm.getProperty("targets", "").split(",");
    for (int i = 0; i < names.length; i++)
    {
      String t = names[i].trim();
      if (!m_host.equals(cm.getProperty("target." + t + ".host", "localhost")))
        continue;
      if (sid.length() > 0 ? sid.equalsIgnoreCase(cm.getProperty("target." + t + ".sid"))
                           : home.length() > 0 && samePath(home, cm.getProperty("target." + t + ".oracleHome")))
        return t;
    }
    return null;
  }

  private static boolean samePath(String a, String b)
  {
    return b != null && new File(a).getAbsoluteFile().toPath().normalize()
                          .equals(new File(b).getAbsoluteFile().toPath().normalize());
  }

  private static boolean isDba(String user)
  {
    String[] u = hostUser(user);
    return u != null && Arrays.asList(u[1].split(",")).contains("dba");
  }

  /** A path on the host: inside agent.hostDir (an absolute path elsewhere is taken below it). */
  public static Path hostPath(String path) throws IOException
  {
    Path base = Paths.get(ConfigManager.getInstance(null).getProperty("agent.hostDir", "target/standin/host"))
                  .toAbsolutePath().normalize();
    Path p = Paths.get(path);
    Path abs = p.toAbsolutePath().normalize();
    if (!abs.startsWith(base))
      abs = base.resolve(p.isAbsolute() ? p.getRoot().relativize(p) : p).normalize();
    if (!abs.startsWith(base))
      throw new IOException(path + " is outside the host folder");
    return abs;
  }

  /** The instance state: the index in STATES of v$instance.status; no row is shut down. */
  static int state(Connection conn) throws SQLException
  {
    try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT status FROM v$instance"))
    {
      return rs.next() ? level(rs.getString(1)) : 0;
    }
  }

  /** The state a startup option or status reaches: nomount/started, mount(ed), else open. */
  static int level(String option)
  {
    String o = option == null ? "" : option.toLowerCase();
    if (o.startsWith("shutdown"))
      return 0;
    return o.indexOf("nomount") >= 0 || o.startsWith("started") ? 1 : o.indexOf("mount") >= 0 ? 2 : 3;
  }

  void setState(Connection conn, String sid, int state) throws SQLException
  {
    PreparedStatement ps = conn.prepareStatement("UPDATE v$instance SET status = ?");
    ps.setString(1, STATES[state]);
    if (ps.executeUpdate() == 0)
    {
      ps = conn.prepareStatement("INSERT INTO v$instance (instance_name, host_name, status) VALUES (?, ?, ?)");
      ps.setString(1, sid);
      ps.setString(2, m_host);
      ps.setString(3, STATES[state]);
      ps.executeUpdate();
    }
    ps.close();
  }
}
