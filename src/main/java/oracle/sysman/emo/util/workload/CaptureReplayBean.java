/*
 * Backs the capture/replay home page: it supplies the title, header and destination path, reports
 * whether a capture is running on the target connection, and keeps the operation type a request
 * selects. It builds the operations-table UI data source once and reuses it. On each later call it
 * refreshes that source's context path and connection from the current page request before
 * returning it.
 */
package oracle.sysman.emo.util.workload;

import java.sql.SQLException;
import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageInfo;

public class CaptureReplayBean extends CaptureReplayBaseBean 
{
  /**
   * Created on the first getCaptureReplayOperationBean call and kept for later calls, so its
   * locale stays that of the first request; only the context path and connection are refreshed
   * afterwards.
   */
  private CaptureReplayOperationUIDataSource m_captureReplayOperationBean = null;
  private String m_operationType;

  public String getHomePageTitle()
  {
    return getPageTitle("TITLE_HOME");
  }

  public String getHomePageHeader()
  {
    return getPageHeader("TITLE_HOME");
  }

  public String getDestination() {
    return "/console/database/workload/captureReplay";
  }

  public CaptureReplayOperationUIDataSource getCaptureReplayOperationBean(PageInfo pageInfo) {
    HttpServletRequest request = pageInfo.getServletRequest();
    if (m_captureReplayOperationBean != null) {
      m_captureReplayOperationBean.setContextPath(request.getContextPath());
      m_captureReplayOperationBean.setTargetConnection(getTargetConnection());
      return m_captureReplayOperationBean;
    }

    CaptureReplayOperationDataSource dataSource = new CaptureReplayOperationDataSource();
    if (dataSource == null) {
      return null;
    }

    dataSource.setLocale(pageInfo.getServletRequest().getLocale());

    m_captureReplayOperationBean = new CaptureReplayOperationUIDataSource(dataSource);
    m_captureReplayOperationBean.setContextPath(request.getContextPath());
    m_captureReplayOperationBean.setTargetConnection(getTargetConnection());

    return m_captureReplayOperationBean;
  }

  public String getOperationType() {
    return m_operationType;
  }

  public String getCaptureHistoryDest()
  {
    String values[] = new String[] {"VIEW_CAPTURE_HISTORY"};
    // MessageFormat turns each doubled quote into one quote and each quoted brace into a literal
    // brace, giving submitForm('form', 1, { event: 'goto', operationType: 'VIEW_CAPTURE_HISTORY'
    // }).
    String captureDestination =  "submitForm(''form'', 1, '{' event: ''goto'', operationType: " + "''{0}''" + " '}')";
    return  MessageFormat.format(captureDestination, values);
  }
  public boolean isCaptureActive()
  {
    try{
      return CaptureBean.isCaptureRunning(getTargetConnection());
    }catch(SQLException sqle){
      s_logger.error(sqle);
      return false;
    } 
  } 

  public boolean isReplayActive()
  {
    return false;
  } 

  /**
   * 
   * @param operationType : CAPTURE/PREPROCESS/REPLAY/VIEW_CAPTURE_HISTORY
   */
  public void setOperationType(String operationType) {
    // Any other value, including null, is ignored, and the previously stored operation type stays
    // in place.
    if("CAPTURE".equals(operationType) || "PREPROCESS".equals(operationType) || "REPLAY".equals(operationType) || "VIEW_CAPTURE_HISTORY".equals(operationType))
       m_operationType = operationType;
  }
}
