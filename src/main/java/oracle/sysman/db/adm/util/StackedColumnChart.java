/*
 * Draws a stacked column chart on the axes LineGraph provides. paint first sums each row's curve
 * values to find the tallest column, and scales the y axis to that total, or to 100 in
 * hundred-percent mode. It then draws one column per row with its curves stacked from the bottom
 * up, a rotated x label under each column, and a legend of curve names near the bottom edge. The
 * only state kept between calls is the mode flag, which setHundredPercent changes and which the
 * next paint reads.
 */
package oracle.sysman.db.adm.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

//-----------------------------------------------------------------------
/**
 * A stacked column chart of a GraphDataSource: one column a row, labelled with its x value, its
 * curves stacked one on the other (each as a share of the column's total when hundred percent),
 * on the axes of LineGraph, with a legend of the curves above the x axis title.
 */
//-----------------------------------------------------------------------
public class StackedColumnChart extends LineGraph
//-----------------------------------------------------------------------
{
  /**
   * False by default, so columns show raw values until setHundredPercent(true) is called.
   */
  private boolean m_hundredPercent;

  public StackedColumnChart(GraphDataSource dataSource)
  {
    super(dataSource);
  }

  /** Each column as shares of its total (100%), rather than its values. */
  public void setHundredPercent(boolean hundredPercent)
  {
    m_hundredPercent = hundredPercent;
  }

  //---------------------------------------------------------------------
  /** Draws the chart into the dimension. */
  //---------------------------------------------------------------------
  public void paint(Graphics2D g, Dimension dimension)
  {
    setDimension(dimension);
    GraphDataSource ds = getDataSource();
    int rows = ds.getRowCount();
    // totals[i] is the sum of row i's curves and max is the largest total. For example, rows (2,
    // 3) and (4, 1) both total 5, so max is 5. Because max starts at 0, it never goes below 0,
    // even when all values are negative.
    double[] totals = new double[rows];
    double max = 0;
    for (int i = 0; i < rows; i++)
    {
      for (int c = 0; c < ds.getCurveCount(); c++)
        totals[i] += ds.getY(i, c);
      max = Math.max(max, totals[i]);
    }
    Rectangle plot = getPlot();
    // In percent mode every nonzero column sums to 100, so the axis top is fixed at 100 rather
    // than taken from max.
    double[] yAxis = getAxis(0, m_hundredPercent ? 100 : max, plot.height, 30);
    drawAxes(g, plot, null, yAxis);
    FontMetrics fm = g.getFontMetrics();
    // Each row gets an equal slot, and Math.max avoids dividing by zero when there are no rows.
    // For example, width 400 with 5 rows gives slot 80: the column starts 16 pixels in (slot/5),
    // is 48 wide (3/5), and leaves 16 pixels free on the right.
    int slot = plot.width / Math.max(1, rows);
    int bottom = plot.y + plot.height;
    for (int i = 0; i < rows; i++)
    {
      double base = 0;
      int x = plot.x + i * slot + slot / 5;
      for (int c = 0; c < ds.getCurveCount(); c++)
      {
        double v = ds.getY(i, c);
        if (m_hundredPercent)
          v = totals[i] == 0 ? 0 : v * 100 / totals[i];
        // y0 is the pixel at the running base before this curve and y1 the pixel after adding it.
        // The rectangle spans from y1 down to y0, so each segment sits on top of the previous one.
        int y0 = bottom - toPixel(base, yAxis, 0, plot.height);
        base += v;
        int y1 = bottom - toPixel(base, yAxis, 0, plot.height);
        g.setColor(COLORS[c % COLORS.length]);
        g.fillRect(x, y1, Math.max(1, slot * 3 / 5), y0 - y1);
      }
      AffineTransform saved = g.getTransform();
      g.setColor(Color.black);
      // Turns a quarter turn counterclockwise about a point just below the axis. The text baseline
      // then runs upward at the column centre plus half the ascent, which centres the glyphs on
      // the column. Starting the string one string-width before the pivot makes it end at the
      // pivot, so the label hangs below the axis.
      g.rotate(-Math.PI / 2, x + slot * 3 / 10 + fm.getAscent() / 2, bottom + 4);
      String label = ds.getXLabel(i);
      g.drawString(label, x + slot * 3 / 10 + fm.getAscent() / 2 - fm.stringWidth(label), bottom + 4);
      // Restores the saved transform, so the next column and the legend are drawn unrotated.
      g.setTransform(saved);
    }
    int x = plot.x;
    // Puts the legend baseline one text line plus descent above the bottom edge, leaving room for
    // the x axis title below it.
    int y = dimension.height - fm.getHeight() - fm.getDescent() - 2;
    for (int c = 0; c < ds.getCurveCount(); c++)
    {
      g.setColor(COLORS[c % COLORS.length]);
      g.fillRect(x, y - 8, 8, 8);
      g.setColor(Color.black);
      g.drawString(ds.getCurveName(c), x + 10, y);
      // Moves past the 8-pixel swatch, the 2-pixel gap, the name and a 4-pixel space before the
      // next entry.
      x += 14 + fm.stringWidth(ds.getCurveName(c));
    }
  }
}
