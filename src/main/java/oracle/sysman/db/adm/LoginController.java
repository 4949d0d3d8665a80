/*
 * Keeps one database connection per target in the HTTP session, opened through ConnectionFactory
 * from the console settings. getTarget takes the target from the request or, failing that, the
 * last target logged in to, which getEMConnection records on each success. Page controllers reach
 * it through getEMConnection and redirectIfNotLoggedIn. resetLoginState closes a session's
 * connection and forgets it, so the next call opens a new one.
 */
package oracle.sysman.db.adm;

import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

//-----------------------------------------------------------------------
/**
 * The login to a database target: one connection per target and session, opened with the
 * target's credentials of the console settings (target.<name>.url, .user, .password, .role).
 */
//-----------------------------------------------------------------------
public class LoginController
//-----------------------------------------------------------------------
{
  /** The page shown when the login fails. */
  public static final String LOGIN_PAGE = "/database/login";

  /**
   * Session attribute prefix with the target name appended, such as emLogin:A, so each target has
   * its own connection in one session.
   */
  private static final String LOGIN_KEY = "emLogin:";
  /**
   * Session attribute holding the target of the last successful getEMConnection; a request without
   * a target parameter falls back on it.
   */
  private static final String LAST_TARGET = "emLoginTarget";
  private static Category s_log = Category.getInstance("em.db.adm.login");

  /** The request's target (parameter target), else the one last logged in to. */
  public static String getTarget(HttpServletRequest request)
  {
    String target = request.getParameter("target");
    // getSession(false) creates no session, so a request without target and without session gives
    // null.
    HttpSession session = request.getSession(false);
    if (target == null && session != null)
      target = (String)session.getAttribute(LAST_TARGET);
    return target;
  }

  /** The login setting of the request's target (url, user, password, role), or null. */
  public static String getLoginProperty(HttpServletRequest request, String name)
  {
    String target = getTarget(request);
    if (target == null)
      return null;
    // Target A and name user read the setting target.A.user.
    return ConfigManager.getInstance(null).getProperty("target." + target + "." + name);
  }

  //---------------------------------------------------------------------
  /**
   * The target connection of the request: the session's login to the target, opened on first
   * use; null when the target is unknown or the login fails.
   */
  //---------------------------------------------------------------------
  public static EMConnection getEMConnection(HttpServletRequest request)
  {
    String target = getTarget(request);
    String url = getLoginProperty(request, "url");
    // Without a url setting no session is created and no loginError is set, so
    // redirectIfNotLoggedIn reports that the target is not in the settings.
    if (url == null)
      return null;
    HttpSession session = request.getSession(true);
    EMConnection conn = (EMConnection)session.getAttribute(LOGIN_KEY + target);
    try
    {
      // A closed connection is replaced like a missing one; an SQLException from isClosed is
      // handled like a failed login.
      if (conn == null || conn.isClosed())
      {
        conn = (EMConnection)new ConnectionFactory().createConnection(url,
            getLoginProperty(request, "user"), getLoginProperty(request, "password"),
            getLoginProperty(request, "role"));
        session.setAttribute(LOGIN_KEY + target, conn);
      }
      // Recorded on every success, not only on a new login, so later requests without a target use
      // this one.
      session.setAttribute(LAST_TARGET, target);
      return conn;
    }
    catch (SQLException e)
    {
      s_log.error("login to " + target + " failed: " + e.getMessage());
      // The message stays on the request for redirectIfNotLoggedIn to show; any connection stored
      // earlier stays in the session.
      request.setAttribute("loginError", e.getMessage());
      return null;
    }
  }

  /** Drops the session's login to the target, so that the next request logs in again. */
  public static void resetLoginState(HttpServletRequest request, String target, String type)
  {
    HttpSession session = request.getSession(false);
    if (session == null || target == null)
      return;
    // The connection is closed before its attribute is removed.
    JDBCUtil.close((EMConnection)session.getAttribute(LOGIN_KEY + target));
    session.removeAttribute(LOGIN_KEY + target);
  }

  /** The login page with the failure, when the request names a target that cannot be logged in to. */
  public static PageForward redirectIfNotLoggedIn(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String target = request.getParameter("target");
    // Requests without a target parameter are never sent to the login page here. With one,
    // getEMConnection opens or reuses the login and records the target as the last one.
    if (target == null || getEMConnection(request) != null)
      return null;
    Hashtable errors = new Hashtable();
    // The SQL message if the login threw, else the text saying the target lacks a url setting.
    errors.put("mainText", "Cannot log in to the database " + target + ": "
                           + (request.getAttribute("loginError") == null ? "it is not in the console settings"
                                                                         : request.getAttribute("loginError")));
    request.setAttribute("errors", errors);
    return new PageForward(LOGIN_PAGE, false);
  }
}
