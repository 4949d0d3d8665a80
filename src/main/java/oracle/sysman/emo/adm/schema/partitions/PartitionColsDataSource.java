/*
 * Checks the key columns held by DataPartitions against the partitioning type. It reports at most
 * one message, keyed "partitionColumns", into the caller's error table, taking the text from the
 * PartitionsMsg bundle for the locale.
 */
package oracle.sysman.emo.adm.schema.partitions;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

//-----------------------------------------------------------------------
/**
 * The partitioning key columns of a table (and its subpartitioning key columns), checked before
 * the partitions are applied.
 */
//-----------------------------------------------------------------------
public class PartitionColsDataSource
//-----------------------------------------------------------------------
{
  private final DataPartitions m_partitions;
  private final ResourceBundle m_bundle;

  public PartitionColsDataSource(DataPartitions partitions, Locale locale)
  {
    m_partitions = partitions;
    // Loaded once here, so a missing bundle makes construction fail rather than validation.
    m_bundle = ResourceBundle.getBundle("oracle.sysman.db.rsc.schm.PartitionsMsg", locale);
  }

  public List getColumns()
  {
    return m_partitions.getColumns();
  }

  public List getSubpartitionColumns()
  {
    return m_partitions.getSubpartitionColumns();
  }

  /** A partitioned table needs a key column, a list-partitioned one exactly one, a composite one a subpartition key column. */
  public void validate(Hashtable errors)
  {
    int type = m_partitions.getPartitionType();
    // && binds tighter than ||, so the first branch fires when there is no key column at all, or
    // when a range-hash or range-list table has no subpartition key column. The list branch is
    // reached only with at least one key column. A list table with two columns gets
    // LIST_ONE_COLUMN, while one with none already got NO_KEY_COLUMN.
    if (getColumns().isEmpty()
        || (type == DataPartitions.RANGE_HASH || type == DataPartitions.RANGE_LIST) && getSubpartitionColumns().isEmpty())
      errors.put("partitionColumns", m_bundle.getString("NO_KEY_COLUMN"));
    else if (type == DataPartitions.LIST && getColumns().size() > 1)
      errors.put("partitionColumns", m_bundle.getString("LIST_ONE_COLUMN"));
  }
}
