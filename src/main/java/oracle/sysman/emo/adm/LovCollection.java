package oracle.sysman.emo.adm;

import java.util.HashMap;

/**
 * This class defines the LOV objects for the querying the database objects LOV
 * for the user
 */
public class LovCollection
{

	/**
	 * LOV constant for schema name search
	 */
	public static final String LIST_SCHEMA = "ListSchema";

	
	/**
	 * LOV constant for schema name search with "PUBLIC" user
	 */
	public static final String LIST_SCHEMAS_WITH_PUB_USER = "ListSchemaWithPubUser";

	/**
	 * LOV constant for schema search with table
	 */
	public static final String LIST_SCHEMA_WITH_TABLE = "ListSchemaWithTable";
	

	/**
	 * Every LIST_ value here is also a key in hashLov, so the values must stay distinct; a
	 * repeated value would make the later put in the static block replace the earlier descriptor.
	 */
	public static final String LIST_DIMENSION_OBJECT = "ListDimensionObject";

	/**
	 * Key for owners of dimensions, searched by a LIKE pattern on the owner.
	 */
	public static final String LIST_DIMENSION_OWNER = "ListDimensionOwner";

	/**
	 * Key for fact schemas; the query also needs the fact table type as an exact-match prefilter.
	 */
	public static final String LIST_FACT_SCHEMA = "ListFactSchema";

	/**
	 * Key for fact tables; needs two exact-match prefilters, the fact type first and then the
	 * schema.
	 */
	public static final String LIST_FACT_TABLE = "ListFactTable";

	/**
	 * Key for schema and table pairs; the descriptor also carries a separate query for 10g
	 * databases.
	 */
	public static final String LIST_SCHEMA_TABLE = "ListSchemaTable";

	/**
	 * LOV constant for mv log table name search
	 */
	public static final String LIST_MVLOG_SCHEMA_TABLE = "ListMVLogSchemaTable";

	/**
	 * Key for users whose account status is OPEN.
	 */
	public static final String LIST_USER_OPEN = "ListUserOpen";

	/**
	 * Key for restore points, listed newest first by SCN.
	 */
	public static final String LIST_RESTORE_POINT = "ListRestorePoint";
	
	/**
	 * Key for RMAN tags of available backup pieces and datafile copies, read from the target
	 * database's own views.
	 */
	public static final String LIST_TAG = "ListTag";

	/**
	 * Same tag search as LIST_TAG, read from the recovery catalog views instead.
	 */
	public static final String LIST_TAG_RC = "ListTagRc";

	/**
	 * LOV constant for RMAN tag name search on pre-Oracle 10g database
	 */
	public static final String LIST_TAG_PRE10i = "ListTagPre10i";

	/**
	 * Key for RMAN backup jobs, listed newest first by start time.
	 */
	public static final String LIST_BACKUP = "ListBackup";

	/**
	 * Same backup job search as LIST_BACKUP, read from the recovery catalog views instead.
	 */
	public static final String LIST_BACKUP_RC = "ListBackupRC";

	/**
	 * Key for tablespaces other than TEMPORARY and UNDO ones, and other than SYSTEM and SYSAUX.
	 */
	public static final String LIST_TABLESPACE = "ListTablespace";

	/**
	 * Key for every tablespace, with no exclusions.
	 */
	public static final String LIST_TABLESPACE_ALL = "ListTablespaceAll";

	/**
	 * Key for tablespaces whose CONTENTS is TEMPORARY.
	 */
	public static final String LIST_TABLESPACE_TEMP = "ListTablespaceTemp";

	/**
	 * Key for tablespaces whose CONTENTS is PERMANENT.
	 */
	public static final String LIST_TABLESPACE_PERM = "ListTablespacePerm";

	/**
	 * LOV constant for Streams transformation name search
	 */
	public static final String LIST_SCHEMA_TRANSFORMATION = "ListSchemaTransformation";

	/**
	 * LOV constant for database link name search
	 */
	public static final String LIST_SCHEMA_DBLINK = "ListSchemaDBLink";

	/**
	 * LOV constant for loopback database link name search
	 */
	public static final String LIST_SCHEMA_LOOPBACK_DBLINK = "ListSchemaLoopbackDBLink";
	
	/**
	 * LOV constant for Streams secure queue subscriber user name search
	 */
	public static final String LIST_SECURE_SUBSCRIBER_USER = "ListSecureSubscriberUser";

	/**
	 * LOV constant for valid Streams transformation functions name search
	 */
	public static final String LIST_VALID_TRANSFORMATION_FUNCTION = "ListValidTransformationFunction";

	/**
	 * LOV constant for AQ queue table name search
	 */
	public static final String LIST_SCHEMA_QTABLE = "ListSchemaQTable";

	/**
	 * LOV for ASM disk groups
	 */
	public static final String LIST_DISK_GROUP = "ListDiskGroup";

	/**
	 * LOV for database directory objects
	 */
	public static final String LIST_DIRECTORY_OBJECT = "ListDirectoryObject";
		
	/**
	 * LOV for names of Advanced Queue tables with anydata message payload
	 */
	public static final String LIST_ANYDATA_QTABLE = "ListAnydataQTable";

	/**
	 * LOV for names of Advanced Queue with anydata message payload
	 */
	public static final String LIST_ANYDATA_QUEUE = "ListAnydataQueue";

	/**
	 * Key for queues under one owner and one queue table; both are exact-match prefilters, given
	 * in that order.
	 */
	public static final String LIST_QUEUE = "ListQueue";
	
	/**
	 * LOV constant for all NORMAL Queue names across all Schemas
	 * in Advanced Queueing
	 */
	public static final String LIST_ALL_NORMAL_QUEUES = "ListAllNormalQueues";

	/**
	 * LOV constant for cluster name search in schema
	 */
	public static final String LIST_SCHEMA_CLUSTER = "ListSchemaCluster";

	/**
	 * LOV constant for XDB resource name search
	 */
	public static final String LIST_XDBRESOURCE = "ListXDBResource";

	/**
	 * LOV constant for XDB resource name search with type File
	 */
	public static final String LIST_XDBRESOURCEFILE = "ListXDBResourceFile";

	/**
	 * LOV constant for XDB resource name search with type Folder
	 */
	public static final String LIST_XDBRESOURCEFOLDER = "ListXDBResourceFolder";

	/**
	 * LOV constant for XDB schema search
	 */
	public static final String LIST_XMLSCHEMA = "ListXMLSchema";

	/**
	 * LOV constant for XDB owner and schema 
	 */
	public static final String LIST_OWNER_XMLSCHEMA = "ListOwnerXmlSchema";

	/**
	 * LOV constant for XDB ACL principal search
	 */
	public static final String LIST_XDBACL_PRINCIPAL = "ListXDBACLPrincipal";

	/**
	 * LOV constant for XDB folder welcome file, if multiple found.
	 */
	public static final String LIST_XDBWELCOMEFILE = "ListXDBWelcomeFile";

	/**
	 * LOV constant for Type search with Schema
	 */
	public static final String LIST_TYPES = "ListTypes";

	/**
	 * LOV constant for Rule set search with SCHEMA
	 */
	public static final String LIST_RULESET = "ListRuleSet";

	/**
	 * LOV constant for Proxy user search
	 */
	public static final String LIST_PROXY_USER = "ListProxyUser";

	/**
	 * LOV constant for table search with schema
	 */
	public static final String LIST_TABLE = "ListTable";

	/**
	 * LOV constant for views search with schema
	 */
	public static final String LIST_VIEW = "ListView";

	/**
	 * LOV constant for sequence search with schema
	 */
	public static final String LIST_SEQUENCE = "ListSequence";

	/**
	 * LOV constant for procedure search with schema
	 */
	public static final String LIST_PROCEDURE = "ListProcedure";

	/**
	 * LOV constant for function search with schema
	 */
	public static final String LIST_FUNCTION = "ListFunction";

	/**
	 * LOV constant for package search with schema
	 */
	public static final String LIST_PACKAGE = "ListPackage";

	/**
	 * LOV constant for Mview search with schema
	 */
	public static final String LIST_MVIEW = "ListMView";

	/**
	 * LOV constant for Directory search with schema
	 */
	public static final String LIST_DIRECTORY = "ListDirectory";

	/**
	 * LOV constant for Libraries search with schema
	 */
	public static final String LIST_LIBRARY = "ListLibrary";

	/**
	 * LOV constant for ObjectType search with schema
	 */
	public static final String LIST_OBJECTTYPE = "ListObjecttype";

	/**
	 * Key for object types of any typecode, as long as the type is complete.
	 */
	public static final String LIST_COMPLETE_OBJTYPE = "ListCompleteObjType";

	/**
	 * LOV constant for Context search with schema
	 */
	public static final String LIST_CONTEXT = "ListContext";

	/**
	 * LOV constant for Synonyms search with schema
	 */
	public static final String LIST_SYNONYM = "ListSynonym";

	/**
	 * LOV constant for table Synonyms search with schema
	 */
	public static final String LIST_TABLE_SYNONYM = "ListTableSynonym";

	/**
	 * LOV constant for views Synonyms search with schema
	 */
	public static final String LIST_VIEW_SYNONYM = "ListViewSynonym";

	/**
	 * LOV constant for sequence Synonyms search with schema
	 */
	public static final String LIST_SEQUENCE_SYNONYM = "ListSequenceSynonym";

	/**
	 * LOV constant for procedure Synonyms search with schema
	 */
	public static final String LIST_PROCEDURE_SYNONYM = "ListProcedureSynonym";

	/**
	 * LOV constant for function Synonyms search with schema
	 */
	public static final String LIST_FUNCTION_SYNONYM = "ListFunctionSynonym";

	/**
	 * LOV constant for package Synonyms search with schema
	 */
	public static final String LIST_PACKAGE_SYNONYM = "ListPackageSynonym";

	/**
	 * LOV constant for materialized views Synonyms search with schema
	 */
	public static final String LIST_MVIEW_SYNONYM = "ListMViewSynonym";

	/**
	 * LOV constant for array type Synonyms search with schema
	 */
	public static final String LIST_ARRAYTYPE_SYNONYM = "ListArraytypeSynonym";

	/**
	 * LOV constant for table type Synonyms search with schema
	 */
	public static final String LIST_TABLETYPE_SYNONYM = "ListTabletypeSynonym";

	/**
	 * LOV constant for object type Synonyms search with schema
	 */
	public static final String LIST_OBJECTTYPE_SYNONYM = "ListObjecttypeSynonym";

	/**
	 * LOV constant for all procedures search with schema
	 */
	public static final String LIST_ALL_PROCEDURES = "ListAllProcedures";

	/**
	 * LOV constant for program search with schema
	 */
	public static final String LIST_PROGRAM = "ListProgram";

	/**
	 * LOV constant for chain search with schema
	 */
	public static final String LIST_CHAIN = "ListChain";

	/**
	 * LOV constant for event schedule search with schema
	 */
	public static final String LIST_EVENTSCHEDULE = "ListEventSchedule";

	/**
	 * LOV constant for Users search
	 */
	public static final String LIST_USERS = "ListUsers";

	/**
	 * LOV constant for SQL tuning set search
	 */
	public static final String LIST_STS = "ListSTS";

	/**
	 * LOV constant for user workload search
	 */
	public static final String LIST_USER_WORKLOAD = "ListUserWorkload";

	/**
	 * LOV constant for baseline search
	 */
	public static final String LIST_BASELINES = "ListBaselines";

	/**
	 * TEXT Column format description for lov retrieval
	 */
	private static final String COLUMN_FORMAT_TEXT = "textFormat";

	/**
	 * NUMBER Column format description for lov retrieval
	 */
	private static final String COLUMN_FORMAT_NUMBER = "numberFormat";

