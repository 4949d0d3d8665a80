/*
 * Holds the English texts of the SQL tuning set pages, served by key. These cover the steps of the
 * create wizard, the confirmation messages after a set is created or its load or export job is
 * scheduled, the load methods, the filter table columns, the statement attribute labels and the
 * time period choices.
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Messages of the SQL pages: the SQL tuning set wizard and export, and the SQL filters.
 */
public class SQLMsg extends ListResourceBundle
{
  /**
   * STS_CREATED_MSG takes the set name, and EXPORT_STS_JOB_CREATED_MSG takes the job name.
   * LOAD_STS_JOB_CREATED_MSG takes the job name first and then the set name: the arguments ("J1",
   * "S1") give "The job J1 that loads the SQL tuning set S1 has been scheduled." The SS_ keys
   * label the attributes of a SQL statement, and the two time labels are in seconds.
   * INVALID_INCREMENTAL_CHOICES states the rule that an incremental capture's duration exceeds its
   * frequency.
   */
  private static final Object[][] s_contents = {
    { "STS_CREATE_OPTIONS_TITLE", "Create SQL Tuning Set: Options" },
    { "STS_CREATE_LOAD_METHODS_TITLE", "Create SQL Tuning Set: Load Methods" },
    { "STS_CREATE_FILTER_OPTIONS_TITLE", "Create SQL Tuning Set: Filter Options" },
    { "STS_CREATE_SCHEDULE_TITLE", "Create SQL Tuning Set: Schedule" },
    { "STS_CREATE_REVIEW_TITLE", "Create SQL Tuning Set: Review" },
    { "STS_CREATED_MSG", "The SQL tuning set {0} has been created." },
    { "LOAD_STS_JOB_CREATED_MSG", " The job {0} that loads the SQL tuning set {1} has been scheduled." },
    { "EXPORT_STS", "Export SQL Tuning Set" },
    { "EXPORT_STS_JOB_CREATED_MSG", "The export job {0} has been scheduled." },
    { "YES", "Yes" },
    { "NO", "No" },
    { "CURSOR_CACHE", "Cursor Cache" },
    { "AWR_SNAPSHOTS", "AWR Snapshots" },
    { "AWR_BASELINE", "AWR Baseline" },
    { "USER_WORKLOAD", "User-Defined Workload" },
    { "STS_CAPTURE_ONCE", "Load SQL statements one time only" },
    { "STS_CAPTURE_INCREMENTAL", "Incrementally capture active SQL statements over a period of time from the cursor cache" },
    { "STS_INCREMENTAL_CAPTURE", "Incremental Capture" },
    { "INVALID_INCREMENTAL_CHOICES", "The duration must be longer than the frequency." },
    { "SELECT_ALL", "All" },
    { "ATTRIBUTE_COL", "Attribute" },
    { "OPERATOR_COL", "Operator" },
    { "VALUE_COL", "Value" },
    { "SHOW_COLUMN_COL", "Show Column" },
    { "DELETE_COL", "Remove" },
    { "SS_SQL_TEXT", "SQL Text" },
    { "SS_SQL_ID", "SQL ID" },
    { "SS_PARSING_SCHEMA_NAME", "Parsing Schema Name" },
    { "SS_PLAN_HASH_VALUE", "Plan Hash Value" },
    { "SS_MODULE", "Module" },
    { "SS_ACTION", "Action" },
    { "SS_ELAPSED_TIME", "Elapsed Time (sec)" },
    { "SS_CPU_TIME", "CPU Time (sec)" },
    { "SS_BUFFER_GETS", "Buffer Gets" },
    { "SS_DISK_READS", "Disk Reads" },
    { "SS_DIRECT_WRITES", "Direct Writes" },
    { "SS_ROWS_PROCESSED", "Rows Processed" },
    { "SS_FETCHES", "Fetches" },
    { "SS_EXECUTIONS", "Executions" },
    { "SS_END_OF_FETCH_COUNT", "End of Fetch Count" },
    { "SS_COMMAND_TYPE", "Command Type" },
    { "LAST_24_HOURS", "Last 24 hours" },
    { "LAST_7_DAYS", "Last 7 days" },
    { "LAST_31_DAYS", "Last 31 days" },
    { "ALL_TIME_PERIOD", "All" },
    { "ALL_BASELINES", "All baselines" },
    { "RUN_IMMEDIATELY", "Immediately" },
  };

  protected Object[][] getContents()
  {
    return s_contents;
  }
}
