package oracle.sysman.emo.adm.instance.sqlset;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.GregorianCalendar;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emo.adm.DBHistoricalObject;
import oracle.sysman.emo.perf.bean.BaseSQLSQLGenerator;
import oracle.sysman.emo.perf.bean.ScheduleBean;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Shared state for creating and loading an STS; the set is created first, then a scheduled job
 * loads it from the chosen data source.
 */
public abstract class StsCreateLoadBean extends DBHistoricalObject
{

    protected String          m_stsName                  = null;
    private String            m_owner                    = null;
    private String            m_description              = null;
    private String            m_loggedInUserName         = null;
    private boolean           m_isShowSql                = false;
    private StsDataSources    m_dataSource               = null;

    private ScheduleBean      m_schedule                 = null;

    StsFilterCondition        m_condition                = null;

    public String getStsName()
    {
        return m_stsName;
    }

    public void setStsName(String name)
    {
        m_stsName = name;
    }
    
    public String getStsNameForSql()
    {
    	return BeanUtils.prepForSQL(getStsName());
    }

    public String getOwner()
    {
        return m_owner;
    }

    public void setOwner(String owner)
    {
        m_owner = owner;
    }
    
    public String getOwnerForSql()
    {
    	return BeanUtils.prepForSQL(getOwner());
    }

    public String getDescription()
    {
        return m_description;
    }

    public void setDescription(String desc)
    {
        m_description = desc;
    }

    /**
     * Convenient method to get user
     */
    public String getLoggedInUserName()
    {
        return m_loggedInUserName;
    }

    public void setLoggedInUserName(String user)
    {
        m_loggedInUserName = user;
    }

    /**
     * Returns the database id as a string, "-1" if it cannot be read
     */
    public String getDbid()
    {
        EMConnection con = getConnection();
        long dbid = -1;
        try
        {
            dbid = con.getDBID();
        }
        catch (SQLException e)
        {
            s_log.error(e, e);
        }
        // A failed lookup is logged and reported as "-1" rather than thrown.
        return dbid + "";
    }

    /**
     * doGetData Nothing to load for this bean.
     */
    public void doGetData() throws Exception
    {

    }

    /**
     * Get/Initialize the <code>DataSources</code> object for this bean.
     * 
     * @return StsDataSources <code>StsDataSources</code> bean
     */
    public StsDataSources getStsDataSources()
    {
        // Built once; if initialize fails the error is only logged and the same object is still
        // cached and never retried.
        if (m_dataSource == null)
        {
            m_dataSource = new StsDataSources(getLocale(), getTargetName(), getTargetType(), getConnection(), getInstance());
            try
            {
                m_dataSource.initialize();
            }
            catch (SQLException e)
            {
                s_log.error(e, e);
            }
        }
        return m_dataSource;
    }

    /**
     * Get/Initialize <code>FilterCondition</code> object for this bean.
     * 
     * @return StsFilterCondition <code>StsFilterCondition</code> bean
     */
    public StsFilterCondition getFilterCondition()
    {

        if (m_condition == null)
        {
            m_condition = new StsFilterCondition(getLocale(), getTargetName(), getTargetType(), getConnection());
            m_condition.setShowColumnRendered(false);
            m_condition.initialize();
        }
        return m_condition;
    }

    /**
     * Get default <code>ScheduleBean</code> object for this bean.
     * 
     * @return ScheduleBean <code>ScheduleBean</code> bean
     */
    public ScheduleBean getScheduleBean()
    {

        if (m_schedule == null)
        {
            m_schedule = new ScheduleBean();
            m_schedule.setLocale(getLocale());
            m_schedule.setUseLocaleDateFormat(true);
            // Defaults to a single run starting now with no end; the -1 values leave the repeat
            // settings unset.
            m_schedule.init("now", "oneTimeOnly", "indefinite", -1, new GregorianCalendar(), new GregorianCalendar(), -1, -1, true);
            m_schedule.setConnection(getConnection());
            // The prefix is read once here, so later changes to getJobNamePrefix do not reach an
            // existing schedule.
            m_schedule.setJobNamePrefix(getJobNamePrefix());
        }

        return m_schedule;
    }

    /**
     * @return String prefix for the names of scheduled jobs
     */
    protected abstract String getJobNamePrefix();

