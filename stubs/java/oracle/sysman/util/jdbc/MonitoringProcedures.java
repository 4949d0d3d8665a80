/*
 * Repository stand-in: the monitoring routines whose results the clone reads: the targets on a
 * host (from mgmt_targets) and a listener's home page data, whose metric cursor holds the
 * target's current metric values (from mgmt$metric_current: metric, column, key, value).
 */
package oracle.sysman.util.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class MonitoringProcedures implements StandinProcedure
{
  public String[] getNames()
  {
    return new String[] { "emd_mntr_host.gethosttargetlistinfo", "mgmt_dbnet.get_lsnr_homepage_info" };
  }

  public void call(StandinCall call) throws SQLException
  {
    if (call.getSql().toLowerCase().contains("gethosttargetlistinfo"))
      call.setOut(4, cursor(call, "SELECT target_name, target_type FROM mgmt_targets WHERE host_name = ?",
                            new Object[] { call.getBind(1) }));
    else
      call.setOut(13, cursor(call, "SELECT metric_name, metric_column, key_value, value FROM mgmt$metric_current"
                                   + " WHERE target_name = ? AND target_type = ?",
                             new Object[] { call.getBind(1), call.getBind(2) }));
  }

  private static Object cursor(StandinCall call, String sql, Object[] binds) throws SQLException
  {
    PreparedStatement ps = call.getConnection().prepareStatement(sql);
    for (int i = 0; i < binds.length; i++)
      ps.setObject(i + 1, binds[i]);
    return ps.executeQuery();
  }
}
