/*
 * Describes a database by name, host, SID and release flag; all of these are fixed at
 * construction. The apply instance has no setter here, so for every object built by this class
 * isRAC is false and getActualApplyInstanceInfo returns null.
 */
package oracle.sysman.db.dg.util;

/**
 * A database of a Data Guard configuration: its name, host, SID and release (10i or later), and
 * for a cluster database the instance that applies the redo.
 */
public class DBInfo
{
  private final String m_name;
  private final String m_hostName;
  private final String m_sid;
  private final boolean m_is10i;
  private InstanceInfo m_applyInstance;

  public DBInfo(String name, String hostName, String sid, boolean is10i)
  {
    m_name = name;
    m_hostName = hostName;
    m_sid = sid;
    m_is10i = is10i;
  }

  public String getName()
  {
    return m_name;
  }

  public String getHostName()
  {
    return m_hostName;
  }

  public String getSid()
  {
    return m_sid;
  }

  public boolean is10i()
  {
    return m_is10i;
  }

  /** A cluster database: one with an apply instance. */
  public boolean isRAC()
  {
    return m_applyInstance != null;
  }

  public InstanceInfo getActualApplyInstanceInfo()
  {
    return m_applyInstance;
  }
}
