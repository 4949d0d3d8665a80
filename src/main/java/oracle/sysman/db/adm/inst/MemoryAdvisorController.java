package oracle.sysman.db.adm.inst;

import java.awt.Dimension;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.util.GraphDataSource;
import oracle.sysman.db.adm.util.LineGraph;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The memory advice page: reads the advice of the buffer cache, the shared pool, the Java pool,
 * the PGA and the SGA, keeps the graph of each in the session, where the chart images of
 * AdviceChartFactory draw it from, and links those images.
 */
public class MemoryAdvisorController extends BaseController
{
  /** The size of the charts, as the page's images ask for them. */
  static final Dimension CHART_SIZE = new Dimension(400, 250);

  protected String getDefaultPage()
  {
    return "/database/instance/memoryAdvisor";
  }

  protected PageForward prepareData(PageInfo pageInfo)
  {
    EMConnection conn = getEMConnection(pageInfo);
    Locale locale = NLSUtil.getClientLocale(pageInfo.getServletRequest());
    BufferCacheAdviceDataSource bufferCache = new BufferCacheAdviceDataSource(locale);
    bufferCache.populate(conn);
    keepGraph(pageInfo, "bufferCacheGraph", AdviceChartFactory.BUFFER_CACHE_ADVICE_CHART, bufferCache);
    SharedPoolAdviceDataSource sharedPool = new SharedPoolAdviceDataSource(locale);
    sharedPool.populate(conn);
    keepGraph(pageInfo, "sharedPoolGraph", AdviceChartFactory.SHARED_POOL_ADVICE_CHART, sharedPool);
    JavaPoolAdviceDataSource javaPool = new JavaPoolAdviceDataSource(locale);
    javaPool.populate(conn);
    keepGraph(pageInfo, "javaPoolGraph", AdviceChartFactory.JAVAPOOL_CHART, javaPool);
    PgaAdviceDataSource pga = new PgaAdviceDataSource(locale);
    pga.populate(conn);
    keepGraph(pageInfo, "pgaAdviceGraph", AdviceChartFactory.PGA_ADVICE_CHART, pga);
    SgaAdviceDataSource sga = new SgaAdviceDataSource(locale);
    sga.populate(conn);
    keepGraph(pageInfo, "sgaGraph", AdviceChartFactory.SGA_ADVICE_CHART, sga);
    return null;
  }

  /** Keeps the graph of the data source in the session under the name, and links its chart. */
  private static void keepGraph(PageInfo pageInfo, String name, int chartId, GraphDataSource dataSource)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession(true).setAttribute(name, newGraph(pageInfo, dataSource));
    request.setAttribute(name, getChartURL(request, chartId));
  }

  /** A graph of the chart size, in the font of the server's images. */
  static LineGraph newGraph(PageInfo pageInfo, GraphDataSource dataSource)
  {
    dataSource.setFont(AdviceChartFactory.getBrowserSpecifiedFont(pageInfo.getServletRequest(),
                                                                   pageInfo.getServletResponse()));
    LineGraph graph = new LineGraph(dataSource);
    graph.setDimension(CHART_SIZE);
    return graph;
  }

  /** The URL of a chart image of AdviceChartFactory for the request's target. */
  static String getChartURL(HttpServletRequest request, int chartId)
  {
    return ParamUtil.appendParams(request.getContextPath() + "/dynamicImage/database/instance/charts?chartid=" + chartId
                                  + "&w=" + CHART_SIZE.width + "&h=" + CHART_SIZE.height, "target,type", request);
  }
}
