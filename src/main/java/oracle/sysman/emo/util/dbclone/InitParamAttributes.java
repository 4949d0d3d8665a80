package oracle.sysman.emo.util.dbclone;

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

  /** Adds the parameters to the changed ones. */
  public void addModifiedInitParameters(String[] names, String[] values)
  {
    for (int i = 0; i < names.length; i++)
    {
      String sep = m_modifiedInitParametersNames.length() > 0 ? DBCloneUtil.DELIMITER : "";
      m_modifiedInitParametersNames += sep + names[i];
      m_modifiedInitParametersValues += sep + values[i];
    }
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
