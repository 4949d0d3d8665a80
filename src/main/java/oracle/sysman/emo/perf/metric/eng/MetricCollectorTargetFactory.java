/*
 * Keeps one factory per servlet context, stored as a context attribute under this class's name,
 * and through it one collector target per target name and collector type. getCollectorTarget looks
 * the type up in a fixed table of class names, creates the class by reflection, calls init and
 * caches the target; an unknown type throws IllegalArgumentException. Both lookups are
 * synchronized, so concurrent first calls create one factory and one target per key.
 */
package oracle.sysman.emo.perf.metric.eng;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;

//-----------------------------------------------------------------------
/**
 * Makes and keeps the collector targets of one servlet context: one per target name and
 * collector type, of the class registered for the type.
 */
//-----------------------------------------------------------------------
public class MetricCollectorTargetFactory
//-----------------------------------------------------------------------
{
  /** Collector type to the class name of its collector target. */
  private static final Map s_targetClasses = new HashMap();
  static
  {
    s_targetClasses.put("oracle_database_ha", "oracle.sysman.emo.perf.metric.rt.HaMetricCollectorTarget");
    s_targetClasses.put("oracle_database_sga", "oracle.sysman.emo.perf.metric.rt.SgaMetricCollectorTarget");
  }

  private final ServletContext m_context;
  private final Map m_targets = new HashMap();

  private MetricCollectorTargetFactory(ServletContext context)
  {
    m_context = context;
  }

  /** The factory of the servlet context. */
  public static synchronized MetricCollectorTargetFactory getInstance(ServletContext context)
  {
    // Using the class name as the attribute key gives every caller in the context the same
    // factory.
    String key = MetricCollectorTargetFactory.class.getName();
    MetricCollectorTargetFactory f = (MetricCollectorTargetFactory)context.getAttribute(key);
    if (f == null)
      context.setAttribute(key, f = new MetricCollectorTargetFactory(context));
    return f;
  }

  public ServletContext getServletContext()
  {
    return m_context;
  }

  /** The repository connection service. */
  public ConnectionService getConnectionService()
  {
    return (ConnectionService)ServiceUtil.getService(m_context, ConnectionService.class.getName());
  }

  /** The collector target of the name and collector type, made on its first use. */
  public synchronized MetricCollectorTarget getCollectorTarget(String targetName, String collectorType)
    throws Exception
  {
    // The key joins type and name with a space, such as "oracle_database_ha db1", so one target
    // name gets a separate target for each collector type.
    String key = collectorType + " " + targetName;
    MetricCollectorTarget target = (MetricCollectorTarget)m_targets.get(key);
    if (target == null)
    {
      String className = (String)s_targetClasses.get(collectorType);
      if (className == null)
        throw new IllegalArgumentException("no collector target for the type " + collectorType);
      target = (MetricCollectorTarget)Class.forName(className).getDeclaredConstructor().newInstance();
      // init runs before the target is cached, so no cached target lacks its factory, name or
      // type.
      target.init(this, targetName, collectorType);
      m_targets.put(key, target);
    }
    return target;
  }
}
