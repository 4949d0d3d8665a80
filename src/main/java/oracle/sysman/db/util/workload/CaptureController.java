/*
 * Routes the events of the workload capture pages. An empty event resets the bean and prepares the
 * page entered; named events load a capture, edit the filter table, submit the capture job or stop
 * the running capture, and the rest fall through to the base controller. A CaptureBean holds the
 * wizard values, the filter, environment-check and captures tables, and the credentials.
 * prepareData refreshes the history table before each render. An SQLException from the database
 * reads is logged or shown as the page's error instead of propagating.
 */
package oracle.sysman.db.util.workload;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.workload.CaptureMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.workload.CaptureBean;
import oracle.sysman.emo.util.workload.CaptureStatisticsComparisonUIDataSource;
import oracle.sysman.emo.util.workload.CapturesUIDataSource;
import oracle.sysman.emo.util.workload.WorkloadFiltersUIDataSource;

import org.apache.log4j.Category;

/**
 * Controller of the workload capture pages: the capture wizard (prerequisites, filters,
 * credentials, job), the capture history, the details and the monitor of a capture, and the
 * stop of the capture in progress. The workload report events are the base controller's.
 */
public class CaptureController extends CaptureReplayBaseController
{
  private static final Category s_logger = Category.getInstance(LOG_CATEGORY);

  /**
   * Page paths as pageInfo.getFileName() reports them; onEvent and prepareData compare against
   * these, and the URL getters put "/console" in front.
   */
  private static final String PAGE_CAPTURE = "/database/workload/capture";
  private static final String PAGE_PREPROCESS = "/database/workload/preprocess";
  private static final String PAGE_HISTORY = "/database/workload/captureHistory";
  private static final String PAGE_DETAILS = "/database/workload/captureDetails";
  private static final String PAGE_MONITOR = "/database/workload/captureMonitor";
  private static final String PAGE_STOP = "/database/workload/captureStop";

  /** The capture wizard, under the context path. */
  public static String getCaptureHomeURL()
  {
    return "/console" + PAGE_CAPTURE;
  }

  public static String getPreprocessHomeURL()
  {
    return "/console" + PAGE_PREPROCESS;
  }

  public static String getViewHistoryURL()
  {
    return "/console" + PAGE_HISTORY;
  }

  public static String getCaptureMonitorURL()
  {
    return "/console" + PAGE_MONITOR;
  }

  public static String getCaptureStopURL()
  {
    return "/console" + PAGE_STOP;
  }

