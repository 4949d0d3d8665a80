package oracle.sysman.emo.net.config.listener;

import java.util.Vector;

//-----------------------------------------------------------------------
/**
 * A list of static services of a listener.
 */
//-----------------------------------------------------------------------
public class StaticServicesAttributes
//-----------------------------------------------------------------------
{
  /** The services, StaticServiceAttributes. */
  public Vector m_staticServiceList;
}
