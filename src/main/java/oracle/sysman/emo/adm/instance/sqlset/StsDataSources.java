/*
 * Holds the choices from a SQL tuning set load screen: whether to capture once or incrementally,
 * which source to read SQL from, and the incremental collection interval and total duration, each
 * as a number string plus a unit code. The option lists for the screen's drop-downs are built
 * lazily from localized resource bundles and then cached on the instance. Interval and duration
 * are turned into seconds through one shared unit table, and validateIncrementalChoices compares
 * the two. The getSearch* flags and getDataSourceDesc compare the selected source against the same
 * value strings that getDataSourceList puts in its rows.
 */
package oracle.sysman.emo.adm.instance.sqlset;

import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emo.model.OraInstance;
import oracle.sysman.emo.perf.bean.BaseSQLSearchSource;
import oracle.sysman.util.jdbc.EMConnection;

public class StsDataSources extends BaseSQLSearchSource
{
  //data captured from the screen
  private String  m_captureType          = S_CAPTURE_INCREMENTAL;
  private GenDataObjectList m_dataSourceList = null;
  /**
   * Must equal one of the value strings stored by getDataSourceList, because the getSearch* flags
   * and getDataSourceDesc compare against those exact literals.
   */
  private String  m_selectedDataSource   = "cursorCache"; // Live SQL: CurrentCursorCache
  private String  m_awrBaseline   = null; // baseline to fetch data from
  /**
   * Kept as text and only parsed in getCollectionFrequencyInSeconds, so non-numeric input surfaces
   * there as a NumberFormatException.
   */
  private String m_collectionFrequency   = "5";          // Default every 5 minutes
  /**
   * With the defaults, the duration is 24 * 3600 = 86400 seconds and the interval is 5 * 60 = 300
   * seconds, so the defaults pass validateIncrementalChoices.
   */
  private String m_timeLimitValue        = "24";        // Default job duration of 24 hours
  private String m_timeLimitUnit         = S_HOURS;     // Default hours
  private GenDataObjectList m_timeUnitList = null;
  private String  m_collFreqTimeUnit     = S_MINUTES;  // default in minutes
    
  protected static final String S_CAPTURE_ONCE = "captureOnce";
  /**
   * Only S_CAPTURE_ONCE is ever tested, so any other capture type, including null, counts as
   * incremental.
   */
  protected static final String S_CAPTURE_INCREMENTAL = "incrementalCapture";
  
  // List key and string values
  private static final String STEXT = "stext";
  /**
   * Each list row stores its display label under STEXT and its submitted value under SVAL.
   */
  private static final String SVAL  = "sval";
  
  /**
   * Unit codes shared by interval and duration; getUnitInSeconds maps HOURS to 3600 and MINUTES to
   * 60, and treats SECONDS or any unknown code as 1.
   */
  protected static final String S_HOURS   = "HOURS";
  protected static final String S_MINUTES = "MINUTES";
  protected static final String S_SECONDS = "SECONDS";

  public StsDataSources(Locale locale, String targetName,String targetType, EMConnection conn, OraInstance oraInst)
  {
    super(locale, targetName, targetType, conn, oraInst);
  }

  /**
   * get the data load frequency method
   * @return dat load frequency
   */
  public String getCaptureType()
  {
    return m_captureType;
  }

  /**
   * set the data load frequency method
   * @param captureType
   */
  public void setCaptureType(String captureType)
  {
    m_captureType = captureType;
  }

  /**
   * check if data is to be loaded only once
   * @return true if data is loaded only once, false otherwise.
   */
  public boolean isCaptureOnce()
  {
    return S_CAPTURE_ONCE.equals(m_captureType);
  }

