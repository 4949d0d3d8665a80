/*
 * Backs the workload capture pages: it holds the wizard's name and directory, creates its table
 * data sources and helper beans on first use, checks the wizard in validate and builds the capture
 * job. The job is a SQL script job whose large parameter is the text of getCaptureScript, run with
 * the credentials of CredentialsBean. The static methods read or change a database's capture state
 * directly through a given connection, apart from any bean instance.
 */
package oracle.sysman.emo.util.workload;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.workload.CaptureMsg;
import oracle.sysman.emSDK.creds.CredRowRecord;
import oracle.sysman.emSDK.creds.JobCredRecord;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.creds.CredsUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The workload capture: the capture wizard's values (name, directory, prerequisites, filters)
 * and its job, the capture history and the details of one capture; and the capture state of a
 * database.
 */
public class CaptureBean extends CaptureReplayBaseBean
{
  private String m_captureName;
  private String m_captureDirectory;
  /**
   * -1 stands for no capture chosen; getCapturedWorkloadBean passes this value on as it is.
   */
  private int m_captureId = -1;
  private EnvironmentCheckUIDataSource m_environmentCheckUIDataSource;
  private WorkloadFiltersUIDataSource m_workloadFiltersUIDataSource;
  private CapturesUIDataSource m_capturesUIDataSource;
  private CaptureStatisticsComparisonUIDataSource m_captureStatisticsComparisonUIDataSource;
  private CapturedWorkloadBean m_capturedWorkloadBean;
  private CredentialsBean m_credentialsBean;

  /** True while a capture is in progress on the database. */
  public static boolean isCaptureRunning(Connection conn) throws SQLException
  {
    // Relies on getActiveCaptureId returning -1 when no capture has the in-progress status; any id
    // of 0 or more counts as running.
    return getActiveCaptureId(conn) >= 0;
  }

  /** The id of the capture in progress, or -1. */
  public static int getActiveCaptureId(Connection conn) throws SQLException
  {
    PreparedStatement ps = conn.prepareStatement(WorkloadSQLList.GET_CAPTURE_IDS_BY_STATUS);
    ResultSet rs = null;
    try
    {
      ps.setString(1, IN_PROGRESS);
      rs = ps.executeQuery();
      // Only the first matching row is read; if several captures match, the others are ignored.
      return rs.next() ? rs.getInt(1) : -1;
    }
    finally
    {
      JDBCUtil.close(ps, rs);
    }
  }

  /** Deletes what the database keeps of a finished capture. */
  public static void deleteCaptureInfo(Connection conn, Integer captureId) throws SQLException
  {
    execute(conn, WorkloadSQLList.DELETE_CAPTURE_INFO, captureId);
  }

  /** Ends the capture in progress. */
  public static void stopCapture(Connection conn) throws SQLException
  {
    // Passes no id, so execute binds no parameter and the STOP_CAPTURE call runs as it is.
    execute(conn, WorkloadSQLList.STOP_CAPTURE, null);
  }

  /**
   * Shared by the static calls: binds id as the first parameter only when it is non-null, runs the
   * call, and closes the statement even when the call fails.
   */
  private static void execute(Connection conn, String block, Integer id) throws SQLException
  {
    CallableStatement cs = conn.prepareCall(block);
    try
    {
      if (id != null)
        cs.setInt(1, id.intValue());
      cs.execute();
    }
    finally
    {
      JDBCUtil.close(cs);
    }
  }

  public String getDestination()
  {
    return "/console/database/workload/capture";
  }

  public String getCaptureName()
  {
    return m_captureName;
  }

  public void setCaptureName(String captureName)
  {
    m_captureName = captureName;
  }

  /** The directory object the capture files go to. */
  public String getCaptureDirectory()
  {
    return m_captureDirectory;
  }

  public void setCaptureDirectory(String captureDirectory)
  {
    m_captureDirectory = captureDirectory;
  }

  /** The capture shown by the details and monitor pages. */
  public int getCaptureId()
  {
    return m_captureId;
  }

  public void setCaptureId(int captureId)
  {
    m_captureId = captureId;
  }

  /** The prerequisites the user acknowledges before a capture. */
  public EnvironmentCheckUIDataSource getEnvironmentCheckUIDataSource()
  {
    if (m_environmentCheckUIDataSource == null)
    {
      EnvironmentCheckDataSource ds = new EnvironmentCheckDataSource();
      ds.setLocale(getLocale());
      ds.populate();
      m_environmentCheckUIDataSource = new EnvironmentCheckUIDataSource(ds);
    }
    return m_environmentCheckUIDataSource;
  }

  /** The session filters of the capture; the default ones at first. */
  public WorkloadFiltersUIDataSource getWorkloadFiltersUIDataSource()
  {
    if (m_workloadFiltersUIDataSource == null)
    {
      WorkloadFiltersDataSource ds = new WorkloadFiltersDataSource();
      ds.setLocale(getLocale());
      // Starts from the default filters, so a new wizard shows them until the user edits the list.
      ds.populateDefault();
      m_workloadFiltersUIDataSource = new WorkloadFiltersUIDataSource(ds);
    }
    return m_workloadFiltersUIDataSource;
  }

  /** The finished captures of the database. */
  public CapturesUIDataSource getCapturesUIDataSource()
  {
    if (m_capturesUIDataSource == null)
      m_capturesUIDataSource = new CapturesUIDataSource(new CapturesDataSource());
    return m_capturesUIDataSource;
  }

  /** The statistics of the capture shown. */
  public CaptureStatisticsComparisonUIDataSource getCaptureStatisticsComparisonUIDataSource()
  {
    if (m_captureStatisticsComparisonUIDataSource == null)
      m_captureStatisticsComparisonUIDataSource =
        new CaptureStatisticsComparisonUIDataSource(new CaptureStatisticsComparisonDataSource());
    return m_captureStatisticsComparisonUIDataSource;
  }

