/*
 * Loads finished workload captures for the current database into an in-memory list of twelve-slot
 * Object rows, and serves them as a sortable two-dimensional table. populate() runs one query,
 * turns each result row into a Capture and then into an Object[] through getRow(), and then sorts
 * the list. The sort state in m_sortingStatus lasts across calls to populate(), so a column the
 * user picked stays sorted after a reload, and Start Time descending is the default. Column
 * headers are looked up in resource bundles with the locale that populate() takes from the
 * request.
 */
package oracle.sysman.emo.util.workload;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.rsc.workload.WorkloadMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The CapturesDataSource class populates data for the table on the Database Replay page. 
 * It is responsible for data retrieval and data manipulation.
 */
public class CapturesDataSource extends AbstractTwoDDataSource
{
  public static final int COLUMN_SIZE = 12;

  public static final int COLUMN_INDEX_CAPTURE_ID = 0;
  public static final int COLUMN_INDEX_CAPTURE_NAME = 1;
  public static final int COLUMN_INDEX_STATUS = 2;
  public static final int COLUMN_INDEX_DIRECTORY = 3;
  public static final int COLUMN_INDEX_START_SCN = 4;
  public static final int COLUMN_INDEX_DURATION = 5;
  public static final int COLUMN_INDEX_START_TIME = 6;
  public static final int COLUMN_INDEX_AWR_EXPORTED = 7;
  public static final int COLUMN_INDEX_AWR_DBID = 8;
  public static final int COLUMN_INDEX_AWR_BEGIN_SNAP = 9;
  public static final int COLUMN_INDEX_AWR_END_SNAP = 10;
  public static final int COLUMN_INDEX_AWR_EXPORTED_FORM_VALUE = 11;
    
  /**
   * Each non-null entry is a pair of {resource key, bundle class name}; a null entry gives the
   * column an empty header, as used for the hidden id and AWR columns.
   */
  private static final String[][] s_columnNames =
  {
    null,
    {"CAPTURE_NAME", WorkloadMsg.class.getName()},
    {"STATUS", WorkloadMsg.class.getName()},
    {"DIRECTORY_OBJECT", WorkloadMsg.class.getName()},
    {"START_SCN", WorkloadMsg.class.getName()},
    {"DURATION", WorkloadMsg.class.getName()},
    {"START_TIME", WorkloadMsg.class.getName()},
    {"AWR_DATA_EXPORTED", WorkloadMsg.class.getName()},
    null,
    null,
    null,
    null
  };

  private static final int[] s_columnTypes =
  {
    1,
    108,
    0,
    0,
    1,
    1,
    2,
    108,
    1,
    1,
    1,
    105
  };

  // 0: not sortable, 1: sortable, 2: sorted ascending, 3: sorted descending
  private int[] m_sortingStatus =
    {
      0,
      1,
      1,
      1,
      1,
      1,
      1,
      0,
      0,
      0,
      0,
      0,
    };

  /**
   * Database time zone ID, or the JVM default ID when the connection reports none; set on each
   * populate().
   */
  private String m_targetTimeZone;

  /**
   * Rows are Object[COLUMN_SIZE] arrays built by getRow(), indexed by the COLUMN_INDEX_*
   * constants.
   */
  private List m_dataSource = new ArrayList();

  /**
   * CapturesDataSource Constructor
   */
  public CapturesDataSource()
  {
  }

  public int getColumnCount()
  {
    return COLUMN_SIZE;
  }

  public int getColumnType(int col)
  {
    if ((col >= 0) && (col < s_columnTypes.length))
      return s_columnTypes[col];
    else
      return super.getColumnType(col);
  }

  public String[] getColumnNames()
  {
    // A bundle is loaded for each named column on every call, so headers follow whatever locale is
    // current, normally the one populate() took from the request.
    String[] colNames = new String[s_columnNames.length];
    for(int col=0; col<colNames.length;col++)
    {
      if(null==s_columnNames[col])
      {
        colNames[col]="";
      }
      else
      {
        ResourceBundle rb = ResourceBundle.getBundle(s_columnNames[col][1], getLocale());
        colNames[col]=rb.getString(s_columnNames[col][0]);
      }
    }
    return colNames;
  }
    
  public int getColumnSortingStatus(int col)
  {
    if ((col >= 0) && (col < m_sortingStatus.length))
      return m_sortingStatus[col];
    else
      return super.getColumnSortingStatus(col);
  }
 
  public int getRowCount()
  {
    return m_dataSource.size();
  }

