/*
 * Drives the listener editing page. getNewBean builds a ListenerBean from the request's listener
 * name and the target's Oracle home. onEvent works on the bean that getBean gives, either applying
 * an address edit or, for validate and save, binding the form, checking it and writing the
 * configuration. Errors go to the request attribute "errors", under "mainText" or under the form's
 * own keys; a successful save sets "info". setRequestAttributes then exposes the bean and its
 * trace level text to the page.
 */
package oracle.sysman.db.net.lsnr;

import java.io.File;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.net.config.AddressConfig;
import oracle.net.config.ListenerException;
import oracle.net.config.SOExceptionConfig;
import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.LoginController;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.net.common.ConfigContext;
import oracle.sysman.emo.net.common.Host;
import oracle.sysman.emo.net.common.addr.AddressFactory;
import oracle.sysman.emo.net.common.addr.ProtocolAddress;
import oracle.sysman.emo.net.config.listener.ListenerBean;

//-----------------------------------------------------------------------
/**
 * The listener page: opens the listener named by the request parameter listener (a new one with
 * a free name without it) from listener.ora of the target's Oracle home, binds the form onto the
 * ListenerBean, and has the events addAddress and replaceAddress (protocol, host, port),
 * deleteAddress and replaceAddress (index: the endpoint's place in the bean's addresses),
 * validate, and save (traceLevel: the shown trace level).
 */
//-----------------------------------------------------------------------
public class ListenerController extends BaseController
//-----------------------------------------------------------------------
{
  private static final String BUNDLE = "oracle.sysman.db.rsc.net.lsnr.ListenerMsg";

  protected String onEvent(String event, PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // An empty event, a plain page view, drops the bean so a fresh one is read.
    if (event.equals(""))
      resetBean(pageInfo);
    ListenerBean bean = (ListenerBean)getBean(pageInfo);
    // The bean is null when getNewBean failed; its error is already on the request.
    if (bean == null)
      return null;
    Locale locale = NLSUtil.getClientLocale(request);
    Hashtable errors = new Hashtable();
    try
    {
      // Values are checked before the address text is built, so a refused character aborts the
      // event before the bean changes.
      if (event.equals("addAddress") || event.equals("replaceAddress"))
        checkAddressText(request);
      // replaceAddress and deleteAddress find their endpoint by the index parameter. A missing,
      // non-numeric or out-of-range index throws an unchecked exception that this method does not
      // catch.
      if (event.equals("addAddress"))
        bean.addAddress(new AddressConfig(getAddressText(request)));
      else if (event.equals("replaceAddress"))
        bean.replaceAddress(getEndpoint(bean, request), AddressFactory.getAddress(new AddressConfig(getAddressText(request))));
      else if (event.equals("deleteAddress"))
        bean.deleteAddress(getEndpoint(bean, request).getAddress());
      else if (event.equals("validate") || event.equals("save"))
      {
        // onSubmitForm binds the form and returns its errors. The bean's own validation then adds
        // to the same table.
        errors = onSubmitForm(pageInfo);
        // The trace level is set only when submitted, and its text is read in the client's locale.
        if (request.getParameter("traceLevel") != null)
          bean.setTraceLevelStr(locale, request.getParameter("traceLevel"));
        bean.validate(errors, locale);
        // Only save writes, and only when neither the form nor the bean reported an error;
        // validate never writes.
        if (errors.isEmpty() && event.equals("save"))
        {
          ConfigContext context = getConfigContext(request);
          bean.save(context.getConfig());
          Hashtable info = new Hashtable();
          info.put("mainText", MessageFormat.format(NLSUtil.getBundle(BUNDLE, request).getString("LISTENER_SAVED"),
                                                    new Object[] { bean.getName(), context.getConfig().getFilename(3) }));
          request.setAttribute("info", info);
          bean.initialize(bean);
        }
      }
    }
    catch (SOExceptionConfig | AdminObjectException | ListenerException e)
    {
      // Replaces any mainText error the form set earlier.
      errors.put("mainText", e.getMessage());
    }
    // The errors attribute is set only when there is something to show.
    if (!errors.isEmpty())
      request.setAttribute("errors", errors);
    return null;
  }

  /** The listener of the request, read from the file. */
  protected Object getNewBean(PageInfo pageInfo, String event)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ConfigContext context = getConfigContext(request);
    try
    {
      // With no Oracle home, the NO_ORACLE_HOME message takes the same error path as a failed
      // read.
      if (context == null)
        throw new ListenerException(NLSUtil.getBundle(BUNDLE, request).getString("NO_ORACLE_HOME"));
      return new ListenerBean(context, request.getParameter("listener"));
    }
    catch (ListenerException e)
    {
      Hashtable errors = new Hashtable();
      errors.put("mainText", e.getMessage());
      request.setAttribute("errors", errors);
      // A null bean makes onEvent and setRequestAttributes return early.
      return null;
    }
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    ListenerBean bean = (ListenerBean)getBean(pageInfo);
    if (bean == null)
      return;
    pageInfo.getServletRequest().setAttribute("defaultBean", bean);
    pageInfo.getServletRequest().setAttribute("traceLevel",
      bean.getTraceLevelStr(NLSUtil.getClientLocale(pageInfo.getServletRequest())));
  }

  protected String getPageHeader(PageInfo pageInfo)
  {
    ListenerBean bean = (ListenerBean)getCachedObject(pageInfo, getDefaultBeanName(pageInfo));
    ResourceBundle rb = NLSUtil.getBundle(BUNDLE, pageInfo.getServletRequest());
    // No header when no bean is cached.
    return bean == null ? null : MessageFormat.format(rb.getString("LISTENER_HEADER"), new Object[] { bean.getName() });
  }

  /** The target's Oracle home (settings), on this host; null when the settings give none. */
  private static ConfigContext getConfigContext(HttpServletRequest request)
  {
    String home = LoginController.getLoginProperty(request, "oracleHome");
    // Null when the login property oracleHome is absent.
    return home == null ? null : new ConfigContext(new Host(File.separator), home);
  }

  private static String getAddressText(HttpServletRequest request)
  {
    String protocol = request.getParameter("protocol");
    // Protocol defaults to TCP. For example, host h1 and port 1521 give
    // (ADDRESS=(PROTOCOL=TCP)(HOST=h1)(PORT=1521)). An absent host or port is written as the text
    // null.
    return "(ADDRESS=(PROTOCOL=" + (protocol == null ? "TCP" : protocol) + ")(HOST=" + request.getParameter("host")
           + ")(PORT=" + request.getParameter("port") + "))";
  }

  /** Refuses protocol, host or port values holding configuration syntax characters. */
  private static void checkAddressText(HttpServletRequest request) throws ListenerException
  {
    // Absent parameters are skipped. Parentheses, equals, hash, quotes, backslash, CR and LF are
    // refused, since they would change the structure of the built address text.
    String[] names = { "protocol", "host", "port" };
    for (int i = 0; i < names.length; i++)
    {
      String value = request.getParameter(names[i]);
      if (value == null)
        continue;
      for (int j = 0; j < value.length(); j++)
        if ("()=#\"'\\\r\n".indexOf(value.charAt(j)) >= 0)
          throw new ListenerException("Invalid " + names[i] + ": " + value);
    }
  }

  private static ProtocolAddress getEndpoint(ListenerBean bean, HttpServletRequest request)
  {
    // index is a position in bean.getAddresses(), and the element is cast to ProtocolAddress.
    return (ProtocolAddress)bean.getAddresses().elementAt(Integer.parseInt(request.getParameter("index")));
  }
}
