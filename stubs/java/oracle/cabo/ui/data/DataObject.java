/* Stand-in for the UI toolkit's data object: a value looked up by its key. */
package oracle.cabo.ui.data;

public interface DataObject
{
  /** The value of key; the rendering context is not used by the plain renderer. */
  Object selectValue(Object context, Object key);
}
