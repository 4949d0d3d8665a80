/*
 * Keeps database {user, password} pairs in a map keyed by database or target name. Setting a name
 * again replaces its pair, and an unknown name gives null.
 */
package oracle.sysman.db.dg;

import java.util.HashMap;
import java.util.Map;

/**
 * The database credentials of a Data Guard configuration, by database or target name.
 */
public class DBCredMgr
{
  private final Map m_creds = new HashMap();

  /** Keeps {user, password} for the database or target name. */
  public void setCredentials(String name, String[] creds)
  {
    m_creds.put(name, creds);
  }

  /** {user, password} of the database or target name, or null. */
  public String[] getCredentials(String name)
  {
    return (String[])m_creds.get(name);
  }
}
