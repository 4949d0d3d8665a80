/*
 * Holds the English labels, buttons and messages of the transportable tablespace pages, served by
 * key. These cover the read of a tablespace set, the self-containment check, conversion at the
 * source and the host credentials.
 */
package oracle.sysman.db.rsc.impexp;

import java.util.ListResourceBundle;

/**
 * Messages of the transportable tablespace pages.
 */
public class TransportMsg extends ListResourceBundle
{
  /**
   * ERROR_EMPTY_VALUE is the only entry with a placeholder. For example, with {0} set to the
   * HOST_USER_NAME text it reads "Host User Name must have a value."
   */
  private static final Object[][] s_contents = {
    { "ERROR_READ_FAILED_TITLE", "The transportable tablespace set could not be read" },
    { "ERROR_CONTAINMENT_FAILED_TITLE", "The self-containment check failed" },
    { "CHECK_CONTAINMENT_BUTTON", "Check Containment" },
    { "CHECK_CONTAINMENT_SUCC", "The tablespaces are self-contained." },
    { "CHECK_CONTAINMENT_FAILED", "The tablespaces are not self-contained." },
    { "ERROR_CHOOSE_CONVERT_AT_SOURCE", "Choose to convert the datafiles at the source before setting their directory." },
    { "CONVERSION_AT_SOURCE", "Conversion at Source" },
    { "HOST_USER_NAME", "Host User Name" },
    { "HOST_PASSWORD", "Host Password" },
    { "ERROR_EMPTY_VALUE", "{0} must have a value." },
  };

  protected Object[][] getContents()
  {
    return s_contents;
  }
}
