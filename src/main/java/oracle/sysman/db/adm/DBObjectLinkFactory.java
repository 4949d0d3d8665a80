/*
 * Gives the database object pages the same target breadcrumbs as the monitoring pages by
 * delegating to DBMonitoringLinkFactory.
 */
package oracle.sysman.db.adm;

import java.util.Vector;

import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * The breadcrumb links of the database object pages: those of the monitoring pages.
 */
public class DBObjectLinkFactory
{
  /** @see DBMonitoringLinkFactory#addTargetLinks */
  public static void addTargetLinks(PageInfo pageInfo, Vector links, int depth)
  {
    DBMonitoringLinkFactory.addTargetLinks(pageInfo, links, depth);
  }
}
