/*
 * Holds the host and SID of one instance. Neither field has a setter here, so both stay null on a
 * new object.
 */
package oracle.sysman.db.dg.util;

/**
 * One instance of a cluster database in a Data Guard configuration: its host and SID.
 */
public class InstanceInfo
{
  private String m_hostName;
  private String m_sid;

  public String getHostName()
  {
    return m_hostName;
  }

  public String getSid()
  {
    return m_sid;
  }
}
