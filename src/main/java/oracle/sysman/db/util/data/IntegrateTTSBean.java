/*
 * Holds the integrate wizard's IntegrateTTSObject and checks its host credentials with TTSBean's
 * shared validation.
 */
package oracle.sysman.db.util.data;

import java.util.Hashtable;

import oracle.sysman.emo.util.data.IntegrateTTSObject;

/**
 * The wizard that plugs a transportable tablespace set into the database.
 */
public class IntegrateTTSBean extends TTSBean
{
  private IntegrateTTSObject m_ttsObject;

  public IntegrateTTSObject getTTSObject()
  {
    return m_ttsObject;
  }

  public void setTTSObject(IntegrateTTSObject ttsObject)
  {
    m_ttsObject = ttsObject;
  }

  /** Checks the first page: the host credentials. */
  public void validateTTSGeneralPage(Hashtable errors)
  {
    // setTTSObject must be called first; otherwise this throws NullPointerException.
    validateHostCredentials(m_ttsObject.getHostUserName(), m_ttsObject.getHostPassword(), errors);
  }
}
