/*
 * Handles the SGA collection page. onEvent switches direct SGA collection on or off for the target
 * and type parameters. setRequestAttributes first stores any data source choice in the session,
 * then publishes the collection status, the SGA mode and the collector's CPU count, so the status
 * it reads already reflects an event handled in the same request.
 */
package oracle.sysman.db.adm.inst;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.perf.metric.rt.SgaMetricCollectorTarget;

/**
 * The SGA collection page of a database: whether the agent collects the database's performance
 * data straight from its SGA (the events enableSGA and disableSGA switch it on and off), the CPU
 * count of the host as the SGA collector reads it, and the data source mode of the performance
 * pages (the parameter datasource, kept in the session as the target's view mode).
 */
public class SgaCollectionController extends BaseController
{
  protected String getDefaultPage()
  {
    return "/database/instance/sgaCollection";
  }

  protected String onEvent(String event, PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // Any other event does nothing; the flag passed is true only for enableSGA.
    if (event.equals("enableSGA") || event.equals("disableSGA"))
      SgaMetricCollectorTarget.getStatus().setEnable(request, request.getParameter("target"),
                                                     request.getParameter("type"), event.equals("enableSGA"));
    return null;
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String target = request.getParameter("target");
    // The session key joins viewMode, the target and the target_type parameter, for example
    // viewModedb1oracle_database; without a datasource parameter the stored mode is left as it
    // was.
    if (request.getParameter("datasource") != null)
      request.getSession(true).setAttribute("viewMode" + target + request.getParameter("target_type"),
                                            request.getParameter("datasource"));
    request.setAttribute("sgaCollection", Boolean.valueOf(
      SgaMetricCollectorTarget.getStatus().isEnable(request, target, request.getParameter("type"))));
    request.setAttribute("sgaMode", Boolean.valueOf(SgaMetricCollectorTarget.isSGAMode(request)));
    // With no collector found, cpuCount is set to null instead of failing.
    SgaMetricCollectorTarget sga = SgaMetricCollectorTarget.getSgaCollector(request, target, "oracle_database_sga");
    request.setAttribute("cpuCount", sga == null ? null : sga.getCpuCount());
  }
}
