/* Stand-in for the console's time display helper: when a page's data was read from its target. */
package oracle.sysman.util.gui;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.util.jdk.NLSUtil;

public class TimeUtil
{
  /** Shows when the page's data was collected from the target (attribute collectedFromTarget). */
  public static void setCollectedFromTarget(HttpServletRequest request, Date collected, String refreshDest)
  {
    request.setAttribute("collectedFromTarget",
                         NLSUtil.getFormattedDate(NLSUtil.getClientLocale(request), collected));
  }
}
