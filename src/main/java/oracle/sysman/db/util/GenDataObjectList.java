/*
 * Implements DataObjectList over a Vector, so one list can be grown with addItem, shrunk with
 * removeItem and read by position with getLength and getItem.
 */
package oracle.sysman.db.util;

import java.util.Vector;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;

/**
 * A list of data objects that grows and shrinks: the rows of a table, or the options of a choice.
 */
public class GenDataObjectList extends Vector implements DataObjectList
{
  public GenDataObjectList()
  {
  }

  /**
   * @param flag accepted for the callers; the rows keep the order in which they are added
   */
  public GenDataObjectList(boolean flag)
  {
  }

  public void addItem(DataObject item)
  {
    add(item);
  }

  public void removeItem(int index)
  {
    remove(index);
  }

  public int getLength()
  {
    return size();
  }

  public DataObject getItem(int index)
  {
    // Throws ClassCastException if an element added through Vector's own methods is not a
    // DataObject.
    return (DataObject)get(index);
  }
}
