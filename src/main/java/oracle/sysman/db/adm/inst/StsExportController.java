/*
 * Export flavour of the SQL tuning set import/export controller. It supplies the export bean class
 * and name, help topic, page header and default page. On top of the shared properties, it fills
 * the bean's set name, owner and id from the request. It resets the bean when the export flow
 * starts, and the superclass handles form binding, job scheduling and redirects.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.adm.instance.sqlset.StsExportBean;

public class StsExportController extends StsImExportController {
    private static String EXPORT_STS_HELP_ID = "oemdba_consens_sql_tuning_sets_export_page";

    /**
     * Each is filled by loadClass on first use and reused afterwards; sqlMsgClass and
     * dbObjectMsgClass hide the fields of the same names in StsImExportController, so the two
     * classes keep separate caches.
     */
    static Class stsExportBeanClass;
    static Class sqlMsgClass;
    static Class dbObjectMsgClass;


    protected Class getBeanClass(PageInfo p_pageInfo) {        
        return stsExportBeanClass == null ? (stsExportBeanClass = StsExportController.loadClass("oracle.sysman.emo.adm.instance.sqlset.StsExportBean")) : stsExportBeanClass;
    }


    protected String getDefaultBeanName(PageInfo pageInfo) {
        return "stsExportBean";
    }


    protected String getPageHeader(PageInfo p_pageInfo) {
        HttpServletRequest request = p_pageInfo.getServletRequest();
        // The header is the "EXPORT_STS" text from the SQLMsg bundle for the request.
        ResourceBundle rb = NLSUtil.getBundle((sqlMsgClass == null ? 
                                               (sqlMsgClass = StsExportController.loadClass("oracle.sysman.db.rsc.inst.SQLMsg")) : sqlMsgClass).getName(), request);
        return rb.getString("EXPORT_STS");
    }


    protected String getHelpTopic(PageInfo p_pageInfo) {
        return EXPORT_STS_HELP_ID;
    }


    protected String getDefaultPage(PageInfo pageInfo) {
        return "/database/instance/sqlset/stsExport";
    }


    protected String onMoreEvent(String p_event,
                                 PageInfo p_pageInfo) throws ServletException, IOException {
        HttpServletRequest request = p_pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        request.setAttribute("target", request.getParameter("target"));

        // A null or empty event counts as "exportSts", which resets the bean and shows the export
        // page; any other event returns null.
        if (p_event == null || p_event.equals("")) {
            p_event = "exportSts";
        }

        Hashtable errors = new Hashtable();

        if (p_event.equals("exportSts")) {
            resetBean(p_pageInfo);
            return getDefaultPage(p_pageInfo);
        } else {
            return null;
        }
    }

    public static void setDBError(String mainText,
                                  PageInfo p_pageInfo) {
        Hashtable info = new Hashtable();
        HttpServletRequest request = p_pageInfo.getServletRequest();

        ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null ? (dbObjectMsgClass = StsExportController.loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(),
                                              request);

        info.put("titleText", rb.getString("DB_ERROR"));
        info.put("mainText", mainText);
        request.setAttribute("errors", info);
    }

    protected void setBeanProperties(PageInfo pageInfo,
                                     DBMonitoringObject p_targetObj) {
        StsExportBean stsExportBean = (StsExportBean)p_targetObj;
        // The shared properties, including the logged-in user, are applied first. The export-only
        // fields then come from the stsName, stsOwner and stsId parameters and are null when a
        // parameter is absent.
        super.setBeanProperties(pageInfo, stsExportBean);

        //additional properties (just for export)
        HttpServletRequest request = pageInfo.getServletRequest();
        String name = request.getParameter("stsName");
        stsExportBean.setStsName(name);
        String owner = request.getParameter("stsOwner");
        stsExportBean.setStsOwner(owner);
        String id = request.getParameter("stsId");
        stsExportBean.setStsId(id);

    }


    protected String getJobSuccessfulMessageId() {
        return "EXPORT_STS_JOB_CREATED_MSG";
    }

     static Class loadClass(String className) {

      try {
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          // A missing class becomes a NoClassDefFoundError, an unchecked error, so callers need no
          // try block.
          throw new NoClassDefFoundError(e.getMessage());
      }
  }


}
