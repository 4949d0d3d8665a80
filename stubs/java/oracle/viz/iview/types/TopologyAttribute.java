/* Stand-in for the topology library's drawing attribute keys. */
package oracle.viz.iview.types;

public class TopologyAttribute
{
  /** Integer: the space above the drawing, in pixels; 20 by default. */
  public static final String MARGIN_TOP = "topology.marginTop";
  /** The color of the whole image (a java.awt.Color); white by default. */
  public static final String BACKGROUNDCOLOR = "topology.backgroundColor";
}
