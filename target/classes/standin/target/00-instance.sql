-- Database stand-in: the managed database's dictionary views that the console reads, as tables.
CREATE TABLE IF NOT EXISTS v$database (dbid NUMBER, name VARCHAR(30), log_mode VARCHAR(12), open_mode VARCHAR(20), database_role VARCHAR(16));
CREATE TABLE IF NOT EXISTS v$instance (instance_number NUMBER, instance_name VARCHAR(16), host_name VARCHAR(64), version VARCHAR(17), status VARCHAR(12), database_status VARCHAR(17));
CREATE TABLE IF NOT EXISTS v$version (banner VARCHAR(80));
CREATE TABLE IF NOT EXISTS v$option (parameter VARCHAR(64), value VARCHAR(64));
