/*
 * Drives a multi-step wizard that creates and loads SQL tuning sets, on top of BaseController.
 * Subclasses supply the page for each step id, the controller path, the confirmation key and any
 * extra events. The page id comes from a request attribute set by setPageId, or from a "value"
 * sent with source "step". onEvent handles filter-condition and time-picker events itself and
 * passes the rest to onMoreEvent. The StsCreateLoadBean from getBean holds the shared state;
 * handlers call onSubmitForm before changing it, so form input reaches the bean first.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.instance.sqlset.StsCreateLoadBean;
import oracle.sysman.emo.adm.instance.sqlset.StsDataSources;
import oracle.sysman.emo.adm.instance.sqlset.StsFilterCondition;
import oracle.sysman.emo.perf.hist.ExceptionLogger;

import org.apache.log4j.Category;

public abstract class StsCreateLoadController extends BaseController {
    //Events
    protected final static String S_CHANGE_DATA_SOURCE_EVENT = "changeDataSource";
    protected final static String S_CANCEL_EVENT = "cancel";
    protected final static String S_SUBMIT_EVENT = "submit";

    protected final static String S_SCHEDULE_BEAN = "scheduleBean";
    protected final static String S_PAGE_ID = "pageId";

    /**
     * Returns -1 unless a page id is found. The "pageId" attribute wins; otherwise "value" is read
     * as an attribute, then as a parameter, and is used only when the "source" parameter is
     * "step". For example, setPageId(p, 3) makes this return 3 whatever "value" holds, while
     * value=2 with source=list gives -1. A non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    protected int getPageId(PageInfo p_pageInfo) {
        int pageId = -1;

        HttpServletRequest request = p_pageInfo.getServletRequest();
        String pageId_parameter = (String)request.getAttribute(S_PAGE_ID);

        if ((pageId_parameter != null) && (pageId_parameter.length() > 0)) {
            pageId = Integer.parseInt(pageId_parameter);
        } else {
            pageId_parameter = (String)request.getAttribute("value");
            if (pageId_parameter == null) {
                pageId_parameter = request.getParameter("value");
            }

            String source = request.getParameter("source");
            if ("step".equals(source) &&
                    pageId_parameter != null &&
                    !pageId_parameter.equals("")) {
                pageId = Integer.parseInt(pageId_parameter);
            }
        }
        return pageId;
    }

    protected abstract String getPage(int pageId);


    protected abstract String getControllerPath();


    /**
     * The first step, id 1, is the default page.
     */
    protected String getDefaultPage(PageInfo p_pageInfo) {
        return getPage(1);
    }

    /**
     * Publishes the bean's schedule bean, data sources and filter condition, plus the controller
     * path as "dest", for the page to render; getSession(true) makes sure a session exists before
     * the bean is fetched.
     */
    protected void setRequestAttributes(PageInfo p_pageInfo) {
        super.setRequestAttributes(p_pageInfo);
        HttpServletRequest request = p_pageInfo.getServletRequest();
        request.getSession(true);
        StsCreateLoadBean bean = (StsCreateLoadBean)getBean(p_pageInfo);

        request.setAttribute(S_SCHEDULE_BEAN, bean.getScheduleBean());
        request.setAttribute("searchSource", getStsDataSources(p_pageInfo));
        request.setAttribute("filterCondition", getSQLsFilterCondition(p_pageInfo));

        String tmp = getControllerPath();
        request.setAttribute("dest", tmp);

        String target = request.getParameter("target");
        String type = request.getParameter("type");
        if (target == null || type == null) {
            target = "";
            type = "";
        }
    }


    protected String onEvent(String p_event,
            PageInfo p_pageInfo) throws
    ServletException, IOException {
        HttpServletRequest request = p_pageInfo.getServletRequest();
        request.setAttribute("target",request.getParameter("target"));
        request.getParameter("source");

        StsDataSources sts_source = getStsDataSources(p_pageInfo);

        // Condition edits first save the posted form into the bean, so values typed on the page
        // survive the add or delete. BaseSQLUtils then updates the filter condition and picks the
        // page, given the current page name.
        if ("addACondition".equals(p_event) || p_event.startsWith("deleteACondition")) {
            /*form submit*/
            onSubmitForm(p_pageInfo);
            //handle SQL Filter Condition Events
            StsFilterCondition filter_condition = getSQLsFilterCondition(p_pageInfo);
            return BaseSQLUtils.onEventBaseSQLFilterCondition(p_event, p_pageInfo, filter_condition, getCurrentPage(p_pageInfo));
        }

        else if (p_event.equals("launchTimePicker")) {
            // Time picker events go to the search-source handling, with the bean's data sources.
            return BaseSQLUtils.onEventBaseSQLSearchSource(p_event, p_pageInfo, sts_source, getCurrentPage(p_pageInfo));
        } else {
            return onMoreEvent(p_event, p_pageInfo);
        }
    }

    protected abstract String onMoreEvent(String p_event, PageInfo p_pageInfo) throws
    ServletException, IOException;


    /**
     * Handler the events which redirect to STSs.
     */
    protected String gotoSTSsPage(PageInfo p_pageInfo) {
        HttpServletRequest request = p_pageInfo.getServletRequest();
        String link = LinkingUtil.getSqlTuningSetsURL(
                request.getContextPath(),
                request.getParameter("target"),
                request.getParameter("type"));

        // The forward carries the navigation to the SQL tuning sets URL, built from the target and
        // type parameters; null is returned instead of a page name.
        setPageForward(p_pageInfo, new PageForward(link, true));
        return null;
    }

    protected String getCurrentPage(PageInfo p_pageInfo) {
        HttpServletRequest request = p_pageInfo.getServletRequest();
        // Null when the request has no "pageName" parameter.
        return request.getParameter("pageName");

    }

    protected String onShowSql(PageInfo p_pageInfo, boolean p_show, int p_currentPageID) {
        // The flag is changed only after the form is saved, so edits on the current step are kept
        // when the page is redrawn with the SQL shown or hidden.
        onSubmitForm(p_pageInfo); //save changes on page !
        StsCreateLoadBean bean = (StsCreateLoadBean)getBean(p_pageInfo);
        bean.setIsShowSql(p_show);
        return getPage(p_currentPageID);
    }

    protected void setPageId(PageInfo p_pageInfo, int pageId) {
        HttpServletRequest request = p_pageInfo.getServletRequest();
        // Stored as a string attribute, which getPageId reads ahead of any "value" parameter.
        request.setAttribute(S_PAGE_ID, pageId + "");
    }

    protected StsDataSources getStsDataSources(PageInfo p_pageInfo) {
        StsCreateLoadBean bean = (StsCreateLoadBean)getBean(p_pageInfo);
        return bean.getStsDataSources();
    }

 
    private String getTargetInfoForLink(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String targetInfo = "";
        String target = request.getParameter("target");
        String type = request.getParameter("type");
        // Both values are needed: target=db1 with type=oracle_database gives
        // "&target=db1&type=oracle_database", and if either is missing the result is empty, so no
        // half pair is emitted.
        if (target != null && type != null) {
            targetInfo = "&target=" + target + "&type=" + type;
        }
        return targetInfo;
    }

    private static Category s_log = Category.getInstance("em.database.instance.sqlset");

    public static final void logStackTrace(Throwable t) {
        // Renders the whole stack trace into one string and logs it as a single error entry on the
        // "em.database.instance.sqlset" category, only when ExceptionLogger reports error logging
        // as enabled.
        StringWriter sw = new StringWriter(1000);
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        ExceptionLogger exl = new ExceptionLogger(s_log);
        if (exl.isErrorEnabled())
            s_log.error(sw.toString());
    }

    protected StsFilterCondition getSQLsFilterCondition(PageInfo p_pageInfo) {
        StsCreateLoadBean bean = (StsCreateLoadBean)getBean(p_pageInfo);
        return bean.getFilterCondition();
    }


    protected void redirectToSTSsPage(PageInfo p_pageInfo){
        HttpServletRequest request = p_pageInfo.getServletRequest();
        String link = LinkingUtil.getSqlTuningSetsURL(
                request.getContextPath(),
                request.getParameter("target"),
                request.getParameter("type"));
        setPageForward(p_pageInfo, new PageForward(link, true));
    }

    protected String getSchedulerJobLink(PageInfo p_pageInfo, String p_jobName, String p_jobOwner) {
        HttpServletRequest request = p_pageInfo.getServletRequest();
        // Example: owner OWNER1 and job JOB1 give
        // "<context>/console/database/instance/schr/job?event=view&fromPage=scheduled&sname=OWNER1&oname=JOB1",
        // which ParamUtil.appendParams then extends from the request using the "target,type" list.
        String jobURL = ParamUtil.appendParams(
                request.getContextPath() +
                "/console/database/instance/schr/job" +
                "?event=view" +
                "&fromPage=scheduled" +
                "&sname=" + p_jobOwner +
                "&oname=" + p_jobName, "target,type", request);
        return jobURL;
    }


    protected abstract String getConfirmationKey();

}
