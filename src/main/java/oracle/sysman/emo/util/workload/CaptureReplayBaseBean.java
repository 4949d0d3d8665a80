/*
 * Shared base for the Database Replay page beans. It keeps page texts from a bundle the caller
 * sets, a diagnostic-pack flag, cluster and destination settings, and the HTML report of a capture
 * or replay. readWorkloadReport stores what getWorkloadReport(reportType, conn, id) returns, so
 * that the no-argument getter can hand it to the page. The static helpers turn status codes,
 * timestamps and second counts into display text. setResourceBundle must be called before any
 * title or header lookup.
 */
package oracle.sysman.emo.util.workload;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.workload.WorkloadMsg;
import oracle.sysman.emSDK.license.PackLicense;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Base of the Database Replay beans: the page texts, the licence flag, the workload report and
 * the formatting of capture and replay values.
 */
public class CaptureReplayBaseBean extends DBJobObject implements WorkloadConstants
{
  protected static final Category s_logger = Category.getInstance(LOG_CATEGORY);

  private ResourceBundle m_resourceBundle;
  private boolean m_diagnosticPackNotAvailable;
  private boolean m_rac;
  private String m_captureInfoStatisticsDest;
  private String m_captureInfoFiltersDest;
  private String m_workloadReport;

  /**
   * Whether the diagnostic pack is licensed for the request's target.
   */
  public static boolean isDiagnosticPackLicensed(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The target name and type are read from the request parameters of those names, and the
    // licence is checked for that pair.
    return PackLicense.isLicensed(request.getParameter("target"), request.getParameter("type"),
                                  PackLicense.DIAGNOSTIC_PACK);
  }

  public boolean isDiagnosticPackNotAvailable()
  {
    return m_diagnosticPackNotAvailable;
  }

  public void setDiagnosticPackNotAvailable(boolean notAvailable)
  {
    m_diagnosticPackNotAvailable = notAvailable;
  }

  /** The bundle of the page texts. */
  public void setResourceBundle(ResourceBundle resourceBundle)
  {
    m_resourceBundle = resourceBundle;
  }

  /** The title of a page: the text of key in the page bundle. */
  public String getPageTitle(String key)
  {
    // Needs setResourceBundle to have run first; ResourceBundle.getString throws
    // MissingResourceException for a key the bundle lacks.
    return m_resourceBundle.getString(key);
  }

  /** The header of a page: the text of key in the page bundle. */
  public String getPageHeader(String key)
  {
    return m_resourceBundle.getString(key);
  }

  /** The path of the bean's page under the context; none here. */
  public String getDestination()
  {
    return null;
  }

  public boolean isRac()
  {
    return m_rac;
  }

  /** Whether the target is a cluster database, for the job. */
  public void setRac(boolean rac)
  {
    m_rac = rac;
  }

  public String getCaptureInfoStatisticsDest()
  {
    return m_captureInfoStatisticsDest;
  }

  public void setCaptureInfoStatisticsDest(String dest)
  {
    m_captureInfoStatisticsDest = dest;
  }

  public String getCaptureInfoFiltersDest()
  {
    return m_captureInfoFiltersDest;
  }

  public void setCaptureInfoFiltersDest(String dest)
  {
    m_captureInfoFiltersDest = dest;
  }

  /**
   * The HTML report of a capture (reportType 0) or a replay (1), made by the database.
   */
  public String getWorkloadReport(int reportType, EMConnection conn, int id) throws SQLException
  {
    // Any reportType other than the capture constant selects the replay report.
    CallableStatement cs = conn.prepareCall(reportType == WORKLOAD_REPORT_TYPE_CAPTURE
                                            ? WorkloadSQLList.GET_CAPTURE_REPORT
                                            : WorkloadSQLList.GET_REPLAY_REPORT);
    try
    {
      // Parameter 1 is the CLOB the call returns, 2 the capture or replay id and 3 the report
      // format, so the statement text must have its placeholders in that order.
      cs.registerOutParameter(1, Types.CLOB);
      cs.setInt(2, id);
      cs.setString(3, REPORT_TYPE_HTML);
      cs.execute();
      return cs.getString(1);
    }
    finally
    {
      // Closed in finally so the statement is released even when execute or the read throws.
      JDBCUtil.close(cs);
    }
  }

  /** The report the report page shows (readWorkloadReport). */
  public String getWorkloadReport()
  {
    return m_workloadReport;
  }

  /** Reads the report of a capture (reportType 0) or a replay (1) for the report page; none when that fails. */
  public void readWorkloadReport(int reportType, EMConnection conn, int id) throws SQLException
  {
    // Cleared first so that, when the call throws, the page sees no report rather than the one
    // read before.
    m_workloadReport = null;
    m_workloadReport = getWorkloadReport(reportType, conn, id);
  }

  /** The localized text of a capture or replay status (IN PROGRESS, COMPLETED, ...). */
  public static String getStatusFormatted(String status, Locale locale)
  {
    ResourceBundle rb = ResourceBundle.getBundle(WorkloadMsg.class.getName(), locale);
    // A status becomes a key by replacing spaces, so IN PROGRESS looks up IN_PROGRESS; a status
    // with no key is shown as given.
    String key = status.replace(' ', '_');
    return rb.containsKey(key) ? rb.getString(key) : status;
  }

  /** The date and time in the user's locale. */
  public static String formatDate(Timestamp time, Locale locale)
  {
    return NLSUtil.getFormattedDate(locale, time);
  }

  /** A duration in seconds as hours:minutes:seconds; empty when unknown (negative). */
  public static String formatDuration(Long seconds)
  {
    long s = seconds.longValue();
    // Negative means unknown. For 3725 seconds: 3725 / 3600 = 1 hour, 3725 / 60 % 60 = 2 minutes,
    // 3725 % 60 = 5 seconds, giving 1:02:05. Hours do not wrap, so 90000 gives 25:00:00.
    if (s < 0)
      return "";
    return String.format("%d:%02d:%02d", Long.valueOf(s / 3600), Long.valueOf(s / 60 % 60), Long.valueOf(s % 60));
  }
}
