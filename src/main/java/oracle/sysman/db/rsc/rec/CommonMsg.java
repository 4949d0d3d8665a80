/*
 * Holds the English titles and messages of the backup and recovery pages, served by key. One group
 * reports on the recovery catalog and the target's registration in it; the other reports the
 * result of saving the backup settings and the rules each setting must meet.
 */
package oracle.sysman.db.rsc.rec;

import java.util.ListResourceBundle;

/**
 * Messages of the backup and recovery pages: the recovery catalog checks and the checks of the
 * backup settings.
 */
public class CommonMsg extends ListResourceBundle
{
  /**
   * In the settings errors, {0} is the value that was rejected. For example, a disk parallelism of
   * 0 gives "The disk parallelism must be 1 or more, not 0." The texts state the accepted ranges:
   * disk parallelism 1 or more, tape drives 0 or more, and retention 1 or more. They also list the
   * accepted backup types and retention policies, and QUOTE_ERROR forbids single quotes in a
   * value. OLD_RC_ERROR takes the catalog version, and JOB_SUBMITTED takes the job name.
   */
  private static final Object[][] s_contents = {
    // recovery catalog
    { "RC_ERROR_TITLE", "Recovery Catalog Error" },
    { "RC_NOT_FOUND_ERROR", "The recovery catalog database of this target is no longer a target of the repository; the recovery catalog settings were removed." },
    { "NEW_RC_ERROR", "No recovery catalog is configured for this target." },
    { "OLD_RC_ERROR", "The recovery catalog version {0} is older than the target database; upgrade the recovery catalog." },
    { "NO_RC_ERROR", "The recovery catalog schema does not exist in the recovery catalog database." },
    { "TARGET_ERROR_TITLE", "Target Database Error" },
    { "TARGET_REGISTERED", "The target database is registered in the recovery catalog." },
    { "WARNING", "Warning" },
    { "TARGET_UNREGISTERED", "The target database is not registered in the recovery catalog." },
    { "JOB_SUBMITTED", "The job {0} was submitted." },
    { "SYS_PASSWORD_MISMATCH", "The SYS password and its confirmation do not match." },
    { "DIR_NOT_FOUND", "The folder {0} does not exist on the host." },
    // backup settings
    { "SETTINGS_SAVED", "The backup settings were saved." },
    { "DISK_PARALLELISM_ERROR", "The disk parallelism must be 1 or more, not {0}." },
    { "DISK_BACKUP_TYPE_ERROR", "The disk backup type must be BACKUPSET, COMPRESSED BACKUPSET or COPY, not {0}." },
    { "TAPE_PARALLELISM_ERROR", "The number of tape drives must be 0 or more, not {0}." },
    { "QUOTE_ERROR", "The value {0} must not contain a single quote." },
    { "RETENTION_POLICY_ERROR", "The retention policy must be REDUNDANCY, RECOVERY WINDOW or NONE, not {0}." },
    { "RETENTION_VALUE_ERROR", "The number of backups or days that the retention policy keeps must be 1 or more, not {0}." },
  };

  protected Object[][] getContents()
  {
    return s_contents;
  }
}
