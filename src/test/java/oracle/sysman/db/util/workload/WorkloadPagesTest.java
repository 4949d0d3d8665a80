/*
 * Drives the workload capture pages through TestConsole.get and checks the rendered text, while
 * the sql helper seeds the tables behind the pages and reads back what the server ran. Before each
 * test, loadCaptures starts the console, makes sure v$database has a row, and resets the data to
 * one running capture (id 3) and two completed ones (ids 1 and 2). Tests may then change rows
 * freely. Every request goes through get, which adds the target parameters. Side effects are
 * checked in executed_statements on the target and in the job tables of the repository.
 */
package oracle.sysman.db.util.workload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.sysman.test.TestConsole;
import oracle.sysman.util.jdbc.StandinDatabase;

import org.junit.Before;
import org.junit.Test;

public class WorkloadPagesTest
{
  /**
   * get builds "/console/database/workload/<page>?<params>&target=...". The links the console
   * renders start with "/em/", so following one means cutting at indexOf("/em/") + 3. For example,
   * "/em/console/x" becomes "/console/x".
   */
  private static final String PAGE = "/console/database/workload/";
  private static final String TARGET = "target=orcl&type=oracle_database";
  /**
   * Ticks column 1 of the three prerequisite rows 0 to 2. A submit without it gets "Acknowledge
   * each prerequisite.", as captureWizardValidation shows.
   */
  private static final String ACK = "&environmentCheckUIDataSource:0:1=on&environmentCheckUIDataSource:1:1=on"
                                    + "&environmentCheckUIDataSource:2:1=on";

  /**
   * The query picks the database. Text containing "mgmt_" goes to the repository as sysman;
   * anything else, including a null query, goes to the orcl target as system. The updates run
   * first, in order, on that same database, so updates to mgmt_ tables need a query that mentions
   * them. A null query returns null. Otherwise the first column of every row is joined with a
   * trailing ';': no rows give "" and one row gives "oracle;".
   */
  private static String sql(String query, String... updates) throws Exception
  {
    boolean rep = query != null && query.contains("mgmt_");
    try (Connection c = rep ? StandinDatabase.open(System.getProperty("repository.url"), "sysman", "sysman", true)
                            : StandinDatabase.open(System.getProperty("target.orcl.url"), "system", "manager", false);
         Statement s = c.createStatement())
    {
      // Lets VALUE be used as a column name, which the dba_workload_filters inserts need.
      s.execute("SET NON_KEYWORDS VALUE");
      for (int i = 0; i < updates.length; i++)
        s.execute(updates[i]);
      if (query == null)
        return null;
      ResultSet rs = s.executeQuery(query);
      StringBuffer sb = new StringBuffer();
      while (rs.next())
        sb.append(rs.getString(1)).append(';');
      return sb.toString();
    }
  }

  private static String get(String page, String params) throws Exception
  {
    return TestConsole.get(PAGE + page + "?" + params + "&" + TARGET);
  }

  /** An active capture (3) and two finished ones (1 older, 2 newer) of this database. */
  @Before
  public void loadCaptures() throws Exception
  {
    TestConsole.start();
    // Inserts a row only when v$database is empty, so repeated runs keep a single row. The
    // captures then take their dbid from the subquery below, so they match whichever dbid is
    // there, not only 1234.
    if (sql("SELECT dbid FROM v$database").length() == 0)
      sql(null, "INSERT INTO v$database (dbid, name) VALUES (1234, 'ORCL')");
    String dbid = "(SELECT MIN(dbid) FROM v$database)";
    // Deleting first leaves exactly three captures and one filter each time. Capture 3's figure
    // pairs (500/1000, 40/50, 7/10, 2/4) are what detailsShowStatisticsAndFilters checks. Its
    // filter belongs to the running capture.
    sql(null, "DELETE FROM dba_workload_captures", "DELETE FROM dba_workload_filters",
        "INSERT INTO dba_workload_captures (id, name, dbid, awr_dbid, directory, status, start_time, default_action, dbtime,"
        + " dbtime_total, user_calls, user_calls_total, transactions, transactions_total, connects, connects_total)"
        + " VALUES (3, 'peak', " + dbid + ", " + dbid + ", 'CAPDIR', 'IN PROGRESS', TIMESTAMP '2026-12-14 10:00:00',"
        + " 'INCLUDE', 500, 1000, 40, 50, 7, 10, 2, 4)",
        "INSERT INTO dba_workload_captures (id, name, dbid, awr_dbid, directory, status, start_time, duration_secs, awr_exported)"
        + " VALUES (1, 'older', " + dbid + ", " + dbid + ", 'CAPDIR', 'COMPLETED', TIMESTAMP '2026-12-01 10:00:00', 3600, 'NO'),"
        + " (2, 'newer', " + dbid + ", " + dbid + ", 'CAPDIR', 'COMPLETED', TIMESTAMP '2026-12-10 10:00:00', 1800, 'YES')",
        "INSERT INTO dba_workload_filters (type, id, name, attribute, value) VALUES ('CAPTURE', 3, 'no_batch', 'PROGRAM', 'batch%')");
  }

