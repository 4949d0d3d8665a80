/*
 * Tests the recovery wizard through RecRows, with the same per-test loading and cleanup of orcl
 * and the repository's agent operations. Each test begins with the start event, which sets the
 * wizard's defaults in the session, and may call goto to pick an object and operation. preview
 * then builds the RMAN script from that session state. submit stores it as a job, while
 * recoverNow, restoreControlfile, restoreSpfile and validate run it through the agent. Calling
 * preview or goto without a preceding start would lack the defaults they build on.
 */
package oracle.sysman.db.util.rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

import oracle.sysman.emo.util.rec.RecRows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The recovery wizard: its defaults, the script preview, the job, and the operations through the agent. */
public class RecoveryControllerTest
{
  private static final String PAGE = "/console/database/rec/recover?target=orcl&type=oracle_database"
                                     + "&hostUserName=oracle&hostPassword=oracle&event=";

  @After
  public void cleanup() throws Exception
  {
    RecRows.load("orcl", RecRows.CLEANUP);
  }

  @Before
  public void database() throws Exception
  {
    RecRows.load("orcl", RecRows.DATABASE);
    RecRows.load("repository", "DELETE FROM agent_operations");
  }

  /** An open database in ARCHIVELOG mode starts with the recovery of datafiles. */
  @Test
  public void wizardDefaults() throws Exception
  {
    // An OPEN database in ARCHIVELOG mode defaults to restoring and recovering datafiles.
    String page = RecRows.page(PAGE + "start");
    assertTrue(page, page.contains("defaultBean.dbStatus OPEN defaultBean.alMode ARCHIVELOG defaultBean.objectType datafiles"
                                   + " defaultBean.operationType restore_recover "));
    // A STARTED instance defaults to restoring the control file only.
    RecRows.load("orcl", "UPDATE v$instance SET status = 'STARTED'");
    assertTrue(RecRows.page(PAGE + "start").contains("defaultBean.objectType controlfile defaultBean.operationType restore_only "));
    // A SHUTDOWN instance is shown as CLOSED and defaults to restoring the spfile.
    RecRows.load("orcl", "UPDATE v$instance SET status = 'SHUTDOWN'");
    assertTrue(RecRows.page(PAGE + "start").contains("defaultBean.dbStatus CLOSED defaultBean.alMode ARCHIVELOG"
                                                     + " defaultBean.objectType spfile defaultBean.operationType restore_only "));
  }

  /** The datafile step starts with the files needing recovery chosen. */
  @Test
  public void datafilesNeedingRecovery() throws Exception
  {
    RecRows.load("orcl", "UPDATE v$instance SET status = 'MOUNTED'");
    // Only users01, file 4 in the preview, needs recovery, so it is the only file selected.
    assertTrue(RecRows.page(PAGE + "start").contains("selectedDatafiles [/u01/orcl/users01.dbf] "));
    String page = RecRows.page(PAGE + "preview");
    assertTrue(page, page.contains("defaultBean.rmanScript run { restore datafile 4; recover datafile 4; }"));
  }

  /** Block media recovery reads the corrupt blocks into the datafiles (once), and recovers them. */
  @Test
  public void blockMediaRecovery() throws Exception
  {
    // Each row's last two numbers are a start block and a block count. (4, 12, 1) is block 12
    // alone, and (4, 40, 3) covers 40 to 42, as the block_id preview's "12,40-42" shows.
    RecRows.load("orcl", "INSERT INTO v$database_block_corruption VALUES (4, 12, 1), (4, 40, 3)");
    RecRows.page(PAGE + "start");
    String page = RecRows.page(PAGE + "goto&objectType=datafiles&operationType=bmr");
    assertTrue(page, page.contains("corruptedDatafiles [/u01/orcl/users01.dbf] "));
    page = RecRows.page(PAGE + "preview");
    // By default the corruption list is recovered and file 4, named once, is then validated.
    assertTrue(page, page.contains("defaultBean.rmanScript run { blockrecover corruption list; backup validate datafile 4; }"));
    // block_id with validation off lists the blocks themselves and drops the validate step.
    page = RecRows.page(PAGE + "preview&bmrType=block_id&validateBMR=false");
    assertTrue(page, page.contains("defaultBean.rmanScript run { blockrecover datafile 4 block 12,40-42; }"));
  }

