/*
 * Builds PL/SQL anonymous blocks as strings, returned in Vectors. The blocks create a SQL tuning
 * set with dbms_sqltune, or load one from the cursor cache, AWR snapshots, AWR baselines, other
 * tuning sets or a workload table. Each loader first asks the BaseSQLSearchSource whether its
 * source is selected. It then turns the user's BaseSQLFilterCondition rows into filter text with
 * getWhereConditions, which maps attribute IDs to column names and renders each row through
 * constructACondition. Finally it opens a sqlset_cursor on the matching dbms_sqltune select
 * function and hands that cursor to load_sqlset. All methods are static and share only the
 * attribute-to-column map, and a set must exist before a load block for it is run.
 */
package oracle.sysman.emo.perf.bean;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.adm.util.SearchKeyUtils;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 *  The BaseSQLSQLGenerator class generates 3 types of SQLs.Details below:
 *  1) getCreateSTSSQLs generates a sql for creating an STS
 *  2) the get...LoadSTSSQLs methods generate a list of sqls for loading sqls from one of the SQL sources into an STS
 *  3) getWhereConditions generates a portion of where condition specified by the user via the wizard
 */
public class BaseSQLSQLGenerator extends BaseSQLConstants
{
    // mapping of attribute ID to SQL column Name
    protected static HashMap s_attrIDSQLColumnMap = new HashMap ();
    static {
        // Keys are the attributeID values stored in filter rows, and values are base column names
        // that getSQLColumnName may rewrite to SQL_FULLTEXT or an _DELTA form. An attribute ID not
        // listed here yields a null column name.
        s_attrIDSQLColumnMap.put("SS_SQL_TEXT", "SQL_TEXT");
        s_attrIDSQLColumnMap.put("SS_SQL_ID", "SQL_ID");
        s_attrIDSQLColumnMap.put("SS_PARSING_SCHEMA_NAME", "PARSING_SCHEMA_NAME");
        s_attrIDSQLColumnMap.put("SS_PLAN_HASH_VALUE", "PLAN_HASH_VALUE");
        s_attrIDSQLColumnMap.put("SS_MODULE", "MODULE");
        s_attrIDSQLColumnMap.put("SS_ACTION", "ACTION");
        s_attrIDSQLColumnMap.put("SS_ELAPSED_TIME", "ELAPSED_TIME");
        s_attrIDSQLColumnMap.put("SS_CPU_TIME", "CPU_TIME");
        s_attrIDSQLColumnMap.put("SS_BUFFER_GETS", "BUFFER_GETS");
        s_attrIDSQLColumnMap.put("SS_DISK_READS", "DISK_READS");
        s_attrIDSQLColumnMap.put("SS_DIRECT_WRITES", "DIRECT_WRITES");
        s_attrIDSQLColumnMap.put("SS_ROWS_PROCESSED", "ROWS_PROCESSED");
        s_attrIDSQLColumnMap.put("SS_FETCHES", "FETCHES");
        s_attrIDSQLColumnMap.put("SS_EXECUTIONS", "EXECUTIONS");
        s_attrIDSQLColumnMap.put("SS_END_OF_FETCH_COUNT", "END_OF_FETCH_COUNT");
        s_attrIDSQLColumnMap.put("SS_COMMAND_TYPE", "COMMAND_TYPE");
    }

    // minimum length of a complicated basic filter
    public static final int MIN_BASIC_FILTER_SIZE = 6;  // length of an empty basic filter: q'# #'
    
    private static Category s_log = Category.getInstance("em.searchSQLs");

    //Methods for generating SQLs for creating an STS

    /**
     * 'CREATE STS' sql.
     * No description & owner name
     * @param   String STS Name
     * @return  Vector that contains the sqls needed for creating the STS
     */
    public static Vector getCreateSTSSQLs(String stsName)
    {
        // Passes null for both description and owner, so the block carries only sqlset_name.
        return getCreateSTSSQLs(stsName, null, null);
    }

    public static Vector getCreateSTSSQLs(String stsName, String stsDesc)
    {
        // Same as the three-argument form with no owner, so load_sqlset and create_sqlset fall
        // back to their default owner.
        return getCreateSTSSQLs(stsName, stsDesc, null);
    }

    /**
     * 'CREATE STS' sql.
     * @param   String STS Name
     * @param   String STS Description
     * @param   String STS Owner
     * @return  Vector that contains the sqls needed for creating the STS
     */
    public static Vector getCreateSTSSQLs(String stsName, String stsDesc, String stsOwner)
    {
        Vector v = new Vector();
        String sql = new String();

        // Named-parameter notation lets the optional description and owner be left out without
        // shifting other arguments. Example: name X'Y with no description or owner gives BEGIN
        // dbms_sqltune.create_sqlset(sqlset_name=>'X''Y'); END; and the doubled quote keeps the
        // name inside its literal.
        sql += "BEGIN dbms_sqltune.create_sqlset(";
        sql += "sqlset_name=>'" + escapeQuotes(stsName) + "'";
        if (stsDesc != null)
            sql += ", description=>'" + stsDesc.replace("'", "''") + "'";
        if (stsOwner != null)
            sql += ", sqlset_owner=>'" + escapeQuotes(stsOwner) + "'";
        sql += "); END;";
        // The Vector always holds exactly one block here.
        v.add(sql);

        return v;
    }

