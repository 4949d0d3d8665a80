/*
 * Drives a two-tab details page for one service and module pair: pageNum "1" is the general tab
 * showing the actions table, and "2" is the statistics tab. Request parameters (target, type,
 * service, module, pageNum, event) choose which data source is refreshed or exposed and which page
 * path is returned. The SMDetails bean is cached under the name from getDefaultBeanName by getBean
 * and read back through getSMDetailsBean. Its actions data source also feeds row selection, the
 * SQL trace enable page, breadcrumbs and the header. Resource and bean Class objects are loaded on
 * first use through loadClass and kept in static fields.
 */
package oracle.sysman.db.adm.inst;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.cnsmr.SMDetails;
import oracle.sysman.emo.perf.bean.cnsmr.SQLTraceEnableDataSource;
import oracle.sysman.emo.perf.bean.cnsmr.TopConsumers;
import oracle.sysman.util.gui.TimeUtil;

import org.apache.log4j.Priority;

public class SMDetailsController extends ConsumerDetailsController
{

  /**
   * Passed as the source argument of the action aggregation admin URL in getStatAggrAdminURL.
   */
  public static final String MODULE_DETAILS_SOURCE = "moduleDetails";
  /**
   * These three Class fields start null and are filled by loadClass the first time each is needed,
   * then reused on later requests.
   */
  static Class smDetailsClass;
  static Class dbMsgClass;
  static Class topConsumersMsgClass;

  // OVERRIDDEN METHODS

  /*
   * Indicate the landing page of this controller.
   */
  public String getDefaultPage(PageInfo pageInfo)
  {
    // The landing page is the general tab, and choosing it also sets its help topic on the
    // request.
    return getGeneralPage(pageInfo);
  }

  public Class getBeanClass(PageInfo pageInfo)
  {
    // The class is loaded by name only on the first call, and later calls return the stored Class.
    if ( smDetailsClass == null )
    {
      smDetailsClass =
              loadClass("oracle.sysman.emo.perf.bean.cnsmr.SMDetails");
    }
    return smDetailsClass;
  }

  public String getDefaultBeanName(PageInfo pageInfo)
  {
    // Also used as the cache key when getBean stores and looks up the bean.
    return "SMDetailsBean";
  }

