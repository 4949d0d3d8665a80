/*
 * Prepares and schedules a Data Pump job for an STS staging table. init loads the permanent
 * tablespaces and directory objects for the page's choices, and the page's selections and file
 * name are kept on the bean. A subclass builds the job's PL/SQL from the command helpers here,
 * which splice arguments into text as SQL literals or raw expressions. scheduleJob then turns that
 * block into a scheduler job through a lazily built ScheduleBean and runs its definition on the
 * bean's connection.
 */
package oracle.sysman.emo.adm.instance.sqlset;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.ScheduleBean;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Shared state for importing and exporting an STS: the tablespace of the staging table, the
 * directory object of the dump and log files, and the scheduler job that moves the staging
 * table with Data Pump. Subclasses supply the job action.
 */
public abstract class StsImExportBean extends DBMonitoringObject
{
  // the PL/SQL variable holding the Data Pump handle in the job action
  private static final String DATA_PUMP_HANDLE = "h1";

  private String       m_loggedInUserName = null;
  private ArrayList    m_tablespaces      = new ArrayList();
  /**
   * Index into m_tablespaces; 0 picks the first name, and an index outside the list means no
   * tablespace.
   */
  private int          m_selectedTablespace = 0;
  private ArrayList    m_directoryObjects = new ArrayList();
  private String       m_directoryObject  = null;
  private String       m_logFileName      = null;
  private ScheduleBean m_schedule         = null;

  /**
   * Reads the permanent tablespaces and the directory objects of the database; the first
   * directory object is the default one.
   * @param conn database connection
   * @throws Exception
   */
  protected void init(EMConnection conn) throws Exception
  {
    // Only PERMANENT tablespaces are listed, bound as the query's one parameter.
    m_tablespaces = readNames(conn, "SELECT tablespace_name FROM dba_tablespaces WHERE contents = ? ORDER BY tablespace_name", "PERMANENT");
    // Both lists are sorted by name, so the default directory is the alphabetically first one.
    m_directoryObjects = readNames(conn, "SELECT directory_name FROM dba_directories ORDER BY directory_name", null);
    // With no directory objects the default stays null.
    if (m_directoryObjects.size() > 0)
      m_directoryObject = (String)m_directoryObjects.get(0);
  }