    /**
     *  'LOAD STS FROM CURSOR_CACHE'
     * @param stsName name of the STS which receives the sqls
     * @param stsOwner owner of the STS which receives the sqls
     * @param source search source
     * @param condition search filers specified by the user
     * @return Vector that contains the sqls needed for creating the STS
     */
    public static Vector getCursorCacheLoadSTSSQLs(String stsName, String stsOwner,
                BaseSQLSearchSource source, BaseSQLFilterCondition condition)
                throws SQLException 
    {
        Vector v = new Vector();
        // When the cursor cache is not selected the Vector comes back empty, never null.
        if (source.getSearchCursorCache())
        {
            // Type 4 with isFirstWhereCondition true joins conditions with AND and adds no leading
            // WHERE, giving a bare predicate. The q'#...#' alternative quoting then wraps it, so
            // its inner single quotes need no further escaping. Example: one condition SS_MODULE
            // IS NULL gives q'#MODULE IS NULL #', which is 20 characters.
            String basicFilter = "q'#" + getWhereConditions(condition, 
                        4,
                        true) + " #'";

            String sql = new String();
            sql += "DECLARE sqlset_cur dbms_sqltune.sqlset_cursor; ";
	    // A filter holding only the empty wrapper has length exactly MIN_BASIC_FILTER_SIZE (6), so
	    // a greater length means at least one condition was rendered. Only then is bf declared,
	    // sized to the whole quoted literal. Example: VARCHAR2(20) for the filter above, 5
	    // characters more than the 15-character value it holds.
	    if (basicFilter.length() > MIN_BASIC_FILTER_SIZE)
		sql += "bf VARCHAR2(" + basicFilter.length() +"); ";
            sql += "BEGIN ";
            if (basicFilter.length() > MIN_BASIC_FILTER_SIZE)  //when there is no basic filter specified, do not need to put it in a variable
                 sql += "bf := " + basicFilter + "; ";

            // The table function's rows are opened as a cursor of VALUE(P) objects, which
            // load_sqlset reads through populate_cursor.
            sql += "OPEN sqlset_cur FOR SELECT VALUE(P) FROM TABLE(";  
            sql += " dbms_sqltune.select_cursor_cache(";
            boolean first = false;
            // The first two positional arguments are the basic filter (bf, or NULL when no
            // condition was rendered) and a NULL. getTopNClause then appends its own text before
            // the 'TYPICAL' argument.
            if (basicFilter.length() > MIN_BASIC_FILTER_SIZE)
                sql += "bf, NULL";
            else sql += "NULL, NULL";
            sql += condition.getTopNClause(first);
            sql += ", 'TYPICAL'";
            sql += ")) P; ";  
            sql += "dbms_sqltune.load_sqlset(";
            sql += " sqlset_name=>'" + escapeQuotes(stsName) + "'," ;
            sql += " populate_cursor=>sqlset_cur";
            // The source's load and update options are spliced in verbatim between populate_cursor
            // and the optional owner, so any non-empty text must carry its own leading comma.
            sql += source.getLoadAndUpdateOptions();
            // The owner goes last and only when given, otherwise the parameter keeps its default.
            if (stsOwner != null)
                sql += ", sqlset_owner=>'" + escapeQuotes(stsOwner) + "'";
            sql += "); END;";
            v.add(sql);
        }
        return v;
    }

