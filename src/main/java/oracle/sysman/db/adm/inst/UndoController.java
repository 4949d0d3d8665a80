/*
 * Builds the undo advice graph from UndoDataSource with the memory advisor's graph helper, stores
 * it in this controller's cache under undoGraph, and puts the undo chart URL on the request.
 * getUndoCatchedObject lets code that has only the context and a request read that same cache
 * entry.
 */
package oracle.sysman.db.adm.inst;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;

/**
 * The undo advice page: reads the undo advice, keeps its graph in this controller's session cache
 * (key undoGraph), where the undo chart image of AdviceChartFactory draws it from, and links that
 * image.
 */
public class UndoController extends BaseController
{
  protected String getDefaultPage()
  {
    return "/database/instance/undoAdvisor";
  }

  protected PageForward prepareData(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    UndoDataSource undo = new UndoDataSource(NLSUtil.getClientLocale(request));
    undo.populate(getEMConnection(pageInfo));
    setCachedObject(pageInfo, "undoGraph", MemoryAdvisorController.newGraph(pageInfo, undo));
    request.setAttribute("undoGraph", MemoryAdvisorController.getChartURL(request, AdviceChartFactory.UNDO_ADVICE_CHART));
    return null;
  }

  /** What the undo page keeps in the session cache under the key (undoGraph: its graph); null for none. */
  public static Object getUndoCatchedObject(ServletContext context, HttpServletRequest request, String key)
  {
    // A new controller and a PageInfo built with null for the other two arguments are enough to
    // reach the cache lookup a page request would make.
    return new UndoController().getCachedObject(new PageInfo(request, null, context, null), key);
  }
}
