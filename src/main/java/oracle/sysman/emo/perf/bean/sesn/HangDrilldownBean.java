/*
 * Loads the hang analysis result, picks out the session the user clicked on, then loads the hang
 * drilldown metric for that session and exposes its fields as strings for a page.
 * setVersionedContext must be called before init, because init does nothing without a context and
 * several getters read the context's analysis area. In the "global" analysis area, init also asks
 * the repository for the RAC instance target and EMD URL that match the session's instance number,
 * and builds a HangDrilldownContext from them. The getters only return the fields that init filled
 * in.
 */
package oracle.sysman.emo.perf.bean.sesn;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorWarningException;
import oracle.sysman.emo.perf.metric.rt.DbHangAnalyze;
import oracle.sysman.emo.perf.metric.rt.HangAnalyzeRecord;
import oracle.sysman.emo.perf.metric.rt.HangDrilldownContext;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 *
 * This class bridges the JSP page(s) and the Class that deals with the model for
 * HangDrilldown.  It is responsible for performing all presentation specific
 * logic for the MVC Architecture used for HangDrilldown pages.
 *
 * <p>
 * Responsibilities:
 * <p>
 * 1. Establishes real-time collection context
 * <p>
 * 2. Reads page request parameters as necessary
 * <p>
 * 3. Provides a Presentation-specific view of the information
 * <ul>
 * <li>Applies presentation specific formatting to the actual time and date
 * <li>Formats values as strings.
 * </ul>
 */
public class HangDrilldownBean extends DBMonitoringObject {
    /* ====================================================== */
    /* ------------------ Constants ------------------------ */
    /* ====================================================== */
    static final String getInstNumTargetSql = "select racinst.target_name, racinst.emd_url, instprops.property_value " +
        "from mgmt_targets oneinst, mgmt_target_memberships racparent, mgmt_target_memberships racchildren, mgmt_targets racinst, mgmt_target_properties instprops " +
        "where oneinst.target_name = ? and oneinst.target_type = ? and racparent.member_target_guid = oneinst.target_guid and " +
        "racparent.composite_target_type = ? and racchildren.composite_target_guid = racparent.composite_target_guid and " +
        "racchildren.member_target_type = oneinst.target_type and racinst.target_guid = racchildren.member_target_guid and " +
        "instprops.target_guid = racinst.target_guid and instprops.property_name = ?";

    /**
     * Keys of the map returned by getInstNumTgtMap; init reads the instance target name and its
     * EMD URL back through them.
     */
    private static final String INSTNUMTGT_NAME = "InstNumTgtName";
    private static final String INSTNUMTGT_EMDURL = "InstNumTgtEmdUrl";


    /* ====================================================== */
    /* ------------------ Private Members ------------------ */
    /* ====================================================== */
    private Date m_date = null;
    /**
     * Loaded lazily by getBundle for the locale in effect at the first call, then reused.
     */
    private ResourceBundle m_resBundle = null;
    /**
     * Holds the HANG_ANALYSIS result first and is then replaced by the HANG_DRILLDOWN result
     * within the same init call.
     */
    private MetricResult m_result = null;

    private String ospid; //OS process id

    /**
     * Taken from the "clickid" request parameter and matched against each record's node number.
     */
    private String nodeNum; //nodeNumber = clickid
    private String sid; //session id
    private String serialNo; //session serial#
    private String session; //session string
    private String blockerNum; //nodeNumber of blocker
    private String blockerSid; //session id of blocker
    /**
     * This field and the five below are filled only from a HANG_DRILLDOWN row whose sid matches;
     * otherwise they stay null.
     */
    private String sqlAddress;
    private String fileNum;
    private String sqlHash;
    private String eventName;
    private String userID;
    private String program;


    /**
     * Filled in from the matched record; it stays "" when no record matches, and then a global
     * drilldown is refused.
     */
    private String instNum; //instance number of the selected session
    /**
     * Set only in the global analysis area, from the repository lookup; null in the local area.
     */
    private String instNumTgtName;
    /**
     * Set only when the blocker runs on a different instance than the selected session; otherwise
     * "".
     */
    private String blockerInstNum;

    //versioned context for the hang analysis metric
    private DbHangAnalyze.VersionedContext m_context = null;
    private static Category s_log = Category.getInstance("em.db.perf.hangs");


    /* ====================================================== */
    /* ------------------ Public Methods ------------------- */
    /* ====================================================== */

