/*
 * Checked exception that carries only a display message, with no cause.
 */
package oracle.sysman.db.dg.util;

/**
 * A failed Data Guard step, with the message to show.
 */
public class VxxStandbyException extends Exception
{
  public VxxStandbyException(String message)
  {
    super(message);
  }
}
