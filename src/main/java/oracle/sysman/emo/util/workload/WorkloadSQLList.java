/*
 * Holds the SQL and PL/SQL text for workload capture and replay, AWR export and import, scheduler
 * jobs, ASH charting and a staging-schema check, as public string constants. A ? is a JDBC bind
 * position filled in order, while a {0}-style marker belongs to a MessageFormat pattern that must
 * be formatted before execution, turning each doubled quote into one quote. A block of the form
 * "BEGIN ? := ...; END;" hands back a function result through its first ? as an output parameter.
 * Many numeric columns pass through nvl(..., -1), so -1 in a result stands for NULL in the view.
 * The ASH strings are assembled by concatenation from EPOCH_DATE and from each other.
 */
package oracle.sysman.emo.util.workload;

/**
 * SQL statements used for workload capture and replay.
 *
 */
public class WorkloadSQLList 
{
  /****
   *** Misc
   ***/  
  public static final String GET_DIRECTORY_OBJECT_LIST 
    = "SELECT directory_name FROM all_directories ORDER BY directory_name";
         
  public static final String GET_SPFILE 
    = "SELECT value FROM v$parameter WHERE name = 'spfile'";
           
  /***
   *** Capture
   ***/  
  public static final String GET_CAPTURE_ID_BY_NAME 
    = "SELECT id FROM dba_workload_captures WHERE name = ?";
    
  /**
   * The first ? receives the return value of dbms_workload_capture.get_capture_info and the second
   * is the argument passed to it.
   */
  public static final String GET_CAPTURE_ID_BY_DIRECTORY 
    = "BEGIN ? := dbms_workload_capture.get_capture_info(?); END;";

  public static final String GET_CAPTURE_IDS_BY_STATUS 
    = "SELECT id FROM dba_workload_captures WHERE status = ?";

  public static final String GET_CAPTURE_DETAILS_BY_ID 
    = "SELECT name, dbid, dbname, dbversion, parallel, directory, status, start_time, " +
      "end_time, nvl(duration_secs, -1), nvl(start_scn, -1), nvl(end_scn, -1), default_action, " + 
      "nvl(filters_used, -1), nvl(capture_size, -1), nvl(dbtime, -1), nvl(dbtime_total, -1), " +
      "nvl(user_calls, -1), nvl(user_calls_total, -1), nvl(user_calls_unreplayable, -1), " +
      "nvl(transactions, -1), nvl(transactions_total, -1), nvl(connects, -1), nvl(connects_total, -1), " +
      "nvl(errors, -1), nvl(awr_dbid, -1), nvl(awr_begin_snap, -1), nvl(awr_end_snap, -1), " +
      "awr_exported, nvl(error_code, -1), error_message, dir_path, dir_path_shared, last_processed_version " +
      "FROM dba_workload_captures WHERE id = ?";
           
  /**
   * Lists only finished captures of the current database whose AWR dbid equals their own dbid; it
   * takes no binds.
   */
  public static final String GET_CAPTURE_HISTORY 
    = "SELECT c.id, c.name, c.status, c.directory, nvl(c.start_scn, -1), " +
      "nvl(c.duration_secs, -1), c.start_time, c.awr_exported, " +
      "nvl(c.awr_dbid, -1), nvl(c.awr_begin_snap, -1), nvl(c.awr_end_snap, -1) " +
      "FROM dba_workload_captures c, v$database vd WHERE c.dbid = vd.dbid AND " + 
      "c.dbid = c.awr_dbid AND " + 
      "NOT c.status = 'IN PROGRESS'";
             
  /**
   * Three binds: the output report text first, then the two report() arguments in order.
   */
  public static final String GET_CAPTURE_REPORT 
    = "BEGIN ? := dbms_workload_capture.report(?, ?); END;";

  public static final String DELETE_CAPTURE_INFO 
    = "BEGIN dbms_workload_capture.delete_capture_info(?); END;";
            
  /**
   * Takes no arguments and ends the capture currently running.
   */
  public static final String STOP_CAPTURE
    = "BEGIN dbms_workload_capture.finish_capture(); END;";
            
  /**
   * {0} is formatted into the text rather than bound, so the string has to go through
   * MessageFormat before it runs.
   */
  public static final String EXPORT_AWR_CAPTURE
    = "BEGIN dbms_workload_capture.export_awr({0}); END;";
  
  /***
   *** Replay
   ***/         
  public static final String EXPORT_AWR_REPLAY
    = "BEGIN dbms_workload_replay.export_awr({0}); END;";
    
