/*
 * Holds the state behind the backup, recovery and recovery-catalog pages for one database target,
 * and turns that state into rman and Perl remote operations and job parameters. initialize
 * refreshes the target session, loads base-class data, resolves the RAC database GUID and reads
 * catalog settings from the repository, then counts files needing recovery, corrupt files and
 * offline tablespaces. Three BackupConfig instances (original, current, temp) are cloned into one
 * another so that edits can be reverted or saved, and getBackupConfiguration picks the one a page
 * sees. Catalog fields come from repository rows or a TNS descriptor, are checked through a lazily
 * opened catalog connection, and can be snapshot and restored. Each remote call builds a Perl
 * stdin script, prepends the OMS-side Perl libraries and runs it through an EMDClient, returning a
 * two-element list: exit code as a string, then output or error text.
 */
package oracle.sysman.emo.util.rec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleTypes;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.emSDK.creds.CredRowRecord;
import oracle.sysman.emSDK.creds.DBHostCredsBean;
import oracle.sysman.emSDK.creds.JobCredRecord;
import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.RemoteOperationException;
import oracle.sysman.emSDK.emd.comm.RemoteOperationInputStream;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.svc.cache.CacheBindingEvent;
import oracle.sysman.emSDK.svc.cache.CacheBindingListener;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.creds.CredsUtil;
import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.emo.util.DBStateResult;
import oracle.sysman.emo.util.DBStateUtil;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.util.crypt.Crypt;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Implements CacheBindingListener so that the two catalog connections this object opens itself are
 * closed when the cached object is evicted.
 */
public class RmanObject extends DBJobObject
   implements RmanConstants,
