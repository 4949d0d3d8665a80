/*
 * Exercises the transport tablespace pages. A class-level setup loads tablespaces and datafiles
 * into the target once, and every test shares those rows. choose posts the operation choice with
 * host credentials, and savedHostUser reads the host user stored in the repository's preferred
 * credentials. The wizard pages depend on the operation held in the console session, so each test
 * calls choose before it uses them.
 */
package oracle.sysman.db.util.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.sysman.test.TestConsole;
import oracle.sysman.util.jdbc.StandinDatabase;

import org.junit.BeforeClass;
import org.junit.Test;

public class TransportTablespacePagesTest
{
  private static final String PAGE = "/console/database/data/";
  /**
   * This begins with '&', so it is always appended after a URL that already has a query string.
   */
  private static final String TARGET = "&target=orcl&type=oracle_database";

  /** Two user tablespaces (SALES with two datafiles, USERS), SYSTEM and a temporary one. */
  @BeforeClass
  public static void loadTablespaces() throws Exception
  {
    TestConsole.start();
    try (Connection c = StandinDatabase.open(System.getProperty("target.orcl.url"), "system", "manager", false);
         Statement s = c.createStatement())
    {
      // SYSTEM and the temporary TTS_TEMP are loaded alongside the two user tablespaces. The
      // wizards' lists of only [TTS_SALES]; [TTS_USERS] therefore show that those two are left
      // out.
      s.execute("INSERT INTO dba_tablespaces (tablespace_name, contents) VALUES ('SYSTEM', 'PERMANENT'),"
                + " ('TTS_SALES', 'PERMANENT'), ('TTS_USERS', 'PERMANENT'), ('TTS_TEMP', 'TEMPORARY')");
      // TTS_SALES has two datafiles, so the conversion and datafile tables show two rows for it.
      s.execute("INSERT INTO dba_data_files (file_name, tablespace_name) VALUES ('/u01/system01.dbf', 'SYSTEM'),"
                + " ('/u01/sales01.dbf', 'TTS_SALES'), ('/u01/sales02.dbf', 'TTS_SALES'), ('/u01/users01.dbf', 'TTS_USERS')");
    }
  }

  /**
   * Returns the HostUsername column of the DBHostCreds credential set, taken from the first row,
   * or null when no credential has been saved.
   */
  private static String savedHostUser() throws Exception
  {
    try (Connection c = StandinDatabase.open(System.getProperty("repository.url"), "sysman", "sysman", true);
         Statement s = c.createStatement();
         ResultSet rs = s.executeQuery("SELECT column_value FROM mgmt_preferred_credentials WHERE credential_set = 'DBHostCreds'"
                                       + " AND column_name = 'HostUsername'"))
    {
      return rs.next() ? rs.getString(1) : null;
    }
  }

  private static String choose(String type, String user, String password) throws Exception
  {
    // The values are concatenated without URL encoding. Passing empty strings yields empty
    // parameters, which the empty-credentials test relies on.
    return TestConsole.get(PAGE + "transportType?event=transportContinue&transportTablespaceType=" + type
                           + "&userName=" + user + "&secretPassword=" + password + TARGET);
  }

