/*
 * Fixes the subpartitioning type of the range-composite partitions table to hash by passing
 * DataPartitions.HASH to DataRCPartitionsDataSource.
 */
package oracle.sysman.emo.adm.schema.partitions;

import java.util.Locale;

/**
 * The partitions table of a range-hash composite-partitioned table.
 */
public class DataRHPartitionsDataSource extends DataRCPartitionsDataSource
{
  public DataRHPartitionsDataSource(DataPartitions partitions, String destination, Locale locale)
  {
    super(partitions, destination, locale, DataPartitions.HASH);
  }
}
