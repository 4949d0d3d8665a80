/* Stand-in for the console host's image factory registry. */
package oracle.sysman.emSDK.img;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

public class ImageFactoryManager
{
  private final Map m_factories = new HashMap();

  public static synchronized ImageFactoryManager getInstance(ServletContext ctx)
  {
    ImageFactoryManager m = (ImageFactoryManager)ctx.getAttribute(ImageFactoryManager.class.getName());
    if (m == null)
    {
      m = new ImageFactoryManager();
      ctx.setAttribute(ImageFactoryManager.class.getName(), m);
    }
    return m;
  }

  public synchronized void addImageFactory(String name, ImageFactory factory)
  {
    m_factories.put(name, factory);
  }

  public synchronized ImageFactory getImageFactory(String name)
  {
    return (ImageFactory)m_factories.get(name);
  }
}
