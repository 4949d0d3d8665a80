/*
 * Stand-in for the network configuration of an Oracle home: where its files are. The home is
 * on the host folder of the console settings (agent.hostDir), as the agent stand-in takes it: a
 * home inside that folder stays, one elsewhere is taken below it.
 */
package oracle.net.config;

import java.io.IOException;

import oracle.sysman.emSDK.emd.comm.StandinAgent;

public class Config
{
  private String m_home;

  /** The configuration of the Oracle home; the other two arguments are not used by this stand-in. */
  public Config(String oracleHome, int kind, Object owner)
  {
    m_home = oracleHome;
  }

  /** The path of a configuration file: 3 is listener.ora (<home>/network/admin); null for others. */
  public String getFilename(int file)
  {
    if (file != 3)
      return null;
    try
    {
      return StandinAgent.hostPath(m_home + "/network/admin/listener.ora").toString();
    }
    catch (IOException e)
    {
      return null;
    }
  }
}
