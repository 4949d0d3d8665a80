/* Stand-in for the console host's common user interface messages. */
package oracle.sysman.emSDK.eml;

import java.util.ListResourceBundle;

public class SDKUIMsg extends ListResourceBundle
{
  private static final Object[][] s_contents = {
    { "REMOVE", "Remove" },
  };

  protected Object[][] getContents()
  {
    return s_contents;
  }
}
