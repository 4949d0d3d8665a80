-- Repository stand-in, agent part: the targets' properties (the console start writes those of
-- the settings; add your own rows), and the metric values the agent stand-in answers with: one
-- row per value, at row row_num and column col_num (from 0) of the result of metric metric_name
-- on the target; properties is the query's name=value list (such as analysisAreaOption=global),
-- null for a query without properties.
CREATE TABLE IF NOT EXISTS mgmt_target_properties (target_guid VARCHAR(32), property_name VARCHAR(64), property_value VARCHAR(1024));
CREATE TABLE IF NOT EXISTS agent_metric_values (target_type VARCHAR(64), target_name VARCHAR(256), metric_name VARCHAR(64), properties VARCHAR(1000), row_num NUMBER, col_num NUMBER, metric_value VARCHAR(4000), collection_time TIMESTAMP);
