/*
 * Stand-in for Recovery Manager (RMAN) and the backup and recovery routines of the console's Perl
 * library (rman_o.pl), as the agent stand-in (StandinAgent) runs them: br_rman runs the script
 * $rman_script on the target database ($target_sid, $db_username, $db_password, $db_role) after
 * checking the login to the recovery catalog when $use_rcvcat is YES; br_recovery first brings the
 * database to $run_state; br_validate_rman_syntax only reads the script; br_createPasswordFile
 * writes the password file <home>/dbs/orapw<SID> on the host. The plain effect of the commands on
 * the stand-ins: CONFIGURE writes v$rman_configuration (and the backup exclusion of v$tablespace),
 * STARTUP, SHUTDOWN and ALTER DATABASE MOUNT/OPEN change the instance state, SQL '...' runs on the
 * target, a disk channel needs the folder of its format on the host, RECOVER clears the recovery
 * need of the datafiles (v$datafile_header) and BLOCKRECOVER their corrupt blocks. Restores and
 * backups have nothing to copy and succeed; a tape (SBT) channel fails, as the host has no media
 * management library. An unknown command is a syntax error.
 */
package oracle.sysman.emSDK.emd.comm;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sysman.util.jdbc.ConnectionFactory;

class StandinRman
{
  static final List ROUTINES = Arrays.asList(new String[] {
    "br_rman", "br_recovery", "br_validate_rman_syntax", "br_createPasswordFile" });
  private static final List COMMANDS = Arrays.asList(("allocate alter backup blockrecover catalog change configure convert"
    + " create crosscheck delete duplicate flashback list recover register release report reset restore resync run send"
    + " set show shutdown sql startup switch validate").split(" "));
  /** The names of the RMAN configuration; a longer name comes before its beginning. */
  private static final String[] CONFIGURATION = { "RETENTION POLICY", "BACKUP OPTIMIZATION", "DEFAULT DEVICE TYPE",
    "CONTROLFILE AUTOBACKUP FORMAT FOR DEVICE TYPE", "CONTROLFILE AUTOBACKUP", "DEVICE TYPE",
    "DATAFILE BACKUP COPIES FOR DEVICE TYPE", "ARCHIVELOG BACKUP COPIES FOR DEVICE TYPE", "CHANNEL", "MAXSETSIZE",
    "ENCRYPTION FOR DATABASE", "ENCRYPTION ALGORITHM", "ARCHIVELOG DELETION POLICY", "SNAPSHOT CONTROLFILE NAME",
    "EXCLUDE FOR TABLESPACE" };
  private static final Pattern QUOTED = Pattern.compile("'((?:[^']|'')*)'");

  private final StandinAgent m_agent;
  private Connection m_conn;

  StandinRman(StandinAgent agent)
  {
    m_agent = agent;
  }

  int call(String name, List args) throws Exception
  {
    String sid = m_agent.var("target_sid");
    String home = m_agent.var("target_home");
    if (name.equals("br_createPasswordFile"))
    {
      Path file = StandinAgent.hostPath(home + "/dbs/orapw" + sid);
      Files.createDirectories(file.getParent());
      // The password is written as plain UTF-8 text, while a real Oracle password file is a binary
      // file made by the orapwd utility; here only its path and presence match the real one.
      Files.write(file, m_agent.var("dbPassword").getBytes(StandardCharsets.UTF_8));
      m_agent.println("Password file " + home + "/dbs/orapw" + sid + " created.");
      return 0;
    }
    List commands = commands(m_agent.var("rman_script"));
    boolean valid = checkSyntax(commands);
    if (!valid || name.equals("br_validate_rman_syntax"))
      return valid ? 0 : 1;
    String[] login = { "oracle_database", sid, home, m_agent.var("db_username"), m_agent.var("db_password"),
                       m_agent.var("db_role") };
    if (name.equals("br_recovery") && !runState(login))
      return 1;
    if (!"NO".equals(m_agent.var("do_target_connect"))
        && (m_conn = m_agent.login(login[0], login[1], login[2], login[3], login[4], login[5])) == null)
      return 1;
    try
    {
      if ("YES".equals(m_agent.var("use_rcvcat")))
      {
        try
        {
          new ConnectionFactory().createConnection(m_agent.var("rcvcat_connect_string"), m_agent.var("rcvcat_username"),
                                                   m_agent.var("rcvcat_password"), null).close();
        }
        catch (SQLException e)
        {
          m_agent.println("RMAN: cannot connect to the recovery catalog: " + e.getMessage());
          return 1;
        }
      }
      for (int i = 0; i < commands.size(); i++)
      {
        String command = (String)commands.get(i);
        m_agent.println("RMAN> " + command + ";");
        try
        {
          execute(command, sid);
        }
        catch (Exception e)
        {
          m_agent.println("RMAN: failure of " + word(command) + " command: " + e.getMessage());
          return 1;
        }
      }
      m_agent.println("Recovery Manager complete.");
      return 0;
    }
    finally
    {
      if (m_conn != null)
        m_conn.close();
    }
  }

