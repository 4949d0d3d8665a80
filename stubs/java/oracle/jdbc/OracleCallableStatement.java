/* Stand-in for the database driver's callable statement: adds the REF CURSOR getter. */
package oracle.jdbc;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public interface OracleCallableStatement extends CallableStatement
{
  ResultSet getCursor(int index) throws SQLException;
}
