/* Stand-in for the console host's table data source: rows and columns of values. */
package oracle.sysman.emSDK.data;

public interface TwoDDataSource
{
  int getRowCount();

  int getColumnCount();

  Object getDataAt(int row, int column);

  void setDataAt(int row, int column, Object value);

  void sort(int column, boolean ascending);
}
