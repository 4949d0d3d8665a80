/*
 * Integration tests of the list-of-values search page on the target orcl. Rows are inserted into
 * the target's dictionary views through run(), then the page is fetched with a lovId and filter
 * parameters, and its text is checked for title, column headers and rows.
 */
package oracle.sysman.db.adm;

import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import oracle.sysman.test.TestConsole;

import org.junit.Test;

public class LovControllerTest
{
  private static final String PAGE = "/console/database/lov/searchSelect?target=orcl&type=oracle_database&lovId=";

  /** The tablespace list shows the loaded tablespaces with its headers, and a filter narrows it. */
  @Test
  public void tablespaceListAndFilter() throws Exception
  {
    // The page is fetched once before the inserts as well as after; only the second response is
    // checked.
    TestConsole.get(PAGE + "ListTablespace");
    run("INSERT INTO sys.dba_tablespaces VALUES ('LOVTS_A', 'ONLINE', 'PERMANENT', 'LOCAL', 'AUTO'), "
        + "('LOVTS_B', 'READ ONLY', 'PERMANENT', 'LOCAL', 'AUTO'), ('LOVX', 'ONLINE', 'PERMANENT', 'LOCAL', 'AUTO'), "
        + "('LOVTEMP', 'ONLINE', 'TEMPORARY', 'LOCAL', 'MANUAL')");
    String page = TestConsole.get(PAGE + "ListTablespace");
    // The unfiltered list keeps LOVTS_A, LOVTS_B and LOVX but leaves out LOVTEMP, the one
    // TEMPORARY tablespace.
    assertTrue(page, page.contains("<h1>Search and Select: Tablespaces</h1>")
                     && page.contains("[Tablespace Name, Status, Type, Extent Management, Segment Space Management]")
                     && page.contains("[LOVTS_A, ONLINE, PERMANENT, LOCAL, AUTO], [LOVTS_B, READ ONLY")
                     && page.contains("LOVX") && !page.contains("LOVTEMP"));
    // filter0=LOVTS keeps the two LOVTS_ names and drops LOVX.
    page = TestConsole.get(PAGE + "ListTablespace&filter0=LOVTS");
    assertTrue(page, page.contains("LOVTS_B") && !page.contains("LOVX"));
  }

  /** The XML schema list binds its one filter, the context list shows its three columns. */
  @Test
  public void xmlSchemaAndContextLists() throws Exception
  {
    TestConsole.get(PAGE + "ListContext");
    run("INSERT INTO dba_xml_schemas VALUES ('SCOTT', 'http://lov.example.com/po.xsd')");
    run("INSERT INTO sys.dba_context VALUES ('SCOTT', 'LOV_CTX', 'LOV_PKG')");
    String page = TestConsole.get(PAGE + "ListXMLSchema&filter0=http://lov.");
    assertTrue(page, page.contains("[Owner, Schema URL]") && page.contains("[[SCOTT, http://lov.example.com/po.xsd]]"));
    // The context list is filtered through filter1, its second filter, and shows the one matching
    // row.
    page = TestConsole.get(PAGE + "ListContext&filter1=LOV_");
    assertTrue(page, page.contains("[Schema, Namespace, Package]") && page.contains("[[SCOTT, LOV_CTX, LOV_PKG]]"));
  }

  /** An unknown list id shows the page's error. */
  @Test
  public void unknownList() throws Exception
  {
    String page = TestConsole.get(PAGE + "NoSuchList");
    // The unknown id appears in the message HTML-escaped, with its quotes written as &quot;.
    assertTrue(page, page.contains("There is no list of values named &quot;NoSuchList&quot;."));
  }

  private static void run(String sql) throws Exception
  {
    // Opens a new connection for each statement, with the JDBC default of auto-commit, so each
    // insert is committed before the next page request.
    try (Connection c = DriverManager.getConnection(System.getProperty("target.orcl.url"), "system", "manager");
         Statement s = c.createStatement())
    {
      s.executeUpdate(sql);
    }
  }
}
