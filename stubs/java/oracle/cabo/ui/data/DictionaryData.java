/* Stand-in for the UI toolkit's data object over a map of keys and values. */
package oracle.cabo.ui.data;

import java.util.HashMap;
import java.util.Map;

public class DictionaryData implements DataObject
{
  private final Map m_values = new HashMap();

  public DictionaryData()
  {
  }

  public void put(Object key, Object value)
  {
    m_values.put(key, value);
  }

  public Object selectValue(Object context, Object key)
  {
    return m_values.get(key);
  }

  public String toString()
  {
    return m_values.toString();
  }
}
