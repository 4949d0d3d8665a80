/*
 * Drives the backup settings page with a SettingsBean held by RmanController. On each request the
 * bean is reset on load, its discovered databases are refreshed, the request is bound onto the
 * bean and its current configuration, the tablespace exclusions are applied and the repository
 * connection is attached. Then one event acts: save validates and saves, the device tests run
 * through the bean, and verifyCatalog checks the recovery catalog. Results reach the page through
 * showResult or showMessage.
 */
package oracle.sysman.db.util.rec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svc.cache.CacheBindingEvent;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.rec.RmanObject;
import oracle.sysman.emo.util.rec.TablespaceItem;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Controller of the backup settings page (page group database/rconfig): the request's values
 * bind onto the bean and its current settings. Events: load (read the settings again), save
 * (check, then save: the RMAN configuration through the agent, the repository's copy, the block
 * change tracking), testDisk and testTape (the device tests through the agent), verifyCatalog
 * (the recovery catalog chosen: rcDiscovered with selectedDatabase, or rcHost, rcPort and rcSID;
 * rcUsername, rcPassword). excludedTablespaces names the tablespaces backups leave out.
 */
public class BackupSettingsController extends RmanController
{
  /** The backup settings bean: an RmanObject that reads its settings when it is initialized. */
  public static class SettingsBean extends RmanObject
  {
    public void initialize(EMConnection dbConn, EMConnection repConn, String targetName, String targetType)
    {
      super.initialize(dbConn, repConn, targetName, targetType);
      // The settings are read in this fixed order, and updateOrigWithCurr runs only after all of
      // them.
      initBackupConfiguration(repConn);
      initRmanConfiguration();
      initBlockChangeTracking();
      setALPolicyConfig();
      initOracleBackup();
      initializeEncryptionAlgorithms();
      updateOrigWithCurr();
    }
  }

  protected Class getBeanClass(PageInfo pageInfo)
  {
    return SettingsBean.class;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The reset comes before getBean, so load works on a freshly built bean.
    if (event.equals("load"))
      resetBean(pageInfo);
    RmanObject bean = (RmanObject)getBean(pageInfo);
    EMConnection repConn = getRepositoryConnection(pageInfo);
    bean.populateDiscoveredDatabases(repConn);
    // Binds onto both the bean and its current configuration, so a posted name can reach either
    // one.
    bind(pageInfo, new Object[] { bean, bean.getCurrentConfig() });
    String[] excluded = request.getParameterValues("excludedTablespaces");
    if (excluded != null)
    {
      List names = Arrays.asList(excluded);
      TablespaceItem[] tablespaces = bean.getTablespaces();
      for (int i = 0; i < tablespaces.length; i++)
        bean.setTablespaceItemExclusion(tablespaces[i], names.contains(tablespaces[i].getName()));
      bean.resetExcludedTSList();
    }
    bean.setRepositoryConnection(repConn);
    // A save is skipped when the request already carries an errors attribute.
    if (event.equals("save") && request.getAttribute("errors") == null)
    {
      ArrayList result = bean.validateBackupSettings();
      // Slot 0 is a status code where "0" means success; a failed validation skips the save and
      // its own result is shown.
      if ("0".equals(result.get(0)))
        result = bean.saveConfiguration(repConn);
      if ("0".equals(result.get(0)))
      {
        bean.updateOrigWithCurr();
        // On success, the message in slot 1 is replaced by the bundle's SETTINGS_SAVED text.
        result.set(1, bean.getCommonMsgBundle().getString("SETTINGS_SAVED"));
      }
      showResult(pageInfo, result);
    }
    else if (event.equals("testDisk") || event.equals("testTape"))
    {
      if (event.equals("testDisk"))
        bean.testDiskConnection();
      else
        bean.testTapeConnection();
      showResult(pageInfo, bean.getRemoteOpResult());
    }
    else if (event.equals("verifyCatalog"))
    {
      // the previous catalog's connections are closed, as when the bean leaves the cache
      bean.cacheRemoved(new CacheBindingEvent("defaultBean", bean));
      bean.setRcConnection(null);
      // The checks short-circuit: each later check runs only if the earlier ones passed.
      boolean ok = bean.verifyRcvcatUserConnection(repConn, true) && bean.verifyRcvcatSchema(repConn)
                   && bean.verifyTargetInRC(repConn);
      // trim removes the joining space when the title or the message is empty.
      showMessage(pageInfo, ok, (bean.getErrTitle() + " " + bean.getErrMsg()).trim());
    }
    return null;
  }
}
