/*
 * Tests the advice chart images served under dynamicImage/database/instance/charts. Advice rows
 * are loaded into the target once, and the advisor pages are opened so that their graphs exist.
 * Each chart id is then fetched as an image and checked by counting coloured pixels. Error cases
 * are compared pixel by pixel with an image drawn locally by AdviceChartFactory.drawErrorMessage.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.sql.Connection;
import java.sql.Statement;

import javax.imageio.ImageIO;

import oracle.sysman.test.TestConsole;
import oracle.sysman.util.jdbc.StandinDatabase;

import org.junit.BeforeClass;
import org.junit.Test;

public class AdviceChartTest
{
  /** Advice rows of the buffer cache, the PGA and its details at factor 1, MTTR and undo. */
  @BeforeClass
  public static void loadRows() throws Exception
  {
    TestConsole.start();
    try (Connection c = StandinDatabase.open(System.getProperty("target.orcl.url"), "system", "manager", false);
         Statement s = c.createStatement())
    {
      s.execute("INSERT INTO v$db_cache_advice VALUES ('DEFAULT', 16, 2), ('DEFAULT', 32, 1), ('DEFAULT', 48, 0.9)");
      s.execute("INSERT INTO v$pga_target_advice VALUES (52428800, 0.5, 70), (104857600, 1, 90)");
      s.execute("INSERT INTO v$pga_target_advice_histogram VALUES (1, 0, 2047, 50, 10, 0, 60)");
      s.execute("INSERT INTO v$mttr_target_advice VALUES (10, 900), (20, 600)");
      s.execute("INSERT INTO v$undostat VALUES (TIMESTAMP '2024-01-01 10:00:00', TIMESTAMP '2024-01-01 10:10:00', 600, 600)");
      s.execute("INSERT INTO v$parameter VALUES ('db_block_size', '8192')");
    }
  }

  private static BufferedImage chart(String params) throws Exception
  {
    // TestConsole.start() gives the console's base URL; params are appended after the fixed target
    // query.
    return ImageIO.read(new URL(TestConsole.start() + "/dynamicImage/database/instance/charts?target=orcl&type=oracle_database&"
                                + params).openStream());
  }

  /** The pixels of the curves (blue) or of the highlighted point (red). */
  private static int colored(BufferedImage image, boolean red)
  {
    int n = 0;
    for (int x = 0; x < image.getWidth(); x++)
      for (int y = 0; y < image.getHeight(); y++)
      {
        Color c = new Color(image.getRGB(x, y));
        // A pixel counts when one channel beats the other by more than 100, so greys, white and
        // black never count.
        if (red ? c.getRed() > c.getBlue() + 100 : c.getBlue() > c.getRed() + 100)
          n++;
      }
    return n;
  }

  /** An image with only the error message, as AdviceChartFactory draws it. */
  private static int[] message(int w, int h, String text)
  {
    // Built as an indexed-colour image with a white background, black text and fractional font
    // metrics off; the assertions require the served error image to match this exactly.
    BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED);
    Graphics2D g = image.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
    g.setColor(Color.white);
    g.fillRect(0, 0, w, h);
    g.setColor(Color.black);
    new AdviceChartFactory().drawErrorMessage(g, text);
    return image.getRGB(0, 0, w, h, null, 0, w);
  }

  private static int[] pixels(BufferedImage image)
  {
    return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
  }

  /** The advice pages keep their graphs; each chart draws its curve, the PGA chart its current size. */
  @Test
  public void chartsDrawTheirCurves() throws Exception
  {
    // The memory advisor page must reference chart 1 at 400 by 250.
    assertTrue(TestConsole.get("/console/database/instance/memoryAdvisor?target=orcl&type=oracle_database")
                 .contains("charts?chartid=1&amp;w=400&amp;h=250"));
    // Opening the advisor pages puts their graphs in the session; a chart id with no stored graph
    // answers Graph not found in session, as the next test checks.
    TestConsole.get("/console/database/instance/undoAdvisor?target=orcl&type=oracle_database");
    String[] charts = { "1", "2", "4", "5", "6" };
    for (int i = 0; i < charts.length; i++)
    {
      BufferedImage image = chart("chartid=" + charts[i] + "&w=400&h=250");
      assertEquals(400, image.getWidth());
      assertTrue("chart " + charts[i], colored(image, false) > 100);
    }
    // Chart 2, the PGA chart, must also mark its current size in red.
    assertTrue(colored(chart("chartid=2&w=400&h=250"), true) > 20);
  }

  /** The size rules, and the error images: no rows, a missing graph, a missing or unknown chart id. */
  @Test
  public void sizeAndErrorRules() throws Exception
  {
    // A width that is not a number and a height of 20000 both fall back to 300, and so does a
    // height of 4.
    BufferedImage image = chart("chartid=4&w=abc&h=20000");
    assertEquals(300, image.getWidth());
    assertEquals(300, image.getHeight());
    assertEquals(300, chart("chartid=4&w=5&h=4").getHeight());
    // With no size given each error image is 300 by 300, and it must equal the output of message()
    // pixel for pixel.
    assertArrayEquals(message(300, 300, "No data"), pixels(chart("chartid=5&ptf=3")));
    assertArrayEquals(message(300, 300, "Graph not found in session"), pixels(chart("chartid=9")));
    assertArrayEquals(message(300, 300, "Invalid chartid parameter"), pixels(chart("chartid=7")));
    assertArrayEquals(message(300, 300, "Missing chartid parameter"), pixels(chart("w=1")));
  }
}
