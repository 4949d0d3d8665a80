/*
 * Serves the table page and the partition pages of one table, keeping the Table bean and the last
 * page shown in the controller's cache. onEvent always runs first: it loads or reloads the table
 * through getTableBean, binds posted table cells, and either handles the event itself or passes it
 * to the DataPartitionsController, which works on the same cache. It then stores the chosen page
 * under pageName. setRequestAttributes and getPageHeader read that cached page and table
 * afterwards, so they do nothing until onEvent has stored both.
 */
package oracle.sysman.db.adm.schm;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.LovController;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.svlt.PageRenderer;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.adm.LovCollection;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.emo.adm.schema.partitions.DataPartitionsDataSource;
import oracle.sysman.emo.adm.schema.table.Table;

//-----------------------------------------------------------------------
/**
 * The table page (/database/schema/table) of the table sname.oname of the target: loads the
 * table, applies and reverts its edits, and hands the partition pages
 * (/database/schema/partitions/...) and their events to its DataPartitionsController.
 */
//-----------------------------------------------------------------------
public class TableController extends DBController
//-----------------------------------------------------------------------
{
  private static final String TABLE_PAGE = "/database/schema/table";
  private static final String PARTITIONS_PAGES = "/database/schema/partitions/";
  private static final String SELECT_TABLESPACE_PAGE = "/database/schema/selectTablespacePage";
  private static final String LOV_PAGE = "/database/lov/searchSelect";
  private static final String PAGE_NAME = "pageName";
  /** A cell of a table of the partition pages: <table>:<column>:<row>. */
  private static final Pattern CELL =
    Pattern.compile("(dataPartitionsUI|dataSubpartitionsUI|dataSubpartTemplateUI|placeIndexesUI):(\\w+):(\\d+)");

  /**
   * One partitions controller serves every request; it is built with this controller so it works
   * through the same cache and beans.
   */
  private final DataPartitionsController m_partitions = new DataPartitionsController(this);

  protected Class getBeanClass(PageInfo pageInfo)
  {
    return Table.class;
  }

  /** Gives the table its target and its name (request parameters sname and oname). */
  protected void setBeanProperties(PageInfo pageInfo, DBMonitoringObject dbObject)
  {
    super.setBeanProperties(pageInfo, dbObject);
    HttpServletRequest request = pageInfo.getServletRequest();
    ((Table)dbObject).setSname(request.getParameter("sname"));
    ((Table)dbObject).setOname(request.getParameter("oname"));
  }

  //---------------------------------------------------------------------
  /**
   * The table of the request: the cached one unless sname or oname name another, else the one
   * read from the database (null when it has no such table). A new table drops the partition
   * pages' beans of the one before.
   */
  //---------------------------------------------------------------------
  public SchemaObject getTableBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The table from an earlier request, if any, is needed to tell whether this request names a
    // different one.
    Table cached = (Table)getCachedObject(pageInfo, getDefaultBeanName(pageInfo));
    if (cached != null && (differs(request.getParameter("sname"), cached.getSname())
                           || differs(request.getParameter("oname"), cached.getOname())))
      resetBean(pageInfo);
    // After resetBean the cache no longer holds the old table, so getBean returns a different
    // object; the identity test below relies on this.
    Table table = (Table)getBean(pageInfo);
    // A different table object means the partition beans belong to the previous table and must be
    // dropped.
    if (table != cached)
      m_partitions.resetBean(pageInfo);
    return table;
  }

  private static boolean differs(String param, String name)
  {
    // A missing parameter never counts as a change, so later requests may leave out sname and
    // oname. The test trims and ignores case: " emp " matches "EMP".
    return param != null && !param.trim().equalsIgnoreCase(name);
  }

  private ResourceBundle getBundle(HttpServletRequest request)
  {
    return NLSUtil.getBundle("oracle.sysman.db.rsc.schm.PartitionsMsg", request);
  }

  //---------------------------------------------------------------------
  /**
   * apply, revert and the name picker (selectSchemaAndObject) are the table's; any other
   * event is the partition pages'. Without an event the page asked for is shown. A picker shows
   * its list of values: the tables, or the tablespaces on the tablespace selector.
   */
  //---------------------------------------------------------------------
  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String page = pageInfo.getFileName();
    Table table = (Table)getTableBean(pageInfo);
    // The table was not found, so the error text is filled with the requested schema and name and
    // the table page is shown whatever page was asked for.
    if (table == null)
    {
      Hashtable errors = new Hashtable();
      errors.put("mainText", MessageFormat.format(getBundle(request).getString("TABLE_NOT_FOUND"),
                                                            request.getParameter("sname"), request.getParameter("oname")));
      request.setAttribute("errors", errors);
      page = TABLE_PAGE;
    }
    else if (event.equals("apply"))
    {
      Hashtable errors = new Hashtable();
      // Posted cell values must reach the data source before onSubmitForm validates the form.
      bindCells(pageInfo);
      m_partitions.onSubmitForm(pageInfo, errors);
      // The partition setup runs only when validation reported no errors; otherwise the errors go
      // to the page.
      if (errors.isEmpty())
        m_partitions.doPartitionSetup(pageInfo);
      else
        request.setAttribute("errors", errors);
      // The page to show again comes from the form's pageName parameter; if the form sends none,
      // the null check below falls back to the current file.
      page = request.getParameter(PAGE_NAME);
    }
    else if (event.equals("revert"))
    {
      try
      {
        table.getDataPartitions().initialize();
      }
      catch (AdminObjectException e)
      {
      }
      // The data partitions are re-read first, then the partitions controller runs preRevert and
      // onRevert in that order.
      m_partitions.preRevert(pageInfo);
      m_partitions.onRevert(pageInfo);
      page = request.getParameter(PAGE_NAME);
    }
    else if (event.equals("selectSchemaAndObject"))
      page = showList(pageInfo, LovCollection.LIST_TABLE, LOV_PAGE);
    else if (event.length() > 0)
    {
      bindCells(pageInfo);
      page = m_partitions.onEvent(event, pageInfo);
      // The list is filled only when the partitions controller asks for the tablespace selector;
      // the page it returned is kept as the result.
      if (SELECT_TABLESPACE_PAGE.equals(page))
        showList(pageInfo, LovCollection.LIST_TABLESPACE, page);
    }
    if (page == null)
      page = pageInfo.getFileName();
    // The stored page later decides what setRequestAttributes and getPageHeader produce.
    setCachedObject(pageInfo, PAGE_NAME, page);
    return page;
  }

  /** Fills the request with the list of values lovId as the list page shows it (the search in filter0, ...); returns page. */
  private String showList(PageInfo pageInfo, final String lovId, String page) throws ServletException, IOException
  {
    // The wrapper replaces only the lovId parameter, so the search parameters such as filter0 pass
    // through unchanged to the list controller; lovId is final so the anonymous class can read it.
    HttpServletRequest request = new HttpServletRequestWrapper(pageInfo.getServletRequest())
    {
      public String getParameter(String name)
      {
        return name.equals("lovId") ? lovId : super.getParameter(name);
      }
    };
    // The list controller runs on the same response and context, but under the list page's name.
    new LovController().handleRequest(new PageInfo(request, pageInfo.getServletResponse(),
                                                   pageInfo.getServletContext(), LOV_PAGE));
    return page;
  }

  /** Sets the table cells the form sends (such as dataPartitionsUI:tablespace:2) in the partitions data source. */
  private void bindCells(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    DataPartitionsDataSource ds = m_partitions.getDataPartitionsBean(pageInfo);
    // When the partitions controller has no data source, the loop stops before reading any
    // parameter.
    for (Enumeration e = request.getParameterNames(); ds != null && e.hasMoreElements();)
    {
      String name = (String)e.nextElement();
      Matcher m = CELL.matcher(name);
      if (m.matches())
        ds.setCell(m.group(1), m.group(2), Integer.parseInt(m.group(3)), request.getParameter(name));
    }
  }

  /** The table (tableBean); on the partition pages their beans, pickers and help topic; on the table page its partitions. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Table table = (Table)getCachedObject(pageInfo, getDefaultBeanName(pageInfo));
    String page = (String)getCachedObject(pageInfo, PAGE_NAME);
    // Nothing is set until onEvent has cached both a table and a page.
    if (table == null || page == null)
      return;
    request.setAttribute("tableBean", table);
    // On the table page only getDataPartSPartitionBean is called; every other page gets the
    // partitions controller's attributes and its help topic.
    if (page.equals(TABLE_PAGE))
      m_partitions.getDataPartSPartitionBean(pageInfo);
    else
    {
      m_partitions.setRequestAttributes(pageInfo);
      Help.setHelpTopic(request, m_partitions.getHelpTopic(pageInfo));
    }
  }

  /** The partition page's header; the table's on its own page; the list's on a picker. */
  protected String getPageHeader(PageInfo pageInfo)
  {
    Table table = (Table)getCachedObject(pageInfo, getDefaultBeanName(pageInfo));
    String page = (String)getCachedObject(pageInfo, PAGE_NAME);
    if (table == null || page == null)
      return null;
    // Any page under the partitions path gets its header from the partitions controller.
    if (page.startsWith(PARTITIONS_PAGES))
      return m_partitions.getPageHeader(pageInfo);
    // A page that is neither a partitions page nor the table page, such as a picker, uses the
    // PAGE_HEADER attribute already in the request.
    if (!page.equals(TABLE_PAGE))
      return (String)pageInfo.getServletRequest().getAttribute(PageRenderer.PAGE_HEADER);
    // The table page's header is the HDR_TABLE text filled with the schema and the table name.
    return MessageFormat.format(getBundle(pageInfo.getServletRequest()).getString("HDR_TABLE"),
                                          table.getSname(), table.getOname());
  }
}
