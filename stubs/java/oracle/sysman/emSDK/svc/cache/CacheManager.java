/*
 * Stand-in for the console host's session cache: entries live in the HTTP session and expire
 * after their time (ms) unused; a CacheBindingListener value is told when it is added and removed.
 */
package oracle.sysman.emSDK.svc.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

public class CacheManager
{
  private static final String SESSION_KEY = "emCache";

  public CacheManager(ServletContext ctx)
  {
  }

  private static class Entry
  {
    Object value;
    long expiration;
    long expires;
  }

  private Map cache(HttpSession session)
  {
    synchronized (session)
    {
      Map m = (Map)session.getAttribute(SESSION_KEY);
      if (m == null)
      {
        m = new HashMap();
        session.setAttribute(SESSION_KEY, m);
      }
      return m;
    }
  }

  public Object getCachedObject(HttpSession session, String key)
  {
    Map m = cache(session);
    synchronized (m)
    {
      Entry e = (Entry)m.get(key);
      if (e == null)
        return null;
      if (e.expires > 0 && e.expires < System.currentTimeMillis())
      {
        remove(m, key);
        return null;
      }
      if (e.expires > 0)
        e.expires = System.currentTimeMillis() + e.expiration;
      return e.value;
    }
  }

  public void setCachedObject(HttpSession session, String key, Object value, long expiration)
  {
    Map m = cache(session);
    synchronized (m)
    {
      remove(m, key);
      Entry e = new Entry();
      e.value = value;
      e.expiration = expiration;
      e.expires = expiration > 0 ? System.currentTimeMillis() + expiration : 0;
      m.put(key, e);
    }
    if (value instanceof CacheBindingListener)
      ((CacheBindingListener)value).cacheAdded(new CacheBindingEvent(key, value));
  }

  public void removeCachedObject(HttpSession session, String key)
  {
    Map m = cache(session);
    synchronized (m)
    {
      remove(m, key);
    }
  }

  private static void remove(Map m, String key)
  {
    Entry e = (Entry)m.remove(key);
    if (e != null && e.value instanceof CacheBindingListener)
      ((CacheBindingListener)e.value).cacheRemoved(new CacheBindingEvent(key, e.value));
  }
}
