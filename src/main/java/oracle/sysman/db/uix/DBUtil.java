/*
 * Gives page code a short path into the metric engine. getCollectorTarget asks the
 * MetricCollectorTargetFactory of the request's servlet context for the collector target of a
 * target name and collector type. getMetricResult then uses that target to collect one metric.
 * Both methods are static, keep no state and pass every exception on to the caller.
 */
package oracle.sysman.db.uix;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTarget;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTargetFactory;

//-----------------------------------------------------------------------
/**
 * The pages' way into the metric engine: the collector targets of the request's servlet context
 * and their metrics.
 */
//-----------------------------------------------------------------------
public class DBUtil
//-----------------------------------------------------------------------
{
  /** The collector target of the target name and collector type, such as oracle_database_sga. */
  public static Object getCollectorTarget(HttpServletRequest request, String targetName, String collectorType)
    throws Exception
  {
    // The factory is looked up again for each call, from the request's servlet context. The target
    // comes back typed as Object, so callers must cast it.
    return MetricCollectorTargetFactory.getInstance(request.getServletContext())
                                       .getCollectorTarget(targetName, collectorType);
  }

  /**
   * Collects a metric of the target's collector target now, with the client context handed on to
   * the metric, and returns its result.
   */
  public static MetricResult getMetricResult(HttpServletRequest request, String targetName, String collectorType,
                                             String metricId, Object clientContext) throws Exception
  {
    // The cast throws ClassCastException if the factory returns some other kind of object.
    // metricId and clientContext go to getMetricResult unchanged.
    return ((MetricCollectorTarget)getCollectorTarget(request, targetName, collectorType))
             .getMetricResult(metricId, clientContext);
  }
}
