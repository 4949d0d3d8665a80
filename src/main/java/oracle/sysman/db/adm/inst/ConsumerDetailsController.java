/*
 * Shared event handling for the consumer detail pages. onEvent sends reload to a fresh load, and
 * turns enableSQLTrace or viewSQLTraceFile into a trace action on the consumers the user checked,
 * then forwards to the SQL trace page. Subclasses supply the selection, the consumer data source,
 * the sortable tables and the URLs through the abstract hooks. handleSort orders a table from
 * request parameters, and setRequestAttributes publishes the aggregation link plus an error when
 * consumer data cannot be read. Every error reaches the page as an errors table under mainText.
 */
package oracle.sysman.db.adm.inst;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.cnsmr.SQLTraceEnableDataSource;
import oracle.sysman.emo.perf.bean.cnsmr.TopConsumers;

import org.apache.log4j.Category;

/**
 * Base of the consumer details pages (a service, a module of a service): the events they share,
 * reload, sort, enableSQLTrace (enables the SQL trace of the consumers checked in the table) and
 * viewSQLTraceFile (tells where their trace files are), and the hooks through which each page
 * names its consumers, its tables and its links.
 */
public abstract class ConsumerDetailsController extends BaseController
{
  /**
   * Resource bundle holding the NO_SELECTION and NO_STATISTICS texts that are passed to setError.
   */
  private static final String MSG = "oracle.sysman.db.rsc.inst.TopConsumersMsg";

  protected Category m_log = Category.getInstance("em.db.perf.consumer");

  /** Hands the checked rows of the page's table to its consumers; returns how many are checked. */
  protected abstract int updateSelection(PageInfo pageInfo);

  /** The consumers of the page's table; null when they cannot be read. */
  protected abstract TopConsumers getConsumerDS(PageInfo pageInfo);

  /** The SQL trace table of the checked consumers. */
  protected abstract SQLTraceEnableDataSource getSQLTraceEnableDataSource(PageInfo pageInfo);

  /** The table (data source) of the given name. */
  protected abstract Object getSourceObject(PageInfo pageInfo, String source)
    throws IntrospectionException, InvocationTargetException, IllegalAccessException;

  /** The URL that shows the page again. */
  protected abstract String getRefreshDest(PageInfo pageInfo);

  /** The URL of the page that enables the statistics aggregation of the page's consumers. */
  protected abstract String getStatAggrAdminURL(PageInfo pageInfo);

  /** The refresh choice of the page (parameter refreshChoice), handed on by its links. */
  protected String getRefreshChoiceParam(PageInfo pageInfo)
  {
    return pageInfo.getServletRequest().getParameter("refreshChoice");
  }

  /** The cached bean, given the service (and module) of the request. */
  protected Object getBean(PageInfo pageInfo)
  {
    Object bean = super.getBean(pageInfo);
    if (bean instanceof DBMonitoringObject)
      setBeanProperties(pageInfo, (DBMonitoringObject)bean);
    return bean;
  }

  /**
   * reload reads the page's data again; enableSQLTrace and viewSQLTraceFile show the SQL trace
   * page of the checked consumers, or the page with an error when none is checked.
   */
  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    // reload is tested first and needs no selection; any event other than the three handled here
    // returns null and leaves the request untouched.
    if (event.equals("reload"))
      return onDoLoad(pageInfo);
    boolean enable = event.equals("enableSQLTrace");
    if (!enable && !event.equals("viewSQLTraceFile"))
      return null;
    HttpServletRequest request = pageInfo.getServletRequest();
    // updateSelection both counts the checked rows and hands them to the consumers, so it must run
    // before the trace source is fetched below; with nothing checked, the error is set and the
    // trace page is not shown.
    if (updateSelection(pageInfo) == 0)
    {
      setError(request, NLSUtil.getBundle(MSG, request).getString("NO_SELECTION"));
      return null;
    }
    SQLTraceEnableDataSource trace = getConsumerDS(pageInfo).getSQLTraceEnableDataSource(true);
    try
    {
      // Enabling and reading the trace directory share the same trace source and the same forward
      // below; only this call differs between the two events.
      if (enable)
        trace.enable(getEMConnection(pageInfo));
      else
        trace.readTraceDirectory(getEMConnection(pageInfo));
    }
    catch (SQLException e)
    {
      // A SQL failure is logged and becomes the page error, but control still falls through to the
      // forward, so the trace page is shown with the error.
      m_log.error("ConsumerDetailsController.onEvent: " + event, e);
      setError(request, e.getMessage());
    }
    // The trace page reads its table from SQLTraceDataSourceBean and finds its way back through
    // topDest, the refresh URL of the calling page.
    request.setAttribute("SQLTraceDataSourceBean", getSQLTraceEnableDataSource(pageInfo));
    request.setAttribute("topDest", getRefreshDest(pageInfo));
    Help.setHelpTopic(request, "oemdba_consens_top_consumers_enable_sql_trace_page");
    return "/database/instance/consumer/SQLTraceEnable";
  }

  /**
   * Sorts the table named by the parameter source by the column of the parameter value; the
   * parameter state is the column's current order, so "ascending" sorts it descending.
   */
  protected String handleSort(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String value = request.getParameter("value");
    try
    {
      // source names the table to sort; a result that is not a TwoDDataSource, or a missing value
      // parameter, leaves the order unchanged. Example: value=2 and state=ascending calls sort(2,
      // false), while state=descending or no state calls sort(2, true).
      Object source = getSourceObject(pageInfo, request.getParameter("source"));
      if (source instanceof TwoDDataSource && value != null)
        ((TwoDDataSource)source).sort(Integer.parseInt(value), !"ascending".equals(request.getParameter("state")));
    }
    catch (Exception e)
    {
      // Any failure here, including a non-numeric value, surfaces as a ServletException carrying
      // only the exception's text.
      throw new ServletException(e.toString());
    }
    return null;
  }

  /** The link to the statistics aggregation page, and the error of consumers that cannot be read. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The link is set first, whether or not the consumers can be read.
    request.setAttribute("statAggrAdminDest", getStatAggrAdminURL(pageInfo));
    if (getConsumerDS(pageInfo) == null)
      setError(request, NLSUtil.getBundle(MSG, request).getString("NO_STATISTICS"));
  }

  /**
   * Each call replaces any errors table already on the request, so only the last message set
   * during one request is shown.
   */
  private static void setError(HttpServletRequest request, String message)
  {
    Hashtable errors = new Hashtable();
    errors.put("mainText", message);
    request.setAttribute("errors", errors);
  }
}
