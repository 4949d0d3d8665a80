/* Stand-in for the console host's navigation link (breadcrumbs and related links). */
package oracle.sysman.emSDK.nav;

public class Link
{
  private String m_name;
  private String m_text;
  private String m_destination;

  public Link()
  {
  }

  public String getName() { return m_name; }

  public void setName(String name) { m_name = name; }

  public String getText() { return m_text; }

  public void setText(String text) { m_text = text; }

  public String getDestination() { return m_destination; }

  public void setDestination(String destination) { m_destination = destination; }
}
