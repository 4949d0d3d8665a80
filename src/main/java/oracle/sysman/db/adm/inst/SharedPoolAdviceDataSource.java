/*
 * Graphs the estimated library cache time-saved factor against shared pool size, one point per
 * v$shared_pool_advice row in ascending size order, read with no bind values.
 */
package oracle.sysman.db.adm.inst;

import java.util.Locale;

import oracle.sysman.db.adm.util.GraphDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The shared pool advice: the relative change in the parse time saved by the size of the shared
 * pool.
 */
public class SharedPoolAdviceDataSource extends GraphDataSource
{
  public SharedPoolAdviceDataSource(Locale locale)
  {
    super(locale, "SHARED_POOL_SIZE_MB", "TIME_SAVED_FACTOR", new String[] { "TIME_SAVED_FACTOR" });
  }

  public void populate(EMConnection conn)
  {
    populate(conn, "SELECT shared_pool_size_for_estimate, estd_lc_time_saved_factor FROM v$shared_pool_advice"
                   + " ORDER BY shared_pool_size_for_estimate", new Object[0]);
  }
}
