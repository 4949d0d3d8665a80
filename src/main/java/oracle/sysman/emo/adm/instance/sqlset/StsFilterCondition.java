/*
 * Holds the top-N limit and the sort metric used to pick SQL statements for a tuning set. It also
 * produces the filter expressions passed on to SQL generation. The top-N value is stored as a long
 * where -1 means no limit. It is shown to and read from the screen as text, with a localized
 * "select all" label standing for -1. getTopNClause turns the limit and sort metric into a
 * trailing argument fragment, and getFilterConditionExpr delegates the WHERE conditions to
 * BaseSQLSQLGenerator.
 */
package oracle.sysman.emo.adm.instance.sqlset;

import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emo.perf.bean.BaseSQLFilterCondition;
import oracle.sysman.emo.perf.bean.BaseSQLSQLGenerator;
import oracle.sysman.util.jdbc.EMConnection;

public class StsFilterCondition extends BaseSQLFilterCondition
{
  /**
   * -1 means no limit. Zero and negative values also count as no limit in getIsTopNSet and
   * getTopNClause.
   */
  private long   m_topN                  = -1;

  private GenDataObjectList m_sortedByList   = null;
  private String m_selectedSortedBy          = S_ELAPSED_TIME;

  private static final String STEXT             = "stext";
  private static final String SVAL              = "sval";

  // Metrics
  protected static final String S_ELAPSED_TIME     = "ELAPSED_TIME";
  protected static final String S_CPU_TIME         = "CPU_TIME";
  protected static final String S_BUFFER_GETS      = "BUFFER_GETS";
  protected static final String S_DISK_READS       = "DISK_READS";
  protected static final String S_DIRECT_WRITES    = "DIRECT_WRITES";
  protected static final String S_ROWS_PROCESSED   = "ROWS_PROCESSED";
  protected static final String S_FETCHES          = "FETCHES";
  protected static final String S_EXECUTIONS       = "EXECUTIONS";
  protected static final String S_END_OF_FETCH_COUNT = "END_OF_FETCH_COUNT";
  protected static final String S_PRIORITY         = "PRIORITY";

  /**
   * Constructor for STS filter condition class
   * @param locale  locale
   * @param targetName target
   * @param targetType database type
   * @param conn current conenction
   */
  public StsFilterCondition(Locale locale, String targetName, String targetType, EMConnection conn)
  {
    super(locale, targetName, targetType, conn);
  }

  /**
   * Get the topN value
   * @return long
   */
  public long getTopNValue()
  {
    return m_topN;
  }

  /**
   * Get the topN value in the string format
   * @return topN value as a string
   */
  public String getTopN()
  {
    String val = null;

    // Only exactly -1 is shown as the localized label; 0 or other negatives are shown as plain
    // numbers.
    if (m_topN == -1)
    {
      ResourceBundle rb = ResourceBundle.getBundle((sqlMsgClass == null ? (sqlMsgClass =
        classForName("oracle.sysman.db.rsc.inst.SQLMsg")) : sqlMsgClass).getName(), getLocale());

      val = rb.getString("SELECT_ALL");
    }
    else
    {
      val = new StringBuffer("").append(m_topN).toString();
    }

    return val;
  }

  /**
   * Set the topN value from a text field
   * @param val user entered topN value
   */
  public void setTopN(String val)
  {
    long topN = -1;

    ResourceBundle rb = ResourceBundle.getBundle((sqlMsgClass == null ? (sqlMsgClass =
        classForName("oracle.sysman.db.rsc.inst.SQLMsg")) : sqlMsgClass).getName(), getLocale());

    // Matching is exact against the localized label. Any text that fails to parse, such as "abc"
    // or null, is stored as -1 as well.
    if ( rb.getString("SELECT_ALL").equals(val))
    {
      m_topN = -1;
    }
    else
    {
      try
      {
        topN = Long.parseLong(val);
      }
      catch (Exception e)
      {
        topN = -1;
      }
  
      m_topN = topN;    
    }
  }

  /**
   * Find out if topN is set
   * @return if topN is set to something special
   */
  public boolean getIsTopNSet()
  {
    // Only positive limits count, so 0 behaves like no limit.
    return (m_topN > 0);
  }

