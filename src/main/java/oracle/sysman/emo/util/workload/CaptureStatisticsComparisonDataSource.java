/*
 * Feeds the capture comparison page with a table and a chart. The table has one row per statistic
 * of a CapturedWorkloadBean: captured value, database total and captured share. The chart has two
 * series of active sessions per minute. initialize sets the capture, and populate must run before
 * the table or chart is read: it sets the locale, makes an empty chart, loads the capture through
 * CapturedWorkloadBean.populate and, when the diagnostic pack is licensed and the capture has
 * started, fills the chart from the active session history. Cells come straight from the bean,
 * with -1 values shown as empty text.
 */
package oracle.sysman.emo.util.workload;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.Date;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ListDataObjectList;
import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.rsc.workload.WorkloadMsg;
import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Compares what a capture recorded with the whole database's activity over the same time: a row
 * a statistic (DB time, user calls, transactions, connects) with the captured value, the total
 * and the captured share; and, with the diagnostic pack, the chart of the active sessions
 * (total and captured) from the active session history.
 */
public class CaptureStatisticsComparisonDataSource extends AbstractTwoDDataSource
{
  public static final int COLUMN_INDEX_CAPTURED = 0;
  public static final int COLUMN_INDEX_TOTAL = 1;
  public static final int COLUMN_INDEX_PERCENTAGE = 2;
  /** The length in seconds of a chart slot. */
  public static final int SLOT_SECONDS = 60;

  /**
   * Message keys of the row headers, in the same order as the statistic indexes of
   * CapturedWorkloadBean, since row i of the table reads statistic i.
   */
  private static final String[] s_rowNames = { "DB_TIME", "USER_CALLS", "TRANSACTIONS", "CONNECTS" };

  private CapturedWorkloadBean m_workload;
  private boolean m_diagnosticPackLicensed;
  private SimpleChartDataSource m_chart;
  /**
   * Largest total in the chart, used for the axis top; reset on each populate.
   */
  private double m_chartMax;

  /** The capture compared. */
  public void initialize(CapturedWorkloadBean capturedWorkloadBean)
  {
    m_workload = capturedWorkloadBean;
  }

  public int getColumnCount()
  {
    return COLUMN_INDEX_PERCENTAGE + 1;
  }

  public int getRowCount()
  {
    // Without a capture the table has no rows, so getDataAt returns null for every cell.
    return m_workload == null ? 0 : CapturedWorkloadBean.STATISTIC_COUNT;
  }

  /** The captured value, the total, or the captured share of a statistic; empty when unknown. */
  public Object getDataAt(int row, int col)
  {
    if (row < 0 || row >= getRowCount())
      return null;
    long captured = m_workload.getCaptured(row);
    long total = m_workload.getTotal(row);
    if (col == COLUMN_INDEX_CAPTURED)
      return captured < 0 ? "" : String.valueOf(captured);
    if (col == COLUMN_INDEX_TOTAL)
      return total < 0 ? "" : String.valueOf(total);
    // The share needs a known captured value and a positive total, which also avoids dividing by
    // zero: 450 of 900 gives 0.5, formatted as 50% in the page locale.
    if (col == COLUMN_INDEX_PERCENTAGE)
      return captured < 0 || total <= 0 ? "" : NumberFormat.getPercentInstance(getLocale()).format((double)captured / total);
    return null;
  }

  /** The cell of a column and a row of the block of rows starting at idx. */
  public Object getDataAt(int col, int row, int idx)
  {
    // Column comes before row here, the reverse of the two-argument form, and idx is added to the
    // row.
    return getDataAt(idx + row, col);
  }

  /** The row headers: the statistics' names (key text). */
  public DataObjectList getRowNames()
  {
    ResourceBundle rb = getResourceBundle(WorkloadMsg.class.getName());
    ListDataObjectList names = new ListDataObjectList();
    for (int i = 0; i < s_rowNames.length; i++)
    {
      DictionaryData name = new DictionaryData();
      name.put("text", rb.getString(s_rowNames[i]));
      names.addItem(name);
    }
    return names;
  }

  /** The active sessions by time: total and captured; empty without the diagnostic pack. */
  public SimpleChartDataSource getChartDataSource()
  {
    return m_chart;
  }

  public Date getChartMinDate()
  {
    return m_workload == null ? null : m_workload.getStartTime();
  }

