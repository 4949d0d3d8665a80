/*
 * Checks RmanObject against the same in-memory orcl and repository databases. It covers reading
 * database facts, building tablespace and datafile pick-lists, storing an RMAN job in the
 * repository, agent remote operations, and closing catalog connections when the bean leaves the
 * cache. Before each test, DATABASE is loaded, the agent operations and standby links are emptied,
 * and newBean builds an initialized bean with host credentials. Some tests change orcl rows or
 * instance status themselves and rely on the next test's reload to undo them.
 */
package oracle.sysman.emo.util.rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import oracle.sysman.emSDK.svc.cache.CacheBindingEvent;
import oracle.sysman.util.jdbc.EMConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The backup bean's jobs: initialization, pick-lists, the RMAN job, the agent operations and the cache. */
public class RmanObjectTest
{
  private RmanObject m_bean;

  @After
  public void cleanup() throws Exception
  {
    RecRows.load("orcl", RecRows.CLEANUP);
  }

  @Before
  public void bean() throws Exception
  {
    RecRows.load("orcl", RecRows.DATABASE);
    // Clears the agent results and standby links that earlier tests left in the repository.
    RecRows.load("repository", "DELETE FROM agent_operations; DELETE FROM mgmt_dg_standby");
    m_bean = newBean("orcl");
  }

  /** A bean of the target. */
  private static RmanObject newBean(String target) throws Exception
  {
    RmanObject bean = new RmanObject();
    // The connections are always to orcl and the repository; only the target name changes, so a
    // name such as nosuch still gets a working database.
    bean.initialize(RecRows.connect("orcl"), RecRows.connect("repository"), target, "oracle_database");
    // The host user oracle is one of the accounts in agent.users (see
    // TestConsole.useMemoryDatabases).
    bean.setHostUserName("oracle");
    bean.setHostPassword("oracle");
    return bean;
  }

  /** The facts of an open database; a standby reads the primary of its Data Guard configuration. */
  @Test
  public void initialize() throws Exception
  {
    // The dbid and recovery area come from v$database and the db_recovery_file_dest row in
    // DATABASE. A database that is not a standby has an empty primary name.
    assertEquals(1234567890L, m_bean.getDbid());
    assertEquals("/u01/fra", m_bean.getRecoveryArea());
    assertEquals("", m_bean.getPrimaryEMName());
    // m_bean was initialized before this change, so a new bean is built to see the STANDBY control
    // file and the link from orcl to rcat.
    RecRows.load("orcl", "UPDATE v$database SET controlfile_type = 'STANDBY'");
    RecRows.load("repository", "INSERT INTO mgmt_dg_standby SELECT s.target_guid, p.target_guid FROM mgmt_targets s,"
                 + " mgmt_targets p WHERE s.target_name = 'orcl' AND p.target_name = 'rcat'");
    assertEquals("rcat", newBean("orcl").getPrimaryEMName());
  }

  /**
   * A database recovery preselects the tablespaces needing it; an open database's undo ones (of its
   * rollback segments) are not offered; the search narrows the others.
   */
  @Test
  public void pickLists() throws Exception
  {
    // Online rollback segments in UNDOTBS1 mark it as undo of the open database, so neither its
    // tablespace nor its datafile undo01.dbf is offered below.
    RecRows.load("orcl", "DELETE FROM dba_rollback_segs; INSERT INTO dba_rollback_segs VALUES ('UNDOTBS1', 2, 'ONLINE'),"
                 + " ('UNDOTBS1', 2, 'ONLINE')");
    m_bean.getDatafiles();
    // USERS is preselected because its datafile header (file 4) says YES, while the other headers
    // say NO.
    assertEquals("[USERS]", m_bean.getSelectedTablespaces("Recovery").toString());
    assertEquals("[SYSTEM, EXAMPLE]", m_bean.getAvailableTablespaces().toString());
    // A * matches any text, so *SYS* keeps SYSTEM only.
    m_bean.setSearchFilter("*SYS*");
    assertEquals("[SYSTEM]", m_bean.getAvailableTablespaces().toString());
    assertEquals("[/u01/orcl/users01.dbf]", m_bean.getSelectedDatafiles("Recovery").toString());
    assertEquals("[/u01/orcl/system01.dbf, /u01/orcl/example01.dbf]", m_bean.getAvailableDatafiles().toString());
    // Without a *, the filter still matches part of a path: example finds example01.dbf.
    m_bean.setSearchFilter("example");
    assertEquals("[/u01/orcl/example01.dbf]", m_bean.getAvailableDatafiles().toString());
  }

