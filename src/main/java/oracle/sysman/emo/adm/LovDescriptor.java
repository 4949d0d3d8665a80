/*
 * Describes one list of values as plain data. The constructor takes the keys, the query, the
 * column and filter arrays and the binding codes. Optional setters add version-specific queries,
 * prefilter labels and the own-connection flag, and getQuery picks the query text that matches the
 * connected database's version.
 */
package oracle.sysman.emo.adm;

import oracle.sysman.util.jdbc.EMConnection;

//-----------------------------------------------------------------------
/**
 * One list of values of LovCollection: the keys of its two titles and its search message, its
 * query (and the ones for 10g and for releases before 8.1.6), the header and format key of each
 * query column, the columns picked for the opener, the labels of its filters and prefilters,
 * and the binding code of each placeholder (see LovCollection.getBindingValue). The arrays are
 * kept as given; several descriptors share them.
 */
//-----------------------------------------------------------------------
public class LovDescriptor
//-----------------------------------------------------------------------
{
  private String m_titleKey;
  private String m_title2Key;
  private String m_searchMsgKey;
  private String m_query;
  private String m_queryFor10g;
  private String m_queryForPre816;
  private String[] m_columnHeader;
  private String[] m_columnFormat;
  private String[] m_columnSelect;
  private String[] m_filter;
  /**
   * Starts as an empty array, so a list without prefilters returns no labels rather than null.
   */
  private String[] m_preFilterLabel = new String[0];
  /**
   * The version-specific queries use these same codes, so their placeholders must appear in the
   * same order as the base query's.
   */
  private int[] m_binding;
  private boolean m_specialEMConnection;

  /**
   * @param titleKey key of the page title
   * @param title2Key key of the search region title
   * @param searchMsgKey key of the search hint
   * @param query the query; one placeholder per entry of binding
   * @param columnHeader header key of each query column
   * @param columnFormat format of each query column, textFormat or numberFormat
   * @param columnSelect headers of the columns picked for the opener
   * @param filter label keys of the search fields
   * @param binding binding code of each placeholder, in order
   */
  public LovDescriptor(String titleKey, String title2Key, String searchMsgKey, String query,
                       String[] columnHeader, String[] columnFormat, String[] columnSelect,
                       String[] filter, int[] binding)
  {
    m_titleKey = titleKey;
    m_title2Key = title2Key;
    m_searchMsgKey = searchMsgKey;
    // The default text that getQuery returns when no version-specific query applies.
    m_query = query;
    m_columnHeader = columnHeader;
    m_columnFormat = columnFormat;
    m_columnSelect = columnSelect;
    m_filter = filter;
    m_binding = binding;
  }

  /** Marks a list that the console reads through a connection of its own. */
  public void setSpecialEMConnection(boolean special)
  {
    m_specialEMConnection = special;
  }

  /** The label keys of the prefilters the opener supplies, by prefilter index. */
  public void setPreFilterLabel(String[] preFilterLabel)
  {
    m_preFilterLabel = preFilterLabel;
  }

  /** The query for a 10g or later database, with the same placeholders. */
  public void setQueryFor10g(String query)
  {
    m_queryFor10g = query;
  }

  /** The query for a database before 8.1.6, with the same placeholders. */
  public void setQueryForPre816(String query)
  {
    m_queryForPre816 = query;
  }

  /** The query for the connected database's version. */
  public String getQuery(EMConnection conn)
  {
    // The 10g query wins whenever it is set and the database is 10.0 or later, even if a pre-8.1.6
    // query is also set.
    if (m_queryFor10g != null && conn.isVersionEqualOrHigher("10.0"))
      return m_queryFor10g;
    // Used only below 8.1.6; a 9.2 database with no 10g query set falls through to the base query,
    // as does 10.2 when only the pre-8.1.6 query is set.
    if (m_queryForPre816 != null && !conn.isVersionEqualOrHigher("8.1.6"))
      return m_queryForPre816;
    return m_query;
  }

  public String getTitleKey()
  {
    return m_titleKey;
  }

  public String getTitle2Key()
  {
    return m_title2Key;
  }

  public String getSearchMsgKey()
  {
    return m_searchMsgKey;
  }

  public String[] getColumnHeader()
  {
    return m_columnHeader;
  }

  public String[] getColumnFormat()
  {
    return m_columnFormat;
  }

  public String[] getColumnSelect()
  {
    return m_columnSelect;
  }

  public String[] getFilter()
  {
    return m_filter;
  }

  public String[] getPreFilterLabel()
  {
    return m_preFilterLabel;
  }

  /**
   * Returned as stored, so a caller that changes the array changes it for every descriptor sharing
   * it.
   */
  public int[] getBinding()
  {
    return m_binding;
  }
}
