/*
 * Database stand-in: the EMConnection over an H2 connection. Statements go to H2 in the form
 * StandinSql translates them to; blocks and DDL that H2 cannot run go to StandinDatabase, through
 * statement proxies that keep their binds.
 */
package oracle.sysman.util.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.TimeZone;

import oracle.jdbc.OracleCallableStatement;

class EMConnectionHandler implements InvocationHandler
{
  private final Connection m_conn;
  private final String m_version;
  private final String m_role;

  EMConnectionHandler(Connection conn, String version, String role)
  {
    m_conn = conn;
    m_version = version;
    m_role = role == null ? "NORMAL" : role;
  }

  public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
  {
    String name = m.getName();
    if (name.equals("getVersion"))
      return m_version;
    if (name.equals("getRole"))
      return m_role;
    if (name.equals("isVersionEqualOrHigher"))
      return Boolean.valueOf(compareVersions(m_version, (String)args[0]) >= 0);
    if (name.equals("getDBID"))
      return Long.valueOf(queryLong("SELECT dbid FROM v$database"));
    if (name.equals("getInstanceName"))
      return queryString("SELECT instance_name FROM v$instance");
    if (name.equals("getDBTimeZone"))
      return TimeZone.getDefault().getID();
    if (name.equals("refresh"))
      return null;
    if (name.equals("isStandardEdition"))
      return Boolean.valueOf(queryLong("SELECT COUNT(*) FROM v$version WHERE banner LIKE '%Enterprise Edition%'") == 0);
    if (name.equals("isOptionSupported"))
      return Boolean.valueOf(optionValue(args[0] instanceof Short && ((Short)args[0]).shortValue() == 17
                                         ? "Point-in-time tablespace recovery" : String.valueOf(args[0])));
    if (name.equals("equals"))
      return Boolean.valueOf(proxy == args[0]);
    if (name.equals("hashCode"))
      return Integer.valueOf(System.identityHashCode(proxy));
    if (name.equals("toString"))
      return "EMConnection(" + m_conn + ")";
    if (name.equals("prepareCall") || name.equals("prepareStatement"))
      return prepare((String)args[0], m, args);
    if (name.equals("createStatement"))
      return statement(call(m_conn, m, args), Statement.class, null, null);
    return call(m_conn, m, args);
  }

  static Object call(Object target, Method m, Object[] args) throws Throwable
  {
    try
    {
      return m.invoke(target, args);
    }
    catch (InvocationTargetException e)
    {
      throw e.getCause();
    }
  }

  private Object prepare(String sql, Method m, Object[] args) throws Throwable
  {
    if (StandinDatabase.isBlock(sql))
      return statement(null, OracleCallableStatement.class, sql, new StandinCall(m_conn, sql));
    Object real;
    try
    {
      Object[] translated = args.clone();
      translated[0] = StandinSql.translate(sql);
      real = call(m_conn, m, translated);
    }
    catch (SQLException e)
    {
      if (!StandinDatabase.isDdl(sql))
        throw StandinSql.oracleError(e);
      return statement(null, OracleCallableStatement.class, sql, new StandinCall(m_conn, sql));
    }
    return statement(real, m.getName().equals("prepareCall") ? OracleCallableStatement.class
                                                             : PreparedStatement.class, sql, null);
  }

