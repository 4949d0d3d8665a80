package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.adm.instance.sqlset.PageDef;
import oracle.sysman.emo.adm.instance.sqlset.StsCreateBean;
import oracle.sysman.emo.adm.instance.sqlset.StsDataSources;
import oracle.sysman.emo.adm.instance.sqlset.StsFilterCondition;
import oracle.sysman.emo.perf.bean.ScheduleBean;

public class StsCreateController extends StsCreateLoadController
{

  private static int CREATE_STS_OPTIONS_PAGE_ID = 1;
  private static int CREATE_STS_LOAD_METHODS_PAGE_ID = 2;
  private static int CREATE_STS_FILTER_OPTIONS_PAGE_ID = 3;
  private static int CREATE_STS_SCHEDULE_PAGE_ID = 4;
  private static int CREATE_STS_REVIEW_PAGE_ID = 5;

  private static String CREATE_STS_OPTIONS_PAGE =
      "/database/instance/sqlset/stsCreateOptions";
  private static String CREATE_STS_LOAD_METHODS_PAGE =
      "/database/instance/sqlset/stsCreateLoadMethods";
  private static String CREATE_STS_FILTER_OPTIONS_PAGE =
      "/database/instance/sqlset/stsCreateFilterOptions";
  private static String CREATE_STS_SCHEDULE_PAGE =
      "/database/instance/sqlset/stsCreateSchedule";
  private static String CREATE_STS_REVIEW_PAGE =
      "/database/instance/sqlset/stsCreateReview";

  private static String EMPTY_STS_CHECKBOX = "emptySts";

  /**
   * The index equals the page id, so getPageDef(3) is the filter options page. Slot 0 is the
   * placeholder returned for any out-of-range id.
   */
  protected static PageDef[] s_pages = new PageDef[6];

  // Initialise the page definition array
  static
  {
    s_pages[0] = new PageDef(-1, null, null, null);
    s_pages[1] = new PageDef(1, CREATE_STS_OPTIONS_PAGE, "oemdba_consens_sql_tuning_sets_create_wizard",
                             "STS_CREATE_OPTIONS_TITLE");
    s_pages[2] = new PageDef(2, CREATE_STS_LOAD_METHODS_PAGE, "oemdba_consens_sql_tuning_sets_create_wizard",
                             "STS_CREATE_LOAD_METHODS_TITLE");
    s_pages[3] = new PageDef(3, CREATE_STS_FILTER_OPTIONS_PAGE, "oemdba_consens_sql_tuning_sets_create_wizard",
                             "STS_CREATE_FILTER_OPTIONS_TITLE");
    s_pages[4] = new PageDef(4, CREATE_STS_SCHEDULE_PAGE, "oemdba_consens_sql_tuning_sets_create_wizard",
                             "STS_CREATE_SCHEDULE_TITLE");
    s_pages[5] = new PageDef(5, CREATE_STS_REVIEW_PAGE, "oemdba_consens_sql_tuning_sets_create_wizard",
                             "STS_CREATE_REVIEW_TITLE");
  }

  public StsCreateController()
  {
  }

  /**
   * Returns the per-HTTP-session valid bean class corresponding to the
   * current per-HTTP-session bean-related state of this object.
   * 
   * @param pageInfo
   * @return class
   */
  protected Class getBeanClass(PageInfo pageInfo)
  {
    // The bean class is resolved once and then reused.
    if (stsCreateBeanClass == null)
      stsCreateBeanClass = loadClass("oracle.sysman.emo.adm.instance.sqlset.StsCreateBean");
    return stsCreateBeanClass;
  }

  /**
   * Returns the per-HTTP-session default bean name corresponding to the
   * current per-HTTP-session bean-related state of this object.
   * 
   * @param pageInfo
   * @return String
   */
  protected String getDefaultBeanName(PageInfo pageInfo)
  {
    return "stsCreateBean";
  }

