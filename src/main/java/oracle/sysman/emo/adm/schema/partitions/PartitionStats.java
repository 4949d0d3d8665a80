/*
 * Holds an immutable snapshot of a partition's optimizer statistics: row count, block count,
 * average row length and last analysis time, all fixed in the constructor.
 */
package oracle.sysman.emo.adm.schema.partitions;

//-----------------------------------------------------------------------
/**
 * The optimizer statistics of one partition or subpartition, as the dictionary holds them.
 */
//-----------------------------------------------------------------------
public class PartitionStats
//-----------------------------------------------------------------------
{
  private final long m_numRows;
  private final long m_blocks;
  private final long m_avgRowLen;
  private final String m_lastAnalyzed;

  public PartitionStats(long numRows, long blocks, long avgRowLen, String lastAnalyzed)
  {
    m_numRows = numRows;
    m_blocks = blocks;
    m_avgRowLen = avgRowLen;
    // The time is kept as the text given, not parsed; null marks statistics never gathered, as
    // Partition's default PartitionStats(0, 0, 0, null) does.
    m_lastAnalyzed = lastAnalyzed;
  }

  public long getNumRows()
  {
    return m_numRows;
  }

  public long getBlocks()
  {
    return m_blocks;
  }

  public long getAvgRowLen()
  {
    return m_avgRowLen;
  }

  /** When the statistics were gathered; null when never. */
  public String getLastAnalyzed()
  {
    return m_lastAnalyzed;
  }
}
