/*
 * Graphs the estimated PGA cache hit percentage against the PGA target in MB, and keeps each row's
 * target factor as a third column, which getPgaSizeMB searches to find the current target.
 */
package oracle.sysman.db.adm.inst;

import java.util.Locale;

import oracle.sysman.db.adm.util.GraphDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The PGA advice: the estimated cache hit percentage by the PGA target (MB), and the current
 * target (the estimate of factor 1).
 */
public class PgaAdviceDataSource extends GraphDataSource
{
  public PgaAdviceDataSource(Locale locale)
  {
    super(locale, "PGA_TARGET_MB", "CACHE_HIT_PERCENTAGE", new String[] { "CACHE_HIT_PERCENTAGE" });
  }

  public void populate(EMConnection conn)
  {
    // The bound 1048576 turns the byte target into MB before rounding, for example 209715200 bytes
    // gives 200.
    populate(conn, "SELECT ROUND(pga_target_for_estimate / ?), estd_pga_cache_hit_percentage, pga_target_factor"
                   + " FROM v$pga_target_advice ORDER BY pga_target_for_estimate", new Object[] { Integer.valueOf(1048576) });
  }

  /** The current PGA target (MB); 0 when the advice has no estimate of factor 1. */
  public long getPgaSizeMB()
  {
    // Returns the X of the first row whose factor is exactly 1; the third column of each row must
    // be a Number or the cast fails.
    for (int i = 0; i < getRowCount(); i++)
      if (((Number)((Object[])m_rows.get(i))[2]).doubleValue() == 1)
        return (long)getX(i);
    return 0;
  }
}
