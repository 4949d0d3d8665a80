-- Database stand-in: the server's functions that H2 lacks or computes otherwise, in Java
-- (oracle.sysman.util.jdbc.StandinSql); the stand-in connection writes MOD and EXTRACT(xml, path)
-- of the console's statements as ORA_MOD and ORA_EXTRACT.
CREATE ALIAS IF NOT EXISTS ORA_MOD FOR 'oracle.sysman.util.jdbc.StandinSql.mod';
CREATE ALIAS IF NOT EXISTS ORA_EXTRACT FOR 'oracle.sysman.util.jdbc.StandinSql.extract';
CREATE ALIAS IF NOT EXISTS EXTRACTVALUE FOR 'oracle.sysman.util.jdbc.StandinSql.extractValue';
