package oracle.sysman.emo.util.dbclone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class NetworkConfigTest
{
  /**
   * The listeners are the entries with an address; a TCP address on another host is not local;
   * the edits change their entries in the files and keep the others, comments included.
   */
  @Test
  public void listenersAndEntries() throws Exception
  {
    File dir = Files.createTempDirectory("netcfg").toFile();
    File listener = write(dir, "listener.ora", "# kept\nLSNR_A =\n  (ADDRESS = (PROTOCOL = IPC)(KEY = K1))\n"
                          + "LSNR_B =\n  (DESCRIPTION =\n    (ADDRESS = (PROTOCOL = TCP)(HOST = otherhost)(PORT = 1600))\n  )\n"
                          + "LOGGING_LSNR_A = OFF\n");
    File tns = write(dir, "tnsnames.ora", "CLONE.DOM = (DESCRIPTION = (ADDRESS = (PROTOCOL = TCP)(HOST = h)(PORT = 1)))\n");
    File sqlnet = write(dir, "sqlnet.ora", "NAMES.DEFAULT_DOMAIN = dom\n");
    NetworkConfig nc = new NetworkConfig("");
    nc.setFilename(NetworkConfig.LISTENER, listener.getPath());
    nc.setFilename(NetworkConfig.TNSNAMES, tns.getPath());
    nc.setFilename(NetworkConfig.SQLNET, sqlnet.getPath());
    String[] names = nc.getListeners();
    assertArrayEquals(new String[] { "LSNR_A", "LSNR_B" }, names);
    assertNull(nc.findLocalListener(names, "localhost"));
    assertEquals("LSNR_B", nc.findLocalListener(names, "OTHERHOST"));
    assertTrue(!nc.isTCPProtocol("LSNR_A", "localhost") && nc.isTCPProtocol("LSNR_B", "localhost"));

    nc.addTCPAddress("LSNR_A", "localhost", "1700");
    nc.addSidToListener("LSNR_A", "clone.dom", "/oh", "clone");
    assertEquals("1700", nc.getPort("LSNR_A"));
    String alias = nc.appendDefaultDomain(NetworkConfig.getLocalListenerEntryName("clone"));
    assertEquals("LISTENER_CLONE.dom", alias);
    nc.addLocalListenerEntry("LSNR_A", alias);
    nc.addTNSEntry("LSNR_A", "clone.dom", false);
    String l = read(listener);
    assertTrue(l, l.startsWith("# kept\nLSNR_A =\n  (ADDRESS=(PROTOCOL=IPC)(KEY=K1))\n  (ADDRESS=(PROTOCOL=TCP)(HOST=localhost)(PORT=1700))\n")
                  && l.contains("LSNR_B =\n  (DESCRIPTION =\n    (ADDRESS = (PROTOCOL = TCP)(HOST = otherhost)(PORT = 1600))\n  )\n")
                  && l.contains("LOGGING_LSNR_A = OFF\n")
                  && l.contains("SID_LIST_LSNR_A =\n  (SID_LIST=(SID_DESC=(GLOBAL_DBNAME=clone.dom)(ORACLE_HOME=/oh)(SID_NAME=clone)))"));
    String t = read(tns);
    assertTrue(t, t.startsWith("CLONE.DOM = (DESCRIPTION = (ADDRESS = (PROTOCOL = TCP)(HOST = h)(PORT = 1)))\n")
                  && t.contains("LISTENER_CLONE.dom =\n  (ADDRESS=(PROTOCOL=TCP)(HOST=localhost)(PORT=1700))\n"));
    nc.addTNSEntry("LSNR_A", "clone.dom", true);
    t = read(tns);
    assertTrue(t, !t.contains("(PORT = 1)") && t.contains("clone.dom =\n  (DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)"
                                                           + "(HOST=localhost)(PORT=1700)))(CONNECT_DATA=(SERVICE_NAME=clone.dom)))"));
  }

  private static File write(File dir, String name, String text) throws Exception
  {
    File f = new File(dir, name);
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  private static String read(File f) throws Exception
  {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }
}
