/*
 * Serves the capture-and-replay page: it builds the navigator path, keeps a CaptureReplayBean and
 * an ActiveOperationUIDataSource in the page cache, fills the active-operation table before
 * rendering, and routes events to handlers. Handlers for viewing or stopping an operation, and for
 * "Go", set a PageForward to a capture page and return null, while sorting returns the requested
 * page name. The two cached objects, under "defaultBean" and "activeOperationBean", are shared
 * across these steps, and a request with no event clears the table so it is queried again. The
 * request's target and type parameters are appended to every URL it forwards to.
 */
package oracle.sysman.db.util.workload;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.DBJobParams;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.util.workload.ActiveOperationDataSource;
import oracle.sysman.emo.util.workload.ActiveOperationUIDataSource;
import oracle.sysman.emo.util.workload.CaptureBean;
import oracle.sysman.emo.util.workload.CaptureReplayBaseBean;
import oracle.sysman.emo.util.workload.CaptureReplayBean;
import oracle.sysman.emo.util.workload.CaptureReplayConstants;

import org.apache.log4j.Category;

/**
 * Controller for page for managing Enterprise Manager operations for
 * capture and replay.
 *
 **/
public class CaptureReplayController extends CaptureReplayBaseController
    implements CaptureReplayConstants
{
    /**
     * Logger for the "util.workload" category; in this class it only records the SQLException
     * caught while checking whether a capture is running.
     */
    private final static Category s_logger =
    Category.getInstance("util.workload");

    // Message bundle classes, loaded lazily on first use.
    static Class captureReplayMsgClass;
    /**
     * Each of these fields starts null and is filled by loadClass the first time a bundle lookup
     * needs it; only the class name is used, as the base name for ResourceBundle.getBundle.
     */
    static Class sdkUiMsgClass;
    static Class dbObjectMsgClass;
    static Class workloadMsgClass;
    static Class captureMsgClass;


  /**
   * Returns the navigator path to this page.
   *
   * @param pageInfo the PageInfo for this request
   *
   * @return an array of Links representing the path to this page from the
   *         top-level.
   */
  public Link [] getNavigatorPath(PageInfo pageInfo)
  {
    // Target links are added first, passing 3 through to the factory, and this page's own entry is
    // added last, so it ends the returned path.
    HttpServletRequest  request = pageInfo.getServletRequest();
    Vector              links   = new Vector();

    DBObjectLinkFactory.addTargetLinks(pageInfo, links, 3);

    // The bundle is looked up in the request's locale, so the link text follows the user's
    // language.
    ResourceBundle rb =
        ResourceBundle.getBundle
        ((captureReplayMsgClass==null?(captureReplayMsgClass=loadClass("oracle.sysman.db.rsc.workload.CaptureReplayMsg")):captureReplayMsgClass).getName(),request.getLocale());

    Link link = new Link();

    // The same TITLE_HOME string serves as both the link's name and its visible text.
    link.setName(rb.getString("TITLE_HOME"));
    link.setText(rb.getString("TITLE_HOME"));
    links.addElement(link);

    // turn the Vector into a Link array.
    Link [] path = new Link[links.size()];

    // copyInto keeps the Vector's order, so the array lists links in the order they were added.
    links.copyInto(path);

    return path;
  }


  /**
   * Returns the cached CaptureReplayBean, creating and initializing one when none is cached. A new
   * bean is cached only when it obtained a target connection; otherwise it is not stored, so the
   * next call builds another one.
   */
  protected Object getBean(PageInfo pageInfo)
  {
    CaptureReplayBean bean =
      (CaptureReplayBean) getCachedObject(pageInfo, "defaultBean");

    if (bean == null)
    {
      bean = new CaptureReplayBean();

      initializeBean(bean, pageInfo);

      if (bean.getTargetConnection() != null)
      {
        setCachedObject(pageInfo, "defaultBean", bean);
      }
    }
    return bean;
  }

  /**
   * Returns the cached active-operation table, creating it with the request's locale when absent.
   * Unlike the default bean it is cached unconditionally; rows are loaded later by populate in
   * prepareData, and resetBean clears this cache entry.
   */
  protected Object getActiveOperationBean(PageInfo pageInfo)
  {
    ActiveOperationUIDataSource bean = (ActiveOperationUIDataSource)
      getCachedObject(pageInfo, "activeOperationBean");

    if (bean == null)
    {
      ActiveOperationDataSource dataSource = new ActiveOperationDataSource();

      if (dataSource == null) return null;

      dataSource.setLocale(pageInfo.getServletRequest().getLocale());

      bean = new ActiveOperationUIDataSource(dataSource);

      setCachedObject(pageInfo, "activeOperationBean", bean);
    }

    return bean;
  }

  /**
   * Delegates to the default bean, which builds the operation bean from this PageInfo; null only
   * if getBean returns null.
   */
  protected Object getCaptureReplayOperationBean(PageInfo pageInfo)
  {
    CaptureReplayBean captureReplayBean = (CaptureReplayBean) getBean(pageInfo);
    if (captureReplayBean != null)
    {
      return captureReplayBean.getCaptureReplayOperationBean(pageInfo);
    }
    return null;
  }

  /**
   * Maps the request's "source" parameter to a bean; only "activeOperationUIDataSource" is
   * recognised, and any other value, including null, gives null, which handleSort and onSubmitForm
   * treat as nothing to bind or sort.
   */
  protected Object getSourceObject(PageInfo pageInfo, String source)
  {
    if ("activeOperationUIDataSource".equals(source))
    {
      return getActiveOperationBean(pageInfo);
    }

    return null;
  }

  protected PageForward prepareData(PageInfo pageInfo)
    throws IOException, ServletException
  {
    // Set up the help URL.
    setHelpTopic(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();

    // Set up a base URL for viewing the details on a capture.
    HashMap properties = new HashMap();

    properties.put("event", "callback");

    // Base URL back to this page with event=callback; for a context path "/em" it starts
    // "/em/console/database/workload/captureReplay" before the event and then target and type are
    // appended.
    String baseUrl = URLUtil.getURL(request.getContextPath() +
       "/console/database/workload/captureReplay", properties);

    String cancelUrl = ParamUtil.appendParams(baseUrl,
      "target,type", request);

    // The map is cleared so event=callback does not leak into the details URL; only cancelURL is
    // passed on, letting the details page return here.
    properties.clear();
    properties.put("cancelURL", cancelUrl);

    ActiveOperationUIDataSource bean =
        (ActiveOperationUIDataSource) getActiveOperationBean(pageInfo);

    // Links from the table's capture rows start from the capture-details URL with cancelURL added.
    bean.setCaptureBaseUrl(ParamUtil.appendParams(
      CaptureController.getViewCaptureDetailsBaseURL(pageInfo), properties));

    // A SQL failure while loading rows is shown as an error message under "mainText"; the page is
    // still prepared by the superclass.
    try
    {
      bean.populate(pageInfo);
    }
    catch (SQLException sqle)
    {
      Hashtable errors = new Hashtable();

      errors.put("mainText", sqle.getMessage());

      setMessage(pageInfo.getServletRequest(), "error", errors);
    }

    return super.prepareData(pageInfo);
  }

  protected String getDefaultPage()
  {
    // Entry 240 of the shared page-name table; getNextURL passes the same entry as pageName when
    // opening the capture history.
    return DBJobParams.pageNames[240];
  }


  /**
   * This method handles the more specific processing of events.
   *
   * @param  eventName  This the name of the Event.
   * @param  pageInfo   The PageInfo object associated with this request.
   *
   * @return The name (id) of the page to forward the user to.
   */
  protected String onEvent(String eventName, PageInfo pageInfo)
    throws ServletException, IOException
  {
    // Initialises the page-name table before any handler runs, since handlers and getDefaultPage
    // index into it.
    DBJobParams.initPageNames();

    String pageName = null;

    // A missing or empty event means a fresh visit, so cached data is reset; unrecognised events
    // fall through and return null.
    if (eventName == null || eventName.equals(""))
    {
      // No event was sent with the request: reset the cached beans.
      resetBean(pageInfo);
    }
    else
    {
      if ("viewActiveOperation".equals(eventName))
      {
        pageName = handleViewActiveOperation(pageInfo);
      }
      else if ("stopOperation".equals(eventName))
      {
        pageName = handleStopOperation(pageInfo);
      }
    }
    return pageName;
  }


  /**
   * Validation errors are stored for display but do not stop navigation. When getNextURL yields
   * null (a capture already active or an unknown operation type) no forward is set, and null is
   * returned in every case, so navigation relies on the PageForward alone.
   */
  protected String handleGoto(PageInfo pageInfo)
  {
    // Validate the request and save the parameters if none of the
    // fields are bad.
    Hashtable errors = onSubmitForm(pageInfo);
    if (errors != null && !errors.isEmpty())
    {
      setErrors(pageInfo, errors);
    }

    String nextUrl = getNextURL(pageInfo);

    if (nextUrl == null)
    {
      return null;
    }
    HttpServletRequest request = pageInfo.getServletRequest();
    String url = URLUtil.getURL(request.getContextPath() + nextUrl, null);

    setPageForward(pageInfo, new PageForward(ParamUtil.appendParams(url,
      "target,type", request),true));

    return null;
  }

  /**
   * Forwards to the capture monitor only when the selected row has type code 0 and its id equals
   * the active capture id read over the EM connection. With no row selected, data stays {-1, -1}
   * and no forward is set; a SQL error becomes an error message instead.
   */
  protected String handleViewActiveOperation(PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    int[] data = getActiveOperationData(pageInfo);
    String nextUrl = null;

    try
    {
      if (data[0] == 0)
      {

        if (data[1] == CaptureBean.getActiveCaptureId(getEMConnection(pageInfo)))
        {
          nextUrl = CaptureController.getCaptureMonitorURL();
        }
      }
    }
    catch (SQLException sqle)
    {
      Hashtable errors = new Hashtable();

      errors.put("mainText", sqle.getMessage());

      setMessage(request, "error", errors);
    }

    if (nextUrl != null)
    {
      String url = URLUtil.getURL(request.getContextPath() + nextUrl, null);

      // The forward keeps target, type and cancelURL from the request so the monitor page can
      // return here.
      setPageForward(pageInfo, new PageForward(ParamUtil.appendParams
        (url, "target,type,cancelURL", request), true));
    }

    return null;
  }

  /**
   * For a selected row of type code 0 it forwards to the capture stop page when a capture is
   * running; unlike the view handler, the row's id is not compared. Any SQL error is logged and
   * shown, and no forward is set.
   */
  protected String handleStopOperation(PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    int[] data = getActiveOperationData(pageInfo);
    String nextUrl = null;

    try
    {
      if (data[0] == 0)
      {


        if (CaptureBean.isCaptureRunning(getEMConnection(pageInfo)))
        {
          nextUrl = CaptureController.getCaptureStopURL();
        }
      }
    }
    catch (SQLException sqle)
    {
      s_logger.error(sqle);
      Hashtable errors = new Hashtable();

      errors.put("mainText", sqle.getMessage());

      setMessage(request, "error", errors);
    }

    if (nextUrl != null)
    {
      // The stop page receives returnURL pointing back to this page with target and type, added
      // before target, type and cancelURL are appended to the stop URL itself.
      String returnUrl = URLUtil.getURL(
        request.getContextPath() +
          "/console/database/workload/captureReplay", null);

      HashMap properties = new HashMap();

      properties.put("returnURL", ParamUtil.appendParams(returnUrl,
        "target,type", request));

      String url = URLUtil.getURL(request.getContextPath() +
        nextUrl, null);

      url = ParamUtil.appendParams(url, properties);

      setPageForward(pageInfo, new PageForward(ParamUtil.appendParams
        (url, "target,type,cancelURL", request), true));
    }

    return null;
  }

  /**
   * Every path returns the request's pageName parameter; sorting happens only after form
   * validation passes, a known source bean exists and value is non-empty. value is parsed as the
   * column index with Integer.parseInt, so a non-numeric value raises NumberFormatException.
   */
  protected String handleSort(PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    String nextUrl = request.getParameter("pageName");

    Hashtable errors = onSubmitForm(pageInfo);

    if (errors != null && !errors.isEmpty())
    {
      return nextUrl;
    }

    String source = request.getParameter("source");
    if (source == null)
    {
      return nextUrl;
    }

    TableUIDataSource bean =
        (TableUIDataSource) getSourceObject(pageInfo, source);
    if (bean == null)
    {
      return nextUrl;
    }

    String value = request.getParameter("value");

    if (value == null || value.equals(""))
    {
      return nextUrl;
    }

    int colIdx = Integer.parseInt(value);
    String state = request.getParameter("state");
    boolean ascending = true;

    // Direction trace: state "ascending" gives ascending=false (descending sort); any other state,
    // or none, sorts ascending.
    if (state != null)
    {
      ascending = !state.equals("ascending");
    }

    bean.sort(colIdx, ascending);

    return nextUrl;
  }

  /**
   * Superclass errors are reported and returned before any binding. Otherwise request parameters
   * are bound onto the bean named by "source", and binding errors are reported the same way; with
   * no matching bean the superclass result is returned unchanged.
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    Hashtable errors = super.onSubmitForm(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();

    if (errors != null && !errors.isEmpty())
    {
      setMessage(request, "error", errors);
      return errors;
    }

    String source = request.getParameter("source");
    Object bean = getSourceObject(pageInfo, source);

    if (bean == null)
    {
      return errors;
    }

    // validate and set the parameters from the request on the specified bean.
    BeanUtils.setPropertiesFromRequest(bean, request, errors);

    if (errors != null && !errors.isEmpty())
    {
      setMessage(request, "error", errors);
      return errors;
    }

    return errors;
  }


  protected String getCancelURL(PageInfo pageInfo)
  {
    // if cancelUrl is sent as a request parameter, use it, otherwise
    //  do the default behavior
    HttpServletRequest request = pageInfo.getServletRequest();

    // A cancelURL sent with the request is used only if validateUrl accepts it; a null result
    // falls back to the superclass default.
    String cancelUrl = validateUrl(pageInfo, request.getParameter("cancelURL"));

    if (cancelUrl == null)
    {
      cancelUrl = super.getCancelURL(pageInfo);
    }
    return cancelUrl;
  }

  /**
   * @param  pageInfo   The PageInfo object associated with this request.
   *
   * @return the URL to forward to for the next step when the user
   *          clicks on "Go"
   */
  protected String getNextURL(PageInfo pageInfo)
  {
    String nextUrl = null;
    // The operation type picks the target: CAPTURE gives the capture home only when no capture is
    // active, PREPROCESS gives the preprocess home, VIEW_CAPTURE_HISTORY gives the history page,
    // and any other type gives null.
    CaptureReplayBean bean = (CaptureReplayBean) getBean(pageInfo);

    String operationType = bean.getOperationType();
    if ("CAPTURE".equals(operationType))
    {
      if (!bean.isCaptureActive())
      {
        nextUrl = CaptureController.getCaptureHomeURL();
      }
    }
    else if ("PREPROCESS".equals(operationType))
    {
      nextUrl = CaptureController.getPreprocessHomeURL();
    }
    else if ("VIEW_CAPTURE_HISTORY".equals(operationType))
    {
      HashMap properties = new HashMap();

      // pageName carries this page's name so the history page can send the user back here.
      properties.put("pageName",
        DBJobParams.pageNames[240]);

      nextUrl = ParamUtil.appendParams(CaptureController.getViewHistoryURL(),
        properties);
    }

    return nextUrl;
  }


  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);

    setLoggedInUserNameInRequest(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    // refreshDest is the request URI with target, type, event and pageName appended, so a refresh
    // repeats the same page and event.
    String refreshDest = request.getRequestURI();

    refreshDest = ParamUtil.appendParams(refreshDest,
          "target,type,event,pageName", request);

    request.setAttribute("refreshDest", refreshDest);

    // getCaptureReplayOperationBean calls getBean again below; when the bean was cached this
    // returns the same instance, otherwise a new bean is built.
    request.setAttribute("defaultBean", getBean(pageInfo));
    request.setAttribute("activeOperationBean",
                         getActiveOperationBean(pageInfo));


    request.setAttribute("captureReplayOperationBean",
                         getCaptureReplayOperationBean(pageInfo));
    // Each bundle is wrapped in a BundleDataObject in the request's locale and published under the
    // attribute name the view reads.
    request.setAttribute("sdkBundle", new BundleDataObject(
      ResourceBundle.getBundle((sdkUiMsgClass==null?(sdkUiMsgClass=loadClass("oracle.sysman.emSDK.eml.SDKUIMsg")):sdkUiMsgClass).getName(), request.getLocale())));

    request.setAttribute("DBObjectBundle", new BundleDataObject(
      ResourceBundle.getBundle((dbObjectMsgClass==null?(dbObjectMsgClass=loadClass("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(), request.getLocale())));
    request.setAttribute("defaultBundle", new BundleDataObject(
      ResourceBundle.getBundle((captureReplayMsgClass==null?(captureReplayMsgClass=loadClass("oracle.sysman.db.rsc.workload.CaptureReplayMsg")):captureReplayMsgClass).getName(), request.getLocale())));
    request.setAttribute("workloadBundle", new BundleDataObject(
      ResourceBundle.getBundle((workloadMsgClass==null?(workloadMsgClass=loadClass("oracle.sysman.db.rsc.workload.WorkloadMsg")):workloadMsgClass).getName(), request.getLocale())));

    String jobName = request.getParameter("jobName");

    // Job status text is produced only when a jobName parameter came with the request.
    if (jobName != null)
    {
      setJobStatusMessageAttributes(pageInfo);
    }
    // Set the id of the help topic.
    setHelpTopic("oemdba_consens_db_replay_page");
  }

  /**
   * Unlike setMessage, this stores the raw errors object and messageType directly as request
   * attributes for the view.
   */
  protected void setErrors(PageInfo pageInfo, Object errors)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    request.setAttribute("messageType", "error");
    request.setAttribute("errors", errors);
  }


  /**
   * Initializes the bean's various properties based on the PageInfo.
   *
   * @param beanPageInfo  the PageInfo to which this bean and controller
   * applies.
   */
  protected void initializeBean(CaptureReplayBean bean, PageInfo beanPageInfo)
  {
    // Locale and the diagnostic-pack flag are set before delegating to the superclass; the message
    // bundle is loaded afterwards in the bean's own locale.
    HttpServletRequest request = beanPageInfo.getServletRequest();
    bean.setLocale(request.getLocale());

    bean.setDiagnosticPackNotAvailable(!CaptureReplayBaseBean.isDiagnosticPackLicensed
     (beanPageInfo));

    super.initializeBean(bean, beanPageInfo);

    bean.setResourceBundle(ResourceBundle.getBundle
      ((captureReplayMsgClass==null?(captureReplayMsgClass=loadClass("oracle.sysman.db.rsc.workload.CaptureReplayMsg")):captureReplayMsgClass).getName(), bean.getLocale ()));
  }


  /**
   * Resets this page's models, if applicable.
   *
   * @param beanPageInfo  the PageInfo to which this bean and controller
   * applies.
   */
  protected void resetBean(PageInfo beanPageInfo)
  {
    // After the superclass reset, the table entry is set to null so getActiveOperationBean builds
    // and later populates a new one.
    super.resetBean(beanPageInfo);

    // Drop the cached Active Operation table so that it gets re-queried.
    setCachedObject(beanPageInfo, "activeOperationBean", null);
  }

  /**
   * Returns {type, id} for the selected table row, with -1 meaning none. The selected index counts
   * from the first visible row, so with selected "2" and first visible row 10 it reads row 12. The
   * id comes from column 0 and is kept only when it is an Integer and the type is not negative.
   */
  private int[] getActiveOperationData(PageInfo pageInfo)
  {
    int[] data = new int[]{-1, -1};
    HttpServletRequest request = pageInfo.getServletRequest();

    String selected =
        request.getParameter("activeOperationUIDataSource:selected");
    if (selected != null && !selected.equals(""))
    {
      int row = Integer.parseInt(selected);
      ActiveOperationUIDataSource bean = (ActiveOperationUIDataSource)
        getActiveOperationBean(pageInfo);

      if (bean != null)
      {
        row = row + bean.getIndexOfFirstVisibleRow();
        data[0]  = bean.getType(row);

        if (data[0] > -1)
        {
          Object id = bean.getDataAt(row, 0);

          if (id != null && id instanceof Integer)
          {
            data[1] = ((Integer) id).intValue();
          }
        }
      }
    }
    return data;
  }

  /**
   * This method sets the request attributes for the job status message
   * of a capture job.
   *
   *
   * @param pageInfo  the PageInfo to which this bean and controller
   * applies.
   */
  private void setJobStatusMessageAttributes(PageInfo pageInfo)
  {
    // Sets job status attributes only when execId, jobName and opType are all present and opType
    // is CAPTURE. The JOB_CREATED text is formatted with the job name as its {0} argument,
    // followed by an instruction, five next-step strings and a summary link built from execId.
    HttpServletRequest request = pageInfo.getServletRequest();

    String execId = request.getParameter("execId");
    String jobName = request.getParameter("jobName");
    String opType = request.getParameter("opType");

    if (execId != null  && jobName != null && opType != null)
    {
      if ("CAPTURE".equals(opType))
      {
        ResourceBundle captureRsrcBundle =
          ResourceBundle.getBundle((captureMsgClass==null?(captureMsgClass=loadClass("oracle.sysman.db.rsc.workload.CaptureMsg")):captureMsgClass).getName(), request.getLocale());

        Object[] params = new Object[]{jobName};

        String message = MessageFormat.format(
                          captureRsrcBundle.getString("JOB_CREATED"),
                            params);

        // Stored as the string "true" rather than a Boolean.
        request.setAttribute("jobStatusMessageRendered", String.valueOf(true));

        request.setAttribute("jobStatusMessage", message);

        String instruction =
          captureRsrcBundle.getString("AFTER_CAPTURE_INSTRUCTION");
        request.setAttribute("jobNextStepInstruction",
          instruction);

        String step =
          captureRsrcBundle.getString("AFTER_CAPTURE_STEP_1");
        request.setAttribute("jobNextStep1", step);

        step =
          captureRsrcBundle.getString("AFTER_CAPTURE_STEP_2");
        request.setAttribute("jobNextStep2", step);

        step =
          captureRsrcBundle.getString("AFTER_CAPTURE_STEP_3");
        request.setAttribute("jobNextStep3", step);

        step =
          captureRsrcBundle.getString("AFTER_CAPTURE_STEP_4");
        request.setAttribute("jobNextStep4", step);

        step =
          captureRsrcBundle.getString("AFTER_CAPTURE_STEP_5");
        request.setAttribute("jobNextStep5", step);

        String jobSummaryDest = getJobSummaryDest(execId);

        request.setAttribute("jobSummaryDest", jobSummaryDest);
      }
    }
  }

  /**
   * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so the lazy bundle
   * lookups can call this inside expressions without a try block.
   */
  static Class loadClass(String name){
     try {
         return Class.forName(name);
     } catch(ClassNotFoundException e ){
         throw new NoClassDefFoundError(e.getMessage());
     }
  }


}