  /** The home page lists the active capture and disables its task; the stop asks the server to end it. */
  @Test
  public void homePageShowsActiveCaptureThatStopEnds() throws Exception
  {
    // With capture 3 running, home shows it as active, links its name to captureDetails, and shows
    // the Capture Workload task with the disabled icon.
    String page = get("captureReplay", "x=");
    assertTrue(page, page.contains("captureActive</td><td>true") && page.contains("[peak [/em/console/database/workload/captureDetails?")
                     && page.contains("Capture Workload [/em/images/database/workload/launchform_disabled.gif]"));
    // Row 0 of the active table is capture 3, the only running one. The stop is answered with a
    // redirect to the confirmation page, carrying the returnURL.
    page = get("captureReplay", "event=stopOperation&activeOperationUIDataSource:selected=0");
    assertTrue(page, page.startsWith("redirect:") && page.contains("/em/console/database/workload/captureStop?returnURL="));
    page = get("captureStop", "returnURL=%2Fem%2Fconsole%2Fdatabase%2Fworkload%2FcaptureReplay");
    assertTrue(page, page.contains("Stop the workload capture now?") && page.contains("captureStop?event=stop"));
    // Confirming returns to home through the callback. The next line checks that finish_capture
    // was executed on the target, since the query has no "mgmt_".
    assertTrue(get("captureStop", "event=stop").contains("/captureReplay?event=callback"));
    assertTrue(sql("SELECT sql_text FROM executed_statements").contains("dbms_workload_capture.finish_capture()"));
  }

  /** goto leads to the task's page; the capture task only while no capture runs. */
  @Test
  public void gotoReachesTaskPages() throws Exception
  {
    assertTrue(get("captureReplay", "event=goto&operationType=CAPTURE").contains("Page: /database/workload/captureReplay"));
    assertTrue(get("captureReplay", "event=goto&operationType=PREPROCESS").contains("/workload/preprocess?"));
    assertTrue(get("captureReplay", "event=goto&operationType=VIEW_CAPTURE_HISTORY").contains("/workload/captureHistory?pageName="));
    assertTrue(get("captureReplay", "event=viewActiveOperation&activeOperationUIDataSource:selected=0").contains("/workload/captureMonitor?"));
    sql(null, "UPDATE dba_workload_captures SET status = 'COMPLETED' WHERE id = 3");
    assertTrue(get("captureReplay", "event=goto&operationType=CAPTURE").startsWith("redirect:http://localhost"));
  }

  /** The history lists the finished captures, the newest first, and asks the server to delete the selected one. */
  @Test
  public void historyListsFinishedCapturesAndDeletes() throws Exception
  {
    String page = get("captureHistory", "x=");
    // indexOf > 0 proves the rows are there, not -1. newer (started 2026-12-10) lists above older
    // (2026-12-01). The running peak is absent. 0:30:00 is newer's 1800 seconds.
    assertTrue(page, page.indexOf("[newer [onclick") > 0 && page.indexOf("[newer [onclick") < page.indexOf("[older [onclick")
                     && !page.contains("[peak") && page.contains("| Completed | CAPDIR | -1 | 0:30:00 |"));
    get("captureHistory", "event=delete&capturesUIDataSource:selected=0");
    // Row 0 is the newer capture, id 2, so the recorded binds hold "1=2".
    assertTrue(sql("SELECT bind_values FROM executed_statements WHERE sql_text LIKE '%delete_capture_info%'").contains("1=2"));
  }

