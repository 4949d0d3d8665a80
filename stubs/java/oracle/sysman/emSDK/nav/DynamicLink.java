/* Stand-in for the console host's dynamic link: a link whose URL its generator builds. */
package oracle.sysman.emSDK.nav;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;

import oracle.sysman.emSDK.intg.URLGenerator;

public class DynamicLink extends Link
{
  private final URLGenerator m_generator;
  private final Map m_props = new HashMap();

  public DynamicLink(URLGenerator generator)
  {
    m_generator = generator;
  }

  public void setProperty(String key, String value) { m_props.put(key, value); }

  public String getProperty(String key) { return (String)m_props.get(key); }

  /** The link's URL for the given link properties (target, type, keyValue, ...). */
  public String getURL(ServletContext ctx, ServletRequest request, Map properties)
  {
    return m_generator.getURL(ctx, request, properties);
  }
}
