/*
 * Names the bean that TTSController uses for the generate wizard.
 */
package oracle.sysman.db.util.data;

import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * The wizard page that generates a transportable tablespace set: the bean TTSController made.
 */
public class GenerateTTSController extends TTSController
{
  protected String getDefaultBeanName(PageInfo pageInfo)
  {
    return "generateBean";
  }
}