  /** The report is downloaded, or made in the background and then viewed; an unknown capture is reported, across the redirect too. */
  @Test
  public void workloadReportDownloadedAndMadeInBackground() throws Exception
  {
    // A known id gives the report itself as an HTML document naming the capture. Id 99, which does
    // not exist, gives the message instead.
    String page = get("captureHistory", "event=saveWorkloadReport&captureId=1&pageName=/database/workload/captureHistory");
    assertTrue(page, page.startsWith("<meta http-equiv=\"content-type\"") && page.contains("<td>older</td>"));
    page = get("captureHistory", "event=saveWorkloadReport&captureId=99&pageName=/database/workload/captureHistory");
    assertTrue(page, page.contains("no workload with the id 99"));
    page = get("captureHistory", "event=runWorkloadReport&captureId=1");
    // (?s) lets .* run across line breaks. If no processId is found, replaceAll leaves the whole
    // page, and the later request fails.
    String id = page.replaceAll("(?s).*processId</td><td>(\\d+)<.*", "$1");
    assertTrue(page, page.contains("popupSimpleProcessPage") && page.contains("Creating the report"));
    // The background report must finish within this wait, or processCaptureReport may not yet
    // point at the view.
    Thread.sleep(500);
    page = get("captureHistory", "event=processCaptureReport&processId=" + id);
    assertTrue(page, page.contains("captureId=1&event=viewWorkloadReport"));
    // Following the redirect shows the report HTML escaped inside the workloadReport value.
    page = TestConsole.get(page.substring(page.indexOf("/em/") + 3));
    assertTrue(page, page.contains("workloadReport</td><td>&lt;html&gt;") && page.contains("&lt;td&gt;older&lt;/td&gt;"));
    page = get("captureHistory", "event=runWorkloadReport&captureId=99");
    Thread.sleep(500);
    // The error of the unknown capture is carried through the process and the redirect to
    // viewWorkloadReport.
    page = get("captureHistory", "event=processCaptureReport&processId=" + page.replaceAll("(?s).*processId</td><td>(\\d+)<.*", "$1"));
    page = TestConsole.get(page.substring(page.indexOf("/em/") + 3));
    assertTrue(page, page.contains("Page: /database/workload/viewWorkloadReport") && page.contains("no workload with the id 99"));
  }

  /** The capture wizard submits the capture job with its script and credentials; home names the job. */
  @Test
  public void captureJobSubmitted() throws Exception
  {
    // Completes capture 3 so that no capture runs while the wizard is used.
    sql(null, "UPDATE dba_workload_captures SET status = 'COMPLETED' WHERE id = 3");
    get("capture", "x=");
    // The quote in "it's" is checked below: the script doubles it to 'it''s'. The script also
    // places a filter on the agent's emagent% program before start_capture.
    String page = get("capture", "event=submit&captureName=it's&captureDirectory=CAPDIR" + ACK + "&hostUserName=oracle"
                      + "&hostSecretPassword=oracle&hostSecretPasswordConfirmed=oracle&userName=system&secretPassword=manager"
                      + "&secretPasswordConfirmed=manager");
    assertTrue(page, page.contains("jobName=SQLSCRIPT_") && page.contains("opType=CAPTURE") && page.contains("execId="));
    // The generated job name is SQLSCRIPT_ followed by digits. The repository queries below find
    // the job's script and credentials by it.
    String job = page.replaceAll(".*jobName=(SQLSCRIPT_\\d+).*", "$1");
    assertTrue(sql("SELECT large_value FROM mgmt_job_parameter p, mgmt_job j WHERE p.job_id = j.job_id AND j.job_name = '" + job + "'")
               .contains("add_filter(fname => 'Management Agent', fattribute => 'PROGRAM', fvalue => 'emagent%');\n"
                         + "  dbms_workload_capture.start_capture(name => 'it''s', dir => 'CAPDIR', default_action => 'INCLUDE');"));
    // The host user name is stored as a job credential. The single row gives "oracle;".
    assertEquals("oracle;", sql("SELECT column_value FROM mgmt_job_credentials c, mgmt_job j WHERE c.job_id = j.job_id"
                                + " AND j.job_name = '" + job + "' AND column_name = 'HostUsername'"));
    // Following the redirect, the home page names the submitted job.
    page = TestConsole.get(page.substring(page.indexOf("/em/") + 3));
    assertTrue(page, page.contains("The job " + job + " has been submitted."));
  }

