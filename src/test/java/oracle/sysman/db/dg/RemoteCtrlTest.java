/*
 * Drives the Data Guard remote control page through TestConsole for shutdown, startup, bounce,
 * observer, SQL and DBA-group events, and calls RemoteCtrl.getTNS and RemoteCtrl.remoteOp
 * directly. Instance state is the v$instance row of the orcl in-memory H2 database: setState
 * rewrites it before a test, and sql reads it back. Operations that pass through the agent leave
 * their output and exit code in agent_operations of the repository database. event strips HTML
 * tags, so the assertions can match the plain message text.
 */
package oracle.sysman.db.dg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ResourceBundle;

import oracle.sysman.db.dg.util.RemoteCtrl;
import oracle.sysman.db.dg.util.StandbyTargetInfo;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.emSDK.emd.comm.RemoteOperationResult;
import oracle.sysman.test.TestConsole;
import oracle.sysman.util.jdbc.ConnectionFactory;

import org.junit.Test;

/** The Data Guard remote control page's jobs, through the agent stand-in. */
public class RemoteCtrlTest
{
  private static final String PAGE = "/console/database/dg/remoteCtrl?target=orcl&type=oracle_database";
  /**
   * Host and database credentials sent with each job event; tests swap in bad passwords to reach
   * the login errors.
   */
  private static final String CREDS = "&hostUser=oracle&hostPassword=oracle&dbUser=system&dbPassword=manager";

  static String event(String params) throws Exception
  {
    // Replaces each tag with a space, so text in neighbouring table cells stays separated.
    return TestConsole.get(PAGE + "&event=" + params).replaceAll("<[^>]*>", " ");
  }

  /** Runs sql on the database (target orcl or the repository) and gives the first column of its first row. */
  public static String sql(String db, String sql) throws Exception
  {
    TestConsole.start();
    // Opens the named in-memory H2 database in Oracle mode. DB_CLOSE_DELAY=-1 keeps it alive after
    // this connection closes, so the test and the console see the same data. orcl logs in as
    // system, and any other name logs in as sysman.
    try (Connection c = new ConnectionFactory().createConnection("jdbc:h2:mem:" + db + ";MODE=Oracle;DB_CLOSE_DELAY=-1",
           db.equals("orcl") ? "system" : "sysman", db.equals("orcl") ? "manager" : "sysman", null);
         Statement st = c.createStatement())
    {
      // Returns null for statements with no result set, such as the DELETE and INSERT in setState.
      if (!st.execute(sql))
        return null;
      ResultSet rs = st.getResultSet();
      // Reads only the first row, so the queries order by id DESC to get the newest agent
      // operation.
      return rs.next() ? rs.getString(1) : null;
    }
  }

  public static void setState(String status) throws Exception
  {
    // Deletes first so v$instance holds exactly one row. status is spliced into the SQL text, so
    // it must not contain a quote.
    sql("orcl", "DELETE FROM v$instance");
    sql("orcl", "INSERT INTO v$instance (instance_name, status) VALUES ('orcl', '" + status + "')");
  }

  @Test
  public void shutdownThenStateSaysShutdown() throws Exception
  {
    setState("OPEN");
    // After the shutdown the row says SHUTDOWN; a second shutdown then fails, since the instance
    // is down.
    assertTrue(event("shutdown" + CREDS).contains("Done: shutdown on orcl."));
    assertEquals("SHUTDOWN", sql("orcl", "SELECT status FROM v$instance"));
    assertTrue(event("state" + CREDS).contains("State of orcl: SHUTDOWN"));
    // a database already down cannot be shut down
    assertTrue(event("shutdown" + CREDS).contains("orcl : SQL*Plus failed: the instance orcl is not started"));
  }

  @Test
  public void startupOpensAndRefusesARunningInstance() throws Exception
  {
    setState("SHUTDOWN");
    // startupOption=open leaves the status OPEN, and a second startup is refused because the
    // instance runs.
    assertTrue(event("startup&startupOption=open" + CREDS).contains("Done: startup on orcl."));
    assertEquals("OPEN", sql("orcl", "SELECT status FROM v$instance"));
    assertTrue(event("startup" + CREDS).contains("the instance orcl is already started (OPEN)"));
  }

