/*
 * Tests the backup settings page through RecRows. Before each test, RecRows loads the DATABASE
 * rows into orcl and empties the repository's backup configuration and agent operations. After
 * each test it loads CLEANUP, so no test sees another's saved settings. Pages come back as flat
 * "name value " text checked with contains, and RecRows.value reads single values back from orcl
 * or the repository.
 */
package oracle.sysman.db.util.rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import oracle.sysman.emo.util.rec.RecRows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The backup settings page: settings, device tests, the recovery catalog and the excluded tablespaces. */
public class BackupSettingsControllerTest
{
  /**
   * PAGE ends in "event=", so each test appends the event name and then its own parameters.
   */
  private static final String PAGE = "/console/database/rconfig/backupSettings?target=orcl&type=oracle_database"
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
    RecRows.load("repository", "DELETE FROM mgmt_backup_config; DELETE FROM agent_operations");
    // Creates the host's backup folder, which the disk test needs.
    new java.io.File("target/test-host/bk").mkdirs();
  }

  /** The settings come from the target; an invalid one is refused, a valid one saved. */
  @Test
  public void loadRefuseAndSave() throws Exception
  {
    String page = RecRows.page(PAGE + "load");
    // The trailing space ends the value, so 2 cannot match a longer number such as 20.
    assertTrue(page, page.contains("currentConfig.diskParallelism 2 "));
    assertTrue(page.contains("currentConfig.diskBackupLocation /bk "));
    assertTrue(page.contains("currentConfig.retentionValue 2 "));
    assertTrue(page.contains("defaultBean.recoveryArea /u01/fra "));
    assertTrue(page.contains("defaultBean.dbid 1234567890 "));
    // Zero is refused by the range check, so no agent operation and no script are recorded.
    page = RecRows.page(PAGE + "save&diskParallelism=0");
    assertTrue(page, page.contains("errors mainText The disk parallelism must be 1 or more, not 0."));
    assertEquals(null, RecRows.value("repository", "SELECT script FROM agent_operations"));
    // A non-numeric value gets its own field error, and nothing reaches mgmt_backup_config.
    page = RecRows.page(PAGE + "save&diskParallelism=abc");
    assertTrue(page, page.contains("errors diskParallelism The value \"abc\" is not a number.") && !page.contains("saved"));
    assertEquals(null, RecRows.value("repository", "SELECT disk_parallelism FROM mgmt_backup_config"));
    // %20 decodes to the space in RECOVERY WINDOW. The saved values appear as the CONFIGURE lines
    // of the generated RMAN script.
    page = RecRows.page(PAGE + "save&diskParallelism=3&retentionPolicy=RECOVERY%20WINDOW&retentionValue=7&autoBackup=true");
    assertTrue(page, page.contains("info mainText The backup settings were saved."));
    assertTrue(RecRows.value("repository", "SELECT script FROM agent_operations").endsWith(
      "$rman_script=\"CONFIGURE DEVICE TYPE DISK PARALLELISM 3 BACKUP TYPE TO BACKUPSET;\n"
      + "CONFIGURE CONTROLFILE AUTOBACKUP ON;\nCONFIGURE RETENTION POLICY TO RECOVERY WINDOW OF 7 DAYS;\n\";\n"
      + "my $code = &br_rman($use_rcvcat, $db_connect_string);\nexit($code);\n"));
    assertEquals("3", RecRows.value("repository", "SELECT disk_parallelism FROM mgmt_backup_config"));
    // read back from the target's RMAN configuration
    page = RecRows.page(PAGE + "load");
    assertTrue(page, page.contains("currentConfig.diskParallelism 3 "));
    assertTrue(page.contains("currentConfig.retentionPolicy RECOVERY WINDOW "));
    assertTrue(page.contains("currentConfig.autoBackup true "));
  }

  /** The disk test needs the backup folder on the host; the host has no tape library. */
  @Test
  public void deviceTests() throws Exception
  {
    // Loading first puts the target's /bk into the settings, and testDisk uses that folder when no
    // diskBackupLocation is given.
    RecRows.page(PAGE + "load");
    String page = RecRows.page(PAGE + "testDisk");
    assertTrue(page, page.contains("info mainText RMAN> allocate channel oem_disk_test device type disk format '/bk/%U';"));
    // diskBackupLocation overrides the loaded folder. The missing /nosuch folder makes the
    // allocate command fail.
    page = RecRows.page(PAGE + "testDisk&diskBackupLocation=/nosuch");
    assertTrue(page, page.contains("errors mainText RMAN> allocate channel oem_disk_test device type disk format"
                                   + " '/nosuch/%U'; RMAN: failure of allocate command: cannot create backup pieces"));
    page = RecRows.page(PAGE + "testTape&tapeParms=ENV=(TAPE=1)");
    assertTrue(page, page.contains("no media management library for the device type SBT_TAPE"));
  }

  /** The catalog (here the database orcl itself) checks its owner, its version (none: no catalog) and the registration. */
  @Test
  public void recoveryCatalog() throws Exception
  {
    RecRows.load("orcl", "CREATE USER IF NOT EXISTS rman PASSWORD 'rman' ADMIN; DELETE FROM rcver;"
      + "INSERT INTO rcver VALUES ('10.02.00.01'); DELETE FROM rc_database_incarnation;"
      + "INSERT INTO rc_database_incarnation (db_key, dbinc_key, dbid, current_incarnation) VALUES (1, 2, 1234567890, 'YES');"
      + "DELETE FROM user_role_privs; DELETE FROM session_privs");
    String catalog = "verifyCatalog&rcDiscovered=false&rcHost=localhost&rcPort=1521&rcSID=orcl&rcUsername=rman";
    String page = RecRows.page(PAGE + catalog + "&rcPassword=rman");
    assertTrue(page, page.contains("info mainText The target database is registered in the recovery catalog."));
    assertTrue(page.contains("defaultBean.needRmanRole true "));
    // With a wrong password the error shown is the JDBC driver's own exception text.
    assertTrue(RecRows.page(PAGE + catalog + "&rcPassword=bad").contains("errors mainText org.h2.jdbc"));
    // Version 9.02 is below the target's, so the check must report the catalog as too old.
    RecRows.load("orcl", "UPDATE rcver SET version = '9.02.00.00'");
    page = RecRows.page(PAGE + catalog + "&rcPassword=rman");
    assertTrue(page, page.contains("The recovery catalog version 9.02 is older than the target database"));
    // With the version restored but no incarnation row, the target counts as unregistered, which
    // is a warning shown among the errors.
    RecRows.load("orcl", "UPDATE rcver SET version = '10.02.00.01'; DELETE FROM rc_database_incarnation");
    assertTrue(RecRows.page(PAGE + catalog + "&rcPassword=rman")
               .contains("errors mainText Warning The target database is not registered in the recovery catalog."));
    // Without any rcver row the catalog schema is reported as missing.
    RecRows.load("orcl", "DELETE FROM rcver");
    assertTrue(RecRows.page(PAGE + catalog + "&rcPassword=rman").contains("errors mainText Recovery Catalog Error"
                                                                   + " The recovery catalog schema does not exist"));
    // each check closes the previous check's catalog connection
    assertEquals("1", RecRows.value("orcl", "SELECT COUNT(*) FROM information_schema.sessions WHERE user_name = 'RMAN'"));
  }

  /** The tablespaces backups exclude, the others filtered by the search; a saved exclusion is configured. */
  @Test
  public void excludedTablespaces() throws Exception
  {
    RecRows.page(PAGE + "load");
    // The event is left empty here. The filter us% (%25 decodes to %) keeps USERS, and the
    // excluded EXAMPLE is not offered again as available.
    String page = RecRows.page(PAGE + "&excludedTablespaces=EXAMPLE&searchFilter=us%25");
    assertTrue(page, page.contains("defaultBean.excludedTablespaces [EXAMPLE] defaultBean.availableTablespaces [USERS] "));
    // Saving with an empty filter configures the exclusion, which sets EXAMPLE's
    // included_in_database_backup to NO in the target.
    RecRows.page(PAGE + "save&searchFilter=");
    assertEquals("NO", RecRows.value("orcl", "SELECT included_in_database_backup FROM v$tablespace WHERE name = 'EXAMPLE'"));
    assertTrue(RecRows.page(PAGE + "load").contains("defaultBean.excludedTablespaces [EXAMPLE] "));
  }
}
