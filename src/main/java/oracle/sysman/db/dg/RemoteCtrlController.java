/*
 * Handles the remote control page's events. onEvent reads the target and both credential pairs
 * from the request, opens a private repository connection, and looks up the target's host, SID and
 * home. It then dispatches the event to RemoteCtrl or DBStateUtil. A success text, or the
 * failure's message, is stored under the event name in the request attribute "info" or "errors".
 * The page returned is always null, and the connection is closed in every case.
 */
package oracle.sysman.db.dg;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleConnection;
import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.dg.util.ConnectException;
import oracle.sysman.db.dg.util.DBInfo;
import oracle.sysman.db.dg.util.RemoteCtrl;
import oracle.sysman.db.dg.util.StandbyTargetInfo;
import oracle.sysman.db.dg.util.StandbyTargetService;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.DBStateResult;
import oracle.sysman.emo.util.DBStateUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

//-----------------------------------------------------------------------
/**
 * The Data Guard remote control page (database/dg/remoteCtrl): runs the RemoteCtrl operations
 * on the request's target database and its host through the agent, with the credentials of the
 * request (hostUser, hostPassword, dbUser, dbPassword). Events: verifyDBA, startObserver,
 * bounce, shutdown (shutdownOption), startup (startupOption), runSQL (sql) and state.
 */
//-----------------------------------------------------------------------
public class RemoteCtrlController extends DBController
//-----------------------------------------------------------------------
{
  public static final String PAGE = "/database/dg/remoteCtrl";
  private static final String MSG_BUNDLE = "oracle.sysman.db.rsc.dg.DGMsg";

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    // An empty event is a plain page view: nothing runs and no connection is opened.
    if (event.length() == 0)
      return null;
    HttpServletRequest request = pageInfo.getServletRequest();
    Locale locale = NLSUtil.getClientLocale(request);
    ResourceBundle bundle = ResourceBundle.getBundle(MSG_BUNDLE, locale);
    String target = request.getParameter("target");
    // Both arrays are in {user, password} order, the form RemoteCtrl, DBStateUtil and the
    // credential managers take. A missing parameter stays null.
    String[] oscreds = { request.getParameter("hostUser"), request.getParameter("hostPassword") };
    String[] dbcreds = { request.getParameter("dbUser"), request.getParameter("dbPassword") };
    String perlPath = RemoteCtrl.getOMSPerlPath(pageInfo);
    Hashtable messages = new Hashtable();
    OracleConnection rep = null;
    try
    {
      // The connection belongs to this call alone and is closed in the finally block.
      rep = (OracleConnection)((ConnectionService)ServiceUtil.getService(pageInfo.getServletContext(),
                                 ConnectionService.class.getName())).getPrivateConnectionNoWait();
      // True when the repository is at release 10.1 or higher. The flag is passed to DBInfo and to
      // every RemoteCtrl and DBStateUtil call.
      boolean is10i = getEMConnection(pageInfo).isVersionEqualOrHigher("10.1");
      StandbyTargetInfo info = StandbyTargetService.getDBTargetInfo(rep, new DBInfo(target, null, null, is10i));
      // An unknown target becomes the DB_NOT_DISCOVERED message, reported under errors.
      if (info == null)
        throw new VxxStandbyException(StandbyUtil.getMessage("DB_NOT_DISCOVERED", new Object[] { target }, bundle));
      // A second DBInfo built with the host and SID just found. shutdown and runSQL take it
      // together with a ConfigBean that carries the request's credentials.
      DBInfo dbInfo = new DBInfo(target, info.hostName, info.SID, is10i);
      ConfigBean config = new ConfigBean();
      config.getDBCredMgr().setCredentials(target, dbcreds);
      config.getHostCredMgr().setCredentials(oscreds);
      // The default success text, for events that do not set their own. verifyDBA and state
      // overwrite it.
      String done = StandbyUtil.getMessage("OPERATION_DONE", new Object[] { event, target }, bundle);
      // Exactly one branch runs. verifyDBA puts the check's boolean result into the DBA_MEMBER
      // text. shutdown uses immediate mode when shutdownOption is absent. startup without
      // startupOption calls the overload without an option. Any other event returns before a
      // message is stored.
      if (event.equals("verifyDBA"))
        done = StandbyUtil.getMessage("DBA_MEMBER", new Object[] { Boolean.valueOf(
          RemoteCtrl.verifyDBACredentials(rep, request, info.hostName, "host", oscreds, bundle)) }, bundle);
      else if (event.equals("startObserver"))
        RemoteCtrl.startObserver(perlPath, rep, info, oscreds, dbcreds, RemoteCtrl.getTNS(is10i, info), info.oHome, bundle);
      else if (event.equals("bounce"))
        RemoteCtrl.bounceDB(rep, is10i, info, oscreds, dbcreds, null, bundle, perlPath);
      else if (event.equals("shutdown"))
        RemoteCtrl.shutdownDB(rep, dbInfo, config, getLoggedInUserName(pageInfo),
                              option(request, "shutdownOption", DBStateUtil.SHUTDOWN_IMMEDIATE), null, bundle, perlPath);
      else if (event.equals("startup") && request.getParameter("startupOption") == null)
        RemoteCtrl.startupDB(rep, is10i, info, oscreds, dbcreds, null, null, bundle, perlPath);
      else if (event.equals("startup"))
        RemoteCtrl.startupDB(rep, is10i, info, oscreds, dbcreds, null, request.getParameter("startupOption"), null,
                             bundle, perlPath);
      else if (event.equals("runSQL"))
        RemoteCtrl.runRemoteDBOp(rep, dbInfo, config, getLoggedInUserName(pageInfo), request.getParameter("sql"),
                                 bundle, perlPath);
      else if (event.equals("state"))
      {
        // Connects as SYSDBA with the database pair and logs in to the host with the host pair.
        DBStateResult state = DBStateUtil.getDatabaseState(rep, perlPath, target, info.targetType, dbcreds[0], dbcreds[1],
          DBStateUtil.ROLE_SYSDBA, oscreds[0], oscreds[1], null, is10i, locale);
        // An error result is turned into VxxStandbyException so its output is reported under
        // errors.
        if (state.hasErr())
          throw new VxxStandbyException(state.getOutput());
        done = StandbyUtil.getMessage("DB_STATE", new Object[] { target, state.getOutput() }, bundle);
      }
      else
        return null;
      // Keyed by event name, so the page can show each message beside its action.
      messages.put(event, done);
      request.setAttribute("info", messages);
    }
    catch (VxxStandbyException | ConnectException | SQLException e)
    {
      // String.valueOf turns a null message into the text "null", because Hashtable.put throws
      // NullPointerException on a null value.
      messages.put(event, String.valueOf(e.getMessage()));
      request.setAttribute("errors", messages);
    }
    finally
    {
      // Runs on every path, including unchecked exceptions that pass through.
      JDBCUtil.close(rep);
    }
    return null;
  }

  /**
   * Returns the parameter, or def only when it is absent. An empty value is returned as it is.
   */
  private static String option(HttpServletRequest request, String name, String def)
  {
    String value = request.getParameter(name);
    return value == null ? def : value;
  }

  protected String getDefaultPage()
  {
    return PAGE;
  }

  protected String getPageHeader(PageInfo pageInfo)
  {
    // The header text is looked up in the client's locale on each call.
    return ResourceBundle.getBundle(MSG_BUNDLE, NLSUtil.getClientLocale(pageInfo.getServletRequest()))
                         .getString("REMOTE_CTRL_HEADER");
  }
}
