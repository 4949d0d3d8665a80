/*
 * Holds the English texts of the workload replay home page, served by key. These are the page
 * title and, for each of the capture, preprocess and replay operations, a link text and a longer
 * description.
 */
package oracle.sysman.db.rsc.workload;

import java.util.ListResourceBundle;

/**
 * Messages of the Database Replay home page.
 */
public class CaptureReplayMsg extends ListResourceBundle
{
  /**
   * Each operation has a TEXT_ and an INFO_ entry with the same suffix. Preprocess and replay also
   * have a SHORT_DESC_ entry, which states that both steps run on the same database.
   */
  private static final Object[][] s_contents = {
    { "TITLE_HOME", "Database Replay" },
    { "TEXT_CAPTURE_OPERATION", "Capture Workload" },
    { "INFO_CAPTURE_OPERATION", "Capture the workload of the database for a later replay." },
    { "TEXT_PREPROCESS_OPERATION", "Preprocess Captured Workload" },
    { "INFO_PREPROCESS_OPERATION", "Prepare a captured workload for replay on this database." },
    { "TEXT_REPLAY_OPERATION", "Replay Workload" },
    { "INFO_REPLAY_OPERATION", "Replay a preprocessed workload on this database." },
    { "SHORT_DESC_PREPROCESS", "Preprocess the workload on the database it is replayed on" },
    { "SHORT_DESC_REPLAY", "Replay the workload on the database it was preprocessed on" },
  };

  protected Object[][] getContents()
  {
    return s_contents;
  }
}
