-- Repository stand-in, backup and recovery: the display name of a target's type, the recovery
-- catalog of each target (its password encrypted as Crypt does), the backup settings the
-- console keeps, and the primary database of each standby database.
ALTER TABLE mgmt_targets ADD COLUMN IF NOT EXISTS type_display_name VARCHAR(128) AS (CASE target_type
  WHEN 'oracle_database' THEN 'Database Instance' WHEN 'rac_database' THEN 'Cluster Database' ELSE target_type END);
CREATE TABLE IF NOT EXISTS mgmt_rcvcat_config (rcvcat_guid VARCHAR(32), rcvcat_username VARCHAR(256),
  rcvcat_password VARCHAR(1024), rcvcat_connect_str VARCHAR(1024), target_guid VARCHAR(32));
CREATE TABLE IF NOT EXISTS mgmt_rcvcat_repos (target_guid VARCHAR(32), rcvcat_guid VARCHAR(32), use_rcvcat VARCHAR(3));
CREATE TABLE IF NOT EXISTS mgmt_backup_config (target_guid VARCHAR(32), dbid NUMBER(19), recovery_area VARCHAR(1024),
  use_disk VARCHAR(3), disk_parallelism NUMBER, disk_backup_location VARCHAR(1024), tape_parallelism NUMBER,
  tape_parms VARCHAR(1024), disk_autobackup_loc VARCHAR(1024));
CREATE TABLE IF NOT EXISTS mgmt_dg_standby (standby_target_guid VARCHAR(32), primary_target_guid VARCHAR(32));
