/*
 * Stand-in for the console's database connection: a driver connection (an H2 connection of the
 * stand-in database, see ConnectionFactory) with the facts about the database the pages ask for.
 */
package oracle.sysman.util.jdbc;

import java.sql.SQLException;

import oracle.jdbc.OracleConnection;

public interface EMConnection extends OracleConnection
{
  /** The database version, such as 10.2.0.1.0. */
  String getVersion();

  /** True when the database version is the given one or later (dotted numbers). */
  boolean isVersionEqualOrHigher(String version);

  /** v$database.dbid */
  long getDBID() throws SQLException;

  /** v$instance.instance_name */
  String getInstanceName() throws SQLException;

  /** The database's time zone id. */
  String getDBTimeZone();

  /** Reads the facts about the database again. */
  void refresh() throws SQLException;

  /** True for a Standard Edition database (v$version banner). */
  boolean isStandardEdition();

  /** v$option by the option's number: 17 is point-in-time tablespace recovery. */
  boolean isOptionSupported(short option);

  /** The role the connection was opened with (NORMAL, SYSDBA, SYSOPER). */
  String getRole();
}
