/*
 * Database stand-in: the server's workload capture and replay routines whose results the
 * console reads: the report of a capture or replay (an HTML page made from the rows of
 * dba_workload_captures or dba_workload_replays), and the end and the deletion of a capture,
 * done on the rows of dba_workload_captures and dba_workload_filters.
 */
package oracle.sysman.util.jdbc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class WorkloadProcedures implements StandinProcedure
{
  public String[] getNames()
  {
    return new String[] { "dbms_workload_capture.report", "dbms_workload_replay.report",
                          "dbms_workload_capture.finish_capture", "dbms_workload_capture.delete_capture_info" };
  }

  public void call(StandinCall call) throws SQLException
  {
    String sql = call.getSql().toLowerCase();
    if (sql.contains("finish_capture"))
      update(call, "UPDATE dba_workload_captures SET status = 'COMPLETED', end_time = CURRENT_TIMESTAMP, "
                   + "duration_secs = DATEDIFF('SECOND', start_time, CURRENT_TIMESTAMP) WHERE status = 'IN PROGRESS'", null);
    else if (sql.contains("delete_capture_info"))
    {
      update(call, "DELETE FROM dba_workload_filters WHERE type = 'CAPTURE' AND id = ?", call.getBind(1));
      update(call, "DELETE FROM dba_workload_captures WHERE id = ?", call.getBind(1));
    }
    else
      call.setOut(1, report(call, sql.contains("dbms_workload_replay") ? "dba_workload_replays" : "dba_workload_captures",
                            call.getBind(2)));
  }

  private static void update(StandinCall call, String sql, Object id) throws SQLException
  {
    try (PreparedStatement ps = call.getConnection().prepareStatement(sql))
    {
      if (id != null)
        ps.setObject(1, id);
      ps.executeUpdate();
    }
  }

  /** The row of the capture or replay as an HTML table; an unknown id fails as the server does. */
  private static String report(StandinCall call, String view, Object id) throws SQLException
  {
    try (PreparedStatement ps = call.getConnection().prepareStatement("SELECT * FROM " + view + " WHERE id = ?"))
    {
      ps.setObject(1, id);
      try (ResultSet rs = ps.executeQuery())
      {
        if (!rs.next())
          throw new SQLException("no workload with the id " + id + " in " + view);
        ResultSetMetaData md = rs.getMetaData();
        // The report is always HTML and the call's format argument is never read, unlike the
        // server's REPORT, which returns text or HTML as asked.
        StringBuffer sb = new StringBuffer("<html><body><h1>Workload Report</h1><table>");
        for (int i = 1; i <= md.getColumnCount(); i++)
          sb.append("<tr><th>").append(md.getColumnName(i).toLowerCase()).append("</th><td>")
            .append(text(rs.getObject(i)).replace("&", "&amp;").replace("<", "&lt;"))
            .append("</td></tr>");
        return sb.append("</table></body></html>").toString();
      }
    }
  }

  private static String text(Object value)
  {
    return value instanceof java.math.BigDecimal ? ((java.math.BigDecimal)value).toPlainString() : String.valueOf(value);
  }
}