  public Object getDataAt(int row, int col)
  {
    // Any out-of-range row or column gives null rather than an exception, so callers that cast and
    // unbox the result must pass valid indexes.
    if ((row >= 0) && (row < m_dataSource.size()))
    {
      Object[] rowData = (Object[])m_dataSource.get(row);
      if ((col >= 0) && (col < rowData.length))
      {
        return rowData[col];
      }
      else
      {
        return null;
      }
    }
    else
    {
      return null;
    }
  }

  public void sort(int index, boolean ascending)
  {
    // Requests for columns outside the array or marked 0 are ignored, which leaves both the row
    // order and the status flags unchanged.
    if ((index < 0) || (index >= m_sortingStatus.length) ||
        (m_sortingStatus[index] == 0))
      return;
    Collections.sort(m_dataSource, new RowComparator(index, ascending));

    // Other sortable columns go back to 1 so that only one column carries a 2 or 3, which
    // isSorted() and resort() depend on.
    resetSortingStatus();
    m_sortingStatus[index] = ascending ?
      2 : 3;
  }

  public boolean isSorted()
  {
    for (int i = 0; i < m_sortingStatus.length; i++)
    {
      if ((m_sortingStatus[i] == 2) || 
          (m_sortingStatus[i] == 3))
      {
        return true;
      }
    }
    return false;
  }

  public void resort()
  {
    // ascending stays false when the first marked column holds 3. For example, after sort(6,
    // false) this loop finds index 6 and sorts it descending again.
    int sortIndex = -1;
    boolean ascending = false;
    for (int i = 0; i < m_sortingStatus.length; i++)
    {
      if (m_sortingStatus[i] == 2)
      {
        sortIndex = i;
        ascending = true;
        break;
      }
      else if (m_sortingStatus[i] == 3)
      {
        sortIndex = i;
        break;
      }
    }
    if (sortIndex != -1)
      sort(sortIndex, ascending);
  }

  public void resetSortingStatus()
  {
    for (int i = 0; i < m_sortingStatus.length; i++)
      if (m_sortingStatus[i] != 0)
        m_sortingStatus[i] = 1;
  }

  /**
   * Writes to a row or column outside the range, or to a null row, are dropped without notice.
   */
  public void setDataAt(int row, int col, Object data)
  {
    if ((row < 0) || (row >= m_dataSource.size()))
      return;

    Object[] rowData = (Object[]) m_dataSource.get(row);
    if (rowData == null)
      return;
    if ((col < 0) || (col >= rowData.length))
      return;
    rowData[col] = data;

    return;
  }
    
  public void removeRowAt(int row)
  {
    // Only removes the row from the list; List.remove throws IndexOutOfBoundsException for a bad
    // index.
    m_dataSource.remove(row);
  }
    
  public void removeRowAt(int row, PageInfo p) throws SQLException
  {
    HttpServletRequest request = (HttpServletRequest)
      p.getServletRequest();
    EMConnection conn = LoginController.getEMConnection(request);

    // The database delete runs before the list removal, so if it throws an SQLException the row
    // stays visible. If the id is null, only the list entry is removed.
    Integer captureId = (Integer) getDataAt(row, COLUMN_INDEX_CAPTURE_ID);
    if (captureId != null)
      CaptureBean.deleteCaptureInfo(conn, captureId);
        
    removeRowAt(row);
  }
    
