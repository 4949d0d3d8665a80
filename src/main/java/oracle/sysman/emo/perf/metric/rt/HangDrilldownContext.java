/*
 * A value object passed as the client context when the HANG_DRILLDOWN metric is collected; the
 * constructor sets all three fields and the getters return them as given.
 */
package oracle.sysman.emo.perf.metric.rt;

import oracle.sysman.emSDK.emd.comm.EMDClient;

/**
 * What the HANG_DRILLDOWN metric is asked with: the analysis area and, for the global area, the
 * instance target of the session and the client of its agent.
 */
public class HangDrilldownContext
{
  private final String m_analysisArea;
  private final String m_instNumTgtName;
  private final EMDClient m_instNumClnt;

  public HangDrilldownContext(String analysisArea, String instNumTgtName, EMDClient instNumClnt)
  {
    m_analysisArea = analysisArea;
    m_instNumTgtName = instNumTgtName;
    m_instNumClnt = instNumClnt;
  }

  /** local or global */
  public String getAnalysisArea()
  {
    return m_analysisArea;
  }

  public String getInstNumTgtName()
  {
    return m_instNumTgtName;
  }

  public EMDClient getInstNumClnt()
  {
    return m_instNumClnt;
  }
}
