/* Stand-in for the console host's table data source: rows and columns of values. */
package oracle.sysman.emSDK.data;

public interface TwoDDataSource
{
  int getRowCount();

  int getColumnCount();

  /** The column's display type code (0 text, 1 number, 2 time, 4 choice, 105 form value, 108 component). */
  int getColumnType(int column);

  Object getDataAt(int row, int column);

  void setDataAt(int row, int column, Object value);

  void sort(int column, boolean ascending);
}
