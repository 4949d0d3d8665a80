package oracle.sysman.emo.perf.bean.sesn;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.RootController;
import oracle.sysman.db.util.EMDLocator;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emo.perf.metric.rt.DbHangAnalyze;

import org.apache.log4j.Category;

/**
 * Utility class to help Drill Down Version of HangAnalyze Pages work with:
 * <p>
 * 1. HangAnalyze Context Information
 * <p>
 * 2. Target Instance Information (database name, EMD URL)
 * <p>
 * 3. Non-Target Instance Information (instance name, database name, EMD URL)
 */
public class HangAnalyzeTargetHelper {
    /**
     * Lookup Map of HangAnalyzeTargetHelper objects.  The key in the Map is
     * the object's target key, created by calling the '_getTargetKey' method.
     * <p>
     * This class only reads from the Map; it adds no entries itself.
     */
    private static Map s_targetHelpers = new HashMap();
    private static Category s_log = Category.getInstance("em.db.perf.hangs");

    /**
     * Static Factory Method for getting a HangAnalyzeTargetHelper.
     *
     * @param targetName non-null String containing target name
     * @param targetType non-null String containing target type
     * @return HangAnalyzeTargetHelper instance
     */
    public static HangAnalyzeTargetHelper getTargetHelper(String targetName, String targetType) {
        // Both arguments are checked before the key is built, because StringBuffer.append writes a
        // null String as the text "null" and would still yield a usable-looking key.
        if (targetName == null) {
            throw new IllegalArgumentException("targetName == null");
        }

        if (targetType == null) {
            throw new IllegalArgumentException("targetType == null");
        }

        //look up the target helper, create a new one if it is not found
        HangAnalyzeTargetHelper target = (HangAnalyzeTargetHelper) s_targetHelpers.get(_getTargetKey(targetName, targetType));

        // A helper created here is returned but not put into s_targetHelpers, so each call for an
        // unregistered key gets its own object and resolves its EMD URL on its own.
        if (target == null) {
            target = new HangAnalyzeTargetHelper(targetName, targetType);
        }

        return target;
    }
    /* ============================== */
    /* -------- Protected API ------- */
    /* ============================== */

    /**
     * Returns the name of the target instance.
     *
     * @return non-null String containing target name.
     */
    public String getTargetName() {
        return m_targetName;
    }

    /**
     * Returns the type of the target instance.
     *
     * @return non-null String containing target type.
     */
    public String getTargetType() {
        return m_targetType;
    }

    /** 
     * A convenience method used to determine if the target instance represented
     * by this helper is part of a RAC cluster.
     *
     * @return true if so, false if not.
     */
    public boolean isRAC() {
        // Always false here, which is why getDatabaseTargetHelper returns this helper and
        // getInstanceTargetHelpers returns a set holding only this helper.
        return false;
    }

    /**
     * Returns the target helper associated with the database that this instance
     * belongs to.
     *
     * @return HangAnalyzeTargetHelper instance.
     * @see isRAC
     */
    public HangAnalyzeTargetHelper getDatabaseTargetHelper(ServletContext ctxt, HttpServletRequest req) {
        return this;
    }

    /**
     * Returns the set of target helpers associated with the instances in the
     * database that this instance belongs to.
     *
     * @return non-null Set containing HangAnalyzeTargetHelper instances.
     * @see isRAC
     */
    public Set getInstanceTargetHelpers(ServletContext ctxt, HttpServletRequest req) {
        HashSet instances = new HashSet();

        instances.add(this);

        return instances;
    }

    /**
     * Returns the EMDClient instance used to access the target.
     *
     * @return non-null EMDClient object
     */
    public EMDClient getEMDClient(ServletContext ctxt) {
        return EMDClient.createRemoteEMDClient(_getEmdURL(ctxt));
    }

