/*
 * Plain bean for one datafile row of the backup and recovery pages: each field is stored and
 * returned through its own setter and getter, with no checks or side effects, and toString gives
 * the name so a list can show the item directly.
 */
package oracle.sysman.emo.util.rec;

/**
 * A datafile of the target as the backup and recovery pages list it: its name, number and
 * tablespace number, status, whether it needs recovery, its corrupt blocks (such as "12,40-42"),
 * whether the user selected it, and the new name it is restored to.
 */
public class DatafileItem
{
  private String m_name;
  private int m_fileNum;
  private int m_tsNum;
  private String m_status;
  private String m_enabled;
  private boolean m_needRecovery;
  /**
   * Starts as the empty string, so getBlockNums returns "" rather than null for a datafile whose
   * corrupt blocks were never set.
   */
  private String m_blockNums = "";
  private boolean m_selected;
  /**
   * Null until setNewName is called; nothing here copies m_name into it.
   */
  private String m_newName;

  public String getName() { return m_name; }

  public void setName(String name) { m_name = name; }

  public int getFileNum() { return m_fileNum; }

  public void setFileNum(int num) { m_fileNum = num; }

  public int getTSNum() { return m_tsNum; }

  public void setTSNum(int num) { m_tsNum = num; }

  public String getStatus() { return m_status; }

  public void setStatus(String status) { m_status = status; }

  /** v$datafile.enabled: READ WRITE, READ ONLY or DISABLED. */
  public void setEnabled(String enabled) { m_enabled = enabled; }

  public boolean getNeedRecovery() { return m_needRecovery; }

  public void setNeedRecovery(boolean need) { m_needRecovery = need; }

  public String getBlockNums() { return m_blockNums; }

  public void setBlockNums(String blocks) { m_blockNums = blocks; }

  public boolean getSelected() { return m_selected; }

  public void setSelected(boolean selected) { m_selected = selected; }

  public String getNewName() { return m_newName; }

  public void setNewName(String name) { m_newName = name; }

  /** The name, as a list of the pages shows the item. */
  public String toString() { return m_name; }
}
