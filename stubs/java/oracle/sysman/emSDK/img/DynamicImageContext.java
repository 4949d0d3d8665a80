/* Stand-in for the console host's image request context. */
package oracle.sysman.emSDK.img;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DynamicImageContext
{
  private final HttpServletRequest m_request;
  private final HttpServletResponse m_response;
  private final ServletContext m_context;

  public DynamicImageContext(HttpServletRequest request, HttpServletResponse response, ServletContext context)
  {
    m_request = request;
    m_response = response;
    m_context = context;
  }

  public HttpServletRequest getHttpServletRequest() { return m_request; }

  public HttpServletResponse getHttpServletResponse() { return m_response; }

  public ServletContext getServletContext() { return m_context; }
}
