/*
 * Stand-in for the console host's inter-page messages: a message is kept in the session under
 * an id that the redirect URL carries (parameter emMsg), and taken out by the next page.
 */
package oracle.sysman.emSDK.page.msg;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class MessageManager
{
  private static final String PARAM = "emMsg";
  private static int s_next;
  private final HttpServletRequest m_request;

  private MessageManager(HttpServletRequest request)
  {
    m_request = request;
  }

  public static MessageManager getInstance(HttpServletRequest request)
  {
    return new MessageManager(request);
  }

  private static Map messages(HttpSession session)
  {
    synchronized (session)
    {
      Map m = (Map)session.getAttribute(MessageManager.class.getName());
      if (m == null)
        session.setAttribute(MessageManager.class.getName(), m = new HashMap());
      return m;
    }
  }

  public String appendToURL(String url, InterPageMessage msg)
  {
    String id;
    synchronized (MessageManager.class) { id = String.valueOf(++s_next); }
    Map m = messages(m_request.getSession(true));
    synchronized (m) { m.put(id, msg); }
    return url + (url.indexOf('?') < 0 ? '?' : '&') + PARAM + "=" + id;
  }

  public static InterPageMessage consumeMessage(HttpServletRequest request)
  {
    String id = request.getParameter(PARAM);
    HttpSession session = request.getSession(false);
    if (id == null || session == null)
      return null;
    Map m = messages(session);
    synchronized (m) { return (InterPageMessage)m.remove(id); }
  }
}
