/*
 * Graphs the estimated library cache time-saved factor against Java pool size, one point per
 * v$java_pool_advice row in ascending size order, read with no bind values.
 */
package oracle.sysman.db.adm.inst;

import java.util.Locale;

import oracle.sysman.db.adm.util.GraphDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The Java pool advice: the relative change in the parse time saved by the size of the Java pool.
 */
public class JavaPoolAdviceDataSource extends GraphDataSource
{
  public JavaPoolAdviceDataSource(Locale locale)
  {
    super(locale, "JAVA_POOL_SIZE_MB", "TIME_SAVED_FACTOR", new String[] { "TIME_SAVED_FACTOR" });
  }

  public void populate(EMConnection conn)
  {
    populate(conn, "SELECT java_pool_size_for_estimate, estd_lc_time_saved_factor FROM v$java_pool_advice"
                   + " ORDER BY java_pool_size_for_estimate", new Object[0]);
  }
}
