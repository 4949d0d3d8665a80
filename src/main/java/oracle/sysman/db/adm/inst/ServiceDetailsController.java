/*
 * Serves a database service's details page, which has a modules tab (pageNum 1) and a statistics
 * tab (pageNum 2), and pages for SQL trace. The ServiceDetails bean is cached under
 * "serviceDetailsBean". Each handler reads request parameters, refreshes or reads that bean's
 * modules or statistics data source, puts URLs and data-source attributes on the request, and
 * returns a page path. The pageNum and service parameters steer most choices. A missing pageNum
 * falls back to the modules page, and a missing service falls back to the bean's stored service.
 */
package oracle.sysman.db.adm.inst;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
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
import oracle.sysman.emo.perf.bean.cnsmr.SQLTraceEnableDataSource;
import oracle.sysman.emo.perf.bean.cnsmr.ServiceDetails;
import oracle.sysman.emo.perf.bean.cnsmr.TopConsumers;
import oracle.sysman.util.gui.TimeUtil;

import org.apache.log4j.Priority;

public class ServiceDetailsController extends ConsumerDetailsController
{
  public static final String SERVICE_DETAILS_SOURCE = "serviceDetails";

  public String getDefaultPage(PageInfo pageInfo)
  {
    return getGeneralPage(pageInfo);
  }

  /**
   * Lazily filled cache of the ServiceDetails class, shared by all instances of this controller.
   */
  static Class serviceDetailsClass;

  public Class getBeanClass(PageInfo pageInfo)
  {
    // The class is loaded once and then reused; if it cannot be found, loadClass throws
    // NoClassDefFoundError.
    return (serviceDetailsClass==null)?(serviceDetailsClass=loadClass("oracle.sysman.emo.perf.bean.cnsmr.ServiceDetails")):serviceDetailsClass;
  }

  public String getDefaultBeanName(PageInfo pageInfo)
  {
    return "serviceDetailsBean";
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();

    ServiceDetails serviceDetails = getServiceDetailsBean(pageInfo);
    String contextPath = request.getContextPath();

    String target = request.getParameter("target");
    String type = request.getParameter("type");
    String pageNum = request.getParameter("pageNum");
    // Defaulting to "1" makes the refresh URL and the data-source choice below use the modules tab
    // when no tab is named.
    if (pageNum==null) pageNum="1";

    String service = request.getParameter("service");
    if (service==null) service=serviceDetails.getService();

    String refreshChoice = getRefreshChoiceParam(pageInfo);
    // The refresh URL keeps the current tab, while the two tab URLs below always use "doLoad" with
    // tab 1 or tab 2. All three carry the same target, type, service and refresh choice.
    String refreshDest = LinkingUtil.getServiceDetailsURL(contextPath, "reload", target, type, service, pageNum, refreshChoice);
    request.setAttribute("refreshDest", refreshDest);
    request.setAttribute("genDest", LinkingUtil.getServiceDetailsURL(contextPath, "doLoad", target, type, service, "1", refreshChoice));
    request.setAttribute("statDest", LinkingUtil.getServiceDetailsURL(contextPath, "doLoad", target, type, service, "2", refreshChoice));
    
    // Gives the bean's collection date and the refresh URL to the request, so the page can show
    // when the data was collected.
    oracle.sysman.util.gui.TimeUtil.setCollectedFromTarget(request, serviceDetails.getDateCollected(), refreshDest);
    
    try {
	// Tab 1 binds the modules data source as "dataSourceBean", and any other page number binds the
	// statistics source. If either getter throws, the exception is swallowed and the attribute
	// stays unset.
	if (pageNum==null || pageNum.equals("1")) request.setAttribute("dataSourceBean", serviceDetails.getModulesDataSource());
	else request.setAttribute("dataSourceBean", serviceDetails.getStatisticsDataSource());
    } catch (Exception ex) {}
  }

  /**
   * Rebuilds the modules table's selection from the posted checkbox parameters and returns how
   * many rows are ticked. Example: with length 3 and only "modulesTable:selected:0" and ":2"
   * present, the list is [true,false,true] and the result is 2. A missing or non-numeric length
   * makes parseInt throw NumberFormatException.
   */
  protected int updateSelection(PageInfo pageInfo) {
    int selectedItemNum = 0;
    HttpServletRequest request = pageInfo.getServletRequest();
    int length = Integer.parseInt(request.getParameter("modulesTable:length"));
    ArrayList selection = new ArrayList();
    for (int i=0; i<length; i++)
    {
       String sSelectedIndex = request.getParameter("modulesTable:selected:"+i);
       HashMap hm = new HashMap();
	   // Only the presence of the parameter counts; its value is never read.
	   if (sSelectedIndex!= null) {
		  hm.put("selected", Boolean.valueOf(true));
		  selectedItemNum++; 
	   }
       else hm.put("selected", Boolean.valueOf(false));
	   selection.add(hm);
    }
    // The selection list has exactly one entry per row, in row order.
    getConsumerDS(pageInfo).setSelection(selection);
	return selectedItemNum;
  }

