/* Stand-in for the console's credentials failure: credentials that do not log in. */
package oracle.sysman.eml.creds;

public class CredsException extends Exception
{
  public CredsException(String message)
  {
    super(message);
  }
}
