package oracle.sysman.emo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.creds.CredRowRecord;
import oracle.sysman.emSDK.creds.JobCredRecord;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.test.TestConsole;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

import org.junit.Test;

public class DBJobObjectTest
{
  /**
   * A job bean's job is recorded with its target, parameters, large value and overridden
   * credentials, under a new unique name; a name already taken is refused (ORA-20401).
   */
  @Test
  public void submittedJobRecord() throws Exception
  {
    TestConsole.start();
    ConfigManager cm = ConfigManager.getInstance(null);
    EMConnection rep = (EMConnection)new ConnectionFactory().createConnection(cm.getProperty("repository.url"),
      cm.getProperty("repository.user"), cm.getProperty("repository.password"), null);
    DBJobObject job = new DBJobObject()
    {
      public String getJobType() { return "TestJob"; }
      public String getScriptName() { return "sql_script"; }
      public Parameter[] getJobParameters()
      {
        return new Parameter[] { new Parameter("sql_script"), new Parameter("db_role", getTargetRole()),
                                 new Parameter("hosts", new String[] { "h1", "h2" }) };
      }
      protected JobCredRecord[] getJobOverridenCredentials()
      {
        return new JobCredRecord[] { new JobCredRecord(getTargetName(), getTargetType(), getEMUserName(), "DBHostCreds",
          new CredRowRecord[] { new CredRowRecord("HostUsername", "oracle") }) };
      }
      protected String[] getLargeJobParameterNames() { return new String[] { "sql_script" }; }
      protected String[] getLargeJobParameterValues() { return new String[] { "SELECT 1 FROM dual;" }; }
    };
    job.initialize(null, rep, "orcl", "oracle_database");
    String name = job.submitJob();
    assertTrue(name, name.matches("TESTJOB_\\d{6}"));
    ResultSet rs = rep.createStatement().executeQuery(
      "SELECT t.target_name, p.parameter_name, p.parameter_type, p.scalar_value, p.vector_value, p.large_value, c.column_value"
      + " FROM mgmt_job j JOIN mgmt_job_target t ON t.job_id = j.job_id JOIN mgmt_job_parameter p ON p.job_id = j.job_id"
      + " JOIN mgmt_job_credentials c ON c.job_id = j.job_id WHERE j.job_name = '" + name + "' ORDER BY p.parameter_id");
    StringBuffer rows = new StringBuffer();
    while (rs.next())
      rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getString(3)).append(' ')
          .append(rs.getString(4)).append(' ').append(rs.getString(5)).append(' ').append(rs.getString(6)).append(' ')
          .append(rs.getString(7)).append('\n');
    assertEquals("orcl sql_script LARGE null null SELECT 1 FROM dual; oracle\n"
                 + "orcl db_role SCALAR NORMAL null null oracle\n"
                 + "orcl hosts VECTOR null [h1, h2] null oracle\n", rows.toString());
    String next = job.getUniqueJobName("TestJob", job.getNextID());
    assertTrue(next, !next.equals(name));
    try
    {
      job.submitJob();
      fail("a second job of the name " + name);
    }
    catch (SQLException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("20401"));
    }
    rep.close();
  }
}
