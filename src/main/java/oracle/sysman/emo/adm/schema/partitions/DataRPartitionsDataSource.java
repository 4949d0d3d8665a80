/*
 * Builds the range partitions table by passing DataPartitions.RANGE to the shared
 * DataPartitionsDataSource constructor.
 */
package oracle.sysman.emo.adm.schema.partitions;

import java.util.Locale;

/**
 * The partitions table of a range-partitioned table.
 */
public class DataRPartitionsDataSource extends DataPartitionsDataSource
{
  public DataRPartitionsDataSource(DataPartitions partitions, String destination, Locale locale)
  {
    super(partitions, destination, locale, DataPartitions.RANGE);
  }
}
