/* Stand-in for the topology library's graph link: from one node to another. */
package oracle.viz.nodenet;

public class Link
{
  private final Node m_from;
  private final Node m_to;

  public Link(Node from, Node to)
  {
    m_from = from;
    m_to = to;
  }

  public Node getFrom() { return m_from; }

  public Node getTo() { return m_to; }
}
