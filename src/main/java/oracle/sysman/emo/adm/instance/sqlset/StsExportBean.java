/*
 * Builds the PL/SQL block that a scheduler job runs to export a SQL tuning set. The block creates
 * a staging table in the set owner's schema, packs the set into it, exports that table with Data
 * Pump, polls until the export ends, then detaches and drops the table. init derives the dump
 * file, log file and job names from the set name, so setStsName has to be called before init for
 * those names to use it. The command text comes from helpers inherited from StsImExportBean and is
 * assembled in the order the steps depend on.
 */
package oracle.sysman.emo.adm.instance.sqlset;

import java.util.ResourceBundle;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * This class provides abstractions of DBMS_SQLTUNE.PACK_STGTAB_SQLSET and  DBMS_SQLTUNE.CREATE_STGTAB_SQLSET package procedures.
 * A staging table is created to which SQL Set is exported. The staging table is exported using data pump.
 */
public class StsExportBean extends StsImExportBean
{
  /**
   * Name and owner feed the staging table name, the pack call and the Data Pump schema and name
   * filters.
   */
  private String m_stsName    = null;
  private String m_stsOwner   = null;
  private String m_stsId      = null;

  private String m_exportFileName = null;
  
  private static final String JOB_NAME_PREFIX        = "EXPORT_STS_";
  private static final String STAGING_TABLE_NAME_SUFFIX    = "_STGTAB";
  private static final String DATA_PUMP_OPERATION_TYPE     = "EXPORT";

  /**
   * Initializes ImportExportBean
   * @param conn database connection
   * @throws Exception
   */
  protected void init(EMConnection conn)throws Exception
  { 
    super.init(conn);
    // Set file names and schedule name
   String eFilePrefix = new StringBuffer("EXPDAT_").append((m_stsName==null)?"STS":m_stsName).toString();

   // For a set named MYSET this gives EXPDAT_MYSET.DMP, EXPDAT_MYSET.LOG and job name
   // EXPDAT_MYSET. With no name set, the prefix is EXPDAT_STS.
   setExportFileName(new StringBuffer(eFilePrefix).append(".DMP").toString());
   setLogFileName(new StringBuffer(eFilePrefix).append(".LOG").toString());
   getScheduleBean().setJobName(eFilePrefix);
  }
  
  /**
   * Gets sts name
   * @return sts name
   */
  public String getStsName()
  {
    return m_stsName;
  }
  
  /**
   * Sets sts name
   * @param name sts name to be set
   */  
  public void setStsName(String name)
  {
    m_stsName = name;
  }
  
  /**
   * Gets sts owner
   * @return sts owner
   */
  public String getStsOwner()
  {
    return m_stsOwner;
  }
  
  /**
   * Sets sts owner
   * @param owner sts owner
   */
  public void setStsOwner(String owner)
  {
    m_stsOwner = owner;
  }

  /**
   * Gets sts id
   * @return sts id
   */
  public String getstsId()
  {
    return m_stsId;
  }
  
  /**
   * Sets sts id
   * @param stsId sts id
   */  
  public void setStsId(String stsId)
  {
    m_stsId = stsId;
  }
  
  /**
   * Gets the Header for export screen
   * @return header for the export screen
   */
  public String getHeader()
  {
    ResourceBundle rb = ResourceBundle.getBundle((sqlMsgClass == null ? (sqlMsgClass =
      classForName("oracle.sysman.db.rsc.inst.SQLMsg")) : sqlMsgClass).getName(), getLocale());

    return rb.getString("EXPORT_STS");
  }

  /**
   * gets the export file name
   * @return export file name
   */
  public String getExportFileName()
  {
    return m_exportFileName;
  }
  
  /**
   * sets the export filename
   * @param name export file name
   */
  public void setExportFileName(String name)
  {
    m_exportFileName = name;
  }
  
  /**
   * gets staging table name
   * @return staging table name
   */
  protected String getStsStagingTableName()
  {
    // Upper-cases the set name, so mySet becomes MYSET_STGTAB. A null set name throws
    // NullPointerException here.
    return new StringBuffer(getStsName().toUpperCase()).append(STAGING_TABLE_NAME_SUFFIX).toString();
  }

  /**
   * gets command to create a staging table
   * @return DBMS_SQLTUNE.CREATE_STGTAB_SQLSET command
   */
  protected StringBuffer getCreateStsStagingTable(String owner, String table, String tablespace )
  {
    // Argument order must follow the placeholder order in the command: table, schema, tablespace.
    String args[] =  new String[3];
    args[0] = table;
    args[1] = owner;
    args[2] = tablespace;
    boolean isStringType[]= {true, true, true};
    
    String cmd = "dbms_sqltune.create_stgtab_sqlset(table_name => ?, schema_name=> ?, tablespace_name => ?); ";
    return replaceBindingVariables(cmd, args, isStringType);  
  }
  