	/**
	 * SQL command for retrieving schema and type name from database
	 */
	private static final String SqlTypes = "SELECT OWNER, TYPE_NAME from sys."
			+ "dba_types where OWNER LIKE ?";

	/**
	 * SQL command for retrieving rule set name for schema from database
	 */
	private static final String SqlRuleSet = "SELECT rule_set_owner, rule_set_name from "
			+ "sys.dba_rule_sets where rule_set_owner LIKE ?";

	/**
	 * Bind order is owner (exact match) first, then the dimension name pattern; the binding array
	 * for LIST_DIMENSION_OBJECT follows this order.
	 */
	private static final String SqlDimensionObject = "SELECT dimension_name FROM dba_olap_dimensions WHERE owner = ? AND dimension_name like ? ORDER BY 1";

	/**
	 * DISTINCT keeps each owner once, even when it owns several dimensions.
	 */
	private static final String SqlDimensionOwner = "SELECT DISTINCT owner FROM sys.dba_dimensions where owner like ? ORDER BY 1";

	/**
	 * The owner pattern comes first and the table type second, so the filter binding comes before
	 * the prefilter binding.
	 */
	private static final String SqlFactSchemas = "SELECT DISTINCT owner from dba_olap_tables where owner LIKE ? "
			+ "AND TABLE_TYPE = ? ORDER BY 1";

	/**
	 * The three placeholders are table type, owner and table name, in that order; the prefilter
	 * label order for LIST_FACT_TABLE matches the first two.
	 */
	private static final String SqlFactTables = "SELECT TABLE_NAME from dba_olap_tables where "
			+ "TABLE_TYPE = ? AND owner = ? AND TABLE_NAME LIKE ? ORDER BY 1";

	/**
	 * Same placeholders as SqlFactTables, plus a join to dba_tables that drops tables marked
	 * DROPPED, which keeps recycle bin entries out of the list.
	 */
	private static final String SqlFactTables_10g = "SELECT o.TABLE_NAME from dba_olap_tables o, dba_tables t where "
			+ "o.TABLE_TYPE = ? AND o.OWNER = ? And o.TABLE_NAME LIKE ? AND t.OWNER=o.OWNER AND t.TABLE_NAME=o.TABLE_NAME AND t.DROPPED='NO' ORDER BY 1";

	/**
	 * Returns one column, so every LOV that uses it has a single header and a single filter.
	 */
	private static final String SqlSchemas = "SELECT username FROM sys.dba_users WHERE username LIKE ? ORDER BY 1";

	/**
	 * The UNION adds PUBLIC whatever the pattern is, so a pattern such as 'SC%' still returns
	 * PUBLIC. The ORDER BY sorts the combined result.
	 */
	private static final String SqlSchemasWithPublicUser = "SELECT username FROM sys.dba_users WHERE username LIKE ? "
			+ "UNION SELECT 'PUBLIC' FROM dual " + "ORDER BY 1";

	/**
	 * Reads the dictionary base tables directly. DISTINCT keeps each owner once, however many
	 * matching objects it owns.
	 */
	private static final String SqlSchemasWithTable = "SELECT /*+ USE_HASH(o u) */ DISTINCT u.name from  sys.user$ u,"
			+ " sys.obj$ o where o.owner#=u.user# "
			+ "and o.type# IN (2,3,19,25,34) and u.name LIKE ? ORDER BY 1";


	/**
	 * The placeholders are owner pattern and then table name pattern; the result is sorted by
	 * owner and then by name.
	 */
	private static final String SqlSchemaTable = "SELECT /*+ USE_HASH(o t) */ u.name OWNER, o.name TABLE_NAME FROM "
			+ " sys.user$ u, sys.obj$ o, sys.tab$ t WHERE  o.owner#=u.user# " 
			+ "AND o.obj#=t.obj# AND BITAND(t.property,1)=0 AND "
			+ " u.name LIKE ? AND  o.name LIKE ? ORDER BY 1,2";

	/**
	 * 10g variant of SqlSchemaTable. It adds the o.flags test and keeps the same two placeholders
	 * in the same order, so one binding array serves both.
	 */
	private static final String SqlSchemaTable_10g = "SELECT /*+ USE_HASH(o t) */ u.name OWNER, o.name TABLE_NAME FROM "
			+ " sys.user$ u, sys.obj$ o, sys.tab$ t WHERE  o.owner#=u.user# " 
			+ "AND o.obj#=t.obj# AND BITAND(o.flags,128)=0 AND BITAND(t.property,1)=0 AND "
			+ " u.name LIKE ? AND  o.name LIKE ? ORDER BY 1,2";

	/**
	 * SQL command for retrieving master schema and table name from database
	 */
	private static final String SqlMVlogSchemaTable = "SELECT owner, table_name from sys.dba_tables where "
			+ "owner like ? AND table_name like ?  MINUS "
			+ "(SELECT distinct log_owner, master from sys.dba_snapshot_logs where log_owner like ?) MINUS "
			+ "(SELECT log_owner, log_table from sys.dba_snapshot_logs where log_owner like ?) MINUS "
			+ "(SELECT owner, mview_name from sys.dba_mviews where "
			+ "owner like ?)";

	/**
	 * SQL command for retrieving master schema and table name from database
	 * (before 8.1.6)
	 */
	private static final String SqlMVlogSchemaTable_pre816 = "SELECT owner, table_name from sys.dba_tables where "
			+ "owner like ? AND table_name like ? MINUS "
			+ "(SELECT distinct log_owner, master from sys.dba_snapshot_logs where log_owner like ? ) MINUS "
			+ "(SELECT log_owner, log_table from sys.dba_snapshot_logs where log_owner like ?) MINUS "
			+ "(SELECT owner, name from sys.dba_snapshots WHERE owner like ?)";

	/**
	 * SQL command for retrieving the users from database which account status
	 * is OPEN
	 */
	private static final String SqlUserOpen = "SELECT DISTINCT username FROM sys.dba_users "
			+ "WHERE username LIKE ? AND account_status='OPEN' ORDER BY 1";

	/**
	 * SQL command for retrieving the restore point name
	 */
	private static final String SqlRestorePoint = "SELECT name, time, guarantee_flashback_database, storage_size, "
			+ "scn FROM v$restore_point WHERE name LIKE ? ORDER BY scn DESC";

	/**
	 * SQL command for retrieving the RMAN tag names
	 */
	private static final String SqlBackupTags = "SELECT tag FROM v$backup_files "
			+ "WHERE (file_type = 'PIECE' or file_type = 'DATAFILE') and status = 'AVAILABLE' and tag LIKE ? ORDER BY 1";

	/**
	 * Same filter and column as SqlBackupTags, read from the recovery catalog view.
	 */
	private static final String SqlBackupTagsRC = "SELECT tag FROM rc_backup_files "
			+ "WHERE (file_type = 'PIECE' or file_type = 'DATAFILE') and status = 'AVAILABLE' and tag LIKE ? ORDER BY 1";

	/**
	 * SQL command for retrieving the RMAN tag names on pre-10G database
	 */
	private static final String SqlBackupTagsPre10i = "SELECT tag FROM v$backup_piece WHERE tag LIKE ? ORDER BY 1";

	/**
	 * SQL command for retrieving the RMAN backup job names
	 */
	private static final String SqlBackupJob = "SELECT command_id, start_time, input_type, session_key "
			+ "FROM v$rman_backup_job_details WHERE command_id LIKE ? "
			+ "ORDER BY start_time DESC";

	/**
	 * Same columns and order as SqlBackupJob, so the LIST_BACKUP_RC descriptor can reuse the same
	 * header and format layout.
	 */
	private static final String SqlBackupJobRC = "SELECT command_id, start_time, input_type, session_key "
			+ "FROM rc_rman_backup_job_details WHERE command_id LIKE ? "
			+ "ORDER BY start_time DESC";

	/**
	 * SQL command for retrieving the tablespace names
	 */
	private static final String SqlTablespace = "SELECT TABLESPACE_NAME,STATUS,CONTENTS,EXTENT_MANAGEMENT,"
			+ "SEGMENT_SPACE_MANAGEMENT "
			+ " FROM sys.dba_tablespaces "
			+ "WHERE CONTENTS!='TEMPORARY' AND CONTENTS!='UNDO' AND TABLESPACE_NAME!='SYSTEM' AND TABLESPACE_NAME!='SYSAUX' "
			+ "AND tablespace_name LIKE ? ORDER BY 1,2,3,4,5";

	/**
	 * SQL command for retrieving all tablespace names
	 */
	private static final String SqlTablespaceAll = "SELECT TABLESPACE_NAME,STATUS,CONTENTS,EXTENT_MANAGEMENT,"
			+ "SEGMENT_SPACE_MANAGEMENT "
			+ "FROM sys.dba_tablespaces "
			+ "WHERE tablespace_name LIKE ? ORDER BY 1,2,3,4,5";

	/**
	 * SQL command for retrieving the temporary tablespace names
	 */
	private static final String SqlTablespaceTemp = "SELECT TABLESPACE_NAME,STATUS,EXTENT_MANAGEMENT,"
			+ "SEGMENT_SPACE_MANAGEMENT "
			+ "FROM sys.dba_tablespaces "
			+ "WHERE CONTENTS='TEMPORARY' AND TABLESPACE_NAME LIKE ? ORDER BY 1,2,3,4";

	/**
	 * SQL command for retrieving the permanent tablespace names
	 */
	private static final String SqlTablespacePerm = "SELECT TABLESPACE_NAME,STATUS,EXTENT_MANAGEMENT,"
			+ "SEGMENT_SPACE_MANAGEMENT "
			+ "FROM sys.dba_tablespaces "
			+ "WHERE CONTENTS='PERMANENT' "
			+ "AND TABLESPACE_NAME LIKE ? ORDER BY 1";

	/**
	 * The last column scales FREE_MB by the redundancy type. With FREE_MB 900, HIGH gives 300,
	 * NORMAL gives 450 and EXTERN gives 900. Any other TYPE matches no decode branch and yields
	 * NULL.
	 */
	private static final String SqlDiskGroup = "SELECT "
			+ "NAME, STATE, TYPE, TOTAL_MB, FREE_MB, "
			+ "round(decode(TYPE, 'HIGH', FREE_MB/3, 'NORMAL', FREE_MB/2, 'EXTERN', FREE_MB)) "
			+ "FROM V$ASM_DISKGROUP " + "WHERE NAME LIKE ? ORDER BY 1";

	/**
	 * SQL command for retrieving the database directory names
	 */
	private static final String SqlDirectoryObject = "SELECT "
			+ "directory_name, directory_path "
			+ "FROM dba_directories WHERE directory_name LIKE ? ORDER BY 1";

	/**
	 * SQL command for retrieving the transformation names
	 */
	private static final String SqlSchemaTransformation = "SELECT OWNER, "
			+ "NAME FROM sys.dba_transformations WHERE "
			+ "OWNER LIKE ? AND NAME LIKE ? ORDER BY 1,2";

	/**
	 * SQL command for retrieving the database link names
	 */
	private static final String SqlSchemaDBLink = "SELECT OWNER, "
			+ "DB_LINK FROM sys.dba_db_links WHERE " + "OWNER LIKE ? AND "
			+ "DB_LINK LIKE ? ORDER BY 1,2";

	/**
	 * SQL command for retrieving the loopback database link names
	 */
	private static final String SqlSchemaLoopbackDBLink = "SELECT OWNER, "
			+ "DB_LINK FROM sys.dba_db_links WHERE " + "OWNER LIKE ? AND "
			+ "DB_LINK LIKE ? AND " + "DB_LINK LIKE '%@%' ORDER BY 1,2";

	/**
	 * SQL command for retrieving the queue subscriber user name
	 */
	private static final String SqlSecureSubscriberUser = "SELECT username FROM sys.dba_users WHERE "
			+ "username != ? AND username LIKE ? ORDER BY 1";