  /** A whole database recovery to a time: the script from the inputs, and its job. */
  @Test
  public void pointInTimeScriptAndJob() throws Exception
  {
    // Month 11 is December in GregorianCalendar. The date is written in the default locale's short
    // format, the form the page parses, and 10:30:00 pm becomes 22:30:00 in the script.
    String date = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
                    .format(new GregorianCalendar(2026, 11, 14).getTime());
    RecRows.page(PAGE + "start");
    RecRows.page(PAGE + "goto&objectType=database&operationType=restore_recover");
    String page = RecRows.page(PAGE + "preview&pitrType=point_in_time&rangeType=time&untilDate=" + date
                               + "&untilTimeHour=10&untilTimeMinute=30&untilTimeSecond=00&untilTimeAmPm=pm");
    String until = " until time \"to_date('2026-12-14 22:30:00', 'YYYY-MM-DD HH24:MI:SS')\";";
    assertTrue(page, page.contains("defaultBean.rmanScript run { restore database" + until + " recover database" + until + " }"));
    // The user's jobs hold the number the count gives, as after a deletion: the next free one is taken.
    RecRows.load("repository", "INSERT INTO mgmt_job (job_id, job_name, job_owner, job_type) SELECT 'taken', 'RECOVERY_'"
                 + " || LPAD(COUNT(*) + 2, 6, '0'), USER(), 'Recovery' FROM mgmt_job WHERE job_owner = USER()");
    page = RecRows.page(PAGE + "submit");
    String job = RecRows.value("repository", "SELECT job_name FROM mgmt_job WHERE job_type = 'Recovery' ORDER BY job_name DESC");
    assertTrue(page, page.contains("info mainText The job " + job + " was submitted."));
    // In the stored Perl string, each \\\" of the Java literal is a \" escaped quote around the
    // until clause.
    assertEquals("$rman_script=\"run {\nrestore database until time \\\"to_date('2026-12-14 22:30:00', 'YYYY-MM-DD HH24:MI:SS')"
      + "\\\";\nrecover database until time \\\"to_date('2026-12-14 22:30:00', 'YYYY-MM-DD HH24:MI:SS')\\\";\n}\n\";\n"
      + "my $result = &br_recovery();\nexit($result);\n",
      RecRows.value("repository", "SELECT p.large_value FROM mgmt_job_parameter p, mgmt_job j WHERE p.job_id = j.job_id"
                    + " AND j.job_name = '" + job + "' AND p.parameter_name = 'rman_perl_script'"));
    // The job records MOUNTED as the state the database must be in when it runs.
    assertEquals("MOUNTED", RecRows.value("repository", "SELECT p.scalar_value FROM mgmt_job_parameter p, mgmt_job j"
      + " WHERE p.job_id = j.job_id AND j.job_name = '" + job + "' AND p.parameter_name = 'run_state'"));
  }

