/* Stand-in for the topology library's link attribute keys. */
package oracle.viz.iview.types;

public class LinkAttribute
{
  /** Boolean: draw an arrow head at the link's end (the default). */
  public static final String DRAWARROW = "link.drawArrow";
  /** The line color (a java.awt.Color); black by default. */
  public static final String LINKCOLOR = "link.linkColor";
}
