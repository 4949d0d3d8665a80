-- Database stand-in: the dictionary views the table partitions pages read, as tables.
CREATE TABLE IF NOT EXISTS dba_tables (owner VARCHAR(128), table_name VARCHAR(128));
ALTER TABLE dba_tables ADD COLUMN IF NOT EXISTS partitioned VARCHAR(3);
CREATE TABLE IF NOT EXISTS dba_part_tables (owner VARCHAR(128), table_name VARCHAR(128), partitioning_type VARCHAR(9), subpartitioning_type VARCHAR(9));
CREATE TABLE IF NOT EXISTS dba_part_key_columns (owner VARCHAR(128), name VARCHAR(128), object_type VARCHAR(11), column_name VARCHAR(4000), column_position NUMBER);
CREATE TABLE IF NOT EXISTS dba_subpart_key_columns (owner VARCHAR(128), name VARCHAR(128), object_type VARCHAR(11), column_name VARCHAR(4000), column_position NUMBER);
CREATE TABLE IF NOT EXISTS dba_tab_partitions (table_owner VARCHAR(128), table_name VARCHAR(128), partition_name VARCHAR(128), partition_position NUMBER, high_value VARCHAR(4000), tablespace_name VARCHAR(30), pct_free NUMBER, ini_trans NUMBER, logging VARCHAR(7), num_rows NUMBER, blocks NUMBER, avg_row_len NUMBER, last_analyzed DATE);
CREATE TABLE IF NOT EXISTS dba_tab_subpartitions (table_owner VARCHAR(128), table_name VARCHAR(128), partition_name VARCHAR(128), subpartition_name VARCHAR(128), subpartition_position NUMBER, high_value VARCHAR(4000), tablespace_name VARCHAR(30), pct_free NUMBER, ini_trans NUMBER, logging VARCHAR(3), num_rows NUMBER, blocks NUMBER, avg_row_len NUMBER, last_analyzed DATE);
CREATE TABLE IF NOT EXISTS dba_subpartition_templates (user_name VARCHAR(128), table_name VARCHAR(128), subpartition_name VARCHAR(132), subpartition_position NUMBER, tablespace_name VARCHAR(30), high_bound VARCHAR(4000));
CREATE TABLE IF NOT EXISTS dba_part_indexes (owner VARCHAR(128), index_name VARCHAR(128), table_name VARCHAR(128), locality VARCHAR(6));
CREATE TABLE IF NOT EXISTS dba_lob_partitions (table_owner VARCHAR(128), table_name VARCHAR(128), column_name VARCHAR(4000), partition_name VARCHAR(128), tablespace_name VARCHAR(30), in_row VARCHAR(3), logging VARCHAR(7));
-- The tables of the name picker's list (LovCollection ListTable): users, objects and tables.
CREATE SCHEMA IF NOT EXISTS sys;
CREATE TABLE IF NOT EXISTS sys.user$ (user# INTEGER, name VARCHAR(128));
CREATE TABLE IF NOT EXISTS sys.obj$ (obj# INTEGER, owner# INTEGER, name VARCHAR(128), flags INTEGER);
ALTER TABLE sys.obj$ ADD COLUMN IF NOT EXISTS type# INTEGER;
CREATE TABLE IF NOT EXISTS sys.tab$ (obj# INTEGER, property INTEGER);
