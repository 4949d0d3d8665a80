/*
 * Fixes the subpartitioning type of the range-composite partitions table to list by passing
 * DataPartitions.LIST to DataRCPartitionsDataSource.
 */
package oracle.sysman.emo.adm.schema.partitions;

import java.util.Locale;

/**
 * The partitions table of a range-list composite-partitioned table.
 */
public class DataRLPartitionsDataSource extends DataRCPartitionsDataSource
{
  public DataRLPartitionsDataSource(DataPartitions partitions, String destination, Locale locale)
  {
    super(partitions, destination, locale, DataPartitions.LIST);
  }
}