  /*
   * Sets controller specific request attributes values.
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    // first call super.setRequestAttributes()
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    SMDetails smDetails = getSMDetailsBean(pageInfo);

    // compute the refresh destination  
    String contextPath = request.getContextPath();
    String target = request.getParameter("target");
    String type = request.getParameter("type");
    String pageNum = request.getParameter("pageNum");
    // A missing pageNum defaults to the general tab, so the reload link and the data source chosen
    // below both point at tab 1.
    if ( pageNum == null )
    {
      pageNum = "1";
    }
    String service = request.getParameter("service");
    if ( service == null )
    {
      // Falls back to the values kept in the bean when the request omits them, so links still
      // carry the service and module set earlier by setBeanProperties.
      service = smDetails.getService();
    }
    String module = request.getParameter("module");
    if ( module == null )
    {
      module = smDetails.getModule();
    }
    String refreshChoice = getRefreshChoiceParam(pageInfo);
    // The reload URL keeps the current tab, while the two tab links below fix pageNum at "1" and
    // "2".
    String refreshDest =
            LinkingUtil.getSMDetailsURL(contextPath, "reload", target, type,
                    service, module, pageNum, refreshChoice);
    request.setAttribute("refreshDest", refreshDest);

    // set general and statistics page tab links
    request.setAttribute("genDest",
            LinkingUtil.getSMDetailsURL(contextPath, "doLoad", target, type,
                    service, module, "1", refreshChoice));
    request.setAttribute("statDest",
            LinkingUtil.getSMDetailsURL(contextPath, "doLoad", target, type,
                    service, module, "2", refreshChoice));

    // set the date collected info
    TimeUtil.setCollectedFromTarget(request, smDetails.getDateCollected(),
            refreshDest);

    // set the data source bean after it has been loaded
    try
    {
      // Any pageNum other than "1", for example "3", selects the statistics data source.
      // Exceptions from the getters are swallowed, which leaves dataSourceBean unset.
      if ( pageNum == null || pageNum.equals("1") )
      {
        request.setAttribute("dataSourceBean",
                smDetails.getActionsDataSource());
      }
      else
      {
        request.setAttribute("dataSourceBean",
                smDetails.getStatisticsDataSource());
      }
    }
    catch (Exception e)
    {
    }
  }
    
  /**
   * Rebuilds the actions table selection from posted check boxes and returns how many rows are
   * checked.
   */
  protected int updateSelection(PageInfo pageInfo)
  {
    // actionsTable:length gives the row count. If it is missing or not numeric, parseInt throws
    // NumberFormatException.
    int selectedItemNum = 0;
    HttpServletRequest request = pageInfo.getServletRequest();

    // get total rows from request
    int length =
            Integer.parseInt(
                    request.getParameter("actionsTable:length"));

    // for each row...
    ArrayList selection = new ArrayList();
    // One map per row keeps the list index aligned with the row index. For example, length 3 with
    // rows 0 and 2 checked gives [true, false, true] and a return value of 2.
    for (int i = 0; i < length; i++)
    {
      // ...get the appropriate check box parameter...
      String sSelectedIndex =
              request.getParameter("actionsTable:selected:" + i);
      HashMap hm = new HashMap();

      // ...and depending on whether or not it is selected/checked...
      if ( sSelectedIndex != null )
      {
        // .. set data source to contain the selection...
        hm.put("selected", new Boolean(true));
        selectedItemNum++;
      }
      else
      {
        hm.put("selected", new Boolean(false));
      }
      selection.add(hm);
    }
    // The selection is stored on the actions data source returned by getConsumerDS.
    getConsumerDS(pageInfo).setSelection(selection);

    return selectedItemNum;
  }

  /**
   * Returns the cached bean if present, otherwise builds one for the current event. On reuse it
   * refreshes the credentials on the bean and on the data source of the current tab.
   */
  protected Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    // Creates a session if none exists before the cache is read or written.
    request.getSession(true);

