/*
 * Exercises the table partitions pages through TestConsole against a target database seeded once
 * with four partitioned tables owned by TPT: RANGED (range, with local index RANGED_IX), LISTED
 * (list), HASHED (hash) and RL (range partitions with list subpartitions). Each test posts events
 * through event(), naming the page the fields come from. Each test starts with revert, so pending
 * edits left by another test on the same table are discarded. Results are checked in two ways: the
 * page text shows the pending row state, and assertSent looks up the exact ALTER TABLE text in
 * executed_statements. Because the seeded rows and the recorded statements are shared by all
 * tests, statements are matched by existence, not by count or order.
 */
package oracle.sysman.db.adm.schm;

import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.sysman.test.TestConsole;
import oracle.sysman.util.jdbc.StandinDatabase;

import org.junit.BeforeClass;
import org.junit.Test;

public class TablePartitionsTest
{
  /**
   * Path prefix of the partition pages, used both in the URL and as the pageName value.
   */
  private static final String PAGES = "/database/schema/partitions/";
  /**
   * Row selector of the partitions table; the caller appends the zero-based row, so SELECTED + "1"
   * picks P2 of RANGED.
   */
  private static final String SELECTED = "&dataPartitionsUI:selected=";

  /** A range table (local index, LOB), a list table, a hash table and a range-list table. */
  @BeforeClass
  public static void loadRows() throws Exception
  {
    // The console must be running before rows can be written to its target database.
    TestConsole.start();
    run("INSERT INTO dba_tables (owner, table_name, partitioned) VALUES ('TPT', 'RANGED', 'YES'), ('TPT', 'LISTED', 'YES'),"
        + " ('TPT', 'HASHED', 'YES'), ('TPT', 'RL', 'YES')");
    // RL is the only table with a second type (LIST) besides its first (RANGE); the others have
    // NONE there.
    run("INSERT INTO dba_part_tables VALUES ('TPT', 'RANGED', 'RANGE', 'NONE'), ('TPT', 'LISTED', 'LIST', 'NONE'),"
        + " ('TPT', 'HASHED', 'HASH', 'NONE'), ('TPT', 'RL', 'RANGE', 'LIST')");
    run("INSERT INTO dba_part_key_columns VALUES ('TPT', 'RANGED', 'TABLE', 'AMOUNT', 1), ('TPT', 'LISTED', 'TABLE', 'REGION', 1),"
        + " ('TPT', 'HASHED', 'TABLE', 'ID', 1), ('TPT', 'RL', 'TABLE', 'DAY', 1)");
    run("INSERT INTO dba_subpart_key_columns VALUES ('TPT', 'RL', 'TABLE', 'REGION', 1)");
    // RANGED bounds are 100, 200 and 300, so an added P4 takes 400; only P1 has rows (1500), which
    // the statistics page shows. List high values are stored as quoted literals such as 'EAST',
    // and hash partitions have none.
    run("INSERT INTO dba_tab_partitions (table_owner, table_name, partition_name, partition_position, high_value,"
        + " tablespace_name, num_rows) VALUES ('TPT', 'RANGED', 'P1', 1, '100', 'USERS', 1500), ('TPT', 'RANGED', 'P2', 2, '200', 'USERS', 0),"
        + " ('TPT', 'RANGED', 'P3', 3, '300', 'USERS', 0), ('TPT', 'LISTED', 'C_EAST', 1, '''EAST''', 'USERS', 0),"
        + " ('TPT', 'LISTED', 'C_WEST', 2, '''WEST''', 'USERS', 0), ('TPT', 'HASHED', 'H1', 1, NULL, 'USERS', 0),"
        + " ('TPT', 'HASHED', 'H2', 2, NULL, 'USERS', 0), ('TPT', 'RL', 'Q1', 1, '10', 'USERS', 0)");
    // Q1 of RL has two list subpartitions, so a subpartition added later lands at value row 2.
    run("INSERT INTO dba_tab_subpartitions (table_owner, table_name, partition_name, subpartition_name, subpartition_position,"
        + " high_value) VALUES ('TPT', 'RL', 'Q1', 'Q1_EAST', 1, '''EAST'''), ('TPT', 'RL', 'Q1', 'Q1_WEST', 2, '''WEST''')");
    // This local index is what the index placement page offers when a RANGED partition is moved.
    run("INSERT INTO dba_part_indexes VALUES ('TPT', 'RANGED_IX', 'RANGED', 'LOCAL')");
    // TPT_DATA is the target tablespace of the add, move and storage tests and what the tablespace
    // selector lists for filter TPT.
    run("INSERT INTO dba_tablespaces VALUES ('TPT_DATA', 'ONLINE', 'PERMANENT', 'LOCAL', 'AUTO')");
  }

