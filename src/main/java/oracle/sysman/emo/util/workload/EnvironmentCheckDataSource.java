package oracle.sysman.emo.util.workload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

/**
 * Two-column table of user checks. Each row is an Object[] of COLUMN_SIZE cells holding a
 * check-item resource key and a Boolean acknowledgement.
 */
public class EnvironmentCheckDataSource extends AbstractTwoDDataSource
{
  public static final int COLUMN_SIZE = 2;

  public static final int COLUMN_INDEX_CHECK_ITEM = 0;
  public static final int COLUMN_INDEX_ACKNOWLEDGE = 1;

  /**
   * These are CaptureMsg keys, localized by getColumnNames. Their order must match the
   * COLUMN_INDEX_* constants.
   */
  private static String[] s_columnNames = {"CHECK_ITEM", "ACKNOWLEDGE"};
  private static int[] s_columnTypes = {0, 108};

  /**
   * Each key becomes one row in this order. The UI data source also resolves it as a CaptureMsg
   * key for display.
   */
  private static String[] s_userChecks = {"CHECK_USER_RESTART_DATABASE", "CHECK_USER_DISK_SPACE", "CHECK_USER_BACKUP"};

  // Sorting status per column: 0 = not sortable, 1 = unsorted, 2 = ascending, 3 = descending
  private int[] m_sortingStatus = new int[] { 1, 0 };

  private List m_dataSource  = new ArrayList();

  /**
   * Get the count of columns
   *
   * @return the count of columns.
   */
  public int getColumnCount()
  {
    return COLUMN_SIZE;
  }

  /**
   * Get the type information of a column.
   *
   * @param index the index of a column
   * @return the type information of a column.
   */
  public int getColumnType(int index)
  {
    if (index >= 0 && index < s_columnTypes.length)
    {
      return s_columnTypes[index];
    }
    else
    {
      return super.getColumnType(index);
    }
  }

  /**
   * Get the header names.
   *
   * @return the header names.
   */
  public String[] getColumnNames()
  {
    ResourceBundle resourceBundle = ResourceBundle.getBundle((captureMsgClass == null ? (captureMsgClass = classForName("oracle.sysman.db.rsc.workload.CaptureMsg")) : captureMsgClass).getName(), getLocale());
    String[] columnNames = new String[s_columnNames.length];
    for (int i = 0; i < columnNames.length; i++)
    {
      // A null name yields an empty header instead of a bundle lookup, since getString rejects a
      // null key.
      if (s_columnNames[i] == null)
      {
        columnNames[i] = "";
      }
      else
      {
        columnNames[i] = resourceBundle.getString(s_columnNames[i]);
      }
    }

    return columnNames;
  }

  /**
   * Get the current sorting status of the column with the specified index
   *
   * @param index the index of the column
   * @return the current sorting status of the column.
   */
  public int getColumnSortingStatus(int index)
  {
    if (index >= 0 && index < m_sortingStatus.length)
    {
      return m_sortingStatus[index];
    }
    else
    {
      return super.getColumnSortingStatus(index);
    }
  }

  /**
   * Get the count of rows.
   *
   * @return the count of rows.
   */
  public int getRowCount()
  {
    return m_dataSource.size();
  }

  /**
   * Set a new value to the specified position.
   *
   * @param rowIndex the index of a row.
   * @param columnIndex the index of a column.
   * @param value the new value of the corresponding cell.
   */
  public void setDataAt(int rowIndex, int columnIndex, Object value)
  {
    // Out-of-range row or column indexes are ignored silently.
    if (rowIndex >= 0 && rowIndex < m_dataSource.size())
    {
      Object[] row = (Object[])m_dataSource.get(rowIndex);
      if (row != null)
      {
        if (columnIndex >= 0 && columnIndex < row.length)
        {
          row[columnIndex] = value;
        }
      }
    }
  }

  /**
   * Get a value in the specified position.
   *
   * @param rowIndex the index of a row.
   * @param columnIndex the index of a column.
   * @return the value of the corresponding cell.
   */
  public Object getDataAt(int rowIndex, int columnIndex)
  {
    if (rowIndex >= 0 && rowIndex < m_dataSource.size())
    {
      Object[] row = null;
      row = (Object[])m_dataSource.get(rowIndex);
      // Rows are added only by populateUserChecks and are never null.
      if (columnIndex >= 0 && columnIndex < row.length)
      {
        return row[columnIndex];
      }
    }
    return null;
  }

  /**
   * Sort table based on a column.
   *
   * @param index data column index of the column.
   * @param ascendOrder ascending order if true. Otherwise descending order.
   */
  public void sort(int index, boolean ascendOrder)
  {
    // Only columns whose status is not 0 can be sorted. With {1, 0}, only the check-item column
    // sorts. Every other sortable column goes back to unsorted (1), and this one becomes 2 or 3.
    if (index >= 0 && index < m_sortingStatus.length && m_sortingStatus[index] != 0)
    {
      Collections.sort(m_dataSource, new RowComparator(index, ascendOrder));
      resetSortingStatus();
      m_sortingStatus[index] = ascendOrder ? 2 : 3;
    }
  }

  /**
   * Reset sorting status.
   */
  public void resetSortingStatus()
  {
    for (int i = 0; i < m_sortingStatus.length; i++)
    {
      if (m_sortingStatus[i] != 0)
      {
        m_sortingStatus[i] = 1;
      }
    }
  }

  /**
   * Return the resource bundle with the specified name.
   *
   * @param name the name of the ResourceBundle
   * @return the resource bundle.
   */
  public ResourceBundle getResourceBundle(String name)
  {
    return ResourceBundle.getBundle(name, getLocale());
  }

  /**
   * Return whether all the checks are selected.
   *
   * @return whether all the checks are selected.
   */
  public boolean isAllSelected()
  {
    for (int i = 0; i < m_dataSource.size(); i++)
    {
      Object[] row = (Object[])m_dataSource.get(i);
      // Only Boolean false fails the check. Other values are skipped, and an empty table counts as
      // all selected.
      if (row.length > 1)
      {
        Object data = row[1];
        if (data instanceof Boolean)
        {
          if (!((Boolean)data).booleanValue())
          {
            return false;
          }
        }
      }
    }

    return true;
  }

  /**
   * Populate data to the data source.
   */
  public void populate()
  {
    // Clearing first keeps repeated calls from duplicating rows. It also resets every
    // acknowledgement to false.
    m_dataSource.clear();

    // User checks
    populateUserChecks();
  }

  private void populateUserChecks()
  {
    for (int i = 0; i < s_userChecks.length; i++)
    {
      m_dataSource.add(getRow(new Check(s_userChecks[i], false)));
    }
  }

  private Object[] getRow(Check check)
  {
    Object[] row = new Object[COLUMN_SIZE];

    row[COLUMN_INDEX_CHECK_ITEM] = check.m_checkItem;
    row[COLUMN_INDEX_ACKNOWLEDGE] = new Boolean(check.m_acknowledged);

    return row;
  }

  private class Check
  {
    String m_checkItem;
    boolean m_acknowledged;

    Check(String checkItem, boolean acknowledged)
    {
      m_checkItem = checkItem;
      m_acknowledged = acknowledged;
    }
  }

  static Class captureMsgClass;
  static Class classForName(String paramString)
  {
    try
    {
      return Class.forName(paramString);
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }
}
