/*
 * Stand-in for the console SDK's combined credentials of a database target: the host user and the
 * database user that a job runs as. Loaded from the preferred credentials (CredsUtil); the host
 * credentials are checked against the host users of the settings (agent.users,
 * user:password:groups), the database credentials by a test login to the target.
 */
package oracle.sysman.emSDK.creds;

import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletContext;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.creds.CredsException;
import oracle.sysman.eml.creds.CredsUtil;
import oracle.sysman.util.jdbc.ConnectionFactory;

public class DBComboCredsBean
{
  private ServletContext m_ctx;
  private String m_targetName;
  private String m_targetType;
  private String m_credSet = "DBCredsNormal";
  private String m_hostUserName;
  private String m_hostPassword;
  private String m_userName;
  private String m_password;
  private String m_role = "NORMAL";
  private boolean m_savePrefCreds;
  private boolean m_skipDBValidation;
  private boolean m_skipHostValidation;

  /**
   * Loads the preferred host credentials and those of the database set (DBCredsNormal or
   * DBCredsSYSDBA) of the target; a null target or type is the request's.
   */
  public void initCreds(PageInfo pageInfo, String targetName, String targetType, String credSet)
  {
    m_ctx = pageInfo.getServletContext();
    m_targetName = targetName != null ? targetName : pageInfo.getServletRequest().getParameter("target");
    m_targetType = targetType != null ? targetType : pageInfo.getServletRequest().getParameter("type");
    if (credSet != null)
      m_credSet = credSet;
    try (Connection rep = CredsUtil.getRepository(m_ctx))
    {
      String[] host = CredsUtil.getPreferredCreds(rep, null, m_targetName, m_targetType, "DBHostCreds");
      m_hostUserName = host[0];
      m_hostPassword = host[1];
      String[] db = CredsUtil.getPreferredCreds(rep, null, m_targetName, m_targetType, m_credSet);
      m_userName = db[0];
      m_password = db[1];
      if (db[2] != null)
        m_role = db[2];
    }
    catch (SQLException e)
    {
      // no preferred credentials: the fields stay empty
    }
  }

  /** Checks the credentials whose check is not skipped; true when they log in. */
  public boolean validateCreds(PageInfo pageInfo)
  {
    try
    {
      if (!m_skipHostValidation)
        validateHostCreds(new String[] { m_hostUserName, m_hostPassword });
      if (!m_skipDBValidation)
        validateDBCreds(false);
      return true;
    }
    catch (CredsException e)
    {
      return false;
    }
  }

  /** {user, password} must be a host user of the settings (agent.users). */
  public void validateHostCreds(String[] creds) throws CredsException
  {
    String[] users = ConfigManager.getInstance(m_ctx).getProperty("agent.users", "").split(",");
    for (int i = 0; i < users.length; i++)
    {
      String[] u = users[i].trim().split(":");
      if (u.length >= 2 && u[0].equals(creds[0]) && u[1].equals(creds[1]))
        return;
    }
    throw new CredsException("the host user " + creds[0] + " cannot log in");
  }

  /** A test login to the target with the database credentials; saveIfValid: then saves them. */
  public void validateDBCreds(boolean saveIfValid) throws CredsException
  {
    String url = ConfigManager.getInstance(m_ctx).getProperty("target." + m_targetName + ".url");
    if (url == null)
      throw new CredsException("the target " + m_targetName + " is unknown");
    try
    {
      new ConnectionFactory().createConnection(url, m_userName, m_password, m_role).close();
      if (saveIfValid)
        try (Connection rep = CredsUtil.getRepository(m_ctx))
        {
          CredsUtil.savePreferredCreds(rep, null, m_targetName, m_targetType, m_credSet,
                                       new String[] { m_userName, m_password, m_role });
        }
    }
    catch (SQLException e)
    {
      throw new CredsException(e.getMessage());
    }
  }

  public ServletContext getServletContext() { return m_ctx; }

  public String getTargetName() { return m_targetName; }

  public String getTargetType() { return m_targetType; }

  public String getCredSet() { return m_credSet; }

  public void setCredSet(String credSet) { m_credSet = credSet; }

  public String getHostUserName() { return m_hostUserName; }

  public void setHostUserName(String user) { m_hostUserName = user; }

  public String getHostPassword() { return m_hostPassword; }

  public void setHostSecretPassword(String password) { m_hostPassword = password; }

  public String getUserName() { return m_userName; }

  public void setUserName(String user) { m_userName = user; }

  public String getPassword() { return m_password; }

  public void setSecretPassword(String password) { m_password = password; }

  public String getRole() { return m_role; }

  public void setRole(String role) { m_role = role; }

  public boolean getSavePrefCreds() { return m_savePrefCreds; }

  public void setSavePrefCreds(boolean save) { m_savePrefCreds = save; }

  public void setSkipDBValidation(boolean skip) { m_skipDBValidation = skip; }

  public void setSkipHostValidation(boolean skip) { m_skipHostValidation = skip; }
}