  /** A partitions page of the table. */
  private static String open(String table, String page, String params) throws Exception
  {
    // sname and oname are passed in whatever case the caller gives; the statements show TPT, so
    // the page upper-cases the schema.
    return TestConsole.get("/console" + PAGES + page + "?target=orcl&type=oracle_database&sname=tpt&oname=" + table + params);
  }

  private static String event(String table, String event, String fromPage, String params) throws Exception
  {
    // Every event goes to dataPartitions, and fromPage names the page whose fields are posted, for
    // example addPartitionConfirmation for doAddPartition.
    return open(table, "dataPartitions", "&event=" + event + "&pageName=" + PAGES + fromPage + params);
  }

  /** An added range partition is checked and sent on apply. */
  @Test
  public void addPartitionAndApply() throws Exception
  {
    // Discards pending edits on RANGED, because the page state persists across requests and tests.
    event("RANGED", "revert", "dataPartitions", "");
    String page = event("RANGED", "addPartition", "dataPartitions", "");
    assertTrue(page, page.contains("Page: " + PAGES + "addPartitionConfirmation"));
    // updateIndexes=on is what adds UPDATE INDEXES at the end of the statement.
    page = event("RANGED", "doAddPartition", "addPartitionConfirmation", "&updateIndexes=on");
    // The new row takes the next name after P3, P4, and stays New until apply gives it values.
    assertTrue(page, page.contains("name=P4 status=New"));
    // Row 3 is the fourth row, P4; the lower-case tpt_data is shown and sent as TPT_DATA. PCTFREE
    // 10 INITRANS 1 LOGGING are not in the request, so the page supplies them.
    page = event("RANGED", "apply", "dataPartitions", "&dataPartitionsUI:values:3=400&dataPartitionsUI:tablespace:3=tpt_data");
    assertTrue(page, page.contains("name=P4 values=400 tablespace=TPT_DATA status=Add"));
    assertSent("ALTER TABLE TPT.RANGED ADD PARTITION P4 VALUES LESS THAN (400) TABLESPACE TPT_DATA PCTFREE 10 INITRANS 1"
               + " LOGGING UPDATE INDEXES");
  }

  /** Subpartitions added to an existing partition are sent on apply; cancel drops the unfinished ones. */
  @Test
  public void subpartitionsAddedOnApply() throws Exception
  {
    event("RL", "revert", "dataPartitions", "");
    // Row 0 of RL is Q1, its only partition.
    String page = event("RL", "subpartitions", "dataPartitions", SELECTED + "0");
    assertTrue(page, page.contains("<h1>Subpartitions of partition Q1</h1>") && page.contains("name=Q1_WEST values='WEST'"));
    // Two subpartitions are added and then cancelled; reopening Q1 shows that no New row is left.
    event("RL", "addSubpartitions", "dataSubpartitions", "&numSubparts=2");
    page = event("RL", "cancelSubs", "dataSubpartitions", "");
    page = event("RL", "subpartitions", "dataPartitions", SELECTED + "0");
    assertTrue(page, !page.contains("status=New"));
    event("RL", "addSubpartition", "dataSubpartitions", "");
    // Value row 2 is the row added after Q1_EAST and Q1_WEST; %27 decodes to a quote, so the value
    // is 'NORTH'.
    event("RL", "finishSubs", "dataSubpartitions", "&dataSubpartitionsUI:values:2=%27NORTH%27");
    event("RL", "apply", "dataPartitions", "");
    assertSent("ALTER TABLE TPT.RL MODIFY PARTITION Q1 ADD SUBPARTITION SP4 VALUES ('NORTH')");
  }

