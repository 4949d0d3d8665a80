/* Stand-in for the console host's per-request page context. */
package oracle.sysman.emSDK.svlt;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PageInfo
{
  private final HttpServletRequest m_request;
  private final HttpServletResponse m_response;
  private final ServletContext m_context;
  private final String m_fileName;

  /** fileName: the page asked for, as /<page group>/<page>. */
  public PageInfo(HttpServletRequest request, HttpServletResponse response,
                  ServletContext context, String fileName)
  {
    m_request = request;
    m_response = response;
    m_context = context;
    m_fileName = fileName;
  }

  public HttpServletRequest getServletRequest() { return m_request; }

  public HttpServletResponse getServletResponse() { return m_response; }

  public ServletContext getServletContext() { return m_context; }

  /** The page asked for, such as /database/workload/captureReplay. */
  public String getFileName() { return m_fileName; }
}
