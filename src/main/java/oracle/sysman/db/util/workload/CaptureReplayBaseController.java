package oracle.sysman.db.util.workload;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.adm.inst.SimpleProcessBean;
import oracle.sysman.db.adm.inst.SimpleProcessThread;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.util.DBJobController;
import oracle.sysman.db.util.DBLoginUtil;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.page.msg.InterPageMessage;
import oracle.sysman.emSDK.page.msg.MessageManager;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.emo.util.workload.CaptureReplayBaseBean;
import oracle.sysman.emo.util.workload.WorkloadConstants;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Capture and Replay use cases have a lot of common use cases. To increase the reusability,
 * all common use cases are moved to this base class.
 * All concrete use cases inherit from this base class.
 */
public class CaptureReplayBaseController extends DBJobController 
                                         implements WorkloadConstants
{
	/**
	 * Used to get logger for util.workload
	 */
      private static final Category s_logger = Category.getInstance("util.workload");
      
      private String m_helpTopic;

      //Indicates which subtab should be selected in the AdminPropertiesPage
      protected static final int ADMIN_PAGE_NUM = 3;

        
	/**
	 * Passes the topic stored by setHelpTopic(String), or null if it was never set.
	 */
	protected void setHelpTopic(PageInfo pageInfo)
	{
	    HttpServletRequest request = pageInfo.getServletRequest();
	    Help.setHelpTopic(request, getHelpTopic());
	}

	protected void setHelpTopic(String helpTopic)
	{
	    m_helpTopic = helpTopic;
	}
	
	protected String getHelpTopic()
	{
	    return m_helpTopic;
	}

	/**
	 * Override super's method to tunnel errors. The error information will be
	 * put into redirect page as the message.
	 * @param pageInfo PageInfo of the current request
	 * @return PageForward forward request
	 */
	protected PageForward handleEvent(PageInfo pageInfo)
		throws ServletException, IOException
	{ 
      
	      Object currentBean = getBean(pageInfo);

		// Pass the client locale and the repository connection on to job beans.

            if (currentBean instanceof DBJobObject) {
                  DBJobObject currentJob = (DBJobObject)currentBean;
                currentJob.setLocale(pageInfo.getServletRequest().getLocale());
                currentJob.setRepositoryConnection(getRepositoryConnection(pageInfo));
            }
		PageForward forward = super.handleEvent(pageInfo);
		// Without a destination path there is nothing to append the error message to.
		if (forward == null || forward.getPath() == null)
            return forward;
		
		// tunnel the error page data if there's error
		HttpServletRequest request = pageInfo.getServletRequest();

		// Request attributes do not survive a redirect, so the error data is packed into an
		// inter-page message appended to the forward URL. setRequestAttributes restores it on the
		// next request.
		if ( null != request.getAttribute("errors") ) {            
			InterPageError error =  new InterPageError();               
          error.put("errors", request.getAttribute("errors"));
            if ( null != request.getAttribute("messageType") ) {				
            	error.put("messageType", request.getAttribute("messageType"));
			}
            if ( null != request.getAttribute("msgUrls") ) {				
            	error.put("msgUrls", request.getAttribute("msgUrls"));
			}
            
            // get a message manager instance - populate it
			MessageManager msgMgr = MessageManager.getInstance(request);
			InterPageMessage msg = new InterPageMessage();
			msg.setBody(error);

			// update the URL and redirect
            String newURL = msgMgr.appendToURL(forward.getPath(), msg);
            forward.setPath(newURL);
		}
		return forward;
	}
	
	/**
	 * Handles the refresh choice and workload report events; other events yield no destination.
	*/
	protected String onEvent(String eventName, PageInfo pageInfo)
		throws ServletException, IOException
	{
		String target = null;

		// Call the appropriate event handler
		if ("changeRefreshChoice".equals(eventName))
		{
			target = handleChangeRefreshChoice(pageInfo);
		}
		else if ("viewWorkloadReport".equals(eventName))
		{
			target = handleViewWorkloadReport(pageInfo);
		}
		else if ("saveWorkloadReport".equals(eventName))
		{
			target = handleSaveWorkloadReport(pageInfo);
		}		
		return target;
	}

	/**
	 * Handle the ChangeRefreshChoice event
	*/
	protected String handleChangeRefreshChoice(PageInfo pageInfo)
		throws ServletException, IOException
	{
	    HttpServletRequest request = pageInfo.getServletRequest();
		String target = request.getParameter("pageName");
            // The form is submitted before returning so that the new refresh choice is applied to
            // the bean first.
            onSubmitForm(pageInfo);
		return target;
	}

   /**
    * Handle the ViewWorkloadReport event
   */
   protected String handleViewWorkloadReport(PageInfo pageInfo)
		throws ServletException, IOException
   {         
		return "/database/workload/viewWorkloadReport";
   }
	
   /**
    * Handle the SaveWorkloadReport event
    */
   protected String handleSaveWorkloadReport(PageInfo pageInfo)
		throws ServletException, IOException
   {         
		HttpServletRequest request = pageInfo.getServletRequest();
		HttpServletResponse response = pageInfo.getServletResponse();
		String target = request.getParameter("pageName");
            
		// the ID of the capture/replay in DB, the capture ID first
		String reportIDString = request.getParameter("captureId");

		// the type of the report -- 0: capture; 1: replay
		int reportType = 0;

		// if there's no capture ID, see if there's a replay ID
		if ( null == reportIDString || "".equals(reportIDString) )
		{
			reportIDString = request.getParameter("replayId");
			if ( null == reportIDString || "".equals(reportIDString) )
			{
				// we can't get capture/replay id, so don't download anything
				return target;
			}
			reportType = 1;
		}

		// report ID
		int id = 0;

		try {
			id = Integer.parseInt(reportIDString);
		}
		catch (NumberFormatException nfe)
		{
			s_logger.error(nfe);
			// the reportID string is not a number, so don't download any thing
			return target;
		}

		CaptureReplayBaseBean bean = (CaptureReplayBaseBean) getBean(pageInfo);

		String workloadReport = null;
		try
		{
			// get report from repository
			workloadReport = bean.getWorkloadReport(reportType, 
																 getEMConnection(pageInfo), id);

			if ( null == workloadReport ||  "".equals(workloadReport) )
			{
				return target;
			}
			else {
				// set the file name
				String fileName = "workload_report_" + (new Date()).getTime() + ".html";

				// prepend the charset declaration of the report
				StringBuffer headerBuffer = new StringBuffer();
				// The report text is prepended with a charset declaration so that the saved file
				// is read as UTF-8, matching the writer below.
				headerBuffer.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">").append(workloadReport);
				workloadReport = headerBuffer.toString();

				// use UTF-8 to write back 
				response.setContentType("application/text/plain; charset=UTF-8");
 				response.setHeader("Content-Disposition", "attachment;filename=" + fileName);

				OutputStreamWriter osw = new OutputStreamWriter(response.getOutputStream(), "UTF-8");
				PrintWriter out = new PrintWriter(osw);

				out.write(workloadReport);        
				out.flush();
				out.close();
				// The response body has already been written and closed, so no page destination is
				// returned.
				return null;
			}
		}
       catch (Exception e)
		{
			// Any failure, including an I/O error on the response, is reported as a page error,
			// and the same page is shown again.
			Hashtable errors = new Hashtable();
			errors.put("mainText", e.getMessage());

			setMessage(request, "error", errors);

			return target;
		}      

	} 
	
	  /*
     * handle the long operations according report ID and report type
     */
    protected String processWorkloadReport(PageInfo pageInfo, int reportType, int id)
    {
        WorkloadReportThread processThread = null;
        
        HttpServletRequest request = pageInfo.getServletRequest();
        processThread = new WorkloadReportThread(reportType, id);
                
        SimpleProcessBean processBean = new SimpleProcessBean(
                request.getLocale(), processThread);
        
        Map params = new HashMap();
        params.put("event", "viewWorkloadReport");
        // The success URL repeats the viewWorkloadReport event with the same id key, captureId or
        // replayId, that handleSaveWorkloadReport reads. Any other report type adds no id.
        if ( reportType == 0 )
        {
        	params.put("captureId", String.valueOf(id));
        }
        else if ( reportType == 1 )
        {
        	params.put("replayId", String.valueOf(id));
        }
        String url = ParamUtil.appendParams(URLUtil.getURL(request.getRequestURI(), params), "target,type",
                                            request);
        
		// The bundle class is loaded only on first use and then cached in a static field;
		// concurrent first calls simply load and store the same class.
		ResourceBundle messages = ResourceBundle.getBundle
									(
									  (
										dbMsgClass == null ? 
										(dbMsgClass = loadClass("oracle.sysman.db.rsc.inst.DBMsg")) :
										 dbMsgClass
									  ).getName(),
									  request.getLocale()
									);
        
        CaptureReplayBaseBean bean = (CaptureReplayBaseBean) getBean(pageInfo);
        processThread.setBean(bean);
        processBean.setEMConnection(getEMConnection(pageInfo));
        processBean.setSuccessURL(url);
        processBean.setControllerDest(bean.getDestination());
        
        processBean.setTitle(messages.getString("VIEW_REPORT"));
        processBean.addStep(messages.getString("CREATING_REPORT"));
        processBean.startProcessing();
        
        // The bean is stored under its process id so that handleRefreshProcessReport can find it
        // on later polls.
        Hashtable tbl = (Hashtable) getProcessTable(pageInfo);
        tbl.put(processBean.getProcessId(), processBean);
        
        request.setAttribute("processId", processBean.getProcessId());
        request.setAttribute("processBean", processBean);
        
        return "/database/instance/popupSimpleProcessPage";
        
    }

   /**
   * Override DBController's getEMConnection. When the connection is missing
   * or closed, the login state is reset and the connection is fetched again.
   */
	protected EMConnection getEMConnection(PageInfo pageInfo)
	{
		EMConnection emconn = super.getEMConnection(pageInfo);
		boolean needReset = false;
		if (emconn == null)
		{
			needReset = true;
		}
		else
		{
			try
			{
				needReset = emconn.isClosed();
			}
			catch (SQLException e)
			{
				needReset = true;
			}
		}

		// The login state is reset for the target and type of the current request so that the
		// superclass can build a new connection. Whatever that second call returns is passed on
		// unchecked.
		if (needReset)
		{
			HttpServletRequest req = pageInfo.getServletRequest();
			String sname = req.getParameter("target");
			String stype = req.getParameter("type");
			LoginController.resetLoginState(req, sname, stype);
			return super.getEMConnection(pageInfo);
		}
		return emconn;
	}


      /**
      * New EMConnection to target from credentials in request
      *
      * @param pageInfo PageInfo of the current request
      *
      * @return EMConnection if success, null if credentials are missing,
      *         or throws SQLException
      */
	protected EMConnection createEMConnection(
		PageInfo pageInfo) throws SQLException
   {
	HttpServletRequest request = pageInfo.getServletRequest();
      String  un         = DBLoginUtil.getUsername(request);
      String  pw         = DBLoginUtil.getPassword(request);
      String  connStr    = DBLoginUtil.getConnectString(request);
      String  roleIntern = DBLoginUtil.getRole(request);

      // If any of username, password or connect string is null or empty, null is returned and no
      // connection is attempted.
      if (   un == null || "".equals(un) ||
             pw == null || "".equals(pw) ||
            connStr == null || "".equals(connStr))
      {
         return null;
      }

      // A missing or empty role defaults to NORMAL.
      if (roleIntern == null || roleIntern.equals(""))
         roleIntern = "NORMAL";
      ConnectionFactory cf = new ConnectionFactory();
      return (EMConnection)cf.createConnection(connStr, un, pw, roleIntern);
   }

      /**
      * Method to add the messages to request, unless messages are already set
      * @param request HttpServletRequest
      * @param messageType Type of the message
      * @param errors Object
      */
      protected void setMessage(
            HttpServletRequest request,
            String messageType,
            Object errors)
      {
         // The first error wins: once "errors" is set, later calls leave the request unchanged.
         if (request.getAttribute("errors") != null)
            return;

         //Push the error message in the request
         request.setAttribute("messageType", messageType);
         request.setAttribute("errors", errors);

      }

   /**
    * Submits the job of the current bean. Failures are reported as error messages.
    * @param pageInfo PageInfo
    * @param errors Hashtable
    */
	protected void submitJob(
		PageInfo pageInfo,
		Hashtable errors)
		throws ServletException, IOException
	{
		Object currentBean = getBean(pageInfo);
		// A bean that is not a job is skipped silently, without adding any error.
		if (currentBean == null || !(currentBean instanceof DBJobObject))
		{
			return;
		}
		((CaptureReplayBaseBean)currentBean).setRac(RacTargetUtil.isRac(pageInfo));

		try
		{
			((DBJobObject)currentBean).submitJob();
		}
            catch (Exception e)
		{
			HttpServletRequest request = pageInfo.getServletRequest();
            ResourceBundle messages = ResourceBundle.getBundle(
				(
                    workloadMsgClass == null ? 
                            (workloadMsgClass = loadClass("oracle.sysman.db.rsc.workload.WorkloadMsg")) :
						workloadMsgClass
				).getName(),
				request.getLocale());
            // The caller's table receives both the title and the exception text, and the message
            // is set only if no error is already present.
            errors.put("titleText", messages.getString("TITLE_SUBMIT_JOB_FAILURE"));
			errors.put("mainText", e.getMessage());
			setMessage(request, "error", errors);
		}
	}
      
   /**
    * Override parent's set request Attributes to take tunneling information.
    */
	protected void setRequestAttributes(PageInfo pageInfo)
	{
		//Set the parent's values in request
		super.setRequestAttributes(pageInfo);
		HttpServletRequest request = pageInfo.getServletRequest();
		
		// process error tunneling
		InterPageMessage msg = MessageManager.consumeMessage(request);
		// Only a consumed message whose body is an InterPageError is used; any other message is
		// dropped.
		if (msg == null) return;			
		Object m_msg = (Object)msg.getBody();
		if (!(m_msg instanceof InterPageError))
		{
			return;
		}
		
		InterPageError error = (InterPageError)(msg.getBody());
		if (error == null) return;
		
		if (error.get("errors") != null) {				    
			request.setAttribute("errors", error.get("errors"));
		}
		if (error.get("messageType") != null) {  							
			request.setAttribute("messageType", error.get("messageType"));
		}
		if (error.get("msgUrls") != null) {        						
			request.setAttribute("msgUrls", error.get("msgUrls"));
		} 	      
	}
      
      /**
    * This resets the bean to initialize
    * @param pageInfo The PageInfo object for this request
    */
	protected void resetBean(PageInfo pageInfo)
	{
            super.resetBean(pageInfo);

		// drop the cached process table
		setCachedObject(pageInfo, "processTable", null);

	}

	/*
	 * Set correct messages when validation errors happen
	 */
	protected void setValidationError(HttpServletRequest request,
												         Hashtable errors)                 
	{         
		if ( null == errors )
		{
			return;
		}
          
    ResourceBundle dbObjectMsg = ResourceBundle.getBundle(
     (
          dbObjectMsgClass == null ?
                (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) :
             dbObjectMsgClass
     ).getName(),
     request.getLocale());
            
		if ( !errors.containsKey("titleText") )
		{
			errors.put("titleText", 
						  dbObjectMsg.
						  getString("VALIDATION_ERROR"));
		}
		if ( !errors.containsKey("mainText") )
		{
			errors.put("mainText", 
						  dbObjectMsg.
						  getString("CORRECT_ERROR"));
		}
		// If an error was already set, this call changes nothing in the request, although the
		// defaults are still written into the given table.
		setMessage(request, "error", errors);
		
	}   
	
   /**
    * Utility method to show a confirmation page. User will be asked to confirm the operation.
    * Input: PageInfo, message text, URLs for yes and no
    * Output: String. confirmation page
    */
	protected String confirmOperation(PageInfo pageInfo,String messageText,
                                String yesURL, String noURL)
		throws ServletException, IOException
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		Hashtable msgTable = new Hashtable();

		ResourceBundle messages = ResourceBundle.getBundle(
			(
				dbObjectMsgClass == null ?
					  (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) :
				 dbObjectMsgClass
			).getName(),
			request.getLocale());

		msgTable.put("titleText", messages.getString("CONFIRMATION"));
		msgTable.put("msgText", messageText );

		request.setAttribute("msgTable", msgTable);
		request.setAttribute("backURL", noURL);
		request.setAttribute("deleteURL", yesURL);
		return "/database/confirmation";
	}

      /**
    * Resets the bean when the user is redirected to log in.
    */
	protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo)
	   throws ServletException, IOException
	{
		// Get the login status by calling our superclass
		PageForward pf = super.redirectIfNotLoggedIn(pageInfo);
		// The bean is reset only when a login redirect is issued, so that stale state does not
		// outlive the new login.
		if (pf != null)
		{
			// Initialize the bean
			resetBean(pageInfo);
		}

		return pf;
	}
    
    /**
     * Redirect the user back to the Capture and Replay page.
     * 
     * @param map  parameters added to the home page URL
     */
    protected String redirectToHome(PageInfo pageInfo, Map map)
    {
      	HttpServletRequest httpRequest = pageInfo.getServletRequest();
        Map params = new HashMap();
    	params.putAll(map);
    	params.put("event", "callback");
    	String contextPath = httpRequest.getContextPath();
    	String homePageUrl = URLUtil.getURL(contextPath + "/console/database" + "/workload" + "/captureReplay",
              params);
    	String redirectToHomePageUrl = ParamUtil.appendParams(homePageUrl, "target,type", httpRequest);
    	PageForward pf = new PageForward(redirectToHomePageUrl, true);
    	// Navigation happens through the page forward, so null is returned as the destination, and
    	// the cached cancel URL is cleared.
    	setPageForward(pageInfo, pf);
    	
    	removeCachedObject(pageInfo, "cancelURL");

    	return null;
    }

	 /**
	 * Update the capture beans table cell values with the correct values
	 * passed from the JSP page. Since the DynamicTable control will not
	 * update the beans automatically, the Controller has to do the work.
	 * Input: object -> current bean,
	 *        source -> table source widget name
	 *        request -> servlet request 
	 *        errors -> Error hashtable
	 */
	protected void setTableCellValues(Object object,
                                     String source,
                                     HttpServletRequest request,
                                     Hashtable errors)
	{    
		Enumeration parameterNames = request.getParameterNames();
		
		// Only parameters named with the source and a colon are applied; with source
		// "captureTable", a parameter "captureTable:0:name" matches.
		final String SOURCE_PREFIX = source + ":";
		while ( parameterNames.hasMoreElements() )
		{
			String name = (String)parameterNames.nextElement();

			if ( name != null && name.startsWith(SOURCE_PREFIX) )
			{
				try {
					BeanUtils.setTableCellValue(object, name, 
													request.getParameter(name),
													errors);
					
				}
				catch (IntrospectionException ie)
				{
					// Reflection failures are logged for each cell and do not stop the loop or add
					// to errors.
					s_logger.error("Failed to set table cell values: " + ie.getMessage()
							);
				}
				catch (InvocationTargetException ite)
				{
					s_logger.error("Failed to set table cell values: " + ite.getMessage()
							);
				}
				catch (IllegalAccessException iae)
				{
					s_logger.error("Failed to set table cell values: " + iae.getMessage()
							);
				}
			}
		}
		// check if there's any error occurred
		if ( errors != null && errors.isEmpty() == false )
		{
			setMessage(request, "error", errors);
		}
	}

	/**
	 * Construct the URLs of the tabs displayed in Capture Info page
	 * Input: PageInfo, pageName -> the name of the page 
	 *        event -> event this JSP will generate when clicks the tab.
	 *						which determines which still JSP will be shown
	 */
	protected void setCaptureInfoTabsLinks(PageInfo pageInfo, 
                                          String pageName, 
                                          String event)
	{
		HttpServletRequest request = pageInfo.getServletRequest();

		// the first level URL
		HashMap params = new HashMap();
		params.put("pageName", pageName);
		params.put("event", event);
		String baseDest = URLUtil.getURL(request.getRequestURI(), params);
		baseDest = ParamUtil.appendParams(baseDest, "target,type,cancelURL", request);

		CaptureReplayBaseBean bean = (CaptureReplayBaseBean) getBean(pageInfo);
		// the statistics tab
		params.clear();
		params.put("captureInfoTabsSelectedIndex", "0");
		bean.setCaptureInfoStatisticsDest(ParamUtil.appendParams(baseDest, params));

		// filters tab
		params.clear();
		params.put("captureInfoTabsSelectedIndex", "1");
		bean.setCaptureInfoFiltersDest(ParamUtil.appendParams(baseDest, params));
	}

	/**
	 * check if url is a valid one.
	 * A valid URL starts with the context path, directly followed by /console/database.
	 * @param String url
	 **/
	protected String validateUrl(PageInfo pageInfo, String url) {
		if (url == null || pageInfo == null) {
			return null;
		}
		String URL_PREFIX = "/console/database";
		int index = url.indexOf(URL_PREFIX);
		if (index < 0) {
			return null;
		}

		HttpServletRequest request = pageInfo.getServletRequest();
		String context = request.getContextPath();
		int contextEndIndex = context.length();

		// Both checks are needed: the prefix must sit exactly where the context path ends. With
		// context "/em", "/em/console/database/x" has index 3, which equals length 3, so it is
		// returned. "/emx/console/database" has index 4, so it is rejected. indexOf finds only the
		// first occurrence.
		if (contextEndIndex == index && url.startsWith(context) ) {
			return url;
		}

		return null;
	}
	/**
	 * This method is used to get the summary page of a job
	 *
	 * @param execId - execId of the job
	 *
	 * @return the summary page URL of the job with the specified execution ID
	 **/
    protected String getJobSummaryDest(String execId) {
         if (execId == null) {
             return null;
         }
        StringBuffer buffer = new StringBuffer(64);
        // For execId "42" this builds "/console/jobs/results$ctxType=ctxSummary$execId=42".
        buffer.append("/console/jobs/results")
              .append("$ctxType")
              .append("=").append("ctxSummary")
              .append("$execId")
              .append("=").append(execId);
         return buffer.toString();
    }

	/**
	 * This method is used to get the URL of the running DB jobs page
	 *
	 * @param pageInfo - PageInfo for the current request.
	 * @param jobName - name of the job, not used
	 * @param cancelURL - not used
	 *
	 * @return the URL of the running DB jobs page
	 **/
    protected String getDbJobDetailURL(PageInfo pageInfo, String jobName, String cancelURL) {
        Map arguments = new TreeMap();
		
		arguments.put("event", "refresh");
		arguments.put("pageName", "running");

		HttpServletRequest request = pageInfo.getServletRequest();
		String url = request.getContextPath() + "/console/database/instance/schr/jobs";
		url = URLUtil.getURL(url, arguments);

		url = ParamUtil.appendParams(url, "target,type", request);
		return url;
    }

       /**
	 * setup process table
	 */
	protected Object getProcessTable(PageInfo pageInfo) {
		Object processTable = getCachedObject(pageInfo, "processTable");
		if (processTable == null) {
			processTable = new Hashtable();
			setCachedObject(pageInfo, "processTable", processTable);
		}
		return processTable;
	}

	/*
	 * client-side poll, This method will return a simpleprocesspopup jsp
	 * if the distributed process is not finished. If the distributed processes
	 * are finished, it will return forward URL and do some cleaning job.
	*/
	protected String handleRefreshProcessReport(PageInfo pageInfo) {
		HttpServletRequest request = pageInfo.getServletRequest();
		Hashtable processTable = (Hashtable) getProcessTable(pageInfo);
		String processID = request.getParameter("processId");
		SimpleProcessBean processBean = null;
		if (processID != null) {
			processBean = (SimpleProcessBean) processTable.get(processID);
		}

		// While the process is still running, the popup page is shown again. A finished, cancelled
		// or failed process is removed from the table and forwarded to its success URL.
		if (processBean != null &&
				!processBean.processingDone() &&
				!processBean.processingCancelled() &&
				!processBean.encounterErrors()) {
			request.setAttribute("processBean", processBean);
			return "/database/instance/popupSimpleProcessPage";
		}
		else if (processBean != null) {

			// A request from the non-popup process page gets the redirect page instead, and the
			// bean stays in the table.
			if ("/database/instance/simpleProcessPage.jsp".equals(request.getParameter("pageName"))) {
				request.setAttribute("processBean", processBean);
				request.setAttribute("fwdRqd", null);
				return "/database/instance/simpleProcessRedirect.jsp";
			}

			if (processBean.getError() != null) {
				//report the error of the process
				Hashtable errors = new Hashtable();
				errors.put("mainText", processBean.getError());
				setMessage(request, "error", errors);
			}

			processTable.remove(processID);
			PageForward pf = new PageForward(
				processBean.getSuccessURL(), true);
			setPageForward(pageInfo, pf);
			return null;

		}
		
		// An unknown or missing process id also returns the popup page, but without a processBean
		// attribute.
		return "/database/instance/popupSimpleProcessPage";

	}
      
	/**
	 * This class is used to contain information if is redirected
	 */
	private class InterPageError {
		Map m_error;
		InterPageError () {
			m_error =  new HashMap();
		}
		Object put(String key, Object value) {
			return m_error.put(key, value);
		}
		Object get(String key) {
			return m_error.get(key);
		}
	}
	
    private class WorkloadReportThread extends SimpleProcessThread
    {       
    	private int m_reportType;
    	private int m_id;
        
        WorkloadReportThread()
        {
        }
        
        WorkloadReportThread(int reportType, int id)
        {
        	m_reportType = reportType;
        	m_id = id;
        }
        
        public void setReportType(int reportType)
        {
        	m_reportType = reportType;
        }
        
        public void seId(int id)
        {
        	m_id = id;
        }
        
        public void setBean(Object bean)
        {
        	super.setBean(bean);
        }
        
        protected String doRun()
        {
            CaptureReplayBaseBean bean = (CaptureReplayBaseBean)getBean();
            if (bean == null)
                return null;

            try
            {
            	// The report text is not kept here; only a SQLException message is returned as the
            	// process error.
            	bean.getWorkloadReport(m_reportType, getEMConnection(), m_id);
				return null;
            }
            catch (SQLException sqle)
            {
                return sqle.getMessage();
            }
        }
    }
    
    // cached classes of the message bundles
    static Class dbMsgClass;
    static Class workloadMsgClass;
    static Class dbObjectMsgClass;

    /**
      * Loads a class by name; a missing class is reported as NoClassDefFoundError.
      *
      * @param   className the class name
      *
      * @return the class object
      */
    static Class loadClass(String className)
    {
        try
        {
             return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe)
        {
            // Wrapping the checked exception in an Error lets the bundle lookups call this without
            // declaring it.
            throw new NoClassDefFoundError(cnfe.getMessage());
       }
    }
}
