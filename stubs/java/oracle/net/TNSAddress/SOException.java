/* Stand-in for the network library's failure to read a schema object (an address, description). */
package oracle.net.TNSAddress;

public class SOException extends Exception
{
  public SOException(String message)
  {
    super(message);
  }
}
