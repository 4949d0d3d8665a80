/*
 * Wraps a WorkloadFiltersDataSource as a paged, editable filter table for the UI, and forwards row
 * changes, include-type settings, sorting, validation, population and ids to it. On top it adds
 * the presentation rules: pages of BLOCK_SIZE rows, a column 4 that is always hidden, and a column
 * 5 that returns a remove image whose click submits a deleteFilter event. addRows and removeRowAt
 * change rows through the data source first and then move the first visible row so the affected
 * page stays on screen. The editable flag decides whether cells accept input, whether the remove
 * column shows and which header text the data source builds.
 */
package oracle.sysman.emo.util.workload;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.cabo.ui.beans.ImageBean;
import oracle.cabo.ui.data.ListDataObjectList;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.Validation;

public class WorkloadFiltersUIDataSource extends SimpleTableUIDataSource implements Validation
{
  public static final String SOURCE_NAME      = "workloadFiltersUIDataSource";
  public static final String INCLUDE_TYPE     = "includeType";
  public static final int    MAX_COLUMN_LENGTH = 50;
  public static final int    BLOCK_SIZE = 10;

  private WorkloadFiltersDataSource m_dataSource = null;

  /**
   * One image bean serves every getDataAt call for column 5; each call overwrites its description,
   * source and onClick, so a returned image carries only the values of the most recent call.
   */
  private ImageBean                 m_removeImage = new ImageBean();
  
  // The context path in a web-application.
  private String      m_contextPath = null;
  
  /**
   * Starts true; when false, isReadOnly returns true for every cell and isColumnHidden also hides
   * column 5.
   */
  private boolean     m_editable = true;

  public WorkloadFiltersUIDataSource(WorkloadFiltersDataSource ds) 
  {
    super(ds);
    m_dataSource = ds;
    setIndexOfFirstVisibleRow(0);
  }

  public WorkloadFiltersUIDataSource getWorkloadFiltersUIDataSource()
  {
    return this;
  }

  public int getColumnAlignment(int columnIndex)
  {
    // Column 5 holds the remove image.
    if (columnIndex == 5)
    {
      return 203;
    }
    else
    {
      return super.getColumnAlignment(columnIndex);
    }
  }

  public void addRows(int numberOfRowsToRequest) 
  {
    // After the rows are added, integer division rounds the last row index down to the start of
    // its block: with 23 rows, (23 - 1) / 10 * 10 = 20, so the page holding rows 20 to 22 is
    // shown.
    m_dataSource.addRows(numberOfRowsToRequest);

    // Set the first visible row of the newly added filter.
    setIndexOfFirstVisibleRow((getRowCount() - 1)/getBlockSize()*getBlockSize());
  }

  public void removeRowAt(int indexOfRowToRemove)
  {
    // Computed before the removal because the row count drops afterwards; it holds only when the
    // removed row is the last row, is the first visible row (alone on its page) and is not row 0,
    // e.g. with 21 rows and row 20 shown first, removing it leaves 20 rows and the first visible
    // row becomes 20 - 10 = 10.
    boolean setIndex = (indexOfRowToRemove != 0) && 
                       (indexOfRowToRemove == (getRowCount() - 1)) &&
                       (indexOfRowToRemove == getIndexOfFirstVisibleRow());

    m_dataSource.removeRowAt(indexOfRowToRemove);

    if (setIndex)
    {
      // Reset the first visible row.
      int rowIndex = getRowCount() - getBlockSize();
      setIndexOfFirstVisibleRow(rowIndex);
    }
  }

