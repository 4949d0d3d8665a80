/*
 * Names a group of metrics of one target. The target creates one per distinct thread name in its
 * details and hands it to each metric it creates with that name.
 */
package oracle.sysman.emo.perf.metric.eng;

/**
 * A named group of metrics of a collector target that are collected together (the thread named
 * in the target's metric details).
 */
public class MetricCollectorThread
{
  private final String m_name;
  private final MetricCollectorTarget m_target;

  MetricCollectorThread(String name, MetricCollectorTarget target)
  {
    m_name = name;
    m_target = target;
  }

  /** The collector target whose metrics this thread collects. */
  public MetricCollectorTarget getTarget()
  {
    return m_target;
  }
}
