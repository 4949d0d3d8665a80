package oracle.sysman.emo.perf.metric.rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import oracle.sysman.emo.perf.metric.eng.MetricCollectorTargetFactory;

import org.eclipse.jetty.server.handler.ContextHandler;
import org.junit.Test;

public class HangAnalyzeRecordTest
{
  /** A waiting_sessions value splits on ",[]" into its fields; too few fields leave the rest unset. */
  @Test
  public void parsesRecordFields() throws Exception
  {
    HangAnalyzeRecord har = new HangAnalyzeRecord("[2,133,12,s2,none,4400,1]", 5000L);
    assertEquals("2 133 12 s2 4400 1 5000", har.getNodeNum() + " " + har.getSid() + " " + har.getSerialNo() + " "
                 + har.getSession() + " " + har.getOSPid() + " " + har.getInstNum() + " " + har.getComputeTime());
    assertSame(HangAnalyzeRecord.BLOCKERNUM_NONE, har.getBlockerNum());
    assertEquals(har, new HangAnalyzeRecord("[2,133,99,other,none,1,2]", 9000L));
    HangAnalyzeRecord shortRecord = new HangAnalyzeRecord("[3,151]", 5000L);
    assertNull(shortRecord.getSerialNo());
    assertEquals(0L, shortRecord.getComputeTime());
  }

  /** The engine makes the hang collector target and its metrics; an unknown type or metric fails. */
  @Test
  public void collectorTargetsOfTheEngine() throws Exception
  {
    MetricCollectorTargetFactory f = MetricCollectorTargetFactory.getInstance(new ContextHandler.StaticContext());
    HaMetricCollectorTarget ha = (HaMetricCollectorTarget)f.getCollectorTarget("orcl", "oracle_database_ha");
    assertSame(ha, f.getCollectorTarget("orcl", "oracle_database_ha"));
    assertEquals("orcl oracle_database_ha", ha.getTargetName() + " " + ha.getTargetType());
    try
    {
      ha.getMetricResult("NO_SUCH_METRIC", null);
      fail();
    }
    catch (IllegalArgumentException e)
    {
      assertTrue(e.getMessage().contains("NO_SUCH_METRIC"));
    }
    try
    {
      f.getCollectorTarget("orcl", "no_such_type");
      fail();
    }
    catch (IllegalArgumentException e)
    {
      assertTrue(e.getMessage().contains("no_such_type"));
    }
  }
}
