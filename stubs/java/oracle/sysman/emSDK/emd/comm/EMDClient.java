/*
 * Stand-in for the management agent's client. The agent runs in-process: a client made for an
 * agent URL that the repository's targets carry (mgmt_targets.emd_url, the settings' EMD_URL)
 * serves the host of those targets; any other URL answers as an agent that cannot be reached.
 * Remote operations go to StandinAgent (host login, routine dispatch, the record in the
 * repository table agent_operations). Targets and their properties come from the repository
 * (mgmt_targets, mgmt_target_properties), metric values from the rows the user put in the
 * repository table agent_metric_values; sga_stop and sga_resume switch the target's sga_status.
 */
package oracle.sysman.emSDK.emd.comm;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.util.jdbc.ConnectionFactory;

public class EMDClient
{
  private final String m_url;

  private EMDClient(String url)
  {
    m_url = url;
  }

  /** A client of the agent at url; reaching it happens at the first call. */
  public static EMDClient createRemoteEMDClient(String url)
  {
    return new EMDClient(url);
  }

  public String getEMDUrl()
  {
    return m_url;
  }

  /**
   * Runs command with args on the agent's host as the host user, with stdin as its input: the
   * output and exit value come back as the stream. A refused host login throws
   * RemoteOperationException.
   */
  public RemoteOperationInputStream remoteOperation(String user, String password, String command,
                                                    String[] args, InputStream stdin)
    throws CommException, RemoteOperationException
  {
    String host = getHost();
    String script;
    try
    {
      script = stdin == null ? "" : new String(stdin.readAllBytes(), StandardCharsets.UTF_8);
    }
    catch (IOException e)
    {
      throw new CommException("cannot read the input of the remote operation: " + e.getMessage());
    }
    return StandinAgent.run(host, user, password, command, args, script);
  }

  /** The target as the agent monitors it, with its properties. */
  public TargetInstance getTarget(String type, String name) throws CommException, NoSuchTargetException
  {
    getHost();
    try (Connection rep = repository())
    {
      TargetInstance target = new TargetInstance(type, name);
      PreparedStatement ps = rep.prepareStatement(
        "SELECT p.property_name, p.property_value FROM mgmt_targets t LEFT JOIN mgmt_target_properties p"
        + " ON p.target_guid = t.target_guid WHERE t.target_type = ? AND t.target_name = ? AND t.emd_url = ?");
      ps.setString(1, type);
      ps.setString(2, name);
      ps.setString(3, m_url);
      ResultSet rs = ps.executeQuery();
      boolean found = false;
      while (rs.next())
      {
        found = true;
        if (rs.getString(1) != null)
          target.getProperties().setValue(rs.getString(1), rs.getString(2));
      }
      if (!found)
        throw new NoSuchTargetException("the agent at " + m_url + " has no target " + name + " (" + type + ")");
      return target;
    }
    catch (SQLException e)
    {
      throw new CommException("the agent at " + m_url + " cannot read its targets: " + e.getMessage());
    }
  }

  /** The metric's current values: the rows of agent_metric_values for the target, metric and properties. */
  public MetricResult getMetric(MetricQuery query, boolean wait)
    throws CommException, NoSuchTargetException, NoSuchMetricException, MetricGetException
  {
    getTarget(query.getTargetType(), query.getTargetName());
    try (Connection rep = repository())
    {
      if (query.getMetricName().equals("sga_stop") || query.getMetricName().equals("sga_resume"))
        query = switchSga(rep, query);
      PreparedStatement ps = rep.prepareStatement(
        "SELECT row_num, col_num, metric_value, collection_time FROM agent_metric_values WHERE target_type = ?"
        + " AND target_name = ? AND metric_name = ? AND COALESCE(properties, ' ') = ? ORDER BY row_num, col_num");
      ps.setString(1, query.getTargetType());
      ps.setString(2, query.getTargetName());
      ps.setString(3, query.getMetricName());
      ps.setString(4, query.getPropertiesText().length() == 0 ? " " : query.getPropertiesText());
      ResultSet rs = ps.executeQuery();
      Vector rows = new Vector();
      Vector values = null;
      long rowNum = Long.MIN_VALUE;
      long time = 0;
      while (rs.next())
      {
        if (values == null || rs.getLong(1) != rowNum)
        {
          values = new Vector();
          rows.add(new ValueRow(values));
          rowNum = rs.getLong(1);
        }
        int col = rs.getInt(2);
        while (values.size() <= col)
          values.add(null);
        values.set(col, rs.getString(3));
        Timestamp t = rs.getTimestamp(4);
        if (t != null)
          time = Math.max(time, t.getTime());
      }
      if (rows.isEmpty())
        throw new NoSuchMetricException("the agent has no values of metric " + query.getMetricName()
                                        + " for " + query.getTargetName());
      return new MetricResult(rows, time == 0 ? System.currentTimeMillis() : time);
    }
    catch (SQLException e)
    {
      throw new MetricGetException("cannot read metric " + query.getMetricName() + ": " + e.getMessage());
    }
  }

  /**
   * sga_stop and sga_resume: the target's sga_status becomes disable or enable, and the command is
   * recorded in agent_operations; the query of the new status.
   */
  private MetricQuery switchSga(Connection rep, MetricQuery query) throws SQLException, CommException
  {
    String status = query.getMetricName().equals("sga_stop") ? "disable" : "enable";
    PreparedStatement ps = rep.prepareStatement("DELETE FROM agent_metric_values WHERE target_type = ?"
      + " AND target_name = ? AND metric_name = 'sga_status'");
    ps.setString(1, query.getTargetType());
    ps.setString(2, query.getTargetName());
    ps.executeUpdate();
    ps = rep.prepareStatement("INSERT INTO agent_metric_values (target_type, target_name, metric_name, row_num, col_num,"
      + " metric_value, collection_time) VALUES (?, ?, 'sga_status', 0, 0, ?, CURRENT_TIMESTAMP)");
    ps.setString(1, query.getTargetType());
    ps.setString(2, query.getTargetName());
    ps.setString(3, status);
    ps.executeUpdate();
    StandinAgent.record(getHost(), query.getMetricName() + " " + query.getTargetName(), null, 0, status);
    return new MetricQuery(query.getTargetType(), query.getTargetName(), "sga_status");
  }

  /** The host this agent runs on: that of the repository's targets with its URL. */
  private String getHost() throws CommException
  {
    try (Connection rep = repository())
    {
      PreparedStatement ps = rep.prepareStatement("SELECT host_name FROM mgmt_targets WHERE emd_url = ?");
      ps.setString(1, m_url);
      ResultSet rs = ps.executeQuery();
      if (!rs.next())
        throw new CommException("no agent answers at " + m_url);
      return rs.getString(1);
    }
    catch (SQLException e)
    {
      throw new CommException("no agent answers at " + m_url + ": " + e.getMessage());
    }
  }

  /** A new connection to the repository of the settings. */
  static Connection repository() throws SQLException
  {
    ConfigManager cm = ConfigManager.getInstance(null);
    return new ConnectionFactory().createConnection(cm.getProperty("repository.url"),
        cm.getProperty("repository.user"), cm.getProperty("repository.password"), "NORMAL");
  }
}
