/* Stand-in for the topology library's data source: the nodes, the links and the root. */
package oracle.viz.iview.ds;

import java.util.ArrayList;
import java.util.List;

import oracle.viz.nodenet.Link;
import oracle.viz.nodenet.Node;

public class DataSource
{
  private final List m_nodes = new ArrayList();
  private final List m_links = new ArrayList();
  private Node m_root;

  public void clearAllData()
  {
    m_nodes.clear();
    m_links.clear();
    m_root = null;
  }

  /** Every node is drawn expanded here, so the setting changes nothing. */
  public void setDefaultExpandNode(boolean expand)
  {
  }

  public Node createNode(String id, String label)
  {
    Node n = new Node(id, label);
    m_nodes.add(n);
    return n;
  }

  public Link createLink(Node from, Node to)
  {
    Link l = new Link(from, to);
    m_links.add(l);
    return l;
  }

  public void setRoot(Node root) { m_root = root; }

  public Node getRoot() { return m_root; }

  public List getNodes() { return m_nodes; }

  public List getLinks() { return m_links; }
}
