/*
 * Serves the database convert page on top of DBJobController. setRequestAttributes reads the
 * target's attributes, file lists, open mode and repository flag for display. onEvent acts only on
 * submit: it binds the posted form into a ConvertAttributes bean, fills unset fields from the
 * target and submits a convert job. Both methods read the target and type request parameters and
 * use the target and repository connections from the base class. Failures are logged and reported
 * through an errors Hashtable in the request rather than thrown.
 */
package oracle.sysman.db.util.convert;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.DBJobController;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.convert.CommonAttributes;
import oracle.sysman.emo.util.convert.ConvertAttributes;
import oracle.sysman.emo.util.convert.ConvertObject;
import oracle.sysman.emo.util.convert.TargetAttributes;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

//-----------------------------------------------------------------------
/**
 * The convert page (database/convert/convertDatabase): shows the target database's files and
 * space, its open mode and whether it is the repository's database; the event submit submits the
 * convert job with the inputs the page posts (ConvertAttributes with its DatabaseFileAttributes;
 * the host, Oracle home, SID and repository flag default to the target's).
 */
//-----------------------------------------------------------------------
public class ConvertController extends DBJobController
//-----------------------------------------------------------------------
{
  public static final String PAGE = "/database/convert/convertDatabase";
  private static final Category s_logger = Category.getInstance("em.jobs.convert");

  protected Class getBeanClass(PageInfo pageInfo)
  {
    return ConvertAttributes.class;
  }

  protected String getDefaultPage()
  {
    return PAGE;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    // Any other event returns null without touching the bean.
    if (!event.equals("submit"))
      return null;
    HttpServletRequest request = pageInfo.getServletRequest();
    ConvertAttributes attrs = (ConvertAttributes)getBean(pageInfo);
    Hashtable errors = onSubmitForm(pageInfo);
    // The nested file attributes are bound separately into the same errors table that onSubmitForm
    // returned.
    BeanUtils.setPropertiesFromRequest(attrs.getDatabaseFileAttr(), request, errors);
    try
    {
      EMConnection conn = getEMConnection(pageInfo);
      EMConnection rep = getRepositoryConnection(pageInfo);
      CommonAttributes target = ConvertObject.getTargetAttributes(rep, conn, request.getParameter("target"),
                                                                  request.getParameter("type")).commAttr;
      // Only null fields take the target's values, so an empty string posted by the form is kept.
      if (attrs.getHostName() == null)
        attrs.setHostName(target.hostName);
      if (attrs.getOracleHome() == null)
        attrs.setOracleHome(target.oracleHome);
      if (attrs.getOracleSid() == null)
        attrs.setOracleSid(target.oracleSid);
      if (attrs.getTargetDBReposDB() == null)
        attrs.setTargetDBReposDB(ConvertObject.targetDBisRepositoryDB(conn, rep) ? "Y" : "N");
      // Receives the same errors table, so it runs before the emptiness check.
      attrs.setScheduleBean(getScheduleBean(pageInfo, errors));
      if (errors.isEmpty())
      {
        // The connection is taken only once no errors remain, so a form with errors never takes
        // one.
        attrs.setRepConnection(((ConnectionService)ServiceUtil.getService(pageInfo.getServletContext(),
                                 ConnectionService.class.getName())).getPrivateConnectionNoWait());
        String execId = new ConvertObject(attrs).submitConvertJob();
        request.setAttribute("execId", execId);
        Hashtable info = new Hashtable();
        info.put("mainText", "The convert job " + attrs.getJobName() + " was submitted.");
        request.setAttribute("info", info);
        // The bean is reset only after a successful submit, so a form with errors keeps the user's
        // inputs.
        resetBean(pageInfo);
      }
    }
    catch (Exception e)
    {
      s_logger.error("ConvertController.onEvent(): submit", e);
      // An exception with no message falls back to toString, because Hashtable rejects null
      // values.
      errors.put("mainText", e.getMessage() == null ? e.toString() : e.getMessage());
    }
    if (!errors.isEmpty())
      request.setAttribute("errors", errors);
    return null;
  }

  /** The target's attributes, files and space, open mode and whether it is the repository's database. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    EMConnection conn = getEMConnection(pageInfo);
    EMConnection rep = getRepositoryConnection(pageInfo);
    try
    {
      TargetAttributes attrs = ConvertObject.getTargetAttributes(rep, conn, request.getParameter("target"),
                                                                 request.getParameter("type"));
      Map common = new LinkedHashMap();
      // getFields returns only public fields, inherited ones included, in no guaranteed order; the
      // LinkedHashMap keeps the order it gets.
      Field[] fields = CommonAttributes.class.getFields();
      for (int i = 0; i < fields.length; i++)
        common.put(fields[i].getName(), fields[i].get(attrs.commAttr));
      request.setAttribute("targetAttributes", common);
      Map files = new LinkedHashMap();
      files.put("tablespaces", rows(attrs.tablespaceList));
      files.put("controlFiles", rows(attrs.controlFileList));
      files.put("logFiles", rows(attrs.logFileList));
      files.put("tempFiles", rows(attrs.tempFileList));
      files.put("recoveryFiles", rows(attrs.recoveryFileList));
      request.setAttribute("targetFiles", files);
      request.setAttribute("openMode", ConvertObject.getDBOpenMode(conn));
      request.setAttribute("targetIsRepository", Boolean.valueOf(ConvertObject.targetDBisRepositoryDB(conn, rep)));
    }
    catch (Exception e)
    {
      s_logger.error("ConvertController.setRequestAttributes()", e);
      Hashtable errors = new Hashtable();
      errors.put("mainText", e.getMessage() == null ? e.toString() : e.getMessage());
      request.setAttribute("errors", errors);
    }
  }

  /** A list of ConvertUtil's layout as its column names followed by its rows. */
  private static List rows(ArrayList list)
  {
    // Drops the first three entries and puts entry 1 in front; e.g. [a, cols, b, r1, r2] becomes
    // [cols, r1, r2]. A list shorter than three entries throws, and the caller's catch reports it.
    List rows = new ArrayList(list.subList(3, list.size()));
    rows.add(0, list.get(1));
    return rows;
  }
}
