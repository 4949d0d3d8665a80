/*
 * Adds static helpers for the database pages: the request's target connection through
 * LoginController, the xmlInit flag, and the onclick script of a modal list-of-values window built
 * from the current target and type.
 */
package oracle.sysman.db.adm;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.util.jdbc.EMConnection;

//-----------------------------------------------------------------------
/**
 * Base of the database page controllers.
 */
//-----------------------------------------------------------------------
public abstract class DBController extends BaseController
//-----------------------------------------------------------------------
{
  /** The target connection of the request, or null. */
  public static EMConnection getEMConnection(HttpServletRequest request)
  {
    // Static form of BaseController.getEMConnection for code that holds only the request; both
    // reach the same session login.
    return LoginController.getEMConnection(request);
  }

  /** True when the request asks for the offline (XML) initialization of the object. */
  public static boolean isXmlInitRequested(HttpServletRequest request)
  {
    // Only the value true, in any case, counts; a missing parameter gives false.
    return "true".equalsIgnoreCase(request.getParameter("xmlInit"));
  }

  //---------------------------------------------------------------------
  /**
   * Stores under reqAttr the onclick script that opens the modal list of values: the page
   * baseUrl (such as /database/schema/table) under the console, with the event, target, type,
   * the page to come back to and the unique parameters (starting with "&"), calling callBack
   * with the choice.
   */
  //---------------------------------------------------------------------
  public void setModalLOVDest(PageInfo pageInfo, String reqAttr, String baseUrl, String event,
                              String destPageName, String uniqueParams, String callBack)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // With context path /em, baseUrl /database/lov, event doLoad, target A and page p, the URL is
    // /em/console/database/lov?event=doLoad&target=A&type=...&pageName=p. Target and type are
    // URL-encoded; destPageName and uniqueParams are appended as given.
    StringBuffer url = new StringBuffer(request.getContextPath()).append("/console").append(baseUrl)
      .append("?event=").append(event)
      .append("&target=").append(URLUtil.encode(request.getParameter("target")))
      .append("&type=").append(URLUtil.encode(request.getParameter("type")))
      .append("&pageName=").append(destPageName);
    if (uniqueParams != null)
      url.append(uniqueParams);
    // The URL sits inside single quotes of the script and callBack is inserted as script code. The
    // trailing return false keeps the click from following the element's own link.
    request.setAttribute(reqAttr, "openWindow(window, '" + url + "','lovWindow',{width:600, height:500},true,'dialog',"
                                  + callBack + ");return false;");
  }
}
