/*
 * Routes the steps of a tablespace transport wizard from servlet events to handlers that either
 * return the next page name or set a redirect and return null. onEvent dispatches by event name.
 * The continue step calls onSubmitForm, which clears cached beans, has getTTSBean build and cache
 * a GenerateTTSBean (PLUG_OUT) or IntegrateTTSBean (PLUG_IN), copies host credentials into it and
 * validates it, then redirects to the generate or integrate console page. handleRefreshEvent polls
 * that cached bean's background work to choose the previous or next page. Message bundles are
 * named through static Class fields that are loaded on first use.
 */
package oracle.sysman.db.util.data;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.DBJobController;
import oracle.sysman.db.util.DBLoginUtil;
import oracle.sysman.emSDK.creds.DBHostCredsBean;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.data.GenerateTTSObject;
import oracle.sysman.emo.util.data.IntegrateTTSObject;
import oracle.sysman.emo.util.data.TTSUtil;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Shared base controller for the transport wizard; it keeps no per-request state in instance
 * fields, and the beans live in the page cache through getBean, setCachedObject and resetBean.
 */
public class TTSController extends DBJobController implements TTSConstants
{
  /**
   * Static logger used by onGoto for errors, onSubmitForm for swallowed exceptions and resetBean
   * for debug tracing.
   */
  protected final static Category m_logger = Category.getInstance("em.jobs.dbclone");
  
