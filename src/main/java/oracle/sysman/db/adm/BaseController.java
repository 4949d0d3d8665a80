/*
 * Gives each page controller one bean per session and controller class. getBean looks the bean up
 * in the RootController cache under getDefaultBeanName and drops it when the request's target
 * parameter names another target. Otherwise it reuses the bean after refreshing its servlet
 * context, request and locale. A new bean comes from getNewBean, which builds getBeanClass with
 * its no-argument constructor, sets target, type and credentials, and initializes it with the
 * connection LoginController opens for the request. setRequestAttributes and onSubmitForm both go
 * through getBean, so the page and the form binding work on the same cached instance.
 */
package oracle.sysman.db.adm;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.DBLoginUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

//-----------------------------------------------------------------------
/**
 * Base of the page controllers that show one bean: the bean of getBeanClass is made once per
 * session, given its target and request (setBeanProperties), initialized with the target
 * connection, and cached under getDefaultBeanName.
 */
//-----------------------------------------------------------------------
public abstract class BaseController extends RootController
//-----------------------------------------------------------------------
{
  /**
   * Uses the same category name as RootController, so both classes log to em.db.adm.controller.
   */
  private static Category s_log = Category.getInstance("em.db.adm.controller");

  /** The class of the page's bean; null for none. */
  protected Class getBeanClass(PageInfo pageInfo)
  {
    // With null, getNewBean returns null and getBean caches nothing, so the page simply has no
    // bean.
    return null;
  }

  /** The cache key of the page's bean. */
  protected String getDefaultBeanName(PageInfo pageInfo)
  {
    // Several controllers may keep this default key, since RootController keeps a separate
    // compartment per controller class and their entries do not collide.
    return "defaultBean";
  }

  //---------------------------------------------------------------------
  /**
   * The page's bean: the cached one, unless it belongs to another target than the request's;
   * else a new one (getNewBean), cached.
   */
  //---------------------------------------------------------------------
  protected Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String key = getDefaultBeanName(pageInfo);
    Object bean = getCachedObject(pageInfo, key);
    String target = request.getParameter("target");
    // A request without a target parameter keeps the cached bean whatever its target. Only a
    // different, non-null target discards it: a bean for target A and a request with target=B give
    // a new bean.
    if (bean instanceof DBMonitoringObject && target != null
        && !target.equals(((DBMonitoringObject)bean).getTargetName()))
      bean = null;
    // A fresh bean is stored over the old one by setCachedObject, which tells the old one
    // cacheRemoved if it listens. A reused monitoring bean instead gets the current request's
    // context, request and locale, since the ones it holds are from an earlier request.
    if (bean == null)
    {
      bean = getNewBean(pageInfo, request.getParameter("event"));
      // When getNewBean fails and returns null, nothing is cached and the next request tries
      // again.
      if (bean != null)
        setCachedObject(pageInfo, key, bean);
    }
    else if (bean instanceof DBMonitoringObject)
      setCredentials(pageInfo, bean);
    return bean;
  }

  /** Makes the bean of getBeanClass: setBeanProperties, then init with the target connection. */
  protected Object getNewBean(PageInfo pageInfo, String event)
  {
    Class beanClass = getBeanClass(pageInfo);
    if (beanClass == null)
      return null;
    try
    {
      // Needs an accessible no-argument constructor. Any exception here or in initialize is logged
      // and gives null rather than being thrown.
      Object bean = beanClass.getDeclaredConstructor().newInstance();
      if (bean instanceof DBMonitoringObject)
      {
        DBMonitoringObject dbObject = (DBMonitoringObject)bean;
        setBeanProperties(pageInfo, dbObject);
        // Target name, type and credentials are set before initialize, which gets the request's
        // connection. That connection is null when the target has no url setting.
        dbObject.initialize(getEMConnection(pageInfo));
      }
      return bean;
    }
    catch (Exception e)
    {
      s_log.error("cannot make the bean " + beanClass.getName(), e);
      return null;
    }
  }

  /** Drops the bean, so that the next getBean makes a new one. */
  protected void resetBean(PageInfo pageInfo)
  {
    removeCachedObject(pageInfo, getDefaultBeanName(pageInfo));
  }

  /** Gives the bean its target (request parameters target and type) and request. */
  protected void setBeanProperties(PageInfo pageInfo, DBMonitoringObject dbObject)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    dbObject.setTargetName(request.getParameter("target"));
    dbObject.setTargetType(request.getParameter("type"));
    setCredentials(pageInfo, dbObject);
  }

  /** Gives a monitoring bean the current servlet context, request and locale. */
  protected void setCredentials(PageInfo pageInfo, Object bean)
  {
    if (bean instanceof DBMonitoringObject)
      ((DBMonitoringObject)bean).setCredentials(new Object[] {
        pageInfo.getServletContext(), pageInfo.getServletRequest(),
        NLSUtil.getClientLocale(pageInfo.getServletRequest()) });
  }

  /** Shows the page's bean to the page, under its bean name. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    // Goes through getBean, so rendering a page also makes and caches the bean when none is cached
    // yet.
    pageInfo.getServletRequest().setAttribute(getDefaultBeanName(pageInfo), getBean(pageInfo));
  }

  /** Binds the request parameters onto the bean; returns the conversion errors. */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    Hashtable errors = new Hashtable();
    Object bean = getBean(pageInfo);
    // Conversion failures are collected in errors rather than thrown; a page without a bean
    // returns the empty table.
    if (bean != null)
      BeanUtils.setPropertiesFromRequest(bean, pageInfo.getServletRequest(), errors);
    return errors;
  }

  /** The target connection of the request (the login of LoginController). */
  protected EMConnection getEMConnection(PageInfo pageInfo)
  {
    return LoginController.getEMConnection(pageInfo.getServletRequest());
  }

  protected String getLoggedInUserName(PageInfo pageInfo)
  {
    return DBLoginUtil.getUsername(pageInfo);
  }

  /** Without a target login the page shows the login failure. */
  protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo) throws ServletException, IOException
  {
    return LoginController.redirectIfNotLoggedIn(pageInfo);
  }
}