    /**
     * 'LOAD STS FROM AWR SNAPSHOTS'
     * @param    stsName  String name of the STS which receives the sqls
     * @param    stsOwner String owner of the STS which receives the sqls
     * @param    source BaseSQLSearchSource the search source
     * @param    condition search filers specified by the user
     * @return   Vector that contains the sqls needed for loading sqls from the AWR snapshots
     */
    public static Vector getAWRSnapshotsLoadSTSSQLs(String stsName, String stsOwner, 
                BaseSQLSearchSource source, BaseSQLFilterCondition condition) throws SQLException
    {
        Vector v = new Vector();
        if (source.getSearchAWRSnapshots())
        {
            // Both snapshot IDs are read before building anything, because a range needs both
            // ends.
            int startSnapID = source.getAWRStartSnapID();
            int endSnapID = source.getAWREndSnapID();
            // If either ID is still -1, no block is produced even though the AWR snapshot source
            // is selected.
            if (startSnapID != -1 && endSnapID != -1)
            {
                String basicFilter = "q'#" + getWhereConditions(condition,
                    4,
                    true) + " #'";

                String sql = new String();
                sql += "DECLARE sqlset_cur dbms_sqltune.sqlset_cursor; ";
		if (basicFilter.length() > MIN_BASIC_FILTER_SIZE)
		    sql += "bf VARCHAR2(" + basicFilter.length() +"); ";
                sql += "BEGIN ";
                if (basicFilter.length() > MIN_BASIC_FILTER_SIZE) //when there is no basic filter specified, do not need to put it in a variable
                    sql += "bf := " + basicFilter + "; ";

                sql += "OPEN sqlset_cur FOR SELECT VALUE(P) FROM TABLE(";
                sql += " dbms_sqltune.select_workload_repository(";
                // The begin and end snapshot IDs go in as quoted literals and form the first two
                // positional arguments of select_workload_repository, ahead of the filter pair.
                sql += " '" + startSnapID + "',"; 
                sql += " '" + endSnapID + "'"; 
                if (basicFilter.length() > MIN_BASIC_FILTER_SIZE)
                    sql += ", bf, NULL";
                else sql += ", NULL, NULL";
                sql += condition.getTopNClause(false);
                // After the top-N text this loader passes NULL, where the cursor-cache loader
                // passes 'TYPICAL'.
                sql += ", NULL";
                sql += ")) P;";
                sql += " dbms_sqltune.load_sqlset(";
                sql += " sqlset_name=>'" + escapeQuotes(stsName) + "'," ;
                sql += " populate_cursor=>sqlset_cur";
                sql += source.getLoadAndUpdateOptions();
                if (stsOwner != null)
                sql += ", sqlset_owner=>'" + escapeQuotes(stsOwner) + "'";
                sql += "); END;";

                v.add(sql);
            }
        }

        return v;
    }

    /**
     * 'LOAD STS FROM ALL AWR BASELINE'
     * 'LOAD STS FROM AWR BASELINE'
     * @param stsName name of the STS which receives the sqls
     * @param stsOwner owner of the STS which receives the sqls
     * @param source search source
     * @param condition search filers specified by the user
     * @return   Vector that contains the sqls needed for loading sqls from the AWR baselines
     */
    public static Vector getAWRBaselineLoadSTSSQLs(String stsName, String stsOwner, 
                BaseSQLSearchSource source, BaseSQLFilterCondition condition) throws SQLException
    {
        Vector v = new Vector();
        if (source.getSearchAWRBaseline())
        {
            // One filter string is built once and reused for every baseline block below.
            String basicFilter = "q'#" + getWhereConditions(condition, 
                    4, true) + " #'";
            
            // With the all-baselines option, one block is generated per baseline name, in list
            // order. Otherwise a single block uses the baseline the source reports as chosen.
            if (source.isAllBaselineOption()) {
                ArrayList baselines = source.getAllBaselines();
                for (int i=0; i<baselines.size(); i++) {
                    String baseline = (String) baselines.get(i);
                    // all sqls in baseline
                    String sql = getAWRBaselineLoadSTSSQL(basicFilter, baseline, stsName, stsOwner,
                        source, condition);
                    v.add(sql);
                }
            }
            else {            
                String baseline = source.getBaselineOption();
                // all sqls in baseline
                String sql = getAWRBaselineLoadSTSSQL(basicFilter, baseline, stsName, stsOwner,
                    source, condition);
                v.add(sql);
            }
        }
        return v;
    }
    
    /**
     * A variant that takes the baseline name directly and ignores the source's baseline options.
     * It still returns an empty Vector unless the AWR baseline source is selected. Note that
     * baseline comes before stsName in its parameter list.
     */
    public static Vector getAWRBaselineLoadSTSSQLs(String baseline, String stsName, String stsOwner, 
        BaseSQLSearchSource source, BaseSQLFilterCondition condition) throws SQLException
    {
        Vector v = new Vector();
        if (source.getSearchAWRBaseline()) {
            String basicFilter = "q'#" + getWhereConditions(condition, 
                    4, true) + " #'";
            // all sqls in baseline
            String sql = getAWRBaselineLoadSTSSQL(basicFilter, baseline, stsName, stsOwner, source, condition);
            v.add(sql);
        }
        return v;
    }
    
