/* Stand-in for the console host's integration: started by the console, it registers page groups. */
package oracle.sysman.emSDK.intg;

import javax.servlet.ServletContext;

public abstract class Integration
{
  public abstract void init(ServletContext context);

  public abstract void destroy(ServletContext context);
}
