/*
 * Prepares and submits an Enterprise Manager job of type "DBClone" that copies a source database
 * to a destination host. submitDBCloneJob drives the whole sequence. First submitJobPreparation
 * gathers log, spfile and control-file limits from the source through DBCloneVerify, and
 * updateNetworkConfigFiles edits the destination listener.ora and tnsnames.ora. Next getParameters
 * turns those results and the shared DBCloneAttributes into job parameters and generates eight
 * Perl script bodies. The job is then submitted or scheduled through JobManager, and
 * prepareLargeParams writes the script bodies into the job's CLOB parameters before one commit.
 * The instance fields carry results from one step to the next, so this call order must be kept.
 */
package oracle.sysman.emo.util.dbclone;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleTypes;
import oracle.security.misc.Checksum;
import oracle.sql.CLOB;
import oracle.sysman.emSDK.job.JobManager;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.job.dtd.Target;
import oracle.sysman.emSDK.sch.Schedule;
import oracle.sysman.emSDK.sch.ScheduleData;
import oracle.sysman.emo.util.DBStateUtil;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.emo.util.dbclone.xml.CommonAttributes;
import oracle.sysman.emo.util.dbclone.xml.ControlFileMaxInfo;
import oracle.sysman.emo.util.dbclone.xml.TemplateAttributes;
import oracle.sysman.emo.util.dbclone.xml.TemplateManager;
import oracle.sysman.emo.util.rec.RmanObject;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Holds per-job state in instance fields and reads all user input from one DBCloneAttributes
 * object. An instance is meant to be driven once through submitDBCloneJob.
 */
public class DBCloneObject
{

  /**
   * Marker compared with getExistingArchNamePrefix() when the directory-creation script is built.
   * When the two are equal, the same-host "mkDir($existingArchNamePrefix)" block is left out.
   */
  public static final String REC_AREA = "REC_AREA";

  /**
   * Shared by every static and instance method. Most debug output is built only after an
   * isDebugEnabled check, so the string concatenation costs nothing when debug logging is off.
   */
  private static final Category m_logger =
    Category.getInstance("em.jobs.dbclone");

  /**
   * Set by submitJobPreparation from the template's maxLogSequence, with "0" used when that is
   * null or empty. getParameters passes it as the "initMaxLogSeqNum" job parameter.
   */
  protected String m_maxLogSequenceNum = null;

  /**
   * Set by submitJobPreparation, with "0" used when null or empty. It is written unescaped into
   * the recovery script as $maxStamp.
   */
  private String m_maxStamp = null;

  /**
   * Holds the raw spfile value from the template until getParameters reduces it to "Y" when
   * non-empty and "N" otherwise.
   */
  private String m_spfileValue = null;

  /**
   * Source of nearly every input. It stays null after the no-argument constructor or a null
   * constructor argument, and most methods dereference it without a check.
   */
  protected DBCloneAttributes m_cloneAttributes = null;

  /**
   * Non-null only when updateNetworkConfigFiles added a local-listener alias to tnsnames.ora.
   * getParameters then sends it to the destination as the local_listener init parameter.
   */
  private String m_localListenerName = null;

  /**
   * Remote path of the destination listener.ora. The edited local copy is uploaded back to this
   * path.
   */
  private String m_destListenerFilePath = null;

  /**
   * Remote path of the destination tnsnames.ora, the upload target for the edited copy.
   */
  private String m_destTnsnamesFilePath = null;

  /**
   * Local copy of listener.ora fetched to this server for editing. It is deleted after upload, and
   * also in the catch block when any step fails.
   */
  private String m_tempListenerFilePath = null;

  /**
   * Local copy of tnsnames.ora. It is cleaned up the same way as the listener copy.
   */
  private String m_tempTnsnamesFilePath = null;

  /**
   * Built in submitJobPreparation from six control-file limit values. getParameters and
   * setCreateStandbyInput dereference it, so both must run after that step.
   */
  private ControlFileInfo m_ctlInfo = null;

  /**
   * Filled only by getTempfileAttributes: one entry per temp file in file-number order, or null
   * when the source returns no rows.
   */
  private TempFileAttributes[] m_tempfiles = null;

  /**
   * Port of the listener chosen in updateNetworkConfigFiles. When it is null, getParameters sends
   * "1521" instead. The temp-file script embeds it as $lsnrPort.
   */
  protected String m_destPort = null;

  // The following string members store the values
  // for the corresponding system parameters;
  // each is initialized by its setXXXInput method:
  private String m_sourcePrepareInput = "";

  /**
   * Perl body that creates destination directories. It is written into the "destDirCreationInput"
   * CLOB after submission.
   */
  private String m_destDirCreationInput = "";

  /**
   * Perl body that recovers the destination database. It is written into the
   * "recoverDatabaseInput" CLOB.
   */
  private String m_recoverDatabaseInput = "";

  /**
   * Perl body that builds a standby through DGcreateStandby_o. It is written into the
   * "createStandbyInput" CLOB.
   */
  private String m_createStandbyInput = "";

  /**
   * Perl body that edits the destination init file, prepares the instance and mounts it. It is
   * written into "destCloningPreparationInput".
   */
  private String m_destCloningPreparationInput = "";

  /**
   * Perl body that adds temp files, removes staging directories and can configure the console. It
   * is written into "addTempFilesInput".
   */
  private String m_addTempFilesInput = "";

  /**
   * Perl body that restores a single datafile. The job supplies the datafile variables at run
   * time.
   */
  private String m_restoreOneDatafileInput = "";

  /**
   * Perl body that backs up a single datafile, with an optional compression flag.
   */
  private String m_backupOneDatafileInput = "";

  /**
   * Leaves m_cloneAttributes null. Nothing in this class sets it afterwards, so callers of this
   * form must assign the protected field themselves.
   */
  public DBCloneObject()
  {
  }

  /**
   * Keeps a reference to the caller's attributes object. Later steps both read it and write to it,
   * for example setListenerName.
   */
  public DBCloneObject(DBCloneAttributes cloneAttr)
  {
    // A null argument is ignored, so the field keeps its null default.
    if (cloneAttr != null)
    {
      m_cloneAttributes = cloneAttr;
    }
  }

  /**
   * Returns false without touching the file system when the name is null or empty, and false when
   * no such file exists. Otherwise it returns the result of File.delete. Callers use the result
   * only to decide whether to log.
   */
  public static boolean deleteFile(String filename)
  {
    if ((filename == null) || (filename.equals("")))
    {
      return false;
    }

    File f = new File(filename);

    if (f.exists())
    {
      return f.delete();
    }
    else
    {
      return false;
    }
  }

  /**
   * Asks the repository procedure emd_mntr_host.getHostTargetListInfo for the targets on a host.
   * It then checks each oracle_listener row with isDefaultListener and returns the ListenerOraDir
   * property of the first match. It returns null when no listener qualifies or the cursor is
   * empty. The VARCHAR out parameter at position 3 is registered but never read.
   */
  public static String getMonitoredDefaultListenerLocation(
    Connection repConn, String hostTargetName,
    String hostTypeName,
    String srcDBVersion) throws SQLException
  {
    OracleCallableStatement stmt = null;
    ResultSet targetsCur = null;

    String targetName = null;
    String targetType = null;
    String lsnrLocation = null;

    try
    {
      stmt = (OracleCallableStatement) ((OracleConnection) repConn)
        .prepareCall(
          "BEGIN \n" +
          "  emd_mntr_host.getHostTargetListInfo(?,?,?,?); \n" +
          "END; \n");

      stmt.clearParameters();

      // set parameters

      stmt.setString(1, hostTargetName);
      stmt.setString(2, hostTypeName);

      // register out parameter

      stmt.registerOutParameter(3, OracleTypes.VARCHAR);
      stmt.registerOutParameter(4, OracleTypes.CURSOR);

      // execute
      boolean ignore = stmt.execute();
      if (m_logger.isDebugEnabled())
      {
        m_logger.debug("DBCloneObject.getMonitoredDefaultListenerLocation(): "
                       + "ignore: "
                       + ignore);
      }

      // The target list arrives as a REF CURSOR out parameter. Column positions are looked up by
      // name once, before the loop, and reused for every row.
      targetsCur = ((OracleCallableStatement) stmt).getCursor(4);

      int targetNameIdx = targetsCur.findColumn("target_name");
      int targetTypeIdx = targetsCur.findColumn("target_type");

      // Rows of any other target type are skipped. The loop stops at the first listener that
      // passes isDefaultListener, so later rows are never examined.
      while (targetsCur != null && targetsCur.next())
      {
        targetType = targetsCur.getString(targetTypeIdx);

        if (targetType.equals("oracle_listener"))
        {
          targetName = targetsCur.getString(targetNameIdx);

          if (isDefaultListener(repConn, targetName, targetType, srcDBVersion))
          {
            lsnrLocation =
              getListenerAdminLocation(repConn, targetName, targetType);

            // Returning from inside the try still runs the finally block, so the statement and
            // cursor are closed on this path too.
            return lsnrLocation;
          }
        }
      }

      return lsnrLocation;
    }
    catch (SQLException e)
    {
      m_logger.error("DBCloneObject.getMonitoredListeners(): "
                     + "SQLException: "
                     + e);
      throw e;
    }
    finally
    {
      try
      {
        // Close failures are swallowed so they cannot replace the returned value or the
        // SQLException being rethrown.
        JDBCUtil.close(stmt, targetsCur);
      }
      catch (Exception e)
      {
      }

    }
  }

  /**
   * Calls mgmt_dbnet.get_lsnr_homepage_info and scans its metric cursor for "General Status" rows
   * whose column is tnsAddress or version, reading the value from column 4. It returns true only
   * when both were found, the version text equals srcDBVersion exactly, and the address contains
   * both "PROTOCOL=TCP" and "PORT=1521". For example, version "10.2.0.1.0" with
   * "(PROTOCOL=TCP)(HOST=h)(PORT=1521)" matches source "10.2.0.1.0", while "(PORT=1522)" does not.
   */
  public static boolean isDefaultListener(Connection repConn,
                                          String targetName,
                                          String typeName,
                                          String srcDBVersion) throws SQLException
  {
    if (m_logger.isDebugEnabled())
    {
      m_logger.debug("DBCloneObject.isDefaultListener(): "
                     + "targetName: "
                     + targetName);
      m_logger.debug("DBCloneObject.isDefaultListener(): "
                     + "targetType: "
                     + typeName);
      m_logger.debug("DBCloneObject.isDefaultListener(): "
                     + "DB version: "
                     + srcDBVersion);
    }

    OracleCallableStatement stmt = null;
    ResultSet metricsCur = null;
    String metric;
    String metricColumn;
    String stringVal;
    String tnsAddress = null;
    String version = null;

    try
    {
      stmt = (OracleCallableStatement) ((OracleConnection) repConn)
        .prepareCall(
          "BEGIN \n" +
          "  mgmt_dbnet.get_lsnr_homepage_info(?,?,?,?,?,?,?,?,?,?,?,?,?,?); \n" +
          "END; \n");

      if (m_logger.isDebugEnabled())
      {
        m_logger.debug("DBCloneObject.isDefaultListener(): "
                       + "sql: \n"
                       + "BEGIN \n"
                       + "  mgmt_dbnet.get_lsnr_homepage_info(?,?,?,?,?,?,?,?,?,?,?,?,?,?); \n"
                       + "END; \n");
      }

      stmt.clearParameters();

      // set parameters

      stmt.setString(1, targetName);
      stmt.setString(2, typeName);

      // register out parameter

      stmt.registerOutParameter(3, OracleTypes.VARCHAR);
      stmt.registerOutParameter(4, OracleTypes.VARCHAR);
      stmt.registerOutParameter(5, OracleTypes.NUMBER);
      stmt.registerOutParameter(6, OracleTypes.NUMBER);
      stmt.registerOutParameter(7, OracleTypes.NUMBER);
      stmt.registerOutParameter(8, OracleTypes.NUMBER);
      stmt.registerOutParameter(9, OracleTypes.VARCHAR);
      stmt.registerOutParameter(10, OracleTypes.VARCHAR);
      stmt.registerOutParameter(11, OracleTypes.NUMBER);
      stmt.registerOutParameter(12, OracleTypes.DATE);
      stmt.registerOutParameter(13, OracleTypes.CURSOR);
      stmt.registerOutParameter(14, OracleTypes.CURSOR);

      // execute

      boolean ignore = stmt.execute();
      if (m_logger.isDebugEnabled())
      {
        m_logger.debug("DBCloneObject.isDefaultListener(): "
                       + "ignore: "
                       + ignore);
      }

      metricsCur = ((OracleCallableStatement) stmt).getCursor(13);

      // If the cursor holds several rows for the same column, the last one wins, because each
      // match overwrites the variable.
      while (metricsCur != null && metricsCur.next())
      {
        metric = metricsCur.getString(1);
        metricColumn = metricsCur.getString(2);

        if (metric.equals("General Status"))
        {
          stringVal = metricsCur.getString(4);

          if (metricColumn.equals("tnsAddress"))
          {
            tnsAddress = stringVal;

            if (m_logger.isDebugEnabled())
            {
              m_logger.debug("DBCloneObject.isDefaultListener(): "
                             + "tnsAddress: "
                             + tnsAddress);
            }
          }
          else if (metricColumn.equals("version"))
          {
            version = stringVal;

            if (m_logger.isDebugEnabled())
            {
              m_logger.debug("DBCloneObject.isDefaultListener(): "
                             + "version: "
                             + version);
            }
          }
        }
      }

      // A listener that reported no address or no version is never treated as the default.
      if (version != null && tnsAddress != null)
      {
        if ((version.equals(srcDBVersion))
            && (((tnsAddress.indexOf("PROTOCOL=TCP")) != -1)
                && ((tnsAddress.indexOf("PORT=1521")) != -1)))

        {
          return true;
        }
      }

      return false;

    }
    catch (SQLException e)
    {
      m_logger.error("DBCloneObject.isDefaultListener(): "
                     + "SQLException: "
                     + e);
      throw e;
    }
    finally
    {
      try
      {
        JDBCUtil.close(stmt, metricsCur);
      }
      catch (Exception e)
      {
      }

    }
  }

  /**
   * Joins mgmt_targets to mgmt_target_properties on target_guid and reads the "ListenerOraDir"
   * property for the given name and type. It returns null when no row matches. When several rows
   * match, the loop keeps the value from the last one.
   */
  public static String getListenerAdminLocation(Connection repConn,
                                                String targetName,
                                                String targetType) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet result = null;
    String returnString = null;

