/*
 * Tests the SGA collection page. The repository holds the agent's sga_status and CPU-count
 * metrics, and events on the page switch collection off and on and choose the data source mode.
 * Results are checked in the page text and in the repository's agent_operations.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import oracle.sysman.db.dg.RemoteCtrlTest;
import oracle.sysman.test.TestConsole;
import oracle.sysman.util.jdbc.StandinDatabase;

import org.junit.Test;

public class SgaCollectionTest
{
  private static final String PAGE = "/console/database/instance/sgaCollection?target=orcl&type=oracle_database";

  /**
   * The SGA collector finds the agent of the embedded console (the settings' agent URL) and reads
   * the host's CPU count and the collection status; the page switches the collection off and on
   * (the agent's sga_status with it) and keeps the chosen data source mode.
   */
  @Test
  public void collectionOffAndOnAndDataSourceMode() throws Exception
  {
    TestConsole.start();
    try (Connection c = StandinDatabase.open(System.getProperty("repository.url"), "sysman", "sysman", true);
         Statement s = c.createStatement())
    {
      // Collection starts enabled and the host reports 4 CPUs.
      s.execute("INSERT INTO agent_metric_values VALUES ('oracle_database', 'orcl', 'sga_status', NULL, 0, 0, 'enable', NULL),"
                + " ('oracle_database', 'orcl', 'sga_physicalcpu', NULL, 0, 0, '4', NULL)");
    }
    String page = TestConsole.get(PAGE);
    assertTrue(page, page.contains("<td>cpuCount</td><td>4</td>") && page.contains("<td>sgaCollection</td><td>true</td>")
                     && page.contains("<td>sgaMode</td><td>false</td>"));
    assertTrue(TestConsole.get(PAGE + "&event=disableSGA").contains("<td>sgaCollection</td><td>false</td>"));
    // Ordering by operation id descending puts the newest operation first: after disableSGA the
    // status reads disable and the command sga_stop.
    assertEquals("disable sga_stop orcl", RemoteCtrlTest.sql("repository", "SELECT v.metric_value || ' ' || o.command FROM"
      + " agent_metric_values v, agent_operations o WHERE v.metric_name = 'sga_status' ORDER BY o.id DESC"));
    // datasource=SGA turns sgaMode on, and the next load without the parameter keeps it.
    page = TestConsole.get(PAGE + "&event=enableSGA&datasource=SGA&target_type=oracle_database");
    assertTrue(page, page.contains("<td>sgaCollection</td><td>true</td>") && page.contains("<td>sgaMode</td><td>true</td>"));
    assertTrue(TestConsole.get(PAGE + "&target_type=oracle_database").contains("<td>sgaMode</td><td>true</td>"));
    // The match is case-sensitive: lowercase sga leaves sgaMode false.
    assertTrue(TestConsole.get(PAGE + "&datasource=sga").contains("<td>sgaMode</td><td>false</td>"));
  }
}
