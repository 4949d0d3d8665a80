package oracle.sysman.emo.util.workload;

import java.util.ResourceBundle;

import oracle.cabo.ui.beans.form.CheckBoxBean;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

/**
 * Table view over EnvironmentCheckDataSource. It shows check items as localized text and the
 * acknowledge cell as a checkbox.
 */
public class EnvironmentCheckUIDataSource extends SimpleTableUIDataSource
{
  public static final String SOURCE_NAME = "environmentCheckUIDataSource";
  public static final String ON = "on";
  private EnvironmentCheckDataSource m_dataSource = null;

  /**
   * One CheckBoxBean is shared by every row and reconfigured on each getDataAt call. A returned
   * bean reflects only the most recent row requested.
   */
  private CheckBoxBean m_acknowledge = new CheckBoxBean();

  public EnvironmentCheckUIDataSource(EnvironmentCheckDataSource dataSource)
  {
    super(dataSource);
    m_dataSource = dataSource;

    setIndexOfFirstVisibleRow(0);

    ResourceBundle resourceBundle = m_dataSource.getResourceBundle((captureMsgClass == null ? (captureMsgClass = classForName("oracle.sysman.db.rsc.workload.CaptureMsg")) : captureMsgClass).getName());
    m_acknowledge.setShortDesc(resourceBundle.getString("ACKNOWLEDGE"));
  }

  /**
   * Returns this EnvironmentCheckUIDataSource object.
   *
   * @return this EnvironmentCheckUIDataSource object
   */
  public EnvironmentCheckUIDataSource getEnvironmentCheckUIDataSource()
  {
    return this;
  }

  /**
   * Overrides this method to return the second column alignment.
   *
   * @param index the index of the column.
   * @return the column alignment.
   */
  public int getColumnAlignment(int index)
  {
    if (index == EnvironmentCheckDataSource.COLUMN_INDEX_ACKNOWLEDGE)
    {
      return 203;
    }
    else
    {
      return super.getColumnAlignment(index);
    }
  }

  /**
   * Set a new value in the specified position.
   *
   * @param rowIndex the index of a row.
   * @param columnIndex the index of a column.
   * @param paramObject the new value of the corresponding cell.
   */
  public void setDataAt(int rowIndex, int columnIndex, Object paramObject)
  {
    // A checked box posts the string "on", which is stored as Boolean.TRUE so isAllSelected counts
    // it. Any other string is stored unchanged, and isAllSelected ignores it.
    if (columnIndex == EnvironmentCheckDataSource.COLUMN_INDEX_ACKNOWLEDGE && paramObject instanceof java.lang.String && ON.equals(paramObject))
    {
      paramObject = Boolean.TRUE;
    }
    super.setDataAt(rowIndex, columnIndex, paramObject);
  }

  /**
   * Get the value in the specified cell.
   *
   * @param rowIndex the index of a row
   * @param columnIndex the index of a column
   * @return the value of the corresponding cell.
   */
  public Object getDataAt(int rowIndex, int columnIndex)
  {
    if (rowIndex >= 0 && rowIndex < m_dataSource.getRowCount())
    {
      Object object = m_dataSource.getDataAt(rowIndex, columnIndex);
      ResourceBundle resourceBundle = m_dataSource.getResourceBundle((captureMsgClass == null ? (captureMsgClass = classForName("oracle.sysman.db.rsc.workload.CaptureMsg")) : captureMsgClass).getName());
      if (object != null && (object instanceof String) && columnIndex == EnvironmentCheckDataSource.COLUMN_INDEX_CHECK_ITEM)
      {
        // A key missing from CaptureMsg makes getString throw MissingResourceException.
        return resourceBundle.getString((String)object);
      }
      else if (object instanceof Boolean && columnIndex == EnvironmentCheckDataSource.COLUMN_INDEX_ACKNOWLEDGE)
      {
        if (object != null)
        {
          m_acknowledge.setChecked(((Boolean)object).booleanValue());
        }
        else
        {
          m_acknowledge.setChecked(false);
        }
        // The name is the column index, for example "1", and is the same for every row.
        m_acknowledge.setName(String.valueOf(columnIndex));
        return m_acknowledge;
      }
      else
      {
        return object;
      }
    }

    return null;
  }

  /**
   * Reset the selection status of all the rows to deselect.
   */
  public void reset()
  {
    // Set all rows to deselect.
    for (int i = m_dataSource.getRowCount() - 1; i >= 0; i--)
    {
      // Goes through setDataAt, so Boolean.FALSE reaches the data source unchanged.
      setDataAt(i, EnvironmentCheckDataSource.COLUMN_INDEX_ACKNOWLEDGE, Boolean.FALSE);
    }
  }

  /**
   * Return whether all the checks are selected.
   *
   * @return whether all the checks are selected.
   */
  public boolean isAllSelected()
  {
    return m_dataSource.isAllSelected();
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
