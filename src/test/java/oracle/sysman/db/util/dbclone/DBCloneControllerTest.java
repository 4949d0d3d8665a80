/*
 * Drives the clone page of the test console end to end with its form fields in a query string and
 * checks the outcome. It checks the page text, the files written under target/test-host, and rows
 * in the target and repository databases. Each test starts the console and seeds its tables
 * through the run helper before the page request. The clone test checks the submitted job's
 * parameters and the rewritten network files. The other two cover a missing destination folder and
 * the choice of the default listener.
 */
package oracle.sysman.db.util.dbclone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.sysman.test.TestConsole;

import org.junit.Test;

public class DBCloneControllerTest
{
  /**
   * Every request goes to this page for the orcl target; the event parameter selects what the page
   * does.
   */
  private static final String PAGE = "/console/database/dbclone/cloneDatabase?target=orcl&type=oracle_database";
  /**
   * Holds every clone form field except destOracleHome and jobName, which each test appends so the
   * same form can point at different destination homes and job names.
   */
  private static final String CLONE = PAGE + "&event=submit&srcHostName=localhost&srcUserName=oracle&srcPassWord=oracle"
    + "&srcOracleHome=target/test-host/oh1&srcDbName=orcl&srcDbVersion=10.2.0.1.0&srcPfileName=initorcl.ora"
    + "&srcBsLocation=/stage/src&destBsLocation=/stage/dest&destHostName=localhost&destUserName=oracle"
    + "&destPassWord=oracle&destGlobalName=clonet.dom&destSid=clonet&destDbName=clonet&pfileName=initclonet.ora"
    + "&adminPfileLocation=/admin&netConfigFileLocation=&coldCloneFlag=N&datafileIDsArray=1&datafileNamesArray=/u02/system01.dbf";

  /**
   * A clone submits the DBClone job with its 72 parameters; the destination's TCP listener gets
   * the clone's SID, tnsnames.ora its local listener alias, which becomes local_listener. The same
   * clone again is submitted as <name>a, local_listener set once. A source in NOARCHIVELOG mode is
   * switched while mounted.
   */
  @Test
  public void cloneJobAndNetworkFiles() throws Exception
  {
    TestConsole.start();
    // Resets the source's instance and database rows; log_mode NOARCHIVELOG makes the clone take
    // the path that switches the log mode, which the check on agent_operations relies on.
    run(System.getProperty("target.orcl.url"), "system", "manager", "DELETE FROM v$instance",
        "INSERT INTO v$instance (instance_name, version, status) VALUES ('orcl', '10.2.0.1.0', 'OPEN')",
        "DELETE FROM v$database", "INSERT INTO v$database (dbid, name, log_mode) VALUES (1, 'ORCL', 'NOARCHIVELOG')");
    File admin = new File("target/test-host/oh_clonet/network/admin");
    admin.mkdirs();
    // Clearing the folder keeps files and backups from earlier runs out of the content and count
    // checks below; mkdirs above makes sure the folder exists.
    for (File f : admin.listFiles())
      f.delete();
    // The listener address on otherhost port 1600 is what the expected tnsnames.ora alias and the
    // destPort parameter are checked against.
    Files.write(new File(admin, "listener.ora").toPath(),
                "LSNR =\n  (ADDRESS = (PROTOCOL = TCP)(HOST = otherhost)(PORT = 1600))\n".getBytes(StandardCharsets.UTF_8));
    Files.write(new File(admin, "sqlnet.ora").toPath(), "NAMES.DIRECTORY_PATH= (TNSNAMES, EZCONNECT)\n".getBytes(StandardCharsets.UTF_8));
    String page = TestConsole.get(CLONE + "&destOracleHome=target/test-host/oh_clonet&jobName=CLONE_T1");
    assertTrue(page, page.contains("The clone job CLONE_T1 was submitted.") && page.contains("execId"));
    String listener = new String(Files.readAllBytes(new File(admin, "listener.ora").toPath()), StandardCharsets.UTF_8);
    String tns = new String(Files.readAllBytes(new File(admin, "tnsnames.ora").toPath()), StandardCharsets.UTF_8);
    assertTrue(listener, listener.contains("SID_LIST_LSNR =\n  (SID_LIST=(SID_DESC=(GLOBAL_DBNAME=clonet.dom)"));
    assertTrue(tns, tns.contains("LISTENER_CLONET =\n  (ADDRESS=(PROTOCOL=TCP)(HOST=otherhost)(PORT=1600))")
                    && tns.contains("clonet.dom =\n"));
    // Only listener.ora existed before the clone, so exactly one listener.ora.<suffix> backup is
    // expected.
    assertEquals(1, admin.list((d, n) -> n.startsWith("listener.ora.")).length);
    try (Connection c = DriverManager.getConnection(System.getProperty("repository.url"), "sysman", "sysman");
         Statement s = c.createStatement())
    {
      // One query counts the job's parameters and picks two of them by name with MAX(CASE ...), so
      // a single row answers all three checks.
      ResultSet rs = s.executeQuery("SELECT COUNT(*), MAX(CASE WHEN p.parameter_name = 'destCloningPreparationInput' THEN p.large_value END),"
        + " MAX(CASE WHEN p.parameter_name = 'destPort' THEN p.scalar_value END) FROM mgmt_job j, mgmt_job_parameter p"
        + " WHERE j.job_id = p.job_id AND j.job_name = 'CLONE_T1' AND j.job_type = 'DBClone'");
      rs.next();
      assertEquals(72, rs.getInt(1));
      assertTrue(rs.getString(2), rs.getString(2).contains("my $modifiedInitParamNames = 'local_listener';"));
      // The destination port is the one from the listener.ora written above, not 1521.
      assertEquals("1600", rs.getString(3));
      // The agent_operations row whose script switches to ARCHIVELOG must show in its output that
      // the database was mounted.
      rs = s.executeQuery("SELECT output FROM agent_operations WHERE script LIKE '%ALTER DATABASE ARCHIVELOG%'");
      assertTrue(rs.next() && String.valueOf(rs.getString(1)).contains("Database mounted."));
      // Submits the same job name again; the checks look for the job under CLONE_T1a, and this
      // page is only used as the failure message.
      page = TestConsole.get(CLONE + "&destOracleHome=target/test-host/oh_clonet&jobName=CLONE_T1");
      rs = s.executeQuery("SELECT large_value FROM mgmt_job j, mgmt_job_parameter p WHERE j.job_id = p.job_id"
        + " AND j.job_name = 'CLONE_T1a' AND p.parameter_name = 'destCloningPreparationInput'");
      assertTrue(page, rs.next() && rs.getString(1).contains("my $modifiedInitParamNames = 'local_listener';"));
    }
  }

