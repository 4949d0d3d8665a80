/* Stand-in for the console host's page handler type: what a page group is registered with. */
package oracle.sysman.emSDK.svlt;

import java.io.IOException;

import javax.servlet.ServletException;

public interface PageHandler
{
  /**
   * Handles one request to a page of the group: a page to render, a redirect, or null when the
   * handler wrote the response itself.
   */
  PageForward handleRequest(PageInfo pageInfo) throws ServletException, IOException;
}
