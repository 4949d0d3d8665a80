/*
 * Stand-in for the database driver's CLOB: a character large object held in one column of one
 * row of a stand-in database; putString writes into that column.
 */
package oracle.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CLOB
{
  private final Connection m_conn;
  private final String m_table;
  private final String m_column;
  private final String m_keyColumn;
  private final Object m_key;

  /** The CLOB in column of the row of table whose keyColumn holds key. */
  public CLOB(Connection conn, String table, String column, String keyColumn, Object key)
  {
    m_conn = conn;
    m_table = table;
    m_column = column;
    m_keyColumn = keyColumn;
    m_key = key;
  }

  /** Writes str from position pos (1-based), padding with blanks; returns the characters written. */
  public int putString(long pos, String str) throws SQLException
  {
    String where = " FROM " + m_table + " WHERE " + m_keyColumn + " = ?";
    StringBuffer text = new StringBuffer();
    // Unlike the driver's CLOB, which writes through its LOB locator, this stub reads the whole
    // column value here and writes it back, changed, with an UPDATE.
    try (PreparedStatement ps = m_conn.prepareStatement("SELECT " + m_column + where))
    {
      ps.setObject(1, m_key);
      ResultSet rs = ps.executeQuery();
      if (!rs.next())
        throw new SQLException("the CLOB's row is gone");
      if (rs.getString(1) != null)
        text.append(rs.getString(1));
    }
    int start = (int)pos - 1;
    while (text.length() < start)
      text.append(' ');
    text.replace(start, Math.min(text.length(), start + str.length()), str);
    try (PreparedStatement ps = m_conn.prepareStatement(
           "UPDATE " + m_table + " SET " + m_column + " = ? WHERE " + m_keyColumn + " = ?"))
    {
      ps.setString(1, text.toString());
      ps.setObject(2, m_key);
      ps.executeUpdate();
    }
    return str.length();
  }
}