  public boolean isIncrementalCapture()
  {
   return !isCaptureOnce();  
  }
  /**
   * Get the list of data sources from which the SQLs will be searched. Subclass
   * should override this and populate the data source
   * @return List of data sources placed in the LOV
   */  
  public GenDataObjectList getDataSourceList()
  {
    // The bundle is looked up on every call, even when the list is already cached; only the Class
    // reference is kept after the first lookup.
    ResourceBundle rb = ResourceBundle.getBundle((sqlMsgClass == null ? (sqlMsgClass =
      classForName("oracle.sysman.db.rsc.inst.SQLMsg")) : sqlMsgClass).getName(), getLocale());
    
    // The list is built once per instance, so its labels stay in the locale in force on the first
    // call.
    if (m_dataSourceList == null)
    {
      m_dataSourceList = new GenDataObjectList(false);
      
      DictionaryData row = new DictionaryData();
      row.put(STEXT, rb.getString("CURSOR_CACHE"));
      // The four value strings here are the ones that the getSearch* methods and getDataSourceDesc
      // compare with.
      row.put(SVAL, "cursorCache");
      m_dataSourceList.addItem(row);
      
      row = new DictionaryData();
      row.put(STEXT, rb.getString("AWR_SNAPSHOTS"));
      row.put(SVAL, "AWRSnapshots");
      m_dataSourceList.addItem(row);
      
      row = new DictionaryData();
      row.put(STEXT, rb.getString("AWR_BASELINE"));
      row.put(SVAL, "AWRBaseline");
      m_dataSourceList.addItem(row);
      
      row = new DictionaryData();
      row.put(STEXT, rb.getString("USER_WORKLOAD"));
      row.put(SVAL, "userWorkload");
      m_dataSourceList.addItem(row);      
    }
 
    return m_dataSourceList;
  }

  /**
   * gets the selected datasource where sqls should fetch
   * @return selected data source
   */
  public String getDataSource()
  {
    return m_selectedDataSource ;
  }

  /**
   * set the selected data source
   * @param ds data source
   */
  public void setDataSource(String ds)
  {
   m_selectedDataSource  = ds;
  }

  /**
   * check if the sqls to be fetched from v$sql
   * @return
   */
  public boolean getSearchCursorCache()
  {
    // All four getSearch* flags are false during incremental capture, whatever source is selected.
    return (isCaptureOnce() && "cursorCache".equals(m_selectedDataSource));
  }
  
  /**
   * check if the sqls to be fetched from AWR snapshots
   * @return
   */
  public boolean getSearchAWRSnapshots()
  {
    return (isCaptureOnce() && "AWRSnapshots".equals(m_selectedDataSource));
  }

  /**
   * check if the sqls are to be fetched from AWR basline
   * @return
   */
  public boolean getSearchAWRBaseline()
  {
    return (isCaptureOnce() && "AWRBaseline".equals(m_selectedDataSource));
  }
  
  /**
   * check if the sqls are to be fetched from user_wrkload
   * @return
   */
  public boolean getSearchUserWorkload()
  {
    return (isCaptureOnce() && "userWorkload".equals(m_selectedDataSource));
  }
  
  /**
   * returns the awr baseline
   * @return awr baseline
   */
  public String getAwrBaseline()
  {
    return m_awrBaseline;
  }

  /**
   * set the awr baseline
   * @param baseline baseline
   */
  public void setAwrBaseline(String baseline)
  {
    m_awrBaseline = baseline;
  }
  
  /**
   * gets the collection frequency
   * @return collection frequency
   */
  public String getCollectionFrequency()
  {
    return m_collectionFrequency;
  }

  /**
   * gets the time interval in seconds between each collection
   * @return time interval in seconds
   */
  public int getCollectionFrequencyInSeconds()
  {
    // Multiplies the parsed number by the unit's seconds, for example "5" with MINUTES gives 5 *
    // 60 = 300.
    return (Integer.parseInt(getCollectionFrequency())* getUnitInSeconds(getCollFreqTimeUnit())); 
  }

  /**
   * sets the collection frequency
   * @param collectionFrequency collection frequency
   */
  public void setCollectionFrequency(String collectionFrequency)
  {
    m_collectionFrequency = collectionFrequency;
  }
  
