/*
 * Copies the properties an agent reports for a target into the repository. It first finds the
 * target's GUID by name, type and agent URL, then replaces each property's row with a delete
 * followed by an insert. All statements run on the caller's connection, and no commit is issued
 * here.
 */
package oracle.sysman.db.conf;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

//-----------------------------------------------------------------------
/**
 * The configuration of a database target in the repository.
 */
//-----------------------------------------------------------------------
public class DBConfigObject
//-----------------------------------------------------------------------
{
  /**
   * Writes the properties of the target instance, as the agent at emdUrl monitors it, into the
   * repository's properties of that target.
   */
  public static void updateTargetInst(EMConnection repConn, String emdUrl, TargetInstance tg) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = repConn.prepareStatement(
        "SELECT target_guid FROM mgmt_targets WHERE target_name = ? AND target_type = ? AND emd_url = ?");
      stmt.setString(1, tg.getName());
      stmt.setString(2, tg.getType());
      stmt.setString(3, emdUrl);
      rs = stmt.executeQuery();
      // With no matching target, nothing is written and the SQLException names the target and the
      // agent.
      if (!rs.next())
        throw new SQLException("the repository has no target " + tg.getName() + " of the agent " + emdUrl);
      String guid = rs.getString(1);
      // The lookup statement is closed before stmt is reused for the updates. rs is set to null so
      // the finally block does not close it a second time.
      JDBCUtil.close(stmt, rs);
      rs = null;
      Map values = tg.getProperties().getValues();
      for (Iterator it = values.keySet().iterator(); it.hasNext();)
      {
        String name = (String)it.next();
        // Deleting before inserting replaces the value whether or not a row already exists.
        // Several rows for the same name collapse into one.
        stmt = repConn.prepareStatement("DELETE FROM mgmt_target_properties WHERE target_guid = ? AND property_name = ?");
        stmt.setString(1, guid);
        stmt.setString(2, name);
        stmt.executeUpdate();
        stmt.close();
        stmt = repConn.prepareStatement("INSERT INTO mgmt_target_properties (target_guid, property_name, property_value) VALUES (?, ?, ?)");
        stmt.setString(1, guid);
        stmt.setString(2, name);
        // The value is cast to String, so a non-String value in the map throws ClassCastException
        // partway through the loop.
        stmt.setString(3, (String)values.get(name));
        stmt.executeUpdate();
        // Each statement is closed inside the loop. If an update throws, the finally block closes
        // the statement still open.
        stmt.close();
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
