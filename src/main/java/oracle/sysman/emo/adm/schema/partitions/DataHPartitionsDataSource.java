/*
 * Partitions table of hash partitions: it passes DataPartitions.HASH, so new rows get no values
 * clause, and existing rows can be neither deleted nor merged.
 */
package oracle.sysman.emo.adm.schema.partitions;

import java.util.Locale;

/**
 * The partitions table of a hash-partitioned table.
 */
public class DataHPartitionsDataSource extends DataPartitionsDataSource
{
  public DataHPartitionsDataSource(DataPartitions partitions, String destination, Locale locale)
  {
    super(partitions, destination, locale, DataPartitions.HASH);
  }
}
