/*
 * Renders a GraphDataSource into a Graphics2D of a fixed size. paint scans the rows for the x
 * range and the largest y, with y always starting at 0. It builds a rounded axis for each
 * direction with getAxis, then maps every data value to pixels with toPixel. drawAxes draws the
 * grid, the grid values and the titles before the curves, so the curves are painted over the grid.
 * The borders, grid spacing and dimension are plain settings that must be set before paint. The
 * plot rectangle is derived from them on each call.
 */
package oracle.sysman.db.adm.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

//-----------------------------------------------------------------------
/**
 * A line graph of the curves of a GraphDataSource, drawn with Java2D into its dimension: the
 * plot inside the borders, grid lines near the ideal spacing with their values, the axis titles,
 * each curve with a marker at each point, and the data source's highlighted point.
 */
//-----------------------------------------------------------------------
public class LineGraph
//-----------------------------------------------------------------------
{
  /** The colors of the curves (or stacked series), in order. */
  protected static final Color[] COLORS = { new Color(0, 0, 204), new Color(204, 0, 0), new Color(0, 153, 0), Color.orange };

  private final GraphDataSource m_dataSource;
  private int m_topBorder = 10;
  private int m_leftBorder = 60;
  private int m_rightBorder = 10;
  private int m_bottomBorder = 40;
  private int m_idealGridSpacingX = 50;
  private int m_idealGridSpacingY = 30;
  private boolean m_drawMarkers = true;
  /**
   * With the default borders this 300 by 300 size leaves a plot 230 pixels wide and 250 high.
   */
  private Dimension m_dimension = new Dimension(300, 300);

  public LineGraph(GraphDataSource dataSource)
  {
    m_dataSource = dataSource;
  }

  public GraphDataSource getDataSource()
  {
    return m_dataSource;
  }

  public void setTopBorder(int border) { m_topBorder = border; }

  public void setLeftBorder(int border) { m_leftBorder = border; }

  public void setRightBorder(int border) { m_rightBorder = border; }

  public void setBottomBorder(int border) { m_bottomBorder = border; }

  /** The wanted distance (pixels) between two vertical grid lines. */
  public void setIdealGridSpacingX(int spacing) { m_idealGridSpacingX = spacing; }

  /** The wanted distance (pixels) between two horizontal grid lines. */
  public void setIdealGridSpacingY(int spacing) { m_idealGridSpacingY = spacing; }

  public void setDrawMarkers(boolean drawMarkers) { m_drawMarkers = drawMarkers; }

  /** The size of the image drawn into. */
  public void setDimension(Dimension dimension) { m_dimension = dimension; }

  /** The point of a curve at the x value; null when the curve has no point there. */
  public Point2D getCurvePointForX(int curve, double x)
  {
    for (int i = 0; i < m_dataSource.getRowCount(); i++)
      if (m_dataSource.getX(i) == x)
        return new Point2D.Double(x, m_dataSource.getY(i, curve));
    return null;
  }

  //---------------------------------------------------------------------
  /** Draws the graph. */
  //---------------------------------------------------------------------
  public void paint(Graphics2D g)
  {
    GraphDataSource ds = m_dataSource;
    // maxY starts at 0, so the y axis always includes zero even when every value is positive.
    double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = 0;
    for (int i = 0; i < ds.getRowCount(); i++)
    {
      minX = Math.min(minX, ds.getX(i));
      maxX = Math.max(maxX, ds.getX(i));
      for (int c = 0; c < ds.getCurveCount(); c++)
        maxY = Math.max(maxY, ds.getY(i, c));
    }
    Rectangle plot = getPlot();
    double[] xAxis = getAxis(minX, maxX, plot.width, m_idealGridSpacingX);
    double[] yAxis = getAxis(0, maxY, plot.height, m_idealGridSpacingY);
    drawAxes(g, plot, xAxis, yAxis);
    for (int c = 0; c < ds.getCurveCount(); c++)
    {
      g.setColor(COLORS[c % COLORS.length]);
      for (int i = 0; i < ds.getRowCount(); i++)
      {
        int x = toPixel(ds.getX(i), xAxis, plot.x, plot.width);
        // Java2D y grows downward, so the offset from the bottom of the plot is subtracted.
        int y = plot.y + plot.height - toPixel(ds.getY(i, c), yAxis, 0, plot.height);
        // Each segment joins the previous row's point to this one, so rows are expected in x
        // order.
        if (i > 0)
          g.drawLine(toPixel(ds.getX(i - 1), xAxis, plot.x, plot.width),
                     plot.y + plot.height - toPixel(ds.getY(i - 1, c), yAxis, 0, plot.height), x, y);
        if (m_drawMarkers)
          g.fillRect(x - 2, y - 2, 5, 5);
      }
    }
    Point2D highlight = ds.getHighlightPoint();
    if (highlight != null)
    {
      g.setColor(Color.red);
      g.fillOval(toPixel(highlight.getX(), xAxis, plot.x, plot.width) - 4,
                 plot.y + plot.height - toPixel(highlight.getY(), yAxis, 0, plot.height) - 4, 9, 9);
    }
  }

  /** The plot: the dimension less the borders. */
  protected Rectangle getPlot()
  {
    // Each side is at least 1 pixel, so a dimension smaller than the borders still gives a usable
    // plot and no division by zero in getAxis.
    return new Rectangle(m_leftBorder, m_topBorder, Math.max(1, m_dimension.width - m_leftBorder - m_rightBorder),
                         Math.max(1, m_dimension.height - m_topBorder - m_bottomBorder));
  }

  /**
   * An axis over the values from low to high: {first value, last value, step}, the step being
   * 1, 2 or 5 times a power of ten, so that the grid lines are about spacing pixels apart.
   */
  protected static double[] getAxis(double low, double high, int pixels, int spacing)
  {
    if (high <= low)
      high = low + 1;
    // The integer division counts the grid lines that fit. For example, 0 to 100 over 230 pixels
    // at spacing 50 gives 4 lines, so raw is 25, power is 10 and the step is 50, and the axis is
    // {0, 100, 50}.
    double raw = (high - low) / Math.max(1, pixels / Math.max(1, spacing));
    double power = Math.pow(10, Math.floor(Math.log10(raw)));
    double step = raw <= power ? power : raw <= 2 * power ? 2 * power : raw <= 5 * power ? 5 * power : 10 * power;
    // The ends are rounded outward to whole steps, so every value lies inside the axis.
    return new double[] { Math.floor(low / step) * step, Math.ceil(high / step) * step, step };
  }

  /** The pixel offset of a value on an axis of the given length starting at start. */
  protected static int toPixel(double value, double[] axis, int start, int length)
  {
    // The value's share of the axis span is scaled to the length; 25 on {0, 100, 50} over 230
    // pixels gives 57.5, which rounds to 58.
    return start + (int)Math.round((value - axis[0]) / (axis[1] - axis[0]) * length);
  }

  /** The font of the texts, in the data source's family. */
  protected void setFont(Graphics2D g)
  {
    String family = m_dataSource.getFont();
    g.setFont(new Font(family == null ? "SansSerif" : family, Font.PLAIN, 10));
  }

  //---------------------------------------------------------------------
  /**
   * Draws the grid, its values and the axis titles. A null x axis has no values (its labels are
   * drawn by the caller).
   */
  //---------------------------------------------------------------------
  protected void drawAxes(Graphics2D g, Rectangle plot, double[] xAxis, double[] yAxis)
  {
    setFont(g);
    FontMetrics fm = g.getFontMetrics();
    int bottom = plot.y + plot.height;
    // The half-step allowance absorbs floating-point drift from the repeated additions, so the
    // last grid line is still drawn.
    for (double v = yAxis[0]; v <= yAxis[1] + yAxis[2] / 2; v += yAxis[2])
    {
      int y = bottom - toPixel(v, yAxis, 0, plot.height);
      g.setColor(Color.lightGray);
      g.drawLine(plot.x, y, plot.x + plot.width, y);
      g.setColor(Color.black);
      String label = m_dataSource.format(v);
      g.drawString(label, plot.x - fm.stringWidth(label) - 4, y + fm.getAscent() / 2);
    }
    // With a null x axis the loop condition fails at once and no vertical grid is drawn.
    for (double v = xAxis == null ? 1 : xAxis[0]; xAxis != null && v <= xAxis[1] + xAxis[2] / 2; v += xAxis[2])
    {
      int x = toPixel(v, xAxis, plot.x, plot.width);
      g.setColor(Color.lightGray);
      g.drawLine(x, plot.y, x, bottom);
      g.setColor(Color.black);
      String label = m_dataSource.format(v);
      g.drawString(label, x - fm.stringWidth(label) / 2, bottom + fm.getAscent() + 2);
    }
    g.setColor(Color.black);
    g.drawRect(plot.x, plot.y, plot.width, plot.height);
    String xTitle = m_dataSource.getXTitle();
    // The x title is centred under the plot and sits just above the image's bottom edge.
    g.drawString(xTitle, plot.x + (plot.width - fm.stringWidth(xTitle)) / 2, m_dimension.height - fm.getDescent() - 2);
    AffineTransform saved = g.getTransform();
    String yTitle = m_dataSource.getYTitle();
    // After the -90 degree rotation, drawing x runs up the image and must be negated, and drawing
    // y is the distance from the left edge; the saved transform is restored so later drawing is
    // not rotated.
    g.rotate(-Math.PI / 2);
    g.drawString(yTitle, -(plot.y + (plot.height + fm.stringWidth(yTitle)) / 2), fm.getAscent() + 2);
    g.setTransform(saved);
  }
}