  /** Two tablespaces recovered at once through the agent: offline, restore, recover, online. */
  @Test
  public void tablespacesRecoveredNow() throws Exception
  {
    RecRows.page(PAGE + "start");
    RecRows.page(PAGE + "goto&objectType=tablespaces&operationType=restore_recover");
    // Repeating the tablespaces parameter selects both. The script takes each offline, restores
    // and recovers them together, then brings each online.
    String page = RecRows.page(PAGE + "preview&tablespaces=USERS&tablespaces=EXAMPLE");
    assertTrue(page, page.contains("defaultBean.rmanScript run { sql 'alter tablespace \"USERS\" offline immediate';"
      + " sql 'alter tablespace \"EXAMPLE\" offline immediate'; restore tablespace 'USERS', 'EXAMPLE';"
      + " recover tablespace 'USERS', 'EXAMPLE'; sql 'alter tablespace \"USERS\" online';"
      + " sql 'alter tablespace \"EXAMPLE\" online'; }"));
    page = RecRows.page(PAGE + "recoverNow");
    assertTrue(page, page.contains("info mainText RMAN> sql 'alter tablespace \"USERS\" offline immediate';"));
    assertTrue(page.contains("Recovery Manager complete."));
    // After the agent run, file 4 no longer needs recovery.
    assertEquals("NO", RecRows.value("orcl", "SELECT recover FROM v$datafile_header WHERE file# = 4"));
    // The last statement executed is EXAMPLE going online, which shows the script ran to its final
    // step.
    assertEquals("alter tablespace \"EXAMPLE\" online", RecRows.value("orcl",
                 "SELECT sql_text FROM executed_statements ORDER BY id DESC"));
  }

  /** The control file is restored in the started instance, which is then mounted. */
  @Test
  public void restoreControlfile() throws Exception
  {
    // With the instance only STARTED and a control_files setting, the wizard offers restoring the
    // control file from the autobackup in the recovery area /u01/fra.
    RecRows.load("orcl", "UPDATE v$instance SET status = 'STARTED'; DELETE FROM v$parameter WHERE name = 'control_files';"
                 + "INSERT INTO v$parameter VALUES ('control_files', '/u01/orcl/control01.ctl')");
    RecRows.page(PAGE + "start");
    String page = RecRows.page(PAGE + "preview");
    assertTrue(page, page.contains("defaultBean.rmanScript run { allocate channel oem_restore type disk; restore controlfile"
                                   + " from autobackup recovery area='/u01/fra' db_name='orcl'; }"));
    page = RecRows.page(PAGE + "restoreControlfile");
    assertTrue(page, page.contains("RMAN> restore controlfile from autobackup recovery area='/u01/fra' db_name='orcl';"));
    // Restoring the control file also mounts the instance, both in orcl and in the refreshed page.
    assertEquals("MOUNTED", RecRows.value("orcl", "SELECT status FROM v$instance"));
    assertTrue(page.contains("defaultBean.dbStatus MOUNTED "));
  }

  /** The server parameter file is restored in a started instance, then the database is mounted. */
  @Test
  public void restoreSpfileSteps() throws Exception
  {
    RecRows.page(PAGE + "start");
    RecRows.page(PAGE + "goto&objectType=spfile&operationType=restore_only");
    String page = RecRows.page(PAGE + "restoreSpfile");
    // The first step of the spfile restore ran and succeeded.
    assertTrue(page, page.contains("lastExecutedStep 1 lastStepSucceeded true "));
    // The agent's output lists the steps in order: set the dbid, force a nomount startup, restore
    // the spfile, then shut down.
    assertTrue(RecRows.value("repository", "SELECT output FROM agent_operations ORDER BY id").contains(
      "RMAN> set dbid 1234567890;\nRMAN> startup force nomount;\nRMAN> allocate channel oem_restore type disk;\n"
      + "RMAN> restore spfile from autobackup recovery area='/u01/fra' db_name='orcl';\nRMAN> shutdown immediate;\n"));
    assertEquals("MOUNTED", RecRows.value("orcl", "SELECT status FROM v$instance"));
  }

  /** The validation runs through the agent. */
  @Test
  public void validateDatabase() throws Exception
  {
    RecRows.page(PAGE + "start");
    // Validation runs through the agent at once, and its whole RMAN output is stored as the
    // operation's output.
    RecRows.page(PAGE + "validate");
    assertEquals("RMAN> backup validate noexclude database;\nRecovery Manager complete.\n",
                 RecRows.value("repository", "SELECT output FROM agent_operations"));
  }
}
