/* Stand-in for the console host's help: the page's help topic, shown by the renderer. */
package oracle.sysman.emSDK.util.help;

import javax.servlet.http.HttpServletRequest;

public class Help
{
  public static final String HELP_TOPIC = "helpTopic";

  public static void setHelpTopic(HttpServletRequest request, String topic)
  {
    request.setAttribute(HELP_TOPIC, topic);
  }
}
