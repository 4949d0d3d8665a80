-- Database stand-in, jobs part: what the job beans read of the database (DBJobObject: its name,
-- control file and flashback; the clone: its logs, limits and character set; the convert: its
-- files, backups and recovery settings), as tables; with the columns the backup pages read of
-- the same views (50-rman.sql).
ALTER TABLE v$database ADD COLUMN IF NOT EXISTS db_unique_name VARCHAR(30);
ALTER TABLE v$database ADD COLUMN IF NOT EXISTS controlfile_type VARCHAR(7);
ALTER TABLE v$database ADD COLUMN IF NOT EXISTS flashback_on VARCHAR(18);
CREATE TABLE IF NOT EXISTS v$log (group# NUMBER(38), thread# NUMBER(38), sequence# NUMBER(38), bytes NUMBER, members NUMBER(38), status VARCHAR(16));
CREATE TABLE IF NOT EXISTS v$logfile (group# NUMBER(38), member VARCHAR(513));
CREATE TABLE IF NOT EXISTS v$standby_log (group# NUMBER(38), bytes NUMBER, status VARCHAR(10));
CREATE TABLE IF NOT EXISTS v$controlfile (name VARCHAR(513), status VARCHAR(7));
CREATE TABLE IF NOT EXISTS v$controlfile_record_section (type VARCHAR(28), records_total NUMBER(38));
CREATE TABLE IF NOT EXISTS v$datafile (file# NUMBER(38), ts# NUMBER, name VARCHAR(513), status VARCHAR(7), enabled VARCHAR(10), bytes NUMBER);
CREATE TABLE IF NOT EXISTS v$tempfile (file# NUMBER(38), ts# NUMBER, name VARCHAR(513), status VARCHAR(7), bytes NUMBER, block_size NUMBER);
CREATE SCHEMA IF NOT EXISTS sys;
CREATE TABLE IF NOT EXISTS sys.dba_temp_files (file_id NUMBER(38), file_name VARCHAR(513), tablespace_name VARCHAR(30), bytes NUMBER, autoextensible VARCHAR(3), increment_by NUMBER, maxblocks NUMBER);
CREATE VIEW IF NOT EXISTS dba_temp_files AS SELECT * FROM sys.dba_temp_files;
CREATE TABLE IF NOT EXISTS v$archived_log (name VARCHAR(513), sequence# NUMBER(38), stamp NUMBER(38), status VARCHAR(1), blocks NUMBER, block_size NUMBER);
CREATE TABLE IF NOT EXISTS v$archive_dest (destination VARCHAR(256), status VARCHAR(9), target VARCHAR(7));
CREATE TABLE IF NOT EXISTS v$backup_set (set_stamp NUMBER(38), set_count NUMBER(38));
CREATE TABLE IF NOT EXISTS v$backup_piece (tag VARCHAR(32), handle VARCHAR(513), set_stamp NUMBER(38), set_count NUMBER(38), bytes NUMBER, status VARCHAR(1));
CREATE TABLE IF NOT EXISTS v$datafile_copy (name VARCHAR(513), file# NUMBER(38), status VARCHAR(1), blocks NUMBER, block_size NUMBER);
CREATE TABLE IF NOT EXISTS v$block_change_tracking (status VARCHAR(10), filename VARCHAR(513));
CREATE TABLE IF NOT EXISTS v$flashback_database_logfile (name VARCHAR(513));
CREATE TABLE IF NOT EXISTS nls_database_parameters (parameter VARCHAR(30), value VARCHAR(64));
