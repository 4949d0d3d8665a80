/*
 * Holds the English errors raised when a database's SID, agent URL, Oracle home or name is
 * unknown, served by key.
 */
package oracle.sysman.db.rsc.util;

import java.util.ListResourceBundle;

/**
 * Messages of the agent helpers (oracle.sysman.emo.util.DBVerify, DBStateUtil).
 */
public class DBVerifyMsg extends ListResourceBundle
{
  /**
   * None of these texts takes an argument.
   */
  private static final Object[][] s_contents = {
    { "ERR_NO_LOCALSID", "The SID of the database instance is not known." },
    { "ERR_NOURL", "The database's host has no management agent URL." },
    { "ERR_NO_OH", "The Oracle home of the database is not known." },
    { "ERR_NO_DBNAME", "The database name is not known." },
  };

  protected Object[][] getContents()
  {
    return s_contents;
  }
}