  /** Brings the database to $run_state (MOUNTED or OPEN) with a restart when it is in another state. */
  private boolean runState(String[] l) throws Exception
  {
    String runState = m_agent.var("run_state").length() > 0 ? m_agent.var("run_state") : "OPEN";
    Connection conn = m_agent.login(l[0], l[1], l[2], l[3], l[4], l[5]);
    if (conn == null)
      return false;
    int state;
    try
    {
      state = StandinAgent.state(conn);
    }
    finally
    {
      conn.close();
    }
    if (state == StandinAgent.level(runState))
      return true;
    return m_agent.shutdown(l[0], l[1], l[2], l[3], l[4], l[5], "immediate", null, false) == 0
           && m_agent.startup(l[0], l[1], l[2], l[3], l[4], l[5], runState, "", null) == 0;
  }

  /** The commands of the script: split at ; { and } outside quotes, without RUN. */
  static List commands(String script)
  {
    List commands = new ArrayList();
    StringBuffer command = new StringBuffer();
    char quote = 0;
    for (int i = 0; i <= script.length(); i++)
    {
      char c = i < script.length() ? script.charAt(i) : ';';
      if (quote == 0 && (c == ';' || c == '{' || c == '}'))
      {
        String text = command.toString().trim().replaceAll("\\s+", " ");
        if (text.length() > 0 && !text.equalsIgnoreCase("run"))
          commands.add(text);
        command.setLength(0);
        continue;
      }
      if (c == '\'' || c == '"')
        quote = quote == 0 ? c : quote == c ? 0 : quote;
      command.append(c);
    }
    return commands;
  }

  /**
   * Only the first word of each command is checked, while RMAN parses the whole command, so a
   * wrong option after a known word passes here and the command still runs.
   */
  private boolean checkSyntax(List commands)
  {
    for (int i = 0; i < commands.size(); i++)
      if (!COMMANDS.contains(word((String)commands.get(i))))
      {
        m_agent.println("RMAN: syntax error: unknown command \"" + commands.get(i) + "\"");
        return false;
      }
    return true;
  }

  private static String word(String command)
  {
    return command.split(" ")[0].toLowerCase();
  }

  /**
   * Commands with no branch below, such as LIST, REPORT, SHOW, CROSSCHECK and DELETE, do nothing
   * and print nothing here, while RMAN prints their listings or acts on the recorded backups.
   */
  private void execute(String command, String sid) throws Exception
  {
    String word = word(command);
    String rest = command.substring(word.length()).trim();
    String lower = rest.toLowerCase();
    // SET is skipped without effect here, while in RMAN a SET UNTIL or SET NEWNAME inside a RUN
    // block changes the restore and recover commands that follow it.
    if (word.equals("set"))
      return;
    if (m_conn == null)
      throw new SQLException("not connected to the target database");
    int state = StandinAgent.state(m_conn);
    if (word.equals("configure"))
      configure(rest);
    else if (word.equals("startup"))
    {
      if (state > 0 && lower.indexOf("force") < 0)
        throw new SQLException("the database is already started");
      m_agent.setState(m_conn, sid, StandinAgent.level(lower));
    }
    else if (word.equals("shutdown"))
      m_agent.setState(m_conn, sid, 0);
    else if (word.equals("alter") && lower.matches("database (mount|open).*"))
    {
      int to = lower.startsWith("database mount") ? 2 : 3;
      if (state != to - 1)
        throw new SQLException("the database is " + StandinAgent.STATES[state] + ", not " + StandinAgent.STATES[to - 1]);
      m_agent.setState(m_conn, sid, to);
    }
    else if (word.equals("sql"))
    {
      Matcher m = QUOTED.matcher(rest);
      if (!m.find())
        throw new SQLException("the statement must be quoted");
      try (Statement st = m_conn.createStatement())
      {
        st.execute(m.group(1).replace("''", "'"));
      }
    }
    else if (word.equals("allocate"))
      allocate(lower, rest);
    else if ((word.equals("restore") || word.equals("recover")) && lower.startsWith("database") && state != 2)
      throw new SQLException("the database must be mounted, not " + StandinAgent.STATES[state]);
    else if (word.equals("restore") && lower.startsWith("controlfile") && state != 1)
      throw new SQLException("the instance must be started and not mounted, not " + StandinAgent.STATES[state]);
    else if (word.equals("recover"))
      recover(lower, rest);
    else if (word.equals("blockrecover"))
    {
      Matcher m = Pattern.compile("datafile (\\d+)").matcher(lower);
      boolean all = lower.startsWith("corruption list");
      while (all || m.find())
      {
        update("DELETE FROM v$database_block_corruption" + (all ? "" : " WHERE file# = ?"), all ? null : m.group(1));
        all = false;
      }
    }
  }