  /**
   * returns the list of metrics to sort by
   * @return list of metrics
   */
  public GenDataObjectList getSortedByList()
  {
    // Labels are the raw metric codes, not localized text. PRIORITY is not offered here even
    // though isSortMetric accepts it.
    if (m_sortedByList == null)
    {
      m_sortedByList = new GenDataObjectList(false);
      
      DictionaryData row = new DictionaryData();
      row.put(STEXT, S_ELAPSED_TIME);
      row.put(SVAL, S_ELAPSED_TIME);
      m_sortedByList.addItem(row);
      
      row = new DictionaryData();
      row.put(STEXT, S_CPU_TIME);
      row.put(SVAL, S_CPU_TIME);
      m_sortedByList.addItem(row);
      
      row = new DictionaryData();
      row.put(STEXT, S_BUFFER_GETS);
      row.put(SVAL, S_BUFFER_GETS);
      m_sortedByList.addItem(row);
      
      row = new DictionaryData();
      row.put(STEXT, S_DISK_READS);
      row.put(SVAL, S_DISK_READS);
      m_sortedByList.addItem(row);
      
      row = new DictionaryData();
      row.put(STEXT, S_DIRECT_WRITES);
      row.put(SVAL, S_DIRECT_WRITES);
      m_sortedByList.addItem(row);
      
      row = new DictionaryData();
      row.put(STEXT, S_ROWS_PROCESSED);
      row.put(SVAL, S_ROWS_PROCESSED);
      m_sortedByList.addItem(row);
      
      row = new DictionaryData();
      row.put(STEXT, S_FETCHES);
      row.put(SVAL, S_FETCHES);
      m_sortedByList.addItem(row);
      
      row = new DictionaryData();
      row.put(STEXT, S_EXECUTIONS);
      row.put(SVAL, S_EXECUTIONS);
      m_sortedByList.addItem(row);
      
      row = new DictionaryData();
      row.put(STEXT, S_END_OF_FETCH_COUNT);
      row.put(SVAL, S_END_OF_FETCH_COUNT);
      m_sortedByList.addItem(row);
    }

    return m_sortedByList;
  }

  /**
   * Get filter condition expression
   * @return SQL command for users desired filter condition
   */
  public String getFilterConditionExpr()
  {
    String cond = null;
    try 
    {
      // A SQLException from the generator is swallowed, so callers get null instead of an error.
      cond =BaseSQLSQLGenerator.getWhereConditions(this, 4, true);
    }
    catch (SQLException e)
    {
       // ignored; a null condition is returned
    }
    return cond;
  }

  /**
   * checks if filter condition is availabel  
   * @return true if filter condition is available; false otherwise 
   */
  public boolean getIsFilterConditionAvailable()
  {
     String cond = getFilterConditionExpr();
   
     // A condition that is null or only whitespace counts as no condition.
     return (cond!= null && cond.trim().length()>0);
  }

  /**
   * Get the attribute on which sqls should be sorted
   * @return attribute on which sort is required
   */
  public String getSelectedSortedBy()
  {
    return m_selectedSortedBy;
  }

  /**
   * set the attribute on which sqls should be sorted
   * @param sortedBy attribute on which sort is required
   */
  public void setSelectedSortedBy(String sortedBy)
  {
    m_selectedSortedBy = sortedBy;
  }

  /**
   * get clause required by sts generator.
   * @return basic_filter clause
   */
  public String getTopNClause(boolean first)
  {
    String val = null;
    
    // Every fragment starts with a comma so it can follow the arguments placed before it. With no
    // positive limit, the sort and limit positions are NULL.
    if (m_topN <= 0)
    {
      val =  ", NULL, NULL, NULL, 1, NULL";
    }
    else
    {
      // Unrecognised sort values fall back to ELAPSED_TIME, so arbitrary text never ends up inside
      // the quoted literal. For example, topN 10 with CPU_TIME gives ", 'CPU_TIME', NULL, NULL, 1,
      // 10".
      String sortedBy = isSortMetric(m_selectedSortedBy) ? m_selectedSortedBy : S_ELAPSED_TIME;
      StringBuffer buf = new StringBuffer();
      buf.append(", '").append(sortedBy).append("'");
      buf.append(", NULL, NULL, 1, ").append(m_topN);

      val = buf.toString();
    }

    return val;
  }

  /**
   * Case-sensitive linear scan; null or any unlisted string returns false.
   */
  private static boolean isSortMetric(String metric)
  {
    String[] metrics = {S_ELAPSED_TIME, S_CPU_TIME, S_BUFFER_GETS, S_DISK_READS,
                        S_DIRECT_WRITES, S_ROWS_PROCESSED, S_FETCHES, S_EXECUTIONS,
                        S_END_OF_FETCH_COUNT, S_PRIORITY};
    for (int i = 0; i < metrics.length; i++)
    {
      if (metrics[i].equals(metric))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Resolved on first use by getTopN and setTopN to find the localized "select all" label.
   */
  static Class sqlMsgClass;
  
  static Class classForName(String className)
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
