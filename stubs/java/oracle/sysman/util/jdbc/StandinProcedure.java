/*
 * Database stand-in: a server-side routine whose result the console reads (an OUT value, a
 * cursor, a function's result), written in Java over the stand-in tables. Implementations are
 * listed in META-INF/services/oracle.sysman.util.jdbc.StandinProcedure.
 */
package oracle.sysman.util.jdbc;

import java.sql.SQLException;

public interface StandinProcedure
{
  /** The routine names this class answers, lower case, as written in the code (pkg.proc). */
  String[] getNames();

  /** Computes the call's OUT values from the stand-in tables. */
  void call(StandinCall call) throws SQLException;
}
