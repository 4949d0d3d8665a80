-- Database stand-in: the dictionary views read by the lists of values (LovCollection), as tables;
-- sys.<view> is a synonym of the view. Tables other scripts create too get their columns with
-- ADD COLUMN IF NOT EXISTS, whichever script runs first.
CREATE SCHEMA IF NOT EXISTS sys;
CREATE SYNONYM IF NOT EXISTS sys.dba_tablespaces FOR public.dba_tablespaces;
CREATE TABLE IF NOT EXISTS dba_xml_schemas (owner VARCHAR(30), schema_url VARCHAR(700));
CREATE TABLE IF NOT EXISTS dba_context (schema VARCHAR(30), namespace VARCHAR(30), package VARCHAR(30));
CREATE SYNONYM IF NOT EXISTS sys.dba_context FOR public.dba_context;
-- users and roles
CREATE TABLE IF NOT EXISTS dba_users (username VARCHAR(30), account_status VARCHAR(32));
CREATE SYNONYM IF NOT EXISTS sys.dba_users FOR public.dba_users;
CREATE TABLE IF NOT EXISTS dba_roles (role VARCHAR(30));
CREATE TABLE IF NOT EXISTS proxy_users (proxy VARCHAR(30), client VARCHAR(30));
CREATE SYNONYM IF NOT EXISTS sys.proxy_users FOR public.proxy_users;
-- schema objects (all_objects: the user of the stand-in sees every object)
CREATE TABLE IF NOT EXISTS dba_objects (owner VARCHAR(30), object_name VARCHAR(128), object_id NUMBER, object_type VARCHAR(19));
CREATE SYNONYM IF NOT EXISTS sys.dba_objects FOR public.dba_objects;
CREATE VIEW IF NOT EXISTS all_objects AS SELECT * FROM dba_objects;
CREATE TABLE IF NOT EXISTS all_arguments (owner VARCHAR(30), object_name VARCHAR(30), object_id NUMBER, position NUMBER,
  in_out VARCHAR(9), type_owner VARCHAR(30), type_name VARCHAR(30));
