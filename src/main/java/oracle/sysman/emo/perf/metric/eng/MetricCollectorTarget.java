/*
 * Base of a target whose metrics are created lazily from a details table that the subclass
 * supplies. getMetric finds the row for an id, loads the named class by reflection, attaches it to
 * a thread object shared per thread name, and caches it. Each id therefore maps to one metric
 * object, and each thread name to one thread per target. getMetricResult always recomputes, while
 * getMetricHistory recomputes only when the latest recorded result is old enough, then appends the
 * new result to the metric's history. init must run, called by the factory, before the getters
 * return anything.
 */
package oracle.sysman.emo.perf.metric.eng;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;

//-----------------------------------------------------------------------
/**
 * A target whose metrics the engine collects, such as a database for one collector type. Its
 * metric details name each metric's class and thread; the engine makes each metric once, on its
 * first use.
 */
//-----------------------------------------------------------------------
public abstract class MetricCollectorTarget
//-----------------------------------------------------------------------
{
  private MetricCollectorTargetFactory m_factory;
  private String m_targetName;
  private String m_targetType;
  private final Map m_metrics = new HashMap();
  private final Map m_threads = new HashMap();

  /**
   * One row a metric: its id, its class (a simple name is in the target's own package), its
   * thread, whether it is collected in real time, the number of results its history keeps, and
   * further collection settings.
   */
  public abstract String[][] getMetricDetails();

  /** Set by the factory that makes the target. */
  void init(MetricCollectorTargetFactory factory, String targetName, String targetType)
  {
    m_factory = factory;
    m_targetName = targetName;
    m_targetType = targetType;
  }

  public MetricCollectorTargetFactory getTargetFactory()
  {
    return m_factory;
  }

  public String getTargetName()
  {
    return m_targetName;
  }

  /** The collector type, such as oracle_database_ha. */
  public String getTargetType()
  {
    return m_targetType;
  }

  /** The metric of the id, made with its thread on its first use. */
  synchronized MetricCached getMetric(String metricId) throws Exception
  {
    // The cache check and the creation below both run under the target's lock, so two first calls
    // for the same id still create one metric.
    MetricCached metric = (MetricCached)m_metrics.get(metricId);
    if (metric != null)
      return metric;
    String[][] details = getMetricDetails();
    for (int i = 0; i < details.length; i++)
    {
      if (!details[i][0].equals(metricId))
        continue;
      // A class name without a dot is taken as a simple name in this target's own package. For
      // example, DbHangAnalyze on a target class in oracle.sysman.emo.perf.metric.rt loads
      // oracle.sysman.emo.perf.metric.rt.DbHangAnalyze.
      String className = details[i][1].indexOf('.') < 0
                         ? getClass().getPackage().getName() + "." + details[i][1] : details[i][1];
      metric = (MetricCached)Class.forName(className).getDeclaredConstructor().newInstance();
      // Metrics whose rows name the same thread share one thread object, created for the first of
      // them.
      MetricCollectorThread thread = (MetricCollectorThread)m_threads.get(details[i][2]);
      if (thread == null)
        m_threads.put(details[i][2], thread = new MetricCollectorThread(details[i][2], this));
      // Column 4 is the history size, parsed as an int; a non-numeric value throws before the
      // metric is cached.
      metric.setCollectorThread(thread, Integer.parseInt(details[i][4]));
      m_metrics.put(metricId, metric);
      return metric;
    }
    // An id with no row in the details throws rather than returning null.
    throw new IllegalArgumentException("no metric " + metricId + " for " + m_targetType);
  }

  /** Collects the metric now with the client's context and returns the result. */
  public MetricResult getMetricResult(String metricId, Object context) throws Exception
  {
    return getMetric(metricId).getData(new Date(), context);
  }

  /**
   * The metric's history, after a new collection when the latest result is older than
   * collInterval seconds.
   */
  public Vector getMetricHistory(MetricCollectorSession session, String metricId, Object context,
                                 int collInterval) throws Exception
  {
    MetricCached metric = getMetric(metricId);
    Vector history = metric.getMetricHistory();
    // Example: with collInterval 60 and a latest result computed 75 seconds ago, 75000 >= 60000,
    // so a new collection runs. At 40 seconds the recorded history is returned unchanged.
    if (history.isEmpty()
        || System.currentTimeMillis() - ((MetricResult)history.lastElement()).getComputeTime() >= collInterval * 1000L)
    {
      MetricResult result = metric.getData(new Date(), context);
      // A null result, or one already in the history, is not recorded.
      if (result != null && !history.contains(result))
        metric.setMetricResult(result);
    }
    return metric.getMetricHistory();
  }
}
