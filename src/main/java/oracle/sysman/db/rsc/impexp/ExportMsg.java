/*
 * Holds the English title and text of the validation error that the export pages show, served by
 * key.
 */
package oracle.sysman.db.rsc.impexp;

import java.util.ListResourceBundle;

/**
 * Messages of the export pages.
 */
public class ExportMsg extends ListResourceBundle
{
  private static final Object[][] s_contents = {
    { "ERROR_VALIDATION_TITLE", "Validation Error" },
    { "ERROR_VALIDATION_TEXT", "Correct the errors and try again." },
  };

  protected Object[][] getContents()
  {
    return s_contents;
  }
}