    /**
     *  get load sql from a baseline
     * @param basicFilter String
     * @param baseline String
     * @param stsName String
     * @param stsOwner String
     * @param source BaseSQLSearchSource
     * @param condition BaseSQLFilterCondition
     * @return String
     */
    protected static String getAWRBaselineLoadSTSSQL(String basicFilter, String baseline, String stsName,
        String stsOwner, BaseSQLSearchSource source, BaseSQLFilterCondition condition)
    {
        // Same block shape as the snapshot loader, except that the baseline name, with its quotes
        // doubled, replaces the snapshot pair as the first argument of select_workload_repository.
        String sql = new String();
        sql += "DECLARE sqlset_cur dbms_sqltune.sqlset_cursor; ";
	if (basicFilter.length() > MIN_BASIC_FILTER_SIZE)
	    sql += "bf VARCHAR2(" + basicFilter.length() +"); ";
        sql += "BEGIN ";
        if (basicFilter.length() > MIN_BASIC_FILTER_SIZE) //when there is no basic filter specified, do not need to put it in a variable
            sql += "bf := " + basicFilter + "; ";
        sql += "OPEN sqlset_cur FOR SELECT VALUE(P) FROM TABLE(";    
        sql += "dbms_sqltune.select_workload_repository(";
        // Only single quotes are doubled here; the name sits in an ordinary literal, not inside
        // the q'#...#' filter.
        sql += " '" + escapeQuotes(baseline) + "'"; 
        if (basicFilter.length() > MIN_BASIC_FILTER_SIZE)
            sql += ", bf, NULL";
        else sql += ", NULL, NULL";
        sql += condition.getTopNClause(false);
        sql += ", NULL";
        sql += ")) P; ";  
        sql += "dbms_sqltune.load_sqlset(";
        sql += " sqlset_name=>'" + escapeQuotes(stsName) + "'," ;
        sql += " populate_cursor=>sqlset_cur";
        sql += source.getLoadAndUpdateOptions();
        if (stsOwner != null)
            sql += ", sqlset_owner=>'" + escapeQuotes(stsOwner) + "'";
        sql += "); END;";
        
        return sql;
    }
    
    /**
     * 'LOAD STS FROM STS'
     * @param stsName name of the STS which receives the sqls
     * @param stsOwner owner of the STS which receives the sqls
     * @param source search source
     * @param condition search filers specified by the user
     * @return Vector that contains the sqls needed for loading sqls from a STS
     */
    public static Vector getSTSLoadSTSSQLs(String stsName, String stsOwner,
                BaseSQLSearchSource source, BaseSQLFilterCondition condition)
                throws SQLException 
    {
        Vector v = new Vector();
        if (source.getSearchSTS())
        {
            String basicFilter = "q'#" + getWhereConditions(condition, 
                            4,
                            true) + " #'";
            // Each listed tuning set yields its own block, so searching N sets returns N
            // statements that all load into the same target set.
            ArrayList stsList = source.getSQLTuningSetsForSearch();
            for (int i=0; i< stsList.size(); i++) {
                String fromSTS = (String) stsList.get(i);

                // entries are of the form OWNER.NAME
                StringTokenizer st = new StringTokenizer(fromSTS, ".");
                String fromSTSOwner = null;
                String fromSTSName = null;
                // Only the first two dot-separated tokens are read, and any third token is
                // ignored. An entry without a dot leaves fromSTSName null. Example: ' SCOTT .
                // MYSET ' gives owner SCOTT and name MYSET after trimming.
                if (st.hasMoreTokens())
                    fromSTSOwner = st.nextToken().trim();
                if (st.hasMoreTokens())
                    fromSTSName = st.nextToken().trim();
                
                String sql = getSTSLoadSTSSQL(basicFilter, fromSTSOwner, fromSTSName,
                    stsName, stsOwner, source, condition);
                v.add(sql);
            } // for 
        } // if
        return v;
    }