  protected Object getBean(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        // Creates the HTTP session if none exists, before the cached bean is looked up.
        request.getSession(true);
        Object bean = getCachedObject(pageInfo, getDefaultBeanName(pageInfo));
        if (bean == null)
        {
          String event = request.getParameter("event");
          // On a cache miss, the bean is built from the "event" parameter and is cached only if it
          // is non-null.
          bean = getNewBean(pageInfo, event);
            if (bean != null) setCachedObject(pageInfo, getDefaultBeanName(pageInfo), bean);
        }
        else       
        if (bean instanceof ServiceDetails) {
            ServiceDetails sdbean = (ServiceDetails)bean;
            // A cached bean gets its credentials set again on every request. Only the data source
            // of the requested tab is updated too; a missing or unknown pageNum updates neither
            // source.
            setCredentials(pageInfo, sdbean);
            
            String pageNum = request.getParameter("pageNum");
            try {
                if (pageNum!=null) {
                    if (pageNum.equals("1")) 
                        setCredentials(pageInfo, sdbean.getModulesDataSource());
                    else if (pageNum.equals("2")) 
                            setCredentials(pageInfo, sdbean.getStatisticsDataSource());
                }
             } catch (Exception ex) {}
        }
        return bean;
  }

  protected ServiceDetails getServiceDetailsBean(PageInfo pageInfo)
  {
    // Calls the superclass getBean, not this class's override, so the credential updates in the
    // override do not run on this path.
    return (ServiceDetails)super.getBean(pageInfo);
  }

  protected TopConsumers getConsumerDS(PageInfo pageInfo)
  {
    TopConsumers consDS = null;
    // If the modules source cannot be fetched, the error is logged and null is returned. Callers
    // such as getSQLTraceEnableDataSource then dereference null.
    try { consDS = getServiceDetailsBean(pageInfo).getModulesDataSource(); }
    catch (Exception ex)
    {
      if (m_log.isEnabledFor(Priority.ERROR))
        m_log.error("ServiceDetailsController.getConsumerDS: exception retrieving data source: " + ex);
    }
    return consDS;
  }

  protected SQLTraceEnableDataSource getSQLTraceEnableDataSource(PageInfo pageInfo) {
     // Reads the trace data source from the modules tab's source, always passing false.
     return getConsumerDS(pageInfo).getSQLTraceEnableDataSource(false);
  }

  protected void addTopLink(PageInfo pageInfo, Vector links) {
     DBMonitoringLinkFactory.addTopServicesLink(pageInfo, links);
  }

  protected String onDoLoad(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String pagenum = request.getParameter("pageNum");
    // Without a page number, loading is left to the superclass. Otherwise the named tab's data is
    // refreshed before its page path is returned.
    if (pagenum==null) return super.onDoLoad(pageInfo);
    else
    if (pagenum.equals("1")) {
	getServiceDetailsBean(pageInfo).refreshModules();
	return getGeneralPage(pageInfo);
    }
    else if (pagenum.equals("2")) {
	getServiceDetailsBean(pageInfo).refreshStatistics();
	return getStatisticsPage(pageInfo); 
    }
    else return super.onDoLoad(pageInfo);
  }

  private String getGeneralPage(PageInfo pageInfo) {
     HttpServletRequest request = pageInfo.getServletRequest();
     // Sets the help topic on the request as a side effect, so every path to the general page also
     // switches help.
     Help.setHelpTopic(request, "oemdba_consens_top_consumers_top_services_detail_modules_page");
     return "/database/instance/consumer/serviceGeneral";
  }

  private String getStatisticsPage(PageInfo pageInfo) {
     HttpServletRequest request = pageInfo.getServletRequest();
     Help.setHelpTopic(request, "oemdba_consens_top_consumers_top_services_detail_statistics_page");
     return "/database/instance/consumer/serviceStatistics";
  }

