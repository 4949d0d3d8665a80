/* Stand-in for the UI renderer's style: its parsed font families. */
package oracle.cabo.style;

import oracle.bali.share.collection.ImmutableArray;

public class Style
{
  public static final String FONT_FAMILIES_KEY = "font-family";

  private final ImmutableArray m_fontFamilies;

  public Style(ImmutableArray fontFamilies)
  {
    m_fontFamilies = fontFamilies;
  }

  /** The font families (FONT_FAMILIES_KEY) as an ImmutableArray of names; null for another key. */
  public Object getParsedProperty(Object key)
  {
    return FONT_FAMILIES_KEY.equals(key) ? m_fontFamilies : null;
  }
}
