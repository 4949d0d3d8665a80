/* Stand-in for the topology library's node attribute keys. */
package oracle.viz.iview.types;

public class NodeAttribute
{
  /** The fill color (a java.awt.Color); without one the node is not filled. */
  public static final String BACKGROUNDCOLOR = "node.backgroundColor";
  /** The outline color (a java.awt.Color); black by default. */
  public static final String OUTLINECOLOR = "node.outlineColor";
}
