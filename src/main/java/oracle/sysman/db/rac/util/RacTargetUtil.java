/*
 * Reads cluster membership from the repository and builds cluster connect descriptors.
 * getRacTNSAddress first resolves the cluster database name through getRacOrClusterInfo, unless
 * the target already is one. It then collects each instance's host and port, keyed by member GUID,
 * plus the service name, and assembles a DESCRIPTION string. SQL failures are logged and yield the
 * empty results rather than exceptions.
 */
package oracle.sysman.db.rac.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

//-----------------------------------------------------------------------
/**
 * Facts about cluster (RAC) database targets, from the repository: the cluster database or
 * cluster a target is a member of (mgmt_target_memberships), and the connect descriptor of a
 * cluster database over the hosts and ports of its instances.
 */
//-----------------------------------------------------------------------
public class RacTargetUtil
//-----------------------------------------------------------------------
{
  /** The target type of a cluster database. */
  public static final String RAC_DATABASE = "rac_database";
  private static final Category s_logger = Category.getInstance("em.rac");

  /** True when the request's target is a cluster database (type rac_database). */
  public static boolean isRac(PageInfo pageInfo)
  {
    // Only the request's type parameter is consulted; the target name plays no part.
    return RAC_DATABASE.equals(pageInfo.getServletRequest().getParameter("type"));
  }

  /**
   * The name and GUID of the cluster database (else the cluster) the target is a member of;
   * "" for both when it is a member of none.
   */
  public static String[] getRacOrClusterInfo(Connection repConn, String targetName, String targetType)
  {
    // This pair of empty strings is returned when no membership row is found and also after a SQL
    // error.
    String[] info = new String[] { "", "" };
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // Sorting composite_target_type descending puts 'rac_database' before 'cluster', so a
      // cluster database membership wins over a cluster one.
      stmt = repConn.prepareStatement(
        "SELECT m.composite_target_name, m.composite_target_guid FROM mgmt_target_memberships m, mgmt_targets t WHERE t.target_name = ? AND t.target_type = ? AND m.member_target_guid = t.target_guid AND m.composite_target_type IN (?, 'cluster') ORDER BY m.composite_target_type DESC");
      stmt.setString(1, targetName);
      stmt.setString(2, targetType);
      stmt.setString(3, RAC_DATABASE);
      rs = stmt.executeQuery();
      if (rs.next())
        info = new String[] { rs.getString(1), rs.getString(2) };
    }
    catch (SQLException e)
    {
      s_logger.error("RacTargetUtil.getRacOrClusterInfo(): " + e.getMessage());
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return info;
  }

  /**
   * The connect descriptor of a cluster database (or of the one an instance target belongs to):
   * an address per instance (its MachineName and Port properties) and the database's service
   * (its ServiceName property, else its name). "" when nothing is known.
   */
  public static String getRacTNSAddress(Connection repConn, String targetName, String targetType)
  {
    // For a target that belongs only to a cluster, racName is the cluster's name. The query below
    // binds the type as rac_database, matches no rows, and the result is "".
    String racName = RAC_DATABASE.equals(targetType) ? targetName
                     : getRacOrClusterInfo(repConn, targetName, targetType)[0];
    // Insertion-ordered maps keep the query's GUID order, so addresses appear in member GUID
    // order.
    Map hosts = new LinkedHashMap();
    Map ports = new LinkedHashMap();
    // The service defaults to the cluster database's own name unless a ServiceName row is found.
    String service = racName;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // AND binds tighter than OR. The query therefore takes MachineName and Port rows of the
      // members and the ServiceName row of the cluster database itself.
      stmt = repConn.prepareStatement(
        "SELECT p.target_guid, p.property_name, p.property_value FROM mgmt_target_properties p, mgmt_target_memberships m WHERE m.composite_target_name = ? AND m.composite_target_type = ? AND (p.target_guid = m.member_target_guid AND p.property_name IN ('MachineName', 'Port') OR p.target_guid = m.composite_target_guid AND p.property_name = 'ServiceName') ORDER BY p.target_guid");
      stmt.setString(1, racName);
      stmt.setString(2, RAC_DATABASE);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        // Any other row is a MachineName or a Port, stored by member GUID. A repeated GUID keeps
        // its last value.
        if ("ServiceName".equals(rs.getString(2)))
          service = rs.getString(3);
        else
          ("Port".equals(rs.getString(2)) ? ports : hosts).put(rs.getString(1), rs.getString(3));
      }
    }
    catch (SQLException e)
    {
      s_logger.error("RacTargetUtil.getRacTNSAddress(): " + e.getMessage());
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    // With no hosts, the result is "" even when a service name was found. A port without a host is
    // dropped.
    if (hosts.isEmpty())
      return "";
    StringBuffer tns = new StringBuffer("(DESCRIPTION=(ADDRESS_LIST=");
    // A member with no Port gets 1521. For example, h1 with port 1522, h2 without a port, and
    // service orcl give
    // (DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=h1)(PORT=1522))(ADDRESS=(PROTOCOL=TCP)(HOST=h2)(PORT=1521)))(CONNECT_DATA=(SERVICE_NAME=orcl))).
    for (java.util.Iterator it = hosts.keySet().iterator(); it.hasNext();)
    {
      Object guid = it.next();
      tns.append("(ADDRESS=(PROTOCOL=TCP)(HOST=").append(hosts.get(guid)).append(")(PORT=")
         .append(ports.containsKey(guid) ? ports.get(guid) : "1521").append("))");
    }
    return tns.append(")(CONNECT_DATA=(SERVICE_NAME=").append(service).append(")))").toString();
  }
}
