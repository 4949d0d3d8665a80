/*
 * Supplies the details table for the hang analysis metrics: two metrics that share one thread and
 * keep one result each.
 */
package oracle.sysman.emo.perf.metric.rt;

//-----------------------------------------------------------------------
/**
 * The collector target of collector type oracle_database_ha: the real-time hang analysis metrics
 * of a database.
 */
//-----------------------------------------------------------------------
public class HaMetricCollectorTarget extends DbMetricCollectorTarget
//-----------------------------------------------------------------------
{
  /**
   * Both rows name HA_THREAD, so both metrics share one thread object. A history size of 1 keeps
   * only the latest result of each.
   */
  private final static String[][] s_metricDetails =
    {
      {"HANG_ANALYSIS",  "DbHangAnalyze", "HA_THREAD", "true", "1", "false", "0"},
      {"HANG_DRILLDOWN", "HAMetric",      "HA_THREAD", "true", "1", "false", "0"}
    };

  public String[][] getMetricDetails()
  {
    return s_metricDetails;
  }
}
