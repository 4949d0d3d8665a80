package oracle.sysman.emo.adm.schema.partitions;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Pattern;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.schema.SchemaObjectSegment;

//-----------------------------------------------------------------------
/**
 * The partitions table of the table editor: the partitions of one table as the user edits
 * them, the row selections of its pages, and the partition maintenance operation (PMOP) in
 * progress. An operation is started on the selected row, shown with its statement, and
 * finished by running the statement on the database; new rows are added to the database when
 * the table editor applies. The subclasses set the partitioning kind (range, hash or list).
 */
//-----------------------------------------------------------------------
public abstract class DataPartitionsDataSource
//-----------------------------------------------------------------------
{
  /** Operation codes: the action codes of the partitions pages. */
  public static final int TRUNCATE = 0;
  /**
   * The codes also make the OP_ message keys through msg("OP_" + op), so MERGE reads OP_1.
   */
  public static final int MERGE = 1;
  public static final int SPLIT = 2;
  public static final int RENAME = 3;
  public static final int MOVE = 4;
  public static final int MODIFY_STORAGE = 5;
  public static final int REBUILD_INDEXES = 6;
  public static final int UNUSABLE_INDEXES = 7;
  public static final int EXCHANGE = 8;
  public static final int EDIT_VALUES = 9;
  public static final int ADD = 10;
  public static final int DELETE = 11;
  public static final int COALESCE = 12;
  public static final int COALESCE_INDEXES = 13;

  /**
   * A letter followed by up to 29 letters, digits, _, $ or #, so 30 characters at most; typed
   * names are checked against it before they go into a statement.
   */
  private static final Pattern NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_$#]{0,29}");
  /**
   * A NAME with an optional owner and dot before it, such as SCOTT.EMP_X or EMP_X.
   */
  private static final Pattern TABLE = Pattern.compile("(" + NAME.pattern() + "\\.)?" + NAME.pattern());

  protected final DataPartitions m_partitions;
  private final String m_destination;
  private final ResourceBundle m_bundle;
  private final int m_kind;
  /**
   * True while partitions are shown; it decides between PARTITION and SUBPARTITION in statements
   * and which rows getCanAdd checks.
   */
  protected boolean m_isParts = true;
  /**
   * All rows: the table's partitions as read plus the new ones; m_view holds the part the search
   * shows.
   */
  private List m_rows;
  private List m_view;
  private String m_search;
  /**
   * An index into m_view, not into m_rows.
   */
  private int m_selected;
  /**
   * Index, in the rows shown, of the second partition of a merge.
   */
  private int m_selected3;
  private int m_selected4;
  /**
   * Appended unchanged to the picker URL, so it must be empty or start with "&".
   */
  private String m_lovParams = "";
  /**
   * Null while no operation is in progress.
   */
  private PartitionOperation m_pmop;
  /**
   * Set by setApply and cleared by doPartitionSetup or load.
   */
  private boolean m_apply;
  /**
   * Counter for new row names; it only grows until resetPartitionCount sets it back to the row
   * count.
   */
  private int m_count;
  private String m_deletedText;
  private String m_message;
  private String m_lobCol;
  private List m_placeIndexes = new ArrayList();
  private boolean m_placeIndex;
  private String m_newPartName;
  private String m_newTablespace;
  private String m_newOverflowTablespace;
  private String m_exceptionsTable;
  private String m_newValues;
  private boolean m_updateIndexes;
  private boolean m_parallel;
  private boolean m_keepSpace;
  private boolean m_mappingTable;
  private boolean m_mapRows;

  /** kind: DataPartitions.RANGE, HASH or LIST, how the partitions are bounded. */
  protected DataPartitionsDataSource(DataPartitions partitions, String destination, Locale locale, int kind)
  {
    m_partitions = partitions;
    m_destination = destination;
    m_kind = kind;
    // Messages come from a bundle for the given locale; a key missing from it makes msg throw
    // MissingResourceException.
    m_bundle = ResourceBundle.getBundle("oracle.sysman.db.rsc.schm.PartitionsMsg", locale);
    // Runs in the constructor, so the rows are whatever the DataPartitions holds at that moment;
    // one that was never read gives no rows.
    load();
  }

  /** Takes the rows from the table's partitions as read from the database; drops the edits. */
  protected void load()
  {
    // A copy of the list, so adding or removing rows here leaves DataPartitions' list alone. The
    // Partition objects themselves are shared, so edits to a row show in both.
    m_rows = new ArrayList(m_partitions.getPartitions());
    m_pmop = null;
    m_apply = false;
    m_selected = 0;
    m_isParts = true;
    m_message = null;
    // The first LOB column is chosen only once; a later reload keeps the column chosen by
    // setLobCol.
    if (m_lobCol == null && !m_partitions.getLobColumns().isEmpty())
      m_lobCol = (String)m_partitions.getLobColumns().get(0);
    // New rows are numbered on from the row count, so with 4 partitions the first row added is
    // tried as P5.
    resetPartitionCount();
    buildSearchReference("");
  }

  protected String msg(String key, Object... args)
  {
    // The arguments fill {0}, {1} and so on in the bundle text.
    return MessageFormat.format(m_bundle.getString(key), args);
  }

  //---------------------------------------------------------------------
  // The rows shown and the selections
  //---------------------------------------------------------------------

  /** The rows of the table the page shows: the partitions that match the search. */
  protected List currentRows()
  {
    return m_view;
  }

  protected int currentIndex()
  {
    return m_selected;
  }

  /** How the rows shown are bounded: DataPartitions.RANGE, HASH or LIST. */
  protected int kind()
  {
    return m_kind;
  }

  /** How subpartitions are bounded; -1 without subpartitions. */
  protected int subKind()
  {
    // With -1, validateRows requires values on new subpartitions, and bound writes them as VALUES
    // (...).
    return -1;
  }

  /** The rows of a table of the page that setCell fills. */
  protected List cellRows(String table)
  {
    // Any other table name gives an empty list, so setCell ignores the cell.
    return table.equals("dataPartitionsUI") ? m_view
         : table.equals("placeIndexesUI") ? m_placeIndexes : Collections.EMPTY_LIST;
  }

  protected static Partition row(List rows, int i)
  {
    // An index out of range gives null instead of throwing, and callers test for null.
    return i >= 0 && i < rows.size() ? (Partition)rows.get(i) : null;
  }

  /** The selected row of the table shown. */
  protected Partition current()
  {
    return row(currentRows(), currentIndex());
  }

  /** The selected partition. */
  protected Partition selectedPartition()
  {
    return row(m_view, m_selected);
  }

  /** The partitions that match the search. */
  public List getPartitions()
  {
    return m_view;
  }

  public int getNumberPartitions()
  {
    // Counts all rows, including those the search hides.
    return m_rows.size();
  }

  public void setSelectedIndex(int i)
  {
    // Not checked against the range; row() turns an out-of-range index into no selection.
    m_selected = i;
  }

  public int getSelectedIndex()
  {
    return m_selected;
  }

  /** The second partition of a merge. */
  public void setSelectedIndex3(int i)
  {
    m_selected3 = i;
  }

  /** The local index partition whose storage is edited. */
  public void setSelectedIndex4(int i)
  {
    m_selected4 = i;
  }

  /** True while the partitions are shown, false while subpartitions are. */
  public boolean getIsParts()
  {
    return m_isParts;
  }

  /** Shows the partitions again. */
  public void setPartitionType()
  {
    // Also leaves the placing of local index partitions.
    m_isParts = true;
    m_placeIndex = false;
  }

  /** The table's partitioning type (DataPartitions.getPartitionType); the subclass is of that kind. */
  public void setSelectedType(int type)
  {
  }

  /** True: the partitions of a table (not of an index). */
  public boolean getIsTableType()
  {
    return true;
  }

  /** True when the table exists in the database. */
  public boolean isEditing()
  {
    return m_partitions.isEditing();
  }

  public boolean isCreating()
  {
    return !isEditing();
  }

  public boolean isCurrentNew()
  {
    Partition p = selectedPartition();
    return p != null && p.isNew();
  }

  /** Keeps the target, type, sname and oname parameters the pickers of the rows add. */
  public void setLOVParams(String params)
  {
    m_lovParams = params;
  }

  /** The URL of the tablespace picker of a cell of the table shown, less the row number. */
  public String getTablespaceLOV()
  {
    // Ends with tableRow= so the page adds the row number; the page and LOV names depend on
    // whether partitions or subpartitions are shown.
    return m_destination + "?event=selectTablespace" + m_lovParams + "&pageName=/database/schema/partitions/"
           + (m_isParts ? "dataPartitions&lovName=lovParts" : "dataSubpartitions&lovName=lovSubs")
           + "&tableCol=tablespace&tableRow=";
  }

  //---------------------------------------------------------------------
  /**
   * Sets a cell of a table of the page (dataPartitionsUI, dataSubpartitionsUI,
   * dataSubpartTemplateUI, placeIndexesUI) in a row the database does not have yet: column
   * name, values or tablespace.
   */
  //---------------------------------------------------------------------
  public void setCell(String table, String column, int row, String value)
  {
    Partition p = row(cellRows(table), row);
    // Rows the database already has are never changed here; only new rows take typed names, values
    // and tablespaces.
    if (p == null || !p.isNew())
      return;
    if (column.equals("name"))
      p.setName(value);
    else if (column.equals("values"))
      p.setValues(value);
    else if (column.equals("tablespace"))
      p.getSegment().setTablespace(value);
  }

  //---------------------------------------------------------------------
  // Search
  //---------------------------------------------------------------------

  /** Shows the partitions whose name starts with search (any case); "" shows all. */
  public void buildSearchReference(String search)
  {
    // Upper-cased, so a lower-case search matches the upper-case names; null is taken as no
    // search.
    m_search = search == null ? "" : search.toUpperCase();
    buildSearchReference();
  }

  /** Shows the partitions that match the last search again. */
  public void buildSearchReference()
  {
    // Rebuilt as a new list each time; the selected index is not adjusted and may now point at
    // another row.
    m_view = new ArrayList();
    for (Iterator it = m_rows.iterator(); it.hasNext();)
    {
      Partition p = (Partition)it.next();
      // Rows without a name are always shown.
      if (p.getName() == null || p.getName().startsWith(m_search))
        m_view.add(p);
    }
  }

  /** New rows are numbered on from the number of partitions. */
  public void resetPartitionCount()
  {
    m_count = m_rows.size();
  }

  //---------------------------------------------------------------------
  // Rows added and removed
  //---------------------------------------------------------------------

  /** Whether a row can be added: not after a range's MAXVALUE nor beside a list's DEFAULT. */
  public boolean getCanAdd()
  {
    // Looks at all partitions while partitions are shown, and at the shown rows otherwise.
    List rows = m_isParts ? m_rows : currentRows();
    for (Iterator it = rows.iterator(); it.hasNext();)
    {
      String values = ((Partition)it.next()).getValues();
      // A range blocks adding only when its last row starts with MAXVALUE; a list blocks when any
      // row is exactly DEFAULT, in any case.
      if (values != null && (kind() == DataPartitions.RANGE && !it.hasNext() && values.toUpperCase().startsWith("MAXVALUE")
                             || kind() == DataPartitions.LIST && values.equalsIgnoreCase("DEFAULT")))
        return false;
    }
    return true;
  }

  /** A new row named prefix and a number no row has; takes the options of the add operation. */
  protected Partition newRow(String prefix)
  {
    String name;
    // Increments until the name is free; with the count at 3 and P4 taken, it tries P4 and then
    // uses P5.
    do
      name = prefix + (++m_count);
    while (getNames().contains(name));
    Partition p = new Partition(name, null, true);
    p.setStatus(ADD, msg("STATUS_NEW"));
    // During an add, the new row takes the operation's index clauses, which applyStatements
    // appends to its ADD statement.
    if (getIsAdd())
      p.setOptions(indexClause(m_pmop));
    return p;
  }

  /** Adds n new partitions at the end; ends the add operation. */
  public void addRows(int n)
  {
    // Appended after all rows, whatever the search shows.
    for (int i = 0; i < n; i++)
      m_rows.add(newRow("P"));
    // Ends the add, so rows added later no longer take its index options.
    if (getIsAdd())
      m_pmop = null;
    // Clears the search so the new rows are visible.
    buildSearchReference("");
  }

  /** Puts a new partition before the row i of those shown (at the end without one). */
  public void insertRowAt(int i)
  {
    Partition at = row(m_view, i);
    Partition p = newRow("P");
    // i counts shown rows, but the position is looked up in m_rows, so the new row lands just
    // before that row among all rows.
    m_rows.add(at == null ? m_rows.size() : m_rows.indexOf(at), p);
    buildSearchReference("");
  }

  /** Whether the selected row can be deleted: a new one, or one of several list or range partitions. */
  public boolean allowDelete()
  {
    Partition p = current();
    // A new row can always be removed; with no selection nothing can.
    if (p == null || p.isNew())
      return p != null;
    int existing = 0;
    for (Iterator it = currentRows().iterator(); it.hasNext();)
      if (!((Partition)it.next()).isNew())
        existing++;
    // Hash partitions are never deleted here, and the last existing range or list partition is
    // kept: with one existing row the answer is false.
    return kind() != DataPartitions.HASH && existing > 1;
  }

  /** Removes the row i of those shown; an existing one is dropped by the delete operation. */
  public void removeRowAt(int i)
  {
    Partition p = row(m_view, i);
    // When the row is kept, the deleted text shows the current message instead, such as the
    // statement error that run recorded.
    m_deletedText = p != null && remove(m_rows, p) ? msg("PARTITION_DELETED", p.getName()) : String.valueOf(m_message);
    buildSearchReference();
  }

  /** Removes the row; one the database has is first dropped by the delete operation started on it. */
  protected boolean remove(List rows, Partition p)
  {
    // An existing row is removed only when the delete operation in progress targets this same row
    // and its DROP statement succeeds; otherwise nothing changes.
    if (!p.isNew() && (m_pmop == null || m_pmop.getOp() != DELETE || m_pmop.getRow() != p
                       || !run(Collections.singletonList(getStatement()))))
      return false;
    rows.remove(p);
    // Removing the row also ends any operation in progress.
    m_pmop = null;
    return true;
  }

  public String getDeletedPartText()
  {
    return m_deletedText;
  }

  //---------------------------------------------------------------------
  // Partition maintenance operations
  //---------------------------------------------------------------------

  /** Starts the operation on the selected row, with an empty form. */
  private void start(int op)
  {
    Partition p = current();
    // With no selection, no operation is left in progress.
    m_pmop = p == null ? null : new PartitionOperation(op, m_isParts, p);
    m_placeIndex = false;
    m_message = null;
    // Clears the form, so values typed for an earlier operation never reach the new statement.
    m_newPartName = m_newTablespace = m_newOverflowTablespace = m_exceptionsTable = m_newValues = null;
    m_updateIndexes = m_parallel = m_keepSpace = m_mappingTable = m_mapRows = false;
  }

  public void addPMOP()
  {
    // Has no row, so getStatement returns null; newRow takes the add's index options instead.
    m_pmop = new PartitionOperation(ADD, m_isParts, null);
    m_placeIndex = false;
  }

  public void deletePMOP()
  {
    // Does nothing when deleting is not allowed, leaving any earlier operation in place.
    if (allowDelete())
      start(DELETE);
  }

  public void truncatePMOP()
  {
    start(TRUNCATE);
  }

  /** Whether the selected list or range row can be merged with another. */
  public boolean allowMerge()
  {
    Partition p = current();
    // Hash partitions are never merged; a merge needs an existing selected row and at least one
    // other shown row.
    return p != null && !p.isNew() && kind() != DataPartitions.HASH && currentRows().size() > 1;
  }

  /** Starts a merge with the row after the selected one (or before the last). */
  public void mergePMOP()
  {
    start(MERGE);
    // The partner defaults to the next row, or to the one before when the selected row is last;
    // selecting index 2 of 3 rows picks 1.
    m_selected3 = currentIndex() + 1 < currentRows().size() ? currentIndex() + 1 : currentIndex() - 1;
  }

  public void splitPMOP()
  {
    start(SPLIT);
  }

  public void renamePMOP()
  {
    start(RENAME);
  }

  public void movePMOP()
  {
    start(MOVE);
  }

  public void exchangePMOP()
  {
    start(EXCHANGE);
  }

  public void editValsPMOP()
  {
    start(EDIT_VALUES);
  }

  /** Starts a coalesce: of the table's hash partitions, or of the selected partition's subpartitions. */
  public void coalescePMOP()
  {
    List rows = currentRows();
    // The last shown row is the one the coalesce removes from the rows.
    m_pmop = rows.isEmpty() ? null : new PartitionOperation(COALESCE, m_isParts, row(rows, rows.size() - 1));
  }

  public PartitionOperation getCurrentPMOP()
  {
    return m_pmop;
  }

  /** The code of the operation in progress; -1 for none. */
  public int getCurrentOp()
  {
    return m_pmop == null ? -1 : m_pmop.getOp();
  }

  /** True while an operation of the operation page is in progress. */
  public boolean inPMOP()
  {
    int op = getCurrentOp();
    // TRUNCATE, DELETE, ADD, COALESCE and the index operations are not counted.
    return op == MERGE || op == SPLIT || op == RENAME || op == MOVE || op == EXCHANGE || op == EDIT_VALUES;
  }

  public boolean getIsAdd()
  {
    return getCurrentOp() == ADD;
  }

  public boolean getIsMerge()
  {
    return getCurrentOp() == MERGE;
  }

  /** True when the selected partition was made by a merge in this edit. */
  public boolean pendingMergePMOP()
  {
    Partition p = selectedPartition();
    return p != null && p.getOp() == MERGE;
  }

  /** True when the selected partition was made by a split in this edit. */
  public boolean pendingSplitPMOP()
  {
    Partition p = selectedPartition();
    return p != null && p.getOp() == SPLIT;
  }

  public void onCancelPMOP()
  {
    m_pmop = null;
    m_placeIndex = false;
  }

  private String table()
  {
    // Owner and table go unquoted into every statement.
    return m_partitions.getOwner() + "." + m_partitions.getTable();
  }

  private static String keyword(boolean parts)
  {
    return parts ? "PARTITION" : "SUBPARTITION";
  }

  private static String text(String s)
  {
    return s == null ? "" : s;
  }

  private static String tablespace(String tablespace)
  {
    return tablespace == null ? "" : " TABLESPACE " + tablespace;
  }

  /** Whether a typed name that goes into a statement is unset or matches pattern (NAME, or TABLE with its owner). */
  private static boolean valid(Pattern pattern, String name)
  {
    // Null counts as valid, because an unset field is left out of the statement.
    return name == null || pattern.matcher(name).matches();
  }

  /** The bound clause of a new row: VALUES LESS THAN (...) of a range, VALUES (...) of a list. */
  protected static String bound(int kind, String values)
  {
    if (kind == DataPartitions.HASH || values == null || values.length() == 0)
      return "";
    // RANGE with 100 gives " VALUES LESS THAN (100)", and LIST with 'A','B' gives " VALUES
    // ('A','B')"; the values are written as typed.
    return (kind == DataPartitions.RANGE ? " VALUES LESS THAN (" : " VALUES (") + values + ")";
  }

  /** The index clauses of an operation: UPDATE INDEXES, with the placed index partitions, and PARALLEL. */
  private String indexClause(PartitionOperation op)
  {
    StringBuffer sb = new StringBuffer();
    // Placing index partitions implies UPDATE INDEXES even when updateIndexes is off.
    if (m_updateIndexes || op.getPlaceIndexes())
      sb.append(" UPDATE INDEXES");
    if (op.getPlaceIndexes())
    {
      sb.append(" (");
      for (int i = 0; i < m_placeIndexes.size(); i++)
      {
        Partition p = (Partition)m_placeIndexes.get(i);
        // Each entry reads INDEX (PARTITION NAME clause), and an unnamed entry leaves the name
        // out, as in IDX1 (PARTITION TABLESPACE USERS PCTFREE 10 INITRANS 1 LOGGING).
        sb.append(i > 0 ? ", " : "").append(p.getIndex()).append(" (PARTITION ")
          .append(p.getName() == null ? "" : p.getName() + " ").append(p.getSegment().getClause()).append(')');
      }
      sb.append(')');
    }
    if (m_parallel)
      sb.append(" PARALLEL");
    return sb.toString();
  }

  //---------------------------------------------------------------------
  /** The statement the operation in progress runs; null for an add or without one. */
  //---------------------------------------------------------------------
  public String getStatement()
  {
    // An add has no row, so it gets no statement.
    if (m_pmop == null || m_pmop.getRow() == null)
      return null;
    String kw = keyword(m_pmop.isParts());
    String name = m_pmop.getRow().getName();
    String alter = "ALTER TABLE " + table() + " ";
    switch (m_pmop.getOp())
    {
      case TRUNCATE:
        return alter + "TRUNCATE " + kw + " " + name + (m_keepSpace ? " REUSE STORAGE" : " DROP STORAGE") + indexClause(m_pmop);
      case MERGE:
        // The partner is found in the shown rows at the index that setSelectedIndex3 or mergePMOP
        // set.
        Partition other = row(currentRows(), m_selected3);
        if (other == null)
          return null;
        // The two names are written in row order, so merging P3 with P2 writes P2, P3.
        boolean before = currentRows().indexOf(other) < currentRows().indexOf(m_pmop.getRow());
        return alter + "MERGE " + kw + "S " + (before ? other.getName() + ", " + name : name + ", " + other.getName())
               + " INTO " + kw + " " + text(m_newPartName) + tablespace(m_newTablespace) + indexClause(m_pmop);
      case SPLIT:
        // Range splits use AT (bound) and lists use VALUES (...); the new name comes first in
        // INTO, and the split row keeps its own name second.
        return alter + "SPLIT " + kw + " " + name + (kind() == DataPartitions.RANGE ? " AT (" : " VALUES (") + text(m_newValues)
               + ") INTO (" + kw + " " + text(m_newPartName) + tablespace(m_newTablespace) + ", " + kw + " " + name + ")"
               + indexClause(m_pmop);
      case RENAME:
        return alter + "RENAME " + kw + " " + name + " TO " + text(m_newPartName);
      case MOVE:
        // OVERFLOW is written only when an overflow tablespace was typed.
        return alter + "MOVE " + kw + " " + name + (m_mappingTable ? " MAPPING TABLE" : "") + tablespace(m_newTablespace)
               + (m_newOverflowTablespace == null ? "" : " OVERFLOW" + tablespace(m_newOverflowTablespace)) + indexClause(m_pmop);
      case EXCHANGE:
        // Here m_newPartName holds the table to exchange with, and updateIndexes becomes INCLUDING
        // INDEXES.
        return alter + "EXCHANGE " + kw + " " + name + " WITH TABLE " + text(m_newPartName) + (m_updateIndexes ? " INCLUDING INDEXES" : "")
               + (m_mapRows ? " WITH VALIDATION" + (m_exceptionsTable == null ? "" : " EXCEPTIONS INTO " + m_exceptionsTable)
                            : " WITHOUT VALIDATION");
      case EDIT_VALUES:
        // Only list partitions take added values; other kinds get a null statement, so finishPMOP
        // ends the operation without changing anything.
        return kind() == DataPartitions.LIST ? alter + "MODIFY " + kw + " " + name + " ADD VALUES (" + text(m_newValues) + ")" : null;
      case DELETE:
        return alter + "DROP " + kw + " " + name + indexClause(m_pmop);
      case COALESCE:
        // Subpartitions are coalesced within the selected partition, so the statement names it.
        return alter + (m_pmop.isParts() ? "" : "MODIFY PARTITION " + selectedPartition().getName() + " ") + "COALESCE " + kw
               + indexClause(m_pmop);
      default:
        return null;
    }
  }

  /** What the operation's form lacks, as a message; null when it can run. */
  private String checkPMOP()
  {
    // The checks run in order and the first failure is returned.
    int op = m_pmop.getOp();
    Partition p = m_pmop.getRow();
    if (op == MERGE || op == SPLIT || op == RENAME)
    {
      // The name is checked before the duplicate test, which needs a non-null name.
      if (m_newPartName == null || !NAME.matcher(m_newPartName).matches())
        return msg("NAME_INVALID", text(m_newPartName));
      Partition other = row(currentRows(), m_selected3);
      // A merge may reuse the name of either partition it merges, since both go away; any other
      // name already in use is refused.
      if (getNames().contains(m_newPartName) && !(op == MERGE && (m_newPartName.equals(p.getName())
                                                                  || other != null && m_newPartName.equals(other.getName()))))
        return msg("DUPLICATE_NAME", m_newPartName);
    }
    if (op == MERGE)
    {
      List rows = m_pmop.isParts() ? m_rows : currentRows();
      Partition other = row(currentRows(), m_selected3);
      // Range partitions must be neighbours among all rows, such as positions 2 and 3; list
      // partitions may merge with any other row.
      if (other == null || other == p
          || kind() == DataPartitions.RANGE && Math.abs(rows.indexOf(p) - rows.indexOf(other)) != 1)
        return msg("MERGE_ADJACENT");
    }
    if ((op == SPLIT || op == EDIT_VALUES) && m_newValues == null)
      return msg("VALUES_REQUIRED", p.getName());
    if (op == EXCHANGE && m_newPartName == null)
      return msg("TABLE_REQUIRED");
    // The message names the tablespace that failed, checking the main one first.
    if (!valid(NAME, m_newTablespace) || !valid(NAME, m_newOverflowTablespace))
      return msg("NAME_INVALID", valid(NAME, m_newTablespace) ? m_newOverflowTablespace : m_newTablespace);
    // The exchange table and the exceptions table may carry an owner.
    if (op == EXCHANGE && (!valid(TABLE, m_newPartName) || !valid(TABLE, m_exceptionsTable)))
      return msg("NAME_INVALID", valid(TABLE, m_newPartName) ? m_exceptionsTable : m_newPartName);
    return null;
  }

  //---------------------------------------------------------------------
  /**
   * Finishes the operation in progress: runs its statement and shows its effect on the rows.
   * An operation whose form lacks a value is not run; getMessage tells why.
   */
  //---------------------------------------------------------------------
  public void finishPMOP()
  {
    if (m_pmop == null)
      return;
    String error = checkPMOP();
    if (error != null)
    {
      m_message = error;
      return;
    }
    String sql = getStatement();
    // A statement the database refuses leaves the operation in progress, with the message that run
    // set.
    if (sql != null && !run(Collections.singletonList(sql)))
      return;
    PartitionOperation op = m_pmop;
    m_pmop = null;
    m_placeIndex = false;
    // A null statement, such as editing range values, ends the operation without touching the
    // rows.
    if (sql == null)
      return;
    Partition p = op.getRow();
    List rows = op.isParts() ? m_rows : currentRows();
    switch (op.getOp())
    {
      case MERGE:
        Partition other = row(currentRows(), m_selected3);
        // Orders the pair by row position, so first is the earlier row.
        Partition first = rows.indexOf(other) < rows.indexOf(p) ? other : p;
        Partition last = first == p ? other : p;
        // A range merge keeps the higher bound, while a list merge joins both lists; 'A' and 'B'
        // give 'A', 'B'.
        Partition merged = new Partition(m_newPartName, kind() == DataPartitions.RANGE ? last.getValues()
                                                        : first.getValues() + ", " + last.getValues(), false);
        merged.getSegment().setTablespace(m_newTablespace == null ? p.getSegment().getTablespace() : m_newTablespace);
        // The merged row is inserted at first's position before both are removed, so it takes the
        // pair's place.
        rows.add(rows.indexOf(first), merged);
        rows.remove(first);
        rows.remove(last);
        // The status set below goes on the merged row.
        p = merged;
        break;
      case SPLIT:
        Partition part = new Partition(m_newPartName, m_newValues, false);
        part.getSegment().setTablespace(m_newTablespace == null ? p.getSegment().getTablespace() : m_newTablespace);
        part.setStatus(SPLIT, msg("OP_" + SPLIT));
        // The new partition is placed just before the split one.
        rows.add(rows.indexOf(p), part);
        if (kind() == DataPartitions.LIST)
        {
          // A list split takes the new values out of the old row, compared as typed tokens: 'A',
          // 'B', 'C' split on 'B' leaves 'A', 'C'.
          List values = new ArrayList(tokens(p.getValues()));
          values.removeAll(tokens(m_newValues));
          p.setValues(join(values, ", "));
        }
        break;
      case RENAME:
        p.setName(m_newPartName);
        break;
      case MOVE:
        p.getSegment().setTablespace(m_newTablespace);
        break;
      case EDIT_VALUES:
        // Appends the added values to the row's bound text.
        p.setValues(p.getValues() + ", " + m_newValues);
        break;
      case COALESCE:
        // The status set below then goes on a row no longer listed.
        rows.remove(p);
        break;
      default:
        break;
    }
    // TRUNCATE and EXCHANGE change no row and only get this status.
    p.setStatus(op.getOp(), msg("OP_" + op.getOp()));
    buildSearchReference();
  }

  /** Finishes the coalesce in progress. */
  public void coalescePMOPFinish()
  {
    finishPMOP();
  }

  /** The statement that rebuilds the unusable local index partitions of the selected row. */
  public String getRebuildStatement()
  {
    return indexStatement("REBUILD UNUSABLE LOCAL INDEXES");
  }

  /** The statement that makes the local index partitions of the selected row unusable. */
  public String getUnusableStatement()
  {
    return indexStatement("UNUSABLE LOCAL INDEXES");
  }

  private String indexStatement(String action)
  {
    Partition p = current();
    // Writes PARTITION or SUBPARTITION according to what is shown.
    return p == null ? null : "ALTER TABLE " + table() + " MODIFY " + keyword(m_isParts) + " " + p.getName() + " " + action;
  }

  /** The statements that coalesce the local index partitions of the selected partition. */
  public List getCoalesceIdxStatements()
  {
    List sqls = new ArrayList();
    Partition p = current();
    // One statement for each local index, using the selected row's name; none without a selection.
    for (Iterator it = m_partitions.getLocalIndexes().iterator(); p != null && it.hasNext();)
      sqls.add("ALTER INDEX " + m_partitions.getOwner() + "." + it.next() + " MODIFY PARTITION " + p.getName() + " COALESCE");
    return sqls;
  }

  public void rebuildIdxPMOP()
  {
    runOnCurrent(REBUILD_INDEXES, Collections.singletonList(getRebuildStatement()));
  }

  public void unusableIdxPMOP()
  {
    runOnCurrent(UNUSABLE_INDEXES, Collections.singletonList(getUnusableStatement()));
  }

  public void coalesceIdxPMOP()
  {
    runOnCurrent(COALESCE_INDEXES, getCoalesceIdxStatements());
  }

  private void runOnCurrent(int op, List sqls)
  {
    Partition p = current();
    // The status is set only when every statement ran.
    if (p != null && run(sqls))
      p.setStatus(op, msg("OP_" + op));
  }

  /** Runs the statements in order, up to the first the database refuses; getMessage tells what was done. */
  protected boolean run(List sqls)
  {
    for (Iterator it = sqls.iterator(); it.hasNext();)
    {
      String sql = (String)it.next();
      try
      {
        // Statements run one by one, so those before a failing one stay done.
        m_partitions.execute(sql);
      }
      catch (AdminObjectException e)
      {
        m_message = msg("STATEMENT_FAILED", sql, e.getMessage());
        return false;
      }
    }
    // On success the message lists every statement, joined by "; "; an empty list clears it.
    m_message = sqls.isEmpty() ? null : msg("STATEMENT_DONE", join(sqls, "; "));
    return true;
  }

  /** What the last operation did or why it did not run. */
  public String getMessage()
  {
    return m_message;
  }

  //---------------------------------------------------------------------
  // Storage, LOB and statistics of the selected row
  //---------------------------------------------------------------------

  public SchemaObjectSegment getPartitionSegment()
  {
    return current() == null ? null : current().getSegment();
  }

  public SchemaObjectSegment getOverflowSegment()
  {
    return current() == null ? null : current().getOverflow();
  }

  /** The segment of the chosen LOB column of the selected row. */
  public SchemaObjectSegment getPartitionLOB()
  {
    // Null when no row is selected or no LOB column is chosen.
    return current() == null || m_lobCol == null ? null : current().getLob(m_lobCol);
  }

  public void reinitPartitionLOB()
  {
    if (getPartitionLOB() != null)
      getPartitionLOB().reinitialize();
  }

  public PartitionStats getPartitionStats()
  {
    return current() == null ? null : current().getStats();
  }

  public void setLobCol(String column)
  {
    m_lobCol = column;
  }

  public String getLobCol()
  {
    return m_lobCol;
  }

  public List getLobColumns()
  {
    return m_partitions.getLobColumns();
  }

  /** The storage of a row can be changed unless the row was made by a merge or a split. */
  public boolean getCanEditOpts()
  {
    Partition p = current();
    // Rows made by a merge or split in this edit keep their storage.
    return p != null && p.getOp() != MERGE && p.getOp() != SPLIT;
  }

  /** Moves the selected row into its edited storage; a new row keeps it for its add. */
  public void modifyStoragePMOP()
  {
    Partition p = current();
    // A new row's storage is written by its ADD statement, so nothing runs now.
    if (p == null || p.isNew())
      return;
    if (!valid(NAME, p.getSegment().getTablespace()))
    {
      m_message = msg("NAME_INVALID", p.getSegment().getTablespace());
      return;
    }
    StringBuffer sql = new StringBuffer("ALTER TABLE ").append(table()).append(" MOVE ").append(keyword(m_isParts))
      .append(' ').append(p.getName()).append(m_isParts ? " " + p.getSegment().getClause() : tablespace(p.getSegment().getTablespace()));
    if (p.hasOverflow())
      sql.append(" OVERFLOW ").append(p.getOverflow().getClause());
    for (Iterator it = p.getLobs().entrySet().iterator(); it.hasNext();)
    {
      Map.Entry e = (Map.Entry)it.next();
      // Each LOB is written as LOB (COL) STORE AS (clause), using the segment's toString.
      sql.append(" LOB (").append(e.getKey()).append(") STORE AS (").append(e.getValue()).append(')');
    }
    if (run(Collections.singletonList(sql.toString())))
      p.setStatus(MODIFY_STORAGE, msg("OP_" + MODIFY_STORAGE));
  }

  //---------------------------------------------------------------------
  // Place local indexes
  //---------------------------------------------------------------------

  /** Whether the operation in progress makes one partition whose local index partitions can be placed. */
  public boolean allowPlaceIndexes()
  {
    int op = getCurrentOp();
    // Only these operations take index clauses, and only when the table has at least one local
    // index.
    return (op == ADD || op == MERGE || op == MOVE) && !m_partitions.getLocalIndexes().isEmpty();
  }

  /** Lists the local indexes of the table, each with a partition to name and place. */
  public void resetPlaceIndexes()
  {
    m_placeIndexes = new ArrayList();
    for (Iterator it = m_partitions.getLocalIndexes().iterator(); it.hasNext();)
    {
      // Each entry is a new unnamed row that holds only the index name and a segment.
      Partition p = new Partition(null, null, true);
      p.setIndex((String)it.next());
      m_placeIndexes.add(p);
    }
    m_selected4 = 0;
    m_placeIndex = true;
  }

  /** True while local index partitions are placed. */
  public boolean getIsPlaceIndex()
  {
    return m_placeIndex;
  }

  public List getPlaceIndexes()
  {
    return m_placeIndexes;
  }

  public SchemaObjectSegment getLocalIndexSegment()
  {
    Partition p = row(m_placeIndexes, m_selected4);
    return p == null ? null : p.getSegment();
  }

  //---------------------------------------------------------------------
  // Apply and revert
  //---------------------------------------------------------------------

  /** The names of all partitions and subpartitions. */
  protected List getNames()
  {
    // Includes subpartition names, and nulls for unnamed rows; used to find free names and names
    // used twice.
    List names = new ArrayList();
    for (Iterator it = m_rows.iterator(); it.hasNext();)
    {
      Partition p = (Partition)it.next();
      names.add(p.getName());
      for (Iterator s = p.getSubpartitions().iterator(); s.hasNext();)
        names.add(((Partition)s.next()).getName());
    }
    return names;
  }

  //---------------------------------------------------------------------
  /**
   * Checks the rows of a table of the page: the new rows need a valid name and, bounded, their
   * values; range bounds rise and new range partitions follow the existing ones; no list value
   * is in two rows. Errors go under the cell's name.
   */
  //---------------------------------------------------------------------
  protected void validateRows(List rows, int kind, String table, Hashtable errors)
  {
    // Position of the last row the database has; new range rows before it are refused below.
    int lastExisting = -1;
    for (int i = 0; i < rows.size(); i++)
      if (!((Partition)rows.get(i)).isNew())
        lastExisting = i;
    Set values = new HashSet();
    for (int i = 0; i < rows.size(); i++)
    {
      Partition p = (Partition)rows.get(i);
      // Error keys read table:column:row, such as dataPartitionsUI:values:2; a later error on the
      // same cell replaces an earlier one.
      String cell = table + ":";
      // List values are checked in every row, existing or new; when 'A' is in two rows, the second
      // row gets the error.
      if (kind == DataPartitions.LIST)
        for (Iterator it = tokens(p.getValues()).iterator(); it.hasNext();)
        {
          String value = (String)it.next();
          if (!values.add(value))
            errors.put(cell + "values:" + i, msg("DUPLICATE_VALUE", value));
        }
      // The checks below apply only to new rows.
      if (!p.isNew())
        continue;
      // The message counts rows from 1.
      if (p.getName() == null || p.getName().length() == 0)
        errors.put(cell + "name:" + i, msg("NAME_REQUIRED", Integer.valueOf(i + 1)));
      else if (!NAME.matcher(p.getName()).matches())
        errors.put(cell + "name:" + i, msg("NAME_INVALID", p.getName()));
      if (!valid(NAME, p.getSegment().getTablespace()))
        errors.put(cell + "tablespace:" + i, msg("NAME_INVALID", p.getSegment().getTablespace()));
      // Hash rows need no values, and each range bound must rise over the row before it.
      if (kind != DataPartitions.HASH && (p.getValues() == null || p.getValues().length() == 0))
        errors.put(cell + "values:" + i, msg("VALUES_REQUIRED", text(p.getName())));
      else if (kind == DataPartitions.RANGE && i > 0 && !rises(((Partition)rows.get(i - 1)).getValues(), p.getValues()))
        errors.put(cell + "values:" + i, msg("VALUES_ORDER", p.getName()));
      // A new range row at index 1 with an existing row at 3 gets RANGE_ADD_LAST.
      if (kind == DataPartitions.RANGE && i < lastExisting)
        errors.put(cell + "name:" + i, msg("RANGE_ADD_LAST", p.getName()));
    }
  }

  /** The parts, with sep between them. */
  private static String join(List parts, String sep)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < parts.size(); i++)
      sb.append(i > 0 ? sep : "").append(parts.get(i));
    return sb.toString();
  }

  /** The values of a list bound, such as 'A', 'B, C' (commas inside quotes kept). */
  private static List tokens(String values)
  {
    List tokens = new ArrayList();
    // Splits on commas followed by an even number of quotes, that is, outside quoted text: 'A',
    // 'B, C' gives 'A' and 'B, C'.
    String[] parts = values == null ? new String[0] : values.split(",(?=(?:[^']*'[^']*')*[^']*$)");
    for (int i = 0; i < parts.length; i++)
      if (parts[i].trim().length() > 0)
        tokens.add(parts[i].trim());
    return tokens;
  }

  /** False when the bound before is MAXVALUE, or both are numbers and the bound does not rise. */
  private static boolean rises(String before, String bound)
  {
    // A missing bound counts as rising; the check for missing values reports it.
    if (before == null || bound == null)
      return true;
    // After a MAXVALUE bound nothing rises.
    if (before.trim().equalsIgnoreCase("MAXVALUE"))
      return false;
    try
    {
      // 100 then 200 rises, while 200 then 200 does not.
      return new BigDecimal(bound.trim()).compareTo(new BigDecimal(before.trim())) > 0;
    }
    catch (NumberFormatException e)
    {
      // Bounds that are not numbers, such as dates or strings, are not compared.
      return true;
    }
  }

  /** Checks the partitions, their subpartitions, and that no name is used twice. */
  public void validate(Hashtable errors)
  {
    validateRows(m_rows, m_kind, "dataPartitionsUI", errors);
    for (Iterator it = m_rows.iterator(); it.hasNext();)
    {
      Partition p = (Partition)it.next();
      // Subpartition error keys start with the parent's name.
      validateRows(p.getSubpartitions(), subKind(), p.getName() + ":dataSubpartitionsUI", errors);
    }
    validateNames(errors);
  }

  /** Puts an error for each name used by more than one partition or subpartition. */
  protected void validateNames(Hashtable errors)
  {
    Set seen = new HashSet();
    for (Iterator it = getNames().iterator(); it.hasNext();)
    {
      String name = (String)it.next();
      // Nulls are skipped; the second use of a name adds the error under name:NAME.
      if (name != null && !seen.add(name))
        errors.put("name:" + name, msg("DUPLICATE_NAME", name));
    }
  }

  /** True: the edits were checked and the table editor applies them (doPartitionSetup). */
  public void setApply(boolean apply)
  {
    m_apply = apply;
  }

  /** The statements that add the new partitions, and the new subpartitions of existing ones. */
  protected List applyStatements()
  {
    List sqls = new ArrayList();
    for (Iterator it = m_rows.iterator(); it.hasNext();)
    {
      Partition p = (Partition)it.next();
      if (p.isNew())
      {
        // For example, ALTER TABLE SCOTT.T ADD PARTITION P5 VALUES LESS THAN (500) PCTFREE 10
        // INITRANS 1 LOGGING, then its subpartitions and its options.
        StringBuffer sql = new StringBuffer("ALTER TABLE ").append(table()).append(" ADD PARTITION ").append(p.getName())
          .append(bound(m_kind, p.getValues())).append(' ').append(p.getSegment().getClause());
        // All subpartitions go in one parenthesised list, as in " (SUBPARTITION A, SUBPARTITION
        // B)".
        for (int i = 0; i < p.getSubpartitions().size(); i++)
          sql.append(i == 0 ? " (" : ", ").append(subpartition((Partition)p.getSubpartitions().get(i)))
            .append(i == p.getSubpartitions().size() - 1 ? ")" : "");
        sqls.add(sql.append(p.getOptions()).toString());
      }
      else
        for (Iterator s = p.getSubpartitions().iterator(); s.hasNext();)
        {
          Partition sub = (Partition)s.next();
          // An existing partition adds only its new subpartitions, one statement each.
          if (sub.isNew())
            sqls.add("ALTER TABLE " + table() + " MODIFY PARTITION " + p.getName() + " ADD " + subpartition(sub) + sub.getOptions());
        }
    }
    return sqls;
  }

  /** The clause of a subpartition: SUBPARTITION name, its values and tablespace. */
  protected String subpartition(Partition sub)
  {
    // A subpartition writes only its segment's tablespace.
    return "SUBPARTITION " + sub.getName() + bound(subKind(), sub.getValues()) + tablespace(sub.getSegment().getTablespace());
  }

  //---------------------------------------------------------------------
  /**
   * Applies the checked edits (setApply): sends the statements that add the new partitions
   * and subpartitions; the rows sent are then in the database.
   */
  //---------------------------------------------------------------------
  public void doPartitionSetup()
  {
    // Nothing runs without a setApply(true) before; the flag is cleared, so a second call sends
    // nothing.
    if (!m_apply)
      return;
    m_apply = false;
    List sqls = applyStatements();
    int done = 0;
    // Sends one statement at a time and stops at the first failure, whose message run keeps.
    while (done < sqls.size() && run(Collections.singletonList(sqls.get(done))))
      done++;
    if (done == sqls.size())
      m_message = sqls.isEmpty() ? null : msg("STATEMENT_DONE", join(sqls, "; "));
    // done counts the statements that ran. Rows are marked sent in statement order, a new
    // partition with its subpartitions counting as one statement, until done runs out.
    for (Iterator it = m_rows.iterator(); it.hasNext() && done > 0;)
    {
      Partition p = (Partition)it.next();
      boolean isNew = p.isNew();
      if (isNew)
      {
        sent(p);
        done--;
      }
      for (Iterator s = p.getSubpartitions().iterator(); s.hasNext();)
      {
        Partition sub = (Partition)s.next();
        // A new partition's subpartitions went in its own statement; a new subpartition of an
        // existing partition used one statement of its own.
        if (isNew || sub.isNew() && done-- > 0)
          sent(sub);
      }
    }
  }

  private void sent(Partition p)
  {
    // Marks the row as being in the database, so setCell and applyStatements leave it alone
    // afterwards.
    if (p.isNew())
    {
      p.setNew(false);
      p.setStatus(ADD, msg("OP_" + ADD));
    }
  }

  /** True: drops the edits and operations, showing the partitions as the table's partitions hold them. */
  public void setRevert(boolean revert)
  {
    // false leaves the edits as they are.
    if (revert)
      load();
  }

  //---------------------------------------------------------------------
  // Headers
  //---------------------------------------------------------------------

  private String currentName()
  {
    return current() == null ? "" : text(current().getName());
  }

  public String getDefaultHdr()
  {
    return msg("HDR_DEFAULT", m_partitions.getOwner(), m_partitions.getTable());
  }

  public String getStorageHdr()
  {
    return msg("HDR_STORAGE", currentName());
  }

  public String getOverflowHdr()
  {
    return msg("HDR_OVERFLOW", currentName());
  }

  public String getLobAttrHdr()
  {
    return msg("HDR_LOB", currentName(), text(m_lobCol));
  }

  public String getStatsHdr()
  {
    return msg("HDR_STATS", currentName());
  }

  public String getPMOPHdr()
  {
    return m_pmop == null ? null
         : msg("HDR_PMOP", msg("OP_" + m_pmop.getOp()), m_pmop.getRow() == null ? "" : text(m_pmop.getRow().getName()));
  }

  public String getPLIStorageHdr()
  {
    Partition p = row(m_placeIndexes, m_selected4);
    return p == null ? null : msg("HDR_PLI_STORAGE", text(p.getName()), p.getIndex());
  }

  //---------------------------------------------------------------------
  // The operation forms
  //---------------------------------------------------------------------

  private static String name(String s)
  {
    // Blank gives null; other text is trimmed and upper-cased, so " p9 " becomes P9 before NAME
    // checks it.
    return s == null || s.trim().length() == 0 ? null : s.trim().toUpperCase();
  }

  /** The new name of a rename, merge or split; the table of an exchange. */
  public String getNewPartName()
  {
    return m_newPartName;
  }

  public void setNewPartName(String name)
  {
    m_newPartName = name(name);
  }

  public String getNewTablespace()
  {
    return m_newTablespace;
  }

  public void setNewTablespace(String tablespace)
  {
    m_newTablespace = name(tablespace);
  }

  public String getNewOverflowTablespace()
  {
    return m_newOverflowTablespace;
  }

  public void setNewOverflowTablespace(String tablespace)
  {
    m_newOverflowTablespace = name(tablespace);
  }

  /** The table an exchange puts the rows that fail validation into. */
  public String getExceptionsTable()
  {
    return m_exceptionsTable;
  }

  public void setExceptionsTable(String table)
  {
    m_exceptionsTable = name(table);
  }

  /** The split bound, or the list values added by an edit of the values. */
  public String getNewValues()
  {
    return m_newValues;
  }

  public void setNewValues(String values)
  {
    // Values are trimmed but keep their case, as quoted list values are case-sensitive.
    m_newValues = values == null || values.trim().length() == 0 ? null : values.trim();
  }

  public boolean getUpdateIndexes()
  {
    return m_updateIndexes;
  }

  public void setUpdateIndexes(boolean updateIndexes)
  {
    m_updateIndexes = updateIndexes;
  }

  public boolean getParallel()
  {
    return m_parallel;
  }

  public void setParallel(boolean parallel)
  {
    m_parallel = parallel;
  }

  /** Truncate keeps the space of the rows (REUSE STORAGE). */
  public boolean getKeepSpace()
  {
    return m_keepSpace;
  }

  public void setKeepSpace(boolean keepSpace)
  {
    m_keepSpace = keepSpace;
  }

  /** Move takes the mapping table along. */
  public boolean getMappingTable()
  {
    return m_mappingTable;
  }

  public void setMappingTable(boolean mappingTable)
  {
    m_mappingTable = mappingTable;
  }

  /** Exchange checks that the rows map into the partition (WITH VALIDATION). */
  public boolean getMapRows()
  {
    return m_mapRows;
  }

  public void setMapRows(boolean mapRows)
  {
    m_mapRows = mapRows;
  }
}
