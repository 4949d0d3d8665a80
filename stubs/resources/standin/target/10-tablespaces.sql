-- Database stand-in: the tablespaces and datafiles of the managed database.
CREATE TABLE IF NOT EXISTS dba_tablespaces (tablespace_name VARCHAR(30), status VARCHAR(9), contents VARCHAR(9),
  extent_management VARCHAR(10), segment_space_management VARCHAR(6));
CREATE TABLE IF NOT EXISTS dba_data_files (file_name VARCHAR(513), file_id NUMBER, tablespace_name VARCHAR(30),
  bytes NUMBER, status VARCHAR(9));