	/**
	 * SQL command for retrieving the functions whose IN argument and return
	 * value are of the given types
	 */
	private static final String SqlValidTransformationFunctions = 

		"SELECT a.owner, a.object_name " +

		"FROM all_arguments a " +

		"where " +

		" a.owner LIKE ? " +
		"AND " +
		"a.object_name LIKE ? " +
		" AND " +

		" a.object_id IN " + "( "
				+ "SELECT object_id FROM all_objects WHERE object_type IN 'FUNCTION'" + ") " +

		" AND " + "a.position IN (0,1) " +

		" AND " + "( " + "a.in_out IN 'IN' AND " + "(a.type_owner||'.'||a.type_name) = ?" + " )" +
		" " +

		" AND " +
		" a.object_name IN " + "( "
				+ "SELECT UNIQUE a.object_name " + "FROM all_arguments a " + " WHERE " +
				"a.object_name LIKE ? " +
				"AND " +

				" a.object_id IN " + "( "
						+ "SELECT object_id FROM all_objects WHERE object_type IN 'FUNCTION'" + ") " +

				" AND " + "a.position IN (0,1) " +

				" AND " + "( " + "a.in_out IN 'OUT' AND " + "(a.type_owner||'.'||a.type_name) = ?" + ")" + " )";

	/**
	 * SQL command for retrieving the procedures, packaged ones as
	 * PACKAGE.PROCEDURE
	 */
	private static final String SqlAllProcedures = "SELECT OWNER," + "NVL2( PROCEDURE_NAME, OBJECT_NAME || '.' || PROCEDURE_NAME, OBJECT_NAME ) PROCEDURE_NAME " +
			"FROM DBA_PROCEDURES " + "WHERE OWNER LIKE ? AND (OBJECT_NAME LIKE ? OR PROCEDURE_NAME LIKE ?) " +
			"ORDER BY 1";

	/**
	 * SQL command for retrieving the queue table names
	 */
	private static final String SqlSchemaQTable = "SELECT OWNER, QUEUE_TABLE FROM sys.dba_queue_tables WHERE "
			+ "OWNER LIKE ? AND QUEUE_TABLE LIKE ? " + "ORDER BY 1,2";

	/**
	 * Gets the names of Advanced Queue tables with anydata message payload
	 * 
	 */
	private static final String SqlAnydataQTable = "SELECT OWNER, QUEUE_TABLE FROM sys.dba_queue_tables WHERE "
			+ "OWNER LIKE ? AND QUEUE_TABLE LIKE ? AND UPPER(TRIM(OBJECT_TYPE)) = 'SYS.ANYDATA' " + "ORDER BY 1,2";

	/**
	 * Gets the Advanced Queue names with anydata message payload
	 * 
	 */
	private static final String SqlAnydataQueue = 
		"SELECT OWNER, NAME from sys.dba_queues where queue_table IN " + 
		"(SELECT QUEUE_TABLE from sys.dba_queue_tables where object_type='SYS.ANYDATA') " +
		"and OWNER LIKE ? ORDER by 1,2";

	/**
	 * Gets the Advanced Queue name under a schema
	 */
	private static final String SqlQueue = "SELECT NAME FROM SYS.DBA_QUEUES " + "WHERE OWNER = ? AND QUEUE_TABLE = ? "
			+ "AND NAME LIKE ? " + "ORDER BY 1";

	/**
	 * Gets all Normal Queues across all the schemas
	 */
	private static final String SqlAllNormalQueues = 
		"SELECT NAME FROM SYS.DBA_QUEUES " +
		"WHERE NAME LIKE ? and queue_type='NORMAL_QUEUE' " +
		"ORDER BY 1";

	/**
	 * SQL command for retrieving the cluster names
	 */
	private static final String SqlCluster = "SELECT OWNER, CLUSTER_NAME "
			+ "FROM SYS.DBA_CLUSTERS "
			+ "WHERE OWNER LIKE ? AND CLUSTER_NAME LIKE ? " + "ORDER BY 1, 2";


	/**
	 * SQL command for retrieving the XDBRESOURCE list
	 */
	private static final String SqlXDBResources = 

		"SELECT EXTRACTVALUE( res, '/Resource/Owner' ), " + 
		"any_path, " + 
		"DECODE( EXTRACT( res, '/Resource/@Container' ).getStringVal(), " + 
		"'true', 'Folder', 'false', 'File' ) " + 
		"FROM resource_view WHERE any_path LIKE ? " + 
		"ORDER BY 2", 

		/**
		 * SQL command for retrieving the XDBRESOURCE Folders list
		 */
		SqlXDBResourceFolders = "SELECT EXTRACTVALUE( res, '/Resource/Owner' ) " + "\"OWNER\", " + "any_path \"PATH\" "
				+ "FROM resource_view WHERE any_path LIKE ? "
				+ "AND DECODE( EXTRACT( res, '/Resource/@Container' ).getStringVal(), " + "'true', '0', '1' ) = '0' "
				+ "ORDER BY 2",

		/**
		 * SQL command for retrieving the XDBRESOURCE Files list
		 */
		SqlXDBResourceFiles = "SELECT EXTRACTVALUE( res, '/Resource/Owner'), " + "any_path " + "FROM resource_view "
				+ "WHERE any_path LIKE ? "
				+ "AND DECODE( EXTRACT( res, '/Resource/@Container' ).getStringVal(), 'true', '0', '1' ) = '1'",

		/**
		 * SQL command for retrieving the XMLSChema URLs
		 */
		SqlXMLSchemaURLs = 
			"SELECT owner, schema_url FROM dba_xml_schemas " + 
			"WHERE schema_url LIKE ? " + 
			"ORDER BY 2"

			,
		/**
		 * SQL for retrieving the default ACL file Principals
		 */
		SqlXDBACLPrincipals = "SELECT 'dav:owner', 'Resource Owner' FROM dual UNION "
				+ "SELECT username, 'Database User Name' FROM dba_users WHERE username LIKE ? UNION "
				+ "SELECT 'PUBLIC', 'Database Role Name' FROM dual UNION "
				+ "SELECT role, 'Database Role Name' FROM dba_roles WHERE role LIKE ? " + "ORDER BY 2 desc"
		/**
		 * SQL for retrieving files in XDB Folder to set the welcome file
		 */
		,
		SqlXDBWelcomeFiles =

				"SELECT EXTRACTVALUE( res, '/Resource/Owner'), " +

				"any_path, " +

				"EXTRACTVALUE( res, '/Resource/DisplayName' ) " +

				"FROM resource_view " +

				"WHERE any_path LIKE ? " +

				"AND DECODE( EXTRACT( res, '/Resource/@Container' ).getStringVal(), " +

				"'true', '0', '1' ) = '1'"
		/**
		 * SQL for retrieving the list of Proxy User / Client
		 */
		,
		SqlProxyUsers = 

		"SELECT proxy, client FROM sys.proxy_users WHERE proxy LIKE ? "
				+ "ORDER BY 1", SqlDirectories = "SELECT owner, " + "directory_name, "
				+ "directory_path FROM " + "sys.dba_directories " + "WHERE owner LIKE ? " + "and directory_name LIKE ? "
				+ "ORDER BY 1"

				,
		SqlTables = "SELECT /*+ USE_HASH(o t) */ u.name OWNER, o.name TABLE_NAME FROM "
				+ " sys.user$ u, sys.obj$ o, sys.tab$ t WHERE  o.owner#=u.user# " 
				+ "AND o.obj#=t.obj# AND BITAND(t.property,1)=0 AND "
				+ " u.name LIKE ? " + "AND  o.name LIKE ? ORDER BY 2"; 

		/**
		 * 10g variant of SqlTables. It adds the o.flags test and keeps the same two placeholders,
		 * so the LIST_TABLE binding array fits both queries.
		 */
		private static final String SqlTables_10g = "SELECT /*+ USE_HASH(o t) */ u.name OWNER, o.name TABLE_NAME FROM "
				+ " sys.user$ u, sys.obj$ o, sys.tab$ t WHERE  o.owner#=u.user# " 
				+ "AND o.obj#=t.obj# AND BITAND(o.flags,128)=0 AND BITAND(t.property,1)=0 AND "
				+ " u.name LIKE ? " + "AND  o.name LIKE ? ORDER BY 2";

		/**
		 * This declaration runs through SqlBaselines. Every query in it takes an owner pattern
		 * first and a name pattern second, except SqlBaselines.
		 */
		private static final String SqlViews = "SELECT owner, view_name " + "FROM sys.dba_views "
				+ "WHERE owner LIKE ? " + "and view_name LIKE ? " + "ORDER BY 2"

				,
		SqlSequences = "SELECT sequence_owner, sequence_name " + "FROM sys.dba_sequences "
				+ "WHERE sequence_owner LIKE ? " + "and sequence_name LIKE ? " + "ORDER BY 2",

		SqlProcedures = "SELECT owner, object_name " + "FROM sys.dba_objects " + "WHERE object_type='PROCEDURE' "
				+ "and  owner LIKE ? " + "and object_name LIKE ? " + "ORDER BY 2",

		SqlFunctions = "SELECT owner, object_name " + "FROM sys.dba_objects " + "WHERE object_type='FUNCTION' "
				+ " and owner LIKE ? " + "and object_name LIKE ? " + "ORDER BY 2",

		SqlPackages = "SELECT owner, object_name " + "FROM sys.dba_objects " + "WHERE object_type='PACKAGE' "
				+ "and owner LIKE ? " + "and object_name LIKE ? " + "ORDER BY 2",

		SqlMViews = "SELECT owner, name " + "FROM sys.dba_snapshots " + "WHERE owner LIKE ? " + "and name LIKE ? "
				+ "ORDER BY 2",

		SqlLibraries = "SELECT owner, library_name " + "FROM sys.dba_libraries " + "WHERE owner LIKE ? "
				+ "and library_name LIKE ? " + "ORDER BY 2",

		SqlObjecttypes = "SELECT owner, type_name " + "FROM sys.dba_types " + "WHERE owner LIKE ? "
				+ "and (typecode='OBJECT' or typecode='COLLECTION') " + "and incomplete = 'NO' "
				+ "and type_name LIKE ? " + "ORDER BY 2",

		SqlCompleteObjectTypes = "SELECT owner, type_name " + "FROM sys.dba_types " + "WHERE owner LIKE ? "
				+ "and incomplete = 'NO' " + "and type_name LIKE ? " + "ORDER BY 2",

		SqlContext = "SELECT schema, namespace, package " + "FROM sys.dba_context " + "WHERE schema LIKE ? "
				+ "and namespace LIKE ? " + "ORDER BY 2",

		SqlSynonyms =

				"SELECT s.owner, " + "s.synonym_name, " + "s.table_owner, " + "s.table_name, " + "o.object_type "
						+ "FROM sys.dba_synonyms s, " + "sys.dba_objects o " + "WHERE s.owner LIKE ? "
						+ "and s.synonym_name LIKE ? " + "AND o.owner = s.table_owner "
						+ "AND o.object_name = s.table_name "
						+ "AND not(o.object_name = s.synonym_name AND o.owner = s.owner AND o.object_type = 'SYNONYM') "
						+ "ORDER BY 2",

		SqlTableSynonyms =

				"SELECT s.owner, " + "s.synonym_name, " + "s.table_owner, " + "s.table_name " + "FROM sys.dba_synonyms s, "
						+ "sys.dba_objects o " + "WHERE s.owner LIKE ? " + "and s.synonym_name LIKE ? "
						+ "AND o.owner = s.table_owner " + "AND o.object_name = s.table_name "
						+ "AND o.object_type='TABLE' " + "AND not(o.object_name = s.synonym_name "
						+ "AND o.owner = s.owner " + "AND o.object_type = 'SYNONYM') "
						+ "ORDER BY 2",

		SqlViewSynonyms =

