/*
 * Wraps one SID_DESC pair of a listener and classifies it once, in init, by whether it has a
 * PROGRAM parameter.
 */
package oracle.sysman.emo.net.config.listener;

import oracle.net.nl.NVNavigator;
import oracle.net.nl.NVPair;

//-----------------------------------------------------------------------
/**
 * One static service of a listener, its SID_DESC: a database (SID_NAME, ORACLE_HOME,
 * GLOBAL_DBNAME), or another program's service (one with PROGRAM, such as extproc).
 */
//-----------------------------------------------------------------------
public class StaticServiceAttributes
//-----------------------------------------------------------------------
{
  /** True for a database service, false for another program's. */
  public boolean m_bDbService;
  private NVPair m_sidDesc;

  /** Reads the service from its (SID_DESC=...) pair. */
  public void init(NVPair sidDesc)
  {
    m_sidDesc = sidDesc;
    // Any PROGRAM entry, whatever its value, makes the service a program's rather than a
    // database's.
    m_bDbService = new NVNavigator().findNVPair(sidDesc, "PROGRAM") == null;
  }

  /** The (SID_DESC=...) text. */
  public String toString()
  {
    // init must have run first; before it, m_sidDesc is null.
    return m_sidDesc.toString();
  }
}
