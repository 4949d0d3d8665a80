/* Stand-in for the console host's cache event: the name and value of the entry. */
package oracle.sysman.emSDK.svc.cache;

public class CacheBindingEvent
{
  private final String m_name;
  private final Object m_value;

  public CacheBindingEvent(String name, Object value)
  {
    m_name = name;
    m_value = value;
  }

  public String getName() { return m_name; }

  public Object getValue() { return m_value; }
}