    /**
     * 
     * @param basicFilter String
     * @param fromSTSOwner String
     * @param fromSTSName String
     * @param stsName String
     * @param stsOwner String
     * @param source BaseSQLSearchSource
     * @param condition BaseSQLFilterCondition
     * @return String
     */
    protected static String getSTSLoadSTSSQL(String basicFilter, String fromSTSOwner,
                String fromSTSName, String stsName, String stsOwner, 
                BaseSQLSearchSource source, BaseSQLFilterCondition condition)
    {
         // The source set's name is the first argument of select_sqlset, and its owner follows the
         // top-N text after two NULLs. The target set's name and owner go to load_sqlset
         // separately, so source and target can belong to different owners.
         String sql = new String();
         sql += "DECLARE sqlset_cur dbms_sqltune.sqlset_cursor; ";
	 if (basicFilter.length() > MIN_BASIC_FILTER_SIZE)
	     sql += "bf VARCHAR2(" + basicFilter.length() +"); ";
         sql += "BEGIN ";
         if (basicFilter.length() > MIN_BASIC_FILTER_SIZE) //when there is no basic filter specified, do not need to put it in a variable
              sql += "bf := " + basicFilter + "; ";
         sql += "OPEN sqlset_cur FOR SELECT VALUE(P) FROM TABLE(";
         sql += "dbms_sqltune.select_sqlset(";
         sql += " '" + escapeQuotes(fromSTSName) + "'"; 
         if (basicFilter.length() > MIN_BASIC_FILTER_SIZE)
             sql += ", bf, NULL";
         else  sql += ", NULL, NULL";
         sql += condition.getTopNClause(false);
         // The source owner is quoted with doubled quotes like the other names.
         sql += ", NULL, NULL, '" + escapeQuotes(fromSTSOwner) + "'";
         sql += ", NULL";
         sql += ")) P; ";  
         sql += "dbms_sqltune.load_sqlset(";
         sql += " sqlset_name=>'" + escapeQuotes(stsName) + "'," ;
         sql += " populate_cursor=>sqlset_cur";
         sql += source.getLoadAndUpdateOptions();
         if (stsOwner != null)
             sql += ", sqlset_owner=>'" + escapeQuotes(stsOwner) + "'";
         sql += "); END;";
         return sql;
    }
    /**
     *  'LOAD STS FROM USER_WORKLOAD'.
     * @return Vector that contains the sqls needed for loading sqls from a sql list
     * @param stsName String name of the STS which receives the sqls
     * @param stsOwner String owner of the STS which receives the sqls
     * @param source BaseSQLSearchSource the search source
     * @param condition BaseSQLFilterCondition search filers specified by the user
     * @throws SQLException
     */
    public static Vector getUserWorkloadLoadSTSSQLs(String stsName, String stsOwner,
                BaseSQLSearchSource source, BaseSQLFilterCondition condition)
                throws SQLException 
    {
        Vector v = new Vector();
        if (source.getSearchUserWorkload())
        {
            // Rendered like the other loaders' filters, but the cursor below applies the
            // conditions through its own WHERE clause.
            String basicFilter = "q'#" + getWhereConditions(condition,
                 4, true) + " #'";

            String sql = new String();
            sql += "DECLARE sqlset_cur dbms_sqltune.sqlset_cursor; ";
            if (basicFilter.length() > MIN_BASIC_FILTER_SIZE)
		sql += "bf VARCHAR2(" + basicFilter.length() +"); ";
            sql += "BEGIN ";
            if (basicFilter.length() > MIN_BASIC_FILTER_SIZE) //when there is no basic filter specified, do not need to put it in a variable
                sql += "bf := " + basicFilter + "; ";
            // Rows are built directly with the SQLSET_ROW constructor, so the positional list must
            // follow the type's attribute order. Columns with no source value are filled with null
            // or 0.
            sql += "OPEN sqlset_cur FOR SELECT SQLSET_ROW(";
            sql += "sql_id,null, sql_text, null, null, parsing_schema_name, module, ";
            sql += "action, elapsed_time, cpu_time, buffer_gets, disk_reads, ";
            sql += "direct_writes,rows_processed, fetches, executions, end_of_fetch_count, optimizer_cost, null, ";
            sql += "priority, command_type, ";
           // last_execution_date is passed as text in yyyy-mm-dd/hh24:mi:ss form rather than as a
           // date.
           sql += "to_char(last_execution_date,'yyyy-mm-dd/hh24:mi:ss'), ";
            sql += "0,0,null,plan_hash_value,null,null) ";
            // The inline view renames username to parsing_schema_name and supplies constants for
            // columns the table lacks. This lets column names from getSQLColumnName with type 4,
            // such as PARSING_SCHEMA_NAME or FETCHES, resolve in the outer query.
            sql += "FROM (SELECT null sql_id, sql_text, username parsing_schema_name, module, ";
            sql += "action, elapsed_time, cpu_time, buffer_gets, disk_reads, 0 direct_writes, ";
            sql += "rows_processed, 0 fetches, executions, 0 end_of_fetch_count, optimizer_cost, ";
            sql += "priority, command_type, last_execution_date, 0 plan_hash_value ";
            // WHERE 1=1 lets every condition be appended the same way: with isFirstWhereCondition
            // false each one starts with ' AND ', e.g. WHERE 1=1 AND MODULE IS NULL. The table
            // name from the source is inserted verbatim.
            sql += "FROM " + source.getWorkloadTable() + ") WHERE 1=1"
                + getWhereConditions(condition, 4, false) + ";";
            sql += "dbms_sqltune.load_sqlset(";
            sql += " sqlset_name=>'" + escapeQuotes(stsName) + "'," ;
            sql += " populate_cursor=>sqlset_cur";
            sql += source.getLoadAndUpdateOptions();
            if (stsOwner != null)
                sql += ", sqlset_owner=>'" + escapeQuotes(stsOwner) + "'";
            sql += "); END;";
            v.add(sql);
        }
        return v;
    }

    /**
     * generate the where clause from all conditions, including the SQL text and command type ones
     */
    public static String getWhereConditions(BaseSQLFilterCondition condition, int type, boolean isFirstWhereCondition)
                     throws SQLException 
    {
       // Passes false for both selectors, so every condition is rendered, including SQL text and
       // command type.
       return getWhereConditions(condition, type, isFirstWhereCondition, false, false);
    }
    
