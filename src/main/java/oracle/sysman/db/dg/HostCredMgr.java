/*
 * Holds a single host {user, password} pair for the whole configuration. getCredentials ignores
 * its database, bean, connection, user name and preferred arguments, and returns whatever pair was
 * set last, or null if none was set.
 */
package oracle.sysman.db.dg;

import oracle.jdbc.OracleConnection;
import oracle.sysman.db.dg.util.DBInfo;

/**
 * The host credentials of a Data Guard configuration: those the console user entered for the
 * hosts of its databases.
 */
public class HostCredMgr
{
  private String[] m_creds;

  /** Keeps {user, password} of the host login. */
  public void setCredentials(String[] creds)
  {
    m_creds = creds;
  }

  /** {user, password} for the host of the database, or null when none were entered. */
  public String[] getCredentials(DBInfo dbInfo, ConfigBean configBean, OracleConnection repSess,
                                 String credsUserName, boolean preferred)
  {
    return m_creds;
  }
}