    // get cached object
    Object obj = getCachedObject(pageInfo, getDefaultBeanName(pageInfo));
    // A new bean is cached only when getNewBean returns non-null, so a null result is retried on
    // the next request.
    if ( obj == null )
    {
      String event = request.getParameter("event");
      obj = getNewBean(pageInfo, event);
      if ( obj != null )
      {
        setCachedObject(pageInfo, getDefaultBeanName(pageInfo), obj);
      }
    }
    else if ( obj instanceof SMDetails )
    {
      SMDetails smDetails = (SMDetails)obj;

      // set the credentials for this bean
      setCredentials(pageInfo, smDetails);

      // set credentials for the "current" data source of this bean
      String pageNum = request.getParameter("pageNum");
      // Only pageNum "1" or "2" touches a data source. A missing or other value leaves the data
      // source credentials as they were, and getter exceptions are swallowed.
      if ( pageNum != null )
      {
        try
        {
          if ( pageNum.equals("1") )
          {
            setCredentials(pageInfo, smDetails.getActionsDataSource());
          }
          else if ( pageNum.equals("2") )
          {
            setCredentials(pageInfo, smDetails.getStatisticsDataSource());
          }
        }
        catch (Exception e)
        {
        }
      }
    }
    return obj;
  }

  /*
   * Returns the bean.
   */
  protected SMDetails getSMDetailsBean(PageInfo pageInfo)
  {
    // The cast throws ClassCastException if the object returned is not an SMDetails.
    return (SMDetails)super.getBean(pageInfo);
  }

  /**
   * Returns the actions data source of the bean. If retrieving it throws, the error is logged at
   * ERROR level and null is returned.
   */
  protected TopConsumers getConsumerDS(PageInfo pageInfo)
  {
    TopConsumers consDS = null;
    try
    {
      consDS = getSMDetailsBean(pageInfo).getActionsDataSource();
    }
    catch (Exception e)
    {
      if ( m_log.isEnabledFor(Priority.ERROR) )
      {
        m_log.error("SMDetailsController.getConsumerDS: exception retrieving "
          + "data source: " + e);
      }
    }
    return consDS;
  }

  /*
   * Returns the SQL trace enable data source.
   */
  protected SQLTraceEnableDataSource getSQLTraceEnableDataSource(
          PageInfo pageInfo)
  {
    // Derives the trace data source from the actions data source, passing false unchanged.
    return getConsumerDS(pageInfo).getSQLTraceEnableDataSource(false);
  }

  protected void addTopLink(PageInfo pageInfo, Vector links)
  {
    // Appends the top consumers link. getNavigatorPath calls it right after the service target
    // links.
    DBMonitoringLinkFactory.addTopSMLink(pageInfo, links);
  }

  /*
   * Handles do load event.
   */
  protected String onDoLoad(PageInfo pageInfo)
  {
    // Reloads only the tab named by pageNum and returns that tab's page. A missing or unrecognised
    // pageNum is handed to the superclass.
    HttpServletRequest request = pageInfo.getServletRequest();
    String pagenum = request.getParameter("pageNum");

    if ( pagenum == null )
    {
      // general or statistics page ?
      return super.onDoLoad(pageInfo);
    }

    // reload data
    if ( pagenum.equals("1") )
    {
      // load is triggered by general tab
      getSMDetailsBean(pageInfo).refreshActions();
      return getGeneralPage(pageInfo);
    }
    else if ( pagenum.equals("2") )
    {
      // load is triggered by statistics tab
      getSMDetailsBean(pageInfo).refreshStatistics();
      return getStatisticsPage(pageInfo);
    }
    return super.onDoLoad(pageInfo);

  }

  // PRIVATE METHODS

  private String getGeneralPage(PageInfo pageInfo)
  {
    // Sets the help topic for the general tab as a side effect before returning its page path.
    HttpServletRequest request = pageInfo.getServletRequest();

    // set help topic
    Help.setHelpTopic(request,
            "oemdba_consens_top_consumers_top_modules_detail_actions_page");

    return "/database/instance/consumer/SMGeneral";
  }

  private String getStatisticsPage(PageInfo pageInfo)
  {
    // Same as getGeneralPage, but with the statistics help topic and page path.
    HttpServletRequest request = pageInfo.getServletRequest();

    // set help topic
    Help.setHelpTopic(request,
            "oemdba_consens_top_consumers_top_modules_detail_statistics_page");

    return "/database/instance/consumer/SMStatistics";
  }

  /*
   * Sets the bean specific properties from the web request.
   */
  protected void setBeanProperties(PageInfo pageInfo, DBMonitoringObject dbObj)
  {
    // call super.setBeanProperties()
    super.setBeanProperties(pageInfo, dbObj);

    // The cast assumes dbObj is an SMDetails. Each setter runs only when its parameter is present,
    // so a request without service or module keeps the bean's current value.
    SMDetails smDetails = (SMDetails)dbObj;
    HttpServletRequest request = pageInfo.getServletRequest();

    // get service
    String service = request.getParameter("service");
    if ( service != null )
    {
      smDetails.setService(request.getParameter("service"));
    }

    // get module
    String module = request.getParameter("module");
    if ( module != null )
    {
      smDetails.setModule(request.getParameter("module"));
    }
  }

  /*
   * Returns the data source object of given source name.
   */
  protected Object getSourceObject(PageInfo pageInfo, String source)
          throws IntrospectionException, InvocationTargetException,
          IllegalAccessException
  {
    // Maps a table source name to a data source. The SQL trace source is derived from the actions
    // data source. Unknown names, and any exception from the getters, give null.
    try
    {
      if ( source.equals("actionsTable") )
      {
        return getSMDetailsBean(pageInfo).getActionsDataSource();
      }
      else if ( source.equals("statisticsTable") )
      {
        return getSMDetailsBean(pageInfo).getStatisticsDataSource();
      }
      else if ( source.equals("SQLTraceEnableDataSource") )
      {
        return getSMDetailsBean(pageInfo).getActionsDataSource()
          .getSQLTraceEnableDataSource(false);
      }
    }
    catch (Exception e)
    {
    }
    return null;
  }

  /*
   * Handles page goto event. Returns the next destination, or null if current
   * page is to be refreshed or no action is to be taken.
   */
  protected String handleGoto(PageInfo pageInfo) throws ServletException,
          IOException
  {
    // call super.handleGoto()
    super.handleGoto(pageInfo);

    // The superclass handles the goto first and its result is ignored. This method then picks the
    // page from pageNum: missing or "1" gives the general tab, "2" the statistics tab, and
    // anything else null.
    HttpServletRequest request = pageInfo.getServletRequest();

    // return new destination
    String pageNum = request.getParameter("pageNum");
    if ( pageNum == null )
    {
      return getGeneralPage(pageInfo);
    }
    else if ( pageNum.equals("1") )
    {
      return getGeneralPage(pageInfo);
    }
    else if ( pageNum.equals("2") )
    {
      return getStatisticsPage(pageInfo);
    }

    return null;
  }

  /*
   * Handles page sort event. Returns the next destination, or null if current
   * page is to be refreshed or no action is to be taken.
   */
  protected String handleSort(PageInfo pageInfo) throws ServletException,
          IOException
  {
    // Sorting with no pageNum comes from the SQL trace enable page. That page is returned with its
    // trace data source and a topDest set to the current request URI. Exceptions while setting
    // these attributes are swallowed, and the page is still returned.
    super.handleSort(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();

    // return new destination
    String pageNum = request.getParameter("pageNum");
    if ( pageNum == null )
    {
      try
      {
        request.setAttribute("SQLTraceDataSourceBean", getSMDetailsBean(
                pageInfo).getActionsDataSource().getSQLTraceEnableDataSource(
                false));
        request.setAttribute("topDest", request.getRequestURI());
      }
      catch (Exception e)
      {
      }
      // set help topic
      Help.setHelpTopic(request,
              "oemdba_consens_top_consumers_enable_sql_trace_page");

      return "/database/instance/consumer/SQLTraceEnable";
    }
    else if ( pageNum.equals("1") )
    {
      return getGeneralPage(pageInfo);
    }
    else if ( pageNum.equals("2") )
    {
      return getStatisticsPage(pageInfo);
    }

    return null;
  }

  // HELPER METHODS

  /**
   * Returns the refresh destination for this controller.
   */

  protected String getRefreshDest(PageInfo pageInfo)
  {
    // Unlike setRequestAttributes, no defaults are applied here, so a missing pageNum, service or
    // module is passed to the URL builder as null.
    HttpServletRequest request = pageInfo.getServletRequest();
    String contextPath = request.getContextPath();
    String target = request.getParameter("target");
    String type = request.getParameter("type");
    String pageNum = request.getParameter("pageNum");
    String service = request.getParameter("service");
    String module = request.getParameter("module");
    String refreshChoice = getRefreshChoiceParam(pageInfo);

    return LinkingUtil.getSMDetailsURL(contextPath, "reload", target, type,
            service, module, pageNum, refreshChoice);
  }

  /**
   * Returns the action aggregation admin URL for the service and module of
   * this page.
   */
  protected String getStatAggrAdminURL(PageInfo pageInfo)
  {
    // The service and module come straight from the request, with "moduleDetails" as the source
    // argument.
    HttpServletRequest request = pageInfo.getServletRequest();
    String contextPath = request.getContextPath();
    String target = request.getParameter("target");
    String type = request.getParameter("type");
    String refreshChoice = getRefreshChoiceParam(pageInfo);
    String source = MODULE_DETAILS_SOURCE;
    String service = request.getParameter("service");
    String module = request.getParameter("module");
    return LinkingUtil.getActionAggregationAdminURL(contextPath, "doLoad",
            target, type, refreshChoice, source, service, module);
  }

  // OVERRIDDEN METHODS FOR PAGE LAYOUT

  /**
   * Returns an array of navigator path objects for the controller.
   */
  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    // Builds the breadcrumbs in order: service target links (passing 2), the top consumers link,
    // service details, module details, and for some events one more unlinked crumb. The Vector's
    // insertion order becomes the array order.
    Vector links = new Vector();
    // call utility method to add the service target links
    DBMonitoringLinkFactory.addServiceTargetLinks(pageInfo, links, 2);

    // Add the Service Top Consumers link
    addTopLink(pageInfo, links);

    // get page's basic link
    Link tmpLink = new Link();
    tmpLink.setName("Service Details");

    HttpServletRequest request = pageInfo.getServletRequest();
    String contextPath = request.getContextPath();
    String target = request.getParameter("target");
    String type = request.getParameter("type");
    // Same fallbacks as setRequestAttributes: tab 1 and the bean's stored service and module.
    String pageNum = request.getParameter("pageNum");
    if ( pageNum == null )
    {
      pageNum = "1";
    }
    String service = request.getParameter("service");
    if ( service == null )
    {
      service = getSMDetailsBean(pageInfo).getService();
    }
    String module = request.getParameter("module");
    if ( module == null )
    {
      module = getSMDetailsBean(pageInfo).getModule();
    }
    String refreshChoice = getRefreshChoiceParam(pageInfo);
    // The service details URL carries no module, so this crumb leads back to the service level.
    String serviceDetailsDest =
            LinkingUtil.getServiceDetailsURL(contextPath, "reload", target,
                    type, service, pageNum, refreshChoice);
    tmpLink.setDestination(serviceDetailsDest);

    // generate the message based on the resource bundle and service name
    ResourceBundle rb =
            ResourceBundle
              .getBundle(((dbMsgClass == null) ?
                (dbMsgClass =
                        loadClass("oracle.sysman.db.rsc.inst.DBMsg")) :
                            dbMsgClass)
                          .getName(),request.getLocale());
    MessageFormat mf = new MessageFormat(rb.getString("SERVICE_DETAILS"));
    String serviceLabel = service;
    // A null or blank service, such as "  ", is shown with the UNNAMED text from the top consumers
    // bundle. The URLs still carry the raw service value.
    if ( serviceLabel == null || serviceLabel.trim().equals("") )
    {
      // handle potentially null or empty service name
      ResourceBundle topConsumerRB =
              NLSUtil
                .getBundle(((topConsumersMsgClass == null) ?
                  (topConsumersMsgClass =
                          loadClass("oracle.sysman.db.rsc.inst.TopConsumersMsg")) :
                    topConsumersMsgClass)
                              .getName(), request);
      serviceLabel = topConsumerRB.getString("UNNAMED");
    }
    String[] s =
    { serviceLabel };
    String textMsg = mf.format(s);
    tmpLink.setText(textMsg);

    // add the basic link to links vector
    links.addElement(tmpLink);

    // set Module Details link
    String moduleDetailsDest =
            LinkingUtil.getSMDetailsURL(contextPath, "reload", target, type,
                    service, module, pageNum, refreshChoice);

    // The module details crumb reloads this page with the same parameters, and its text is the
    // bean header.
    tmpLink = new Link();
    tmpLink.setName("Module Details");
    tmpLink.setDestination(moduleDetailsDest);
    tmpLink.setText(getSMDetailsBean(pageInfo).getHeader());

    // add the basic link to links vector
    links.addElement(tmpLink);

    // A third crumb is added only for the enableSQLTrace or viewSQLTraceFile event and only when
    // at least one action is selected. Its destination is empty so it is not clickable, and
    // exceptions simply skip it.
    String event = request.getParameter("event");
    if ( event != null )
    {
      if ( event.equals("enableSQLTrace") )
      {
        try
        {
          TopConsumers actions =
                  getSMDetailsBean(pageInfo).getActionsDataSource();
          if ( actions != null && !actions.getSelectedItems().isEmpty() )
          {
            // add "enable SQL trace" as breadcrumb. But it should be
            // unclickable
            tmpLink = new Link();
            tmpLink.setName("Enable SQL Trace");
            tmpLink.setDestination("");
            ResourceBundle topConsumerRB =
                    NLSUtil
                      .getBundle(((topConsumersMsgClass == null) ?
                        (topConsumersMsgClass =
                                loadClass("oracle.sysman.db.rsc.inst.TopConsumersMsg")) :
                          topConsumersMsgClass)
                                    .getName(),request);
            tmpLink.setText(topConsumerRB.getString("ENABLE_SQL_TRACE"));
            links.addElement(tmpLink);
          }
        }
        catch (Exception e)
        {
        }
      }
      else if ( event.equals("viewSQLTraceFile") )
      {
        try
        {
          TopConsumers actions =
                  getSMDetailsBean(pageInfo).getActionsDataSource();
          if ( actions != null && !actions.getSelectedItems().isEmpty() )
          {
            // add "view SQL trace file" as breadcrumb. But it should be
            // unclickable
            tmpLink = new Link();
            tmpLink.setName("View SQL Trace File");
            tmpLink.setDestination("");
            ResourceBundle topConsumerRB =
                    NLSUtil
                      .getBundle(((topConsumersMsgClass == null) ?
                        (topConsumersMsgClass =
                                loadClass("oracle.sysman.db.rsc.inst.TopConsumersMsg")) :
                          topConsumersMsgClass)
                                    .getName(),request);
            tmpLink.setText(topConsumerRB.getString("VIEW_SQL_TRACE_FILE"));
            links.addElement(tmpLink);
          }
        }
        catch (Exception e)
        {
        }
      }
    }

    // Copies the Vector into an array of the same size, keeping insertion order.
    Link[] path = new Link[links.size()];
    links.copyInto(path);
    return path;
  }

  /**
   * Returns the page header for this controller.
   */
  protected String getPageHeader(PageInfo pageInfo)
  {
    // For the two SQL trace events with at least one selected action, the header is the matching
    // localized title. In every other case, including an exception, the header falls through to
    // the bean header.
    HttpServletRequest request = pageInfo.getServletRequest();
    String event = request.getParameter("event");
    if ( event != null )
    {
      if ( event.equals("enableSQLTrace") )
      {
        try
        {
          TopConsumers actions =
                  getSMDetailsBean(pageInfo).getActionsDataSource();
          if ( actions != null && !actions.getSelectedItems().isEmpty() )
          {
            ResourceBundle rb =
                    NLSUtil
                      .getBundle(((topConsumersMsgClass == null) ?
                        (topConsumersMsgClass =
                                loadClass("oracle.sysman.db.rsc.inst.TopConsumersMsg")) :
                          topConsumersMsgClass)
                                    .getName(),request);
            return rb.getString("ENABLE_SQL_TRACE");
          }
        }
        catch (Exception e)
        {
        }
      }
      else if ( event.equals("viewSQLTraceFile") )
      {
        try
        {
          TopConsumers actions =
                  getSMDetailsBean(pageInfo).getActionsDataSource();
          if ( actions != null && !actions.getSelectedItems().isEmpty() )
          {
            ResourceBundle rb =
                    NLSUtil
                      .getBundle(((topConsumersMsgClass == null) ?
                        (topConsumersMsgClass =
                                loadClass("oracle.sysman.db.rsc.inst.TopConsumersMsg")) :
                          topConsumersMsgClass)
                                    .getName(),request);
            return rb.getString("VIEW_SQL_TRACE_FILE");
          }
        }
        catch (Exception e)
        {
        }
      }
    }
    return getSMDetailsBean(pageInfo).getHeader();
  }

  /**
   * Loads the named class, rethrowing a missing class as NoClassDefFoundError.
   */
  static Class loadClass(String className)
  {
    try
    {
      // A missing class is rethrown as NoClassDefFoundError, an Error, so callers such as
      // getBeanClass and the bundle lookups need no checked-exception handling.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
