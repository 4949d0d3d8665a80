/*
 * When the web application starts, registers one Resolver per page group, each holding a map from
 * page name to controller class name. It also installs the advice chart image factory and starts
 * SGA collector monitoring. A request to a page group goes to that group's Resolver, which leaves
 * the controller lookup to UtilControllerResolver. The maps are filled once in the static
 * initializer and only read afterwards, so a new page needs its name added to the right map.
 */
package oracle.sysman.db.adm.intg;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import oracle.sysman.db.adm.inst.AdviceChartFactory;
import oracle.sysman.db.util.UtilControllerResolver;
import oracle.sysman.emSDK.img.ImageFactoryManager;
import oracle.sysman.emSDK.intg.Integration;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageHandlerManager;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.perf.metric.rt.SgaMetricCollectorTarget;

/**
 * Registers the page handlers of the database administration page groups (instance, schema,
 * lists of values, listener, Data Guard), each with a resolver that picks the controller of a
 * page by its name.
 *
 * @see oracle.sysman.emSDK.intg.Integration
 */
public class DBAdmIntegration extends Integration
{
  /** Page name to controller class name, for the page group database/instance. */
  private static final Map s_instancePages = new HashMap();
  /** Page name to controller class name, for the page group database/lov. */
  private static final Map s_lovPages = new HashMap();
  /** Page name to controller class name, for the page group database/dg (Data Guard). */
  private static final Map s_dgPages = new HashMap();
  /** Page name to controller class name, for the page group database/listener. */
  private static final Map s_listenerPages = new HashMap();
  /** Page name to controller class name, for the page group database/schema. */
  private static final Map s_schemaPages = new HashMap();
  static
  {
    // Values are class names held as strings, so no controller class is loaded when this class
    // initializes.
    s_dgPages.put("remoteCtrl", "oracle.sysman.db.dg.RemoteCtrlController");
    s_lovPages.put("searchSelect", "oracle.sysman.db.adm.LovController");
    s_listenerPages.put("listener", "oracle.sysman.db.net.lsnr.ListenerController");
    s_instancePages.put("serviceModuleDetails", "oracle.sysman.db.adm.inst.SMDetailsController");
    s_instancePages.put("serviceDetails", "oracle.sysman.db.adm.inst.ServiceDetailsController");
    s_instancePages.put("memoryAdvisor", "oracle.sysman.db.adm.inst.MemoryAdvisorController");
    s_instancePages.put("undoAdvisor", "oracle.sysman.db.adm.inst.UndoController");
    s_instancePages.put("sgaCollection", "oracle.sysman.db.adm.inst.SgaCollectionController");
    s_instancePages.put("stsCreate", "oracle.sysman.db.adm.inst.StsCreateController");
    s_instancePages.put("stsExport", "oracle.sysman.db.adm.inst.StsExportController");
    s_instancePages.put("hangDrilldown", "oracle.sysman.db.adm.inst.HangDrilldownController");
    s_instancePages.put("hangAnalysis", "oracle.sysman.db.adm.inst.HangAnalysisController");
    // Seventeen table and partition page names all map to the one TableController.
    String[] tablePages = { "table", "dataPartitions", "dataSubpartitions", "dataPMOP", "dataPartitionsStorage",
                            "dataPartitionsOverflow", "dataPartitionsLOB", "dataPartitionsStats", "placeLocalIndexes",
                            "placeLocalIndexStorage", "addPartitionConfirmation", "deletePartitionConfirmation",
                            "truncatePartitionConfirmation", "rebuildPartitionConfirmation",
                            "unusableIndexesConfirmation", "coalesceIdxConfirmation", "coalescePartitionConfirmation" };
    for (int i = 0; i < tablePages.length; i++)
      s_schemaPages.put(tablePages[i], "oracle.sysman.db.adm.schm.TableController");
  }

  public void init(ServletContext context)
  {
    PageHandlerManager phm = PageHandlerManager.getInstance(context);
    phm.setPageHandler("database/instance", new Resolver(s_instancePages));
    // Registered under the name the factory itself reports.
    AdviceChartFactory charts = new AdviceChartFactory();
    ImageFactoryManager.getInstance(context).addImageFactory(charts.getName(), charts);
    SgaMetricCollectorTarget.startMonitoringEMDUrls(context);
    phm.setPageHandler("database/lov", new Resolver(s_lovPages));
    phm.setPageHandler("database/dg", new Resolver(s_dgPages));
    phm.setPageHandler("database/listener", new Resolver(s_listenerPages));
    phm.setPageHandler("database/schema", new Resolver(s_schemaPages));
  }

  public void destroy(ServletContext context)
  {
  }

  /** Hands a request of its page group to the controller of the page's name. */
  static class Resolver implements PageHandler
  {
    /**
     * Holds the very map it was given, not a copy.
     */
    private final Map m_pages;

    Resolver(Map pages)
    {
      m_pages = pages;
    }

    public PageForward handleRequest(PageInfo pageInfo) throws ServletException, IOException
    {
      // Every request of the group, whatever its page, goes through this one map lookup.
      return UtilControllerResolver.resolve(m_pages, pageInfo);
    }
  }
}