  /** The wizard reports missing values, unacknowledged prerequisites, filters and credentials. */
  @Test
  public void captureWizardValidation() throws Exception
  {
    get("capture", "x=");
    // addRows appends an empty filter row that defaults to Excluded and Program.
    assertTrue(get("capture", "event=addRows").contains("[null | Excluded | Program | null | Remove"));
    // Submits without a name, directory, acknowledgements, filter name or database user, with host
    // passwords x and y that differ, so each of these messages appears at once.
    String page = get("capture", "event=submit&hostUserName=oracle&hostSecretPassword=x&hostSecretPasswordConfirmed=y");
    assertTrue(page, page.contains("Capture Name must have a value.") && page.contains("Acknowledge each prerequisite.")
                     && page.contains("Each filter must have a value in the column Filter Name.")
                     && page.contains("Host Password and its confirmation do not match.")
                     && page.contains("Database User Name must have a value."));
    // Removes the row added above, so its filter message can no longer arise.
    page = get("capture", "event=deleteFilter&value=2");
    assertTrue(page, !page.contains("[null | Excluded"));
    // Host user and password are left out while the database credentials are valid, so only the
    // host check fails.
    page = get("capture", "event=submit&captureName=c&captureDirectory=D" + ACK + "&hostSecretPasswordConfirmed=x"
               + "&userName=system&secretPassword=manager&secretPasswordConfirmed=manager");
    assertTrue(page, page.contains("Host Credentials could not be verified.") && !page.contains("Database Credentials"));
  }

  /** The details page compares the capture's statistics with the totals; the chart needs the pack; the filters are those of the capture's default action. */
  @Test
  public void detailsShowStatisticsAndFilters() throws Exception
  {
    String page = get("captureDetails", "event=viewCaptureDetails&captureId=3");
    // Each triple is capture value, total and share, for example 500 of 1000 is 50% and 40 of 50
    // is 80%. Capture 3 includes by default, so its filter shows as Excluded.
    assertTrue(page, page.contains("[500 | 1000 | 50%]; [40 | 50 | 80%]; [7 | 10 | 70%]; [2 | 4 | 50%]")
                     && page.contains("This data requires the Diagnostic Pack licence.")
                     && page.contains("[no_batch | Excluded | Program | batch%]"));
    // With capture 1 switched to EXCLUDE, its filter shows as Included: filters display the
    // opposite of the default action.
    sql(null, "UPDATE dba_workload_captures SET default_action = 'EXCLUDE' WHERE id = 1",
        "INSERT INTO dba_workload_filters (type, id, name, attribute, value) VALUES ('CAPTURE', 1, 'only_app', 'PROGRAM', 'app%')");
    page = get("captureDetails", "event=viewCaptureDetails&captureId=1");
    assertTrue(page, page.contains("includeType</td><td>EXCLUDE") && page.contains("[only_app | Included | Program | app%]"));
  }

  /** A table sorts in the order opposite to its state, and the history keeps the chosen order. */
  @Test
  public void sortingFlipsStateAndSurvivesReload() throws Exception
  {
    // Marks all three captures as running, so the active table holds them all.
    sql(null, "UPDATE dba_workload_captures SET status = 'IN PROGRESS'");
    get("captureReplay", "x=");
    // state=ascending sorts column 1 descending: peak, older, newer. The next request, with
    // state=descending, sorts it ascending.
    String page = get("captureReplay", "event=sort&source=activeOperationUIDataSource&value=1&state=ascending");
    assertTrue(page, page.indexOf("[peak") < page.indexOf("[older") && page.indexOf("[older") < page.indexOf("[newer"));
    page = get("captureReplay", "event=sort&source=activeOperationUIDataSource&value=1&state=descending");
    assertTrue(page, page.indexOf("[newer") < page.indexOf("[older") && page.indexOf("[older") < page.indexOf("[peak"));
    sql(null, "UPDATE dba_workload_captures SET status = 'COMPLETED'");
    get("captureHistory", "x=");
    get("captureHistory", "event=sort&source=capturesUIDataSource&value=1&state=descending");
    sql(null, "UPDATE dba_workload_captures SET name = 'aaa' WHERE id = 3");
    page = get("captureHistory", "event=changeRefreshChoice&pageName=/database/workload/captureHistory");
    assertTrue(page, page.indexOf("[aaa") < page.indexOf("[newer") && page.indexOf("[newer") < page.indexOf("[older"));
  }

  /** Only a URL of this console's database pages is taken as the page to go back to. */
  @Test
  public void returnUrlMustBeAConsoleDatabasePage() throws Exception
  {
    // Only a path under /em/console/database/ becomes backURL. An absolute URL to another host and
    // the /emx prefix are dropped.
    assertTrue(get("captureStop", "returnURL=/em/console/database/x").contains("backURL</td><td>/em/console/database/x"));
    assertTrue(!get("captureStop", "returnURL=http://elsewhere/em/console/database/x").contains("backURL"));
    assertTrue(!get("captureStop", "returnURL=/emx/console/database/x").contains("backURL"));
  }
}
