/* Stand-in for the console's JDBC helper: null-safe, quiet closing. */
package oracle.sysman.util.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class JDBCUtil
{
  public static void close(ResultSet rs)
  {
    try { if (rs != null) rs.close(); } catch (Exception e) { }
  }

  public static void close(Statement stmt)
  {
    try { if (stmt != null) stmt.close(); } catch (Exception e) { }
  }

  public static void close(Statement stmt, ResultSet rs)
  {
    close(rs);
    close(stmt);
  }

  public static void close(Connection conn)
  {
    try { if (conn != null) conn.close(); } catch (Exception e) { }
  }
}
