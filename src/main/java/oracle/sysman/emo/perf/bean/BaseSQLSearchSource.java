package oracle.sysman.emo.perf.bean;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import oracle.sysman.emo.model.OraInstance;
import oracle.sysman.emo.perf.hist.NoSuchInstanceException;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class BaseSQLSearchSource
{
  /**
   * The current locale.
   */
  private Locale m_locale = Locale.getDefault();

  /**
   * JDBC connection to the target database.
   */
  private EMConnection m_conn = null;

  /**
   * Name of the target where we tune SQL.
   */
  private String m_targetName = null;

  /**
   * Type of the target where we tune SQL.
   */
  private String m_targetType = null;

  /**
   * The OracleInstance.
   */
  private OraInstance m_oraInstance = null;


  /* Enabled search cursor cache option. */
  private boolean m_searchCursorCache = false;

  /* Enabled search AWR snapshots option. */
  private boolean m_searchAWRSnapshots = false;
  
  /* Enabled search AWR baseline option. */
  private boolean m_searchAWRBaseline = false;

  /* Enabled search user workload option. */
  private boolean m_searchUserWorkload = false;

  /* Enabled search SQL tuning set option. */
  private boolean m_searchSTS = false;

  private String m_awrTimePeriodOption = null;
  private String[] m_allAWRTimePeriodOptions = null;

  private Calendar m_awrStartTime = null;
  private Calendar m_awrEndTime = null;

  private String m_awrStartTimeString = null;
  private String m_awrEndTimeString = null;

  private int m_awrStartSnapID = -1;
  private int m_awrEndSnapID = -1;
  
  /* Information for AWR baseline */
  
  private String m_baseline = null;
  private ArrayList m_allBaselines = null;

  /* Information for STS */
  private String m_stsOwner = null;
  private String m_stsName = null;
  
  private String m_workloadTable = null;

  private boolean m_addNewSql = true;
  private boolean m_updateExistingSql = true;

  private static Category s_log =
    Category.getInstance("em.searchSQLs");

  /* Lazily loaded SQLMsg resource bundle class. */
  static Class sqlMsgClass;

  /**
   * Constructs a new BaseSQLSearchSource object.
   *
   * @param locale - Locale for which the data source is constructed.
   * @param targetName - target where we tune SQLs.
   * @param targetType - target type.
   * @param conn - JDBC connection to the target database.
   * @param oraInst - instance used to look up AWR snapshots.
   */
  public BaseSQLSearchSource(
    Locale locale,
    String targetName,
    String targetType,
    EMConnection conn,
    OraInstance oraInst)
  {
    setLocale(locale);
    setTargetName(targetName);
    setTargetType(targetType);
    setConnection(conn);
    setOraInstance(oraInst);
  }

  public void initialize() throws SQLException
  {
    m_searchCursorCache = true;
    // Set the all AWR time period options.
    ResourceBundle rb =
      ResourceBundle.getBundle(sqlMsgClass == null ?
                               (sqlMsgClass = classForName("oracle.sysman.db.rsc.inst.SQLMsg")).getName() :
                               sqlMsgClass.getName(), getLocale());
    // The array order is fixed: indexes 0 to 3 must stay aligned with the keys tested in
    // getAWRTimePeriodOptionID.
    m_allAWRTimePeriodOptions = new String[4];
    m_allAWRTimePeriodOptions[0] = rb.getString("LAST_24_HOURS");
    m_allAWRTimePeriodOptions[1] = rb.getString("LAST_7_DAYS");
    m_allAWRTimePeriodOptions[2] = rb.getString("LAST_31_DAYS");
    m_allAWRTimePeriodOptions[3] = rb.getString("ALL_TIME_PERIOD");
    // The default period is the first option, the last 24 hours.
    m_awrTimePeriodOption = m_allAWRTimePeriodOptions[0];
    
    // Set the all AWR baseline options
    m_baseline = rb.getString("ALL_BASELINES");
    
    // Set STS names
    m_stsOwner = new String();
    m_stsName = new String();

    // This queries the database, so initialize() throws SQLException if the baseline query fails.
    initializeBaselines(this, m_conn);
  }

  /**
   * Initializes the list of AWR baselines of the given source.
   * 
   * @param source - source whose baselines are set; nothing is done if null.
   * @param conn - connection used to query the baselines.
   * @throws SQLException - if the baseline query fails.
   */
  public static void initializeBaselines(
    BaseSQLSearchSource source,
    EMConnection conn) throws SQLException
  {
    // Initialize all of the baselines.
    if (source != null)
    {
      ResultSet result = null;
      PreparedStatement stmt = null;
      ArrayList baselines = new ArrayList();
      try
      {
        stmt = conn.prepareStatement(
          "SELECT baseline_name FROM dba_hist_baseline WHERE dbid = ?");
        stmt.setLong(1, conn.getDBID());
        result = stmt.executeQuery();
        while (result.next())
        {
          baselines.add(result.getString(1));
        }
      }
      finally
      {
        JDBCUtil.close(stmt, result);
      }
      // The list is replaced only after the query succeeds. On an exception the previous list is
      // kept. No rows gives an empty list, which isNoAWRBaselineAvailable reports as none.
      source.setAllBaselines(baselines);
    }
  }

  /**
   * Gets the SQL Tuning Sets matching the current owner and name.
   *
   * @return List of "owner.name" strings for the matching SQL Tuning Sets.
   * @throws SQLException - if SQLException is thrown when fetching
   *                        the SQL Tuning Sets.
   */
  public ArrayList getSQLTuningSetsForSearch()
    throws SQLException
  {
    ResultSet result = null;
    PreparedStatement stmt = null;
    ArrayList stsList = new ArrayList();
    String stsOwner = getSTSOwner();
    String stsName = getSTSName();

    // An empty or null owner or name becomes "%" so that it matches every set. Values are LIKE
    // patterns, so '%' and '_' entered by the user act as wildcards.
    if (stsOwner == null || stsOwner.length() == 0)
    {
      stsOwner = "%";
    }
    if (stsName == null || stsName.length() == 0)
    {
      stsName = "%";
    }
    
    try
    {
      stmt = m_conn.prepareStatement(
         "SELECT owner, name FROM dba_sqlset WHERE name like ? and owner like ?");
      // Parameter 1 is the name and parameter 2 is the owner, in the order of the placeholders in
      // the query.
      stmt.setString(1, stsName);
      stmt.setString(2, stsOwner);
      result = stmt.executeQuery();
      while (result.next())
      {
        stsList.add(new StringBuffer().append(result.getString(1)).append(
          ".").append(result.getString(2)).toString());
      }
    }
    finally
    {
      JDBCUtil.close(stmt, result);
    }
    return stsList;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  public void setLocale(Locale l)
  {
    m_locale = l;
  }

  public EMConnection getConnection()
  {
    return m_conn;
  }

  public void setConnection(EMConnection conn)
  {
    m_conn = conn;
  }

  public void setOraInstance(OraInstance oraInst)
  {
    m_oraInstance = oraInst;
  }
  public String getTargetName()
  {
    return m_targetName;
  }

  public void setTargetName(String targetName)
  {
    m_targetName = targetName;
  }

  public String getTargetType()
  {
    return m_targetType;
  }

  public void setTargetType(String targetType)
  {
    m_targetType = targetType;
  }

  public boolean getSearchCursorCache()
  {
    return m_searchCursorCache;
  }

  public void setSearchCursorCache(boolean s)
  {
    m_searchCursorCache = s;
  }

  public boolean getSearchAWRSnapshots()
  {
    return m_searchAWRSnapshots;
  }

  public void setSearchAWRSnapshots(boolean s)
  {
    m_searchAWRSnapshots = s;
  }

  public String getAWRTimePeriodOption()
  {
    return m_awrTimePeriodOption;
  }

  public void setAWRTimePeriodOption(String option)
  {
    // Clear out previously set predefined time option's start and end time.
    m_awrStartTime = null;
    m_awrEndTime = null;
    m_awrStartTimeString = null;
    m_awrEndTimeString = null;
    
    m_awrTimePeriodOption = option;
  }

  public boolean getShowAWRTimePair()
  {
    return m_awrStartTime != null && m_awrEndTime != null;
  }

  public boolean isInvalidTimePeriod()
  {
    // A missing bound counts as invalid. Equal start and end times are accepted.
    return getAWRStartTime() == null ||
           getAWREndTime() == null ||
           getAWRStartTime().after(getAWREndTime());
  }

  public Calendar getAWRStartTime()
  {
    return m_awrStartTime;
  }

  public void setAWRStartTime(Calendar time)
  {
    m_awrStartTime = time;
  }

  public Calendar getAWREndTime()
  {
    return m_awrEndTime;
  }

  public void setAWREndTime(Calendar time)
  {
    m_awrEndTime = time;
  }

  public String getAWRStartTimeString()
  {
    return m_awrStartTimeString;
  }

  public void setAWRStartTimeString(String s)
  {
    m_awrStartTimeString = s;
  }

  public String getAWREndTimeString()
  {
    return m_awrEndTimeString;
  }

  public void setAWREndTimeString(String s)
  {
    m_awrEndTimeString = s;
  }

  public int getAWRStartSnapID()
  {
    computeStartEndSnapID();
    return m_awrStartSnapID;
  }

  public int getAWREndSnapID()
  {
    computeStartEndSnapID();
    return m_awrEndSnapID;
  }

  public String getAWRTimePeriodOptionID()
  {
    String id = "LAST_24_HOURS";
    // This maps the localized label back to a locale-independent key. A label that matches none of
    // the options falls back to LAST_24_HOURS. initialize() must have run first so that the option
    // array exists.
    if (m_awrTimePeriodOption.equals(m_allAWRTimePeriodOptions[0]))
    {
      id = "LAST_24_HOURS";
    }
    else if (m_awrTimePeriodOption.equals(m_allAWRTimePeriodOptions[1]))
    {
      id = "LAST_7_DAYS";
    }
    else if (m_awrTimePeriodOption.equals(m_allAWRTimePeriodOptions[2]))
    {
      id = "LAST_31_DAYS";
    }
    else if (m_awrTimePeriodOption.equals(m_allAWRTimePeriodOptions[3]))
    {
      id = "ALL_TIME_PERIOD";
    }
    return id;
  }

  public String[] getAllAWRTimePeriodOptions()
  {
    return m_allAWRTimePeriodOptions;
  }

  public boolean getSearchAWRBaseline()
  {
    return m_searchAWRBaseline;
  }

  public void setSearchAWRBaseline(boolean s)
  {
    m_searchAWRBaseline = s;
  }

  public ArrayList getAllBaselines()
  {
    return m_allBaselines;
  }

  public void setAllBaselines(ArrayList baselines)
  {
    m_allBaselines = baselines;
  }

  public String getBaselineOption()
  {
    return m_baseline;
  }

  public void setBaselineOption(String option)
  {
    m_baseline = option;
  }

  public boolean isAllBaselineOption()
  {
    ResourceBundle rb =
      ResourceBundle.getBundle(sqlMsgClass == null ?
                               (sqlMsgClass = classForName("oracle.sysman.db.rsc.inst.SQLMsg")).getName() :
                               sqlMsgClass.getName(), getLocale());
    // This compares against the localized label, so the locale must be the same one that was used
    // when initialize() set the default.
    return m_baseline.equals(rb.getString("ALL_BASELINES"));
  }

  public boolean isNoAWRBaselineAvailable()
  {
    return m_allBaselines == null || m_allBaselines.size() == 0;
  }

  public String[] getAllBaselineOptions()
  {
    ResourceBundle rb =
      ResourceBundle.getBundle(sqlMsgClass == null ?
                               (sqlMsgClass = classForName("oracle.sysman.db.rsc.inst.SQLMsg")).getName() :
                               sqlMsgClass.getName(), getLocale());
    String ALL = rb.getString("ALL_BASELINES");

    String[] values = null;
    if (m_allBaselines != null && m_allBaselines.size() != 0)
    {
      // The "all baselines" label always comes first. Baselines [A, B] give [ALL, A, B], and no
      // baselines give [ALL].
      values = new String[m_allBaselines.size() + 1];
      values[0] = ALL;
      for (int i = 0; i < m_allBaselines.size(); i++)
      {
        values[i + 1] = (String)m_allBaselines.get(i);
      }
    }
    else
    {
      values = new String[1];
      values[0] = ALL;
    }
    return values;
  }

  public boolean getSearchUserWorkload()
  {
    return m_searchUserWorkload;
  }

  public void setSearchUserWorkload(boolean s)
  {
    m_searchUserWorkload = s;
  }

  public boolean getSearchSTS()
  {
    return m_searchSTS;
  }

  public void setSearchSTS(boolean s)
  {
    m_searchSTS = s;
  }

  public String getFullSTSName()
  {
    String stsOwner = getSTSOwner();
    String stsName = getSTSName();
    // Returns "" unless both owner and name are set, so a partial entry never produces "owner." or
    // ".name".
    if (stsOwner == null || stsOwner.length() == 0 ||
        stsName == null || stsName.length() == 0)
    {
      return "";
    }
    else
    {
      return new StringBuffer().append(getSTSOwner()).append(".").append(getSTSName()).toString();
    }
  }

  public void setFullSTSName(String s)
  {
    StringTokenizer st = new StringTokenizer(s, ".");
    setSTSOwner(null);
    setSTSName(null);
    // A lone token, such as "MYSET", sets only the name (untrimmed) and leaves the owner null.
    // "SCOTT.MYSET" gives owner SCOTT and name MYSET, both trimmed. Tokens after the second are
    // ignored, and an empty string leaves both null.
    if (st.countTokens() == 1)
    {
      setSTSName(st.nextToken());
    }
    else
    {
      if (st.hasMoreTokens())
      {
        setSTSOwner(st.nextToken().trim());
      }
      if (st.hasMoreTokens())
      {
        setSTSName(st.nextToken().trim());
      }
    }
  }

  public String getSTSOwner()
  {
    return m_stsOwner;
  }

  public void setSTSOwner(String s)
  {
    m_stsOwner = s;
  }

  public String getSTSName()
  {
    return m_stsName;
  }

  public void setSTSName(String s)
  {
    m_stsName = s;
  }

  public void setWorkloadTable(String value)
  {
    // Default to upper case but leave quoted string intact
    m_workloadTable=stringToUpperStringKeepQuote(value);
  }

  public String getWorkloadTable()
  {
    return m_workloadTable;
  }

  public boolean getAddNewSql()
  {
    return m_addNewSql;
  }

  public void setAddNewSql(boolean val)
  {
    m_addNewSql = val;
  }

  public boolean getUpdateExistingSql()
  {
    return m_updateExistingSql;
  }

  public void setUpdateExistingSql(boolean val)
  {
    m_updateExistingSql = val;
  }

  public String getLoadAndUpdateOptions()
  {
    StringBuffer buf = new StringBuffer();
    // Add and update.
    if (getAddNewSql() && getUpdateExistingSql())
    {
      buf.append(", load_option => 'MERGE'");
    }
    else if (getAddNewSql())
    {
      buf.append(", load_option => 'INSERT'");
    }
    else if (getUpdateExistingSql())
    {
      buf.append(", load_option => 'UPDATE'");
    }
      // update_option is appended whatever the flags are.
      buf.append(", update_option => 'ACCUMULATE'");
    return buf.toString();
  }
  
  /**
   *
   * @param isStart - determine if this query for beginSnapID. Otherwise,
   *                  for endSnapID.
   * @param time - start/end time for which we find the snapID.
   * @return beginSnapID/endSnapID, or -1 if there are no snapshots.
   * @throws SQLException - if SQLException is thrown when fetching
   *                        the snapshots.
   * @throws NoSuchInstanceException - if NoSuchInstanceException happened to find snapshots.
   */
  private int getSnapshotID(
    boolean isStart,
    Calendar time) throws SQLException, NoSuchInstanceException
  {
    // Both arrays are read as parallel and in ascending time order: entry i of the IDs belongs to
    // entry i of the timestamps.
    Timestamp[] allTimestamps = m_oraInstance.getSnapshotTimestamps();
    int[] allSnapshotIDs = m_oraInstance.getSnapshotIDs();
    long timeInMilliSec = time.getTime().getTime();

    // we have no snapshots
    if (allTimestamps.length == 0 || allSnapshotIDs.length == 0)
    {
      return -1;
    }

    int index = 0;
    long curr = 0;
    if (isStart)
    {
      int i;
      for (i = 0; i < allTimestamps.length; i++)
      {
        curr = allTimestamps[i].getTime();
        if (timeInMilliSec < curr)
        {
          break;
        }
      }
      // if its the very first then return first
      index = (i == 0) ? 0 : i - 1;
      return allSnapshotIDs[index];
    }
    else // for endID
    {
      int i;
      for (i = allTimestamps.length-1; i >= 0; i--)
      {
        curr = allTimestamps[i].getTime();
        if (timeInMilliSec > curr)
        {
          break;
        }
      }
      // if its the very last one then return last one
      index = (i == allTimestamps.length-1) ? allTimestamps.length-1 : i+1;
      return allSnapshotIDs[index];
    }
  }

  /**
   * Helper method to compute the start and end SnapshotIDs.
   */
  private void computeStartEndSnapID()
  {
    // This runs on every call to getAWRStartSnapID or getAWREndSnapID, so each getter queries the
    // snapshots again.
    String id = getAWRTimePeriodOptionID();
    m_awrStartSnapID = -1;
    m_awrEndSnapID = -1;

    try
    {
      // Invalidate it first since if there are any new deployed,
      // we need to get it fresh.
      m_oraInstance.invalidateSnapshots();
      if (m_oraInstance.getSnapshotIDs().length > 0)
      {
        // The whole range runs from the first known snapshot to the latest one, and no time lookup
        // is done.
        if ("ALL_TIME_PERIOD".equals(id))
        {
          m_awrStartSnapID = m_oraInstance.getSnapshotIDs()[0];
          m_awrEndSnapID = m_oraInstance.getLatestSnapshotId();
        }
        else
        {
          // The end time is "now". The start time is "now" moved back by the chosen period.
          Calendar startTime = new GregorianCalendar(m_locale);
          Calendar endTime = new GregorianCalendar(m_locale);

          // Calculate the appropriate startTime in the past by backing off
          // from the current startTime value.
          int timeLength = 1;
          if ("LAST_24_HOURS".equals(id))
          {
            startTime.add(Calendar.DATE, -1);
            timeLength = 1;
          }
          else if ("LAST_7_DAYS".equals(id))
          {
            startTime.add(Calendar.DATE, -7);
            timeLength = 2;
          }
          else if ("LAST_31_DAYS".equals(id))
          {
            startTime.add(Calendar.DATE, -31);
            timeLength = 3;
          }

          // Retrieve all snapShots and find the the ones that exists.
          m_awrStartSnapID = getSnapshotID(true, startTime);
          m_awrEndSnapID = getSnapshotID(false, endTime);
        }
      }
    }
    catch(Exception e)
    {
      m_awrStartSnapID = -1;
      m_awrEndSnapID = -1;
    }
  }

  /*****************************************************************
   * Method for formatting strings before setter applied
   *****************************************************************
   */
  private String stringToUpperStringKeepQuote(
    String sValue)
  {
     // Null input becomes "". Surrounding whitespace is trimmed before any parsing.
     String sResult = (sValue != null ? sValue.trim() : "");

     if (sResult.length()>0)
     {
        String schema = null;
        String obj = sResult;
        int dotPos;

        // parsing the string into 2 parts, schema name part(before .) and
        // object name part(after .)
        if ((dotPos=sResult.indexOf("."))>0)
        {
          schema = sResult.substring(0, dotPos);
          obj = sResult.substring(dotPos+1);
        }

        // if any of 2 parts is enclosed by double quote, then it should be
        // treated as case sensitive, so it should NOT be converted.
        // otherwise, convert it to uppercase.
        if (obj.indexOf("\"")!=0 || obj.lastIndexOf("\"")!=obj.length()-1)
          obj = obj.toUpperCase();

        if (schema != null && (schema.indexOf("\"")!=0 || schema.lastIndexOf("\"")!=schema.length()-1))
          schema = schema.toUpperCase();

        // reasseble the string
        sResult = (schema!=null ? new StringBuffer().append(schema).append(".").append(obj).toString() : obj);
     }
     return sResult;
  }
  static Class classForName(String className)
  {
    try
    {
        return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
        // A missing resource class is turned into an Error, so callers see no checked exception.
        throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
