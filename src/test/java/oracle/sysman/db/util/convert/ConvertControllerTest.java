/*
 * Drives the database convert page of the test console from end to end. The test seeds the
 * target's and the repository's v$ tables over JDBC, reads the page and submits it. It then reads
 * the stored job and its parameter rows back from the repository. Every seeding goes through run,
 * which first requests the page, so the tables exist before any DELETE or INSERT touches them.
 */
package oracle.sysman.db.util.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.sysman.test.TestConsole;

import org.junit.Test;

public class ConvertControllerTest
{
  /**
   * The target and type query parameters select orcl; the submit request appends its event and
   * form fields to this same URL.
   */
  private static final String PAGE = "/console/database/convert/convertDatabase?target=orcl&type=oracle_database";

  /**
   * The convert page shows the target's files and the space they take (a 5.5 MB log as 6 MB, the
   * total rounded up to the next 10 MB), its open mode and that it is not the repository's database; submit records the Convert job with the target's home and
   * SID and its two scripts.
   */
  @Test
  public void targetFilesAndConvertJob() throws Exception
  {
    TestConsole.start();
    // The datafile is 104857600 bytes (100 MB) and the log 5767168 bytes (5.5 MB), which is the
    // log the page shows as 6. The MOUNTED status is what the page reports as openMode.
    run(System.getProperty("target.orcl.url"), "system", "manager", "DELETE FROM v$instance", "DELETE FROM v$database",
        "INSERT INTO v$instance (instance_name, version, status) VALUES ('orcl', '10.2.0.1.0', 'MOUNTED')",
        "INSERT INTO v$database (dbid, name, log_mode, db_unique_name) VALUES (42, 'ORCL', 'ARCHIVELOG', 'orcl_cnv')",
        "INSERT INTO v$datafile (file#, name, bytes) VALUES (1, '/cnv/system01.dbf', 104857600)",
        "INSERT INTO v$controlfile VALUES ('/cnv/control01.ctl', NULL)",
        "INSERT INTO v$log VALUES (1, 1, 7, 5767168, 1, 'CURRENT')", "INSERT INTO v$logfile VALUES (1, '/cnv/redo01.log')");
    // The repository's dbid 7 and instance emrep differ from the target's 42 and orcl, so the page
    // must report targetIsRepository as false.
    run(System.getProperty("repository.url"), "sysman", "sysman", "DELETE FROM v$database", "DELETE FROM v$instance",
        "INSERT INTO v$database VALUES (7)", "INSERT INTO v$instance VALUES ('emrep')");
    String page = TestConsole.get(PAGE);
    assertTrue(page, page.contains("<tr><td>dbName</td><td>orcl_cnv</td></tr>")
                     && page.contains("<tr><td>databaseSpace</td><td>120</td></tr>")
                     && page.contains("[1, /cnv/redo01.log, 6, /cnv/redo01.log, CURRENT]")
                     && page.contains("[/cnv/control01.ctl, /cnv/control01.ctl, ]")
                     && page.contains("<tr><td>openMode</td><td>MOUNTED</td></tr>")
                     && page.contains("<tr><td>targetIsRepository</td><td>false</td></tr>"));
    // %2B is the URL encoding of '+', so dbFilesLoc and dbFileLocsArray both arrive as +DATA, the
    // value the stored script is checked for.
    page = TestConsole.get(PAGE + "&event=submit&jobName=CNV_T1&hostUsername=oracle&hostPassword=oracle"
                           + "&isMigrateDBFiles=Y&dbFilesLoc=%2BDATA&dbFileIDsArray=1&dbFileLocsArray=%2BDATA");
    assertTrue(page, page.contains("The convert job CNV_T1 was submitted."));
    try (Connection c = DriverManager.getConnection(System.getProperty("repository.url"), "sysman", "sysman");
         Statement s = c.createStatement())
    {
      // Each job parameter is its own row, so one query counts them all and pivots two of them out
      // with MAX(CASE ...). oracleSid comes from scalar_value and switchDatabaseInput from
      // large_value.
      ResultSet rs = s.executeQuery("SELECT COUNT(*), MAX(CASE WHEN p.parameter_name = 'oracleSid' THEN p.scalar_value END),"
        + " MAX(CASE WHEN p.parameter_name = 'switchDatabaseInput' THEN p.large_value END) FROM mgmt_job j, mgmt_job_parameter p"
        + " WHERE j.job_id = p.job_id AND j.job_name = 'CNV_T1' AND j.job_type = 'Convert'");
      rs.next();
      // The Convert job must have been stored with exactly 28 parameter rows.
      assertEquals(28, rs.getInt(1));
      assertEquals("orcl", rs.getString(2));
      assertTrue(rs.getString(3), rs.getString(3).contains("my $targetDBReposDB = \"N\";")
                                  && rs.getString(3).contains("my $dbFileLocsArray = \"+DATA\";"));
    }
  }

  /** Runs the statements in the database (after a login of the console has made its tables). */
  private static void run(String url, String user, String password, String... sql) throws Exception
  {
    // Requesting the page first makes the console log in, which creates the tables; without it the
    // statements below would hit missing tables.
    TestConsole.get(PAGE);
    try (Connection c = DriverManager.getConnection(url, user, password); Statement s = c.createStatement())
    {
      // The statements run in the given order, so the DELETEs clear earlier rows before the
      // INSERTs. A failing statement throws and skips the rest.
      for (int i = 0; i < sql.length; i++)
        s.executeUpdate(sql[i]);
    }
  }
}
