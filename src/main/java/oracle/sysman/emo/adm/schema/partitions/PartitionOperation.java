/*
 * Records one partition maintenance operation as it is started: the operation code, whether it
 * targets partitions or subpartitions, and the row it acts on, all fixed at construction. Only the
 * index-placement flag can change afterwards, through setPlaceIndexes.
 */
package oracle.sysman.emo.adm.schema.partitions;

//-----------------------------------------------------------------------
/**
 * A partition maintenance operation started on a partitions data source: its code (the action
 * codes of DataPartitionsDataSource), whether it works on partitions or subpartitions, the row
 * it works on, and whether the user placed the local index partitions it makes.
 */
//-----------------------------------------------------------------------
public class PartitionOperation
//-----------------------------------------------------------------------
{
  private final int m_op;
  private final boolean m_parts;
  private final Partition m_row;
  /**
   * False until setPlaceIndexes is called.
   */
  private boolean m_placeIndexes;

  /**
   * Package-private, so only code in this package starts operations.
   */
  PartitionOperation(int op, boolean parts, Partition row)
  {
    m_op = op;
    m_parts = parts;
    m_row = row;
  }

  public int getOp()
  {
    return m_op;
  }

  /** True on partitions, false on subpartitions. */
  public boolean isParts()
  {
    return m_parts;
  }

  /** The row operated on; null for an add. */
  public Partition getRow()
  {
    return m_row;
  }

  public boolean getPlaceIndexes()
  {
    return m_placeIndexes;
  }

  /** True: the statement names the local index partitions the user placed. */
  public void setPlaceIndexes(boolean placeIndexes)
  {
    m_placeIndexes = placeIndexes;
  }
}
