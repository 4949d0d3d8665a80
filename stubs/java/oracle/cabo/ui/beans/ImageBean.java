/* Stand-in for the UI toolkit's image bean: an image with a short description and a click script. */
package oracle.cabo.ui.beans;

public class ImageBean
{
  private String m_source;
  private String m_shortDesc;
  private String m_onClick;

  public ImageBean()
  {
  }

  public void setSource(String source) { m_source = source; }

  public void setShortDesc(String shortDesc) { m_shortDesc = shortDesc; }

  public void setOnClick(String onClick) { m_onClick = onClick; }

  /** The plain rendering: the description, the image and its click script. */
  public String toString()
  {
    return m_shortDesc + " [" + m_source + (m_onClick == null ? "" : " onclick=" + m_onClick) + "]";
  }
}
