/* Stand-in for the agent client's exception of the same name (a checked exception). */
package oracle.sysman.emSDK.emd.comm;

public class CommException extends Exception
{
  public CommException(String msg)
  {
    super(msg);
  }
}
