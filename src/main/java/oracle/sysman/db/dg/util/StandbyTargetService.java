/*
 * Looks up repository targets for Data Guard. Each public method passes lookup a query returning
 * name, type and host, plus its bind values. lookup runs the query, takes the first row, and fills
 * the SID, Oracle home and TNS descriptor from DBVerify's property array. A target that is not
 * found gives null, while SQL errors reach the caller.
 */
package oracle.sysman.db.dg.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Looks up the hosts and databases of a Data Guard configuration in the repository; each lookup
 * gives null for a target the repository does not know.
 */
public class StandbyTargetService
{
  /** A host with targets in the repository, as a target of type host. */
  public static StandbyTargetInfo getHostTargetInfo(OracleConnection repconn, String hostTarget)
    throws SQLException
  {
    // host_name is selected for both name and host, and the type is the constant 'host'. A host
    // with many targets returns many rows, of which lookup uses only the first.
    return lookup(repconn, "SELECT host_name, 'host', host_name FROM mgmt_targets WHERE host_name = ?",
                  new String[] { hostTarget });
  }

  /** The database target of the type with the SID on the host. */
  public static StandbyTargetInfo getDBTargetInfo(OracleConnection repconn, String host, String sid, String type)
    throws SQLException
  {
    // The SID is matched case-insensitively; host and type must match exactly.
    return lookup(repconn, "SELECT t.target_name, t.target_type, t.host_name FROM mgmt_targets t, mgmt_target_properties p"
                  + " WHERE p.target_guid = t.target_guid AND p.property_name = 'SID' AND UPPER(p.property_value) = UPPER(?)"
                  + " AND t.host_name = ? AND t.target_type = ?", new String[] { sid, host, type });
  }

  /** The database target of the database's name. */
  public static StandbyTargetInfo getDBTargetInfo(OracleConnection repconn, DBInfo dbInfo) throws SQLException
  {
    // Only the database name is used: the host and SID in dbInfo are ignored, and the type is
    // fixed to oracle_database.
    return lookup(repconn, "SELECT target_name, target_type, host_name FROM mgmt_targets WHERE target_name = ?"
                  + " AND target_type = 'oracle_database'", new String[] { dbInfo.getName() });
  }

  /** The first target the query (name, type, host) finds, with its home, SID and TNS descriptor. */
  private static StandbyTargetInfo lookup(OracleConnection repconn, String sql, String[] binds) throws SQLException
  {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      ps = repconn.prepareStatement(sql);
      // Values are bound in array order to placeholders 1 to n, so each array must follow its
      // query's placeholder order.
      for (int i = 0; i < binds.length; i++)
        ps.setString(i + 1, binds[i]);
      rs = ps.executeQuery();
      if (!rs.next())
        return null;
      StandbyTargetInfo info = new StandbyTargetInfo();
      info.targetName = rs.getString(1);
      info.targetType = rs.getString(2);
      info.hostName = rs.getString(3);
      // Entries 0, 2 and 4 of the property array become the SID, home and TNS descriptor; the
      // other entries are unused here.
      String[] props = DBVerify.getDBProperties(repconn, null, info.targetName, info.targetType);
      info.SID = props[0];
      info.oHome = props[2];
      info.TNSAddress = props[4];
      return info;
    }
    finally
    {
      // Closes the statement and result set on every path, including the early null return.
      JDBCUtil.close(ps, rs);
    }
  }
}
