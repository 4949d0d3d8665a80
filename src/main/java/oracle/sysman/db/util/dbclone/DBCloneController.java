/*
 * Serves the clone page over DBJobController, where onEvent both binds the form and runs the
 * event. Every event first binds the request into the DBCloneAttributes bean and its nested file
 * and init-parameter beans, collecting binding errors. listenerLocation looks up, through the
 * repository, the folder of a host's monitored default listener and stores it on the bean. submit
 * fills in the source target, locale, schedule and a private repository connection, then submits
 * the clone job. The outcome goes to the request as errors if there are any, else as info.
 */
package oracle.sysman.db.util.dbclone;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.DBJobController;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.dbclone.DBCloneAttributes;
import oracle.sysman.emo.util.dbclone.DBCloneObject;

import org.apache.log4j.Category;

//-----------------------------------------------------------------------
/**
 * The clone page (database/dbclone/cloneDatabase): its bean holds the clone's inputs, posted by
 * the page (DBCloneAttributes with its DatabaseFileAttributes and InitParamAttributes); the
 * source target is the page's target unless the page names another. Events: listenerLocation
 * finds the network files folder of the default listener of a host (parameters host and
 * srcDbVersion) and takes it for the clone; submit submits the clone job.
 */
//-----------------------------------------------------------------------
public class DBCloneController extends DBJobController
//-----------------------------------------------------------------------
{
  public static final String PAGE = "/database/dbclone/cloneDatabase";
  private static final Category s_logger = Category.getInstance("em.jobs.dbclone");

  protected Class getBeanClass(PageInfo pageInfo)
  {
    return DBCloneAttributes.class;
  }

  protected String getDefaultPage()
  {
    return PAGE;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    DBCloneAttributes attrs = (DBCloneAttributes)getBean(pageInfo);
    Hashtable errors = onSubmitForm(pageInfo);
    // Binding runs for every event, unknown ones included, so the posted values always reach the
    // bean.
    BeanUtils.setPropertiesFromRequest(attrs.getDatabaseFileAttr(), request, errors);
    BeanUtils.setPropertiesFromRequest(attrs.getInitParametersAttr(), request, errors);
    Hashtable info = new Hashtable();
    try
    {
      if (event.equals("listenerLocation"))
      {
        String dir = DBCloneObject.getMonitoredDefaultListenerLocation(getRepositoryConnection(pageInfo),
          request.getParameter("host"), "host", request.getParameter("srcDbVersion"));
        // Adds a trailing slash unless one is already there, so /net/admin becomes /net/admin/; a
        // null result leaves the bean's location unchanged.
        if (dir != null)
          attrs.setNetConfigFileLocation(dir + (dir.endsWith("/") || dir.endsWith("\\") ? "" : "/"));
        info.put("mainText", dir == null ? "No default listener is monitored on " + request.getParameter("host")
                                         : "The network files of the default listener are in " + dir);
      }
      else if (event.equals("submit") && errors.isEmpty())
      {
        // A source the page named is kept; otherwise the request's target and type are used, and
        // the type is set only together with the name.
        if (attrs.getSourceTargetName() == null)
        {
          attrs.setSourceTargetName(request.getParameter("target"));
          attrs.setSourceTargetType(request.getParameter("type"));
        }
        attrs.setLocale(request.getLocale());
        attrs.setScheduleBean(getScheduleBean(pageInfo, errors));
        attrs.setRepConnection(((ConnectionService)ServiceUtil.getService(pageInfo.getServletContext(),
                                 ConnectionService.class.getName())).getPrivateConnectionNoWait());
        String execId = new DBCloneObject(attrs).submitDBCloneJob();
        request.setAttribute("execId", execId);
        info.put("mainText", "The clone job " + attrs.getJobName() + " was submitted.");
      }
    }
    catch (Exception e)
    {
      s_logger.error("DBCloneController.onEvent(): " + event, e);
      errors.put("mainText", e.getMessage() == null ? e.toString() : e.getMessage());
    }
    // Errors take priority: when both are present only errors are set, so a listenerLocation
    // message is dropped if binding failed; when neither is present, nothing is set.
    if (!errors.isEmpty() || !info.isEmpty())
      request.setAttribute(errors.isEmpty() ? "info" : "errors", errors.isEmpty() ? info : errors);
    return null;
  }
}
