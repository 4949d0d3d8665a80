/* Stand-in for the database driver's type codes: the java.sql.Types values, and CURSOR. */
package oracle.jdbc;

import java.sql.Types;

public class OracleTypes
{
  public static final int VARCHAR = Types.VARCHAR;
  public static final int NUMBER = Types.NUMERIC;
  public static final int INTEGER = Types.INTEGER;
  public static final int DATE = Types.DATE;
  public static final int CURSOR = -10;
}
