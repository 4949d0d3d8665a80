/*
 * Holds the English messages of the database clone, served by key. The {0} and {1} in them are
 * placeholders filled in order by whoever formats the text, for example a directory and then a
 * host.
 */
package oracle.sysman.db.rsc.clone;

import java.util.ListResourceBundle;

/**
 * Messages of the database clone.
 */
public class DBCloneCommonMsg extends ListResourceBundle
{
  private static final Object[][] s_contents = {
    { "CANNOT_FIND_FREE_PORT", "Cannot find a free port for the listener on the destination host." },
    { "PLSQL_EXCEPTION_IN_REMOTE_OPS", "The database operation on the source host failed." },
    { "DIRECTORY_NOT_FOUND", "The directory {0} does not exist on the host {1}." },
    { "NO_AGENT", "No agent monitors the host {0}." },
  };

  protected Object[][] getContents()
  {
    return s_contents;
  }
}