CREATE TABLE IF NOT EXISTS dba_procedures (owner VARCHAR(30), object_name VARCHAR(30), procedure_name VARCHAR(30));
CREATE TABLE IF NOT EXISTS dba_tables (owner VARCHAR(128), table_name VARCHAR(128));
ALTER TABLE dba_tables ADD COLUMN IF NOT EXISTS dropped VARCHAR(3);
-- (sys.dba_tables a view: H2 cannot add the columns of 40-partitions.sql to a table with a synonym)
CREATE VIEW IF NOT EXISTS sys.dba_tables AS SELECT owner, table_name FROM public.dba_tables;
CREATE TABLE IF NOT EXISTS dba_tab_columns (owner VARCHAR(30), table_name VARCHAR(30), column_name VARCHAR(30));
CREATE TABLE IF NOT EXISTS dba_views (owner VARCHAR(30), view_name VARCHAR(30));
CREATE SYNONYM IF NOT EXISTS sys.dba_views FOR public.dba_views;
CREATE TABLE IF NOT EXISTS dba_sequences (sequence_owner VARCHAR(30), sequence_name VARCHAR(30));
CREATE SYNONYM IF NOT EXISTS sys.dba_sequences FOR public.dba_sequences;
CREATE TABLE IF NOT EXISTS dba_synonyms (owner VARCHAR(30), synonym_name VARCHAR(30), table_owner VARCHAR(30), table_name VARCHAR(30));
CREATE SYNONYM IF NOT EXISTS sys.dba_synonyms FOR public.dba_synonyms;
CREATE TABLE IF NOT EXISTS dba_types (owner VARCHAR(30), type_name VARCHAR(30), typecode VARCHAR(30), incomplete VARCHAR(3));
CREATE SYNONYM IF NOT EXISTS sys.dba_types FOR public.dba_types;
CREATE TABLE IF NOT EXISTS dba_coll_types (owner VARCHAR(30), type_name VARCHAR(30), coll_type VARCHAR(30));
CREATE SYNONYM IF NOT EXISTS sys.dba_coll_types FOR public.dba_coll_types;
CREATE TABLE IF NOT EXISTS dba_snapshots (owner VARCHAR(30), name VARCHAR(30));
CREATE SYNONYM IF NOT EXISTS sys.dba_snapshots FOR public.dba_snapshots;
CREATE TABLE IF NOT EXISTS dba_mviews (owner VARCHAR(30), mview_name VARCHAR(30));
CREATE SYNONYM IF NOT EXISTS sys.dba_mviews FOR public.dba_mviews;
CREATE TABLE IF NOT EXISTS dba_snapshot_logs (log_owner VARCHAR(30), master VARCHAR(30), log_table VARCHAR(30));
CREATE SYNONYM IF NOT EXISTS sys.dba_snapshot_logs FOR public.dba_snapshot_logs;
CREATE TABLE IF NOT EXISTS dba_libraries (owner VARCHAR(30), library_name VARCHAR(30));
CREATE SYNONYM IF NOT EXISTS sys.dba_libraries FOR public.dba_libraries;
CREATE TABLE IF NOT EXISTS dba_clusters (owner VARCHAR(30), cluster_name VARCHAR(30));
CREATE SYNONYM IF NOT EXISTS sys.dba_clusters FOR public.dba_clusters;
CREATE TABLE IF NOT EXISTS dba_directories (directory_name VARCHAR(30));
ALTER TABLE dba_directories ADD COLUMN IF NOT EXISTS owner VARCHAR(30);
ALTER TABLE dba_directories ADD COLUMN IF NOT EXISTS directory_path VARCHAR(4000);
CREATE SYNONYM IF NOT EXISTS sys.dba_directories FOR public.dba_directories;
CREATE TABLE IF NOT EXISTS dba_dimensions (owner VARCHAR(30));
CREATE SYNONYM IF NOT EXISTS sys.dba_dimensions FOR public.dba_dimensions;
CREATE TABLE IF NOT EXISTS dba_olap_dimensions (owner VARCHAR(30), dimension_name VARCHAR(30));
CREATE TABLE IF NOT EXISTS dba_olap_tables (owner VARCHAR(30), table_name VARCHAR(30), table_type VARCHAR(30));
-- advanced queuing, rules, links, the scheduler, SQL tuning sets and workloads
CREATE TABLE IF NOT EXISTS dba_queue_tables (owner VARCHAR(30), queue_table VARCHAR(30), object_type VARCHAR(61));
CREATE SYNONYM IF NOT EXISTS sys.dba_queue_tables FOR public.dba_queue_tables;
CREATE TABLE IF NOT EXISTS dba_queues (owner VARCHAR(30), name VARCHAR(30), queue_table VARCHAR(30), queue_type VARCHAR(20));
CREATE SYNONYM IF NOT EXISTS sys.dba_queues FOR public.dba_queues;
CREATE TABLE IF NOT EXISTS dba_transformations (owner VARCHAR(30), name VARCHAR(30));
CREATE SYNONYM IF NOT EXISTS sys.dba_transformations FOR public.dba_transformations;
CREATE TABLE IF NOT EXISTS dba_rule_sets (rule_set_owner VARCHAR(30), rule_set_name VARCHAR(30));
CREATE SYNONYM IF NOT EXISTS sys.dba_rule_sets FOR public.dba_rule_sets;
CREATE TABLE IF NOT EXISTS dba_db_links (owner VARCHAR(30), db_link VARCHAR(128));
CREATE SYNONYM IF NOT EXISTS sys.dba_db_links FOR public.dba_db_links;
CREATE TABLE IF NOT EXISTS all_scheduler_programs (owner VARCHAR(30), program_name VARCHAR(30));
CREATE TABLE IF NOT EXISTS all_scheduler_chains (owner VARCHAR(30), chain_name VARCHAR(30));
CREATE TABLE IF NOT EXISTS all_scheduler_schedules (owner VARCHAR(30), schedule_name VARCHAR(30), event_queue_name VARCHAR(65));
CREATE TABLE IF NOT EXISTS dba_sqlset (owner VARCHAR(30), name VARCHAR(30));
ALTER TABLE dba_sqlset ADD COLUMN IF NOT EXISTS description VARCHAR(256);
CREATE VIEW IF NOT EXISTS dba_sqlset_definitions AS SELECT owner, name, description FROM dba_sqlset;
-- disk groups, XML DB resources (res: the resource's XML) and backup jobs
CREATE TABLE IF NOT EXISTS v$asm_diskgroup (name VARCHAR(30), state VARCHAR(11), type VARCHAR(6), total_mb NUMBER, free_mb NUMBER);
CREATE TABLE IF NOT EXISTS resource_view (res CLOB, any_path VARCHAR(4000));
CREATE TABLE IF NOT EXISTS v$rman_backup_job_details (command_id VARCHAR(33), start_time TIMESTAMP, input_type VARCHAR(13), session_key NUMBER);
CREATE TABLE IF NOT EXISTS rc_rman_backup_job_details (command_id VARCHAR(33), start_time TIMESTAMP, input_type VARCHAR(13), session_key NUMBER);
