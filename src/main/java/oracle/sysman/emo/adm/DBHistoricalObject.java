/*
 * Gives history beans a do-nothing init to override and an OraInstance built lazily from the
 * bean's connection.
 */
package oracle.sysman.emo.adm;

import java.sql.SQLException;

import oracle.sysman.emo.model.OraInstance;
import oracle.sysman.util.jdbc.EMConnection;

//-----------------------------------------------------------------------
/**
 * Base of the beans that read a target's history (its AWR snapshots, through OraInstance).
 */
//-----------------------------------------------------------------------
public abstract class DBHistoricalObject extends DBMonitoringObject
//-----------------------------------------------------------------------
{
  private OraInstance m_instance;

  public void init(EMConnection conn) throws SQLException
  {
  }

  /** The target's instance, for its snapshots. */
  public OraInstance getInstance()
  {
    // Created at the first call from the connection held then, so call it after initialize; later
    // calls return the same instance.
    if (m_instance == null)
      m_instance = new OraInstance(getConnection());
    return m_instance;
  }
}
