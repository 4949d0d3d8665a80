/* Stand-in for the console SDK's credential column: one column of a credential set and its value. */
package oracle.sysman.emSDK.creds;

public class CredRowRecord
{
  private final String m_column;
  private final String m_value;

  public CredRowRecord(String column, String value)
  {
    m_column = column;
    m_value = value;
  }

  public String getColumnName() { return m_column; }

  public String getValue() { return m_value; }
}