    /**
     * Returns the DbHangAnalyze.VersionedContext instance associated with the HangAnalyze
     * requests.  The Context instance is retrieved from the session cache and if it is not found,
     * it is created.
     * <p>
     * The best way to see this is through the use the HangAnalyzeTargetHelper. That
     * way, regardless of the http request, the correct entity (target) will be
     * associated with the HangAnalyze information.
     *
     * @param ctxt servlet context used to obtain the cache manager
     * @param req request from which the session is obtained
     * @return DbHangAnalyze.VersionedContext object or null on exception
     */
    public DbHangAnalyze.VersionedContext getVersionedContext(ServletContext ctxt, HttpServletRequest req) {
        // The cache key is built from the database helper's name and type. For this class that
        // helper is this object, so the key is this target's own key.
        HangAnalyzeTargetHelper dbTarget = getDatabaseTargetHelper(ctxt, req);

        String dbTargetName = dbTarget.getTargetName();
        String dbTargetType = dbTarget.getTargetType();
        String targetKey = _getTargetKey(dbTargetName, dbTargetType);

        //get session object
        HttpSession sesn = req.getSession(true);

        //get cache manager and check for cached object
        CacheManager cchMgr = (CacheManager) ServiceUtil.getService(ctxt, CacheManager.class.getName());
        String cchKey = _getVersionedContextKey(targetKey);
        Object vsnCtxtObj = cchMgr.getCachedObject(sesn, cchKey);
        DbHangAnalyze.VersionedContext vsnCtxt = null;

        // A cache miss returns null and fails this test, as does any other object stored under the
        // same key. Both cases create and cache a fresh context.
        if (vsnCtxtObj instanceof DbHangAnalyze.VersionedContext) {
            vsnCtxt = (DbHangAnalyze.VersionedContext) vsnCtxtObj;
        } else {
            try {
                // If creation or caching throws, the exception is logged and null is returned.
                // Nothing usable is cached, so the next call tries again.
                vsnCtxt = HangAnalyze.createVersionedContext(ctxt, dbTargetName, dbTargetType);
                cchMgr.setCachedObject(sesn, cchKey, vsnCtxt, RootController.CACHE_EXPIRATION_TIME);
            } catch (Exception x) {
                if (s_log.isDebugEnabled()) {
                    s_log.error(x.getMessage(), x);
                } else {
                    s_log.error(x.getMessage());
                }
            }
        }

        return vsnCtxt;
    }

    /* ======================================================= */
    /* ---------------------- Private API -------------------- */
    /* ======================================================= */

    /**
     * Concatenates target type and name separated by a period '.' to create
     * an entity key.
     * @param targetName cannot be null
     * @param targetType cannot be null
     * @return non-null String
     */
    private static String _getTargetKey(String targetName, String targetType) {
        // For example, name "db1" and type "oracle_database" give "oracle_database.db1".
        return (new StringBuffer().append(targetType).append(".").append(targetName)).toString();
    }


    /* ============================================================ */
    /* ------------------------ Constructor ----------------------- */
    /* ============================================================ */

    /**
     * Constructor
     *
     * @param targetName non-null String containing the name of a target
     * @param targetType non-null String containing the type of a target
     */
    private HangAnalyzeTargetHelper(String targetName, String targetType) {
        m_targetName = targetName;
        m_targetType = targetType;
    }


    /**
     * This method will return the EMD URL for the targetName/targetType being
     * helped by this object.
     * <p>
     * This URL can be used by EMDClient instance to call services provided by the
     * EMDs metric collection engine.
     *
     * @return String containing EMD URL
     */
    private String _getEmdURL(ServletContext ctxt) {
        // The URL is looked up once and then reused for the life of this helper. A null result is
        // not remembered, so a later call repeats the lookup.
        if (m_emdURL == null) {
            //before we try to get the EMD URL via a connection to the repository
            //check to see if this code is executing in embedded DB Console mode
            if (ctxt != null && EMServletUtil.isEmbeddedDBConsoleMode(ctxt)) {
                //get the configuration manager and query for the emd URL
                ConfigManager mgr = ConfigManager.getInstance(ctxt);
                m_emdURL = mgr.getProperty("EMD_URL");
            }


            if (m_emdURL == null) {
                //obtain a service interface to the connection service; it is used
                //to locate the URL needed to make a connection to the remote EMD.
                ConnectionService connSvc = (ConnectionService) ServiceUtil.getService(ctxt,
                        ((connectionServiceClass == null) ? (connectionServiceClass = classForName("oracle.sysman.emSDK.svc.conn.ConnectionService")) : connectionServiceClass).getName());

                // With no connection service the URL stays null and null is returned.
                if (connSvc != null) {
                    //use the connection service and the target information to locate the EMD
                    m_emdURL = EMDLocator.locateEMD(connSvc, m_targetName, m_targetType);
                }
            }
        }

        return m_emdURL;
    }


    /**
     * Constructs the key used to save the DbHangAnalyze.VersionedContext in
     * the cache.  The key is the targetKey prefixed with "VersionedContext@".
     * @param targetKey non-null String instance
     * @return non-null String key
     */
    private static String _getVersionedContextKey(String targetKey) {
        return (new StringBuffer().append("VersionedContext@").append(targetKey)).toString();
    }




    /* ======================================================== */
    /* ---------------------- Members ------------------------- */
    /* ======================================================== */
    private String m_targetName;
    private String m_targetType;
    private String m_emdURL;
    static Class connectionServiceClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so callers of the cached
     * Class field need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
