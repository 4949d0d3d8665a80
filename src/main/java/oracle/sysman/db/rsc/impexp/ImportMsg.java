/*
 * Gives the import pages a message bundle that has no entries.
 */
package oracle.sysman.db.rsc.impexp;

import java.util.ListResourceBundle;

/**
 * Messages of the import pages.
 */
public class ImportMsg extends ListResourceBundle
{
  /**
   * Because the table is empty, getString finds a key only through a parent bundle, if there is
   * one; otherwise it throws MissingResourceException.
   */
  private static final Object[][] s_contents = {
  };

  protected Object[][] getContents()
  {
    return s_contents;
  }
}
