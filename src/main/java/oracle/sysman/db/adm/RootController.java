/*
 * Forms the request cycle of every page controller. handleRequest runs the login check, then
 * handleEvent picks a handler by the event parameter and resolves the page to render. For that
 * page it calls prepareData, setRequestAttributes, getNavigatorPath and getPageHeader in that
 * order before returning a forward to it. Subclasses override these hooks, which do nothing or
 * return null here. The second half keeps per-session objects. Each controller class has a
 * Compartment stored in the CacheManager service under its class name, expiring after
 * CACHE_EXPIRATION_TIME. Replacing or removing an entry notifies values that are
 * CacheBindingListeners.
 */
package oracle.sysman.db.adm;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheBindingEvent;
import oracle.sysman.emSDK.svc.cache.CacheBindingListener;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.svlt.PageRenderer;

import org.apache.log4j.Category;

//-----------------------------------------------------------------------
/**
 * Root of the page controllers: dispatches a request's event to its handler, keeps the objects
 * of each controller class in a session compartment, and hands the page to the renderer.
 */
//-----------------------------------------------------------------------
public abstract class RootController implements PageHandler
//-----------------------------------------------------------------------
{
  /** How long (ms) an unused cache entry is kept. */
  public static final long CACHE_EXPIRATION_TIME = 30 * 60 * 1000L;

  /**
   * Request attribute through which setPageForward hands a redirect back to handleEvent.
   */
  private static final String PAGE_FORWARD = "oracle.sysman.db.adm.pageForward";
  private static Category s_log = Category.getInstance("em.db.adm.controller");

  //---------------------------------------------------------------------
  /**
   * Handles one request: the login check, then the event.
   */
  //---------------------------------------------------------------------
  public PageForward handleRequest(PageInfo pageInfo) throws ServletException, IOException
  {
    // A non-null forward ends the request before any event handler runs.
    PageForward forward = redirectIfNotLoggedIn(pageInfo);
    if (forward != null)
      return forward;
    return handleEvent(pageInfo);
  }

  //---------------------------------------------------------------------
  /**
   * Sends the event to its handler (goto, sort, cancel, doLoad, or onEvent with "" when there is
   * none), then returns the PageForward a handler set, or the page to render: the handler's
   * result, else the default page, else the page asked for. The page's data, attributes,
   * breadcrumbs and header are given the page info of the page to render.
   */
  //---------------------------------------------------------------------
  protected PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String event = request.getParameter("event");
    // A missing event becomes the empty string and goes to onEvent.
    if (event == null)
      event = "";
    String page;
    // Events match exactly and case-sensitively: event=Sort goes to onEvent, not handleSort.
    if (event.equals("goto"))
      page = handleGoto(pageInfo);
    else if (event.equals("sort"))
      page = handleSort(pageInfo);
    else if (event.equals("cancel"))
      page = onCancel(pageInfo);
    else if (event.equals("doLoad"))
      page = onDoLoad(pageInfo);
    else
      page = onEvent(event, pageInfo);

    // Checked right after the handler, so a forward set there wins over the page it returned;
    // prepareData and the attributes are then skipped.
    PageForward forward = (PageForward)request.getAttribute(PAGE_FORWARD);
    if (forward != null)
      return forward;
    // A handler that already wrote and committed the response gets no forward at all.
    if (pageInfo.getServletResponse() != null && pageInfo.getServletResponse().isCommitted())
      return null;
    // A handler returning null on a controller whose default page is also null renders the file
    // named in the incoming page info.
    if (page == null)
      page = getDefaultPage(pageInfo);
    if (page == null)
      page = pageInfo.getFileName();
    // A new PageInfo names the chosen page, so the hooks below see the page to be rendered rather
    // than the one asked for.
    pageInfo = new PageInfo(request, pageInfo.getServletResponse(), pageInfo.getServletContext(), page);
    // prepareData may redirect; then no attributes, breadcrumbs or header are set.
    forward = prepareData(pageInfo);
    if (forward != null)
      return forward;
    setRequestAttributes(pageInfo);
    request.setAttribute(PageRenderer.NAVIGATOR_PATH, getNavigatorPath(pageInfo));
    request.setAttribute(PageRenderer.PAGE_HEADER, getPageHeader(pageInfo));
    return new PageForward(page, false);
  }

  /** A redirect to the login page when the user is not logged in; null to go on. */
  protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo) throws ServletException, IOException
  {
    return null;
  }

  /** Handles an event; returns the page to show, or null for the default page. */
  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    return null;
  }

  /** The doLoad event: shows the default page. */
  protected String onDoLoad(PageInfo pageInfo)
  {
    return getDefaultPage(pageInfo);
  }

  /** The goto event: binds the form, moves (onGoto) and shows the page named by pageName. */
  protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException
  {
    // The form is bound before onGoto, so onGoto sees the submitted values already on the bean.
    onSubmitForm(pageInfo);
    onGoto(pageInfo);
    // A missing pageName returns null, and handleEvent falls back to the default page.
    return pageInfo.getServletRequest().getParameter("pageName");
  }

  /** The move of a goto; nothing by default. */
  protected void onGoto(PageInfo pageInfo) throws ServletException, IOException
  {
  }

  /** The sort event: shows the page named by pageName. */
  protected String handleSort(PageInfo pageInfo) throws ServletException, IOException
  {
    return pageInfo.getServletRequest().getParameter("pageName");
  }

  /** The cancel event: the default page. */
  protected String onCancel(PageInfo pageInfo)
  {
    return null;
  }

  /** Binds the submitted form; returns the errors found. */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    return new Hashtable();
  }

  /** Fills what the page shows before its attributes are set; a PageForward to go elsewhere. */
  protected PageForward prepareData(PageInfo pageInfo) throws IOException, ServletException
  {
    return null;
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
  }

  protected String getDefaultPage(PageInfo pageInfo)
  {
    // Subclasses may override either form; by default the one taking pageInfo delegates to the one
    // without.
    return getDefaultPage();
  }

  protected String getDefaultPage()
  {
    return null;
  }

  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    return null;
  }

  protected String getPageHeader(PageInfo pageInfo)
  {
    return null;
  }

  /** Redirects instead of rendering: the handler then returns null. */
  protected void setPageForward(PageInfo pageInfo, PageForward forward)
  {
    // handleEvent reads this only right after the event handler returns; a forward set later, such
    // as in setRequestAttributes, is not looked at.
    pageInfo.getServletRequest().setAttribute(PAGE_FORWARD, forward);
  }

  //---------------------------------------------------------------------
  // The cache: one Compartment per controller class, stored as a session cache entry
  //---------------------------------------------------------------------

  private static CacheManager getCacheManager(PageInfo pageInfo)
  {
    // The CacheManager is fetched from the servlet context's services on every call.
    return (CacheManager)ServiceUtil.getService(pageInfo.getServletContext(),
                                                CacheManager.class.getName());
  }

  private static Compartment getCompartment(PageInfo pageInfo, String className)
  {
    // Creates the session if there is none, so even reading the cache starts a session.
    HttpSession session = pageInfo.getServletRequest().getSession(true);
    return (Compartment)getCacheManager(pageInfo).getCachedObject(session, className);
  }

  protected Object getCachedObject(PageInfo pageInfo, String key)
  {
    // getClass() is the runtime subclass, so each concrete controller has its own compartment. Two
    // controllers both using key defaultBean keep separate objects.
    return getCachedObjectWithClassName(pageInfo, getClass().getName(), key);
  }

  protected Object getCachedObjectWithClassName(PageInfo pageInfo, String className, String key)
  {
    Compartment c = getCompartment(pageInfo, className);
    return c == null ? null : c.get(key);
  }

  /** Keeps an object for this controller class; null removes the entry. */
  protected void setCachedObject(PageInfo pageInfo, String key, Object value)
  {
    setCachedObjectWithClassName(pageInfo, getClass().getName(), key, value);
  }

  /** Keeps an object where the controller of className finds it on the redirected request. */
  protected void setCachedObjectWithClassName(PageInfo pageInfo, String className, String key, Object value)
  {
    // Storing null is the same as removing the key.
    if (value == null)
    {
      removeCachedObjectWithClassName(pageInfo, className, key);
      return;
    }
    Compartment c = getCompartment(pageInfo, className);
    if (c == null)
    {
      // The compartment is registered with the CacheManager only when first made; later puts
      // change the stored compartment in place.
      c = new Compartment(className);
      c.put(key, value);
      getCacheManager(pageInfo).setCachedObject(pageInfo.getServletRequest().getSession(true),
                                                className, c, CACHE_EXPIRATION_TIME);
      return;
    }
    Object old = c.get(key);
    c.put(key, value);
    // Notifications fire only when the stored object changes identity, so putting the same object
    // again sends nothing. Otherwise the old value hears cacheRemoved before the new one hears
    // cacheAdded.
    if (old != value && old instanceof CacheBindingListener)
      ((CacheBindingListener)old).cacheRemoved(new CacheBindingEvent(key, old));
    if (old != value && value instanceof CacheBindingListener)
      ((CacheBindingListener)value).cacheAdded(new CacheBindingEvent(key, value));
  }

  protected void removeCachedObject(PageInfo pageInfo, String key)
  {
    removeCachedObjectWithClassName(pageInfo, getClass().getName(), key);
  }

  private void removeCachedObjectWithClassName(PageInfo pageInfo, String className, String key)
  {
    Compartment c = getCompartment(pageInfo, className);
    if (c == null)
      return;
    Object old = c.get(key);
    // A missing key gives old as null, and no notification is sent.
    c.remove(key);
    if (old instanceof CacheBindingListener)
      ((CacheBindingListener)old).cacheRemoved(new CacheBindingEvent(key, old));
  }
}