  /** An operation shows its statement on its confirmation or operation page, and finishing sends it; an exchange
   *  table that is no name is refused. */
  @Test
  public void maintenanceOperationsConfirmAndFinish() throws Exception
  {
    event("RANGED", "revert", "dataPartitions", "");
    // actionChoice picks the operation, as these tests show: 0 truncate, 1 merge, 2 split, 4 move.
    // Truncate shows DROP STORAGE unless told otherwise.
    String page = event("RANGED", "selectAction", "dataPartitions", SELECTED + "0&actionChoice=0");
    assertTrue(page, page.contains("ALTER TABLE TPT.RANGED TRUNCATE PARTITION P1 DROP STORAGE"));
    // keepSpace=on turns DROP STORAGE into REUSE STORAGE.
    page = event("RANGED", "doTruncatePartition", "truncatePartitionConfirmation", "&keepSpace=on");
    assertSent("ALTER TABLE TPT.RANGED TRUNCATE PARTITION P1 REUSE STORAGE");
    page = event("RANGED", "selectAction", "dataPartitions", SELECTED + "1&actionChoice=2");
    assertTrue(page, page.contains("Page: " + PAGES + "dataPMOP") && page.contains("<h1>Split: P2</h1>"));
    // Splitting P2 (bound 200) at 150 gives P15 below 150, and P2 keeps 150 to 200. P15 takes P2's
    // tablespace USERS, and the name p15 is upper-cased.
    page = event("RANGED", "finishPMOP", "dataPMOP", "&newPartName=p15&newValues=150");
    assertTrue(page, page.contains("name=P15 values=150 tablespace=USERS status=Split, name=P2 values=200"));
    assertSent("ALTER TABLE TPT.RANGED SPLIT PARTITION P2 AT (150) INTO (PARTITION P15, PARTITION P2)");
    event("RANGED", "selectAction", "dataPartitions", SELECTED + "0&actionChoice=8");
    // %20 decodes to a space, so the name is upper-cased to T;DROP TABLE X and refused with a name
    // error.
    page = event("RANGED", "finishPMOP", "dataPMOP", "&newPartName=t;drop%20table%20x");
    assertTrue(page, page.contains("T;DROP TABLE X is not a valid name"));
  }

  /** A page chosen by the event, not the page posted to, gets the pickers of its own fields. */
  @Test
  public void eventChosenPageGetsItsOwnPickers() throws Exception
  {
    event("RANGED", "revert", "dataPartitions", "");
    // Row 1 with action 1 merges P2, and its page has pickers for the new name and tablespace.
    String page = event("RANGED", "selectAction", "dataPartitions", SELECTED + "1&actionChoice=1");
    assertTrue(page, page.contains("<h1>Merge: P2</h1>") && page.contains("pnamelovdest4</td><td>initCallBackLov('newPartName'")
               && page.contains("tablespacelovdest</td><td>initCallBackLov('newTablespace'"));
    // placeIndexes leads to placeLocalIndexes in the same request, so the page must show that
    // page's pickers, of which there are none.
    page = event("RANGED", "placeIndexes", "dataPMOP", "");
    assertTrue(page, page.contains("Page: " + PAGES + "placeLocalIndexes") && !page.contains("lovdest"));
  }

  /** The storage page shows the partition's segment; finishing moves the partition into the edited one. */
  @Test
  public void storageAndStatisticsPages() throws Exception
  {
    event("RANGED", "revert", "dataPartitions", "");
    // Without a selection the statistics are those of row 0, P1, with its 1500 seeded rows.
    String page = event("RANGED", "pStats", "dataPartitions", "");
    assertTrue(page, page.contains("pStatsBean.numRows</td><td>1500"));
    page = event("RANGED", "advOptions", "dataPartitions", SELECTED + "1");
    assertTrue(page, page.contains("<h1>Storage of P2</h1>") && page.contains("pSegmentBean.tablespace</td><td>USERS"));
    // tpt_data, pctFree=20 and logging=false become TABLESPACE TPT_DATA PCTFREE 20 NOLOGGING,
    // while INITRANS 1 keeps its value.
    event("RANGED", "finishOpts", "dataPartitionsStorage", "&tablespace=tpt_data&pctFree=20&logging=false");
    assertSent("ALTER TABLE TPT.RANGED MOVE PARTITION P2 TABLESPACE TPT_DATA PCTFREE 20 INITRANS 1 NOLOGGING");
  }

