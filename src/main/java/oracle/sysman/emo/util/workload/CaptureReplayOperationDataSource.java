/*
 * Holds the fixed table of workload operations (capture, preprocess, replay) shown on the
 * capture/replay page, as rows of eight columns. The constructor turns each entry of
 * s_defaultOperations into a row array, and getDataAt reads cells by index, returning null outside
 * the bounds. Cells hold resource keys and bundle class names, not display text. getColumnNames
 * and callers resolve them through getResourceBundle, which uses the locale set on this data
 * source, so setLocale has to be called before any text is looked up.
 */
package oracle.sysman.emo.util.workload;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

public class CaptureReplayOperationDataSource extends AbstractTwoDDataSource {
//  ColumnIndex
  public static final int COLUMN_SIZE = 8;
  public static final int COLUMN_INDEX_TASK                = 0;
  public static final int COLUMN_INDEX_NAME                = 1;
  public static final int COLUMN_INDEX_DESCRIPTION         = 2;
  /**
   * getRow never fills the goto cell; the UI data source produces that column's content itself.
   */
  public static final int COLUMN_INDEX_GOTO                = 3;
  public static final int COLUMN_INDEX_OPERATION           = 4;
  /**
   * Columns 5 to 7 hold the bundle names used to resolve the keys stored in columns 0 to 2.
   */
  public static final int COLUMN_INDEX_TASK_RESOURCE       = 5;
  public static final int COLUMN_INDEX_NAME_RESOURCE       = 6;
  public static final int COLUMN_INDEX_DESCRIPTION_RESOURCE= 7;
  /**
   * Cached Class objects filled by the initializers below; each ternary loads the class only while
   * the field is still null and then reuses the loaded value.
   */
  static Class workloadMsgClass;
  static Class captureReplayMsgClass;
  /**
   * Each visible header pairs a resource key with the bundle name that holds it; the four null
   * entries belong to the hidden columns and become empty header strings.
   */
  private static final String s_columnNames[][] = {
         {"TASK", (workloadMsgClass == null
                               ? (workloadMsgClass = classForName("oracle.sysman.db.rsc.workload.WorkloadMsg"))
                               : workloadMsgClass).getName()}, 
         {"TASK_NAME", (workloadMsgClass == null
                               ? (workloadMsgClass = classForName("oracle.sysman.db.rsc.workload.WorkloadMsg"))
                               : workloadMsgClass).getName()}, 
         {"DESCRIPTION", (workloadMsgClass == null
                               ? (workloadMsgClass = classForName("oracle.sysman.db.rsc.workload.WorkloadMsg"))
                               : workloadMsgClass).getName()}, 
         {"GO_TO_TASK", (workloadMsgClass == null
                                ? (workloadMsgClass = classForName("oracle.sysman.db.rsc.workload.WorkloadMsg"))
                                : workloadMsgClass).getName()}, 
         null, 
         null,
         null,
         null
  };
  /**
   * Per-column type codes returned unchanged by getColumnType, indexed like the column constants.
   */
  private static final int s_columnTypes[] = {
    1, 
    0, 
    0, 
    108,
    0,
    0,
    0,
    0
  };

  /**
   * Each entry gives task key, name key, description key, operation code, then the bundle names
   * for the task, name and description keys; the task key comes from WorkloadMsg and the other two
   * from CaptureReplayMsg.
   */
  private static final Operation s_defaultOperations[] = {
        new Operation("NUMBER_1", "TEXT_CAPTURE_OPERATION","INFO_CAPTURE_OPERATION", "CAPTURE", (workloadMsgClass == null
                                         ? (workloadMsgClass = classForName("oracle.sysman.db.rsc.workload.WorkloadMsg"))
                                         : workloadMsgClass).getName(), (captureReplayMsgClass == null
                                 ? (captureReplayMsgClass = classForName("oracle.sysman.db.rsc.workload.CaptureReplayMsg"))
                                 : captureReplayMsgClass).getName(), (captureReplayMsgClass == null
                         ? (captureReplayMsgClass = classForName("oracle.sysman.db.rsc.workload.CaptureReplayMsg"))
                         : captureReplayMsgClass).getName()),
        new Operation("NUMBER_2", "TEXT_PREPROCESS_OPERATION", "INFO_PREPROCESS_OPERATION","PREPROCESS", (workloadMsgClass == null
                                         ? (workloadMsgClass = classForName("oracle.sysman.db.rsc.workload.WorkloadMsg"))
                                         : workloadMsgClass).getName(), (captureReplayMsgClass == null
                                 ? (captureReplayMsgClass = classForName("oracle.sysman.db.rsc.workload.CaptureReplayMsg"))
                                 : captureReplayMsgClass).getName(), (captureReplayMsgClass == null
                         ? (captureReplayMsgClass = classForName("oracle.sysman.db.rsc.workload.CaptureReplayMsg"))
                         : captureReplayMsgClass).getName()),
        new Operation("NUMBER_3", "TEXT_REPLAY_OPERATION","INFO_REPLAY_OPERATION", "REPLAY", (workloadMsgClass == null
                                         ? (workloadMsgClass = classForName("oracle.sysman.db.rsc.workload.WorkloadMsg"))
                                         : workloadMsgClass).getName(), (captureReplayMsgClass == null
                          ? (captureReplayMsgClass = classForName("oracle.sysman.db.rsc.workload.CaptureReplayMsg"))
                          : captureReplayMsgClass).getName(), (captureReplayMsgClass == null
                   ? (captureReplayMsgClass = classForName("oracle.sysman.db.rsc.workload.CaptureReplayMsg"))
                   : captureReplayMsgClass).getName()
        )
  };

