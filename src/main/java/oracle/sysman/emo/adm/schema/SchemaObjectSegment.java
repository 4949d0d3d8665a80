/*
 * Keeps the storage attributes of one segment and writes them as the segment clause of the DDL. A
 * LOB segment writes ENABLE or DISABLE STORAGE IN ROW, while other segments write PCTFREE and
 * INITRANS; both end with LOGGING or NOLOGGING. The setters take the values bound from the pages,
 * reinitialize puts back the defaults the fields start with, and toString returns the same clause.
 */
package oracle.sysman.emo.adm.schema;

//-----------------------------------------------------------------------
/**
 * The storage attributes of one segment of a schema object (a partition, its overflow, one of
 * its LOBs, a local index partition), bound from the storage pages and written into the
 * segment clause of the DDL that creates or moves it.
 */
//-----------------------------------------------------------------------
public class SchemaObjectSegment
//-----------------------------------------------------------------------
{
  /**
   * Fixed at construction; it decides which attributes getClause writes and which are ignored.
   */
  private boolean m_lob;
  private String m_tablespace;
  private int m_pctFree = 10;
  private int m_iniTrans = 1;
  private boolean m_logging = true;
  private boolean m_storageInRow = true;

  /** A segment; lob: the segment of a LOB (storage in row instead of the block attributes). */
  public SchemaObjectSegment(boolean lob)
  {
    m_lob = lob;
  }

  public String getTablespace()
  {
    return m_tablespace;
  }

  public void setTablespace(String tablespace)
  {
    // A blank or null tablespace clears the field, so getClause leaves out the TABLESPACE part;
    // any other value is trimmed and upper-cased.
    m_tablespace = tablespace == null || tablespace.trim().length() == 0 ? null : tablespace.trim().toUpperCase();
  }

  public int getPctFree()
  {
    return m_pctFree;
  }

  public void setPctFree(int pctFree)
  {
    m_pctFree = pctFree;
  }

  public int getIniTrans()
  {
    return m_iniTrans;
  }

  public void setIniTrans(int iniTrans)
  {
    m_iniTrans = iniTrans;
  }

  public boolean getLogging()
  {
    return m_logging;
  }

  public void setLogging(boolean logging)
  {
    m_logging = logging;
  }

  public boolean getStorageInRow()
  {
    return m_storageInRow;
  }

  public void setStorageInRow(boolean storageInRow)
  {
    m_storageInRow = storageInRow;
  }

  /** Puts the attributes other than the tablespace back to their defaults. */
  public void reinitialize()
  {
    // Same values as the field initializers; the tablespace is kept.
    m_pctFree = 10;
    m_iniTrans = 1;
    m_logging = true;
    m_storageInRow = true;
  }

  /**
   * The segment clause, such as "TABLESPACE USERS PCTFREE 10 INITRANS 1 LOGGING", or
   * "TABLESPACE USERS ENABLE STORAGE IN ROW LOGGING" for a LOB.
   */
  public String getClause()
  {
    StringBuffer sb = new StringBuffer();
    // With no tablespace the clause starts with the next attribute, as in "PCTFREE 10 INITRANS 1
    // LOGGING".
    if (m_tablespace != null)
      sb.append("TABLESPACE ").append(m_tablespace).append(' ');
    if (m_lob)
      sb.append(m_storageInRow ? "ENABLE" : "DISABLE").append(" STORAGE IN ROW ");
    else
      sb.append("PCTFREE ").append(m_pctFree).append(" INITRANS ").append(m_iniTrans).append(' ');
    // Each earlier part ends with a space, so the logging keyword closes the clause with no
    // trailing space.
    return sb.append(m_logging ? "LOGGING" : "NOLOGGING").toString();
  }

  public String toString()
  {
    return getClause();
  }
}
