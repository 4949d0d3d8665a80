/*
 * Holds one capture's details read by capture id: name, status, start and end times, default
 * filter action, first AWR snapshot, and a captured and total pair for each of four statistics.
 * setCaptureId must come before populate, which reads one row of GET_CAPTURE_DETAILS_BY_ID by
 * column position. Until then, or when no row is found, the numbers stay -1 and the texts null.
 */
package oracle.sysman.emo.util.workload;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;

import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * One captured workload: its name, status, times and statistics, as the database records them
 * (dba_workload_captures).
 */
public class CapturedWorkloadBean
{
  /** The statistics: DB time, user calls, transactions, connects. */
  public static final int STATISTIC_COUNT = 4;
  // positions of the captured and the total value of each statistic in GET_CAPTURE_DETAILS_BY_ID
  private static final int[][] s_statisticColumns = { { 16, 17 }, { 18, 19 }, { 21, 22 }, { 23, 24 } };

  private int m_captureId = -1;
  private String m_name;
  private String m_status;
  private Timestamp m_startTime;
  private Timestamp m_endTime;
  private String m_defaultAction;
  private int m_awrBeginSnap = -1;
  /**
   * Row i is statistic i; column 0 holds the captured value and column 1 the total. The
   * initializer block sets every entry to -1, meaning unknown.
   */
  private long[][] m_statistics = new long[STATISTIC_COUNT][2];
  {
    for (long[] statistic : m_statistics)
      Arrays.fill(statistic, -1);
  }

  public void setCaptureId(int captureId)
  {
    m_captureId = captureId;
  }

  public String getName()
  {
    return m_name;
  }

  public String getStatus()
  {
    return m_status;
  }

  public Timestamp getStartTime()
  {
    return m_startTime;
  }

  /** The end time; null while the capture runs. */
  public Timestamp getEndTime()
  {
    return m_endTime;
  }

  /** What the capture does with the sessions no filter names: INCLUDE or EXCLUDE. */
  public String getDefaultAction()
  {
    return m_defaultAction;
  }

  public int getAwrBeginSnap()
  {
    return m_awrBeginSnap;
  }

  /** The captured value of a statistic; -1 when unknown. */
  public long getCaptured(int statistic)
  {
    return m_statistics[statistic][0];
  }

  /** The value of a statistic for the whole database over the capture; -1 when unknown. */
  public long getTotal(int statistic)
  {
    return m_statistics[statistic][1];
  }

  /** Reads the capture's details; nothing changes when the capture is not found. */
  public void populate(Connection conn) throws SQLException
  {
    PreparedStatement ps = conn.prepareStatement(WorkloadSQLList.GET_CAPTURE_DETAILS_BY_ID);
    ResultSet rs = null;
    try
    {
      ps.setInt(1, m_captureId);
      rs = ps.executeQuery();
      // When no row is found the method returns without touching the fields, so values from an
      // earlier populate remain.
      if (!rs.next())
        return;
      m_name = rs.getString(1);
      m_status = rs.getString(7);
      m_startTime = rs.getTimestamp(8);
      m_endTime = rs.getTimestamp(9);
      m_defaultAction = rs.getString(13);
      m_awrBeginSnap = rs.getInt(27);
      for (int i = 0; i < STATISTIC_COUNT; i++)
        for (int j = 0; j < 2; j++)
        {
          // Columns come from s_statisticColumns, so statistic 2 (transactions) reads columns 21
          // and 22. A SQL NULL becomes -1 instead of the 0 that getLong returns, which keeps it
          // apart from a real zero.
          long value = rs.getLong(s_statisticColumns[i][j]);
          m_statistics[i][j] = rs.wasNull() ? -1 : value;
        }
    }
    finally
    {
      JDBCUtil.close(ps, rs);
    }
  }
}
