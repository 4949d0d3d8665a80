/*
 * Resolves, for a servlet context, the set of database names and EMD URLs being tracked, exposed
 * as a Properties object under indexed keys. In embedded DB Console mode, a RAC setup reads them
 * from a properties file under the state or Oracle home, preferring pending values held by
 * EMDUrlMonitor. A single-instance setup builds one entry from ConfigManager settings. In Grid
 * Control mode the set is empty. getProperties reads once per instance and caches the result, the
 * static helpers decode the keys, and the file path and RAC flag are cached statically for all
 * instances.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Properties;

import javax.servlet.ServletContext;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svlt.EMServletUtil;

import org.apache.log4j.Category;

class ConfigFileTargetAccess
{

  /* creation */

  public ConfigFileTargetAccess(ServletContext ctxt)
  {
    // Rejects null up front because isRAC and readProperties pass the context to EMServletUtil and
    // ConfigManager on every call.
    if (ctxt == null) { throw new IllegalArgumentException("ctxt == null"); }
    m_ctxt = ctxt;
  }

  public ServletContext getServletContext() {
     return m_ctxt;
  }

  /* properties access */

  public String getPropertyFile()
  {
    // Locks the Class object so only one thread computes the path; after that every caller gets
    // the same String instance, which readProperties uses as a shared lock.
    synchronized (getClass()) {
      if (s_propFile == null) {
        s_propFile = _getPropertyFile();
        s_logger.debug("Using RAC EMD_URL propery file: " + s_propFile);
      }
      return (s_propFile);

    }
  }

  public boolean isRAC()
  {
    // readProperties calls this only inside its embedded-mode branch, so the exception cannot fire
    // from there.
    if (! EMServletUtil.isEmbeddedDBConsoleMode(m_ctxt)) {
       throw new IllegalStateException("isRAC called in Grid Control");
    }

    // Computed on the first call and kept in a static field, so the first context's answer is
    // reused by every instance; a missing setting counts as not RAC.
    if (s_isRac == null) {

      /* config manager must be checked for embedded dbconsole version */
      ConfigManager cfgMgr = ConfigManager.getInstance(m_ctxt);

      s_isRac = cfgMgr.getBooleanProperty(
        "oracle.sysman.eml.mntr.emdRepRAC",
        Boolean.FALSE
      );
    }

    return (s_isRac.booleanValue());
  }

  public Properties readProperties() throws FileNotFoundException, IOException
  {
    Properties props = new Properties();

    if (EMServletUtil.isEmbeddedDBConsoleMode(m_ctxt)) {


      if (isRAC()) {

        // Because getPropertyFile returns the same cached String each time, this serializes the
        // pending-changes check and file reads across all instances.
        synchronized (getPropertyFile()) {

          /* check for unwritten changes from EMD Url Monitor */
          Properties unwritten = EMDUrlMonitor.getUnwrittenProperties();
          // Pending values from the monitor replace the file entirely for this read; the two
          // sources are not merged.
          if (! unwritten.isEmpty()) {
            s_logger.info("EMDUrlMonitor has unwritten RAC EMD Url properties; using those...");
            props.putAll(unwritten);
          }
          else {

            /* if no pending changes, go live with the file */
            s_logger.debug("Reading RAC EMD Url properties from property file");
            BufferedInputStream bis = null;
            FileInputStream fis = null;
            try {
              fis = new FileInputStream(getPropertyFile());
              bis = new BufferedInputStream(fis);
              props.load(bis);
            }
            finally {
              // Closing the buffered stream also closes the file stream beneath it; close errors
              // are swallowed so they cannot hide an exception thrown by load.
              try {
                if (bis != null) { bis.close(); }
                if (fis != null) { fis.close(); }
              }
              catch (Exception x) { }
            }
          }

        } /* synchronized (getPropertyFile()) */

      } /* isRAC() */
      else {
        /* inialize database list from config entries if not RAC */
        s_logger.debug("Assigning single instance database properties from emoms configuration file."+"");
        ConfigManager cfgMgr = ConfigManager.getInstance(m_ctxt);
        // Builds exactly one entry at index 0: oracle_database_count=1, oracle_database_0_name
        // from emdRepDBName and oracle_database_0_emdurl from EMD_URL.
        int lastIndex = 0;
        props.setProperty(_PROPERTY_ORACLE_DATABASE_COUNT, "" + (lastIndex + 1));
        props.setProperty(
          MessageFormat.format(
            _PROPERTY_FMT_ORACLE_DATABASE_NAME,
            new Integer(lastIndex)
          ),
          cfgMgr.getProperty("oracle.sysman.eml.mntr.emdRepDBName")
        );
        props.setProperty(
          MessageFormat.format(
            _PROPERTY_FMT_ORACLE_DATABASE_EMDURL,
            new Integer(lastIndex)
          ),
          cfgMgr.getProperty("EMD_URL")
        );
      }

    }
    else {
      /* not dealing with embedded dbconsole; return empty property set */
      s_logger.info("not using properties to track EMDs in Grid Control; exiting...");
    }

    // Stored even when empty, so getProperties does not read again.
    m_props = props;
    return (m_props);
  }

  public Properties getProperties()
  {
    // On failure the error is logged and an empty set is cached, so later calls return that empty
    // set instead of retrying.
    if (m_props == null) {
      synchronized (this) {
        try {
          m_props = readProperties();
        }
        catch (Exception x) {
          s_logger.error(x.getMessage(), x);
          m_props = new Properties();
        }
      }
    }
    return (m_props);
  }

  private static String _getPropertyFile()
  {
    String fileName = null;

    /* retrieve emstate if set */
    String oh = System.getProperty("EMSTATE", null);

    /* could be an empty directory */
    if ((oh == null) || (oh.length() <= 0))
    {
      // An unset or empty EMSTATE falls back to ORACLE_HOME; either way the path becomes
      // <dir>/sysman/config/dbconsole_emdurls.properties, and with neither set the call throws.
      oh = System.getProperty("ORACLE_HOME");
    }

    if (oh != null && oh.length() > 0) {
      fileName = oh + File.separator + "sysman" + File.separator + "config" + File.separator + _EMDTRACKER_FILE;
    }
    else {
      throw new IllegalStateException("unable to find config directory: no ORACLE_HOME set");
    }

    return (fileName);
  }

  /* private */

  private ConfigFileTargetAccess()
  {
  }

  /* properties file information */

  /* RAC entries */
  static final String _EMDTRACKER_FILE =
    "dbconsole_emdurls.properties";
  /**
   * RAC file keys: the cluster database name, and the index of the entry whose EMD URL is the
   * master.
   */
  static final String _PROPERTY_RAC_DATABASE_NAME =
    "rac_database_name";
  static final String _PROPERTY_RAC_DATABASE_MASTER =
    "rac_database_master";

  /* non-RAC only */
  static final String _PROPERTY_ORACLE_DATABASE_COUNT =
    "oracle_database_count";
  /**
   * MessageFormat patterns filled with an entry index; index 0 gives oracle_database_0_name and
   * oracle_database_0_emdurl.
   */
  static final String _PROPERTY_FMT_ORACLE_DATABASE_NAME =
    "oracle_database_{0,number,integer}_name";
  static final String _PROPERTY_FMT_ORACLE_DATABASE_EMDURL =
    "oracle_database_{0,number,integer}_emdurl";

  static String getRacDatabaseName(Properties props)
  {
    return (props.getProperty(_PROPERTY_RAC_DATABASE_NAME));
  }

  /**
   * Reads the master index, then looks up that entry's EMD URL; a missing or non-numeric index
   * makes parseInt throw NumberFormatException, which yields null.
   */
  static String getRacDatabaseEMDUrl(Properties props)
  {
    String emdUrl = null;
    try {
      int masterIndex = Integer.parseInt(
        props.getProperty(_PROPERTY_RAC_DATABASE_MASTER)
      );
      emdUrl = getOracleDatabaseEMDUrl(props, masterIndex);
    }
    catch (NumberFormatException nfx) { /* no op */ }

    return (emdUrl);
  }

  /**
   * A missing or non-numeric count yields 0, so callers loop over no entries.
   */
  static int getOracleDatabaseCount(Properties props)
  {
    int count = 0;
    try {
      count = Integer.parseInt(
        props.getProperty(_PROPERTY_ORACLE_DATABASE_COUNT)
      );
    }
    catch (NumberFormatException nfx) { /* no op */ }
    return (count);
  }

  static String getOracleDatabaseName(Properties props, int index)
  {
    return (
      props.getProperty(
        MessageFormat.format(
          _PROPERTY_FMT_ORACLE_DATABASE_NAME,
          new Integer(index)
        )
      )
    );
  }

  static String getOracleDatabaseEMDUrl(Properties props, int index)
  {
    return (
      props.getProperty(
        MessageFormat.format(
          _PROPERTY_FMT_ORACLE_DATABASE_EMDURL,
          new Integer(index)
        )
      )
    );
  }

  /* members */

  private ServletContext m_ctxt;
  /**
   * Per-instance cache filled by readProperties; null until the first read.
   */
  private Properties m_props;
  private static Boolean s_isRac;
  /**
   * Static caches shared by every instance, set once and never reset.
   */
  private static String s_propFile;
  static final String PROPERTIES_ATTRNAME = "ConfigFileTargetAccess_properties";

  /* logger */
  private static Category s_logger = Category.getInstance(
    (ConfigFileTargetAccess.s_cachedClass
      != null ? ConfigFileTargetAccess.s_cachedClass : (ConfigFileTargetAccess.s_cachedClass = ConfigFileTargetAccess
      .classForName("oracle.sysman.emo.perf.metric.rt.ConfigFileTargetAccess"))).getName());

  /**
   * The cached Class object.
   */
  static Class s_cachedClass;



 /**
  * The function is used to initialize the cached Class object.
  * It is equivalent to:
  *     Class.forName(className);
  * The difference is that if the class is not found, Class.forName
  * would throw an exception instead of an error. This method does not throw
  * any checked exception, instead it throws NoClassDefFoundError.
  *
  * @param className The name of the class
  * @return The Class object
  * @exception NoClassDefFoundError
  *
  */
 static Class classForName(String className) {
   try {
     return Class.forName(className);
   } catch (ClassNotFoundException e) {
     throw new NoClassDefFoundError(e.getMessage());
   }
 }

}
