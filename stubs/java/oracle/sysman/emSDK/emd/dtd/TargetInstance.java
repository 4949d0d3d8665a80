/* Stand-in for a target as the agent monitors it: its type, name and properties. */
package oracle.sysman.emSDK.emd.dtd;

public class TargetInstance
{
  private final String m_type;
  private final String m_name;
  private final TargetProperties m_props = new TargetProperties();

  public TargetInstance(String type, String name)
  {
    m_type = type;
    m_name = name;
  }

  public String getType() { return m_type; }

  public String getName() { return m_name; }

  public TargetProperties getProperties()
  {
    return m_props;
  }

  /** The property's value, or null. */
  public String getProperty(String name)
  {
    return m_props.getValue(name);
  }
}