  /** The details page of a capture, with the context path, target and type; captureId is appended. */
  public static String getViewCaptureDetailsBaseURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // For context path /em this gives /em/console/database/workload/captureDetails?event= followed
    // by the details event, with the request's target and type parameters appended by ParamUtil.
    return ParamUtil.appendParams(request.getContextPath() + "/console" + PAGE_DETAILS + "?event="
                                  + EVENT_VIEW_CAPTURE_DETAILS, "target,type", request);
  }

  protected Class getBeanClass(PageInfo pageInfo)
  {
    return CaptureBean.class;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    CaptureBean bean = (CaptureBean)getBean(pageInfo);
    try
    {
      if (event.equals(""))
      {
        // a page entered afresh gets a new bean
        resetBean(pageInfo);
        // resetBean replaced the bean, so the reference fetched above is stale and must be read
        // again.
        bean = (CaptureBean)getBean(pageInfo);
        // Each entry page prepares differently: the wizard loads the credentials, the monitor
        // shows the capture the database reports as active, and the stop page asks for
        // confirmation; other pages keep the fresh bean as it is.
        if (PAGE_CAPTURE.equals(pageInfo.getFileName()))
          bean.getCredentialsBean().initCreds(pageInfo, null, null, null);
        else if (PAGE_MONITOR.equals(pageInfo.getFileName()))
          showCapture(pageInfo, bean, CaptureBean.getActiveCaptureId(getEMConnection(pageInfo)));
        else if (PAGE_STOP.equals(pageInfo.getFileName()))
          return confirmStop(pageInfo);
        return null;
      }
      if (event.equals(EVENT_VIEW_CAPTURE_DETAILS) || event.equals("viewCaptureHistoryDetails"))
      {
        String id = request.getParameter(PARAM_CAPTURE_ID);
        // Without a captureId parameter, the capture already held in the bean is shown again.
        showCapture(pageInfo, bean, id == null ? bean.getCaptureId() : Integer.parseInt(id));
        return PAGE_DETAILS;
      }
      if (event.equals(EVENT_SUBMIT))
        return handleSubmit(pageInfo, bean);
      // The three filter events share handleFilters, which binds the whole form before changing
      // rows.
      if (event.equals(EVENT_DELETE_FILTER) || event.equals("addRows") || event.equals(EVENT_SWITCH_FILTER_INCLUDE_TYPE))
        return handleFilters(pageInfo, bean, event);
      if (event.equals("delete"))
      {
        CapturesUIDataSource captures = bean.getCapturesUIDataSource();
        String selected = request.getParameter(CapturesUIDataSource.SELECTED_KEY);
        if (selected != null)
          captures.removeRowAt(captures.getIndexOfFirstVisibleRow() + Integer.parseInt(selected), pageInfo);
        return null;
      }
      if (event.equals("stop"))
      {
        // The active capture is stopped through the console connection, then the page redirects
        // home with no parameters.
        CaptureBean.stopCapture(getEMConnection(pageInfo));
        return redirectToHome(pageInfo, new HashMap());
      }
      if (event.equals(EVENT_RUN_WORKLOAD_REPORT))
      {
        String id = request.getParameter(PARAM_CAPTURE_ID);
        // A captureId parameter picks the capture report; otherwise the replayId parameter is
        // parsed.
        return id != null ? processWorkloadReport(pageInfo, WORKLOAD_REPORT_TYPE_CAPTURE, Integer.parseInt(id))
                          : processWorkloadReport(pageInfo, WORKLOAD_REPORT_TYPE_REPLAY,
                                                  Integer.parseInt(request.getParameter(PARAM_REPLAY_ID)));
      }
      if (event.equals(EVENT_PROCESS_CAPTURE_REPORT) || event.equals(EVENT_PROCESS_REPLAY_REPORT))
        return handleRefreshProcessReport(pageInfo);
    }
    catch (SQLException e)
    {
      s_logger.error(e);
      Hashtable errors = new Hashtable();
      errors.put(MAIN_TEXT, e.getMessage());
      setMessage(request, ERROR, errors);
      return null;
    }
    // Events not matched above, including those of the workload report, are left to the base
    // controller.
    return super.onEvent(event, pageInfo);
  }

  /** The report page: the report of the capture, or of the replay, whose id the request carries. */
  protected String handleViewWorkloadReport(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String id = request.getParameter(PARAM_CAPTURE_ID);
    // Same rule as the run event: a captureId parameter means a capture report, else the replayId
    // parameter is used.
    int type = id != null ? WORKLOAD_REPORT_TYPE_CAPTURE : WORKLOAD_REPORT_TYPE_REPLAY;
    try
    {
      ((CaptureBean)getBean(pageInfo)).readWorkloadReport(type, getEMConnection(pageInfo),
                                                          Integer.parseInt(id != null ? id : request.getParameter(PARAM_REPLAY_ID)));
    }
    catch (SQLException e)
    {
      Hashtable errors = new Hashtable();
      errors.put(MAIN_TEXT, e.getMessage());
      setMessage(request, ERROR, errors);
    }
    // The base handler runs even when the read failed, with the error already set on the request.
    return super.handleViewWorkloadReport(pageInfo);
  }

  /** Sorts the table named by source by the column value, in the order opposite to state. */
  protected String handleSort(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Object source = getSourceObject(pageInfo, request.getParameter("source"));
    String value = request.getParameter("value");
    // value is the column index; a source that is not a table, or a missing or empty value, leaves
    // the table unsorted.
    if (source instanceof TwoDDataSource && value != null && value.length() > 0)
      ((TwoDDataSource)source).sort(Integer.parseInt(value), !ASCENDING.equals(request.getParameter(STATE)));
    return null;
  }

  /** The bean property named by source (a table of the bean), or null. */
  protected Object getSourceObject(PageInfo pageInfo, String source)
  {
    try
    {
      // Any failure reading the property, such as an unknown name, yields null, which handleSort
      // ignores.
      return source == null ? null : BeanUtils.readBeanProperty(getBean(pageInfo), source);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  protected PageForward prepareData(PageInfo pageInfo) throws IOException, ServletException
  {
    CaptureBean bean = (CaptureBean)getBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    // The filter table gets the context path on every render, whatever the page.
    bean.getWorkloadFiltersUIDataSource().setContextPath(request.getContextPath());
    if (PAGE_HISTORY.equals(pageInfo.getFileName()))
    {
      CapturesUIDataSource captures = bean.getCapturesUIDataSource();
      captures.setContextPath(request.getContextPath());
      captures.setCancelURL(ParamUtil.appendParams(request.getRequestURI(), "target,type", request));
      try
      {
        // The history is read again on each render of the history page; a failure is shown as the
        // page's error and the base preparation still runs.
        captures.populate(pageInfo);
      }
      catch (SQLException e)
      {
        Hashtable errors = new Hashtable();
        errors.put(MAIN_TEXT, e.getMessage());
        setMessage(request, ERROR, errors);
      }
    }
    return super.prepareData(pageInfo);
  }

  /** Shows a capture on the details or monitor page: its statistics and its filters. */
  private void showCapture(PageInfo pageInfo, CaptureBean bean, int captureId) throws SQLException
  {
    // The id is stored first, then the statistics and filters are read for it, the filters as a
    // read-only table of the CAPTURE kind.
    bean.setCaptureId(captureId);
    CaptureStatisticsComparisonUIDataSource statistics = bean.getCaptureStatisticsComparisonUIDataSource();
    statistics.initialize(bean.getCapturedWorkloadBean());
    statistics.populate(pageInfo);
    WorkloadFiltersUIDataSource filters = bean.getWorkloadFiltersUIDataSource();
    filters.setEditable(false);
    filters.setId(captureId);
    filters.populate(pageInfo, "CAPTURE");
    // The include type comes from the captured workload's default action, set after the filters
    // are populated.
    filters.setIncludeType(bean.getCapturedWorkloadBean().getDefaultAction());
    setCaptureInfoTabsLinks(pageInfo, PAGE_DETAILS, EVENT_VIEW_CAPTURE_DETAILS);
  }

  /** The confirmation of the stop: yes stops the capture, no goes back to returnURL. */
  private String confirmStop(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = ResourceBundle.getBundle(CaptureMsg.class.getName(), request.getLocale());
    // Yes reloads this page with event=stop, reaching the stop branch of onEvent; the no target is
    // the returnURL parameter after validateUrl.
    String yesURL = ParamUtil.appendParams(request.getRequestURI() + "?event=stop", "target,type", request);
    return confirmOperation(pageInfo, rb.getString("CONFIRM_STOP_CAPTURE"), yesURL,
                            validateUrl(pageInfo, request.getParameter(PARAM_RETURN_URL)));
  }

  /** The filter table's events: remove the row value of the page, add rows, switch the include type. */
  private String handleFilters(PageInfo pageInfo, CaptureBean bean, String event)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    WorkloadFiltersUIDataSource filters = bean.getWorkloadFiltersUIDataSource();
    // Binding first keeps values typed into the table before rows shift; for the include-type
    // switch this binding is the whole effect.
    onSubmitForm(pageInfo);
    if (event.equals(EVENT_DELETE_FILTER))
      filters.removeRowAt(filters.getIndexOfFirstVisibleRow() + Integer.parseInt(request.getParameter("value")));
    else if (event.equals("addRows"))
      filters.addRows(request.getParameter(SIZE) == null ? 1 : Integer.parseInt(request.getParameter(SIZE)));
    return null;
  }

  /** Binds the form: the bean's values, the table cells and the filters' include type. */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    // The base binding's errors table is reused so every later binding adds to the same table.
    Hashtable errors = super.onSubmitForm(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    CaptureBean bean = (CaptureBean)getBean(pageInfo);
    BeanUtils.setPropertiesFromRequest(bean.getWorkloadFiltersUIDataSource(), request, errors);
    BeanUtils.setPropertiesFromRequest(bean.getCredentialsBean(), request, errors);
    setTableCellValues(bean, "environmentCheckUIDataSource", request, errors);
    setTableCellValues(bean, "workloadFiltersUIDataSource", request, errors);
    return errors;
  }

  /**
   * Checks the capture wizard, verifies and saves the credentials, and submits the capture job;
   * back home with the job's name and execution.
   */
  private String handleSubmit(PageInfo pageInfo, CaptureBean bean) throws ServletException, IOException
  {
    Hashtable errors = onSubmitForm(pageInfo);
    // Credentials are verified only once the wizard values are valid, so a form error is reported
    // without verifying them.
    bean.validate(pageInfo, errors);
    if (errors.isEmpty())
      bean.getCredentialsBean().verifyCredentials(pageInfo, errors);
    if (!errors.isEmpty())
    {
      setValidationError(pageInfo.getServletRequest(), errors);
      return PAGE_CAPTURE;
    }
    // Preferred credentials are saved only after they were verified, and before the job is
    // submitted.
    bean.getCredentialsBean().savePreferredCredentials();
    submitJob(pageInfo, errors);
    // submitJob reports its failures into errors, which sends the user back to the wizard.
    if (!errors.isEmpty())
      return PAGE_CAPTURE;
    HashMap params = new HashMap();
    // The home page receives the submitted job's name and execution id with the CAPTURE operation
    // type.
    params.put(JOB_NAME, bean.getJobName());
    params.put(EXECUTION_ID, bean.getExecutionId());
    params.put(OPERATION_TYPE, "CAPTURE");
    return redirectToHome(pageInfo, params);
  }
}