  /**
   * gets the time limit
   * @return time limit
   */
  public String getTimeLimitValue()
  {
    return m_timeLimitValue;
  }
  
  /**
   * sets the time limit
   * @param timeLimitValue time limit
   */
  public void setTimeLimitValue(String timeLimitValue)
  {
    m_timeLimitValue = timeLimitValue;
  }
  
  /**
   * gets the time limit unit
   * @return 
   */
  public String getTimeLimitUnit()
  {
    return m_timeLimitUnit;
  }

  /**
   * sets the time limit unit
   * @param unit time limit unit
   */
  public void setTimeLimitUnit(String unit)
  {
    m_timeLimitUnit = unit;
  }
  
  /**
   * returns concatenated value of duration: value, unit
   * @return concatenated string
   */
  public String getTimeLimitDisplay()
  {
    // Appends the raw unit code rather than its localized label, for example "24 HOURS".
    return new StringBuffer().append(getTimeLimitValue()).append(" ").
              append(getTimeLimitUnit()).toString();
  }

  /**
   * collection duration in seconds
   * @return collection duration in seconds
   */
  public int getTimeLimitInSeconds()
  {
    // Same conversion as the interval, for example "24" with HOURS gives 24 * 3600 = 86400.
    return (Integer.parseInt(getTimeLimitValue())* getUnitInSeconds(getTimeLimitUnit())); 
  }

  /**
   * returns concatenated value of frequency: value, unit
   * @return concatenated string
   */
  public String getCollectionFrequencyDisplay()
  {
    return new StringBuffer().append(getCollectionFrequency()).append(" ").
                append(getCollFreqTimeUnit()).toString();
  }

