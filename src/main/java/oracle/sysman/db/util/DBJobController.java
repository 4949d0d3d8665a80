/*
 * Lets job-submitting page controllers build their beans. getNewBean takes the bean from the
 * parent controller and, when it is a DBJobObject, gives it the request locale, the target
 * connection, the session's repository connection and the target and type request parameters. The
 * repository connection is kept in the HTTP session, so all requests of one session share it until
 * it is closed. The other helpers read the posted schedule, keep the cancel URL through
 * setCachedObject and getCachedObject, build the error cache key, and pass a shared key to the
 * next page in its URL.
 */
package oracle.sysman.db.util;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.util.jdbc.EMConnection;

//-----------------------------------------------------------------------
/**
 * Base of the controllers whose bean submits a job (a DBJobObject): the bean gets the target,
 * the target connection and the repository connection.
 */
//-----------------------------------------------------------------------
public abstract class DBJobController extends DBController
//-----------------------------------------------------------------------
{
  /**
   * This is the session attribute under which getRepositoryConnection keeps one repository
   * connection per HTTP session.
   */
  private static final String REPOSITORY_CONNECTION = "emRepositoryConnection";

  /** Gives a job bean the request's target, its connection and the repository connection. */
  protected void initializeBean(Object bean, PageInfo pageInfo)
  {
    // Any other bean comes back from getNewBean unchanged, so controllers whose bean is not a job
    // can still use this class.
    if (!(bean instanceof DBJobObject))
      return;
    HttpServletRequest request = pageInfo.getServletRequest();
    DBJobObject job = (DBJobObject)bean;
    job.setLocale(request.getLocale());
    // The target name and type come from the request parameters target and type. Either one is
    // null when the page did not post it and is passed to initialize as null, as is a null
    // repository connection.
    job.initialize(getEMConnection(pageInfo), getRepositoryConnection(pageInfo),
                   request.getParameter("target"), request.getParameter("type"));
  }

  /** A new bean of getBeanClass, initialized as a job bean. */
  protected Object getNewBean(PageInfo pageInfo, String event)
  {
    Object bean = super.getNewBean(pageInfo, event);
    // The bean is initialized before getNewBean returns it, so callers always receive a job bean
    // that already has its connections.
    initializeBean(bean, pageInfo);
    return bean;
  }

  /** The session's repository connection, opened on first use; null when it cannot be. */
  protected EMConnection getRepositoryConnection(PageInfo pageInfo)
  {
    // getSession(true) creates a session when the request has none, so there is always a place to
    // store the connection.
    HttpSession session = pageInfo.getServletRequest().getSession(true);
    EMConnection conn = (EMConnection)session.getAttribute(REPOSITORY_CONNECTION);
    try
    {
      // A new connection is opened only when none is stored or the stored one reports that it is
      // closed. Otherwise the same connection serves every request of the session.
      if (conn == null || conn.isClosed())
      {
        // The ConnectionService is found through the servlet context, and the new private
        // connection replaces the stored one in the session.
        ConnectionService svc = (ConnectionService)ServiceUtil.getService(
            pageInfo.getServletContext(), ConnectionService.class.getName());
        conn = (EMConnection)svc.getPrivateConnection();
        session.setAttribute(REPOSITORY_CONNECTION, conn);
      }
    }
    catch (java.sql.SQLException e)
    {
      // When a SQLException is thrown, the method returns null and leaves the session attribute as
      // it was, so callers must accept a null connection.
      return null;
    }
    return conn;
  }

  /**
   * The schedule the page posted (scheduleTypeSB "later", startDateSB yyyy-MM-dd HH:mm,
   * startTimeZoneSB); null when the job runs now.
   */
  protected ScheduleBean getScheduleBean(PageInfo pageInfo, Hashtable errors)
  {
    // Only the exact value later produces a schedule. A missing parameter or any other value means
    // the job runs now, and null is returned.
    if (!"later".equals(pageInfo.getServletRequest().getParameter("scheduleTypeSB")))
      return null;
    ScheduleBean schedule = new ScheduleBean();
    // The new ScheduleBean is filled from the request parameters, and the caller's errors table is
    // passed to BeanUtils as well.
    BeanUtils.setPropertiesFromRequest(schedule, pageInfo.getServletRequest(), errors);
    return schedule;
  }

  /** The page to go back to: the request's cancelURL, kept for the next requests. */
  protected String getCancelURL(PageInfo pageInfo)
  {
    // A cancelURL on the request takes priority and is cached; without one, the last cached value
    // is used, or null if none was ever posted. For example, a first request with cancelURL=/home
    // caches /home, and a later request without the parameter returns /home.
    String url = pageInfo.getServletRequest().getParameter("cancelURL");
    if (url != null)
      setCachedObject(pageInfo, "cancelURL", url);
    else
      url = (String)getCachedObject(pageInfo, "cancelURL");
    return url;
  }

  /** The cache key of the errors this controller shares with the page it returns to. */
  protected String getErrorKey(PageInfo pageInfo)
  {
    // The key depends only on the runtime class, not on pageInfo: a controller of class a.B gets
    // a.B.errors, so all controllers of the same class share it.
    return getClass().getName() + ".errors";
  }

  protected boolean isCachedError(PageInfo pageInfo, String key)
  {
    // This is true for any object cached under the key, whatever that object holds.
    return getCachedObject(pageInfo, key) != null;
  }

  /** url with the shared key, so that the next page finds the cached errors. */
  protected String appendSharedKeyParamToURL(String url, String key)
  {
    // The method picks ? when the URL has no query yet and & otherwise. So page gives
    // page?sharedKey=k, and page?x=1 gives page?x=1&sharedKey=k. The key is appended exactly as
    // given.
    return url + (url.indexOf('?') < 0 ? '?' : '&') + "sharedKey=" + key;
  }

  protected void setLoggedInUserNameInRequest(PageInfo pageInfo)
  {
    // Stores the login user name, as DBLoginUtil reads it from the login properties, in the
    // request attribute loggedInUserName.
    pageInfo.getServletRequest().setAttribute("loggedInUserName", DBLoginUtil.getUsername(pageInfo));
  }
}
