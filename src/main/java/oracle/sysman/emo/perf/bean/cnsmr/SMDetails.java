/*
 * Narrows ServiceDetails to one module by setting the shared m_module field, which the inherited
 * reads pass to TopConsumers. The action methods forward to the inherited module methods, so they
 * share one cached table.
 */
package oracle.sysman.emo.perf.bean.cnsmr;

import java.text.MessageFormat;
import java.util.Objects;
import java.util.ResourceBundle;

/**
 * The details of one module of a service: the statistics of the module's actions (one row an
 * action, selectable for SQL trace) and the module's own statistics.
 */
public class SMDetails extends ServiceDetails
{
  public String getModule()
  {
    return m_module;
  }

  /** Sets the module; another module drops the statistics read for the previous one. */
  public void setModule(String module)
  {
    // Objects.equals treats two nulls as equal, so setting the same module again, even null, keeps
    // the cached statistics.
    if (!Objects.equals(module, m_module))
      drop();
    m_module = module;
  }

  /**
   * The actions of the module.
   *
   * @exception Exception when nothing at all is collected for the module
   */
  public TopConsumers getActionsDataSource() throws Exception
  {
    return getModulesDataSource();
  }

  /** Reads the actions of the module again. */
  public void refreshActions()
  {
    refreshModules();
  }

  /** The page header: the module's name. */
  public String getHeader()
  {
    // Uses MODULE_DETAILS from TopConsumersMsg, whereas the service header reads DBMsg.
    return MessageFormat.format(ResourceBundle.getBundle("oracle.sysman.db.rsc.inst.TopConsumersMsg", getLocale())
                                  .getString("MODULE_DETAILS"), new Object[] { label(m_module) });
  }
}