  public Object getDataAt(int row, int col) 
  {
    // Rows outside the data source's range give null rather than being passed on.
    if (row < 0 || row >= m_dataSource.getRowCount())
    {
      return null;
    }
    if (col == 5)
    {
      ResourceBundle rb = null;
      rb = m_dataSource.getResourceBundle(SDKUIMsg.class.getName());
      m_removeImage.setShortDesc(rb.getString("REMOVE"));
      // A null or empty context path leaves the image source as the bare
      // /images/remove_enabled.gif path.
      m_removeImage.setSource(getContextPath()!=null && !"".equals(getContextPath())?
                              getContextPath()+"/images/remove_enabled.gif":
                              "/images/remove_enabled.gif");
      String[] messageArgs = new String[1];
      // The submitted value is the row's position within its block, not its absolute index: row 23
      // sends "3".
      messageArgs[0] = String.valueOf(row % getBlockSize());
      // In the MessageFormat pattern doubled quotes become single quotes and the quoted braces
      // become literal braces, so row 23 yields submitForm('form', 1, { event: 'deleteFilter',
      // value: '3' }).
      m_removeImage.setOnClick(MessageFormat.format("submitForm(''form'', 1, '{' event: ''deleteFilter'', value: ''{0}'' '}')", (Object[])messageArgs));
      return m_removeImage;
    }
    else
    {
      return m_dataSource.getDataAt(row,col);
    }
  }

  public int getMaximumLength(int columnIndex)
  {
    return MAX_COLUMN_LENGTH;
  }

  public boolean isReadOnly(int row, int col)
  {
    if (!m_editable)
    {
      return true;
    }

    // In editable mode only columns 0, 2, 3 and 5 accept input; every other column stays
    // read-only.
    if (col == 0 ||
        col == 2 ||
        col == 3 ||
        col == 5)
    {
      return false;
    }
    else
    {
      return true;
    }
  } 

  public boolean isColumnHidden(int col)
  {
    // Column 4 is always hidden.
    if (col == 4)
    {
      return true;
    }
    
    // Hide the remove column when not in editable mode.
    if ((!isEditable()) && 
        (col == 5))
    {
      return true;
    }

    return false;
  }

  
  /**
   * Get editable mode.
   * 
   * @return - whether it is editable.
   */
  public boolean isEditable()
  {
    return m_editable;
  }
  
  /**
   * Set editable mode.
   * 
   * @param editable - whether it is editable.
   */
  public void setEditable(boolean editable)
  {
    m_editable = editable;
  }

  public int getBlockSize()
  {
    return BLOCK_SIZE;
  }

  public String getIncludeType()
  {
    return m_dataSource.getIncludeType();
  }

  public void setIncludeType(String includeType)
  {
    m_dataSource.setIncludeType(includeType);
  }

  public String getIncludeTypeHeaderText()
  {
    return m_dataSource.getIncludeTypeHeaderText();
  }

  public String getIncludeTypeInstructionText()
  {
    return m_dataSource.getIncludeTypeInstructionText();
  }

  public ListDataObjectList getIncludeTypeOptions()
  {
    return m_dataSource.getIncludeTypeOptions();
  }

  public void resort()
  {
    m_dataSource.resort();
  }

  public void resetSortingStatus()
  {
    m_dataSource.resetSortingStatus();
  }

  public void validate(Hashtable h)
  {
    m_dataSource.validate(h);
  }
  
  public void populate(PageInfo pageInfo, String category) throws SQLException
  {
    m_dataSource.populate(pageInfo, category);
  }

  public void clear()
  {
    m_dataSource.clear();
  }

  public void setId(int id)
  {
    m_dataSource.setId(id);
  }

  public int getId()
  {
    return m_dataSource.getId();
  }

  /**
   * Set context path to be used in a web-application.
   * 
   * @param contextPath - the context path.
   */
  public void setContextPath(String contextPath)
  {
    m_contextPath = contextPath;
  }
  
  /**
   * Get the context path used in a web-application.
   * 
   * @return - the context path.
   */
  public String getContextPath()
  {
    return m_contextPath;
  }
  
  public String getWorkloadFiltersHeaderText()
  {
    // The data source is passed true when the table is not editable.
    return m_dataSource.getWorkloadFiltersHeaderText(!isEditable());
  }

  public String getAttributeKey(int row)
  {
    return m_dataSource.getAttributeKey(row);
  }
}
