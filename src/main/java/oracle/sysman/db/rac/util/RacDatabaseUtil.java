/*
 * Reads one target property from the repository by joining targets to properties on the target
 * GUID. Any SQL failure is logged and turned into null, so callers cannot tell an error from a
 * missing property.
 */
package oracle.sysman.db.rac.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

//-----------------------------------------------------------------------
/**
 * Facts about a cluster database target from the repository.
 */
//-----------------------------------------------------------------------
public class RacDatabaseUtil
//-----------------------------------------------------------------------
{
  private static final Category s_logger = Category.getInstance("em.rac");

  /** The value of the target's property (such as DBName) in the repository; null when unknown. */
  public static String getDynPropValue(Connection repConn, String targetName, String targetType, String propName)
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = repConn.prepareStatement(
        "SELECT p.property_value FROM mgmt_targets t, mgmt_target_properties p WHERE t.target_guid = p.target_guid AND t.target_name = ? AND t.target_type = ? AND p.property_name = ?");
      stmt.setString(1, targetName);
      stmt.setString(2, targetType);
      stmt.setString(3, propName);
      rs = stmt.executeQuery();
      // Only the first row is used. The query has no ORDER BY, so if several rows match, which
      // value comes back is not fixed.
      return rs.next() ? rs.getString(1) : null;
    }
    catch (SQLException e)
    {
      // Logs and returns null; the finally block still closes the statement and result set.
      s_logger.error("RacDatabaseUtil.getDynPropValue(): " + e.getMessage());
      return null;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
