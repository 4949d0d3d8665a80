package oracle.sysman.db.dg.util;

/**
 * One instance of a cluster database in a Data Guard configuration: its host and SID.
 */
public class InstanceInfo
{
  private final String m_hostName;
  private final String m_sid;

  public InstanceInfo(String hostName, String sid)
  {
    m_hostName = hostName;
    m_sid = sid;
  }

  public String getHostName()
  {
    return m_hostName;
  }

  public String getSid()
  {
    return m_sid;
  }
}
