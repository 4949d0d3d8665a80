/*
 * Prepares the memory advice page. prepareData populates five advice data sources, wraps each in a
 * LineGraph stored in the session, and puts a chart image URL for each on the request. The session
 * attribute of a graph and the request attribute of its URL share one name from GRAPHS, and that
 * graph is what the chart image draws. newGraph and getChartURL are reused by the undo advice
 * page.
 */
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

/**
 * The memory advice page: reads the advice of the buffer cache, the shared pool, the Java pool,
 * the PGA and the SGA, keeps the graph of each in the session, where the chart images of
 * AdviceChartFactory draw it from, and links those images.
 */
public class MemoryAdvisorController extends BaseController
{
  /** The size of the charts, as the page's images ask for them. */
  static final Dimension CHART_SIZE = new Dimension(400, 250);
  /** The session attributes of the graphs, and their charts' ids. */
  private static final String[] GRAPHS = { "bufferCacheGraph", "sharedPoolGraph", "javaPoolGraph", "pgaAdviceGraph", "sgaGraph" };
  /**
   * Must stay index-aligned with GRAPHS and with the data source array in prepareData: index i
   * pairs one source with its session key and its chart id.
   */
  private static final int[] CHARTS = { AdviceChartFactory.BUFFER_CACHE_ADVICE_CHART, AdviceChartFactory.SHARED_POOL_ADVICE_CHART,
    AdviceChartFactory.JAVAPOOL_CHART, AdviceChartFactory.PGA_ADVICE_CHART, AdviceChartFactory.SGA_ADVICE_CHART };

  protected String getDefaultPage()
  {
    return "/database/instance/memoryAdvisor";
  }

  protected PageForward prepareData(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Locale locale = NLSUtil.getClientLocale(request);
    GraphDataSource[] dataSources = { new BufferCacheAdviceDataSource(locale), new SharedPoolAdviceDataSource(locale),
      new JavaPoolAdviceDataSource(locale), new PgaAdviceDataSource(locale), new SgaAdviceDataSource(locale) };
    // Each pass queries the database in turn on the page's connection and replaces the session
    // graph of that name, so every showing redraws from fresh advice.
    for (int i = 0; i < dataSources.length; i++)
    {
      dataSources[i].populate(getEMConnection(pageInfo));
      request.getSession(true).setAttribute(GRAPHS[i], newGraph(pageInfo, dataSources[i]));
      request.setAttribute(GRAPHS[i], getChartURL(request, CHARTS[i]));
    }
    return null;
  }

  /** A graph of the chart size, in the font of the server's images. */
  static LineGraph newGraph(PageInfo pageInfo, GraphDataSource dataSource)
  {
    // The font goes on the data source before the graph is built from it.
    dataSource.setFont(AdviceChartFactory.getBrowserSpecifiedFont(pageInfo.getServletRequest(),
                                                                   pageInfo.getServletResponse()));
    LineGraph graph = new LineGraph(dataSource);
    graph.setDimension(CHART_SIZE);
    return graph;
  }

  /** The URL of a chart image of AdviceChartFactory for the request's target. */
  static String getChartURL(HttpServletRequest request, int chartId)
  {
    // Example: with context path /ctx and chart id 3 the base is
    // /ctx/dynamicImage/database/instance/charts?chartid=3&w=400&h=250, to which ParamUtil appends
    // the request's target and type parameters.
    return ParamUtil.appendParams(request.getContextPath() + "/dynamicImage/database/instance/charts?chartid=" + chartId
                                  + "&w=" + CHART_SIZE.width + "&h=" + CHART_SIZE.height, "target,type", request);
  }
}