  /** Placed local index partitions go into the operation's statement. */
  @Test
  public void placeLocalIndexes() throws Exception
  {
    event("RANGED", "revert", "dataPartitions", "");
    // Row 2 is P3, and action 4 moves it.
    event("RANGED", "selectAction", "dataPartitions", SELECTED + "2&actionChoice=4");
    String page = event("RANGED", "placeIndexes", "dataPMOP", "&newTablespace=tpt_data");
    // The index partition row starts with an empty name until finishPlaceIdx fills it.
    assertTrue(page, page.contains("[index=RANGED_IX name=]"));
    // Row 0 is RANGED_IX's partition; ix_p3 and users are upper-cased into the UPDATE INDEXES
    // clause together with the default storage values.
    event("RANGED", "finishPlaceIdx", "placeLocalIndexes", "&placeIndexesUI:name:0=ix_p3&placeIndexesUI:tablespace:0=users");
    event("RANGED", "finishPMOP", "dataPMOP", "&newTablespace=tpt_data");
    assertSent("ALTER TABLE TPT.RANGED MOVE PARTITION P3 TABLESPACE TPT_DATA UPDATE INDEXES"
               + " (RANGED_IX (PARTITION IX_P3 TABLESPACE USERS PCTFREE 10 INITRANS 1 LOGGING))");
  }

  /** The operation page's pickers open the table page; its tablespace selector lists the tablespaces. */
  @Test
  public void tablespacePicker() throws Exception
  {
    event("RANGED", "revert", "dataPartitions", "");
    event("RANGED", "selectAction", "dataPartitions", SELECTED + "0&actionChoice=4");
    // Opening dataPMOP without an event renders the move page that selectAction left.
    String page = open("RANGED", "dataPMOP", "");
    assertTrue(page, page.contains("initCallBackLov('newTablespace',false); openWindow(window, "
                                   + "'/em/console/database/schema/table?event=selectTablespace&amp;target=orcl"));
    // lovName, tableCol and tableRow=2 name the field of the opener to fill,
    // dataPartitionsUI:tablespace:2; with filter0=TPT the list shows TPT_DATA first.
    page = TestConsole.get("/console/database/schema/table?event=selectTablespace&target=orcl&type=oracle_database"
                           + "&pageName=" + PAGES + "dataPartitions&lovName=lovParts&tableCol=tablespace&tableRow=2&filter0=TPT");
    assertTrue(page, page.contains("Page: /database/schema/selectTablespacePage") && page.contains("[[TPT_DATA, ONLINE")
                     && page.contains("lovSelect(window.opener.document.tblForm['dataPartitionsUI:tablespace:2'])"));
  }

  /** Apply refuses a name used twice, a bound below the one before, a tablespace that is no name, and a list value in two partitions. */
  @Test
  public void applyChecksTheRows() throws Exception
  {
    event("RANGED", "revert", "dataPartitions", "");
    // doAddPartition adds a fourth row at index 3 without passing through addPartition.
    event("RANGED", "doAddPartition", "addPartitionConfirmation", "");
    // Row 3 reuses the name P2, has a bound of 50 below the 300 before it, and a tablespace with a
    // space; all three errors appear together.
    String page = event("RANGED", "apply", "dataPartitions", "&dataPartitionsUI:name:3=p2&dataPartitionsUI:values:3=50"
                        + "&dataPartitionsUI:tablespace:3=users%20x");
    assertTrue(page, page.contains("The name P2 is used by more than one partition")
                     && page.contains("The upper bound of P2 must be higher") && page.contains("USERS X is not a valid name"));
    event("LISTED", "revert", "dataPartitions", "");
    // LISTED has two rows, so the added one is row 2.
    event("LISTED", "doAddPartition", "addPartitionConfirmation", "");
    // The values decode to 'NORTH', 'EAST', and 'EAST' already belongs to C_EAST.
    page = event("LISTED", "apply", "dataPartitions", "&dataPartitionsUI:values:2=%27NORTH%27,%20%27EAST%27");
    assertTrue(page, page.contains("The value 'EAST' is in more than one partition."));
  }

  /** Revert drops a partition added and not applied: the partitions are as the database holds them. */
  @Test
  public void revertDropsAnUnappliedEdit() throws Exception
  {
    event("LISTED", "revert", "dataPartitions", "");
    String page = event("LISTED", "doAddPartition", "addPartitionConfirmation", "");
    assertTrue(page, page.contains("status=New"));
    // After revert the rows are the seeded C_EAST and C_WEST only.
    page = event("LISTED", "revert", "dataPartitions", "");
    assertTrue(page, !page.contains("status=New") && page.contains("[name=C_EAST values='EAST' tablespace=USERS, name=C_WEST"));
  }

