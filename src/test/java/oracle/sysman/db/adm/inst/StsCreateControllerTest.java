/*
 * Drives the SQL tuning set creation wizard through TestConsole, one request per step, and checks
 * the page text, the redirects and the statements recorded in the target database. Each wizard
 * test begins with event=createSts, and later requests carry the page they were posted from in the
 * FROM suffix. The page state carries over from one request to the next, so the submit test must
 * send its steps in wizard order before submitJob. The query helper reads executed_statements
 * back, so the finish test can check the SQL that was actually run.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.sysman.test.TestConsole;

import org.junit.Test;

public class StsCreateControllerTest
{
  /**
   * Base of every wizard request; it ends in '&' so the event and field parameters can be appended
   * directly.
   */
  private static final String WIZARD = "/console/database/instance/stsCreate?target=orcl&type=oracle_database&";
  /**
   * The caller completes it with a page name: FROM + "stsCreateOptions" gives
   * pageName=/database/instance/sqlset/stsCreateOptions.
   */
  private static final String FROM = "&source=step&pageName=/database/instance/sqlset/";

  /**
   * Returns the text TestConsole.get yields for the wizard URL plus params, which the assertions
   * search.
   */
  private static String get(String params) throws Exception
  {
    return TestConsole.get(WIZARD + params);
  }

  /** Runs sql on the stand-in of the target orcl; returns the first column of the last row. */
  static String query(String sql) throws Exception
  {
    // Starts the console first, because query may be the first call a test makes
    // (StsExportControllerTest calls it before requesting any page).
    TestConsole.start();
    try (Connection c = DriverManager.getConnection(System.getProperty("target.orcl.url"), "system", "manager");
         Statement s = c.createStatement())
    {
      // execute returns false for updates, and then null is returned; StsExportControllerTest
      // relies on this for its DELETE and INSERT batch.
      if (!s.execute(sql))
        return null;
      String last = null;
      // Walks every row and keeps the last, so with ORDER BY id the newest recorded statement
      // wins.
      for (ResultSet rs = s.getResultSet(); rs.next();)
        last = rs.getString(1);
      return last;
    }
  }

  /** A goto from the options page stays there with an error for an empty name, else moves on. */
  @Test
  public void gotoValidatesTheName() throws Exception
  {
    // createSts opens the options page, and the goto with an empty stsName must leave the page
    // there with the name error.
    assertTrue(get("event=createSts").contains("Page: /database/instance/sqlset/stsCreateOptions"));
    String page = get("event=goto&value=2&stsName=" + FROM + "stsCreateOptions");
    assertTrue(page, page.contains("Page: /database/instance/sqlset/stsCreateOptions") && page.contains("Enter a valid name.")
               && page.contains("Options</h1>"));
    page = get("event=goto&value=2&stsName=wiz" + FROM + "stsCreateOptions");
    assertTrue(page, page.contains("Page: /database/instance/sqlset/stsCreateLoadMethods") && page.contains("Load Methods</h1>"));
  }

  /** An empty set skips the load methods (to the review) and the schedule page (back to the options). */
  @Test
  public void emptySetSkipsLoadMethodsAndSchedule() throws Exception
  {
    get("event=createSts");
    // With emptySts=on, the review table shows the row named emtpyStsDesc with the value Yes.
    String page = get("event=goto&value=2&stsName=nothing&emptySts=on" + FROM + "stsCreateOptions");
    assertTrue(page, page.contains("Page: /database/instance/sqlset/stsCreateReview") && page.contains("emtpyStsDesc</td><td>Yes"));
    page = get("event=goto&value=4" + FROM + "stsCreateReview");
    assertTrue(page, page.contains("Page: /database/instance/sqlset/stsCreateOptions"));
  }

  /** A condition row is added for the selected attribute and removed by its delete event. */
  @Test
  public void addAndDeleteFilterCondition() throws Exception
  {
    get("event=createSts");
    String page = get("event=addACondition&value=3&selectedAttribute=Module" + FROM + "stsCreateFilterOptions");
    assertTrue(page, page.contains("attributeName=Module") && !page.contains("Plan Hash Value, Module"));
    // The delete event carries the attribute as its suffix, as in deleteACondition_Module.
    page = get("event=deleteACondition_Module&value=3" + FROM + "stsCreateFilterOptions");
    assertFalse(page, page.contains("attributeName=Module"));
  }

  /** The review shows the SQL to run; show and hide switch its preview. */
  @Test
  public void reviewShowsAndHidesSql() throws Exception
  {
    get("event=createSts");
    get("event=goto&value=5&stsName=rev" + FROM + "stsCreateOptions");
    String page = get("event=show" + FROM + "stsCreateReview");
    // The preview upper-cases the name, so stsName=rev appears as 'REV', and the page escapes > as
    // &gt;.
    assertTrue(page, page.contains("isShowSql</td><td>true") && page.contains("create_sqlset(sqlset_name =&gt; 'REV'"));
    assertTrue(get("event=hide" + FROM + "stsCreateReview").contains("isShowSql</td><td>false"));
  }

  /** Finish creates the set with its name, description and owner, schedules the load job with the
   *  filter, and goes back to the local backURL with the new set. */
  @Test
  public void submitJobCreatesTheSetAndSchedulesItsLoad() throws Exception
  {
    get("event=createSts");
    get("event=goto&value=2&stsName=loaded&description=Nightly" + FROM + "stsCreateOptions");
    get("event=goto&value=3&timeLimitValue=2&collectionFrequency=10" + FROM + "stsCreateLoadMethods");
    get("event=goto&value=4&filterTab:length=4&filterTab:operator:0==&filterTab:value:0=scott" + FROM + "stsCreateFilterOptions");
    get("event=finish&scheduleTypeSB=now" + FROM + "stsCreateSchedule");
    // backURL is URL-encoded and decodes to
    // /em/console/database/instance/sqlTuningSets?target=orcl; the redirect appends the new set
    // and job parameters to it.
    String page = get("event=submitJob&backURL=/em/console/database/instance/sqlTuningSets%3Ftarget%3Dorcl");
    // The job name ends in digits that vary between runs, hence \d+. The set name and owner come
    // back upper-cased (LOADED, SYSTEM), while stsJobOwner stays lower case.
    assertTrue(page, page.matches("redirect:.*/sqlTuningSets\\?target=orcl&newStsName=LOADED&newStsOwner=SYSTEM&stsJobName=CREATE_STS_\\d+&stsJobOwner=system"));
    // Bind values of the create_sqlset call, in order: name, description, owner.
    assertTrue(query("SELECT bind_values FROM executed_statements WHERE sql_text LIKE '%dbms_sqltune.create_sqlset%' ORDER BY id")
               .equals("1=LOADED, 2=Nightly, 3=SYSTEM"));
    // Traced: timeLimitValue=2 becomes time_limit 7200 and collectionFrequency=10 becomes
    // repeat_interval 600, so the two are turned into seconds. The filter value scott is
    // upper-cased and compared with UPPER(PARSING_SCHEMA_NAME), and the quotes are doubled at each
    // level of nesting.
    String job = query("SELECT sql_text FROM executed_statements WHERE sql_text LIKE '%CREATE_JOB%CREATE_STS_%' ORDER BY id");
    assertTrue(job, job.contains("bf := ''UPPER(PARSING_SCHEMA_NAME) = ''''SCOTT'''' ''; dbms_sqltune.capture_cursor_cache_sqlset( sqlset_name=>''LOADED'', time_limit=>''7200'', repeat_interval=>''600'', basic_filter=>bf, sqlset_owner=>''SYSTEM''); END;'"));
  }

  /** Cancel goes to a local backURL; without one, or with another site's, to the tuning sets list. */
  @Test
  public void cancelGoesBackOrToTheList() throws Exception
  {
    // The encoded backURL decodes to /em/console/x?a=1 and is followed as given.
    assertTrue(get("event=cancel&backURL=/em/console/x%3Fa%3D1").endsWith("/em/console/x?a=1"));
    String list = "/em/console/database/instance/sqlTuningSets?target=orcl&type=oracle_database";
    assertTrue(get("event=cancel").endsWith(list));
    // An absolute URL to another host is not followed; the list page is used, just as when there
    // is no backURL.
    assertTrue(get("event=cancel&backURL=http://elsewhere.example/x").endsWith(list));
  }
}