  /** A disk channel needs the folder of its format on the host; the host has no tape library. */
  private void allocate(String lower, String rest) throws Exception
  {
    if (lower.indexOf("sbt") >= 0)
      throw new SQLException("the host has no media management library for the device type SBT_TAPE");
    int format = lower.indexOf(" format ");
    if (format < 0)
      return;
    Matcher m = QUOTED.matcher(rest.substring(format));
    if (m.find())
    {
      String file = m.group(1);
      String folder = file.substring(0, Math.max(file.lastIndexOf('/'), file.lastIndexOf('\\')) + 1);
      if (!Files.isDirectory(StandinAgent.hostPath(folder.length() == 0 ? "." : folder)))
        throw new SQLException("cannot create backup pieces in " + folder + ": no such directory");
    }
  }

  /** RECOVER DATABASE, TABLESPACE 'A', 'B' or DATAFILE 1, 2: the datafiles no longer need recovery. */
  private void recover(String lower, String rest) throws SQLException
  {
    String clear = "UPDATE v$datafile_header SET recover = 'NO', error = NULL";
    if (lower.startsWith("database"))
      update(clear, null);
    else if (lower.startsWith("tablespace"))
    {
      Matcher m = Pattern.compile("'([^']*)'|\"([^\"]*)\"").matcher(rest.substring(0, end(lower)));
      while (m.find())
        update(clear + " WHERE file# IN (SELECT d.file# FROM v$datafile d, v$tablespace t WHERE d.ts# = t.ts#"
               + " AND t.name = ?)", m.group(1) != null ? m.group(1) : m.group(2));
    }
    else if (lower.startsWith("datafile"))
    {
      Matcher m = Pattern.compile("\\d+").matcher(lower.substring(0, end(lower)));
      while (m.find())
        update(clear + " WHERE file# = ?", m.group());
    }
  }

  /** Where the list of a RECOVER command ends: at UNTIL, DELAY, ... or the end. */
  private static int end(String lower)
  {
    Matcher m = Pattern.compile(" (until|delay|auxiliary|noredo|test|allow|from|skip)\\b").matcher(lower);
    return m.find() ? m.start() : lower.length();
  }

  /** CONFIGURE <name> <value> or <name> [<device or tablespace>] CLEAR. */
  private void configure(String rest) throws SQLException
  {
    String upper = rest.toUpperCase();
    String name = null;
    for (int i = 0; i < CONFIGURATION.length && name == null; i++)
      if (upper.startsWith(CONFIGURATION[i]))
        name = CONFIGURATION[i];
    if (name == null)
      throw new SQLException("unknown configuration " + rest);
    String value = rest.substring(name.length()).trim();
    boolean clear = value.toUpperCase().endsWith("CLEAR");
    if (clear)
      value = value.substring(0, value.length() - 5).trim();
    boolean keyed = name.equals("CHANNEL") || name.startsWith("EXCLUDE")
                    || name.endsWith("DEVICE TYPE") && !name.startsWith("DEFAULT");
    try (PreparedStatement ps = m_conn.prepareStatement("SELECT conf#, value FROM v$rman_configuration WHERE name = ?"))
    {
      ps.setString(1, name);
      ResultSet rs = ps.executeQuery();
      while (rs.next())
        if (!keyed || key(rs.getString(2)).equals(key(value)))
          update("DELETE FROM v$rman_configuration WHERE conf# = ?", rs.getString(1));
    }
    if (!clear)
    {
      try (PreparedStatement ps = m_conn.prepareStatement(
             "INSERT INTO v$rman_configuration (conf#, name, value) SELECT COALESCE(MAX(conf#), 0) + 1, ?, ? FROM v$rman_configuration"))
      {
        ps.setString(1, name);
        ps.setString(2, value);
        ps.executeUpdate();
      }
    }
    if (name.startsWith("EXCLUDE"))
    {
      try (PreparedStatement ps = m_conn.prepareStatement(
             "UPDATE v$tablespace SET included_in_database_backup = ? WHERE name = ?"))
      {
        ps.setString(1, clear ? "YES" : "NO");
        ps.setString(2, key(value));
        ps.executeUpdate();
      }
    }
    m_agent.println(clear ? "RMAN configuration cleared: " + name + " " + value
                    : "RMAN configuration stored: " + name + " " + value);
  }

  /** The device type or tablespace a value is about: its first word after DEVICE TYPE, unquoted. */
  private static String key(String value)
  {
    String v = value.toUpperCase().replace("'", "").trim();
    if (v.startsWith("DEVICE TYPE "))
      v = v.substring("DEVICE TYPE ".length()).trim();
    return v.split(" ")[0];
  }

  private void update(String sql, String bind) throws SQLException
  {
    try (PreparedStatement ps = m_conn.prepareStatement(sql))
    {
      if (bind != null)
        ps.setString(1, bind);
      ps.executeUpdate();
    }
  }
}
