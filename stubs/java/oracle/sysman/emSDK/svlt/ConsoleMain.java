/*
 * Stand-in for the console host: a Jetty server on localhost (port from the settings, context
 * /em) that writes the settings' targets and their properties into the repository, starts the
 * integrations named in the settings, dispatches /em/console/<page group>/
 * <page> to the registered page handlers (ConsoleServlet) and /em/dynamicImage/<name> to the
 * image factories.
 */
package oracle.sysman.emSDK.svlt;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.servlet.ServletContext;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.intg.Integration;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.StandinDatabase;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class ConsoleMain
{
  public static void main(String[] args) throws Exception
  {
    Server server = start(Integer.parseInt(ConfigManager.getInstance(null).getProperty("console.port", "5500")));
    System.out.println("Console started on " + server.getURI());
    server.join();
  }

  /** Starts the console on localhost at the port (0 for any free one). */
  public static Server start(int port) throws Exception
  {
    Server server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("localhost");
    connector.setPort(port);
    server.addConnector(connector);
    ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
    handler.setContextPath("/em");
    handler.addServlet(new ServletHolder(new ConsoleServlet()), "/console/*");
    handler.addServlet(new ServletHolder(new DynamicImageServlet()), "/dynamicImage/*");
    server.setHandler(handler);
    server.start();
    registerTargets(handler.getServletContext());
    // the host runs the console with its state folder, where the console keeps its configuration
    String state = ConfigManager.getInstance(null).getProperty("EMSTATE");
    if (state != null)
    {
      new File(state, "sysman/config").mkdirs();
      System.setProperty("EMSTATE", state);
    }
    startIntegrations(handler.getServletContext());
    return server;
  }

  /** Writes the targets of the settings into the repository's target table (mgmt_targets) and creates their stand-in tables. */
  static void registerTargets(ServletContext ctx) throws Exception
  {
    ConfigManager cm = ConfigManager.getInstance(ctx);
    Connection rep = ((ConnectionService)ServiceUtil.getService(ctx, ConnectionService.class.getName()))
                       .getPrivateConnectionNoWait();
    try
    {
      String[] names = cm.getProperty("targets", "").split(",");
      for (int i = 0; i < names.length; i++)
      {
        String name = names[i].trim();
        if (name.length() == 0)
          continue;
        String type = cm.getProperty("target." + name + ".type", "oracle_database");
        // the target's own tables exist from the start, so rows can be loaded before any page opens
        String url = cm.getProperty("target." + name + ".url");
        if (url != null)
          StandinDatabase.open(url, cm.getProperty("target." + name + ".user"),
                               cm.getProperty("target." + name + ".password"), false).close();
        PreparedStatement ps = rep.prepareStatement(
          "MERGE INTO mgmt_targets (target_guid, target_name, target_type, host_name, emd_url) KEY (target_guid) VALUES (?, ?, ?, ?, ?)");
        ps.setString(1, guid(name, type));
        ps.setString(2, name);
        ps.setString(3, type);
        ps.setString(4, cm.getProperty("target." + name + ".host", "localhost"));
        ps.setString(5, cm.getProperty("EMD_URL"));
        ps.executeUpdate();
        ps.close();
        registerProperties(rep, guid(name, type), new String[] {
          "OracleHome", cm.getProperty("target." + name + ".oracleHome"), "SID", cm.getProperty("target." + name + ".sid"),
          "MachineName", cm.getProperty("target." + name + ".host", "localhost"),
          "DBVersion", cm.getProperty("target." + name + ".version"),
          "RACOption", cm.getBooleanProperty("oracle.sysman.eml.mntr.emdRepRAC", Boolean.FALSE).booleanValue() ? "YES" : "NO" });
      }
    }
    finally
    {
      rep.close();
    }
  }

  /** Writes the target's properties (name, value, ...) into mgmt_target_properties. */
  static void registerProperties(Connection rep, String guid, String[] props) throws Exception
  {
    PreparedStatement ps = rep.prepareStatement("DELETE FROM mgmt_target_properties WHERE target_guid = ? AND property_name = ?");
    PreparedStatement ins = rep.prepareStatement("INSERT INTO mgmt_target_properties VALUES (?, ?, ?)");
    for (int i = 0; i < props.length; i += 2)
    {
      ps.setString(1, guid);
      ps.setString(2, props[i]);
      ps.executeUpdate();
      ins.setString(1, guid);
      ins.setString(2, props[i]);
      ins.setString(3, props[i + 1]);
      ins.executeUpdate();
    }
    ps.close();
    ins.close();
  }

  /** A target's GUID: the MD5 of name:type, in hex. */
  public static String guid(String name, String type) throws Exception
  {
    byte[] d = MessageDigest.getInstance("MD5").digest((name + ":" + type).getBytes(StandardCharsets.UTF_8));
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < d.length; i++)
      sb.append(String.format("%02X", Integer.valueOf(d[i] & 0xff)));
    return sb.toString();
  }

  /** Creates and starts each Integration named in console.integrations. */
  public static void startIntegrations(ServletContext ctx) throws Exception
  {
    String names = ConfigManager.getInstance(ctx).getProperty("console.integrations", "");
    String[] list = names.split(",");
    for (int i = 0; i < list.length; i++)
    {
      if (list[i].trim().length() == 0)
        continue;
      Integration intg = (Integration)Class.forName(list[i].trim()).getDeclaredConstructor().newInstance();
      intg.init(ctx);
    }
  }
}
