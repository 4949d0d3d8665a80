/*
 * Bundles what an edit of the network configuration needs: the host, the Oracle home path, and a
 * Config opened for that home. All three are fixed once the context is made and are only read
 * through the getters.
 */
package oracle.sysman.emo.net.common;

import oracle.net.config.Config;

//-----------------------------------------------------------------------
/**
 * The network configuration being edited: an Oracle home, its host and the configuration of its
 * network files.
 */
//-----------------------------------------------------------------------
public class ConfigContext
//-----------------------------------------------------------------------
{
  private Host m_host;
  private String m_oracleHome;
  private Config m_config;

  /** The configuration of the Oracle home on the host. */
  public ConfigContext(Host host, String oracleHome)
  {
    m_host = host;
    m_oracleHome = oracleHome;
    // Created eagerly, once per context, from the home path.
    m_config = new Config(oracleHome, 1, null);
  }

  public Config getConfig()
  {
    return m_config;
  }

  public Host getHost()
  {
    return m_host;
  }

  public String getOracleHome()
  {
    return m_oracleHome;
  }
}