    /**
     * generate a portion of where conditions based on the two boolean paramters
     * if the two are false, it will generate ALL where conditions
     * 
     * @param condition BaseSQLFilterCondition the conditions got from the user
     * @param type int the type of the search source
     * @param isFirstWhereCondition boolean true for the where condition is the first one
     * @param noTextOrCommandType boolean true to exclude the SQL text and command type conditions
     * @param onlyTextOrCommandType boolean true to include the SQL text and command type conditions only
     * @return String the where condition for the given type
     * @throws SQLException
     */
    protected static String getWhereConditions(BaseSQLFilterCondition condition, int type, 
                     boolean isFirstWhereCondition, boolean noTextOrCommandType, boolean onlyTextOrCommandType)
                     throws SQLException 
    {
        String whereClause = new String();
        // Each row of the list is a DictionaryData read through the keys attributeID, operator and
        // value, processed in list order.
        DataObjectList conditionsList = condition.getConditionsList();
        int length = conditionsList.getLength();
        for (int i=0; i<length; i++) {
            DictionaryData oneRow = (DictionaryData) conditionsList.getItem(i);
            String attrID = (String) oneRow.selectValue(null, "attributeID");
            String operator = (String)oneRow.selectValue(null, "operator");
            String value = (String)oneRow.selectValue(null, "value");
            // Values are trimmed before the emptiness test, so a value of only blanks counts as
            // missing. Such a row is dropped unless its operator is IS NULL or IS NOT NULL, and
            // every row must have a non-null operator and attributeID.
            if (value != null)
                value = value.trim();
            // a condition needs a value unless the operator is IS NULL or IS NOT NULL
            if (operator.equals("IS NULL") || operator.equals("IS NOT NULL") ||
                (value != null && value.length() != 0) )
            {
                // The two flags partition the rows. If both are true, SQL text and command type
                // rows fail the first test, all other rows fail the second, and nothing is
                // emitted.
                if ( noTextOrCommandType == true && 
                      ( attrID.equals("SS_SQL_TEXT") || attrID.equals("SS_COMMAND_TYPE")) ) {
                    // in this case,  sql text and command type conditions are skipped
                }
                else if ( onlyTextOrCommandType == true && 
                        !(attrID.equals("SS_SQL_TEXT") || attrID.equals("SS_COMMAND_TYPE")) ) {
                    // in this case, turn off conditions besides sql text and command type
                }
                else {
                    // The row's connection and SQL type map come from the condition object, and
                    // the map is what resolves command type names.
                    String aCondition = constructACondition(attrID, operator, value, 
                        condition.getConnection(), condition.getSqlTypeIDs(), type);
                    // An empty result, such as a command type list with no recognized entries, is
                    // skipped without using up the first-condition slot. The next rendered
                    // condition still gets the leading WHERE, or no prefix for type 4.
                    if (aCondition != null && aCondition.length() != 0) {
                        // isFirstWhereCondition is a local copy that flips after the first emitted
                        // condition. Example with conditions A and B: type 0 with first true gives
                        // ' WHERE A AND B', type 4 gives 'A AND B', and first false gives ' AND A
                        // AND B' for any type.
                        if (isFirstWhereCondition) { 
                            if (type != 4)
                                whereClause += " WHERE ";
                            isFirstWhereCondition = false;
                        }
                        else whereClause += " AND ";
                        whereClause += aCondition;
                    }
                }
            }
        } // for (int i=0; ..

        return whereClause;
    }

    /**
     * add '' to the input string, doubling any quote inside it
     */
    protected static String addQuote(String str, int type)
    {
        // Single quotes are doubled for the literal inside the filter. Each '#' is spliced out as
        // a CHR(35) concatenation so that no raw # can close the surrounding q'#...#' quote.
        // Example: O'k#1 becomes 'O''k' || CHR(35) || '1'.
        String quote = "'";
        String escaped = (str == null) ? str
            : str.replace("'", "''").replace("#", "' || CHR(35) || '");
        return quote + escaped + quote;
    }

    /**
     * double any quote inside the input string
     */
    private static String escapeQuotes(String str)
    {
        // Null passes through unchanged. Unlike addQuote it leaves '#' alone, since its callers
        // place names in ordinary literals.
        return (str == null) ? str : str.replace("'", "''");
    }

    /**
     * return the input string as a numeric literal
     */
    private static String toNumberLiteral(String str)
    {
        // BigDecimal throws NumberFormatException for text that is not a decimal number, and that
        // exception escapes getWhereConditions unchecked. Parsed values are printed in
        // BigDecimal's own form, e.g. 007 becomes 7 and 1e3 becomes 1E+3.
        return new BigDecimal(str).toString();
    }
    
    /**
     * get the sql type ID from the sqlTypeID hashMap
     */
    protected static int getSqlTypeID(HashMap sqlTypeIDs, String type) 
    {
        // -1 is the not-found marker shared with getCommandType. It is returned both for a null
        // map and for a name the map lacks.
        if (sqlTypeIDs == null)
            return -1;
        
        // The lookup key is the upper-cased name, so select and SELECT find the same entry only if
        // the map is keyed in upper case.
        Integer sqlTypeID = (Integer) sqlTypeIDs.get(type.toUpperCase());
        if (sqlTypeID == null)
            return -1;
        
        return sqlTypeID.intValue();
    }