    /**
     * Get the sql commands to capture into/load into the STS
     * @return Vector The Vector contains a sql command in String format
     */
    protected Vector getLoadStsSqlList()
    {
        Vector sqlList = new Vector();
        try
        {
            // The sources are checked in this order and only the first true one contributes
            // statements.
            if (getStsDataSources().getSearchCursorCache())
            {
                sqlList.addAll(BaseSQLSQLGenerator.getCursorCacheLoadSTSSQLs(getStsNameForSql(), getOwnerForSql(), getStsDataSources(),
                        getFilterCondition()));
            }
            else if (getStsDataSources().getSearchAWRSnapshots())
            {
                sqlList.addAll(BaseSQLSQLGenerator.getAWRSnapshotsLoadSTSSQLs(getStsNameForSql(), getOwnerForSql(), getStsDataSources(), getFilterCondition()));
            }
            else if (getStsDataSources().getSearchAWRBaseline())
            {
                sqlList.addAll(BaseSQLSQLGenerator.getAWRBaselineLoadSTSSQLs(BeanUtils.prepForSQL(getStsDataSources().getAwrBaseline()), getStsNameForSql(), getOwnerForSql(),
                        getStsDataSources(), getFilterCondition()));

            }
            else if (getStsDataSources().getSearchUserWorkload())
            {
                sqlList.addAll(BaseSQLSQLGenerator.getUserWorkloadLoadSTSSQLs(getStsNameForSql(), getOwnerForSql(), getStsDataSources(), getFilterCondition()));
            }
            else if (getStsDataSources().isIncrementalCapture())
            {
                sqlList.addAll(getIncrementalCapture(getStsNameForSql(), getOwnerForSql(), getStsDataSources(), getFilterCondition()));
            }

        }
        catch (SQLException e)
        {
            // On failure the list is returned empty, which leaves the job action as "".
            s_log.error(e, e);
        }
        return sqlList;
    }

    /**
     * getSqlList Get the sql commands to create/load STS
     * 
     * @return Vector The Vector contains sql commands in String format
     */
    public Vector getSqlList()
    {
        Vector sqlList = new Vector();
        // The create command must come before the job that loads into the set.
        String createStsSql = getCreateStsCommand();
        if (createStsSql != null)
        {
            sqlList.add(createStsSql);
        }

        if (!isCreateEmptySts())
        {
            sqlList.add(getScheduleLoadStsJobSql());
        }

        return sqlList;
    }

    /**
     * Creates an empty STS using the given connection. Does nothing here;
     * sub classes may override it.
     * @param conn connection to run the creation on
     */
    protected void createEmptySTS(EMConnection conn) throws SQLException{}

    /**
     * Returns the sql statement to load into STS from default source
     * @return String Sql command to run in a <code>java.sql.Statement</code> object
     */
    protected String getScheduleLoadStsJobAction()
    {
        Vector sqlList = getLoadStsSqlList();
        String sql = "";
        if (sqlList.size() > 0)
        {
            // Only the first statement is used as the job action; any further ones are dropped.
            sql = (String) sqlList.get(0);
        }
        return sql;
    }

    /**
     * isCreateEmptySts 
     * Sub class may override this method simply return true/false
     */
    protected boolean isCreateEmptySts()
    {
        return false;
    }

    /**
     * Returns the job define sql with given parameters
     * return String - null if nothing to schedule
     */
    protected String getScheduleLoadStsJobSql()
    {
        String sql = null;
        if (!isCreateEmptySts())
        {
            ScheduleBean schedule = getScheduleBean();
            String jobAction = getScheduleLoadStsJobAction();
            sql = schedule.getJobDefinition(jobAction);
        }
        return sql;
    }

    /**
     * Schedules the load STS job
     * @return String Job name. Return null if schedule nothing
     */
    protected String scheduleLoadStsJob() throws SQLException
    {
        if (isCreateEmptySts())
        {
            // An empty set needs no job, so no job name is returned.
            return null;
        }
        String sql = getScheduleLoadStsJobSql();

        Statement stmt = null;
        try
        {
            stmt = getConnection().createStatement();
            stmt.execute(sql);
        }
        finally
        {
            // Clean up...
            JDBCUtil.close(stmt);
        }
        // Read from the same cached ScheduleBean that produced the job definition, so the name
        // matches the scheduled job.
        return getScheduleBean().getJobName();
    }

    public String executeAndScheduleJob()
    throws SQLException
    {
        // The set must exist before the load job runs; if creation throws, no job is scheduled.
        createEmptySTS(getConnection());
        return scheduleLoadStsJob();
    }
    
  /**
   * Determine if Sorted By fields should show.
   * 
   * @return boolean true - if the metrics can have a Sorted By entry false - cannot have sorted by.
   */
    public boolean getShowSortedBy()
    {
        // Sort order only matters for a one-time capture limited to the top N statements.
        return (getStsDataSources().isCaptureOnce() && getFilterCondition().getIsTopNSet()) ;
        
    }

