/*
 * Database stand-in: the managed databases and the repository are H2 databases in Oracle mode.
 * On the first connection to a URL it runs the schema scripts (stubs/resources/standin/target/
 * or standin/repository/, every .sql file there; tables only, no rows). A PL/SQL block, and a
 * DDL statement that H2 cannot run, are not executed: they are recorded with their bind values
 * in the table executed_statements and answered as the server answers a success. Where the code
 * reads a result back from such a block, the StandinProcedure registered for the routine's name
 * computes it; a block with OUT values and no stand-in procedure fails naming its routines.
 */
package oracle.sysman.util.jdbc;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.RunScript;

public class StandinDatabase
{
  /** Names the dictionary uses as plain names that H2 reserves. */
  private static final String NON_KEYWORDS = "VALUE, KEY";
  private static final Set s_prepared = new HashSet();
  private static Map s_procedures;
  private static final Pattern ROUTINE = Pattern.compile("([A-Za-z_][\\w$#]*(?:\\s*\\.\\s*[A-Za-z_][\\w$#]*)*)\\s*\\(");
  private static final Pattern DDL = Pattern.compile(
      "^(CREATE|ALTER|DROP|GRANT|REVOKE|TRUNCATE|ANALYZE|AUDIT|NOAUDIT|COMMENT|RENAME|FLASHBACK|PURGE|SHUTDOWN|STARTUP|RECOVER)\\b.*",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  /** Opens an H2 connection; the schema scripts run on the first one to each URL. */
  public static Connection open(String url, String user, String password, boolean repository)
    throws SQLException
  {
    Connection conn = DriverManager.getConnection(url, user, password);
    try (java.sql.Statement s = conn.createStatement())
    {
      // column names of the dictionary that are H2 keywords
      s.execute("SET NON_KEYWORDS " + NON_KEYWORDS);
    }
    synchronized (s_prepared)
    {
      if (!s_prepared.contains(url))
      {
        runScripts(conn, "standin/common");
        runScripts(conn, repository ? "standin/repository" : "standin/target");
        s_prepared.add(url);
      }
    }
    return conn;
  }

  private static void runScripts(Connection conn, String folder) throws SQLException
  {
    URL dir = StandinDatabase.class.getClassLoader().getResource(folder);
    if (dir == null)
      return;
    File[] files = new File(dir.getPath()).listFiles();
    if (files == null)
      return;
    Arrays.sort(files);
    for (int i = 0; i < files.length; i++)
    {
      if (!files[i].getName().endsWith(".sql"))
        continue;
      try (InputStream in = new java.io.FileInputStream(files[i]);
           Reader r = new InputStreamReader(in, StandardCharsets.UTF_8))
      {
        RunScript.execute(conn, r);
      }
      catch (java.io.IOException e)
      {
        throw new SQLException("cannot read " + files[i], e);
      }
    }
  }

  /** A PL/SQL block or a routine call: not run by H2. */
  static boolean isBlock(String sql)
  {
    String s = sql.trim().toUpperCase();
    return s.startsWith("BEGIN") || s.startsWith("DECLARE") || s.startsWith("{")
        || s.startsWith("CALL ");
  }

  static boolean isDdl(String sql)
  {
    return DDL.matcher(sql.trim()).matches();
  }

  /** Records a statement the stand-in does not run, with its binds. */
  static void record(Connection conn, String sql, String binds) throws SQLException
  {
    try (PreparedStatement ps = conn.prepareStatement(
           "INSERT INTO executed_statements (sql_text, bind_values, executed_at) VALUES (?, ?, CURRENT_TIMESTAMP)"))
    {
      ps.setString(1, sql);
      ps.setString(2, binds);
      ps.executeUpdate();
    }
  }

  /** Records the block, then lets the stand-in procedures of its routines compute its results. */
  static void execute(StandinCall call) throws SQLException
  {
    record(call.getConnection(), call.getSql(), call.describeBinds());
    Set names = routines(call.getSql());
    boolean answered = false;
    for (Iterator it = names.iterator(); it.hasNext();)
    {
      StandinProcedure p = (StandinProcedure)procedures().get(it.next());
      if (p != null)
      {
        p.call(call);
        answered = true;
      }
    }
    if (!call.m_outs.isEmpty() && !answered)
      throw new SQLException("no stand-in procedure for " + names + " (its results are read back)");
  }

  static Set routines(String sql)
  {
    Set names = new LinkedHashSet();
    Matcher m = ROUTINE.matcher(sql);
    while (m.find())
      names.add(m.group(1).replaceAll("\\s", "").toLowerCase());
    return names;
  }

  private static synchronized Map procedures()
  {
    if (s_procedures == null)
    {
      s_procedures = new HashMap();
      for (Iterator it = ServiceLoader.load(StandinProcedure.class).iterator(); it.hasNext();)
      {
        StandinProcedure p = (StandinProcedure)it.next();
        String[] names = p.getNames();
        for (int i = 0; i < names.length; i++)
          s_procedures.put(names[i].toLowerCase(), p);
      }
    }
    return s_procedures;
  }
}
