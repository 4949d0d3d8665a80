/*
 * Holds one database credential manager and one host credential manager, created with the bean and
 * never replaced, so every caller of the getters works on the same two objects.
 */
package oracle.sysman.db.dg;

/**
 * A Data Guard configuration as a page works on it: the managers of the database and host
 * credentials entered for its databases.
 */
public class ConfigBean
{
  private final DBCredMgr m_dbCredMgr = new DBCredMgr();
  private final HostCredMgr m_hostCredMgr = new HostCredMgr();

  public DBCredMgr getDBCredMgr()
  {
    return m_dbCredMgr;
  }

  public HostCredMgr getHostCredMgr()
  {
    return m_hostCredMgr;
  }
}
