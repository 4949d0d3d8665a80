/* Stand-in for the UI renderer's style constants. */
package oracle.cabo.style;

public interface StyleConstants
{
  String STYLE_MAP_PROPERTY = "styleMap";
}
