/* Stand-in for the console host's image servlet: /em/dynamicImage/<factory name>?params. */
package oracle.sysman.emSDK.svlt;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sysman.emSDK.img.DynamicImage;
import oracle.sysman.emSDK.img.DynamicImageContext;
import oracle.sysman.emSDK.img.ImageFactory;
import oracle.sysman.emSDK.img.ImageFactoryManager;

public class DynamicImageServlet extends HttpServlet
{
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
  {
    String name = req.getPathInfo() == null ? "" : req.getPathInfo().substring(1);
    ImageFactory f = ImageFactoryManager.getInstance(getServletContext()).getImageFactory(name);
    if (f == null)
    {
      resp.sendError(HttpServletResponse.SC_NOT_FOUND, "no image factory " + name);
      return;
    }
    Properties params = new Properties();
    for (Enumeration e = req.getParameterNames(); e.hasMoreElements();)
    {
      String p = (String)e.nextElement();
      params.setProperty(p, req.getParameter(p));
    }
    DynamicImage img = f.getImage(new DynamicImageContext(req, resp, getServletContext()), params);
    if (img != null && !resp.isCommitted())
    {
      resp.setContentType(img.getContentType());
      resp.getOutputStream().write(img.getData());
    }
  }
}
