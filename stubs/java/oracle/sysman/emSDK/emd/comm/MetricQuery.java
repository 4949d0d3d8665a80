/* Stand-in for the agent client's metric query: a target, a metric and optional properties. */
package oracle.sysman.emSDK.emd.comm;

import java.util.Vector;

public class MetricQuery
{
  private final String m_targetType;
  private final String m_targetName;
  private final String m_metricName;
  private final Vector m_properties = new Vector();

  public MetricQuery(String targetType, String targetName, String metricName)
  {
    m_targetType = targetType;
    m_targetName = targetName;
    m_metricName = metricName;
  }

  public void addNVProperty(NVProperty prop)
  {
    m_properties.add(prop);
  }

  public String getTargetType() { return m_targetType; }

  public String getTargetName() { return m_targetName; }

  public String getMetricName() { return m_metricName; }

  /** The properties as name=value, comma separated, in the order added; "" when none. */
  public String getPropertiesText()
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < m_properties.size(); i++)
    {
      sb.append(i > 0 ? "," : "").append(m_properties.get(i));
    }
    return sb.toString();
  }
}