  /**
   * The import strings below assign to dbid, which this block declares, so one of them is
   * formatted into {0}, giving DECLARE dbid NUMBER; BEGIN dbid :=
   * dbms_workload_capture.import_awr(...); END;.
   */
  public static final String IMPORT_AWR_PL_SQL
    = "DECLARE dbid NUMBER; BEGIN {0} END;";
  
  /**
   * After formatting, ''{1}'' becomes '{1}', so argument 1 ends up as a quoted SQL literal while
   * {0} and {2} are inserted bare.
   */
  public static final String IMPORT_AWR_CAPTURE
    = "dbid := dbms_workload_capture.import_awr({0}, ''{1}'', {2});";
  
  public static final String IMPORT_AWR_REPLAY
    = "dbid := dbms_workload_replay.import_awr({0}, ''{1}'', {2});";
  
  // dbms_scheduler.create_job(job_name, job_type, job_action, start_date, auto_drop, enabled)
  public static final String SCHEDULE_JOB
    = "BEGIN dbms_scheduler.create_job(job_name => ?, job_type => 'PLSQL_BLOCK', " +
      "job_action => ?, start_date => SYSTIMESTAMP, auto_drop => TRUE, enabled => TRUE);" +
      "END;";
    
  public static final String GET_REPLAY_ID_BY_NAME 
    = "SELECT id FROM dba_workload_replays WHERE name = ?";
         
  /**
   * Leaves out replays that are running, initialized or being prepared.
   */
  public static final String GET_INACTIVE_REPLAY_IDS 
    = "SELECT id FROM dba_workload_replays WHERE status NOT in ('IN PROGRESS', 'INITIALIZED', 'PREPARE')";
           
  public static final String GET_REPLAY_IDS_BY_STATUS 
    = "SELECT id FROM dba_workload_replays WHERE status = ?";
           
  public static final String GET_REPLAY_IDS_BY_CAPTURE_ID
    = "SELECT id FROM dba_workload_replays WHERE capture_id = ?";
     
  public static final String GET_REPLAY_DETAILS_BY_ID
    = "SELECT name, dbid, dbname, directory, capture_id, status, prepare_time, " +
      "start_time, end_time, nvl(duration_secs, -1), nvl(num_clients, -1), " +
      "nvl(num_clients_done, -1), default_action, synchronization, " +
      "nvl(connect_time_scale, -1), nvl(think_time_scale, -1), think_time_auto_correct, " +
      "nvl(user_calls, -1), nvl(dbtime, -1), nvl(network_time, -1), nvl(think_time, -1), " +
      "nvl(elapsed_time_diff, -1), nvl(awr_dbid, -1), nvl(awr_begin_snap, -1), nvl(awr_end_snap, -1), " +
      "awr_exported, nvl(error_code, -1), error_message, dir_path " +
      "FROM dba_workload_replays WHERE id = ?"; 
                
  /**
   * Returns one row per divergence recorded for the bound replay id.
   */
  public static final String GET_REPLAY_DIVERGENCE_BY_ID
    = "SELECT timestamp, divergence_type, is_query_data_divergence, " +
      "is_dml_data_divergence, is_error_divergence, expected_row_count, " +
      "observed_row_count, expected_error#, observed_error#, stream_id, " +
      "call_counter, sql_id, session_id, session_serial#, service, " +
      "module, action FROM dba_workload_replay_divergence WHERE replay_id = ?";
      
  public static final String GET_REPLAY_HISTORY_BY_CAPTURE_ID 
    = "SELECT id, name, status, nvl(duration_secs, -1), start_time, " +
      "end_time, awr_exported, nvl(awr_dbid, -1), nvl(awr_begin_snap, -1), " +
      "nvl(awr_end_snap, -1) FROM dba_workload_replays WHERE capture_id = ? AND " +
      "NOT status = 'IN PROGRESS'";
  
  public static final String LOAD_REPLAY_INFO 
    = "BEGIN ? := dbms_workload_replay.get_replay_info(?); END;";
       
  public static final String GET_REPLAY_REPORT 
    = "BEGIN ? := dbms_workload_replay.report(?, ?); END;";
    
  public static final String DELETE_REPLAY_INFO 
    = "BEGIN dbms_workload_replay.delete_replay_info(?); END;";
            
  public static final String INITIALIZE_REPLAY
    = "BEGIN dbms_workload_replay.initialize_replay(?, ?); END;";
            
