/*
 * Stand-in for the console SDK's job credentials: the values of one credential set (such as
 * DBHostCreds) of a target that a job uses instead of the preferred ones of its owner (emUser,
 * the user who submits the job).
 */
package oracle.sysman.emSDK.creds;

public class JobCredRecord
{
  private final String m_targetName;
  private final String m_targetType;
  private final String m_credSet;
  private final CredRowRecord[] m_rows;

  public JobCredRecord(String targetName, String targetType, String emUser, String credSet,
                       CredRowRecord[] rows)
  {
    m_targetName = targetName;
    m_targetType = targetType;
    m_credSet = credSet;
    m_rows = rows;
  }

  public String getTargetName() { return m_targetName; }

  public String getTargetType() { return m_targetType; }

  public String getCredSetName() { return m_credSet; }

  public CredRowRecord[] getRows() { return m_rows; }
}
