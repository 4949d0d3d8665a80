/*
 * Builds breadcrumb Link entries for the database monitoring pages and appends them to the
 * caller's Vector in order, from the database instance down to the page. Each link's text comes
 * from the DBMsg bundle in the client's locale. Its URL comes from LinkingUtil and carries the
 * target and type parameters of the current request, so a breadcrumb always leads back to the same
 * target.
 */
package oracle.sysman.db.adm;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;

//-----------------------------------------------------------------------
/**
 * Adds the breadcrumb links of the database monitoring pages.
 */
//-----------------------------------------------------------------------
public class DBMonitoringLinkFactory
//-----------------------------------------------------------------------
{
  /**
   * The text serves as both the link's name and its shown text; addPlainTextLink passes a null
   * destination for its entry.
   */
  private static Link link(String text, String destination)
  {
    Link link = new Link();
    link.setName(text);
    link.setText(text);
    link.setDestination(destination);
    return link;
  }

  private static String text(PageInfo pageInfo, String key)
  {
    // The bundle is looked up on every call in the request's locale; getString throws
    // MissingResourceException for a key it lacks.
    ResourceBundle rb = NLSUtil.getBundle("oracle.sysman.db.rsc.inst.DBMsg", pageInfo.getServletRequest());
    return rb.getString(key);
  }

  /**
   * The links down to the request's target: the database, and at depth 2 or more its
   * performance page.
   */
  public static void addTargetLinks(PageInfo pageInfo, Vector links, int depth)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String target = request.getParameter("target");
    String type = request.getParameter("type");
    // Target A and type T give a link to console/database/instance?target=A&type=T. A null target
    // shows as the text null in the label, while LinkingUtil leaves it out of the URL.
    links.addElement(link(text(pageInfo, "DATABASE_INSTANCE") + ": " + target,
        LinkingUtil.getURL(request.getContextPath(), "instance", new String[] { "target", target, "type", type })));
    // Any depth adds the database link; a depth of 2 or more also adds the performance page, and
    // nothing deeper is added here.
    if (depth >= 2)
      links.addElement(link(text(pageInfo, "PERFORMANCE"),
          LinkingUtil.getURL(request.getContextPath(), "instance/performance", new String[] { "target", target, "type", type })));
  }

  /** The links down to the request's service: the target's, then the service's details. */
  public static void addServiceTargetLinks(PageInfo pageInfo, Vector links, int depth)
  {
    // The service link follows the target links, so depth applies only to those; without a service
    // parameter nothing more is added.
    addTargetLinks(pageInfo, links, depth);
    HttpServletRequest request = pageInfo.getServletRequest();
    String service = request.getParameter("service");
    // pageNum and refreshChoice are null, so the URL carries only event=doLoad, target, type and
    // service.
    if (service != null)
      links.addElement(link(text(pageInfo, "SERVICE") + ": " + service,
          LinkingUtil.getServiceDetailsURL(request.getContextPath(), "doLoad", request.getParameter("target"),
                                           request.getParameter("type"), service, null, null)));
  }

  /** A last element that is plain text. */
  public static void addPlainTextLink(PageInfo pageInfo, Vector links, String text)
  {
    links.addElement(link(text, null));
  }

  /** The SQL Tuning Sets list page of the request's target. */
  public static void addSqlTuningSetsPage(PageInfo pageInfo, Vector links)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    links.addElement(link(text(pageInfo, "SQL_TUNING_SETS"),
        LinkingUtil.getSqlTuningSetsURL(request.getContextPath(), request.getParameter("target"),
                                        request.getParameter("type"))));
  }

  /** The top modules page of the request's target. */
  public static void addTopSMLink(PageInfo pageInfo, Vector links)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // Top modules and top services use the same topConsumers page and differ only in pageNum.
    links.addElement(link(text(pageInfo, "TOP_MODULES"),
        LinkingUtil.getURL(request.getContextPath(), "instance/topConsumers", new String[] {
          "target", request.getParameter("target"), "type", request.getParameter("type"), "pageNum", "modules" })));
  }

  /** The top services page of the request's target. */
  public static void addTopServicesLink(PageInfo pageInfo, Vector links)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    links.addElement(link(text(pageInfo, "TOP_SERVICES"),
        LinkingUtil.getURL(request.getContextPath(), "instance/topConsumers", new String[] {
          "target", request.getParameter("target"), "type", request.getParameter("type"), "pageNum", "services" })));
  }
}
