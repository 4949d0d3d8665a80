package oracle.sysman.emo.perf.metric.eng;

/**
 * The collection session of one client of a collector target's metrics, handed to
 * MetricCollectorTarget.getMetricHistory.
 */
public class MetricCollectorSession
{
}
