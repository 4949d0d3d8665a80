/*
 * Base controller for pages that schedule an SQL tuning set import or export job. onEvent sends
 * "ok" through onSubmitForm, which binds request parameters into the StsImExportBean and its
 * ScheduleBean. Only when that binding reports no errors does onSubmitJob schedule the job. Cancel
 * and a successful submission both leave by redirect, to a backURL that passes isSameSiteUrl or
 * else to the SQL tuning sets page. Message bundle classes are loaded on first use and cached in
 * static fields, and subclasses supply the help topic, success message key and remaining events.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.adm.instance.sqlset.PageDef;
import oracle.sysman.emo.adm.instance.sqlset.StsImExportBean;
import oracle.sysman.emo.perf.bean.ScheduleBean;

public abstract class StsImExportController extends BaseController {
    //Events
    protected final static String S_CHANGE_DATA_SOURCE_EVENT = "changeDataSource";
    protected final static String S_CANCEL_EVENT = "cancel";
    protected final static String S_SUBMIT_EVENT = "submit";

    protected final static String S_SCHEDULE_BEAN = "scheduleBean";
    protected final static String S_PAGE_ID = "pageId";

    static Class dbMsgClass;
   static Class sqlMsgClass;
    static Class dbObjectMsgClass;

    protected static PageDef[] s_pages;

    protected void setRequestAttributes(PageInfo p_pageInfo) {
        super.setRequestAttributes(p_pageInfo);
        HttpServletRequest request = p_pageInfo.getServletRequest();
        request.getSession(true);
        StsImExportBean stsImExportBean = (StsImExportBean)getBean(p_pageInfo);
        // Publishes the schedule bean, and the bean itself under the subclass's default bean name,
        // then registers the subclass's help topic on the request.
        request.setAttribute(S_SCHEDULE_BEAN, stsImExportBean.getScheduleBean());
        request.setAttribute(getDefaultBeanName(p_pageInfo), getBean(p_pageInfo));

        // set the help topic id
        Help.setHelpTopic(request, getHelpTopic(p_pageInfo));

    }

    /**
    * @return the help topic id of the page
    */
    protected abstract String getHelpTopic(PageInfo pageInfo);

    protected String onEvent(String p_event,
                             PageInfo p_pageInfo) throws
    ServletException, IOException {
        p_pageInfo.getServletRequest();

        // A null or empty event just redisplays the default page, so onMoreEvent never receives
        // one from here.
        if (p_event == null || p_event.equals("")) {
            return getDefaultPage(p_pageInfo);
        }

        if (p_event.equals("ok")) {

            // On errors, the table goes on the request and the form is shown again. A null result,
            // from a missing bean, is not treated as an error and also leads to onSubmitJob.
            Hashtable errors = onSubmitForm(p_pageInfo);
            if (errors != null && !errors.isEmpty()) {
                p_pageInfo.getServletRequest().setAttribute("errors", errors);
                return getDefaultPage(p_pageInfo);
            }
            return onSubmitJob(p_pageInfo);

        } else if (p_event.equals(S_CANCEL_EVENT)) {
            return onCancel(p_pageInfo);
        } else if (p_event.equals("changeDirectoryObject")) {
            // Changing the directory object rebinds the form into the bean, discarding the
            // returned errors, and redraws the page.
            onSubmitForm(p_pageInfo);

            return getDefaultPage(p_pageInfo);
        }

        return onMoreEvent(p_event, p_pageInfo);

    }

    protected void setBeanProperties(PageInfo p_pageInfo,
                                     DBMonitoringObject p_dbObject) {
        StsImExportBean bean = (StsImExportBean)p_dbObject;
        super.setBeanProperties(p_pageInfo, bean);

        // The logged-in user name is set after the base class fills its properties.
        bean.setLoggedInUserName(getLoggedInUserName(p_pageInfo));
    }

    protected abstract String onMoreEvent(String p_event,
                                          PageInfo p_pageInfo) throws
    ServletException, IOException;

    /**
     * Set bean properties from request.
     */
    protected Hashtable onSubmitForm(PageInfo p_pageInfo) {
        HttpServletRequest request = p_pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        Hashtable errors = new Hashtable();


        StsImExportBean stsImExportBean = (StsImExportBean)getBean(p_pageInfo);

        // With no bean there is nothing to bind; null is returned, which onEvent treats like no
        // errors.
        if (stsImExportBean == null) {
            return null;
        }

        BeanUtils.setPropertiesFromRequest(stsImExportBean, request, errors);

        // The tablespace choice comes from the "tablespaceUIDataSource:selected" parameter, as
        // parsed by getSelectedIndexForTablespace.
        stsImExportBean.setSelectedIndexForTablespaceUIDataSource(getSelectedIndexForTablespace(p_pageInfo));
        stsImExportBean.getSelectedTablespace();

        ScheduleBean scheduleBean = stsImExportBean.getScheduleBean();
        // The schedule bean writes into the same errors table as the main bean, so the single
        // check below covers both.
        BeanUtils.setPropertiesFromRequest(scheduleBean, request, errors);

        if (errors != null && !errors.isEmpty()) {
            // When binding failed, localized "titleText" and "mainText" entries are added beside
            // the field errors, so the table then holds both kinds of entry.
            ResourceBundle rb = NLSUtil.getBundle((dbMsgClass == null ? (dbMsgClass = StsImExportController.loadClass("oracle.sysman.db.rsc.inst.DBMsg")): dbMsgClass).getName(),
                                                  request);
            errors.put("titleText", rb.getString("VALIDATION_ERROR"));
            errors.put("mainText", rb.getString("CORRECT_ERROR"));
        }


        return errors;

    }

    protected int getSelectedIndexForTablespace(PageInfo p_pageInfo) {
        HttpServletRequest request = p_pageInfo.getServletRequest();

        String sSelectedIndex = request.getParameter("tablespaceUIDataSource:selected");
        // Defaults to 0 when the parameter is missing, and also when it does not parse, because
        // any exception from parseInt is swallowed: "2" gives 2, "x" gives 0.
        int selectedIndex = 0;

        if (sSelectedIndex != null) {
            try {
                selectedIndex = Integer.parseInt(sSelectedIndex);
            } catch (Exception e) {
            }
        }

        return selectedIndex;
    }


    protected String onCancel(PageInfo p_pageInfo) {

        HttpServletRequest request = p_pageInfo.getServletRequest();
        String backUrl = request.getParameter("backURL");
        // A missing backURL, or one that fails isSameSiteUrl, is replaced by the SQL tuning sets page.
        if (backUrl != null && isSameSiteUrl(request, backUrl)) {
            setPageForward(p_pageInfo, new PageForward(backUrl, true));
        } else {
            redirectToSTSsPage(p_pageInfo);
        }
        // Null is returned because the forward set above carries the navigation.
        return null;

    }

    protected String onSubmitJob(PageInfo p_pageInfo) {
        HttpServletRequest request = p_pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);
        StsImExportBean stsImExportBean = (StsImExportBean)getBean(p_pageInfo);
        String jobName = null;

        try {
            // scheduleJob returns the job name shown in the confirmation; a SQLException from it
            // skips the confirmation and the redirect.
            jobName = stsImExportBean.scheduleJob();

            ResourceBundle dbrb = NLSUtil.getBundle((dbMsgClass == null ? (dbMsgClass = StsImExportController.loadClass("oracle.sysman.db.rsc.inst.DBMsg")): dbMsgClass).getName(), request);
            ResourceBundle rb = NLSUtil.getBundle((sqlMsgClass == null ? (sqlMsgClass = StsImExportController.loadClass("oracle.sysman.db.rsc.inst.SQLMsg")) : sqlMsgClass).getName(), request);

            Object[] args = { jobName };
            // The subclass's message key is formatted with the job name as argument {0}, so a
            // pattern containing {0} shows that job name.
            String msg = MessageFormat.format(rb.getString(getJobSuccessfulMessageId()), args);
            Hashtable info = new Hashtable();
            info.put("titleText",dbrb.getString("CONFIRMATION"));
            info.put("mainText",msg);

            // Kept in the session rather than the request, since request attributes do not survive
            // the redirect that redirectBack sets up.
            session.setAttribute("pageForwardInfo",info);
            redirectBack(p_pageInfo);


        } catch (SQLException se) {
            // On a SQL failure, the database message is shown as an error and no redirect is set.
            Hashtable errors = new Hashtable();

            ResourceBundle rb = NLSUtil.getBundle((dbMsgClass == null ? (dbMsgClass = StsImExportController.loadClass("oracle.sysman.db.rsc.inst.DBMsg")): dbMsgClass).getName(), request);

            errors.put("titleText", rb.getString("SQL_ERROR"));
            errors.put("mainText", se.getMessage());
            request.setAttribute("errors", errors);
        }

        // The default page name is returned on both paths; after success, the forward from
        // redirectBack is also in place.
        return getDefaultPage(p_pageInfo);
    }

    protected abstract String getJobSuccessfulMessageId();
    private void setConfirmation(String mainText,
                                 PageInfo p_pageInfo, boolean redirect) {
        // Always puts the confirmation on the request as "info"; only with redirect true is it
        // also stored in the session under "export_import_sts_info", so it outlives a redirect.
        Hashtable info = new Hashtable();
        HttpServletRequest request = p_pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);

        ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null ? (dbObjectMsgClass = StsImExportController.loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(), request);
        info.put("titleText", rb.getString("CONFIRMATION"));
        info.put("mainText", mainText);
        if (redirect) {
            session.setAttribute("export_import_sts_info", info);
        }
        request.setAttribute("info", info);
    }
    
    protected String getSchedulerJobLink(PageInfo p_pageInfo, String p_jobName, String p_jobOwner) {
        HttpServletRequest request = p_pageInfo.getServletRequest();
        // Builds the scheduler job view URL with the owner as sname and the job as oname, then
        // lets ParamUtil.appendParams add, from the request, the parameters named in
        // "target,type".
        String jobURL = ParamUtil.appendParams(
                request.getContextPath() +
                "/console/database/instance/schr/job" +
                "?event=view" +
                "&fromPage=scheduled" +
                "&sname=" + p_jobOwner +
                "&oname=" + p_jobName, "target,type", request);
        return jobURL;
    }

    public Link[] getNavigatorPath(PageInfo p_pageInfo) {
        HttpServletRequest request = p_pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);
        Vector links = new Vector();
        ResourceBundle rb = ResourceBundle.getBundle((dbMsgClass == null ? (dbMsgClass = StsImExportController.loadClass("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), request.getLocale());

        // The breadcrumb is the target links, then the SQL tuning sets page, then the bean's
        // header as plain text; the Vector is copied into an array of exactly its size.
        DBMonitoringLinkFactory.addTargetLinks(p_pageInfo, links, 2);
        DBMonitoringLinkFactory.addSqlTuningSetsPage(p_pageInfo, links);

        StsImExportBean stsImExportBean = (StsImExportBean)getBean(p_pageInfo);
        DBMonitoringLinkFactory.addPlainTextLink(p_pageInfo, links, stsImExportBean.getHeader());

        Link[] path = new Link[links.size()];
        links.copyInto(path);
        return path;

    }

    public void setValidationWarning(String mainText,
                                     PageInfo p_pageInfo) {
        Hashtable info = new Hashtable();
        HttpServletRequest request = p_pageInfo.getServletRequest();

        ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null ? (dbObjectMsgClass = StsImExportController.loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(), request);
        info.put("titleText", rb.getString("INFORMATION"));
        info.put("mainText", mainText);

        request.setAttribute("info", info);
        // Besides the request attribute, the warning is cached under "valerrors" through
        // setCachedObject.
        setCachedObject(p_pageInfo, "valerrors", info);
    }

    protected boolean isValidString(String sValue) {
        // Null, empty and whitespace-only strings are all invalid, while " a " is valid.
        return ((sValue != null) && (sValue.trim().length() > 0));
    }


    public static void setDBError(String mainText,
                                  PageInfo p_pageInfo) {
        Hashtable info = new Hashtable();
        HttpServletRequest request = p_pageInfo.getServletRequest();

        ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null ? (dbObjectMsgClass = StsImExportController.loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(), request);

        info.put("titleText", rb.getString("DB_ERROR"));
        info.put("mainText", mainText);
        request.setAttribute("errors", info);
    }

    protected boolean isVersion10gR2OrHigher(PageInfo p_pageInfo) {
        // Delegates to the connection's version check, with the literal "10.2.0.0.0" as the
        // minimum.
        return getEMConnection(p_pageInfo).isVersionEqualOrHigher("10.2.0.0.0");
    }

    /*Redirect to the backURL page, or to the SQL tuning sets page if there is none.*/
    private void redirectBack(PageInfo p_pageInfo) {
        HttpServletRequest request = p_pageInfo.getServletRequest();
        String backUrl = request.getParameter("backURL");
        // Same rule as onCancel: the backURL parameter is used only when isSameSiteUrl accepts it.
        if (backUrl != null && isSameSiteUrl(request, backUrl)) {
            setPageForward(p_pageInfo, new PageForward(backUrl, true));
        } else {
            redirectToSTSsPage(p_pageInfo);
        }

    }

    /*Accepts relative URLs and http(s) URLs that point to the host of this request.*/
    private static boolean isSameSiteUrl(HttpServletRequest request, String url) {
        // The URL is trimmed, then rejected if any character is below 0x20 or is a backslash. It
        // is also rejected if it starts with "//", which names a host without a scheme.
        String u = url.trim();
        for (int i = 0; i < u.length(); i++) {
            if (u.charAt(i) < 0x20 || u.charAt(i) == '\\') {
                return false;
            }
        }
        if (u.startsWith("//")) {
            return false;
        }
        int colon = u.indexOf(':');
        int delim = -1;
        for (int i = 0; i < u.length(); i++) {
            char c = u.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                delim = i;
                break;
            }
        }
        boolean hasScheme = colon >= 0 && (delim < 0 || colon < delim);
        if (!hasScheme) {
            // Scheme-less URLs are relative and accepted.
            return true;
        }
        try {
            // With a scheme, only http or https is accepted, and only when the host equals the
            // request's server name ignoring case; "mailto:x" or an unparsable URL gives false.
            java.net.URL parsed = new java.net.URL(u);
            String protocol = parsed.getProtocol();
            return ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol))
                    && parsed.getHost() != null
                    && parsed.getHost().equalsIgnoreCase(request.getServerName());
        } catch (java.net.MalformedURLException e) {
            return false;
        }
    }

    private void redirectToSTSsPage(PageInfo p_pageInfo){
        HttpServletRequest request = p_pageInfo.getServletRequest();
        // Builds the SQL tuning sets URL from the context path and the target and type parameters.
        String link = LinkingUtil.getSqlTuningSetsURL(request.getContextPath(), request.getParameter("target"), request.getParameter("type"));
        setPageForward(p_pageInfo, new PageForward(link, true));
    }


  static Class loadClass(String className) {

    try {
        // Turns ClassNotFoundException into NoClassDefFoundError; callers keep the result in
        // static fields, so a class is normally loaded once.
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
}


}
