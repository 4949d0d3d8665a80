/*
 * Holds the English texts shared by the workload capture and replay pages, served by key. These
 * are the task table, capture details and statuses, the workload statistics labels, the host and
 * database credential checks, and the session filter table.
 */
package oracle.sysman.db.rsc.workload;

import java.util.ListResourceBundle;

/**
 * Messages shared by the Database Replay pages.
 */
public class WorkloadMsg extends ListResourceBundle
{
  /**
   * MESSAGE_EMPTY_VALUE, MESSAGE_PASSWORD_MISMATCH and MESSAGE_VERIFY_CREDENTIALS_FAILED take a
   * field or credential label as {0}; with the HOST_CREDENTIALS text the last reads "Host
   * Credentials could not be verified." MESSAGE_EMPTY_COLUMN_VALUE and MESSAGE_VALUE_NOT_UNIQUE
   * take a column label. NUMBER_1 to NUMBER_3 hold digits, and the DEFAULT_OMS and DEFAULT_OMA
   * entries read as default filter values rather than labels, the last ending in %. The INCLUDE_
   * and _INSTRUCTION texts describe the two filter modes: an exclusion list and an inclusion list.
   */
  private static final Object[][] s_contents = {
    { "TASK", "Task" },
    { "TASK_NAME", "Name" },
    { "DESCRIPTION", "Description" },
    { "GO_TO_TASK", "Go to Task" },
    { "NUMBER_1", "1" },
    { "NUMBER_2", "2" },
    { "NUMBER_3", "3" },
    { "TITLE_SUBMIT_JOB_FAILURE", "The job could not be submitted" },
    { "DATA_REQUIRE_DIAG_PACK", "This data requires the Diagnostic Pack licence." },
    { "CAPTURE", "Capture" },
    { "REPLAY", "Replay" },
    { "CAPTURE_NAME", "Capture Name" },
    { "STATUS", "Status" },
    { "DIRECTORY_OBJECT", "Directory Object" },
    { "START_SCN", "Start SCN" },
    { "DURATION", "Duration" },
    { "START_TIME", "Start Time" },
    { "AWR_DATA_EXPORTED", "AWR Data Exported" },
    { "IN_PROGRESS", "In Progress" },
    { "COMPLETED", "Completed" },
    { "INCOMPLETE", "Incomplete" },
    { "FAILED", "Failed" },
    { "CANCELLED", "Cancelled" },
    { "YES", "Yes" },
    { "NO", "No" },
    { "NOT_POSSIBLE", "Not Possible" },
    { "DB_TIME", "DB Time" },
    { "USER_CALLS", "User Calls" },
    { "TRANSACTIONS", "Transactions" },
    { "CONNECTS", "Connects" },
    { "CAPTURED", "Captured" },
    { "TOTAL", "Total" },
    { "HOST_USER_NAME", "Host User Name" },
    { "HOST_PASSWORD", "Host Password" },
    { "DATABASE_USER_NAME", "Database User Name" },
    { "DATABASE_PASSWORD", "Database Password" },
    { "MESSAGE_EMPTY_VALUE", "{0} must have a value." },
    { "MESSAGE_PASSWORD_MISMATCH", "{0} and its confirmation do not match." },
    { "HOST_CREDENTIALS", "Host Credentials" },
    { "DATABASE_CREDENTIALS", "Database Credentials" },
    { "MESSAGE_VERIFY_CREDENTIALS_FAILED", "{0} could not be verified." },
    { "FILTER_NAME", "Filter Name" },
    { "TYPE", "Type" },
    { "ATTRIBUTE", "Attribute" },
    { "VALUE", "Value" },
    { "INCLUDE_ALL_EXCEPT", "Include all sessions except those in the list" },
    { "INCLUDE_ONLY", "Include only the sessions in the list" },
    { "EXCLUDED_SESSIONS", "Excluded Sessions" },
    { "INCLUDED_SESSIONS", "Included Sessions" },
    { "EXCLUDED_INSTRUCTION", "The sessions that match these filters are not captured." },
    { "INCLUDED_INSTRUCTION", "Only the sessions that match these filters are captured." },
    { "EXCLUDED", "Excluded" },
    { "INCLUDED", "Included" },
    { "USER", "User" },
    { "PROGRAM", "Program" },
    { "MODULE", "Module" },
    { "ACTION", "Action" },
    { "SERVICE", "Service" },
    { "SESSION_ID", "Session ID" },
    { "DEFAULT_OMS_NAME", "Management Service" },
    { "DEFAULT_OMS_PROGRAM", "OMS" },
    { "DEFAULT_OMA_NAME", "Management Agent" },
    { "DEFAULT_OMA_PROGRAM", "emagent%" },
    { "WORKLOAD_FILTERS_LONG", "Workload Filters: {0}" },
    { "WORKLOAD_FILTERS", "Workload Filters" },
    { "MESSAGE_NO_SESSION_INCLUDED", "Add at least one filter: no session would be captured." },
    { "MESSAGE_EMPTY_COLUMN_VALUE", "Each filter must have a value in the column {0}." },
    { "MESSAGE_VALUE_NOT_UNIQUE", "The values of the column {0} must be unique." },
  };

  protected Object[][] getContents()
  {
    return s_contents;
  }
}
