/*
 * Caches the AWR snapshot ids and end times of the connected database. readSnapshots fills two
 * parallel arrays on first use, ordered by end time with snap_id breaking ties, and every getter
 * goes through it. invalidateSnapshots clears the cache, so the next getter queries again. Index i
 * of both arrays describes the same snapshot.
 */
package oracle.sysman.emo.model;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

//-----------------------------------------------------------------------
/**
 * A database instance: its AWR snapshots (dba_hist_snapshot of the connected database), in
 * ascending time order, read once until invalidated.
 */
//-----------------------------------------------------------------------
public class OraInstance
//-----------------------------------------------------------------------
{
  private EMConnection m_conn;
  private int[] m_snapshotIDs;
  private Timestamp[] m_snapshotTimestamps;

  public OraInstance(EMConnection conn)
  {
    m_conn = conn;
  }

  private void readSnapshots() throws SQLException
  {
    // m_snapshotIDs doubles as the loaded flag; both arrays are set together below.
    if (m_snapshotIDs != null)
      return;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList ids = new ArrayList();
    ArrayList times = new ArrayList();
    try
    {
      // The dbid subquery keeps only the connected database's snapshots.
      stmt = m_conn.prepareStatement(
        "SELECT snap_id, end_interval_time FROM dba_hist_snapshot " +
        "WHERE dbid = (SELECT dbid FROM v$database) ORDER BY end_interval_time, snap_id");
      rs = stmt.executeQuery();
      while (rs.next())
      {
        ids.add(Integer.valueOf(rs.getInt(1)));
        times.add(rs.getTimestamp(2));
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    // The arrays are built only after the query succeeds, so a failure leaves the cache unset and
    // the next call retries.
    m_snapshotIDs = new int[ids.size()];
    for (int i = 0; i < m_snapshotIDs.length; i++)
      m_snapshotIDs[i] = ((Integer)ids.get(i)).intValue();
    m_snapshotTimestamps = (Timestamp[])times.toArray(new Timestamp[0]);
  }

  public int[] getSnapshotIDs() throws SQLException
  {
    readSnapshots();
    return m_snapshotIDs;
  }

  public Timestamp[] getSnapshotTimestamps() throws SQLException
  {
    readSnapshots();
    return m_snapshotTimestamps;
  }

  /** The newest snapshot's id, -1 without any. */
  public int getLatestSnapshotId() throws SQLException
  {
    readSnapshots();
    // The ordering makes the last element the newest: ids [101, 102, 103] give 103, and no
    // snapshots give -1.
    return m_snapshotIDs.length == 0 ? -1 : m_snapshotIDs[m_snapshotIDs.length - 1];
  }

  /** Makes the next call read the snapshots again. */
  public void invalidateSnapshots()
  {
    m_snapshotIDs = null;
    m_snapshotTimestamps = null;
  }
}
