/* Stand-in for the console host's chart messages. */
package oracle.sysman.emSDK.chart;

import java.util.ListResourceBundle;

public class ChartMsg extends ListResourceBundle
{
  private static final Object[][] s_contents = {
    { "5001", "No data is currently available." },
  };

  protected Object[][] getContents()
  {
    return s_contents;
  }
}
