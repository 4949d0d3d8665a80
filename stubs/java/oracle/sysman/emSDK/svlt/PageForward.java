/* Stand-in for the console host's page result: a page to render, or a URL to redirect to. */
package oracle.sysman.emSDK.svlt;

public class PageForward
{
  private String m_path;
  private final boolean m_redirect;

  public PageForward(String path, boolean redirect)
  {
    m_path = path;
    m_redirect = redirect;
  }

  public String getPath() { return m_path; }

  public void setPath(String path) { m_path = path; }

  public boolean isRedirect() { return m_redirect; }
}
