/*
 * Stand-in for the console's connection factory: opens a connection to a stand-in database
 * (StandinDatabase) by its JDBC URL, or by a connect descriptor that names the host and SID of a
 * target of the settings, and hands it out as an EMConnection. The version and the target's name
 * come from the console settings entry whose URL it is.
 */
package oracle.sysman.util.jdbc;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sysman.emSDK.conf.ConfigManager;

public class ConnectionFactory
{
  public ConnectionFactory()
  {
  }

  /** Connects to the database at connStr (a JDBC URL) as user with the role (NORMAL, SYSDBA, ...). */
  public Connection createConnection(String connStr, String user, String password, String role)
    throws SQLException
  {
    ConfigManager cm = ConfigManager.getInstance(null);
    if (connStr.startsWith("("))
      connStr = resolve(cm, connStr);
    boolean repository = connStr.equals(cm.getProperty("repository.url"));
    String version = "10.2.0.1.0";
    String targets = cm.getProperty("targets", "");
    String[] names = targets.split(",");
    for (int i = 0; i < names.length; i++)
    {
      String name = names[i].trim();
      if (connStr.equals(cm.getProperty("target." + name + ".url")))
        version = cm.getProperty("target." + name + ".version", version);
    }
    Connection h2 = StandinDatabase.open(connStr, user, password, repository);
    return wrap(h2, version, role);
  }

  /** The URL of the settings' target on the descriptor's (first) HOST with its SID or SERVICE_NAME. */
  private static String resolve(ConfigManager cm, String descriptor) throws SQLException
  {
    Matcher host = Pattern.compile("\\(HOST=([^)]*)\\)", Pattern.CASE_INSENSITIVE).matcher(descriptor);
    Matcher sid = Pattern.compile("\\((?:SID|SERVICE_NAME)=([^)]*)\\)", Pattern.CASE_INSENSITIVE).matcher(descriptor);
    String[] names = cm.getProperty("targets", "").split(",");
    for (int i = 0; host.find(0) && sid.find(0) && i < names.length; i++)
      if (host.group(1).trim().equalsIgnoreCase(cm.getProperty("target." + names[i].trim() + ".host", "localhost"))
          && sid.group(1).trim().equalsIgnoreCase(cm.getProperty("target." + names[i].trim() + ".sid")))
        return cm.getProperty("target." + names[i].trim() + ".url");
    throw new SQLException("no stand-in database listens at " + descriptor);
  }

  static EMConnection wrap(Connection h2, String version, String role)
  {
    return (EMConnection)Proxy.newProxyInstance(EMConnection.class.getClassLoader(),
        new Class[] { EMConnection.class }, new EMConnectionHandler(h2, version, role));
  }
}