    public boolean getIsShowSql()
    {
        return m_isShowSql;
    }

    public void setIsShowSql(boolean val)
    {
        m_isShowSql = val;
    }

    /**
     * Returns sql to create an empty STS
     * Sub class must override this command to get an empty STS
     * @return String Sql command to run in a <code>java.sql.Statement</code> object
     */
    protected String getCreateStsCommand()
    {
    	return null;
    }

    /**
     * Converts string to upper case, unless it is bracketed with double quotes
     * <pre>
     *  if initString = "Hr.employees", then the return value is "HR.EMPLOYEES"
     *  if initString = "hr.employees", then the return value is "HR.EMPLOYEES"
     *  if initString = "Hr."employees"", then the return value is "HR."employees""
     *  if initString = "\"fm\".\"tbl\"  ,  \"Col\"" then the return value is \"fm\".\"tbl\"  ,  \"Col\"
     * </pre>
     */
    protected String stringToUpperStringKeepQuote(String sValue)
  {
	    // Null becomes "" and surrounding blanks are removed before any case change.
	    String sResult  = (sValue != null) ? sValue.trim() : "";
	    if (sResult.length() > 0)
	  {
	      String schema = null;	      
	      String obj    = sResult;

	      // Only the first dot splits schema from object, so "a.b.c" keeps "b.c" together; a
	      // leading dot (position 0) means no split.
	      int dotPos    = sResult.indexOf(".");
	      if (dotPos > 0)
	    {
	        schema = sResult.substring(0, dotPos);
	        obj    = sResult.substring(dotPos + 1);
	    }

		// A part is kept as typed only when it both starts and ends with a double quote.
		if (!(obj.indexOf("\"") == 0 &&
		       obj.lastIndexOf("\"") == (obj.length()-1)))
	    {
	        obj = obj.toUpperCase();
	    }
	      if (schema != null)
	      {
	          if(!(schema.indexOf("\"") == 0 &&
	                schema.lastIndexOf("\"") == (schema.length()-1)))
	        {
	            schema = schema.toUpperCase();
	        }
	      }
	      
	      sResult = (schema != null) ? (schema+"."+obj):obj;
	  }
	    return sResult;
  }

  /**
   * Builds a dbms_sqltune.capture_cursor_cache_sqlset call for incremental capture.
   * The basic filter is passed through a PL/SQL variable as a quoted literal.
   */
  private Vector getIncrementalCapture(String stsName, String stsOwner, StsDataSources source, StsFilterCondition condition)
  throws SQLException
  {
  	Vector v = new Vector();
  	if (source.isIncrementalCapture())
  	{
        String sql = new String();
        // The trailing space keeps the literal non-empty; with a filter of x = 1 the literal is 'x
        // = 1 ', 8 characters.
        String basicFilter = "'" + BeanUtils.prepForSQL(BaseSQLSQLGenerator.getWhereConditions(condition, 4, true) + " ") + "'";
        // more than the bare "' '" wrapper means there is a filter
        if (basicFilter.length() > 3)
        {
        	// The variable is sized to the whole quoted literal, quotes included, so the unquoted
        	// value always fits.
        	sql = sql + "DECLARE bf VARCHAR2(" + basicFilter.length() + "); ";
        }
        
        sql = sql + "BEGIN ";
        
        if (basicFilter.length() > 3)
        {
        	sql = sql + "bf := " + basicFilter + "; ";
        }
        
        // procedure name
        sql = sql + "dbms_sqltune.capture_cursor_cache_sqlset(";
        
        // must specific sts name
        sql = sql + " sqlset_name=>'" + getStsNameForSql() + "'";
       
        // optional time_limit
        if (source.getTimeLimitInSeconds()>0)
        		sql = sql + ", time_limit=>'" + source.getTimeLimitInSeconds() + "'";
        
        // optional repeat_interval
        if (source.getCollectionFrequencyInSeconds()>0)
        		sql = sql + ", repeat_interval=>'" + source.getCollectionFrequencyInSeconds() + "'";
        
        // optional basic_filter
        if (basicFilter.length() > 3)
        	sql = sql + ", basic_filter=>bf";
        
        // optional sqlset_owner
        if (getOwner() != null)
        	sql = sql + ", sqlset_owner=>'" + getOwnerForSql() + "'";

        sql = sql + "); END;";
        v.add(sql);
    }
  	return v;
  }

  /**
   * Class Private Data
   */
  private static Category   s_log = Category.getInstance("em.database.instance.sqlset");

}
