/*
 * Plain bean for one tablespace row of the backup and recovery pages; its accessors store and
 * return each field as given, with no checks, and toString gives the name so a list can show the
 * item directly.
 */
package oracle.sysman.emo.util.rec;

/**
 * A tablespace of the target as the backup and recovery pages list it: its number and name,
 * whether backups exclude it, its status and contents, whether a datafile of it needs recovery,
 * whether the user selected it, and the block addresses (DBAs) to recover.
 */
public class TablespaceItem
{
  private int m_tsNum;
  private String m_name;
  private boolean m_excluded;
  private String m_status;
  private String m_contents;
  private boolean m_needRecovery;
  /**
   * Defaults to false, so a new item starts unselected; only setSelected changes it.
   */
  private boolean m_selected;
  /**
   * Starts as the empty string, so getDBAs returns "" rather than null when no addresses are held.
   */
  private String m_dbas = "";

  public int getTSNum() { return m_tsNum; }

  public void setTSNum(int num) { m_tsNum = num; }

  public String getName() { return m_name; }

  public void setName(String name) { m_name = name; }

  public boolean getExcluded() { return m_excluded; }

  public void setExcluded(boolean excluded) { m_excluded = excluded; }

  public String getStatus() { return m_status; }

  public void setStatus(String status) { m_status = status; }

  public String getContents() { return m_contents; }

  public void setContents(String contents) { m_contents = contents; }

  public boolean getNeedRecovery() { return m_needRecovery; }

  public void setNeedRecovery(boolean need) { m_needRecovery = need; }

  public boolean getSelected() { return m_selected; }

  public void setSelected(boolean selected) { m_selected = selected; }

  /** The data block addresses to recover, such as "4194305, 4194306"; "" for none. */
  public String getDBAs() { return m_dbas; }

  /** The name, as a list of the pages shows the item. */
  public String toString() { return m_name; }
}