				"SELECT s.owner, " + "s.synonym_name, " + "s.table_owner, " + "s.table_name " + "FROM sys.dba_synonyms s, "
						+ "sys.dba_objects o " + "WHERE s.owner LIKE ? " + "and s.synonym_name LIKE ? "
						+ "AND o.owner = s.table_owner " + "AND o.object_name = s.table_name "
						+ "AND o.object_type='VIEW' " + "AND not(o.object_name = s.synonym_name "
						+ "AND o.owner = s.owner " + "AND o.object_type = 'SYNONYM') "
						+ "ORDER BY 2",

		SqlSeqSynonyms =

				"SELECT s.owner, " + "s.synonym_name, " + "s.table_owner, " + "s.table_name " + "FROM sys.dba_synonyms s, "
						+ "sys.dba_objects o " + "WHERE s.owner LIKE ? " + "and s.synonym_name LIKE ? "
						+ "AND o.owner = s.table_owner " + "AND o.object_name = s.table_name "
						+ "AND o.object_type='SEQUENCE' " + "AND not(o.object_name = s.synonym_name "
						+ "AND o.owner = s.owner " + "AND o.object_type = 'SYNONYM') "
						+ "ORDER BY 2",

		SqlProcSynonyms =

				"SELECT s.owner, " + "s.synonym_name, " + "s.table_owner, " + "s.table_name " + "FROM sys.dba_synonyms s, "
						+ "sys.dba_objects o " + "WHERE s.owner LIKE ? " + "and s.synonym_name LIKE ? "
						+ "AND o.owner = s.table_owner " + "AND o.object_name = s.table_name "
						+ "AND o.object_type='PROCEDURE' " + "AND not(o.object_name = s.synonym_name "
						+ "AND o.owner = s.owner " + "AND o.object_type = 'SYNONYM') "
						+ "ORDER BY 2",

		SqlFuncSynonyms =

				"SELECT s.owner, " + "s.synonym_name, " + "s.table_owner, " + "s.table_name " + "FROM sys.dba_synonyms s, "
						+ "sys.dba_objects o " + "WHERE s.owner LIKE ? " + "and s.synonym_name LIKE ? "
						+ "AND o.owner = s.table_owner " + "AND o.object_name = s.table_name "
						+ "AND o.object_type='FUNCTION' " + "AND not(o.object_name = s.synonym_name "
						+ "AND o.owner = s.owner " + "AND o.object_type = 'SYNONYM') "
						+ "ORDER BY 2",

		SqlPkgSynonyms =

				"SELECT s.owner, " + "s.synonym_name, " + "s.table_owner, " + "s.table_name " + "FROM sys.dba_synonyms s, "
						+ "sys.dba_objects o " + "WHERE s.owner LIKE ? " + "and s.synonym_name LIKE ? "
						+ "AND o.owner = s.table_owner " + "AND o.object_name = s.table_name "
						+ "AND o.object_type='PACKAGE' " + "AND not(o.object_name = s.synonym_name "
						+ "AND o.owner = s.owner " + "AND o.object_type = 'SYNONYM') "
						+ "ORDER BY 2",

		SqlMViewSynonyms =

				"SELECT s.owner, " + "s.synonym_name, " + "s.table_owner, " + "s.table_name " + "FROM sys.dba_synonyms s, "
						+ "sys.dba_objects o " + "WHERE s.owner LIKE ? " + "and s.synonym_name LIKE ? "
						+ "AND o.owner = s.table_owner " + "AND o.object_name = s.table_name "
						+ "AND o.object_type='MATERIALIZED VIEW' " + "AND not(o.object_name = s.synonym_name "
						+ "AND o.owner = s.owner " + "AND o.object_type = 'SYNONYM') "
						+ "ORDER BY 2",

		SqlArrTypeSynonyms =

				"SELECT s.owner, " + "s.synonym_name, " + "s.table_owner, " + "s.table_name " + "FROM sys.dba_synonyms s, "
						+ "sys.dba_coll_types t " + "WHERE s.owner LIKE ? " + "and s.synonym_name LIKE ? "
						+ "AND t.owner = s.table_owner " + "AND t.type_name = s.table_name "
						+ "AND t.coll_type='VARYING ARRAY' " + "AND not(t.type_name = s.synonym_name "
						+ "AND t.owner = s.owner) " + "ORDER BY 2",

		SqlObjTypeSynonyms =

				"SELECT s.owner, " + "s.synonym_name, " + "s.table_owner, " + "s.table_name " + "FROM sys.dba_synonyms s, "
						+ "sys.dba_types t " + "WHERE s.owner LIKE ? " + "and s.synonym_name LIKE ? "
						+ "AND t.owner = s.table_owner " + "AND t.type_name = s.table_name "
						+ "AND t.typecode='OBJECT' " + "AND not(t.type_name = s.synonym_name "
						+ "AND t.owner = s.owner) " + "ORDER BY 2",

		SqlTblTypeSynonyms =

				"SELECT s.owner, " + "s.synonym_name, " + "s.table_owner, " + "s.table_name " + "FROM sys.dba_synonyms s, "
						+ "sys.dba_coll_types t " + "WHERE s.owner LIKE ? " + "and s.synonym_name LIKE ? "
						+ "AND t.owner = s.table_owner " + "AND t.type_name = s.table_name "
						+ "AND t.coll_type='TABLE' " + "AND not(t.type_name = s.synonym_name "
						+ "AND t.owner = s.owner) " + "ORDER BY 2",

		SqlPrograms =

				"SELECT owner, program_name " + "FROM all_scheduler_programs " + "WHERE owner LIKE ? "
						+ "and program_name LIKE ? " + "ORDER BY 2",

		SqlChains = "SELECT owner, chain_name " + "FROM all_scheduler_chains " + "WHERE owner LIKE ?"
				+ " and chain_name LIKE ? " + "ORDER BY 2",

		SqlEventSchedules =

				"SELECT owner, schedule_name " + "FROM all_scheduler_schedules "
						+ "WHERE event_queue_name is not null " + "and owner LIKE ?"
						+ " and schedule_name LIKE ? " + "ORDER BY 2",

		SqlSTS = "SELECT owner, name, description " + "FROM dba_sqlset_definitions " + "WHERE owner LIKE ? AND name LIKE ? "
				+ "ORDER BY 1,2",

		/*
		 * this sql gets user workload tables, which have both a USERNAME and
		 * a SQL_TEXT column
		 */
		SqlUserWorkload = 

		/*
		 * first get tables including USERNAME columns, then select out the
		 * tables that also have SQL_TEXT column
		 */
		"SELECT t.owner, t.table_name " + "FROM dba_tab_columns t, "
				+ "(SELECT owner, table_name FROM dba_tab_columns WHERE column_name = 'USERNAME') a "
				+ "WHERE t.owner LIKE ? AND t.table_name LIKE ? AND t.column_name = 'SQL_TEXT' "
				+ "AND t.table_name = a.table_name AND t.owner = a.owner " + "ORDER BY 1,2",

		SqlBaselines = "SELECT baseline_name FROM dba_hist_baseline WHERE dbid = ? AND baseline_name LIKE ? "
				+ "ORDER BY 1";

	/**
	 * Equal Filter Binding flag
	 */
	private static final int iEqualFilter = 1000;

	/**
	 * Equal Prefilter Binding flag
	 */
	private static final int iEqualPreFilter = -1000;

	/**
	 * Hash table containing the LOV identifier and the corresponding LOV
	 * descriptive information
	 */
	private static HashMap hashLov = new HashMap();

	/**
	 * LOV descriptor for faster location of objects
	 */
	private static LovDescriptor lovDesc;

	/**
	 * Gets the LOV descriptor for the specified identifier
	 * 
	 * @param lovIdentifer
	 *            LOV descriptor identifier
	 * @return Corresponding LOV descriptor object
	 * 
	 * @see LovCollection
	 */
	public static LovDescriptor getLovDescriptor(String lovIdentifer)
	{
		// Returns null for an identifier that was never registered. hashLov is written only inside
		// the static initializer, and that finishes before any caller can reach this method.
		return (LovDescriptor) hashLov.get(lovIdentifer);
	}
	/**
	 * Tests if the binding is of type Filter
	 * 
	 * @param bindingValue
	 *            Binding flag value
	 * @return True, if binding is of type Filter
	 */
	static public boolean isFilterBinding(int bindingValue)
	{
		// Equal filter values (1000 and up) also count as filters, because this test checks only
		// the sign.
		return (isValidBindingValue(bindingValue) && (bindingValue >= 0));
	}

	/**
	 * Tests if the binding is of type PreFilter
	 * 
	 * @param bindingValue
	 *            Binding flag value
	 * @return True, if binding is of type PreFilter
	 */
	static public boolean isPreFilterBinding(int bindingValue)
	{
		// Equal prefilter values (below -1000) also count as prefilters. The sentinel -999999 is
		// excluded even though it is negative.
		return (isValidBindingValue(bindingValue) && (bindingValue < 0));
	}

	/**
	 * Tests if the binding is of type to match exact value
	 * 
	 * @param bindingValue
	 *            Binding flag value
	 * @return True if the binding uses equal comparison on the column
	 */
	static public boolean isEqualBinding(int bindingValue)
	{
		// Example: 1000 is equal filter 0 and -1001 is equal prefilter 0. -1000 is not an equal
		// binding; it is plain prefilter index 999.
		return (isValidBindingValue(bindingValue) && ((bindingValue >= iEqualFilter) || (bindingValue < -iEqualFilter)));
	}

	/**
	 * Tests if the binding is a valid binding to be used during query
	 * 
	 * @param bindingValue
	 *            Binding flag value
	 * @return True if the binding parameter is not the dummy binding (-999999)
	 *         to indicate no binding needs to be used
	 */
	static public boolean isValidBindingValue(int bindingValue)
	{
		// -999999 is the sentinel that the use* helpers return for a negative index. Every other
		// test here checks for it first.
		return (bindingValue != -999999);
	}
	/**
	 * Converts the binding value to the corresponding array index. This method
	 * is used when only using Filter bindings and PreFilter bindings
	 * 
	 * @param bindingValue
	 *            Binding flag value
	 * @return Array index where the binding is stored
	 */
	static public int getBindingValue(int bindingValue)
	{
		// The result indexes the filter list when bindingValue is zero or more, and the prefilter
		// list when it is negative; use isFilterBinding or isPreFilterBinding to tell which.
		// Examples: 3 gives 3, 1001 gives 1, -2 gives 1, -1002 gives 1.
		int iResult = bindingValue;
		// The sentinel is not special-cased here: -999999 falls into the second branch and comes
		// out as 998998. Call isValidBindingValue before this method.
		if (bindingValue >= iEqualFilter)
		{
			iResult -= iEqualFilter;
		}
		else if (bindingValue < -iEqualFilter)
		{
			// Undoes useEqualPreFilter. For -1002: -1002 + 1 + 1000 = -1, and negated that is 1.
			iResult = ((bindingValue + 1 + iEqualFilter) * -1);
		}
		else if (bindingValue < 0)
		{
			// Undoes usePreFilter. For -1: (-1 + 1) * -1 = 0.
			iResult = ((bindingValue + 1) * -1);
		}
		return iResult;

	}
	/**
	 * Computes the filter binding value for the given index
	 * 
	 * @param index
	 *            Index into the default filter bindings for a LOV
	 * @return Calculated binding index to be used in queries
	 */
	static private int useFilter(int index)
	{
		// A negative index means no binding and maps to the sentinel. Indexes 0 to 999 pass
		// through unchanged; 1000 and up would be read back as equal filters.
		return (index < 0) ? -999999 : index;
	}

