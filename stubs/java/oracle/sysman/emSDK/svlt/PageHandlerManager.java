/* Stand-in for the console host's page group registry: the handler of the longest matching group. */
package oracle.sysman.emSDK.svlt;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletContext;

public class PageHandlerManager
{
  private final Map m_handlers = new TreeMap();

  public static synchronized PageHandlerManager getInstance(ServletContext ctx)
  {
    PageHandlerManager m = (PageHandlerManager)ctx.getAttribute(PageHandlerManager.class.getName());
    if (m == null)
    {
      m = new PageHandlerManager();
      ctx.setAttribute(PageHandlerManager.class.getName(), m);
    }
    return m;
  }

  public synchronized void setPageHandler(String pageGroup, PageHandler handler)
  {
    m_handlers.put(pageGroup, handler);
  }

  /** The group registered for a path such as database/workload/captureReplay, longest first. */
  public synchronized String getPageGroup(String path)
  {
    String best = null;
    for (Iterator it = m_handlers.keySet().iterator(); it.hasNext();)
    {
      String group = (String)it.next();
      if ((path.equals(group) || path.startsWith(group + "/"))
          && (best == null || group.length() > best.length()))
        best = group;
    }
    return best;
  }

  public synchronized PageHandler getPageHandler(String pageGroup)
  {
    return (PageHandler)m_handlers.get(pageGroup);
  }
}
