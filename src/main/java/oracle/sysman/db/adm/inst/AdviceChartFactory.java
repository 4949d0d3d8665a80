/*
 * Renders database advisory charts as GIF images and writes them straight to the servlet response.
 * getImage reads the chartid, w and h request parameters, clamps the size, fills a white
 * indexed-color image, and dispatches on chartid to a draw method. Most line charts come as
 * prebuilt LineGraph objects from the HTTP session, the undo chart comes from UndoController's
 * cache, and the MTTR and PGA detail charts build a data source from the database connection on
 * each request. Every path that cannot draw a chart draws a short text message into the image
 * instead. getImage returns null because the image bytes have already been sent.
 */
package oracle.sysman.db.adm.inst;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.bali.share.collection.ImmutableArray;
import oracle.cabo.style.Style;
import oracle.cabo.style.StyleConstants;
import oracle.cabo.style.StyleMap;
import oracle.cabo.style.util.GraphicsUtils;
import oracle.cabo.ui.ServletRenderingContext;
import oracle.charts.codec.GIFEncoder;
import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.util.LineGraph;
import oracle.sysman.db.adm.util.StackedColumnChart;
import oracle.sysman.emSDK.img.DynamicImage;
import oracle.sysman.emSDK.img.DynamicImageContext;
import oracle.sysman.emSDK.img.ImageFactory;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class AdviceChartFactory implements ImageFactory
{
  /**
   * Chart ids are compared with the chartid parameter as decimal strings; for example chartid "4"
   * selects the MTTR chart. An id with no branch in getImage, such as 7, gets the
   * invalid-parameter message.
   */
  public static final int BUFFER_CACHE_ADVICE_CHART = 1;
  public static final int PGA_ADVICE_CHART = 2;
  public static final int SHARED_POOL_ADVICE_CHART = 3;
  public static final int MTTR_ADVICE_CHART = 4;
  public static final int PGA_DETAILS_CHART = 5;
  public static final int UNDO_ADVICE_CHART = 6;
  public static final int UNDO_ADVISORY_CHART = 7;
  public static final int JAVAPOOL_CHART = 8;
  public static final int SGA_ADVICE_CHART = 9;
  /**
   * Request parameter passed as a string to PgaDetailsDataSource.populate; when it is absent the
   * value "1" is used.
   */
  public static final String PGA_TARGET_FACTOR_PARAMETER = "ptf";
  /**
   * Request parameter that turns on hundred-percent stacking when it is "t" in any case or absent;
   * any other value turns it off.
   */
  public static final String HUNDRED_PERCENT_PARAMETER = "hpct";

  //-----------------------------------------------------------------------
  public String getName()
  //-----------------------------------------------------------------------
  {
    return "database/instance/charts";
  }

  //-----------------------------------------------------------------------
  protected void drawErrorMessage(Graphics2D graphics, String message)
  //-----------------------------------------------------------------------
  {
    // Draws at a fixed offset of 20,20 in the current color; callers set the color to black before
    // this is reached.
    graphics.drawString(message, 20, 20);
  }

  //-----------------------------------------------------------------------
  protected void drawBufferCacheAdviceChart(Graphics2D graphics, java.awt.Dimension dimension,
                                            LineGraph graph, Properties imageParameters)
  //-----------------------------------------------------------------------
  {
    // The cast requires that the session graph was built on a BufferCacheAdviceDataSource; any
    // other type throws ClassCastException.
    BufferCacheAdviceDataSource dataSource = (BufferCacheAdviceDataSource) graph.getDataSource();
    if (!dataSource.isAdviceAvailable())
    {
      drawErrorMessage(graphics, "No data");
      return;
    }

    // The graph paints with its own stored settings; the dimension argument is not applied to it
    // here.
    graph.paint(graphics);
  }

  //-----------------------------------------------------------------------
  protected void drawJavaPoolAdviceChart(Graphics2D graphics, java.awt.Dimension dimension,
                                         LineGraph graph, Properties imageParameters)
  //-----------------------------------------------------------------------
  {
    JavaPoolAdviceDataSource dataSource = (JavaPoolAdviceDataSource) graph.getDataSource();
    if (!dataSource.isAdviceAvailable())
    {
      drawErrorMessage(graphics, "No data");
      return;
    }

    graph.paint(graphics);
  }

  //-----------------------------------------------------------------------
  protected void drawUndoAdviceChart(Graphics2D graphics, java.awt.Dimension dimension,
                                     LineGraph graph, Properties imageParameters)
  //-----------------------------------------------------------------------
  {
    // The cast throws ClassCastException when the cached graph uses another data source; no
    // availability check runs, so the graph is always painted.
    UndoDataSource dataSource = (UndoDataSource) graph.getDataSource();
    graph.paint(graphics);
  }

  //-----------------------------------------------------------------------
  protected void drawBufferCacheAdviceTip(DynamicImageContext imageContext, Properties imageParameters)
  //-----------------------------------------------------------------------
  {
    String w = imageParameters.getProperty("w");
    String h = imageParameters.getProperty("h");

    int width = 0;
    int height = 0;

    try
    {
      // If w parses but h does not, width keeps its parsed value and height stays 0, then falls to
      // the default below.
      width = (w == null) ? 0 : Integer.parseInt(w);
      height = (h == null) ? 0 : Integer.parseInt(h);
    }
    catch (NumberFormatException e)
    {
      logStackTrace(e);
    }

    // Sizes outside 5 to 10000 pixels fall back to 300; for example w="abc" leaves width 0, which
    // becomes 300.
    if (width < 5 || width > 10000)
      width = 300;
    if (height < 5 || height > 10000)
      height = 300;

    try
    {
      HttpServletRequest request = imageContext.getHttpServletRequest();
      // getSession(true) creates a session when none exists; a new session has no graph, so the
      // method then returns.
      HttpSession session = request.getSession(true);
      LineGraph bufferCacheGraph = (LineGraph) session.getAttribute("bufferCacheGraph");

      if (bufferCacheGraph == null)
      {
        // Nothing is written to the response on this path.
        return;
      }

      // An indexed-color image is used because the output is GIF-encoded.
      BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED);
      Graphics2D graphics = bufferedImage.createGraphics();

      graphics.setColor(Color.white);
      graphics.fillRect(0, 0, width, height);
      graphics.setColor(Color.black);
      drawBufferCacheAdviceChart(graphics,
                                 new java.awt.Dimension(width, height),
                                 bufferCacheGraph, imageParameters);

      HttpServletResponse response = imageContext.getHttpServletResponse();
      OutputStream out = response.getOutputStream();
      GIFEncoder encoder = new GIFEncoder(out);
      // The GIF bytes go straight to the response output stream.
      encoder.encode(bufferedImage);
    }
    catch (IOException e)
    {
      // I/O failures are only logged; the response may already be partly written.
      logStackTrace(e);
    }

  }

  //-----------------------------------------------------------------------
  protected void drawSharedPoolAdviceChart(Graphics2D graphics, java.awt.Dimension dimension,
                                           LineGraph graph, Properties imageParameters)
  //-----------------------------------------------------------------------
  {
    SharedPoolAdviceDataSource dataSource = (SharedPoolAdviceDataSource) graph.getDataSource();
    if (!dataSource.isAdviceAvailable())
    {
      drawErrorMessage(graphics, "No data");
      return;
    }
    graph.paint(graphics);
  }

  //-----------------------------------------------------------------------
  protected void drawSgaAdviceChart(Graphics2D graphics, java.awt.Dimension dimension,
                                    LineGraph graph, Properties imageParameters)
  //-----------------------------------------------------------------------
  {
    SgaAdviceDataSource dataSource = (SgaAdviceDataSource) graph.getDataSource();
    if (!dataSource.isAdviceAvailable())
    {
      drawErrorMessage(graphics, "No data");
      return;
    }
    graph.paint(graphics);
  }

  //-----------------------------------------------------------------------
  protected void drawMttrAdviceChart(Graphics2D graphics, java.awt.Dimension dimension,
                                     EMConnection connection, Properties imageParameters,
                                     Locale locale, String serverFontFamily)
  //-----------------------------------------------------------------------
  {
    MttrAdviceDataSource dataSource = new MttrAdviceDataSource(locale);
    // populate queries through the connection and must run before isAdviceAvailable is checked.
    dataSource.populate(connection);
    dataSource.setFont(serverFontFamily);
    if (!dataSource.isAdviceAvailable())
    {
      drawErrorMessage(graphics, "No data");
      return;
    }

    // Borders are in pixels; this graph is built fresh for each request, so its dimension is set
    // here from the requested size before painting.
    LineGraph mttrGraph = new LineGraph(dataSource);
    mttrGraph.setTopBorder(30);
    mttrGraph.setLeftBorder(75);
    mttrGraph.setRightBorder(20);
    mttrGraph.setBottomBorder(85);
    mttrGraph.setIdealGridSpacingX(40);
    mttrGraph.setIdealGridSpacingY(30);
    mttrGraph.setDrawMarkers(false);
    mttrGraph.setDimension(dimension);
    mttrGraph.paint(graphics);
  }

  //-----------------------------------------------------------------------
  protected void drawPgaAdviceChart(Graphics2D graphics, java.awt.Dimension dimension,
                                    LineGraph graph, Properties imageParameters)
  //-----------------------------------------------------------------------
  {
    PgaAdviceDataSource dataSource = (PgaAdviceDataSource) graph.getDataSource();
    if (!dataSource.isAdviceAvailable())
    {
      drawErrorMessage(graphics, "No data");
      return;
    }

    long pgaSizeMB = dataSource.getPgaSizeMB();
    // Finds the point on curve 0 at the current PGA size in MB so it can be marked; a null result
    // leaves no highlight. The highlight is set on the data source held by the session graph, so
    // it remains on that object after this request.
    Point2D pt = graph.getCurvePointForX(0, pgaSizeMB);
    if (pt != null)
      dataSource.setHighlightPoint((float) pt.getX(), (float) pt.getY());

    graph.paint(graphics);
  }

  //-----------------------------------------------------------------------
  protected void drawPgaDetailsChart(Graphics2D graphics, java.awt.Dimension dimension,
                                     EMConnection connection, Properties imageParameters,
                                     Locale locale, String serverFontFamily)
  //-----------------------------------------------------------------------
  {
    String pgaTargetFactor = imageParameters.getProperty(PGA_TARGET_FACTOR_PARAMETER);
    if (pgaTargetFactor == null)
      pgaTargetFactor = "1";
    String hpct = imageParameters.getProperty(HUNDRED_PERCENT_PARAMETER);
    if (hpct == null)
      hpct = "t";
    // For example, hpct="T" gives true and hpct="f" gives false.
    boolean hundredPercent = (hpct.equalsIgnoreCase("t"));

    PgaDetailsDataSource dataSource = new PgaDetailsDataSource(locale);
    dataSource.setFont(serverFontFamily);
    dataSource.populate(connection, pgaTargetFactor);
    if (!dataSource.isAdviceAvailable())
    {
      drawErrorMessage(graphics, "No data");
      return;
    }

    // Unlike LineGraph, StackedColumnChart takes the dimension in its paint call.
    StackedColumnChart chart = new StackedColumnChart(dataSource);
    chart.setTopBorder(5);
    chart.setLeftBorder(70);
    chart.setRightBorder(15);
    chart.setBottomBorder(70);
    chart.setIdealGridSpacingX(40);
    chart.setIdealGridSpacingY(30);
    chart.setHundredPercent(hundredPercent);
    chart.paint(graphics, dimension);
  }

  //-----------------------------------------------------------------------
  public DynamicImage getImage(DynamicImageContext imageContext, Properties imageParameters)
  //-----------------------------------------------------------------------
  {
    String chartid = imageParameters.getProperty("chartid");

    // The Buffer Cache Advice chart is drawn and sent by drawBufferCacheAdviceTip.
    if (("" + BUFFER_CACHE_ADVICE_CHART).equals(chartid))
    {
      drawBufferCacheAdviceTip(imageContext, imageParameters);
      return null;
    }
    // All other charts are drawn here and the image is sent to the browser from here.
    try
    {
      String w = imageParameters.getProperty("w");
      String h = imageParameters.getProperty("h");

      int width = 0;
      int height = 0;

      try
      {
        width = (w == null) ? 0 : Integer.parseInt(w);
        height = (h == null) ? 0 : Integer.parseInt(h);
      }
      catch (NumberFormatException e)
      {
        logStackTrace(e);
      }

      // Same clamping as in drawBufferCacheAdviceTip: any size outside 5 to 10000 becomes 300.
      if (width < 5 || width > 10000)
        width = 300;
      if (height < 5 || height > 10000)
        height = 300;
      BufferedImage bufferedImage = new BufferedImage(width, height,
                                                      BufferedImage.TYPE_BYTE_INDEXED);
      Graphics2D graphics = bufferedImage.createGraphics();
      // Text is laid out with integer font metrics.
      graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                                RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
      graphics.setColor(Color.white);
      graphics.fillRect(0, 0, width, height);
      graphics.setColor(Color.black);

      HttpServletRequest request = imageContext.getHttpServletRequest();
      ServletContext sc = imageContext.getServletContext();
      Locale locale = request.getLocale();
      HttpSession session = request.getSession(true);
      // The connection is checked before chartid, so when it is null even the charts that come
      // from the session draw only the connection message.
      EMConnection connection = DBController.getEMConnection(request);
      if (connection == null)
        drawErrorMessage(graphics, "No database connection");
      else if (chartid == null)
        drawErrorMessage(graphics, "Missing chartid parameter");
      else // Choose which chart to draw based on the type.
      if (chartid.equals("" + BUFFER_CACHE_ADVICE_CHART))
      {
        LineGraph bufferCacheGraph = (LineGraph) session.getAttribute("bufferCacheGraph");
        if (bufferCacheGraph == null)
          drawErrorMessage(graphics, "Graph not found in session");
        else
          drawBufferCacheAdviceChart(graphics, new java.awt.Dimension(width, height),
                                     bufferCacheGraph, imageParameters);
      }
      else if (chartid.equals("" + UNDO_ADVICE_CHART))
      {
        // The undo graph is fetched through UndoController's cache rather than straight from the
        // session.
        LineGraph undoGraph = (LineGraph) UndoController.getUndoCatchedObject(sc, request,
                                                                              "undoGraph");
        if (undoGraph == null)
          drawErrorMessage(graphics, "Graph not found in cache");
        else
          drawUndoAdviceChart(graphics, new java.awt.Dimension(width, height), undoGraph,
                              imageParameters);
      }
      else if (chartid.equals("" + JAVAPOOL_CHART))
      {
        LineGraph javaPoolGraph = (LineGraph) session.getAttribute("javaPoolGraph");
        if (javaPoolGraph == null)
          drawErrorMessage(graphics, "Graph not found in session");
        else
          drawJavaPoolAdviceChart(graphics, new java.awt.Dimension(width, height),
                                  javaPoolGraph, imageParameters);
      }
      else if (chartid.equals("" + PGA_ADVICE_CHART))
      {
        LineGraph pgaAdviceGraph = (LineGraph) session.getAttribute("pgaAdviceGraph");
        if (pgaAdviceGraph == null)
          drawErrorMessage(graphics, "Graph not found in session");
        else
          drawPgaAdviceChart(graphics, new java.awt.Dimension(width, height), pgaAdviceGraph,
                             imageParameters);
      }
      else if (chartid.equals("" + SHARED_POOL_ADVICE_CHART))
      {
        LineGraph sharedPoolGraph = (LineGraph) session.getAttribute("sharedPoolGraph");
        if (sharedPoolGraph == null)
          drawErrorMessage(graphics, "Graph not found in session");
        else
          drawSharedPoolAdviceChart(graphics, new java.awt.Dimension(width, height),
                                    sharedPoolGraph, imageParameters);
      }
      else if (chartid.equals("" + MTTR_ADVICE_CHART))
      {
        // The font family comes from the DefaultServerFontFamily style and may be null when no
        // listed font is installed.
        drawMttrAdviceChart(graphics, new java.awt.Dimension(width, height), connection,
                            imageParameters, locale, getBrowserSpecifiedFont(request, imageContext.getHttpServletResponse()));
      }
      else if (chartid.equals("" + PGA_DETAILS_CHART))
      {
        drawPgaDetailsChart(graphics, new java.awt.Dimension(width, height), connection,
                            imageParameters, locale, getBrowserSpecifiedFont(request, imageContext.getHttpServletResponse()));
      }
      else if (chartid.equals("" + SGA_ADVICE_CHART))
      {
        LineGraph sgaGraph = (LineGraph)session.getAttribute("sgaGraph");
        if(sgaGraph==null)
          drawErrorMessage(graphics, "Graph not found in session");
        else
          drawSgaAdviceChart(graphics, new java.awt.Dimension(width, height), sgaGraph, imageParameters);
      }
      else
        drawErrorMessage(graphics, "Invalid chartid parameter");

      // Error messages are encoded in the same way, so unless an IOException occurs the client
      // always receives a GIF.
      HttpServletResponse response = imageContext.getHttpServletResponse();
      OutputStream out = response.getOutputStream();
      GIFEncoder encoder = new GIFEncoder(out);
      encoder.encode(bufferedImage);
    }
    catch (IOException e)
    {
      logStackTrace(e);
    }

    // Always null: the image has already been written to the response.
    return null;
  }

  // Returns the first installed font of the DefaultServerFontFamily style, or null.
  protected static String getBrowserSpecifiedFont(HttpServletRequest request, HttpServletResponse response)
  {
    ServletRenderingContext serletRenderingContext = new ServletRenderingContext(request, response, null);
    // The style map is read from the UIX rendering context built on this request and response.
    StyleMap map = (StyleMap)serletRenderingContext.getProperty("http://xmlns.oracle.com/uix/style",
                                                                StyleConstants.STYLE_MAP_PROPERTY);
    Style sty = map.getStyleByName(serletRenderingContext.getStyleContext(), "DefaultServerFontFamily");

    ImmutableArray families = (ImmutableArray)sty.getParsedProperty(Style.FONT_FAMILIES_KEY);
    String fonttofind = null;
    for(int i=0; i<families.size(); ++i)
    {
      fonttofind = (String)families.get(i);
      // Passing null as the first argument asks GraphicsUtils about the font name alone; the first
      // family it accepts ends the loop.
      if(GraphicsUtils.isFontName(null, fonttofind))
        break;
      // Reset so that when no family matches, the loop ends with null; for example, with families
      // A and B where only B is installed, B is returned.
      fonttofind = null;
    }
    return fonttofind;
  }

  /**
   * Log category that receives the stack traces from logStackTrace.
   */
  private static Category s_log = Category.getInstance("em.db.perf.sga");
  //---------------------------------------------------------------------
  protected static final void logStackTrace(Throwable t)
  //---------------------------------------------------------------------
  {
    StringWriter stack = new StringWriter(1000);
    // The whole stack trace is captured as text so that it is logged as one error entry.
    t.printStackTrace(new PrintWriter(stack));
    s_log.error(stack.toString());

  }
}
