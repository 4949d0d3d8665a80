/* Stand-in for the console host's URL helper. */
package oracle.sysman.emSDK.util.jdk;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

public class URLUtil
{
  public static String encode(String s)
  {
    return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
  }

  /** path with the map's entries appended as an encoded query. */
  public static String getURL(String path, Map query)
  {
    return getURL(path, null, query);
  }

  /** path, an optional anchor, and the query. */
  public static String getURL(String path, String anchor, Map query)
  {
    StringBuffer sb = new StringBuffer(path);
    if (query != null)
    {
      for (Iterator it = query.entrySet().iterator(); it.hasNext();)
      {
        Map.Entry e = (Map.Entry)it.next();
        sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(encode(String.valueOf(e.getKey())))
          .append('=').append(e.getValue() == null ? "" : encode(String.valueOf(e.getValue())));
      }
    }
    if (anchor != null)
      sb.append('#').append(anchor);
    return sb.toString();
  }
}
