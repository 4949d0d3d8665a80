/*
 * Starts the web console once per JVM on a free port, and fetches its pages over HTTP for tests.
 * On the first call, start points the console's settings at in-memory H2 databases and a host
 * folder, installs a process-wide cookie store so the session carries across requests, and starts
 * the server. Later calls only return the URL. get calls start, so fetching a page also starts the
 * console.
 */
package oracle.sysman.test;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;

import oracle.sysman.emSDK.svlt.ConsoleMain;

/**
 * The console as the README starts it, once per test run, on a free port, with in-memory
 * stand-in databases.
 */
public class TestConsole
{
  /**
   * Stays null until the first start, then is shared by every test in the JVM; it is never stopped
   * here.
   */
  private static Server s_server;

  /** Starts the console (once) and returns its base URL, such as http://localhost:1234/em. */
  public static synchronized String start() throws Exception
  {
    if (s_server == null)
    {
      useMemoryDatabases();
      CookieHandler.setDefault(new CookieManager());
      // Port 0 lets the system choose a free port.
      s_server = ConsoleMain.start(0);
    }
    // The trailing slash is dropped so callers can append a path that starts with /.
    return s_server.getURI().toString().replaceAll("/$", "");
  }

  /** Points the settings at in-memory databases (before the first use of the settings). */
  public static void useMemoryDatabases()
  {
    System.setProperty("repository.url", "jdbc:h2:mem:repository;MODE=Oracle;DB_CLOSE_DELAY=-1");
    System.setProperty("target.orcl.url", "jdbc:h2:mem:orcl;MODE=Oracle;DB_CLOSE_DELAY=-1");
    System.setProperty("agent.hostDir", "target/test-host");
    System.setProperty("agent.users", "oracle:oracle:dba,oinstall,scott:tiger:users");
  }

  /** The body of a GET of path (under /em), following no redirect; a redirect gives "redirect:<url>". */
  public static String get(String path) throws Exception
  {
    HttpURLConnection c = (HttpURLConnection)new URL(start() + path).openConnection();
    c.setInstanceFollowRedirects(false);
    // Any 3xx status counts as a redirect and is returned without reading the body.
    if (c.getResponseCode() / 100 == 3)
      return "redirect:" + c.getHeaderField("Location");
    try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream())
    {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
