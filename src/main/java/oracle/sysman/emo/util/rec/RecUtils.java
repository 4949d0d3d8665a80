/*
 * Static, stateless text helpers that clean a search filter, escape text for a Perl string and
 * take the file name off a path; getFileNameFromPath relies on findLastSeparator.
 */
package oracle.sysman.emo.util.rec;

/**
 * Text helpers of the backup and recovery beans.
 */
public class RecUtils
{
  /** The search filter without its wildcards (% and *) and outer blanks; "" for none. */
  public static String getCleanedSearchFilter(String filter)
  {
    // For example " ab%c* " becomes "abc": wildcards are removed anywhere in the text, not just at
    // the ends.
    return filter == null ? "" : filter.replace("%", "").replace("*", "").trim();
  }

  /** The text escaped for a Perl "..." literal: \ " $ and @ get a backslash. */
  public static String getEscapedOutputForPerl(String text)
  {
    if (text == null)
      return "";
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if ("\\\"$@".indexOf(c) >= 0)
        sb.append('\\');
      sb.append(c);
    }
    return sb.toString();
  }

  /** The file name of a path: what follows its last separator. */
  public static String getFileNameFromPath(String path)
  {
    // With "/u01/x.dbf" the last separator is at 4, giving "x.dbf"; with no separator, -1 + 1 = 0
    // returns the whole path.
    return path.substring(findLastSeparator(path) + 1);
  }

  /** The index of the last /, \ or ] of the path (Unix, Windows, VMS), or -1. */
  public static int findLastSeparator(String path)
  {
    return Math.max(path.lastIndexOf('/'), Math.max(path.lastIndexOf('\\'), path.lastIndexOf(']')));
  }
}
