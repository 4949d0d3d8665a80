package oracle.sysman.emo.util.workload;

import java.util.Comparator;

/**
 * Implements a comparator for row comparing.
 * Each row is represented by an Object array.
 *
 */
public class RowComparator implements Comparator
{
  private int m_columnIndex;
  private boolean m_ascending;

  /**
   * Constructor. Create a comparator with the specified column index to be sorted on
   * and the sort order.
   *
   * @param columnIndex Index of the column to be sorted on.
   * @param ascending ascending order if true. descending order if false.
   */
  public RowComparator(int columnIndex, boolean ascending)
  {
    m_columnIndex = columnIndex;
    m_ascending = ascending;
  }

  /**
   * Compare two rows.
   *
   * @param row1 the first row
   * @param row2 the second row
   * @return 0 if row1 equals to row2, negative value if row1 is less than row2, positive value if row1 is bigger than row2.
   */
  public int compare(Object row1, Object row2)
  {
    // If either row is null the result stays 0. Rows that are not Object[] throw
    // ClassCastException.
    int result = 0;
    if (row1 != null && row2 != null)
    {
      Object[] array1 = (Object[])row1;
      Object[] array2 = (Object[])row2;
      Object cell1 = null;
      Object cell2 = null;
      if (array1 != null && array2 != null)
      {
        // An index outside either row leaves both cells null, so the rows compare equal.
        if (0 <= m_columnIndex && m_columnIndex < array1.length && m_columnIndex < array2.length)
        {
          cell1 = array1[m_columnIndex];
          cell2 = array2[m_columnIndex];
        }
      }
      if (cell1 != null && cell2 != null)
      {
        // Non-Comparable cells are compared by their toString value. Cells of different types,
        // such as a Boolean and a String, make compareTo throw ClassCastException.
        if (!(cell1 instanceof Comparable))
        {
          cell1 = cell1.toString();
        }
        if (!(cell2 instanceof Comparable))
        {
          cell2 = cell2.toString();
        }
        if (m_ascending)
        {
          // Descending order swaps the operands instead of negating the result, which avoids
          // overflow on Integer.MIN_VALUE.
          result = ((Comparable)cell1).compareTo(cell2);
        }
        else
        {
          result = ((Comparable)cell2).compareTo(cell1);
        }
      }
      else if (cell1 == null)
      {
        // Null cells sort first when ascending and last when descending. Two null cells compare
        // equal.
        if (cell2 == null)
        {
          result = 0;
        }
        else
        {
          result = m_ascending ? -1 : 1;
        }
      }
      else
      {
        result = m_ascending ? 1 : -1;
      }
    }

    return result;
  }
}
