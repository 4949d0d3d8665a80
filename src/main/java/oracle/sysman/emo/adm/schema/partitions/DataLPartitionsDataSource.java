/*
 * Partitions table bounded by value lists: it passes DataPartitions.LIST, so new rows get VALUES
 * (...) and a DEFAULT row stops further adds.
 */
package oracle.sysman.emo.adm.schema.partitions;

import java.util.Locale;

/**
 * The partitions table of a list-partitioned table.
 */
public class DataLPartitionsDataSource extends DataPartitionsDataSource
{
  public DataLPartitionsDataSource(DataPartitions partitions, String destination, Locale locale)
  {
    super(partitions, destination, locale, DataPartitions.LIST);
  }
}
