package oracle.sysman.emo.perf.metric.rt;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;

import oracle.sysman.test.TestConsole;
import oracle.sysman.util.jdbc.StandinDatabase;

import org.junit.Test;

public class EMDUrlMonitorTest
{
  private static void setStatic(String name, Object value) throws Exception
  {
    Field f = ConfigFileTargetAccess.class.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }

  /** The properties file once the tracker wrote the expected URL of the second instance. */
  private static Properties waitForFile(File file, String url) throws Exception
  {
    Properties props = new Properties();
    for (int i = 0; i < 100 && !url.equals(props.getProperty("oracle_database_1_emdurl")); i++)
    {
      Thread.sleep(100);
      if (file.exists())
        try (FileInputStream in = new FileInputStream(file)) { props.load(in); }
    }
    return props;
  }

  /**
   * On a cluster database the tracker writes the instances' agent URLs from the repository into
   * the properties file, and rewrites it when they change; the embedded console's agent lookup
   * reads the instances and the cluster's master from it.
   */
  @Test
  public void trackerWritesAndRewritesTheUrls() throws Exception
  {
    TestConsole.start();
    final Map attributes = new HashMap();
    ServletContext ctx = (ServletContext)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ServletContext.class },
      (p, m, a) -> m.getName().equals("getAttribute") ? attributes.get(a[0])
                   : m.getName().equals("setAttribute") ? attributes.put(a[0], a[1]) : null);
    File file = new File("target/test-emstate/dbconsole_emdurls.properties");
    file.getParentFile().mkdirs();
    file.delete();
    try (Connection c = StandinDatabase.open(System.getProperty("repository.url"), "sysman", "sysman", true);
         Statement s = c.createStatement())
    {
      s.execute("INSERT INTO mgmt_targets (target_name, target_type, emd_url) VALUES ('orcl', 'rac_database', 'http://n2/emd'),"
                + " ('orcl_1', 'oracle_database', 'http://n1/emd'), ('orcl_2', 'oracle_database', 'http://n2/emd')");
      s.execute("INSERT INTO mgmt_target_memberships (composite_target_name, composite_target_type, member_target_name,"
                + " member_target_type) VALUES ('orcl', 'rac_database', 'orcl_1', 'oracle_database'),"
                + " ('orcl', 'rac_database', 'orcl_2', 'oracle_database')");
      setStatic("s_isRac", Boolean.TRUE);
      setStatic("s_propFile", file.getPath());
      EMDUrlMonitor.startMonitoring(ctx);
      Properties props = waitForFile(file, "http://n2/emd");
      assertEquals("2", props.getProperty("oracle_database_count"));
      assertEquals("1", props.getProperty("rac_database_master"));
      OfflineTopologyManager topology = OfflineTopologyManager.getInstance();
      assertEquals("http://n1/emd", topology.getTargetEmdUrl(new ConfigFileTargetAccess(ctx), "orcl_1", "oracle_database"));
      assertEquals("http://n2/emd", topology.getTargetEmdUrl(new ConfigFileTargetAccess(ctx), "orcl", "rac_database"));

      s.execute("UPDATE mgmt_targets SET emd_url = 'http://n3/emd' WHERE target_name = 'orcl_2'");
      EMDUrlMonitor.startMonitoring(ctx);
      assertEquals("http://n3/emd", waitForFile(file, "http://n3/emd").getProperty("oracle_database_1_emdurl"));
    }
    finally
    {
      setStatic("s_isRac", Boolean.FALSE);
      EMDUrlMonitor.startMonitoring(ctx);
      try (Connection c = StandinDatabase.open(System.getProperty("repository.url"), "sysman", "sysman", true);
           Statement s = c.createStatement())
      {
        s.execute("DELETE FROM mgmt_targets WHERE target_name LIKE 'orcl\\_%' OR target_type = 'rac_database'");
        s.execute("DELETE FROM mgmt_target_memberships WHERE composite_target_type = 'rac_database' AND member_target_guid IS NULL");
      }
    }
  }
}
