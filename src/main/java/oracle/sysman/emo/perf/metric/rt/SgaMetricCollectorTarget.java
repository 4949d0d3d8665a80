/*
 * Collects database performance metrics in SGA mode by asking a management agent for single
 * values, not by opening a database connection. getMetricLine sends a query through a cached
 * EMDClient and returns the first column of the first row. The host name and CPU count are kept
 * once they are read. SgaStatus is one shared cache of on/off flags per target: it is filled
 * lazily from the sga_status metric and changed by sending sga_resume or sga_stop.
 * getMetricHistory checks that cache before handing off to the superclass, and the static request
 * helpers decide whether a page is in SGA mode.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.db.util.EMDLocator;
import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.MetricGetException;
import oracle.sysman.emSDK.emd.comm.MetricQuery;
import oracle.sysman.emSDK.emd.comm.NoSuchMetricException;
import oracle.sysman.emSDK.emd.comm.NoSuchTargetException;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorSession;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTargetFactory;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class SgaMetricCollectorTarget extends DbMetricCollectorTarget
{
  /**
   * Only the public methods are synchronized; they guard the private helpers and m_enableMap,
   * which have no locking of their own.
   */
  public static class SgaStatus
  {
    public  SgaStatus()
    {
      m_enableMap = new HashMap();
    }

    /**
     * Folds "oracle_database_sga" into "oracle_database" so both types share one key, e.g.
     * ("orcl", "oracle_database_sga") gives "orcl_oracle_database".
     */
    private String getId(String targetName, String targetType)
    {
      if ("oracle_database_sga".equals(targetType))
        targetType = "oracle_database";
      return new StringBuffer().append(targetName).append("_").append(targetType).toString();
    }
    
    private Boolean get(String targetName, String targetType)
    {
      return (Boolean)m_enableMap.get(getId(targetName, targetType));
    }
    
    private Boolean set(String targetName, String targetType, boolean enable)
    {
      Boolean enabled = new Boolean(enable);
      m_enableMap.put(getId(targetName, targetType), enabled);
      return enabled;
    }
   
    /**
     * With a null request no collector is looked up, so an uncached target reports true and
     * nothing is cached.
     */
    public synchronized boolean isEnable(HttpServletRequest request, String targetName, String targetType)
    {
      SgaMetricCollectorTarget sgaTarget = null;
      if (request != null)
        sgaTarget = SgaMetricCollectorTarget.getSgaCollector(request, targetName, targetType);

      return isEnableForTarget(sgaTarget, targetName, targetType);
    }
   
    /**
     * A cached flag wins. Without a cached flag and without a collector it returns true and caches
     * nothing. Otherwise it queries sga_status and caches true only for exactly "enable", so a
     * failed query (null) is cached as false.
     */
    public synchronized boolean isEnableForTarget(SgaMetricCollectorTarget sgaTarget, String targetName, String targetType)
    {
      Boolean enabled = get(targetName, targetType);
      if (enabled == null)
      {
        if (sgaTarget == null)
          return true;

        String status = sgaTarget.getMetricLine(SgaMetricCollectorTarget.GETSGASTATUS_MET_NAME);
        enabled = set(targetName, targetType, (status != null && status.equals("enable")));
      }
      return enabled;
    }
    
    /**
     * Skips the agent call when the cached flag already matches. If no collector is found, the
     * cache is left unchanged. The reply to resume or stop is ignored, and the flag is cached
     * anyway.
     */
    public synchronized void setEnable(HttpServletRequest request, String targetName, String targetType, boolean enable)
    {
      Boolean enabled = get(targetName, targetType);
      if (enabled != null && enabled.booleanValue() == enable)
        return;

      SgaMetricCollectorTarget sga = SgaMetricCollectorTarget.getSgaCollector(request, targetName, targetType);
      if (sga == null)
        return;
      sga.getMetricLine(enable ? SgaMetricCollectorTarget.SGARESUME_MET_NAME : 
          SgaMetricCollectorTarget.SGASTOP_MET_NAME);
      set(targetName, targetType, enable);
    }
    
    private HashMap m_enableMap = null;
  }
  
  /**
   * Synchronized on the class so concurrent first calls create only one shared SgaStatus.
   */
  public static synchronized SgaStatus getStatus()
  {
    if (m_status == null)
      m_status = new SgaStatus();
    return m_status;
  }

  public String[][] getMetricDetails ()
 {
    return s_metricDetails;
 }

  /**
   * Returns null because this target's data comes through the agent in getMetricLine, not through
   * a connection.
   */
  public synchronized Object getConnection(MetricCollectorThread thread) throws Exception
  {
   return null;
  }

  public static void startMonitoringEMDUrls(ServletContext ctxt)
  {
    EMDUrlMonitor.startMonitoring(ctxt);
  }
  
 /**
  * The targetType argument is overwritten, so the lookup always uses "oracle_database_sga". Any
  * exception, including a failed cast, is logged and gives null.
  */
 public static SgaMetricCollectorTarget getSgaCollector(HttpServletRequest request, String targetName, String targetType)
 {
   try
   {
     targetType = "oracle_database_sga";
     return (SgaMetricCollectorTarget)DBUtil.getCollectorTarget(request, 
                                   targetName, 
                                   targetType);
   }
   catch (Exception e)
   {
     s_log.error("failed to getCollectorTarget", e);
     return null;
   }
 }
   
  /**
   * True only when the datasource resolves to exactly "SGA", compared case-sensitively.
   */
  public static boolean isSGAMode(HttpServletRequest request)
  {
    String dsrc = getDatasource(request);
    if ((dsrc != null) && ("SGA".equals(dsrc)))
      return true;
    else
      return false;
  }
  
  /**
   * The request parameter takes precedence. Otherwise the session attribute keyed "viewMode" +
   * target + target_type is read, e.g. "viewModeorcloracle_database". getSession(true) creates a
   * session when none exists, and a missing parameter appends "null" to the key.
   */
  public static String getDatasource(HttpServletRequest request)
  {
    String dsrc = request.getParameter("datasource");
    if (dsrc != null)
      return dsrc;
    HttpSession sess = request.getSession(true);
    return (String)sess.getAttribute(
      new StringBuffer().append("viewMode")
         .append(request.getParameter("target"))
         .append(request.getParameter("target_type")).toString());
  }
 
  /**
   * Every row runs on SGA_THREAD with the same 180 and 60 values. DB_WAIT is the only row with
   * false in the sixth column.
   */
  private final static String[][] s_metricDetails =
    {
      {"DB_WAIT_CLASS",           "DbWaitClass",         "SGA_THREAD", "true", "180", "true", "60"},
      {"DB_THROUGHPUT",           "DbThroughput",        "SGA_THREAD", "true", "180", "true", "60"},
      {"DB_HOST",                 "DbHost",              "SGA_THREAD", "true", "180", "true", "60"},
      {"DB_WAIT",                 "DbWait",              "SGA_THREAD", "true", "180", "false", "60"},
      {"WAIT_EVENTS_BY_CLASS",    "DbWaitEventsByClass", "SGA_THREAD", "true", "180", "true", "60"},
      {"WAIT_ROLLUP",             "DbWaitRollup",        "SGA_THREAD", "true", "180", "true", "60"}
    };

  /**
   * Not synchronized itself; getMetricLine calls it while holding m_emdClientGate. Always resolves
   * the agent for type "oracle_database".
   */
  EMDClient getEMDClient()
  {
    if (m_emdClient == null)
    {
      String targetName = getTargetName();
      String targetType = "oracle_database";

      String emdUrl = null;

      // Is this metric collector used for the embedded DBConsole?
      MetricCollectorTargetFactory factory = getTargetFactory();
      ServletContext context = factory.getServletContext();
      // In embedded console mode the offline topology is tried first. A failure there is only
      // logged, so the connection-service lookup below still runs.
      if (context != null && EMServletUtil.isEmbeddedDBConsoleMode(context))
      {
        OfflineTopologyManager topoMgr = OfflineTopologyManager.getInstance();
        try 
        {
          emdUrl = topoMgr.getTargetEmdUrl(new ConfigFileTargetAccess(context), targetName, targetType);
        }
        catch (Exception x)
        {
          s_log.error(x.getMessage(), x);
        }
      }

      if (emdUrl == null)
      {
        ConnectionService connSvc = factory.getConnectionService();
        if (connSvc != null)
          emdUrl = EMDLocator.locateEMD(connSvc, targetName, targetType);
      }
      if (emdUrl == null)
      {
        if (s_log.isEnabledFor(Priority.ERROR))
          s_log.error("Failed to retrieve Agent URL for SGA Metric Collector Target");
      }
      else
      {
        // The client is cached only when a URL was found, so a failed lookup is retried on the
        // next call.
        m_emdClient = EMDClient.createRemoteEMDClient(emdUrl);
      }
    }

    return m_emdClient;
  }

 /**
  * Returns null when there is no client, when the result has no rows, or when one of the four
  * caught agent exceptions occurs. Other exceptions are not caught here.
  */
 String getMetricLine(String metric)
  {
    String result = null;

    if (s_log.isDebugEnabled())
      s_log.debug(new StringBuffer().append("SGADEBUG: getMetricLine ").append(metric).toString());
    
    // Serializes agent queries and the lazy creation of the client for this target instance.
    synchronized (m_emdClientGate)
    {
      try
      {
        if (s_log.isDebugEnabled())
          s_log.debug(new StringBuffer().append("SGADEBUG: getMetricLine ").append(metric).append(".. enter").toString());
        
        MetricQuery metQuery = new MetricQuery("oracle_database", 
                                         getTargetName(), // target
                                         metric); //metricId
        
        if (s_log.isDebugEnabled())
          s_log.debug(new StringBuffer().append("SGADEBUG: getMetricLine ").append(metric).append(".. getMetric..call").toString());
        EMDClient emdClient = getEMDClient();
        // Returning here releases the monitor but skips the "leave" debug message.
        if (emdClient == null)
          return null;
        MetricResult metResult = emdClient.getMetric(metQuery, false);
        if (s_log.isDebugEnabled())
          s_log.debug(new StringBuffer().append("SGADEBUG: getMetricLine ").append(metric).append(".. getMetric..return").toString());
        
        Vector rows = metResult.getValueRows();
        if (rows.size() > 0)
        {
           ValueRow row = (ValueRow) rows.elementAt(0);
           // Only the first value of the first row is used, because these metrics return a single
           // value.
           result = row.getValue(0);
        }
  
      }
      catch(NoSuchTargetException e)
      {
        s_log.error("NoSuchTargetException thrown"); 
        s_log.error(e, e);
        result = null;
      }
      catch(NoSuchMetricException e)
      {  
        s_log.error("NoSuchMetricException thrown");
        s_log.error(e, e);
        result = null;
      }
      catch(MetricGetException e)
      {
        s_log.error("MetricGetException thrown");
        s_log.error(e, e);
        result = null;
      }
      catch(CommException e)
      {
       s_log.error("CommException thrown");
       s_log.error(e, e);
       result = null;
      } 
    }
    if (s_log.isDebugEnabled())
      s_log.debug(new StringBuffer().append("SGADEBUG: getMetricLine ").append(metric).append(".. leave").toString());

    return result; 
  }   
 
 /**
  * The value is cached only when it is non-null, so a failed read is retried on every call.
  */
 String getHostName()
  {
    if (m_hostname != null)
      return m_hostname;
 
    m_hostname= getMetricLine(SgaMetricCollectorTarget.SGA_MET_NAME);
    if (m_hostname == null)
    {
      s_log.error("Could not get hostname successfully");  
    }
    return m_hostname;
  }

  public String getCpuCount()
  {
    if (m_cpucount != null)
      return m_cpucount;

    // Like getHostName, a null result is not kept, so the agent is asked again next time.
    m_cpucount = getMetricLine(SgaMetricCollectorTarget.CPU_MET_NAME);
    if (m_cpucount == null)
    {
      s_log.error("Could not get cpu count successfully");
    }

    return m_cpucount;
  }
  
  /**
   * Returns null without collecting while SGA is disabled for this target. The first call for a
   * target may send an sga_status query to the agent.
   */
  public Vector getMetricHistory(MetricCollectorSession session, String metricId, Object context, int collInterval) throws Exception
  {
    SgaStatus sgaStatus = getStatus();
    if (!sgaStatus.isEnableForTarget(this, getTargetName(), getTargetType()))
      return null; 
    
    return super.getMetricHistory(session, metricId, context, collInterval); 
  }
  
  /**
   * Lock object used only by getMetricLine, so each instance's agent traffic is serialized
   * independently of other instances.
   */
  private Object m_emdClientGate = new Object();
  private String m_hostname = null;
  private String m_cpucount = null;
  /**
   * Static, so every collector instance shares one status cache; reach it through getStatus.
   */
  private static SgaStatus m_status = null;
  
  private static final String SGA_MET_NAME = "sga_hostname";
  private static final String CPU_MET_NAME = "sga_physicalcpu";
  private static final String SGASTART_MET_NAME = "sga_start";
  private static final String SGARESUME_MET_NAME = "sga_resume";
  private static final String SGASTOP_MET_NAME = "sga_stop";
  private static final String GETSGASTATUS_MET_NAME = "sga_status";
  
  private static Category s_log = Category.getInstance("em.db.perf.sgatarget");
}
