/*
 * Turns the raw cells of a CapturesDataSource into objects for display in the captures table: a
 * clickable link for the name, localized status and time text, formatted duration, and an icon for
 * whether AWR data was exported. It also keeps the paging state: the block size, the first visible
 * row and the selected row within the current page. populate() first records whether the
 * Diagnostic Pack is licensed, then reloads the data, so isAwrExportPossible() reads a flag that
 * matches the freshly loaded rows.
 */
package oracle.sysman.emo.util.workload;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.cabo.ui.beans.ImageBean;
import oracle.cabo.ui.beans.nav.LinkBean;
import oracle.sysman.db.rsc.workload.WorkloadMsg;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * The CapturesUIDataSource handles the screen presentation 
 * for the captures table on the Database Replay page.
 */
public class CapturesUIDataSource extends SimpleTableUIDataSource
{
  public static final String SOURCE_NAME = "capturesUIDataSource";
  /**
   * Evaluates to "capturesUIDataSource:selected".
   */
  public static final String SELECTED_KEY =
    CapturesUIDataSource.SOURCE_NAME + ":selected";
  public static final String AWR_EXPORTED_FORM_VALUE =
    "awrExported";
 
  // Maximum number of characters the browser should display in each column.
  public static final int MAX_COLUMN_LENGTH = 50;
  // The number of rows the table should display at a time.
  public static final int BLOCK_SIZE = 25;

  private CapturesDataSource m_dataSource = null;
  /**
   * A single ImageBean and a single LinkBean are reused and changed on every getDataAt() call, so
   * the object returned for a cell shows only the most recent call and must be rendered before the
   * next one.
   */
  private ImageBean m_awrExportedImage;
  private String m_contextPath;
  private String m_cancelURL;

  /**
   * Offset of the selected row within the visible page, not an absolute row index.
   */
  private int m_selectedIndex;
  private LinkBean m_link;
  private boolean m_diagnosticPackLicensed;

  /**
   * Creates and initializes a CapturesUIDataSource object.
   */
  public CapturesUIDataSource(CapturesDataSource dataSource)
  {
    super(dataSource);
    
    m_awrExportedImage = new ImageBean();
    m_contextPath = null;
    m_cancelURL = null;
    m_dataSource = dataSource;
    m_selectedIndex = 0;
    m_link = new LinkBean();
    m_diagnosticPackLicensed = false;

    setIndexOfFirstVisibleRow(0);
  }

  
  public CapturesUIDataSource getCapturesUIDataSource() 
  {
    return this;
  }

  public int getColumnAlignment(int col)
  {
    if (col == CapturesDataSource.COLUMN_INDEX_AWR_EXPORTED)
      return 203;
    else
      return super.getColumnAlignment(col);
  }

  public Object getDataAt(int row, int col)
  {
    // Packaging the column data into another object
    // if needed for proper presentation on screen.
    Object data = m_dataSource.getDataAt(row, col);
    if (col == CapturesDataSource.COLUMN_INDEX_CAPTURE_NAME)
    {
      if (data != null)
      {
        m_link.setText((String) data);
        m_link.setShortDesc((String) data);
      }
      // The row must be in range, because the id is unboxed directly. String.valueOf keeps
      // MessageFormat from adding locale grouping separators, as in "1,234".
      Integer captureId = (Integer) 
        m_dataSource.getDataAt(row, CapturesDataSource.COLUMN_INDEX_CAPTURE_ID);
      Object[] args =
        { String.valueOf(captureId.intValue()), getCancelURL() };
      // In MessageFormat, '' gives a single quote and '{' and '}' give literal braces. With id 42
      // and cancel URL "/c", this yields submitForm('form', 1, { event:
      // 'viewCaptureHistoryDetails', fromHistory: 'true', captureId: '42', cancelURL: '/c' }).
      m_link.setOnClick(MessageFormat.format(
        "submitForm(''form'', 1, " +
        "'{' event: ''viewCaptureHistoryDetails'', " +
        "fromHistory: ''true'', " +
        "captureId: ''{0}'', " +
        "cancelURL: ''{1}'' '}')", args));
      return m_link;
    }
    else if (col == CapturesDataSource.COLUMN_INDEX_STATUS)
    {
      if (data != null)
      {
        String status = (String) data;
        return m_dataSource.getStatusFormatted(status);
      }
    }
    else if (col == CapturesDataSource.COLUMN_INDEX_DURATION)
    {
      if (data != null)
      {
        Long duration = (Long) data;
        return CaptureReplayBaseBean.formatDuration(duration);
      }
    }
    else if (col == CapturesDataSource.COLUMN_INDEX_AWR_EXPORTED)
    {
      ResourceBundle rb = m_dataSource.getResourceBundle(
                            WorkloadMsg.class.getName());
      String iconPath = null;
      // Only the exact strings "YES" and "NO" get specific icons; anything else, including null,
      // shows the unavailable icon with the NOT_POSSIBLE text.
      if ("YES".equals(data))
      {
        iconPath = "/images/database/workload/ok.gif";
        m_awrExportedImage.setShortDesc(rb.getString("YES"));
      }
      else if ("NO".equals(data))
      {
        iconPath = "/images/database/workload/no.gif";
        m_awrExportedImage.setShortDesc(rb.getString("NO"));
      }
      else
      {
        iconPath = "/images/unavailableind_status.gif";
        m_awrExportedImage.setShortDesc(rb.getString("NOT_POSSIBLE"));
      }
      // The web context path is put in front only when it is set and not empty, so "/em" gives
      // "/em/images/database/workload/ok.gif".
      m_awrExportedImage.setSource(
        (getContextPath() == null || getContextPath().equals("")) ?
        iconPath : getContextPath() + iconPath);
 
      return m_awrExportedImage;
    }
    else if (col == CapturesDataSource.COLUMN_INDEX_AWR_EXPORTED_FORM_VALUE)
    {
      // This hidden copy of AWR_EXPORTED becomes "NOT POSSIBLE" when export is blocked; otherwise
      // the original database value is returned through the final return.
      if (!isAwrExportPossible(row))
        return "NOT POSSIBLE";
    }
    else if (getColumnType(col) == 2)
    {
      // Cells in columns of type 2 are cast to Timestamp, which in CapturesDataSource is only
      // START_TIME.
      if (data != null)
      {
        Timestamp time = (Timestamp) data;
        return m_dataSource.getTimeFormatted(time);
      }
    }

    return data;
  }

