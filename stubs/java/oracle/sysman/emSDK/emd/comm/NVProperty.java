/* Stand-in for the agent client's name/value property of a metric query. */
package oracle.sysman.emSDK.emd.comm;

public class NVProperty
{
  private final String m_name;
  private final String m_value;

  public NVProperty(String name, String value)
  {
    m_name = name;
    m_value = value;
  }

  /** name=value */
  public String toString()
  {
    return m_name + "=" + m_value;
  }
}
