/* Stand-in for the console SDK's failure of an administered object (loading or changing it). */
package oracle.sysman.emSDK.admObj;

public class AdminObjectException extends Exception
{
  public AdminObjectException(String message)
  {
    super(message);
  }

  public AdminObjectException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
