/*
 * Static helpers that turn an agent metric query into tables of strings. getData asks the agent
 * for a metric result, getPayloads takes the first column of each value row together with the
 * result's compute time, and getPayloadRows splits one payload into rows and columns. A failure or
 * null input gives null or an empty list rather than an exception.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.MetricQuery;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;

import org.apache.log4j.Category;

//-----------------------------------------------------------------------
/**
 * Reads the agent's sub-metrics whose values are payloads: each value row carries one payload in
 * its first column, a text of rows (one a line) of columns separated by '|'.
 */
//-----------------------------------------------------------------------
public class SGASubMetricUtils
//-----------------------------------------------------------------------
{
  private static Category s_log = Category.getInstance("em.db.perf.sga");

  /** The agent's result of the metric query for the target; null when the agent fails. */
  public static MetricResult getData(EMDClient client, String targetName, String targetType, String query)
  {
    try
    {
      return client.getMetric(new MetricQuery(targetType, targetName, query), false);
    }
    catch (Exception e)
    {
      s_log.error(e, e);
      return null;
    }
  }

  /** The payloads of the result, each {String payload, Date collected}; none for a null result. */
  public static ArrayList getPayloads(MetricResult result)
  {
    ArrayList payloads = new ArrayList();
    // A null result gives an empty list, and the loop never runs. Every payload of one result gets
    // the same date, the result's compute time.
    Vector rows = result == null ? new Vector() : result.getValueRows();
    for (int i = 0; i < rows.size(); i++)
      payloads.add(new Object[] { ((ValueRow)rows.get(i)).getValue(0), new Date(result.getComputeTime()) });
    return payloads;
  }

  /** The rows of a payload, each an ArrayList of its column values (String). */
  public static ArrayList getPayloadRows(String payload)
  {
    ArrayList rows = new ArrayList();
    // Lines are split on \n with an optional \r before it, and empty lines are skipped.
    String[] lines = payload == null ? new String[0] : payload.split("\r?\n");
    for (int i = 0; i < lines.length; i++)
      if (lines[i].length() > 0)
        rows.add(new ArrayList(Arrays.asList(lines[i].split("\\|", -1))));
    return rows;
  }
}
