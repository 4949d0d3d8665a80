/* Stand-in for the console host's table model: a data source shown a block of rows at a time. */
package oracle.sysman.emSDK.data;

public interface TableUIDataSource extends TwoDDataSource
{
  int getIndexOfFirstVisibleRow();

  void setIndexOfFirstVisibleRow(int row);
}