  /** An RMAN script job with the target's connect descriptor and no recovery catalog. */
  @Test
  public void rmanJob() throws Exception
  {
    m_bean.setRmanScriptCopy("backup database plus archivelog;");
    // submitJob returns the job name, which the query below uses to find the job's parameters.
    String job = m_bean.submitJob();
    // The query ends at "parameter_name =", so each assertion appends the quoted parameter name it
    // reads.
    String params = "SELECT p.scalar_value FROM mgmt_job_parameter p, mgmt_job j WHERE p.job_id = j.job_id AND j.job_name = '"
                    + job + "' AND j.job_type = 'Rman' AND p.parameter_name = ";
    assertEquals("backup database plus archivelog;", RecRows.value("repository", params + "'rman_script'"));
    // No catalog connection was set, so the job does not use a recovery catalog.
    assertEquals("NO", RecRows.value("repository", params + "'use_rcvcat'"));
    assertEquals("(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=localhost)(PORT=1521))(CONNECT_DATA=(SID=orcl)))",
                 RecRows.value("repository", params + "'db_connect_string'"));
  }

  /** The syntax check of a script through the agent. */
  @Test
  public void rmanSyntax() throws Exception
  {
    // The agent result is a list: element 0 is the status as text, "0" on success, and on failure
    // element 1 holds the RMAN message.
    assertEquals("0", m_bean.validateRmanSyntax("run { backup database; }").get(0));
    assertEquals("[1, RMAN: syntax error: unknown command \"bogus database\"\n]",
                 m_bean.validateRmanSyntax("bogus database;").toString());
  }

  /** Bounce to mount, the log mode and control file type, open; without an agent, an error. */
  @Test
  public void databaseState() throws Exception
  {
    // bounceDb changes the status in v$instance, which the next line reads back.
    assertEquals("0", m_bean.bounceDb("mount").get(0));
    assertEquals("MOUNTED", RecRows.value("orcl", "SELECT status FROM v$instance"));
    // The log mode is cleared first, so the assertion shows that the remote operation fills it
    // again from v$database.
    m_bean.setAlMode("");
    m_bean.getDbLogAndCFTypeRemoteOp();
    assertEquals("ARCHIVELOG CURRENT NOT ALLOWED", m_bean.getAlMode() + " " + m_bean.getControlfileType() + " "
                                                   + m_bean.getOpenResetlogs());
    assertTrue(m_bean.openDb(false, false));
    assertEquals("OPEN", RecRows.value("orcl", "SELECT status FROM v$instance"));
    m_bean.getDbStatusRemoteOp();
    assertEquals("OPEN", m_bean.getDbStatus());
    // No agent serves the target nosuch, so startDb stores status 1 and the message instead of
    // throwing.
    RmanObject noAgent = newBean("nosuch");
    noAgent.startDb();
    assertEquals("[1, No Emd client available]", noAgent.getRemoteOpResult().toString());
  }

  /** A bean leaving the cache closes its catalog connections; a catalog that fails keeps its error. */
  @Test
  public void catalogConnections() throws Exception
  {
    // An ordinary orcl connection is set as the catalog connection, and removing the bean from the
    // cache must close it.
    EMConnection rc = RecRows.connect("orcl");
    m_bean.setRcConnection(rc);
    m_bean.cacheRemoved(new CacheBindingEvent("defaultBean", m_bean));
    assertTrue(rc.isClosed());
    // With no catalog connection, getRcvcatVersion connects by host and SID. For nosuch that
    // fails, so it returns an empty string and keeps the reason in getErrMsg.
    m_bean.setRcConnection(null);
    m_bean.setRcHost("localhost");
    m_bean.setRcSID("nosuch");
    assertEquals("", m_bean.getRcvcatVersion(RecRows.connect("repository")));
    assertTrue(m_bean.getErrMsg(), m_bean.getErrMsg().contains("no stand-in database listens at"));
  }

  /** The RMAN Perl library under the console's Perl folder; no path without the folder. */
  @Test
  public void rmanPerlPath()
  {
    // The folder given is joined with db, rman and rman_o.pl using the platform separator; a null
    // folder gives an empty string.
    assertEquals("oms" + File.separator + "db" + File.separator + "rman" + File.separator + "rman_o.pl",
                 RmanObject.getOMSRMANPerlPath("oms"));
    assertEquals("", RmanObject.getOMSRMANPerlPath(null));
  }
}