	/**
	 * Computes the equal filter binding value for the given index
	 * 
	 * @param index
	 *            Index into the default filter bindings for a LOV
	 * @return Calculated binding index to be used in queries
	 */
	static private int useEqualFilter(int index)
	{
		int iResult = useFilter(index);
		// The sentinel must pass through unchanged. Adding 1000 to it would give -998999, which
		// isValidBindingValue accepts.
		return (iResult != -999999) ? (iResult + iEqualFilter) : iResult;
	}

	/**
	 * Computes the prefilter binding value for the given index
	 * 
	 * @param index
	 *            Index into the default prefilter bindings for a LOV
	 * @return Calculated binding index to be used in queries
	 */
	static private int usePreFilter(int index)
	{
		// The extra -1 keeps prefilter index 0 apart from filter index 0: index 0 maps to -1 and
		// index 1 to -2. Index 999 maps to -1000, and anything higher would be read back as an
		// equal prefilter.
		return (index < 0) ? -999999 : ((index * -1) - 1);
	}

	/**
	 * Computes the equal prefilter binding value for the given index
	 * 
	 * @param index
	 *            Index into the default prefilter bindings for a LOV
	 * @return Calculated binding index to be used in queries
	 */
	static private int useEqualPreFilter(int index)
	{
		int iResult = usePreFilter(index);
		// Equal prefilter index 0 becomes -1001 and index 1 becomes -1002. The sentinel is passed
		// through so it still reads as "no binding".
		return (iResult != -999999) ? (iResult - iEqualFilter) : iResult;
	}

