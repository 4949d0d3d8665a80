/*
 * Adapts the operations data source for display. It turns the task, name and description keys into
 * localized text, hides the columns after the goto column, and renders the goto column as a shared
 * ImageBean. The goto image is enabled only for the capture row, and only while no capture is
 * running on the connection set through setTargetConnection. Image URLs are prefixed with the
 * context path whenever one is set.
 */
package oracle.sysman.emo.util.workload;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.cabo.ui.beans.ImageBean;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

import org.apache.log4j.Category;

public class CaptureReplayOperationUIDataSource extends SimpleTableUIDataSource {
	public static final String SOURCE_NAME = "captureReplayOperationUIDataSource";
	public static final int MAX_COLUMN_LENGTH = 30;
	public static final int BLOCK_SIZE = 10;
	private static final Category s_logger = Category.getInstance("util.workload");
	/**
	 * Typed reference to the wrapped source, kept so getResourceBundle and the column constants
	 * can be used directly.
	 */
	private CaptureReplayOperationDataSource m_dataSource = null;
        /**
         * One ImageBean is reused for every row: each goto-column request overwrites its onClick,
         * source and short description, so the returned bean must be used before the next row is
         * asked for.
         */
        private ImageBean m_gotoTaskImage = new ImageBean();
        private Connection m_targetConnection = null;
        private String m_contextPath = null;

	public CaptureReplayOperationUIDataSource(CaptureReplayOperationDataSource dataSource) {
	  super(dataSource);
	  m_dataSource = dataSource;
	  setIndexOfFirstVisibleRow(0);
	}

  public CaptureReplayOperationUIDataSource getCaptureReplayOperationUIDataSource() {
    return this;
  }

  public int getColumnAlignment(int columnIndex) {
	  if (columnIndex == CaptureReplayOperationDataSource.COLUMN_INDEX_GOTO) {
	    return 203;
	  }
	  return super.getColumnAlignment(columnIndex);
  }

  public Object getDataAt(int rowIndex, int columnIndex) {
	  if ((rowIndex >= 0) && (rowIndex < this.m_dataSource.getRowCount())) {
	    if (columnIndex == CaptureReplayOperationDataSource.COLUMN_INDEX_GOTO) {
        String operation = (String)m_dataSource.getDataAt(rowIndex, CaptureReplayOperationDataSource.COLUMN_INDEX_OPERATION);
        // Only CAPTURE can be enabled; for example, with a capture running, isOperationActive
        // returns true and the capture row's image is disabled with no onClick.
        boolean enabled = "CAPTURE".equals(operation)?  !(isOperationActive(operation)) : false;
        if(enabled) {
          String values[] = new String[] {operation};
          String captureDestination =  "submitForm(''form'', 1, '{' event: ''goto'', operationType: " + "''{0}''" + " '}')";
          m_gotoTaskImage.setOnClick(MessageFormat.format(captureDestination, values));
        }
        else
          m_gotoTaskImage.setOnClick(null);

        // The name bundle also supplies the short-description keys for the preprocess and replay
        // rows.
        ResourceBundle rb = m_dataSource.getResourceBundle((String)this.m_dataSource.getDataAt(rowIndex, CaptureReplayOperationDataSource.COLUMN_INDEX_NAME_RESOURCE));
        m_gotoTaskImage.setSource(getGotoTaskImage(enabled));

        // The capture row uses its own localized name as tooltip; every operation other than
        // capture or preprocess falls back to the replay key.
        if("CAPTURE".equals(operation))
          m_gotoTaskImage.setShortDesc(rb.getString((String)this.m_dataSource.getDataAt(rowIndex, CaptureReplayOperationDataSource.COLUMN_INDEX_NAME)));
        else if("PREPROCESS".equals(operation))
          m_gotoTaskImage.setShortDesc(rb.getString("SHORT_DESC_PREPROCESS"));
        else
          m_gotoTaskImage.setShortDesc(rb.getString("SHORT_DESC_REPLAY"));
	      return m_gotoTaskImage;
	    } else if(columnIndex == CaptureReplayOperationDataSource.COLUMN_INDEX_TASK) {
        // Each text column is resolved with the bundle name stored in its matching resource
        // column.
        String bundleName = (String)this.m_dataSource.getDataAt(rowIndex, CaptureReplayOperationDataSource.COLUMN_INDEX_TASK_RESOURCE);
        ResourceBundle rb = this.m_dataSource.getResourceBundle(bundleName);
	      return rb.getString((String)this.m_dataSource.getDataAt(rowIndex, columnIndex));
      } else if(columnIndex == CaptureReplayOperationDataSource.COLUMN_INDEX_NAME) {
        String bundleName = (String)this.m_dataSource.getDataAt(rowIndex, CaptureReplayOperationDataSource.COLUMN_INDEX_NAME_RESOURCE);
        ResourceBundle rb = this.m_dataSource.getResourceBundle(bundleName);
	      return rb.getString((String)this.m_dataSource.getDataAt(rowIndex, columnIndex));
      } else if(columnIndex == CaptureReplayOperationDataSource.COLUMN_INDEX_DESCRIPTION) {
        String bundleName = (String)this.m_dataSource.getDataAt(rowIndex, CaptureReplayOperationDataSource.COLUMN_INDEX_DESCRIPTION_RESOURCE);
        ResourceBundle rb = this.m_dataSource.getResourceBundle(bundleName);
	      return rb.getString((String)this.m_dataSource.getDataAt(rowIndex, columnIndex));
      }
	    // Remaining columns, including the hidden operation and bundle columns, are returned as
	    // stored.
	    return this.m_dataSource.getDataAt(rowIndex, columnIndex);
	  }
	  return null;
  }

  public int getMaximumLength(int columnIndex)
  {
	  return 30;
  }

  public int getBlockSize()
  {
	  return 10;
  }

  public boolean isColumnHidden(int columnIndex)
  {
	  // Columns 4 to 7 (operation code and bundle names) are always hidden.
	  if (columnIndex > CaptureReplayOperationDataSource.COLUMN_INDEX_GOTO) {
	    return true;
	  }
	  return super.isColumnHidden(columnIndex);
  }

  public void setContextPath(String contextPath) {
    m_contextPath = contextPath;
  }

  public String getContextPath() {
    return m_contextPath;
  }

  public void setTargetConnection(Connection targetConnection) {
    m_targetConnection = targetConnection;
  }

  public Connection getTargetConnection() {
    return m_targetConnection;
  }

  private boolean isOperationActive(String operationType) { 
    // With no connection the operation counts as not active, which leaves the capture image
    // enabled.
    if(getTargetConnection() != null) {
      try{
        if("CAPTURE".equals(operationType))
          return  CaptureBean.isCaptureRunning(getTargetConnection());    
      }catch(SQLException sqle){
        s_logger.error(sqle);
        return false;
      } 
    }
    return false;
  } 

  private String getGotoTaskImage(boolean enabled){ 
    String imgUrl = enabled ? "/images/database/workload/launchform_enabled.gif" : "/images/database/workload/launchform_disabled.gif";

    // With context path /ctx, the enabled image becomes
    // /ctx/images/database/workload/launchform_enabled.gif; a null or empty path leaves the URL
    // unchanged.
    if(getContextPath() != null && !"".equals(getContextPath()))
       return getContextPath()+imgUrl;
    else
      return imgUrl;
  } 

}
