/*
 * Holds the rows of one chart query in memory for LineGraph and the other charts. A subclass
 * implements populate(EMConnection) by calling the protected populate with its SQL and binds. Each
 * result row becomes an Object[] in m_rows: x in column 0, the y of curve i in column i+1. The
 * getters then read those columns by position. Titles and curve names are resolved once, from the
 * DBMsg bundle, in the constructor.
 */
package oracle.sysman.db.adm.util;

import java.awt.geom.Point2D;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

//-----------------------------------------------------------------------
/**
 * The data of a chart (LineGraph, StackedColumnChart), read from the database: one row a point of
 * the x axis, its x value (a number, or the label of a column), then the y value of each curve
 * (or stacked series); the axis and curve titles, the font of the texts and a highlighted point.
 */
//-----------------------------------------------------------------------
public abstract class GraphDataSource
//-----------------------------------------------------------------------
{
  private static Category s_log = Category.getInstance("em.db.perf.sga");

  private final Locale m_locale;
  private final String m_xTitle;
  private final String m_yTitle;
  private final String[] m_curveNames;
  /** The rows, each an Object[]: x, then the y of each curve, then what the query adds. */
  protected ArrayList m_rows = new ArrayList();
  private String m_font;
  private Point2D m_highlightPoint;

  /** The titles are keys of the DBMsg bundle. */
  public GraphDataSource(Locale locale, String xTitleKey, String yTitleKey, String[] curveKeys)
  {
    // A null locale falls back to the JVM default; the same locale serves both the bundle and the
    // number format.
    m_locale = locale == null ? Locale.getDefault() : locale;
    ResourceBundle rb = ResourceBundle.getBundle("oracle.sysman.db.rsc.inst.DBMsg", m_locale);
    // A missing key makes ResourceBundle.getString throw, so the object is never built with a
    // missing title.
    m_xTitle = rb.getString(xTitleKey);
    m_yTitle = rb.getString(yTitleKey);
    m_curveNames = new String[curveKeys.length];
    for (int i = 0; i < curveKeys.length; i++)
      m_curveNames[i] = rb.getString(curveKeys[i]);
  }

  /** Reads the data of the chart from the database. */
  public abstract void populate(EMConnection conn);

  /** Reads the rows of the query with its binds; a failure is logged and leaves no rows. */
  protected void populate(EMConnection conn, String sql, Object[] binds)
  {
    // Each call replaces the previous rows rather than appending to them.
    m_rows.clear();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sql);
      // binds must not be null; JDBC parameters are numbered from 1, so binds[0] fills the first
      // placeholder.
      for (int i = 0; i < binds.length; i++)
        stmt.setObject(i + 1, binds[i]);
      rs = stmt.executeQuery();
      int columns = rs.getMetaData().getColumnCount();
      while (rs.next())
      {
        Object[] row = new Object[columns];
        for (int c = 0; c < columns; c++)
          row[c] = rs.getObject(c + 1);
        m_rows.add(row);
      }
    }
    catch (SQLException e)
    {
      s_log.error("cannot read the chart data: " + sql, e);
      // Clearing again drops any rows read before the failure, so a chart never shows partial
      // data.
      m_rows.clear();
    }
    finally
    {
      // The statement and result set are closed on both success and failure.
      JDBCUtil.close(stmt, rs);
    }
  }

  /** True when there is a point to draw. */
  public boolean isAdviceAvailable()
  {
    return !m_rows.isEmpty();
  }

  public int getRowCount()
  {
    return m_rows.size();
  }

  public int getCurveCount()
  {
    return m_curveNames.length;
  }

  public String getCurveName(int curve)
  {
    return m_curveNames[curve];
  }

  /** The x value of a row. */
  public double getX(int row)
  {
    // Column 0 must be numeric here; a label column would throw ClassCastException, so charts with
    // labels use getXLabel.
    return ((Number)((Object[])m_rows.get(row))[0]).doubleValue();
  }

  /** The x value of a row as the label of its column. */
  public String getXLabel(int row)
  {
    Object x = ((Object[])m_rows.get(row))[0];
    return x instanceof Number ? format(((Number)x).doubleValue()) : String.valueOf(x);
  }

  /** The y value of a curve at a row; 0 for none. */
  public double getY(int row, int curve)
  {
    Object y = ((Object[])m_rows.get(row))[curve + 1];
    // A SQL NULL reads as 0, so the curve drops to zero there instead of breaking.
    return y == null ? 0 : ((Number)y).doubleValue();
  }

  /** A value as the chart writes it, in the locale. */
  public String format(double value)
  {
    // A new format on each call; at most two fraction digits, so 1234.567 in an English locale
    // gives 1,234.57.
    NumberFormat nf = NumberFormat.getInstance(m_locale);
    nf.setMaximumFractionDigits(2);
    return nf.format(value);
  }

  public String getXTitle()
  {
    return m_xTitle;
  }

  public String getYTitle()
  {
    return m_yTitle;
  }

  /** The font family of the texts; null for the default. */
  public String getFont()
  {
    return m_font;
  }

  public void setFont(String font)
  {
    m_font = font;
  }

  /** The point (in data values) drawn highlighted; null for none. */
  public Point2D getHighlightPoint()
  {
    return m_highlightPoint;
  }

  public void setHighlightPoint(float x, float y)
  {
    m_highlightPoint = new Point2D.Float(x, y);
  }
}
