/*
 * Base of a collected metric: a subclass computes a result in getData, and the owning target
 * records results in a bounded history that every reader shares. setCollectorThread fixes the
 * thread and the history bound before the metric is used. setMetricResult appends and trims from
 * the front, and prePopulateOnce runs the subclass's prePopulate at most once per object.
 */
package oracle.sysman.emo.perf.metric.eng;

import java.util.Date;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;

//-----------------------------------------------------------------------
/**
 * A metric of a collector target, computed on request (getData) and keeping the results it
 * records (setMetricResult) as its history, the oldest first.
 */
//-----------------------------------------------------------------------
public abstract class MetricCached
//-----------------------------------------------------------------------
{
  private MetricCollectorThread m_thread;
  /**
   * Kept at least 1, so the history always holds the latest result.
   */
  private int m_historySize = 1;
  private final Vector m_history = new Vector();
  private boolean m_prePopulated = false;

  /**
   * Computes the metric's value now.
   *
   * @param collectDate the time of the collection
   * @param clientContext what the caller hands on to the metric, such as its options
   */
  protected abstract MetricResult getData(Date collectDate, Object clientContext) throws Exception;

  /** The collection thread of the metric's collector target. */
  public MetricCollectorThread getCollectorThread()
  {
    return m_thread;
  }

  /** Joins the metric to its thread; the history keeps historySize results at most. */
  void setCollectorThread(MetricCollectorThread thread, int historySize)
  {
    m_thread = thread;
    m_historySize = Math.max(1, historySize);
  }

  /** Records a result in the history, dropping the oldest beyond the history size. */
  public synchronized void setMetricResult(MetricResult result)
  {
    m_history.add(result);
    // With a size of 3, adding a fourth result removes index 0, the oldest, and leaves the last
    // three.
    while (m_history.size() > m_historySize)
      m_history.remove(0);
  }

  /** The recorded results, the oldest first. */
  public Vector getMetricHistory()
  {
    // Returns the live Vector rather than a copy, so callers see later additions and trimming.
    return m_history;
  }

  /** Calls prePopulate, the first time only. */
  public synchronized void prePopulateOnce()
  {
    if (!m_prePopulated)
    {
      // The flag is set before prePopulate runs, so a prePopulate that throws is not retried.
      m_prePopulated = true;
      prePopulate();
    }
  }

  /** Fills the history with earlier results; returns whether it did. None by default. */
  protected boolean prePopulate()
  {
    return false;
  }
}
