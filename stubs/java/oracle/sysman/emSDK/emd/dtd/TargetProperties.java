/* Stand-in for the properties of an agent target instance (name to value). */
package oracle.sysman.emSDK.emd.dtd;

import java.util.LinkedHashMap;
import java.util.Map;

public class TargetProperties
{
  private final Map m_values = new LinkedHashMap();

  public void setValue(String name, String value)
  {
    m_values.put(name, value);
  }

  /** The properties, name to value. */
  public Map getValues()
  {
    return m_values;
  }

  public String getValue(String name)
  {
    return (String)m_values.get(name);
  }
}
