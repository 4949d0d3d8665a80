/*
 * Stand-in for the topology library's hierarchical layout: the root on the left, each node one
 * level right of the node that links to it, siblings one below the other, each parent centred on
 * its children.
 */
package oracle.viz.iview.layout;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.viz.iview.ds.DataSource;
import oracle.viz.iview.types.TopologyDesc;
import oracle.viz.nodenet.Link;
import oracle.viz.nodenet.Node;

public class HierarchicalLayout
{
  /** The layout's settings. */
  public static class HierarchicalLayoutDesc
  {
    int m_betweenLevelSpacing = 50;
    int m_nodeSpacing = 10;
    boolean m_constantNodeWidthInLevel;

    public void setBetweenLevelSpacing(int spacing) { m_betweenLevelSpacing = spacing; }

    public void setNodeSpacing(int spacing) { m_nodeSpacing = spacing; }

    public void setConstantNodeWidthInLevel(boolean constant) { m_constantNodeWidthInLevel = constant; }

    // This plain layout always goes left to right and makes neither dummy nodes nor clusters:
    // the settings below change nothing.
    public void setLayoutStyle(int style) { }

    public void setGenerateDummies(boolean generate) { }

    public void setClusterSpacing(int spacing) { }

    public void setClusterLeafNodes(boolean cluster) { }

    public void setClusterLeafNodesMaxWidth(int width) { }
  }

  private final HierarchicalLayoutDesc m_desc = new HierarchicalLayoutDesc();

  public HierarchicalLayout(TopologyDesc topology)
  {
  }

  public HierarchicalLayoutDesc getLayoutDesc()
  {
    return m_desc;
  }

  /**
   * Places the nodes of ds, starting at (left, top): node to Rectangle, each sized to its label.
   * Nodes that no path from the root reaches (a cycle) are placed as children of the root.
   */
  public Map layout(DataSource ds, FontMetrics fm, int left, int top)
  {
    Map children = new HashMap();
    for (Iterator it = ds.getLinks().iterator(); it.hasNext();)
    {
      Link l = (Link)it.next();
      if (!children.containsKey(l.getFrom()))
        children.put(l.getFrom(), new ArrayList());
      ((List)children.get(l.getFrom())).add(l.getTo());
    }
    Walk w = new Walk(children, fm, top);
    if (ds.getRoot() != null)
      w.place(ds.getRoot(), 0);
    for (Iterator it = ds.getNodes().iterator(); it.hasNext();)
    {
      Node n = (Node)it.next();
      if (!w.m_levels.containsKey(n))
        w.place(n, ds.getRoot() == null ? 0 : 1);
    }
    int[] x = new int[w.m_widths.size()];
    for (int i = 0; i < x.length; i++)
      x[i] = i == 0 ? left : x[i - 1] + ((Integer)w.m_widths.get(i - 1)).intValue() + m_desc.m_betweenLevelSpacing;
    for (Iterator it = w.m_bounds.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry e = (Map.Entry)it.next();
      Rectangle r = (Rectangle)e.getValue();
      int level = ((Integer)w.m_levels.get(e.getKey())).intValue();
      r.x = x[level];
      if (m_desc.m_constantNodeWidthInLevel)
        r.width = ((Integer)w.m_widths.get(level)).intValue();
    }
    return w.m_bounds;
  }

  /** The depth-first walk that gives each node its level and row. */
  private class Walk
  {
    final Map m_children;
    final FontMetrics m_fm;
    final Map m_levels = new HashMap();
    final Map m_bounds = new LinkedHashMap();
    final List m_widths = new ArrayList();
    int m_nextY;

    Walk(Map children, FontMetrics fm, int top)
    {
      m_children = children;
      m_fm = fm;
      m_nextY = top;
    }

    /** Places n and what hangs from it; returns n's vertical centre. */
    int place(Node n, int level)
    {
      m_levels.put(n, Integer.valueOf(level));
      int w = Math.max(30, m_fm.stringWidth(n.getLabel() == null ? "" : n.getLabel()) + 16);
      int h = m_fm.getHeight() + 10;
      if (m_widths.size() <= level)
        m_widths.add(Integer.valueOf(w));
      else if (((Integer)m_widths.get(level)).intValue() < w)
        m_widths.set(level, Integer.valueOf(w));
      List kids = (List)m_children.get(n);
      int first = -1, last = -1;
      for (int i = 0; kids != null && i < kids.size(); i++)
        if (!m_levels.containsKey(kids.get(i)))
        {
          last = place((Node)kids.get(i), level + 1);
          if (first < 0)
            first = last;
        }
      int cy;
      if (first < 0)
      {
        cy = m_nextY + h / 2;
        m_nextY += h + m_desc.m_nodeSpacing;
      }
      else
        cy = (first + last) / 2;
      m_bounds.put(n, new Rectangle(0, cy - h / 2, w, h));
      return cy;
    }
  }
}