  /** A restart ends at mount for a 10i database; the observer start is recorded by the agent. */
  @Test
  public void bounceAndObserver() throws Exception
  {
    setState("OPEN");
    // A bounce from OPEN ends MOUNTED.
    assertTrue(event("bounce" + CREDS).contains("Done: bounce on orcl."));
    assertEquals("MOUNTED", sql("orcl", "SELECT status FROM v$instance"));
    assertTrue(event("startObserver" + CREDS).contains("Done: startObserver on orcl."));
    assertEquals("Observer started for orcl.\n",
                 sql("repository", "SELECT output FROM agent_operations ORDER BY id DESC"));
    // Only the database password differs from CREDS, and that alone makes the observer start fail.
    assertTrue(event("startObserver&hostUser=oracle&hostPassword=oracle&dbUser=system&dbPassword=bad")
               .contains("The observer could not be started."));
  }

  /** The SQL statement runs on the target and its rows come back in the agent's output. */
  @Test
  public void runSQL() throws Exception
  {
    setState("OPEN");
    // The encoded sql is select instance_name from v$instance, with + as a space and %24 as $.
    assertTrue(event("runSQL&sql=select+instance_name+from+v%24instance" + CREDS).contains("Done: runSQL on orcl."));
    // SQL*Plus style output: the column heading, a dashed line as long as the heading, then the
    // row.
    assertEquals("INSTANCE_NAME\n-------------\norcl\n",
                 sql("repository", "SELECT output FROM agent_operations ORDER BY id DESC"));
    assertTrue(event("runSQL&sql=select+*+from+nosuch" + CREDS).contains("orcl : SQL*Plus failed: ORA-00942: table or view does not exist"));
  }

  @Test
  public void dbaGroupAndHostLogin() throws Exception
  {
    // oracle is in the DBA group and scott is not; a bad password gives a login error instead of
    // false.
    assertTrue(event("verifyDBA&hostUser=oracle&hostPassword=oracle").contains("in the DBA group: true"));
    assertTrue(event("verifyDBA&hostUser=scott&hostPassword=tiger").contains("in the DBA group: false"));
    assertTrue(event("verifyDBA&hostUser=oracle&hostPassword=bad").contains("The host user name or password is not valid."));
    // With a bad host password, a job event fails at host login with exit code 7.
    assertTrue(event("shutdown&hostUser=oracle&hostPassword=bad&dbUser=system&dbPassword=manager")
               .contains("Error from external process: host login of oracle on localhost failed, exit code 7"));
  }

  /** No TNS for 10i (without static registration); before it, the instance's is preferred. */
  @Test
  public void tnsByRelease() throws Exception
  {
    TestConsole.start();
    StandbyTargetInfo info = new StandbyTargetInfo();
    info.TNSAddress = "db";
    // With true as the first argument the result is null, even though a TNS address is set.
    assertEquals(null, RemoteCtrl.getTNS(true, info));
    assertEquals("db", RemoteCtrl.getTNS(false, info));
    info.instInfo = new StandbyTargetInfo();
    info.instInfo.TNSAddress = "inst";
    // With false, the instance's TNS address wins over the target's once instInfo is set.
    assertEquals("inst", RemoteCtrl.getTNS(false, info));
  }

  /** A raw remote operation; a target without agent, and a script the agent cannot run. */
  @Test
  public void rawRemoteOperation() throws Exception
  {
    ResourceBundle bundle = ResourceBundle.getBundle("oracle.sysman.db.rsc.dg.DGMsg");
    sql("repository", "DELETE FROM agent_operations");
    try (Connection rep = new ConnectionFactory().createConnection(
           "jdbc:h2:mem:repository;MODE=Oracle;DB_CLOSE_DELAY=-1", "sysman", "sysman", null))
    {
      // The script calls a routine the agent does not run, so the result has exit value -1 while
      // agent_operations records exit code 1.
      RemoteOperationResult r = RemoteCtrl.remoteOp(rep, "orcl", "oracle_database", "oracle", "oracle",
        "%perlbin%/perl", new String[] { "-" }, "&br_duplicate_db($use_rcvcat);\nexit(0);\n", bundle);
      assertEquals(-1, r.getExitVal());
      assertEquals("the stand-in agent cannot run routine br_duplicate_db\n", r.getOutput());
      assertEquals("1", sql("repository", "SELECT exit_code FROM agent_operations"));
      try
      {
        // A target with no known agent throws VxxStandbyException. The return in the catch ends
        // the test, and reaching the throw below means no exception came.
        RemoteCtrl.remoteOp(rep, "nosuch", "oracle_database", "oracle", "oracle", "%perlbin%/perl", null, "", bundle);
      }
      catch (VxxStandbyException e)
      {
        assertEquals("No management agent is known for nosuch (oracle_database).", e.getMessage());
        return;
      }
      throw new AssertionError("no agent error");
    }
  }
}
