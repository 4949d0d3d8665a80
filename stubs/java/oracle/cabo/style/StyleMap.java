/*
 * Stand-in for the UI renderer's style map of the look and feel: its one named style the console
 * reads, DefaultServerFontFamily, the fonts in which server-drawn images write their text.
 */
package oracle.cabo.style;

import oracle.bali.share.collection.ImmutableArray;

public class StyleMap
{
  /** The style of the name; null for a style the look and feel does not define. */
  public Style getStyleByName(Object styleContext, String name)
  {
    if (!"DefaultServerFontFamily".equals(name))
      return null;
    return new Style(new ImmutableArray(new Object[] { "Tahoma", "Arial", "Helvetica", "SansSerif" }));
  }
}