  protected void setBeanProperties(PageInfo pageInfo, DBMonitoringObject dbObject)
  {
    super.setBeanProperties(pageInfo, dbObject);

    ServiceDetails serviceDetails = (ServiceDetails)dbObject;
    HttpServletRequest request = pageInfo.getServletRequest();

    String service = request.getParameter("service");
    // The service is changed only when the request names one; otherwise the bean keeps the service
    // it already has.
    if (service!=null) serviceDetails.setService(service);
  }

  protected Object getSourceObject(PageInfo pageInfo, String source) throws IntrospectionException, InvocationTargetException, IllegalAccessException
  {
	try {
	   // Maps table and source names to the bean's data sources. "modulesTable" and
	   // "statisticsTable" return their sources directly, and "SQLTraceEnableDataSource" is
	   // reached through the modules source. An unknown name, or any exception, gives null.
	   if (source.equals("modulesTable"))
		    return getServiceDetailsBean(pageInfo).getModulesDataSource();
	   else if (source.equals("statisticsTable"))
		    return getServiceDetailsBean(pageInfo).getStatisticsDataSource();
	   if (source.equals("SQLTraceEnableDataSource")) {
		   ServiceDetails sdbean = (ServiceDetails)getServiceDetailsBean(pageInfo);
		   TopConsumers modules = sdbean.getModulesDataSource();
		   return modules.getSQLTraceEnableDataSource(false);
	   }
	} catch (Exception ex)
	{ return null; 	}
        return null;
  }

  protected String handleGoto(PageInfo pageInfo)throws ServletException, IOException {
	// The superclass handles the goto first, and this method only picks the page: no pageNum or
	// "1" gives the general page, "2" gives statistics, and any other value gives null.
	super.handleGoto(pageInfo);
    	HttpServletRequest request = pageInfo.getServletRequest();
        String pageNum = request.getParameter("pageNum");	
        if (pageNum==null) return getGeneralPage(pageInfo);
	else if (pageNum.equals("1")) return getGeneralPage(pageInfo);
	else if (pageNum.equals("2")) return getStatisticsPage(pageInfo);
	return null;
   }

