/*
 * Stand-in for the UI renderer's rendering context of a servlet request: gives the look and
 * feel's style map (StyleMap) under the style namespace.
 */
package oracle.cabo.ui;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.cabo.style.StyleConstants;
import oracle.cabo.style.StyleMap;

public class ServletRenderingContext
{
  private static final String STYLE_NAMESPACE = "http://xmlns.oracle.com/uix/style";

  public ServletRenderingContext(HttpServletRequest request, HttpServletResponse response, Object configuration)
  {
  }

  /** The style map (key STYLE_MAP_PROPERTY in the style namespace); null for another property. */
  public Object getProperty(String namespace, Object key)
  {
    if (STYLE_NAMESPACE.equals(namespace) && StyleConstants.STYLE_MAP_PROPERTY.equals(key))
      return new StyleMap();
    return null;
  }

  public Object getStyleContext()
  {
    return this;
  }
}
