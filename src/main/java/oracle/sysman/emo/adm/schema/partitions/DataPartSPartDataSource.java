/*
 * Flattens a table's partitions and their subpartitions into display lines. Each partition's
 * toString comes first, then one "partition / subpartition" line for each of its subpartitions.
 * initialize reads the dictionary again through DataPartitions before listing. initializeOffLine
 * only lists what DataPartitions already holds, so it shows nothing until a read has succeeded.
 */
package oracle.sysman.emo.adm.schema.partitions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import oracle.sysman.emSDK.admObj.AdminObjectException;

//-----------------------------------------------------------------------
/**
 * The partitions of a table with their subpartitions, one line each, as the table page shows
 * them: read again from the database (initialize), or from the partitions already read
 * (initializeOffLine).
 */
//-----------------------------------------------------------------------
public class DataPartSPartDataSource
//-----------------------------------------------------------------------
{
  private final DataPartitions m_partitions;
  /**
   * Replaced by a new list on each listing rather than cleared, so a list got earlier from getRows
   * keeps its old lines.
   */
  private List m_rows = new ArrayList();

  public DataPartSPartDataSource(DataPartitions partitions, String destination, Locale locale)
  {
    m_partitions = partitions;
  }

  /** Reads the partitions from the database and lists them. */
  public void initialize() throws AdminObjectException
  {
    m_partitions.initialize();
    initializeOffLine();
  }

  /** Lists the partitions as already read, without the database. */
  public void initializeOffLine()
  {
    m_rows = new ArrayList();
    for (Iterator it = m_partitions.getPartitions().iterator(); it.hasNext();)
    {
      Partition p = (Partition)it.next();
      m_rows.add(p.toString());
      // Subpartition lines start with the parent's name and " / ", so they can be told apart from
      // partition lines.
      for (Iterator s = p.getSubpartitions().iterator(); s.hasNext();)
        m_rows.add(p.getName() + " / " + s.next());
    }
  }

  /** One line a partition, then one a subpartition (partition / subpartition). */
  public List getRows()
  {
    return m_rows;
  }
}
