/* Stand-in for the topology library's graph node: an id and a label. */
package oracle.viz.nodenet;

public class Node
{
  private final String m_id;
  private final String m_label;

  public Node(String id, String label)
  {
    m_id = id;
    m_label = label;
  }

  public String getId() { return m_id; }

  public String getLabel() { return m_label; }
}