  public String getFormValueName(int col)
  {
    if (col == CapturesDataSource.COLUMN_INDEX_AWR_EXPORTED_FORM_VALUE)
      return CapturesUIDataSource.AWR_EXPORTED_FORM_VALUE;
    else
      return super.getFormValueName(col);
  }

  public String getCaptureName(int row, int col)
  {
    return (String) m_dataSource.getDataAt(row, col);
  }

  /**
   * Returns false when the pack is unlicensed, when any AWR id or snapshot is the -1 that nvl
   * substituted for a null, or when the stored flag reads "NOT POSSIBLE". The casts assume a valid
   * row.
   */
  public boolean isAwrExportPossible(int row)
  {
    if (!isDiagnosticPackLicensed())
      return false;

    long dbId = ((Long)m_dataSource.getDataAt(row, 
                      CapturesDataSource.COLUMN_INDEX_AWR_DBID)).longValue();
    int beginSnap = ((Integer)m_dataSource.getDataAt(row, 
                      CapturesDataSource.COLUMN_INDEX_AWR_BEGIN_SNAP)).intValue();
    int endSnap = ((Integer)m_dataSource.getDataAt(row, 
                      CapturesDataSource.COLUMN_INDEX_AWR_END_SNAP)).intValue();

    if ((dbId < 0) || (beginSnap < 0) || (endSnap < 0))
      return false;

    String awrExported = (String)m_dataSource.getDataAt(row, 
                                 CapturesDataSource.COLUMN_INDEX_AWR_EXPORTED);
    return !"NOT POSSIBLE".equals(awrExported);
  }
 
  public int getMaximumLength(int col)
  {
    return CapturesUIDataSource.MAX_COLUMN_LENGTH;
  }

  public int getBlockSize()
  {
    return CapturesUIDataSource.BLOCK_SIZE;
  }
  
  public boolean isColumnHidden(int col)
  {
    // These columns are kept out of view but stay readable through getDataAt(), where the link and
    // the AWR checks use them.
    if ((col == CapturesDataSource.COLUMN_INDEX_CAPTURE_ID) ||
        (col == CapturesDataSource.COLUMN_INDEX_AWR_DBID) ||
        (col == CapturesDataSource.COLUMN_INDEX_AWR_BEGIN_SNAP) ||
        (col == CapturesDataSource.COLUMN_INDEX_AWR_END_SNAP))
      return true;
    else
      return super.isColumnHidden(col);
  }

  public void resort()
  {
    m_dataSource.resort();
  }
  
  public void resetSortingStatus()
  {
    m_dataSource.resetSortingStatus();
  }
  
  public void populate(PageInfo p)
    throws SQLException
  {
    // Set before reloading so AWR checks on the new rows use the current license state.
    setDiagnosticPackLicensed(CaptureReplayBaseBean.isDiagnosticPackLicensed(p));
    m_dataSource.populate(p);
  }

  public void removeRowAt(int row, PageInfo p)
    throws SQLException
  {
    // Worked out before the delete because the row count shrinks afterwards. For example, with 26
    // rows, block size 25 and first visible row 25, deleting row 25 leaves 25 rows, and the view
    // moves back to 25 - 25 = 0 instead of showing an empty page.
    boolean endOfBlock =
      (row != 0) && 
      (row == getRowCount() - 1) && 
      (row == getIndexOfFirstVisibleRow());
    m_dataSource.removeRowAt(row,p);
    if (endOfBlock)
      setIndexOfFirstVisibleRow(getRowCount() - getBlockSize());
  }
  
  public boolean isEmpty()
  {
    return getRowCount() < 1;
  }
  
  public void setContextPath(String contextPath)
  {
    m_contextPath = contextPath;
  }
  
  public String getContextPath()
  {
    return m_contextPath;
  }

  public void setCancelURL(String cancelURL)
  {
    m_cancelURL = cancelURL;
  }
  
  public String getCancelURL()
  {
    return m_cancelURL;
  }

  public void setSelectedIndex(int selectedIndex)
  {
    m_selectedIndex = selectedIndex;
  }
  
  public int getSelectedIndex()
  {
    // Clamps the selection to the last row on the current page. With 30 rows and first visible row
    // 25 the limit is 4, so a stored 7 becomes 4. When the page has no rows the limit becomes -1.
    int maxPageIndex = getRowCount() - 
      getIndexOfFirstVisibleRow() - 1;
    if (m_selectedIndex > maxPageIndex)
      setSelectedIndex(maxPageIndex);
    return m_selectedIndex;
  }

  public void setIndexOfFirstVisibleRow(int indexFirstVisibleRow)
  {
    super.setIndexOfFirstVisibleRow(indexFirstVisibleRow);
    // A page change always resets the selection to the first row of the new page, including the
    // call made from the constructor.
    setSelectedIndex(0);
  }

  public void setDiagnosticPackLicensed(boolean diagnosticPackLicensed)
  {
    m_diagnosticPackLicensed = diagnosticPackLicensed;
  }

  public boolean isDiagnosticPackLicensed()
  {
    return m_diagnosticPackLicensed;
  }

}
