/*
 * Requests console URLs directly and checks the rendered text. A sqlaccess page of orcl reaches
 * its page without errors, an unknown target gives the login failure message, and metricDetails
 * offers an Invalid Objects link built from the request.
 */
package oracle.sysman.emSDK.svlt;

import static org.junit.Assert.assertTrue;

import oracle.sysman.test.TestConsole;

import org.junit.Test;

public class ConsoleDispatchTest
{
  /** A page of a group UtilIntegration registers reaches its controller, logs in and renders. */
  @Test
  public void registeredGroupRendersItsPage() throws Exception
  {
    String page = TestConsole.get("/console/database/sqlaccess/main?target=orcl&type=oracle_database");
    assertTrue(page, page.contains("Page: /database/sqlaccess/main"));
    assertTrue(page, !page.contains("errors"));
  }

  /** An unknown target gives the login failure page. */
  @Test
  public void unknownTarget() throws Exception
  {
    String page = TestConsole.get("/console/database/sqlaccess/main?target=nosuch&type=oracle_database");
    assertTrue(page, page.contains("Cannot log in to the database nosuch"));
  }

  /** The metric details page offers the Invalid Objects link that UtilIntegration's generator builds. */
  @Test
  public void invalidObjectsRelatedLink() throws Exception
  {
    String page = TestConsole.get("/console/metricDetails?target=orcl&type=oracle_database&keyValue=SCOTT");
    // The keyValue SCOTT becomes the sname parameter of the link, which opens the page with
    // event=launch.
    assertTrue(page, page.contains("/console/database/invalidObj/invalidObj?")
                     && page.contains("sname=SCOTT") && page.contains("event=launch"));
  }
}