  /** The table page lists the partitions with their subpartitions; a partitions page has its header and help. */
  @Test
  public void tablePageAndPartitionsPage() throws Exception
  {
    // oname=rl in lower case finds RL; subpartitions are listed after their partition, as Q1 / ...
    String page = TestConsole.get("/console/database/schema/table?target=orcl&type=oracle_database&sname=tpt&oname=rl");
    assertTrue(page, page.contains("<h1>Table TPT.RL</h1>") && page.contains("Q1 / name=Q1_EAST values='EAST'"));
    page = open("RL", "dataPartitions", "");
    assertTrue(page, page.contains("<h1>Partitions of TPT.RL</h1>") && page.contains("oemdba_consens_table_partitions_page"));
    // The message for an unknown table keeps the names as they were requested, in lower case.
    page = TestConsole.get("/console/database/schema/table?target=orcl&type=oracle_database&sname=tpt&oname=nosuch");
    assertTrue(page, page.contains("The database has no table tpt.nosuch."));
  }

  /** Deletes: the last range partition cannot go, a hash partition never, a list partition after its confirmation. */
  @Test
  public void deleteRules() throws Exception
  {
    event("HASHED", "revert", "dataPartitions", "");
    // Row 0 of HASHED is refused, because partitions of a hash table are never deleted.
    String page = event("HASHED", "deletePartition", "dataPartitions", SELECTED + "0");
    assertTrue(page, page.contains("This operation is not allowed on the selected row."));
    event("LISTED", "revert", "dataPartitions", "");
    page = event("LISTED", "deletePartition", "dataPartitions", SELECTED + "1");
    assertTrue(page, page.contains("ALTER TABLE TPT.LISTED DROP PARTITION C_WEST"));
    // The drop is done only on the confirmation event.
    page = event("LISTED", "doDeletePartition", "deletePartitionConfirmation", "");
    assertTrue(page, page.contains("Partition C_WEST was deleted."));
    // Row 0 is now C_EAST, the last remaining partition of LISTED, so it cannot go.
    page = event("LISTED", "deletePartition", "dataPartitions", SELECTED + "0");
    assertTrue(page, page.contains("The last partition of a table cannot be deleted."));
  }

  /** Merge: range partitions must be next to each other; a hash table coalesces instead. */
  @Test
  public void mergeAndCoalesce() throws Exception
  {
    event("RANGED", "revert", "dataPartitions", "");
    event("RANGED", "selectAction", "dataPartitions", SELECTED + "0&actionChoice=1");
    // Row 0 (P1) with row 2 (P3) skips P2 and is refused, because merged range partitions must be
    // at neighbouring positions.
    String page = event("RANGED", "finishPMOP", "dataPMOP", "&newPartName=p13" + SELECTED + "2");
    assertTrue(page, page.contains("range partitions must be next to each other"));
    event("HASHED", "revert", "dataPartitions", "");
    page = event("HASHED", "coalescePartition", "dataPartitions", "");
    // Coalesce removes one hash partition, so H1 and H2 become H1 alone.
    page = event("HASHED", "doCoalescePartition", "coalescePartitionConfirmation", "");
    assertTrue(page, page.contains("The coalesce operation completed.") && page.contains("[name=H1 tablespace=USERS]"));
    assertSent("ALTER TABLE TPT.HASHED COALESCE PARTITION");
  }

  /**
   * Passes if executed_statements holds at least one statement with exactly this text. Because the
   * text is compared for equality, the spacing and case must match what the page sent.
   */
  private static void assertSent(String sql) throws Exception
  {
    // Opens a new connection to the target database for each call, and try-with-resources closes
    // it together with the statement.
    try (Connection c = StandinDatabase.open(System.getProperty("target.orcl.url"), "system", "manager", false);
         PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM executed_statements WHERE sql_text = ?"))
    {
      ps.setString(1, sql);
      ResultSet rs = ps.executeQuery();
      assertTrue(sql, rs.next() && rs.getInt(1) > 0);
    }
  }

  private static void run(String sql) throws Exception
  {
    // Runs one update per call; loadRows seeds the tables with it.
    try (Connection c = StandinDatabase.open(System.getProperty("target.orcl.url"), "system", "manager", false);
         Statement s = c.createStatement())
    {
      s.executeUpdate(sql);
    }
  }
}
