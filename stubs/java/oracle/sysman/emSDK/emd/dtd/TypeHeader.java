/* Stand-in for the column header of a metric: the list of its column types. */
package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

public class TypeHeader
{
  private final Vector m_colTypes = new Vector();

  public void addColType(Object colType)
  {
    m_colTypes.add(colType);
  }
}
