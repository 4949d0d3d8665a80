/*
 * Graphs the estimated total physical I/Os against the MTTR target in seconds, one point per
 * v$mttr_target_advice row in ascending target order, read with no bind values.
 */
package oracle.sysman.db.adm.inst;

import java.util.Locale;

import oracle.sysman.db.adm.util.GraphDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The mean time to recover advice: the estimated physical I/O by the MTTR target.
 */
public class MttrAdviceDataSource extends GraphDataSource
{
  public MttrAdviceDataSource(Locale locale)
  {
    super(locale, "MTTR_TARGET_SEC", "PHYSICAL_IO", new String[] { "PHYSICAL_IO" });
  }

  public void populate(EMConnection conn)
  {
    populate(conn, "SELECT mttr_target_for_estimate, estd_total_ios FROM v$mttr_target_advice"
                   + " ORDER BY mttr_target_for_estimate", new Object[0]);
  }
}
