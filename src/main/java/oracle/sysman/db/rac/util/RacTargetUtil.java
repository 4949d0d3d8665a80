package oracle.sysman.db.rac.util;

import oracle.sysman.emSDK.svlt.PageInfo;

//-----------------------------------------------------------------------
/**
 * Facts about cluster (RAC) database targets.
 */
//-----------------------------------------------------------------------
public class RacTargetUtil
//-----------------------------------------------------------------------
{
  /** The target type of a cluster database. */
  public static final String RAC_DATABASE = "rac_database";

  /** True when the request's target is a cluster database (type rac_database). */
  public static boolean isRac(PageInfo pageInfo)
  {
    return RAC_DATABASE.equals(pageInfo.getServletRequest().getParameter("type"));
  }
}
