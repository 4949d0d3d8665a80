/*
 * Runs a query into a list whose first three entries describe it and whose remaining entries are
 * rows as strings. It also forwards two host and path lookups to other utilities.
 */
package oracle.sysman.emo.util.convert;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.jdbc.OracleConnection;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.emo.util.dbclone.DBCloneObject;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Helpers of the convert wizard: a query's result as a list, and host and path facts.
 */
public class ConvertUtil
{
  /**
   * Runs the query with the binds (null for none); returns [0] the query text, [1] the column
   * names (String[]), [2] the column types (int[], java.sql.Types), then one String[] per row.
   */
  public static ArrayList executeQuery(OracleConnection conn, String sql, String[] binds) throws SQLException
  {
    ArrayList list = new ArrayList();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sql);
      // Every bind is set as a string at positions 1, 2 and so on; a null array binds nothing.
      for (int i = 0; binds != null && i < binds.length; i++)
        stmt.setString(i + 1, binds[i]);
      rs = stmt.executeQuery();
      ResultSetMetaData md = rs.getMetaData();
      String[] names = new String[md.getColumnCount()];
      int[] types = new int[names.length];
      for (int i = 0; i < names.length; i++)
      {
        // Column labels are used, so an alias in the SELECT list names the column.
        names[i] = md.getColumnLabel(i + 1);
        types[i] = md.getColumnType(i + 1);
      }
      // The three header entries go in only after the query has run, so rows always start at index
      // 3 and an empty result gives a three-entry list.
      list.add(sql.trim());
      list.add(names);
      list.add(types);
      while (rs.next())
      {
        String[] row = new String[names.length];
        for (int i = 0; i < row.length; i++)
        {
          Object v = rs.getObject(i + 1);
          // Numbers lose trailing zeros and never use exponent form, so 10.500 gives "10.5" and
          // 100 gives "100". Other values come from getString, and SQL NULL stays null.
          row[i] = v instanceof BigDecimal ? ((BigDecimal)v).stripTrailingZeros().toPlainString() : rs.getString(i + 1);
        }
        list.add(row);
      }
    }
    finally
    {
      // Closes the statement and cursor even when the query throws; the connection stays open for
      // the caller.
      JDBCUtil.close(stmt, rs);
    }
    return list;
  }

  /** The host's IP address, or null when its name does not resolve. */
  public static String getIPAddress(String host)
  {
    return StandbyUtil.getIPAddr(host);
  }

  /** The folder of the parameter files in the Oracle home, with a trailing separator. */
  public static String getDBPath(String oracleHome)
  {
    return DBCloneObject.getDBPath(oracleHome);
  }
}
