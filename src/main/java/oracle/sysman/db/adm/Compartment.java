/*
 * Holds a named map of objects keyed by string, and passes cache add and remove events on to each
 * stored value that is itself a CacheBindingListener. Tracing to standard output is switched by
 * the system property enableCompartmentTracing, read again on every call. On an add event the
 * values are notified first and the contents dumped after; on a remove event the contents are
 * dumped first and the values notified after.
 */
package oracle.sysman.db.adm;

import java.util.HashMap;
import java.util.Iterator;

import oracle.sysman.emSDK.svc.cache.CacheBindingEvent;
import oracle.sysman.emSDK.svc.cache.CacheBindingListener;

import org.apache.log4j.Category;

//-----------------------------------------------------------------------
/**
 * Save the contents of a compartment.
 *
 */
//-----------------------------------------------------------------------
public class Compartment implements CacheBindingListener
//-----------------------------------------------------------------------
{
  private static Category logger = Category.getInstance("db.adm.compartment");
  private String name;
  /**
   * Contents of the compartment; HashMap allows a null key and null values, and a put on an
   * existing key replaces its value.
   */
  private HashMap hashMap = new HashMap();
  //---------------------------------------------------------------------
  Compartment(String name)
  //---------------------------------------------------------------------
  {
    // The name appears only in trace output.
    this.name = name;
  }

  //---------------------------------------------------------------------
  public Object get(String key)
  //---------------------------------------------------------------------
  {
    // Boolean.getBoolean is true only when the system property equals "true" ignoring case, so
    // tracing can be switched on or off while running.
    if (Boolean.getBoolean("enableCompartmentTracing"))
      System.out.println("Getting object " + hashMap.get(key) + " with key " + key + " from compartment " + name);
    // A null result means either that the key is absent or that null was stored under it.
    return hashMap.get(key);
  }

  //---------------------------------------------------------------------
  public void put(String key, Object value)
  //---------------------------------------------------------------------
  {
    // A second put with the same key replaces the earlier value, so at most one object is held per
    // key.
    hashMap.put(key, value);
    if (Boolean.getBoolean("enableCompartmentTracing"))
      System.out.println("Adding key " + key + " with value " + value + " to compartment " + name);
  }

  //---------------------------------------------------------------------
  void remove(String key)
  //---------------------------------------------------------------------
  {
      // The value is looked up before removal so the trace shows what is being dropped.
      if (Boolean.getBoolean("enableCompartmentTracing"))
      System.out.println("Removing object " + hashMap.get(key) + " with key " + key + " from compartment " + name);
    // Removing a key that is not present leaves the map unchanged.
    hashMap.remove(key);
  }

  //---------------------------------------------------------------------
  public void cacheAdded(CacheBindingEvent event)
  //---------------------------------------------------------------------
  {
      // First call cacheAdded on any items in the cache for which it makes sense to do so.
      Iterator objIter = hashMap.values().iterator();
      // Listeners are notified in HashMap iteration order, not in the order they were put; a
      // listener must not put into or remove from this compartment here, because the HashMap
      // iterator is fail-fast.
      while (objIter.hasNext()) 
      {
          Object cachedObj = objIter.next();
          // Stored values that are not listeners are skipped.
          if (cachedObj instanceof CacheBindingListener)
              ((CacheBindingListener)cachedObj).cacheAdded(event);
      }
      if (Boolean.getBoolean("enableCompartmentTracing"))
      {
          System.out.println("************* CACHE ADD");
          System.out.println(name);
          Iterator keyIter = hashMap.keySet().iterator();
          while (keyIter.hasNext())
          {
              Object currentkey = keyIter.next();
              System.out.println("Key " + currentkey.toString() + " with value " + hashMap.get(currentkey));
          }
      }
  }

  //---------------------------------------------------------------------
  public void cacheRemoved(CacheBindingEvent event)
  //---------------------------------------------------------------------
  {
      // On removal the contents are dumped before the values react to the event.
      if (Boolean.getBoolean("enableCompartmentTracing"))
      {
          System.out.println("************* CACHE REMOVE");
          System.out.println(name);
          Iterator keyIter = hashMap.keySet().iterator();
          while (keyIter.hasNext())
          {
              Object currentkey = keyIter.next();
              System.out.println("Key " + currentkey.toString() + " with value " + hashMap.get(currentkey));
          }
      }
      // Same fail-fast rule as in cacheAdded: listeners must not change this map while being
      // notified.
      Iterator objIter = hashMap.values().iterator();
      while (objIter.hasNext()) 
      {
          Object cachedObj = objIter.next();
          if (cachedObj instanceof CacheBindingListener)
              ((CacheBindingListener)cachedObj).cacheRemoved(event);
      }
  }

}
