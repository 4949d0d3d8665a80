/* Stand-in for the console host's related-link condition: whether a link shows on a page. */
package oracle.sysman.emSDK.intg;

import java.util.Map;

import javax.servlet.ServletRequest;

public interface IntegrationCondition
{
  boolean evaluate(ServletRequest request, Map properties);
}
