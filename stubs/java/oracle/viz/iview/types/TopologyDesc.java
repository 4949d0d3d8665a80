/*
 * Stand-in for the topology library's drawing description: attributes, the layout, the zoom and
 * the offset (the drawing point shown at the image's top left corner, before the zoom).
 */
package oracle.viz.iview.types;

import java.util.HashMap;
import java.util.Map;

import oracle.viz.iview.layout.HierarchicalLayout;

public class TopologyDesc
{
  private final Map m_attributes = new HashMap();
  private final NodeDesc m_defaultNodeDesc = new NodeDesc();
  private HierarchicalLayout m_layout;
  private int m_offsetX;
  private int m_offsetY;
  private double m_zoomFactor = 1.0;

  public void setAttribute(Object key, Object value) { m_attributes.put(key, value); }

  public Object getAttribute(Object key) { return m_attributes.get(key); }

  /** The description of the nodes that have none of their own. */
  public NodeDesc getDefaultNodeDesc() { return m_defaultNodeDesc; }

  public void setLayoutManager(HierarchicalLayout layout) { m_layout = layout; }

  public HierarchicalLayout getLayoutManager() { return m_layout; }

  public void setOffset(int x, int y)
  {
    m_offsetX = x;
    m_offsetY = y;
  }

  public int getOffsetX() { return m_offsetX; }

  public int getOffsetY() { return m_offsetY; }

  public void setZoomFactor(double zoom) { m_zoomFactor = zoom; }

  public double getZoomFactor() { return m_zoomFactor; }
}
