/* Stand-in for the console host's link URL generator. */
package oracle.sysman.emSDK.intg;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;

public abstract class URLGenerator
{
  private String m_pageName;

  public void setEncodeType(String type) { }

  public void setPageName(String name) { m_pageName = name; }

  public String getPageName() { return m_pageName; }

  public abstract String getURL(ServletContext context, ServletRequest request, Map properties);
}
