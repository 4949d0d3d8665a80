/*
 * Checks BackupConfig. Comparing a clone with its original gives the RMAN CONFIGURE commands for
 * just the settings that changed. The policy and device checks each return a list of a code ("0"
 * passes, "1" fails) and a message taken from the CommonMsg bundle.
 */
package oracle.sysman.emo.util.rec;

import static org.junit.Assert.assertEquals;

import java.util.ResourceBundle;

import org.junit.Test;

/** The rules of the backup settings: the CONFIGURE commands of what changed, and the checks. */
public class BackupConfigTest
{
  private static final ResourceBundle MSGS = ResourceBundle.getBundle("oracle.sysman.db.rsc.rec.CommonMsg");

  @Test
  public void diffScript()
  {
    BackupConfig orig = new BackupConfig();
    orig.setExcludedTSList("USERS, EXAMPLE");
    orig.setTapeParms("ENV=(A=1)");
    // An unchanged clone gives an empty script.
    BackupConfig curr = (BackupConfig)orig.clone();
    assertEquals("", curr.getRmanDiffScript(orig));
    curr.setExcludedTSList("EXAMPLE, TOOLS");
    curr.setTapeParms("");
    curr.setTapeParallelismCount(2);
    curr.setDiskAutoBackupLoc("c:\\bk");
    curr.setRetentionPolicy("none");
    curr.setArchiveLogDeletionPolicy("applied on standby");
    // The exclude lists are compared item by item: TOOLS is added, USERS gets CLEAR, and EXAMPLE,
    // in both, yields nothing. Empty tape parameters clear the channel, and the disk location gets
    // \%F appended.
    assertEquals("CONFIGURE DEVICE TYPE 'SBT_TAPE' PARALLELISM 2;\nCONFIGURE CHANNEL DEVICE TYPE 'SBT_TAPE' CLEAR;\n"
      + "CONFIGURE CONTROLFILE AUTOBACKUP FORMAT FOR DEVICE TYPE DISK TO 'c:\\bk\\%F';\nCONFIGURE RETENTION POLICY TO NONE;\n"
      + "CONFIGURE EXCLUDE FOR TABLESPACE TOOLS;\nCONFIGURE EXCLUDE FOR TABLESPACE USERS CLEAR;\n"
      + "CONFIGURE ARCHIVELOG DELETION POLICY TO APPLIED ON STANDBY;\n", curr.getRmanDiffScript(orig));
    // With the deletion policy disabled, no DELETION POLICY command is made.
    curr.setArchiveLogPolicyDisable(true);
    assertEquals(false, curr.getRmanDiffScript(orig).contains("DELETION POLICY"));
  }

  /** A policy is checked only when it changed; a quote would end an RMAN literal. */
  @Test
  public void checks()
  {
    BackupConfig orig = new BackupConfig();
    orig.setRetentionValue(0);
    BackupConfig curr = (BackupConfig)orig.clone();
    // An unchanged policy passes even with the value 0.
    assertEquals("[0, ]", curr.validatePolicySettings(MSGS, orig).toString());
    curr.setRetentionPolicy("RECOVERY WINDOW");
    // Switching to RECOVERY WINDOW makes the policy count as changed, so the value 0 is rejected.
    assertEquals("[1, The number of backups or days that the retention policy keeps must be 1 or more, not 0.]",
                 curr.validatePolicySettings(MSGS, orig).toString());
    curr.setRetentionPolicy("FOREVER");
    assertEquals("1", curr.validatePolicySettings(MSGS, orig).get(0));
    curr.setTapeParms("ENV=(X='1')");
    // A disk-only check ignores the tape parameters. With "both", their single quote is rejected.
    assertEquals("[0, ]", curr.validateDeviceSettings(null, MSGS, "disk").toString());
    assertEquals("[1, The value ENV=(X='1') must not contain a single quote.]",
                 curr.validateDeviceSettings(null, MSGS, "both").toString());
    curr.setTapeParallelismCount(-1);
    // A tape parallelism of -1 is rejected when the tape device is checked.
    assertEquals("[1, The number of tape drives must be 0 or more, not -1.]",
                 curr.validateDeviceSettings(null, MSGS, "tape").toString());
  }
}
