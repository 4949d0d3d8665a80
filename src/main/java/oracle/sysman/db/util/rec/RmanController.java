/*
 * Gives the backup and recovery controllers their shared page steps. A new RmanObject bean learns
 * the console.embedded setting, and request values are bound onto beans with conversion failures
 * collected into one errors table. An operation's [code, output] result becomes an info or error
 * message on the request.
 */
package oracle.sysman.db.util.rec;

import java.util.ArrayList;
import java.util.Hashtable;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.DBJobController;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.rec.RmanObject;

/**
 * Base of the backup and recovery controllers. The page's bean is an RmanObject that knows
 * whether the console runs embedded in its database; the request binds onto the bean (the host
 * credentials hostUserName and hostPassword among its properties); the results [code, output] of
 * its operations become the page's messages.
 */
public abstract class RmanController extends DBJobController
{
  protected Object getNewBean(PageInfo pageInfo, String event)
  {
    Object bean = super.getNewBean(pageInfo, event);
    // Only RmanObject beans get the mode, and a missing console.embedded property counts as false.
    if (bean instanceof RmanObject)
      ((RmanObject)bean).setEmbeddedDBConsoleMode(ConfigManager.getInstance(pageInfo.getServletContext())
        .getBooleanProperty("console.embedded", Boolean.FALSE).booleanValue());
    return bean;
  }

  /** Binds the request onto the objects; the values that do not convert become the page's errors. */
  protected void bind(PageInfo pageInfo, Object[] beans)
  {
    // One table gathers the failures of every bean, and the attribute is set only when at least
    // one failed.
    Hashtable errors = new Hashtable();
    for (int i = 0; i < beans.length; i++)
      BeanUtils.setPropertiesFromRequest(beans[i], pageInfo.getServletRequest(), errors);
    if (!errors.isEmpty())
      pageInfo.getServletRequest().setAttribute("errors", errors);
  }

  /** Shows a result [code, output]: as information when the code is 0, else as the error. */
  protected void showResult(PageInfo pageInfo, ArrayList result)
  {
    // Success needs the code to equal the string "0"; any other first element shows as an error.
    showMessage(pageInfo, "0".equals(result.get(0)), (String)result.get(1));
  }

  protected void showMessage(PageInfo pageInfo, boolean ok, String text)
  {
    Hashtable msg = new Hashtable();
    msg.put("mainText", text == null ? "" : text);
    pageInfo.getServletRequest().setAttribute(ok ? "info" : "errors", msg);
  }
}
