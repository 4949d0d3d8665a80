/*
 * Database stand-in: one PL/SQL block as the console executed it, with its bind values, for a
 * StandinProcedure to read and to set the OUT values of.
 */
package oracle.sysman.util.jdbc;

import java.sql.Connection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class StandinCall
{
  private final Connection m_conn;
  private final String m_sql;
  final Map m_binds = new TreeMap();
  final Set m_outs = new TreeSet();
  final Map m_outValues = new TreeMap();

  StandinCall(Connection conn, String sql)
  {
    m_conn = conn;
    m_sql = sql;
  }

  /** The H2 connection of the stand-in database the block was sent to. */
  public Connection getConnection() { return m_conn; }

  public String getSql() { return m_sql; }

  /** The IN value bound at a position (1-based). */
  public Object getBind(int index) { return m_binds.get(Integer.valueOf(index)); }

  public void setOut(int index, Object value) { m_outValues.put(Integer.valueOf(index), value); }

  /** Binds as text, for the record: 1=value, 2=value, OUT positions marked. */
  public String describeBinds()
  {
    StringBuffer sb = new StringBuffer();
    for (java.util.Iterator it = m_binds.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry e = (Map.Entry)it.next();
      if (sb.length() > 0) sb.append(", ");
      sb.append(e.getKey()).append('=').append(e.getValue());
    }
    for (java.util.Iterator it = m_outs.iterator(); it.hasNext();)
    {
      if (sb.length() > 0) sb.append(", ");
      sb.append(it.next()).append("=OUT");
    }
    return sb.toString();
  }
}
