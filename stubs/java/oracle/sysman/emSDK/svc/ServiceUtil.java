/*
 * Stand-in for the console host's service lookup: one instance of each service class per
 * servlet context, kept as a context attribute.
 */
package oracle.sysman.emSDK.svc;

import javax.servlet.ServletContext;

public class ServiceUtil
{
  public static synchronized Object getService(ServletContext ctx, String className)
  {
    String key = "service:" + className;
    Object svc = ctx.getAttribute(key);
    if (svc == null)
    {
      try
      {
        svc = Class.forName(className).getDeclaredConstructor(ServletContext.class).newInstance(ctx);
      }
      catch (Exception e)
      {
        throw new IllegalStateException("no service " + className, e);
      }
      ctx.setAttribute(key, svc);
    }
    return svc;
  }
}
