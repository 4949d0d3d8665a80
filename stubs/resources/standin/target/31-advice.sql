-- Database stand-in: the advice views of the memory, MTTR and undo advice charts.
CREATE TABLE IF NOT EXISTS v$db_cache_advice (name VARCHAR(20), size_for_estimate NUMBER, estd_physical_read_factor NUMBER);
CREATE TABLE IF NOT EXISTS v$shared_pool_advice (shared_pool_size_for_estimate NUMBER, estd_lc_time_saved_factor NUMBER);
CREATE TABLE IF NOT EXISTS v$java_pool_advice (java_pool_size_for_estimate NUMBER, estd_lc_time_saved_factor NUMBER);
CREATE TABLE IF NOT EXISTS v$sga_target_advice (sga_size NUMBER, estd_db_time NUMBER);
CREATE TABLE IF NOT EXISTS v$pga_target_advice (pga_target_for_estimate NUMBER, pga_target_factor NUMBER, estd_pga_cache_hit_percentage NUMBER);
CREATE TABLE IF NOT EXISTS v$pga_target_advice_histogram (pga_target_factor NUMBER, low_optimal_size NUMBER, high_optimal_size NUMBER, estd_optimal_executions NUMBER, estd_onepass_executions NUMBER, estd_multipasses_executions NUMBER, estd_total_executions NUMBER);
CREATE TABLE IF NOT EXISTS v$mttr_target_advice (mttr_target_for_estimate NUMBER, estd_total_ios NUMBER);
CREATE TABLE IF NOT EXISTS v$undostat (begin_time DATE, end_time DATE, undoblks NUMBER, maxquerylen NUMBER);
