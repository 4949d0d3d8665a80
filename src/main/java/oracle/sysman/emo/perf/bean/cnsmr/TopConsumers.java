/*
 * Loads rows from the database's service statistics views into an in-memory table, which a page
 * reads through the two-dimensional data source methods. The constructor fixes the scope: a null
 * module gives the module rows of the service, and a module gives that module's action rows.
 * readConsumers or readStatistics runs one query through read, which appends every result row as
 * an Object[]. Neither method clears earlier rows, so calling both, or one of them twice, stacks
 * their rows in one list. sort reorders the rows in place, and setSelection with getSelectedItems
 * then matches the page's check boxes to the rows by position to build the SQL trace table.
 */
package oracle.sysman.emo.perf.bean.cnsmr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * A table of the statistics of a service's consumers: the modules of a service, or the actions of
 * one of its modules, one row a consumer (its name, then the values of CONSUMER_STATISTICS), whose
 * rows can be selected for SQL trace; or the statistics of the service or module itself, one row
 * a statistic (name, value).
 */
public class TopConsumers extends AbstractTwoDDataSource
{
  /** The statistics shown for each module or action, in column order after its name. */
  public static final String[] CONSUMER_STATISTICS =
    { "DB time", "DB CPU", "user calls", "session logical reads", "physical reads" };

  private String m_service;
  /** The module whose actions this table holds; null for the modules of the service. */
  private String m_module;
  /** The rows, each an Object[]. */
  ArrayList m_rows = new ArrayList();
  /** One map a row, {"selected": Boolean}, as the page's check boxes sent them. */
  private ArrayList m_selection = new ArrayList();
  private SQLTraceEnableDataSource m_traceDataSource;

  public TopConsumers(String service, String module)
  {
    m_service = service;
    m_module = module;
  }

  /** Reads the modules of the service, or the actions of the module, with their statistics. */
  void readConsumers(EMConnection conn) throws SQLException
  {
    String name = m_module == null ? "module" : "action";
    StringBuffer sql = new StringBuffer("SELECT ").append(name);
    // The binds follow the placeholders in SQL order: first the five statistic names of the pivot
    // columns, then the aggregation type and the service, then the module when there is one. With
    // a module that makes 5 + 3 = 8 placeholders.
    List binds = new ArrayList(Arrays.asList(CONSUMER_STATISTICS));
    for (int i = 0; i < CONSUMER_STATISTICS.length; i++)
      sql.append(", SUM(CASE WHEN stat_name = ? THEN value END)");
    sql.append(" FROM v$serv_mod_act_stats WHERE aggregation_type = ? AND service_name = ?");
    binds.add(m_module == null ? "SERVICE_MODULE" : "SERVICE_MODULE_ACTION");
    binds.add(m_service);
    if (m_module != null)
    {
      sql.append(" AND module = ?");
      binds.add(m_module);
    }
    // ORDER BY 2 sorts on the first statistic column, DB time, largest first. Each pivot column
    // sums only the rows whose stat_name matches, so a consumer without that statistic gets null
    // in it.
    sql.append(" GROUP BY ").append(name).append(" ORDER BY 2 DESC");
    read(conn, sql.toString(), binds);
  }

  /** Reads the statistics of the service, or of the module. */
  void readStatistics(EMConnection conn) throws SQLException
  {
    if (m_module == null)
      read(conn, "SELECT stat_name, value FROM v$service_stats WHERE service_name = ? ORDER BY stat_name",
           Arrays.asList(new String[] { m_service }));
    else
      read(conn, "SELECT stat_name, value FROM v$serv_mod_act_stats"
                 + " WHERE aggregation_type = ? AND service_name = ? AND module = ? ORDER BY stat_name",
           Arrays.asList(new String[] { "SERVICE_MODULE", m_service, m_module }));
  }

  /**
   * Sets every bind as a string, in list order, and appends each result row with all of its
   * columns as objects to m_rows. The statement and result set are closed even when the query
   * fails.
   */
  private void read(EMConnection conn, String sql, List binds) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sql);
      for (int i = 0; i < binds.size(); i++)
        stmt.setString(i + 1, (String)binds.get(i));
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
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The rows, each an Object[], for the page's table. */
  public List getRows()
  {
    return m_rows;
  }

  public int getRowCount()
  {
    return m_rows.size();
  }

  public int getColumnCount()
  {
    // The count comes from the first row's length, since no separate column list is kept; an empty
    // table reports zero columns.
    return m_rows.isEmpty() ? 0 : ((Object[])m_rows.get(0)).length;
  }

  public Object getDataAt(int row, int column)
  {
    return ((Object[])m_rows.get(row))[column];
  }

  /** Sorts the rows by a column; an empty value comes first. */
  public void sort(final int column, final boolean ascending)
  {
    // The rows are reordered in place, so getDataAt and the positions that getSelectedItems
    // matches against follow the new order.
    Collections.sort(m_rows, new Comparator()
    {
      public int compare(Object a, Object b)
      {
        Comparable x = (Comparable)((Object[])a)[column];
        Comparable y = (Comparable)((Object[])b)[column];
        // A null sorts below any value. For the values 5, null, 3, ascending gives null, 3, 5;
        // descending negates c and gives 5, 3, null. Non-null values of one column must be
        // Comparable with each other.
        int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
        return ascending ? c : -c;
      }
    });
  }

  /** Which rows are selected: one map a row, in row order, {"selected": Boolean}. */
  public void setSelection(ArrayList selection)
  {
    m_selection = selection;
  }

  /** The selected consumers, each an Object[] {service, module, action (null for a module)}. */
  public Collection getSelectedItems()
  {
    ArrayList items = new ArrayList();
    // The loop stops at the shorter of the selection and the rows. An entry whose "selected" value
    // is missing or is not Boolean.TRUE counts as unselected.
    for (int i = 0; i < m_selection.size() && i < m_rows.size(); i++)
      if (Boolean.TRUE.equals(((Map)m_selection.get(i)).get("selected")))
      {
        Object name = ((Object[])m_rows.get(i))[0];
        items.add(m_module == null ? new Object[] { m_service, name, null }
                                   : new Object[] { m_service, m_module, name });
      }
    return items;
  }

  /** The SQL trace table of the selected consumers: a new one when asked, else the last one. */
  public SQLTraceEnableDataSource getSQLTraceEnableDataSource(boolean create)
  {
    // The trace table is built from the items selected at that moment; a later selection reaches
    // it only when create is true.
    if (create || m_traceDataSource == null)
      m_traceDataSource = new SQLTraceEnableDataSource(getSelectedItems());
    return m_traceDataSource;
  }
}
