/*
 * Stand-in for the console host's page rendering: a plain HTML page with the page name, its
 * header, breadcrumbs, help topic, the errors, info and confirmation messages, the plain request
 * attributes, and the bean properties that the page's view file names (src/main/resources/
 * views/<page name>, one property path a line, such as defaultBean.pageTitle).
 */
package oracle.sysman.emSDK.svlt;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.nav.Link;

public class PageRenderer
{
  /** Request attributes the controller base sets for the renderer. */
  public static final String PAGE_HEADER = "pageHeader";
  public static final String NAVIGATOR_PATH = "navigatorPath";

  static void write(PrintWriter w, String title, String text, Map rows)
  {
    w.println("<html><head><title>" + esc(title) + "</title></head><body>");
    w.println("<h1>" + esc(title) + "</h1><p>" + esc(text) + "</p>");
    if (rows != null)
      table(w, rows);
    w.println("</body></html>");
  }

  public static void render(PrintWriter w, String page, HttpServletRequest req)
  {
    w.println("<html><head><title>" + esc(page) + "</title></head><body>");
    w.println("<p id=\"page\">Page: " + esc(page) + "</p>");
    Object header = req.getAttribute(PAGE_HEADER);
    if (header != null)
      w.println("<h1>" + esc(String.valueOf(header)) + "</h1>");
    Object nav = req.getAttribute(NAVIGATOR_PATH);
    if (nav instanceof Link[])
    {
      Link[] links = (Link[])nav;
      w.print("<p id=\"breadcrumbs\">");
      for (int i = 0; i < links.length; i++)
      {
        if (i > 0) w.print(" &gt; ");
        if (links[i].getDestination() != null)
          w.print("<a href=\"" + esc(links[i].getDestination()) + "\">" + esc(links[i].getText()) + "</a>");
        else
          w.print(esc(links[i].getText()));
      }
      w.println("</p>");
    }
    Map plain = new TreeMap();
    for (Enumeration e = req.getAttributeNames(); e.hasMoreElements();)
    {
      String name = (String)e.nextElement();
      Object v = req.getAttribute(name);
      if (v instanceof Map && !name.startsWith("org.eclipse"))
      {
        w.println("<h2>" + esc(name) + "</h2>");
        table(w, (Map)v);
      }
      else if (isPlain(v) && !name.equals(PAGE_HEADER) && !name.startsWith("javax.") && !name.startsWith("org."))
        plain.put(name, v);
    }
    if (!plain.isEmpty())
    {
      w.println("<h2>Attributes</h2>");
      table(w, plain);
    }
    String[] props = viewProperties(page);
    if (props != null)
    {
      w.println("<h2>Values</h2><table border=\"1\">");
      for (int i = 0; i < props.length; i++)
      {
        Object v;
        try { v = read(req, props[i]); }
        catch (Exception e) { v = "(" + e + ")"; }
        w.println("<tr><td>" + esc(props[i]) + "</td><td>" + esc(show(v)) + "</td></tr>");
      }
      w.println("</table>");
    }
    w.println("</body></html>");
  }

  private static boolean isPlain(Object v)
  {
    return v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Date;
  }

  private static void table(PrintWriter w, Map m)
  {
    w.println("<table border=\"1\">");
    for (Iterator it = new TreeMap(stringKeys(m)).entrySet().iterator(); it.hasNext();)
    {
      Map.Entry e = (Map.Entry)it.next();
      w.println("<tr><td>" + esc(String.valueOf(e.getKey())) + "</td><td>" + esc(show(e.getValue())) + "</td></tr>");
    }
    w.println("</table>");
  }

  private static Map stringKeys(Map m)
  {
    Map s = new TreeMap();
    for (Iterator it = m.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry e = (Map.Entry)it.next();
      s.put(String.valueOf(e.getKey()), e.getValue());
    }
    return s;
  }

  /** The property paths of the page's view file, or null without one. */
  static String[] viewProperties(String page)
  {
    if (page == null)
      return null;
    String res = "/views" + (page.startsWith("/") ? page : "/" + page);
    InputStream in = PageRenderer.class.getResourceAsStream(res);
    if (in == null)
      return null;
    java.util.List lines = new java.util.ArrayList();
    try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
    {
      String line;
      while ((line = r.readLine()) != null)
        if (line.trim().length() > 0 && !line.trim().startsWith("#"))
          lines.add(line.trim());
    }
    catch (java.io.IOException e)
    {
      return null;
    }
    return (String[])lines.toArray(new String[0]);
  }

  /** Reads a property path: a request attribute, then getters (or map keys, or list indexes). */
  static Object read(HttpServletRequest req, String path) throws Exception
  {
    String[] parts = path.split("\\.");
    Object v = req.getAttribute(parts[0]);
    for (int i = 1; i < parts.length && v != null; i++)
      v = property(v, parts[i]);
    return v;
  }

  private static Object property(Object bean, String name) throws Exception
  {
    if (bean instanceof Map)
      return ((Map)bean).get(name);
    if (name.matches("\\d+"))
    {
      int idx = Integer.parseInt(name);
      if (bean instanceof java.util.List) return ((java.util.List)bean).get(idx);
      if (bean.getClass().isArray()) return Array.get(bean, idx);
    }
    PropertyDescriptor[] pds = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
    for (int i = 0; i < pds.length; i++)
      if (pds[i].getName().equals(name) && pds[i].getReadMethod() != null)
      {
        pds[i].getReadMethod().setAccessible(true);
        return pds[i].getReadMethod().invoke(bean);
      }
    // a getter that is not a bean property (getX(), isX()) read directly
    String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
    try { return bean.getClass().getMethod("get" + cap).invoke(bean); }
    catch (NoSuchMethodException e) { return bean.getClass().getMethod("is" + cap).invoke(bean); }
  }

  private static String show(Object v)
  {
    if (v == null)
      return "";
    if (v.getClass().isArray())
    {
      StringBuffer sb = new StringBuffer("[");
      for (int i = 0; i < Array.getLength(v); i++)
        sb.append(i > 0 ? ", " : "").append(show(Array.get(v, i)));
      return sb.append(']').toString();
    }
    if (v instanceof Collection)
    {
      StringBuffer sb = new StringBuffer("[");
      for (Iterator it = ((Collection)v).iterator(); it.hasNext();)
        sb.append(show(it.next())).append(it.hasNext() ? ", " : "");
      return sb.append(']').toString();
    }
    return String.valueOf(v);
  }

  static String esc(String s)
  {
    if (s == null)
      return "";
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
