/*
 * Shared helpers for the backup and recovery tests: SQL scripts that reset the in-memory H2
 * databases orcl and repository to known rows, and methods that run a script, read one value or
 * fetch a console page as plain text. Every connection goes through connect, which starts the
 * shared test console first, so the console's settings already name these same in-memory databases
 * before any test touches them. Tests load DATABASE before they run and CLEANUP after; load, value
 * and page each open and close their own resources on every call.
 */
package oracle.sysman.emo.util.rec;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.sysman.test.TestConsole;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

import org.h2.tools.RunScript;

/** The rows of the backup and recovery tests in the test console's stand-in databases. */
public class RecRows
{
  /** Removes the rows that other tests' tables share: the tablespaces and the database row. */
  public static final String CLEANUP = "DELETE FROM dba_tablespaces WHERE tablespace_name IN ('SYSTEM', 'UNDOTBS1', 'USERS',"
    + " 'EXAMPLE'); DELETE FROM v$database WHERE dbid = 1234567890";

  /** An open 10.2 database in ARCHIVELOG mode: four tablespaces, a datafile each, USERS to recover. */
  public static final String DATABASE = CLEANUP + "; DELETE FROM v$instance;"
    + "INSERT INTO v$instance (instance_name, host_name, version, status) VALUES ('orcl', 'localhost', '10.2.0.1.0', 'OPEN');"
    + "DELETE FROM v$database; INSERT INTO v$database (dbid, name, db_unique_name, log_mode, controlfile_type,"
    + " flashback_on, open_resetlogs) VALUES (1234567890, 'ORCL', 'orcl', 'ARCHIVELOG', 'CURRENT', 'YES', 'NOT ALLOWED');"
    + "DELETE FROM v$tablespace; INSERT INTO v$tablespace VALUES (0, 'SYSTEM', 'YES'), (1, 'UNDOTBS1', 'YES'),"
    + " (4, 'USERS', 'YES'), (6, 'EXAMPLE', 'YES');"
    + "INSERT INTO dba_tablespaces (tablespace_name, status, contents, extent_management)"
    + " VALUES ('SYSTEM', 'ONLINE', 'PERMANENT', 'LOCAL'), ('UNDOTBS1', 'ONLINE', 'UNDO', 'LOCAL'),"
    + " ('USERS', 'ONLINE', 'PERMANENT', 'LOCAL'), ('EXAMPLE', 'ONLINE', 'PERMANENT', 'LOCAL');"
    + "DELETE FROM v$datafile; INSERT INTO v$datafile (file#, ts#, name, status, enabled) VALUES (1, 0, '/u01/orcl/system01.dbf', 'SYSTEM', 'READ WRITE'),"
    + " (2, 1, '/u01/orcl/undo01.dbf', 'ONLINE', 'READ WRITE'), (4, 4, '/u01/orcl/users01.dbf', 'ONLINE', 'READ WRITE'),"
    + " (5, 6, '/u01/orcl/example01.dbf', 'ONLINE', 'READ WRITE');"
    + "DELETE FROM v$datafile_header; INSERT INTO v$datafile_header VALUES (1, 'NO', NULL), (2, 'NO', NULL), (4, 'YES', NULL),"
    + " (5, 'NO', NULL);"
    + "DELETE FROM v$rman_configuration; INSERT INTO v$rman_configuration VALUES (1, 'RETENTION POLICY', 'TO REDUNDANCY 2'),"
    + " (2, 'DEVICE TYPE', 'DISK PARALLELISM 2 BACKUP TYPE TO BACKUPSET'), (3, 'CHANNEL', 'DEVICE TYPE DISK FORMAT ''/bk/%U''');"
    + "DELETE FROM v$parameter WHERE name = 'db_recovery_file_dest';"
    + "INSERT INTO v$parameter VALUES ('db_recovery_file_dest', '/u01/fra');"
    + "DELETE FROM v$database_block_corruption; DELETE FROM v$flashback_database_log; DELETE FROM v$restore_point;"
    + "DELETE FROM executed_statements;";

  /** Runs the statements (separated by ;) on the database orcl or the repository. */
  public static void load(String db, String script) throws Exception
  {
    // Each call opens a new connection and closes it when the script ends; the rows remain because
    // connect keeps the in-memory database open with no connection attached.
    try (Connection c = connect(db))
    {
      // RunScript.execute runs the ;-separated statements in order, and a failing statement
      // throws, which ends the load.
      RunScript.execute(c, new StringReader(script));
    }
  }

  /** The first column of the first row of the query, or null. */
  public static String value(String db, String sql) throws Exception
  {
    // All three resources close in reverse order, even when the query throws; the value is read
    // inside the block because it must be read before rs closes.
    try (Connection c = connect(db); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql))
    {
      // Only the first row is read. getString turns any column type into text, so a NUMBER such as
      // dbid comes back as its digits. A query with no rows gives null, and so does a SQL NULL in
      // the first row.
      return rs.next() ? rs.getString(1) : null;
    }
  }

  /** A console connection to the database orcl or the repository of the test console. */
  public static EMConnection connect(String db) throws Exception
  {
    // The console starts before any connection is made, so its settings take the URLs from
    // TestConsole.useMemoryDatabases; start is synchronized and does this work once only.
    TestConsole.start();
    // Any other name, such as repository, gets the sysman account.
    boolean orcl = db.equals("orcl");
    // DB_CLOSE_DELAY=-1 keeps each named in-memory database alive for the whole JVM, so rows
    // loaded here are seen by the console and by later connections. MODE=Oracle makes H2 accept
    // Oracle-style SQL. The cast expects ConnectionFactory to return an EMConnection.
    return (EMConnection)new ConnectionFactory().createConnection("jdbc:h2:mem:" + db + ";MODE=Oracle;DB_CLOSE_DELAY=-1",
      orcl ? "system" : "sysman", orcl ? "manager" : "sysman", null);
  }

  /** The text of a console page, without its markup. */
  public static String page(String path) throws Exception
  {
    // Tags become spaces before whitespace runs collapse, so text from neighbouring elements stays
    // apart. Only &quot; and &gt; are unescaped. Example: "<b>A</b>&gt;<i>B</i>" becomes " A  &gt;
    // B ", then " A  > B ", then " A > B ".
    return TestConsole.get(path).replaceAll("<[^>]*>", " ").replace("&quot;", "\"").replace("&gt;", ">")
                                .replaceAll("\\s+", " ");
  }
}
