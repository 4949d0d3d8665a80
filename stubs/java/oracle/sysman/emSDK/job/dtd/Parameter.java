/*
 * Stand-in for the job system's job parameter: a name with one value, a list of values, or (made
 * with the name alone) a large value that is written later through JobManager.getLargeParameter.
 */
package oracle.sysman.emSDK.job.dtd;

public class Parameter
{
  private final String m_name;
  private final String m_value;
  private final String[] m_values;
  private final boolean m_large;

  /** A large parameter, created empty. */
  public Parameter(String name)
  {
    this(name, null, null, true);
  }

  public Parameter(String name, String value)
  {
    this(name, value, null, false);
  }

  public Parameter(String name, String[] values)
  {
    this(name, null, values == null ? new String[0] : values, false);
  }

  private Parameter(String name, String value, String[] values, boolean large)
  {
    m_large = large;
    m_name = name;
    m_value = value;
    m_values = values;
  }

  public String getName() { return m_name; }

  public String getValue() { return m_value; }

  /** The list of values; null for a single or a large value. */
  public String[] getValues() { return m_values; }

  public boolean isLarge() { return m_large; }
}
