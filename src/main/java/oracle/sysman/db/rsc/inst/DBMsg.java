/*
 * Holds the English labels and messages of the database instance pages, served by key. These cover
 * the performance, service and advisor tables, the size and time inputs, and hang analysis.
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Messages of the database instance pages.
 */
public class DBMsg extends ListResourceBundle
{
  /**
   * Only SERVICE_DETAILS takes an argument, the service name. The column labels carry their units
   * in the text (MB, seconds, minutes), so the values shown under them must be in those units. The
   * two FACTOR labels name relative changes rather than absolute amounts. VALIDATION_ERROR,
   * CORRECT_ERROR and CONFIRMATION repeat texts from DBObjectMsg, but each bundle is looked up on
   * its own, so changing one copy leaves the other as it is.
   */
  private static final Object[][] s_contents = {
    { "INVALID_OBJECTS", "Invalid Objects" },
    { "VIEW_REPORT", "View Report" },
    { "CREATING_REPORT", "Creating the report" },
    { "DATABASE_INSTANCE", "Database Instance" },
    { "PERFORMANCE", "Performance" },
    { "SERVICE", "Service" },
    { "SQL_TUNING_SETS", "SQL Tuning Sets" },
    { "TOP_MODULES", "Top Modules" },
    { "TOP_SERVICES", "Top Services" },
    { "SERVICE_DETAILS", "Service Details: {0}" },
    { "CACHE_SIZE_MB", "Cache Size (MB)" },
    { "PHYSICAL_READ_FACTOR", "Relative Change in Physical Reads" },
    { "SHARED_POOL_SIZE_MB", "Shared Pool Size (MB)" },
    { "JAVA_POOL_SIZE_MB", "Java Pool Size (MB)" },
    { "TIME_SAVED_FACTOR", "Relative Change in Parse Time Saved" },
    { "SGA_SIZE_MB", "Total SGA Size (MB)" },
    { "DB_TIME", "Estimated DB Time" },
    { "PGA_TARGET_MB", "PGA Target (MB)" },
    { "CACHE_HIT_PERCENTAGE", "Cache Hit Percentage" },
    { "MTTR_TARGET_SEC", "MTTR Target (seconds)" },
    { "PHYSICAL_IO", "Physical I/O" },
    { "WORK_AREA_SIZE", "Work Area Size" },
    { "EXECUTIONS", "Executions" },
    { "OPTIMAL", "Optimal" },
    { "ONE_PASS", "One-pass" },
    { "MULTI_PASS", "Multi-pass" },
    { "UNDO_RETENTION_MIN", "Undo Retention (minutes)" },
    { "UNDO_SIZE_MB", "Required Tablespace Size (MB)" },
    { "SQL_ERROR", "SQL Error" },
    { "VALIDATION_ERROR", "Validation Error" },
    { "CORRECT_ERROR", "Correct the errors and try again." },
    { "CONFIRMATION", "Confirmation" },
    { "NAME", "Name" },
    { "ENTER_VALID_NAME", "Enter a valid name." },
    { "SP_RTF_HOURS", "Hours" },
    { "SP_RTF_MINUTES", "Minutes" },
    { "SECONDS", "Seconds" },
    { "HANG_ANALYZE_HEADER", "Hang Analysis" },
    { "HANG_DRILLDOWN_HEADER", "Hang Analysis Session Details" },
    { "HANG_ANALYZE_NOSTR", "No hang was found: no session is blocked." },
    { "HANG_ANALYZE_LOCAL", "This instance" },
    { "HANG_ANALYZE_GLOBAL", "All instances" },
    { "HANG_DRILL1", "SID" },
    { "INSTANCE_NUMBER", "Instance" },
  };

  protected Object[][] getContents()
  {
    return s_contents;
  }
}
