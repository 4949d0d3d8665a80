/*
 * Holds four strings, each empty until it is set. addModifiedInitParameters merges name/value
 * pairs into the names and values strings. The two strings are kept in step by position, so the
 * name at one index pairs with the value at the same index of the other string.
 */
package oracle.sysman.emo.util.dbclone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.sysman.emo.util.DBVerify;

/**
 * The initialization parameters of a clone: the source's parameters that go into the clone's
 * parameter file, the control file list when the files are not managed by the database, and the
 * parameters the clone changes (names and values, each joined with ":::").
 */
public class InitParamAttributes
{
  private String m_filteredInitParameters = "";
  private String m_controlFileStringForNonOMFCase = "";
  private String m_modifiedInitParametersNames = "";
  private String m_modifiedInitParametersValues = "";

  /** Sets the parameters among the changed ones (a parameter already there gets the new value). */
  public void addModifiedInitParameters(String[] names, String[] values)
  {
    // The values are split with limit -1, so empty values, trailing ones included, keep their
    // positions instead of being dropped.
    List n = new ArrayList(DBVerify.getTokens(m_modifiedInitParametersNames, DBCloneUtil.DELIMITER));
    List v = new ArrayList(Arrays.asList(m_modifiedInitParametersValues.split(DBCloneUtil.DELIMITER, -1)));
    // Trims or pads the values to the number of names, so every name has a value at its index. For
    // example, "" splits into one empty value, which is removed when there are no names.
    while (v.size() > n.size())
      v.remove(v.size() - 1);
    while (v.size() < n.size())
      v.add("");
    // values must have at least as many elements as names. Matching with indexOf is exact and
    // case-sensitive, so a name repeated within one call keeps the later value.
    for (int i = 0; i < names.length; i++)
    {
      int at = n.indexOf(names[i]);
      if (at < 0)
      {
        n.add(names[i]);
        v.add(values[i]);
      }
      else
        v.set(at, values[i]);
    }
    // Both lists are joined back with DBCloneUtil.convertStringArrayToString, and the results
    // replace the stored strings.
    m_modifiedInitParametersNames = DBCloneUtil.convertStringArrayToString((String[])n.toArray(new String[0]));
    m_modifiedInitParametersValues = DBCloneUtil.convertStringArrayToString((String[])v.toArray(new String[0]));
  }

  public String getFilteredInitParameters() { return m_filteredInitParameters; }
  public void setFilteredInitParameters(String value) { m_filteredInitParameters = value; }

  public String getControlFileStringForNonOMFCase() { return m_controlFileStringForNonOMFCase; }
  public void setControlFileStringForNonOMFCase(String value) { m_controlFileStringForNonOMFCase = value; }

  public String getModifiedInitParametersNames() { return m_modifiedInitParametersNames; }
  public void setModifiedInitParametersNames(String value) { m_modifiedInitParametersNames = value; }

  public String getModifiedInitParametersValues() { return m_modifiedInitParametersValues; }
  public void setModifiedInitParametersValues(String value) { m_modifiedInitParametersValues = value; }
}
