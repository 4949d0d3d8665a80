/*
 * Reads the partitioning of one table from the DBA dictionary views over one connection and keeps
 * it in lists that the data sources read and edit. The lists hold the type, key columns, local
 * index names, partitions with their segments and statistics, subpartitions attached to their
 * parent by name, the subpartition template and LOB segment attributes. Until initialize succeeds
 * the lists stay empty, the type stays RANGE and isEditing is false. execute runs one DDL
 * statement on the same connection and turns SQL errors into AdminObjectException.
 */
package oracle.sysman.emo.adm.schema.partitions;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

//-----------------------------------------------------------------------
/**
 * The partitioning of one table as the database holds it: the partitioning type, the key
 * columns, the partitions with their subpartitions, storage, LOBs and statistics, the
 * subpartition template and the local indexes. It runs the partition DDL on the table's
 * database.
 */
//-----------------------------------------------------------------------
public class DataPartitions
//-----------------------------------------------------------------------
{
  /** Partitioning types (getPartitionType). */
  public static final int RANGE = 0;
  public static final int HASH = 1;
  public static final int LIST = 2;
  public static final int RANGE_HASH = 3;
  public static final int RANGE_LIST = 4;

  /**
   * Logs each DDL statement that execute runs, at info level, before it runs.
   */
  private static Category s_log = Category.getInstance("em.emo.adm.schema.partitions");

  private final EMConnection m_conn;
  private final String m_owner;
  private final String m_table;
  /**
   * Set only at the end of a complete initialize, so a read that fails part way leaves isEditing
   * false.
   */
  private boolean m_initialized;
  private int m_type;
  private List m_columns = new ArrayList();
  private List m_subColumns = new ArrayList();
  private List m_partitions = new ArrayList();
  private List m_template = new ArrayList();
  private List m_localIndexes = new ArrayList();
  private List m_lobColumns = new ArrayList();

  public DataPartitions(EMConnection conn, String owner, String table)
  {
    m_conn = conn;
    m_owner = owner;
    m_table = table;
  }

  //---------------------------------------------------------------------
  /**
   * Reads the partitioning of the table from the dictionary; fails when the table is not
   * partitioned or the dictionary cannot be read.
   */
  //---------------------------------------------------------------------
  public void initialize() throws AdminObjectException
  {
    try
    {
      // No row in dba_part_tables means the table is not partitioned; that is thrown as an error,
      // not returned as an empty result.
      List types = query("SELECT partitioning_type, subpartitioning_type FROM dba_part_tables"
                         + " WHERE owner = ? AND table_name = ?", 2);
      if (types.isEmpty())
        throw new AdminObjectException("the table " + m_owner + "." + m_table + " is not partitioned");
      String[] type = (String[])types.get(0);
      // A main type of HASH or LIST decides the type; otherwise the table is range partitioned,
      // refined by the subpartitioning type. For example, RANGE with HASH subpartitioning gives
      // RANGE_HASH, and any other subpartitioning leaves RANGE.
      m_type = "HASH".equals(type[0]) ? HASH : "LIST".equals(type[0]) ? LIST
             : "HASH".equals(type[1]) ? RANGE_HASH : "LIST".equals(type[1]) ? RANGE_LIST : RANGE;
      // Ordered by column_position, so the list keeps the order of the key columns.
      m_columns = column(query("SELECT column_name FROM dba_part_key_columns WHERE owner = ? AND name = ?"
                               + " AND object_type = 'TABLE' ORDER BY column_position", 1));
      m_subColumns = column(query("SELECT column_name FROM dba_subpart_key_columns WHERE owner = ? AND name = ?"
                                  + " AND object_type = 'TABLE' ORDER BY column_position", 1));
      // Only LOCAL indexes are listed; the data source uses these names when it places, rebuilds
      // and coalesces index partitions.
      m_localIndexes = column(query("SELECT index_name FROM dba_part_indexes WHERE owner = ? AND table_name = ?"
                                    + " AND locality = 'LOCAL' ORDER BY index_name", 1));
      m_partitions = rows(query("SELECT partition_name, high_value, tablespace_name, pct_free, ini_trans, logging,"
                                + " num_rows, blocks, avg_row_len, last_analyzed FROM dba_tab_partitions"
                                + " WHERE table_owner = ? AND table_name = ? ORDER BY partition_position", 10));
      // Indexes the partitions by name, so subpartitions and LOB segments can be attached to their
      // parent below.
      Map byName = new HashMap();
      for (int i = 0; i < m_partitions.size(); i++)
        byName.put(((Partition)m_partitions.get(i)).getName(), m_partitions.get(i));
      List subs = query("SELECT subpartition_name, high_value, tablespace_name, pct_free, ini_trans, logging,"
                        + " num_rows, blocks, avg_row_len, last_analyzed, partition_name FROM dba_tab_subpartitions"
                        + " WHERE table_owner = ? AND table_name = ? ORDER BY partition_name, subpartition_position", 11);
      // rows builds each Partition from the first ten columns, while the raw row keeps the
      // eleventh, partition_name, which finds the parent. Both lists keep the query order, so
      // index i matches in both.
      List subRows = rows(subs);
      for (int i = 0; i < subs.size(); i++)
      {
        Partition parent = (Partition)byName.get(((String[])subs.get(i))[10]);
        // A subpartition whose partition is not among those read is dropped.
        if (parent != null)
          parent.getSubpartitions().add(subRows.get(i));
      }
      m_template = new ArrayList();
      // The template view is keyed by user_name, which the owner fills through the shared binding
      // in query.
      List template = query("SELECT subpartition_name, high_bound, tablespace_name FROM dba_subpartition_templates"
                            + " WHERE user_name = ? AND table_name = ? ORDER BY subpartition_position", 3);
      for (int i = 0; i < template.size(); i++)
      {
        String[] r = (String[])template.get(i);
        // Template rows are made as new rows holding only name, bound and tablespace.
        Partition p = new Partition(r[0], r[1], true);
        p.getSegment().setTablespace(r[2]);
        m_template.add(p);
      }
      m_lobColumns = new ArrayList();
      // Ordered by column, so each LOB column's partition segments come together.
      List lobs = query("SELECT column_name, partition_name, tablespace_name, in_row, logging FROM dba_lob_partitions"
                        + " WHERE table_owner = ? AND table_name = ? ORDER BY column_name", 5);
      for (int i = 0; i < lobs.size(); i++)
      {
        String[] r = (String[])lobs.get(i);
        // Each LOB column is listed once, in column order, however many partitions it has.
        if (!m_lobColumns.contains(r[0]))
          m_lobColumns.add(r[0]);
        Partition p = (Partition)byName.get(r[1]);
        if (p != null)
        {
          p.getLob(r[0]).setTablespace(r[2]);
          // Anything but "NO" counts as yes, so a null in_row or logging keeps storage in row and
          // logging on.
          p.getLob(r[0]).setStorageInRow(!"NO".equals(r[3]));
          p.getLob(r[0]).setLogging(!"NO".equals(r[4]));
        }
      }
      m_initialized = true;
    }
    catch (SQLException e)
    {
      // The AdminObjectException names the table and carries the driver's message and the
      // SQLException.
      throw new AdminObjectException("cannot read the partitions of " + m_owner + "." + m_table + ": " + e.getMessage(), e);
    }
  }

  /** The rows of a query bound with the owner and the table, each as n strings. */
  private List query(String sql, int n) throws SQLException
  {
    // Every column is read as a string and numbers are parsed later by number. The owner and table
    // are bound in that order, so every query passed here must have exactly those two
    // placeholders.
    List rows = new ArrayList();
    PreparedStatement ps = m_conn.prepareStatement(sql);
    try
    {
      ps.setString(1, m_owner);
      ps.setString(2, m_table);
      ResultSet rs = ps.executeQuery();
      while (rs.next())
      {
        String[] r = new String[n];
        for (int i = 0; i < n; i++)
          r[i] = rs.getString(i + 1);
        rows.add(r);
      }
    }
    finally
    {
      // Closed in finally, so the statement is released even when the query fails; by JDBC,
      // closing it also closes its result set.
      ps.close();
    }
    return rows;
  }

  /**
   * Takes the first column of each row, keeping the query order, as with ordered key columns or
   * index names.
   */
  private static List column(List rows)
  {
    List names = new ArrayList();
    for (int i = 0; i < rows.size(); i++)
      names.add(((String[])rows.get(i))[0]);
    return names;
  }

  /** Partitions of rows holding name, bound, tablespace, pct_free, ini_trans, logging and statistics. */
  private static List rows(List rows)
  {
    List parts = new ArrayList();
    for (int i = 0; i < rows.size(); i++)
    {
      String[] r = (String[])rows.get(i);
      Partition p = new Partition(r[0], r[1], false);
      p.getSegment().setTablespace(r[2]);
      // Null storage columns leave the segment defaults in place: PCTFREE 10 and INITRANS 1.
      if (r[3] != null)
        p.getSegment().setPctFree((int)number(r[3]));
      if (r[4] != null)
        p.getSegment().setIniTrans((int)number(r[4]));
      p.getSegment().setLogging(!"NO".equals(r[5]));
      // Missing statistics become 0 through number; last_analyzed stays a string.
      p.setStats(new PartitionStats(number(r[6]), number(r[7]), number(r[8]), r[9]));
      parts.add(p);
    }
    return parts;
  }

  private static long number(String s)
  {
    // Parsed as a double and truncated, so "12.7" gives 12 and null gives 0; text that is not a
    // number throws NumberFormatException.
    return s == null ? 0 : (long)Double.parseDouble(s.trim());
  }

  //---------------------------------------------------------------------
  /** Runs one partition DDL statement on the table's database. */
  //---------------------------------------------------------------------
  public void execute(String sql) throws AdminObjectException
  {
    s_log.info("partition DDL: " + sql);
    try
    {
      PreparedStatement ps = m_conn.prepareStatement(sql);
      try
      {
        // The statement has no parameters, so sql must be the complete text.
        ps.execute();
      }
      finally
      {
        ps.close();
      }
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
  }

  /** True once read from the database: the table exists there. */
  public boolean isEditing()
  {
    return m_initialized;
  }

  /** The partitioning type: RANGE, HASH, LIST, RANGE_HASH or RANGE_LIST. */
  public int getPartitionType()
  {
    return m_type;
  }

  public String getOwner()
  {
    return m_owner;
  }

  public String getTable()
  {
    return m_table;
  }

  /** The partitioning key columns, in order. */
  public List getColumns()
  {
    return m_columns;
  }

  /** The subpartitioning key columns, in order. */
  public List getSubpartitionColumns()
  {
    return m_subColumns;
  }

  public List getPartitions()
  {
    return m_partitions;
  }

  /** The subpartition template: rows that are no segments of their own. */
  public List getTemplate()
  {
    return m_template;
  }

  public List getLocalIndexes()
  {
    return m_localIndexes;
  }

  public List getLobColumns()
  {
    return m_lobColumns;
  }
}
