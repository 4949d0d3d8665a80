/*
 * Builds a BaseSQLFilterCondition on the orcl target: the default rows 0 to 3 (schema, SQL text,
 * SQL id, elapsed time), then added attributes from row 4 on. set writes an operator and value
 * into a row. The tests compare the WHERE text that BaseSQLSQLGenerator makes, and the q'#...#'
 * literal it places in the SQL that loads a tuning set from the cursor cache.
 */
package oracle.sysman.emo.perf.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.test.TestConsole;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

import org.junit.Test;

public class BaseSQLSQLGeneratorTest
{
  /** The default conditions (schema, SQL text, SQL id, elapsed time) plus the given attributes. */
  private static BaseSQLFilterCondition condition(String[] addedAttributes) throws Exception
  {
    TestConsole.useMemoryDatabases();
    EMConnection conn = (EMConnection)new ConnectionFactory().createConnection(
        System.getProperty("target.orcl.url"), "system", "manager", "NORMAL");
    BaseSQLFilterCondition condition = new BaseSQLFilterCondition(Locale.ENGLISH, "orcl", "oracle_database", conn);
    condition.initialize();
    for (int i = 0; i < addedAttributes.length; i++)
    {
      condition.setSelectedAttribute(addedAttributes[i]);
      condition.addSelectedAttribute();
    }
    return condition;
  }

  private static void set(BaseSQLFilterCondition condition, int row, String operator, String value)
  {
    DictionaryData data = (DictionaryData)condition.getConditionsList().getItem(row);
    data.put("operator", operator);
    data.put("value", value);
  }

  /** Text is matched uppercased unless double-quoted, LIKE keys get wildcards, times are in
   *  seconds, and command types are taken by number or by audit_actions name. */
  @Test
  public void whereClauseOfTheConditions() throws Exception
  {
    BaseSQLFilterCondition condition = condition(new String[] { "Module", "Command Type" });
    // audit_actions then holds only SELECT as 3, so "select" becomes 3, the number 2 stays, and
    // "nosuch" is dropped.
    condition.getConnection().createStatement().execute(
        "DELETE FROM audit_actions; INSERT INTO audit_actions (action, name) VALUES (3, 'SELECT')");
    set(condition, 0, "IN", "(scott, \"Hr\")");
    set(condition, 1, "LIKE", "sel*from");
    set(condition, 3, ">=", "1.5");
    set(condition, 4, "=", "\"App\"");
    set(condition, 5, "NOT IN", "select, 2, nosuch");
    // Worked: 1.5 seconds becomes 1500000.0 microseconds. "sel*from" becomes 'SEL%FROM%', with *
    // turned into % and a trailing % added. "Hr" in double quotes keeps its case. MODULE "App" is
    // compared as written, without UPPER.
    assertEquals("UPPER(PARSING_SCHEMA_NAME) IN ('SCOTT', 'Hr') AND UPPER(SQL_TEXT) LIKE 'SEL%FROM%'"
                 + " AND ELAPSED_TIME >= 1500000.0 AND MODULE = 'App' AND COMMAND_TYPE NOT IN (3, 2)",
                 BaseSQLSQLGenerator.getWhereConditions(condition, 4, true));
  }

  /** A # in a value, also its last character, never closes the q'#...#' literal of the filter early. */
  @Test
  public void hashInValueStaysInsideTheFilterLiteral() throws Exception
  {
    BaseSQLFilterCondition condition = condition(new String[] { "Module" });
    set(condition, 4, "=", "app#");
    set(condition, 2, "=", "a#'b");
    BaseSQLSearchSource source = new BaseSQLSearchSource(Locale.ENGLISH, "orcl", "oracle_database", condition.getConnection(), null);
    source.setSearchCursorCache(true);
    String sql = (String)BaseSQLSQLGenerator.getCursorCacheLoadSTSSQLs("S", "O", source, condition).get(0);
    // The text between the opening q'# and the " #'" that closes the literal.
    String literal = sql.substring(sql.indexOf("q'#") + 3, sql.indexOf(" #'"));
    // Each # becomes ' || CHR(35) || ', and 35 is the code of #. A trailing # therefore leaves an
    // empty '' at the end, and the quote of a#'b is doubled.
    assertEquals("UPPER(SQL_ID) = 'A' || CHR(35) || '''B' AND UPPER(MODULE) = 'APP' || CHR(35) || ''", literal);
    // The first #' in the SQL is the one of the closing " #';", so no # inside the values ended
    // the literal earlier.
    assertTrue(sql, sql.indexOf("#'") == sql.indexOf(" #';") + 1);
  }
}
