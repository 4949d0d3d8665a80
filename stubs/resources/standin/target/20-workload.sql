-- Database stand-in: the workload capture and replay views that the Database Replay pages read.
CREATE TABLE IF NOT EXISTS dba_workload_captures (
  id NUMBER, name VARCHAR(128), dbid NUMBER, dbname VARCHAR(16), dbversion VARCHAR(17), parallel VARCHAR(3),
  directory VARCHAR(128), status VARCHAR(40), start_time TIMESTAMP, end_time TIMESTAMP, duration_secs NUMBER,
  start_scn NUMBER, end_scn NUMBER, default_action VARCHAR(30), filters_used NUMBER, capture_size NUMBER,
  dbtime NUMBER, dbtime_total NUMBER, user_calls NUMBER, user_calls_total NUMBER, user_calls_unreplayable NUMBER,
  transactions NUMBER, transactions_total NUMBER, connects NUMBER, connects_total NUMBER, errors NUMBER,
  awr_dbid NUMBER, awr_begin_snap NUMBER, awr_end_snap NUMBER, awr_exported VARCHAR(12), error_code NUMBER,
  error_message VARCHAR(300), dir_path VARCHAR(4000), dir_path_shared VARCHAR(10), last_processed_version VARCHAR(128));
CREATE TABLE IF NOT EXISTS dba_workload_replays (
  id NUMBER, name VARCHAR(128), status VARCHAR(40), default_action VARCHAR(30), start_time TIMESTAMP,
  end_time TIMESTAMP, duration_secs NUMBER);
CREATE TABLE IF NOT EXISTS dba_workload_filters (
  type VARCHAR(30), id NUMBER, name VARCHAR(128), attribute VARCHAR(128), value VARCHAR(4000));
-- the active session history, read for the capture chart when the diagnostic pack is licensed
CREATE TABLE IF NOT EXISTS gv$active_session_history (inst_id NUMBER, sample_time TIMESTAMP, session_type VARCHAR(10), flags NUMBER);
CREATE TABLE IF NOT EXISTS dba_hist_active_sess_history (dbid NUMBER, snap_id NUMBER, sample_time TIMESTAMP, session_type VARCHAR(10), flags NUMBER);
CREATE TABLE IF NOT EXISTS dba_hist_snapshot (snap_id NUMBER, dbid NUMBER, begin_interval_time TIMESTAMP);
