/*
 * Stand-in for the agent client's exception for a remote operation the agent refused or could
 * not start (a checked exception, not a CommException: callers catch it after CommException).
 */
package oracle.sysman.emSDK.emd.comm;

public class RemoteOperationException extends Exception
{
  public RemoteOperationException(String errMsg)
  {
    super(errMsg);
  }

  /** The agent's error text. */
  public String getErrMsg()
  {
    return getMessage();
  }
}