    /**
     * Generate one where clause
     */
    protected static String constructACondition(String attrID, String operator, String value,
                    EMConnection conn,  HashMap sqlTypeIDs, int type) throws SQLException 
    {
        String condition = new String();        
        // IS NULL and IS NOT NULL ignore the value entirely. Example: SS_SQL_TEXT with type 0
        // gives SQL_FULLTEXT IS NULL.
        if (operator.equals("IS NULL") || operator.equals("IS NOT NULL")) {
            condition += getSQLColumnName(attrID, type) + " " + operator;
        }
        else { 
            if (attrID.equals("SS_COMMAND_TYPE")) {
                if (operator.equals("IN") || operator.equals("NOT IN")) {
                    condition += getSQLColumnName(attrID, type) + " " + operator + " ";
                    condition += "(";
                    // The value is non-empty here because getWhereConditions drops empty values,
                    // so charAt(0) is in range. One pair of enclosing parentheses is removed
                    // before splitting on commas.
                    if (value.charAt(0) == '(' && value.charAt(value.length()-1) == ')')
                        value = value.substring(1, value.length()-1);
                    StringTokenizer st = new StringTokenizer(value , ",");
		    int count = 0;
                    while (st.hasMoreTokens()) 
                    {
                        String cmdType = st.nextToken().trim();
                        // Tokens that resolve to -1 are dropped silently, and commas go only
                        // between kept IDs. Example: (2, X) with X unknown to the map gives
                        // COMMAND_TYPE IN (2).
                        int id = getCommandType(cmdType, sqlTypeIDs);
                        if (id != -1) {
			    if (count > 0) // if not first item, add ','
				condition += (", ");
			    condition += id;
			    count++;
			}
                    }
                    condition += ")";
		    // When no ID is valid the whole condition becomes empty, so the caller omits it
		    // instead of emitting IN ().
		    if (count == 0) condition = "";
                }
                else {
                    // Any other operator compares against a single command type, and an
                    // unrecognized one drops the condition.
                    int id = getCommandType(value, sqlTypeIDs);
                    if (id != -1) {
                        condition += getSQLColumnName(attrID, type);
                        condition += " " + operator + " ";
                        condition += id;
                    }
		    else {
                        condition = "";
		    }
                } //cmand type equals        
            }
            //the following includes numbers and strings
            else {
                // String and CLOB columns are wrapped in UPPER unless the value is double quoted.
                // This pairs with the upper-casing of unquoted values below to make the match
                // case-insensitive, while a double-quoted value is compared with its case kept.
                if (isStringSQLColumn(attrID) || isClobSQLColumn(attrID)) 
                    condition += (SearchKeyUtils.isDoubleQuoted(value) ? "" : "UPPER(") ;  //conver to upper case unless double quoted
                
                condition += getSQLColumnName(attrID, type);

                if (isStringSQLColumn(attrID)|| isClobSQLColumn(attrID))
                    condition += (SearchKeyUtils.isDoubleQuoted(value) ? "" : ")") ; 
                condition += " " + operator + " "; 
                if (!operator.equals("IN") && !operator.equals("NOT IN")) {
                    if (!isStringSQLColumn(attrID) && !isClobSQLColumn(attrID)) {
                      // Elapsed and CPU time values are multiplied by 1E6 in float arithmetic and
                      // printed with Float.toString, e.g. 1.5 becomes 1500000.0. Float.parseFloat
                      // throws on text that is not a number.
                      if (isTimeColumn(attrID)) {
                        // time values are entered in seconds and stored in microseconds
                        float floatValue = Float.parseFloat(value);
                        condition += Float.toString(floatValue * 1E6f);
                      }else{
                        condition += toNumberLiteral(value);
                        }
                     }
                    else {
                        // LIKE values go through convertSearchKey, e.g. app* becomes 'APP%'. Other
                        // comparisons quote the value, either with double quotes stripped and case
                        // kept, or upper-cased.
                        if (operator.equals("LIKE"))
                            condition += addQuote(convertSearchKey(value), type);
                        else if ( !operator.equals("IN") && !operator.equals("NOT IN") ) {
                            if (SearchKeyUtils.isDoubleQuoted(value))
                                condition += addQuote(SearchKeyUtils.stripDoubleQuotes(value), type);
                            else
                                condition += addQuote(value.toUpperCase(), type);
                        }
                    }
                }
                else {
                    // IN and NOT IN values are split on commas after one pair of enclosing
                    // parentheses is removed. Numeric tokens become literals and string tokens are
                    // quoted one by one. Example: a numeric column with (5, 10) gives IN (5, 10).
                    condition += "(";
                    if (value.charAt(0) == '(' && value.charAt(value.length()-1) == ')')
                        value = value.substring(1, value.length()-1);
                    StringTokenizer st = new StringTokenizer(value , ",");
                    int count = 0;
                    while (st.hasMoreTokens()) 
                    {
                        if (count > 0) // if not first item, add ','
                            condition += (", ");                    
                        String curr = st.nextToken().trim(); //value
                        if (!isStringSQLColumn(attrID) && !isClobSQLColumn(attrID)) { //number
                            condition += toNumberLiteral(curr); //value
                        }
                        else {
                            if (SearchKeyUtils.isDoubleQuoted(curr))
                                condition += addQuote(SearchKeyUtils.stripDoubleQuotes(curr), type);
                            else
                                condition += addQuote(curr.toUpperCase(), type);
                        }
                        count++;
                    } // while next token
                    condition += ")";
                } // value has more than one piece

 
            }

        } // operator is not null
        return condition;
    }