  /**
   * gets the time unit list shared by interval and duration unit
   * @return time unit list
   */
  public GenDataObjectList getTimeUnitList()
  {
    // Unit labels come from a different bundle than the data source labels, so this uses the
    // separately cached dbMsgClass.
    ResourceBundle rb = ResourceBundle.getBundle((dbMsgClass == null ? (dbMsgClass =
      classForName("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), getLocale());

    if (m_timeUnitList == null)
    {
      m_timeUnitList = new GenDataObjectList(false);
      
      DictionaryData row = new DictionaryData();
      row.put(STEXT, rb.getString("SP_RTF_HOURS"));
      row.put(SVAL, S_HOURS);
      m_timeUnitList.addItem(row);
      
      row = new DictionaryData();
      row.put(STEXT, rb.getString("SP_RTF_MINUTES"));
      row.put(SVAL, S_MINUTES);
      m_timeUnitList.addItem(row);
 
      row = new DictionaryData();
      row.put(STEXT, rb.getString("SECONDS"));
      row.put(SVAL, S_SECONDS);
      m_timeUnitList.addItem(row);     
    }
    
    return m_timeUnitList;
  }
  
  /**
   * gets the collection frequency time unit
   * @return  collection frequency time unit
   */
  public String getCollFreqTimeUnit()
  {
    return m_collFreqTimeUnit;
  }

  /**
   * sets the collection frequency time unit
   * @param unit collection frequency time unit
   */
  public void setCollFreqTimeUnit(String unit)
  {
    m_collFreqTimeUnit = unit;
  }

  /**
   * method for getting the description that reflects if capture once or incremental was selected
   * @return description that reflects if capture once or incremental was selected
   */
  public String getLoadMethodDesc()
  {
    ResourceBundle rb = ResourceBundle.getBundle((sqlMsgClass == null ? (sqlMsgClass =
      classForName("oracle.sysman.db.rsc.inst.SQLMsg")) : sqlMsgClass).getName(), getLocale());  
    String msg;
    if (isCaptureOnce())
    {
      msg =  rb.getString("STS_CAPTURE_ONCE");           
    }
    else
    {
      msg = rb.getString("STS_CAPTURE_INCREMENTAL");
    }
    return msg;
  }

  /**
   * method for getting the description for data source selected
   * @return the string that must be displayed and the description
   */
  public String getDataSourceDesc()
  {
    ResourceBundle rb = ResourceBundle.getBundle((sqlMsgClass == null ? (sqlMsgClass =
      classForName("oracle.sysman.db.rsc.inst.SQLMsg")) : sqlMsgClass).getName(), getLocale());
    String msg = null;
    
    // Returns null when the selected source is none of the four known values.
    if ("cursorCache".equals(getDataSource() ))
    {
      msg = rb.getString("CURSOR_CACHE");      
    }
    else if ("AWRSnapshots".equals(getDataSource()))
    {
      msg = rb.getString("AWR_SNAPSHOTS");
    }
    else if ("AWRBaseline".equals(getDataSource()))
    {
      msg = rb.getString("AWR_BASELINE");
    }
    else if ("userWorkload".equals(getDataSource()))
    {
      msg = rb.getString("USER_WORKLOAD");
    }
    return msg;
  }

  /**
   * gets the message to indicate whether new sql will be added to sts
   * @return
   */
  public String getAddNewSqlDesc()
  {
    ResourceBundle rb = ResourceBundle.getBundle((sqlMsgClass == null ? (sqlMsgClass =
      classForName("oracle.sysman.db.rsc.inst.SQLMsg")) : sqlMsgClass).getName(), getLocale());

    // Turns the boolean from getAddNewSql into a localized YES or NO label.
    return (getAddNewSql() ? rb.getString("YES") : rb.getString("NO"));
  }
  
  /**
   * gets the message to indicate whether existing sql in sts will be updated
   * @return
   */
  public String getUpdateExistingSqlDesc()
  {
    ResourceBundle rb = ResourceBundle.getBundle((sqlMsgClass == null ? (sqlMsgClass =
      classForName("oracle.sysman.db.rsc.inst.SQLMsg")) : sqlMsgClass).getName(), getLocale());

    return (getUpdateExistingSql() ? rb.getString("YES") : rb.getString("NO"));
  }
 
  /**
   * Hook for validating the customized interval; no checks are done here
   * @param errors list of errors that are recorded during validation
   */
  public void validateCustomizedInterval(Hashtable errors)
  {

  }

  /**
   * Validates if incremental capture duration is greater than incremental data capture frequency (interval)
   * @param errors list of errors that are recorded during validation
   */
  public void validateIncrementalChoices(Hashtable errors)
  {
    ResourceBundle rb = ResourceBundle.getBundle((sqlMsgClass == null ? (sqlMsgClass =
      classForName("oracle.sysman.db.rsc.inst.SQLMsg")) : sqlMsgClass).getName(), getLocale());
       
    // Equal values also fail, so 1 HOURS against 60 MINUTES (3600 seconds each) is reported.
    // During one-time capture neither value is parsed, so bad numbers cause no exception here.
    if (isIncrementalCapture() && getTimeLimitInSeconds() <= getCollectionFrequencyInSeconds())
    {        
      // The error is keyed by a localized label, so a repeated call replaces the earlier entry
      // instead of adding a second one.
      errors.put(rb.getString("STS_INCREMENTAL_CAPTURE"), 
      rb.getString("INVALID_INCREMENTAL_CHOICES"));  
    }
  }
  
  /**
   * Unit code to seconds. Null or unrecognised codes fall through to 1, so a bad unit gives a
   * wrong magnitude rather than an exception.
   */
  private int getUnitInSeconds(String unit)
  {
    int seconds;
    
    if(S_HOURS.equals(unit))
    {
      seconds = 3600;
    }
    else if (S_MINUTES.equals(unit))
    {
      seconds = 60;
    }
    else
    {
      seconds = 1;
    }
    return seconds;
  }     
  
  /**
   * Class references resolved on first use inside the ResourceBundle lookups and shared by all
   * instances.
   */
  static Class dbMsgClass;
  static Class sqlMsgClass;
  
  /**
   * Turns the checked ClassNotFoundException into an Error, so the lookup can sit inside an
   * expression without a try block.
   */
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
