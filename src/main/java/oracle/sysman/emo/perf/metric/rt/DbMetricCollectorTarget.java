/*
 * Adds to the collector target a lazily found agent client for the database the target names. The
 * repository connection service looks up the agent URL for the target name as type
 * oracle_database, and a remote client is created from it and cached.
 */
package oracle.sysman.emo.perf.metric.rt;

import oracle.sysman.db.util.EMDLocator;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTarget;

//-----------------------------------------------------------------------
/**
 * A collector target of a database: its metrics ask the agent that monitors the database.
 */
//-----------------------------------------------------------------------
public abstract class DbMetricCollectorTarget extends MetricCollectorTarget
//-----------------------------------------------------------------------
{
  /** The client of the database's agent, once found. */
  EMDClient m_emdClient = null;

  /**
   * The client of the agent of the database (type oracle_database), whose URL the repository
   * holds; null while it cannot be found.
   */
  EMDClient getEMDClient()
  {
    // Only a found client is cached, so every call retries the lookup while the URL cannot be
    // found.
    if (m_emdClient == null)
    {
      ConnectionService connSvc = getTargetFactory().getConnectionService();
      String emdUrl = connSvc == null ? null : EMDLocator.locateEMD(connSvc, getTargetName(), "oracle_database");
      if (emdUrl != null)
        m_emdClient = EMDClient.createRemoteEMDClient(emdUrl);
    }
    return m_emdClient;
  }
}
