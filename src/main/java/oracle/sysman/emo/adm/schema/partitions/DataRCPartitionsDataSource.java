/*
 * Extends the partitions data source so that, besides range partitions, it edits subpartitions:
 * either a working copy of the template or the selected partition's own list, chosen by
 * m_subTemplate and shown while m_isParts is false. kind, currentRows, currentIndex and cellRows
 * switch on these flags, so the inherited row code works on whichever list is active. An edit
 * starts with initSubTemplate or initSubpartitions, which snapshot the list into m_before.
 * revertSubs restores that snapshot, while onFinishSubs or onCancelEditSubs drops it. A finished
 * template edit sets m_templateChanged, which makes applyStatements add one SET SUBPARTITION
 * TEMPLATE statement.
 */
package oracle.sysman.emo.adm.schema.partitions;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

//-----------------------------------------------------------------------
/**
 * The partitions table of a range composite-partitioned table: besides the partitions, the
 * subpartitions of the selected partition or the subpartition template, edited on the
 * subpartitions page. Edits of the subpartitions are kept until the page is finished, and can be
 * reverted until then.
 */
//-----------------------------------------------------------------------
public abstract class DataRCPartitionsDataSource extends DataPartitionsDataSource
//-----------------------------------------------------------------------
{
  private final int m_subKind;
  /**
   * Working copy of the template, rebuilt by load and written out only through applyStatements.
   */
  private List m_template;
  private boolean m_templateChanged;
  private boolean m_subTemplate;
  /**
   * Row index of the selected subpartition, reset to 0 whenever a subpartition edit starts.
   */
  private int m_selected2;
  /**
   * Snapshot taken when a subpartition edit starts; null when no edit is open, and revertSubs then
   * does nothing.
   */
  private List m_before;
  private String m_deletedSubText;

  /** subKind: DataPartitions.HASH or LIST, how the subpartitions are bounded. */
  protected DataRCPartitionsDataSource(DataPartitions partitions, String destination, Locale locale, int subKind)
  {
    super(partitions, destination, locale, DataPartitions.RANGE);
    m_subKind = subKind;
  }

  protected void load()
  {
    super.load();
    // Copying the list keeps template adds and removes away from m_partitions until they are
    // applied.
    m_template = new ArrayList(m_partitions.getTemplate());
    m_templateChanged = false;
    m_before = null;
  }

  protected int subKind()
  {
    return m_subKind;
  }

  protected int kind()
  {
    return m_isParts ? super.kind() : m_subKind;
  }

  /** The subpartitions edited: the template's, or the selected partition's. */
  private List subs()
  {
    if (m_subTemplate)
      return m_template;
    Partition p = selectedPartition();
    // With no selected partition a fresh empty list is returned, so rows added to it are not kept.
    return p == null ? new ArrayList() : p.getSubpartitions();
  }

  protected List currentRows()
  {
    return m_isParts ? super.currentRows() : subs();
  }

  protected int currentIndex()
  {
    return m_isParts ? super.currentIndex() : m_selected2;
  }

  protected List cellRows(String table)
  {
    return table.startsWith("dataSubpart") ? subs() : super.cellRows(table);
  }

  /** The subpartitions edited, shown on the subpartitions page. */
  public List getSubpartitions()
  {
    return subs();
  }

  /** Shows subpartitions: of the template (true) or of the selected partition (false). */
  public void setSubpartitionType(boolean template)
  {
    m_isParts = false;
    m_subTemplate = template;
  }

  public boolean getIsSubTemplate()
  {
    return m_subTemplate;
  }

  /** Starts an edit of the template. */
  public void initSubTemplate()
  {
    // The snapshot is shallow: it holds the same Partition objects, so a revert restores which
    // rows there are and their order, not changes made inside a row.
    m_before = new ArrayList(m_template);
    m_selected2 = 0;
  }

  /** Starts an edit of the selected partition's subpartitions. */
  public void initSubpartitions()
  {
    m_before = new ArrayList(subs());
    m_selected2 = 0;
  }

  /** True when the database makes the selected partition's subpartitions (after a merge or split). */
  public boolean isCurrentSubsHidden()
  {
    return pendingMergePMOP() || pendingSplitPMOP();
  }

  public void setSelectedIndex2(int i)
  {
    m_selected2 = i;
  }

  public int getSelectedIndex2()
  {
    return m_selected2;
  }

  public int getNumberSubpartitions()
  {
    return subs().size();
  }

  public boolean isCurrentSubNew()
  {
    Partition s = row(subs(), m_selected2);
    return s != null && s.isNew();
  }

  /** Adds n new subpartitions at the end; ends the add operation. */
  public void addSRows(int n)
  {
    List subs = subs();
    for (int i = 0; i < n; i++)
      subs.add(newRow("SP"));
    // Adding rows ends a pending add operation through onCancelPMOP.
    if (getIsAdd())
      onCancelPMOP();
  }

  /** Puts a new subpartition before the row i (at the end without one). */
  public void insertSRowAt(int i)
  {
    List subs = subs();
    // An index outside the list appends: with 3 rows, i = 1 inserts at position 1, while i = -1 or
    // i = 3 inserts at position 3.
    subs.add(i >= 0 && i < subs.size() ? i : subs.size(), newRow("SP"));
  }

  /** Removes the subpartition i; an existing one is dropped by the delete operation. */
  public void removeSRowAt(int i)
  {
    Partition s = row(subs(), i);
    // When no row is at i or the removal fails, the text comes from getMessage instead of the
    // deleted-row message.
    m_deletedSubText = s != null && remove(subs(), s) ? msg("SUBPARTITION_DELETED", s.getName()) : String.valueOf(getMessage());
  }

  public String getDeletedSubText()
  {
    return m_deletedSubText;
  }

  /** Checks the subpartitions edited, and the names of the table. */
  public void validateCurrPartSubs(Hashtable errors)
  {
    validateRows(subs(), m_subKind, m_subTemplate ? "dataSubpartTemplateUI" : "dataSubpartitionsUI", errors);
    if (!m_subTemplate)
      validateNames(errors);
  }

  /** Keeps the subpartition edits for the apply. */
  public void onFinishSubs()
  {
    // Only the template needs the flag, because a partition's subpartitions are edited in that
    // partition's own list.
    if (m_subTemplate)
      m_templateChanged = true;
    m_before = null;
  }

  /** Puts the subpartitions edited back as they were when their edit started. */
  public void revertSubs()
  {
    if (m_before == null)
      return;
    List subs = subs();
    subs.clear();
    subs.addAll(m_before);
  }

  public void onCancelEditSubs()
  {
    m_before = null;
  }

  public String getSubHdr()
  {
    Partition p = selectedPartition();
    return m_subTemplate ? msg("HDR_TEMPLATE", m_partitions.getOwner(), m_partitions.getTable())
                         : msg("HDR_SUB", p == null ? "" : p.getName());
  }

  public void validate(Hashtable errors)
  {
    super.validate(errors);
    // The template is always checked, whether or not it was edited.
    validateRows(m_template, m_subKind, "dataSubpartTemplateUI", errors);
  }

  /** Adds the statement that sets a changed template. */
  protected List applyStatements()
  {
    List sqls = super.applyStatements();
    if (m_templateChanged)
    {
      StringBuffer sql = new StringBuffer("ALTER TABLE ").append(m_partitions.getOwner()).append('.')
        .append(m_partitions.getTable()).append(" SET SUBPARTITION TEMPLATE (");
      for (int i = 0; i < m_template.size(); i++)
        sql.append(i > 0 ? ", " : "").append(subpartition((Partition)m_template.get(i)));
      sqls.add(sql.append(')').toString());
      // Clearing the flag keeps a later call from adding the same statement again.
      m_templateChanged = false;
    }
    return sqls;
  }
}