  /**
   * Given the page information,
   * populates the data source from the workload capture views.
   */
  public void populate(PageInfo p) throws SQLException
  {
    HttpServletRequest request = (HttpServletRequest)
      p.getServletRequest();
    EMConnection conn = 
      LoginController.getEMConnection(request);
    // Without a connection the method returns before clear(), so the rows from the previous load
    // are kept.
    if (conn == null) return;

    // Must precede any header or status formatting, since getColumnNames() and the format helpers
    // read getLocale().
    setLocale(request.getLocale());

    String targetTimeZone = conn.getDBTimeZone();
    if (targetTimeZone == null)
      targetTimeZone = TimeZone.getDefault().getID();
    setTargetTimeZone(targetTimeZone);

    // Each populate() replaces the whole list rather than merging into it.
    m_dataSource.clear();

    PreparedStatement pstmt = null;
    ResultSet rset = null;

    try
    {
      // nvl turns missing numbers into -1, which isAwrExportPossible() in the UI source treats as
      // "no AWR data". The join to v$database limits rows to captures of the connected database,
      // and captures still in progress are left out.
      pstmt = conn.prepareStatement(            
        "SELECT c.id, c.name, c.status, c.directory, nvl(c.start_scn, -1), nvl(c.duration_secs, -1), c.start_time, c.awr_exported, nvl(c.awr_dbid, -1), nvl(c.awr_begin_snap, -1), nvl(c.awr_end_snap, -1) " +
        "FROM dba_workload_captures c, v$database vd " + 
        "WHERE c.dbid = vd.dbid AND " +
        "c.dbid = c.awr_dbid AND " +
                      "NOT c.status = 'IN PROGRESS'");
      if (pstmt != null)
      {
        rset = pstmt.executeQuery();
        if (rset != null)
        {
          while (rset.next())
          {
            addCapture(new Capture(rset.getInt(1), rset.getString(2), 
                                   rset.getString(3), rset.getString(4),
                                   rset.getLong(5), rset.getLong(6),
                                   rset.getTimestamp(7), rset.getString(8),
                                   rset.getLong(9), rset.getInt(10),
                                   rset.getInt(11)));
          }
        }
      }
    }
    finally
    {
      // In finally, so both are closed whether the query succeeds or throws.
      JDBCUtil.close(pstmt, rset);
    }

    // Resort the table.
    if (m_dataSource.size() > 0)
    {
      // On the first load no column holds 2 or 3, so the list is sorted by START_TIME descending
      // and column 6 becomes 3. Later loads then take the resort() path and keep that order, or
      // whatever order the user chose since.
      if (isSorted())
      {
        resort();
      }
      else
      {
        // Sort by Start Time descending (most recent at the top)
        sort(COLUMN_INDEX_START_TIME, false);
      }
    }
  }

  public void setTargetTimeZone(String targetTimeZone)
  {
    m_targetTimeZone = targetTimeZone;
  }

  public String getTargetTimeZone()
  {
    return m_targetTimeZone;
  }

  public String getStatusFormatted(String status)
  {
    return CaptureReplayBaseBean.getStatusFormatted(status, getLocale());
  }

  public String getTimeFormatted(Timestamp time)
  {
    return CaptureReplayBaseBean.formatDate(time, getLocale());
  }

  public ResourceBundle getResourceBundle(String rbName)
  {
    return ResourceBundle.getBundle(rbName, getLocale());
  }

  private void addCapture(Capture c)
  {
    m_dataSource.add(getRow(c));
  }

  private Object[] getRow(Capture c)
  {
    Object[] rowData = new Object[COLUMN_SIZE];

    // Primitive fields are boxed here, so consumers cast cells to Integer, Long, String or
    // Timestamp according to the column.
    rowData[COLUMN_INDEX_CAPTURE_ID] = new Integer(c.m_captureId);
    rowData[COLUMN_INDEX_CAPTURE_NAME] = c.m_captureName;
    rowData[COLUMN_INDEX_STATUS] = c.m_status;
    rowData[COLUMN_INDEX_DIRECTORY] = c.m_directory;
    rowData[COLUMN_INDEX_START_SCN] = new Long(c.m_startSCN);
    rowData[COLUMN_INDEX_DURATION] = new Long(c.m_duration);
    rowData[COLUMN_INDEX_START_TIME] = c.m_startTime;
    rowData[COLUMN_INDEX_AWR_EXPORTED] = c.m_awrExported;
    rowData[COLUMN_INDEX_AWR_DBID] = new Long(c.m_awrDbId);
    rowData[COLUMN_INDEX_AWR_BEGIN_SNAP] = new Integer(c.m_awrBeginSnap);
    rowData[COLUMN_INDEX_AWR_END_SNAP] = new Integer(c.m_awrEndSnap);
    //Copying original value of AWR_EXPORTED to below field for later use
    rowData[COLUMN_INDEX_AWR_EXPORTED_FORM_VALUE] = c.m_awrExported; 

    return rowData;
  }

  /**
   * Carries one result row between the query loop and getRow(); its field order matches the SELECT
   * list.
   */
  private static class Capture
  {
    int m_captureId;
    String m_captureName;
    String m_status;
    String m_directory;
    long m_startSCN;
    long m_duration;
    Timestamp m_startTime;
    String m_awrExported;
    long m_awrDbId;
    int m_awrBeginSnap;
    int m_awrEndSnap;

    Capture(int captureId, String captureName, String status, String directory,
            long startSCN, long duration, Timestamp startTime, String awrExported,
            long awrDbId, int awrBeginSnap, int awrEndSnap)
    {
      m_captureId = captureId;
      m_captureName = captureName;
      m_status = status;
      m_directory = directory;
      m_startSCN = startSCN;
      m_duration = duration;
      m_startTime = startTime;
      m_awrExported = awrExported;
      m_awrDbId = awrDbId;
      m_awrBeginSnap = awrBeginSnap;
      m_awrEndSnap = awrEndSnap;
    }
  }
}
