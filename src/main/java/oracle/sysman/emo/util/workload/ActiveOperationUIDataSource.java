/*
 * Wraps ActiveOperationDataSource for display: populate takes the request's connection and reloads
 * the rows, and getDataAt turns raw cells into what the table shows: a link for the name, a
 * localized label for the type and formatted text for the start time. The hidden id column still
 * feeds the link's destination.
 */
package oracle.sysman.emo.util.workload;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ResourceBundle;

import oracle.cabo.ui.beans.nav.LinkBean;
import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.rsc.workload.WorkloadMsg;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The active operations table of the Database Replay home page: the name links to the details
 * of the capture, the type and start time are shown as text.
 */
public class ActiveOperationUIDataSource extends SimpleTableUIDataSource
{
  public static final String SOURCE_NAME = "activeOperationUIDataSource";

  private ActiveOperationDataSource m_dataSource;
  private String m_captureBaseUrl;
  /**
   * One LinkBean is reused for every name cell: each call resets it and returns the same object,
   * so a caller must render it before asking for another name cell.
   */
  private LinkBean m_link = new LinkBean();

  public ActiveOperationUIDataSource(ActiveOperationDataSource dataSource)
  {
    super(dataSource);
    m_dataSource = dataSource;
  }

  /** The details page URL that the capture's id is appended to. */
  public void setCaptureBaseUrl(String url)
  {
    m_captureBaseUrl = url;
  }

  /** Reads the operations in progress on the request's target; nothing without a login. */
  public void populate(PageInfo pageInfo) throws SQLException
  {
    EMConnection conn = LoginController.getEMConnection(pageInfo.getServletRequest());
    if (conn != null)
      m_dataSource.populate(conn);
  }

  /** The operation type of a row: 0 for a capture, -1 for no row. */
  public int getType(int row)
  {
    Object type = m_dataSource.getDataAt(row, ActiveOperationDataSource.COLUMN_INDEX_TYPE);
    return type == null ? -1 : ((Integer)type).intValue();
  }

  public boolean isColumnHidden(int col)
  {
    return col == ActiveOperationDataSource.COLUMN_INDEX_ID;
  }

  public Object getDataAt(int row, int col)
  {
    Object data = m_dataSource.getDataAt(row, col);
    // Null both for a cell outside the rows or columns and for a null value, so neither reaches
    // the conversions below.
    if (data == null)
      return null;
    if (col == ActiveOperationDataSource.COLUMN_INDEX_NAME)
    {
      m_link.setText((String)data);
      m_link.setShortDesc((String)data);
      // The id comes back unchanged through this method: with base URL u and id 7 the destination
      // is u + "&captureId=7".
      m_link.setDestination(m_captureBaseUrl + "&captureId=" + getDataAt(row, ActiveOperationDataSource.COLUMN_INDEX_ID));
      return m_link;
    }
    if (col == ActiveOperationDataSource.COLUMN_INDEX_TYPE)
      return ResourceBundle.getBundle(WorkloadMsg.class.getName(), m_dataSource.getLocale())
                           .getString(getType(row) == 0 ? "CAPTURE" : "REPLAY");
    if (col == ActiveOperationDataSource.COLUMN_INDEX_START_TIME)
      return CaptureReplayBaseBean.formatDate((Timestamp)data, m_dataSource.getLocale());
    return data;
  }
}
