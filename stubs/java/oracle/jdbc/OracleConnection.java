/* Stand-in for the database driver's connection type; the console's connections (EMConnection) are of it. */
package oracle.jdbc;

import java.sql.Connection;

public interface OracleConnection extends Connection
{
}
