/*
 * Reads the PGA work area histogram at one target factor and rewrites each row's low and high byte
 * bounds into a single range label, keeping the optimal, one-pass and multi-pass execution counts
 * as the three series.
 */
package oracle.sysman.db.adm.inst;

import java.util.Locale;

import oracle.sysman.db.adm.util.GraphDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The PGA advice details at one PGA target factor: by work area size, the estimated optimal,
 * one-pass and multi-pass executions.
 */
public class PgaDetailsDataSource extends GraphDataSource
{
  public PgaDetailsDataSource(Locale locale)
  {
    super(locale, "WORK_AREA_SIZE", "EXECUTIONS", new String[] { "OPTIMAL", "ONE_PASS", "MULTI_PASS" });
  }

  /** Reads the executions by work area size at the current PGA target (factor 1). */
  public void populate(EMConnection conn)
  {
    populate(conn, "1");
  }

  /** Reads the executions by work area size at the PGA target factor; rows without any are left out. */
  public void populate(EMConnection conn, String pgaTargetFactor)
  {
    // The factor is bound as a string, so a caller passes it as text such as "1" or "0.5".
    populate(conn, "SELECT low_optimal_size, high_optimal_size, estd_optimal_executions, estd_onepass_executions,"
                   + " estd_multipasses_executions FROM v$pga_target_advice_histogram"
                   + " WHERE pga_target_factor = ? AND estd_total_executions > 0 ORDER BY low_optimal_size",
             new Object[] { pgaTargetFactor });
    // Rows are replaced in place after the query, so the X column ends up holding a label such as
    // 64K-128K rather than two numbers.
    for (int i = 0; i < m_rows.size(); i++)
    {
      Object[] row = (Object[])m_rows.get(i);
      // The high bound gets one byte added before the division, so a bound one byte short of a
      // boundary reads as the round size: 131071 becomes 131072 / 1024 = 128K.
      m_rows.set(i, new Object[] { size((Number)row[0], 0) + "-" + size((Number)row[1], 1), row[2], row[3], row[4] });
    }
  }

  /** A size in bytes (plus a byte) as K, M or G. */
  private static String size(Number bytes, long plus)
  {
    // Integer division truncates at each step: 1048576 KB or more shows as G and 1024 KB or more
    // as M, so 3145728 bytes is 3072 KB, shown as 3M.
    long kb = (bytes.longValue() + plus) / 1024;
    return kb >= 1048576 ? kb / 1048576 + "G" : kb >= 1024 ? kb / 1024 + "M" : kb + "K";
  }
}
