/*
 * Tests the Perl literal helpers of DBStateUtil. It sends a SQL script with quotes, $ and \ in
 * both the password and the text, and checks that a shutdown lacking its SID is refused without a
 * job. It also checks DBVerify.dirExists against folders made under agent.hostDir. setting starts
 * the console before reading a configuration value, so every test that needs a URL, a home or a
 * folder calls it first.
 */
package oracle.sysman.emo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Locale;

import oracle.sysman.db.dg.RemoteCtrlTest;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.util.jdbc.ConnectionFactory;

import org.junit.Test;

/** The state scripts' quoting and checks, and the host file routine, through the agent stand-in. */
public class DBStateUtilTest
{
  private static String setting(String key) throws Exception
  {
    oracle.sysman.test.TestConsole.start();
    return ConfigManager.getInstance(null).getProperty(key);
  }

  @Test
  public void perlLiterals()
  {
    // Backslash, double quote, $ and @ each get a backslash inside the double quotes, so Perl
    // takes them as text.
    assertEquals("\"a\\\\b\\\"c\\$d\\@e\"", DBStateUtil.dq("a\\b\"c$d@e"));
    // escapeSingleQuotes turns it's\ into it\'s\\, which sq then wraps in q'...'.
    assertEquals("q'it\\'s\\\\'", DBStateUtil.sq(DBVerify.escapeSingleQuotes("it's\\")));
    // A null element becomes an empty quoted string.
    assertEquals("\"x\",\"\"", DBStateUtil.createFlatList(new String[] { "x", null }, ","));
  }

  /** A password and SQL with quotes, $ and \ reach the database as written. */
  @Test
  public void quotedValuesReachTheDatabase() throws Exception
  {
    RemoteCtrlTest.setState("OPEN");
    // The SQL literal doubles the quote, so the password itself is o'k$\1, which the call below
    // passes unchanged.
    RemoteCtrlTest.sql("orcl", "CREATE USER IF NOT EXISTS quoter PASSWORD 'o''k$\\1' ADMIN");
    DBStateResult r = DBStateUtil.executeDatabaseSQL((String)null, "oracle_database", setting("EMD_URL"),
      setting("target.orcl.oracleHome"), "orcl", "quoter", "o'k$\\1", "NORMAL", null, "oracle", "oracle", true,
      new String[] { "select 'it''s $x' AS said from dual;" }, Locale.getDefault());
    assertEquals(0, r.getExitVal());
    // The column heading, a dashed line and the row show that both the quotes and $x reached the
    // database as written.
    assertEquals("SAID\n-------\nit's $x\n", r.getOutput());
  }

  /** Missing properties stop a job before the agent is asked. */
  @Test
  public void missingSidIsRefused() throws Exception
  {
    // The SID is a single space, so the job is refused with exit value -1 and this message before
    // the agent is asked.
    DBStateResult r = DBStateUtil.doDatabaseShutdown((String)null, "oracle_database", setting("EMD_URL"), "/oh", " ", "orcl",
      "system", "manager", "SYSDBA", null, "oracle", "oracle", null, true, "immediate", null, false, true, Locale.ENGLISH);
    assertTrue(r.hasErr());
    assertEquals(-1, r.getExitVal());
    assertEquals("The SID of the database instance is not known.", r.getOutput());
  }

  /** The host directory check tells a directory that exists from one that does not. */
  @Test
  public void dirExistsOnTheHost() throws Exception
  {
    new File(setting("agent.hostDir"), "u01/backup").mkdirs();
    try (Connection rep = new ConnectionFactory().createConnection(setting("repository.url"), "sysman", "sysman", null))
    {
      // A list of exit value, two nulls and a status: OK for the folder made above, NOT_FOUND for
      // a missing one.
      assertEquals("[0, null, null, OK]", dirExists(rep, "/u01/backup").toString());
      assertEquals("[0, null, null, NOT_FOUND]", dirExists(rep, "/u01/nosuch").toString());
    }
  }

  private static ArrayList dirExists(Connection rep, String dir)
  {
    return DBVerify.dirExists(rep, "orcl", "oracle_database", "oracle", "oracle", dir, Locale.ENGLISH);
  }
}
