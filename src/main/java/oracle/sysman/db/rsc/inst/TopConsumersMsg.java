/*
 * Holds the English texts of the top consumers pages for services, modules and actions, served by
 * key. MODULE_DETAILS takes the module name as {0}.
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Messages of the top consumers pages: services, their modules and the modules' actions.
 */
public class TopConsumersMsg extends ListResourceBundle
{
  /**
   * NO_SELECTION asks for at least one table row. NO_STATISTICS names two causes for an empty
   * result: a wrong name, or aggregation that is not enabled.
   */
  private static final Object[][] s_contents = {
    { "UNNAMED", "Unnamed" },
    { "MODULE_DETAILS", "Module: {0}" },
    { "ENABLE_SQL_TRACE", "Enable SQL Trace" },
    { "VIEW_SQL_TRACE_FILE", "View SQL Trace File" },
    { "NO_SELECTION", "Select at least one row of the table." },
    { "NO_STATISTICS", "No statistics are collected for this service or module: check its name, and that statistics aggregation is enabled for it." },
  };

  protected Object[][] getContents()
  {
    return s_contents;
  }
}
