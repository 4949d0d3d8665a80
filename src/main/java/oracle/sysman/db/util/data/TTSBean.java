/*
 * Holds the state of a transportable tablespace wizard across its pages. init must run first: it
 * stores the locale and fills two in-memory tables from one query, one row per tablespace and one
 * per datafile, and the pages read these tables through data sources. populateAllNewDatafilesDir
 * later fills the datafiles' third column. validateHostCredentials reports errors in the user's
 * locale, and the navigation fields track the wizard's step. The processing methods always report
 * a finished background step with no error.
 */
package oracle.sysman.db.util.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.impexp.TransportMsg;
import oracle.sysman.emSDK.creds.DBHostCredsBean;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.workload.RowComparator;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The transportable tablespace wizard: the database's transportable tablespaces and their
 * datafiles, the new datafile locations, the host credentials, the wizard's step, and the state
 * of its background step.
 */
public class TTSBean
{
  /** The user's tablespaces: permanent, neither SYSTEM nor SYSAUX. */
  private static final String TABLESPACES =
    "SELECT t.tablespace_name, d.file_name FROM dba_tablespaces t LEFT JOIN dba_data_files d "
    + "ON d.tablespace_name = t.tablespace_name WHERE t.contents = 'PERMANENT' "
    + "AND t.tablespace_name NOT IN ('SYSTEM', 'SYSAUX') ORDER BY t.tablespace_name, d.file_name";

  /** The wizard's choices. */
  TTSAttributes m_ttsAttributes = new TTSAttributes();

  private Locale m_locale;
  private DBHostCredsBean m_dbHostCredsBean;
  /**
   * One column: the tablespace name.
   */
  private TTSTable m_tablespaces = new TTSTable(1);
  /**
   * Three columns: the tablespace, the current file name, and the new file name, which stays null
   * until populateAllNewDatafilesDir runs.
   */
  private TTSTable m_datafiles = new TTSTable(3);
  private TableUIDataSource m_tablespacesTable = new SimpleTableUIDataSource(m_tablespaces);
  private TableUIDataSource m_datafilesTable = new SimpleTableUIDataSource(m_datafiles);
  private String m_defaultDatafileDir;
  private int m_maxNavValue;
  private int m_navValue;
  private int m_trainIndex;

  /** Reads the target's transportable tablespaces and their datafiles; the locale is the user's. */
  public void init(Connection targetConnection, EMConnection repositoryConnection, String targetName,
                   String targetType, Locale locale) throws SQLException
  {
    m_locale = locale;
    PreparedStatement ps = targetConnection.prepareStatement(TABLESPACES);
    ResultSet rs = null;
    try
    {
      rs = ps.executeQuery();
      String last = null;
      while (rs.next())
      {
        // Rows arrive sorted by tablespace, so a name that differs from the previous row starts a
        // new tablespace; e.g. (USERS,f1) and (USERS,f2) give one tablespace row and two datafile
        // rows. Rows are appended, so a second init duplicates them.
        if (!rs.getString(1).equals(last))
          m_tablespaces.m_rows.add(new String[] { last = rs.getString(1) });
        // Because of the LEFT JOIN, a tablespace with no datafiles comes back with a null file
        // name and gets no datafile row.
        if (rs.getString(2) != null)
          m_datafiles.m_rows.add(new String[] { rs.getString(1), rs.getString(2), null });
      }
    }
    finally
    {
      // Runs even when the query throws.
      JDBCUtil.close(ps, rs);
    }
  }

  /** The table of the transportable tablespaces: their names. */
  public TableUIDataSource getTablespaces()
  {
    return m_tablespacesTable;
  }

  /** The table of the datafiles: tablespace, file name and new file name. */
  public TableUIDataSource getDatafiles()
  {
    return m_datafilesTable;
  }

  /** The host credentials of the target, the preferred ones at first. */
  public DBHostCredsBean getDBHostCredsBean(PageInfo pageInfo, String targetName, String targetType)
  {
    // Made on the first call and reused after that, so later calls ignore their arguments.
    if (m_dbHostCredsBean == null)
      m_dbHostCredsBean = new DBHostCredsBean(pageInfo, targetName, targetType);
    return m_dbHostCredsBean;
  }

