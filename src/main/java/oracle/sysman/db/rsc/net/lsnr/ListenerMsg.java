/*
 * Holds the English texts of the listener configuration page, served by key. These are headers,
 * the names and descriptions of the trace levels, and the validation messages for the name,
 * addresses, log and trace files, and password change.
 */
package oracle.sysman.db.rsc.net.lsnr;

import java.util.ListResourceBundle;

/**
 * Messages of the listener configuration page.
 */
public class ListenerMsg extends ListResourceBundle
{
  /**
   * LISTENER_HEADER takes the listener name. LISTENER_SAVED takes the listener name and then the
   * file it was saved in. The three TRACE_LEVEL keys pair with the three TRACE_LEVEL_DESC keys of
   * the same suffix, so adding a level means adding both.
   */
  private static final Object[][] s_contents = {
    { "LISTENER_HEADER", "Listener: {0}" },
    { "LISTENER_SAVED", "The listener {0} is saved in {1}." },
    { "NO_ORACLE_HOME", "The settings give no Oracle home for the target." },
    { "TRACE_LEVEL_USER", "User" },
    { "TRACE_LEVEL_ADMIN", "Administrator" },
    { "TRACE_LEVEL_SUPPORT", "Support" },
    { "TRACE_LEVEL_DESC_USER", "Traces user errors." },
    { "TRACE_LEVEL_DESC_ADMIN", "Traces installation errors." },
    { "TRACE_LEVEL_DESC_SUPPORT", "Traces everything, for support analysis." },
    { "NO_ADDRESS", "The listener needs at least one address." },
    { "NO_NAME", "Enter the name of the listener." },
    { "NO_LOG_FILE", "Enter the log file, or turn logging off." },
    { "NO_TRACE_FILE", "Enter the trace file, or turn tracing off." },
    { "NEW_PASSWORD_NEEDED", "Enter a new password." },
    { "PASSWORDS_DONOT_MATCH", "The new password and its confirmation do not match." },
    { "INCORRECT_PASSWORD", "The old password is not correct." },
  };

  protected Object[][] getContents()
  {
    return s_contents;
  }
}