  /**
   * Uses both marker kinds: formatting fills {0} and {1} and leaves the two ? intact for binding
   * afterwards.
   */
  public static final String PREPARE_REPLAY
    = "BEGIN dbms_workload_replay.prepare_replay({0}, ?, ?, {1}); END;";
    
  /**
   * Takes no arguments and acts on the replay set up earlier with INITIALIZE_REPLAY and
   * PREPARE_REPLAY, so those have to run first.
   */
  public static final String START_REPLAY
    = "BEGIN dbms_workload_replay.start_replay(); END;";
    
  public static final String CANCEL_REPLAY
     = "BEGIN dbms_workload_replay.cancel_replay(); END;";
             
  /**
   * Reads a gv$ view, so replay clients connected to every instance are listed; no binds.
   */
  public static final String GET_CLIENT_CONNECTIONS 
    = "SELECT sid, client_host, client_pid, client_os_user, program " + 
      "FROM gv$workload_replay_thread";
             
  public static final String GET_CONNECTION_MAPPINGS 
    = "SELECT conn_id, capture_conn, replay_conn FROM " +
      "dba_workload_connection_map WHERE replay_id = ?";
            
  /**
   * Binds the connection id and then the new connect string, matching conn_id and replay_conn from
   * GET_CONNECTION_MAPPINGS.
   */
  public static final String SET_CONNECTION_MAPPING
    = "BEGIN dbms_workload_replay.remap_connection(?, ?); END;";
            
  /**
   * Binds the capture id and then the filter type; default_action repeats on every filter row, and
   * because this is an inner join a capture with no filters of that type returns no rows,
   * default_action included.
   */
  public static final String GET_CAPTURE_WORKLOAD_FILTERS_BY_ID
    = "SELECT a.default_action, b.name, b.attribute, b.value " +
      "FROM dba_workload_captures a, dba_workload_filters b " +
      "WHERE a.id = ? AND b.type = ? AND a.id = b.id";
      
   /**
    * Same shape as the capture version but joined to replays; it binds the replay id, then the
    * filter type.
    */
   public static final String GET_REPLAY_WORKLOAD_FILTERS_BY_ID
    = "SELECT a.default_action, b.name, b.attribute, b.value " +
      "FROM dba_workload_replays a, dba_workload_filters b " +
      "WHERE a.id = ? AND b.type = ? AND a.id = b.id";
    
  public static final String GET_REPLAY_PARAMETERS_BY_ID 
    = "SELECT synchronization, connect_time_scale, think_time_scale, " +
      "think_time_auto_correct FROM dba_workload_replays WHERE id = ?";  
      
  /**
   * Reports only a capture that is in progress, with the constant 0 in the third column.
   */
  public static final String GET_ACTIVE_OPERATION 
    = "SELECT id, name, 0, directory, start_time FROM dba_workload_captures " + 
      "WHERE status = 'IN PROGRESS'";
     
  /**
   * Both ? take the same capture id, the first matching the capture itself and the second its
   * replays; the type column (0 for the capture, 1 for replays) together with ORDER BY type,
   * start_time puts the capture first and its replays after it by start time, and UNION drops
   * duplicate rows.
   */
  public static final String GET_CAPTURE_REPLAYS 
    = "SELECT 0 as type, id, name, directory, status, start_time, end_time, " +
      "nvl(awr_dbid, -1), nvl(awr_begin_snap, -1), nvl(awr_end_snap, -1), awr_exported FROM dba_workload_captures " +
      "WHERE id = ? AND NOT name IS NULL AND NOT start_time IS NULL AND " + 
      "NOT end_time IS NULL AND NOT status = 'IN PROGRESS' AND " +
      "NOT awr_exported = 'NOT POSSIBLE' " + 
      "UNION "+
      "SELECT 1 as type, id, name, directory, status, start_time, end_time, " +
      "nvl(awr_dbid, -1), nvl(awr_begin_snap, -1), nvl(awr_end_snap, -1), awr_exported FROM dba_workload_replays " +
      "WHERE capture_id = ? AND NOT name IS NULL AND NOT start_time IS NULL AND " + 
      "NOT end_time IS NULL AND NOT status = 'IN PROGRESS' AND " +
      "NOT awr_exported = 'NOT POSSIBLE' " + 
      "ORDER BY type, start_time";
      