    /**
     * rollUp is false, so type 2 delta columns come back as plain X_DELTA without SUM.
     */
    protected static String getSQLColumnName(String attrID, int type)
    {
        return getSQLColumnName(attrID, type, false);
    }
    
    /**
     * get the SQL Column Name based on the input attribute ID
     */
    protected static String getSQLColumnName(String attrID, int type, boolean rollUp)
    {
        // Starts from the mapped base name and rewrites it by type. Type 0 turns SQL text into
        // SQL_FULLTEXT, and types 1 and 2 append _DELTA to delta attributes. Example: SS_CPU_TIME
        // with type 2 and rollUp gives SUM(CPU_TIME_DELTA) AS CPU_TIME_DELTA, while type 4 keeps
        // CPU_TIME.
        String sqlColumnName = (String) s_attrIDSQLColumnMap.get(attrID);
        if (attrID.equals("SS_SQL_TEXT") && type == 0)
            sqlColumnName = "SQL_FULLTEXT";
        else  if (isDeltaSQLColumn(attrID) && type == 1)
            sqlColumnName = sqlColumnName + "_DELTA";
        else if (isDeltaSQLColumn(attrID) && type == 2) {
            if (rollUp)
                sqlColumnName = "SUM(" + sqlColumnName + "_DELTA) AS " + sqlColumnName + "_DELTA";
            else
                sqlColumnName = sqlColumnName + "_DELTA";
        }
        
        return sqlColumnName;
    }
    
    /**
     * check if it is a delta column
     */
    protected static boolean isDeltaSQLColumn(String attrID)
    {
        // These nine attributes are the ones that getSQLColumnName gives _DELTA names for types 1
        // and 2.
        return  ( attrID.equals("SS_ELAPSED_TIME") ||
                  attrID.equals("SS_CPU_TIME") ||
                  attrID.equals("SS_BUFFER_GETS") ||
                  attrID.equals("SS_DISK_READS") ||
                  attrID.equals("SS_DIRECT_WRITES") ||
                  attrID.equals("SS_ROWS_PROCESSED") ||
                  attrID.equals("SS_FETCHES") ||
                  attrID.equals("SS_EXECUTIONS") ||
                  attrID.equals("SS_END_OF_FETCH_COUNT") );
    }

    protected static boolean isTimeColumn(String attrID)
    {
        // These two attributes have their entered values multiplied by 1E6 in single-value
        // comparisons in constructACondition.
        return  ( attrID.equals("SS_ELAPSED_TIME") ||
                  attrID.equals("SS_CPU_TIME") );
    }
    
    /** 
     * convert the input search key by replacing '*' with '%' and 
     * appending '%' if the key does not end with '%'
     * @param origValue String the original search key
     * @return String the converted search key
     */
    public static String convertSearchKey(String origValue)
    {   
        String convertedKey;
        // A null or empty key matches everything as %.
        if (origValue == null || origValue.equals("")) {
            return "%";
        }

        // A double-quoted key is taken literally: the quotes are stripped, no wildcard is added
        // and case is kept.
        if (SearchKeyUtils.isDoubleQuoted(origValue))
            return SearchKeyUtils.stripDoubleQuotes(origValue);
        
        // replace '*' with '%'
        if (origValue.indexOf("*") != -1)
            origValue = origValue.replace('*', '%');

        // add a '%' when necessary at the end
        if (!origValue.endsWith("%")) 
           convertedKey = origValue.toUpperCase() + "%";
        else
           convertedKey = origValue.toUpperCase();
        
        return convertedKey;
    }
    
    /**
     * get the integer command type id
     * first try to parse the id as integer
     * then try to get the id from the sqlTypeIDs map
     */
    private static int getCommandType(String cmdType, HashMap sqlTypeIDs)
    {
	// Numeric text is used as the ID directly. A parse failure or a negative number falls back to
	// a name lookup, so SELECT is looked up in the map, and -5 is looked up as the string -5,
	// giving -1 unless the map has that key.
	int id = -1;
        try { id = Integer.parseInt(cmdType); } 
	catch (Exception e) {id = -1;}
	if (id < 0) id = getSqlTypeID(sqlTypeIDs, cmdType);
	return id;
    }
    
}
