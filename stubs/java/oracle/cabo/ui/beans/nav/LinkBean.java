/* Stand-in for the UI toolkit's link bean: a text with a short description, a destination or a click script. */
package oracle.cabo.ui.beans.nav;

public class LinkBean
{
  private String m_text;
  private String m_shortDesc;
  private String m_onClick;
  private String m_destination;

  public LinkBean()
  {
  }

  public void setText(String text) { m_text = text; }

  public void setShortDesc(String shortDesc) { m_shortDesc = shortDesc; }

  public void setOnClick(String onClick) { m_onClick = onClick; }

  public void setDestination(String destination) { m_destination = destination; }

  /** The plain rendering: the text and its destination or click script. */
  public String toString()
  {
    return m_text + (m_destination != null ? " [" + m_destination + "]" : " [onclick=" + m_onClick + "]");
  }
}
