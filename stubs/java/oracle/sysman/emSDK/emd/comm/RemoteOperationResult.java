/* Stand-in for the agent client's result of a remote operation: its output and exit value. */
package oracle.sysman.emSDK.emd.comm;

public class RemoteOperationResult
{
  private final String m_output;
  private final int m_exitVal;

  public RemoteOperationResult(String output, int exitVal)
  {
    m_output = output;
    m_exitVal = exitVal;
  }

  public String getOutput()
  {
    return m_output;
  }

  public int getExitVal()
  {
    return m_exitVal;
  }
}