    /**
     * Handle the sort event; without a page number, goes to the SQL trace enable page.
     *
     * @return the page destination
     * @exception ServletException
     * @exception IOException
     */
  protected String handleSort(PageInfo pageInfo)throws ServletException, IOException {
        // After the superclass sort, a missing pageNum means the sort came from the SQL trace
        // page. That page is rebuilt with its data source and with the current URI as "topDest";
        // if these fail they are skipped, and the page is still returned.
        super.handleSort(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageNum = request.getParameter("pageNum");   
        if (pageNum==null) {
		try {
	    		request.setAttribute("SQLTraceDataSourceBean", getServiceDetailsBean(pageInfo).getModulesDataSource().getSQLTraceEnableDataSource(false));
            		request.setAttribute("topDest", request.getRequestURI());
	    	} catch (Exception ex) {}

	    	oracle.sysman.emSDK.util.help.Help.setHelpTopic(request, "oemdba_consens_top_consumers_enable_sql_trace_page");
        	return "/database/instance/consumer/SQLTraceEnable";
    	} else
    	if (pageNum.equals("1")) return getGeneralPage(pageInfo);
    	else if (pageNum.equals("2")) return getStatisticsPage(pageInfo);
    	return null;
   }

  protected String getRefreshDest(PageInfo pageInfo) {
       HttpServletRequest request = pageInfo.getServletRequest();
       
       String contextPath = request.getContextPath();

       String target = request.getParameter("target");
       String type = request.getParameter("type");
       // Unlike setRequestAttributes, pageNum and service are passed as read, with no defaults, so
       // either may be null in the URL builder's input.
       String pageNum = request.getParameter("pageNum");
       String service = request.getParameter("service");
       String refreshChoice = getRefreshChoiceParam(pageInfo);
       String refreshDest = LinkingUtil.getServiceDetailsURL(contextPath, "reload", target, type, service, pageNum, refreshChoice);
       return refreshDest;
   }

  protected String getStatAggrAdminURL(PageInfo pageInfo) {
       HttpServletRequest request = pageInfo.getServletRequest();
      
       String contextPath = request.getContextPath();
       String target = request.getParameter("target");
       String type = request.getParameter("type");
       String refreshChoice = getRefreshChoiceParam(pageInfo);
       // The module aggregation admin URL is built with this page's constant source name and the
       // current service.
       String source = SERVICE_DETAILS_SOURCE;
       String service = request.getParameter("service");
       String statAggrAdminURL = LinkingUtil.getModuleAggregationAdminURL(contextPath,"doLoad", target, type, refreshChoice, source, service);
       return statAggrAdminURL;
  }

  public Link [] getNavigatorPath(PageInfo pageInfo)
  {
    Vector links = new Vector();

    // The navigator path is built in order: the service target links, the top-services link, a
    // "Service Details" link that reloads this tab, and possibly one final link.
    DBMonitoringLinkFactory.addServiceTargetLinks(pageInfo, links, 2);

    addTopLink(pageInfo, links);

    Link tmpLink = new Link();
    tmpLink.setName("Service Details");
    HttpServletRequest request = pageInfo.getServletRequest();
    String contextPath = request.getContextPath();

    String target = request.getParameter("target");
    String type = request.getParameter("type");
    String pageNum = request.getParameter("pageNum");
    if (pageNum==null) pageNum="1";

    String service = request.getParameter("service");
    // Uses the same pageNum and service defaults as setRequestAttributes, so the breadcrumb points
    // to the same refresh URL.
    if (service==null) service=getServiceDetailsBean(pageInfo).getService();

    String refreshChoice = getRefreshChoiceParam(pageInfo);
    String refreshDest = LinkingUtil.getServiceDetailsURL(contextPath, "reload", target, type, service, pageNum, refreshChoice);
    tmpLink.setDestination(refreshDest);

    String beanHeader = getServiceDetailsBean(pageInfo).getHeader();
    tmpLink.setText(beanHeader);
    links.addElement(tmpLink);
    
    String pageHeader = getPageHeader(pageInfo);
    // A last breadcrumb with no name or destination is added only when the page header differs
    // from the bean header. For example, on "enableSQLTrace" with rows selected, the path ends
    // with the bean header followed by the localized trace title.
    if (!beanHeader.equals(pageHeader))
    {
    	tmpLink = new Link();
        tmpLink.setName("");
        tmpLink.setDestination("");
        tmpLink.setText(pageHeader);
        links.addElement(tmpLink);
    }

    Link[] path = new Link[links.size()];
    links.copyInto(path);
    return path;
  }

  protected String getPageHeader(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String event = request.getParameter("event");
        // For the two SQL trace events, the localized title is used only when modules exist and at
        // least one row is selected. Otherwise, or if anything throws, the header falls back to
        // the bean's own header.
        if (event!=null) {
	    if (event.equals("enableSQLTrace")) {
	   	try {
		    	ServiceDetails sdbean = (ServiceDetails)getServiceDetailsBean(pageInfo);
		    	TopConsumers modules = sdbean.getModulesDataSource();
		    	if (modules!=null && !modules.getSelectedItems().isEmpty()) {
		    		// The message bundle's class is cached in topConsumersMsgClass after its first
		    		// load, and the bundle itself is chosen for the request.
		    		ResourceBundle rb = NLSUtil.getBundle(((topConsumersMsgClass==null)?
			      			(topConsumersMsgClass=loadClass("oracle.sysman.db.rsc.inst.TopConsumersMsg")):topConsumersMsgClass).getName(), request);
	           	 	        return rb.getString("ENABLE_SQL_TRACE");
		    	}
	    	} catch (Exception ex) {}
	    } else 
	    if (event.equals("viewSQLTraceFile")) {
	    	try {
		    	ServiceDetails sdbean = (ServiceDetails)getServiceDetailsBean(pageInfo);
		    	TopConsumers modules = sdbean.getModulesDataSource();
		    	if (modules!=null && !modules.getSelectedItems().isEmpty()) {
			   	ResourceBundle rb = NLSUtil.getBundle(((topConsumersMsgClass==null)?
			      			(topConsumersMsgClass=loadClass("oracle.sysman.db.rsc.inst.TopConsumersMsg")):topConsumersMsgClass).getName(), request);
	           	 	return rb.getString("VIEW_SQL_TRACE_FILE");
			}
	    	} catch (Exception ex) {}
	    }
        }
        return getServiceDetailsBean(pageInfo).getHeader();
  }

  static Class topConsumersMsgClass;

  /**
   * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps the
   * message, so the lazy class caches above need no throws clause.
   */
  static Class loadClass(final String className) {
     try
     {
        return Class.forName(className);
     }
     catch (final ClassNotFoundException _ex)
     {
        throw new NoClassDefFoundError(_ex.getMessage());
     }
   }  
}
