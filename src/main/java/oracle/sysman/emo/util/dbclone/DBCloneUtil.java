/*
 * Static text helpers that prepare values for the clone job's Perl scripts and its job parameters.
 */
package oracle.sysman.emo.util.dbclone;

/**
 * Text helpers of the clone job's scripts.
 */
public class DBCloneUtil
{
  /** The delimiter of the values joined into one job parameter. */
  public static final String DELIMITER = ":::";

  /** Each \ doubled, so that a Windows path stays whole inside a Perl literal; null stays null. */
  public static String convertBackslash(String s)
  {
    // A literal replace, not a regex, so C:\oh\dbs becomes C:\\oh\\dbs.
    return s == null ? null : s.replace("\\", "\\\\");
  }

  /** The entries joined with ":::"; "" for none. */
  public static String convertStringArrayToString(String[] values)
  {
    if (values == null)
      return "";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < values.length; i++)
      sb.append(i > 0 ? DELIMITER : "").append(values[i] == null ? "" : values[i]);
    return sb.toString();
  }
}