  /**
   * Binds the dbid, then the first and last snapshot ids of an inclusive range; the startup_time
   * join pairs each snapshot with that instance's row for the same startup, and DISTINCT leaves
   * one row per instance number and name.
   */
  public static final String GET_AWR_DB_INSTANCES
    = "SELECT DISTINCT i.instance_number, i.instance_name FROM dba_hist_snapshot s, dba_hist_database_instance i " +
      "WHERE s.dbid = ? AND s.snap_id between ? and ? AND s.dbid = i.dbid AND s.instance_number = i.instance_number AND s.startup_time = i.startup_time " +
      "ORDER BY i.instance_name";  
  
  /**
   * Subtracting this from a DATE gives days since EPOCH_DATE; multiplying by 86400 gives seconds,
   * and truncating after division by the bound slot width gives a slot number.
   */
  public static final String EPOCH_DATE = "TO_DATE('00:00:00 01/01/1970', 'HH24:MI:SS MM/DD/YYYY')";
    
  /**
   * Takes each instance's earliest slot and then the latest of those, i.e. the first slot from
   * which every instance has in-memory samples; it has one bind, the slot width.
   */
  public static final String GET_ASH_MAX_SLOT_ID 
    = "SELECT MAX(MIN(TRUNC((CAST(sample_time AS DATE) - " + EPOCH_DATE + ") * 86400 / ?))) AS max_slot_id " +
      "FROM gv$active_session_history GROUP BY inst_id";
  
  /**
   * Binds the slot width twice, inner then outer, and turns the slot after that maximum back into
   * a date: with a 60-second width and maximum slot 100, the cutoff is EPOCH_DATE plus (100 + 1) *
   * 60 = 6060 seconds.
   */
  public static final String GET_ASH_MEMORY_CUTOFF 
    = "SELECT (((" + GET_ASH_MAX_SLOT_ID + ") + 1) * ? / 86400) + " + EPOCH_DATE + " AS ash_memory_cutoff FROM dual";
  
  /**
   * Has 17 positional binds. In-memory part: slot width twice, two divisors, start, end, cutoff,
   * slot width. History part: slot width twice, two divisors, lower snapshot id, start, end,
   * cutoff, slot width. In-memory rows are kept at or after the cutoff and history rows strictly
   * before it, so no sample time is counted twice. capture counts samples with bit 1 of flags set,
   * NULL counting as 0, and history counts are multiplied by 10.
   */
  public static final String GET_ASH_CAPTURE_DATA 
    = "SELECT ((TRUNC((CAST(MIN(sample_time) AS DATE) - " + EPOCH_DATE + ") * 86400 / ?)) * ? / 86400) + " + EPOCH_DATE + " AS slot_time, " +
      "COUNT(*) / ? AS total, SUM(DECODE(BITAND(NVL(flags, 0), 1), 0, 0, 1) / ?) AS capture " +
      "FROM gv$active_session_history " +
      "WHERE session_type = 'FOREGROUND' AND " + 
      "sample_time >= ? AND " +
      "sample_time <= ? AND " +
      "sample_time >= ? " +
      "GROUP BY TRUNC((CAST(sample_time AS DATE) - " + EPOCH_DATE + ") * 86400 / ?) " +
      "UNION ALL " +
      "SELECT ((TRUNC((CAST(MIN(dhash.sample_time) AS DATE) - " + EPOCH_DATE + ") * 86400 / ?)) * ? / 86400) + " + EPOCH_DATE + " AS slot_time, " + 
      "COUNT(*) * 10 / ? AS total, SUM(DECODE(BITAND(NVL(dhash.flags, 0), 1), 0, 0, 1) * 10 / ?) AS capture " +
      "FROM dba_hist_active_sess_history dhash, v$database vd " +
      "WHERE dhash.dbid = vd.dbid AND " + 
      "dhash.snap_id > ? AND " + 
      "dhash.snap_id <= (SELECT MAX(snap_id) FROM dba_hist_snapshot " + 
      "WHERE begin_interval_time < (SELECT MIN(sample_time) FROM gv$active_session_history)) AND " +  
      "dhash.session_type = 'FOREGROUND' AND " + 
      "dhash.sample_time >= ? AND " +
      "dhash.sample_time <= ? AND " + 
      "dhash.sample_time < ? " + 
      "GROUP BY TRUNC((CAST(dhash.sample_time AS DATE) - " + EPOCH_DATE + ") * 86400 / ?) " + 
      "ORDER BY slot_time";
  
  /***
   *** AWR Import
   ***/
  public static final String IS_INVALID_AWR_IMPORT_STAGING_SCHEMA
    = "SELECT COUNT(*) FROM dba_tables WHERE owner = ? AND (table_name LIKE 'WRH$_%' OR table_name LIKE 'WRM$_%')";
}
