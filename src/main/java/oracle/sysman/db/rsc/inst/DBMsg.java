package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Messages of the database instance pages.
 */
public class DBMsg extends ListResourceBundle
{
  private static final Object[][] s_contents = {
    { "INVALID_OBJECTS", "Invalid Objects" },
    { "VIEW_REPORT", "View Report" },
    { "CREATING_REPORT", "Creating the report" },
  };

  protected Object[][] getContents()
  {
    return s_contents;
  }
}
