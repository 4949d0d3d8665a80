/* Stand-in for the UI library's read-only array. */
package oracle.bali.share.collection;

public class ImmutableArray
{
  private final Object[] m_items;

  public ImmutableArray(Object[] items)
  {
    m_items = (Object[])items.clone();
  }

  public int size()
  {
    return m_items.length;
  }

  public Object get(int index)
  {
    return m_items[index];
  }
}
