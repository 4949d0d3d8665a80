/*
 * Handles each request as one search. onEvent finds the descriptor by lovId and puts the localized
 * titles into request attributes. It does the same for the filter and pre-filter labels with their
 * current values, and for the column headers. It then runs the descriptor's query on the target
 * connection with one bound string per valid binding code and stores the result as rows. A failed
 * lookup or query becomes an errors table with mainText rather than an exception. The page header
 * is the title kept by the last onEvent.
 */
package oracle.sysman.db.adm;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.LovCollection;
import oracle.sysman.emo.adm.LovDescriptor;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

//-----------------------------------------------------------------------
/**
 * The search and select list page: shows the list of values of LovCollection named by the
 * request parameter lovId, read from the target with its query for the database's version.
 * The search fields come as filter0, filter1, ... (matched as a name beginning) and the values
 * the opener supplies as preFilter0, preFilter1, ..., bound as the descriptor's codes say.
 */
//-----------------------------------------------------------------------
public class LovController extends DBController
//-----------------------------------------------------------------------
{
  /** The bundle of the list titles, headers and labels. */
  public static final String BUNDLE = "oracle.sysman.db.rsc.LovMsg";

  /**
   * Set by onEvent and read by getPageHeader later in the same request; an unknown lovId leaves it
   * at its earlier value.
   */
  private String m_title;

  protected String onEvent(String event, PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle(BUNDLE, request);
    String lovId = request.getParameter("lovId");
    LovDescriptor lov = LovCollection.getLovDescriptor(lovId);
    // An unknown lovId sets only the error: no labels, headers or rows, and the default page is
    // shown.
    if (lov == null)
    {
      setError(request, MessageFormat.format(rb.getString("UNKNOWN_LOV"), new Object[] { lovId }));
      return null;
    }
    m_title = rb.getString(lov.getTitleKey());
    request.setAttribute("searchTitle", rb.getString(lov.getTitle2Key()));
    request.setAttribute("searchMessage", rb.getString(lov.getSearchMsgKey()));
    request.setAttribute("filters", labelled(request, rb, lov.getFilter(), "filter"));
    request.setAttribute("preFilters", labelled(request, rb, lov.getPreFilterLabel(), "preFilter"));
    request.setAttribute("columnHeaders", localized(rb, lov.getColumnHeader()));
    request.setAttribute("selectColumns", localized(rb, lov.getColumnSelect()));
    EMConnection conn = getEMConnection(pageInfo);
    PreparedStatement ps = null;
    try
    {
      ps = conn.prepareStatement(lov.getQuery(conn));
      int[] binding = lov.getBinding();
      // JDBC placeholders count from 1 and advance only for valid codes, so invalid codes take no
      // placeholder. For example, codes {valid, invalid, valid} bind placeholders 1 and 2.
      int param = 1;
      for (int i = 0; i < binding.length; i++)
        if (LovCollection.isValidBindingValue(binding[i]))
          ps.setString(param++, getBindValue(request, binding[i]));
      // Numbers are formatted in the client's locale, so 1234.5 shows as 1,234.5 in an English
      // locale.
      request.setAttribute("rows", readRows(ps, lov.getColumnFormat(), NumberFormat.getInstance(NLSUtil.getClientLocale(request))));
    }
    catch (SQLException e)
    {
      // A failed query leaves rows unset and shows the message; the finally block closes the
      // statement in every case.
      setError(request, e.getMessage());
    }
    finally
    {
      JDBCUtil.close(ps);
    }
    return null;
  }

  /** The value of one placeholder: a filter as a name beginning, an equal binding as given. */
  static String getBindValue(HttpServletRequest request, int binding)
  {
    // A filter binding of value 0 reads filter0; another binding of value 2 reads preFilter2.
    String name = (LovCollection.isFilterBinding(binding) ? "filter" : "preFilter")
                  + LovCollection.getBindingValue(binding);
    String value = request.getParameter(name);
    if (LovCollection.isEqualBinding(binding))
      return value;
    // Other bindings match a beginning: ab gives ab%, and a missing field gives %, which matches
    // any value. An equal binding returns null when its parameter is missing.
    return (value == null ? "" : value) + "%";
  }

  private static List readRows(PreparedStatement ps, String[] formats, NumberFormat numbers) throws SQLException
  {
    List rows = new ArrayList();
    ResultSet rs = ps.executeQuery();
    while (rs.next())
    {
      // One string per entry of formats, read by position i + 1, so formats must not list more
      // columns than the query returns.
      String[] row = new String[formats.length];
      for (int i = 0; i < row.length; i++)
      {
        // SQL NULL becomes an empty string in both branches.
        if ("numberFormat".equals(formats[i]))
          row[i] = rs.getBigDecimal(i + 1) == null ? "" : numbers.format(rs.getBigDecimal(i + 1));
        else
          row[i] = rs.getString(i + 1) == null ? "" : rs.getString(i + 1);
      }
      rows.add(row);
    }
    return rows;
  }

  private static Map labelled(HttpServletRequest request, ResourceBundle rb, String[] labels, String param)
  {
    Map m = new LinkedHashMap();
    // A null label array gives an empty map. The LinkedHashMap keeps the labels in order, each
    // mapped to the value of param plus its index, or an empty string.
    for (int i = 0; labels != null && i < labels.length; i++)
      m.put(rb.getString(labels[i]), request.getParameter(param + i) == null ? "" : request.getParameter(param + i));
    return m;
  }

  private static String[] localized(ResourceBundle rb, String[] keys)
  {
    // Unlike labelled, a null keys array throws NullPointerException.
    String[] texts = new String[keys.length];
    for (int i = 0; i < keys.length; i++)
      texts[i] = rb.getString(keys[i]);
    return texts;
  }

  private static void setError(HttpServletRequest request, String message)
  {
    Hashtable errors = new Hashtable();
    // Replaces any errors attribute set earlier in the same request.
    errors.put("mainText", message);
    request.setAttribute("errors", errors);
  }

  protected String getPageHeader(PageInfo pageInfo)
  {
    return m_title;
  }
}
