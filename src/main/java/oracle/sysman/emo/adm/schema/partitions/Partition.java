/*
 * Holds the editable state of one partitions-table row: its name and bound, whether it is new, the
 * last operation run on it with its status, and the segments it is stored in. The table segment
 * and the map of LOB segments exist from construction. The overflow segment and each LOB segment
 * are made on first request, so those getters never return null. Subpartitions hang off the row in
 * a mutable list that callers fill directly through getSubpartitions.
 */
package oracle.sysman.emo.adm.schema.partitions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.sysman.emo.adm.schema.SchemaObjectSegment;

//-----------------------------------------------------------------------
/**
 * One row of a partitions table: a partition, a subpartition, a row of the subpartition
 * template, or a local index partition to place. A new row is not in the database yet.
 */
//-----------------------------------------------------------------------
public class Partition
//-----------------------------------------------------------------------
{
  private String m_name;
  private String m_values;
  private String m_index;
  private boolean m_new;
  /**
   * Starts at -1, meaning no operation has run on the row yet; only setStatus replaces it.
   */
  private int m_op = -1;
  private String m_status;
  private String m_options = "";
  private final SchemaObjectSegment m_segment = new SchemaObjectSegment(false);
  private SchemaObjectSegment m_overflow;
  private final Map m_lobs = new HashMap();
  /**
   * Starts as zero counts with no analysis time, so getStats is never null unless setStats is
   * given null.
   */
  private PartitionStats m_stats = new PartitionStats(0, 0, 0, null);
  private final List m_subpartitions = new ArrayList();

  /**
   * Stores name and values exactly as given; unlike the setters, it neither trims nor upper-cases
   * them.
   */
  public Partition(String name, String values, boolean isNew)
  {
    m_name = name;
    m_values = values;
    m_new = isNew;
  }

  public String getName()
  {
    return m_name;
  }

  public void setName(String name)
  {
    // Normalizes a typed name: " p_east " becomes "P_EAST"; null stays null.
    m_name = name == null ? null : name.trim().toUpperCase();
  }

  /** The bound: the range's upper bound or the list's values; empty for hash. */
  public String getValues()
  {
    return m_values;
  }

  public void setValues(String values)
  {
    // Trims surrounding blanks but keeps the case, unlike setName.
    m_values = values == null ? null : values.trim();
  }

  /** For a local index partition: its index. */
  public String getIndex()
  {
    return m_index;
  }

  public void setIndex(String index)
  {
    m_index = index;
  }

  public boolean isNew()
  {
    return m_new;
  }

  public void setNew(boolean isNew)
  {
    m_new = isNew;
  }

  /** The last operation run on the row in this edit (-1 for none), and its name. */
  public int getOp()
  {
    return m_op;
  }

  public String getStatus()
  {
    return m_status;
  }

  public void setStatus(int op, String status)
  {
    // The operation code and its status are always set together, so the status describes m_op.
    m_op = op;
    m_status = status;
  }

  /** The index clauses that its add statement ends with. */
  public String getOptions()
  {
    return m_options;
  }

  public void setOptions(String options)
  {
    m_options = options;
  }

  public SchemaObjectSegment getSegment()
  {
    return m_segment;
  }

  /** The overflow segment; made when first asked for. */
  public SchemaObjectSegment getOverflow()
  {
    if (m_overflow == null)
      m_overflow = new SchemaObjectSegment(false);
    return m_overflow;
  }

  /** True when an overflow tablespace was chosen. */
  public boolean hasOverflow()
  {
    // Calling getOverflow alone makes a segment but does not count as an overflow; a tablespace
    // must also be set on it.
    return m_overflow != null && m_overflow.getTablespace() != null;
  }

  /** The segment of the LOB column; made when first asked for. */
  public SchemaObjectSegment getLob(String column)
  {
    SchemaObjectSegment lob = (SchemaObjectSegment)m_lobs.get(column);
    // Keeps the new segment under its column, so later calls for the same column return and change
    // the same object.
    if (lob == null)
      m_lobs.put(column, lob = new SchemaObjectSegment(true));
    return lob;
  }

  /** LOB column to its segment. */
  public Map getLobs()
  {
    return m_lobs;
  }

  public PartitionStats getStats()
  {
    return m_stats;
  }

  public void setStats(PartitionStats stats)
  {
    m_stats = stats;
  }

  public List getSubpartitions()
  {
    return m_subpartitions;
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    if (m_index != null)
      sb.append("index=").append(m_index).append(' ');
    // Example: index I1, name P1, values 100, and no tablespace or status gives "index=I1 name=P1
    // values=100".
    sb.append("name=").append(m_name == null ? "" : m_name);
    if (m_values != null && m_values.length() > 0)
      sb.append(" values=").append(m_values);
    if (m_segment.getTablespace() != null)
      sb.append(" tablespace=").append(m_segment.getTablespace());
    if (m_status != null)
      sb.append(" status=").append(m_status);
    return sb.toString();
  }
}
