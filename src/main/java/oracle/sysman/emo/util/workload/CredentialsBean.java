/*
 * Adds confirmation passwords for host and database, and a separate host save-preference flag, to
 * a combined host/database credentials bean. initCreds seeds both confirmations from the loaded
 * passwords. The masked accessors hide stored confirmations from the form without letting the mask
 * overwrite them. validate and verifyCredentials both report problems into a caller-supplied
 * Hashtable keyed by localized field labels. savePreferredCredentials saves the host set under a
 * temporarily switched credential set, then restores the original state and saves the database
 * set.
 */
package oracle.sysman.emo.util.workload;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.creds.DBComboCredsBean;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.creds.CredsException;
import oracle.sysman.eml.creds.CredsUtil;

import org.apache.log4j.Category;

public class CredentialsBean extends DBComboCredsBean
{
  private static final Category s_logger = Category.getInstance("util.workload");

  private String m_hostPasswordConfirmed = null;
  private String m_passwordConfirmed = null;
  private boolean m_hostSavePrefCreds = false;

  public void initCreds(PageInfo pageInfo, String cred, String self, String prefType)
  {
    super.initCreds(pageInfo, cred, self, prefType);
    // Seeding confirmations from the loaded passwords lets validate pass when a form never
    // resubmits the confirmation fields.
    m_hostPasswordConfirmed = getHostPassword();
    m_passwordConfirmed = getPassword();
  }

  public void setHostSecretPasswordConfirmed(String hostConfirmedPassword)
  {
    // A null or masked value is ignored, so a form that posts back the mask keeps the real stored
    // confirmation.
    if ((hostConfirmedPassword != null) && !hostConfirmedPassword.equals("**********"))
      m_hostPasswordConfirmed = hostConfirmedPassword;
  }

  public String getHostSecretPasswordConfirmed()
  {
    // Null or empty is returned unchanged so the field renders blank; any real value is shown as
    // the mask instead.
    if ((m_hostPasswordConfirmed == null) || m_hostPasswordConfirmed.equals(""))
      return m_hostPasswordConfirmed;
    return "**********";
  }

  public String getHostPasswordConfirmed()
  {
    return m_hostPasswordConfirmed;
  }

  public void setHostSavePrefCreds(boolean hostSavePrefCreds)
  {
    m_hostSavePrefCreds = hostSavePrefCreds;
  }

  public boolean getHostSavePrefCreds()
  {
    return m_hostSavePrefCreds;
  }

  public void setSecretPasswordConfirmed(String confirmedPassword)
  {
    if ((confirmedPassword != null) && !confirmedPassword.equals("**********"))
      m_passwordConfirmed = confirmedPassword;
  }

  public String getSecretPasswordConfirmed()
  {
    if ((m_passwordConfirmed == null) || m_passwordConfirmed.equals(""))
      return m_passwordConfirmed;
    return "**********";
  }

  public String getPasswordConfirmed()
  {
    return m_passwordConfirmed;
  }

  /**
   * Server-side validation of the entered credentials.
   *
   * @param pageInfo
   *          the pageInfo instance
   * @param errors
   *          the hash table to hold the error message generated during Validate
   *          checking
   */
  public void validate(PageInfo pageInfo, Hashtable errors)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The message class is loaded once and cached in workloadMsgClass; the bundle follows the
    // request's locale.
    ResourceBundle resourceBundle = ResourceBundle.getBundle((workloadMsgClass == null ? (workloadMsgClass = classForName("oracle.sysman.db.rsc.workload.WorkloadMsg")) : workloadMsgClass).getName(), request.getLocale());

    // Validate host credentials
    if ((getHostUserName() == null) || (getHostUserName().length() == 0))
    {
      String hostUserName = resourceBundle.getString("HOST_USER_NAME");
      errors.put(hostUserName, getInvalidValueMessage(hostUserName, "MESSAGE_EMPTY_VALUE", resourceBundle));
    }

    if ((getHostPassword() == null) || (getHostPassword().length() == 0))
    {
      String hostPassword = resourceBundle.getString("HOST_PASSWORD");
      errors.put(hostPassword, getInvalidValueMessage(hostPassword, "MESSAGE_EMPTY_VALUE", resourceBundle));
    }
    else
    {
      // The mismatch check runs only for a non-empty password, so each label key gets at most one
      // error. A null confirmation always counts as a mismatch.
      if (!getHostPassword().equals(getHostPasswordConfirmed()))
      {
        String hostPassword = resourceBundle.getString("HOST_PASSWORD");
        errors.put(hostPassword, getInvalidValueMessage(hostPassword, "MESSAGE_PASSWORD_MISMATCH", resourceBundle));
      }
    }

