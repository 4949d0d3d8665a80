/*
 * Checks the listener page through TestConsole against the listener configuration file whose path
 * Config gives for the target's Oracle home. Each test first writes that file with write(), then
 * opens the page for a listener. The later events (addAddress, deleteAddress, save, validate) act
 * on the listener the page holds from that opening request. The save test reads the file back to
 * confirm that only LISTENER2 changed and that the first listener's text, comment included, is
 * kept as it was.
 */
package oracle.sysman.db.net.lsnr;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import oracle.net.config.Config;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emo.net.util.WorkBench;
import oracle.sysman.test.TestConsole;

import org.junit.Test;

public class ListenerControllerTest
{
  private static final String PAGE = "/console/database/listener/listener?target=orcl&type=oracle_database";
  /**
   * The first listener, with a leading comment and a logging parameter, must come back unchanged
   * after the second is saved.
   */
  private static final String FIRST = "# the first listener\nLISTENER =\n  (DESCRIPTION_LIST =\n"
    + "    (DESCRIPTION = (ADDRESS = (PROTOCOL = TCP)(HOST = dbhost)(PORT = 1521)))\n  )\nLOGGING_LISTENER = OFF\n";
  /**
   * The second listener has two addresses (ports 1522 and 1523) and one static SID entry.
   */
  private static final String SECOND = "\nLISTENER2 =\n  (ADDRESS_LIST =\n"
    + "    (ADDRESS = (PROTOCOL = TCP)(HOST = dbhost)(PORT = 1522))\n"
    + "    (ADDRESS = (PROTOCOL = TCP)(HOST = 127.0.0.1)(PORT = 1523)))\n"
    + "SID_LIST_LISTENER2 = (SID_LIST = (SID_DESC = (SID_NAME = orcl)(ORACLE_HOME = /oh)))\n";

  /** The second listener's endpoints and services are shown; an added and a deleted endpoint are saved to it alone. */
  @Test
  public void editSecondListener() throws Exception
  {
    Path file = write(FIRST + SECOND);
    String page = TestConsole.get(PAGE + "&listener=LISTENER2");
    // bestTCPPort is the 1522 address, not the one on 1523.
    assertTrue(page, page.contains("<h1>Listener: LISTENER2</h1>")
      && page.contains("[(ADDRESS=(PROTOCOL=TCP)(HOST=dbhost)(PORT=1522)), (ADDRESS=(PROTOCOL=TCP)(HOST=127.0.0.1)(PORT=1523))]")
      && page.contains("<td>defaultBean.bestTCPPort</td><td>1522</td>") && page.contains("(SID_NAME=orcl)"));
    TestConsole.get(PAGE + "&event=addAddress&protocol=TCP&host=dbhost&port=1530");
    // index=1 is the second address, port 1523, which is deleted after 1530 was added.
    page = TestConsole.get(PAGE + "&event=deleteAddress&index=1");
    assertTrue(page, page.contains("(PORT=1530)") && !page.contains("(PORT=1523)"));
    // loggingStatus=true is written to the file as LOGGING_LISTENER2 = on.
    page = TestConsole.get(PAGE + "&event=save&loggingStatus=true");
    assertTrue(page, page.contains("The listener LISTENER2 is saved"));
    String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    assertTrue(text, text.startsWith(FIRST) && text.contains("(PORT = 1522)") && text.contains("(PORT = 1530)")
                     && !text.contains("1523") && text.contains("LOGGING_LISTENER2 = on") && text.contains("(SID_NAME = orcl)"));
  }

  /** Without a name, a new listener gets the first free LISTENERn. */
  @Test
  public void newListener() throws Exception
  {
    // With LISTENER and LISTENER0 taken, the first free name is LISTENER1.
    write(FIRST + SECOND.replace("LISTENER2", "LISTENER0"));
    assertTrue(TestConsole.get(PAGE).contains("<h1>Listener: LISTENER1</h1>"));
  }

  /** Validation refuses a wrong old password with its field message. */
  @Test
  public void wrongOldPassword() throws Exception
  {
    // The stored password is written in WorkBench.encrypt form, so the old password check has a
    // value to compare with.
    write(FIRST + SECOND + "PASSWORDS_LISTENER2 = " + WorkBench.encrypt("secret") + "\n");
    TestConsole.get(PAGE + "&listener=LISTENER2");
    String page = TestConsole.get(PAGE + "&event=validate&secretOldPassword=wrong&secretNewPassword=new&secretConfirmPassword=new");
    assertTrue(page, page.contains("<td>OLD_PASSWORD</td><td>The old password is not correct.</td>"));
  }

  private static Path write(String text) throws Exception
  {
    TestConsole.start();
    // Config is built for the oracleHome property of the orcl target, and getFilename(3) gives the
    // file the page reads.
    Path file = Paths.get(new Config(ConfigManager.getInstance(null).getProperty("target.orcl.oracleHome"), 1, null).getFilename(3));
    // Creates the parent directories first, since Files.write fails without them; the file is
    // replaced on each call.
    Files.createDirectories(file.getParent());
    return Files.write(file, text.getBytes(StandardCharsets.UTF_8));
  }
}
