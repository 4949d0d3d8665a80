/*
 * Drives the tuning set export page through TestConsole: exportSts opens it for a named set, ok
 * schedules the export job, and cancel leaves the page. The ok test seeds the directory and
 * tablespace views with StsCreateControllerTest.query and then opens the page with exportSts,
 * because ok acts on the set opened before it. It then reads the scheduled job's PL/SQL back from
 * executed_statements.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertTrue;

import oracle.sysman.test.TestConsole;

import org.junit.Test;

public class StsExportControllerTest
{
  private static final String EXPORT = "/console/database/instance/stsExport?target=orcl&type=oracle_database&";

  /** Opening the page with its entry event starts again with the set asked for, and names its files. */
  @Test
  public void opensForTheRequestedSet() throws Exception
  {
    // The open for FIRST is followed by one for SECOND, so the checks show the page took the
    // second set rather than keeping the first.
    TestConsole.get(EXPORT + "event=exportSts&stsName=FIRST&stsOwner=SCOTT");
    String page = TestConsole.get(EXPORT + "event=exportSts&stsName=SECOND&stsOwner=SCOTT");
    assertTrue(page, page.contains("Export SQL Tuning Set</h1>") && page.contains("EXPDAT_SECOND.DMP")
                     && page.contains("scheduleBean.jobName</td><td>EXPDAT_SECOND<"));
  }

  /** ok schedules the job that packs the set into a staging table in the chosen tablespace and
   *  exports it with Data Pump into the directory object. */
  @Test
  public void okSchedulesTheExportJob() throws Exception
  {
    // Both views are emptied first, so the tablespace list holds only USERS and TEMP and
    // selected=0 resolves to USERS, as the job text below shows.
    StsCreateControllerTest.query("DELETE FROM dba_directories; DELETE FROM dba_tablespaces; "
        + "INSERT INTO dba_directories (directory_name) VALUES ('DUMPS'); "
        + "INSERT INTO dba_tablespaces (tablespace_name, contents) VALUES ('USERS', 'PERMANENT'), ('TEMP', 'TEMPORARY')");
    TestConsole.get(EXPORT + "event=exportSts&stsName=NIGHTLY&stsOwner=SCOTT");
    // The selected index picks from the tablespace list seeded above.
    String page = TestConsole.get(EXPORT + "event=ok&tablespaceUIDataSource:selected=0");
    assertTrue(page, page.endsWith("/em/console/database/instance/sqlTuningSets?target=orcl&type=oracle_database"));
    // The job name is EXPDAT_ plus the set name, and the staging table name is the set name plus
    // _STGTAB.
    String job = StsCreateControllerTest.query("SELECT sql_text FROM executed_statements WHERE sql_text LIKE '%EXPDAT_NIGHTLY%' ORDER BY id");
    assertTrue(job, job.startsWith("begin DBMS_SCHEDULER.CREATE_JOB(job_name => 'EXPDAT_NIGHTLY', job_type => 'PLSQL_BLOCK'"));
    assertTrue(job, job.contains("create_stgtab_sqlset(table_name => ''NIGHTLY_STGTAB'', schema_name=> ''SCOTT'', tablespace_name => ''USERS'')")
                    && job.contains("dbms_datapump.open(operation => ''EXPORT'', job_mode => ''TABLE'')")
                    && job.contains("filename => ''EXPDAT_NIGHTLY.DMP'', directory => ''DUMPS'', filetype => 1"));
  }

  /** Cancel without a backURL goes to the tuning sets list. */
  @Test
  public void cancelWithoutBackUrlGoesToTheList() throws Exception
  {
    String page = TestConsole.get(EXPORT + "event=cancel");
    assertTrue(page, page.endsWith("/em/console/database/instance/sqlTuningSets?target=orcl&type=oracle_database"));
  }
}
