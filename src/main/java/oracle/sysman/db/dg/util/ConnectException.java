/*
 * Checked exception that carries only a display message, with no cause attached.
 */
package oracle.sysman.db.dg.util;

/**
 * A failed connection to a host or database of a Data Guard configuration, with the message to show.
 */
public class ConnectException extends Exception
{
  public ConnectException(String message)
  {
    super(message);
  }
}
