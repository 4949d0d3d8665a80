/*
 * Collects the waiting-sessions metric for a database target through an EMD client and turns it
 * into hang analysis records linked to their blocking sessions. getData takes a VersionedContext
 * as client context and asks getHARawData for the raw metric. It parses each raw value into a
 * HangAnalyzeRecord, maps node numbers to session ids, and resolves each record's blocker to a
 * session id. The result, stored with setMetricResult, holds the total waiting session count and
 * the record array.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.MetricGetException;
import oracle.sysman.emSDK.emd.comm.MetricQuery;
import oracle.sysman.emSDK.emd.comm.NVProperty;
import oracle.sysman.emSDK.emd.comm.NoSuchMetricException;
import oracle.sysman.emSDK.emd.comm.NoSuchTargetException;
import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.emo.perf.metric.eng.MetricColType;

import org.apache.log4j.Category;

public class DbHangAnalyze extends MetricCached
{
  /**
   * Client context carrying the target identity, version and RAC properties read once from the EMD
   * client, plus the requested analysis area, local by default.
   */
  public static class VersionedContext
  {
    public static final String ANALYSISAREA_OPT = "analysisAreaOption";
    public static final String ANALYSISAREA_LOCAL = "local";
    public static final String ANALYSISAREA_GLOBAL = "global";
    private String m_analysisArea = ANALYSISAREA_LOCAL;
    private String m_targetName;
    private String m_targetType;
    private String m_metricName;
    private String m_dbVersion;
    private String m_versionCat;
    private String m_racOption;

    public VersionedContext(
      EMDClient emdClient,
      String    targetName,
      String    targetType
    ) throws Exception

    {
      if (emdClient == null) {
        throw new IllegalArgumentException("emdClient == null");
      }

      if (targetName== null) {
        throw new IllegalArgumentException("targetName == null");
      }

      if (targetType == null) {
        throw new IllegalArgumentException("targetType == null");
      }

      m_targetName = targetName;
      m_targetType = targetType;
      // The target lookup happens at construction, so version and RAC values reflect the target at
      // that moment.
      TargetInstance dbTarget = emdClient.getTarget(
          targetType,
          targetName
        );
      m_dbVersion = dbTarget.getProperty("DBVersion");
      m_versionCat = dbTarget.getProperty("VersionCategory");
      m_racOption = dbTarget.getProperty("RACOption");
    }

    private VersionedContext() { }

    public int hashCode()
    {
      // Based only on the database version, so contexts for different targets of the same version
      // share a hash code.
      int hc = m_dbVersion == null ? 0 : m_dbVersion.hashCode();
      return (hc);
    }

    public String getTargetName() {
      return this.m_targetName;
    }

    public String getTargetType() {
      return m_targetType;
    }

    public String getRacProperty() {
      String racOpt = "NO";
      // Reports NO when RACOption is NO or the version category is 8iR2 or 9i, and YES otherwise,
      // including when RACOption is absent.
      if ("NO".equals(m_racOption) || "8iR2".equals(m_versionCat) || "9i".equals(m_versionCat)) {
        racOpt = "NO";
      } else {
        racOpt = "YES";
      }
      return racOpt;
    }

    public void setAnalysisArea(String analysisArea)
    {
      // Null is ignored so the area never becomes null, which getHARawData relies on when it calls
      // equals on it.
      if (analysisArea != null) {
        m_analysisArea = analysisArea;
      }
    }

    public String getAnalysisArea()
    {
      return (m_analysisArea);
    }

  }

  protected synchronized MetricResult getData(
          Date collectDate,
          Object clientContext
  )
  throws Exception

  {
    MetricResult output = new MetricResult();

    VersionedContext context = null;

    // Any other context type, or no raw data, leaves the result empty but still stores it.
    if( clientContext instanceof VersionedContext ) {
      context = (VersionedContext)clientContext;
      MetricResult rawData = getHARawData(context);
      if (rawData != null) {

        Vector rows = rawData.getValueRows();
        Object outputArr[];
        int i;
        Map<String,String> nodeNumSidMap = new HashMap<String, String>();
        ArrayList harList = new ArrayList();
        
        // The rawData has only one row
        ValueRow row = (ValueRow) rows.elementAt(0);
        // for convenience; the first element of the value row is the total_waiting_sessions, so grabbing it out of the gate
        String totalSessions = row.getValue(0);

      // Values from index 1 onward are record strings; the first null ends the list.
      for (i = 1; i < row.getValues().size(); i++) {
        String rowString = row.getValue(i);
        if (rowString == null) {
          break;
        }
        HangAnalyzeRecord har = new HangAnalyzeRecord( rowString, rawData.getComputeTime() );
        harList.add(har);
        // A later record with the same node number replaces the earlier sid.
        nodeNumSidMap.put(har.getNodeNum(), har.getSid());
      }

        // Records whose blocker is "none" resolve to a "none" sid
        nodeNumSidMap.put("none", "none");

        outputArr = new HangAnalyzeRecord[harList.size()];
        for (i = 0; i < harList.size(); i++) {
          HangAnalyzeRecord har = (HangAnalyzeRecord)harList.get(i);
          // Example: record A has node 3 and sid 120, and record B names blocker 3, so B gets
          // blocker sid 120; an unknown blocker is logged and B gets no blocker sid.
          String mapping = (String) nodeNumSidMap.get(har.getBlockerNum());
          if (mapping == null) {
            s_log.error("HADEBUG: Mapping for blocker of " + har + " is null");
          } else {
            har.setBlockerSid(mapping);
          }
          outputArr[i] = har;
        }

        // Output layout: slot 0 is the total waiting sessions string, slot 1 the HangAnalyzeRecord
        // array.
        Object[] metResOutput = new Object[2];
        metResOutput[0] = totalSessions;
        metResOutput[1] = outputArr;
        output.setDataObject(metResOutput);
      }
    }
    setMetricResult(output);
    return output;
  }

  private MetricResult getHARawData(VersionedContext context) throws
    CommException, NoSuchTargetException, NoSuchMetricException, MetricGetException
  {
    MetricResult mHARawResult = null;
    DbMetricCollectorTarget target = (DbMetricCollectorTarget)(getCollectorThread().getTarget());

    // The client is taken from the collector target once and reused; the target name is refreshed
    // on every call, while the type stays fixed.
    if (m_clnt== null) {
      m_clnt= target.getEMDClient();
    }

    m_targetName= target.getTargetName();
    m_targetType= "oracle_database";

    MetricQuery metQuery = new MetricQuery(
      m_targetType,
      m_targetName,
      HA_METRIC_NAME);
    String analysisArea = context.getAnalysisArea();
    // Only the global area adds analysisAreaOption to the query; for local the query carries no
    // option.
    if (analysisArea.equals(VersionedContext.ANALYSISAREA_GLOBAL)) {
      NVProperty prop = new NVProperty(
        VersionedContext.ANALYSISAREA_OPT,
        analysisArea
        );
      metQuery.addNVProperty(prop);
    }

    mHARawResult = m_clnt.getMetric(metQuery, false);

    return mHARawResult;
  }

  private EMDClient m_clnt= null;
  private String m_targetName;
  private String m_targetType;
  private static TypeHeader s_header = new TypeHeader();
  private static final String HA_METRIC_NAME = "waiting_sessions";
  private static Category s_log;

  static {
    // Declares one column named dbObj, typed with the second entry of Metric.TYPES at position 0.
    s_header.addColType(new MetricColType("dbObj", Metric.TYPES[1], 0));
    s_log = Category.getInstance("em.db.perf.session");    
  }

}