  /**
   * Returns a page name to render, or null when a redirect was set or the event is not one of the
   * four handled here; event must be non-null because equals is called on it.
   */
  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    if (event.equals("tts"))
      return onTransportEvent(pageInfo);
    else if(event.equals("transportContinue"))
      return onContinueEvent(pageInfo);
    else if(event.equals("refresh"))
      return handleRefreshEvent(pageInfo);
    else if(event.equals("populateDfDir"))
    	return handlePopulateAllDir(pageInfo);
    return null;

  }

  public String handleRefreshEvent(PageInfo pageInfo)
  {
    HttpServletRequest request  = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");
    Hashtable errors = new Hashtable();
    // The bundle class name is resolved through the lazily filled static field, so a missing class
    // surfaces as NoClassDefFoundError from loadClass.
    ResourceBundle rb = NLSUtil.getBundle((transportMsgClass == null ? (transportMsgClass = loadClass("oracle.sysman.db.rsc.impexp.TransportMsg")) : transportMsgClass).getName(),request);
    TTSBean bean = (TTSBean)getBean(pageInfo);
    // Without a cached bean there is nothing to poll, so the current page is shown again.
    if(bean == null)
      return pageName;
    // While background work is still running, the navigation targets and the bean are passed back
    // so the same page can render progress and issue another refresh.
    if(!bean.processingDone())
    {
      request.setAttribute("prevPage",request.getParameter("prevPage"));
      request.setAttribute("nextPage",request.getParameter("nextPage"));
      request.setAttribute("processBean",bean);
      return pageName;
    }

    // On failure the title depends on the processing type; for any type other than the two tested,
    // no titleText is added.
    if(bean.processingError())
    {
      if(bean.getProcessingType().equals("processRead"))
      {
        String titleText =  rb.getString("ERROR_READ_FAILED_TITLE");
        errors.put("titleText",titleText);
      }
      else if(bean.getProcessingType().equals("processCheckContainment"))
      {
        String titleText = rb.getString("ERROR_CONTAINMENT_FAILED_TITLE");
        errors.put("titleText",titleText);
      }

      String error = bean.getError();

      // The errors table reaches the request only when the bean has a non-blank message, so a
      // title on its own is never shown.
      if(error != null && !error.trim().equals(""))
      {
        errors.put("mainText",bean.getError());
        request.setAttribute("errors", errors);
      }
      /* Set Navigation value to Specify the Source and file System */
      if(bean instanceof IntegrateTTSBean)
      {
        ((IntegrateTTSBean)bean).setTrainIndex(Integer.parseInt("1") - 1);
        ((IntegrateTTSBean)bean).setNavValue(Integer.parseInt("1"));
      }
      // A failed step sends the user back to the page that started it.
      pageName = request.getParameter("prevPage");
    }
    else
    {
    	// Success moves forward by default; the containment checks below may override this.
    	pageName = request.getParameter("nextPage");
    	// Same-page containment check: the result is shown as info keyed by the button label, and
    	// the page stays nextPage; this branch expects the bean to be a GenerateTTSBean.
    	if(bean.getProcessingType().equals("processCheckContainmentSamePage"))
      	{
      		if(((GenerateTTSBean)bean).isViolationListEmpty())
       		{
       			String titleText = rb.getString("CHECK_CONTAINMENT_BUTTON");
       			errors.put(titleText,rb.getString("CHECK_CONTAINMENT_SUCC"));
       		}
       		else 
       		{
       			String titleText = rb.getString("CHECK_CONTAINMENT_BUTTON");
       			errors.put(titleText,rb.getString("CHECK_CONTAINMENT_FAILED"));
       		}
       		request.setAttribute("info",errors);
       	}
      	// A containment check with violations turns success into a return trip: train index
      	// becomes 0 (1 - 1), nav value becomes 1, and the user goes to prevPage with the failure
      	// as an error.
      	if(bean.getProcessingType().equals("processCheckContainment"))
      	{
      		if(!((GenerateTTSBean)bean).isViolationListEmpty())
       		{
       			String titleText = rb.getString("CHECK_CONTAINMENT_BUTTON");
       			errors.put(titleText,rb.getString("CHECK_CONTAINMENT_FAILED"));
       			request.setAttribute("errors", errors);
       			((GenerateTTSBean)bean).setTrainIndex(Integer.parseInt("1") - 1);
       			((GenerateTTSBean)bean).setNavValue(Integer.parseInt("1"));
       			pageName = request.getParameter("prevPage");
       		}
      	}
    }
    return pageName;
  }

  /**
   * Saves the posted form into the bean first, then either reports that conversion at source is
   * not chosen (on the conversion page) or copies the default datafile directory to every new
   * datafile; returns null when no bean is cached.
   */
  public String handlePopulateAllDir(PageInfo pageInfo){
	  HttpServletRequest request = pageInfo.getServletRequest();
	  String pageName = request.getParameter("pageName");
	  ResourceBundle rb = NLSUtil.getBundle((transportMsgClass == null ? (transportMsgClass = loadClass("oracle.sysman.db.rsc.impexp.TransportMsg")) : transportMsgClass).getName(),request);
	  TTSBean bean = (TTSBean)getBean(pageInfo);
	  onSubmitForm(pageInfo);
	  if(bean != null)
	  {
		  // pageName must be present in the request, as equalsIgnoreCase is called on it.
		  if(pageName.equalsIgnoreCase("/database/data/ttsGenerateConversion") && !bean.m_ttsAttributes.convertDatafile){
			  Hashtable errors = new Hashtable();
			  String error = rb.getString("ERROR_CHOOSE_CONVERT_AT_SOURCE");
			  String titleText = rb.getString("CONVERSION_AT_SOURCE");
			  errors.put(titleText,error);
			  request.setAttribute("errors", errors);
		  }
		  else{
			  String dir = bean.getDefaultDatafileDir();
			  // A null or blank default directory leaves existing datafile directories untouched.
			  if(dir != null && dir.trim().length() != 0)
				  bean.populateAllNewDatafilesDir(dir);
		  }
		  return pageName;
		}
	  return null;
  }
  /**
   * A file name is accepted whenever it is non-null; an empty string passes.
   */
  protected boolean validateFileNameState(String fileName, PageInfo pageInfo)
  {
    return fileName != null;
   }
  
  /**
   * Scrolls a table held by the bean: source names the bean property and value is a 1-based row
   * number; any failure is logged and rethrown as ServletException.
   */
  protected void onGoto(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request  = pageInfo.getServletRequest();
    try
    {
      String source = request.getParameter("source");
      if(source == null || source.equals(""))
        return;
      Object sourceObject = getSourceObject(pageInfo, source);
      if(sourceObject == null)
        return;
      if(sourceObject instanceof TableUIDataSource)
      {
        TableUIDataSource tableUIDataSource = (TableUIDataSource)sourceObject;
        String value = request.getParameter("value");
        if(value == null || value.equals(""))
          return;
        // Converts to a 0-based index, e.g. value "11" makes row 10 the first visible row.
        int rowIndex = Integer.parseInt(value) - 1;
        tableUIDataSource.setIndexOfFirstVisibleRow(rowIndex);
      }
    }
    catch(Exception e)
    {
      if (m_logger.isEnabledFor(Priority.ERROR))
        m_logger.error("DBCloneController.onGoto(): Exception: "+e);
      throw new ServletException(e.toString());
    }
  }
  
  /**
   * Clears all cached wizard beans, redirects to the stored cancel URL and drops it from the
   * cache; a cached error is carried along by appending its shared key to the URL.
   */
  protected String onCancel(PageInfo pageInfo) 
  {
    TTSBean bean = (TTSBean)getBean(pageInfo);
    resetBean(pageInfo);
    String url = getCancelURL(pageInfo);
    removeCachedObject(pageInfo, "cancelURL");
    // The error key check runs after the beans are reset, so a cached error is still forwarded to
    // the cancel page.
    if(isCachedError(pageInfo, getErrorKey(pageInfo)))
      url = appendSharedKeyParamToURL(url, getErrorKey(pageInfo));
    setPageForward(pageInfo, new PageForward(url, true));
    return null;
  }
  /**
   * Exposes what the wizard pages render: user and target names, the transport direction, four
   * message bundles, a credentials bean and the help topic for the current file.
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
  
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    if(request != null)
    {
	    request.setAttribute("targetUserName",  DBLoginUtil.getUsername(pageInfo));
	    request.setAttribute("targetDBName",  request.getParameter("target"));
	    
	    // Only an explicit PLUG_IN (any case) selects plug-in; null or any other value, e.g.
	    // "plug_out" or "x", becomes PLUG_OUT.
	    if ( "PLUG_IN".equalsIgnoreCase(request.getParameter("transportTablespaceType")) )
	    {
	      request.setAttribute("transportTablespaceType", "PLUG_IN");
	    }
	    else {
	      request.setAttribute("transportTablespaceType", "PLUG_OUT");
	    }
	    request.setAttribute("transportBundle", new BundleDataObject(NLSUtil.getBundle((transportMsgClass == null ? (transportMsgClass = loadClass("oracle.sysman.db.rsc.impexp.TransportMsg")) : transportMsgClass).getName(),request)));
	    request.setAttribute("exportBundle", new BundleDataObject(NLSUtil.getBundle((exportMsgClass == null ? (exportMsgClass = loadClass("oracle.sysman.db.rsc.impexp.ExportMsg")) : exportMsgClass).getName(),request)));
	    request.setAttribute("importBundle", new BundleDataObject(NLSUtil.getBundle((importMsgClass == null ? (importMsgClass = loadClass("oracle.sysman.db.rsc.impexp.ImportMsg")) : importMsgClass).getName(),request)));
	    request.setAttribute("DBObjectBundle", new BundleDataObject(NLSUtil.getBundle((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(), request)));
	    
	    String transportTablespaceType = request.getParameter("transportTablespaceType");
	    String targetDatabaseName = request.getParameter("target");
	    String targetDatabaseType = request.getParameter("type");
	    
	    // The credentials bean is built per request from the target name and type parameters.
	    request.setAttribute("credsBean", new DBHostCredsBean(pageInfo, targetDatabaseName, targetDatabaseType));
	    
	    // set the help topic for this page
	    String helpID = TTSUtil.mapTTSHelpPage(pageInfo.getFileName());
	    Help.setHelpTopic(request, helpID);
    }
  }
  
  /**
   * Saves the form, then sorts a two-dimensional data source held in the named bean property;
   * missing parameters or property leave the data as is and redisplay pageName.
   */
  protected String handleSort(PageInfo pageInfo) throws ServletException, IOException
  {
    onSubmitForm(pageInfo);
    
    HttpServletRequest request  = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");
    try
    {
      String source = request.getParameter("source");
      if(source == null || source.equals(""))
        return pageName;
      Object sourceObject = getSourceObject(pageInfo, source);
      if(sourceObject == null)
        return pageName;
      if(sourceObject instanceof TwoDDataSource)
      {
        TwoDDataSource twoDDataSource = (TwoDDataSource)sourceObject;
        String value = request.getParameter("value");
        if(value == null || value.equals(""))
        {
          return pageName;
        }
        int column_index = Integer.parseInt(value);
        String state = request.getParameter("state");
        // Only state "ascending" gives false; null or any other value gives true, so the flag
        // flips the current direction on each click.
        boolean sortColumnState = state == null || !state.equals("ascending");
        /* sorts the data source by the given column index */
        twoDDataSource.sort(column_index, sortColumnState);
        // Paged tables return to their first row after a sort so the reordered top is visible.
        if(twoDDataSource instanceof TableUIDataSource)
          ((TableUIDataSource)twoDDataSource).setIndexOfFirstVisibleRow(0);
      }
    }
    catch(Exception e)
    {
      throw new ServletException(e.toString());
    }
    return pageName;
  }
  
  /**
   * Reads the property named by source from the cached bean through BeanUtils; null when no bean
   * is cached.
   */
  protected Object getSourceObject(PageInfo pageInfo, String source) throws IntrospectionException, InvocationTargetException, IllegalAccessException
  {
    Object bean = getBean(pageInfo);
    if(bean == null)
      return null;
    return BeanUtils.readBeanProperty(bean, source);
  }
  
  /**
   * Prepends the context path and the console servlet segment, e.g. context "/em" and url
   * "/database/x" give "/em/console/database/x".
   */
  public String resolveURLPrefix(PageInfo pageInfo, String url)
  {
    HttpServletRequest request  = pageInfo.getServletRequest();
    String urlPrefix = request.getContextPath();
    urlPrefix = urlPrefix + "/console" + url;
    return urlPrefix;
  }
  
  /**
   * The initial event always opens the page where the direction is chosen.
   */
  private String onTransportEvent(PageInfo pageInfo) throws ServletException
  {
    return "/database/data/transportType";
  }
  
  /**
   * Validates the chosen direction and, on success, redirects to the generate or integrate wizard
   * with the target name and type as query parameters.
   */
  private String onContinueEvent(PageInfo pageInfo) throws ServletException
  {
    HttpServletRequest request  = pageInfo.getServletRequest();
    String targetDatabaseName = request.getParameter("target");
    String targetDatabaseType = request.getParameter("type");
    String operationType = request.getParameter("transportTablespaceType");
    String console = EMServletUtil.getConsoleServletPath(pageInfo.getServletContext());

    Hashtable errors = onSubmitForm(pageInfo, operationType);
    // On validation errors the direction page is shown again with the errors.
    if(errors != null && !errors.isEmpty())
    {
      request.setAttribute("errors", errors);
      return "/database/data/transportType";
    }

    if ( "PLUG_OUT".equals(operationType) )
    {
      setPageForward(pageInfo, new PageForward(console + "/database/data/generateTTS" + "?event=" + "generatetts" + "&target=" + targetDatabaseName + "&type=" + targetDatabaseType, true));
    }
    else if ( "PLUG_IN".equals(operationType) )
    {
      setPageForward(pageInfo, new PageForward(console + "/database/data/integrateTTS" + "?event=" + "integratetts" + "&target=" + targetDatabaseName + "&type=" + targetDatabaseType, true));
    }
    // Null tells the framework to follow the forward; for a direction that is neither value, no
    // forward is set.
    return null;
  }

  /**
   * Starts a new wizard run: clears cached beans, builds a fresh bean, fills host credentials from
   * the request and validates the general page, collecting messages into the returned table.
   */
  private Hashtable onSubmitForm(PageInfo pageInfo, String operationType)
  {
    Hashtable errors = new Hashtable();
    try
    {
      resetBean(pageInfo);
      
      TTSBean ttsBean = getTTSBean(pageInfo, operationType);
      if(ttsBean == null)
        return (Hashtable)pageInfo.getServletRequest().getAttribute("errors");
      
      HttpServletRequest request = pageInfo.getServletRequest();
   
      String targetDatabaseName = request.getParameter("target");
      String targetDatabaseType = request.getParameter("type");
      DBHostCredsBean dbHostCredsBean = ttsBean.getDBHostCredsBean(pageInfo, targetDatabaseName, targetDatabaseType);
      if(dbHostCredsBean != null)
      {
	      // Request parameters fill the credentials bean by property name, and conversion problems
	      // are added to errors.
	      BeanUtils.setPropertiesFromRequest(dbHostCredsBean, request, errors);
      	  if(ttsBean instanceof GenerateTTSBean){
      		  ((GenerateTTSBean)ttsBean).getTTSObject().setHostUserName(dbHostCredsBean.getUserName());
      		  ((GenerateTTSBean)ttsBean).getTTSObject().setHostPassword(dbHostCredsBean.getPassword());
      		  ((GenerateTTSBean)ttsBean).validateTTSGeneralPage(errors);
      	  }else if(ttsBean instanceof IntegrateTTSBean){
      		  ((IntegrateTTSBean)ttsBean).getTTSObject().setHostUserName(dbHostCredsBean.getUserName());
      		  ((IntegrateTTSBean)ttsBean).getTTSObject().setHostPassword(dbHostCredsBean.getPassword());
      		((IntegrateTTSBean)ttsBean).validateTTSGeneralPage(errors);
      	  }
      	  // Credentials are saved only when both property binding and page validation produced no
      	  // errors.
      	  if(errors.isEmpty())
      		  dbHostCredsBean.saveCreds(pageInfo);
      }
	  // Any error adds a generic validation title and text from the export bundle in the client
	  // locale.
	  if(errors != null && !errors.isEmpty())
	  {
	    ResourceBundle resourceBundle = ResourceBundle.getBundle((exportMsgClass == null ? (exportMsgClass = loadClass("oracle.sysman.db.rsc.impexp.ExportMsg")) : exportMsgClass).getName(), NLSUtil.getClientLocale(request));
	    errors.put("titleText", resourceBundle.getString("ERROR_VALIDATION_TITLE"));
	    errors.put("mainText", resourceBundle.getString("ERROR_VALIDATION_TEXT"));
	  }
    }
    catch(Exception e)
    {
    	// Exceptions are logged at debug level only, and the errors gathered so far are still
    	// returned.
    	m_logger.debug("Exception: "+e);
    }
    return errors;
  }
  
  /**
   * Builds the wizard bean for the direction: initializeBean fills the TTS object from the
   * request, the bean is initialised from that object's connections and target, and it is cached
   * under the matching wizard controller's name; other directions yield null.
   */
  protected TTSBean getTTSBean(PageInfo pageInfo, String operationType) 
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    TTSBean bean = null;
    String targetDatabaseType = null;
    String targetDatabaseName = request.getParameter("target");
    targetDatabaseType = request.getParameter("type");
    EMConnection targetConnection = getEMConnection(pageInfo);
    EMConnection repositoryConnection = getEMConnection(pageInfo);
	Locale locale = NLSUtil.getClientLocale(request);
    Hashtable errors = new Hashtable();
    try
    {
      if ( "PLUG_OUT".equals(operationType) )
      {
        GenerateTTSObject genObj = new GenerateTTSObject();
        initializeBean(genObj, pageInfo);
        bean = new GenerateTTSBean();
        ((GenerateTTSBean)bean).setTTSObject(genObj);
        bean.init(genObj.getTargetConnection(), (EMConnection) genObj.getRepositoryConnection(), genObj.getTargetName(), genObj.getTargetType(), locale);
        // The generate wizard has six navigation steps and the integrate wizard five.
        bean.setMaxNavValue(6);
        // Caching under the generate controller's class name and key lets that controller find the
        // bean after the redirect.
        setCachedObjectWithClassName(pageInfo, "oracle.sysman.db.util.data.GenerateTTSController", "generateBean", bean);
      }
      else if ( "PLUG_IN".equals(operationType) )
      {
        IntegrateTTSObject intObj = new IntegrateTTSObject();
        initializeBean(intObj, pageInfo);
        bean = new IntegrateTTSBean();
        ((IntegrateTTSBean)bean).setTTSObject(intObj);
        bean.init(intObj.getTargetConnection(), (EMConnection) intObj.getRepositoryConnection(), intObj.getTargetName(), intObj.getTargetType(), locale);
        bean.setMaxNavValue(5);
        setCachedObjectWithClassName(pageInfo, "oracle.sysman.db.util.data.IntegrateTTSController", "integrateBean", bean);
      }
      
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // A construction failure is reported through the request errors attribute, which
      // onSubmitForm returns to its caller.
      errors.put("mainText", e.toString());
    }
    if(errors != null && !errors.isEmpty())
    {
      request.setAttribute("errors", errors);
    }
    
    // A new bean always starts at navigation step 1.
    if(bean != null)
      bean.setNavValue(1);
    return bean;
  }
  
  /**
   * Clears the base controller's state plus the four cache keys used by the wizards, so each new
   * run or cancel starts with no stale beans or tablespace tables.
   */
  protected void resetBean(PageInfo pageInfo)
  {
    super.resetBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    setCachedObject(pageInfo, "generateBean", null);
    setCachedObject(pageInfo, "integrateBean", null);
    setCachedObject(pageInfo, "availableTbsTableBean", null);
    setCachedObject(pageInfo, "selectedTbsTableBean", null);
    if(m_logger.isDebugEnabled()) m_logger.debug("### TTSController resetBean() ###");    
  }

  // Loads a class by name, used to resolve the message bundle names
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
        // A missing bundle class is rethrown as an Error, which the catch blocks for Exception in
        // this class do not catch.
        throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * Bundle classes cached on first use by the conditional expressions above and reused by later
   * requests.
   */
  static Class transportMsgClass;
  static Class exportMsgClass;
  static Class importMsgClass;
  static Class dbObjectMsgClass;
};
