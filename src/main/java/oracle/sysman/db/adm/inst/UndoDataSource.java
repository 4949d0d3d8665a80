/*
 * Derives the undo advice from v$undostat rather than reading advice rows. It finds the peak undo
 * block rate, the longest query and the block size, then replaces the query rows with ten computed
 * points of retention and size.
 */
package oracle.sysman.db.adm.inst;

import java.util.Date;
import java.util.Locale;

import oracle.sysman.db.adm.util.GraphDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The undo advice: the undo tablespace size (MB) that an undo retention (minutes) needs at the
 * highest undo generation rate of the undo statistics, for retentions up to twice the longest
 * query.
 */
public class UndoDataSource extends GraphDataSource
{
  private static final int POINTS = 10;

  public UndoDataSource(Locale locale)
  {
    super(locale, "UNDO_RETENTION_MIN", "UNDO_SIZE_MB", new String[] { "UNDO_SIZE_MB" });
  }

  public void populate(EMConnection conn)
  {
    // Every undostat row is joined to the single db_block_size row, so each row carries the block
    // size as a string in its last column.
    populate(conn, "SELECT s.begin_time, s.end_time, s.undoblks, s.maxquerylen, p.value"
                   + " FROM v$undostat s, v$parameter p WHERE p.name = ?", new Object[] { "db_block_size" });
    double blocksPerSecond = 0, longestQuery = 0, blockSize = 0;
    for (int i = 0; i < m_rows.size(); i++)
    {
      Object[] row = (Object[])m_rows.get(i);
      double seconds = (((Date)row[1]).getTime() - ((Date)row[0]).getTime()) / 1000.0;
      // Intervals of zero or negative length are left out of the rate, so they cannot divide by
      // zero.
      if (seconds > 0)
        blocksPerSecond = Math.max(blocksPerSecond, ((Number)row[2]).doubleValue() / seconds);
      longestQuery = Math.max(longestQuery, ((Number)row[3]).doubleValue());
      blockSize = Double.parseDouble((String)row[4]);
    }
    m_rows.clear();
    // With no undostat rows, or a longest query of zero, no points are produced and the graph is
    // empty.
    for (int i = 1; i <= POINTS && longestQuery > 0; i++)
    {
      // Example: a longest query of 900 s gives retentions ceil(1800*i/10/60), from 3 to 30
      // minutes; at 50 blocks/s and 8192-byte blocks, 3 minutes needs 50*180*8192/1048576, about
      // 70.3 MB.
      double minutes = Math.ceil(longestQuery * 2 * i / POINTS / 60);
      m_rows.add(new Object[] { Double.valueOf(minutes), Double.valueOf(blocksPerSecond * minutes * 60 * blockSize / 1048576) });
    }
  }
}
