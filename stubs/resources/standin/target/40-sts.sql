-- Database stand-in: the dictionary views that the SQL tuning set pages read, as tables.
-- Tables other pages read too get their columns with ADD COLUMN IF NOT EXISTS, whichever script runs first.
CREATE TABLE IF NOT EXISTS dba_sqlset (owner VARCHAR(30), name VARCHAR(30));
CREATE TABLE IF NOT EXISTS audit_actions (action NUMBER, name VARCHAR(28));
CREATE TABLE IF NOT EXISTS dba_hist_baseline (dbid NUMBER);
ALTER TABLE dba_hist_baseline ADD COLUMN IF NOT EXISTS baseline_name VARCHAR(64);
CREATE TABLE IF NOT EXISTS dba_hist_snapshot (snap_id NUMBER);
ALTER TABLE dba_hist_snapshot ADD COLUMN IF NOT EXISTS dbid NUMBER;
ALTER TABLE dba_hist_snapshot ADD COLUMN IF NOT EXISTS end_interval_time TIMESTAMP;
CREATE TABLE IF NOT EXISTS dba_tablespaces (tablespace_name VARCHAR(30));
ALTER TABLE dba_tablespaces ADD COLUMN IF NOT EXISTS contents VARCHAR(21);
CREATE TABLE IF NOT EXISTS dba_directories (directory_name VARCHAR(30));
