/*
 * Serves the hang analysis page. getBean finds or builds the HangAnalyze bean of the request's
 * target in the session cache that the drill-down page also reads. onEvent, which doLoad also goes
 * through, applies the analysis area, collects when asked or when the bean has no data yet, then
 * applies pan and zoom. Failures inside that sequence are logged rather than shown, and onEvent
 * then still returns the page.
 */
package oracle.sysman.db.adm.inst;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.db.adm.RootController;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.perf.bean.sesn.HangAnalyze;
import oracle.sysman.emo.perf.bean.sesn.HangAnalyzeImageFactory;
import oracle.sysman.emo.perf.bean.sesn.HangAnalyzeTargetHelper;
import oracle.sysman.emo.perf.metric.rt.DbHangAnalyze;

import org.apache.log4j.Category;

//-----------------------------------------------------------------------
/**
 * The hang analysis page: the hang chains of a database as a topology image. Event doLoad (with
 * analysisArea local or global) collects them again, navPanX=<x>Y=<y> pans the image, the
 * parameter zoomFactor (40 to 160) zooms it.
 */
//-----------------------------------------------------------------------
public class HangAnalysisController extends BaseController
//-----------------------------------------------------------------------
{
  private static Category s_log = Category.getInstance("em.db.perf.hangs");

  protected String getDefaultPage(PageInfo pageInfo)
  {
    return "/database/instance/session/hangAnalysis";
  }

  protected Class getBeanClass(PageInfo pageInfo)
  {
    return HangAnalyze.class;
  }

  protected String getDefaultBeanName(PageInfo pageInfo)
  {
    return HangAnalyzeImageFactory.BEAN_KEY;
  }

  protected String getPageHeader(PageInfo pageInfo)
  {
    return ((HangAnalyze)getBean(pageInfo)).getHeader();
  }

  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    Vector links = new Vector();
    // Target breadcrumb links come first, then the page header as plain text; the Vector is then
    // copied into an array of exactly its size.
    DBMonitoringLinkFactory.addTargetLinks(pageInfo, links, 2);
    DBMonitoringLinkFactory.addPlainTextLink(pageInfo, links, getPageHeader(pageInfo));
    Link[] path = new Link[links.size()];
    links.copyInto(path);
    return path;
  }

  /**
   * The bean of the request's target, kept in the session cache where the image factory finds
   * it; a new one gets its versioned context as the drill-down page's bean does, and is kept
   * only with one.
   */
  protected Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();
    // A bean already cached is reused as it stands, so its collected data survives across requests
    // until the entry expires.
    HangAnalyze bean = (HangAnalyze)HangDrilldownController.getHangDrilldownBeanCachedObject(
      pageInfo.getServletContext(), req, getDefaultBeanName(pageInfo));
    if (bean == null)
    {
      bean = (HangAnalyze)super.getBean(pageInfo);
      // A new bean gets its versioned context from the helper chosen by the bean's target name and
      // type.
      DbHangAnalyze.VersionedContext context = HangAnalyzeTargetHelper.getTargetHelper(
        bean.getTargetName(), bean.getTargetType()).getVersionedContext(pageInfo.getServletContext(), req);
      bean.setVersionedContext(context);
      CacheManager cacheManager = (CacheManager)ServiceUtil.getService(pageInfo.getServletContext(),
                                                                       CacheManager.class.getName());
      // Only a bean with a context is cached, so with a null context a fresh bean is built on
      // every request. The key is the bean name, "@", the type parameter, a space and the target
      // parameter, for example <bean name>@oracle_database db1, and the entry expires after
      // RootController.CACHE_EXPIRATION_TIME.
      if (context != null)
        cacheManager.setCachedObject(req.getSession(true), getDefaultBeanName(pageInfo) + "@"
                                     + req.getParameter("type") + " " + req.getParameter("target"),
                                     bean, RootController.CACHE_EXPIRATION_TIME);
    }
    // Credentials are set on every request, whether the bean came from the cache or was just
    // built.
    setCredentials(pageInfo, bean);
    return bean;
  }

  protected String onDoLoad(PageInfo pageInfo)
  {
    // Loading is routed through onEvent so that a load and an explicit doLoad event take one path
    // and both re-collect.
    return onEvent("doLoad", pageInfo);
  }

  /** Collects (doLoad, or a first showing), then pans or zooms; failures are logged. */
  protected String onEvent(String event, PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();
    HangAnalyze bean = (HangAnalyze)getBean(pageInfo);
    try
    {
      // Set before initialize so that the collection uses the requested area; a missing parameter
      // is passed on as null.
      bean.setAnalysisArea(req.getParameter("analysisArea"));
      // A bean without a top bean has never collected, so the first showing collects even without
      // doLoad.
      if (event.equals("doLoad") || bean.getTopBean() == null)
        bean.initialize(getEMConnection(pageInfo));
      // The whole event name, for example navPanX=3Y=-2, is handed to pan, which takes the offsets
      // from it.
      if (event.startsWith("navPan"))
        bean.pan(event);
      // The zoom string is passed on as received, after any collection and panning.
      if (req.getParameter("zoomFactor") != null)
        bean.setZoomFactor(req.getParameter("zoomFactor"));
    }
    catch (Exception e)
    {
      // Catches every exception, including a failed initialize, so the page is rendered from
      // whatever the bean already holds.
      s_log.error(e, e);
    }
    return getDefaultPage(pageInfo);
  }
}
