package oracle.sysman.emo.util;

import java.util.Locale;

import oracle.sysman.util.jdbc.EMConnection;

//-----------------------------------------------------------------------
/**
 * Base of the beans that submit a job against a database target: the target, its connection,
 * the repository connection and the user's locale.
 */
//-----------------------------------------------------------------------
public class DBJobObject
//-----------------------------------------------------------------------
{
  protected String m_targetName;
  protected String m_targetType;
  protected EMConnection m_targetConn;
  protected EMConnection m_repConn;
  private Locale m_locale = Locale.getDefault();

  /** Keeps the target and the connections. */
  public void initialize(EMConnection targetConn, EMConnection repConn, String targetName, String targetType)
  {
    m_targetConn = targetConn;
    m_repConn = repConn;
    m_targetName = targetName;
    m_targetType = targetType;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  public String getTargetName()
  {
    return m_targetName;
  }

  public String getTargetType()
  {
    return m_targetType;
  }

  public EMConnection getTargetConnection()
  {
    return m_targetConn;
  }

  public EMConnection getRepConnection()
  {
    return m_repConn;
  }

  public EMConnection getRepositoryConnection()
  {
    return m_repConn;
  }

  public void setRepositoryConnection(EMConnection repConn)
  {
    m_repConn = repConn;
  }
}
