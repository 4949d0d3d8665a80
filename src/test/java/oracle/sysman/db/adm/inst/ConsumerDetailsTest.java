/*
 * Tests the service and module consumer pages. v$serv_mod_act_stats rows for the service tsvc are
 * loaded once, then pages are fetched with an event parameter and their text is checked. The trace
 * test also reads the target's executed_statements table to see which statement ran and with which
 * binds.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.sysman.test.TestConsole;
import oracle.sysman.util.jdbc.StandinDatabase;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConsumerDetailsTest
{
  private static final String PAGE = "/console/database/instance/";
  private static final String TARGET = "&target=orcl&type=oracle_database&service=tsvc";

  /** Statistics of two modules of the service tsvc, and of two actions of its module bill. */
  @BeforeClass
  public static void loadRows() throws Exception
  {
    TestConsole.start();
    try (Connection c = StandinDatabase.open(System.getProperty("target.orcl.url"), "system", "manager", false);
         Statement s = c.createStatement())
    {
      // bill has DB time 900 and user calls 7, order only DB time 500, and bill's action invoice
      // DB time 600; the last row is the only action row.
      s.execute("INSERT INTO v$serv_mod_act_stats VALUES ('SERVICE_MODULE','tsvc','bill',NULL,'DB time',900),"
                + " ('SERVICE_MODULE','tsvc','order',NULL,'DB time',500), ('SERVICE_MODULE','tsvc','bill',NULL,'user calls',7),"
                + " ('SERVICE_MODULE_ACTION','tsvc','bill','invoice','DB time',600)");
    }
  }

  /** The service page lists the service's modules, and sorts them by a column. */
  @Test
  public void serviceDetailsListsAndSortsModules() throws Exception
  {
    String page = TestConsole.get(PAGE + "serviceDetails?event=doLoad&pageNum=1" + TARGET);
    // Each module row has six cells, blank where no statistic of that column was loaded.
    assertTrue(page, page.contains("Page: /database/instance/consumer/serviceGeneral")
                     && page.contains("[[bill, 900, , 7, , ], [order, 500, , , , ]]"));
    page = TestConsole.get(PAGE + "serviceDetails?event=sort&source=modulesTable&value=0&state=ascending&pageNum=1" + TARGET);
    // Sorting column 0 ascending puts order (500) before bill (900).
    assertTrue(page, page.contains("[[order, 500, , , , ], [bill, 900, , 7, , ]]"));
  }

  /** The module page shows its statistics; enableSQLTrace enables the trace of the checked action. */
  @Test
  public void moduleDetailsEnablesTrace() throws Exception
  {
    String page = TestConsole.get(PAGE + "serviceModuleDetails?event=doLoad&pageNum=2&module=bill" + TARGET);
    assertTrue(page, page.contains("[[DB time, 900], [user calls, 7]]") && page.contains("Module: bill"));
    // actionsTable:length=1 with row 0 checked selects invoice, the module's only action.
    page = TestConsole.get(PAGE + "serviceModuleDetails?event=enableSQLTrace&actionsTable:length=1"
                           + "&actionsTable:selected:0=on&module=bill" + TARGET);
    assertTrue(page, page.contains("Page: /database/instance/consumer/SQLTraceEnable")
                     && page.contains("<h1>Enable SQL Trace</h1>") && page.contains("[[tsvc, bill, invoice]]"));
    try (Connection c = StandinDatabase.open(System.getProperty("target.orcl.url"), "system", "manager", false);
         Statement s = c.createStatement();
         ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM executed_statements WHERE bind_values = '1=tsvc, 2=bill, 3=invoice'"
                                       + " AND sql_text LIKE '%SERV_MOD_ACT_TRACE_ENABLE%'"))
    {
      // Exactly one trace-enable statement ran, bound with the service, module and action names in
      // that order.
      assertTrue(rs.next() && rs.getInt(1) == 1);
    }
  }

  /** The trace events want a checked row; an unknown module shows the page's error. */
  @Test
  public void eventErrors() throws Exception
  {
    // With no row checked the page stays on serviceGeneral and shows the selection error.
    String page = TestConsole.get(PAGE + "serviceDetails?event=viewSQLTraceFile&modulesTable:length=2" + TARGET);
    assertTrue(page, page.contains("Select at least one row") && page.contains("consumer/serviceGeneral"));
    page = TestConsole.get(PAGE + "serviceDetails?event=viewSQLTraceFile&modulesTable:length=2&modulesTable:selected:0=on" + TARGET);
    assertTrue(page, page.contains("<h1>View SQL Trace File</h1>") && page.contains("consumer/SQLTraceEnable"));
    // A module with no statistics still shows its name along with the no-statistics message.
    page = TestConsole.get(PAGE + "serviceModuleDetails?event=reload&pageNum=1&module=nosuch" + TARGET);
    assertTrue(page, page.contains("No statistics are collected") && page.contains("Module: nosuch"));
  }
}