  private static ArrayList readNames(EMConnection conn, String sql, String param) throws SQLException
  {
    ArrayList names = new ArrayList();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sql);
      // A null param means the query has no placeholder and nothing is bound.
      if (param != null)
        stmt.setString(1, param);
      rs = stmt.executeQuery();
      while (rs.next())
        names.add(rs.getString(1));
    }
    finally
    {
      // Statement and result set are closed even when the query fails.
      JDBCUtil.close(stmt, rs);
    }
    return names;
  }

  public String getLoggedInUserName()
  {
    return m_loggedInUserName;
  }

  public void setLoggedInUserName(String user)
  {
    m_loggedInUserName = user;
  }

  /**
   * The tablespaces the staging table can be created in, as the page's tablespace table shows them
   * @return tablespace names
   */
  public ArrayList getTablespaceUIDataSource()
  {
    return m_tablespaces;
  }

  public void setSelectedIndexForTablespaceUIDataSource(int index)
  {
    m_selectedTablespace = index;
  }

  /**
   * @return the tablespace selected in the tablespace table, null if there is none at its index
   */
  public String getSelectedTablespace()
  {
    // With three tablespaces, index 3 or -1 returns null, as does any index while the list is
    // empty.
    if (m_selectedTablespace < 0 || m_selectedTablespace >= m_tablespaces.size())
      return null;
    return (String)m_tablespaces.get(m_selectedTablespace);
  }

  /**
   * @return the tablespace of the staging table
   */
  public String getTablespace()
  {
    return getSelectedTablespace();
  }

  /**
   * @return the directory objects the dump and log files can be written to
   */
  public ArrayList getDirectoryObjects()
  {
    return m_directoryObjects;
  }

  public String getDirectoryObject()
  {
    return m_directoryObject;
  }

  public void setDirectoryObject(String dir)
  {
    m_directoryObject = dir;
  }

  public String getLogFileName()
  {
    return m_logFileName;
  }

  public void setLogFileName(String name)
  {
    m_logFileName = name;
  }

  /**
   * Get default <code>ScheduleBean</code> object for this bean: one run, now (its default).
   * @return ScheduleBean <code>ScheduleBean</code> bean
   */
  public ScheduleBean getScheduleBean()
  {
    // Built once: the locale, connection and job name prefix are taken at the first call, so set
    // the credentials and initialize the bean before calling it.
    if (m_schedule == null)
    {
      m_schedule = new ScheduleBean();
      m_schedule.setLocale(getLocale());
      m_schedule.setConnection(getConnection());
      m_schedule.setJobNamePrefix(getJobNamePrefix());
    }
    return m_schedule;
  }

  /**
   * @return String prefix for the names of scheduled jobs
   */
  protected abstract String getJobNamePrefix();

  /**
   * @return the PL/SQL block the scheduled job runs
   */
  protected abstract String getScheduleJobAction();

  /**
   * Schedules the job that runs getScheduleJobAction.
   * @return String the job name
   */
  public String scheduleJob() throws SQLException
  {
    // The schedule bean wraps the subclass's PL/SQL block into the scheduler definition, which
    // runs as one statement; the name returned comes from the same schedule bean.
    String sql = getScheduleBean().getJobDefinition(getScheduleJobAction());
    Statement stmt = null;
    try
    {
      stmt = getConnection().createStatement();
      stmt.execute(sql);
    }
    finally
    {
      // Closed even when the definition fails, whose SQLException reaches the caller.
      JDBCUtil.close(stmt);
    }
    return getScheduleBean().getJobName();
  }

  /**
   * Replaces each ? of the command by its argument: a string argument as a quoted SQL literal
   * (quotes doubled), any other as written.
   */
  protected StringBuffer replaceBindingVariables(String cmd, String[] args, boolean[] isString)
  {
    StringBuffer buf = new StringBuffer();
    int arg = 0;
    for (int i = 0; i < cmd.length(); i++)
    {
      char c = cmd.charAt(i);
      // Each ? takes the next argument; once the arguments run out, any further ? characters are
      // copied unchanged.
      if (c == '?' && arg < args.length)
      {
        String value = args[arg];
        // Example: cmd f(?, ?) with args O'K and 1 and isString true, false gives f('O''K', 1); a
        // null argument becomes NULL with no quotes.
        if (value == null)
          buf.append("NULL");
        else if (isString[arg])
          buf.append('\'').append(value.replace("'", "''")).append('\'');
        else
          buf.append(value);
        arg++;
      }
      else
        buf.append(c);
    }
    return buf;
  }

  /**
   * @return the PL/SQL variable that holds the Data Pump handle
   */
  protected String getDataPumpHandle()
  {
    return DATA_PUMP_HANDLE;
  }

  protected StringBuffer getOpenDataPumpCommand(String operation, String mode)
  {
    // Operation and mode become quoted literals; the handle variable is on the left of the
    // assignment, not a placeholder.
    return replaceBindingVariables(getDataPumpHandle() + " := dbms_datapump.open(operation => ?, job_mode => ?); ",
                                   new String[] { operation, mode }, new boolean[] { true, true });
  }

  protected String getSetParallelCommand()
  {
    return "dbms_datapump.set_parallel(handle => " + getDataPumpHandle() + ", degree => 1); ";
  }

  /**
   * @param type Data Pump file type: 1 dump file, 3 log file
   */
  protected StringBuffer getAddFileCommand(String handle, String file, String dir, String type)
  {
    // The handle and file type stay raw PL/SQL, while the file and directory names are quoted.
    return replaceBindingVariables("dbms_datapump.add_file(handle => ?, filename => ?, directory => ?, filetype => ?); ",
                                   new String[] { handle, file, dir, type }, new boolean[] { false, true, true, false });
  }

  protected StringBuffer getSetParameterCommand(String handle, String name, int value)
  {
    return replaceBindingVariables("dbms_datapump.set_parameter(handle => ?, name => ?, value => ?); ",
                                   new String[] { handle, name, "" + value }, new boolean[] { false, true, false });
  }

  protected StringBuffer getSetParameterCommand(String handle, String name, String value)
  {
    return replaceBindingVariables("dbms_datapump.set_parameter(handle => ?, name => ?, value => ?); ",
                                   new String[] { handle, name, value }, new boolean[] { false, true, true });
  }

  /**
   * @param value the filter expression, with its quotes already doubled
   */
  protected String getMatadataFilterCommand(String handle, String name, String value)
  {
    // Name and value are placed inside quotes exactly as given, without going through
    // replaceBindingVariables.
    return "dbms_datapump.metadata_filter(handle => " + handle + ", name => '" + name + "', value => '" + value + "'); ";
  }

  protected StringBuffer getStartDataPumpCommand(String handle, String skipCurrent, String abortStep)
  {
    // All three arguments are written into the call unquoted, as raw expressions.
    return replaceBindingVariables("dbms_datapump.start_job(handle => ?, skip_current => ?, abort_step => ?); ",
                                   new String[] { handle, skipCurrent, abortStep }, new boolean[] { false, false, false });
  }

  protected String getDetachDatapumpHandle(String handle)
  {
    return "dbms_datapump.detach(handle => " + handle + "); ";
  }

  protected String getDropStsStagingTable(String owner, String table)
  {
    // The DROP runs through execute immediate inside a literal, so single quotes in the names are
    // doubled; owner SYS and table T give execute immediate 'DROP TABLE "SYS"."T"';
    return "execute immediate 'DROP TABLE \"" + owner.replace("'", "''") + "\".\"" + table.replace("'", "''") + "\"'; ";
  }
}
