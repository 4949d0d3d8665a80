/*
 * Lets a page-group controller store, read and remove per-page objects without a cache of its own.
 * Every cache call is handed, with the same PageInfo and key, to the DBController it was built
 * with, so entries set here are the main controller's entries and are visible to it under the same
 * keys.
 */
package oracle.sysman.db.adm;

import oracle.sysman.emSDK.svlt.PageInfo;

//-----------------------------------------------------------------------
/**
 * A controller for a group of pages inside a main controller's page: it keeps its objects in
 * the main controller's cache.
 */
//-----------------------------------------------------------------------
public abstract class SubController
//-----------------------------------------------------------------------
{
  /**
   * Set once by the constructor and never replaced; every cache method dereferences it, so a
   * sub-controller built with null throws NullPointerException on its first cache call.
   */
  private DBController m_mainController;

  public SubController(DBController mainController)
  {
    m_mainController = mainController;
  }

  public DBController getMainController()
  {
    return m_mainController;
  }

  protected Object getCachedObject(PageInfo pageInfo, String key)
  {
    return m_mainController.getCachedObject(pageInfo, key);
  }

  protected void setCachedObject(PageInfo pageInfo, String key, Object value)
  {
    m_mainController.setCachedObject(pageInfo, key, value);
  }

  protected void removeCachedObject(PageInfo pageInfo, String key)
  {
    m_mainController.removeCachedObject(pageInfo, key);
  }
}
