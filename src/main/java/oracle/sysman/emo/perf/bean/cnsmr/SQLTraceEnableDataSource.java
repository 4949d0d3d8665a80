/*
 * Holds the chosen service, module and action rows and enables SQL trace for each one through
 * DBMS_MONITOR. readTraceDirectory separately looks up user_dump_dest in v$parameter so the page
 * can say where the trace files go.
 */
package oracle.sysman.emo.perf.bean.cnsmr;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The consumers selected for SQL trace, one row each (service, module, action; an empty action
 * stands for all the actions of the module): enables their trace, and tells in which folder the
 * database writes the trace files.
 */
public class SQLTraceEnableDataSource extends TopConsumers
{
  private String m_traceDirectory;

  SQLTraceEnableDataSource(Collection items)
  {
    // No service or module applies to this table; its rows come only from the given items, in
    // their order.
    super(null, null);
    m_rows.addAll(items);
  }

  /** Enables the SQL trace of each row's service, module and action. */
  public void enable(EMConnection conn) throws SQLException
  {
    CallableStatement stmt = null;
    try
    {
      stmt = conn.prepareCall("BEGIN DBMS_MONITOR.SERV_MOD_ACT_TRACE_ENABLE(?, ?, NVL(?, DBMS_MONITOR.ALL_ACTIONS)); END;");
      for (int i = 0; i < getRowCount(); i++)
      {
        // Columns 0 to 2 bind to service, module and action; NVL turns a null action into
        // DBMS_MONITOR.ALL_ACTIONS.
        for (int c = 0; c < 3; c++)
          stmt.setString(c + 1, (String)getDataAt(i, c));
        // One statement serves every row; a failing row ends the loop, and the rows before it are
        // already enabled.
        stmt.execute();
      }
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  /** Reads the folder of the trace files (the parameter user_dump_dest). */
  public void readTraceDirectory(EMConnection conn) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("SELECT value FROM v$parameter WHERE name = ?");
      stmt.setString(1, "user_dump_dest");
      rs = stmt.executeQuery();
      m_traceDirectory = rs.next() ? rs.getString(1) : null;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The folder of the trace files; null until read. */
  public String getTraceDirectory()
  {
    return m_traceDirectory;
  }
}
