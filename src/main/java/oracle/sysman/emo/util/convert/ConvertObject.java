/*
 * Gathers facts about a database target for a conversion job, then submits that job to the EM job
 * system. The static methods run SQL through getFileList on two connections: repConn reads the
 * repository tables (mgmt_targets, mgmt$os_summary), and emConn reads the target instance's v$ and
 * dba_ views. Together they fill a TargetAttributes, whose common part comes from
 * getCommonAttributes. The instance methods read the ConvertAttributes given to the constructor:
 * submitConvertJob builds the targets and parameters, submits or schedules the job, writes two
 * generated Perl scripts into the job's large parameters and commits. getParameters must run
 * before those scripts are read, because it is the call that fills the two script fields.
 */
package oracle.sysman.emo.util.convert;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import oracle.jdbc.OracleConnection;
import oracle.sql.CLOB;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.emSDK.job.JobManager;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.job.dtd.Target;
import oracle.sysman.emSDK.sch.Schedule;
import oracle.sysman.emSDK.sch.ScheduleData;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class ConvertObject
{
	/**
	 * All messages go to the "em.jobs.convert" log4j category, and most debug output is guarded by
	 * isDebugEnabled or isEnabledFor, so the row dumps cost little when debug is off.
	 */
	private static final Category m_logger = Category.getInstance("em.jobs.convert");

	/**
	 * Source of every job setting the instance methods read; it stays null with the default
	 * constructor, so such an object can use only the static methods and getJobType.
	 */
	private ConvertAttributes	m_convertAttributes=null;

	/**
	 * Perl text for the preMigrationInput large parameter; it stays empty until getParameters
	 * calls setPreMigrationInput, and submitConvertJob writes whatever is here into the CLOB.
	 */
	private String m_preMigrationInput = "";
	/**
	 * Perl text for the switchDatabaseInput large parameter, filled by setSwitchDatabaseInput
	 * under the same rule as m_preMigrationInput.
	 */
	private String m_switchDatabaseInput = "";

	// default constructor
	public ConvertObject()
	{
	}

	public ConvertObject(ConvertAttributes convertAttr)
	{
		m_convertAttributes = convertAttr;
	}

	/*
	Get target attributes from the repository and from the target database
	*/
	public static TargetAttributes getTargetAttributes(OracleConnection repConn, 	
		OracleConnection emConn, String dbRepName, String targetType) throws Exception	
	{
		// The three guard checks log and return null instead of throwing, so callers must test the
		// result for null; targetType is not checked and goes straight into the repository bind
		// variables.
		if(repConn==null)
		{
			m_logger.error("ConvertObject.getTargetAttributes(): Null repository connection!");
			return null;
		}

		if(emConn==null)
		{
			m_logger.error("ConvertObject.getTargetAttributes(): Null database connection!");
			return null;
		}

		if(dbRepName==null || dbRepName.equals(""))
		{
			m_logger.error("ConvertObject.getTargetAttributes(): Null or empty DB name!");
			return null;
		}

		// Each list in TargetAttributes is the raw result of getFileList: element 0 is the list
		// name, element 1 the column names, element 2 the column types, and elements 3 onward the
		// rows as String arrays, so anyone reading rows starts at index 3.
		TargetAttributes targetAttr = new TargetAttributes();

		// The size columns use NVL(x+1 - MOD(x,1), 0) on a megabyte value x, which drops the
		// fraction and adds one: 100.3 MB gives 100.3+1-0.3 = 101, and an exact 100 MB also gives
		// 101. The recovery query tags each row with a type string: '1' for available backup
		// pieces, '2' for available archived logs (only when a valid primary destination is
		// USE_DB_RECOVERY_FILE_DEST), '3' for datafile copies whose file# is not 0, and '4' for
		// copies whose file# is 0.
		try
		{
			// Common attributes are read first; if any of their queries throws,
			// getCommonAttributes logs the exception and it is rethrown here, so no file list is
			// fetched.
			targetAttr.commAttr = getCommonAttributes(repConn, emConn, dbRepName, targetType);

			// get all tablespaces
			targetAttr.tablespaceList = getFileList (emConn, 
				"\nSELECT t.tablespace_name, a.mb \"SIZE(MB)\", t.status, t.contents, " +
				"t.tablespace_name, t.tablespace_name " +
				"\nFROM dba_tablespaces t, " +
				"(select tablespace_name, NVL(sum(bytes)/1024/1024+1 - MOD(sum(bytes)/1024/1024,1), 0) " +
				"mb from dba_data_files group by tablespace_name union " +
				"select tablespace_name, NVL(sum(bytes)/1024/1024+1 - MOD(sum(bytes)/1024/1024,1), " +
				"0) mb from dba_temp_files group by tablespace_name) a " +
				"\nWHERE t.tablespace_name = a.tablespace_name \n", null);

			// get all control files
			targetAttr.controlFileList = getFileList (emConn, 
				"\nSELECT name, name, status \nFROM v$controlfile \n", null);

			// get all online redo log files
			targetAttr.logFileList = getFileList (emConn, 
				"\nSELECT lf.group#, lf.member, NVL(l.bytes/1024/1024+1 - MOD(l.bytes/1024/1024,1), 0)" +
				" \"SIZE(MB)\", lf.member, l.status" +
				" \nFROM v$logfile lf, v$log l" +
				" \nWHERE l.group# = lf.group#" +
				" \nUNION" +
				" \nSELECT lf.group#, lf.member, NVL(l.bytes/1024/1024+1 - MOD(l.bytes/1024/1024,1), 0)" +
				" \"SIZE(MB)\", lf.member, l.status" +
				" \nFROM v$logfile lf, v$standby_log l" +
				" \nWHERE l.group# = lf.group# \n", null);
							
			// get all temp files
			targetAttr.tempFileList = getFileList (emConn, 
				"\nSELECT v.name, v.name, v.status, NVL(d.bytes/1024/1024+1 - MOD(d.bytes/1024/1024,1), 0)" +
				" \"SIZE(MB)\", v.file#, d.tablespace_name, d.autoextensible, " +
				"(d.increment_by * v.block_size/1024 ) \"NEXT_SIZE(KB)\", " +
				"(d.maxblocks * v.block_size/1024) \"MAX_SIZE(KB)\" " +
				"\nFROM v$tempfile v, sys.dba_temp_files d " +
				"\nWHERE v.file# = d.file_id " +
				"\nORDER BY v.file# \n", null);

			// Recovery file list is created as follows:
			// a. Backup pieces - include only those with VALID state 
			// b. Archived redo logs - include only those with VALID state and only if we have a DB Recovery File Dest of type USE_DB_RECOVERY_FILE_DEST and is VALID
			// c. Data file copies that belong to USE_DB_RECOVERY_FILE_DEST
			targetAttr.recoveryFileList = getFileList (emConn,
				"\nSELECT name, type, files_size, name " +
				"\n FROM " + 
				"\n (SELECT p.handle as name, '1' type, NVL(bytes/1024/1024+1 - MOD(bytes/1024/1024,1), 0) as files_size " +
				"\n FROM v$backup_piece p, v$backup_set s " +
				"\n WHERE p.set_stamp = s.set_stamp and p.set_count = s.set_count and status = 'A' " +
				"\n UNION ALL " +
				"\n SELECT name,  '2' type, NVL(blocks * block_size/1024/1024+1 - MOD(blocks * block_size/1024/1024,1), 0) as files_size " +
				"\n FROM v$archived_log " +
				"\n WHERE status = 'A' and 1 <= (SELECT count(*) FROM v$archive_dest WHERE status = 'VALID' and target = 'PRIMARY' and destination = 'USE_DB_RECOVERY_FILE_DEST') " +
				"\n UNION ALL " +
				"\n SELECT name,  '3' type, NVL(blocks * block_size/1024/1024+1 - MOD(blocks * block_size/1024/1024,1), 0) as files_size " +
				"\n FROM v$datafile_copy " + 
				"\n WHERE status = 'A' and file# != 0 " +
				"\n UNION ALL " +
				"\n SELECT name,  '4' type, NVL(blocks * block_size/1024/1024+1 - MOD(blocks * block_size/1024/1024,1), 0) as files_size " +
				"\n FROM v$datafile_copy " + 
				"\n WHERE status = 'A' and file# = 0 " +
				"\n ) " +
				"\n", null);
		
				// dump target attributes
				dumpTargetAttributes(targetAttr);
	    } 
	    catch(Exception e)
	    {
	            // A failure is logged with its message, or with the exception itself when the
	            // message is null, and then rethrown unchanged, so the caller never receives a
	            // partly filled TargetAttributes.
	            if(e.getMessage()!=null)
	    	    {
	            	m_logger.error("ConvertObject.getTargetAttributes(): Exception: "+
	            		e.getMessage());
	            }
	    	    else
	    	    {
	            	m_logger.error("ConvertObject.getTargetAttributes(): Exception: "+
	            		e);
	            }
	        
	            throw e;
	    }
                
	    return targetAttr;
	}

	/*
	Get target database open mode, Open or Mount, from database
	*/
	public static String getDBOpenMode (OracleConnection emConn)
		throws SQLException
	{
		if(emConn==null)
		{
			m_logger.error("ConvertObject.getDBOpenMode(): Null database connection!");
			return null;
		}

		// Get target database open mode, Open or Mount, from database
		ArrayList tempList = getFileList (emConn, 
				"\nSELECT status FROM v$instance \n", null);

		// The first three rows of the list contain the list name,
		// the column names and the column types:

		if (tempList.size() > 3)
		{
			// Index 3 is the first data row because getFileList results carry three header
			// elements; the value is the status text exactly as v$instance reports it.
			String[] row = (String[])tempList.get(3); // get the first row
			return row[0];
		}
				
		// Reached when the query returned no data row.
		return null;
	}

	/*
	Check if the target database and repository database are the same based on DBIDs and Instances Names
	*/
	public static boolean targetDBisRepositoryDB(OracleConnection emConn, 
		OracleConnection repConn) throws SQLException
	{
		// cast emConn to EMConnection in order to get target database DBID
		long targetDbId = ((EMConnection)emConn).getDBID();
		// Both connections must really be EMConnection objects, or these casts throw
		// ClassCastException.
		String targetInstanceName = ((EMConnection)emConn).getInstanceName();

		// cast repConn to EMConnection in order to get repository database DBID
		long repDbId = ((EMConnection)repConn).getDBID();
		String repInstanceName = ((EMConnection)repConn).getInstanceName();

		// The two connections count as the same database only when both the DBID and the instance
		// name match, and names compare ignoring case. DBID 12345 with "ORCL" on one side and
		// 12345 with "orcl" on the other gives true; the same DBID with a different instance name
		// gives false.
		if( targetDbId != repDbId || 
			!targetInstanceName.equalsIgnoreCase(repInstanceName))
		{
			return false;
		}

		return true;
	}

	/**
		This method is used to get attributes which are common
		for all database types.
	*/
	private static CommonAttributes getCommonAttributes(OracleConnection repConn, 	
		OracleConnection emConn, String dbRepName, String targetType) throws Exception	
	{
		// A field is set only when its query returns at least one row, so any value whose query
		// finds nothing keeps whatever CommonAttributes starts with.
		CommonAttributes attr = new CommonAttributes();
		String[] row = null;

		try
	        {
			// Get the OS name and OS version - for targetType, dbRepName

			String[] bindVars = new String[2];
			// The array order follows the two ? placeholders in both repository queries below,
			// target type first and target name second, so one array serves both queries.
			bindVars[0] = targetType;
			bindVars[1] = dbRepName;
			ArrayList tempList = getFileList (repConn, 			
				"\nSELECT\tos.name, " +
				"\n\t      os.base_version " +
				"\nFROM\t  mgmt$os_summary os, " +				
				"\n\t      mgmt_targets t " +
				"\nWHERE  t.target_type    = ? AND " +
				"\n\t      os.host          =  t.host_name AND " +
				"\n\t      t.target_name    = ? \n", bindVars);

			// size() > 3 means at least one data row after the three header elements; only the
			// first matching row supplies the OS name and version.
			if (tempList.size() > 3)
			{
				row = (String[])tempList.get(3); // get the first row

				attr.osName		= row[0];
				attr.osVersion	= row[1];
			}
			
			// Get host name, ORACLE_HOME and SID - for targetType, dbRepName
			tempList = getFileList(repConn, 
				"\nSELECT    t.host_name, " +
				"\n          h.property_value, " +
				"\n          s.property_value  " +
				"\nFROM      mgmt_targets t, " +
				"\n          mgmt_target_properties h, " +
				"\n          mgmt_target_properties s  " +
				"\nWHERE     t.target_type    = ? AND " +
				"\n          s.target_guid    =  t.target_guid AND " +
				"\n          h.target_guid    =  t.target_guid AND " +
				"\n          h.property_name  = 'OracleHome' AND " +
				"\n          s.property_name  = 'SID' AND " +
				"\n          t.target_name   = ? \n", bindVars);

			if (tempList.size() > 3)
			{
				row = (String[])tempList.get(3); // get the first row

				attr.hostName         		= row[0];
				attr.oracleHome       		= row[1];
				attr.oracleSid        		= row[2];                                                                         
				
				// use the first row whose host name can be resolved
				String IPaddr = StandbyUtil.getIPAddr (attr.hostName);
				// The loop walks later rows only while the current host name fails to resolve.
				// With rows for host A (unresolvable) and host B (resolvable), the attributes end
				// as B's host, home and SID; if no row resolves, the last row's values remain.
				for (int i = 4; (i < tempList.size()) && (IPaddr == null); i++)
				{
					row = (String[])tempList.get(i); // get next row
					attr.hostName         		 = row[0];
					attr.oracleHome       		 = row[1];
					attr.oracleSid        		 = row[2];                                                                         
					
					IPaddr = StandbyUtil.getIPAddr (attr.hostName);
				}				
				
				// Get host IP address 
				IPaddr = ConvertUtil.getIPAddress (attr.hostName);			
			
				// The address from ConvertUtil.getIPAddress replaces the loop's result and is used
				// only in this debug message; it is not stored in attr.
				if(m_logger.isDebugEnabled())
				{
					m_logger.debug("ConvertObject.getCommonAttributes(): Host IP Address: "+
						IPaddr);
				}
			}

			// get the target database version
			tempList = getFileList (emConn, "\nSELECT version FROM v$instance \n", null);

			if (tempList.size() > 3)
			{
				row = (String[])tempList.get(3); // get the first row
				attr.dbVersion	= row[0];
			}

			// get the target database name
			tempList = getFileList (emConn, "\nSELECT db_unique_name FROM v$database \n", null);

			if (tempList.size() > 3)
			{
				row = (String[])tempList.get(3); // get the first row
				attr.dbName	= row[0];
			}

			// get the target SPFILE name - empty if there is no SPFILE
			tempList = getFileList (emConn, "\nSELECT value FROM v$parameter WHERE name='spfile' \n", null);

			if (tempList.size() > 3)
			{
				row = (String[])tempList.get(3); // get the first row
				attr.spFile	= row[0];
				
				// Use the default init file if there is no SPFILE
				String spfile = attr.spFile;
				// A null or empty spfile value leads to the default text parameter file name: the
				// database path under ORACLE_HOME, plus "init", the SID and ".ora", so SID orcl
				// gives a name ending in initorcl.ora. If the spfile query returns no row,
				// initFile is left unset.
				if (spfile == null || spfile.equals(""))
				{
					attr.initFile = ConvertUtil.getDBPath(attr.oracleHome) + "init" + attr.oracleSid + ".ora";					
				}
			}
			
			//get db archive(log) mode
			tempList = getFileList (emConn, "\nSELECT log_mode FROM v$database \n", null);

			if (tempList.size() > 3)
			{
				row = (String[])tempList.get(3); // get the first row
				attr.archLogMode = row[0];
			}

			//get change tracking file
			tempList = getFileList (emConn, "\nSELECT filename FROM v$block_change_tracking \n", null);

			// For this query and the flashback log query below, only the first row's file name is
			// kept.
			if (tempList.size() > 3)
			{
				row = (String[])tempList.get(3); // get the first row
				attr.changeTrackingFile = row[0];
			}
			
			//get flashback logfile
			tempList = getFileList (emConn, "\nSELECT name FROM v$flashback_database_logfile \n", null);

			if (tempList.size() > 3)
			{
				row = (String[])tempList.get(3); // get the first row
				attr.flashbackLogfile = row[0];
			}
			
			// Get total database space (in MBs): when adding datafiles, tempfiles, controlfiles, 
			// and logfiles size
			tempList = getFileList (emConn, 
				"\nSELECT NVL(SUM(bytes)/1024/1024+10 - MOD(SUM(bytes)/1024/1024,10), 0) \"TOTAL_FILE_SIZE\" FROM " +
				"\n(SELECT    bytes " +
				"\n FROM      v$datafile " +
				"\n UNION ALL " +
				"\n SELECT    bytes " +
				"\n FROM      v$tempfile " +
				"\n UNION ALL " +
				"\n SELECT    10*1024*1024 as \"bytes\" " +
				"\n FROM      v$controlfile " +
				"\n UNION ALL " +
				"\n SELECT    bytes " +
				"\n FROM      v$log ) \n", null);

			// The total adds datafile, tempfile and online log bytes and counts each control file
			// as a flat 10 MB. It then rounds the megabyte sum up to the next multiple of ten with
			// x+10 - MOD(x,10): 253.4 gives 253.4+10-3.4 = 260, and an exact 250 also gives 260.
			// The value is kept as the string the query returns.
			if (tempList.size() > 3)
			{
				row = (String[])tempList.get(3); // get the first row
				attr.databaseSpace	= row[0];
			}


			// Get total recovery space (in MBs)
			// a. Backup pieces - include only those with VALID state 
			// b. Archived redo logs - include only those with VALID state and only if we have a DB Recovery File Dest of type USE_DB_RECOVERY_FILE_DEST and is VALID
			// c. Data file copies that belong to USE_DB_RECOVERY_FILE_DEST
			tempList = getFileList (emConn, 
				"\nSELECT NVL(SUM(files_size)/1024/1024+10 - MOD(SUM(files_size)/1024/1024,10), 0) \"TOTAL_FILE_SIZE\" " +
				"\n FROM " +
				"\n (SELECT bytes as files_size " +
				"\n FROM v$backup_piece p, v$backup_set s " +
				"\n WHERE p.set_stamp = s.set_stamp and p.set_count = s.set_count and status = 'A' " +
				"\n UNION ALL " +
				"\n SELECT blocks * block_size as files_size " +
				"\n FROM v$archived_log " +
				"\n WHERE status = 'A' and 1 <= (SELECT count(*) FROM v$archive_dest WHERE status = 'VALID' and target = 'PRIMARY' and destination = 'USE_DB_RECOVERY_FILE_DEST') " +
				"\n UNION ALL " +
				"\n SELECT blocks * block_size as files_size " +
				"\n FROM v$datafile_copy " + 
				"\n WHERE status = 'A' and file# != 0 " +
				"\n UNION ALL " +
				"\n SELECT blocks * block_size as files_size " +
				"\n FROM v$datafile_copy " + 
				"\n WHERE status = 'A' and file# = 0 " +
				"\n ) " +
				"\n", null);

			// Uses the same four-part selection as the recovery file list in getTargetAttributes,
			// but sums the raw bytes first and rounds the total the same way as databaseSpace. The
			// result therefore need not equal the sum of the per-file sizes in that list.
			if (tempList.size() > 3)
			{
				row = (String[])tempList.get(3); // get the first row
				attr.recoverySpace	= row[0];
			}

			// Get valid archiving locations (if not DB Recovery File Dest) of type PRIMARY
			tempList = getFileList (emConn, 
				"\nSELECT value FROM v$parameter WHERE name = 'db_recovery_file_dest' \n" +
				"UNION \n" +
				"SELECT destination FROM v$archive_dest WHERE status = 'VALID' and target = 'PRIMARY' and destination <> 'USE_DB_RECOVERY_FILE_DEST' \n", null);

			// UNION removes duplicate locations, and the db_recovery_file_dest row can carry an
			// empty value, which is why null or empty entries are skipped before the array is
			// built. If every row is empty the array has length zero; if the query returns no row,
			// archiveLocs is left unset.
			if (tempList.size() > 3)
			{
				Vector archLocs = new Vector();	

				// skip the first three rows - they contain the list name,
				// the column names and the column types
				for(int k=3; k < tempList.size(); k++)
				{
					row = (String[])tempList.get(k);
						
					if(row[0]!=null && !row[0].equals(""))
					{
						archLocs.add(row[0]);
					}	
				}	

				attr.archiveLocs = new String[archLocs.size()];
				archLocs.copyInto(attr.archiveLocs);
			}
		} 
		catch(Exception e)
		{
				if(e.getMessage()!=null)
				{
					m_logger.error("ConvertObject.getCommonAttributes(): Exception: "+
						e.getMessage());
				}
				else
				{
					m_logger.error("ConvertObject.getCommonAttributes(): Exception: "+
						e);
				}
		    
				throw e;
		}

		return attr;
	}

	/**
	This method gets information from the database and puts it into an array
	list which will be returned.
	*/
	 static private ArrayList getFileList(OracleConnection conn, 
	 	String sql, String[] bindingVars) throws SQLException
	 {
		// bindingVars holds the values for the ? placeholders in sql, or is null when there are
		// none; a null result is logged and handed back as null.
		ArrayList list = ConvertUtil.executeQuery(conn, sql, bindingVars);
	
		if (list == null) 
	        {
	            if (m_logger.isEnabledFor(Priority.ERROR))
		      m_logger.error("ConvertObject.getFileList(): " + "NULL ArrayList!");

	            return null;
		}

		// dump ArrayList
		dumpArrayList(list);

		return list;
	}


	/*
	Dump ArrayList
	*/
	private static void dumpArrayList(ArrayList list)
	{
		if (list == null) 
	        {
	            if (m_logger.isEnabledFor(Priority.DEBUG))
		          m_logger.debug("ConvertObject.dumpArrayList(): " + "NULL ArrayList");
	            return;
		}
		else if(list.size() < 3)
		{
			// Fewer than three elements means even the header is incomplete, which is logged as an
			// error; a list of exactly three elements, header only, passes this check.
			if (m_logger.isEnabledFor(Priority.ERROR))
		          m_logger.error("ConvertObject.dumpArrayList(): " + "Empty ArrayList!");
	            return;
		}
		else
		{
			if (m_logger.isEnabledFor(Priority.DEBUG))
			{
		          String listName = (String)list.get(0);
				m_logger.debug("ConvertObject.dumpArrayList(): " + "list name: "+listName);
				return;
			}
		}

		// the first three rows contain the list name, the column names
	  	// and the column types
		if (m_logger.isEnabledFor(Priority.DEBUG))
	    	{
		    	// ArrayList item [1] contains the column names String[]
		    	String[] columnNames = (String[])list.get(1);
		    	for(int i=0; i < columnNames.length; i++)
		    	{
			    	m_logger.debug("ConvertObject.dumpArrayList(): " + "column names " + (i+1)
					+ " :" + columnNames[i]);
		    	}

		    	// ArrayList item [2] contains the column types int[]
		    	int[] columnTypes = (int[])list.get(2);
		    	for(int j=0; j < columnTypes.length; j++)
		    	{
			    	m_logger.debug("ConvertObject.dumpArrayList(): " + "column types " + (j+1)
					+ " :" + columnTypes[j]);
		    	}

			// ArrayList items from [3] on contain data String[]
			for(int k=3; k < list.size(); k++)
		    	{
			    	String[] row = (String[])list.get(k); // get next row 

					for(int m=0; m < row.length; m++)
		            	{
						if(row[m] == null)
						{
							m_logger.debug("ConvertObject.dumpArrayList(): " + "row " + (k-1)
			    			            + " column " + (m+1) + " : NULL");			            
				    	}
						else
						{
							m_logger.debug("ConvertObject.dumpArrayList(): " + "row " + (k-1)
			    			            + " column " + (m+1) + " :" + row[m]);
						}
	            	}
			}
		}
	}

	/*
	Dump CommonAttributes
	*/
	private static void dumpCommonAttributes(CommonAttributes attrs)
	{
		if (attrs == null) 
	        {
	            if (m_logger.isEnabledFor(Priority.DEBUG))
		          m_logger.debug("ConvertObject.dumpCommonAttributes(): " + "NULL CommonAttributes");
	            return;
		}

		if (m_logger.isEnabledFor(Priority.DEBUG))
		{
			m_logger.debug("ConvertObject.dumpCommonAttributes(): osName: " + attrs.osName);			
			m_logger.debug("ConvertObject.dumpCommonAttributes(): osVersion: " + attrs.osVersion);
			m_logger.debug("ConvertObject.dumpCommonAttributes(): hostName: " + attrs.hostName);
			m_logger.debug("ConvertObject.dumpCommonAttributes(): dbName: " + attrs.dbName);
			m_logger.debug("ConvertObject.dumpCommonAttributes(): oracleHome: " + attrs.oracleHome);
			m_logger.debug("ConvertObject.dumpCommonAttributes(): oracleSid: " + attrs.oracleSid);
			m_logger.debug("ConvertObject.dumpCommonAttributes(): dbVersion: " + attrs.dbVersion);
			m_logger.debug("ConvertObject.dumpCommonAttributes(): initFile: " + attrs.initFile);
			m_logger.debug("ConvertObject.dumpCommonAttributes(): spFile: " + attrs.spFile);
			m_logger.debug("ConvertObject.dumpCommonAttributes(): databaseSpace: " + attrs.databaseSpace);
			m_logger.debug("ConvertObject.dumpCommonAttributes(): recoverySpace: " + attrs.recoverySpace);                                                                                     
			                                                                                                                                                                      
			for(int k=0; k < attrs.archiveLocs.length; k++)
		    	{
				if(attrs.archiveLocs[k] == null)
				{
					m_logger.debug("ConvertObject.dumpArrayList(): " + "archiveLocs "
						+ k + " : NULL");
					continue;
				}

				m_logger.debug("ConvertObject.dumpArrayList(): " + "archiveLocs "
					+ k + " :" + attrs.archiveLocs[k]);
			}
		}
	}

	/*
	Dump TargetAttributes
	*/
	private static void dumpTargetAttributes(TargetAttributes targetAttr)
	{
		if (targetAttr == null) 
	        {
	            return;
		}

		// Dumps happen only with debug enabled; each list is passed to dumpArrayList on its own.
		if (m_logger.isEnabledFor(Priority.DEBUG))
		{
			// dump common attributes
			dumpCommonAttributes(targetAttr.commAttr);

			// dump array lists

			dumpArrayList(targetAttr.tablespaceList);			
			dumpArrayList(targetAttr.controlFileList);
			dumpArrayList(targetAttr.logFileList);
			dumpArrayList(targetAttr.tempFileList);
			dumpArrayList(targetAttr.recoveryFileList);
		}
	}

	public String getJobType()
	{
		// The job type name is passed to JobManager on both the submit and the schedule paths.
		return("Convert");
	}


       /*
	 * Returns the list of targets for this job instance (single target in this scenario)
         */

       public Target[] getTargets()
       {

	     // The job runs against one target of type "host", named by the host name in the
	     // conversion attributes, not against the database itself.
	     Target[] targets = new Target[1];
	     targets[0] = new Target(m_convertAttributes.getHostName(), "host");

             return targets;
       }

    /*
	 * Returns the parameters for the job.
         */

    public Parameter[] getParameters()
    {
    	// The array size must match the number of Parameter entries below, which is 28 now; adding
    	// one without growing the array throws ArrayIndexOutOfBoundsException, and removing one
    	// leaves a null slot.
    	Parameter[] params = new Parameter[28];
		int index = 0;

		params[index++] = new Parameter("hostUsername", m_convertAttributes.getHostUsername());
		params[index++] = new Parameter("hostPassword", m_convertAttributes.getHostPassword());
		params[index++] = new Parameter("dbUsername", m_convertAttributes.getDbUsername());

		// Only the database password goes through DBVerify.escapeSingleQuotes; the other values
		// are passed exactly as the attributes return them.
		params[index++] = new Parameter("dbPassword", DBVerify.escapeSingleQuotes(m_convertAttributes.getDbPassword()));
		
		params[index++] = new Parameter("oracleHome", m_convertAttributes.getOracleHome());
		params[index++] = new Parameter("oracleSid", m_convertAttributes.getOracleSid());

		params[index++] = new Parameter("isMigrateDBFiles", m_convertAttributes.getIsMigrateDBFiles());
		params[index++] = new Parameter("isMigrateRecoveryFiles", m_convertAttributes.getIsMigrateRecoveryFiles());
		// The deleteArchLocation parameter carries the value of getIsMigrateArchivedLogs.
		params[index++] = new Parameter("deleteArchLocation", m_convertAttributes.getIsMigrateArchivedLogs()); 
		// Goes through getPfileFullName, which turns an empty name into ":::".
		params[index++] = new Parameter("pfileFullName", getPfileFullName());
		params[index++] = new Parameter("dbFilesLoc", m_convertAttributes.getDbFilesLoc());
		params[index++] = new Parameter("isMigrateSPFile", m_convertAttributes.getIsMigrateSPFile());
		params[index++] = new Parameter("migratedSpfile", m_convertAttributes.getMigratedSpfile());
		params[index++] = new Parameter("isDeleteSourceDB", m_convertAttributes.getIsDeleteSourceDB());
		
		params[index++] = new Parameter("multiplexLocsArray", m_convertAttributes.getMultiplexLocsArray());
		params[index++] = new Parameter("recoveryFilesLoc", m_convertAttributes.getRecoveryFilesLoc());
		params[index++] = new Parameter("recoveryFilesSize", m_convertAttributes.getRecoveryFilesSize());
		params[index++] = new Parameter ("isSetupRecoveryAreaOnly", m_convertAttributes.getIsSetupRecoveryAreaOnly());
		params[index++] = new Parameter("logBackupLoc", m_convertAttributes.getLogBackupLoc());
		params[index++] = new Parameter("changeTrackingFlag", m_convertAttributes.getChangeTrackingFlag());
		params[index++] = new Parameter("flashbackFlag", m_convertAttributes.getFlashbackFlag());		
		
		params[index++] = new Parameter("hotMigrationFlag", m_convertAttributes.getHotMigrationFlag());
		params[index++] = new Parameter ("suspendSwitchDatabaseFlag", m_convertAttributes.getSuspendSwitchDatabaseFlag());

		params[index++] = new Parameter("jobName", m_convertAttributes.getJobName());
		params[index++] = new Parameter("jobOwner", m_convertAttributes.getJobOwner());
		
		params[index++] = new Parameter("parallelizeCopying", m_convertAttributes.getParallelizeCopying());
			
		// preMigrationInput and switchDatabaseInput are declared here without a value. Their Perl
		// text is built into the two fields now, and submitConvertJob writes it into the job's
		// large parameters after submission.
		params[index++] = new Parameter("preMigrationInput");
		setPreMigrationInput(m_convertAttributes.getDbFileIDsArray(), 
			m_convertAttributes.getDbFileLocsArray());
				
		// Both scripts take the same datafile ID and location strings; the switch script also gets
		// the instance lists and the temp file IDs and names from the database file attributes.
		params[index++] = new Parameter("switchDatabaseInput");
		setSwitchDatabaseInput(m_convertAttributes.getDbFileIDsArray(), 
			m_convertAttributes.getDbFileLocsArray(), m_convertAttributes.getDbInstancesArray(),			
			m_convertAttributes.getAsmInstancesArray(),
			m_convertAttributes.getDatabaseFileAttr().getTempFileIDs(),
			m_convertAttributes.getDatabaseFileAttr().getTempFileNames());

	return params;
    }

/**
     * Get the pfile full path
     */
    private String getPfileFullName() 
    {
    	String pfile = m_convertAttributes.getPfileFullName();
		
    	// An empty pfile name is replaced by ":::", the same marker the script builders use for
    	// empty arrays.
    	if (pfile.equals(""))
    	{
    		return ":::";
    	}

    	return pfile;
    }

  /**
     * Set the pre-migration large parameter
     */
    private void setPreMigrationInput(String dbFileIDsArray, 
    	String dbFileLocsArray) 
    {
    	// Null or empty arrays become ":::", so each Perl assignment below gets a non-empty value.
    	if (dbFileIDsArray == null || dbFileIDsArray.equals(""))
    	{
    		dbFileIDsArray = ":::";
    	}

    	if (dbFileLocsArray == null || dbFileLocsArray.equals(""))
    	{
    		dbFileLocsArray = ":::";
    	}

    	StringBuffer input = new StringBuffer();
		
    	// Values are escaped before they go inside Perl double quotes, so a $ or " in a path stays
    	// literal text instead of ending the string or being interpolated.
    	input.append("my $dbFileIDsArray = \"" + escapePerlString(dbFileIDsArray) + "\";\n");
    	input.append("my $dbFileLocsArray = \"" + escapePerlString(dbFileLocsArray) + "\";\n");
    	
		// The other $ variables in the call are not assigned in this text; most share their names
		// with job parameters set in getParameters. The script ends with exit 0 once preMigration
		// returns.
		input.append("preMigration($isMigrateDBFiles, $isMigrateRecoveryFiles, $isSetupRecoveryAreaOnly, " +
			"$dbFilesLoc, $recoveryFilesSize, $recoveryFilesLoc, $archLogLocation, " +
			"$dbFileIDsArray, $dbFileLocsArray, $pfileFullName, $multiplexLocsArray, " +
			"$hotMigrationFlag, $logBackupLoc, $parallelizeCopying);\n");
		
    	input.append("exit 0; \n");
		
    	m_preMigrationInput = input.toString();
    }

    /**
     * Get the pre-migration large parameter
     */
    private String getPreMigrationInput() 
    {
    	return m_preMigrationInput;
    }

/**
     * Set the switch database large parameter
     */
    private void setSwitchDatabaseInput(String dbFileIDsArray, 
    	String dbFileLocsArray, String dbInstanceArray, 
		String asmInstanceArray, String tempFileIDsArray, 
		String tempFileLocsArray) 
    {
    	// Only these four arrays get the ":::" marker; the temp file ID and name strings are
    	// escaped and embedded as they come.
    	if (dbFileIDsArray == null || dbFileIDsArray.equals(""))
    	{
    		dbFileIDsArray = ":::";
    	}

    	if (dbFileLocsArray == null || dbFileLocsArray.equals(""))
    	{
    		dbFileLocsArray = ":::";
    	}
		
    	if (dbInstanceArray == null || dbInstanceArray.equals(""))
    	{
    		dbInstanceArray = ":::";
    	}
			
    	if (asmInstanceArray == null || asmInstanceArray.equals(""))
    	{
    		asmInstanceArray = ":::";
    	}
		
    	StringBuffer input = new StringBuffer();
		
    	input.append("my $dbFileIDsArray = \"" + escapePerlString(dbFileIDsArray) + "\";\n");
    	input.append("my $dbFileLocsArray = \"" + escapePerlString(dbFileLocsArray) + "\";\n");
    	input.append("my $dbInstanceArray = \"" + escapePerlString(dbInstanceArray) + "\";\n");
		input.append("my $asmInstanceArray = \"" + escapePerlString(asmInstanceArray) + "\";\n");
		input.append("my $tempFileIDsArray = \"" + escapePerlString(tempFileIDsArray) + "\";\n");
    	input.append("my $tempFileLocsArray = \"" + escapePerlString(tempFileLocsArray) + "\";\n");

		// add target DB Repository DB flag and ASM test flag
		input.append("my $targetDBReposDB = \"" + m_convertAttributes.getTargetDBReposDB() + "\";\n");
		// The repository flag and the ASM test value are embedded directly from the attributes,
		// without escapePerlString.
		input.append("my $asmTest = \"" + m_convertAttributes.getAsmTest() + "\";\n");	

		input.append("switchDatabase($pfileFullName, $dbFilesLoc, $dbFileIDsArray, " +
			"$dbFileLocsArray, $isMigrateSPFile, $migratedSpfile, $isDeleteSourceDB, $logBackupLoc, " +
			"$flashbackFlag, $hotMigrationFlag, $dbInstanceArray, $asmInstanceArray, $targetDBReposDB, " +
			"$parallelizeCopying, $tempFileIDsArray, $tempFileLocsArray, $asmTest);\n");
		
		// In the generated script, postMigration runs only when $isMigrateDBFiles equals "Y";
		// otherwise the script exits with 0 right after switchDatabase.
		input.append("if($isMigrateDBFiles ne \"Y\")\n");
		input.append("{\n");
		input.append("   exit 0;\n");
		input.append("}\n");
		
    	input.append("postMigration($changeTrackingFlag, $hotMigrationFlag);\n");	
		input.append("exit 0; \n");  	
		
    	m_switchDatabaseInput = input.toString();
    }

    /**
     * Get the switch database large parameter
     */
    private String getSwitchDatabaseInput() 
    {
    	return m_switchDatabaseInput;
    }

    /**
     * Escape a value for use inside a double-quoted Perl string literal
     */
    private static String escapePerlString(String value)
    {
    	// Null stays null. For the input C:\a$b"c the result is C:\\a\$b\"c: a backslash goes
    	// before each backslash, $, @ and double quote, and every other character is copied as it
    	// is.
    	if (value == null)
    	{
    		return null;
    	}

    	StringBuffer escaped = new StringBuffer(value.length());
    	for (int i = 0; i < value.length(); i++)
    	{
    		char c = value.charAt(i);
    		if (c == '\\' || c == '"' || c == '$' || c == '@')
    		{
    			escaped.append('\\');
    		}
    		escaped.append(c);
    	}

    	return escaped.toString();
    }

	/*
	* Preparation step run before the Convert job is submitted;
	* closes the repository connection on failure.
	*/
	private void submitJobPreparation(Connection s_repConn)
		throws Exception
	{
		if(m_logger.isDebugEnabled())			
		{
			m_logger.debug("ConvertObject.submitJobPreparation(): *** START ***.");
		}

		m_convertAttributes.getHostName();

		String targetType = "host";
		
        try
        {
       		if(m_logger.isDebugEnabled())
       		{
       			m_logger.debug("ConvertObject.submitJobPreparation(): "+
  					"get target attributes.");
       		}	
	    }
		catch(Exception e)
		{
			m_logger.error("ConvertObject.submitJobPreparation(): "+
				"Exception: "+e.toString());
			
			// On failure the given repository connection is closed before the rethrow, and errors
			// from that close are ignored, so the original exception is the one thrown.
			try
			{
				// disconnect database connection
				if(s_repConn != null) {
				    JDBCUtil.close(s_repConn);
				}
			}
			catch(Exception eSql){}
			
			throw e;
		}
		
	    if(m_logger.isDebugEnabled())
	    {
		    m_logger.debug("ConvertObject.submitJobPreparation(): *** END ***.");	
	    }
	}

	private Schedule getScheduleObject() throws Exception
	{
	    Schedule schedule = null;

	    // Without a schedule bean the method returns null, which submitConvertJob takes to mean
	    // submit now; if ScheduleData cannot turn a bean into a Schedule, the exception is logged
	    // and rethrown.
	    if(m_convertAttributes.getScheduleBean()!=null)
		    {

			try
			{
			    ScheduleData schData = new ScheduleData(m_convertAttributes.getScheduleBean());
			    schedule = schData.getSchedule();
			}
			catch(Exception e)
			{
			    if (m_logger.isEnabledFor(Priority.ERROR))
			    {
					if( e.getMessage() != null )
					   m_logger.error("ConvertObject.getScheduleObject(): "+
					       "Exception: "+e.getMessage());
					else
					   m_logger.error("ConvertObject.getScheduleObject(): "+
					       "Exception: "+e.toString());
			    }
			    throw e;
			}
		    }

	    return schedule;
	}

	/**
		This method used to create and submit a Convert job.
	*/
	public String submitConvertJob() throws Exception
	{

		if(m_logger.isDebugEnabled())
		{
			m_logger.debug("ConvertObject.submitConvertJob(): *** START ***.");
		}
		String jobId = null;
		String execId = null;
		String[] jobExecIds = null;		
		// The connection comes from the attributes and is closed by this method in its finally
		// block, so it cannot be reused after the call.
		Connection repConn = m_convertAttributes.getRepConnection();	

		String jobName = m_convertAttributes.getJobName();

		try {
				// Autocommit is off so that the job submission and both CLOB writes are committed
				// together by the single commit below, or not at all.
				repConn.setAutoCommit(false);

				if(m_logger.isDebugEnabled())
				{
					m_logger.debug("ConvertObject.submitConvertJob(): "+
						"submitJobPreparation.");
				}

				submitJobPreparation(repConn);

				if(m_logger.isDebugEnabled())
				{
					m_logger.debug("ConvertObject.submitConvertJob(): "+
						"getTargets, getParameters.");
				}
		
				Target[] targets = getTargets();
				// getParameters must run before getPreMigrationInput and getSwitchDatabaseInput
				// are read below, because it is the call that fills both fields.
				Parameter[] params = getParameters();
				
				String description = m_convertAttributes.getJobDescription();
				
			Schedule schedule = getScheduleObject();
		
			// A null schedule submits the job right away; otherwise scheduleJob registers it under
			// the schedule. Both return an array whose first entry is the job ID and whose second
			// is the execution ID.
			if (schedule == null) {                
			    jobExecIds = JobManager.instance().submitJob(repConn, jobName, getJobType(), description, targets, params);
			} else {
			    jobExecIds = JobManager.instance().scheduleJob(repConn, jobName, getJobType(), description, targets, params, schedule);
			}
			
			// Get job id and exec id			
			jobId = jobExecIds[0];
			execId = jobExecIds[1];

				// Set large parameter preMigrationInput
				CLOB preMigrationInput = JobManager.instance().getLargeParameter( repConn, jobId, execId, "preMigrationInput");          
				// CLOB positions start at 1, so writing at 1L puts the script at the start of the
				// large parameter that getParameters declared by name; the name passed here must
				// match the one used there.
				preMigrationInput.putString(1L, getPreMigrationInput());

				// Set large parameter switchDatabaseInput
				CLOB switchDatabaseInput = JobManager.instance().getLargeParameter( repConn, jobId, execId, "switchDatabaseInput");          
				switchDatabaseInput.putString(1L, getSwitchDatabaseInput());	

				// commit everything
		repConn.commit();

			// Reached only after the commit succeeds, so the logged IDs belong to a stored job.
			if(m_logger.isEnabledFor(Priority.INFO))
			{
				m_logger.info("ConvertObject.submitConvertJob(): "+
					"Got the Job Id: "+jobId+" for the job:"+jobName);
				m_logger.info("ConvertObject.submitConvertJob(): "+
					"Got the Exec Id: "+execId+" for the job:"+jobName);
			}
		} catch (Exception e) {
			if(e.getMessage()!=null)
	    	    {
	            	m_logger.error("ConvertObject.submitConvertJob(): Exception: "+
	            		e.getMessage());
	            }
	    	    else
	    	    {
	            	m_logger.error("ConvertObject.submitConvertJob(): Exception: "+
	            		e.toString());
	            }
	        
		    // The exception is rethrown after logging, and the finally block still rolls back and
		    // closes the connection.
		    throw e;
		} finally {
			// The rollback runs on every path: after a successful commit it has nothing left to
			// undo, and after a failure it discards the uncommitted submission before the close.
			// Errors here are logged rather than thrown, so they do not replace an exception from
			// the try block.
			try {
				if (repConn != null) {
	                repConn.rollback();
	                repConn.close();
	            }	        
			} catch (Exception e) {
				if(e.getMessage()!=null)
		    	    {
					m_logger.error("ConvertObject.submitConvertJob(): "+
						"Finally Exception: "+
						e.getMessage());
		    	    }
		    	    else
		    	    {
					m_logger.error("ConvertObject.submitConvertJob(): "+
						"Finally Exception: "+
						e.toString());
		    	    }
			}
		}

		if(m_logger.isDebugEnabled())
		{
			m_logger.debug("ConvertObject.submitConvertJob(): *** END ***.");
		}
		// Returns the execution ID, not the job ID, which is only logged; if submission fails, the
		// method throws instead of returning.
		return execId;
	}
}