  /**
   * One Object[8] per operation, added in the order of s_defaultOperations, so row 0 is capture.
   */
  private List m_dataSource;

  public CaptureReplayOperationDataSource() {
    m_dataSource = new ArrayList();
    Operation[] operations = s_defaultOperations;
    for (int i = 0; i < operations.length; i++) {
      this.addOperation(operations[i]);
    }
  }

  public int getColumnCount() {
    return 8; 
  }

  public int getColumnType(int columnIndex) {
    // Indexes 0 to 7 read the local table; any other index falls back to the superclass.
    if ((columnIndex >= 0) && (columnIndex < s_columnTypes.length)) {
      return s_columnTypes[columnIndex];
    }
    return super.getColumnType(columnIndex);
  }

  public String[] getColumnNames() {
    String result[] = new String[s_columnNames.length];
    for (int i = 0; i < result.length; i++) {
      if (s_columnNames[i] == null) {
        result[i] = "";
      } else {
        // For example, entry 0 looks up key TASK in the WorkloadMsg bundle for the current locale;
        // a missing key makes getString throw MissingResourceException.
        ResourceBundle resourceBundle = getResourceBundle(s_columnNames[i][1]);
        result[i] = resourceBundle.getString(s_columnNames[i][0]);
      }
    }
    return result;
  }

  public int getColumnSortingStatus(int columnIndex) {
    return 0;
  } 

  public int getRowCount() {
    return m_dataSource.size();
  }
  
  public Object getDataAt(int rowIndex, int columnIndex) {
    // A row or column outside the table yields null instead of an exception.
    if ((rowIndex >= 0) && (rowIndex < m_dataSource.size())) {
      Object[] row = (Object[])m_dataSource.get(rowIndex);
      if ((columnIndex >= 0) && (columnIndex < row.length)) {
        return row[columnIndex];
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  public ResourceBundle getResourceBundle(String bundleName) {
    // ResourceBundle.getBundle throws MissingResourceException when no bundle for the name exists,
    // either for the locale or as a fallback.
    return ResourceBundle.getBundle(bundleName, getLocale());
  }

  private void addOperation(Operation operation) {
    m_dataSource.add(getRow(operation));
  }
  
  private Object[] getRow(Operation operation) {
    // Slot 3 is left null because the goto cell is built by the UI data source.
    Object row[] = new Object[8];
    row[0] = operation.m_task;
    row[1] = operation.m_name;
    row[2] = operation.m_description;
    row[4] = operation.m_operation;
    row[5] = operation.m_task_resource;
    row[6] = operation.m_name_resource;
    row[7] = operation.m_description_resource;
    
    return row;
  }

  private static class Operation {
    String m_task;
    String m_name;
    String m_description;
    String m_operation;
    String m_task_resource;
    String m_name_resource;
    String m_description_resource;

    Operation(String task, String name, String description, String operation, String task_resource, String name_resource, String description_resource) {
      m_task = task;
      m_name = name;
      m_description = description;
      m_operation = operation;
      m_task_resource = task_resource;
      m_name_resource=name_resource;
      m_description_resource=description_resource;
    }
  }
  /**
   * Wraps a missing class in NoClassDefFoundError, an unchecked Error, so the static initializers
   * can call this; a failure there fails initialization of this whole class.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
