/*
 * Names the bean that TTSController uses for the integrate wizard.
 */
package oracle.sysman.db.util.data;

import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * The wizard page that plugs a transportable tablespace set in: the bean TTSController made.
 */
public class IntegrateTTSController extends TTSController
{
  protected String getDefaultBeanName(PageInfo pageInfo)
  {
    return "integrateBean";
  }
}
