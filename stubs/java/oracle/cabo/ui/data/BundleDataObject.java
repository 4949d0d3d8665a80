/* Stand-in for the UI toolkit's data object over a message bundle: a key's text. */
package oracle.cabo.ui.data;

import java.util.ResourceBundle;

public class BundleDataObject implements DataObject
{
  private final ResourceBundle m_bundle;

  public BundleDataObject(ResourceBundle bundle)
  {
    m_bundle = bundle;
  }

  public Object selectValue(Object context, Object key)
  {
    String k = String.valueOf(key);
    return m_bundle.containsKey(k) ? m_bundle.getString(k) : null;
  }
}
