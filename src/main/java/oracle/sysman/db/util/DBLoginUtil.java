/*
 * Reads the login properties of the target database for the current request. Each property has a
 * fixed name that is passed to LoginController.getLoginProperty; the PageInfo overload only takes
 * the servlet request out of its argument.
 */
package oracle.sysman.db.util;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.LoginController;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * The login details of the request's target database.
 */
public class DBLoginUtil
{
  public static String getUsername(HttpServletRequest request)
  {
    // The names user, password, url and role are the keys these methods share with
    // LoginController.
    return LoginController.getLoginProperty(request, "user");
  }

  public static String getUsername(PageInfo pageInfo)
  {
    return getUsername(pageInfo.getServletRequest());
  }

  public static String getPassword(HttpServletRequest request)
  {
    return LoginController.getLoginProperty(request, "password");
  }

  /** The connect string (the JDBC URL) of the target. */
  public static String getConnectString(HttpServletRequest request)
  {
    return LoginController.getLoginProperty(request, "url");
  }

  /** NORMAL, SYSDBA or SYSOPER. */
  public static String getRole(HttpServletRequest request)
  {
    return LoginController.getLoginProperty(request, "role");
  }
}
