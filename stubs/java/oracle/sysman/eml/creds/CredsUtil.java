/*
 * Stand-in for the console's credential store: the preferred credentials of a console user for a
 * target, one row per credential set column in the repository table mgmt_preferred_credentials.
 * The console user is the repository user of the connection.
 */
package oracle.sysman.eml.creds;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletContext;

import oracle.sysman.emSDK.creds.DBComboCredsBean;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.ConsoleMain;

public class CredsUtil
{
  /** The columns of the credential sets, in the order of their values. */
  public static String[] getColumns(String credSet)
  {
    if ("DBHostCreds".equals(credSet))
      return new String[] { "HostUsername", "HostPassword" };
    if ("DBCredsSYSDBA".equals(credSet))
      return new String[] { "sysDBAUserName", "sysDBAPassword", "sysDBARole" };
    return new String[] { "username", "password", "role" };
  }

  /** True when the values are the user's saved preferred credentials of the set for the target. */
  public static boolean matchCreds(Connection rep, String targetName, String targetType,
                                   String credSet, String emUser, String[] values) throws SQLException
  {
    String[] saved = getPreferredCreds(rep, emUser, targetName, targetType, credSet);
    for (int i = 0; i < values.length; i++)
      if (saved[i] == null || !saved[i].equals(values[i]))
        return false;
    return true;
  }

  /** Saves the bean's credentials of its set as the preferred ones, when the bean asks for it. */
  public static void saveCreds(DBComboCredsBean bean) throws SQLException
  {
    if (!bean.getSavePrefCreds())
      return;
    String[] values = "DBHostCreds".equals(bean.getCredSet())
      ? new String[] { bean.getHostUserName(), bean.getHostPassword() }
      : new String[] { bean.getUserName(), bean.getPassword(), bean.getRole() };
    try (Connection rep = getRepository(bean.getServletContext()))
    {
      savePreferredCreds(rep, null, bean.getTargetName(), bean.getTargetType(), bean.getCredSet(), values);
    }
  }

  /** The saved values of the set's columns (null where none); emUser null: the repository user. */
  public static String[] getPreferredCreds(Connection rep, String emUser, String targetName,
                                           String targetType, String credSet) throws SQLException
  {
    String[] columns = getColumns(credSet);
    String[] values = new String[columns.length];
    try (PreparedStatement ps = rep.prepareStatement(
           "SELECT column_name, column_value FROM mgmt_preferred_credentials WHERE user_name = ? AND target_guid = ? AND credential_set = ?"))
    {
      ps.setString(1, emUser == null ? rep.getMetaData().getUserName() : emUser);
      ps.setString(2, guid(targetName, targetType));
      ps.setString(3, credSet);
      ResultSet rs = ps.executeQuery();
      while (rs.next())
        for (int i = 0; i < columns.length; i++)
          if (columns[i].equals(rs.getString(1)))
            values[i] = rs.getString(2);
    }
    return values;
  }

  /** Replaces the saved values of the set; emUser null: the repository user. */
  public static void savePreferredCreds(Connection rep, String emUser, String targetName,
                                        String targetType, String credSet, String[] values)
    throws SQLException
  {
    String user = emUser == null ? rep.getMetaData().getUserName() : emUser;
    String guid = guid(targetName, targetType);
    try (PreparedStatement ps = rep.prepareStatement(
           "DELETE FROM mgmt_preferred_credentials WHERE user_name = ? AND target_guid = ? AND credential_set = ?"))
    {
      ps.setString(1, user);
      ps.setString(2, guid);
      ps.setString(3, credSet);
      ps.executeUpdate();
    }
    String[] columns = getColumns(credSet);
    try (PreparedStatement ps = rep.prepareStatement(
           "INSERT INTO mgmt_preferred_credentials (user_name, target_guid, credential_set, column_name, column_value) VALUES (?, ?, ?, ?, ?)"))
    {
      for (int i = 0; i < columns.length; i++)
      {
        ps.setString(1, user);
        ps.setString(2, guid);
        ps.setString(3, credSet);
        ps.setString(4, columns[i]);
        ps.setString(5, values[i]);
        ps.executeUpdate();
      }
    }
  }

  /** A new repository connection of the console. */
  public static Connection getRepository(ServletContext ctx) throws SQLException
  {
    return ((ConnectionService)ServiceUtil.getService(ctx, ConnectionService.class.getName()))
             .getPrivateConnectionNoWait();
  }

  private static String guid(String name, String type) throws SQLException
  {
    try
    {
      return ConsoleMain.guid(name, type);
    }
    catch (Exception e)
    {
      throw new SQLException(e);
    }
  }
}
