/*
 * Stand-in for the console SDK's host credentials of a target: the host user a job runs as,
 * loaded from and saved as the preferred host credentials (CredsUtil, set DBHostCreds).
 */
package oracle.sysman.emSDK.creds;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.creds.CredsUtil;

public class DBHostCredsBean
{
  private final String m_targetName;
  private final String m_targetType;
  private String m_userName;
  private String m_password;

  /** The preferred host credentials of the target, if saved. */
  public DBHostCredsBean(PageInfo pageInfo, String targetName, String targetType)
  {
    m_targetName = targetName;
    m_targetType = targetType;
    try (Connection rep = CredsUtil.getRepository(pageInfo.getServletContext()))
    {
      String[] saved = CredsUtil.getPreferredCreds(rep, null, targetName, targetType, "DBHostCreds");
      m_userName = saved[0];
      m_password = saved[1];
    }
    catch (SQLException e)
    {
      // no preferred credentials: the fields stay empty
    }
  }

  /** Saves the user and password as the target's preferred host credentials. */
  public void saveCreds(PageInfo pageInfo)
  {
    try (Connection rep = CredsUtil.getRepository(pageInfo.getServletContext()))
    {
      CredsUtil.savePreferredCreds(rep, null, m_targetName, m_targetType, "DBHostCreds",
                                   new String[] { m_userName, m_password });
    }
    catch (SQLException e)
    {
      throw new IllegalStateException("cannot save the host credentials: " + e.getMessage(), e);
    }
  }

  public String getUserName() { return m_userName; }

  public void setUserName(String user) { m_userName = user; }

  public String getPassword() { return m_password; }

  public void setSecretPassword(String password) { m_password = password; }
}
