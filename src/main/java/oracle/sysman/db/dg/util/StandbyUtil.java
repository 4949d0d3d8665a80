/*
 * Static helpers that keep no state of their own apart from the shared log category. Messages come
 * from whatever bundle the caller passes, and the debug mode follows that log's level.
 */
package oracle.sysman.db.dg.util;

import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.conf.ConfigManager;

import org.apache.log4j.Category;

/**
 * Shared helpers of the Data Guard classes: the log, messages from a caller's bundle, the debug
 * and static listener registration modes, and host addresses.
 */
public class StandbyUtil
{
  public static final Category logger = Category.getInstance("em.db.dg");

  /** The bundle's text of key, with the arguments put in ({0}, {1}, ...). */
  public static String getMessage(String key, Object[] args, ResourceBundle bundle)
  {
    // The key must exist, since ResourceBundle.getString throws MissingResourceException
    // otherwise. Formatting follows MessageFormat rules, so {"db1"} put into "Target {0}" gives
    // "Target db1".
    return MessageFormat.format(bundle.getString(key), args);
  }

  public static String getMessage(String key, ResourceBundle bundle)
  {
    // Returns the raw text without formatting, so any {0} placeholders are left as written.
    return bundle.getString(key);
  }

  /** The remote Data Guard scripts log verbosely when this log does. */
  public static boolean getDebugMode()
  {
    return logger.isDebugEnabled();
  }

  /** The databases are reached through their static listener registration (setting dg.staticRegMode). */
  public static boolean getStaticRegMode()
  {
    // False when the setting is absent.
    return ConfigManager.getInstance(null).getBooleanProperty("dg.staticRegMode", Boolean.FALSE).booleanValue();
  }

  /** The host's IP address, or null when the name does not resolve. */
  public static String getIPAddr(String host)
  {
    try
    {
      // Returns the address in text form. Any failure, such as an unknown name, gives null instead
      // of an exception.
      return InetAddress.getByName(host).getHostAddress();
    }
    catch (Exception e)
    {
      return null;
    }
  }
}
