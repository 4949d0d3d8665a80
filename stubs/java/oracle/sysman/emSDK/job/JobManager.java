/*
 * Stand-in for the job system: writes a submitted or scheduled job into the repository tables
 * (mgmt_job, mgmt_job_exec_summary, mgmt_job_target, mgmt_job_parameter, mgmt_job_credentials)
 * with one execution in status 1 (scheduled); it runs nothing. A job name is unique per owner
 * (the repository user): a second one fails with ORA-20401.
 */
package oracle.sysman.emSDK.job;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

import oracle.sql.CLOB;
import oracle.sysman.emSDK.creds.CredRowRecord;
import oracle.sysman.emSDK.creds.JobCredRecord;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.job.dtd.Target;
import oracle.sysman.emSDK.sch.Schedule;
import oracle.sysman.emSDK.svlt.ConsoleMain;

public class JobManager
{
  /** Status of an execution that waits for its time. */
  public static final int SCHEDULED = 1;
  private static final JobManager s_instance = new JobManager();

  public static JobManager instance()
  {
    return s_instance;
  }

  /** Submits a job to run now; returns its job id and execution id. */
  public String[] submitJob(Connection conn, String name, String type, String description,
                            Target[] targets, Parameter[] params) throws SQLException
  {
    return submitJob(conn, name, type, description, targets, params, null);
  }

  /** Submits a job to run now with credentials that override the preferred ones. */
  public String[] submitJob(Connection conn, String name, String type, String description,
                            Target[] targets, Parameter[] params, JobCredRecord[] creds)
    throws SQLException
  {
    return create(conn, name, type, description, targets, params, creds, null);
  }

  /** Submits a job that runs by the schedule; returns its job id and first execution id. */
  public String[] scheduleJob(Connection conn, String name, String type, String description,
                              Target[] targets, Parameter[] params, Schedule schedule)
    throws SQLException
  {
    return create(conn, name, type, description, targets, params, null, schedule);
  }

  /** The large parameter name of the execution, to be written with CLOB.putString. */
  public CLOB getLargeParameter(Connection conn, String jobId, String execId, String name)
    throws SQLException
  {
    try (PreparedStatement ps = conn.prepareStatement(
           "SELECT parameter_id FROM mgmt_job_parameter WHERE job_id = ? AND execution_id = ? AND parameter_name = ? AND parameter_type = 'LARGE'"))
    {
      ps.setString(1, jobId);
      ps.setString(2, execId);
      ps.setString(3, name);
      ResultSet rs = ps.executeQuery();
      if (!rs.next())
        throw new SQLException("the job " + jobId + " has no large parameter " + name);
      return new CLOB(conn, "mgmt_job_parameter", "large_value", "parameter_id", Long.valueOf(rs.getLong(1)));
    }
  }

  private String[] create(Connection conn, String name, String type, String description,
                          Target[] targets, Parameter[] params, JobCredRecord[] creds,
                          Schedule schedule) throws SQLException
  {
    String owner = conn.getMetaData().getUserName();
    try (PreparedStatement ps = conn.prepareStatement(
           "SELECT COUNT(*) FROM mgmt_job WHERE job_name = ? AND job_owner = ?"))
    {
      ps.setString(1, name);
      ps.setString(2, owner);
      ResultSet rs = ps.executeQuery();
      rs.next();
      if (rs.getInt(1) > 0)
        throw new SQLException("ORA-20401: a job named " + name + " already exists", "72000", 20401);
    }
    String jobId = newId();
    String execId = newId();
    Date start = schedule == null || schedule.getStart() == null ? new Date() : schedule.getStart();
    update(conn, "INSERT INTO mgmt_job (job_id, job_name, job_owner, job_type, job_description, schedule_type, start_time, timezone_region) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
           new Object[] { jobId, name, owner, type, description, schedule == null ? "now" : schedule.getType(),
                          new Timestamp(start.getTime()), schedule == null ? null : schedule.getTimeZone() });
    update(conn, "INSERT INTO mgmt_job_exec_summary (job_id, execution_id, status, scheduled_time) VALUES (?, ?, ?, ?)",
           new Object[] { jobId, execId, Integer.valueOf(SCHEDULED), new Timestamp(start.getTime()) });
    for (int i = 0; targets != null && i < targets.length; i++)
      update(conn, "INSERT INTO mgmt_job_target (job_id, execution_id, target_guid, target_name, target_type) VALUES (?, ?, ?, ?, ?)",
             new Object[] { jobId, execId, guid(targets[i].getName(), targets[i].getType()),
                            targets[i].getName(), targets[i].getType() });
    for (int i = 0; params != null && i < params.length; i++)
    {
      Parameter p = params[i];
      String kind = p.isLarge() ? "LARGE" : p.getValues() != null ? "VECTOR" : "SCALAR";
      update(conn, "INSERT INTO mgmt_job_parameter (job_id, execution_id, parameter_name, parameter_type, scalar_value, vector_value, large_value) VALUES (?, ?, ?, ?, ?, ?, ?)",
             new Object[] { jobId, execId, p.getName(), kind, p.getValue(), p.getValues(), p.isLarge() ? "" : null });
    }
    for (int i = 0; creds != null && i < creds.length; i++)
    {
      CredRowRecord[] rows = creds[i].getRows();
      for (int j = 0; j < rows.length; j++)
        update(conn, "INSERT INTO mgmt_job_credentials (job_id, target_guid, credential_set, column_name, column_value) VALUES (?, ?, ?, ?, ?)",
               new Object[] { jobId, guid(creds[i].getTargetName(), creds[i].getTargetType()),
                              creds[i].getCredSetName(), rows[j].getColumnName(), rows[j].getValue() });
    }
    return new String[] { jobId, execId };
  }

  private static String newId()
  {
    return UUID.randomUUID().toString().replace("-", "").toUpperCase();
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

  private static void update(Connection conn, String sql, Object[] values) throws SQLException
  {
    try (PreparedStatement ps = conn.prepareStatement(sql))
    {
      for (int i = 0; i < values.length; i++)
        ps.setObject(i + 1, values[i]);
      ps.executeUpdate();
    }
  }
}
