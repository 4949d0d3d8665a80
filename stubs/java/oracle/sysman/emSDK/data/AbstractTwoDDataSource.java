/* Stand-in for the console host's base table data source: the locale, and plain column defaults. */
package oracle.sysman.emSDK.data;

import java.util.Locale;

public abstract class AbstractTwoDDataSource implements TwoDDataSource
{
  private Locale m_locale = Locale.getDefault();

  public AbstractTwoDDataSource()
  {
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  /** A null locale keeps the current one. */
  public void setLocale(Locale locale)
  {
    if (locale != null)
      m_locale = locale;
  }

  /** Plain text. */
  public int getColumnType(int column)
  {
    return 0;
  }

  /** Not sortable. */
  public int getColumnSortingStatus(int column)
  {
    return 0;
  }

  /** Read-only by default. */
  public void setDataAt(int row, int column, Object value)
  {
  }

  /** Unsorted by default. */
  public void sort(int column, boolean ascending)
  {
  }
}