  /** Puts an error for an empty host user name or password. */
  protected void validateHostCredentials(String userName, String password, Hashtable errors)
  {
    // init must have run first, because getBundle throws NullPointerException for a null locale.
    ResourceBundle rb = ResourceBundle.getBundle(TransportMsg.class.getName(), m_locale);
    String[] keys = { "HOST_USER_NAME", "HOST_PASSWORD" };
    String[] values = { userName, password };
    for (int i = 0; i < keys.length; i++)
      if (values[i] == null || values[i].trim().length() == 0)
        errors.put(rb.getString(keys[i]), MessageFormat.format(rb.getString("ERROR_EMPTY_VALUE"),
                                                               new Object[] { rb.getString(keys[i]) }));
  }

  /** The directory that populateAllNewDatafilesDir puts the datafiles in. */
  public String getDefaultDatafileDir()
  {
    return m_defaultDatafileDir;
  }

  public void setDefaultDatafileDir(String dir)
  {
    m_defaultDatafileDir = dir;
  }

  /** Gives each datafile a new file name: its name in the directory. */
  public void populateAllNewDatafilesDir(String dir)
  {
    // Adds a slash unless the directory already ends in a slash or backslash; e.g. /u02 with
    // /u01/a/x.dbf gives /u02/x.dbf, and C:\d\ with C:\o\y.dbf gives C:\d\y.dbf.
    String prefix = dir.endsWith("/") || dir.endsWith("\\") ? dir : dir + "/";
    for (int i = 0; i < m_datafiles.m_rows.size(); i++)
    {
      String[] file = (String[])m_datafiles.m_rows.get(i);
      // max takes the later separator of either kind; with no separator, -1 + 1 keeps the whole
      // name. Earlier new names are overwritten in place.
      file[2] = prefix + file[1].substring(Math.max(file[1].lastIndexOf('/'), file[1].lastIndexOf('\\')) + 1);
    }
  }

  /** Whether the datafiles are converted at the source. */
  public boolean isConvertDatafile()
  {
    return m_ttsAttributes.convertDatafile;
  }

  public void setConvertDatafile(boolean convert)
  {
    m_ttsAttributes.convertDatafile = convert;
  }

  /** True when the background step is done; the wizard's pages start none. */
  public boolean processingDone()
  {
    return true;
  }

  /** True when the background step failed. */
  public boolean processingError()
  {
    return false;
  }

  /** The background step: processRead, processCheckContainment(SamePage), or empty. */
  public String getProcessingType()
  {
    return "";
  }

  /** The error of the background step. */
  public String getError()
  {
    return null;
  }

  public int getMaxNavValue()
  {
    return m_maxNavValue;
  }

  /** The number of the wizard's steps. */
  public void setMaxNavValue(int maxNavValue)
  {
    m_maxNavValue = maxNavValue;
  }

  public int getNavValue()
  {
    return m_navValue;
  }

  /** The wizard's step, from 1. */
  public void setNavValue(int navValue)
  {
    m_navValue = navValue;
  }

  public int getTrainIndex()
  {
    return m_trainIndex;
  }

  /** The wizard's step, from 0. */
  public void setTrainIndex(int trainIndex)
  {
    m_trainIndex = trainIndex;
  }

  /** The choices of the wizard. */
  static class TTSAttributes
  {
    boolean convertDatafile;
  }

  /** A table of the wizard: rows of text cells, sorted by a column. */
  static class TTSTable extends AbstractTwoDDataSource
  {
    /**
     * Each row is a String array read through Object[]; a column at or past the row's length
     * throws.
     */
    List m_rows = new ArrayList();
    private int m_columnCount;

    TTSTable(int columnCount)
    {
      m_columnCount = columnCount;
    }

    public int getColumnCount()
    {
      return m_columnCount;
    }

    public int getRowCount()
    {
      return m_rows.size();
    }

    public Object getDataAt(int row, int col)
    {
      return ((Object[])m_rows.get(row))[col];
    }

    public void sort(int col, boolean ascending)
    {
      // Sorts in place, so the row indexes that getDataAt sees change.
      Collections.sort(m_rows, new RowComparator(col, ascending));
    }
  }
}
