/*
 * Graphs the estimated physical read factor against default buffer cache size in MB, one point per
 * v$db_cache_advice row of name DEFAULT, in ascending size order.
 */
package oracle.sysman.db.adm.inst;

import java.util.Locale;

import oracle.sysman.db.adm.util.GraphDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The buffer cache advice: the relative change in physical reads by the size of the default
 * buffer cache.
 */
public class BufferCacheAdviceDataSource extends GraphDataSource
{
  public BufferCacheAdviceDataSource(Locale locale)
  {
    super(locale, "CACHE_SIZE_MB", "PHYSICAL_READ_FACTOR", new String[] { "PHYSICAL_READ_FACTOR" });
  }

  public void populate(EMConnection conn)
  {
    // The bound DEFAULT keeps rows of any other name out of the single series.
    populate(conn, "SELECT size_for_estimate, estd_physical_read_factor FROM v$db_cache_advice"
                   + " WHERE name = ? ORDER BY size_for_estimate", new Object[] { "DEFAULT" });
  }
}