  /**
   * gets command to pack the sql tuning set into the staging table
   * @return DBMS_SQLTUNE.PACK_STGTAB_SQLSET package procedure call command
   */
  protected StringBuffer getPackStsCommand()
  {
    // The set owner is passed both as the set's owner and as the staging table's schema, matching
    // where getScheduleJobAction creates the table.
    String args[] =  new String[4];
    args[0] = getStsName();
    args[1] = getStsOwner();
    args[2] = getStsStagingTableName();
    args[3] = getStsOwner();
    boolean isStringType[]= {true, true, true, true};
    
    String cmd = "dbms_sqltune.pack_stgtab_sqlset(sqlset_name => ?, sqlset_owner => ?, staging_table_name => ?, staging_schema_owner => ?); ";
    return replaceBindingVariables(cmd, args, isStringType);  
  }
  
  /**
   * gets the data pump operations type
   * @return data pump operation type
   */
  protected String getDataPumpOperationType()
  {
    return DATA_PUMP_OPERATION_TYPE;
  }
  
  /**
   * gets the job action that exports the staging table
   * @return PLSQL block which will be submitted as a scheduler job
   */
  protected String getScheduleJobAction()
  {
    // The polling loop further down refers to the variables h1, job_state and sts by name, so
    // these declarations must stay in step with it.
    StringBuffer jobAction = new StringBuffer("declare h1 NUMBER; ");
    jobAction.append("job_state VARCHAR2(30); ");
    jobAction.append("sts ku$_Status; ");
    jobAction.append("status ku$_Status; ");
    jobAction.append("stgTabName varchar2(200); ");
    jobAction.append("stgTabOwner varchar2(200); ");
    jobAction.append("begin ");
    
    // The table must exist before the pack call fills it, and both must run before Data Pump opens
    // the export.
    jobAction.append(getCreateStsStagingTable(getStsOwner(), getStsStagingTableName(), getTablespace()));
    jobAction.append(getPackStsCommand());
    jobAction.append(getOpenDataPumpCommand(getDataPumpOperationType(), "TABLE"));
    jobAction.append(getSetParallelCommand());
  
    // A log file is added only when a non-empty name is set; init always sets one.
    if((getLogFileName() != null) && (getLogFileName().length() > 0))
      jobAction.append(getAddFileCommand(getDataPumpHandle(), getLogFileName(), getDirectoryObject(), "3"));
    
    jobAction.append(getSetParameterCommand(getDataPumpHandle(), "KEEP_MASTER", 0));
  
    //add the schema filter for staging table owner which is same as sts owner
    String sfilter = new StringBuffer("IN(''").append(getStsOwner()).append("'')").toString();
    // The doubled single quotes are SQL's escape for a quote inside a string literal, so the
    // filter reads IN('OWNER') once that literal is parsed. Together with the name filter below,
    // this limits the export to the staging table.
    jobAction.append(getMatadataFilterCommand(getDataPumpHandle(), "SCHEMA_EXPR", sfilter));
    
    //add table name filter here 
    String tfilter = new StringBuffer("IN(''").append(getStsStagingTableName()).append("'')").toString();
    jobAction.append(getMatadataFilterCommand(getDataPumpHandle(), "NAME_EXPR", tfilter));
  
    // The dump file name set in init is attached here, after the filters and before the job
    // parameters.
    jobAction.append(getAddFileCommand(getDataPumpHandle(), getExportFileName(), getDirectoryObject(), "1"));
    
    jobAction.append(getSetParameterCommand(getDataPumpHandle(), "INCLUDE_METADATA", 1));
    jobAction.append(getSetParameterCommand(getDataPumpHandle(), "DATA_ACCESS_METHOD", "AUTOMATIC"));
    jobAction.append(getSetParameterCommand(getDataPumpHandle(), "ESTIMATE", "BLOCKS"));
  
    jobAction.append(getStartDataPumpCommand(getDataPumpHandle(), "0", "0"));
    // Polls the job status once a second and leaves the loop only when the state becomes COMPLETED
    // or STOPPED.
    jobAction.append("job_state := 'UNDEFINED'; while (job_state != 'COMPLETED') and (job_state != 'STOPPED') ");
    jobAction.append("loop DBMS_DATAPUMP.get_status(h1, DBMS_DATAPUMP.ku$_status_job_error + DBMS_DATAPUMP.ku$_status_job_status + DBMS_DATAPUMP.ku$_status_wip,-1,job_state,sts); dbms_lock.sleep(1); end loop; ");
    
    // Detaching and dropping the staging table come only after the loop, so the table is not
    // dropped while Data Pump is still reading it.
    jobAction.append(getDetachDatapumpHandle(getDataPumpHandle()));
    jobAction.append(getDropStsStagingTable(getStsOwner(), getStsStagingTableName()));
  
    jobAction.append("end;");
    return jobAction.toString();
  }

  /**
   * gets thejob name prefix 
   * @return job name prefix
   */  
  protected String getJobNamePrefix()
  {
    // For MYSET this gives EXPORT_STS_MYSET_; a null or empty name leaves just EXPORT_STS_.
    return ((getStsName()==null) || (getStsName().length()==0))? JOB_NAME_PREFIX : new StringBuffer(JOB_NAME_PREFIX).append(getStsName()).append("_").toString();
  }
  

  /**
   * A separate cache from the one in StsDataSources, resolved lazily by getHeader.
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
