/*
 * Stand-in for the network library's parser of name-value text such as
 * (DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=h)(PORT=1521))); blanks and # comments between the
 * parts are skipped, an atom in double quotes may hold parentheses, and a list of words in
 * parentheses, (TNSNAMES, EZCONNECT), is an atom.
 */
package oracle.net.nl;

public class NVFactory
{
  /** The pair the text holds; IllegalArgumentException when it holds none. */
  public NVPair createNVPair(String text)
  {
    int[] pos = { 0 };
    NVPair pair = readPair(text, pos);
    if (skip(text, pos[0]) < text.length())
      throw new IllegalArgumentException("text after the pair: " + text);
    return pair;
  }

  private static NVPair readPair(String text, int[] pos)
  {
    int i = expect(text, skip(text, pos[0]), '(');
    int eq = text.indexOf('=', i);
    int close = text.indexOf(')', i);
    if (eq < 0 || (close >= 0 && close < eq))
      throw new IllegalArgumentException("no '=' in the pair at " + i + ": " + text);
    String name = text.substring(i, eq).trim();
    i = skip(text, eq + 1);
    NVPair pair;
    int words = text.indexOf(')', i);
    if (i < text.length() && text.charAt(i) == '(' && text.lastIndexOf('=', words) > i)
    {
      pair = new NVPair(name);
      while (i < text.length() && text.charAt(i) == '(')
      {
        pos[0] = i;
        pair.addListElement(readPair(text, pos));
        i = skip(text, pos[0]);
      }
    }
    else
    {
      int start = i;
      boolean quoted = false;
      if (i < text.length() && text.charAt(i) == '(')
        i = words < 0 ? text.length() : words + 1;
      while (i < text.length() && (quoted || text.charAt(i) != ')'))
        if (text.charAt(i++) == '"')
          quoted = !quoted;
      pair = new NVPair(name, text.substring(start, i).trim());
    }
    pos[0] = expect(text, i, ')');
    return pair;
  }

  private static int expect(String text, int i, char c)
  {
    if (i >= text.length() || text.charAt(i) != c)
      throw new IllegalArgumentException("'" + c + "' expected at " + i + ": " + text);
    return i + 1;
  }

  /** The index of the next character that is no blank and not in a comment. */
  public static int skip(String text, int i)
  {
    while (i < text.length())
    {
      if (text.charAt(i) == '#')
        while (i < text.length() && text.charAt(i) != '\n')
          i++;
      else if (Character.isWhitespace(text.charAt(i)))
        i++;
      else
        break;
    }
    return i;
  }
}
