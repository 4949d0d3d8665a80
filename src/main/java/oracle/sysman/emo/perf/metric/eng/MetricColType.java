/*
 * Holds the name, value type and position of one metric result column; all three are fixed in the
 * constructor.
 */
package oracle.sysman.emo.perf.metric.eng;

/**
 * One column of a metric's result: its name, value type and index.
 */
public class MetricColType
{
  private final String m_name;
  private final String m_type;
  private final int m_index;

  public MetricColType(String name, String type, int index)
  {
    m_name = name;
    m_type = type;
    m_index = index;
  }
}
