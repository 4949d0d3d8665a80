package oracle.sysman.emo.adm;

import java.util.Hashtable;

/**
 * A bean or table that checks its own values before they are used.
 */
public interface Validation
{
  /**
   * Puts a message into errors for each value that is not valid.
   *
   * @param errors the errors of the page, keyed by what is in error
   */
  void validate(Hashtable errors);
}