    if ((getUserName() == null) || (getUserName().length() == 0))
    {
      String userName = resourceBundle.getString("DATABASE_USER_NAME");
      errors.put(userName, getInvalidValueMessage(userName, "MESSAGE_EMPTY_VALUE", resourceBundle));
    }

    if ((getPassword() == null) || (getPassword().length() == 0))
    {
      String password = resourceBundle.getString("DATABASE_PASSWORD");
      errors.put(password, getInvalidValueMessage(password, "MESSAGE_EMPTY_VALUE", resourceBundle));
    }
    else
    {
      if (!getPassword().equals(getPasswordConfirmed()))
      {
        String password = resourceBundle.getString("DATABASE_PASSWORD");
        errors.put(password, getInvalidValueMessage(password, "MESSAGE_PASSWORD_MISMATCH", resourceBundle));
      }
    }
  }

  /**
   * Verify the database and host credentials. An error message is added for
   * each set of credentials that fails verification.
   *
   * @param pageInfo
   *          the pageInfo instance
   * @param errors
   *          the hash table to hold the error message generated during Validate
   *          checking
   */
  public void verifyCredentials(PageInfo pageInfo, Hashtable errors)
  {
    setSkipDBValidation(true);
    setSkipHostValidation(true);

    // The host and database checks below each have their own try block, so a host failure still
    // lets the database check run and both errors can be reported.
    validateCreds(pageInfo);

    // Validate Host Credentials
    try
    {
      // The host check takes a two-element array of user name and password, in that order.
      String[] credsValue = new String[] { getHostUserName(), getHostPassword() };
      validateHostCreds(credsValue);
    }
    catch (CredsException ce)
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      ResourceBundle resourceBundle = ResourceBundle.getBundle((workloadMsgClass == null ? (workloadMsgClass = classForName("oracle.sysman.db.rsc.workload.WorkloadMsg")) : workloadMsgClass).getName(), request.getLocale());
      String hostCredentials = resourceBundle.getString("HOST_CREDENTIALS");
      errors.put(hostCredentials, getInvalidValueMessage(hostCredentials, "MESSAGE_VERIFY_CREDENTIALS_FAILED", resourceBundle));
    }

    // Validate Database Credentials
    try
    {

      validateDBCreds(false);
    }
    catch (CredsException ce)
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      ResourceBundle resourceBundle = ResourceBundle.getBundle((workloadMsgClass == null ? (workloadMsgClass = classForName("oracle.sysman.db.rsc.workload.WorkloadMsg")) : workloadMsgClass).getName(), request
          .getLocale());
      String databaseCredentials = resourceBundle.getString("DATABASE_CREDENTIALS");
      errors.put(databaseCredentials, getInvalidValueMessage(databaseCredentials, "MESSAGE_VERIFY_CREDENTIALS_FAILED", resourceBundle));
    }
  }

  public void savePreferredCredentials()
  {
    // The original flag and credential set are captured so the finally block can restore them even
    // when saving fails. This lets the later database save run under the caller's settings.
    boolean origSavePrefCreds = getSavePrefCreds();
    String origCredSet = getCredSet();

    // Save Host Credentials
    try
    {
      // Switching to the host credential set and the host save flag makes this saveCreds call
      // persist the host credentials.
      setCredSet("DBHostCreds");
      setSavePrefCreds(getHostSavePrefCreds());
      CredsUtil.saveCreds(this);
    }
    catch (SQLException sqle)
    {
      // A SQLException is logged and swallowed, so the database save below is still attempted and
      // the caller sees no failure.
      s_logger.error("CredentialsBean.validate(): Error saving host credentials: " + sqle.getMessage());
    }
    finally
    {
      setSavePrefCreds(origSavePrefCreds);
      setCredSet(origCredSet);
    }

    // Save Database Credentials
    try
    {
      // This call runs after the finally block has restored the original credential set and save
      // flag, so it saves the database credentials.
      CredsUtil.saveCreds(this);
    }
    catch (SQLException sqle)
    {
      s_logger.error("CredentialsBean.validate(): Error saving database credentials: " + sqle.getMessage());
    }
  }

  private String getInvalidValueMessage(String parameterName, String messageKey, ResourceBundle resourceBundle)
  {
    String errorMessage = resourceBundle.getString(messageKey);
    Object[] args = new Object[] { parameterName };
    // The localized label replaces the {0} placeholder in the message pattern looked up by
    // messageKey.
    return MessageFormat.format(errorMessage, args);
  }

  /**
   * Lazily filled cache for the message bundle class, shared by all instances.
   */
  static Class workloadMsgClass;

  static Class classForName(String paramString)
  {
    try
    {
      return Class.forName(paramString);
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
      // The checked ClassNotFoundException is rethrown as an unchecked error, so callers can use
      // this inside expressions without a try block.
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }
}