    /**
     * This method is used to obtain the HangDrilldown header value.
     * The actual value of the header depends locale.
     * @return non-null String containing the page header fo HangDrilldown page.
     */
    public String getHeader() {
        return getBundle().getString("HANG_DRILLDOWN_HEADER");
    }

    /**
     * This method is used to obtain the ResourceBundle needed to obtain
     * localized strings.
     *
     * @return non-null ResourceBundle instance
     */
    private ResourceBundle getBundle() {
        if (m_resBundle == null) {
            // The class is loaded once into dbMsgClass, and its name serves as the bundle base
            // name; a failed load surfaces as NoClassDefFoundError from classForName.
            m_resBundle = ResourceBundle.getBundle(((dbMsgClass == null) ? (dbMsgClass = classForName("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), getLocale());
        }

        return m_resBundle;
    }

    /* ====================================================== */
    /* ----------------- Protected Methods ----------------- */
    /* ====================================================== */

    /**
     * Perform page initialization and get metric result
     * @param conn
     * @throws Exception
     */
    protected void init(EMConnection conn) throws Exception {
        String targetName = getTargetName();


        try {
            // With no context, init returns at once, so every field, including m_date, stays null.
            if (m_context != null) {
                // Stamps the retrieval time that getRetrievalTime formats.
                m_date = new Date();

                //get the hang analysis metric result
                m_result = DBUtil.getMetricResult(getServletRequest(), targetName, "oracle_database_ha",
                                                  "HANG_ANALYSIS", m_context);

                //get hang chain information while rows contains HangAnalyze chain
                Object[] outObj = (Object[]) m_result.getDataObject();
                // Element 1 of the HANG_ANALYSIS data object holds the array of HangAnalyzeRecord
                // objects searched below.
                Object[] harArr = (Object[]) outObj[1];

                nodeNum = getServletRequest().getParameter("clickid");
                // Default sid is clickid plus one, for example clickid "4" gives sid "5", and it
                // is kept if no record matches; a non-numeric clickid throws here and the outer
                // catch only logs it.
                sid = (new StringBuffer().append("").append(Integer.parseInt(nodeNum) + 1)).toString();
                // Reset to "" so that a click with no matching record shows blanks, and so that
                // the blocker test below can call equals.
                serialNo = "";
                session = "";
                blockerNum = "";
                blockerSid = "";
                ospid = "";
                instNum = "";
                blockerInstNum = "";
                //search client selected session info. at harArr

                for (int i = 0; i < harArr.length; i++) {
                    HangAnalyzeRecord har = (HangAnalyzeRecord) harArr[i];

                    // Every record is checked, so if several share the node number, the last one
                    // wins.
                    if (har.getNodeNum().equals(nodeNum)) {
                        sid = har.getSid();
                        serialNo = har.getSerialNo();
                        session = har.getSession();
                        blockerNum = har.getBlockerNum();
                        blockerSid = har.getBlockerSid();
                        ospid = har.getOSPid();
                        instNum = har.getInstNum();
                    }
                }
                //search instance number of blocker(if blocker instance number is different with instance number, store blocker's instance number)
                if (!(blockerSid.equals("")) && !(blockerSid.equals("none")) && instNum != null) {
                    for (int i = 0; i < harArr.length; i++) {
                        HangAnalyzeRecord har = (HangAnalyzeRecord) harArr[i];
                        String tmp_blockerInstNum = har.getInstNum();

                        // Takes the first record with the blocker's sid on a different instance; a
                        // blocker on the same instance leaves blockerInstNum "".
                        if ((har.getSid()).equals(blockerSid) && !(instNum.equals(tmp_blockerInstNum))) {
                            blockerInstNum = tmp_blockerInstNum;
                            break;
                        }
                    }
                }

                //creates EMDClient for instNum context
                EMDClient instNumClnt = null;

                // Only the global area needs a remote EMD client; in the local area instNumClnt
                // and instNumTgtName stay null in the drilldown context.
                if (m_context.getAnalysisArea().equals("global")) {
                    if (EMServletUtil.isEmbeddedDBConsoleMode(getServletContext())) {
                        // These warnings are caught by the catch at the end of init, which logs
                        // them, so the later fields stay unset and the page shows only what was
                        // filled before.
                        throw new MetricCollectorWarningException(
                                "HangDrilldown Unavailable : Can not access to Repository DB on DBConsoleMode");

                    }
                    if (instNum == null || (instNum.equals(""))) {
                        throw new MetricCollectorWarningException(
                                "HangDrilldown Unavailable : Instance Number is unavailable");
                    }

                    ConnectionService connSvc = (ConnectionService) ServiceUtil.getService(getServletContext(),
                        ((connectionServiceClass == null) ?
                         (connectionServiceClass =
                          classForName("oracle.sysman.emSDK.svc.conn.ConnectionService")) :
                         connectionServiceClass).getName());

                    if (connSvc != null) {
                        // A private repository connection, closed in the finally block below even
                        // when the lookup fails.
                        Connection repositoryConn = connSvc.getPrivateConnection();
                        if (s_log.isDebugEnabled()) {
                            s_log.debug("getPayloads : targetName = " + targetName + ", instNum = " + instNum);
                        }

                        Map instNumTgtMap;
                        try {
                            instNumTgtMap = getInstNumTgtMap(repositoryConn, targetName, instNum);
                        } finally {
                            if (repositoryConn != null) {
                                repositoryConn.close();
                            }
                        }
                        instNumTgtName = (String) instNumTgtMap.get(INSTNUMTGT_NAME);
                        String instNumTgtEmdUrl = (String) instNumTgtMap.get(INSTNUMTGT_EMDURL);
                        // A missing name or URL means no instance row of the RAC database matched
                        // instNum.
                        if (instNumTgtName == null || instNumTgtEmdUrl == null) {
                            throw new MetricCollectorWarningException(
                                    "HangDrilldown Unavailable : Instance Number " + instNum +
                                    " Database Target is not found");
                        }

                        if (s_log.isDebugEnabled()) {

                            s_log.debug("getPayloads : instNumTgtName = " + instNumTgtName + ", instNumTgtEmdUrl = " +
                                        instNumTgtEmdUrl);
                        }

                        // This client talks to the EMD of the instance that owns the selected
                        // session, not to the EMD of the page's own target.
                        instNumClnt = EMDClient.createRemoteEMDClient(instNumTgtEmdUrl);
                    }

                }
                //creates context using instNum of selected graph  
                HangDrilldownContext clientContext = new HangDrilldownContext(m_context.getAnalysisArea(), instNumTgtName,
                                                                              instNumClnt);

                //obtain the HANG_DRILLDOWN metric result
                m_result = DBUtil.getMetricResult(getServletRequest(), targetName, "oracle_database_ha",
                                                  "HANG_DRILLDOWN", clientContext);
                // Each row is a list: 0 sid, 1 SQL address, 2 SQL hash, 3 file number, 4 event
                // name, 6 user id, 7 program; column 5 is not read.
                ArrayList hdl = (ArrayList) m_result.getDataObject();
                //search the row of the client selected session
                for (int i = 0; i < hdl.size(); i++) {
                    ArrayList hdlCurr = (ArrayList) hdl.get(i);

                    if (sid.equals(hdlCurr.get(0))) { //sid
                        sqlAddress = (String) hdlCurr.get(1);
                        sqlHash = (String) hdlCurr.get(2);
                        fileNum = (String) hdlCurr.get(3);
                        eventName = (String) hdlCurr.get(4);
                        userID = (String) hdlCurr.get(6);
                        program = (String) hdlCurr.get(7);
                    }
                }

            }
        } catch (Exception e) {
            // Every failure in init is logged here and not rethrown, so callers can't tell a
            // partial load from a full one.
            s_log.error(e, e);
        }
    }

    /**
     * Finds the RAC database that the target belongs to as an oracle_database member, lists every
     * instance of it with its EMD URL and RACInstNum property, and keeps the row whose number
     * equals instNum. A later matching row overwrites an earlier one; on a SQL error the failure
     * is logged and an empty map is returned, so the result is never null.
     */
    public Map getInstNumTgtMap(Connection repositoryConn, String targetName, String instNum) {
        HashMap instNumTgtMap = new HashMap();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String instNumTgtName = null;
        String instNumemdUrl = null;
        String instNumValue = null;
        try {
            stmt = repositoryConn.prepareStatement(getInstNumTargetSql);

            stmt.setString(1, targetName);
            stmt.setString(2, "oracle_database");
            stmt.setString(3, "rac_database");
            stmt.setString(4, "RACInstNum");
            rs = stmt.executeQuery();

            while (rs.next()) {
                instNumTgtName = rs.getString(1);
                instNumemdUrl = rs.getString(2);
                instNumValue = rs.getString(3);

                // Rows without an EMD URL are skipped, since init can't build a client without
                // one.
                if (instNumemdUrl != null && isSameInstNumber(instNumValue, instNum)) {
                    instNumTgtMap.put(INSTNUMTGT_NAME, instNumTgtName);
                    instNumTgtMap.put(INSTNUMTGT_EMDURL, instNumemdUrl);
                    if (s_log.isDebugEnabled()) {
                        s_log.debug("getInstNumTgtMap : INSTNUMTGT_NAME   = " + instNumTgtName);
                        s_log.debug("getInstNumTgtMap : INSTNUMTGT_EMDURL = " + instNumemdUrl);
                    }
                }
            }
        } catch (Exception e) {
            s_log.error(e, e);
        } finally {
            JDBCUtil.close(stmt, rs);
        }

        return instNumTgtMap;
    }

    /**
     * Compares the two values as numbers, so "2" and "2.0" are the same. Null, empty or unparsable
     * input (logged) gives false.
     */
    public boolean isSameInstNumber(String instNumA, String instNumB) {
        boolean isSame = false;
        float instNumberA = -1;
        float instNumberB = -1;

        try {
            if (instNumA != null && !instNumA.equals("")) {
                instNumberA = Float.parseFloat(instNumA);
            }
            if (instNumB != null && !instNumB.equals("")) {
                instNumberB = Float.parseFloat(instNumB);
            }
            // -1 marks an input that was missing, so two "-1" values also compare as different.
            if (instNumberA != -1 && instNumberB != -1) {
                if (instNumberA == instNumberB) {
                    isSame = true;
                }
            }
        } catch (Exception e) {
            s_log.error(e, e);
        }

        return isSame;
    }

    /* ====================================================================== */
    /* -------------------------- Page Helper Methods ----------------------- */
    /* ====================================================================== */

    /**
     * This method is called to set the DbHangAnalyze.VersionedContext
     * object before init is attempted.
     *
     * @param context DbHangAnalyze.VersionedContext for HangAnalyze payloads
     */
    public void setVersionedContext(DbHangAnalyze.VersionedContext context) {
        // Must be called before init and before the getters that read the analysis area; they
        // dereference this field.
        m_context = context;

    }

    /**
     * Returns the date/time on which this page retrieved its data.
     * @return String instance containing date and time
     */
    public String getRetrievalTime() {
        return NLSUtil.getFormattedDate(getLocale(), m_date);
    }

    public String getNodeNum() {
        return nodeNum;
    }

    public String getSid() {
        return sid;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getSession() {
        return session;
    }

    public String getBlockerNum() {
        return blockerNum;
    }

    public String getPid() {
        return ospid;
    }

    public String getBlockerSid() {
        return blockerSid;
    }

    public String getSqlAddress() {

        return sqlAddress;
    }

    public String getFileNum() {

        return fileNum;
    }

    public String getSqlHash() {

        return sqlHash;
    }

    public String getEventName() {

        return eventName;
    }

    public String getUserID() {

        return userID;
    }

    public String getProgram() {

        return program;
    }

    public String getInstNum() {
        return instNum;
    }

    public String getInstNumTgtName() {
        // In the local area the session belongs to the page's own target, so that target's name is
        // returned.
        if (m_context.getAnalysisArea().equals("local")) {
            return getTargetName();
        } else {
            return instNumTgtName;
        }
    }

    public String getSidOnInstNum() {
        // For example sid "45" and instNum "2" in the global area give "45 on Instance Number 2".
        if (!m_context.getAnalysisArea().equals("local") && instNum != null && !instNum.equals("")) {
            return sid + " on Instance Number " + instNum;
        }

        return sid;
    }

    public String getBlockerSidOnInstNum() {
        // blockerInstNum is non-empty only when the blocker runs on another instance, so a blocker
        // on the same instance is shown as its bare sid.
        if (!m_context.getAnalysisArea().equals("local") && blockerInstNum != null && !blockerInstNum.equals("") &&
            !blockerSid.equals("none")) {
            return blockerSid + " on Instance Number " + blockerInstNum;
        }

        return blockerSid;
    }

    public boolean getRenderSessPageLink() {
        // In the global area the session page link is hidden when the repository lookup found no
        // instance target.
        if (m_context.getAnalysisArea().equals("global") && (instNumTgtName == null || instNumTgtName.equals(""))) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Cached Class objects, loaded on first use through classForName.
     */
    static Class dbMsgClass;
    static Class connectionServiceClass;

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError, so callers need no
     * checked-exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
