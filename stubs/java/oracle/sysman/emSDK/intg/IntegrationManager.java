/* Stand-in for the console host's related-link registry, per page type. */
package oracle.sysman.emSDK.intg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;

import oracle.sysman.emSDK.nav.DynamicLink;

public class IntegrationManager
{
  private final ServletContext m_ctx;
  private final Map m_links = new HashMap();

  private IntegrationManager(ServletContext ctx)
  {
    m_ctx = ctx;
  }

  public static synchronized IntegrationManager getInstance(ServletContext ctx)
  {
    IntegrationManager m = (IntegrationManager)ctx.getAttribute(IntegrationManager.class.getName());
    if (m == null)
    {
      m = new IntegrationManager(ctx);
      ctx.setAttribute(IntegrationManager.class.getName(), m);
    }
    return m;
  }

  public synchronized void addRelatedLink(String pageType, DynamicLink link, IntegrationCondition condition)
  {
    List l = (List)m_links.get(pageType);
    if (l == null)
      m_links.put(pageType, l = new ArrayList());
    l.add(new Object[] { link, condition });
  }

  /** The URLs (link name to URL) of the related links of a page type whose condition holds. */
  public synchronized Map getRelatedLinkURLs(String pageType, ServletRequest request, Map properties)
  {
    Map urls = new HashMap();
    List l = (List)m_links.get(pageType);
    if (l == null)
      return urls;
    for (Iterator it = l.iterator(); it.hasNext();)
    {
      Object[] entry = (Object[])it.next();
      DynamicLink link = (DynamicLink)entry[0];
      IntegrationCondition cond = (IntegrationCondition)entry[1];
      if (cond == null || cond.evaluate(request, properties))
        urls.put(link.getName(), link.getURL(m_ctx, request, properties));
    }
    return urls;
  }
}
