/*
 * Routes each utility page request to a controller chosen by page name. handleRequest passes the
 * static name-to-class table to resolve. resolve takes the last path segment of the file name,
 * looks up the class name, builds a new PageHandler by reflection and delegates to it. Because
 * resolve is public and static, other handlers can pass their own table. An unknown page gets an
 * errors table in the request and is forwarded to the same file.
 */
package oracle.sysman.db.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletException;

import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;

//-----------------------------------------------------------------------
/**
 * The page handler of the utility page groups: picks the controller of the page asked for by
 * the page's name (the last part of its path) and hands it the request. A new controller
 * serves each request, so this resolver keeps no per-request state.
 */
//-----------------------------------------------------------------------
public class UtilControllerResolver implements PageHandler
//-----------------------------------------------------------------------
{
  /** Page name to controller class name. */
  private static final Map s_controllers = new HashMap();
  /**
   * Filled once when the class loads and only read after that; several page names map to the same
   * CaptureController class.
   */
  static
  {
    s_controllers.put("cloneDatabase", "oracle.sysman.db.util.dbclone.DBCloneController");
    s_controllers.put("convertDatabase", "oracle.sysman.db.util.convert.ConvertController");
    s_controllers.put("captureReplay", "oracle.sysman.db.util.workload.CaptureReplayController");
    s_controllers.put("transportType", "oracle.sysman.db.util.data.TTSController");
    s_controllers.put("generateTTS", "oracle.sysman.db.util.data.GenerateTTSController");
    s_controllers.put("integrateTTS", "oracle.sysman.db.util.data.IntegrateTTSController");
    s_controllers.put("capture", "oracle.sysman.db.util.workload.CaptureController");
    s_controllers.put("preprocess", "oracle.sysman.db.util.workload.CaptureController");
    s_controllers.put("captureHistory", "oracle.sysman.db.util.workload.CaptureController");
    s_controllers.put("captureDetails", "oracle.sysman.db.util.workload.CaptureController");
    s_controllers.put("captureMonitor", "oracle.sysman.db.util.workload.CaptureController");
    s_controllers.put("captureStop", "oracle.sysman.db.util.workload.CaptureController");
    s_controllers.put("recover", "oracle.sysman.db.util.rec.RecoveryController");
    s_controllers.put("backupSettings", "oracle.sysman.db.util.rec.BackupSettingsController");
  }

  public PageForward handleRequest(PageInfo pageInfo) throws ServletException, IOException
  {
    return resolve(s_controllers, pageInfo);
  }

  /** Hands the request to a new controller of the class mapped to the page's name. */
  public static PageForward resolve(Map controllers, PageInfo pageInfo) throws ServletException, IOException
  {
    String file = pageInfo.getFileName();
    // lastIndexOf returns -1 when there is no slash, so the whole name is used; e.g.
    // /database/convert/convertDatabase gives convertDatabase.
    String page = file.substring(file.lastIndexOf('/') + 1);
    String className = (String)controllers.get(page);
    if (className == null)
    {
      Hashtable errors = new Hashtable();
      errors.put("mainText", "No controller serves the page " + file);
      pageInfo.getServletRequest().setAttribute("errors", errors);
      return new PageForward(file, false);
    }
    PageHandler controller;
    try
    {
      // The class needs a no-argument constructor and must implement PageHandler; a reflection
      // failure or a ClassCastException is wrapped in a ServletException.
      controller = (PageHandler)Class.forName(className).getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    {
      throw new ServletException("cannot make the controller " + className, e);
    }
    // Exceptions thrown by the controller itself pass through unwrapped.
    return controller.handleRequest(pageInfo);
  }
}
