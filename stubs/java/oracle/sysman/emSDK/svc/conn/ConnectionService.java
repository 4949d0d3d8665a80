/*
 * Stand-in for the console host's repository connection service: connections to the repository
 * stand-in database named in the settings (repository.url, .user, .password).
 */
package oracle.sysman.emSDK.svc.conn;

import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletContext;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.util.jdbc.ConnectionFactory;

public class ConnectionService
{
  private final ServletContext m_ctx;

  public ConnectionService(ServletContext ctx)
  {
    m_ctx = ctx;
  }

  /** A new repository connection, or null when the repository cannot be reached. */
  public Connection getPrivateConnection()
  {
    try
    {
      return getPrivateConnectionNoWait();
    }
    catch (SQLException e)
    {
      return null;
    }
  }

  public Connection getPrivateConnectionNoWait() throws SQLException
  {
    ConfigManager cm = ConfigManager.getInstance(m_ctx);
    return new ConnectionFactory().createConnection(cm.getProperty("repository.url"),
        cm.getProperty("repository.user"), cm.getProperty("repository.password"), "NORMAL");
  }
}
