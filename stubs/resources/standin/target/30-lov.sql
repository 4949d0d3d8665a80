-- Database stand-in: the dictionary views read by the lists of values that are tried
-- (tablespaces, XML schemas, contexts), as tables; sys.<view> is a synonym of the view.
CREATE SCHEMA IF NOT EXISTS sys;
CREATE SYNONYM IF NOT EXISTS sys.dba_tablespaces FOR public.dba_tablespaces;
CREATE TABLE IF NOT EXISTS dba_xml_schemas (owner VARCHAR(30), schema_url VARCHAR(700));
CREATE TABLE IF NOT EXISTS dba_context (schema VARCHAR(30), namespace VARCHAR(30), package VARCHAR(30));
CREATE SYNONYM IF NOT EXISTS sys.dba_context FOR public.dba_context;
