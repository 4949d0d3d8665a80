/*
 * Adapts a CaptureStatisticsComparisonDataSource to the table UI data source API. The constructor
 * hands the same object to the superclass and keeps a typed reference to it. Cell data, row names,
 * chart settings, initialization and population are all forwarded to that wrapped source. Column
 * length, alignment and item type are fixed here by index, and the empty-chart message depends on
 * whether the diagnostic pack is licensed.
 */
package oracle.sysman.emo.util.workload;

import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Date;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DataObjectList;
import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;

public class CaptureStatisticsComparisonUIDataSource extends SimpleTableUIDataSource
{

  public static final String SOURCE_NAME =
    "captureStatisticsComparisonUIDataSource";

  public static final String AWR_EXPORTED_FORM_VALUE = "awrExported";
  public static final int MAX_COLUMN_LENGTH = 30;
  public static final int CHART_UPDATE_SECONDS = 15;
  /**
   * Kept with its own type so the forwarding methods can call comparison-specific methods that the
   * superclass type lacks.
   */
  private CaptureStatisticsComparisonDataSource m_dataSource = null;

  public CaptureStatisticsComparisonUIDataSource(CaptureStatisticsComparisonDataSource dataSource)
  {
    super(dataSource);
    m_dataSource = dataSource;
  }

  /**
   * Returns this data source.
   */
  public CaptureStatisticsComparisonUIDataSource getCaptureStatisticsComparisonUIDataSource()
  {
    return this;
  }

  public int getMaximumLength(int i)
  {
    return MAX_COLUMN_LENGTH;
  }

  public int getColumnAlignment(int i)
  {
    // Only column index 2 gets 201; every other index, negative ones included, gets 200.
    return i == 2 ? 201 : 200;
  }

  public int getItemType(int col, int row)
  {
    // Row 0 gets item type 108 in every column; all other rows get 0.
    if (row == 0)
    {
      return 108;
    }
    return 0;
  }
  
  public Object getDataAt(int col, int row, int idx)
  {
    return m_dataSource.getDataAt(col, row, idx);    
  }
  
  /**
   * Intialize data source with the captured workload information
   */
  public void initialize(CapturedWorkloadBean capturedWorkloadBean)
  {
    m_dataSource.initialize(capturedWorkloadBean);    
  }
    
  public DataObjectList getRowNames()
  {
    return m_dataSource.getRowNames();    
  }

  public SimpleChartDataSource getChartDataSource()
  {
    return m_dataSource.getChartDataSource();
  }

  public Date getChartMinDate()
  {
    return m_dataSource.getChartMinDate();
  }

  public Date getChartMaxDate()
  {
    return m_dataSource.getChartMaxDate();
  }

  public String getChartAxisMax()
  {
    return m_dataSource.getChartAxisMax();
  }
  public NumberFormat getChartNumberFormat()
  {
    return m_dataSource.getChartNumberFormat();
  }  
  
  public String getNoChartDataMessage()
  {
    ResourceBundle bundle = null;
    
    // Unlicensed: the message is the workload bundle's DATA_REQUIRE_DIAG_PACK entry. Licensed: it
    // is the chart bundle's entry "5001".
    if (!(m_dataSource.isDiagnosticPackLicensed()))
    {
      // The message class is resolved on first use and cached in the static field, and only its
      // name is passed on to find the bundle.
      bundle = m_dataSource.getResourceBundle((workloadMsgClass == null ? (workloadMsgClass = classForName("oracle.sysman.db.rsc.workload.WorkloadMsg")) : workloadMsgClass).getName());
      return bundle.getString("DATA_REQUIRE_DIAG_PACK");
    }
    bundle = m_dataSource.getResourceBundle((chartMsgClass == null ? (chartMsgClass = classForName("oracle.sysman.emSDK.chart.ChartMsg")) : chartMsgClass).getName());
    return bundle.getString("5001");
  }
  
  /**
   * Any SQLException from the wrapped source reaches the caller unchanged.
   */
  public void populate(PageInfo pageInfo) throws SQLException
  {
    m_dataSource.populate(pageInfo);    
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the conditional
   * expressions above can call it without a try block.
   */
  static Class
  classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException x)
    {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }

  // Message bundle classes, looked up once on first use
  static Class workloadMsgClass;
  static Class chartMsgClass;
}
