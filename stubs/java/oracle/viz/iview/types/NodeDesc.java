/* Stand-in for the topology library's node description: the attributes of one node. */
package oracle.viz.iview.types;

import java.util.HashMap;
import java.util.Map;

public class NodeDesc
{
  private final Map m_attributes = new HashMap();

  public void setAttribute(Object key, Object value) { m_attributes.put(key, value); }

  public Object getAttribute(Object key) { return m_attributes.get(key); }
}
