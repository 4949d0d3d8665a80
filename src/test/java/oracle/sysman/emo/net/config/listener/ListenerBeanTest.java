/*
 * Writes listener.ora text into an Oracle home under the host folder and opens it as a
 * ListenerBean. It checks the validation errors keyed by field, address deletion inside nested
 * lists, and the reading and setting of DESCRIPTION parameters. It also runs ListenerBean's main
 * in a child JVM whose working directory holds a listener.ora, then compares the rewritten file.
 * validate wraps a fresh Hashtable so that each call starts without earlier errors.
 */
package oracle.sysman.emo.net.config.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.Locale;

import oracle.net.config.Config;
import oracle.net.config.DescriptionConfig;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emo.net.common.ConfigContext;
import oracle.sysman.emo.net.common.Host;
import oracle.sysman.emo.net.common.addr.ProtocolAddress;
import oracle.sysman.emo.net.util.WorkBench;
import oracle.sysman.test.TestConsole;

import org.junit.Test;

public class ListenerBeanTest
{
  /** The validation rules of the name, addresses, passwords and files. */
  @Test
  public void validationRules() throws Exception
  {
    ListenerBean bean = open("L =\n (ADDRESS = (PROTOCOL = TCP)(HOST = h)(PORT = 1))\nPASSWORDS_L = " + WorkBench.encrypt("pw"), "L");
    Hashtable errors = validate(bean);
    assertTrue(errors.toString(), errors.isEmpty());
    bean.setSecretOldPassword("pw");
    bean.setSecretNewPassword("a");
    bean.setSecretConfirmPassword("b");
    errors = validate(bean);
    assertEquals("The new password and its confirmation do not match.", errors.get("NEW_PASSWORD"));
    assertFalse(errors.containsKey("OLD_PASSWORD"));
    // A name of only a space counts as missing. Logging turned on with an empty log file raises
    // LOG_FILE.
    bean.setName(" ");
    bean.setLoggingStatus(true);
    bean.setLogFile("");
    errors = validate(bean);
    assertTrue(errors.toString(), errors.containsKey("NAME_FIELD") && errors.containsKey("LOG_FILE"));

    // An empty file and a new name give a listener without addresses. Requiring a password without
    // giving one adds the NEW_PASSWORD message.
    bean = open("", "NEW");
    bean.setPasswordReqdStatus(true);
    errors = validate(bean);
    assertEquals("Enter a new password.", errors.get("NEW_PASSWORD"));
    assertEquals("The listener needs at least one address.", errors.get("ADDRESSES_HDR"));
  }

  /** Deleting an address drops its emptied list, and keeps the addresses beside it. */
  @Test
  public void deleteKeepsSiblings() throws Exception
  {
    // The addresses list in text order: a, c, b. Address a is alone in its ADDRESS_LIST, so
    // deleting it drops that list, while c's list and the bare b stay in order.
    ListenerBean bean = open("L = (DESCRIPTION_LIST = (DESCRIPTION = (ADDRESS_LIST = (ADDRESS = (PROTOCOL = TCP)(HOST = a)(PORT = 1)))"
                             + "(ADDRESS_LIST = (ADDRESS = (PROTOCOL = TCP)(HOST = c)(PORT = 3)))(ADDRESS = (PROTOCOL = TCP)(HOST = b)(PORT = 2))))", "L");
    bean.deleteAddress(((ProtocolAddress)bean.getAddresses().get(0)).getAddress());
    assertEquals("[(ADDRESS=(PROTOCOL=TCP)(HOST=c)(PORT=3)), (ADDRESS=(PROTOCOL=TCP)(HOST=b)(PORT=2))]", bean.getAddresses().toString());
  }

  /** A DESCRIPTION parameter is set, read as IMAP or POP, and removed by null. */
  @Test
  public void descriptionParameters() throws Exception
  {
    DescriptionConfig desc = new DescriptionConfig("(DESCRIPTION=(PRESENTATION=pop)(ADDRESS=(PROTOCOL=TCP)(HOST=h)(PORT=1)))", null);
    ListenerBean bean = new ListenerBean();
    // The value pop is read back uppercased as POP.
    assertEquals("POP", bean.getParam(desc.toString(), "PRESENTATION"));
    ListenerBean.setParam(desc, "PRESENTATION", "IMAP");
    assertEquals("IMAP", bean.getParam(desc.toString(), "PRESENTATION"));
    // null removes PRESENTATION. For SEND_BUF_SIZE, which is absent, null changes nothing, as the
    // next assertion shows.
    ListenerBean.setParam(desc, "PRESENTATION", null);
    ListenerBean.setParam(desc, "SEND_BUF_SIZE", null);
    assertEquals("(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=h)(PORT=1)))", desc.toString());
    assertNull(bean.getParam(desc.toString(), "PRESENTATION"));
  }

  /** main strips PASSWORDS and LOGGING from every listener of its Oracle home, and only them. */
  @Test
  public void mainStripsPasswordsAndLogging() throws Exception
  {
    Path dir = Files.createTempDirectory("lsnr");
    // main resolves this relative path against its working directory. The Oracle home
    // d:\oracle92\ora92 appears as a single folder name.
    Path file = dir.resolve("target/standin/host/d:\\oracle92\\ora92/network/admin/listener.ora");
    Files.createDirectories(file.getParent());
    Files.write(file, ("A = (ADDRESS = (PROTOCOL = TCP)(HOST = h)(PORT = 1))\nPASSWORDS_A = 12\nLOGGING_A = ON\n"
                       + "B = (ADDRESS = (PROTOCOL = TCP)(HOST = h)(PORT = 2))\nLOGGING_B = OFF\nTRACE_LEVEL_B = USER\n")
                      .getBytes(StandardCharsets.UTF_8));
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                                   ListenerBean.class.getName()).directory(dir.toFile()).redirectErrorStream(true).start();
    // Reading all of the output before waitFor keeps the child from blocking on a full pipe.
    p.getInputStream().readAllBytes();
    assertEquals(0, p.waitFor());
    // PASSWORDS_A, LOGGING_A and LOGGING_B are gone, TRACE_LEVEL_B stays, and each address is
    // rewritten on its own line indented by two spaces.
    assertEquals("A =\n  (ADDRESS = (PROTOCOL = TCP)(HOST = h)(PORT = 1))\nB =\n  (ADDRESS = (PROTOCOL = TCP)(HOST = h)(PORT = 2))\n"
                 + "TRACE_LEVEL_B = USER\n", new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
  }

  private static Hashtable validate(ListenerBean bean)
  {
    Hashtable errors = new Hashtable();
    // English messages, so the texts compared above match.
    bean.validate(errors, Locale.ENGLISH);
    return errors;
  }

  /** The listener name of a listener.ora holding text, in an Oracle home of the host folder. */
  private static ListenerBean open(String text, String name) throws Exception
  {
    TestConsole.useMemoryDatabases();
    // TestConsole.useMemoryDatabases runs before ConfigManager is read for agent.hostDir. Every
    // open call writes to the same bean-test home, replacing the previous file.
    String home = ConfigManager.getInstance(null).getProperty("agent.hostDir") + "/bean-test";
    Path file = Paths.get(new Config(home, 1, null).getFilename(3));
    Files.createDirectories(file.getParent());
    Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    // The ConfigContext pairs a Host built from File.separator with the home whose listener.ora
    // was just written.
    return new ListenerBean(new ConfigContext(new Host(File.separator), home), name);
  }
}
