package oracle.sysman.emo.util.rec;

/**
 * The repository calls of the backup and recovery beans.
 */
public class BackupSQLList
{
  /**
   * The primary database of a standby: (1) IN the standby's target GUID, (2) OUT the primary's
   * target name, (3) OUT the primary's GUID (that of its cluster database when it has one).
   */
  public static final String getPrmyDetails = "BEGIN mgmt_backup_util.get_primary_details(?, ?, ?); END;";
}
