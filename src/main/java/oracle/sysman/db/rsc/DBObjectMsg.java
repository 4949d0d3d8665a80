/*
 * Holds the English titles and messages shared by the database object pages, which
 * ListResourceBundle serves by key from the pairs that getContents returns.
 */
package oracle.sysman.db.rsc;

import java.util.ListResourceBundle;

/**
 * Messages shared by the database object pages.
 */
public class DBObjectMsg extends ListResourceBundle
{
  private static final Object[][] s_contents = {
    { "VALIDATION_ERROR", "Validation Error" },
    { "CORRECT_ERROR", "Correct the errors and try again." },
    { "CONFIRMATION", "Confirmation" },
    { "UPDATE_MESSAGE", "Update Message" },
    { "DB_ERROR", "Database Error" },
    { "INFORMATION", "Information" },
  };

  /**
   * Returns the static array itself, not a copy.
   */
  protected Object[][] getContents()
  {
    return s_contents;
  }
}
