/*
 * Stand-in for the topology library's navigator: the whole topology drawn small, with the part
 * that the topology image shows outlined, and an image map of widthSlots x heightSlots areas,
 * each giving the offset ($PANX$, $PANY$) that centres the topology image on it.
 */
package oracle.viz.iview;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Iterator;
import java.util.Map;

import oracle.viz.iview.types.TopologyDesc;

public class NavigateTopology
{
  private final ImageMapTopology m_topology;
  private final int m_width;
  private final int m_height;
  private final int m_widthSlots;
  private final int m_heightSlots;
  private boolean m_drawGrid = true;
  private InteractionProperties m_props;
  private double m_scale;

  public NavigateTopology(ImageMapTopology topology, int width, int height, int widthSlots, int heightSlots)
  {
    m_topology = topology;
    m_width = width;
    m_height = height;
    m_widthSlots = widthSlots;
    m_heightSlots = heightSlots;
  }

  public void setDrawGrid(boolean drawGrid) { m_drawGrid = drawGrid; }

  public void setInteractionProperties(InteractionProperties props) { m_props = props; }

  public void drawBuffer(Graphics2D g)
  {
    g.setColor(Color.white);
    g.fillRect(0, 0, m_width, m_height);
    Map bounds = m_topology.layout(g);
    int w = 1, h = 1;
    for (Iterator it = bounds.values().iterator(); it.hasNext();)
    {
      Rectangle r = (Rectangle)it.next();
      w = Math.max(w, r.x + r.width + 20);
      h = Math.max(h, r.y + r.height + 20);
    }
    m_scale = Math.min((double)m_width / w, (double)m_height / h);
    AffineTransform saved = g.getTransform();
    g.scale(m_scale, m_scale);
    m_topology.draw(g, bounds);
    TopologyDesc td = m_topology.getTopologyDesc();
    g.setColor(Color.blue);
    g.drawRect(td.getOffsetX(), td.getOffsetY(), (int)(m_topology.getWidth() / td.getZoomFactor()),
               (int)(m_topology.getHeight() / td.getZoomFactor()));
    g.setTransform(saved);
    g.setColor(Color.lightGray);
    for (int i = 1; m_drawGrid && i < m_widthSlots; i++)
      g.drawLine(i * m_width / m_widthSlots, 0, i * m_width / m_widthSlots, m_height);
    for (int j = 1; m_drawGrid && j < m_heightSlots; j++)
      g.drawLine(0, j * m_height / m_heightSlots, m_width, j * m_height / m_heightSlots);
  }

  /** The image map of the last drawing: one area a slot, its pan offset in $PANX$ and $PANY$. */
  public String getImageMapCode(String mapName)
  {
    StringBuffer sb = new StringBuffer("<map name=\"").append(mapName).append("\">");
    TopologyDesc td = m_topology.getTopologyDesc();
    for (int j = 0; m_props != null && m_scale > 0 && j < m_heightSlots; j++)
      for (int i = 0; i < m_widthSlots; i++)
      {
        int x1 = i * m_width / m_widthSlots, x2 = (i + 1) * m_width / m_widthSlots;
        int y1 = j * m_height / m_heightSlots, y2 = (j + 1) * m_height / m_heightSlots;
        int panX = (int)Math.max(0, (x1 + x2) / 2 / m_scale - m_topology.getWidth() / (2 * td.getZoomFactor()));
        int panY = (int)Math.max(0, (y1 + y2) / 2 / m_scale - m_topology.getHeight() / (2 * td.getZoomFactor()));
        sb.append("<area shape=\"rect\" coords=\"").append(x1).append(',').append(y1).append(',')
          .append(x2).append(',').append(y2).append('"')
          .append(m_props.toAttributes(new String[] { "$PANX$", "" + panX, "$PANY$", "" + panY })).append(">");
      }
    return sb.append("</map>").toString();
  }
}
