/* Stand-in for one row of an agent metric result: its column values as text. */
package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

public class ValueRow
{
  private final Vector m_values;

  public ValueRow(Vector values)
  {
    m_values = values;
  }

  /** The value of column i, or null past the last column. */
  public String getValue(int i)
  {
    return i < m_values.size() ? (String)m_values.get(i) : null;
  }

  public Vector getValues()
  {
    return m_values;
  }
}
