/*
 * Repository stand-in: the backup routine whose results the console reads: the primary database
 * of a standby database (mgmt_dg_standby), its target name and its GUID, that of the cluster
 * database or cluster it is a member of when there is one.
 */
package oracle.sysman.util.jdbc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class BackupProcedures implements StandinProcedure
{
  public String[] getNames()
  {
    return new String[] { "mgmt_backup_util.get_primary_details" };
  }

  public void call(StandinCall call) throws SQLException
  {
    try (PreparedStatement ps = call.getConnection().prepareStatement(
           "SELECT t.target_name, COALESCE(m.composite_target_guid, t.target_guid) FROM mgmt_dg_standby d"
           + " JOIN mgmt_targets t ON t.target_guid = d.primary_target_guid"
           + " LEFT JOIN mgmt_target_memberships m ON m.member_target_guid = t.target_guid WHERE d.standby_target_guid = ?"))
    {
      ps.setObject(1, call.getBind(1));
      try (ResultSet rs = ps.executeQuery())
      {
        if (!rs.next())
          throw new SQLException("no primary database is known for the standby database " + call.getBind(1));
        call.setOut(2, rs.getString(1));
        call.setOut(3, rs.getString(2));
      }
    }
  }
}
