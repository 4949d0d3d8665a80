-- Database stand-in, backup and recovery: the state the backup and recovery pages read, the
-- RMAN configuration (the agent stand-in's RMAN writes it), and the views of a recovery catalog
-- (a catalog database is a target database of the settings; its catalog owner is a user of it).
ALTER TABLE v$database ADD COLUMN IF NOT EXISTS db_unique_name VARCHAR(30);
ALTER TABLE v$database ADD COLUMN IF NOT EXISTS controlfile_type VARCHAR(7);
ALTER TABLE v$database ADD COLUMN IF NOT EXISTS flashback_on VARCHAR(18);
ALTER TABLE v$database ADD COLUMN IF NOT EXISTS open_resetlogs VARCHAR(11);
ALTER TABLE v$database ADD COLUMN IF NOT EXISTS resetlogs_change# NUMBER;
ALTER TABLE v$database ADD COLUMN IF NOT EXISTS resetlogs_time TIMESTAMP;
CREATE TABLE IF NOT EXISTS v$tablespace (ts# NUMBER, name VARCHAR(30), included_in_database_backup VARCHAR(3));
CREATE TABLE IF NOT EXISTS v$tempfile (file# NUMBER, ts# NUMBER);
CREATE TABLE IF NOT EXISTS v$datafile (file# NUMBER, ts# NUMBER, name VARCHAR(513), status VARCHAR(7), enabled VARCHAR(10));
CREATE TABLE IF NOT EXISTS v$datafile_header (file# NUMBER, recover VARCHAR(3), error VARCHAR(18));
CREATE TABLE IF NOT EXISTS v$database_block_corruption (file# NUMBER, block# NUMBER, blocks NUMBER);
CREATE TABLE IF NOT EXISTS v$backup (file# NUMBER, status VARCHAR(18));
CREATE TABLE IF NOT EXISTS dba_rollback_segs (tablespace_name VARCHAR(30), file_id NUMBER, status VARCHAR(16));
CREATE TABLE IF NOT EXISTS v$rman_configuration (conf# NUMBER, name VARCHAR(65), value VARCHAR(1025));
CREATE TABLE IF NOT EXISTS v$rman_encryption_algorithms (algorithm_name VARCHAR(10), is_default VARCHAR(3));
CREATE TABLE IF NOT EXISTS v$block_change_tracking (status VARCHAR(10), filename VARCHAR(513));
CREATE TABLE IF NOT EXISTS v$backup_files (file_type VARCHAR(32), status VARCHAR(16), tag VARCHAR(32));
CREATE TABLE IF NOT EXISTS v$backup_piece (tag VARCHAR(32));
CREATE TABLE IF NOT EXISTS v$flashback_database_log (oldest_flashback_scn NUMBER, oldest_flashback_time TIMESTAMP);
CREATE TABLE IF NOT EXISTS v$restore_point (name VARCHAR(128), scn NUMBER, guarantee_flashback_database VARCHAR(3));
ALTER TABLE v$restore_point ADD COLUMN IF NOT EXISTS time TIMESTAMP;
ALTER TABLE v$restore_point ADD COLUMN IF NOT EXISTS storage_size NUMBER;
CREATE SCHEMA IF NOT EXISTS sys;
CREATE TABLE IF NOT EXISTS sys.ts_pitr_check (ts1_name VARCHAR(30), ts2_name VARCHAR(30), reason VARCHAR(78));
-- the recovery catalog and its owner's roles and privileges
CREATE TABLE IF NOT EXISTS rcver (version VARCHAR(12));
CREATE TABLE IF NOT EXISTS rc_database_incarnation (db_key NUMBER, dbinc_key NUMBER, dbid NUMBER, name VARCHAR(8),
  current_incarnation VARCHAR(3), resetlogs_change# NUMBER, resetlogs_time TIMESTAMP);
CREATE TABLE IF NOT EXISTS rc_backup_files (file_type VARCHAR(32), status VARCHAR(16), tag VARCHAR(32));
CREATE TABLE IF NOT EXISTS rc_backup_piece (db_id NUMBER, tag VARCHAR(32));
CREATE TABLE IF NOT EXISTS user_role_privs (granted_role VARCHAR(30), default_role VARCHAR(3));
CREATE TABLE IF NOT EXISTS session_privs (privilege VARCHAR(40));