  /** The end of the capture, or now while it runs. */
  public Date getChartMaxDate()
  {
    // A capture still running has no end time, so the chart runs up to the current time.
    return m_workload == null || m_workload.getEndTime() == null ? new Date() : m_workload.getEndTime();
  }

  public String getChartAxisMax()
  {
    // Rounded up so the axis covers the peak: a peak of 3.2 sessions gives 4.
    return String.valueOf((long)Math.ceil(m_chartMax));
  }

  public NumberFormat getChartNumberFormat()
  {
    NumberFormat format = NumberFormat.getNumberInstance(getLocale());
    format.setMaximumFractionDigits(1);
    return format;
  }

  public boolean isDiagnosticPackLicensed()
  {
    return m_diagnosticPackLicensed;
  }

  public ResourceBundle getResourceBundle(String name)
  {
    return ResourceBundle.getBundle(name, getLocale());
  }

  /**
   * Reads the capture's statistics from the request's target, and its active session history
   * when the diagnostic pack is licensed.
   */
  public void populate(PageInfo pageInfo) throws SQLException
  {
    m_diagnosticPackLicensed = CaptureReplayBaseBean.isDiagnosticPackLicensed(pageInfo);
    setLocale(pageInfo.getServletRequest().getLocale());
    ResourceBundle rb = getResourceBundle(WorkloadMsg.class.getName());
    // A new chart and peak on every call, so repeated populate calls do not add values to the
    // previous chart.
    m_chart = new SimpleChartDataSource(new String[] { rb.getString("TOTAL"), rb.getString("CAPTURED") });
    m_chartMax = 0;
    EMConnection conn = LoginController.getEMConnection(pageInfo.getServletRequest());
    // With no connection or no capture the table stays empty and the chart has no values, but the
    // licence flag and locale are already set.
    if (conn == null || m_workload == null)
      return;
    m_workload.populate(conn);
    // Without a start time there is no interval to chart.
    if (m_diagnosticPackLicensed && m_workload.getStartTime() != null)
      readActiveSessions(conn);
  }

  /** Active sessions a slot: in-memory history from the cutoff on, the stored history before. */
  private void readActiveSessions(Connection conn) throws SQLException
  {
    Integer slot = Integer.valueOf(SLOT_SECONDS);
    // The first query gives the time from which the in-memory history is read, with the slot
    // length bound to both of its placeholders; no row leaves the cutoff null.
    PreparedStatement ps = conn.prepareStatement(WorkloadSQLList.GET_ASH_MEMORY_CUTOFF);
    ResultSet rs = null;
    Timestamp cutoff;
    try
    {
      ps.setObject(1, slot);
      ps.setObject(2, slot);
      rs = ps.executeQuery();
      cutoff = rs.next() ? rs.getTimestamp(1) : null;
    }
    finally
    {
      JDBCUtil.close(ps, rs);
    }
    Timestamp start = m_workload.getStartTime();
    // The capture's end time, or now while it runs, as in getChartMaxDate.
    Timestamp end = new Timestamp(getChartMaxDate().getTime());
    // Bound by position to the 17 placeholders of GET_ASH_CAPTURE_DATA. There are two groups of
    // slot lengths, start, end and cutoff, and the second group also carries getAwrBeginSnap, so a
    // change to the query means changing this array in step.
    Object[] binds = { slot, slot, slot, slot, start, end, cutoff, slot,
                       slot, slot, slot, slot, Integer.valueOf(m_workload.getAwrBeginSnap()), start, end, cutoff, slot };
    ps = conn.prepareStatement(WorkloadSQLList.GET_ASH_CAPTURE_DATA);
    rs = null;
    try
    {
      for (int i = 0; i < binds.length; i++)
        ps.setObject(i + 1, binds[i]);
      rs = ps.executeQuery();
      while (rs.next())
      {
        // Each row holds a slot time, the total active sessions and the captured ones, in the
        // series order given to the chart; only the total feeds the axis peak.
        m_chart.addValues(rs.getTimestamp(1), new double[] { rs.getDouble(2), rs.getDouble(3) });
        m_chartMax = Math.max(m_chartMax, rs.getDouble(2));
      }
    }
    finally
    {
      JDBCUtil.close(ps, rs);
    }
  }
}