    try
    {
      stmt = (PreparedStatement) repConn.prepareStatement(
          "SELECT p.property_value \n"
        + "FROM mgmt_target_properties p, mgmt_targets t \n"
        + "WHERE t.target_name=? and t.target_type=? and \n"
        + "t.target_guid = p.target_guid and p.property_name=? \n");

      if (m_logger.isDebugEnabled())
      {
        m_logger.debug("DBCloneObject.getListenerAdminLocation(): "
                       + "sql: \n"
                       + "SELECT p.property_value \n"
                       + "FROM mgmt_target_properties p, mgmt_targets t \n"
                       + "WHERE t.target_name=? and t.target_type=? and \n"
                       + "t.target_guid = p.target_guid and p.property_name=? \n");
      }

      stmt.setString(1, targetName);
      stmt.setString(2, targetType);
      stmt.setString(3, "ListenerOraDir");

      result = (ResultSet) stmt.executeQuery();

      while (result.next())
      {
        returnString = result.getString(1);
      }

      if (m_logger.isDebugEnabled())
      {
        m_logger.debug("DBCloneObject.getListenerAdminLocation(): "
                       + "location: \n"
                       + returnString);
      }
    }
    catch (SQLException e)
    {
      m_logger.error("DBCloneObject.getListenerAdminLocation(): "
                     + "SQLException: "
                     + e);
      throw e;
    }
    finally
    {
      try
      {
        JDBCUtil.close(stmt, result);
      }
      catch (Exception e)
      {
      }
    }