  /** The capture shown (setCaptureId). */
  public CapturedWorkloadBean getCapturedWorkloadBean()
  {
    if (m_capturedWorkloadBean == null)
      m_capturedWorkloadBean = new CapturedWorkloadBean();
    m_capturedWorkloadBean.setCaptureId(m_captureId);
    return m_capturedWorkloadBean;
  }

  /** The host and database credentials the capture job runs with. */
  public CredentialsBean getCredentialsBean()
  {
    if (m_credentialsBean == null)
      m_credentialsBean = new CredentialsBean();
    return m_credentialsBean;
  }

  /**
   * Checks the capture wizard's values: a name and a directory, every prerequisite
   * acknowledged, the filters and the credentials.
   */
  public void validate(PageInfo pageInfo, Hashtable errors)
  {
    ResourceBundle rb = ResourceBundle.getBundle(CaptureMsg.class.getName(), getLocale());
    String[] keys = { "CAPTURE_NAME", "DIRECTORY_OBJECT" };
    String[] values = { m_captureName, m_captureDirectory };
    // A value that is null or only blanks, such as "  ", is an error; it is keyed by the field's
    // localized label, and the message names that label.
    for (int i = 0; i < keys.length; i++)
      if (values[i] == null || values[i].trim().length() == 0)
        errors.put(rb.getString(keys[i]), MessageFormat.format(rb.getString("MESSAGE_EMPTY_VALUE"),
                                                               new Object[] { rb.getString(keys[i]) }));
    // These getters also create the data sources and the credentials bean if the pages have not
    // done so yet.
    if (!getEnvironmentCheckUIDataSource().isAllSelected())
      errors.put(rb.getString("CHECK_ITEM"), rb.getString("MESSAGE_ACKNOWLEDGE_ALL"));
    getWorkloadFiltersUIDataSource().validate(errors);
    getCredentialsBean().validate(pageInfo, errors);
  }

  //---------------------------------------------------------------------
  // The capture job: a SQL*Plus script that adds the filters and starts the capture
  //---------------------------------------------------------------------

  public String getJobType()
  {
    return "SQLScript";
  }

  public String getScriptName()
  {
    return PARAM_SQL_SCRIPT;
  }

  public Parameter[] getJobParameters()
  {
    // The script parameter is declared here without a value; getLargeJobParameterNames and
    // getLargeJobParameterValues pair it by position with the text of getCaptureScript.
    return new Parameter[] { new Parameter(PARAM_SQL_SCRIPT), new Parameter(PARAM_SQLPLUS_ARGS, DEFAULT_SQLPLUS_ARGS),
                             new Parameter(PARAM_DB_ROLE, getCredentialsBean().getRole()),
                             new Parameter(PARAM_IS_RAC, String.valueOf(isRac())) };
  }

  protected String[] getLargeJobParameterNames()
  {
    return new String[] { PARAM_SQL_SCRIPT };
  }

  protected String[] getLargeJobParameterValues()
  {
    return new String[] { getCaptureScript() };
  }

  /** The job runs with the credentials of the wizard: the host's and the database's. */
  protected JobCredRecord[] getJobOverridenCredentials()
  {
    CredentialsBean creds = getCredentialsBean();
    // Two records: the host set holds the host user and password, and the database set that
    // CredentialsBean chooses holds the user, password and role.
    return new JobCredRecord[] {
      credRecord("DBHostCreds", new String[] { creds.getHostUserName(), creds.getHostPassword() }),
      credRecord(creds.getCredSet(), new String[] { creds.getUserName(), creds.getPassword(), creds.getRole() }) };
  }

  private JobCredRecord credRecord(String credSet, String[] values)
  {
    String[] columns = CredsUtil.getColumns(credSet);
    CredRowRecord[] rows = new CredRowRecord[columns.length];
    // Values are matched to the credential set's columns by position, so values must have at least
    // as many entries as CredsUtil returns columns, or an ArrayIndexOutOfBoundsException is
    // thrown.
    for (int i = 0; i < rows.length; i++)
      rows[i] = new CredRowRecord(columns[i], values[i]);
    return new JobCredRecord(getTargetName(), getTargetType(), null, credSet, rows);
  }

  /** The script: each filter of the list, then the start of the capture with the list's default action. */
  public String getCaptureScript()
  {
    WorkloadFiltersUIDataSource filters = getWorkloadFiltersUIDataSource();
    StringBuffer sb = new StringBuffer("BEGIN\n");
    // Columns 0 and 3 of each filter row give the filter name and value, and getAttributeKey gives
    // the attribute; text values pass through BeanUtils.prepForSQL before they go between single
    // quotes.
    for (int i = 0; i < filters.getRowCount(); i++)
      sb.append("  dbms_workload_capture.add_filter(fname => '").append(BeanUtils.prepForSQL((String)filters.getDataAt(i, 0)))
        .append("', fattribute => '").append(filters.getAttributeKey(i))
        .append("', fvalue => '").append(BeanUtils.prepForSQL((String)filters.getDataAt(i, 3))).append("');\n");
    // For example, capture C into directory D with one filter yields BEGIN, one add_filter line, a
    // start_capture line whose default_action comes from getIncludeType, END; and a final / line
    // that makes SQL*Plus run the block.
    return sb.append("  dbms_workload_capture.start_capture(name => '").append(BeanUtils.prepForSQL(m_captureName))
      .append("', dir => '").append(BeanUtils.prepForSQL(m_captureDirectory))
      .append("', default_action => '").append(filters.getIncludeType()).append("');\nEND;\n/\n").toString();
  }
}
