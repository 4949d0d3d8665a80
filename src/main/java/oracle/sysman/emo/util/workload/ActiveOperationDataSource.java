/*
 * Loads the operations in progress into an in-memory list of five-element Object[] rows and serves
 * them as a two-dimensional table. populate replaces every row from one query, then reapplies the
 * last sort, which sort records before it reorders. getRowCount and getDataAt read the list, and
 * getDataAt returns nothing past its bounds.
 */
package oracle.sysman.emo.util.workload;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The operations in progress on the database (the active capture): id, name, type (0 capture),
 * directory and start time.
 */
public class ActiveOperationDataSource extends AbstractTwoDDataSource
{
  public static final int COLUMN_INDEX_ID = 0;
  public static final int COLUMN_INDEX_NAME = 1;
  public static final int COLUMN_INDEX_TYPE = 2;
  public static final int COLUMN_INDEX_DIRECTORY = 3;
  public static final int COLUMN_INDEX_START_TIME = 4;

  /**
   * One type code per column, in COLUMN_INDEX order; its length is the column count and the bound
   * getDataAt checks columns against.
   */
  private static final int[] s_columnTypes = { 1, 108, 0, 0, 2 };

  private List m_rows = new ArrayList();
  // the column and order of the user's sort, kept over populate; -1 for none
  private int m_sortColumn = -1;
  private boolean m_ascending;

  public int getColumnCount()
  {
    return s_columnTypes.length;
  }

  public int getColumnType(int col)
  {
    return s_columnTypes[col];
  }

  public int getRowCount()
  {
    return m_rows.size();
  }

  /** The cell, or null out of range. */
  public Object getDataAt(int row, int col)
  {
    if (row < 0 || row >= m_rows.size() || col < 0 || col >= s_columnTypes.length)
      return null;
    return ((Object[])m_rows.get(row))[col];
  }

  public void sort(int col, boolean ascending)
  {
    m_sortColumn = col;
    m_ascending = ascending;
    Collections.sort(m_rows, new RowComparator(col, ascending));
  }

  /** Reads the operations in progress, in the order the user sorted them by. */
  public void populate(Connection conn) throws SQLException
  {
    // Cleared first, so if the query fails the list holds no stale rows from the previous load.
    m_rows.clear();
    PreparedStatement ps = conn.prepareStatement(WorkloadSQLList.GET_ACTIVE_OPERATION);
    ResultSet rs = null;
    try
    {
      rs = ps.executeQuery();
      while (rs.next())
        m_rows.add(new Object[] { Integer.valueOf(rs.getInt(1)), rs.getString(2),
                                  Integer.valueOf(rs.getInt(3)), rs.getString(4), rs.getTimestamp(5) });
    }
    finally
    {
      JDBCUtil.close(ps, rs);
    }
    // New rows arrive in query order, so the sort the user chose earlier is applied again.
    if (m_sortColumn >= 0)
      sort(m_sortColumn, m_ascending);
  }
}
