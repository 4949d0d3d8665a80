/*
 * Builds URLs of database pages under contextPath/console/database/ from pairs of parameter names
 * and values, all through getURL. getURL encodes each value and skips pairs whose value is null.
 * The public methods only fix the page path and the order of the parameters. Their results are
 * relative to the server and start with the context path.
 */
package oracle.sysman.db.adm;

import oracle.sysman.emSDK.util.jdk.URLUtil;

//-----------------------------------------------------------------------
/**
 * URLs of the database pages that other pages link to. Every argument may be null; a null
 * parameter is left out.
 */
//-----------------------------------------------------------------------
public class LinkingUtil
//-----------------------------------------------------------------------
{
  /** The page URL under the console with the given parameter names and values. */
  static String getURL(String contextPath, String page, String[] params)
  {
    // A null context path gives a URL starting at /console.
    StringBuffer url = new StringBuffer(contextPath == null ? "" : contextPath).append("/console/database/").append(page);
    // params alternate name and value; i + 1 < params.length stops before a last name without a
    // value. The first kept pair opens with ? and later ones with &. For example, {target, A,
    // type, null, event, doLoad} on page p gives /console/database/p?target=A&event=doLoad. Names
    // are appended unencoded.
    for (int i = 0; i + 1 < params.length; i += 2)
      if (params[i + 1] != null)
        url.append(url.indexOf("?") < 0 ? '?' : '&').append(params[i]).append('=').append(URLUtil.encode(params[i + 1]));
    return url.toString();
  }

  /** The SQL Tuning Sets list page. */
  public static String getSqlTuningSetsURL(String contextPath, String target, String type)
  {
    return getURL(contextPath, "instance/sqlTuningSets", new String[] { "target", target, "type", type });
  }

  /** The details page of a session of an instance target. */
  public static String getSessionDetailsURL(String contextPath, String sid, String serial,
                                            String instTargetName, String type)
  {
    // The URL's parameter names differ from the argument names: sid goes out as sessionId and
    // serial as serialNumber, after a fixed event=doLoad.
    return getURL(contextPath, "instance/sessionDetails", new String[] {
      "event", "doLoad", "sessionId", sid, "serialNumber", serial, "target", instTargetName, "type", type });
  }

  /** The module details page of a service's module. */
  public static String getSMDetailsURL(String contextPath, String event, String target, String type,
                                       String service, String module, String pageNum, String refreshChoice)
  {
    return getURL(contextPath, "instance/serviceModuleDetails", new String[] {
      "event", event, "target", target, "type", type, "service", service, "module", module,
      "pageNum", pageNum, "refreshChoice", refreshChoice });
  }

  /** The details page of a service. */
  public static String getServiceDetailsURL(String contextPath, String event, String target, String type,
                                            String service, String pageNum, String refreshChoice)
  {
    return getURL(contextPath, "instance/serviceDetails", new String[] {
      "event", event, "target", target, "type", type, "service", service,
      "pageNum", pageNum, "refreshChoice", refreshChoice });
  }

  /** The statistics aggregation admin page, for the actions of a module. */
  public static String getActionAggregationAdminURL(String contextPath, String event, String target,
                                                    String type, String refreshChoice, String source,
                                                    String service, String module)
  {
    // Same page as the module variant; this one adds the module parameter after service.
    return getURL(contextPath, "instance/statAggrAdmin", new String[] {
      "event", event, "target", target, "type", type, "refreshChoice", refreshChoice,
      "source", source, "service", service, "module", module });
  }

  /** The statistics aggregation admin page, for the modules of a service. */
  public static String getModuleAggregationAdminURL(String contextPath, String event, String target,
                                                    String type, String refreshChoice, String source,
                                                    String service)
  {
    // Differs from the action variant only by having no module parameter.
    return getURL(contextPath, "instance/statAggrAdmin", new String[] {
      "event", event, "target", target, "type", type, "refreshChoice", refreshChoice,
      "source", source, "service", service });
  }
}
