/*
 * Tests the hang analysis and drill-down pages, using agent metric rows written to the repository
 * by agentRows. These rows are a waiting_sessions total followed by one bracketed record per
 * waiting session, plus a WAITEVENTS payload of pipe-separated lines. The analysis page reports
 * the counts and links the topology image (graphid 1) and a second image (graphid 2), and pan and
 * zoom events change what image 1 draws. The drill-down page joins a clicked node's record with
 * its wait event line.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;

import javax.imageio.ImageIO;

import oracle.sysman.test.TestConsole;
import oracle.sysman.util.jdbc.StandinDatabase;

import org.junit.Test;

public class HangAnalysisTest
{
  private static final String TARGET = "target=orcl&type=oracle_database";
  private static final String PAGE = "/console/database/instance/";

  /** The agent's waiting_sessions values (total, then one record a column) and WAITEVENTS payload. */
  private static void agentRows(String[] records) throws Exception
  {
    TestConsole.start();
    try (Connection c = StandinDatabase.open(System.getProperty("repository.url"), "sysman", "sysman", true);
         Statement s = c.createStatement())
    {
      // Old rows of orcl are deleted first, so each test sees only its own records.
      s.execute("DELETE FROM agent_metric_values WHERE target_name = 'orcl'");
      // records[0] is the total (42 in the tests) and goes to column 0; each later record goes to
      // the next column, all in row 0.
      for (int i = 0; i < records.length; i++)
        s.execute("INSERT INTO agent_metric_values (target_type, target_name, metric_name, row_num, col_num, metric_value)"
                  + " VALUES ('oracle_database', 'orcl', 'waiting_sessions', 0, " + i + ", '" + records[i] + "')");
      // Two wait lines joined by a newline, each starting with a session's sid (133, 151); the
      // second line has fewer fields, so its program shows blank in the drill-down.
      s.execute("INSERT INTO agent_metric_values (target_type, target_name, metric_name, row_num, col_num, metric_value)"
                + " VALUES ('oracle_database', 'orcl', 'WAITEVENTS', 0, 0, '133|87A1B2C8|2845931022|enq: TX - row lock"
                + " contention|4|0|x|SCOTT|sqlplus|0' || CHAR(10) || '151|87A1C000|1911250113|library cache lock|7|0|x|HR')");
    }
  }

  private static BufferedImage image(String graphId) throws Exception
  {
    URL url = new URL(TestConsole.start() + "/dynamicImage/HangAnalyzeGraph?graphid=" + graphId + "&" + TARGET);
    try (InputStream in = url.openStream())
    {
      return ImageIO.read(in);
    }
  }

  private static int[] pixels(BufferedImage img)
  {
    return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
  }

  /**
   * The page counts the chain's sessions (one blocked by a node that is not in the chain); both
   * images draw it; pan and zoom redraw the topology. A database that is no cluster offers no area.
   */
  @Test
  public void analysisShowsChainAndImages() throws Exception
  {
    // As the drill-down reads them, the first three fields of a record are node id, sid and serial
    // number, and the fifth is the blocking node's id, with none for the root. Node 4 is blocked
    // by node 9, which is not in the chain.
    agentRows(new String[] { "42", "[1,120,34,s1,none,4321,1]", "[2,133,12,s2,1,4400,1]", "[3,151,99,s3,2,4420,1]",
                             "[4,160,3,s4,9,4430,1]" });
    String page = TestConsole.get(PAGE + "hangAnalysis?event=doLoad&" + TARGET);
    // Four waiting sessions: node 1, with no blocker, is the one blocker, and nodes 2 to 4 are
    // blocked, node 4 included although its blocker is absent.
    assertTrue(page, page.contains("totalSessions</td><td>42<") && page.contains("totalWaitingSessions</td><td>4<")
                     && page.contains("blockers</td><td>1<") && page.contains("blocked</td><td>3<")
                     && page.contains("renderAnalysisArea</td><td>false<")
                     && page.contains("graphid=1&amp;target=orcl&amp;type=oracle_database")
                     && page.contains("clickedNode('2', 'orcl', 'oracle_database')"));
    BufferedImage topology = image("1");
    assertEquals(800, topology.getWidth());
    assertTrue(Arrays.stream(pixels(topology)).anyMatch(p -> (p & 0xffffff) == 0x00ff00));
    assertEquals(250, image("2").getWidth());
    // The pan offsets travel inside the event value itself (navPanX=150Y=0); the redrawn topology
    // must differ from the first.
    TestConsole.get(PAGE + "hangAnalysis?event=navPanX=150Y=0&" + TARGET);
    int[] panned = pixels(image("1"));
    assertTrue(!Arrays.equals(pixels(topology), panned));
    page = TestConsole.get(PAGE + "hangAnalysis?event=zoom&zoomFactor=160&" + TARGET);
    // Zoom keeps the factor 160 and marks the view as panned.
    assertTrue(page, page.contains("zoomFactor</td><td>160<") && page.contains("panned</td><td>true<"));
    assertTrue(!Arrays.equals(panned, pixels(image("1"))));
  }

  /** Without waiting sessions the page says there is no hang. */
  @Test
  public void noWaitingSessionsIsNoHang() throws Exception
  {
    agentRows(new String[] { "42" });
    String page = TestConsole.get(PAGE + "hangAnalysis?event=doLoad&" + TARGET);
    assertTrue(page, page.contains("No hang was found") && page.contains("totalWaitingSessions</td><td>0<"));
  }

  /** A clicked node's drill-down shows its session, its blocker's sid and its wait details. */
  @Test
  public void drilldownShowsWaitDetails() throws Exception
  {
    agentRows(new String[] { "42", "[1,120,34,s1,none,4321,1]", "[2,133,12,s2,1,4400,1]", "[3,151,99,s3,2,4420,1]" });
    // clickid=2 shows node 2's sid 133 and serial 12, the sid 120 of its blocker node 1, and the
    // details of the first wait line.
    String page = TestConsole.get(PAGE + "hangDrilldown?event=doLoad&clickid=2&" + TARGET);
    assertTrue(page, page.contains("sidOnInstNum</td><td>133<") && page.contains("blockerSidOnInstNum</td><td>120<")
                     && page.contains("eventName</td><td>enq: TX - row lock contention<")
                     && page.contains("fileNum</td><td>4<") && page.contains("userID</td><td>SCOTT<")
                     && page.contains("program</td><td>sqlplus<") && page.contains("sessionId=133&amp;serialNumber=12")
                     && page.contains("hangAnalysis?event=doLoad&amp;target=orcl"));
    // Node 3's blocker is node 2 (sid 133); its wait line has no program field, so the program
    // cell is empty.
    page = TestConsole.get(PAGE + "hangDrilldown?event=doLoad&clickid=3&" + TARGET);
    assertTrue(page, page.contains("blockerSidOnInstNum</td><td>133<") && page.contains("eventName</td><td>library cache lock<")
                     && page.contains("program</td><td><"));
  }
}
