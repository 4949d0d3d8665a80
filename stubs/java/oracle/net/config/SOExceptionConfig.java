/* Stand-in for the network configuration's failure to make a schema object from its text. */
package oracle.net.config;

import oracle.net.TNSAddress.SOException;

public class SOExceptionConfig extends SOException
{
  /** The error number; 0 when there is none. */
  public int errno;

  public SOExceptionConfig(String message)
  {
    super(message);
  }
}
