/*
 * Stand-in for the agent's metric result: the value rows of one collection and its time, plus a
 * data object the console's own metric collectors hang their parsed result on.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

public class MetricResult
{
  private final Vector m_rows = new Vector();
  private long m_computeTime = System.currentTimeMillis();
  private Object m_dataObject;

  public MetricResult()
  {
  }

  public MetricResult(Vector rows, long computeTime)
  {
    m_rows.addAll(rows);
    m_computeTime = computeTime;
  }

  /** The rows, each a ValueRow. */
  public Vector getValueRows()
  {
    return m_rows;
  }

  /** When the values were collected, in milliseconds. */
  public long getComputeTime()
  {
    return m_computeTime;
  }

  public Object getDataObject()
  {
    return m_dataObject;
  }

  public void setDataObject(Object data)
  {
    m_dataObject = data;
  }
}
