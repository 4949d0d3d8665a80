/* Stand-in for the UI toolkit's check box bean. */
package oracle.cabo.ui.beans.form;

public class CheckBoxBean
{
  private String m_name;
  private String m_shortDesc;
  private boolean m_checked;

  public CheckBoxBean()
  {
  }

  public void setName(String name) { m_name = name; }

  public void setShortDesc(String shortDesc) { m_shortDesc = shortDesc; }

  public void setChecked(boolean checked) { m_checked = checked; }

  /** The plain rendering: the box, checked or not, and its description. */
  public String toString()
  {
    return (m_checked ? "[x] " : "[ ] ") + m_shortDesc + " (" + m_name + ")";
  }
}
