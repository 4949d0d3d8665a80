/*
 * Holds the generate wizard's GenerateTTSObject and a list of violations, and checks the host
 * credentials on the general page through TTSBean's shared validation.
 */
package oracle.sysman.db.util.data;

import java.util.Hashtable;
import java.util.Vector;

import oracle.sysman.emo.util.data.GenerateTTSObject;

/**
 * The wizard that generates a transportable tablespace set from the database.
 */
public class GenerateTTSBean extends TTSBean
{
  private GenerateTTSObject m_ttsObject;
  private Vector m_violations = new Vector();

  public GenerateTTSObject getTTSObject()
  {
    return m_ttsObject;
  }

  public void setTTSObject(GenerateTTSObject ttsObject)
  {
    m_ttsObject = ttsObject;
  }

  /** Checks the first page: the host credentials. */
  public void validateTTSGeneralPage(Hashtable errors)
  {
    // setTTSObject must be called first; otherwise m_ttsObject is null and this throws
    // NullPointerException.
    validateHostCredentials(m_ttsObject.getHostUserName(), m_ttsObject.getHostPassword(), errors);
  }

  /** True when the containment check found no violation. */
  public boolean isViolationListEmpty()
  {
    return m_violations.isEmpty();
  }
}
