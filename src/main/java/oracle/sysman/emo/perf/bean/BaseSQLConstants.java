/*
 * Classifies the SQL filter attribute ids by three fixed lookups: whether their column is always
 * shown, whether it holds text, and whether it is the CLOB SQL text. The lists are built once. Ids
 * not listed, such as the numeric statistics, answer false to all three.
 */
package oracle.sysman.emo.perf.bean;

import java.util.Arrays;
import java.util.List;

/**
 *  The attributes of the SQL filter conditions (SQLMsg keys) and the kinds of their SQL columns.
 */
public class BaseSQLConstants
{
  /** Every filter attribute, in the order of the attribute choice. */
  public static final String[] ALL_ATTRIBUTES = {
    "SS_SQL_TEXT", "SS_SQL_ID", "SS_PARSING_SCHEMA_NAME", "SS_PLAN_HASH_VALUE", "SS_MODULE",
    "SS_ACTION", "SS_ELAPSED_TIME", "SS_CPU_TIME", "SS_BUFFER_GETS", "SS_DISK_READS",
    "SS_DIRECT_WRITES", "SS_ROWS_PROCESSED", "SS_FETCHES", "SS_EXECUTIONS",
    "SS_END_OF_FETCH_COUNT", "SS_COMMAND_TYPE" };

  // attributes whose column is always shown
  private static final List s_alwaysShown = Arrays.asList(new String[] {
    "SS_SQL_TEXT", "SS_SQL_ID", "SS_PARSING_SCHEMA_NAME", "SS_PLAN_HASH_VALUE", "SS_ELAPSED_TIME" });

  // attributes whose column holds text
  private static final List s_stringColumns = Arrays.asList(new String[] {
    "SS_SQL_ID", "SS_PARSING_SCHEMA_NAME", "SS_MODULE", "SS_ACTION" });

  /**
   * @return true when the attribute's column is always shown, so its show column box is fixed
   */
  public static boolean isAlwaysShownAttribute(String attrID)
  {
    // The lookup uses equals, so an unknown id or null gives false.
    return s_alwaysShown.contains(attrID);
  }

  /**
   * @return true when the attribute's SQL column is a string
   */
  public static boolean isStringSQLColumn(String attrID)
  {
    // SS_SQL_TEXT is not in the list, so the CLOB text column answers false here and true in
    // isClobSQLColumn.
    return s_stringColumns.contains(attrID);
  }

  /**
   * @return true when the attribute's SQL column is a CLOB (the SQL text)
   */
  public static boolean isClobSQLColumn(String attrID)
  {
    return "SS_SQL_TEXT".equals(attrID);
  }
}
