/*
 * Database stand-in: the server's workload capture and replay routines whose results the
 * console reads: the report of a capture or replay (an HTML page made from the rows of
 * dba_workload_captures or dba_workload_replays).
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
    return new String[] { "dbms_workload_capture.report", "dbms_workload_replay.report" };
  }

  public void call(StandinCall call) throws SQLException
  {
    boolean replay = call.getSql().toLowerCase().contains("dbms_workload_replay");
    call.setOut(1, report(call, replay ? "dba_workload_replays" : "dba_workload_captures", call.getBind(2)));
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