  private Object statement(Object real, Class type, String sql, StandinCall call)
  {
    return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
                                  new StatementHandler(this, real, sql, call));
  }

  private long queryLong(String sql) throws SQLException
  {
    return Long.parseLong(queryString(sql));
  }

  private String queryString(String sql) throws SQLException
  {
    try (Statement s = m_conn.createStatement(); ResultSet rs = s.executeQuery(sql))
    {
      if (!rs.next())
        throw new SQLException("no rows: " + sql);
      return rs.getString(1);
    }
  }

  private boolean optionValue(String option)
  {
    try (PreparedStatement ps = m_conn.prepareStatement("SELECT value FROM v$option WHERE parameter = ?"))
    {
      ps.setString(1, option);
      try (ResultSet rs = ps.executeQuery())
      {
        return rs.next() && "TRUE".equalsIgnoreCase(rs.getString(1));
      }
    }
    catch (SQLException e)
    {
      return false;
    }
  }

  /** Compares dotted version numbers; missing parts count as 0. */
  static int compareVersions(String a, String b)
  {
    String[] x = a.split("\\.");
    String[] y = b.split("\\.");
    for (int i = 0; i < Math.max(x.length, y.length); i++)
    {
      int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
      int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
      if (p != q)
        return p < q ? -1 : 1;
    }
    return 0;
  }

  //-------------------------------------------------------------------------
  /** A statement: either a real H2 one (sql run by H2), or a block kept for StandinDatabase. */
  private static class StatementHandler implements InvocationHandler
  {
    private final EMConnectionHandler m_owner;
    private final Object m_real;
    private final String m_sql;
    private final StandinCall m_call;
    private Object m_last;

    StatementHandler(EMConnectionHandler owner, Object real, String sql, StandinCall call)
    {
      m_owner = owner;
      m_real = real;
      m_sql = sql;
      m_call = call;
    }

    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
    {
      String name = m.getName();
      if (name.equals("equals"))
        return Boolean.valueOf(proxy == args[0]);
      if (name.equals("hashCode"))
        return Integer.valueOf(System.identityHashCode(proxy));
      if (m_call == null)
        return onReal(m, args);
      // a block: collect binds, execute through StandinDatabase, answer OUT values
      if (name.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer)
      {
        m_call.m_binds.put(args[0], name.equals("setNull") ? null : args[1]);
        return null;
      }
      if (name.equals("registerOutParameter"))
      {
        m_call.m_outs.add(args[0]);
        return null;
      }
      if (name.equals("execute") || name.equals("executeUpdate"))
      {
        StandinDatabase.execute(m_call);
        return name.equals("execute") ? (Object)Boolean.FALSE : (Object)Integer.valueOf(0);
      }
      if (name.startsWith("get") && args != null && args.length == 1 && args[0] instanceof Integer)
      {
        m_last = m_call.m_outValues.get(args[0]);
        return convert(m_last, m.getReturnType());
      }
      if (name.equals("wasNull"))
        return Boolean.valueOf(m_last == null);
      // getConnection gives null here, unlike JDBC, where a statement returns the connection that
      // produced it.
      if (name.equals("getConnection"))
        return null;
      if (name.equals("close") || name.equals("clearParameters") || name.startsWith("setQuery")
          || name.equals("setEscapeProcessing") || name.equals("setFetchSize"))
        return null;
      // isClosed stays false even after close, which does nothing here, unlike JDBC, where a
      // statement reports true once it is closed.
      if (name.equals("isClosed"))
        return Boolean.FALSE;
      throw new SQLException("the database stand-in does not support " + name + " on: " + m_sql);
    }

    private Object onReal(Method m, Object[] args) throws Throwable
    {
      String name = m.getName();
      if (name.equals("getCursor"))
        return ((CallableStatement)m_real).getObject(((Integer)args[0]).intValue());
      if (m_sql == null && (name.startsWith("execute") || name.equals("addBatch"))
          && args != null && args.length >= 1 && args[0] instanceof String)
      {
        String sql = (String)args[0];
        // A block passed to addBatch is recorded and answered at once, unlike JDBC, which runs
        // batched commands only on executeBatch.
        if (StandinDatabase.isBlock(sql))
        {
          StandinDatabase.execute(new StandinCall(((Statement)m_real).getConnection(), sql));
          return name.equals("execute") ? (Object)Boolean.FALSE : (Object)Integer.valueOf(0);
        }
        try
        {
          Object[] translated = args.clone();
          translated[0] = StandinSql.translate(sql);
          return EMConnectionHandler.call(m_real, m, translated);
        }
        catch (SQLException e)
        {
          if (!StandinDatabase.isDdl(sql))
            throw StandinSql.oracleError(e);
          StandinDatabase.record(((Statement)m_real).getConnection(), sql, "");
          return name.equals("execute") ? (Object)Boolean.FALSE : (Object)Integer.valueOf(0);
        }
      }
      return EMConnectionHandler.call(m_real, m, args);
    }

    private static Object convert(Object v, Class type) throws SQLException
    {
      if (v == null)
      {
        if (type == int.class || type == long.class || type == short.class || type == byte.class)
          return convert(Integer.valueOf(0), type);
        if (type == double.class || type == float.class)
          return convert(Double.valueOf(0), type);
        if (type == boolean.class)
          return Boolean.FALSE;
        return null;
      }
      if (type.isInstance(v))
        return v;
      if (type == String.class)
        return v instanceof java.sql.Clob ? ((java.sql.Clob)v).getSubString(1, (int)((java.sql.Clob)v).length()) : v.toString();
      Number n = v instanceof Number ? (Number)v : new BigDecimal(v.toString().trim());
      if (type == int.class || type == Integer.class) return Integer.valueOf(n.intValue());
      if (type == long.class || type == Long.class) return Long.valueOf(n.longValue());
      if (type == short.class) return Short.valueOf(n.shortValue());
      if (type == byte.class) return Byte.valueOf(n.byteValue());
      if (type == double.class) return Double.valueOf(n.doubleValue());
      if (type == float.class) return Float.valueOf(n.floatValue());
      if (type == boolean.class) return Boolean.valueOf(n.intValue() != 0);
      if (type == BigDecimal.class) return new BigDecimal(n.toString());
      return v;
    }
  }
}
