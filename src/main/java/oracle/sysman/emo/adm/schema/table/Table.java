/*
 * Loads a table of the target database. init checks dba_tables for the owner and name, records
 * whether the table is partitioned, then builds its DataPartitions on the same connection. Whether
 * the object counts as edited or created follows only from whether that DataPartitions exists, so
 * the state flips once init succeeds.
 */
package oracle.sysman.emo.adm.schema.table;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.emo.adm.schema.partitions.DataPartitions;
import oracle.sysman.util.jdbc.EMConnection;

//-----------------------------------------------------------------------
/**
 * A table of the target database, read from dba_tables, with the partitions it is divided
 * into.
 */
//-----------------------------------------------------------------------
public class Table extends SchemaObject
//-----------------------------------------------------------------------
{
  private boolean m_partitioned;
  private DataPartitions m_dataPartitions;

  public Table()
  {
    super("/database/schema/table");
  }

  /** Reads the table; fails when the database has no table sname.oname. */
  protected void init(EMConnection conn) throws Exception
  {
    PreparedStatement ps = conn.prepareStatement(
        "SELECT partitioned FROM dba_tables WHERE owner = ? AND table_name = ?");
    try
    {
      ps.setString(1, getSname());
      ps.setString(2, getOname());
      ResultSet rs = ps.executeQuery();
      // An unknown table stops init here with m_dataPartitions still null, so the object keeps
      // reporting isCreating.
      if (!rs.next())
        throw new AdminObjectException("no table " + getSname() + "." + getOname());
      // Any value other than YES, in any case, reads as not partitioned, and so does null.
      m_partitioned = "YES".equalsIgnoreCase(rs.getString(1));
    }
    finally
    {
      // Runs in finally whether or not the row was found; closing the statement also closes its
      // result set under JDBC.
      ps.close();
    }
    m_dataPartitions = new DataPartitions(conn, getSname(), getOname());
  }

  public boolean getPartitioned()
  {
    return m_partitioned;
  }

  /** The partitions of the table; read from the database by their initialize. */
  public DataPartitions getDataPartitions()
  {
    return m_dataPartitions;
  }

  /** True when the table was read from an offline (XML) definition; this one reads the database. */
  public boolean isXmlInitialized()
  {
    return false;
  }

  /** True for a table that exists in the database and is being changed. */
  public boolean isEditing()
  {
    return m_dataPartitions != null;
  }

  /** True for a table still being defined, not yet in the database. */
  public boolean isCreating()
  {
    return !isEditing();
  }
}
