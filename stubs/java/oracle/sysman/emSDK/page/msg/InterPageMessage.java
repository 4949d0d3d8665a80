/* Stand-in for the console host's message carried from one page to the next across a redirect. */
package oracle.sysman.emSDK.page.msg;

public class InterPageMessage
{
  private Object m_body;

  public InterPageMessage()
  {
  }

  public void setBody(Object body) { m_body = body; }

  public Object getBody() { return m_body; }
}
