/*
 * Serves the hang drilldown page for one database target. It builds the page's navigation trail,
 * puts the attributes the page needs on the request, and handles load and other events by
 * initializing a per-target bean. The bean is cached in the HTTP session through the CacheManager
 * service, under a key made from a prefix and the request's "type" and "target" parameters.
 * getBean is the hub that the other methods call: it creates the bean through the superclass,
 * attaches a versioned hang-analysis context, caches the bean only when that context is non-null,
 * and sets credentials on every call.
 */
package oracle.sysman.db.adm.inst;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.adm.RootController;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.sesn.HangAnalyzeTargetHelper;
import oracle.sysman.emo.perf.bean.sesn.HangDrilldownBean;
import oracle.sysman.emo.perf.metric.rt.DbHangAnalyze;

import org.apache.log4j.Category;

public class HangDrilldownController extends BaseController
{ 
  
  private boolean   cached_bean = false;
  private static final  long    REF_THRESH=30000;

  private static Category s_log = Category.getInstance("em.db.perf.hangs");

  public String getDefaultPage(PageInfo pageInfo)
  {
    return "/database/instance/session/hangDrilldown";
  }

  static Class hangDrilldownBeanClass;
  /**
   * The bean class is loaded on the first call and kept in the static field, so later calls return
   * the stored Class without loading it again.
   */
  public Class getBeanClass(PageInfo pageInfo)
  {
    if(hangDrilldownBeanClass == null)
        return hangDrilldownBeanClass = loadClass("oracle.sysman.emo.perf.bean.sesn.HangDrilldownBean");
    else
      return hangDrilldownBeanClass;
  }

  public String getDefaultBeanName(PageInfo pageInfo)
  {
    return "hangDrilldownBean";
  }

     protected String getPageHeader(PageInfo pageInfo) 
     {
       HangDrilldownBean bn = (HangDrilldownBean)getBean(pageInfo);
       return bn.getHeader();
     }


    /**
     * Builds the query suffix "&target=<name>&type=<type>" from the bean's values, appended
     * exactly as the bean returns them; the navigator path and the refresh URL both reuse it.
     */
    private String getTargetInfoForLink(PageInfo pageInfo)
    {
       HangDrilldownBean bn = (HangDrilldownBean)getBean(pageInfo);
       return new StringBuffer().append("&target=").
                   append(bn.getTargetName()).append("&type=").
                   append(bn.getTargetType()).toString();
    }


    /**
     * Builds the breadcrumb trail: target links first, then the page header as plain text, with
     * the hang analysis link slotted in just before that header.
     */
    public Link[] getNavigatorPath(PageInfo pageInfo)
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      Vector links = new Vector();
      DBMonitoringLinkFactory.addTargetLinks(pageInfo,links, 2);
      DBMonitoringLinkFactory.addPlainTextLink(pageInfo,links, getPageHeader(pageInfo));

      //Create the Link to hang analyze
      Link hangPageLink = new Link();
      // Resolves the message bundle for this request from the DBMsg class name, loading that class
      // on first use and keeping it in dbMsgClass.
      ResourceBundle haRB = NLSUtil.getBundle((dbMsgClass == null
                                                 ? (dbMsgClass = loadClass("oracle.sysman.db.rsc.inst.DBMsg"))
                                                 : dbMsgClass).getName(),request);
      String haHeaderStr = haRB.getString("HANG_ANALYZE_HEADER");
      hangPageLink.setName(haHeaderStr);
      hangPageLink.setText(haHeaderStr);
      hangPageLink.setDestination(new StringBuffer().
                                     append("/em/console/database/instance/hangAnalysis?event=doLoad").
                                     append(getTargetInfoForLink(pageInfo)).toString());
      // Insert the hang analysis link before the last (plain text) element
      links.insertElementAt(hangPageLink, links.size()-1);

