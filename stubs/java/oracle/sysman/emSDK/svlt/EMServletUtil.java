/* Stand-in for the console host's servlet facts, from the console settings. */
package oracle.sysman.emSDK.svlt;

import javax.servlet.ServletContext;

import oracle.sysman.emSDK.conf.ConfigManager;

public class EMServletUtil
{
  /** The console servlet's path under the context: /em/console. */
  public static String getConsoleServletPath(ServletContext ctx)
  {
    return ctx.getContextPath() + "/console";
  }

  /** True when the settings say the console runs embedded with its database (console.embedded). */
  public static boolean isEmbeddedDBConsoleMode(ServletContext ctx)
  {
    return ConfigManager.getInstance(ctx).getBooleanProperty("console.embedded", Boolean.FALSE).booleanValue();
  }
}
