/*
 * Builds the recovery wizard's bean on seeded target and repository rows and compares the RMAN
 * script it produces, or the facts it reads, with exact expected values. Each test loads the
 * DATABASE rows first and the CLEANUP rows afterwards; some add their own rows on top. Scripts
 * come from the script helper after the test has set the ranges, selections and modes. Other tests
 * check the flashback range for SCNs beyond the int range, tablespace dependencies, a restore to a
 * new Oracle home and backup tags.
 */
package oracle.sysman.emo.util.rec;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The RMAN scripts of the recovery wizard (not embedded): one per kind of recovery and range. */
public class RecoverObjectTest
{
  /**
   * A fresh bean for each test, made in wizard().
   */
  private RecoverObject m_bean;

  @After
  public void cleanup() throws Exception
  {
    // Removes the rows the tests loaded, so the next test starts from the DATABASE rows alone.
    RecRows.load("orcl", RecRows.CLEANUP);
  }

  @Before
  public void wizard() throws Exception
  {
    RecRows.load("orcl", RecRows.DATABASE);
    m_bean = new RecoverObject();
    // The bean reads the target database through its first connection and the repository through
    // the second.
    m_bean.initialize(RecRows.connect("orcl"), RecRows.connect("repository"), "orcl", "oracle_database");
  }

  /**
   * Sets the three choices last and then generates, so whatever the test set before, such as
   * ranges or selections, is part of the same script; settings from earlier calls stay on the
   * bean.
   */
  private String script(String objectType, String operationType, String pitrType)
  {
    m_bean.setObjectType(objectType);
    m_bean.setOperationType(operationType);
    m_bean.setPitrType(pitrType);
    m_bean.generateRmanScript();
    return m_bean.getRmanScript();
  }

  @Test
  public void wholeDatabase()
  {
    // With the default log mode a full recovery opens the database normally.
    assertEquals("run {\nrestore database;\nrecover database;\nalter database open;\n}\n",
                 script("database", "restore_recover", "recent"));
    // The mode set here stays on the bean for the next script call.
    m_bean.setAlMode("NOARCHIVELOG");
    // In NOARCHIVELOG mode a restore-only run recovers with noredo and has to open with resetlogs.
    assertEquals("run {\nrestore database;\nrecover database noredo;\nalter database open resetlogs;\n}\n",
                 script("database", "restore_only", "recent"));
  }

  /** Tablespace point-in-time recovery to an SCN beyond the int range, with the backup after it. */
  @Test
  public void tablespacePointInTime()
  {
    m_bean.setSelectedTablespaces(new Vector(java.util.Arrays.asList(new String[] { "USERS" })));
    m_bean.setRangeType("scn");
    // 3000000000 is above 2147483647, so the setter takes a long and the script must show the full
    // number.
    m_bean.setUntilSCN(3000000000L);
    m_bean.setAuxLocation("/aux");
    // Archives the current log before the recovery, then backs up the tablespace and brings it
    // online.
    assertEquals("run {\nsql 'alter system archive log current';\nrecover tablespace 'USERS' until scn 3000000000"
                 + " auxiliary destination = '/aux'\n;\nbackup tablespace 'USERS';\nsql 'alter tablespace \"USERS\" online';\n}\n",
                 script("tablespaces", "restore_recover", "point_in_time"));
  }

  /** An open database takes the datafiles offline first. */
  @Test
  public void datafileRecoverOnly()
  {
    // Selects the third entry of getDatafiles(); with the loaded rows that entry is datafile 4.
    m_bean.setDatafileItemSelection(m_bean.getDatafiles()[2], true);
    assertEquals("run {\nsql 'alter database datafile 4 offline';\nrecover datafile 4;\n"
                 + "sql 'alter database datafile 4 online';\n}\n", script("datafiles", "recover_only", "recent"));
  }

  /** A guaranteed restore point with an SCN beyond the int range is within the flashback range. */
  @Test
  public void flashbackToRestorePoint() throws Exception
  {
    // The oldest flashback SCN is 100 and the restore point's is 3000000000, so the point lies
    // inside the range.
    RecRows.load("orcl", "INSERT INTO v$flashback_database_log VALUES (100, TIMESTAMP '2026-12-01 00:00:00');"
                 + "INSERT INTO v$restore_point (name, scn, guarantee_flashback_database) VALUES ('BEFORE_UPGRADE', 3000000000, 'NO')");
    m_bean.setRangeType("restore_point");
    // The name is given in lower case while the row holds BEFORE_UPGRADE; the SCN check below
    // shows the lookup still finds it.
    m_bean.setRestorePointName("before_upgrade");
    // Reads the restore point's SCN and builds the flashback range before the range check.
    m_bean.getRestorePointAttr();
    m_bean.initializeFlashbackRange();
    assertEquals(3000000000L, m_bean.getRestorePointSCN());
    assertEquals(true, m_bean.isWithinFlashbackRange());
    assertEquals("run {\nflashback database to restore point before_upgrade;\nalter database open resetlogs;\n}\n",
                 script("database", "restore_recover", "point_in_time"));
  }

