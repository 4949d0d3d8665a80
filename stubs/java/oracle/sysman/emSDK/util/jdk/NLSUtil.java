/* Stand-in for the console host's locale helper. */
package oracle.sysman.emSDK.util.jdk;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class NLSUtil
{
  public static Locale getClientLocale(HttpServletRequest request)
  {
    Locale l = request == null ? null : request.getLocale();
    return l == null ? Locale.getDefault() : l;
  }

  public static ResourceBundle getBundle(String name, HttpServletRequest request)
  {
    return ResourceBundle.getBundle(name, getClientLocale(request));
  }

  public static String getFormattedDate(Locale locale, Date date)
  {
    return getFormattedDate(locale, date, DateFormat.MEDIUM);
  }

  public static String getFormattedDate(Locale locale, Date date, int style)
  {
    if (date == null)
      return "";
    return DateFormat.getDateTimeInstance(style, style, locale == null ? Locale.getDefault() : locale).format(date);
  }
}