  /**
   * Get the page header that will be displayed at the top of each page in this
   * wizard.
   * 
   * @param pageInfo
   *          Current page information
   * @return String Page header
   */
  protected String getPageHeader(PageInfo pageInfo)
  {
    int pageId = getPageId(pageInfo);
    // Ids of zero or below fall back to the options page. Ids above 5 reach the placeholder, whose
    // header id is null, so this method then returns null.
    if (pageId <= 0)
      pageId = CREATE_STS_OPTIONS_PAGE_ID;

    String header = null;
    String msgId = getPageDef(pageId).getPageHeaderId();
    if (msgId != null)
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      ResourceBundle rb = NLSUtil.getBundle((sqlMsgClass == null
          ? (sqlMsgClass = loadClass("oracle.sysman.db.rsc.inst.SQLMsg")) : sqlMsgClass).getName(), request);
      header = rb.getString(msgId);
    }
    return header;
  }

  /**
   * Gets the help topic for the current page. This help topic is used to get
   * the page level help html file.
   * 
   * @param pageInfo
   *          Page information
   * @return String Page-level help topic
   */
  protected String getHelpTopic(PageInfo pageInfo)
  {
    int pageId = getPageId(pageInfo);

    if (pageId <= 0)
      pageId = CREATE_STS_OPTIONS_PAGE_ID;

    return getPageDef(pageId).getHelpId();
  }

  /**
   * Returns the array of link objects for the Navigator path.
   * 
   * @param pageInfo
   *          Page information
   * @return Link[] Target links followed by the SQL Tuning Sets link
   */
  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // Creates an HTTP session if none exists yet.
    request.getSession(true);

    Vector links = new Vector();

    // Database Target links
    DBMonitoringLinkFactory.addTargetLinks(pageInfo, links, 2);

    // Create STS Wizard
    DBMonitoringLinkFactory.addSqlTuningSetsPage(pageInfo, links);

    Link[] path = new Link[links.size()];
    links.copyInto(path);

    return path;
  }

  /**
   * Processes the onGoto() event. Submits and validates the current page;
   * on validation errors the current page is shown again with the errors,
   * otherwise the selected page is shown.
   * 
   * @param pageInfo
   * @return String View to display upon completion
   * @throws ServletException
   * @throws IOException
   */
  protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String page = request.getParameter("pageName");
    String value = request.getParameter("value");
    String source = request.getParameter("source");
    request.setAttribute("target", request.getParameter("target"));
    // Goto is handled here only when pageName, value and source are all non-empty. Otherwise the
    // base onGoto handles it and null is returned.
    if (page != null && !page.equals("") && value != null && !value.equals("") && source != null
        && !source.equals(""))
    {
      // If no errors, we will go to the selected page
      // If there are errors, stay on this page, and validate the data submitted
      // in the current page.

      Hashtable errors = onSubmitForm(pageInfo);
      doValidation(pageInfo, errors, page);

      // Any field validation errors? Stay on the current page if so
      if (errors != null && !errors.isEmpty())
      {
        request.setAttribute("errors", errors);

        //Cache new set of errors in the page info. In case user presses back button, this record
        //of the error's will be retained.
        setCachedObject(pageInfo, "errors", errors);

        // Returns the submitted page name, so the same page is shown again with its errors and
        // its own header. The errors are also cached so the back button can show them again.
        for (int i = 1; i < s_pages.length; i++)
          if (page.equals(s_pages[i].getPageName()))
            setPageId(pageInfo, i);
        return page;
      }

      // Check if empty sts was selected for which we do not provide load
      // methods or schedule
      StsCreateBean bean = (StsCreateBean) getBean(pageInfo);
      if (bean.getEmptySts())
      {
        // For an empty STS, a request for page 2 is rewritten to 5 and a request for page 4 to 1
        // in the "value" request attribute.
        if (value.equals("" + CREATE_STS_LOAD_METHODS_PAGE_ID)
            || value.equals("" + CREATE_STS_SCHEDULE_PAGE_ID))
          this.adjustPageFlow(pageInfo, value);
      }

      // Skip the load methods and schedule pages for an empty sts
      int pageId = getPageId(pageInfo);
      bean = (StsCreateBean) getBean(pageInfo);
      if (bean.getEmptySts())
      {
        // The same mapping is applied to the resolved page id: load methods go to review, and
        // schedule goes back to options.
        if (pageId == CREATE_STS_LOAD_METHODS_PAGE_ID)
          pageId = CREATE_STS_REVIEW_PAGE_ID;
        else if (pageId == CREATE_STS_SCHEDULE_PAGE_ID)
          pageId = CREATE_STS_OPTIONS_PAGE_ID;
      }
      return getPageDef(pageId).getPageName();

    }
    else
    {
      onGoto(pageInfo);
      return null;
    }
  }

  /**
   * Adjusts page flow for the case when empty sts has been chosen and never
   * goes to the load methods and schedule pages.
   * 
   * @param pageInfo
   *          Page information
   * @param value
   *          Id of the requested page; the load methods page is replaced by
   *          the review page and the schedule page by the options page
   */
  protected void adjustPageFlow(PageInfo pageInfo, String value)
  {
    if (value.equals("" + CREATE_STS_LOAD_METHODS_PAGE_ID))
      value = "" + CREATE_STS_REVIEW_PAGE_ID;
    else if (value.equals("" + CREATE_STS_SCHEDULE_PAGE_ID))
      value = "" + CREATE_STS_OPTIONS_PAGE_ID;
    HttpServletRequest request = pageInfo.getServletRequest();
    request.setAttribute("value", value);
  }

  /**
   * Validates the data submitted on the options and load methods pages
   * 
   * @param pageInfo
   *          Page information
   * @param errors
   *          Table of any validation errors
   * @param pageName
   *          Current page
   */
  protected void doValidation(PageInfo pageInfo, Hashtable errors, String pageName)
  {
    // Only the options and load methods pages are validated here. Problems are added to the table
    // passed in, and other pages leave it unchanged.
    if (CREATE_STS_OPTIONS_PAGE.equals(pageName))
    {
      StsCreateBean bean = (StsCreateBean) getBean(pageInfo);
      bean.validateStsName(errors);
    }
    else if (CREATE_STS_LOAD_METHODS_PAGE.equals(pageName))
    {
      StsCreateBean bean = (StsCreateBean) getBean(pageInfo);
      bean.getStsDataSources().validateCustomizedInterval(errors);
      bean.getStsDataSources().validateIncrementalChoices(errors);
    }
  }
  
  /**
   * Processes the onMore() event
   * 
   * @param event
   * @param pageInfo
   * @return String View to display upon completion
   * @throws ServletException
   * @throws IOException
   */
  protected String onMoreEvent(String event, PageInfo pageInfo) throws ServletException,
      IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");

    // A missing or empty event means the wizard was opened from its link. The bean is reset and
    // the default page is shown.
    if (event == null || event.equals(""))
      event = "createSts"; //This event is created when user clicks on the 
    //Create STS Wizard Link

    if (event.equals("createSts"))
    {
      // Reset the bean, and return to the first options page
      resetBean(pageInfo);
      return getDefaultPage(pageInfo);
    }
    else if ("changeDataSource".equals(event)) 
    {
      return onChangeDataSource(pageInfo);
    }
    else if ("cancel".equals(event))
      return onCancel(pageInfo);
    else if (event.equals("show"))
      return onShowSql(pageInfo, true, CREATE_STS_REVIEW_PAGE_ID);
    else if (event.equals("hide"))
      return onShowSql(pageInfo, false, CREATE_STS_REVIEW_PAGE_ID);
    else if (event.equals("finish"))
      return onFinish(pageInfo);
    else if (event.equals("chooseAWRTimePeriod") ||
             (event.equals("submit") && getPageDef(CREATE_STS_LOAD_METHODS_PAGE_ID).getPageName().equals(pageName)))
    {
      // Handle the onSubmit event in the Change AWR Selection case
      onSubmitForm(pageInfo);
      return getPageDef(CREATE_STS_LOAD_METHODS_PAGE_ID).getPageName();
    }
    else if (event.equals("submitJob"))
      return onSubmitJob(pageInfo);
    // Unrecognised events return null.
    return null;
  }

  /**
   * Redirects to STS Page with additional parameters that provide information
   * about the STS that was created in this wizard
   * 
   * @param pageInfo
   *          Page information
   * @return
   */
  protected String onSubmitJob(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);

    StsCreateBean bean = (StsCreateBean) getBean(pageInfo);
    String jobName = null;

    try
    {
      // Execute the procedure to create the STS and schedule the job if needed
      jobName = bean.executeAndScheduleJob();
      
      ResourceBundle dbrb = NLSUtil.getBundle((dbMsgClass == null
          ? (dbMsgClass = loadClass("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), request);
      
      ResourceBundle rb = NLSUtil.getBundle((sqlMsgClass == null
          ? (sqlMsgClass = loadClass("oracle.sysman.db.rsc.inst.SQLMsg")) : sqlMsgClass).getName(), request);
      Object[] args = new Object[] { bean.getStsName() };
      String msg = MessageFormat.format(rb.getString("STS_CREATED_MSG"), args);
      // The job sentence is appended only when executeAndScheduleJob returned a job name.
      if (jobName != null)
      {
        args = new Object[] { jobName, bean.getStsName() };
        msg += MessageFormat.format(rb.getString("LOAD_STS_JOB_CREATED_MSG"), args);
      }
      
      // Valid STS has been created, redirect to page passing in some details
      // that the page uses to highlight that new sts
      Hashtable info = new Hashtable();
      info.put("titleText", dbrb.getString("CONFIRMATION"));
      info.put("mainText", msg);
      
      // Kept in the session rather than the request so the confirmation survives the redirect.
      session.setAttribute("pageForwardInfo", info);
     
      // Transform the back url (that points back to the source page from which this wizard has 
      // been invoked) by passing some additional info, such as sts name      
      redirectBack(pageInfo, bean.getStsName(), bean.getOwner(), jobName, bean.getLoggedInUserName());
    }
    catch (SQLException e)
    {
      // On a SQL error the message goes into request attributes and the review page is shown
      // again. No redirect is set in this case.
      Hashtable errors = new Hashtable();
      ResourceBundle rb = NLSUtil.getBundle((dbMsgClass == null
          ? (dbMsgClass = loadClass("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), request);
      errors.put("titleText", rb.getString("SQL_ERROR"));
      errors.put("mainText", e.getMessage());
      request.setAttribute("errors", errors);
    }

    // Returned in both cases. After success, the page forward set in redirectBack takes effect
    // instead.
    return getPageDef(CREATE_STS_REVIEW_PAGE_ID).getPageName();
  }
  
 /**
  * Redirects the user to previous incarnation of STS Page
  * @param pageInfo PageInfo object
  * @param stsName name of the STS that has been created
  * @param stsOwner Owner of the STS that has been created
  * @param jobName Job Name
  * @param jobOwner Job Owner
  */
  
  protected void redirectBack(PageInfo pageInfo, String stsName, String stsOwner, String jobName, String jobOwner)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    // new url including additional parameters to indicate that a Sts has been created
    String backUrl = request.getParameter("backURL");
    // Only a non-null local back URL receives the new STS parameters; anything else sends the user
    // to the STS list. The parameters are joined with "&", so the back URL is expected to already
    // carry a query string.
    if (backUrl != null && isLocalUrl(request, backUrl)) //Back url params may be null if user has come to this page directly
    {      
      backUrl += "&newStsName=" + URLUtil.encode(stsName) + "&newStsOwner=" + URLUtil.encode(stsOwner) + "&stsJobName=" + URLUtil.encode(jobName)  + "&stsJobOwner=" + URLUtil.encode(jobOwner);
      setPageForward(pageInfo, new PageForward(backUrl, true));
    }
    else
    {
      // User has come directly to this page by selecting the corresponding
      // link from the Navigator Path
      redirectToSTSsPage(pageInfo);
    }
  }
  
  /**
   * Handles the On Change Data Source event
   * @param pageInfo PageInfo object
   */
  
  protected String onChangeDataSource(PageInfo pageInfo)
  {
     // Apply the latest set of data to the bean values so that form data is not
     // lost when user tries to go to different data source selection
     onSubmitForm(pageInfo);
     
     return getPage(CREATE_STS_LOAD_METHODS_PAGE_ID);
  }

  /**
   * Handles the Cancel event by going back to STS Page.
   * 
   * @param pageInfo
   *          Page information
   * @return
   */
  protected String onCancel(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    // Go back to the invoking page, or to the SQL Tuning Sets page if none
    // was given
    String backUrl = request.getParameter("backURL");
    // Any missing, empty or non-local back URL is replaced by the STS list URL built from the
    // request's target and type.
    if (backUrl == null || backUrl.length() == 0 || !isLocalUrl(request, backUrl))
      backUrl = LinkingUtil.getSqlTuningSetsURL(request.getContextPath(),
                                                request.getParameter("target"),
                                                request.getParameter("type"));
    setPageForward(pageInfo, new PageForward(backUrl, true));

    return null;
  }

  /**
   * Processes the onFinish() event. Applies the submitted form data to the
   * bean and shows the review page.
   * 
   * @param pageInfo
   * @return String View to display upon completion
   */
  protected String onFinish(PageInfo pageInfo)
  {
    // Apply the latest set of data to the bean values so that form data is not
    // lost when user
    // chooses show/hide SQL
    onSubmitForm(pageInfo);

    // The page id is switched to review before the view name is returned, so later header and help
    // lookups use page 5.
    setPageId(pageInfo, CREATE_STS_REVIEW_PAGE_ID);

    return getPage(CREATE_STS_REVIEW_PAGE_ID);

  }

  /**
   * Set up the BeanProperties
   * 
   * @param pageInfo
   *          Page information
   * @param dbObject
   *          DB Object
   */
  protected void setBeanProperties(PageInfo pageInfo, DBMonitoringObject dbObject)
  {
    if (dbObject instanceof StsCreateBean)
    {
      StsCreateBean bean = (StsCreateBean) dbObject;
      super.setBeanProperties(pageInfo, bean);
      // The user name is passed through prepForSQL before the bean stores it.
      bean.setLoggedInUserName(BeanUtils.prepForSQL(getLoggedInUserName(pageInfo)));
      
      HttpServletRequest request = pageInfo.getServletRequest();
      String allowEmptySts = request.getParameter("emptyStsAllowed");
      // Empty STS is allowed unless the caller passes "no"
      bean.setAllowEmtpySts(!"no".equals(allowEmptySts));
    }
  }

  /**
   * Apply the latest set of data to the bean values so that form data is not
   * lost when user chooses switching between pages or show/hide SQL
   * 
   * @param pageInfo
   *          The page info
   * @return Hashtable hashtable of validation errors
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");
    // Check to make sure none of the input fields contain any invalid input
    Hashtable errors = new Hashtable();

    // Get name, descr
    StsCreateBean bean = (StsCreateBean) this.getBean(pageInfo);
    // With no bean the result is null, not an empty table. Callers treat null as no errors.
    if (bean == null)
      return null;

    // Top-level properties are read for every page. Sub-bean properties are then read only for the
    // page that was submitted.
    BeanUtils.setPropertiesFromRequest(bean, request, errors);

    if (CREATE_STS_OPTIONS_PAGE.equals(pageName))
    {
      // Get empty STS setting and is stored with the bean
      String emptySts = request.getParameter(EMPTY_STS_CHECKBOX);
      // A checkbox that is not ticked is not submitted at all, so presence of the parameter means
      // it is ticked.
      bean.setEmptySts(emptySts != null);
    }
    else if (CREATE_STS_LOAD_METHODS_PAGE.equals(pageName))
    {
      // From the load method page we customized intervals and choices made for
      // incremental loads, 
      // get those information from the page and assign them to the DataSources
      // sub-bean, which is part of the larger bean, an instance of which is
      // used for the entire wizard
      StsDataSources dataSourceBean = bean.getStsDataSources();
      BeanUtils.setPropertiesFromRequest(dataSourceBean, request, errors);
    }
    else if (CREATE_STS_FILTER_OPTIONS_PAGE.equals(pageName))
    {
      // Get the filter options subbean
      StsFilterCondition condition = this.getSQLsFilterCondition(pageInfo);
      BaseSQLUtils.onSubmitBaseSQLFilterCondition(condition, pageInfo, errors);
    }
    else if (CREATE_STS_SCHEDULE_PAGE.equals(pageName))
    {
      // From the Schedule page we just get the ScheduleBean
      ScheduleBean scheduleBean = bean.getScheduleBean();
      BeanUtils.setPropertiesFromRequest(scheduleBean, request, errors);
    }

    // The title and main text are added only when there is at least one field error. This means a
    // non-empty table always holds these two keys alongside the field entries.
    if (errors != null && !errors.isEmpty())
    {
      ResourceBundle rb = NLSUtil.getBundle((dbMsgClass == null
          ? (dbMsgClass = loadClass("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), request);
      errors.put("titleText", rb.getString("VALIDATION_ERROR"));
      errors.put("mainText", rb.getString("CORRECT_ERROR"));
    }

    return errors;
  }

  /**
   * Sets the request-level "errors" attribute only; unlike field validation errors, these are not
   * cached for the back button.
   */
  public static void setDBError(String msg, PageInfo pageInfo)
  {
    // Something went wrong, invalid SQL or DB error, try to go back to this
    // page
    Hashtable info = new Hashtable();
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null
        ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(), request);
    info.put("titleText", rb.getString("DB_ERROR"));
    info.put("mainText", msg);
    request.setAttribute("errors", info);
  }

  /**
   * Sets the attributes that are required by the JSPs for the current HTTP
   * request.
   * 
   * @param pageInfo
   *          Page information
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request, this.getHelpTopic(pageInfo));
  }

  /**
   * The key to the confirmation properties
   * @return key to the confirmation properties
   */
  protected String getConfirmationKey()
  {
    return "create_sts_info";
  }

  public void setValidationWarning(String msg, PageInfo pageInfo)
  {
    Hashtable info = new Hashtable();
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null
        ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(), request);
    info.put("titleText", rb.getString("INFORMATION"));
    info.put("mainText", msg);
    request.setAttribute("info", info);
    // Cache new set of errors in the page info. In case user presses back
    // button, this record
    // of the error's will be retained.
    setCachedObject(pageInfo, "valerrors", info);
  }

  public static PageDef getPageDef(int pageId)
  {
    // Ids outside 1..5, including 0, negatives and 6 or more, all map to the placeholder in slot
    // 0, whose page name, help id and header id are null.
    if ((pageId <= 0) || (pageId >= s_pages.length))
      return s_pages[0];
    else
      return s_pages[pageId];
  }

  protected String getPage(int pageId)
  {
    return getPageDef(pageId).getPageName();
  }

  protected String getControllerPath()
  {
    return "/console/database/instance/stsCreate";
  }

  /**
   * A URL with neither scheme nor authority, such as "/console/x?a=1", counts as local. Otherwise
   * only http or https URLs whose host equals the request's server name, ignoring case, are
   * accepted; the port is not compared. "//other/x" has an authority but no scheme, so it is
   * rejected. Unparseable text is also rejected.
   */
  private static boolean isLocalUrl(HttpServletRequest request, String url)
  {
    try
    {
      URI uri = new URI(url);
      String scheme = uri.getScheme();
      if (scheme == null && uri.getRawAuthority() == null)
        return true;
      String host = uri.getHost();
      return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
          && host != null && host.equalsIgnoreCase(request.getServerName());
    }
    catch (URISyntaxException e)
    {
      return false;
    }
  }

  private boolean isValidString(String sValue)
  {
    if (sValue == null || sValue.trim().length() <= 0)
    {
      return false;
    }
    return true;
  }

  protected boolean isVersion10gR2OrHigher(PageInfo pageInfo)
  {
    // True when the connected database reports a version equal to or higher than "10.2.0.0.0".
    return this.getEMConnection(pageInfo).isVersionEqualOrHigher("10.2.0.0.0");
  }

  /**
   * A ClassNotFoundException becomes a NoClassDefFoundError. This is an unchecked Error, so
   * callers do not declare it.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Each of these fields is filled by loadClass on first use and reused afterwards.
   */
  static Class stsCreateBeanClass;
  static Class sqlMsgClass;
  static Class dbMsgClass;
  static Class dbObjectMsgClass;
}
