/* Stand-in for the console host's chart data: values of named series by group (a time, say). */
package oracle.sysman.emSDK.chart;

import java.util.ArrayList;
import java.util.List;

public class SimpleChartDataSource
{
  private final String[] m_seriesNames;
  private final List m_groups = new ArrayList();
  private final List m_values = new ArrayList();

  public SimpleChartDataSource(String[] seriesNames)
  {
    m_seriesNames = seriesNames;
  }

  /** Adds a group with one value per series. */
  public void addValues(Object group, double[] values)
  {
    m_groups.add(group);
    m_values.add(values);
  }

  /** The plain rendering: each group with its series values. */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    for (int g = 0; g < m_groups.size(); g++)
    {
      double[] v = (double[])m_values.get(g);
      sb.append(g > 0 ? "; " : "").append(m_groups.get(g));
      for (int s = 0; s < v.length; s++)
        sb.append(' ').append(m_seriesNames[s]).append('=').append(v[s]);
    }
    return sb.toString();
  }
}