	/**
	 * Field initializers above run first, in textual order, so hashLov already holds its map here.
	 * lovDesc is reused as a handle to the descriptor put by the block just before it. Every
	 * setter call that follows a block therefore configures that block's descriptor, as long as
	 * the block assigned lovDesc.
	 */
	static
	{
		// LOV definition for the Schema User
		// SqlSchemas

		{
			// User
			String[] columnFormat = { COLUMN_FORMAT_TEXT };
			// columnHeader, columnFormat and the query's select list line up by position.
			// columnSelect names the subset of headers whose values are picked.
			String[] columnHeader = { "SCHEMA" };
			String[] columnSelect = { "SCHEMA" };
			String[] filter = { "SCHEMA" };
			// The binding array has one entry per '?' in the query, in order. Here the schema
			// pattern is filter index 0.
			int[] binding = { useFilter(0) };

			// LIST_USERS below reuses SqlSchemas under different labels.
			hashLov.put(LIST_SCHEMA, new LovDescriptor("TITLE_SCHEMA", "TITLE_SCHEMA", "MSG_TEXT_SEARCH_ITEM", SqlSchemas,
					columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for the Schema User
		// SqlSchemasWithPublicUser
		{
			// User With PublicUser
			String[] columnFormat = { COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA" };
			String[] columnSelect = { "SCHEMA" };
			String[] filter = { "SCHEMA" };
			int[] binding = { useFilter(0) };

			// Same layout as LIST_SCHEMA. Only the query differs, and it always adds PUBLIC.
			hashLov.put(LIST_SCHEMAS_WITH_PUB_USER, new LovDescriptor("TITLE_SCHEMA", "TITLE_SCHEMA", "MSG_TEXT_SEARCH_ITEM",
					SqlSchemasWithPublicUser, columnHeader, columnFormat, columnSelect, filter, binding));
		}
		
		// LOV definition for the Schema User
		// SqlSchemasWithTable

		{
			// User With table
			String[] columnFormat = { COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA" };
			String[] columnSelect = { "SCHEMA" };
			String[] filter = { "SCHEMA" };
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_SCHEMA_WITH_TABLE, new LovDescriptor("TITLE_SCHEMA", "TITLE_SCHEMA", "MSG_TEXT_SEARCH_ITEM",
					SqlSchemasWithTable, columnHeader, columnFormat, columnSelect, filter, binding));
		}
		
		
		// LOV definition for the Types
		// SqlTypes

		{
			// Types
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "STRM_OWNER", "STRM_TYPE" };
			String[] columnSelect = { "STRM_OWNER", "STRM_TYPE" };
			// Only the owner has a placeholder in SqlTypes, so the type name cannot be filtered.
			String[] filter = { "STRM_OWNER" };
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_TYPES, new LovDescriptor("TITLE_STRM_TYPE", "TITLE_STRM_TYPE", "MSG_TEXT_SEARCH_ITEM", SqlTypes,
					columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for the Rule Set
		// SqlRuleSet

		{
			// Rule Set
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "RULESET_OWNER", "RULESET_NAME" };
			String[] columnSelect = { "RULESET_OWNER", "RULESET_NAME" };
			// SqlRuleSet filters on the rule set owner only.
			String[] filter = { "RULESET_OWNER" };
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_RULESET, new LovDescriptor("TITLE_RULESET", "TITLE_RULESET", "MSG_TEXT_SEARCH_ITEM",
					SqlRuleSet, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOv definition for the open database users
		// ListOpenUser
		{
			// Open User
			String[] columnFormat = {COLUMN_FORMAT_TEXT};
			String[] columnHeader = { "USER" };
			String[] columnSelect = { "USER" };
			String[] filter = { "USER" };
			int[] binding = { useFilter(0) };

			// Assigned to lovDesc so the setter right after this block applies to LIST_USER_OPEN.
			hashLov.put(LIST_USER_OPEN, lovDesc = new LovDescriptor("TITLE_USER_OPEN", "TITLE_USER_OPEN", "MSG_TEXT_SEARCH_ITEM",
					SqlUserOpen, columnHeader, columnFormat, columnSelect, filter, binding));
		}
		// Configures LIST_USER_OPEN. It must stay before the next block that reassigns lovDesc.
		lovDesc.setSpecialEMConnection(true);
		// LOv definition for restore point
		// ListRestorePoint
		{
			// Restore point
			String[] columnFormat = {COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_NUMBER, COLUMN_FORMAT_NUMBER};
			// Five headers and five formats for the five selected columns; the last two are shown
			// as numbers.
			String[] columnHeader = { "RESTORE_POINT_NAME", "CREATION_TIME", "GUARANTEED", "STORAGE_SIZE", "CREATION_SCN" };
			// Only the name is picked, although all five columns are displayed.
			String[] columnSelect = { "RESTORE_POINT_NAME" };
			String[] filter = { "RESTORE_POINT_NAME" };
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_RESTORE_POINT, lovDesc = new LovDescriptor("TITLE_RESTORE_POINT", "TITLE_RESTORE_POINT", "MSG_TEXT_SEARCH_ITEM",
					SqlRestorePoint, columnHeader, columnFormat, columnSelect, filter, binding));
		}
		// LOV definition for the backup operation RMAN Tag name
		// SqlBackupTags
		{
			// Tag
			String[] columnFormat = { COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "TAG" };
			String[] columnSelect = { "TAG" };
			String[] filter = { "TAG" };
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_TAG, lovDesc = new LovDescriptor("TITLE_TAG", "TITLE_TAG", "MSG_TEXT_SEARCH_ITEM",
					SqlBackupTags, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for the backup operation RMAN Tag name in recovery
		// catlog
		// SqlBackupTagsRC
		{
			// Tag
			String[] columnFormat = { COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "TAG" };
			String[] columnSelect = { "TAG" };
			String[] filter = { "TAG" };
			int[] binding = { useFilter(0)};

			hashLov.put(LIST_TAG_RC, lovDesc = new LovDescriptor("TITLE_TAG", "TITLE_TAG", "MSG_TEXT_SEARCH_ITEM",
					SqlBackupTagsRC, columnHeader, columnFormat, columnSelect, filter, binding));
		}
		
		// LOV definition for the pre-10g backup operation RMAN Tag name
		// SqlBackupTagsPre10i
		{
			// Tag
			String[] columnFormat = { COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "TAG" };
			String[] columnSelect = { "TAG" };
			String[] filter = { "TAG" };
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_TAG_PRE10i, lovDesc = new LovDescriptor("TITLE_TAG", "TITLE_TAG", "MSG_TEXT_SEARCH_ITEM",
					SqlBackupTagsPre10i, columnHeader, columnFormat, columnSelect, filter, binding));
		}
				
		// LOV definition for the RMAN backup job name
		// SqlBackupJob
		{
			// Backup job
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_NUMBER};
			String[] columnHeader = { "BACKUP_JOB_NAME", "START_TIME", "TYPE", "SESSION_KEY" };
			// Picks the job name and its session key. The session key is the fourth query column.
			String[] columnSelect = { "BACKUP_JOB_NAME", "SESSION_KEY" };
			String[] filter = { "BACKUP_JOB_NAME" };
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_BACKUP, lovDesc =  new LovDescriptor("TITLE_BACKUP_JOB", "TITLE_BACKUP_JOB", "MSG_TEXT_SEARCH_ITEM",
					SqlBackupJob, columnHeader, columnFormat, columnSelect, filter, binding));
		}
		
		// LOV definition for the RMAN backup job name in recovery catlog
		// SqlBackupJobRC
		{
			// Backup job
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_NUMBER};
			String[] columnHeader = { "BACKUP_JOB_NAME", "START_TIME", "TYPE", "SESSION_KEY" };
			String[] columnSelect = { "BACKUP_JOB_NAME", "SESSION_KEY" };
			String[] filter = { "BACKUP_JOB_NAME" };
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_BACKUP_RC, lovDesc =  new LovDescriptor("TITLE_BACKUP_JOB", "TITLE_BACKUP_JOB", "MSG_TEXT_SEARCH_ITEM",
					SqlBackupJobRC, columnHeader, columnFormat, columnSelect, filter, binding));
		}
		
		// LOV definition for the tablespace objects (excluding TEMPORARY, UNDO,
		// SYSTEM and SYSAUX)
		// SqlTablespace
		{
			// Tablespace
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT,
					COLUMN_FORMAT_TEXT };
			// Header order matches the select list of SqlTablespace: name, status, contents,
			// extent management, segment management.
			String[] columnHeader = { "TABLESPACE_NAME", "STATUS", "TYPE", "EXTENT_MANAGEMENT",
					"SEGMENT_MANAGEMENT" };
			String[] columnSelect = { "TABLESPACE_NAME" };
			String[] filter = { "TABLESPACE" };
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_TABLESPACE, new LovDescriptor("TITLE_TABLESPACE", "TITLE_TABLESPACE", "MSG_TEXT_SEARCH_ITEM",
					SqlTablespace, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for the tablespace objects (including all tablespace
		// objects)
		// SqlTablespaceAll
		{
			// Tablespace - all
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT,
					COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "TABLESPACE_NAME", "STATUS", "TYPE", "EXTENT_MANAGEMENT",
					"SEGMENT_MANAGEMENT" };
			String[] columnSelect = { "TABLESPACE_NAME" };
			String[] filter = { "TABLESPACE" };
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_TABLESPACE_ALL, new LovDescriptor("TITLE_TABLESPACE", "TITLE_TABLESPACE", "MSG_TEXT_SEARCH_ITEM",
					SqlTablespaceAll, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for the temporary tablespace objects
		// SqlTablespaceTemp
		{
			// Temp Tablespace
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			// The temporary and permanent queries select no CONTENTS column, so these arrays have
			// four entries and no TYPE.
			String[] columnHeader = { "TABLESPACE_NAME", "STATUS", "EXTENT_MANAGEMENT", "SEGMENT_MANAGEMENT" };
			String[] columnSelect = { "TABLESPACE_NAME" };
			String[] filter = { "TABLESPACE" };
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_TABLESPACE_TEMP, new LovDescriptor("TITLE_TABLESPACE", "TITLE_TABLESPACE",
					"MSG_TEXT_SEARCH_ITEM", SqlTablespaceTemp, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for the permanent tablespace objects
		// SqlTablespacePerm
		{
			// Perm Tablespace
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "TABLESPACE_NAME", "STATUS", "EXTENT_MANAGEMENT", "SEGMENT_MANAGEMENT" };
			String[] columnSelect = { "TABLESPACE_NAME" };
			String[] filter = { "TABLESPACE" };
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_TABLESPACE_PERM, new LovDescriptor("TITLE_TABLESPACE", "TITLE_TABLESPACE",
					"MSG_TEXT_SEARCH_ITEM", SqlTablespacePerm, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for fact schema
		// SqlFactSchemas
		{
			// Fact Schema
			String[] columnFormat = { COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "FACT_SCHEMA" };
			String[] columnSelect = { "FACT_SCHEMA" };
			String[] filter = { "FACT_SCHEMA" };
			// Order follows SqlFactSchemas: the owner pattern gives 0, then TABLE_TYPE = ? gives
			// -1001.
			int[] binding = { useFilter(0), useEqualPreFilter(0) };

			hashLov.put(LIST_FACT_SCHEMA, lovDesc = new LovDescriptor("TITLE_FACT_SCHEMA", "TITLE_FACT_SCHEMA", "MSG_TEXT_SEARCH_ITEM",
					SqlFactSchemas, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		{
			// The prefilter labels are listed in prefilter index order; index 0 is the fact type.
			String[] preFilterLabel = new String[] { "FACT_TYPE" };
			lovDesc.setPreFilterLabel(preFilterLabel);
		}

		{
			// Fact Table
			String[] columnFormat = { COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "FACT_TABLE" };
			String[] columnSelect = { "FACT_TABLE" };
			String[] filter = { "FACT_TABLE" };
			// Values are -1001, -1002 and 0, matching TABLE_TYPE = ?, owner = ? and TABLE_NAME
			// LIKE ? in that order.
			int[] binding = { useEqualPreFilter(0), useEqualPreFilter(1), useFilter(0) };

			hashLov.put(LIST_FACT_TABLE, lovDesc = new LovDescriptor("TITLE_FACT_TABLE", "TITLE_FACT_TABLE", "MSG_TEXT_SEARCH_ITEM",
					SqlFactTables, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// Configures LIST_FACT_TABLE, because lovDesc was last assigned there. The 10g query has
		// the same placeholder order.
		lovDesc.setQueryFor10g(SqlFactTables_10g);

		{
			// Prefilter index 0 is the fact type and index 1 is the schema, matching the two equal
			// prefilter bindings above.
			String[] preFilterLabel = new String[] { "FACT_TYPE", "FACT_SCHEMA" };
			lovDesc.setPreFilterLabel(preFilterLabel);
		}

		// LOV definition for schema and table name search
		// SqlSchemaTable
		{
			// Schema and Table
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "TABLE" };
			String[] columnSelect = { "SCHEMA", "TABLE" };
			String[] filter = { "SCHEMA", "TABLE" };
			// Schema pattern first, table pattern second, for both the default query and the 10g
			// query.
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_SCHEMA_TABLE, lovDesc = new LovDescriptor("TITLE_SCHEMA_TABLE", "TITLE_SCHEMA_TABLE",
					"MSG_TEXT_SEARCH_ITEM", SqlSchemaTable, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// Configures LIST_SCHEMA_TABLE. It must stay between that put and the next lovDesc
		// assignment.
		lovDesc.setQueryFor10g(SqlSchemaTable_10g);

		
		// LOV definition for schema and master table name search for mv logs
		// SqlMVlogSchemaTable
		{
			// Schema and Table
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "TABLE" };
			String[] columnSelect = { "SCHEMA", "TABLE" };
			String[] filter = { "SCHEMA", "TABLE" };
			// Five placeholders: owner and table first, then the owner pattern three more times,
			// once for each MINUS branch.
			int[] binding = { useFilter(0), useFilter(1), useFilter(0), useFilter(0), useFilter(0) };

			hashLov.put(LIST_MVLOG_SCHEMA_TABLE, lovDesc = new LovDescriptor("TITLE_SCHEMA_TABLE", "TITLE_SCHEMA_TABLE",
					"MSG_TEXT_SEARCH_ITEM", SqlMVlogSchemaTable, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// The pre-8.1.6 query has the same five placeholders in the same order, so this binding
		// array fits both queries.
		lovDesc.setQueryForPre816(SqlMVlogSchemaTable_pre816);

		// LOV definition for the Olap dimension object name search
		// SqlDimensionObject
		{
			// Dimension object
			String[] columnFormat = { COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "DIMENSION_OBJECT" };
			String[] columnSelect = { "DIMENSION_OBJECT" };
			String[] filter = { "DIMENSION_OBJECT" };
			// -1001 binds the exact owner and 0 binds the name pattern, in query order.
			int[] binding = { useEqualPreFilter(0), useFilter(0) };

			hashLov.put(LIST_DIMENSION_OBJECT, lovDesc = new LovDescriptor("TITLE_DIMENSION_OBJECT", "TITLE_DIMENSION_OBJECT",
					"MSG_TEXT_SEARCH_ITEM", SqlDimensionObject, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		{
			// Label for prefilter index 0, the dimension owner.
			String[] preFilterLabel = new String[] { "DIMENSION_OWNER" };
			lovDesc.setPreFilterLabel(preFilterLabel);
		}

		// LOV definition to search for the Olap dimension owner
		// SqlDimensionOwner
		{
			// Dimension owner
			String[] columnFormat = { COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "DIMENSION_OWNER" };
			String[] columnSelect = { "DIMENSION_OWNER" };
			String[] filter = { "DIMENSION_OWNER" };
			int[] binding = { useFilter(0) };

			// Not assigned to lovDesc. A setter placed right after this block would still
			// configure LIST_DIMENSION_OBJECT.
			hashLov.put(LIST_DIMENSION_OWNER, new LovDescriptor("TITLE_DIMENSION_OWNER", "TITLE_DIMENSION_OWNER",
					"MSG_TEXT_SEARCH_ITEM", SqlDimensionOwner, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for stream transformation names
		// SqlSchemaTransformation
		{
			// Schema and Transformation
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "TRANSFORMATION" };
			String[] columnSelect = { "SCHEMA", "TRANSFORMATION" };
			String[] filter = { "SCHEMA", "TRANSFORMATION" };
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_SCHEMA_TRANSFORMATION, lovDesc = new LovDescriptor("TITLE_SCHEMA_TRANSFORMATION",
					"TITLE_SCHEMA_TRANSFORMATION", "MSG_TEXT_SEARCH_ITEM", SqlSchemaTransformation, columnHeader, columnFormat,
					columnSelect, filter, binding));
		}

		// LOV definition for streams database link names
		// SqlSchemaDBLink
		{
			// Schema and DB link
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "DBLINK" };
			String[] columnSelect = { "DBLINK" };
			String[] filter = { "SCHEMA", "DBLINK" };
			// Both owner and link are filterable, but only the link name is picked.
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_SCHEMA_DBLINK, lovDesc = new LovDescriptor("TITLE_SCHEMA_DBLINK", "TITLE_SCHEMA_DBLINK",
					"MSG_TEXT_SEARCH_ITEM", SqlSchemaDBLink, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for streams loopback database link names
		// SqlSchemaLoopbackDBLink
		{
			// Schema and DB link
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "DBLINK" };
			String[] columnSelect = { "DBLINK" };
			String[] filter = { "SCHEMA", "DBLINK" };
			// Same bindings as LIST_SCHEMA_DBLINK. The query additionally keeps only link names
			// that contain '@'.
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_SCHEMA_LOOPBACK_DBLINK, lovDesc = new LovDescriptor("TITLE_SCHEMA_DBLINK", "TITLE_SCHEMA_DBLINK",
					"MSG_TEXT_SEARCH_ITEM", SqlSchemaLoopbackDBLink, columnHeader, columnFormat, columnSelect, filter, binding));
		}
		
		// LOV definition for valid streams user
		// SqlSecureSubscriberUser
		{
			// user
			String[] columnFormat = { COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA" };
			String[] columnSelect = { "SCHEMA" };
			String[] filter = { "SCHEMA" };
			// -1001 binds the user excluded by "username != ?" and 0 binds the name pattern. No
			// prefilter label is set for this descriptor.
			int[] binding = { useEqualPreFilter(0), useFilter(0) };

			hashLov.put(LIST_SECURE_SUBSCRIBER_USER, lovDesc = new LovDescriptor("TITLE_SCHEMA", "TITLE_SCHEMA",
					"MSG_TEXT_SEARCH_ITEM", SqlSecureSubscriberUser, columnHeader, columnFormat, columnSelect, filter, binding));
		}
		
		
		// LOV definition for the streams valid transformation functions list
		// SqlValidTransformationFunctions
		{
			// Schema and TransformFunction
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "NAME" };
			String[] columnSelect = { "SCHEMA", "NAME" };
			String[] filter = { "SCHEMA", "NAME" };
			// Five entries for the five placeholders, in order. Prefilter 0 is the IN argument
			// type and prefilter 1 is the OUT type. Both are compared as 'OWNER.TYPE' strings, so
			// the values must be given in that form.
			int[] binding = { useFilter(0), useFilter(1), useEqualPreFilter(0), useFilter(1), useEqualPreFilter(1) };

			hashLov.put(LIST_VALID_TRANSFORMATION_FUNCTION, lovDesc = new LovDescriptor("TITLE_FUNCTION", "TITLE_FUNCTION",
					"MSG_TEXT_SEARCH_ITEM", SqlValidTransformationFunctions, columnHeader, columnFormat, columnSelect, filter,
					binding));
		}

		// LOV definition for schema and queue table names search
		// SqlSchemaQTable
		{
			// Schema and QTable
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "QTABLE" };
			String[] columnSelect = { "SCHEMA", "QTABLE" };
			String[] filter = { "SCHEMA", "QTABLE" };
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_SCHEMA_QTABLE, lovDesc = new LovDescriptor("TITLE_SCHEMA_QTABLE", "TITLE_SCHEMA_QTABLE",
					"MSG_TEXT_SEARCH_ITEM", SqlSchemaQTable, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for AQ queues under a schema
		// SqlQueue
		{
			// Queue
			String[] columnFormat = { COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "QUEUE" };
			String[] columnSelect = { "QUEUE" };
			String[] filter = { "QUEUE" };
			// -1001 is the owner, -1002 is the queue table and 0 is the queue name pattern, in
			// SqlQueue order.
			int[] binding = { useEqualPreFilter(0), useEqualPreFilter(1), useFilter(0) };

			hashLov.put(LIST_QUEUE, lovDesc = new LovDescriptor("TITLE_QUEUE", "TITLE_QUEUE", "MSG_TEXT_SEARCH_ITEM",
					SqlQueue, columnHeader, columnFormat, columnSelect, filter, binding));
		}
		// LOV definition for all NORMAL Queue names search across all the schemas
		// SqlAllNormalQueues
		{
			// AllNormalQueues
			String[] columnFormat = { COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "QUEUE" };
			String[] columnSelect = { "QUEUE" };
			String[] filter = { "QUEUE" };
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_ALL_NORMAL_QUEUES, new LovDescriptor("TITLE_QUEUE", "TITLE_QUEUE", "MSG_TEXT_SEARCH_ITEM",
					SqlAllNormalQueues, columnHeader, columnFormat, columnSelect, filter, binding));
		}
		// LOV definition for schema and cluster name search
		// SqlCluster
		{
			// Schema and Cluster Name
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "NAME" };
			String[] columnSelect = { "SCHEMA", "NAME" };
			String[] filter = { "SCHEMA", "NAME" };
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_SCHEMA_CLUSTER, new LovDescriptor("TITLE_CLUSTER", "TITLE_CLUSTER", "MSG_TEXT_SEARCH_ITEM",
					SqlCluster, columnHeader, columnFormat, columnSelect, filter, binding));
		}
		
		// LOV definition for ASM disk groups
		{
			// Six formats for the six query columns. Total, physical free and logical free are
			// numeric.
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT,
					COLUMN_FORMAT_NUMBER, COLUMN_FORMAT_NUMBER, COLUMN_FORMAT_NUMBER };
			String[] columnHeader = { "DISK_GROUP_NAME", "STATE", "REDUNDANCY", "SIZE_MB", "PHYSICAL_FREE",
					"LOGICAL_FREE" };
			String[] columnSelect = { "DISK_GROUP_NAME" };
			String[] filter = { "DISK_GROUP_NAME" };
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_DISK_GROUP, lovDesc = new LovDescriptor("SEARCH_SELECT_DISKGROUP", "SEARCH_DISKGROUP",
					"MSG_TEXT_SEARCH_ITEM", SqlDiskGroup, columnHeader, columnFormat, columnSelect, filter, binding));
		}
		// Configures LIST_DISK_GROUP, the descriptor lovDesc was last assigned to.
		lovDesc.setSpecialEMConnection(true);
		
		// LOV definition for database directory names
		// SqlDirectoryObject
		{
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "DIRECTORY_NAME", "DIRECTORY_PATH" };
			String[] columnSelect = { "DIRECTORY_NAME" };
			String[] filter = { "DIRECTORY_NAME" };
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_DIRECTORY_OBJECT, lovDesc = new LovDescriptor("SEARCH_SELECT_DIRECTORY_OBJECT", "SEARCH_DIRECTORY_OBJECT",
					"MSG_TEXT_SEARCH_ITEM", SqlDirectoryObject, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for schema and anydata queue table name search
		// SqlAnydataQTable
		{
			// Schema and QTable
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "QTABLE" };
			String[] columnSelect = { "SCHEMA", "QTABLE" };
			String[] filter = { "SCHEMA", "QTABLE" };
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_ANYDATA_QTABLE, lovDesc = new LovDescriptor("TITLE_SCHEMA_QTABLE", "TITLE_SCHEMA_QTABLE",
					"MSG_TEXT_SEARCH_ITEM", SqlAnydataQTable, columnHeader, columnFormat, columnSelect, filter, binding));
		}
		
		// LOV definition for anydata queues under a schema
		// SqlAnydataQueue
		{
			// Queue
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "OWNER", "QUEUE" };
			String[] columnSelect = { "OWNER", "QUEUE" };
			// SqlAnydataQueue has only an owner placeholder, so the queue name cannot be filtered.
			String[] filter = { "OWNER" };
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_ANYDATA_QUEUE, lovDesc = new LovDescriptor("QUEUE", "QUEUE", "MSG_TEXT_SEARCH_ITEM",
					SqlAnydataQueue, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for XDBRESOURCE names search
		// SqlXDBResources
		{
			// XDBRESOURCE Name
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "XDBRES_OWNER", "XDBRES", "XDBRES_TYPE" };
			String[] columnSelect = { "XDBRES" };
			String[] filter = { "XDBRES" };
			// The single placeholder is the path pattern. In the third column, a Container
			// attribute other than 'true' or 'false' yields NULL.
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_XDBRESOURCE, lovDesc = new LovDescriptor("TITLE_XDBRES", "TITLE_XDBRES", "MSG_TEXT_SEARCH_ITEM",
					SqlXDBResources, columnHeader, columnFormat, columnSelect, filter, binding));
		}
		// LOV definition for XDB File search
		// SqlXDBResourceFiles
		{
			// XDBRESource File
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "XDBRES_OWNER", "XDBRES_FILE" };
			String[] columnSelect = { "XDBRES_FILE" };
			String[] filter = { "XDBRES_FILE" };
			// SqlXDBResourceFiles has no ORDER BY, so the row order is whatever the database
			// returns. A resource with no Container value of 'true' falls into the decode default
			// and is listed as a file.
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_XDBRESOURCEFILE, lovDesc = new LovDescriptor("TITLE_XDBRES_FILE", "TITLE_XDBRES_FILE",
					"MSG_TEXT_SEARCH_ITEM", SqlXDBResourceFiles, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for XDB Folder names search
		// SqlXDBResourceFolders
		{
			// XDBRESOURCE Folder
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "XDBRES_OWNER", "XDBRES_FOLDER" };
			String[] columnSelect = { "XDBRES_FOLDER" };
			String[] filter = { "XDBRES_FOLDER" };
			// Only resources whose Container attribute is 'true' appear here.
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_XDBRESOURCEFOLDER, lovDesc = new LovDescriptor("TITLE_XDBRES_FOLDER", "TITLE_XDBRES_FOLDER",
					"MSG_TEXT_SEARCH_ITEM", SqlXDBResourceFolders, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for XMLSchema search
		// SqlXMLSchemaURLs
		{
			// XMLSCHEMA
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "XDBRES_OWNER", "XDBRES_SCHEMAURL" };
			String[] columnSelect = { "XDBRES_SCHEMAURL" };
			String[] filter = { "XDBRES_SCHEMAURL" };
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_XMLSCHEMA, lovDesc = new LovDescriptor("TITLE_XDBRES_XMLSCH", "TITLE_XDBRES_XMLSCH",
					"MSG_TEXT_SEARCH_ITEM", SqlXMLSchemaURLs, columnHeader, columnFormat, columnSelect, filter, binding));
		}
		// LOV definition for XMLSchema search with owner
		// SqlXMLSchemaURLs
		{
			// XMLSCHEMA
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "XDBRES_OWNER", "XDBRES_SCHEMAURL" };
			// Same query as LIST_XMLSCHEMA, but the owner is picked as well as the schema URL.
			String[] columnSelect = { "XDBRES_OWNER", "XDBRES_SCHEMAURL" };
			String[] filter = { "XDBRES_SCHEMAURL" };
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_OWNER_XMLSCHEMA, lovDesc = new LovDescriptor("TITLE_XDBRES_XMLSCH", "TITLE_XDBRES_XMLSCH",
					"MSG_TEXT_SEARCH_ITEM", SqlXMLSchemaURLs, columnHeader, columnFormat, columnSelect, filter, binding));
		}
		// LOV definition for XDB ACL principal search
		// SqlXDBACLPrincipals
		{
			// ACL principal
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "XDBACL_PRINCIPAL_NAME", "XDBACL_PRINCIPAL_TYPE" };
			String[] columnSelect = { "XDBACL_PRINCIPAL_NAME" };
			String[] filter = { "XDBACL_PRINCIPAL_NAME" };
			// SqlXDBACLPrincipals has two placeholders, the user pattern and the role pattern, and
			// both take filter 0. Its 'dav:owner' and PUBLIC rows come back whatever the pattern.
			// ORDER BY 2 desc lists the resource owner first, then users, then roles.
			int[] binding = { useFilter(0), useFilter(0) };

			hashLov.put(LIST_XDBACL_PRINCIPAL, lovDesc = new LovDescriptor("TITLE_XDBACL_PRINCIPAL",
					"TITLE_XDBACL_PRINCIPAL", "MSG_TEXT_SEARCH_ITEM", SqlXDBACLPrincipals, columnHeader, columnFormat,
					columnSelect, filter, binding));
		}
		// LOV definition for displaying list on folders default
		// file is more than one file found
		// SqlXDBWelcomeFiles
		{
			// Welcome file
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "XDBRES_OWNER", "XDBRES_FILE", "XDBRES_DISPNAME" };
			String[] columnSelect = { "XDBRES_DISPNAME" };
			// The search pattern applies to the path, but the display name is what gets picked.
			String[] filter = { "XDBRES_FILE" };
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_XDBWELCOMEFILE, lovDesc = new LovDescriptor("TITLE_XDBRES_FILE", "TITLE_XDBRES_FILE",
					"MSG_TEXT_SEARCH_ITEM", SqlXDBWelcomeFiles, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for Proxy user search
		// SqlProxyUsers
		{
			// ProxyUser
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "PROXY", "CLIENT" };
			String[] columnSelect = { "PROXY", "CLIENT" };
			String[] filter = { "PROXY" };
			// Only the proxy has a placeholder; clients are shown but cannot be filtered.
			int[] binding = { useFilter(0) };

			hashLov.put(LIST_PROXY_USER, new LovDescriptor("TITLE_PROXY_USER", "TITLE_PROXY_USER", "MSG_TEXT_SEARCH_ITEM",
					SqlProxyUsers, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for the database objects with SCHEMA name and OBJECT
		// name

		// LOV definition for Table list
		// SqlTables
		{
			// Table
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "NAME" };
			String[] columnSelect = { "SCHEMA", "NAME" };
			String[] filter = { "SCHEMA", "NAME" };
			// Schema pattern then name pattern; the query sorts by name only.
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_TABLE, lovDesc = new LovDescriptor("TITLE_TABLE", "TITLE_TABLE", "MSG_TEXT_SEARCH_ITEM",
					SqlTables, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// Configures LIST_TABLE, which was assigned to lovDesc just above. The 10g query keeps the
		// same two placeholders.
		lovDesc.setQueryFor10g(SqlTables_10g);

		// LOV definition for View list
		// SqlViews
		{
			// View
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "NAME" };
			String[] columnSelect = { "SCHEMA", "NAME" };
			String[] filter = { "SCHEMA", "NAME" };
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_VIEW, new LovDescriptor("TITLE_VIEW", "TITLE_VIEW", "MSG_TEXT_SEARCH_ITEM", SqlViews,
					columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for Sequence list
		// SqlSequences
		{
			// Sequence
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "NAME" };
			String[] columnSelect = { "SCHEMA", "NAME" };
			String[] filter = { "SCHEMA", "NAME" };
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_SEQUENCE, new LovDescriptor("TITLE_SEQUENCE", "TITLE_SEQUENCE", "MSG_TEXT_SEARCH_ITEM",
					SqlSequences, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for Procedure list
		// SqlProcedures
		{
			// Procedure
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "NAME" };
			String[] columnSelect = { "SCHEMA", "NAME" };
			String[] filter = { "SCHEMA", "NAME" };
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_PROCEDURE, new LovDescriptor("TITLE_PROCEDURE", "TITLE_PROCEDURE", "MSG_TEXT_SEARCH_ITEM",
					SqlProcedures, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for Function list
		// SqlFunctions
		{
			// Function
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "NAME" };
			String[] columnSelect = { "SCHEMA", "NAME" };
			String[] filter = { "SCHEMA", "NAME" };
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_FUNCTION, new LovDescriptor("TITLE_FUNCTION", "TITLE_FUNCTION", "MSG_TEXT_SEARCH_ITEM",
					SqlFunctions, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for Package list
		// SqlPackages
		{
			// Package
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "NAME" };
			String[] columnSelect = { "SCHEMA", "NAME" };
			String[] filter = { "SCHEMA", "NAME" };
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_PACKAGE, new LovDescriptor("TITLE_PACKAGE", "TITLE_PACKAGE", "MSG_TEXT_SEARCH_ITEM",
					SqlPackages, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for Mview list
		// SqlMViews
		{
			// Mview
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "NAME" };
			String[] columnSelect = { "SCHEMA", "NAME" };
			String[] filter = { "SCHEMA", "NAME" };
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_MVIEW, new LovDescriptor("TITLE_MVIEW", "TITLE_MVIEW", "MSG_TEXT_SEARCH_ITEM", SqlMViews,
					columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for Directory list
		// SqlDirectories
		{
			// Directory
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "OWNER", "NAME", "PATH" };
			// do not change the order Owner and Name fields in the following
			// columnSelect
			// values
			String[] columnSelect = { "OWNER", "NAME" };
			String[] filter = { "OWNER", "NAME" };
			// SqlDirectories filters owner first and directory name second, matching this order.
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_DIRECTORY, new LovDescriptor("TITLE_DIRECTORY", "TITLE_DIRECTORY", "MSG_TEXT_SEARCH_ITEM",
					SqlDirectories, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for Library list
		// SqlLibraries
		{
			// Library
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "NAME" };
			String[] columnSelect = { "SCHEMA", "NAME" };
			String[] filter = { "SCHEMA", "NAME" };
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_LIBRARY, new LovDescriptor("TITLE_LIBRARY", "TITLE_LIBRARY", "MSG_TEXT_SEARCH_ITEM",
					SqlLibraries, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for Objecttype list
		// SqlObjecttypes
		{
			// Objecttype
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "NAME" };
			String[] columnSelect = { "SCHEMA", "NAME" };
			String[] filter = { "SCHEMA", "NAME" };
			// SqlObjecttypes keeps only OBJECT and COLLECTION typecodes, and only complete types.
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_OBJECTTYPE, new LovDescriptor("TITLE_OBJECTTYPE", "TITLE_OBJECTTYPE", "MSG_TEXT_SEARCH_ITEM",
					SqlObjecttypes, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for Objecttype list - complete object types only
		{
			// Objecttype
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "NAME" };
			String[] columnSelect = { "SCHEMA", "NAME" };
			String[] filter = { "SCHEMA", "NAME" };
			// Same bindings as LIST_OBJECTTYPE. SqlCompleteObjectTypes drops the typecode limit
			// but keeps incomplete = 'NO'.
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_COMPLETE_OBJTYPE, new LovDescriptor("TITLE_OBJECTTYPE", "TITLE_OBJECTTYPE", "MSG_TEXT_SEARCH_ITEM",
					SqlCompleteObjectTypes, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for Context list
		// SqlContext
		{
			// Context
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "NAMESPACE", "PACKAGE" };
			String[] columnSelect = { "SCHEMA", "NAMESPACE" };
			String[] filter = { "SCHEMA", "NAMESPACE" };
			// Schema pattern then namespace pattern, as in SqlContext.
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_CONTEXT, new LovDescriptor("TITLE_CONTEXT", "TITLE_CONTEXT", "MSG_TEXT_SEARCH_ITEM", SqlContext,
					columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for Synonym list
		// SqlSynonyms
		{
			// Synonym
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT,
					COLUMN_FORMAT_TEXT };
			// Five headers for the five columns of SqlSynonyms. The inner join drops synonyms
			// whose target object does not exist. A target name held by several objects of
			// different types gives one row for each of them.
			String[] columnHeader = { "SCHEMA", "NAME", "OBJECT_SCHEMA", "REF_OBJECT_NAME", "REF_OBJECT_TYPE" };
			// The typed synonym queries select no object type column, so they use these four-entry
			// arrays.
			String[] shortFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] shortHeader = { "SCHEMA", "NAME", "OBJECT_SCHEMA", "REF_OBJECT_NAME" };
			String[] columnSelect = { "SCHEMA", "NAME" };
			String[] filter = { "SCHEMA", "NAME" };
			// These same array objects are passed to all eleven synonym descriptors below.
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_SYNONYM, new LovDescriptor("TITLE_SYNONYM", "TITLE_SYNONYM", "MSG_TEXT_SEARCH_ITEM", SqlSynonyms,
					columnHeader, columnFormat, columnSelect, filter, binding));
			hashLov.put(LIST_TABLE_SYNONYM, new LovDescriptor("TITLE_TABLE_SYNONYM", "TITLE_TABLE_SYNONYM",
					"MSG_TEXT_SEARCH_ITEM", SqlTableSynonyms, shortHeader, shortFormat, columnSelect, filter, binding));
			hashLov.put(LIST_VIEW_SYNONYM, new LovDescriptor("TITLE_VIEW_SYNONYM", "TITLE_VIEW_SYNONYM", "MSG_TEXT_SEARCH_ITEM",
					SqlViewSynonyms, shortHeader, shortFormat, columnSelect, filter, binding));
			hashLov.put(LIST_SEQUENCE_SYNONYM, new LovDescriptor("TITLE_SEQUENCE_SYNONYM", "TITLE_SEQUENCE_SYNONYM",
					"MSG_TEXT_SEARCH_ITEM", SqlSeqSynonyms, shortHeader, shortFormat, columnSelect, filter, binding));
			hashLov.put(LIST_PROCEDURE_SYNONYM, new LovDescriptor("TITLE_PROCEDURE_SYNONYM", "TITLE_PROCEDURE_SYNONYM",
					"MSG_TEXT_SEARCH_ITEM", SqlProcSynonyms, shortHeader, shortFormat, columnSelect, filter, binding));
			hashLov.put(LIST_FUNCTION_SYNONYM, new LovDescriptor("TITLE_FUNCTION_SYNONYM", "TITLE_FUNCTION_SYNONYM",
					"MSG_TEXT_SEARCH_ITEM", SqlFuncSynonyms, shortHeader, shortFormat, columnSelect, filter, binding));
			hashLov.put(LIST_PACKAGE_SYNONYM, new LovDescriptor("TITLE_PACKAGE_SYNONYM", "TITLE_PACKAGE_SYNONYM",
					"MSG_TEXT_SEARCH_ITEM", SqlPkgSynonyms, shortHeader, shortFormat, columnSelect, filter, binding));
			hashLov.put(LIST_MVIEW_SYNONYM, new LovDescriptor("TITLE_MVIEW_SYNONYM", "TITLE_MVIEW_SYNONYM",
					"MSG_TEXT_SEARCH_ITEM", SqlMViewSynonyms, shortHeader, shortFormat, columnSelect, filter, binding));

			// The type synonym queries join dba_coll_types or dba_types instead of dba_objects.
			// They exclude a synonym that names its own owner and name as target.
			hashLov.put(LIST_ARRAYTYPE_SYNONYM, new LovDescriptor("TITLE_ARRAYTYPE_SYNONYM", "TITLE_ARRAYTYPE_SYNONYM",
					"MSG_TEXT_SEARCH_ITEM", SqlArrTypeSynonyms, shortHeader, shortFormat, columnSelect, filter, binding));
			hashLov.put(LIST_OBJECTTYPE_SYNONYM, new LovDescriptor("TITLE_OBJECTTYPE_SYNONYM", "TITLE_OBJECTTYPE_SYNONYM",
					"MSG_TEXT_SEARCH_ITEM", SqlObjTypeSynonyms, shortHeader, shortFormat, columnSelect, filter, binding));
			hashLov.put(LIST_TABLETYPE_SYNONYM, new LovDescriptor("TITLE_TABLETYPE_SYNONYM", "TITLE_TABLETYPE_SYNONYM",
					"MSG_TEXT_SEARCH_ITEM", SqlTblTypeSynonyms, shortHeader, shortFormat, columnSelect, filter, binding));

		}

		// LOV definition for SchemaProcedure list
		// SqlAllProcedures
		{
			// SchemaProcedure
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "OWNER_NAME", "PROCEDURE_NAME" };
			// do not change the order of Schema and Name fields in the
			// following
			// columnSelect values
			// and their order in columnHeader. This order should match the order
			// of columns in
			// SqlAllProcedures

			String[] columnSelect = { "OWNER_NAME", "PROCEDURE_NAME" };
			String[] filter = { "OWNER_NAME", "PROCEDURE_NAME" };
			// The name pattern is bound twice, once for OBJECT_NAME and once for PROCEDURE_NAME,
			// so a match on either the package or the subprogram keeps the row.
			int[] binding = { useFilter(0), useFilter(1), useFilter(1) };

			hashLov.put(LIST_ALL_PROCEDURES, lovDesc = new LovDescriptor("TITLE_ALL_PROCEDURES", "TITLE_ALL_PROCEDURES",
					"MSG_TEXT_SEARCH_ITEM", SqlAllProcedures, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for Program list
		// SqlPrograms
		{
			// Program
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "OWNER", "PROGRAM" };
			String[] columnSelect = { "OWNER", "PROGRAM" };
			String[] filter = { "OWNER", "PROGRAM" };
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_PROGRAM, new LovDescriptor("TITLE_PROGRAM_OPEN", "TITLE_PROGRAM_OPEN", "MSG_TEXT_SEARCH_ITEM",
					SqlPrograms, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for Chain list
		// SqlChains
		{
			// Chain
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "OWNER", "CHAIN" };
			String[] columnSelect = { "OWNER", "CHAIN" };
			String[] filter = { "OWNER", "CHAIN" };
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_CHAIN, new LovDescriptor("TITLE_CHAIN_OPEN", "TITLE_CHAIN_OPEN", "MSG_TEXT_SEARCH_ITEM",
					SqlChains, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for Event Schedule list
		// SqlEventSchedules
		{
			// Event Schedule
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "OWNER", "EVENT_SCHEDULE" };
			String[] columnSelect = { "OWNER", "EVENT_SCHEDULE" };
			String[] filter = { "OWNER", "EVENT_SCHEDULE" };
			// SqlEventSchedules keeps only schedules that have an event queue.
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_EVENTSCHEDULE, new LovDescriptor("TITLE_EVSCHD_OPEN", "TITLE_EVSCHD_OPEN", "MSG_TEXT_SEARCH_ITEM",
					SqlEventSchedules, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for Users list
		// SqlSchemas
		{			
			String[] columnFormat = { COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "USER" };
			String[] columnSelect = { "USER" };
			String[] filter = { "USER" };
			int[] binding = { useFilter(0) };

			// Reuses SqlSchemas; only the labels differ from LIST_SCHEMA.
			hashLov.put(LIST_USERS, new LovDescriptor("TITLE_USERS", "TITLE_USERS", "MSG_TEXT_SEARCH_ITEM", SqlSchemas,
					columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for STS list
		// SqlSTS
		{
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "NAME", "DESCRIPTION" };
			String[] columnSelect = { "SCHEMA", "NAME" };
			String[] filter = { "SCHEMA", "NAME" };
			// Owner pattern then set name pattern. The description is shown but not picked.
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_STS, new LovDescriptor("TITLE_STS", "TITLE_STS", "MSG_TEXT_SEARCH_ITEM", SqlSTS, columnHeader,
					columnFormat, columnSelect, filter, binding));
		}
	
		// LOV definition for User workload table list
		// SqlUserWorkload
		{
			String[] columnFormat = { COLUMN_FORMAT_TEXT, COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "SCHEMA", "TABLE" };
			String[] columnSelect = { "SCHEMA", "TABLE" };
			String[] filter = { "SCHEMA", "TABLE" };
			// Owner and table patterns apply to the SQL_TEXT side of the self-join. Only tables
			// that also have a USERNAME column, under the same owner, remain.
			int[] binding = { useFilter(0), useFilter(1) };

			hashLov.put(LIST_USER_WORKLOAD, new LovDescriptor("TITLE_USER_WORKLOAD", "TITLE_USER_WORKLOAD",
					"MSG_TEXT_SEARCH_ITEM", SqlUserWorkload, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		// LOV definition for baseline
		{
			// Baseline
			String[] columnFormat = { COLUMN_FORMAT_TEXT };
			String[] columnHeader = { "BASELINES" };
			String[] columnSelect = { "BASELINES" };
			String[] filter = { "BASELINES" };
			// -1001 binds the exact dbid and 0 binds the baseline name pattern, in SqlBaselines
			// order.
			int[] binding = { useEqualPreFilter(0), useFilter(0) };

			hashLov.put(LIST_BASELINES, lovDesc = new LovDescriptor("TITLE_BASELINES", "TITLE_BASELINES", "MSG_TEXT_SEARCH_ITEM",
					SqlBaselines, columnHeader, columnFormat, columnSelect, filter, binding));
		}

		{
			// Label for prefilter index 0, the dbid, on LIST_BASELINES.
			String[] preFilterLabel = new String[] { "DBID" };
			lovDesc.setPreFilterLabel(preFilterLabel);
		}

		// Clears the handle once setup is done. Every descriptor is still reachable through
		// hashLov.
		lovDesc = null;

	}
}
