/*
 * Graphs the estimated database time against total SGA size, one point per v$sga_target_advice row
 * in ascending size order, read with no bind values.
 */
package oracle.sysman.db.adm.inst;

import java.util.Locale;

import oracle.sysman.db.adm.util.GraphDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The SGA advice: the estimated database time by the total size of the SGA.
 */
public class SgaAdviceDataSource extends GraphDataSource
{
  public SgaAdviceDataSource(Locale locale)
  {
    super(locale, "SGA_SIZE_MB", "DB_TIME", new String[] { "DB_TIME" });
  }

  public void populate(EMConnection conn)
  {
    populate(conn, "SELECT sga_size, estd_db_time FROM v$sga_target_advice ORDER BY sga_size", new Object[0]);
  }
}