      // Convert the links Vector to a Link[]
      Link[] path = new Link[links.size()];
      links.copyInto(path);
      return path;
    }

    protected void setRequestAttributes(PageInfo pageInfo)
    {
			super.setRequestAttributes(pageInfo);
			HttpServletRequest request = pageInfo.getServletRequest();
			// Creates a session if none exists yet; the bean cache used by getBean stores its
			// entries per session.
			request.getSession(true);
			request.setAttribute("destURI",request.getRequestURI());
			request.setAttribute("DBMsgBundle",new BundleDataObject(NLSUtil.getBundle((dbMsgClass == null
                                                 ? (dbMsgClass = loadClass("oracle.sysman.db.rsc.inst.DBMsg"))
                                                 : dbMsgClass).getName(),request)));
			// The refresh destination reloads this same page for the same target through the
			// doLoad event, prefixed with the request's context path.
			String baseDest = 
              new StringBuffer().
                   append(request.getContextPath()).
                   append("/console/database/instance/hangDrilldown?event=doLoad").
                   append(getTargetInfoForLink(pageInfo)).toString();
      request.setAttribute("refreshDest", baseDest);
      HangDrilldownBean beanObj = (HangDrilldownBean)getBean(pageInfo);
      // The session details link is built from the bean's session id, serial number, instance
      // target name and target type.
      String sessPageDest = 
              LinkingUtil.getSessionDetailsURL(request.getContextPath(),
                                               beanObj.getSid(), 
                                               beanObj.getSerialNo(),
                                               beanObj.getInstNumTgtName(),
                                               beanObj.getTargetType());
      request.setAttribute("sessPageLink", sessPageDest);
    }	

    /**
     * Returns the cached HangDrilldownBean for the current target, creating and caching it if needed.
     */
     protected Object getBean(PageInfo pi) 
     {
       ServletContext ctxt = pi.getServletContext();
       HttpServletRequest req = pi.getServletRequest();
         
       // Looks up a bean already cached for this session and for the target named in the request
       // parameters.
       HangDrilldownBean hdBean = 
         (HangDrilldownBean)getHangDrilldownBeanCachedObject(ctxt, req, "hangDrilldownBean");

       if (hdBean == null)
       {
         // On a cache miss, the superclass builds a new bean, and a versioned context is then
         // fetched from the helper for the bean's target name and type.
         hdBean = (HangDrilldownBean)super.getBean(pi);
         DbHangAnalyze.VersionedContext context =
                         HangAnalyzeTargetHelper.
                             getTargetHelper(hdBean.getTargetName(), 
                                             hdBean.getTargetType()).
                             getVersionedContext( ctxt, req );
				 hdBean.setVersionedContext(context);
         // The bean is cached only when a context was found, so a request whose lookup returned
         // null builds and looks up again on its next request.
         if (context != null)
           setHangDrilldownBeanCachedObject(pi, "hangDrilldownBean", hdBean);
       }
       
       // Credentials are applied on every call, to cached and new beans alike.
       setCredentials(pi, hdBean);
       return hdBean;
     }

    protected String onDoLoad(PageInfo pageInfo)
    {
    	// Exceptions from bean creation or initialization are logged rather than thrown, so the
    	// default page is still returned.
    	try
      {
        DBMonitoringObject hdBeanObj = (DBMonitoringObject)getBean(pageInfo);
        hdBeanObj.initialize(getEMConnection(pageInfo));                  
			}
			catch ( Exception e )
      {
			  s_log.error ( e, e );
			}
			return getDefaultPage(pageInfo);
		}

	protected String onEvent(String event, PageInfo pageInfo)
  {
		// Every path, including the catch, ends at the default page; the event is read only in the
		// null check.
		try
     {
       HttpServletRequest request = pageInfo.getServletRequest();
       HangDrilldownBean hdBean = (HangDrilldownBean)getBean(pageInfo);
       hdBean.initialize(getEMConnection(pageInfo));

			 if(event == null || hdBean == null)
          return getDefaultPage(pageInfo);
		 }
		 catch ( Exception e )
      {
				s_log.error ( e, e );
		 }
		 return  getDefaultPage(pageInfo);
	}


  /**
   * Makes a cache key such as "hangDrilldownBean@oracle_database db1" from prefix
   * "hangDrilldownBean", type "oracle_database" and target "db1"; a missing parameter is appended
   * as the text "null".
   */
  private static String _getTargetKey(HttpServletRequest req, String prefix)
  {
    return new StringBuffer(prefix).
              append('@').
              append(req.getParameter("type")).
              append(' ').
              append(req.getParameter("target")).
              toString();
  }
  

  /**
   * Returns null when any argument is null; otherwise it asks CacheManager for the entry under the
   * target key in the request's session, creating that session if needed.
   */
  public static Object getHangDrilldownBeanCachedObject(ServletContext context, 
                                                        HttpServletRequest request, 
                                                        String key)
  {
    if (key == null ||
        context == null ||
        request == null)
      {
        return null;
      }

    String cacheKey = _getTargetKey(request, key);

    CacheManager cacheManager = (CacheManager)ServiceUtil.getService(context, "oracle.sysman.emSDK.svc.cache.CacheManager");
    return cacheManager.getCachedObject(request.getSession(true), cacheKey);
  }

  
  /**
   * A null object removes the entry for the target key; any other object is stored with the
   * expiration time taken from RootController.
   */
  private void setHangDrilldownBeanCachedObject(PageInfo pageInfo, 
                                                       String key, 
                                                       Object object)
  {
    if (key == null)
      {
        return;
      }
    String cacheKey = _getTargetKey(pageInfo.getServletRequest(), key);
    CacheManager cacheManager = 
        (CacheManager)ServiceUtil.
                          getService(pageInfo.getServletContext(), 
                                     "oracle.sysman.emSDK.svc.cache.CacheManager");

    HttpSession session = pageInfo.getServletRequest().getSession(true);

    if (object == null)
      {
        cacheManager.removeCachedObject(session, cacheKey);
      }
    else
      {
        cacheManager.setCachedObject(session, 
                                     cacheKey, object, 
        RootController.CACHE_EXPIRATION_TIME);
      }
  }      

  /**
   * Removes the cached entry for the current request's target key, and does nothing when the key
   * is null.
   */
  private void removeHangDrilldownBeanCachedObject(PageInfo pageInfo, String key)
  {
    if (key == null)
      {
        return;
      }

    String cacheKey = _getTargetKey(pageInfo.getServletRequest(), key);
    CacheManager cacheManager = 
        (CacheManager)ServiceUtil.
                            getService(pageInfo.getServletContext(), 
                                       "oracle.sysman.emSDK.svc.cache.CacheManager");

    cacheManager.removeCachedObject(pageInfo.getServletRequest().getSession(true), 
                                    cacheKey);
  }

  static Class dbMsgClass;
  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers that load
   * classes lazily need no try block.
   */
  static Class loadClass(String className)
  {
    try
      {
        return Class.forName(className);
      }
    catch (ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
  }

}
