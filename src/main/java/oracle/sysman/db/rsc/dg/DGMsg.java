/*
 * Holds the English titles and messages of the standby database pages and of their remote
 * operations through the management agent, served by key through ListResourceBundle.
 */
package oracle.sysman.db.rsc.dg;

import java.util.ListResourceBundle;

/**
 * Messages of the Data Guard pages and of their remote operations (RemoteCtrl).
 */
public class DGMsg extends ListResourceBundle
{
  /**
   * Placeholders follow the order of the arguments: NO_EMD_ERROR takes a name and then a type
   * shown in brackets, OPERATION_DONE takes an operation and then a target, and DB_STATE takes a
   * database and then its state. NO_CREDENTIALS_ERROR and SQLPLUS_ERROR stop before their object
   * or detail, so they read only as a lead-in to more text.
   */
  private static final Object[][] s_contents = {
    { "REMOTE_CTRL_HEADER", "Data Guard Remote Control" },
    { "REMOTE_OP_ERROR", "The operation through the management agent failed." },
    { "NO_EMD_ERROR", "No management agent is known for {0} ({1})." },
    { "NO_DISCOVERED_ERROR", "Host {0} is not a discovered target." },
    { "BAD_HOST_CREDENTIALS_ERROR", "The host user name or password is not valid." },
    { "DB_NOT_DISCOVERED", "Database {0} is not a discovered target." },
    { "NO_CREDENTIALS_ERROR", "No credentials were given for" },
    { "SQLPLUS_ERROR", "SQL*Plus failed:" },
    { "OBSERVER_ERROR", "The observer could not be started." },
    { "ERR_CONNUNKNOWN", "The management agent could not be reached." },
    { "DBA_MEMBER", "The host user is in the DBA group: {0}" },
    { "OPERATION_DONE", "Done: {0} on {1}." },
    { "DB_STATE", "State of {0}: {1}" },
  };

  protected Object[][] getContents()
  {
    return s_contents;
  }
}
