/* Stand-in for the console host's cache listener: told when its entry enters or leaves the cache. */
package oracle.sysman.emSDK.svc.cache;

public interface CacheBindingListener
{
  void cacheAdded(CacheBindingEvent event);

  void cacheRemoved(CacheBindingEvent event);
}
