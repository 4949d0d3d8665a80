/*
 * Stand-in for the topology library's image-map interaction: the attributes of an area, in which
 * $DATAID$, $LABEL$, $PANX$ and $PANY$ are replaced by the node's id and label or the pan offset.
 */
package oracle.viz.iview;

public class InteractionProperties
{
  public String onMouseOver;
  public String onMouseOut;
  public String onClick;
  public String hRef;
  public String alt;

  /** The area attributes, with each placeholder pair (name, value) replaced. */
  String toAttributes(String[] values)
  {
    StringBuffer sb = new StringBuffer();
    String[] names = { "href", "onclick", "onmouseover", "onmouseout", "alt", "title" };
    String[] attrs = { hRef, onClick, onMouseOver, onMouseOut, alt, alt };
    for (int i = 0; i < names.length; i++)
    {
      if (attrs[i] == null)
        continue;
      String v = attrs[i];
      for (int j = 0; j + 1 < values.length; j += 2)
        v = v.replace(values[j], values[j + 1]);
      sb.append(' ').append(names[i]).append("=\"")
        .append(v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append('"');
    }
    return sb.toString();
  }
}
