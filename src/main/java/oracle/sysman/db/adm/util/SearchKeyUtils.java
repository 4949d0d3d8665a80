/*
 * Detects and removes a pair of enclosing double quotes on a search key; a quoted key is taken
 * literally.
 */
package oracle.sysman.db.adm.util;

/**
 * Search keys typed by the user: a key in double quotes is taken literally (case kept).
 */
public class SearchKeyUtils
{
  /**
   * @return true when the key starts and ends with a double quote
   */
  public static boolean isDoubleQuoted(String key)
  {
    // Requiring two characters keeps a lone quote from counting as both the opening and the
    // closing quote.
    return key != null && key.length() >= 2 && key.startsWith("\"") && key.endsWith("\"");
  }

  /**
   * @return the key without its enclosing double quotes
   */
  public static String stripDoubleQuotes(String key)
  {
    // For example, "Emp" in quotes gives Emp; an unquoted key, or null, is returned unchanged.
    return isDoubleQuoted(key) ? key.substring(1, key.length() - 1) : key;
  }
}