  /** A restore point older than the oldest flashback log, both beyond the int range, is outside the flashback range. */
  @Test
  public void restorePointBeforeFlashbackRange() throws Exception
  {
    // The oldest flashback SCN is one above the restore point, both past the int range, so a
    // comparison that lost the high values would get this case wrong.
    RecRows.load("orcl", "INSERT INTO v$flashback_database_log VALUES (3000000001, TIMESTAMP '2026-12-01 00:00:00');"
                 + "INSERT INTO v$restore_point (name, scn, guarantee_flashback_database) VALUES ('BEFORE_UPGRADE', 3000000000, 'NO')");
    m_bean.setRangeType("restore_point");
    m_bean.setRestorePointName("before_upgrade");
    m_bean.getRestorePointAttr();
    m_bean.initializeFlashbackRange();
    assertEquals(false, m_bean.isWithinFlashbackRange());
  }

  /** The dependencies of the tablespaces chosen for a point-in-time recovery, and new datafile names. */
  @Test
  public void tablespaceChoices() throws Exception
  {
    // USERS depends on EXAMPLE through a partitioned table; the SYSTEM row is not reported because
    // SYSTEM is not chosen. The v$option row makes the feature available.
    RecRows.load("orcl", "DELETE FROM sys.ts_pitr_check; INSERT INTO sys.ts_pitr_check VALUES ('USERS', 'EXAMPLE', 'Partitioned"
                 + " table'), ('SYSTEM', 'UNDOTBS1', 'Not checked'); DELETE FROM v$option;"
                 + "INSERT INTO v$option VALUES ('Point-in-time tablespace recovery', 'TRUE')");
    assertEquals(true, m_bean.isTSPITRSupported());
    m_bean.setSelectedTablespaces(new Vector(java.util.Arrays.asList(new String[] { "USERS" })));
    m_bean.checkTSPITRDependency();
    assertEquals("[USERS EXAMPLE, Partitioned table]", m_bean.getValidationErrors().toString());
    // With DIR renaming each file keeps its name and moves to /u09, so users01.dbf becomes
    // /u09/users01.dbf, followed by switch datafile all.
    m_bean.setRenameType("DIR");
    m_bean.setCommonDir("/u09");
    assertEquals("run {\nsql 'alter tablespace \"USERS\" offline immediate';\n"
                 + "set newname for datafile '/u01/orcl/users01.dbf' to '/u09/users01.dbf';\nrestore tablespace 'USERS';\n"
                 + "switch datafile all;\nrecover tablespace 'USERS';\nsql 'alter tablespace \"USERS\" online';\n}\n",
                 script("tablespaces", "restore_recover", "recent"));
  }

  /** A new Oracle home gets a password file and is saved for the target. */
  @Test
  public void spfileToNewHome() throws Exception
  {
    String home = "SELECT property_value FROM mgmt_target_properties WHERE property_name = 'OracleHome'"
                  + " AND target_guid = (SELECT target_guid FROM mgmt_targets WHERE target_name = 'orcl')";
    // The current repository value is kept so the finally block can write it back even if an
    // assertion fails.
    String orig = RecRows.value("repository", home);
    try
    {
      // Clears the shared process bean so the step count read below comes from this restore alone.
      oracle.sysman.emSDK.page.prog.ProcessBean.clear();
      m_bean.saveOrigOracleHome();
      m_bean.setHostUserName("oracle");
      m_bean.setHostPassword("oracle");
      m_bean.setOH("/u02/product/10.2.0/db_2");
      m_bean.setSysPassword("change_on_install");
      m_bean.setObjectType("spfile");
      m_bean.restoreSpfileOps();
      assertEquals(2, oracle.sysman.emSDK.page.prog.ProcessBean.getProcessBean().getLastExecutedStep());
      // The new home is created under target/test-host, and the password file is named after the
      // orcl SID in its dbs folder.
      assertEquals(true, new java.io.File("target/test-host/u02/product/10.2.0/db_2/dbs/orapworcl").isFile());
      // The new home is saved as the target's OracleHome property in the repository.
      assertEquals("/u02/product/10.2.0/db_2", RecRows.value("repository", home));
    }
    finally
    {
      RecRows.load("repository", "UPDATE mgmt_target_properties SET property_value = '" + orig + "' WHERE property_name ="
                   + " 'OracleHome' AND target_guid = (SELECT target_guid FROM mgmt_targets WHERE target_name = 'orcl')");
    }
  }

  @Test
  public void archivelogsBySequence()
  {
    m_bean.setRangeType("logseq");
    m_bean.setFromLogSeq(10);
    // Without the until radio set to true, the until sequence of 12 is not part of the range.
    m_bean.setUseUntilSeqRadio("true");
    m_bean.setUntilLogSeq(12);
    // Sequences 10 to 12 are restored for thread 1.
    assertEquals("run {\nrestore archivelog from sequence 10 until sequence 12 thread 1;\n}\n",
                 script("archivelogs", "restore_only", "recent"));
  }

  /** The backup tags of a 10g database come from v$backup_files after the catalog call. */
  @Test
  public void backupTags() throws Exception
  {
    RecRows.load("orcl", "DELETE FROM v$backup_files; INSERT INTO v$backup_files VALUES ('PIECE', 'AVAILABLE', 'WEEKLY'),"
                 + " ('PIECE', 'EXPIRED', 'OLD')");
    // Only the AVAILABLE piece's tag is returned; the EXPIRED piece's tag is left out, so one tag
    // in all.
    assertEquals("WEEKLY", m_bean.getBackupTags()[0]);
    assertEquals(1, m_bean.getBackupTags().length);
    // The catalog call is the only statement the bean runs on the target while reading the tags.
    assertEquals("begin dbms_rcvman.setDatabase(null,null,null,1234567890); end;",
                 RecRows.value("orcl", "SELECT sql_text FROM executed_statements"));
  }
}
