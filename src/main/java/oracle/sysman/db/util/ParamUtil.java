/*
 * Builds URLs that carry parameters: one method copies the named parameters from the current
 * request, and the other hands a map to URLUtil.getURL.
 */
package oracle.sysman.db.util;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.util.jdk.URLUtil;

/**
 * Appends request parameters to URLs.
 */
public class ParamUtil
{
  /** Appends &name=value for each of the comma-separated names the request has. */
  public static String appendParams(String url, String names, HttpServletRequest request)
  {
    StringBuffer sb = new StringBuffer(url);
    String[] list = names.split(",");
    for (int i = 0; i < list.length; i++)
    {
      // Names are trimmed, so spaces after commas are allowed, and a parameter missing from the
      // request is skipped.
      String value = request.getParameter(list[i].trim());
      if (value != null)
        sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(list[i].trim()).append('=').append(URLUtil.encode(value));
    }
    return sb.toString();
  }

  /** Appends the map's entries as encoded parameters. */
  public static String appendParams(String url, Map params)
  {
    return URLUtil.getURL(url, params);
  }
}
