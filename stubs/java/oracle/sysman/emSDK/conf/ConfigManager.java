/*
 * Stand-in for the console host's configuration service: reads the console settings file
 * (console.properties on the class path, or the file named by the system property
 * console.settings) once per servlet context.
 */
package oracle.sysman.emSDK.conf;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;

public class ConfigManager
{
  private static ConfigManager s_instance;
  private final Properties m_props = new Properties();

  private ConfigManager() throws IOException
  {
    String file = System.getProperty("console.settings");
    try (InputStream in = file != null ? new FileInputStream(file)
                          : ConfigManager.class.getResourceAsStream("/console.properties"))
    {
      if (in != null)
        m_props.load(in);
    }
    // a system property of the same name overrides a setting (the port, for one)
    for (String key : System.getProperties().stringPropertyNames())
      if (m_props.containsKey(key))
        m_props.setProperty(key, System.getProperty(key));
  }

  /** The settings; the context is not needed, there is one console per process. */
  public static synchronized ConfigManager getInstance(ServletContext ctx)
  {
    if (s_instance == null)
    {
      try { s_instance = new ConfigManager(); }
      catch (IOException e) { throw new IllegalStateException("cannot read the console settings", e); }
    }
    return s_instance;
  }

  public String getProperty(String key)
  {
    return m_props.getProperty(key);
  }

  public String getProperty(String key, String def)
  {
    return m_props.getProperty(key, def);
  }

  public Boolean getBooleanProperty(String key, Boolean def)
  {
    String v = m_props.getProperty(key);
    return v == null ? def : Boolean.valueOf(v.trim());
  }
}
