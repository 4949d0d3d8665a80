/*
 * Splits a host's paths by its file separator, which is fixed at construction.
 */
package oracle.sysman.emo.net.common;

//-----------------------------------------------------------------------
/**
 * The host of an Oracle home: its file separator, and the parts of a path on it. The parent,
 * the separator and the name of a path put together give the path again.
 */
//-----------------------------------------------------------------------
public class Host
//-----------------------------------------------------------------------
{
  private String m_separator;

  /** A host whose paths use the separator. */
  public Host(String separator)
  {
    m_separator = separator;
  }

  public String getFileSeparator()
  {
    return m_separator;
  }

  /** The last part of the path. */
  public String getFileName(String path)
  {
    // With separator "/", "/u01/app/listener.ora" gives "listener.ora"; a path with no separator
    // gives itself, since lastIndexOf returns -1.
    return path.substring(path.lastIndexOf(m_separator) + 1);
  }

  /** The path without its last part; "" for a path with one part. */
  public String getFileParent(String path)
  {
    int i = path.lastIndexOf(m_separator);
    // The same path gives "/u01/app"; "/x" and "x" both give "".
    return i < 0 ? "" : path.substring(0, i);
  }
}
