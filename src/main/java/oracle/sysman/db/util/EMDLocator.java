/*
 * Looks up the emd_url of the mgmt_targets row that matches a target name and type. It uses a
 * private connection that is closed before the method returns. Every failure is logged to the
 * em.db.util category and gives null, as does a missing row.
 */
package oracle.sysman.db.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

//-----------------------------------------------------------------------
/**
 * Finds the URL of the agent that monitors a target, from the repository's targets.
 */
//-----------------------------------------------------------------------
public class EMDLocator
//-----------------------------------------------------------------------
{
  private static Category s_log = Category.getInstance("em.db.util");

  /** The agent URL of the target; null when the repository has none or cannot be read. */
  public static String locateEMD(ConnectionService connSvc, String targetName, String targetType)
  {
    Connection conn = connSvc.getPrivateConnection();
    // A null connection gives null at once, before any statement is prepared.
    if (conn == null)
      return null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // Both values are bound as parameters, so names that contain quotes need no escaping.
      stmt = conn.prepareStatement("select emd_url from mgmt_targets where target_name = ? and target_type = ?");
      stmt.setString(1, targetName);
      stmt.setString(2, targetType);
      rs = stmt.executeQuery();
      // Only the first matching row is read, and a name and type with no row give null.
      return rs.next() ? rs.getString(1) : null;
    }
    catch (Exception e)
    {
      s_log.error(e, e);
      return null;
    }
    finally
    {
      // The finally block runs after the return value is computed. So the statement, result set
      // and connection are passed to JDBCUtil.close on every path, and stmt and rs are still null
      // there when prepareStatement failed.
      JDBCUtil.close(stmt, rs);
      JDBCUtil.close(conn);
    }
  }
}