    // Reached only on success, because the catch always rethrows. The finally block has already
    // closed the statement and result set at this point.
    return returnString;
  }

  /**
   * Edits the destination host's network files so that the new SID is served by a listener. It
   * makes timestamped remote backups, fetches local copies of listener.ora, tnsnames.ora and
   * sqlnet.ora, edits them with NetworkConfig, uploads only listener.ora and tnsnames.ora, and
   * deletes the local copies. It stores the chosen listener's port, name and file for
   * getParameters, so it must run before getParameters. The catch block removes only the local
   * copies; the remote backups stay in place.
   */
  public void updateNetworkConfigFiles() throws Exception
  {
    // Invoke the utility DBCloneVerify methods:
    // backup remote listener.ora and tnsnames.ora
    // retrieve remote files to EM server local paths
    // add SID entry in listener.ora and update tnsnames.ora file if necessary
    // put local listener.ora and tnsnames.ora back to remote nodes.
    // delete local copies
    Connection s_repConn = m_cloneAttributes.getRepConnection();
    String s_destTargetName = m_cloneAttributes.getDestHostName();
    String s_destTargetType = "host";
    String destUsername = m_cloneAttributes.getDestUserName();
    String destPassword = m_cloneAttributes.getDestPassWord();
    String destOracleHome = m_cloneAttributes.getDestOracleHome();
    String destGlobalDBName = m_cloneAttributes.getDestGlobalName();
    String destSid = m_cloneAttributes.getDestSid();
    m_cloneAttributes.getSrcDbVersion();

    Locale locale = m_cloneAttributes.getLocale();

    // getDefaultNetworkFilePath returns a configured override location when one is set. Otherwise
    // it builds the path under the destination Oracle home, using that home's own separator.
    String listenerFilePath = getDefaultNetworkFilePath(
      destOracleHome, "listener.ora");

    String tnsnamesFilePath = getDefaultNetworkFilePath(
      destOracleHome, "tnsnames.ora");

    String sqlnetFilePath = getDefaultNetworkFilePath(
      destOracleHome, "sqlnet.ora");

    // Makes each backup name unique per run. At currentTimeMillis 123456789, listener.ora is
    // backed up as "listener.ora.123456789" in the same directory.
    String suffix = "." + String.valueOf(System.currentTimeMillis());
    String backupListenerFile = listenerFilePath + suffix;
    String backupTnsnamesFile = tnsnamesFilePath + suffix;

    ArrayList params = null;
    String exitVal = null;
    String severity = null;
    String errMsg = null;
    int errcode = 0;

    // Back up the remote network files:
    if (m_logger.isDebugEnabled())
    {
      m_logger.debug(
        "DBCloneObject.updateNetworkConfigFiles(): " + "Start backupNetworkConfigFiles.");
    }

    // Each DBCloneVerify call returns a list holding the exit code text at index 0, the severity
    // at 1 and the message at 2. A non-zero code aborts before any file is fetched or changed.
    params = DBCloneVerify.backupNetworkConfigFiles(
      s_repConn,
      s_destTargetName,
      s_destTargetType,
      destUsername,
      destPassword,
      listenerFilePath,
      backupListenerFile,
      tnsnamesFilePath,
      backupTnsnamesFile,
      sqlnetFilePath,
      locale);

    exitVal = (String) params.get(0);
    severity = (String) params.get(1);
    errMsg = (String) params.get(2);

    // A non-numeric exit code makes parseInt throw NumberFormatException, which propagates to the
    // caller just like the explicit Exception below.
    errcode = Integer.parseInt(exitVal);

    if (errcode != 0)
    {
      m_logger.error("DBCloneObject.updateNetworkConfigFiles(): "
                     + "backupNetworkConfigFiles: "
                     + errMsg);

      throw new Exception(errMsg);
    }

    if (m_logger.isDebugEnabled())
    {
      m_logger.debug("DBCloneObject.updateNetworkConfigFiles(): "
                     + "listener.ora and tnsnames.ora files have been backed up.");
    }

    // Update network configuration files:
    m_destListenerFilePath = listenerFilePath;
    m_destTnsnamesFilePath = tnsnamesFilePath;

    // Get network files back from EMD:
    String tempSqlnetFilePath = null;

    // The remote paths were set above the try so they are already known if the upload step runs.
    // The catch covers fetch, edit and upload, and it deletes whichever temp copies were already
    // created.
    try
    {
      // getFileFromEMD copies the remote file to a local temporary file named with the given
      // prefix and suffix, and returns that local path. The edits below work only on these copies.
      m_tempListenerFilePath = DBCloneVerify.getFileFromEMD(
        s_repConn,
        s_destTargetName,
        s_destTargetType,
        destUsername,
        destPassword,
        listenerFilePath,
        "listener",
        ".ora",
        locale);

      m_tempTnsnamesFilePath = DBCloneVerify.getFileFromEMD(
        s_repConn,
        s_destTargetName,
        s_destTargetType,
        destUsername,
        destPassword,
        tnsnamesFilePath,
        "tnsnames",
        ".ora",
        locale);

      tempSqlnetFilePath = DBCloneVerify.getFileFromEMD(
        s_repConn,
        s_destTargetName,
        s_destTargetType,
        destUsername,
        destPassword,
        sqlnetFilePath,
        "sqlnet",
        ".ora",
        locale);

      if (m_logger.isDebugEnabled())
      {
        m_logger.debug("DBCloneObject.updateNetworkConfigFiles(): "
                       + "Get file from EMD to EM: "
                       + m_tempListenerFilePath);

        m_logger.debug("DBCloneObject.updateNetworkConfigFiles(): "
                       + "Get file from EMD to EM: "
                       + m_tempTnsnamesFilePath);

        m_logger.debug("DBCloneObject.updateNetworkConfigFiles(): "
                       + "Get file from EMD to EM: "
                       + tempSqlnetFilePath);

        m_logger.debug("DBCloneObject.updateNetworkConfigFiles(): "
                       + "classpath: "
                       + System.getProperty("java.class.path"));
      }

      // Create a NetworkConfig object based on EM local files
      // (3: listener.ora, 0: tnsnames.ora, 2: sqlnet.ora):
      NetworkConfig netConfig = new NetworkConfig("");
      // The destination host name is passed here and again to findLocalListener, isTCPProtocol and
      // addTCPAddress, so host matching and new addresses both use that name.
      netConfig.setBestAddrHost(s_destTargetName);

      netConfig.setFilename(3, m_tempListenerFilePath);
      netConfig.setFilename(0, m_tempTnsnamesFilePath);
      netConfig.setFilename(2, tempSqlnetFilePath);

      boolean addListenerToTns = false;
      // The code below narrows the listener list to exactly one entry, listeners[0]. Every later
      // step (SID registration, alias, port, attribute update) works only on that entry.
      String[] listeners = netConfig.getListeners();

      // Three cases follow. If a local listener exists, it is used. If listeners exist but none is
      // local, the first TCP listener on the host is used; when there is none, a TCP address on a
      // free port is added to the first listener. If no listener exists at all, a new one is
      // created on a free port.
      if (listeners != null && listeners.length >= 1)
      {
        if (m_logger.isDebugEnabled())
        {
          for (int i = 0; i < listeners.length; i++)
          {
            m_logger.debug("DBCloneObject.updateNetworkConfigFiles(): "
                           + "Listener["
                           + i
                           + "] = "
                           + listeners[i]);
          }
        }

        // There is(are) some listeners in listener.ora file:
        String loclistener = netConfig.findLocalListener(listeners,
          s_destTargetName);

        if (loclistener == null)
        {
          if (m_logger.isDebugEnabled())
          {
            m_logger.debug("DBCloneObject.updateNetworkConfigFiles(): "
                           + "No local listener is found.");
          }

          // There's no local listener:
          // Does there exist any listener running at TCP protocol?
          int index = 0;

          // After the loop, index points at the first TCP listener, or equals listeners.length
          // when none was found.
          for (index = 0; index < listeners.length; index++)
          {
            if (netConfig.isTCPProtocol(listeners[index], s_destTargetName))
            {
              break;
            }
          }

          String tcpListener;

          if (index < listeners.length)
          {
            // There is a listener running at TCP protocol
            tcpListener = listeners[index];
            // Reusing an existing TCP listener always sets the flag, so a local-listener alias and
            // a TNS entry are added for it.
            addListenerToTns = true;
          }
          else
          {
            // No listener running at TCP protocol:

            // add a tcp address line to any listener:
            String freePort = getFreePort(s_repConn,
              s_destTargetName, s_destTargetType,
              destUsername, destPassword, locale);

            // The alias is needed only off the standard port. A free port of "1521" leaves the
            // flag false, while "1522" sets it.
            if (!freePort.equals("1521"))
            {
              addListenerToTns = true;
            }

            // The new address goes on the first listener in listener.ora order, which then becomes
            // the only candidate.
            netConfig.addTCPAddress(listeners[0], s_destTargetName, freePort);
            tcpListener = listeners[0];
          }

          listeners = new String[1];
          listeners[0] = tcpListener;
        }
        else
        {
          if (m_logger.isDebugEnabled())
          {
            m_logger.debug("DBCloneObject.updateNetworkConfigFiles(): "
                           + "No local listener needs to be added.");
          }

          // There is a local listener:
          listeners = new String[1];
          listeners[0] = loclistener;
        }
      }
      else
      {
        // No listener exist:

        // obtain the free LISTENER port:
        String freePort = getFreePort(s_repConn, s_destTargetName,
          s_destTargetType, destUsername, destPassword, locale);

        if (!freePort.equals("1521"))
        {
          addListenerToTns = true;
        }

        // The new listener is named after the destination SID. For SID "orcl", the name is
        // "LISTENER_orcl".
        String LISTENER = "LISTENER_" + destSid;

        String newListener = LISTENER;
        netConfig.addTCPAddress(newListener, s_destTargetName, freePort);

        listeners = new String[1];
        listeners[0] = LISTENER;
      }

      // Passes the chosen listener, the destination global name, the Oracle home and the SID to
      // addSidToListener, in every one of the three cases above.
      netConfig.addSidToListener(
        listeners[0], destGlobalDBName, destOracleHome, destSid);

      // Only when the flag is set: builds an alias name from the SID and appends the default
      // domain from the fetched files. The name is kept in m_localListenerName, which later
      // becomes local_listener. An alias entry and a TNS entry for the global database name are
      // also added.
      if (addListenerToTns)
      {
        String localListenerName =
          NetworkConfig.getLocalListenerEntryName(destSid);

        m_localListenerName = netConfig.appendDefaultDomain(localListenerName);

        if (m_logger.isDebugEnabled())
        {
          m_logger.debug("DBCloneObject.updateNetworkConfigFiles(): "
                         + "Local listener name in tnsnames.ora: "
                         + m_localListenerName);
        }

        netConfig.addLocalListenerEntry(listeners[0], m_localListenerName);

        netConfig.addTNSEntry(
          listeners[0], destGlobalDBName, false);
      }

      // modify clone parameters for RUN:
      m_destPort = netConfig.getPort(listeners[0]);
      m_cloneAttributes.setListenerName(listeners[0]);
      m_cloneAttributes.setListenerFile(m_destListenerFilePath);

      // put files directly into remote nodes to overwrite the original ones:
      DBCloneVerify.putFileToEMD(
        s_repConn,
        s_destTargetName,
        s_destTargetType,
        destUsername,
        destPassword,
        m_tempListenerFilePath,
        m_destListenerFilePath,
        locale);

      DBCloneVerify.putFileToEMD(
        s_repConn,
        s_destTargetName,
        s_destTargetType,
        destUsername,
        destPassword,
        m_tempTnsnamesFilePath,
        m_destTnsnamesFilePath,
        locale);

      // delete temp local network files:
      boolean temp_l_deleted = deleteFile(m_tempListenerFilePath);
      boolean temp_t_deleted = deleteFile(m_tempTnsnamesFilePath);
      boolean temp_s_deleted = deleteFile(tempSqlnetFilePath);

      if (m_logger.isDebugEnabled())
      {
        if (temp_l_deleted)
        {
          m_logger.debug("DBCloneObject.updateNetworkConfigFiles(): "
                         + "Temp listener.ora has been deleted.");
        }

        if (temp_t_deleted)
        {
          m_logger.debug("DBCloneObject.updateNetworkConfigFiles(): "
                         + "Temp tnsnames.ora has been deleted.");
        }

        if (temp_s_deleted)
        {
          m_logger.debug("DBCloneObject.updateNetworkConfigFiles(): "
                         + "Temp sqlnet.ora has been deleted.");
        }

        m_logger.debug("DBCloneObject.updateNetworkConfigFiles(): "
                       + "Network files have been updated.");
      }
    }
    catch (Exception e)
    {
      // delete temp files:
      if (m_tempListenerFilePath != null)
      {
        // Fields may still hold paths from the successful fetches before the failure. A null check
        // is enough, because deleteFile also returns false for files that no longer exist.
        deleteFile(m_tempListenerFilePath);
      }

      if (m_tempTnsnamesFilePath != null)
      {
        deleteFile(m_tempTnsnamesFilePath);
      }

      if (tempSqlnetFilePath != null)
      {
        deleteFile(tempSqlnetFilePath);
      }

      m_logger.error("DBCloneObject.updateNetworkConfigFiles(): "
                     + "Exception: "
                     + e.toString());
      throw e;
    }
  }

  /**
   * Asks DBCloneVerify for a free listener port on the host. A non-empty message at index 2
   * becomes an Exception carrying that text. A null or empty port at index 3 becomes an Exception
   * with the localized CANNOT_FIND_FREE_PORT text. Otherwise the port is returned as a string such
   * as "1521".
   */
  private static String getFreePort(Connection repConn, String targetName,
                                    String targetType,
                                    String username, String password,
                                    Locale locale) throws Exception
  {
    String freePort = "";

    if (m_logger.isDebugEnabled())
    {
      m_logger.debug("DBCloneObject.getFreePort(): " + "Start getFreePort.");
    }

    ArrayList params = DBCloneVerify.getFreePort(repConn, targetName,
        targetType, username,
        password,
        locale);

    String errMsg = (String) params.get(2);

    if (!errMsg.equals(""))
    {
      m_logger.error("DBCloneObject.getFreePort(): "
                     + "getFreePort: "
                     + errMsg);
      throw new Exception(errMsg);
    }

    freePort = (String) params.get(3);

    if (m_logger.isDebugEnabled())
    {
      m_logger.debug("DBCloneObject.getFreePort(): "
                     + "free port: "
                     + freePort);
    }

    if (freePort == null || freePort.equals(""))
    {
      errMsg = getMessage(locale, "CANNOT_FIND_FREE_PORT");
      m_logger.error("DBCloneObject.getFreePort(): "
                     + errMsg);
      throw new Exception(errMsg);
    }

    return freePort;
  }

  /**
   * Loads the DBCloneCommonMsg bundle for the given locale. ResourceBundle throws
   * MissingResourceException when the bundle or the key is absent, so callers get an unchecked
   * exception rather than null.
   */
  private static String getMessage(Locale locale, String mesgId)
  {
    String msg = ResourceBundle.getBundle(
        oracle.sysman.db.rsc.clone.DBCloneCommonMsg.class.getName(), locale)
        .getString(mesgId);
    return msg;
  }

  // Fetch max info from the source database.
  // The result String[] has six elements.
  // Throws an exception if the sql execution fails.
  private static String[] getMaxInfo(Connection emConn) throws Exception
  {
    OracleCallableStatement stmt = null;

    String mLogFile = null;
    String mLogMember = null;
    String mDatafile = null;
    String mInstance = null;
    String mLogHistory = null;
    String chset = null;
    String[] returnString = null;

    try
    {
      stmt = (OracleCallableStatement) ((OracleConnection) emConn)
        .prepareCall(
          "BEGIN \n" +
          "  dbms_backup_restore.getMaxInfo(?,?,?,?,?,?); \n" +
          "END; \n");

      if (m_logger.isDebugEnabled())
      {
        m_logger.debug("DBCloneObject.getMaxInfo(): "
                       + "sql: \n"
                       + "BEGIN \n"
                       + "  dbms_backup_restore.getMaxInfo(?,?,?,?,?,?); \n"
                       + "END; \n");
      }

      stmt.clearParameters();

      // register out parameter

      stmt.registerOutParameter(1, OracleTypes.INTEGER);
      stmt.registerOutParameter(2, OracleTypes.INTEGER);
      stmt.registerOutParameter(3, OracleTypes.INTEGER);
      stmt.registerOutParameter(4, OracleTypes.INTEGER);
      stmt.registerOutParameter(5, OracleTypes.INTEGER);
      stmt.registerOutParameter(6, OracleTypes.VARCHAR);

      // execute

      boolean ignore = stmt.execute();
      if (m_logger.isDebugEnabled())
      {
        m_logger.debug("DBCloneObject.getMaxInfo(): "
                       + "ignore: "
                       + ignore);
      }

      mLogFile = String.valueOf(stmt.getInt(1));
      mLogMember = String.valueOf(stmt.getInt(2));
      mDatafile = String.valueOf(stmt.getInt(3));
      mInstance = String.valueOf(stmt.getInt(4));
      mLogHistory = String.valueOf(stmt.getInt(5));
      chset = stmt.getString(6);

      returnString = new String[6];

      returnString[0] = mLogFile;
      returnString[1] = mLogMember;
      returnString[2] = mDatafile;
      returnString[3] = mInstance;
      returnString[4] = mLogHistory;
      returnString[5] = chset;

      if (m_logger.isDebugEnabled())
      {
        for (int i = 0; i < returnString.length; i++)
        {
          m_logger.debug("DBCloneObject.getMaxInfo(): "
                         + "max info "
                         + (i + 1)
                         + ": "
                         + returnString[i]);
        }
      }
    }
    catch (Exception e)
    {
      m_logger.error("DBCloneObject.getMaxInfo(): "
                     + "Exception: "
                     + e);
      throw e;
    }
    finally
    {
      // A close failure is logged and rethrown. If the try body had already thrown, this exception
      // replaces the one from the body.
      try
      {
        if (stmt != null)
        {
          stmt.close();
        }
      }
      catch (SQLException e)
      {
        m_logger.error("DBCloneObject.getMaxInfo(): "
                       + "SQLException: "
                       + e);
        throw e;
      }
    }

    return returnString;
  }

  // Get the temp file attributes from source database:
  private void getTempfileAttributes(Connection emConn) throws Exception
  {
    PreparedStatement stmt = null;
    ResultSet result = null;
    Vector tfVector = new Vector();
    TempFileAttributes item = null;

    try
    {
      stmt = (PreparedStatement) emConn.prepareStatement(
        "SELECT v.file#, d.tablespace_name, (d.bytes/1024) file_size, d.autoextensible, (d.increment_by * v.block_size/1024 ) next_szie, (d.maxblocks * v.block_size/1024) max_size \n"
        + "FROM v$tempfile v, sys.dba_temp_files d \n"
        + "WHERE v.file# = d.file_id \n"
        + "ORDER BY v.file# \n");

      if (m_logger.isDebugEnabled())
      {
        m_logger.debug("DBCloneObject.getTempfileAttributes(): "
                       + "sql: \n"
                       + "SELECT v.file#, d.tablespace_name, (d.bytes/1024) file_size, d.autoextensible, (d.increment_by * v.block_size/1024 ) next_szie, (d.maxblocks * v.block_size/1024) max_size \n"
                       + "FROM v$tempfile v, sys.dba_temp_files d \n"
                       + "WHERE v.file# = d.file_id \n"
                       + "ORDER BY v.file# \n");

      }

      result = (ResultSet) stmt.executeQuery();

      while (result.next())
      {
        item = new TempFileAttributes();

        item.fileID = result.getString(1);
        item.tableSpace = result.getString(2);
        item.size = result.getString(3);
        item.autoExtend = result.getString(4);
        item.nextSize = result.getString(5);
        item.maxSize = result.getString(6);

        tfVector.add(item);
      }

      // An empty result sets the field to null rather than to an empty array. Readers must check
      // for null.
      if (tfVector.size() < 1)
      {
        m_tempfiles = null;

        return;
      }

      m_tempfiles = new TempFileAttributes[tfVector.size()];
      tfVector.copyInto(m_tempfiles);
      tfVector.removeAllElements();

      if (m_logger.isDebugEnabled())
      {
        m_logger.debug("DBCloneObject.getTempfileAttributes(): " + "Done.");
      }

    }
    catch (SQLException e)
    {
      m_logger.error("DBCloneObject.getTempfileAttributes(): "
                     + "SQLException: "
                     + e);
      throw e;
    }
    finally
    {
      try
      {
        JDBCUtil.close(stmt, result);
      }
      catch (Exception e)
      {
      }

    }
  }

  /**
   * Returns one Perl statement that refers to $sourceDBUserName and $sourceDBPassword.
   * submitJobPreparation passes it to every remote DBCloneVerify call, and subclasses can override
   * it to supply credentials differently.
   */
  protected String getSrcDBCredentialLine()
  {
    String line =
      "setSrcDBCredential($sourceDBUserName, $sourceDBPassword); \n";

    return line;
  }

  /**
   * Returns the text after the last '/', '\\' or ']', whichever occurs latest. For example,
   * "/u01/oradata/sys.dbf" gives "sys.dbf". When none of the three appears, index is -1, so the
   * whole path is returned.
   */
  private String getFileNameFromPath 
  (String path)
  {
    int slash = path.lastIndexOf('/');
    int backslash = path.lastIndexOf('\\');
    int bracket = path.lastIndexOf(']'); //VMS spec
    int index = Math.max(Math.max(slash, backslash), bracket);

    return path.substring(index + 1);
  }

  /**
   * Builds two host targets, destination at index 0 and source at index 1. The array is passed
   * unchanged to JobManager.
   */
  public Target[] getTargets()
  {
    Target[] targets = new Target[2];

    targets[0] = new Target(
        m_cloneAttributes.getDestHostName(), "host");

    targets[1] = new Target(
        m_cloneAttributes.getSrcHostName(), "host");

    return targets;
  }

  /**
   * Builds the job parameter array from the attributes and from fields set by submitJobPreparation
   * and updateNetworkConfigFiles. It must run after both, because it dereferences m_ctlInfo and
   * uses the listener values. As side effects it may add local_listener to the init parameters,
   * converts m_spfileValue to "Y" or "N", and fills the eight script-body fields. Those bodies are
   * registered here by name only and written into CLOBs after submission.
   */
  public Parameter[] getParameters() throws IOException, Exception
  {
    Parameter[] params;
    int index = 0;

    InitParamAttributes initParam =
      m_cloneAttributes.getInitParametersAttr();

    // Added before any script body is built, so the cloning-preparation input reads the modified
    // init parameter names and values afterwards.
    if (m_localListenerName != null)
    {
      String[] paramNames =
      {
        "local_listener"
      };
      String[] paramValues =
      {
        m_localListenerName
      };

      m_cloneAttributes.modifyMoreInitParameters(paramNames, paramValues);
    }

    DatabaseFileAttributes dbFileAttr =
      m_cloneAttributes.getDatabaseFileAttr();

    String ctlFileName = m_cloneAttributes.getStandbyCtlFileName();

    // An empty standby control-file name falls back to "CONTROL_FILE_BACKUP". When no destination
    // name is given, the fallback is also used to derive the destination backup control-file name.
    if (ctlFileName.equals(""))
    {
      ctlFileName = "CONTROL_FILE_BACKUP";
    }

    String destCtlFileName = m_cloneAttributes.getDestStandbyCtlFileName();

    if (destCtlFileName.equals(""))
    {
      destCtlFileName =
        m_cloneAttributes.getDestinationBackupControlName(ctlFileName);
    }

    if (m_spfileValue != null && !m_spfileValue.equals(""))
    {
      m_spfileValue = "Y";
    }
    else
    {
      m_spfileValue = "N";
    }

    String tempSrcBackupSetLocation = m_cloneAttributes.getSrcBsLocation();
    String tempDestBackupSetLocation = m_cloneAttributes.getDestBsLocation();

    // A fixed array of 72 slots, filled in order through the running index. Any new parameter
    // advances the same index.
    params = new Parameter[72];

    params[index++] =
      new Parameter("clonePurpose", m_cloneAttributes.getClonePurpose());

    params[index++] =
      new Parameter("coldCloneFlag", m_cloneAttributes.getColdCloneFlag());

    params[index++] = new Parameter("stepType",
        getStepType());

    params[index++] = new Parameter("ftpHttp",
        getFileTransferType());

    params[index++] = new Parameter("sourceOracleHome",
        m_cloneAttributes.getSrcOracleHome());

    params[index++] = new Parameter("sourceOracleSid",
        m_cloneAttributes.getSrcDbName());

    params[index++] = new Parameter("sourceDBUsername",
        getSourceDBUsername());

    // Single quotes in the source DB password are escaped by DBVerify before it becomes a job
    // parameter.
    params[index++] = new Parameter("sourceDBPassword", DBVerify
                                    .escapeSingleQuotes(getSourceDBPassword()));

    params[index++] = new Parameter("sourceUsername",
        m_cloneAttributes.getSrcUserName());

    params[index++] = new Parameter("sourcePassword",
        m_cloneAttributes.getSrcPassWord());

    params[index++] = new Parameter("spfileUsed", m_spfileValue);
    params[index++] = new Parameter("initMaxLogSeqNum", m_maxLogSequenceNum);

    params[index++] = new Parameter("sourceTempDir",
        m_cloneAttributes.getSrcBsLocation());

    params[index++] = new Parameter("sourcePasswdFile",
        getPasswdFilePath(
                             m_cloneAttributes.getSrcOracleHome(),
                             m_cloneAttributes.getSrcDbName()));

    params[index++] = new Parameter("passwordFileUsage",
        m_cloneAttributes.getPasswordFileUsage());

    // Both temp password-file names are derived from the source home and SID, so the source copy
    // and the destination copy share one file name. With a "/" home and SID "orcl", the name is
    // "orapworcl"; with a "\\" home it is "pwdorcl.ora".
    params[index++] = new Parameter("srcTempPasswdFile",
        getFullFileName(tempSrcBackupSetLocation,
                             getPasswdFileName(
                                                  m_cloneAttributes.getSrcOracleHome(),
                                                  m_cloneAttributes.getSrcDbName())));

    params[index++] = new Parameter("destTempPasswdFile",
        getFullFileName(tempDestBackupSetLocation,
                             getPasswdFileName(
                                                  m_cloneAttributes.getSrcOracleHome(),
                                                  m_cloneAttributes.getSrcDbName())));

    // The init file path is needed both in the source temp directory
    // and in the destination temp directory.
    params[index++] = new Parameter("sourceInitFile",
        getFullFileName(tempSrcBackupSetLocation,
                             m_cloneAttributes.getSrcPfileName()));

    params[index++] = new Parameter("destTempInitFile",
        getFullFileName(tempDestBackupSetLocation,
                             m_cloneAttributes.getSrcPfileName()));

    params[index++] = new Parameter("sourceCtlFile",
        getFullFileName(tempSrcBackupSetLocation, ctlFileName));

    params[index++] = new Parameter("destTempCtlFile",
        getFullFileName(tempDestBackupSetLocation, ctlFileName));

    // One piece name per shipped datafile ID. For location "/stage" with IDs {"1","4"} and
    // retained backup sets, the names are "/stage/DATAFILE_BACKUP_1" and
    // "/stage/DATAFILE_BACKUP_4". Without retention, both are "/stage/DATAFILE_BACKUP".
    params[index++] = new Parameter("srcBackupPieceNames",
        getBackupPieceNameArray(
                                   m_cloneAttributes.getSrcBsLocation(),
                                   getShippedDatafileIDsArray(dbFileAttr),
                                   getRetainBackupSetFlag()));

    params[index++] = new Parameter("srcBackupArchName",
        getFullFileName(m_cloneAttributes.getSrcBsLocation(),
                             "LOG_BACKUP"));

    params[index++] = new Parameter("srcArchNamePrefix", getSrcArchNamePrefix());

    params[index++] = new Parameter("srcTNSAddr",
        m_cloneAttributes.getSrcTNSAddr());

    params[index++] = new Parameter("destTNSAddr",
        m_cloneAttributes.getDestTNSAddr());

    params[index++] = new Parameter("retainBackupSet",
        getRetainBackupSetFlag());

    params[index++] = new Parameter("useExistingBackupSet",
        getUseExistingBackupSetFlag());

    params[index++] = new Parameter("destOracleHome",
        m_cloneAttributes.getDestOracleHome());

    params[index++] = new Parameter("destDbName",
        m_cloneAttributes.getDestDbName());

    params[index++] = new Parameter("destOracleSid",
        m_cloneAttributes.getDestSid());

    params[index++] = new Parameter("destUsername",
        m_cloneAttributes.getDestUserName());
    params[index++] = new Parameter("destPassword",
        m_cloneAttributes.getDestPassWord());

    params[index++] = new Parameter("destPasswdFile",
        getPasswdFilePath(
                             m_cloneAttributes.getDestOracleHome(),
                             m_cloneAttributes.getDestSid()));

    // The destination init file uses the destination host's
    // path delimiter.
    params[index++] = new Parameter("destInitFile",
        getDBPath(m_cloneAttributes.getDestOracleHome()) +
        m_cloneAttributes.getPfileName());

    // Unlike destInitFile, this path uses the attributes' directory token as the separator between
    // the admin pfile location and the file name.
    params[index++] = new Parameter("adminInitFile",
        m_cloneAttributes.getAdminPfileLocation() +
        m_cloneAttributes.getDirToken() +
        m_cloneAttributes.getPfileName());

    params[index++] = new Parameter("destCtlFile", destCtlFileName);

    params[index++] = new Parameter("destListenerName",
        m_cloneAttributes.getListenerName());
    params[index++] = new Parameter("destListenerFile",
        m_cloneAttributes.getListenerFile());

    // Dereferences m_ctlInfo. Calling this method before submitJobPreparation therefore fails with
    // a NullPointerException.
    params[index++] = new Parameter("controlfile_max_info",
        m_ctlInfo.getControlFileInfo());

    // IDs and names come from helpers that share the same branches, so both arrays describe the
    // same set of datafiles.
    params[index++] = new Parameter("datafile_num_array",
        getShippedDatafileIDsArray(dbFileAttr));

    params[index++] = new Parameter("datafile_name_array",
        getShippedDatafileNamesArray(dbFileAttr));

    params[index++] = new Parameter("logfile_group_string",
        dbFileAttr.getLogGroupNums());

    params[index++] = new Parameter("destTempDir",
        m_cloneAttributes.getDestBsLocation());

    params[index++] = new Parameter("destBackupPieceNames",
        getBackupPieceNameArray(
                                   m_cloneAttributes.getDestBsLocation(),
                                   getShippedDatafileIDsArray(dbFileAttr),
                                   getRetainBackupSetFlag()));

    params[index++] = new Parameter("destBackupArchName",
        getFullFileName(m_cloneAttributes.getDestBsLocation(),
                             "LOG_BACKUP"));

    params[index++] = new Parameter("destArchNamePrefix", getDestArchNamePrefix());

    params[index++] = new Parameter("existingArchNamePrefix",
        getExistingArchNamePrefix());

    // For DG parameters
    if (m_cloneAttributes.getClonePurpose().equals("NORMAL"))
    {
      // ":::" is the same text sent as paramDelimiter. It is also what getSourceDBUsername and
      // getSourceDBPassword return for empty input.
      params[index++] = new Parameter("is_standby", "N");
      params[index++] = new Parameter("sourceDBPasswordOb", ":::");
    }
    else
    {
      params[index++] = new Parameter("is_standby", "Y");

      // String.getBytes uses the platform default charset. The digest is turned into a
      // positive-or-signed BigInteger and printed in base 16, which drops leading zero digits, and
      // then a "0" is prefixed.
      byte[] epw = Checksum.MD5(getSourceDBPassword().getBytes(), null);
      BigInteger bepw = new BigInteger(epw);
      String sepw = bepw.toString(16);
      sepw = "0" + sepw;
      params[index++] = new Parameter("sourceDBPasswordOb", sepw);
    }

    params[index++] = new Parameter("source_target_name",
        m_cloneAttributes.getSourceTargetName());
    params[index++] = new Parameter("source_target_type",
        m_cloneAttributes.getSourceTargetType());

    // A registration name makes the job add an oracle_database target only for NORMAL clones.
    // Other purposes pass "N" but still send the name and destination DB credentials.
    if (m_cloneAttributes.getRegisterDBName() != null)
    {
      if (m_cloneAttributes.getClonePurpose().equals("NORMAL"))
      {
        params[index++] = new Parameter("isAddTarget", "Y");
      }
      else
      {
        params[index++] = new Parameter("isAddTarget", "N");
      }

      params[index++] = new Parameter("em_target_name",
          m_cloneAttributes.getRegisterDBName());
      params[index++] = new Parameter("em_target_type",
          "oracle_database");
      params[index++] = new Parameter("destDBUsername",
          m_cloneAttributes.getDestDBUsername());

      params[index++] = new Parameter("destDBPassword", DBVerify
                                      .escapeSingleQuotes(m_cloneAttributes
                                          .getDestDBPassword()));
    }
    else
    {
      params[index++] = new Parameter("isAddTarget", "N");
      params[index++] = new Parameter("em_target_name", "N/A");
      params[index++] = new Parameter("em_target_type", ":::");
      params[index++] = new Parameter("destDBUsername", ":::");
      params[index++] = new Parameter("destDBPassword", ":::");
    }

    // The default applies when updateNetworkConfigFiles did not run or did not set a port.
    if (m_destPort != null)
    {
      params[index++] = new Parameter("destPort", m_destPort);
    }
    else
    {
      params[index++] = new Parameter("destPort", "1521");
    }

    // Parameters for procedures:
    // Online datafiles, offline datafiles, log files and temp files
    String online_datafile_name_string = dbFileAttr.getOnlineDatafileNames();

    String offline_datafile_name_string = dbFileAttr.getOfflineDatafileNames();

    String offline_datafile_id_string = dbFileAttr.getOfflineDatafileIDs();

    String controlfile_name_string = dbFileAttr.getControlFileNames();

    String logfile_name_string = dbFileAttr.getLogFileNames();

    String logfile_size_string = m_cloneAttributes.getLogfileSizes();

    String tempfile_name_string = dbFileAttr.getTempFileNames();

    String admin_dump_dir_string = DBCloneUtil.convertStringArrayToString(
        m_cloneAttributes.getAdminDumpDirs());

    String externalfile_name_string = dbFileAttr.getNewExternalFileNames();

    // Read in all the Perl blocks:

    // db_clone:
    String db_clone_pl = DBVerify.getFileContent(
        m_cloneAttributes.getOmsPerlClonePath());

    // dgcreate:
    String dgcreate_pl = DBVerify.getFileContent(
        m_cloneAttributes.getOmsPerlDGPath());

    // rman:
    String rman_pl = DBVerify.getFileContent(
        RmanObject.getOMSRMANPerlPath(
            m_cloneAttributes.getOmsPerlPath()));

    // dbstate:
    String dbstate_pl = DBVerify.getFileContent(
        DBStateUtil.getOMSDBStatePerlPath(
            m_cloneAttributes.getOmsPerlPath()));

    params[index++] = new Parameter("paramDelimiter", ":::");

    // Registered with a name only. The matching set call stores the script text in a field, and
    // prepareLargeParams later writes it into the job's large parameter of the same name. The name
    // here and the name there must stay identical.
    params[index++] = new Parameter("sourcePrepareInput");
    setSourcePrepareInput
      (
      initParam,
      m_cloneAttributes.getSourceDBPfile(),
      getRetainBackupSetFlag(),
      m_cloneAttributes.getSrcBsLocation(),
      dbFileAttr.getOldExternalFileNames(),
      dbFileAttr.getExternalFileIDs(),
      db_clone_pl
      );

    params[index++] = new Parameter("destDirCreationInput");
    setDestDirCreationInput
      (
      online_datafile_name_string,
      offline_datafile_name_string,
      controlfile_name_string,
      logfile_name_string,
      tempfile_name_string,
      admin_dump_dir_string,
      externalfile_name_string,
      db_clone_pl
      );

    params[index++] = new Parameter("recoverDatabaseInput");
    // Read after local_listener may have been added above. It is passed to the recovery script as
    // $controlFiles.
    String controlFiles = initParam.getControlFileStringForNonOMFCase();

    setRecoverDatabaseInput
      (
      online_datafile_name_string,
      offline_datafile_name_string,
      offline_datafile_id_string,
      logfile_name_string,
      logfile_size_string,
      controlFiles,
      m_cloneAttributes.getAdminPfileLocation()
      +
      m_cloneAttributes.getDirToken()
      +
      m_cloneAttributes.getPfileName(),
      db_clone_pl
      );

    params[index++] = new Parameter("createStandbyInput");
    setCreateStandbyInput
      (
      dbFileAttr.getDataOrigFileNames(),
      dbFileAttr.getDataFileNames(),
      dbFileAttr.getLogOrigFileNames(),
      dbFileAttr.getLogFileNames(),
      dbFileAttr.getLogGroupNums(),
      dbFileAttr.getTempFileNames(),
      dbFileAttr.getTempFileTablespaces(),
      dbFileAttr.getTempFileSizes(),
      dbFileAttr.getTempFileAutoExendClauses(),
      dgcreate_pl,
      db_clone_pl,
      rman_pl,
      dbstate_pl
      );

    params[index++] = new Parameter("destCloningPreparationInput");
    setDestCloningPreparationInput
      (
      initParam.getModifiedInitParametersNames(),
      initParam.getModifiedInitParametersValues(),
      getDBPath(
                   m_cloneAttributes.getDestOracleHome())
      +
      m_cloneAttributes.getPfileName(),
      db_clone_pl
      );

    params[index++] = new Parameter("addTempFilesInput");
    setAddTempFilesInput
      (
      dbFileAttr.getTempFileNames(),
      dbFileAttr.getTempFileTablespaces(),
      dbFileAttr.getTempFileSizes(),
      dbFileAttr.getTempFileAutoExendClauses(),
      dbFileAttr,
      m_cloneAttributes.getSameHostCloning(),
      m_cloneAttributes.getNFSMount(),
      m_cloneAttributes.getSrcBsLocation(),
      m_cloneAttributes.getUseExistingBackupSet(),
      dbFileAttr.getNewExternalFileNames(),
      dbFileAttr.getExternalFileIDs(),
      db_clone_pl
      );

    params[index++] = new Parameter("restoreOneDatafileInput");
    setRestoreOneDatafileInput(db_clone_pl);

    params[index++] = new Parameter("backupOneDatafileInput");
    setBackupOneDatafileInput(db_clone_pl);

    // Create an array containing all old and new external table file names
    if ((dbFileAttr.getOldExternalFileNamesArray() != null)
        && ((m_cloneAttributes.getSameHostCloning() == false)
            || m_cloneAttributes.getNFSMount()))
    {
      params[index++] = new Parameter("oldExternalFileArray",
          dbFileAttr.getOldExternalFileNamesArray());
      params[index++] = new Parameter("newExternalFileArray",
          dbFileAttr.getNewExternalFileNamesArray());
    }
    else // no external files to copy
    {
      String[] emptyArray =
      {};

      params[index++] = new Parameter("oldExternalFileArray", emptyArray);
      params[index++] = new Parameter("newExternalFileArray", emptyArray);
    }

    // Passing down a flag whether the staging dir is mounted from NFS
    if (m_cloneAttributes.getNFSMount())
    {
      params[index++] = new Parameter("NFS", "Y");
    }
    else
    {
      params[index++] = new Parameter("NFS", "N");
    }

    // "Y" when TemplateManager.compareVersion reports the source version at or above 10.0.0.0.0.
    // The cloning-preparation script reads this flag as $v10g.
    if (TemplateManager.compareVersion(m_cloneAttributes.getSrcDbVersion(),
        "10.0.0.0.0") >= 0)
    {
      params[index++] = new Parameter("v10g", "Y");
    }
    else
    {
      params[index++] = new Parameter("v10g", "N");
    }

    params[index++] = new Parameter("compressBackupFiles",
        m_cloneAttributes.getCompressBackupFilesFlag());

    return params;
  }

  /**
   * The standby script embeds this value as $dgOpts. Subclasses can override it to pass real
   * options.
   */
  protected String getDGOptions()
  {
    return ":::";
  }

  /**
   * Archived-log backups share the source backup-set location unless a subclass overrides this.
   */
  protected String getSrcArchNamePrefix()
  {
    return m_cloneAttributes.getSrcBsLocation();
  }

  /**
   * Destination counterpart of getSrcArchNamePrefix, also sent as a job parameter.
   */
  protected String getDestArchNamePrefix()
  {
    return m_cloneAttributes.getDestBsLocation();
  }

  // Location of the archived logs when an existing backup set is
  // reused for same host cloning.
  protected String getExistingArchNamePrefix()
  {
    // The directory-creation script compares the result with REC_AREA. The temp-file script
    // removes the resulting directory for same-host runs.
    return (m_cloneAttributes.getSubDirForSameHostExistingBS(
               getDBPath(m_cloneAttributes.getDestOracleHome())));
  }

  /**
   * An empty user name becomes ":::". The same value is used as a job parameter, as
   * $sourceDBUserName in the standby script, and in the remote calls.
   */
  protected String getSourceDBUsername()
  {
    String srcDBUsername = m_cloneAttributes.getSrcDbUserName();

    if (srcDBUsername.equals(""))
    {
      srcDBUsername = ":::";
    }

    return srcDBUsername;
  }

  /**
   * An empty password becomes ":::". In non-NORMAL clones, that text is what gets hashed for
   * sourceDBPasswordOb.
   */
  protected String getSourceDBPassword()
  {
    String srcDBPassword = m_cloneAttributes.getSrcDbPassWord();

    if (srcDBPassword.equals(""))
    {
      srcDBPassword = ":::";
    }

    return srcDBPassword;
  }

  /**
   * Chooses the separator that occurs last in path. For example, "/stage" with "LOG_BACKUP" gives
   * "/stage/LOG_BACKUP", and "C:\\stage" gives "C:\\stage\\LOG_BACKUP". A path that already ends
   * in a separator gets a second one, and a path with neither separator yields null.
   */
  protected String getFullFileName(String path, String name)
  {
    int slash=0, backslash=0;

    slash = path.lastIndexOf('/');
    backslash = path.lastIndexOf('\\');

    if (slash > backslash)
    {
      return (path + "/" + name);
    }
    else if (backslash > slash)
    {
      return (path + "\\" + name);
    }
    else

    // no path separator found
    {
      return null;
    }
  }

  /**
   * A configured location is concatenated directly with the file name, so it must end with a
   * separator. Otherwise the path is built under network/admin of the given home, or null is
   * returned when the home contains no separator.
   */
  protected String getDefaultNetworkFilePath(String oracleHome, String name)
  {
    if (m_cloneAttributes.getNetConfigFileLocation() != null)
    {
      return (m_cloneAttributes.getNetConfigFileLocation() + name);
    }

    int slash=0, backslash=0;

    slash = oracleHome.lastIndexOf('/');
    backslash = oracleHome.lastIndexOf('\\');

    if (slash > backslash)
    {
      return (oracleHome + "/network/admin/" + name);
    }
    else if (backslash > slash)
    {
      return (oracleHome + "\\network\\admin\\" + name);
    }
    else

    // no path separator found
    {
      return null;
    }
  }

  /**
   * Unix-style homes use dbs/orapw<SID>; for example, "/u01/db" with SID "orcl" gives
   * "/u01/db/dbs/orapworcl". Backslash homes use database\\pwd<SID>.ora, such as
   * "C:\\db\\database\\pwdorcl.ora". Null is returned when no separator is present.
   */
  protected String getPasswdFilePath(String oracleHome, String oracleSid)
  {
    int slash=0, backslash=0;

    slash = oracleHome.lastIndexOf('/');
    backslash = oracleHome.lastIndexOf('\\');

    if (slash > backslash)
    {
      return (oracleHome + "/dbs/" + "orapw" + oracleSid);
    }
    else if (backslash > slash)
    {
      return (oracleHome + "\\database\\" + "pwd" + oracleSid + ".ora");
    }
    else

    // no path separator found
    {
      return null;
    }
  }

  /**
   * Returns the dbs or database directory with a trailing separator, or null when the home has no
   * separator. Callers append a file name directly to the result.
   */
  public static String getDBPath(String oracleHome)
  {
    int slash=0, backslash=0;

    slash = oracleHome.lastIndexOf('/');
    backslash = oracleHome.lastIndexOf('\\');

    if (slash > backslash)
    {
      return (oracleHome + "/dbs/");
    }
    else if (backslash > slash)
    {
      return (oracleHome + "\\database\\");
    }
    else

    // no path separator found
    {
      return null;
    }
  }

  /**
   * Same separator test as getPasswdFilePath, but returns only the file name. It is used to name
   * the staged copies in the temp directories.
   */
  protected String getPasswdFileName(String oracleHome, String oracleSid)
  {
    int slash=0, backslash=0;

    slash = oracleHome.lastIndexOf('/');
    backslash = oracleHome.lastIndexOf('\\');

    if (slash > backslash)
    {
      return ("orapw" + oracleSid);
    }
    else if (backslash > slash)
    {
      return ("pwd" + oracleSid + ".ora");
    }
    else

    // no path separator found
    {
      return null;
    }
  }

  /**
   * The generated scripts branch on $stepType using exactly these two strings, so both sides must
   * change together.
   */
  private String getStepType()
  {
    if (m_cloneAttributes.getSameHostCloning())
    {
      return "sameHost";
    }
    else
    {
      return "diffHost";
    }
  }

  /**
   * Sent as the "ftpHttp" parameter.
   */
  private String getFileTransferType()
  {
    if (m_cloneAttributes.isFtpForFileTransfer())
    {
      return "ftp";
    }
    else
    {
      return "http";
    }
  }

  /**
   * The "Y" or "N" result decides per-datafile piece names and whether external files are copied
   * into the source backup location.
   */
  protected String getRetainBackupSetFlag()
  {
    if (m_cloneAttributes.getRetainBackupSet() == true)
    {
      return "Y";
    }
    else
    {
      return "N";
    }
  }

  /**
   * Sent as "useExistingBackupSet".
   */
  private String getUseExistingBackupSetFlag()
  {
    if (m_cloneAttributes.getUseExistingBackupSet() == true)
    {
      return "Y";
    }
    else
    {
      return "N";
    }
  }

  /**
   * NORMAL clones of sources at version 9.0.0.0.0 or later ship all datafiles, while older sources
   * ship only online ones. Every other clone purpose ships all datafiles. The result sizes the
   * backup piece name arrays and the datafile_num_array.
   */
  protected String[] getShippedDatafileIDsArray(
    DatabaseFileAttributes dbFileAttr)
  {
    if (m_cloneAttributes.getClonePurpose().equals("NORMAL"))
    {
      if (getSourceDBis9iFlag().equals("Y"))
      {
        return dbFileAttr.getDatafileIDsArray();
      }
      else
      {
        return dbFileAttr.getOnlineDatafileIDsArray();
      }
    }
    else
    {
      return dbFileAttr.getDatafileIDsArray();
    }
  }

  /**
   * Uses the same branches as getShippedDatafileIDsArray, so names and IDs stay position-aligned.
   */
  private String[] getShippedDatafileNamesArray(
    DatabaseFileAttributes dbFileAttr)
  {
    if (m_cloneAttributes.getClonePurpose().equals("NORMAL"))
    {
      if (getSourceDBis9iFlag().equals("Y"))
      {
        return dbFileAttr.getDatafileNamesArray();
      }
      else
      {
        return dbFileAttr.getOnlineDatafileNamesArray();
      }
    }
    else
    {
      return dbFileAttr.getDatafileNamesArray();
    }
  }

  /**
   * Returns an array as long as datafileIDs. Each entry comes from getFullFileName, so an entry is
   * null when tempDir has no separator.
   */
  protected String[] getBackupPieceNameArray(
    String tempDir, String[] datafileIDs,
    String retainBackupSetFlag)
  {
    String[] pieceNames = new String[datafileIDs.length];

    for (int i = 0; i < pieceNames.length; i++)
    {
      pieceNames[i] = getFullFileName(tempDir, "DATAFILE_BACKUP");

      if (retainBackupSetFlag.equals("Y"))
      {
        pieceNames[i] = pieceNames[i] + "_" + datafileIDs[i];
      }
    }

    return pieceNames;
  }

  /**
   * "Y" when the source version compares at or above 9.0.0.0.0. The recovery, temp-file and
   * cloning-preparation scripts each embed it as a single-quoted $v9i.
   */
  private String getSourceDBis9iFlag()
  {
    if (TemplateManager.compareVersion(m_cloneAttributes.getSrcDbVersion(),
        "9.0.0.0.0") >= 0)
    {
      return "Y";
    }
    else
    {
      return "N";
    }
  }

  // Create the input/output string for each system parameter here:
  // source_prepare:
  protected void setSourcePrepareInput
  (
  InitParamAttributes initparam,
  String pfile,
  String retainBS,
  String sourceBSLoc,
  String oldExternalFiles,
  String externalIDs,
  String db_clone_pl
  )
  {
    // Builds the script run on the source side. It defines the filtered init parameters and the
    // pfile, creates the init file and standby control file, closes the database for cold clones,
    // loads db_common.pl and copies the password file. Variables such as $sourceInitFile and
    // $coldCloneFlag are not defined in this text; they share names with job parameters from
    // getParameters.
    String filteredInitParams = initparam.getFilteredInitParameters();

    if (pfile == null)
    {
      pfile = "";
    }

    StringBuffer input = new StringBuffer();

    // Plain values are escaped with backslashes=true. Paths first go through convertBackslash and
    // are then escaped with backslashes=false, so their separators are not doubled a second time.
    input.append("my $filteredInitParams = \""
                 +
                 escapeForPerl(filteredInitParams, true)
                 +
                 "\";\n");

    input.append("my $pfile = \""
                 +
                 escapeForPerl(DBCloneUtil.convertBackslash(pfile), false)
                 +
                 "\";\n");

    input.append(
      "createSourceInitParamFileAndStandbyCtlFile($sourceInitFile, $filteredInitParams, $sourceCtlFile);\n");

    input.append("if($coldCloneFlag eq \"Y\")\n");
    input.append("{\n");
    input.append("   closeDBForColdClone($pfile);\n");
    input.append("}\n");

    input.append(
      "require \"$ENV{EMDROOT}/sysman/admin/scripts/db/db_common.pl\";\n");

    input.append(
      "copyPasswordFile($sourcePasswdFile, $srcTempPasswdFile, $sourceOracleSid, $passwordFileUsage);\n");

    // External files are gathered into the source backup location only for retained backup sets.
    // db_clone_pl is inlined only in this branch, immediately before copyFilesToOneDir uses it.
    if ((oldExternalFiles != null) && (externalIDs != null)
        && retainBS.equals("Y"))
    {
      input.append("my $sourceBSLoc = \""
                   +
                   escapeForPerl(sourceBSLoc, true)
                   +
                   "\";\n");
      input.append("my $oldExternalFiles = \""
                   +
                   escapeForPerl(oldExternalFiles, true)
                   +
                   "\";\n");
      input.append("my $pattern = \"EXTERNAL_FILE\";\n");
      input.append("my $externalIDs = \""
                   +
                   escapeForPerl(externalIDs, true)
                   +
                   "\";\n");
      input.append(db_clone_pl);
      input.append(
        "copyFilesToOneDir($oldExternalFiles, $sourceBSLoc, $pattern, $externalIDs);\n");

      if (m_logger.isDebugEnabled())
      {
        m_logger.debug("DBCloneObject.setSourcePrepareInput(): "
                       + "source backup location: "
                       + sourceBSLoc);

        m_logger.debug("DBCloneObject.setSourcePrepareInput(): "
                       + "external files: "
                       + oldExternalFiles);
      }
    }

    input.append("exit 0; \n");

    m_sourcePrepareInput = input.toString();
  }

  private String getSourcePrepareInput()
  {
    return m_sourcePrepareInput;
  }

  // dest_dir_creation:
  private void setDestDirCreationInput
  (
  String online_datafile_name_string,
  String offline_datafile_name_string,
  String controlfile_name_string,
  String logfile_name_string,
  String tempfile_name_string,
  String admin_dump_dir_string,
  String externalfile_name_string,
  String db_clone_pl
  )
  {
    // Builds the destination directory-creation script. With ASM or OMF, the datafile,
    // control-file, log and temp-file lists are passed as empty strings, so only the temp dir,
    // control-file location and dump dirs are created. Otherwise every listed path's directory is
    // requested. OMF additionally creates the DB area, the recovery area and each multiplexed log
    // location.
    StringBuffer input = new StringBuffer();

    input.append(
      "my $online_datafile_name_string = \""
      +
      escapeForPerl(DBCloneUtil.convertBackslash(online_datafile_name_string), false)
      +
      "\";\n");

    input.append(
      "my $offline_datafile_name_string = \""
      +
      escapeForPerl(DBCloneUtil.convertBackslash(offline_datafile_name_string), false)
      +
      "\";\n");

    input.append(
      "my $controlfile_name_string = \""
      +
      escapeForPerl(DBCloneUtil.convertBackslash(controlfile_name_string), false)
      +
      "\";\n");

    input.append(
      "my $logfile_name_string = \""
      +
      escapeForPerl(DBCloneUtil.convertBackslash(logfile_name_string), false)
      +
      "\";\n");

    input.append(
      "my $tempfile_name_string = \""
      +
      escapeForPerl(DBCloneUtil.convertBackslash(tempfile_name_string), false)
      +
      "\";\n");

    input.append(
      "my $admin_dump_dir_string = \""
      +
      escapeForPerl(DBCloneUtil.convertBackslash(admin_dump_dir_string), false)
      +
      "\";\n");

    input.append(
      "my $externalfile_name_string = \""
      +
      escapeForPerl(DBCloneUtil.convertBackslash(externalfile_name_string), false)
      +
      "\";\n");

    if (m_cloneAttributes.getUseAsm().equals("Y")
        || m_cloneAttributes.getUseOmf().equals("Y"))
    {
      input.append(
        "createNewDirs"
        +
        "(\"\", \"\", \"\", \"\", \"\", "
        +
        "$destTempDir, $destCtlFile, $admin_dump_dir_string);\n");
    }
    else
    {
      input.append(
        "createNewDirs"
        +
        "($online_datafile_name_string, $offline_datafile_name_string, "
        +
        "$controlfile_name_string, $logfile_name_string, "
        +
        "$tempfile_name_string, $destTempDir, $destCtlFile, "
        +
        "$admin_dump_dir_string);\n");
    }

    input.append(db_clone_pl);

    // Make directories for external tables:
    input.append("if($stepType eq \"diffHost\")\n");
    input.append("{\n");
    input.append(
      "  mkDirs(getDirsFromFiles($externalfile_name_string));\n");
    input.append("}\n");

    // Make subdir for re-using an existing backup set on the same host:
    if (!getExistingArchNamePrefix().equals(REC_AREA))
    {
      input.append("if($stepType eq \"sameHost\")\n");
      input.append("{\n");
      input.append("   mkDir($existingArchNamePrefix);\n");
      input.append("}\n");
    }

    if (m_cloneAttributes.getUseOmf().equals("Y"))
    {
      String db_create_file_dest = m_cloneAttributes.getDatabaseArea();

      input.append("my $db_create_file_dest = \""
                   +
                   escapeForPerl(DBCloneUtil.convertBackslash(db_create_file_dest), false)
                   +
                   "\";\n");

      input.append("mkDir($db_create_file_dest);\n");

      String db_recovery_file_dest = m_cloneAttributes.getRecoveryArea();

      input.append("my $db_recovery_file_dest = \""
                   +
                   escapeForPerl(DBCloneUtil.convertBackslash(db_recovery_file_dest), false)
                   +
                   "\";\n");

      input.append("mkDir($db_recovery_file_dest);\n");

      // Locations are split on ":::". For example, "/u02/log:::/u03/log" emits two
      // declare-and-mkDir pairs.
      ArrayList list = DBVerify.getTokens(
          m_cloneAttributes.getMultiplexLocs(),
          ":::");

      for (int i = 0; i < list.size(); i++)
      {
        String db_online_log_dest = (String) list.get(i);

        input.append("my $db_online_log_dest = \""
                     +
                     escapeForPerl(DBCloneUtil.convertBackslash(db_online_log_dest), false)
                     +
                     "\";\n");
        input.append("mkDir($db_online_log_dest);\n");
      }
    }

    input.append("exit 0; \n");
    m_destDirCreationInput = input.toString();

    if (m_logger.isDebugEnabled())
    {
      m_logger.debug("DBCloneObject.setDestDirCreationInput(): \n"
                     + m_destDirCreationInput);
    }
  }

  private String getDestDirCreationInput()
  {
    return m_destDirCreationInput;
  }

  // recover_db:
  private void setRecoverDatabaseInput
  (
  String online_datafile_name_string,
  String offline_datafile_name_string,
  String offline_datafile_id_string,
  String logfile_name_string,
  String logfile_size_string,
  String controlFiles,
  String adminInitFile,
  String db_clone_pl
  )
  {
    // Builds the recovery script. db_clone_pl comes first, followed by the string variables,
    // set_env and one recoverDatabaseOmf call. $logfile_group_string, $controlfile_max_info,
    // $archPrefix and $spfileUsed are not defined here; the first two match job parameter names.
    // m_maxStamp and the OMF/ASM flags are written unescaped, and submitJobPreparation guarantees
    // m_maxStamp is non-empty.
    StringBuffer input = new StringBuffer();

    input.append(db_clone_pl);
    input.append("my $online_datafile_name_string = \""
                 +
                 escapeForPerl(DBCloneUtil.convertBackslash(online_datafile_name_string), false)
                 +
                 "\";\n");
    input.append("my $offline_datafile_name_string = \""
                 +
                 escapeForPerl(DBCloneUtil.convertBackslash(offline_datafile_name_string), false)
                 +
                 "\";\n");
    input.append(
      "my $offline_datafile_id_string = \""
      +
      escapeForPerl(offline_datafile_id_string, true)
      +
      "\";\n");
    input.append(
      "my $logfile_name_string = \""
      +
      escapeForPerl(DBCloneUtil.convertBackslash(logfile_name_string), false)
      +
      "\";\n");
    input.append(
      "my $logfile_size_string = \""
      +
      escapeForPerl(logfile_size_string, true)
      +
      "\";\n");
    input.append("my $controlFiles = \""
                 +
                 escapeForPerl(DBCloneUtil.convertBackslash(controlFiles), false)
                 +
                 "\";\n");
    input.append("my $maxStamp = \""
                 +
                 m_maxStamp
                 +
                 "\";\n");

    // Figure out if we are in db_create_file_dest case:
    String omfFlag = m_cloneAttributes.getUseOmf();
    input.append("my $omfFlag = \""
                 +
                 omfFlag
                 +
                 "\";\n");

    String asmFlag = m_cloneAttributes.getUseAsm();
    input.append("my $asmFlag = \""
                 +
                 asmFlag
                 +
                 "\";\n");

    input.append(
      "my $adminInitFile = \""
      +
      escapeForPerl(DBCloneUtil.convertBackslash(adminInitFile), false)
      +
      "\";\n");
   
    // Single quotes keep Perl from interpolating the value. The flag is only ever "Y" or "N".
    input.append(
      "my $v9i = \'" 
      +
      getSourceDBis9iFlag() 
      +
      "\';\n");

    input.append(
      "set_env($destOracleHome, $destOracleSid, $destListenerFile);\n");

    input.append(
      "recoverDatabaseOmf("
      +
      "$destDbName, $online_datafile_name_string, "
      +
      "$offline_datafile_name_string, $offline_datafile_id_string, "
      +
      "$logfile_group_string, $logfile_name_string, $logfile_size_string, "
      +
      "$controlfile_max_info, $archPrefix, $destInitFile, $spfileUsed, "
      +
      "$maxStamp, $omfFlag, $asmFlag, $controlFiles, $adminInitFile, $v9i);\n");

    input.append("exit 0; \n");

    m_recoverDatabaseInput = input.toString();
  }

  private String getRecoverDatabaseInput()
  {
    return m_recoverDatabaseInput;
  }

  // create_standby:
  private void setCreateStandbyInput
  (
  String datafile_orig_name_string,
  String datafile_name_string,
  String logfile_orig_name_string,
  String logfile_name_string,
  String logfile_group_string,
  String tempfile_name_string,
  String tempfile_tablespace_string,
  String tempfile_size_string,
  String tempfile_autoextend_string,
  String dgcreate_pl,
  String db_clone_pl,
  String rman_pl,
  String dbstate_pl
  )
  {
    // Builds the standby-creation script. All four Perl libraries are inlined first, then the
    // string variables, then one DGcreateStandby_o call. It reads m_ctlInfo and the listener file
    // stored by updateNetworkConfigFiles, so it depends on both having run.
    StringBuffer input = new StringBuffer();

    input.append(dgcreate_pl);
    input.append(db_clone_pl);
    input.append(rman_pl);
    input.append(dbstate_pl);

    input.append(
      "my $datafile_orig_name_string = \""
      +
      escapeForPerl(DBCloneUtil.convertBackslash(datafile_orig_name_string), false)
      +
      "\";\n");
    input.append(
      "my $datafile_name_string = \""
      +
      escapeForPerl(DBCloneUtil.convertBackslash(datafile_name_string), false)
      +
      "\";\n");
    input.append(
      "my $logfile_orig_name_string = \""
      +
      escapeForPerl(DBCloneUtil.convertBackslash(logfile_orig_name_string), false)
      +
      "\";\n");
    input.append(
      "my $logfile_name_string = \""
      +
      escapeForPerl(DBCloneUtil.convertBackslash(logfile_name_string), false)
      +
      "\";\n");
    input.append(
      "my $logfile_group_string = \""
      +
      escapeForPerl(logfile_group_string, true)
      +
      "\";\n");
    input.append(
      "my $tempfile_name_string = \""
      +
      escapeForPerl(DBCloneUtil.convertBackslash(tempfile_name_string), false)
      +
      "\";\n");
    input.append(
      "my $tempfile_tablespace_string = \""
      +
      escapeForPerl(tempfile_tablespace_string, true)
      +
      "\";\n");
    input.append(
      "my $tempfile_size_string = \""
      +
      escapeForPerl(tempfile_size_string, true)
      +
      "\";\n");
    input.append(
      "my $tempfile_autoextend_string = \""
      +
      escapeForPerl(tempfile_autoextend_string, true)
      +
      "\";\n");

    // Backup control file location:
    input.append(
      "my $controlfile = \""
      +
      escapeForPerl(DBCloneUtil.convertBackslash(
        m_cloneAttributes.getDestStandbyCtlFileName()), false)
      +
      "\";\n");

    // Figure out if we are in db_file_dest case:
    String omfFlag = m_cloneAttributes.getUseOmf();
    input.append("my $omfFlag = \""
                 +
                 omfFlag
                 +
                 "\";\n");

    String asmFlag = m_cloneAttributes.getUseAsm();
    input.append("my $asmFlag = \""
                 +
                 asmFlag
                 +
                 "\";\n");

    // Source DB user name for DG:
    input.append(
      "my $sourceDBUserName = \""
      +
      escapeForPerl(getSourceDBUsername(), true)
      +
      "\";\n");

    // Source & dest TNS addresses:
    input.append(
      "my $sourceTNSAddr = \""
      +
      escapeForPerl(m_cloneAttributes.getSrcTNSAddr(), true)
      +
      "\";\n");
    input.append(
      "my $destTNSAddr = \""
      +
      escapeForPerl(m_cloneAttributes.getDestTNSAddr(), true)
      +
      "\";\n");

    // Max info:
    input.append("my $maxinfo = \""
                 +
                 escapeForPerl(m_ctlInfo.getControlFileInfo(), true)
                 +
                 "\";\n");

    input.append("my $logfile_sizes = \""
                 +
                 escapeForPerl(m_cloneAttributes.getLogfileSizes(), true)
                 +
                 "\";\n");

    // Destination ORACLE_SID
    input.append("my $destOracleSid = \""
                 +
                 escapeForPerl(m_cloneAttributes.getDestSid(), true)
                 +
                 "\";\n");

    // Destination ORACLE_HOME
    input.append("my $destOracleHome = \""
                 +
                 escapeForPerl(DBCloneUtil.convertBackslash(
                   m_cloneAttributes.getDestOracleHome()), false)
                 +
                 "\";\n");

    // The listener file path:
    input.append(
      "my $destListenerFile = \""
      +
      escapeForPerl(DBCloneUtil.convertBackslash(m_cloneAttributes.getListenerFile()), false)
      +
      "\";\n");

    // The init param path:
    input.append(
      "my $destInitFile = \""
      +
      escapeForPerl(DBCloneUtil.convertBackslash(
        getDBPath(m_cloneAttributes.getDestOracleHome())
        +
        m_cloneAttributes.getPfileName()), false)
      +
      "\";\n");

    // Clone purpose:
    input.append("my $clonePurpose = \""
                 +
                 escapeForPerl(m_cloneAttributes.getClonePurpose(), true)
                 +
                 "\";\n");

    // DG options:
    input.append(
      "my $dgOpts = \""
      +
      escapeForPerl(DBCloneUtil.convertBackslash(getDGOptions()), false)
      +
      "\";\n");

    // destination DB name:
    input.append(
      "my $destDbName = \""
      +
      escapeForPerl(m_cloneAttributes.getDestDbName(), true)
      +
      "\";\n");

    input.append(
      "DGcreateStandby_o"
      +
      "($destOracleSid, $destOracleHome, $destListenerFile, $destInitFile, $clonePurpose, "
      +
      "$datafile_orig_name_string, $datafile_name_string, "
      +
      "$logfile_orig_name_string, $logfile_name_string, "
      +
      "$logfile_group_string, $logfile_sizes, $tempfile_name_string, $tempfile_tablespace_string, "
      +
      "$tempfile_size_string, $tempfile_autoextend_string, $dgOpts, $destDbName, "
      +
      "$controlfile, $maxinfo, $omfFlag, $asmFlag);\n");

    input.append("exit 0; \n");

    m_createStandbyInput = input.toString();
  }

  private String getCreateStandbyInput()
  {
    return m_createStandbyInput;
  }

  // add_temp_files:
  private void setAddTempFilesInput
  (
  String tempfile_name_string,
  String tempfile_tablespace_string,
  String tempfile_size_string,
  String tempfile_autoextend_string,
  DatabaseFileAttributes dbFileAttr,
  boolean sameHost,
  boolean NFSMounted,
  String sourceBSLoc,
  boolean useExistingBS,
  String newExternalFiles,
  String externalIDs,
  String db_clone_pl
  )
  {
    // Builds the final destination script. It adds temp files, then removes the staging directory
    // (different host) or the existing-backup subdirectory (same host). It optionally recreates
    // directory objects and copies external files back. It then checks database files and, when
    // console configuration is requested, calls configDBConsole with ports, passwords and ASM
    // details.
    StringBuffer input = new StringBuffer();

    input.append(db_clone_pl);

    input.append(
      "my $tempfile_name_string = \""
      +
      escapeForPerl(DBCloneUtil.convertBackslash(tempfile_name_string), false)
      +
      "\";\n");
    input.append(
      "my $tempfile_tablespace_string = \""
      +
      escapeForPerl(tempfile_tablespace_string, true)
      +
      "\";\n");
    input.append(
      "my $tempfile_size_string = \""
      +
      escapeForPerl(tempfile_size_string, true)
      +
      "\";\n");
    input.append(
      "my $tempfile_autoextend_string = \""
      +
      escapeForPerl(tempfile_autoextend_string, true)
      +
      "\";\n");

    // Figure out if we are in db_create_file_dest case:
    String omfFlag = m_cloneAttributes.getUseOmf();
    input.append("my $omfFlag = \""
                 +
                 omfFlag
                 +
                 "\";\n");
    String asmFlag = m_cloneAttributes.getUseAsm();
    input.append("my $asmFlag = \""
                 +
                 asmFlag
                 +
                 "\";\n");

    input.append(
      "addTempFilesToDBOmf($tempfile_name_string, $tempfile_tablespace_string, "
      +
      "$tempfile_size_string, $tempfile_autoextend_string, $omfFlag, $asmFlag);\n");

    // Finally remove backup set directory for different host cloning:
    input.append("if($stepType eq \"diffHost\")\n");
    input.append("{\n");
    input.append("   removeDir($destTempDir);\n");
    input.append("}\n");

    // Also remove the subdirectory created for same host cloning:
    input.append("if($stepType eq \"sameHost\")\n");
    input.append("{\n");
    input.append("   removeDir($existingArchNamePrefix);\n");
    input.append("}\n");

    // If dirObjNames and dirObjPaths are not null, then pass the string
    // to script to create directory objects in dest db.
    if ((dbFileAttr.getDirObjNames() != null)
        && ((sameHost == false) || NFSMounted || useExistingBS))
    {
      String dirObjNames = dbFileAttr.getDirObjNames();
      input.append("my $dirObjNames = \""
                   +
                   escapeForPerl(dirObjNames, true)
                   +
                   "\";\n");

      String dirObjPaths = dbFileAttr.getDirObjPaths();
      input.append("my $dirObjPaths = \""
                   +
                   escapeForPerl(dirObjPaths, true)
                   +
                   "\";\n");

      input.append("createDirectoryObj($dirObjNames, $dirObjPaths);\n");

      if (m_logger.isDebugEnabled())
      {
        m_logger.debug("DBCloneObject.setAddTempFilesInput(): "
                       + "dirObjNames: "
                       + dbFileAttr.getDirObjNames());

        m_logger.debug("DBCloneObject.setAddTempFilesInput(): "
                       + "dirObjPaths: "
                       + dbFileAttr.getDirObjPaths());
      }
    }

    // Copy external files:
    if ((newExternalFiles != null) && (externalIDs != null)
        && (sameHost == true) && (useExistingBS == true))
    {
      input.append("my $sourceBSLoc = \""
                   +
                   escapeForPerl(sourceBSLoc, true)
                   +
                   "\";\n");
      input.append("my $newExternalFiles = \""
                   +
                   escapeForPerl(newExternalFiles, true)
                   +
                   "\";\n");
      input.append("my $pattern = \"EXTERNAL_FILE\";\n");
      input.append("my $externalIDs = \""
                   +
                   escapeForPerl(externalIDs, true)
                   +
                   "\";\n");
      input.append(
        "copyFilesFromOneDir($sourceBSLoc, $newExternalFiles, $pattern, $externalIDs);\n");

      if (m_logger.isDebugEnabled())
      {
        m_logger.debug("DBCloneObject.setAddTempFilesInput(): "
                       + "source backup location: "
                       + sourceBSLoc);

        m_logger.debug("DBCloneObject.setAddTempFilesInput(): "
                       + "external files: "
                       + newExternalFiles);
      }
    }

    //Check and repair database files
    input.append(
      "my $v9i = \'" 
      +
      getSourceDBis9iFlag() 
      +
      "\';\n");    
      
    input.append(
      "checkDatabaseFiles($v9i);\n");

    // The console block embeds m_destPort, which stays null when updateNetworkConfigFiles did not
    // run. The password values are written into the script text as escaped string literals.
    if (m_cloneAttributes.getConfigDb())
    {
      input.append("my $lsnrPort = \""
                   +
                   escapeForPerl(m_destPort, true)
                   +
                   "\";\n");
      input.append("my $httpPort = \""
                   +
                   escapeForPerl(m_cloneAttributes.getHttpport(), true)
                   +
                   "\";\n");
      input.append("my $syspwd = \""
                   +
                   escapeForPerl(m_cloneAttributes.getSyspassword(), true)
                   +
                   "\";\n");
      input.append("my $dbsnmppwd = \""
                   +
                   escapeForPerl(m_cloneAttributes.getDbsnmppassword(), true)
                   +
                   "\";\n");
      input.append("my $sysmanpwd = \""
                   +
                   escapeForPerl(m_cloneAttributes.getsysmanpassword(), true)
                   +
                   "\";\n");
      input.append("my $asmOracleHome = \""
                   +
                   escapeForPerl(m_cloneAttributes.getAsmOracleHome(), true)
                   +
                   "\";\n");
      input.append("my $asmSID = \""
                   +
                   escapeForPerl(m_cloneAttributes.getAsmSID(), true)
                   +
                   "\";\n");
      input.append("my $asmPort = \""
                   +
                   escapeForPerl(m_cloneAttributes.getAsmPort(), true)
                   +
                   "\";\n");
      input.append("my $asmRole = \""
                   +
                   escapeForPerl(m_cloneAttributes.getAsmRole(), true)
                   +
                   "\";\n");
      input.append("my $asmUsername = \""
                   +
                   escapeForPerl(m_cloneAttributes.getAsmUsername(), true)
                   +
                   "\";\n");
      input.append("my $sysPassword = \""
                   +
                   escapeForPerl(m_cloneAttributes.getSysPassword(), true)
                   +
                   "\";\n");

      input.append(
        "configDBConsole($lsnrPort, $httpPort, $syspwd, $dbsnmppwd, "
        +
        "$sysmanpwd, $asmOracleHome, $asmSID, $asmPort, $asmRole, $asmUsername, $sysPassword, $asmFlag);\n");
    }

    input.append("exit 0; \n");

    m_addTempFilesInput = input.toString();
  }

  private String getAddTempFilesInput()
  {
    return m_addTempFilesInput;
  }

  /**
   * The script picks the same-host or the cross-host restore routine at run time from $stepType.
   * $datafileBackupPiece, $datafileNumber and $datafileName are not defined in this text.
   */
  private void setRestoreOneDatafileInput(String db_clone_pl)
  {
    StringBuffer input = new StringBuffer();

    input.append(db_clone_pl);

    String omfFlag = m_cloneAttributes.getUseOmf();
    input.append("my $omfFlag = \""
                 +
                 omfFlag
                 +
                 "\";\n");
    String asmFlag = m_cloneAttributes.getUseAsm();
    input.append("my $asmFlag = \""
                 +
                 asmFlag
                 +
                 "\";\n");

    input.append("if($stepType eq \"sameHost\")\n");
    input.append("{\n");
    input.append(
      "   restoreOneDatafileOmfSameHost($datafileBackupPiece, "
      +
      "$datafileNumber, $datafileName, $omfFlag, $asmFlag);\n");
    input.append("}\n");
    input.append("else\n");
    input.append("{\n");
    input.append(
      "   restoreOneDatafileOmf($datafileBackupPiece, "
      +
      "$datafileNumber, $datafileName, $omfFlag, $asmFlag);\n");
    input.append("}\n");

    input.append("exit 0; \n");

    m_restoreOneDatafileInput = input.toString();
  }

  private String getRestoreOneDatafileInput()
  {
    return m_restoreOneDatafileInput;
  }

  /**
   * Protected so subclasses can replace the backup step. prepareBackupDatafileInput writes the
   * result, and $compressBackupPiece is not defined in this text.
   */
  protected void setBackupOneDatafileInput(String db_clone_pl)
  {
    StringBuffer input = new StringBuffer();

    input.append(db_clone_pl);

    input.append(
      "backupOneDatafileWithCompressOpt("
      +
      "$datafileBackupPiece, $datafileNumber, $compressBackupPiece);\n");
    input.append("exit 0; \n");

    m_backupOneDatafileInput = input.toString();
  }

  private String getBackupOneDatafileInput()
  {
    return m_backupOneDatafileInput;
  }

  // Helper function to write a value into a double-quoted Perl string literal;
  // backslashes are escaped too unless they have already been converted:
  private static String escapeForPerl(String value, boolean backslashes)
  {
    // A null input returns null, which string concatenation then writes as the text null.
    if (value == null)
    {
      return null;
    }

    StringBuffer buffer = new StringBuffer();

    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);

      // For example, a"b$c@d\\e with backslashes=true becomes a\\"b\\$c\\@d\\\\e. With false, the
      // backslash is left as it is.
      if ((c == '"') || (c == '$') || (c == '@')
          || (backslashes && (c == '\\')))
      {
        buffer.append('\\');
      }

      buffer.append(c);
    }

    return buffer.toString();
  }

  // Helper function to replace single quotes in init parameter values with %%%:
  private static String convertSingleQuote(String modifiedInitParamValues)
  {
    char[] charArray = modifiedInitParamValues.toCharArray();

    StringBuffer buffer = new StringBuffer();

    for (int i = 0; i < charArray.length; i++)
    {
      if (charArray[i] == '\'')
      {
        buffer.append("%%%");
      }
      else
      {
        buffer.append(charArray[i]);
      }
    }

    return buffer.toString();
  }

  // cloning_preparation:
  private void setDestCloningPreparationInput
  (
  String modifiedInitParamNames,
  String modifiedInitParamValues,
  String destInitFile,
  String db_clone_pl
  )
  {
    // Builds the cloning-preparation script. It edits the destination init file and, when the
    // password file exists, sets its mode. It then adds an oratab entry, runs oradim and
    // clonePrepare, inlines db_clone_pl, restores the backup control file only for NORMAL clones,
    // and mounts the instance. The names and values use single-quoted literals, while the init
    // file path is double-quoted and escaped.
    StringBuffer input  = new StringBuffer();

    // Replace single quote with %%%
    modifiedInitParamValues = convertSingleQuote(modifiedInitParamValues);

    if (m_logger.isDebugEnabled())
    {
      m_logger.debug("DBCloneObject.setDestCloningPreparationInput(): "
                     + "modifiedInitParamNames\n"
                     + modifiedInitParamNames);

      m_logger.debug("DBCloneObject.setDestCloningPreparationInput(): "
                     + "modifiedInitParamValues\n"
                     + modifiedInitParamValues);
    }

    // The names are neither quote-converted nor backslash-converted. Unlike the values, they are
    // inserted as given.
    input.append(
      "my $modifiedInitParamNames = '"
      +
      modifiedInitParamNames
      +
      "';\n");
    input.append(
      "my $modifiedInitParamValues = '"
      +
      DBCloneUtil.convertBackslash(modifiedInitParamValues)
      +
      "';\n");
    input.append(
      "my $destInitFile = \""
      +
      escapeForPerl(DBCloneUtil.convertBackslash(destInitFile), false)
      +
      "\";\n");
   
    input.append(
      "my $v9i = \'" 
      +
      getSourceDBis9iFlag() 
      +
      "\';\n");
      
    input.append(
      "modifyInitFile($modifiedInitParamNames, "
      +
      "$modifiedInitParamValues, $destInitFile);\n");

    // The -e test means a missing password file is skipped without error.
    input.append("if(-e $destPasswdFile)\n");
    input.append("{\n");
    input.append("   chmod(04640, $destPasswdFile);\n");
    input.append("}\n");

    input.append("addEntryToOratab();\n");

    input.append("runOradim();\n");

    input.append(
      "clonePrepare($destInitFile, $spfileUsed);\n");

    input.append(db_clone_pl);

    // Only a NORMAL clone restores the backup control file here.
    if (m_cloneAttributes.getClonePurpose().equals("NORMAL"))
    {
      input.append("restoreBackupControlFile($destCtlFile);\n");
    }

    input.append("mountInstanceCleanupControlFileDatafileCopy($v9i, $v10g);\n");

    input.append("exit 0; \n");

    m_destCloningPreparationInput = input.toString();
  }

  private String getDestCloningPreparationInput()
  {
    return m_destCloningPreparationInput;
  }

  // Prepare the source database and network files before job submission:
  private void  
  submitJobPreparation(Connection s_repConn) throws Exception
  {
    if (m_logger.isDebugEnabled())
    {
      m_logger.debug("DBCloneObject.submitJobPreparation(): *** START ***.");
    }

    String s_targetName = m_cloneAttributes.getSrcHostName();
    String s_targetType = "host";
    m_cloneAttributes.getDestHostName();
    String d_targetType = "host";

    try
    {
      ArrayList params = null;
      String exitVal = null;
      String severity = null;
      String errMsg = null;
      int errcode = 0;

      String sourceUsername = m_cloneAttributes.getSrcUserName();
      String sourcePassword = m_cloneAttributes.getSrcPassWord();

      String oracleHome = m_cloneAttributes.getSrcOracleHome();

      // Source side sid name:
      String oraclcSid = m_cloneAttributes.getSrcDbName();
      String sourceDBUsername = getSourceDBUsername();
      String sourceDBPassword = getSourceDBPassword();
      Locale locale = m_cloneAttributes.getLocale();

      // Get the template attributes from the Clone Attributes:

      if (m_logger.isDebugEnabled())
      {
        m_logger.debug(
          "DBCloneObject.submitJobPreparation(): " + "get database template.");
      }

      TemplateAttributes tempAttr = m_cloneAttributes.getTemplateAttributes();

      // If backup set is not reused (existing):
      if (m_cloneAttributes.getUseExistingBackupSet() == false)

      {
        // When an existing backup set is reused, this whole block is skipped. The template's
        // values, loaded with the attributes, are used as they are.
        tempAttr.commAttr.backupType = m_cloneAttributes.getClonePurpose();

        if (m_cloneAttributes.getColdCloneFlag().equals("N"))

        {
          if (m_logger.isDebugEnabled())
          {
            m_logger.debug("DBCloneObject.submitJobPreparation(): "
                           + "checkAndSwitchLogMode.");
          }

          params =
            DBCloneVerify.checkAndSwitchLogMode(s_repConn,
              s_targetName, s_targetType, sourceUsername, sourcePassword,
              oracleHome,
              oraclcSid,
              sourceDBUsername,
              sourceDBPassword,
              getSrcDBCredentialLine(),
              m_cloneAttributes.getSourceDBPfile(),
              m_cloneAttributes.getInitParamsToRebounceSrcDB(),
              locale);

          exitVal = (String) params.get(0);
          severity = (String) params.get(1);
          errMsg = (String) params.get(2);

          errcode = Integer.parseInt(exitVal);

          if (errcode != 0)
          {
            m_logger.error("DBCloneObject.submitJobPreparation(): "
                           + "checkAndSwitchLogMode: "
                           + errMsg);

            throw new Exception(errMsg);
          }

          tempAttr.commAttr.archLogMode = "ARCHIVELOG";

          if (m_logger.isDebugEnabled())
          {
            m_logger.debug("DBCloneObject.submitJobPreparation(): "
                           + "The source database is in archivelog mode now.");
          }

          if (m_logger.isDebugEnabled())
          {
            m_logger.debug("DBCloneObject.submitJobPreparation(): "
                           + "getMaxLogSequenceNum.");
          }

          // throw an exception if the return code <> 0
          params = DBCloneVerify.getMaxLogSequenceNum
            (s_repConn, 
             s_targetName, 
             s_targetType, 
             sourceUsername, 
             sourcePassword,
             oracleHome, 
             oraclcSid,
             sourceDBUsername, 
             sourceDBPassword,
             getSrcDBCredentialLine(),
             locale,
             m_cloneAttributes.getOmsPerlUtilPath());

          exitVal = (String) params.get(0);
          severity = (String) params.get(1);
          errMsg = (String) params.get(2);

          errcode = Integer.parseInt(exitVal);

          if (errcode != 0)
          {
            // An empty message or the code -4096 is replaced by the localized
            // PLSQL_EXCEPTION_IN_REMOTE_OPS text.
            if ((errMsg == null)
                || errMsg.equals("") || (errcode == -4096))
            {
              errMsg = getMessage(locale, "PLSQL_EXCEPTION_IN_REMOTE_OPS");
            }

            m_logger.error("DBCloneObject.submitJobPreparation(): "
                           + "getMaxLogSequenceNum: "
                           + errMsg);

            throw new Exception(errMsg);
          }

          // The three status entries are followed by the values in fixed positions: log sequence
          // at 3, spfile at 4, stamp at 5.
          tempAttr.commAttr.maxLogSequence = (String) params.get(3);
          tempAttr.commAttr.spFile = (String) params.get(4);
          tempAttr.commAttr.maxStamp = (String) params.get(5);

          if (m_logger.isDebugEnabled())
          {
            m_logger.debug("DBCloneObject.submitJobPreparation(): "
                           + "Max sequence number is: "
                           + tempAttr.commAttr.maxLogSequence);
            m_logger.debug("DBCloneObject.submitJobPreparation(): "
                           + "Spfile value is: "
                           + tempAttr.commAttr.spFile);
            m_logger.debug("DBCloneObject.submitJobPreparation(): "
                           + "Max stamp is: "
                           + tempAttr.commAttr.maxStamp);
          }
        } // non cold clone

        if (m_logger.isDebugEnabled())
        {
          m_logger.debug("DBCloneObject.submitJobPreparation(): "
                         + "getMaxInfo.");
        }

        params = DBCloneVerify.getMaxInfo(
            s_repConn, 
            s_targetName,
            s_targetType, 
            sourceUsername, 
            sourcePassword,
            oracleHome, 
            oraclcSid,
            sourceDBUsername, 
            sourceDBPassword,
            getSrcDBCredentialLine(),
            locale);

        exitVal = (String) params.get(0);
        severity = (String) params.get(1);
        errMsg = (String) params.get(2);

        errcode = Integer.parseInt(exitVal);

        if (errcode != 0)
        {
          if ((errMsg == null)
              || errMsg.equals("") || (errcode == -4096))
          {
            errMsg = getMessage(locale, "PLSQL_EXCEPTION_IN_REMOTE_OPS");
          }

          m_logger.error("DBCloneObject.submitJobPreparation(): "
                         + "getMaxInfo: "
                         + errMsg);

          throw new Exception(errMsg);
        }

        // Copies everything after the three status entries. The six reads below need at least six
        // such values, or an ArrayIndexOutOfBoundsException is thrown.
        String[] maxInfo =
          new String[(params.size()) - (3)];

        for (int i = 3; i < params.size(); i++)
        {
          maxInfo[i - 3] = (String) params.get(i);
        }

        tempAttr.maxInfo.maxLogfiles = maxInfo[0];
        tempAttr.maxInfo.maxLogmembers = maxInfo[1];
        tempAttr.maxInfo.maxDatafiles = maxInfo[2];
        tempAttr.maxInfo.maxInstances = maxInfo[3];
        tempAttr.maxInfo.maxArchlogs = maxInfo[4];
        tempAttr.maxInfo.characterSet = maxInfo[5];

        if (m_logger.isDebugEnabled())
        {
          for (int i = 0; i < maxInfo.length; i++)
          {
            m_logger.debug("DBCloneObject.submitJobPreparation(): "
                           + "Max info "
                           + (i + 1)
                           +" :"
                           + maxInfo[i]);
          }
        }
      }

      CommonAttributes commAttr = tempAttr.commAttr;

      m_maxLogSequenceNum = commAttr.maxLogSequence;
      m_spfileValue = commAttr.spFile;
      m_maxStamp = commAttr.maxStamp;

      // Let's be safe here and set value as 0 here if the value
      // is null or empty:
      if (m_maxLogSequenceNum == null || m_maxLogSequenceNum.equals(""))
      {
        m_maxLogSequenceNum = "0";
      }

      if (m_maxStamp == null || m_maxStamp.equals(""))
      {
        m_maxStamp = "0";
      }

      if (m_logger.isDebugEnabled())
      {
        m_logger.debug("DBCloneObject.submitJobPreparation(): "
                       + "Max sequence number is: "
                       + m_maxLogSequenceNum);
        m_logger.debug("DBCloneObject.submitJobPreparation(): "
                       + "Spfile value is: "
                       + m_spfileValue);
        m_logger.debug("DBCloneObject.submitJobPreparation(): "
                       + "Max stamp is: "
                       + m_maxStamp);
      }

      // Max info:
      ControlFileMaxInfo maxInfo = tempAttr.maxInfo;
      // The order fixed here (logfiles, members, datafiles, instances, archlogs, character set) is
      // the order ControlFileInfo receives.
      String[] maxInfoArray =
        new String[6];

      maxInfoArray[0] = maxInfo.maxLogfiles;
      maxInfoArray[1] = maxInfo.maxLogmembers;
      maxInfoArray[2] = maxInfo.maxDatafiles;
      maxInfoArray[3] = maxInfo.maxInstances;
      maxInfoArray[4] = maxInfo.maxArchlogs;
      maxInfoArray[5] = maxInfo.characterSet;

      if (m_logger.isDebugEnabled())
      {
        for (int i = 0; i < maxInfoArray.length; i++)
        {
          m_logger.debug("DBCloneObject.submitJobPreparation(): "
                         + "Max info "
                         + (i + 1)
                         +" :"
                         + maxInfoArray[i]);
        }
      }

      m_ctlInfo = new ControlFileInfo(maxInfoArray);

      // When the backup set is retained and not an existing one,
      // put the template into the source backup directory:
      if ((m_cloneAttributes.getRetainBackupSet() == true)
          && (m_cloneAttributes.getUseExistingBackupSet() == false))
      {
        if (m_logger.isDebugEnabled())
        {
          m_logger.debug("DBCloneObject.submitJobPreparation(): "
                         + "create database template file.");
        }

        // The local XML is deleted only after a successful upload. When putFileToEMD throws, the
        // exception skips the delete.
        String tempFile = TemplateManager.createTemplate(tempAttr);

        TemplateManager.putFileToEMD((OracleConnection) s_repConn, s_targetName,
                                     s_targetType, sourceUsername, sourcePassword,
                                     tempFile, m_cloneAttributes.getSrcBsLocation(),
                                     locale);

        // Delete the template XML as temp on EM server:
        boolean temp_deleted = deleteFile(tempFile);

        if (m_logger.isDebugEnabled() && temp_deleted)
        {
          m_logger.debug("DBCloneObject.submitJobPreparation(): "
                         + "Temp TEMPLATE.XML has been deleted.");
        }
      }

      if (m_logger.isDebugEnabled())
      {
        m_logger.debug("DBCloneObject.submitJobPreparation(): "
                       + "updateNetworkConfigFiles.");
      }

      // Runs last, so a failure in any source-side step leaves the destination network files
      // untouched.
      updateNetworkConfigFiles();

    }
    catch (Exception e)
    {
      m_logger.error("DBCloneObject.submitJobPreparation(): "
                     + "Exception: "
                     + e.toString());

      // Only NORMAL clones close the connection here. For other purposes it stays open for the
      // caller, and submitDBCloneJob's finally applies the same rule.
      if ((s_repConn != null)
          && (m_cloneAttributes.getClonePurpose().equals("NORMAL")))
      {
        try
        {
          JDBCUtil.close(s_repConn);
        }
        catch (Exception ex)
        {
        }
      }

      throw e;
    }

    if (m_logger.isDebugEnabled())
    {
      m_logger.debug("DBCloneObject.submitJobPreparation(): *** END ***.");
    }
  }

  /**
   * Returns null when no schedule bean is set, which makes submitDBCloneJob submit immediately.
   * Errors from ScheduleData are logged with the message, or toString when the message is null,
   * and then rethrown.
   */
  private Schedule getScheduleObject() throws Exception
  {
    Schedule schedule = null;

    if (m_cloneAttributes.getScheduleBean() != null)
    {
      try
      {
        ScheduleData schData =
          new ScheduleData(m_cloneAttributes.getScheduleBean());

        schedule = schData.getSchedule();
      }
      catch (Exception e)
      {
        if (m_logger.isEnabledFor(Priority.ERROR))
        {
          if (e.getMessage() != null)
          {
            m_logger.error("DBCloneObject.getScheduleObject(): "
                           + "Exception: "
                           + e.getMessage());
          }
          else
          {
            m_logger.error("DBCloneObject.getScheduleObject(): "
                           + "Exception: "
                           + e.toString());
          }
        }

        throw e;
      }
    }

    return schedule;
  }

  /**
   * Used for both immediate and scheduled submission. It is public and non-final, so subclasses
   * can submit under another job type.
   */
  public String getJobType()
  {
    return "DBClone";
  }

  /**
   * Turns autocommit off so that the job creation and the CLOB writes commit together. It then
   * runs preparation, builds targets and parameters, submits or schedules the job, fills the large
   * parameters and commits. Returns the execution ID from index 1 of JobManager's result; the job
   * ID is at index 0.
   */
  public String submitDBCloneJob() throws Exception
  {
    if (m_logger.isDebugEnabled())
    {
      m_logger.debug("DBCloneObject.submitDBCloneJob(): *** START ***.");
    }

    String jobId = null;
    String execId = null;

    String[] jobExecIds = null;

    Connection repConn = m_cloneAttributes.getRepConnection();
    String jobName = m_cloneAttributes.getJobName();

    try
    {
      repConn.setAutoCommit(false);

      if (m_logger.isDebugEnabled())
      {
        m_logger.debug("DBCloneObject.submitDBCloneJob(): "
                       + "submitJobPreparation.");
      }

      submitJobPreparation(repConn);

      if (m_logger.isDebugEnabled())
      {
        m_logger.debug("DBCloneObject.submitDBCloneJob(): "
                       + "getTargets, getParameters.");
      }

      boolean isSameHostCloning = m_cloneAttributes.getSameHostCloning();

      Target[] targets = getTargets();

      Parameter[] params = getParameters();

      String description = m_cloneAttributes.getJobDescription();

      if (m_logger.isDebugEnabled())
      {
        if (isSameHostCloning)
        {
          m_logger.debug("DBCloneObject.submitDBCloneJob(): "
                         + "submit job for same-host cloning.");
        }
        else
        {
          m_logger.debug("DBCloneObject.submitDBCloneJob(): "
                         + "submit job for different-host cloning.");
        }
      }

      Schedule schedule = (Schedule) getScheduleObject();

      try
      {
        if (schedule == null)
        {
          jobExecIds = JobManager.instance()
                                 .submitJob(
                                    repConn,
                                    jobName,
                                    getJobType(),
                                    description,
                                    targets,
                                    params);
        }
        else
        {
          jobExecIds = JobManager.instance()
                                 .scheduleJob(
                                    repConn,
                                    jobName,
                                    getJobType(),
                                    description,
                                    targets,
                                    params,
                                    schedule);
        }
      }
      catch (SQLException e)
      {
        // Only an SQLException whose message contains "20401" triggers one retry, with "a"
        // appended to the job name (for example "CLONE1" becomes "CLONE1a"). A failure of the
        // retry propagates.
        if (e.getMessage().indexOf("20401") == -1)
        {
          throw e;
        }
        else
        {
          String newname = jobName + "a";

          m_logger.error("DBCloneObject.submitDBCloneJob(): "
                         + "SQLException: "
                         + e.getMessage());
          m_logger.error("DBCloneObject.submitDBCloneJob(): "
                         + "retrying submit with new jobname: "
                         + newname);

          try
          {
            if (schedule == null)
            {
              jobExecIds = JobManager.instance()
                                     .submitJob(
                                        repConn,
                                        newname,
                                        getJobType(),
                                        description,
                                        targets,
                                        params);
            }
            else
            {
              jobExecIds = JobManager.instance()
                                     .scheduleJob(
                                        repConn,
                                        newname,
                                        getJobType(),
                                        description,
                                        targets,
                                        params,
                                        schedule);
            }
          }
          catch (Exception ex)
          {
            throw ex;
          }
        }
      }

      jobId = jobExecIds[0];
      execId = jobExecIds[1];

      // Must follow submission because it needs the new job and execution IDs. It must also
      // precede the commit so the CLOB contents are saved in the same transaction.
      prepareLargeParams(repConn, jobId, execId);

      repConn.commit();

      if (m_logger.isEnabledFor(Priority.INFO))
      {
        m_logger.info("DBCloneObject.submitDBCloneJob(): "
                      + "Got the Job Id: "
                      + jobId
                      +" for the job:"
                      + jobName);

        m_logger.info("DBCloneObject.submitDBCloneJob(): "
                      + "Got the Exec Id: "
                      + execId
                      +" for the job:"
                      + jobName);
      }
    }
    catch (Exception e)
    {
      if (e.getMessage() != null)
      {
        m_logger.error("DBCloneObject.submitDBCloneJob(): "
                       + "Exception: "
                       + e.getMessage());
      }
      else
      {
        m_logger.error("DBCloneObject.submitDBCloneJob(): "
                       + "Exception: "
                       + e.toString());
      }

      throw e;
    }
    finally
    {
      try
      {
        // For NORMAL clones the connection is rolled back and closed. After a successful commit
        // the rollback has nothing pending, while after a failure it discards the job rows. Errors
        // while closing are only logged.
        if (m_cloneAttributes.getClonePurpose().equals("NORMAL"))
        {
          if (repConn != null)
          {
            repConn.rollback();
            repConn.close();
          }
        }
      }
      catch (Exception e)
      {
        if (e.getMessage() != null)
        {
          m_logger.error("DBCloneObject.submitDBCloneJob(): "
                         + "Finally Exception: "
                         + e.getMessage());
        }
        else
        {
          m_logger.error("DBCloneObject.submitDBCloneJob(): "
                         + "Finally Exception: "
                         + e.toString());
        }
      }
    }

    if (m_logger.isDebugEnabled())
    {
      m_logger.debug("DBCloneObject.submitDBCloneJob(): *** END ***.");
    }

    return execId;
  }

  /**
   * Fetches each script parameter's CLOB from JobManager by name and writes the stored text at
   * position 1, the first character in CLOB numbering. Each name must match a name-only Parameter
   * from getParameters. Two of the writes go through protected methods so subclasses can replace
   * them.
   */
  protected void prepareLargeParams(Connection repConn, String jobId,
                                    String execId) throws SQLException
  {
    prepareSourcePrepareInput(repConn, jobId, execId);

    CLOB destDirCreationInput =
      JobManager.instance().getLargeParameter(repConn, jobId, execId,
      "destDirCreationInput");

    destDirCreationInput.putString(1, getDestDirCreationInput());

    CLOB recoverDatabaseInput =
      JobManager.instance().getLargeParameter(repConn, jobId, execId,
      "recoverDatabaseInput");

    recoverDatabaseInput.putString(1, getRecoverDatabaseInput());

    CLOB createStandbyInput =
      JobManager.instance().getLargeParameter(repConn, jobId, execId,
      "createStandbyInput");

    createStandbyInput.putString(1, getCreateStandbyInput());

    CLOB destCloningPreparationInput =
      JobManager.instance().getLargeParameter(repConn, jobId, execId,
      "destCloningPreparationInput");

    destCloningPreparationInput.putString(1, getDestCloningPreparationInput());

    CLOB addTempFilesInput =
      JobManager.instance().getLargeParameter(repConn, jobId, execId,
      "addTempFilesInput");

    addTempFilesInput.putString(1, getAddTempFilesInput());

    CLOB restoreOneDatafileInput =
      JobManager.instance().getLargeParameter(repConn, jobId, execId,
      "restoreOneDatafileInput");

    restoreOneDatafileInput.putString(1, getRestoreOneDatafileInput());

    prepareBackupDatafileInput(repConn, jobId, execId);
  }

  /**
   * Separate protected hook for the backup script's CLOB, called last by prepareLargeParams.
   */
  protected void prepareBackupDatafileInput(Connection repConn, String jobId,
                                            String execId) throws SQLException
  {
    CLOB backupOneDatafileInput =
      JobManager.instance().getLargeParameter(repConn, jobId, execId,
      "backupOneDatafileInput");
    backupOneDatafileInput.putString(1, getBackupOneDatafileInput());
  }

  /**
   * Separate protected hook for the source-side script's CLOB, called first by prepareLargeParams.
   */
  protected void prepareSourcePrepareInput(Connection repConn, String jobId,
                                           String execId) throws SQLException
  {
    CLOB sourcePrepareInput =
      JobManager.instance().getLargeParameter(repConn, jobId, execId,
      "sourcePrepareInput");

    sourcePrepareInput.putString(1, getSourcePrepareInput());
  }

}