  /** Generate and integrate lead, with valid host credentials, to their wizard showing the tablespaces. */
  @Test
  public void chooseOperationStartsItsWizard() throws Exception
  {
    // The tts event opens the choice page with PLUG_OUT preselected.
    assertTrue(TestConsole.get(PAGE + "transportType?event=tts" + TARGET).contains("transportTablespaceType</td><td>PLUG_OUT"));
    String page = choose("PLUG_OUT", "oracle", "oracle");
    // With valid credentials the answer is a redirect that ends in the generate wizard's URL under
    // /em/.
    assertTrue(page, page.endsWith("/em/console/database/data/generateTTS?event=generatetts" + TARGET));
    // Cutting at indexOf("/em/") + 3 keeps the slash, so
    // ".../em/console/database/data/generateTTS?..." becomes
    // "/console/database/data/generateTTS?...", a path TestConsole.get accepts.
    page = TestConsole.get(page.substring(page.indexOf("/em/") + 3));
    // The generate wizard has 6 navigation steps, while the integrate wizard checked below has 5.
    assertTrue(page, page.contains("generateBean.tablespaces</td><td>[TTS_SALES]; [TTS_USERS]") && page.contains("maxNavValue</td><td>6"));
    // Valid credentials are saved as the preferred host user.
    assertEquals("oracle", savedHostUser());
    page = choose("PLUG_IN", "oracle", "oracle");
    page = TestConsole.get(page.substring(page.indexOf("/em/") + 3));
    assertTrue(page, page.contains("integrateBean.tablespaces</td><td>[TTS_SALES]; [TTS_USERS]") && page.contains("maxNavValue</td><td>5"));
  }

  /** Empty host credentials are reported on the same page and not saved. */
  @Test
  public void emptyCredentialsAreReportedNotSaved() throws Exception
  {
    // Saving valid credentials first makes the final check meaningful: the empty ones must leave
    // "oracle" in place.
    choose("PLUG_OUT", "oracle", "oracle");
    String page = choose("PLUG_OUT", "", "");
    assertTrue(page, page.contains("Page: /database/data/transportType") && page.contains("Host User Name must have a value.")
                     && page.contains("Host Password must have a value.") && page.contains("Validation Error"));
    assertEquals("oracle", savedHostUser());
  }

  /** populateDfDir fills the new datafile directory, once conversion at the source is chosen; refresh goes on. */
  @Test
  public void populateDatafileDirectory() throws Exception
  {
    choose("PLUG_OUT", "oracle", "oracle");
    String dir = PAGE + "generateTTS?event=populateDfDir&pageName=/database/data/ttsGenerateConversion&defaultDatafileDir=/u09/tts";
    // Without convertDatafile the event only asks for conversion at the source and fills nothing
    // in.
    String page = TestConsole.get(dir + TARGET);
    assertTrue(page, page.contains("Choose to convert the datafiles at the source"));
    page = TestConsole.get(dir + "&convertDatafile=true" + TARGET);
    // Each new path joins the default directory with the file's base name, so /u01/sales01.dbf
    // becomes /u09/tts/sales01.dbf.
    assertTrue(page, page.contains("[TTS_SALES | /u01/sales01.dbf | /u09/tts/sales01.dbf]; [TTS_SALES | /u01/sales02.dbf | /u09/tts/sales02.dbf]"));
    page = TestConsole.get(PAGE + "generateTTS?event=refresh&pageName=/database/data/generateTTS&nextPage=/database/data/ttsNext" + TARGET);
    assertTrue(page, page.contains("Page: /database/data/ttsNext"));
  }

  /** goto shows the wizard's table named by source from the row asked for; sort orders it and shows its first rows. */
  @Test
  public void gotoAndSortMoveTheWizardTables() throws Exception
  {
    choose("PLUG_OUT", "oracle", "oracle");
    String wizard = PAGE + "generateTTS?pageName=/database/data/generateTTS" + TARGET + "&event=";
    // The asked-for row 3 becomes the zero-based first visible index 2.
    String page = TestConsole.get(wizard + "goto&source=datafiles&value=3");
    assertTrue(page, page.contains("datafiles.indexOfFirstVisibleRow</td><td>2"));
    // Sorting the datafiles table resets its first visible row to 0, undoing the goto above.
    page = TestConsole.get(wizard + "sort&source=datafiles&value=1&state=ascending");
    assertTrue(page, page.contains("[TTS_USERS | /u01/users01.dbf | null]; [TTS_SALES | /u01/sales02.dbf | null]; [TTS_SALES | /u01/sales01.dbf | null]")
                     && page.contains("datafiles.indexOfFirstVisibleRow</td><td>0"));
  }
}