  /** A destination Oracle home without its network folder stops the clone with the checks' message. */
  @Test
  public void missingDestinationDirectory() throws Exception
  {
    TestConsole.start();
    run(System.getProperty("target.orcl.url"), "system", "manager", "DELETE FROM v$instance",
        "INSERT INTO v$instance (instance_name, version, status) VALUES ('orcl', '10.2.0.1.0', 'OPEN')");
    // oh_none has no network/admin folder, so the folder check fails before any job is submitted.
    String page = TestConsole.get(CLONE + "&destOracleHome=target/test-host/oh_none&jobName=CLONE_T2");
    assertTrue(page, page.contains("<h2>errors</h2>")
                     && page.contains("The directory target/test-host/oh_none/network/admin does not exist on the host localhost."));
  }

  /** The default listener of a host is the one of the source's version on TCP port 1521. */
  @Test
  public void defaultListenerLocation() throws Exception
  {
    TestConsole.start();
    // Both listeners on clonehost have the source's version, so only the port separates them:
    // LSNR2 on 1521 is expected as the default, with its ListenerOraDir.
    run(System.getProperty("repository.url"), "sysman", "sysman",
        "INSERT INTO mgmt_targets (target_guid, target_name, target_type, host_name) VALUES ('L1', 'LSNR1', 'oracle_listener', 'clonehost'), ('L2', 'LSNR2', 'oracle_listener', 'clonehost')",
        "INSERT INTO mgmt_target_properties VALUES ('L1', 'ListenerOraDir', '/oh1/network/admin'), ('L2', 'ListenerOraDir', '/oh2/network/admin')",
        "INSERT INTO mgmt$metric_current (target_name, target_type, metric_name, metric_column, value) VALUES "
        + "('LSNR1', 'oracle_listener', 'General Status', 'version', '10.2.0.1.0'), ('LSNR1', 'oracle_listener', 'General Status', 'tnsAddress', '(ADDRESS=(PROTOCOL=TCP)(HOST=clonehost)(PORT=1600))'), "
        + "('LSNR2', 'oracle_listener', 'General Status', 'version', '10.2.0.1.0'), ('LSNR2', 'oracle_listener', 'General Status', 'tnsAddress', '(ADDRESS=(PROTOCOL=TCP)(HOST=clonehost)(PORT=1521))')");
    String page = TestConsole.get(PAGE + "&event=listenerLocation&host=clonehost&srcDbVersion=10.2.0.1.0");
    // The location stored in the bean ends with a slash, while the message shows it without one.
    assertTrue(page, page.contains("The network files of the default listener are in /oh2/network/admin")
                     && page.contains("<td>defaultBean.netConfigFileLocation</td><td>/oh2/network/admin/</td>"));
  }

  /** Runs the statements in the database (after a login of the console has made its tables). */
  private static void run(String url, String user, String password, String... sql) throws Exception
  {
    // Requesting the page first lets the console create its tables before the statements use them.
    TestConsole.get(PAGE);
    try (Connection c = DriverManager.getConnection(url, user, password); Statement s = c.createStatement())
    {
      // Lets VALUE and KEY, which the database otherwise treats as keywords, be used as column
      // names, as in mgmt$metric_current.
      s.execute("SET NON_KEYWORDS VALUE, KEY");
      for (int i = 0; i < sql.length; i++)
        s.executeUpdate(sql[i]);
    }
  }
}
