/*
 * Holds the English texts of the workload capture pages, served by key. These are the job
 * confirmation, the steps to follow after a capture, the prerequisites the user must acknowledge,
 * and the field validation and stop confirmation.
 */
package oracle.sysman.db.rsc.workload;

import java.util.ListResourceBundle;

/**
 * Messages of the workload capture pages.
 */
public class CaptureMsg extends ListResourceBundle
{
  /**
   * The AFTER_CAPTURE_STEP keys run from 1 to 5 in the order the steps must be done: move,
   * preprocess, restore, start clients, replay. MESSAGE_EMPTY_VALUE takes a field label; with the
   * CAPTURE_NAME text it reads "Capture Name must have a value." MESSAGE_ACKNOWLEDGE_ALL covers
   * the three CHECK_USER prerequisites.
   */
  private static final Object[][] s_contents = {
    { "JOB_CREATED", "The job {0} has been submitted." },
    { "AFTER_CAPTURE_INSTRUCTION", "When the capture has ended:" },
    { "AFTER_CAPTURE_STEP_1", "Move the captured workload to the database it is replayed on." },
    { "AFTER_CAPTURE_STEP_2", "Preprocess the captured workload." },
    { "AFTER_CAPTURE_STEP_3", "Restore the replay database to the state it had when the capture began." },
    { "AFTER_CAPTURE_STEP_4", "Start the replay clients." },
    { "AFTER_CAPTURE_STEP_5", "Replay the workload." },
    { "CHECK_ITEM", "Prerequisite" },
    { "ACKNOWLEDGE", "Acknowledge" },
    { "CHECK_USER_RESTART_DATABASE", "A restart of the database before the capture gives a complete capture of the transactions." },
    { "CHECK_USER_DISK_SPACE", "The capture directory has enough disk space for the captured workload." },
    { "CHECK_USER_BACKUP", "A backup of the database exists that restores it to the start of the capture." },
    { "MESSAGE_ACKNOWLEDGE_ALL", "Acknowledge each prerequisite." },
    { "CAPTURE_NAME", "Capture Name" },
    { "DIRECTORY_OBJECT", "Directory Object" },
    { "MESSAGE_EMPTY_VALUE", "{0} must have a value." },
    { "CONFIRM_STOP_CAPTURE", "Stop the workload capture now?" },
  };

  protected Object[][] getContents()
  {
    return s_contents;
  }
}
