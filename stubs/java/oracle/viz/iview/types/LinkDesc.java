/* Stand-in for the topology library's link description: the attributes of one link. */
package oracle.viz.iview.types;

import java.util.HashMap;
import java.util.Map;

public class LinkDesc
{
  private final Map m_attributes = new HashMap();

  public void setAttribute(Object key, Object value) { m_attributes.put(key, value); }

  public Object getAttribute(Object key) { return m_attributes.get(key); }
}
