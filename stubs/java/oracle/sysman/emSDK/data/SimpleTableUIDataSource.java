/*
 * Stand-in for the console host's table model over a data source: the cells, the visible block
 * of rows and the display defaults. Its plain rendering lists the visible cells of each row.
 */
package oracle.sysman.emSDK.data;

public class SimpleTableUIDataSource implements TableUIDataSource
{
  private final TwoDDataSource m_source;
  private int m_firstVisibleRow;

  public SimpleTableUIDataSource(TwoDDataSource source)
  {
    m_source = source;
  }

  public int getRowCount() { return m_source.getRowCount(); }

  public int getColumnCount() { return m_source.getColumnCount(); }

  public int getColumnType(int column) { return m_source.getColumnType(column); }

  public Object getDataAt(int row, int column) { return m_source.getDataAt(row, column); }

  public void setDataAt(int row, int column, Object value) { m_source.setDataAt(row, column, value); }

  public void sort(int column, boolean ascending) { m_source.sort(column, ascending); }

  public int getIndexOfFirstVisibleRow() { return m_firstVisibleRow; }

  public void setIndexOfFirstVisibleRow(int row) { m_firstVisibleRow = Math.max(row, 0); }

  /** Start (200). */
  public int getColumnAlignment(int column) { return 200; }

  public boolean isColumnHidden(int column) { return false; }

  /** The name a column's cells are posted under; none by default. */
  public String getFormValueName(int column) { return null; }

  /** The plain rendering: one line of visible cells a row. */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    for (int row = 0; row < getRowCount(); row++)
    {
      sb.append(row > 0 ? "; " : "").append('[');
      for (int col = 0, n = 0; col < getColumnCount(); col++)
        if (!isColumnHidden(col))
          sb.append(n++ > 0 ? " | " : "").append(getDataAt(row, col));
      sb.append(']');
    }
    return sb.toString();
  }
}
