/*
 * Stand-in for the console host's page servlet: /em/console/<page group>/<page> goes to the
 * handler of the longest registered page group; a page result is rendered as plain HTML
 * (PageRenderer), a redirect is sent. /em/console/metricDetails is the host's own metric page,
 * showing the related links registered for METRIC_DETAILS.
 */
package oracle.sysman.emSDK.svlt;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sysman.emSDK.intg.IntegrationManager;

public class ConsoleServlet extends HttpServlet
{
  protected void doPost(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException
  {
    doGet(req, resp);
  }

  protected void doGet(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException
  {
    req.setCharacterEncoding("UTF-8");
    String path = req.getPathInfo() == null ? "" : req.getPathInfo();
    String rel = path.startsWith("/") ? path.substring(1) : path;
    if (rel.equals("metricDetails"))
    {
      metricDetails(req, resp);
      return;
    }
    PageHandlerManager phm = PageHandlerManager.getInstance(getServletContext());
    String group = phm.getPageGroup(rel);
    if (group == null)
    {
      resp.setContentType("text/html; charset=UTF-8");
      PageRenderer.write(resp.getWriter(), "No handler", "No handler is registered for " + path, null);
      return;
    }
    PageInfo pi = new PageInfo(req, resp, getServletContext(), path);
    PageForward fwd = phm.getPageHandler(group).handleRequest(pi);
    if (fwd == null || resp.isCommitted())
      return;
    if (fwd.isRedirect())
    {
      resp.sendRedirect(fwd.getPath());
      return;
    }
    String page = fwd.getPath();
    if (page != null && page.indexOf('?') >= 0)
      page = page.substring(0, page.indexOf('?'));
    resp.setContentType("text/html; charset=UTF-8");
    PageRenderer.render(resp.getWriter(), page, req);
  }

  private void metricDetails(HttpServletRequest req, HttpServletResponse resp) throws IOException
  {
    Map props = new HashMap();
    for (Enumeration e = req.getParameterNames(); e.hasMoreElements();)
    {
      String p = (String)e.nextElement();
      props.put(p, req.getParameter(p));
    }
    Map urls = IntegrationManager.getInstance(getServletContext()).getRelatedLinkURLs("METRIC_DETAILS", req, props);
    resp.setContentType("text/html; charset=UTF-8");
    PrintWriter w = resp.getWriter();
    PageRenderer.write(w, "Metric details", "Related links", urls);
  }
}
