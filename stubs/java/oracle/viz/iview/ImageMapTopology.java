/*
 * Stand-in for the topology library's image-map topology: lays out the nodes and links of its
 * data source, draws them with Java2D (zoomed, from the offset on) and writes the HTML image map
 * of the drawn nodes.
 */
package oracle.viz.iview;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.viz.iview.ds.DataSource;
import oracle.viz.iview.layout.HierarchicalLayout;
import oracle.viz.iview.types.LinkAttribute;
import oracle.viz.iview.types.LinkDesc;
import oracle.viz.iview.types.NodeAttribute;
import oracle.viz.iview.types.NodeDesc;
import oracle.viz.iview.types.TopologyAttribute;
import oracle.viz.iview.types.TopologyDesc;
import oracle.viz.nodenet.Link;
import oracle.viz.nodenet.Node;

public class ImageMapTopology
{
  private final DataSource m_dataSource = new DataSource();
  private final TopologyDesc m_topologyDesc = new TopologyDesc();
  private final Map m_nodeDescs = new HashMap();
  private final Map m_linkDescs = new HashMap();
  private final Map m_interactions = new HashMap();
  private int m_width;
  private int m_height;
  private Map m_bounds;

  public void setSize(int width, int height)
  {
    m_width = width;
    m_height = height;
  }

  int getWidth() { return m_width; }

  int getHeight() { return m_height; }

  public DataSource getDataSource() { return m_dataSource; }

  public TopologyDesc getTopologyDesc() { return m_topologyDesc; }

  public NodeDesc getNodeDesc(Node node)
  {
    NodeDesc d = (NodeDesc)m_nodeDescs.get(node);
    if (d == null)
      m_nodeDescs.put(node, d = new NodeDesc());
    return d;
  }

  public LinkDesc getLinkDesc(Link link)
  {
    LinkDesc d = (LinkDesc)m_linkDescs.get(link);
    if (d == null)
      m_linkDescs.put(link, d = new LinkDesc());
    return d;
  }

  /** The image-map attributes of the nodes of desc (the default node desc: of every node). */
  public void setInteractionProperties(NodeDesc desc, InteractionProperties props)
  {
    m_interactions.put(desc, props);
  }

  /** Draws the topology at its zoom, its offset at the top left corner. */
  public void drawBuffer(Graphics2D g)
  {
    Color bg = (Color)m_topologyDesc.getAttribute(TopologyAttribute.BACKGROUNDCOLOR);
    g.setColor(bg == null ? Color.white : bg);
    g.fillRect(0, 0, m_width, m_height);
    m_bounds = layout(g);
    double zoom = m_topologyDesc.getZoomFactor();
    g.scale(zoom, zoom);
    g.translate(-m_topologyDesc.getOffsetX(), -m_topologyDesc.getOffsetY());
    draw(g, m_bounds);
  }

  /** Lays the nodes out in drawing coordinates (before the zoom and the offset). */
  Map layout(Graphics2D g)
  {
    HierarchicalLayout layout = m_topologyDesc.getLayoutManager();
    if (layout == null)
      layout = new HierarchicalLayout(m_topologyDesc);
    Integer top = (Integer)m_topologyDesc.getAttribute(TopologyAttribute.MARGIN_TOP);
    return layout.layout(m_dataSource, g.getFontMetrics(), 20, top == null ? 20 : top.intValue());
  }

  /** Draws the links, then the nodes with their labels. */
  void draw(Graphics2D g, Map bounds)
  {
    for (Iterator it = m_dataSource.getLinks().iterator(); it.hasNext();)
    {
      Link l = (Link)it.next();
      Rectangle from = (Rectangle)bounds.get(l.getFrom());
      Rectangle to = (Rectangle)bounds.get(l.getTo());
      if (from == null || to == null)
        continue;
      LinkDesc d = getLinkDesc(l);
      Color c = (Color)d.getAttribute(LinkAttribute.LINKCOLOR);
      g.setColor(c == null ? Color.black : c);
      int x1 = from.x + from.width, y1 = from.y + from.height / 2, x2 = to.x, y2 = to.y + to.height / 2;
      g.drawLine(x1, y1, x2, y2);
      if (!Boolean.FALSE.equals(d.getAttribute(LinkAttribute.DRAWARROW)))
      {
        double a = Math.atan2(y2 - y1, x2 - x1);
        for (int s = -1; s <= 1; s += 2)
          g.drawLine(x2, y2, (int)(x2 - 8 * Math.cos(a + s * 0.4)), (int)(y2 - 8 * Math.sin(a + s * 0.4)));
      }
    }
    for (Iterator it = bounds.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry e = (Map.Entry)it.next();
      Node n = (Node)e.getKey();
      Rectangle r = (Rectangle)e.getValue();
      NodeDesc d = getNodeDesc(n);
      Color fill = (Color)d.getAttribute(NodeAttribute.BACKGROUNDCOLOR);
      Color outline = (Color)d.getAttribute(NodeAttribute.OUTLINECOLOR);
      if (fill != null)
      {
        g.setColor(fill);
        g.fillRect(r.x, r.y, r.width, r.height);
      }
      g.setColor(outline == null ? Color.black : outline);
      g.drawRect(r.x, r.y, r.width, r.height);
      String label = n.getLabel() == null ? "" : n.getLabel();
      g.setColor(Color.black);
      g.drawString(label, r.x + (r.width - g.getFontMetrics().stringWidth(label)) / 2,
                   r.y + (r.height + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2);
    }
  }

  /** The image map of the last drawing: one area a node, with its interaction attributes. */
  public String getImageMapCode(String mapName)
  {
    StringBuffer sb = new StringBuffer("<map name=\"").append(mapName).append("\">");
    double zoom = m_topologyDesc.getZoomFactor();
    for (Iterator it = m_bounds == null ? null : m_bounds.entrySet().iterator(); it != null && it.hasNext();)
    {
      Map.Entry e = (Map.Entry)it.next();
      Node n = (Node)e.getKey();
      InteractionProperties p = (InteractionProperties)m_interactions.get(getNodeDesc(n));
      if (p == null)
        p = (InteractionProperties)m_interactions.get(m_topologyDesc.getDefaultNodeDesc());
      if (p == null)
        continue;
      Rectangle r = (Rectangle)e.getValue();
      int x = (int)((r.x - m_topologyDesc.getOffsetX()) * zoom), y = (int)((r.y - m_topologyDesc.getOffsetY()) * zoom);
      sb.append("<area shape=\"rect\" coords=\"").append(x).append(',').append(y).append(',')
        .append(x + (int)(r.width * zoom)).append(',').append(y + (int)(r.height * zoom)).append('"')
        .append(p.toAttributes(new String[] { "$DATAID$", n.getId(), "$LABEL$", n.getLabel() })).append(">");
    }
    return sb.append("</map>").toString();
  }
}
