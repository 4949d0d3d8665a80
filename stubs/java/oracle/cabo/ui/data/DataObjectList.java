/* Stand-in for the UI toolkit's list of data objects (the rows of a choice or a table). */
package oracle.cabo.ui.data;

public interface DataObjectList
{
  int getLength();

  DataObject getItem(int index);
}
