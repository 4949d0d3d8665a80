/* Stand-in for the network configuration's failure to read or write a listener. */
package oracle.net.config;

public class ListenerException extends Exception
{
  /** The error number; 0 when there is none. */
  public int errno;

  public ListenerException(String message)
  {
    super(message);
  }
}