CacheBindingListener
{

   /**
    * Refreshes the target session first and returns at once if that fails, so no base-class state
    * is loaded for a dead session. After that the order of steps matters: the base initialize sets
    * the target fields, initDBMode runs before the dbid is pushed into the current config, the RAC
    * GUID is resolved before catalog credentials are read because getTargetGUID depends on it, and
    * the counters are only gathered when there is a target connection and m_hasSysPriv is true.
    */
   @Override
   public void initialize(EMConnection dbConn, EMConnection m_repConn, String targetName, String targetType) {
      try {
    	  if ( dbConn !=null)
    		  dbConn.refresh();
      }
      catch ( SQLException ex ) {
         if ( m_logger.isDebugEnabled() )
            m_logger.error("RmanObject.initialize(): Session no longer valid."+ex);
         return;
      }
      super.initialize(dbConn, m_repConn, targetName, targetType);
      if (dbConn != null) {
          initDBMode();          
          // A zero dbid is not written into the config, so the config keeps whatever dbid it
          // already holds.
          if (m_dbid != 0) {
              setDbid(m_dbid);
          }
      }
      if(m_repConn!=null) {
         // Initialize m_racDbGUID and m_racDatabaseName
         initRacDbGUID(m_repConn);
         prepareAndCall_InitRcvcatCred(m_repConn);
      }
      // Recovery-area settings are read for version 10 and later even when dbConn is null;
      // BackupConfig receives both connections and the non-RAC or RAC GUID from m_targetGUID.
      if(isDB10orHigher()) {
          m_currentConfig.initRecoveryArea(dbConn, m_repConn, m_targetGUID);
      }
      if((dbConn == null) || !m_hasSysPriv)  { 
          return;
      }
      // The status string chooses which counters are queried: files needing recovery, and from 9.2
      // corrupted files, when OPEN or MOUNTED; offline tablespaces and active backups only when
      // OPEN. Any other status (for example STARTED or CLOSED) leaves all counters at their
      // previous values, initially 0.
      String stat = getDbStatus();
      if (stat.equals("OPEN") || stat.equals("MOUNTED")) {
          initializeNumDFNeedRecovery();
          if(isDB92orHigher()) {
              initializeNumDFCorrupted();
          }
      }
      if (stat.equals("OPEN")) {
          initializeNumOfflineTS();
          checkOngoingBackups();
      }
   }
   
   /**
    * With download_credentials true only the base initialize runs, skipping the session refresh,
    * RAC and catalog lookups and all counters; otherwise this is the full initialize above.
    */
   public void initialize (EMConnection dbConn, EMConnection m_repConn, 
         String targetName, String targetType, boolean download_credentials) {
      if(download_credentials) {
         super.initialize(dbConn, m_repConn, targetName, targetType);
      } 
      else {
         initialize(dbConn, m_repConn, targetName, targetType);
      }
   }
   
   //Init m_racDbGUID and m_racDatabaseName
   // For RAC databases:
   // 1. init m_racDbGUID from m_targetGUID;
   // 2. init m_racDatabaseName from m_targetName.
   // Otherwise both are looked up with RacTargetUtil.
   protected void initRacDbGUID(EMConnection m_repConn) {
      if(m_targetType.equals("rac_database")) {
         m_racDbGUID = m_targetGUID;
         m_racDatabaseName = m_targetName;
      }
      else {
         // racInfo is read as element 0 for the RAC database name and element 1 for its GUID;
         // isRacTarget later treats a null or empty GUID here as a non-RAC target.
         String [] racInfo = RacTargetUtil.getRacOrClusterInfo(m_repConn, m_targetName, m_targetType);
         m_racDatabaseName = racInfo[0];
         m_racDbGUID = racInfo[1];
      }
   }
   
   /**
    * For a standby controlfile the catalog configuration is looked up under the primary:
    * getPrmyDetails is called with this target's GUID and returns the primary's EM name in
    * out-parameter 2 and its GUID in out-parameter 3, and that GUID drives the catalog lookup. Any
    * SQL failure in that call clears the primary name and falls back to the ordinary lookup by
    * getTargetGUID(), so a catalog lookup is attempted on both paths.
    */
   private void prepareAndCall_InitRcvcatCred(EMConnection m_repConn) {
	   
      if(m_repConn != null) {
         String rac_cs_tgt_guid = null;
         CallableStatement cstmt = null;
         
         try {
        	 // The controlfile type is held by the base object (setControlfileType is called, for
        	 // instance, by getDbLogAndCFTypeRemoteOp); the comparison ignores case.
        	 if ( "Standby".equalsIgnoreCase(getControlfileType()) ) {
	        	 cstmt = m_repConn.prepareCall(
		          		BackupSQLList.getPrmyDetails);

	          	 cstmt.clearParameters();
		          	
	          	 cstmt.setString(1, getTargetGUID());  
	          	 cstmt.registerOutParameter(2, OracleTypes.VARCHAR);            
	          	 cstmt.registerOutParameter(3, OracleTypes.VARCHAR );
	          	 cstmt.execute();
	          	
		            m_prmyEMName = cstmt.getString(2);
		           
		            rac_cs_tgt_guid = cstmt.getString(3);
		            initRcvcatCred(m_repConn, true, rac_cs_tgt_guid );            
        	 }
        	 else {
        		 initRcvcatCred(m_repConn);
        	}
          }catch (SQLException e) {
          	
	          if (m_logger.isDebugEnabled()) {                                          	
	              m_logger.error(" Exception occured while getting details about Pirmary for a physical standby \n"+e);
	          }
	          
	          // An empty string rather than null is kept, so getPrimaryEMName returns empty text
	          // after a failed lookup.
	          m_prmyEMName = "";
	            
	          initRcvcatCred(m_repConn);
	          
          }finally {
             // The callable statement is closed on every path, including the fallback after an
             // exception.
             JDBCUtil.close(cstmt);
          }
       }
    	   
   }
   
   /**
    * Reads catalog settings from mgmt_rcvcat_cred and writes the fields directly instead of going
    * through initRCInfo. The outer join keeps credential rows whose catalog GUID matches no
    * target, and the type filter then keeps them through the null-type branch. No row leaves an
    * error title and a NEW_RC_ERROR message; a row with a catalog GUID but no matching target name
    * clears everything through removeRCInfo.
    */
   private void initRcvcatCredOld(EMConnection m_repConn) {
      // Initialize m_racDbGUID and m_racDatabaseName
      if( m_targetType.equals("rac_database") ) {
         m_racDbGUID = m_targetGUID;
         m_racDatabaseName = m_targetName;
      }
      else {
         String [] racInfo = RacTargetUtil.getRacOrClusterInfo(m_repConn, m_targetName, m_targetType);
         m_racDatabaseName = racInfo[0];
         m_racDbGUID = racInfo[1];
      }
      
      PreparedStatement stmt = null;
      ResultSet rs = null;
      
      try {
         
         stmt = m_repConn.prepareStatement(
        		 		 "SELECT r.rcvcat_username, r.rcvcat_password, " +
        		 		 "r.rcvcat_connect_str, r.rcvcat_guid, " +
        		 		 "t.target_name, t.type_display_name, t.target_type " +
        		 		 "FROM mgmt_rcvcat_cred r, mgmt_targets t WHERE " +
        		 		 "(r.target_guid = ?) AND (r.rcvcat_guid = t.target_guid(+)) " +
        		 		 "AND (t.target_type is null OR " +
        		 		 "t.target_type = 'oracle_database' OR " +
        		 		 "t.target_type = 'rac_database')");
         
         stmt.setString(1, getTargetGUID()); //For RAC DB/cluster member, call getTargetGUID() which returns
         //RAC DB or cluster GUID instead of the GUID of the member.
         rs = stmt.executeQuery();
         
         if (rs.next()) {
            useRC = true;
            
            rcUsername = rs.getString(1);  
            
            // Crypt is created on first need and reused by later lookups on the same object.
            if (crypt == null) {
               crypt = new Crypt();
            }
            
            //Decrypt rcvcat password
            String encryptedPassword = rs.getString(2);  
            // A null stored password becomes an empty string, so rcPassword is never null after
            // this branch.
            if (encryptedPassword != null) {
               rcPassword = crypt.decrypt(encryptedPassword,
                     "mgmt_recovery_catalog");
            } else {
               rcPassword = "";
            }
            
            rcConnStr = rs.getString(3);
            
            rcTargetGUID = rs.getString(4);
            if (rcTargetGUID == null) {
               rcTargetGUID = "";
            }
            
            // no catalog target guid: read host, port and SID from the connection string
            if (rcTargetGUID.length() == 0) {
               parseTNSDescriptor(rcConnStr);
            } else {
               // Column 5 is the catalog target's name from the outer join; null or empty means
               // the catalog GUID points at no current target row.
               String name = rs.getString(5);
               if (name == null || name.length() == 0) {
                  // the catalog target no longer exists in mgmt_targets,
                  // so the recovery catalog information is removed
                  errTitle = 
                     getCommonMsgBundle().
                     getString("RC_ERROR_TITLE");
                  errMsg = 
                     getCommonMsgBundle().
                     getString("RC_NOT_FOUND_ERROR");
                  removeRCInfo();
               } else  { 
                  // catalog target exists, set up info for it
                  
                  isRcvcatDiscovered = true;
                  
                  // A discovered catalog becomes a one-element list whose entry reads "name
                  // (display type)"; the verify methods later cut this text at " (" to get the
                  // bare target name back, so the format must stay in step with them.
                  databases = new String[1];
                  databases[0] = new StringBuffer().append(name).append(" (").
                  append(rs.getString(6)).append(")").
                  toString();
                  databaseTypes = new String[1];
                  databaseTypes[0] = rs.getString(7);
                  selectedIndex = 0;
                  
               }
            }
            
         } else {                 	
            errTitle = 
               getCommonMsgBundle().getString("RC_ERROR_TITLE");
            errMsg = 
               getCommonMsgBundle().getString("NEW_RC_ERROR");
         }
      } catch (SQLException e) { 
         m_logger.error("RmanObject.initRcvcatCred() SQLException: " + e);
         
         return;
      } finally {
         JDBCUtil.close(stmt, rs);
      }
   }
   
   //For a normal database the method receives only the repository connection. 
   //The default values for second and third parameter are (false, null).
   private void initRcvcatCred(EMConnection m_repConn) {
	   initRcvcatCred(m_repConn, false, null) ;
   }
   //For a standby database, the method receives the repository connection and the primary's target guid.
   private void initRcvcatCred(EMConnection m_repConn, boolean bUseSuppliedTGUID, String strSuppliedTGUID) {
      // Joins the shared catalog configuration in mgmt_rcvcat_config to this database's choice in
      // mgmt_rcvcat_repos by catalog GUID; column 5 is the catalog database's own target GUID,
      // outer-joined to mgmt_targets for its name and type. When a row is found everything is
      // handed to initRCInfo. When none is found, a second query still reads use_rcvcat so the YES
      // or NO choice and the configured flag are kept even without catalog details.
      PreparedStatement stmt = null;
      ResultSet rs = null;
      
      try {
         
         stmt = m_repConn.prepareStatement(
        		 		 "SELECT r.rcvcat_username, r.rcvcat_password, " +
        		 		 "r.rcvcat_connect_str, r.rcvcat_guid, " +
        		 		 "r.target_guid, " +                        // 5
        		 		 "t.target_name, t.type_display_name, "+
        		 		 "t.target_type, s.use_rcvcat "+
        		 		 "FROM mgmt_rcvcat_config r, mgmt_rcvcat_repos s, "+
        		 		 "mgmt_targets t WHERE "+
        		 		 "(s.target_guid = ?) "+ 
        		 		 "AND (r.rcvcat_guid = s.rcvcat_guid) "+
        		 		 "AND (r.target_guid = t.target_guid(+)) "+
        		 		 "AND (t.target_type is null OR "+
        		 		 "t.target_type = 'oracle_database' OR "+
        		 		 "t.target_type = 'rac_database')");
         
         // For RAC DB/cluster member, call getTargetGUID() which returns
         // RAC DB or cluster GUID instead of the GUID of the member.
           if ( bUseSuppliedTGUID )
           stmt.setString(1, strSuppliedTGUID); 
           else
           stmt.setString(1, getTargetGUID()); 
         
         rs = stmt.executeQuery();
         
         if (rs.next()) {
            
            // Any matching row marks this target as configured, whatever use_rcvcat holds.
            setTargetConfigured(true);
            
            // Only the exact value YES turns catalog use on; NO, lowercase yes or any other text
            // turns it off.
            boolean useTheRc =  rs.getString(9).equals("YES");
            
            if ( crypt == null ) {
               crypt = new Crypt();
            }
            
            //Decrypt rcvcat password
            String encryptedPassword = rs.getString(2);

            // An absent encrypted password is passed on as an empty string rather than null.
            String decryptedPassword = "";
            if ( encryptedPassword != null ) {
               decryptedPassword = crypt.decrypt(encryptedPassword, "mgmt_recovery_catalog");
            }
            
            // Argument order follows initRCInfo's signature: the target type from column 8 comes
            // before the display name from column 7, which is the last argument.
            initRCInfo(useTheRc, 
                  rs.getString(1), //username
                  decryptedPassword,
                  rs.getString(3), //connect string
                  rs.getString(4), //rcvcat guid
                  rs.getString(5), //target guid
                  rs.getString(6), //target name
                  rs.getString(8), //target type
                  rs.getString(7)//target type display name
            );
            
            
         } else { // no catalog configuration found; the database may still have 
        	 		// an entry in mgmt_rcvcat_repos

        	 JDBCUtil.close(stmt, rs);
        	 // The first statement and result set are closed before the variables are reused,
        	 // because the finally block only closes whatever pair the variables hold at the end.
        	 stmt = m_repConn.prepareStatement(
        	 "SELECT s.use_rcvcat FROM mgmt_rcvcat_repos s "+
             "WHERE s.target_guid = ?");
        	 // This fallback binds getTargetGUID() even on the standby path, so it reads this
        	 // target's own mgmt_rcvcat_repos row, not the primary's.
        	 stmt.setString(1, getTargetGUID());
        	
        	 rs = stmt.executeQuery();
        	 if ( rs.next() ) { 
        		 //if true, this database has Recovery Catalog
        		 setUseRC(rs.getString(1).equals("YES"));
                 setTargetConfigured(true);

        	 }                    	 
         }
      } catch (SQLException e) {
         
         // Errors are only logged and the method returns; fields already set before the failure
         // keep their new values.
         m_logger.error("RmanObject.initRcvcatCred() SQLException: " + e);
         
         return;
      } finally {      
         JDBCUtil.close(stmt, rs);
      }
   }
   
   /**
    * RAC status comes purely from a non-empty m_racDbGUID, which initRacDbGUID sets; before
    * initialization the field's default is empty, so this returns false.
    */
   public boolean isRacTarget() {
	   return m_racDbGUID != null && m_racDbGUID.length()>0;
   }
   
   
   public String getRacDatabaseName() {
      return m_racDatabaseName;
   }
   
   /**
    * Builds the catalog pick list once per object: a non-null targetGUIDs means the lists were
    * loaded already, and a missing repository connection caches empty arrays so later calls return
    * at once. All single-instance and RAC database targets are listed except those that are
    * members of a RAC database, each as "name (display type)" with parallel type and GUID arrays.
    * On a query error the lists hold whatever rows were read before it and are still cached.
    */
   public void populateDiscoveredDatabases(EMConnection m_repConn) {
      
      if (targetGUIDs != null) {
         return;
      }
      
      if ( m_repConn == null ) {
         
         databases = new String[0];
         databaseTypes = new String[0];
         targetGUIDs = new String[0];
         
         return;
      }
      
      PreparedStatement stmt = null;
      ResultSet rs = null;
      
      Vector databaseVector = new Vector();
      Vector typeVector = new Vector();
      Vector guidVector = new Vector();
      
      try {
         stmt = m_repConn.prepareStatement(
              "SELECT target_name, target_type, target_guid, type_display_name FROM mgmt_targets WHERE " +
              "(target_type = ? OR target_type = ?) " +
              "AND target_guid NOT IN (SELECT member_target_guid FROM mgmt_target_memberships WHERE composite_target_type=?)"); 
         
         stmt.setString(1, "oracle_database");
         stmt.setString(2, "rac_database");
         stmt.setString(3, "rac_database");
         
         rs = stmt.executeQuery();
         
         while (rs.next()) {
            
            String name = rs.getString(1);
            String type = rs.getString(2);
            String guid = rs.getString(3);
                        
            name = new StringBuffer().append(name).append(" (").
                           append(rs.getString(4)).append(")").
                           toString();
            
            databaseVector.addElement(name);
            typeVector.addElement(type);
            guidVector.addElement(guid);
         }
         
         stmt.close();
         
      } catch (SQLException e) {
         
         m_logger.error("RmanObject.populateDiscoveredDatabases() SQLException: " +
                 e);
         
      } finally {    
         JDBCUtil.close(stmt, rs);
      }
      
      // The three arrays stay index-aligned because every row adds exactly one element to each
      // vector, so one size serves for all three.
      databases = new String[databaseVector.size()];
      databaseVector.copyInto(databases);
      databaseTypes = new String[databaseVector.size()];
      typeVector.copyInto(databaseTypes);
      targetGUIDs = new String[databaseVector.size()];
      guidVector.copyInto(targetGUIDs);
      databaseVector.removeAllElements();
      typeVector.removeAllElements();
      guidVector.removeAllElements();
      
      // When a catalog was discovered, selectedIndex moves to the row whose GUID equals
      // rcTargetGUID; if none matches it keeps its previous value.
      if ( isRcvcatDiscovered ) {
         for (int mc = 0; mc < targetGUIDs.length; mc++)  { 
            if ( rcTargetGUID.equals(targetGUIDs[mc]) ) {
               selectedIndex = mc;
               
               return;
            }
         }
         
         return;
         
      }
   }
   
   
   /**
    * Splits on parentheses and equals signs, so "(HOST=h1)(PORT=1521)(SID=rc)" yields HOST, h1,
    * PORT, 1521, SID, rc, and the token after each key is taken as its value. Keys match
    * case-sensitively and any spaces stay inside the tokens. Fields whose key is absent keep their
    * previous values, and a key with no following token makes nextToken throw.
    */
   private void parseTNSDescriptor(String descriptor) {
      StringTokenizer st = new StringTokenizer(descriptor, "()=");
      while (st.hasMoreTokens()) {
         String token = st.nextToken();
         if (token.equals("HOST")) {
            rcHost = st.nextToken();
         } else if (token.equals("PORT")) {
            rcPort = st.nextToken();
         } else if (token.equals("SID")) {
            rcSID = st.nextToken();
         }
      }
   }
   
   /**
    * Rebuilds rcConnStr from the current selection before connecting: a discovered single-instance
    * target gets a descriptor from its repository properties, a discovered RAC target the RAC TNS
    * address, and a manual entry a descriptor from rcHost, rcPort and rcSID. It then reads
    * max(version) from the catalog's rcver table. errTitle is set in advance, and both error
    * fields are cleared only when every check passes.
    */
   public boolean verifyRcvcatSchema(EMConnection m_repConn) {
      
      errTitle = "";
      errMsg = "";
      
      if ( isRcvcatDiscovered ) {
         String displayName = databases[selectedIndex];
         // The display text is cut at " (" to recover the target name; this relies on the "name
         // (display type)" format built by populateDiscoveredDatabases and initRCInfo.
         String dbName = displayName.substring(0, displayName.indexOf(" ("));
         
         if ( databaseTypes[selectedIndex].equals("oracle_database") ) {
            rcConnStr = getTNSDescriptorForDatabase(m_repConn, dbName, "oracle_database");
            
         } else {
            rcConnStr = RacTargetUtil.getRacTNSAddress(m_repConn, dbName, "rac_database");
         }
      } else {
         
         rcConnStr = getTNSDescriptor(rcHost, rcPort, rcSID);
      }
      
      errTitle = 
         getCommonMsgBundle().getString("RC_ERROR_TITLE");
      
      PreparedStatement stmt = null;
      ResultSet rs = null;
      String rcVersion = "";
      
      try {
         
         // getRcConnection returns an existing rcConn unchanged, so a connection opened earlier is
         // reused even though rcConnStr was just rebuilt.
         rcConn = getRcConnection();
         
         stmt = rcConn.prepareStatement("SELECT max(version) from rcver");
         
         rs = stmt.executeQuery();
         
         if (rs.next()) {
            
            rcVersion = rs.getString(1);
            
            if (rcVersion == null) {
               // A null max(version) means the rcver table has no rows, reported with the
               // no-catalog message.
               errMsg = getCommonMsgBundle().getString("NO_RC_ERROR");
               JDBCUtil.close(stmt, rs);
               return false;
            }
            
            String separator = new String(".");
            
            StringTokenizer rcVersionTokens = new StringTokenizer(rcVersion.trim(), separator);
            
            if (rcVersionTokens.hasMoreTokens()) {
               
               rcVersion = rcVersionTokens.nextToken();
            }
            
            if (rcVersionTokens.hasMoreTokens()) {
               
               rcVersion = new StringBuffer().append(rcVersion).append(separator).toString();
               rcVersion = new StringBuffer().append(rcVersion).append(rcVersionTokens.nextToken()).toString();
            }
            
            if (compareDBVersionTo(rcVersion) > 0) {
               
               Object [] args = { rcVersion };
               
               errMsg = MessageFormat.format(
                             getCommonMsgBundle().getString("OLD_RC_ERROR"), args);
               JDBCUtil.close(stmt, rs);
               return false;
               
            }
            
         }   
         
         stmt.close();
         
      } catch (SQLException e) { 
         
         m_logger.error("RmanObject verifyRcvcatSchema() SQLException: " + e);
         m_logger.error("RmanObject verifyRcvcatSchema() SQLException errorCode: " + e.getErrorCode());
         // ORA-00942 (table or view does not exist) is mapped to the no-catalog message, since it
         // arises when rcver is absent in the connected schema; every other error shows its raw
         // text.
         if ((e.toString().indexOf("ORA-00942") != -1)) {
            errMsg = 
               getCommonMsgBundle().getString("NO_RC_ERROR");
         } else { 
            errMsg = e.toString();
         }
         JDBCUtil.close(stmt, rs);
         return false;
      } 
      
      
      errTitle = "";
      errMsg = "";
      
      return true;
   }
   
   
   
   /**
    * Decides whether this target is registered in the catalog reached through rcConn, which must
    * already be open, for example by verifyRcvcatSchema. Pre-10 databases that are only STARTED
    * and have a name are matched by name; other pre-10 databases need a target connection, return
    * true without one, and are matched by dbid plus resetlogs change number and time; version 10
    * and later are matched by dbid alone. The result is stored in isTargetRegistered and returned,
    * with errTitle and errMsg describing the outcome.
    */
   public boolean verifyTargetInRC(EMConnection m_repConn) {        
	   
      if ( !isDB10orHigher() && getDbStatus().equals("STARTED") 
            && getDbName() != null && getDbName().length() > 0 )  {
         
         return verifyPre10NomountTargetInRC();
      }
      
      if (!isDB10orHigher() && m_targetConn == null)  {
         return true;
      }
      
      isTargetRegistered = false;
      
      // If v$database returns no row, resetlogsChangeNum stays 0 and resetlogsTime stays null, and
      // binding null makes the time comparison match no catalog row.
      long resetlogsChangeNum = 0;
      String resetlogsTime = null;
      
      PreparedStatement stmt = null;
      ResultSet rs = null;
      
      try {
         if ( !isDB10orHigher() && m_targetConn != null) {
            stmt = m_targetConn.prepareStatement("select dbid,resetlogs_change#,TO_CHAR(resetlogs_time, 'MM-DD-YYYY HH24:MI:SS') from v$database");
            
            rs = stmt.executeQuery();
            
            if (rs.next()) {
               resetlogsChangeNum = rs.getLong(2);
               resetlogsTime = rs.getString(3);
            }
            
            stmt.close();
         }
      } catch (SQLException e)  {
         m_logger.error("RmanObject VerifyTargetInRC() SQLException: " + e);
         errTitle = 
            getCommonMsgBundle().getString(
                  "TARGET_ERROR_TITLE");
         errMsg = e.toString();
         return isTargetRegistered;
      }
      
      try {
         if (isDB10orHigher() ) {
            stmt = rcConn.prepareStatement("select db_key,dbinc_key,current_incarnation from rc_database_incarnation where dbid = ?");
            stmt.setLong(1, getDbid());
         } else {
            // Both sides of the time comparison use the same MM-DD-YYYY HH24:MI:SS text format, so
            // the match compares identical strings rather than date values.
            stmt = rcConn.prepareStatement("select db_key,dbinc_key,current_incarnation from rc_database_incarnation where dbid = ? and resetlogs_change# = ? and TO_CHAR(resetlogs_time,'MM-DD-YYYY HH24:MI:SS') = ?");
            stmt.setLong(1, getDbid());
            stmt.setLong(2, resetlogsChangeNum);
            stmt.setString(3, resetlogsTime);
         }
         
         rs = stmt.executeQuery();
         
         if (rs.next()) {
            if ( m_logger.isDebugEnabled() ) {
               m_logger.debug("RmanObject.verifyTargetInRC target registered:"+getDbid());            
            }
            
            isTargetRegistered = true;
            // A registered target gets the TARGET_REGISTERED title with an empty message, while an
            // unregistered one gets a WARNING title with TARGET_UNREGISTERED.
            errTitle = 
               getCommonMsgBundle().getString(
                     "TARGET_REGISTERED");
            errMsg = "";
         } else {
            if ( m_logger.isDebugEnabled() ) {
                   
               m_logger.debug("RmanObject.verifyTargetInRC target NOT registered:"+getDbid());
            }
               
            errTitle = getCommonMsgBundle().getString(
                          "WARNING");
            errMsg = getCommonMsgBundle().getString(
                        "TARGET_UNREGISTERED");
         }
         
         stmt.close();
         
      } catch (SQLException e) {
         // On a catalog query error errTitle keeps its previous value and the method returns
         // false.
         m_logger.error("RmanObject verifyTargetInRC() SQLException: " + e);
         
         errMsg = e.toString();
      }
      
      JDBCUtil.close(stmt, rs);
      
      return isTargetRegistered;        
   }
   
   
   /**
    * Used for a pre-10 database that is only STARTED, where matching is by name instead of dbid
    * and resetlogs data: it looks for the current incarnation whose name equals the database name,
    * both sides uppercased. A hit sets isTargetRegistered; a miss leaves the unregistered message;
    * a SQL error sets the error title and message and returns false.
    */
   public boolean verifyPre10NomountTargetInRC() {
      
      isTargetRegistered = false;
      
      PreparedStatement stmt = null;
      ResultSet rs = null;
      
      try {
         
         stmt = rcConn.prepareStatement(
           "select db_key from rc_database_incarnation where upper(NAME) = ?" +
           " and CURRENT_INCARNATION = 'YES'");
         // name may be lower case
         stmt.setString(1, getDbName().toUpperCase());
         
         rs = stmt.executeQuery();
         
         if (rs.next()) {
            isTargetRegistered = true;
         } else {
            errMsg = getCommonMsgBundle().getString(
                        "TARGET_UNREGISTERED");
         }
         
         stmt.close();
         
      } catch (SQLException e) {
         
         m_logger.error("RmanObject VerifyPre10NomountTargetInRC() SQLException: " + e);
         
         errTitle = getCommonMsgBundle().getString(
                                    "TARGET_ERROR_TITLE");
         errMsg = e.toString();
         return isTargetRegistered;
      }
      
      JDBCUtil.close(stmt, rs);
      
      m_logger.info("====verifyPre10NomountTargetInRC returns: " + isTargetRegistered);
      
      return isTargetRegistered;
   }
   
   
   
   /**
    * Collects the target's MachineName, Port and SID properties from the repository and formats
    * them with getTNSDescriptor. The other fetched properties are ignored and missing ones stay
    * empty strings, so an empty or failed query still returns a descriptor built from empty parts.
    */
   private String getTNSDescriptorForDatabase(EMConnection m_repConn, String targetName, String targetType) {
      PreparedStatement stmt = null;
      ResultSet rs = null;
      String host = "";
      String port = "";
      String sid = "";
      
      try {
         stmt = m_repConn.prepareStatement(
               "select p.property_name, p.property_value, t.target_guid " +
               "from mgmt_targets t, mgmt_target_properties p where " +
               "t.target_guid = p.target_guid and " +
               "t.target_name = ? and " +
               "t.target_type = ? and " +
               "p.property_name IN ('OracleHome', 'MachineName', 'SID', 'Port', 'DBVersion', 'DBName')");
         
         stmt.setString(1, targetName);
         stmt.setString(2, targetType);
         
         rs = stmt.executeQuery();
         
         while (rs.next()) {
            
            String propName = rs.getString(1);
            
            if (propName.equals("Port")) {
               port = rs.getString(2);
               
            } else if (propName.equals("MachineName")) {
               host = rs.getString(2);
               
            } else if (propName.equals("SID")) {
               sid = rs.getString(2);
            }
         }
         
         stmt.close();
         
      } catch (SQLException e) {
         
         m_logger.error("CatalogObject.setTripletForRC() SQLException: " + e);
         
      } finally { 
         JDBCUtil.close(stmt, rs);
      }
      
      return getTNSDescriptor(host, port, sid);
      
   }
   
   
   
   /**
    * Central setter for catalog state read from the repository. A null or empty catalog target
    * GUID means the catalog was entered by hand: isRcvcatDiscovered becomes false and host, port
    * and SID are parsed out of the connect string. Otherwise the catalog is a monitored target; a
    * missing target name sets the not-found error and calls removeRCInfo, which also turns useRC
    * off regardless of p_userRC, and a present one builds and selects a one-entry database list.
    */
   public void initRCInfo(boolean p_userRC, String p_rcUsername, 
                          String p_rcPassword, String p_rcConnStr, 
                          String p_rcGUID, String p_rcTargetGUID, 
                          String p_targetName, String p_targetType,
                          String p_targetTypeDisplayName) {
      
      setUseRC(p_userRC);
      
      setRcUsername(p_rcUsername);
      
      setRcPassword(p_rcPassword);
      
      setRcConnStr(p_rcConnStr);
      
      setRcGUID(p_rcGUID);
      
      // treat a missing catalog target guid as empty
      if (p_rcTargetGUID == null ) {
    	  p_rcTargetGUID = "";
      }
      setRcTargetGUID(p_rcTargetGUID);
      
      // A non-empty p_rcTargetGUID means a selectable recovery catalog configuration.
      if (p_rcTargetGUID.length() == 0) {
         
         setRcDiscovered(false);
         parseTNSDescriptor(p_rcConnStr);
      } else {
         
         if (p_targetName == null || p_targetName.length() == 0) {
            
            errTitle = 
               getCommonMsgBundle().getString(
                     "RC_ERROR_TITLE");
            errMsg = 
               getCommonMsgBundle().getString(
                     "RC_NOT_FOUND_ERROR");
            removeRCInfo();
         } else  { 
            
            setRcDiscovered(true);
            
            databases = new String[1];
            databases[0] = new StringBuffer().append(p_targetName).append(" (").
            append(p_targetTypeDisplayName).append(")").
            toString();
            databaseTypes = new String[1];
            databaseTypes[0] = p_targetType;
            selectedIndex = 0;
            
         }
      }
   }
   
   
   
   /**
    * Snapshot of the catalog fields so an edit can be cancelled with revertToOrigRCInfo;
    * rcSelectedUsername, useRC and the database lists are not part of the snapshot.
    */
   public void saveOrigRCInfo() {
      isRcvcatDiscovered_saved = isRcvcatDiscovered;
      isTargetRegistered_saved = isTargetRegistered;
      rcUsername_saved = rcUsername;
      rcPassword_saved = rcPassword;
      rcConnStr_saved = rcConnStr;
      rcHost_saved = rcHost;
      rcPort_saved = rcPort;
      rcSID_saved = rcSID;
      rcTargetGUID_saved = rcTargetGUID;
      rcGUID_saved = rcGUID;
      selectedIndex_saved = selectedIndex;   
   }
   
   
   
   /**
    * Restores the snapshot field by field, rcGUID through its setter and the rest directly. Called
    * before any saveOrigRCInfo, it sets the strings to empty, the flags to false and the index to
    * 0, the defaults of the _saved fields.
    */
   public void revertToOrigRCInfo() {
      isRcvcatDiscovered = isRcvcatDiscovered_saved;
      isTargetRegistered = isTargetRegistered_saved;
      rcUsername = rcUsername_saved;
      rcPassword = rcPassword_saved;
      rcConnStr = rcConnStr_saved;
      rcHost = rcHost_saved;
      rcPort = rcPort_saved;
      rcSID = rcSID_saved;
      rcTargetGUID = rcTargetGUID_saved;
      setRcGUID(rcGUID_saved);
      selectedIndex = selectedIndex_saved;
   }
   
   
   
   /**
    * Clears catalog credentials, location and registration and turns catalog use off, keeping
    * rcGUID. isRcvcatDiscovered becomes false in embedded console mode and true otherwise, which
    * decides whether getRcDatabase and the verify methods then use the database list or the host,
    * port and SID fields.
    */
   public void removeRCInfo() {
      if (getEmbeddedDBConsoleMode()) {
         isRcvcatDiscovered = false;
      } else {
         isRcvcatDiscovered = true;
      }
      isTargetRegistered = false;
      rcUsername = "";
      rcSelectedUsername = "";
      rcPassword = "";
      rcConnStr = "";
      rcHost = "";
      rcPort = "";
      rcSID = "";
      rcTargetGUID = "";
      //rcGUID is kept here.
      selectedIndex = 0;
      setUseRC(false);
   }
   
   
   
   /**
    * Loads the stored backup settings for the effective target GUID and keeps the returned flag in
    * m_bNewConfig, which saveConfiguration passes to saveBackupConfiguration and clears after that
    * step succeeds.
    */
   public void initBackupConfiguration(EMConnection m_repConn) {
      m_bNewConfig = m_currentConfig.initBackupConfiguration(m_repConn, getTargetGUID());
      
   }
   
   
   /**
    * For version 9.0.1 and later only, reads rman settings from the target, loads tablespaces if
    * needed and rebuilds the excluded-tablespace list from their flags, joined by a comma and
    * space; for example excluded USERS and TOOLS give "USERS, TOOLS".
    */
   protected void initRmanConfiguration() {
      
      if ( !isDB901orHigher() ) return;
      
      m_currentConfig.initRmanConfiguration(m_targetConn);
      
      if ( m_tablespaces == null )
         initializeTablespaces();
      
      String excludedTS = "";
      
      for (int mc = 0; mc < m_tablespaces.length; mc++) 
         if ( m_tablespaces[mc].getExcluded() ) 
            if ( excludedTS.length() > 0 ) 
               excludedTS = new StringBuffer().append(excludedTS).append(", ").
                                 append(m_tablespaces[mc].getName()).toString();
            else
               excludedTS = m_tablespaces[mc].getName();
      
      m_currentConfig.setExcludedTSList(excludedTS);
   }
   
   
   
   /**
    * Chooses among four queries by status and version. An OPEN database joins dba_tablespaces to
    * v$tablespace for status and contents and leaves out locally managed temporary tablespaces;
    * otherwise only v$tablespace is read, leaving out those with tempfiles, and status and
    * contents are set to empty strings. From 9.0.1 the included_in_database_backup column is read
    * too, and NO marks the tablespace excluded. On a SQL error m_tablespaces keeps its previous
    * value, possibly null.
    */
   private void initializeTablespaces() {
      
      PreparedStatement stmt = null;
      Vector tsVector = new Vector();
      
      TablespaceItem item = null;
      ResultSet rs = null;
      
      try {
         if ( getDbStatus().equals("OPEN") ) {
            
            if ( isDB901orHigher() ) 
               stmt = getTargetConnection().prepareStatement("SELECT v.ts#, d.tablespace_name, v.included_in_database_backup, d.status, d.contents FROM dba_tablespaces d, v$tablespace v WHERE d.tablespace_name = v.name and not (d.contents = 'TEMPORARY' and d.extent_management = 'LOCAL')");
            else
               stmt = getTargetConnection().prepareStatement("SELECT v.ts#, d.tablespace_name, d.status, d.contents FROM dba_tablespaces d, v$tablespace v WHERE d.tablespace_name = v.name and not (d.contents = 'TEMPORARY' and d.extent_management = 'LOCAL')");
         } else {
         
            if ( isDB901orHigher() ) 
               stmt = getTargetConnection().prepareStatement("SELECT ts#, name, included_in_database_backup FROM v$tablespace WHERE ts# NOT IN (select ts# from v$tempfile)");
            else
               stmt = getTargetConnection().prepareStatement("SELECT ts#, name FROM v$tablespace WHERE ts# NOT IN (select ts# from v$tempfile)");
         }
         
         rs = stmt.executeQuery();
         
         if ( getDbStatus().equals("OPEN") ) {
            
            if ( isDB901orHigher() )
               while (rs.next()) {
                  
                  item = new TablespaceItem();
                  
                  item.setTSNum(rs.getInt(1));
                  item.setName(rs.getString(2));
                  item.setExcluded(rs.getString(3).equals("NO"));
                  item.setStatus(rs.getString(4));
                  item.setContents(rs.getString(5));
                  
                  tsVector.addElement(item);
               }
            else
               while (rs.next()) {
               
                  item = new TablespaceItem();
                  
                  item.setTSNum(rs.getInt(1));
                  item.setName(rs.getString(2));
                  item.setStatus(rs.getString(3));
                  item.setContents(rs.getString(4));
                  
                  tsVector.addElement(item);
               }
         } else if ( isDB901orHigher() ) {
            
            while (rs.next()) {
            
               item = new TablespaceItem();
               
               item.setTSNum(rs.getInt(1));
               item.setName(rs.getString(2));
               item.setExcluded(rs.getString(3).equals("NO"));
               item.setStatus("");
               item.setContents("");
               
               tsVector.addElement(item);
            }
         } else {
            while (rs.next()) {
               
               item = new TablespaceItem();
               
               item.setTSNum(rs.getInt(1));
               item.setName(rs.getString(2));
               item.setStatus("");
               item.setContents("");
               
               tsVector.addElement(item);
            }
         }
         
         m_tablespaces = new TablespaceItem[tsVector.size()];
         tsVector.copyInto(m_tablespaces);
         tsVector.removeAllElements();
         
      } catch (SQLException e) {  
         m_logger.error("RmanObject.initializeTablespaces() SQLException: " +
         e);
         
         return;
         
      } finally {
         
         JDBCUtil.close(stmt, rs);
      }
   }
   
   
   
   
   /**
    * Builds the datafile list from v$datafile joined to v$datafile_header. The sixth column is YES
    * when the header's recover flag is YES, or when it is not YES but the header reports an error,
    * and NO otherwise; YES becomes needRecovery. Block numbers start empty so isBlockIdSpecified
    * reports false until some are entered.
    */
   private void initializeDatafiles() {
      
      PreparedStatement stmt = null;
      Vector dfVector = new Vector();
      
      DatafileItem item = null;
      ResultSet rs = null;
      
      try {
         // also set initial "recovery" value for each datafile
         stmt = getTargetConnection().prepareStatement("SELECT d.name, d.file#, d.ts#, d.status, d.enabled, decode(h.recover, 'YES', h.recover, decode(h.error, null, 'NO', 'YES')) FROM v$datafile d, v$datafile_header h where d.file# = h.file#");
         
         rs = stmt.executeQuery();
         
         while (rs.next()) {
            
            item = new DatafileItem();
            
            item.setName(rs.getString(1));
            item.setFileNum(rs.getInt(2));
            item.setTSNum(rs.getInt(3));
            item.setStatus(rs.getString(4));
            item.setEnabled(rs.getString(5));
            item.setNeedRecovery(rs.getString(6).equals("YES"));
            item.setBlockNums("");
            dfVector.addElement(item);
         }
         
         m_datafiles = new DatafileItem[dfVector.size()];
         dfVector.copyInto(m_datafiles);
         dfVector.removeAllElements();
         
      } catch (SQLException e) {    
         
         m_logger.error("RmanObject.initializeDatafiles() SQLException: " + e);
         
         return;
         
      } finally {
         
         JDBCUtil.close(stmt, rs);
      }
   }
   
   
   
   
   /**
    * Counts headers flagged for recovery or carrying an error, the same rule initializeDatafiles
    * applies per file; an error leaves the previous count, initially 0.
    */
   private void initializeNumDFNeedRecovery() {
      
      PreparedStatement stmt = null;
      ResultSet rs = null;
      
      try {
         
         stmt = getTargetConnection().prepareStatement("SELECT count(h.file#) from v$datafile_header h where h.recover = 'YES' OR h.error is not null");
         
         rs = stmt.executeQuery();
         
         if (rs.next()) {
            numDFNeedRecovery = rs.getInt(1);
         }
         
      } catch (SQLException e) {
         
         m_logger.error("RmanObject.initializeNumDFNeedRecovery() SQLException: " + e);
         
         return;
         
      } finally {
         
         JDBCUtil.close(stmt, rs);
      }
   }
   
   
   
   
   /**
    * Counts offline tablespaces with the same exclusion of locally managed temporary tablespaces
    * used by initializeTablespaces.
    */
   private void initializeNumOfflineTS() {
      
      PreparedStatement stmt = null;
      ResultSet rs = null;
      
      try {
         
         stmt = getTargetConnection().prepareStatement("SELECT count(tablespace_name) from dba_tablespaces where status = 'OFFLINE' and not (contents = 'TEMPORARY' and extent_management = 'LOCAL')");
         
         rs = stmt.executeQuery();
         
         if (rs.next()) {
            numOfflineTS = rs.getInt(1);
         }
         
      } catch (SQLException e) {
         
         m_logger.error("RmanObject.initializeNumOfflineTS() SQLException: " + e);
         
         return;
         
      } finally {    
         
         JDBCUtil.close(stmt, rs);
      }
   }
   
   
   
   
   /**
    * Counts distinct file numbers in v$database_block_corruption, so a file with many corrupt
    * blocks counts once; initialize calls it only for 9.2 and later.
    */
   public void initializeNumDFCorrupted() {
      
      PreparedStatement stmt = null;
      ResultSet rs = null;
      
      try {
         
         stmt = getTargetConnection().prepareStatement("SELECT count(unique(file#)) FROM v$database_block_corruption");
         
         rs = stmt.executeQuery();
         
         if (rs.next()) {
            numDFCorrupted = rs.getInt(1);
         }
         
      } catch (SQLException e) {
         
         m_logger.error("RmanObject.initializeNumDFCorrupted() SQLException: " +
         e);
         
         return;
         
      } finally {    
         
         JDBCUtil.close(stmt, rs);
      }
   }
   
   
   /**
    * True as soon as any datafile carries a non-empty block number string; m_datafiles must
    * already be loaded, for example by getDatafiles.
    */
   public boolean isBlockIdSpecified() {
      for (int mc = 0; mc < m_datafiles.length; mc++)
         if ( m_datafiles[mc].getBlockNums().length() > 0 )
            return true;
      return false;
   }
   
   /**
    * Tablespace counterpart of isBlockIdSpecified, checking the DBA strings; m_tablespaces must
    * already be loaded.
    */
   public boolean isDbaSpecified() {
      for (int mc = 0; mc < m_tablespaces.length; mc++)
         if ( m_tablespaces[mc].getDBAs().length() > 0 )
            return true;
      return false;
   }
   
   
   
   /**
    * Sets hasOngoingBackups when at least one file is in ACTIVE backup mode; only the first row is
    * looked at and the flag is never cleared here.
    */
   private void checkOngoingBackups() {
      
      PreparedStatement stmt = null;
      Vector fnVector = new Vector();
      ResultSet rs = null;
      
      try {
         stmt = getTargetConnection().prepareStatement("SELECT file# from v$backup where status = 'ACTIVE'");
         
         rs = stmt.executeQuery();
         
         if (rs.next()) {
            hasOngoingBackups = true;
         }
         
      } catch (SQLException e) {
         
         m_logger.error("RmanObject.checkOngoingBackups() SQLException: " + e);
         
         return;
         
      } finally {
         
         JDBCUtil.close(stmt, rs);
      }
   }
   
   
   
   
   /**
    * Flags whether this EM user owns any Backup job on this target whose execution status is one
    * of the listed values, returning early without a user name or target GUID. It binds
    * m_targetGUID rather than getTargetGUID(), so a RAC member is checked under its own GUID; the
    * flag is only ever set to true here.
    */
   public void checkBackupJobs(EMConnection m_repConn) {
      
      PreparedStatement stmt = null;
      Vector fnVector = new Vector();
      ResultSet rs = null;
      
      try {
         
         if (getEMUserName() == null ||
             m_targetGUID == null) {
            return;
         }
         
         stmt = m_repConn.prepareStatement("select count(*) from "+
                                       "mgmt_job j, mgmt_job_exec_summary s, mgmt_job_target t "+
                                       "where j.job_id=s.job_id and s.job_id=t.job_id and "+
                                       "s.execution_id=t.execution_id and j.job_owner=? and "+
                                       "j.job_type='Backup' and "+
                                       "s.status IN (1,2,6,7,11) and "+
                                       "t.target_guid=?");
         
         stmt.setString(1, getEMUserName());
         stmt.setString(2, m_targetGUID);
         
         rs = stmt.executeQuery();
         
         if (rs.next() && rs.getInt(1) > 0) {
            m_hasBackupJobs = true;
         }
         
      } catch (SQLException e) {
         
         m_logger.error("RmanObject.checkBackupJobs() SQLException: " + e);
         
         return;
         
      } finally {  
         
         JDBCUtil.close(stmt, rs);
      }
   }
   
   
   
   
   /**
    * Discards current edits by cloning the original config, then re-derives each tablespace's
    * excluded flag from that config's list so the items and the config agree again.
    */
   public void revertCurrToOrig()  {
      m_currentConfig = (BackupConfig) m_origConfig.clone();
      resetExcludedInTablespaces(m_origConfig);
   }
   
   
   
   /**
    * A clone is assigned rather than the same instance, so the temp and current fields never refer
    * to one object; the same holds for the two methods below.
    */
   public void revertTempToCurr()  {
      m_tempConfig = (BackupConfig) m_currentConfig.clone();
   }
   
   
   
   public void updateOrigWithCurr() {
      m_origConfig = (BackupConfig) m_currentConfig.clone();
   }
   
   
   
   public void updateCurrWithTemp() {
      m_currentConfig = (BackupConfig) m_tempConfig.clone();
   }
   
   /**
    * Rebuilds the current config's excluded list from the tablespace flags, joined by a comma and
    * space; it is the reverse of resetExcludedInTablespaces and needs m_tablespaces loaded.
    */
   public void resetExcludedTSList() {
      
      if ( !isDB901orHigher() )     
         return;
      
      m_currentConfig.setExcludedTSList("");
      
      for (int mc = 0; mc < m_tablespaces.length; mc++) {
         
         if ( m_tablespaces[mc].getExcluded() ) {
            
            if ( m_currentConfig.getExcludedTSList().length() > 0 ) {
               
               m_currentConfig.setExcludedTSList(
                  new StringBuffer().append(m_currentConfig.getExcludedTSList()).append(", ").
                  append(m_tablespaces[mc].getName()).toString());
            } else
               
               m_currentConfig.setExcludedTSList(
                  new StringBuffer().append(m_currentConfig.getExcludedTSList()).
                  append(m_tablespaces[mc].getName()).
                  toString()); 
         }
      }          
   }
   
   
   /**
    * Clears every excluded flag, then splits the config's list on commas and spaces and sets the
    * flag on each tablespace whose name matches exactly. "USERS, TOOLS" gives the tokens USERS and
    * TOOLS; names with no matching tablespace are ignored.
    */
   public void resetExcludedInTablespaces(BackupConfig config) {
    
      if ( !isDB901orHigher() )     
         return;      
      
      for (int mc = 0; mc < m_tablespaces.length; mc++)
         m_tablespaces[mc].setExcluded(false);
      
      if ( config.getExcludedTSList() == null ||
           config.getExcludedTSList().length() == 0 ) 
         return;
      
      StringTokenizer st = new StringTokenizer(config.getExcludedTSList(), ", ");
      
      while (st.hasMoreTokens()) { 
         
         String excludedTSName = st.nextToken();
         
         for (int mc = 0; mc < m_tablespaces.length; mc++) 
            
            if ( m_tablespaces[mc].getName().equals(excludedTSName) ) 
               
               m_tablespaces[mc].setExcluded(true);
      }
   }
   
   
   
   /**
    * remoteOp passes home and SID as the script arguments, and the URL is used to reach the agent
    * whenever there is no repository connection.
    */
   public void setOracleHomeSidUrl(String home, String sid, String url) {
        
      m_oracleHome = home;
      m_sid = sid;
      m_emdUrl = url;
   }
   
   
   // reverts the tape parameters to the original configuration
   public void revertMMVParms() {
      m_currentConfig.setTapeParms(m_origConfig.getTapeParms());
   }
   

   /**
    * On first call fills the original and temp configs as clones of the current one, then returns
    * the one the page should edit: the original when read-only, the temp copy in override mode,
    * otherwise the current config. Read-only is checked first, so it wins when both flags are set.
    */
   public BackupConfig getBackupConfiguration() {
      
      if ( m_origConfig == null )
         m_origConfig = (BackupConfig) m_currentConfig.clone();
    if ( m_tempConfig == null )
         m_tempConfig = (BackupConfig) m_currentConfig.clone();
      
    if ( getConfigReadOnly() ) return m_origConfig;
      
      if ( getOverrideConfig() ) return m_tempConfig;
      
      return m_currentConfig;
   }
   
   /**
    * For a RAC database or member this returns the RAC database or cluster GUID, so repository
    * settings are looked up under one GUID for all instances; otherwise m_targetGUID.
    */
   public String getTargetGUID() {
	   if ( m_racDbGUID != null && m_racDbGUID.length() > 0 ) {
	         return m_racDbGUID;
	   }else {
		     return m_targetGUID;
	   }
   }
   
   /**
    * The dbid is stored in the current BackupConfig, so after m_currentConfig is replaced this
    * returns the replacement's value.
    */
   public long getDbid() {
      return getCurrentConfig().getdbid();
   }
   public void setDbid(long id) {
      getCurrentConfig().setdbid(id);
   }
           
   public boolean getUseRecoveryArea() {
      return m_currentConfig.getUseRecoveryArea();
   }
            
   public String getRecoveryArea() {
      return m_currentConfig.getRecoveryArea();
   }
            
   public void setRecoveryArea(String ra) {
       m_currentConfig.setRecoveryArea(ra);
   }
   
   public boolean getUseOmf() {
      return m_currentConfig.getUseOmf();
   }
   
   public String getOmfLocation() {
      return m_currentConfig.getOmfLocation();
   }   
   
   public void setEmbeddedDBConsoleMode (boolean isEmbedded) {
      bEmbeddedDBConsoleMode = isEmbedded;
   }
   
   public boolean getEmbeddedDBConsoleMode() {
      return bEmbeddedDBConsoleMode;
   } 
   
   /**
    * Returns the usual pair of exit code string and message. ["0", ""] means nothing to run,
    * either because the database is older than 9.0.1 or because the tape parameters equal the
    * original ones; otherwise the generated script is run remotely and that result is returned.
    */
   protected ArrayList saveMMVParms() {
      ArrayList result = new ArrayList();
      result.add("0");
      result.add("");
      
      // return directly if is not 9.0.1 or higher
      if ( !isDB901orHigher() ) 
         return result;
    
      // if no parameter has to be changed, return directly
      
      String rmanScript = m_currentConfig.getRmanSaveMMVScript(m_origConfig);
      if ( rmanScript.length() == 0 ) {
         return result;   
      }
        
      result.clear();
      return rmanScriptRemoteOp(rmanScript);
   }
   
   public ArrayList saveConfiguration(EMConnection m_repConn) {      
      
      // save the rman configuration first, then the backup configuration
      // and the block change tracking; stop at the first error
      ArrayList result = saveRmanConfiguration(m_repConn);
      // Each step's first element is parsed as an int, and a non-zero code returns that step's
      // list immediately, so later steps are not attempted after a failure.
      String exitVal = (String) result.get(0);
      int errCode = Integer.parseInt(exitVal);
      if( errCode != 0 )
         return result;            
      result = m_currentConfig.saveBackupConfiguration(m_repConn, m_bNewConfig, m_origConfig, getTargetGUID());
      exitVal = (String) result.get(0);
      errCode = Integer.parseInt(exitVal);
      if( errCode != 0 )
         return result;
      
      // m_bNewConfig is cleared only after the backup configuration step succeeded.
      if ( m_bNewConfig )
         m_bNewConfig = false;      
      
      result = m_currentConfig.saveBlockChangeTracking(m_targetConn, m_origConfig);
      exitVal = (String) result.get(0);
      errCode = Integer.parseInt(exitVal);
      if (errCode != 0 )
         return result;
      
      return result;
   }
   
   /**
    * Asks the current config for the rman commands that turn the original settings into the
    * current ones; an empty script or a database older than 9.0.1 returns success ["0", ""]
    * without contacting the host. The repository connection is stored first so the remote call can
    * look up the agent client and RAC address.
    */
   private ArrayList saveRmanConfiguration(EMConnection m_repConn) {
      
      ArrayList result = new ArrayList();
      result.add("0");
      result.add("");
      
      // return directly if is not 9.0.1 or higher
      if ( !isDB901orHigher() ) 
         return result;
    
      // if no parameter has to be changed, return directly
      String rmanScript = m_currentConfig.getRmanDiffScript(m_origConfig);
      if ( rmanScript.length() == 0 ) {
         return result;   
      }           
      
      result.clear();
    
      // run all generated rman commands in one remote operation
      setRepositoryConnection(m_repConn);  
      return  rmanScriptRemoteOp(rmanScript);
   }
   

   public boolean getOverrideConfig() {
      return m_bOverrideConfig;
   }
   public void setOverrideConfig(boolean value) {
      m_bOverrideConfig = value;
   }
   
   public boolean getConfigReadOnly() {
      return m_bConfigReadOnly;
   }
   public void setConfigReadOnly(boolean value) {
          m_bConfigReadOnly = value;
   }
   
   
   public boolean getNewConfig() {
      return m_bNewConfig;
   }
   
   
   /**
    * useRC decides whether the generated scripts and job parameters say YES to the catalog and
    * pass its credentials.
    */
   public boolean getUseRC() {
      return useRC;
   }
   
   public void setUseRC(boolean use) {
      useRC = use;
   }
   
    
   /**
    * rcGUID is the catalog configuration's identifier, while rcTargetGUID is the catalog
    * database's own target GUID, empty when the catalog was entered by host, port and SID.
    */
   public String getRcGUID() {
      return rcGUID;
   }
   
   public void setRcGUID(String guid) {
      rcGUID = guid;
   }
   
   
   
   
   public String getRcTargetGUID() {
      return rcTargetGUID;
   }
   
   public void setRcTargetGUID(String guid) {
      rcTargetGUID = guid;
   }
   
   
   
   /**
    * One search filter serves both the tablespace and datafile pickers; the getSelected methods
    * reset it to empty.
    */
   public String getSearchFilter() {
      return m_searchFilter;
   } 
    
   public void setSearchFilter(String filter) {      
      m_searchFilter = filter;     
   }
    
    
    
   public void clearSearchFilter() { 
      setSearchFilter(""); 
   }
    
    
    /**
     * Loads tablespaces on first use; the result may still be null if that load failed.
     */
    public TablespaceItem [] getTablespaces() {
        if (m_tablespaces == null) {
            initializeTablespaces();
        }
        return m_tablespaces;
    }
    
    
    /**
     * Cached per object: the first call reads the tablespaces holding ONLINE rollback segments and
     * later calls return the same array. A query error leaves the cache null, so the next call
     * tries again.
     */
    private String [] getTablespacesWithRollbackSegs() {
        
        if (rollbackTablespaces != null) {
            return rollbackTablespaces;
        }
        PreparedStatement stmt = null;
        Vector tsVector = new Vector();
        ResultSet rs = null;
        
        String tsName = null;
        try {
            
            stmt = getTargetConnection().
                       prepareStatement("SELECT unique(tablespace_name) FROM " +
                                        "dba_rollback_segs WHERE status = 'ONLINE'");
            
            rs = stmt.executeQuery();
            
            while (rs.next()) {        
                
                tsName = rs.getString(1);
                tsVector.addElement(tsName);
            }
            rollbackTablespaces = new String[tsVector.size()];
            tsVector.copyInto(rollbackTablespaces);
            tsVector.removeAllElements();
            
        } catch(SQLException e) {
            m_logger.error("RmanObject.getTablespacesWithRollbackSegs() SQLException: " + e);
        }     finally {           
            JDBCUtil.close(stmt, rs);
        }
        
        return rollbackTablespaces; 
    }
    
    
    /**
     * Splits tablespaces into selected and available lists for a page type. Tablespaces owning a
     * datafile that needs recovery are flagged first, only if datafiles were loaded. For Recovery
     * or tspitr on an OPEN database, tablespaces with online rollback segments are left out of
     * both lists, and so is SYSAUX in embedded console mode; for Recovery, flagged tablespaces are
     * preselected. The lists are reused across calls, and any exception is logged with the lists
     * returned as built so far.
     */
    public ArrayList getSelectedTablespaces(String type) {
        
        if (m_tablespaces == null) {
            initializeTablespaces();
        }
        
        try {
            
            if (m_selTablespaces == null) {
                
                m_availTablespaces = new ArrayList();
                m_selTablespaces = new ArrayList();
                
            } else {
                m_availTablespaces.clear();
                m_selTablespaces.clear();
            }
            clearSearchFilter();
            
            //Setting the need recovery value for tablesapaces
            if (m_datafiles != null) {
                for (int mc = 0; mc < m_datafiles.length; mc++) { 
                    if (m_datafiles[mc].getNeedRecovery()) {
                        for (int nc = 0; nc < m_tablespaces.length; nc++) {
                            if (m_tablespaces[nc].getTSNum() == m_datafiles[mc].getTSNum()) {
                                m_tablespaces[nc].setNeedRecovery(true);
                                break;
                            }
                        }
                    }
                }
                
            }
            
            boolean isUndo = false;
            // For example type Recovery on a MOUNTED database is not online recovery, so undo
            // tablespaces and SYSAUX stay listed.
            boolean isOnlineRecovery = (type.equals("Recovery") || type.equals("tspitr")) && getDbStatus().equals("OPEN");
                    
            for (int mc = 0; mc < m_tablespaces.length; mc++) {
                
                // SYSAUX cannot be selected in embedded DB console mode
                if ( isOnlineRecovery ) {        
                    if (getEmbeddedDBConsoleMode() && "SYSAUX".equals(m_tablespaces[mc].getName())) {              
                       continue;
                    } else {
                        // for online recovery, undo tablespaces cannot be selected;
                        // they are read from dba_rollback_segs so that
                        // multiple undo tablespaces are supported
                        isUndo = false;
                        rollbackTablespaces = getTablespacesWithRollbackSegs();
                        for (int nc = 0; nc < rollbackTablespaces.length; nc++) {           
                            if (m_tablespaces[mc].getName().equals(rollbackTablespaces[nc]) ) {
                                isUndo = true;
                                break;
                            }
                        }
                        if ( isUndo ) continue;
                    }
                }
                
                if(type.equals("Recovery") && m_tablespaces[mc].getNeedRecovery()) {
                    m_tablespaces[mc].setSelected(true);
                }
                
                if (m_tablespaces[mc].getSelected()) {
                    m_selTablespaces.add(m_tablespaces[mc]);
                } else {
                    m_availTablespaces.add(m_tablespaces[mc]);
                }
            }
            
        } catch (Exception e) {
            
            m_logger.error("Exception: BackupObject.getSelectedTablespaces(): " + e);
        }      
        
        return m_selTablespaces;
    }
    
    /**
     * Filters the available list by a case-insensitive substring match on the cleaned filter and
     * returns a new list; with an empty filter the stored list itself is returned, so changes to
     * it alter m_availTablespaces.
     */
    public ArrayList getAvailableTablespaces() {
        
        String cleanedFilter = 
               RecUtils.getCleanedSearchFilter(getSearchFilter()).toUpperCase();
        
        boolean needFilter = false;       
        
        needFilter = (cleanedFilter.length() > 0);
        
        if (needFilter) {
            
            ArrayList filteredTablespaces = new ArrayList();
            
            for (int mc = 0; mc < m_availTablespaces.size(); mc++) {
                
                if (((TablespaceItem) m_availTablespaces.
                        get(mc)).getName().toUpperCase().indexOf(cleanedFilter) != -1) {
                    filteredTablespaces.add(m_availTablespaces.get(mc));
                }
            }
            
            return filteredTablespaces;
        }
        return m_availTablespaces;
    }
    
    /**
     * Matches by tablespace number rather than object identity, so an item taken from another list
     * still updates the master array; only the first match changes.
     */
    public void setTablespaceItemSelection(TablespaceItem item, boolean selected) {
        for(int mc = 0; mc < m_tablespaces.length; mc++) {
            if (m_tablespaces[mc].getTSNum() == item.getTSNum()) {
                m_tablespaces[mc].setSelected(selected);
                break;
            }
        }
        
    }

    /**
     * Same split as getSelectedTablespaces but on the excluded flag, with m_selTablespaces holding
     * the excluded ones. On an OPEN database tablespace number 0 and UNDO-content tablespaces are
     * left out of both lists; otherwise nothing is left out. Unlike getSelectedTablespaces, the
     * search filter is not reset here.
     */
    public ArrayList getExcludedTablespaces() {
        
        if (m_tablespaces == null) {
            initializeTablespaces();
        }
        
        try {
            
            if (m_selTablespaces == null) {
                
                m_availTablespaces = new ArrayList();
                m_selTablespaces = new ArrayList();
                
            } else {
                
                m_availTablespaces.clear();
                m_selTablespaces.clear();
            }
            
            for (int mc = 0; mc < m_tablespaces.length; mc++) {
                
                if ( getDbStatus().equals("OPEN") && 
                     (m_tablespaces[mc].getTSNum() == 0  || m_tablespaces[mc].getContents().equals("UNDO")) ) {
                    continue;
                }                   
                
                if (m_tablespaces[mc].getExcluded()) {
                    m_selTablespaces.add(m_tablespaces[mc]);
                } else {
                    m_availTablespaces.add(m_tablespaces[mc]);
                }
            }
            
        } catch (Exception e) {
            m_logger.error("Exception: BackupObject.getExcludedTablespaces(): " + e);
        }
        
        return m_selTablespaces;
    }
    
    /**
     * Unlike setTablespaceItemSelection, every item with the same number is updated.
     */
    public void setTablespaceItemExclusion(TablespaceItem item, boolean excluded) {
        for (int mc = 0; mc < m_tablespaces.length; mc++) {
            
            if (m_tablespaces[mc].getTSNum() == item.getTSNum()) {
                m_tablespaces[mc].setExcluded(excluded);
            }
        }
        
    }
    
    
    
    /**
     * Loads datafiles on first use; the result may still be null if that load failed.
     */
    public DatafileItem [] getDatafiles() {
        if (m_datafiles == null) {
            initializeDatafiles();
        }
        return m_datafiles;
    }
    
    
    /**
     * Cached per object: file numbers holding ONLINE rollback segments, unboxed from the Integer
     * vector into an int array. A query error leaves the cache null, so the next call tries again.
     */
    private int [] getDatafilesWithRollbackSegs() {
        
        if (rollbackDatafiles != null) {
            return rollbackDatafiles;
        }
        
        PreparedStatement stmt = null;
        Vector dfVector = new Vector();
        ResultSet rs = null;
        
        try {
            
            stmt = getTargetConnection().
                       prepareStatement("SELECT unique(file_id) FROM " +
                                        "dba_rollback_segs WHERE status = 'ONLINE'"); 
            rs = stmt.executeQuery();
            
            while (rs.next()) {
                
                dfVector.addElement(new Integer(rs.getInt(1)));
            }
            
            rollbackDatafiles = new int[dfVector.size()];
            for (int mc = 0; mc < dfVector.size(); mc++) {
                rollbackDatafiles[mc] = ( (Integer) dfVector.elementAt(mc)).
                                        intValue();
            }
            dfVector.removeAllElements();
            
        } catch(SQLException e) {
            
            m_logger.error("RmanObject.getDatafilesWithRollbackSegs() SQLException: "+e);
            
        } finally { 
            
            JDBCUtil.close(stmt, rs);
        }
        
        return rollbackDatafiles;
    }
    
    /**
     * Datafile counterpart of getSelectedTablespaces. For Recovery on an OPEN database (tspitr is
     * not included here) files with online rollback segments and, in embedded console mode, files
     * of the SYSAUX tablespace are left out; for Recovery, files needing recovery are preselected.
     */
    public ArrayList getSelectedDatafiles(String type) {
        
        getDatafiles();
        
        try {
            
            if (m_selDatafiles == null) {
                
                m_availDatafiles = new ArrayList();
                m_selDatafiles = new ArrayList();
                
            } else {
                
                m_availDatafiles.clear();
                m_selDatafiles.clear();
            }
            
            clearSearchFilter();
            boolean isUndo = false;
            boolean isOnlineRecovery =  type.equals("Recovery")&& getDbStatus().equals("OPEN");
            
            for (int mc = 0; mc < m_datafiles.length; mc++) {
                // SYSAUX datafiles cannot be selected in embedded DB console mode
                if ( isOnlineRecovery ) {        
                    if (getEmbeddedDBConsoleMode() && isSYSAUX(m_datafiles[mc].getTSNum())) {              
                       continue;
                    } else {
                        // for online recovery, undo datafiles cannot be selected;
                        // they are read from dba_rollback_segs so that
                        // multiple undo tablespaces are supported
                        isUndo = false;
                        rollbackDatafiles = getDatafilesWithRollbackSegs();
                        for (int nc = 0; nc < rollbackDatafiles.length; nc++) {           
                            if (rollbackDatafiles[nc] == m_datafiles[mc].getFileNum()) {
                                isUndo = true;
                                break;
                            }
                        }
                        if ( isUndo ) continue;
                    }
                }
                
                if(type.equals("Recovery") && m_datafiles[mc].getNeedRecovery()) {
                    m_datafiles[mc].setSelected(true);
                }
                
                if (m_datafiles[mc].getSelected()) {
                    
                    m_selDatafiles.add(m_datafiles[mc]);
                    
                } else {
                    
                    m_availDatafiles.add(m_datafiles[mc]);
                }
                
            }
            
        } catch (Exception e) {
            m_logger.error("Exception: BackupObject.getSelectedDatafiles(): " +
                           e);
        }
        
        return m_selDatafiles;
    }
    
    /**
     * The file name match is case-sensitive, unlike the uppercased tablespace match in
     * getAvailableTablespaces.
     */
    public ArrayList getAvailableDatafiles() {
        
        String cleanedFilter = RecUtils.getCleanedSearchFilter(getSearchFilter());
        
        boolean needFilter = false;
        
        needFilter = cleanedFilter.length() > 0;
        
        if (needFilter) {
            
            ArrayList filteredDatafiles = new ArrayList();
            
            for (int mc = 0; mc < m_availDatafiles.size(); mc++) {
                
                if (((DatafileItem) m_availDatafiles.get(mc)).getName().indexOf(cleanedFilter) != -1) {
                    filteredDatafiles.add(m_availDatafiles.get(mc));
                }
            }
            
            return filteredDatafiles;
        }
        
        return m_availDatafiles;
    }
    
    
    
    /**
     * Matches by file number and updates only the first match.
     */
    public void setDatafileItemSelection(DatafileItem item, boolean selected) {
        
        for (int mc = 0; mc < m_datafiles.length; mc++) {
            if (m_datafiles[mc].getFileNum() == item.getFileNum()) {
                m_datafiles[mc].setSelected(selected);
                break;
            }
        }
    }

    
    /**
     * Resolves a tablespace number to its name through the tablespace list, loading it if needed;
     * an unknown number gives false.
     */
    private boolean isSYSAUX(int tsNum) {
    
        getTablespaces();
        for (int mc = 0; mc < m_tablespaces.length; mc++) {
            if ( m_tablespaces[mc].getTSNum() == tsNum) {
                return "SYSAUX".equals(m_tablespaces[mc].getName());
            }
        }
        return false;
    }
    
    
    public BackupConfig getCurrentConfig() {
        return m_currentConfig;
    }
    
    
    
    
    
    /**
     * Builds the job parameter list: the rman script escaped for a Perl string, host and database
     * credentials with single quotes in the database password escaped and the role uppercased, a
     * connect string and catalog settings. Catalog user, password and connect string are added
     * only when useRC is true; otherwise only use_rcvcat NO is sent.
     */
    public Parameter [] getJobParameters() throws Exception {
        
        Vector paramVector = new Vector();
        
        paramVector.add(new Parameter("rman_script", RecUtils.
                                                     getEscapedOutputForPerl(getRmanScript())));
        paramVector.add(new Parameter("host_username", getHostUserName()));
        paramVector.add(new Parameter("host_password", getHostPassword()));
        paramVector.add(new Parameter("db_username", getTargetUserName()));
        paramVector.add(new Parameter("db_password",
                                      DBVerify.escapeSingleQuotes(getTargetPassword())));
        paramVector.add(new Parameter("db_role", getTargetRole().toUpperCase()));
        // A RAC target, member included, uses the RAC TNS address of m_racDatabaseName; others
        // build a descriptor from m_host, m_port and m_sid.
        if (isRacTarget()) {
           paramVector.add(new Parameter("db_connect_string",
        		   						 RacTargetUtil.getRacTNSAddress(m_repConn, m_racDatabaseName, "rac_database")));
        } else {
           paramVector.add(new Parameter("db_connect_string",
                                      getTNSDescriptor(m_host, m_port, m_sid)));
        }
        
        if (useRC) {
            paramVector.add(new Parameter("use_rcvcat", "YES"));
            paramVector.add(new Parameter("rcvcat_username", rcUsername));
            paramVector.add(new Parameter("rcvcat_password", rcPassword));
            paramVector.add(new Parameter("rcvcat_connect_string",
                                          rcConnStr));
        } else {
            paramVector.add(new Parameter("use_rcvcat", "NO"));
        }
        
        Parameter [] params = new Parameter[paramVector.size()];
        
        paramVector.copyInto(params);
        
        return params;
    }
    
    /**
     * The script name matches the rman_script parameter added in getJobParameters.
     */
    public String getScriptName() {        
        return "rman_script";        
    }
    public String getJobType() {
         return "Rman";
    }
    
    
    /**
     * Returns only the credential sets that differ from the user's preferred ones, host first and
     * database second, in an array sized to their count; null means both match and no override is
     * sent.
     */
    protected JobCredRecord[] getJobOverridenCredentials() throws SQLException {
        
        int credCount = 0;
        
        // create a list of credentials to be overriden, if any
        JobCredRecord hostCreds = getDbHostOverrideCredentials();

        if (hostCreds != null) {
            credCount++;
        }
        
        JobCredRecord dbCreds = getDbOverrideCredentials();
        
        if (dbCreds != null) {
            credCount++;
        }
        
        if(credCount > 0) {
            
            int i = 0;
            JobCredRecord[] dbJobRecord = new JobCredRecord[credCount];
            
            if (hostCreds != null) {
                dbJobRecord[i++] = hostCreds;
                if(m_logger.isDebugEnabled()) {
                   m_logger.debug("BackupObject.getJobOverridenCredentials() overriding database host credentials");
                }                
            }
            if (dbCreds != null) {
                dbJobRecord[i] = dbCreds;
                if(m_logger.isDebugEnabled()) {
                   m_logger.debug("BackupObject.getJobOverridenCredentials() " +
                                  "overriding database credentials");
                }
            }
            
            return dbJobRecord;
            
        } else {
            if(m_logger.isDebugEnabled()) {
                m_logger.debug("BackupObject.getJobOverridenCredentials() not overriding any credentials");
            }
        }
        
        return null;
    }
    
    /**
     * Compares the entered host user and password with the preferred DBHostCreds set; a match
     * returns null, otherwise a record with HostUsername and HostPassword columns.
     */
    private JobCredRecord getDbHostOverrideCredentials() throws SQLException {
        
        String[] values = new String[2];
        String [] setColumnNames;
        CredRowRecord[] rowRecord;
        values[0] = getHostUserName();
        values[1] = getHostPassword();
        if (CredsUtil.matchCreds(getRepConnection(),
                                 getTargetName(),
                                 getTargetType(),
                                 "DBHostCreds",
                                 getEMUserName(),
                                 values)) {
            // if the host creds match the preferred ones,
            // then no need to override
            return null;
        }
        
        setColumnNames = new String[2];
        setColumnNames[0] = "HostUsername";
        setColumnNames[1] = "HostPassword";
        
        rowRecord = new CredRowRecord[2];
        rowRecord[0] = new CredRowRecord(setColumnNames[0], values[0]);
        rowRecord[1] = new CredRowRecord(setColumnNames[1], values[1]);
        
        return new JobCredRecord(getTargetName(),
                                 getTargetType(),
                                 getEMUserName(),
                                 "DBHostCreds",
                                 rowRecord);
    }
    
    /**
     * Picks the DBCredsSYSDBA set for a SYSDBA role and DBCredsNormal otherwise, each with its own
     * column names. The password is compared and stored with single quotes already escaped, the
     * same form getJobParameters sends.
     */
    private JobCredRecord getDbOverrideCredentials() throws SQLException {
        
        String[] values = new String[3];
        String [] setColumnNames;
        CredRowRecord[] rowRecord;
        
        values[0] = getTargetUserName();
        values[1] = DBVerify.escapeSingleQuotes(getTargetPassword());
        values[2] = getTargetRole().toUpperCase();
        
        String setName = "DBCredsNormal";
        if(getTargetRole().toUpperCase().equals("SYSDBA")) {
            setName = "DBCredsSYSDBA";
        }
        if (CredsUtil.matchCreds(getRepConnection(),
                                 getTargetName(),
                                 getTargetType(),
                                 setName,
                                 getEMUserName(),
                                 values)) {
            // if the DB creds match the preferred ones,
            // then no need to override
            return null;
        }
        
        setColumnNames = new String[3];
        if ("DBCredsNormal".equals(setName)) {
            setColumnNames[0] = "username";
            setColumnNames[1] = "password";
            setColumnNames[2] = "role";
        }
        else if ("DBCredsSYSDBA".equals(setName)) {
            setColumnNames[0] = "sysDBAUserName";
            setColumnNames[1] = "sysDBAPassword";
            setColumnNames[2] = "sysDBARole";
        }
        
        rowRecord = new CredRowRecord[3];
        rowRecord[0] = new CredRowRecord(setColumnNames[0], values[0]);
        rowRecord[1] = new CredRowRecord(setColumnNames[1], values[1]);
        rowRecord[2] = new CredRowRecord(setColumnNames[2], values[2]);
        
        return new JobCredRecord(getTargetName(),
                                 getTargetType(),
                                 getEMUserName(),
                                 setName,
                                 rowRecord);
    }
    
    
    
    public String getRcUsername() {        return rcUsername;       }
    public void setRcUsername(String username) {        rcUsername = username;        }
    
    
    public String getRcSelectedUsername() {        return rcSelectedUsername;       }
    public void setRcSelectedUsername(String username) {        rcSelectedUsername = username;        }
    
    public String getRcPassword() {        return rcPassword;        }
    public void setRcPassword(String password) {        rcPassword = password;        }
    
    /**
     * Pages show a fixed asterisk mask for any non-empty password; null or empty is returned
     * unchanged so an unset password shows as blank.
     */
    public String getRcSecretPassword() 
    { 
        String password = getRcPassword();
        if (password != null && !(password.equals("")))
            return "**********"; 

        return password;
    }
    /**
     * The mask coming back from a form means the field was left unchanged, so it is ignored; any
     * other non-null value replaces the password.
     */
    public void setRcSecretPassword(String password)
    {        
    	//In case that property is null, do not call setter.
    	if (password != null) {
    		if (!(password.equals("**********")) )
    			setRcPassword(password);
    	}
    }

   
    public String getRcConnStr() {        return rcConnStr;          }
     
    public String getRcHost() {        return rcHost;        }
    public void setRcHost(String host) {        rcHost = host;        }
    
    public String getRcPort() {        return rcPort;        }
    public void setRcPort(String port) {        rcPort = port;        }
    
    public String getRcSID() {        return rcSID;        }
    public void setRcSID(String sid) {        rcSID = sid;        }
    
    public boolean getRcDiscovered() {        return isRcvcatDiscovered;      }
    public void setRcDiscovered(boolean discovered)  {        isRcvcatDiscovered = discovered;        }
    
    public void setTargetRegistered(boolean registered) { isTargetRegistered = registered; }
    public boolean getTargetRegistered() { return isTargetRegistered; }
    public boolean getTargetUnregistered() { return !isTargetRegistered; }
  
    public void setTargetConfigured(boolean configured) { m_isTargetConfigured = configured; }
    public boolean getTargetConfigured() { return m_isTargetConfigured; }
    
    public String [] getDiscoveredDatabases() {        return databases;        }
    /**
     * Requires the databases list to be loaded and selectedIndex to be within it.
     */
    public String getSelectedDatabase() {        return databases[selectedIndex];        }
    
    
    /**
     * Matches the full display string "name (display type)"; an unmatched value leaves the
     * selection as it was.
     */
    public void setSelectedDatabase(String database) { 
        
        for(int mc = 0; mc < databases.length; mc++) {
            if (databases[mc].equals(database)) {
                selectedIndex = mc;
                break;
            }
        }
    }
    
    /**
     * Reads targetGUIDs, which only populateDiscoveredDatabases fills, at the same index used for
     * databases.
     */
    public String getSelectedGUID() {        return targetGUIDs[selectedIndex];        }
    
    /**
     * A discovered catalog is shown by its display string, a manual one as host:port:SID, for
     * example "h1:1521:rc".
     */
    public String getRcDatabase() {
        if (getRcDiscovered()) {
            return databases[selectedIndex];
        }
        return new StringBuffer().append(rcHost).append(":").
                       append(rcPort).append(":").append(rcSID).toString();
    }
    
    public String getErrTitle() {
        return errTitle;
    }
    
    public void setErrTitle(String title)  {
        errTitle = title;
    }
    
    public String getErrMsg() {
        return errMsg;
    }
    
    public void setErrMsg(String msg)  {
        errMsg = msg;
    }
    
    public int getExitVal() {
        return exitVal;
    }
    
    
    
    public int getNumDFNeedRecovery() {
        return numDFNeedRecovery;
    }
    
    public int getNumDFCorrupted() {
        return numDFCorrupted;
    }
    
    public void setNumDFCorrupted(int num) {
        numDFCorrupted = num;
    }
    
    public String getOpenResetlogs() {
        return m_openResetlogs;
    }
    
    public void setOpenResetlogs(String allowed) {
        m_openResetlogs = allowed;
    }
    
    public int getNumOfflineTS() {
        return numOfflineTS;
    }
    
    public boolean getOngoingBackups() {
        return hasOngoingBackups;
    }
    
    public boolean getBackupJobs() {
        return m_hasBackupJobs;
    }
    
    public String getRmanScript() {
        return rmanScript;
    }
    
    /**
     * Setting the script also resets the editable copy to it; the copy is what the page edits and
     * what submitJob submits.
     */
    public void setRmanScript(String script) {
        rmanScript = script;
        rmanScriptCopy = script;
    }
    
    public String getRmanScriptCopy() {
        return rmanScriptCopy;
    }
    
    /**
     * Marks the script modified at the first difference; the flag is not cleared if the copy is
     * edited back to match, only revertRmanScript clears it.
     */
    public void setRmanScriptCopy(String copy) {
        rmanScriptCopy = copy;
        if ( !getModified() && !rmanScript.equals(rmanScriptCopy) )
            setModified(true);
    }
    
    public void revertRmanScript() {
        rmanScriptCopy = rmanScript;
        setModified(false);
    }
    
    
    public boolean getModified() {
        return bModified;
    }
    
    
    public void setModified(boolean modified) {
        bModified = modified;
    }
    
    
    /**
     * Produces a double-quoted to_date expression for rman in the form "to_date('yyyy-MM-dd
     * HH:mm:ss', 'YYYY-MM-DD HH24:MI:SS')". The calendar's instant is formatted in the JVM's
     * default time zone, not the calendar's own zone.
     */
    protected String getDateTimeStr(GregorianCalendar cal) {
        
        StringBuffer dtStr = new StringBuffer();
        
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = cal.getTime();
        dtStr.append("\"to_date('").append(formatter.format(date)).
                      append("', 'YYYY-MM-DD HH24:MI:SS')\"");
        return dtStr.toString();   
    }
    
    
    /**
     * Date-only variant of getDateTimeStr, with the YYYY-MM-DD mask and no time part.
     */
    protected String getDateStr(GregorianCalendar cal) {
        
        StringBuffer dtStr = new StringBuffer();
        
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = cal.getTime();
        dtStr.append("\"to_date('").append(formatter.format(date)).
                      append("', 'YYYY-MM-DD')\"");
        return dtStr.toString();   
    }
    
    /**
     * Without a target connection this reports false.
     */
    public boolean isStandardEdition() {
    	EMConnection conn = getTargetConnection();
    	if (conn != null) {
    		return conn.isStandardEdition();
    	}
    	
    	return false;
    }
    
    /**
     * Loads the message bundle once per object for its locale; commonMsgClass caches the Class
     * lookup across instances, and a missing class surfaces as NoClassDefFoundError from
     * classForName.
     */
    public ResourceBundle getCommonMsgBundle() {
        if (commonBundle == null) {
            commonBundle =
                    ResourceBundle.getBundle((commonMsgClass == null ? (commonMsgClass=classForName("oracle.sysman.db.rsc.rec.CommonMsg")) : commonMsgClass).getName(),getLocale());
        }
        return commonBundle;
    }
    
    /**
     * The edited copy becomes the script before the base submitJob runs, so the user's edits are
     * what gets submitted.
     */
    public String submitJob() throws Exception 
    {
        rmanScript = rmanScriptCopy;
        return super.submitJob();
    }

    

///////////////////////////////////////////////////////////////////////////////
// remote operation methods
///////////////////////////////////////////////////////////////////////////////
    public void testDiskConnection() {
        // Builds a version-dependent disk test script, runs it remotely, stores the result for the
        // page, then closes the repository connection; testTapeConnection does the same for tape.
        String rmanScript = m_currentConfig.getDiskTestScript(isDB10orHigher(), isDB901orHigher());
        setRemoteOpResult(rmanScriptRemoteOp(rmanScript));
        closeRepConnection();        
    }
    
    public void testTapeConnection() {
        String rmanScript = m_currentConfig.getTapeTestScript(isDB10orHigher(), isDB901orHigher());
        setRemoteOpResult(rmanScriptRemoteOp(rmanScript));
        closeRepConnection();            
    }
    
    /**
     * Turning saving on makes the next getRemoteEMDClient call hand over a client stored with
     * setEMDClient, or keep the client it creates; the hand-over happens once and then switches
     * saving off.
     */
    public void setSaveEMDClient(boolean save) {
        m_bSaveEMDClient = save;
    }
    
    public void setEMDClient(EMDClient client) {
        m_savedClient = client;
    }
    
    /**
     * Without a repository connection the client is created from the agent URL given to
     * setOracleHomeSidUrl. With one, a saved client is returned once and then forgotten along with
     * the save flag; otherwise a client is looked up for the target and kept when saving is on.
     * For example, with saving on and nothing stored, the first call creates and stores a client
     * and the second returns that same client and turns saving off.
     */
    public EMDClient getRemoteEMDClient() throws SQLException {
        EMDClient client = null;
        
        if(m_repConn == null) {
            client = EMDClient.createRemoteEMDClient(m_emdUrl);
        }
        else if (m_bSaveEMDClient && (m_savedClient != null)) {
            client = m_savedClient;
            m_savedClient = null;
            m_bSaveEMDClient = false;
        }
        else {
            client = DBVerify.createRemoteEMDClient(m_repConn, m_targetName, m_targetType);
            if (m_bSaveEMDClient) {
                m_savedClient = client;
            }
        }
        return client;
    }

    
    /**
     * Runs a Perl script on the target host through the agent: perl reads the script from standard
     * input, and home and SID follow as arguments the script reads as $ARGV[0] and $ARGV[1]. The
     * OMS Perl libraries are put in front of the script, and the output is read in 1024-byte
     * chunks decoded as UTF-8. Returns [exit code string, output or error text]; a missing client
     * gives -1, lookup and communication failures give 1.
     */
    public ArrayList remoteOp(String stdin) {
        ArrayList opResults = new ArrayList();
        
        String dbUserName = DBVerify.escapeSingleQuotes(getTargetUserName());
        String dbPassword = DBVerify.escapeSingleQuotes(getTargetPassword());
        
        EMDClient client = null;
        String command = null;
        String[] args = null;
        String hostUsername = getHostUserName();
        String hostPassword = getHostPassword();
        int exitVal = 0;
        String errMsg = "";
        
        command = "%perlbin%/perl";
        
        try {
            
            client = getRemoteEMDClient();
            
        } catch (SQLException e) {
            
            exitVal = 1;
            errMsg = e.getMessage();
            opResults.add(new Integer(exitVal).toString());
            opResults.add(errMsg);
            return opResults;      
        }
        
        if (client == null) {
            errMsg = "No Emd client available";
            opResults.add(new Integer(-1).toString());
            opResults.add(errMsg);
            return opResults;      
        }
        
        // The "-" tells perl to take the script from standard input, so the next two entries
        // become the script's first two arguments.
        args = new String[] {"-", m_oracleHome, m_sid};
        
        try {
            stdin = prependOMSPerlScript(stdin);
            // The whole script, libraries included, is sent as UTF-8 bytes on the remote process's
            // standard input.
            ByteArrayInputStream iStream = new ByteArrayInputStream(stdin.getBytes("UTF-8"));
            
            RemoteOperationInputStream resultStream = 
                client.remoteOperation(hostUsername, hostPassword, command, args, iStream);
            
            byte[] buffer = new byte[1024];
            String outputStr = "";
            String tmpStr;
            int nread = 0;
    
            if ( resultStream != null ) {               
                while ( (nread = resultStream.read(buffer, 0, buffer.length)) > 0 ) {           
                   tmpStr = new String(buffer,0,nread,"UTF-8");
                   outputStr = outputStr + tmpStr;
                }
                exitVal = resultStream.getExitVal();
            }
            errMsg = outputStr;
        } catch (RemoteOperationException e) {               
            errMsg = e.getErrMsg().trim();
            exitVal = 1;
        } catch (CommException e) {
            exitVal = 1;
            errMsg = e.getMessage();
        } catch (IOException e) {
            exitVal = 1;
            errMsg = e.getMessage();      
        } 
        
        opResults.add(new Integer(exitVal).toString());
        opResults.add(errMsg);
            
        return opResults;
    }
    
    
    /**
     * Function to build up input script with target specific client side setup
     * and then call remoteOp to send it to the server.
     * 
     * @param rmanScript rman commands to run
     */
    public ArrayList rmanScriptRemoteOp(String rmanScript) {
        // Sets each value as a q'...' literal, escaping single quotes in credentials and catalog
        // fields. The connect string is the RAC address for a RAC database, a host, port and SID
        // descriptor when host and port are known, and empty otherwise. Encryption passwords are
        // added only when non-empty, in the quoted form built by getEncryptedPasswordWithQuotes.
        StringBuffer stdin = new StringBuffer();
        stdin.append("$target_home = $ARGV[0]; \n").
              append("$target_sid = $ARGV[1]; \n").
              append("&br_set_target_env(); \n").
              append("$db_username = q'").append(DBVerify.escapeSingleQuotes(getTargetUserName())).append("'; \n").
              append("$db_password = q'").append(DBVerify.escapeSingleQuotes(getTargetPassword())).append("'; \n").
              append("$db_role = q'").append(getTargetRole().toUpperCase()).append("'; \n");
        // For RAC, use the RAC TNS address as db_connect_string
        if (m_targetType.equals("rac_database")) {
        	stdin.append("$db_connect_string = q'").append(RacTargetUtil.getRacTNSAddress(getRepConnection(), m_targetName, m_targetType)).append("'; \n");
        } else if (m_host != null && m_port != null ) {
            stdin.append("$db_connect_string = q'").append(getTNSDescriptor(m_host, m_port, m_sid)).append("'; \n");
        } else {
            stdin.append("$db_connect_string = '';\n" ) ;
        }
        if ( getUseRC() )
           stdin.append("$use_rcvcat = 'YES';\n");
        else
           stdin.append("$use_rcvcat = 'NO';\n");
        
        if(getEncryptedPassword() != null) {
           if (getEncryptedPassword().length() > 0) {
		       stdin.append("$encrypt_passwords = q'").
               		 append(getEncryptedPasswordWithQuotes()).
		             append("'; \n");
           }
        }
        stdin.
              append("$rcvcat_username = q'").append(DBVerify.escapeSingleQuotes(rcUsername)).append("'; \n").
              append("$rcvcat_password = q'").append(DBVerify.escapeSingleQuotes(rcPassword)).append("'; \n").
              append("$rcvcat_connect_string = q'").append(DBVerify.escapeSingleQuotes(rcConnStr)).append("'; \n").
              append("$rman_script=\"").append(RecUtils.getEscapedOutputForPerl(rmanScript)).append("\";\n").
              append("my $code = &br_rman($use_rcvcat, $db_connect_string);\n"). 
              append("exit($code);\n");
        
        return remoteOp(stdin.toString());
    }
    
    /**
     * Two paths: a RAC target is restarted by a Perl script calling br_bounce_db with the RAC
     * blackout type, while a single instance goes through DBStateUtil.doDatabaseRestart with an
     * immediate shutdown and restoreDBState set. Both return [exit code string, output]; a missing
     * or failing client returns exit code 1.
     */
    public ArrayList bounceDb(String toState) {
        m_logger.debug("RmanObject.bounceDb toState: "+toState);

        if(isRacTarget()) {
            String blackoutTargetType = "rac_database";

            StringBuffer stdin = new StringBuffer();
            stdin.append("&br_save_agent_env();\n").
                  append("$target_home = $ARGV[0]; \n").
                  append("$target_sid = $ARGV[1]; \n").
                  append("&br_set_target_env(); \n").
                  append("$db_name = q'").append(getDatabaseName()).append("'; \n").
                  append("$db_username = q'").append(DBVerify.escapeSingleQuotes(getTargetUserName())).append("'; \n").
                  append("$db_password = q'").append(DBVerify.escapeSingleQuotes(getTargetPassword())).append("'; \n").
                  append("$db_role = q'").append(getTargetRole().toUpperCase()).append("'; \n");
            // isRacTarget is also true for a member instance, whose m_targetType is not
            // rac_database, so such a target falls through to the host, port and SID descriptor.
            if (m_targetType.equals("rac_database")) {
                stdin.append("$db_connect_string = q'").
                        append(RacTargetUtil.getRacTNSAddress(getRepConnection(), m_targetName, m_targetType)).
                        append("'; \n");
            } else if (m_host != null && m_port != null ) {
                stdin.append("$db_connect_string = q'").append(getTNSDescriptor(m_host, m_port, m_sid)).append("'; \n");
            } else {
                stdin.append("$db_connect_string = '';\n" ) ;
            }             
                                 
            stdin.append("$blackout_target_type = q'").append(blackoutTargetType).append("'; \n").
                  append("$to_state = q'").append(toState).append("';\n").
                  append("my $status = &br_bounce_db();\n").
                  append("exit($status);\n");                  
                                    
            return remoteOp(stdin.toString());
        }
         
        // if it is not RAC, restart the database through DBStateUtil
        ArrayList opResults = new ArrayList();
        int exitVal = 0;
        String errMsg = "";
        
        EMDClient client = null;
        
        try {                
            client = getRemoteEMDClient();
            
        } catch (SQLException e) {            
            errMsg = e.getMessage();
            opResults.add(new Integer(1).toString());
            opResults.add(errMsg);
            return opResults;    	         
        }
        
        if (client == null) {
            errMsg = "No Emd client available";
            
            opResults.add(new Integer(1).toString());
            opResults.add(errMsg);
            
            return opResults;    	         
        }
        
        String tns = null;
        String instanceList = null;
        String[] preShutdownSQL=null, postStartupSQL=null;
        String sqlRunState=null;
        boolean restoreDBState=true,bounceAfterPostSQL=false, ignoreSQLShutdownError=true;
        
        String dbUserName = getTargetUserName();
        String dbPassword = getTargetPassword();
        String dbRole     = getTargetRole().toUpperCase();
        // When the role is not SYSDBA the entered database credentials are dropped and empty ones
        // with the SYSDBA role are passed instead.
        if(!dbRole.equals("SYSDBA")) {
            // clear the creds when the role is not SYSDBA
            dbUserName = "";
            dbPassword = "";
            dbRole     = "SYSDBA";
        }
        // restart the database
        DBStateResult result = DBStateUtil.doDatabaseRestart(getOMSPerlPath(), "oracle_database", client,
                                                             m_oracleHome, m_sid, getDatabaseName(),
                                                             dbUserName, dbPassword, dbRole, tns,
                                                             getHostUserName(), getHostPassword(),
                                                             instanceList, isDB10orHigher(), "immediate",
                                                             preShutdownSQL, toState,
                                                             postStartupSQL, sqlRunState, restoreDBState,
                                                             bounceAfterPostSQL, ignoreSQLShutdownError, getLocale());
        opResults.add( new Integer(result.getExitVal()).toString() );
        opResults.add( result.getOutput() );
        
        m_logger.debug("RmanObject.bounceDb exit val: "+result.getExitVal());
        m_logger.debug("RmanObject.bounceDb output: "+result.getOutput());
        return opResults; 
    }
    
    
    /**
     * The result is stored for the page and the repository connection closed afterwards.
     */
    public void bounceDbToNomountRemoteOp() {
        setRemoteOpResult(bounceDb("nomount"));
        closeRepConnection();
    }
    
 
   /**
    * Only home, SID and the escaped script are set for br_validate_rman_syntax; no credentials or
    * connect string are included.
    */
   public ArrayList validateRmanSyntax(String rmanScript) {
      String stdin =  new StringBuffer().
                           append("$target_home = $ARGV[0]; \n").
                           append("$target_sid = $ARGV[1]; \n").
                           append("$rman_script=\"").append(RecUtils.getEscapedOutputForPerl(rmanScript)).append("\";\n").                                             
                           append("my $code = &br_validate_rman_syntax();\n"). 
                           append("exit($code);\n").
                           toString();     

      return remoteOp(stdin);               	         
   }
   /**
    * Queries the database state through DBStateUtil and, on exit code 0, maps the output text to a
    * status by substring in the order OPEN, MOUNTED, STARTED, else CLOSED. Output containing both
    * OPEN and MOUNTED therefore sets OPEN. A non-zero code leaves the stored status unchanged.
    */
   public ArrayList getDbStatusRemoteOp() {
      ArrayList opResults = new ArrayList();
     
      int exitVal = 0;
      String errMsg = "";
     
      EMDClient client = null;
     
      try {                
         client = getRemoteEMDClient();
      
      } catch (SQLException e) {            
         errMsg = e.getMessage();
         opResults.add(new Integer(1).toString());
         opResults.add(errMsg);
      
         return opResults;    	         
      }
      
      if (client == null) {
         errMsg = "No Emd client available";
      
         opResults.add(new Integer(1).toString());
         opResults.add(errMsg);
      
         return opResults;    	         
      }                 
      String tns = null;
      String instanceList = null;
      
      DBStateResult result = DBStateUtil.getDatabaseState(getOMSPerlPath(), "oracle_database", client,
            m_oracleHome, m_sid, getDatabaseName(), getTargetUserName(), getTargetPassword(), getTargetRole().toUpperCase(),
            tns, getHostUserName(), getHostPassword(), instanceList, isDB10orHigher(), getLocale());
      opResults.add(new Integer(result.getExitVal()).toString());
      opResults.add(result.getOutput());
      
      String exitStrVal = (String) opResults.get(0);
      errMsg = (String) opResults.get(1);
      
      int errCode = Integer.parseInt(exitStrVal);
      
      if (errCode == 0) {
         
         if (errMsg.indexOf("OPEN") != -1)
            setDbStatus("OPEN");
         else if (errMsg.indexOf("MOUNTED") != -1)
            setDbStatus("MOUNTED");
         else if (errMsg.indexOf("STARTED") != -1)
            setDbStatus("STARTED");
         else
            setDbStatus("CLOSED");
      }
      return opResults;
   }

   public ArrayList getRemoteOpResult() {
        return m_remoteOpResult;
   }
   
   public void setRemoteOpResult(ArrayList result) {
        m_remoteOpResult = result;
   }

   /**
    * Runs SQL statements on the target through DBStateUtil: with no repository connection the
    * agent is reached by URL, home and SID, and with one by target name and type. Returns [exit
    * code string, output].
    */
   public ArrayList sqlScriptRemoteOp(String[] sqlScript) {
       
       ArrayList opResults = new ArrayList();
       String tns=null;      
       DBStateResult result = null;
       OracleConnection repConn = getRepConnection();
       if ( repConn == null ) {
           result = DBStateUtil.executeDatabaseSQL(getOMSPerlPath(),
                                     m_targetType, m_emdUrl, m_oracleHome, m_sid, getTargetUserName(),
                                     getTargetPassword(), getTargetRole().toUpperCase(), 
                                     tns, getHostUserName(), getHostPassword(),
                                     isDB10orHigher(), sqlScript, getLocale());    
       } else {           
            result = DBStateUtil.executeDatabaseSQL(repConn, getOMSPerlPath(),
                               m_targetName, m_targetType, getTargetUserName(),
                               getTargetPassword(), getTargetRole().toUpperCase(), 
                               getHostUserName(), getHostPassword(),
                               isDB10orHigher(), sqlScript, getLocale());           
       }
       opResults.add(new Integer(result.getExitVal()).toString());
       opResults.add(result.getOutput());       
       
       return opResults;
   }

   /**
    * Parses the plain-text output of one v$database query by splitting on spaces, hyphens,
    * newlines and tabs: it skips to the first token containing ARCHIVELOG as the log mode, takes
    * the next token as the controlfile type and the one after as the open-resetlogs value. For
    * output ending "ARCHIVELOG CURRENT NOT ALLOWED" this sets ARCHIVELOG, CURRENT and, because
    * only NOT is read as a token, "NOT ALLOWED".
    */
   public void getDbLogAndCFTypeRemoteOp() {
      String[] sqls = new String[] {"SELECT log_mode, controlfile_type, open_resetlogs FROM v$database"};
      ArrayList result = sqlScriptRemoteOp(sqls);
      String exitVal = (String) result.get(0);
      String errMsg = (String) result.get(1);
     
      int errCode = Integer.parseInt(exitVal);
     
      if (errCode == 0) {
       
         m_logger.info("RmanObject.getDbLogAndCFTypeRemoteOp output: "+errMsg);       
       
         String token = "";
         StringTokenizer st = new StringTokenizer(errMsg," -\n\t");
                
         while (st.hasMoreTokens()) {
            token = st.nextToken();
            // NOARCHIVELOG also matches, since the test is containment; if no such token exists
            // the tokenizer is exhausted and nothing is set.
            if ((token.indexOf("ARCHIVELOG") != -1)) {
               break; 
            }
         }
         if ((token.indexOf("ARCHIVELOG") != -1)) {
            setAlMode(token);
           
            m_logger.info("RmanObject.getDbLogAndCFTypeRemoteOp Database Log Mode: "+token);
         }
         
         if (st.hasMoreTokens()) {    
            token = st.nextToken();
            setControlfileType(token);
           
            m_logger.info("RmanObject.getDbLogAndCFTypeRemoteOp Database Control File Type: "+token);
         }
         
         if (st.hasMoreTokens()) {    
            token = st.nextToken();
           
            m_logger.info("RmanObject.getDbLogAndCFTypeRemoteOp Database token : "+token);
           
            // Any token containing NOT is stored as the full phrase "NOT ALLOWED", which restores
            // the second word lost to splitting on spaces.
            if ((token.indexOf("NOT") != -1)) {
               setOpenResetlogs("NOT ALLOWED");
            } else {
               setOpenResetlogs(token);
            }
            m_logger.info("RmanObject.getDbLogAndCFTypeRemoteOp Database Open Resetlogs: "+getOpenResetlogs());
         }
      }
   }
   
   
   public void startDbToMount() {
      startDb("mount");
   }
   public void startDb() {
      startDb("open");
   }
   
   /**
    * Starts the database to the given state through DBStateUtil, then re-queries the status to
    * judge the outcome. STARTED, MOUNTED or OPEN counts as success with exit code 0 and the
    * startup output, even if startup reported an error. Otherwise the startup error is reported if
    * there was one, else the status query's result; the outcome goes to m_remoteOpResult instead
    * of being returned.
    */
   public void startDb(String startupState) {
      
	   ArrayList opResults = new ArrayList();   
       int exitVal = 0;
       String errMsg = "";
       
       EMDClient client = null;
       
       try {     
           client = getRemoteEMDClient();
       } catch (SQLException e) {               
           errMsg = e.getMessage();

           opResults.add(new Integer(1).toString());
           opResults.add(errMsg);
           m_remoteOpResult = opResults;
           return;
       }
       
       if (client == null) {
           errMsg = "No Emd client available";

           opResults.add(new Integer(1).toString());
           opResults.add(errMsg);
           m_remoteOpResult = opResults;
           return;
       }                      
          
       String tns = null;
       String instanceList = null;
       boolean isDB10i=false;
       String[] postStartupSQL=null;
       String sqlRunState=null;
       boolean restoreDBState=false,bounceAfterPostSQL=false;
           
       DBStateResult result = DBStateUtil.doDatabaseStartup(getOMSPerlPath(), "oracle_database", client,
                                                            m_oracleHome, m_sid, getDatabaseName(),
                                                            getTargetUserName(), getTargetPassword(),
                                                            getTargetRole().toUpperCase(), tns,
                                                            getHostUserName(), getHostPassword(),
                                                            instanceList, isDB10orHigher(), startupState,
                                                            postStartupSQL, sqlRunState,
                                                            restoreDBState, bounceAfterPostSQL, getLocale());
           
       // report success if the database reached any started state
       ArrayList opResults2 = getDbStatusRemoteOp();
       // getDbStatusRemoteOp has just updated the stored status, so this reflects the state after
       // the startup attempt.
       String dbStatus = getDbStatus();
       if (dbStatus.equals("STARTED") || dbStatus.equals("MOUNTED") || dbStatus.equals("OPEN")) {
          opResults.add(new Integer(0).toString());
          opResults.add(result.getOutput());
       } else {
          if (result.hasErr()) {
             opResults.add(new Integer(result.getExitVal()).toString());
             opResults.add(result.getOutput());
          } else {
             opResults.add( opResults2.get(0) );
             opResults.add( opResults2.get(1) );                
          }
       }
       m_remoteOpResult = opResults;
   }
   
   /**
    * Set default RC connection
    * @param conn the default RC connection
    */
   public void setRcConnection(EMConnection conn) {
      rcConn = conn;
   }

   /**
    * Get the recovery catalog connection
    * 
     * @return recovery catalog connection
    */
   public EMConnection getRcConnection() throws SQLException {
	  if (m_logger.isDebugEnabled()) {
		  m_logger.debug("RmanObject.getRcConnection: " + rcConn);
	  }
      // Only a null field opens a new connection, built from the current rcConnStr, user and
      // password with no role.
      if (rcConn != null)
         return rcConn;

      rcConn = (EMConnection)(s_connFactory.createConnection(
		        rcConnStr,
		        rcUsername,
		        rcPassword,
		        null));
      
      return rcConn;
   }
   
   /**
    * Block change tracking is read only for version 10 and later; older versions leave the config
    * untouched.
    */
   public void initBlockChangeTracking() {
      if ( !isDB10orHigher() ) return;   
      m_currentConfig.initBlockChangeTracking(m_targetConn);
   }
   
    /**
     * Versions before 10 get the archive log policy marked disabled instead of read from the
     * target.
     */
    public void setALPolicyConfig() {
        
        if ( !isDB10orHigher() ) {
            m_currentConfig.setArchiveLogPolicyDisable(true);
            return;
        }
        
        m_currentConfig.setALPolicyConfig(m_targetConn);
    }  
    
    
    
    /**
     * These settings are read only for version 10.2 and later.
     */
    public void initOracleBackup() {
       if ( !isDB102orHigher() )
          return;

       m_currentConfig.initOracleBackup(m_targetConn);
    }

    
    /**
     * Device checks for both disk and tape run first, and policy checks only when they return code
     * 0.
     */
    public ArrayList validateBackupSettings() {
        
       // check backup device setting
       ArrayList result =  validateDeviceSettings("both");
       String exitVal = (String) result.get(0);
       int errCode = Integer.parseInt(exitVal);
       if( errCode != 0 ) return result;       
       
        // check policy settings
       result =  validatePolicySettings();
       exitVal = (String) result.get(0);
       errCode = Integer.parseInt(exitVal);
       if( errCode != 0 ) return result;      
       
       return result;       
    }
    
   /**
   * Validate tape/disk device settings.
   */
    public ArrayList validateDeviceSettings(String deviceType) {
        return m_currentConfig.validateDeviceSettings(getTargetConnection(),
                                                      getCommonMsgBundle(),
                                                      deviceType);
    }

    
   /**
   * Validate policy settings against the original configuration.
   */
    public ArrayList validatePolicySettings() {
        return m_currentConfig.validatePolicySettings(getCommonMsgBundle(),
                                                      m_origConfig);
    }
    
    
    /**
     * The credentials bean is created once per object from the first page's info; while it exists,
     * host user name and password are read from and written to it instead of the base class.
     */
    public DBHostCredsBean getDBHostCredsBean(PageInfo pageInfo) {
        if (m_dbHostCredsBean == null) {
            m_dbHostCredsBean = new DBHostCredsBean(pageInfo, m_targetName, m_targetType);
        }
        return m_dbHostCredsBean;
    }
    
    public void setDBHostCredsBean(DBHostCredsBean bean) {
        m_dbHostCredsBean = bean;
    }
    
    public String getHostUserName() {
        if (m_dbHostCredsBean != null)
            return m_dbHostCredsBean.getUserName();
        else
            return super.getHostUserName();
    }
    
    public void setHostUserName(String username) {
        
        if (m_dbHostCredsBean != null) {
            m_dbHostCredsBean.setUserName(username);
        } else {
            super.setHostUserName(username);
        }
    }
    
    public String getHostPassword() {
        
        if (m_dbHostCredsBean != null) {
            
            return m_dbHostCredsBean.getPassword();
        } else {
            
            return super.getHostPassword();
        }
    }
    
    /**
     * Same masking rule as getRcSecretPassword, applied to the host password.
     */
    public String getHostSecretPassword() {
        
        String hostPassword = getHostPassword();
        
        if (hostPassword != null && !(hostPassword.equals(""))) {
            return "**********";
        }
        
        return hostPassword;
    }
    
    /**
     * With a bean the raw value, mask included, goes to the bean's setSecretPassword; without one
     * the mask is ignored here.
     */
    public void setHostSecretPassword(String password) {
        
        if (m_dbHostCredsBean != null) {
            m_dbHostCredsBean.setSecretPassword(password);
            
        } else {
            
            if (password != null && !(password.equals("**********"))) {
                super.setHostPassword(password);
            }
        }
    }
    
    /////////////////////////////////////////////////////////////////////
    // methods for recovery catalog configuration
    
    public boolean verifyRcvcatTargetConnection(EMConnection m_repConn, 
                                                String username, 
                                                String password,
                                                String role) {
        
        // Rebuilds rcConnStr from the current selection, opens a new connection to the catalog
        // database with the given user, password and role, and reads v$instance. The row
        // overwrites m_dbStatus, m_instanceName and m_dbVersion, so after a successful call those
        // fields describe the catalog database. The connection is kept in rcTargetConn and closed
        // by cacheRemoved.
        errTitle = "";
        errMsg = "";
        
        PreparedStatement stmt = null;
        ResultSet result = null;
        
        if ( isRcvcatDiscovered ) {
            String displayName = databases[selectedIndex];
            String dbName = displayName.substring(0, displayName.indexOf(" ("));
            
            if ( databaseTypes[selectedIndex].equals("oracle_database") ) {
                rcConnStr = getTNSDescriptorForDatabase(m_repConn, dbName, "oracle_database");
                
            } else {
                rcConnStr = RacTargetUtil.getRacTNSAddress(m_repConn, dbName, "rac_database");
            }
        } else {
            
            rcConnStr = getTNSDescriptor(rcHost, rcPort, rcSID);
        }
        
        errTitle = 
            getCommonMsgBundle().getString("RC_ERROR_TITLE");    
        
        try {
            rcTargetConn = (EMConnection) s_connFactory.createConnection(
                                                                          rcConnStr, username, password, role);
            stmt = rcTargetConn.prepareStatement("select status, instance_name, version from v$instance");
            
            result = stmt.executeQuery();
            
            if (result.next()) {
               m_dbStatus = result.getString(1);
               m_instanceName = result.getString(2);
               m_dbVersion   = result.getString(3);                 
            }
            
        } catch (SQLException e) {              
            
            m_logger.error("RmanObject verifyRcvcatTargetConnection() SQLException: " + e);
            m_logger.error("RmanObject verifyRcvcatTargetConnection() SQLException errorCode: " + e.getErrorCode());
            errMsg = e.toString(); 
            return false;  
        } finally {
            JDBCUtil.close(stmt, result);
        }
        
        errTitle = "";
        errMsg = "";
        
        return true;
        
    }
    
    /**
     * For a discovered catalog, strips the " (" suffix and looks up the host in mgmt_targets; for
     * a manual one returns rcHost.
     */
    public String getRcvcatTargetHost(EMConnection m_repConn) {
        
        String displayName = getRcDatabase();
        
        if ( getRcDiscovered() ) {
            String dbName = displayName.substring(0, displayName.indexOf(" ("));
            
            return getRcvcatTargetHost2(m_repConn, dbName, getRcvcatTargetType());
        } else
            return rcHost;

    }
    
    /**
     * Returns an empty string when no row matches or the query fails, and rcHost when the catalog
     * is not discovered.
     */
    public String getRcvcatTargetHost2(EMConnection m_repConn, String targetName, String targetType) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String host = "";
        
        if ( ! getRcDiscovered() ) return rcHost;
        
        try {
            stmt = m_repConn.prepareStatement(
                    "select host_name from mgmt_targets where target_name=? and target_type=?");
            
            stmt.setString(1, targetName);
            stmt.setString(2, targetType);
            
            rs = stmt.executeQuery();
            
            if (rs.next()) {
                    host = rs.getString(1);
                
            }
            
            stmt.close();
            
        } catch (SQLException e) {
            
            m_logger.error("CatalogObject.setTripletForRC() SQLException: " + e);
            
        } finally {    
            JDBCUtil.close(stmt, rs);
        }
        return host;
    }
    
    /**
     * Defaults to oracle_database; any discovered type other than oracle_database is treated as
     * rac_database.
     */
    public String getRcvcatTargetType() {
        String targetType = "oracle_database";
        
        if ( getRcDiscovered() ) {
            if ( databaseTypes[selectedIndex].equals("oracle_database") ) {
                targetType = "oracle_database";
            } else {
                targetType = "rac_database";
            }  
        }
        
        return targetType;
        }
        
   public String getHost() {
           
       return m_host;
       }
        
       public void setHost(String hostname) {
           
       m_host = hostname;
       }
    
    public EMConnection getRcTargetConnection() {
        return rcTargetConn;
    }
    
    public void setRcTargetConnection(EMConnection targetConn) {
        rcTargetConn = targetConn;
    }
    
       /**
        * Rebuilds rcConnStr, connects as the catalog owner through getRcConnection and, when
        * validateRoleAndPriv is true, records whether RECOVERY_CATALOG_OWNER is missing as a
        * default role and, from version 10, whether the CREATE TYPE session privilege is missing.
        * The two need flags are only ever set to true here. Returns true once a connection is
        * obtained, and false with the error text in errMsg on any SQL error.
        */
       public boolean verifyRcvcatUserConnection(EMConnection m_repConn, boolean validateRoleAndPriv) {
           
       errTitle = "";
       errMsg = "";
       
       boolean gotConnection = false;
       
       if ( isRcvcatDiscovered ) {
               String displayName = databases[selectedIndex];
               String dbName = displayName.substring(0, displayName.indexOf(" ("));
               
               if ( databaseTypes[selectedIndex].equals("oracle_database") ) {
                   rcConnStr = getTNSDescriptorForDatabase(m_repConn, dbName, "oracle_database");
                   
               } else {
                   rcConnStr = RacTargetUtil.getRacTNSAddress(m_repConn, dbName, "rac_database");
               }
       } else {
               rcConnStr = getTNSDescriptor(rcHost, rcPort, rcSID);
       }

        PreparedStatement stmt = null;
        ResultSet rs = null;
               
        try {
                rcConn = getRcConnection();
                gotConnection = true;
                String getRecoveryCatalogOwnerRole =
                       "select count(*) from user_role_privs where default_role='YES' "+
                        "and granted_role='RECOVERY_CATALOG_OWNER'";
                        stmt = rcConn.prepareStatement(getRecoveryCatalogOwnerRole);

                        rs = stmt.executeQuery();
                        if ( validateRoleAndPriv ) {
                            if ( rs.next())
                            {
                                   // if role count is 0, recovery catalog owner role is not set.
                                   int roleCount = rs.getInt(1);
                                   if(roleCount == 0) {
                                           m_needRmanRole = true;
                                   }	               
                            }

                            if ( isDB10orHigher() ) {
                                   String getCreateTypePriv = 
                                       "select count(*) from session_privs where privilege='CREATE TYPE'";

                                   stmt = rcConn.prepareStatement(getCreateTypePriv);

                                   rs = stmt.executeQuery();

                                   if (rs.next()) {

                                           // if priv count is 0, CREATE TYPE privilege is not granted.
                                           int privCount = rs.getInt(1);
                                           if(privCount == 0) {
                                                   m_needRmanPriv  = true;
                                           }
                                   }
                            }

                            }

               } catch (SQLException e) {

                 m_logger.error("RmanObject verifyRcvcatUserConnection() SQLException: " + e);
                 m_logger.error("RmanObject verifyRcvcatUserConnection() SQLException errorCode: " + e.getErrorCode());
                 errMsg = e.toString();
                 gotConnection = false;
                       
                 return gotConnection;
               } finally {
                       JDBCUtil.close(stmt, rs);
               }
               return gotConnection;
       }
       
    public boolean getNeedRmanRole() {
        return m_needRmanRole;
    }
    
    public boolean getNeedRmanPriv() {
                   return m_needRmanPriv;
           }
      
    public void setRcConnStr(String connStr) {
        rcConnStr = connStr;
    }
    
    /**
     * Host-level variant for catalog commands without a target database: it saves the agent
     * environment, sets do_target_connect to NO and leaves $db_connect_string unset, passing only
     * catalog settings and the escaped script.
     */
    public ArrayList rmanScriptRemoteHostOp(String rmanScript) {   
        
        StringBuffer stdin = new StringBuffer();
        stdin.append("$target_home = $ARGV[0]; \n").
              append("$target_sid = $ARGV[1]; \n").
              append("$use_agent_env = 'YES';\n").
              append("$do_target_connect = 'NO';\n").
              append("&br_save_agent_env(); \n");
        if ( getUseRC() )
           stdin.append("$use_rcvcat = 'YES';\n");
        else
           stdin.append("$use_rcvcat = 'NO';\n");
        
        stdin.append("$rcvcat_username = q'").append(DBVerify.escapeSingleQuotes(rcUsername)).append("'; \n").
              append("$rcvcat_password = q'").append(DBVerify.escapeSingleQuotes(rcPassword)).append("'; \n").
              append("$rcvcat_connect_string = q'").append(DBVerify.escapeSingleQuotes(rcConnStr)).append("'; \n").
              append("$rman_script=\"").append(RecUtils.getEscapedOutputForPerl(rmanScript)).append("\";\n").
              append("my $code = &br_rman($use_rcvcat, $db_connect_string);\n"). 
              append("exit($code);\n");
        
        return remoteHostOp(stdin.toString());
    }
    
    /**
     * Same transport as remoteOp, but addressed to the host target named by getHost(), or to the
     * agent URL when there is no repository connection, with one empty argument instead of home
     * and SID; the output is also logged at debug level.
     */
    public ArrayList remoteHostOp(String stdin) {
        
        ArrayList opResults = new ArrayList();
        EMDClient client = null;
        String command = null;
        String[] args  = null;     
        String hostUsername = getHostUserName();
        String hostPassword = getHostPassword();
        int exitVal = 0;
        String errMsg = "";
        
        command = "%perlbin%/perl";
        
        try {
            
            if(m_repConn == null)
                client = EMDClient.createRemoteEMDClient(m_emdUrl);
            else
                client = DBVerify.createRemoteEMDClient(m_repConn, getHost(), "host");
            
        } catch (SQLException e) {
            
            exitVal = 1;
            errMsg = e.getMessage();
            opResults.add(new Integer(exitVal).toString());
            opResults.add(errMsg);
            return opResults;      
        }
        
        if (client == null) {
            errMsg = "No Emd client available";
            opResults.add(new Integer(-1).toString());
            opResults.add(errMsg);
            return opResults;      
        }
        
        args = new String[]{""};
        
        try {
            
            stdin = prependOMSPerlScript(stdin);
            ByteArrayInputStream iStream = new ByteArrayInputStream(stdin.getBytes("UTF-8"));
            
            RemoteOperationInputStream resultStream = 
                client.remoteOperation(hostUsername, hostPassword, command, args, iStream);
            
            byte[] buffer = new byte[1024];
            String outputStr = "";
            String tmpStr;
            int nread = 0; 
            
            if ( resultStream != null ) {  
                
                while ( (nread = resultStream.read(buffer, 0, buffer.length)) > 0 ) {        
                    tmpStr = new String(buffer,0,nread,"UTF-8");
                    outputStr = outputStr + tmpStr;
                }
                exitVal = resultStream.getExitVal();
            }
            errMsg = outputStr;
            
        }  catch (RemoteOperationException e) {
            
            errMsg = e.getErrMsg().trim();
            exitVal = 1;
            
        } catch (CommException e) {
            
            exitVal = 1;
            errMsg = e.getMessage();
            
        } catch (IOException e) { 
            
            exitVal = 1;
            errMsg = e.getMessage();      
        } 
        
        opResults.add(new Integer(exitVal).toString());
        opResults.add(errMsg);
        
        if(m_logger.isDebugEnabled()) {
            m_logger.debug("RmanObject.remoteHostOp error message:" +
                    errMsg);
        }
        
        return opResults;
    }
    
   
    /**
     * Same connection setup as verifyRcvcatSchema but returns the raw max(version) string without
     * trimming or comparing; empty after an error, null when rcver has no rows.
     */
    public String getRcvcatVersion(EMConnection m_repConn) {
         
        errTitle = "";
        errMsg = "";
        
        if ( isRcvcatDiscovered ) {
            String displayName = databases[selectedIndex];
            String dbName = displayName.substring(0, displayName.indexOf(" ("));
            
            if ( databaseTypes[selectedIndex].equals("oracle_database") ) {
                rcConnStr = getTNSDescriptorForDatabase(m_repConn, dbName, "oracle_database");
            
            } else {
                rcConnStr = RacTargetUtil.getRacTNSAddress(m_repConn, dbName, "rac_database");
            }
        } else {
            rcConnStr = getTNSDescriptor(rcHost, rcPort, rcSID); 
        }
     
        errTitle = 
        getCommonMsgBundle().getString("RC_ERROR_TITLE");
     
        PreparedStatement stmt = null;
        ResultSet rs = null; 
        String rcVersion ="";
     
        try {     
            rcConn = getRcConnection();
            
            stmt = rcConn.prepareStatement(
                "SELECT max(version) from rcver");
            
            rs = stmt.executeQuery();   
                                          
            if (rs.next()) {
                rcVersion = rs.getString(1);            
            }
         
            stmt.close();     
         
        } catch (SQLException e) { 
         
            m_logger.error("RmanObject getRcvcatVersion() SQLException: " + e);
            m_logger.error("RmanObject getRcvcatVersion() SQLException errorCode: " + e.getErrorCode());
         
            errMsg = e.toString(); 
         
            JDBCUtil.close(stmt, rs);           
            return rcVersion;
        } 
     
        errTitle = "";
        errMsg = "";
        return rcVersion;
   }

   // function to get complete path of rman_o.pl script on OMS
  public static String getOMSRMANPerlPath(String omsPerlPath) {
    // Joins the OMS Perl directory with db, rman and rman_o.pl using the platform separator, so
    // "/p" becomes "/p/db/rman/rman_o.pl" on Unix; a null directory gives an empty path.
    if (omsPerlPath == null){
        return "";
    }
    String rman_pl_path = new StringBuffer()
      .append(omsPerlPath)
      .append(System.getProperty("file.separator"))
      .append("db").append(System.getProperty("file.separator"))
      .append("rman").append(System.getProperty("file.separator"))
      .append("rman_o.pl").toString();
    if (m_logger.isDebugEnabled()) {
      m_logger.debug("RMANObject.getOMSPerlRMANPath() rman_pl_path = " + rman_pl_path);
    }
    return rman_pl_path;
  }


  /**
   * Reads rman_o.pl and the database state Perl script from the OMS and places their text before
   * the caller's script, in that order. A file whose content comes back null is skipped, and null
   * input adds nothing.
   */
  private String prependOMSPerlScript(String input) throws IOException {
    StringBuffer inputBuffer = new StringBuffer("");

    String omsPerlPath = getOMSPerlPath();

    if (omsPerlPath != null) {
      // Add rman_o.pl
      String omsRmanPerlPath = getOMSRMANPerlPath(omsPerlPath);
      if (omsRmanPerlPath != null) {
        String rman_pl = DBVerify.getFileContent(omsRmanPerlPath);
        if (rman_pl != null ) {
          inputBuffer.append(rman_pl);
        }
      }

      // Add the db state perl script
      String omsDBStatePerlPath = DBStateUtil.getOMSDBStatePerlPath(omsPerlPath);
      if (omsDBStatePerlPath != null) {
        String dbstate_pl = DBVerify.getFileContent(omsDBStatePerlPath);
        if (dbstate_pl != null) {
          inputBuffer.append(dbstate_pl);
        }
      }
    }

    if (input != null) {
      inputBuffer.append(input);
    }

    return inputBuffer.toString();
  }
  // function to get db name of target database;
  // falls back to the db unique name if the db name is empty
  public String getDatabaseName() {
     String dbName = getDbName();
     if(dbName == null || dbName.length() == 0)
        dbName = getDbUniqueName();
     return dbName;
  }
  
  // this method opens the DB, can set 'open resetlogs' option
  public boolean openDb(boolean resetLogs, boolean isRAC) {
     // The open option, "open" or "open resetlogs", is passed inside backquote q`...` delimiters;
     // the blackout type is rac_database when this is a RAC target or the caller passes isRAC. The
     // result is stored for the page and reduced to true for exit code 0.
     m_logger.debug("RmanObject.openDb resetlogs:"+resetLogs);
     ArrayList result = null;
     String openOption = "open";
     if (resetLogs) {
        openOption = "open resetlogs";
     }
     
     StringBuffer stdin = new StringBuffer();
     stdin.append("&br_save_agent_env();\n").
           append("$target_home = $ARGV[0]; \n").
           append("$target_sid = $ARGV[1]; \n").
           append("&br_set_target_env(); \n").
           append("$db_name = q'").append(getDatabaseName()).append("'; \n").
           append("$db_username = q'").append(DBVerify.escapeSingleQuotes(getTargetUserName())).append("'; \n").
           append("$db_password = q'").append(DBVerify.escapeSingleQuotes(getTargetPassword())).append("'; \n").
           append("$db_role = q'").append(getTargetRole().toUpperCase()).append("'; \n");   
   
     // For RAC, use the RAC TNS address as db_connect_string
     if (m_targetType.equals("rac_database")) {
    	 stdin.append("$db_connect_string = q'").append(RacTargetUtil.getRacTNSAddress(getRepConnection(), m_targetName, m_targetType)).append("'; \n");
     } else if (m_host != null && m_port != null ) {
         stdin.append("$db_connect_string = q'").append(getTNSDescriptor(m_host, m_port, m_sid)).append("'; \n");
     } else {
        stdin.append("$db_connect_string = '';\n" ) ;
     }
     
     if ( getUseRC() ) {
        stdin.append("$use_rcvcat = 'YES';\n");
     } else {
        stdin.append("$use_rcvcat = 'NO';\n");                    
     }

     stdin.append("$rcvcat_username = q'").append(DBVerify.escapeSingleQuotes(rcUsername)).append("'; \n").
           append("$rcvcat_password = q'").append(DBVerify.escapeSingleQuotes(rcPassword)).append("'; \n").
           append("$rcvcat_connect_string = q'").append(DBVerify.escapeSingleQuotes(rcConnStr)).append("'; \n");

     // isRAC lets a caller request the RAC blackout type even when m_racDbGUID is empty.
     if (isRacTarget()  || isRAC) {
        stdin.append("$blackout_target_type = q'").append("rac_database").append("'; \n");
     } else {
        stdin.append("$blackout_target_type = q'").append("oracle_database").append("'; \n");
     }
     stdin.append("my $status = &br_open_db(q`").append(openOption).append("`);\n").
           append("exit($status);\n");
  
     result = remoteOp(stdin.toString());
     
     setRemoteOpResult(result);
     
     String exitVal = (String) result.get(0);
     int errCode = Integer.parseInt(exitVal);            
     return (errCode == 0);
  }
  
  public void cacheAdded(CacheBindingEvent event) {
     if( m_logger.isDebugEnabled() )
        m_logger.info("An RmanObject is added to cached identified by key "+event.getName());            
  }
  
  // close the connections when the object is removed
  public void cacheRemoved(CacheBindingEvent event) {            
     if( m_logger.isDebugEnabled() )
        m_logger.info("The RmanObject identified by key "+event.getName()+" is removed from the cache.");
     // Both catalog connections opened by this object are closed when it leaves the cache; the
     // target and repository connections are not closed here.
     JDBCUtil.close(rcConn);
     JDBCUtil.close(rcTargetConn);
  }  
  
  public String getPrimaryEMName() {
      return m_prmyEMName;
  }
  
  /**
   * From version 10.2 and in any started state, lists the available backup encryption algorithms
   * and takes the one flagged YES as the default; if none is flagged the previous default stays.
   * Outside those conditions the array stays null.
   */
  public void initializeEncryptionAlgorithms() {
      PreparedStatement stmt = null;
      ResultSet rs = null;
      Vector algorithmsVector = new Vector();
      String algorithmName = null;

      try {
          if ( isDB102orHigher() &&
                  ( getDbStatus().equals("OPEN") ||
                    getDbStatus().equals("MOUNTED") ||
                    getDbStatus().equals("STARTED"))) {
              stmt = getTargetConnection().prepareStatement("select algorithm_name, is_default from v$rman_encryption_algorithms");
              rs = stmt.executeQuery();
              while (rs.next()) {
                  algorithmName = rs.getString(1);
                  if(rs.getString(2).equalsIgnoreCase("YES")) {
                      m_defaultEncryptionAlgorithm = algorithmName;
                  }
                  algorithmsVector.addElement(algorithmName);
              }
              m_encryptionAlgorithms = new String[algorithmsVector.size()];
              algorithmsVector.copyInto(m_encryptionAlgorithms);
              algorithmsVector.removeAllElements();
          }
      } catch(SQLException e) {
          m_logger.error("RmanObject.initializeEncryptionAlgorithms() SQLException: " + e);
      }     finally {           
          JDBCUtil.close(stmt, rs);
      }
  }
  
  public String[] getEncryptionAlgorithms(){
      return m_encryptionAlgorithms;
  }
  
  public void setDefaultEncryptionAlgorithm(String selectedAlgorithm) {
      m_defaultEncryptionAlgorithm = selectedAlgorithm;
  }
  
  public String getDefaultEncryptionAlgorithm(){
      return m_defaultEncryptionAlgorithm;
  }
  
  public void setEncryptedPassword(String passwords) {
      m_encryptionPasswords = passwords;
  }
  
  public String getEncryptedPassword(){
      return m_encryptionPasswords;
  }
  
  /**
   * Turns a comma-separated password list into text for a Perl q'...' literal: each trimmed entry,
   * with single quotes escaped, is wrapped in backslash-quote pairs. For example "a, b" becomes
   * \'a\',\'b\'.
   */
  public String getEncryptedPasswordWithQuotes(){
      StringBuffer encryptionPasswords = new StringBuffer();
      StringTokenizer st = new StringTokenizer(getEncryptedPassword(), ",");
      String encryptionPassword = "";
      while (st.hasMoreTokens()) {
          encryptionPassword = st.nextToken();
          encryptionPasswords.append("\\'").append(DBVerify.escapeSingleQuotes(encryptionPassword.trim())).append("\\'");
          if ( st.hasMoreTokens() ) {
              encryptionPasswords.append(",");
          }
      }
      return encryptionPasswords.toString();
  }
  
  /**
   * The asterisk mask means the field was left unchanged and is ignored; the confirm setter below
   * follows the same rule.
   */
  public void setSecretEncryptedPassword (String password){
      if (password != null && !(password.equals("**********")))
          setEncryptedPassword(password);
  }
  
  public String getSecretEncryptedPassword(){
      
      String password = getEncryptedPassword();
      if (password != null && !(password.equals("")))
          return "**********";
      
      return password;
  }

   public void setConfirmEncryptedPassword(String passwords) {
      m_encryptionConfirmPasswords = passwords;
   }

   public String getConfirmEncryptedPassword(){
      return m_encryptionConfirmPasswords;
   }
   
   public void setSecretConfirmEncryptedPassword (String password){
      if (password != null && !(password.equals("**********")))
         setConfirmEncryptedPassword(password);
   }
   
   public String getSecretConfirmEncryptedPassword(){
      
      String password = getConfirmEncryptedPassword();
      if (password != null && !(password.equals("")))
         return "**********";

      return password;
   }
   
   /**
    * Adds the decryption command only for version 10.2 and later with a non-empty password list;
    * the text %PASSWORD is written as is, not the password itself.
    */
   protected void getCmdForDecryption(StringBuffer script){
      if( (isDB102orHigher()) &&
         (getEncryptedPassword() != null) ) {
         if (getEncryptedPassword().length() > 0) {
            script.append("set decryption identified by '%PASSWORD';\n");
         }
      }
   }

    /**
     * Set on first use by getCommonMsgBundle and shared by all instances.
     */
    private static Class        commonMsgClass;

    private static final String RMAN_PL = "rman_o.pl";
    
    /**
     * Static so the static getOMSRMANPerlPath can log as well; all messages go to the em.jobs
     * category.
     */
    private static final Category m_logger = Category.getInstance("em.jobs");
     
    
    /**
     * The saved baseline that the revert and diff methods compare against; filled lazily by
     * getBackupConfiguration.
     */
    private BackupConfig  m_origConfig;
    
    private BackupConfig  m_currentConfig;

    private BackupConfig  m_tempConfig;

    /**
     * Loaded on demand by getDatafiles; null until then or after a failed load.
     */
    private DatafileItem  [] m_datafiles;
    
    private ArrayList     m_availDatafiles;
    private ArrayList     m_selDatafiles;
    private String        m_searchFilter ="";
    
    private TablespaceItem [] m_tablespaces;
    private ArrayList         m_availTablespaces;
    private ArrayList         m_selTablespaces;
    /**
     * Rollback-segment caches filled on first use and never refreshed for the object's lifetime.
     */
    private String []         rollbackTablespaces;
    private int []            rollbackDatafiles; 
    
    private String        m_racDatabaseName="";          // rac database name.
    private String        m_racDbGUID="";                // RAC database or cluster guid; empty or null if not RAC
                                                         
    private boolean       useRC = false; 
    private boolean       hasOngoingBackups = false;
    private boolean       m_hasBackupJobs = false;
    /**
     * True when the catalog is picked from the database list, false when it is given by rcHost,
     * rcPort and rcSID.
     */
    private boolean       isRcvcatDiscovered;
    private boolean       isTargetRegistered = false;
    private boolean       m_isTargetConfigured = false;
    
    private String        rcUsername  = "";
    private String        rcSelectedUsername = "";
    private String        rcPassword  = "";
    private String        rcConnStr = "";
    private String        rcHost  = "";
    private String        rcPort  = "";
    private String        rcSID   = "";
    /**
     * Empty for a manually entered catalog; initRCInfo turns null into empty.
     */
    private String        rcTargetGUID  = ""; 
    private String        rcGUID = ""; 
    
    /**
     * Shared index into databases, databaseTypes and targetGUIDs.
     */
    private int           selectedIndex = 0;
    
    /**
     * Snapshot fields written by saveOrigRCInfo and read by revertToOrigRCInfo.
     */
    private boolean       isRcvcatDiscovered_saved;
    private boolean       isTargetRegistered_saved;
    private String        rcUsername_saved  = "";
    private String        rcPassword_saved  = "";
    private String        rcConnStr_saved = "";
    private String        rcHost_saved  = "";
    private String        rcPort_saved  = "";
    private String        rcSID_saved   = "";
    private String        rcTargetGUID_saved  = "";
    private String        rcGUID_saved = "";
    private int           selectedIndex_saved;
    
    /**
     * Parallel arrays: display text, target type and target GUID for the same index.
     */
    private String        databases[];
    private String        databaseTypes[];
    private String        targetGUIDs[];
    
    private String        displayedTypes[]; 
    
    private int           exitVal;
    /**
     * Message texts for the pages; the verify methods reset both to empty on success.
     */
    private String        errTitle  = "";
    private String        errMsg  = "";    
    /**
     * Starts true and is replaced by initBackupConfiguration; saveConfiguration clears it after a
     * successful backup-configuration save.
     */
    private boolean       m_bNewConfig = true;
    private boolean       m_bOverrideConfig = false;
    private boolean       m_bConfigReadOnly = false;
    
    private Crypt               crypt;
    
    /**
     * rmanScript is the baseline and rmanScriptCopy the edited text; bModified records whether
     * they have diverged.
     */
    private String        rmanScript="";
    private String        rmanScriptCopy="";
    private boolean       bModified = false;
    
    private ResourceBundle commonBundle;
    
    /**
     * Shared by all instances for opening catalog and catalog-target connections.
     */
    private static ConnectionFactory s_connFactory = new ConnectionFactory();
    /**
     * Catalog owner connection, opened lazily by getRcConnection and closed by cacheRemoved.
     */
    private EMConnection rcConn;
    
    private String m_emdUrl="";
    private boolean m_bSaveEMDClient = false;
    private EMDClient m_savedClient = null;
    /**
     * Decides whether removeRCInfo resets to manual entry and whether SYSAUX is hidden from online
     * recovery pickers.
     */
    private boolean  bEmbeddedDBConsoleMode;
    private DBHostCredsBean m_dbHostCredsBean;    
    private int      numDFNeedRecovery = 0;
    private int      numOfflineTS = 0;
    private int      numDFCorrupted=0;
    
    
    private ArrayList m_remoteOpResult = null;
    /**
     * Holds "NOT ALLOWED" until getDbLogAndCFTypeRemoteOp reads the real value.
     */
    private String m_openResetlogs = "NOT ALLOWED";
        
    private EMConnection rcTargetConn;
    private boolean   m_needRmanRole;
    private boolean   m_needRmanPriv;
    
    private String    m_prmyEMName = "";
    
    private String[]  m_encryptionAlgorithms;
    private String    m_defaultEncryptionAlgorithm;
    private String    m_encryptionPasswords;
    private String    m_encryptionConfirmPasswords;
    
    /**
     * Only the current config exists after construction; the original and temp copies are cloned
     * from it on the first getBackupConfiguration call.
     */
    public RmanObject() {
      m_currentConfig = new BackupConfig();
    }
    
    /**
     * Turns a missing class into an Error, so the lazy lookup in getCommonMsgBundle needs no
     * checked exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
