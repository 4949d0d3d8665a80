/* Stand-in for the network library's search in a name-value pair. */
package oracle.net.nl;

public class NVNavigator
{
  /** The pair named name (in any case) in the list of pair; null when it has none. */
  public NVPair findNVPair(NVPair pair, String name)
  {
    for (int i = 0; i < pair.getListSize(); i++)
      if (pair.getListElement(i).getName().equalsIgnoreCase(name))
        return pair.getListElement(i);
    return null;
  }
}
