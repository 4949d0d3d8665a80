-- Database stand-in: the statistics of the services, modules and actions that the consumer
-- details pages read, and the parameters (the folder of the SQL trace files).
CREATE TABLE IF NOT EXISTS v$service_stats (service_name VARCHAR(64), stat_name VARCHAR(64), value NUMBER(38));
CREATE TABLE IF NOT EXISTS v$serv_mod_act_stats (aggregation_type VARCHAR(21), service_name VARCHAR(64), module VARCHAR(48), action VARCHAR(32), stat_name VARCHAR(64), value NUMBER(38));
CREATE TABLE IF NOT EXISTS v$parameter (name VARCHAR(80), value VARCHAR(512));
