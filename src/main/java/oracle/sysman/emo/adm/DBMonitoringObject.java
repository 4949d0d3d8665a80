/*
 * Holds one target's identity and the connection set by initialize. It also keeps the current
 * request's context, request and locale in a three-entry array that the typed getters unpack by
 * position.
 */
package oracle.sysman.emo.adm;

import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.util.jdbc.EMConnection;

//-----------------------------------------------------------------------
/**
 * Base of the beans that show one database target: its name and type, the connection it reads
 * and the credentials of the current request (servlet context, request, locale).
 */
//-----------------------------------------------------------------------
public abstract class DBMonitoringObject
//-----------------------------------------------------------------------
{
  private String m_targetName;
  private String m_targetType;
  private EMConnection m_connection;
  /**
   * Entries by position: 0 the ServletContext, 1 the HttpServletRequest, 2 the Locale; a non-null
   * array needs all three slots.
   */
  private Object[] m_credentials;

  /** Reads what the bean shows; called by initialize. */
  protected void init(EMConnection conn) throws Exception
  {
  }

  /** Keeps the connection and reads the bean's data (init). */
  public void initialize(EMConnection conn) throws Exception
  {
    // The connection is stored before init runs, so an override can also reach it through
    // getConnection.
    m_connection = conn;
    init(conn);
  }

  public EMConnection getConnection()
  {
    return m_connection;
  }

  public String getTargetName()
  {
    return m_targetName;
  }

  public void setTargetName(String targetName)
  {
    m_targetName = targetName;
  }

  public String getTargetType()
  {
    return m_targetType;
  }

  public void setTargetType(String targetType)
  {
    m_targetType = targetType;
  }

  /** The servlet context, the request and the locale of the current request. */
  public Object[] getCredentials()
  {
    return m_credentials;
  }

  public void setCredentials(Object[] credentials)
  {
    m_credentials = credentials;
  }

  public ServletContext getServletContext()
  {
    // Null when no credentials were set; a wrong type at index 0 fails with ClassCastException.
    return m_credentials == null ? null : (ServletContext)m_credentials[0];
  }

  public HttpServletRequest getServletRequest()
  {
    return m_credentials == null ? null : (HttpServletRequest)m_credentials[1];
  }

  public Locale getLocale()
  {
    // Falls back to the JVM default locale when the array or its locale entry is null.
    return m_credentials == null || m_credentials[2] == null ? Locale.getDefault() : (Locale)m_credentials[2];
  }

  /** The page header; null for none. */
  public String getHeader()
  {
    return null;
  }
}
