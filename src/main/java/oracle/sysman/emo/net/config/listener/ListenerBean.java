/*
 * Holds the editable settings of one network listener (endpoints, static service descriptions,
 * logging, tracing and password) and writes them back to the listener configuration. init, reached
 * through the two-argument constructor or initialize, must run before anything else: it opens the
 * Listener, derives default log and trace paths, reads the stored parameters into fields and
 * clears the entered passwords. Several setters set isModified only when the value really changes,
 * and the Secret accessors show passwords as ten asterisks. Address edits walk the tree of
 * DESCRIPTION_LIST, DESCRIPTION, ADDRESS_LIST and ADDRESS nodes with explicit stacks, and can
 * rebuild every endpoint as a single DESCRIPTION_LIST string. validate gathers localized errors
 * keyed by form field, and save rewrites logging, tracing, SID descriptions and passwords before
 * saving under the current name.
 */
package oracle.sysman.emo.net.config.listener;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.net.TNSAddress.SOException;
import oracle.net.config.AddressConfig;
import oracle.net.config.AddressListConfig;
import oracle.net.config.Config;
import oracle.net.config.DescriptionConfig;
import oracle.net.config.DescriptionListConfig;
import oracle.net.config.Listener;
import oracle.net.config.ListenerException;
import oracle.net.config.SOExceptionConfig;
import oracle.net.config.SchemaObjectConfig;
import oracle.net.nl.NVFactory;
import oracle.net.nl.NVNavigator;
import oracle.net.nl.NVPair;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.net.common.ConfigContext;
import oracle.sysman.emo.net.common.Host;
import oracle.sysman.emo.net.common.TargetInfo;
import oracle.sysman.emo.net.common.addr.AddressFactory;
import oracle.sysman.emo.net.common.addr.ProtocolAddress;
import oracle.sysman.emo.net.config.NetworkObjectAttributes;
import oracle.sysman.emo.net.util.RepConversion;
import oracle.sysman.emo.net.util.WorkBench;

import org.apache.log4j.Category;

/**
 * The name field used throughout comes from NetworkObjectAttributes; save writes the listener
 * under that name, so a changed name saves to a different entry.
 */
public class ListenerBean extends NetworkObjectAttributes implements Cloneable
{
   /**
    * Every message goes through this category, and nearly all calls first check isDebugEnabled so
    * the string concatenation is skipped when debug is off.
    */
   private static final Category s_log =
                          Category.getInstance("emo.net");
  /*
  Constants
*/
  private static final String DEFAULT_NAME       = "LISTENER";
  /**
   * These are the values written to and read from the TRACE_LEVEL parameter. The map methods pair
   * them by position with m_traceLevelIDs: USER with index 0, ADMIN with 1, SUPPORT with 2.
   */
  private static final String USER_TRACE_LEVEL   = "USER";
  private static final String ADMIN_TRACE_LEVEL  = "ADMIN";
  private static final String SUPPORT_TRACE_LEVEL = "SUPPORT";

  // Array of resource IDs that identify the trace level descriptions
  private static String[] m_traceLevelDescIDs =
    { "TRACE_LEVEL_DESC_USER", "TRACE_LEVEL_DESC_ADMIN", "TRACE_LEVEL_DESC_SUPPORT" };

  /**
   * Resource keys for the localized trace level labels. Their order is significant: the map
   * methods index into it directly, and getTraceLevelStrs returns labels in this same order.
   */
  private static String[] m_traceLevelIDs =
    { "TRACE_LEVEL_USER", "TRACE_LEVEL_ADMIN", "TRACE_LEVEL_SUPPORT" };

  //  Public data members
  public StaticServicesAttributes m_dbServices;                 //DB Services
  /**
   * Both service lists stay null unless a caller assigns them; save then rebuilds them from the
   * listener's SID_DESC entries, so the existing services are written back unchanged.
   */
  public StaticServicesAttributes m_otherServices;              //Other services


 /*
  Data Members
*/
  private Boolean m_imap = new Boolean("false");           // defines type of presentation
  /**
   * Together with m_imap this picks the PRESENTATION value for new DESCRIPTIONs: presentation true
   * with imap true gives IMAP, presentation true with imap false gives POP, presentation false
   * gives none.
   */
  private Boolean m_presentation = new Boolean("false");   // presentation property true /false
  /**
   * Kept so that save, cloneAddress and initialize can reach the same Config and Host again after
   * init.
   */
  private ConfigContext m_context;
  /**
   * Null until init succeeds; nearly every method dereferences it, so a bean built with the
   * no-argument constructor needs init before use.
   */
  private Listener m_listener;
  /**
   * Full path built as directory + separator + file name in init; save splits it back into
   * LOG_FILE and LOG_DIRECTORY using Host.
   */
  private String m_LogFile;       // Log File Name with complete path
  private String m_confirmPasswd; // confirmation password
  /**
   * Default log path computed from the home directory and the listener name; save writes the file
   * parameters only when m_LogFile differs from this.
   */
  private String m_logFileDef;    // log file default
  private String m_newPasswd;     // new password
  private String m_oldPasswd;     // old password
  /**
   * Path separator reported by the Host, used to join directory and file name in init.
   */
  private String m_separator;     // separator character for the host system
  /**
   * First stored password after nibbles2bArray conversion; an empty string means the listener has
   * no password, which isNoPreviousPassword and confirmPasswd test.
   */
  private String m_storedEncryptedPasswd;     // listener password
  private String m_traceFile;     // Trace File Name with complete path
  private String m_traceFileDef;  // Trace file default
  /**
   * Holds one of the m_traceLevelIDs keys, not the localized label, so the value does not depend
   * on the locale.
   */
  private String m_traceLevelID;  // the selected trace level ID resource ID value String
  private TargetInfo m_targetInfo;
  /**
   * Tokens of the PASSWORDS parameter, empty when there is none. save replaces only index 0 with a
   * new password and writes any further entries back unchanged.
   */
  private String[] m_storedPasswdList;

  // set to true if some field has been modified
  private boolean isModified = false;

  //Flag which indicates whether logging for current listener is enabled or not
  private boolean m_bLoggingStatus;

  //Flag which indicates whether password is required or not
  private boolean m_bPswdRqdStatus;

  //State of the listener
  private boolean m_bState;

  //Flag which indicates whether tracing for current listener is enabled or not
  private boolean m_bTraceStatus;
 
  /**
   * Last DESCRIPTION met by addAddressConfigs. It is an instance field, so its value carries over
   * between calls and is attached to each address found afterwards.
   */
  DescriptionConfig  descObj=null;
  //
  // Constructor
  public ListenerBean()
  {
    // Leaves the bean without a listener; init must be called before any method that reads
    // m_listener.
    m_listener = null;
    name=null;
  }

  /**
   * Constructor
   *
   * @param context an instance of ConfigContext
   * @param name the name of the listener to create or open.
   * @exception ListenerException thrown when error occurs while creating the listener
   */
  public ListenerBean(ConfigContext context, String name)
    throws ListenerException
  {
    // Any ListenerException from loading the listener reaches the caller unchanged.
    init(context, name);
  }

  /**
   * Get a vector that contains all the endpoints extracted from
   * DESC_LISTs, DESCs, or ADDRESS_LISTs and flattened out
   * to be ADDRESS only. Each one is contained in a ProtocolAddress
   * @return returns the Vector containing ProtocolAddresses
   */
  public Vector getAddresses()
  {
    // A fresh Vector on each call, so callers may change it freely; it is empty when no listener
    // has been loaded.
    Vector addresses = new Vector();
    if (m_listener != null)
    {
      // addAddressConfigs walks the tree depth first, so the addresses appear in the same order as
      // in the configuration.
      addAddressConfigs(m_listener.enumEndpoints(), addresses);
    }

    return addresses;
  }

  /**
   * getBestTCPPort - helper function that gets the *BEST* TCP port from the list
   * @return returns the port number
   */
  public String getBestTCPPort()
  {
    // Scans the flattened address list and keeps the last TCP address whose host is not the
    // loopback 127.0.0.1.
    Vector listenerAddresses = getAddresses();
    String host, port=null, prot;

    int i=0;
    // Each candidate overwrites port, and only a port of 1521 ends the loop early. Example: TCP
    // ports 1522 then 1523 give 1523; ports 1521 then 1523 give 1521.
    for (i=0; i<listenerAddresses.size(); i++)
    {
      prot = ((ProtocolAddress)listenerAddresses.elementAt(i)).getProtocol();
      if (prot.equalsIgnoreCase("TCP"))
      {
        host = ((ProtocolAddress)listenerAddresses.elementAt(i)).getParam("HOST");
        if (!host.equalsIgnoreCase("127.0.0.1"))
        {
		    port = ((ProtocolAddress)listenerAddresses.elementAt(i)).getParam("PORT");
		    if(s_log.isDebugEnabled()) s_log.debug("Considering -->port=" + port);
		    if (port.equalsIgnoreCase("1521"))
			    break;   
	    }
      }
    }
	if(s_log.isDebugEnabled()) s_log.debug("FOUND -->port=[" + port + "]");
	// Null when no non-loopback TCP address exists.
	return port;
  }

  /**
   * Determine whether the password should be updated
   * @return true if it is changing the password
   */
  public boolean isChangingPassword()
  {
    // True when a password is required and a new one was entered, or when the password is being
    // switched off while stored passwords exist. Example: required false with one stored entry
    // gives true.
    if ( (m_bPswdRqdStatus && m_newPasswd != null && m_newPasswd.length() > 0) ||
        (!m_bPswdRqdStatus && m_storedPasswdList.length > 0))
      return true;
    else
      return false;

  }


  /*
 * accessor setConfirmPassword
 * @param pswd is String
 */
public void setConfirmPassword(String pswd){

// The comparison is made before assigning, so isModified changes only on a real change; pswd must
// not be null because equals is called on it.
if(!pswd.equals(m_confirmPasswd))
    isModified = true;
m_confirmPasswd = pswd;
if(s_log.isDebugEnabled()) s_log.debug("ListenerBean: IN setConfirmPassword");
}

 /*
 * accessor getConfirmPassword
 * @return String
 */
public String getConfirmPassword(){
return m_confirmPasswd;
}

 /*
 * Returns all the database services for the current listener.
 * @return a Vector containing all the database services for
 *        the current listener.
 */

public Vector getDBServices()
{
// Requires a loaded listener, since m_listener is read directly.
if(s_log.isDebugEnabled()) s_log.debug("In ListenerBean.getDBServices");
 Vector dbServices = new Vector();

        // Parse the output array to generate name value pairs out of it
        NVFactory factory=new NVFactory();
        // Each SID_DESC comes back as text and is parsed into an NVPair tree before
        // StaticServiceAttributes reads it.
        String sidDescs[] = m_listener.enumSID_DESCs();
        StaticServiceAttributes serviceAttr = null;
        for (int i = 0; i < sidDescs.length; i++)
        {
                if(s_log.isDebugEnabled()) s_log.debug("sidDescs[" + i + "]=" + sidDescs[i]);

                serviceAttr = new StaticServiceAttributes();
                try
                {
                        // An entry that fails to parse or initialize is dropped without notice by
                        // the empty catch, so it is missing from the result.
                        serviceAttr.init(factory.createNVPair(sidDescs[i]));
                        // Only entries marked as database services are kept; getOtherServices
                        // keeps the rest, so between them the two lists cover every entry that
                        // parses.
                        if (serviceAttr.m_bDbService)
                           dbServices.addElement(serviceAttr);
                }
                catch (Exception e)
                {
                }

        }
	if(s_log.isDebugEnabled()) s_log.debug("OUT ListenerBean.getDBServices");
    return dbServices;
}

 /*
 * accessor setIMAP
 * @param imap is Boolean
 */
public void setIMAP(Boolean imap){
   if(s_log.isDebugEnabled()) s_log.debug("@@@@@@@ setIMAP() :" + imap);
   m_imap=imap;
}

 /*
 * accessor getIMAP
 * @return Boolean
 */
public Boolean getIMAP(){
   // A null set through setIMAP is replaced by false here, so callers and the unboxing in
   // addAddress get a value.
   if ( m_imap==null) m_imap=new Boolean("false") ; 
   if(s_log.isDebugEnabled()) s_log.debug("@@@@@@@@ getIMAP() :" + m_imap);  
   return m_imap;
}
/*
  * accesor for m_listener
  */
 public Listener getListenerObject(){
      // Returns the live Listener; changes made through it are written by the next save.
      return m_listener;
 }

   /*
 * accessor setLogFile
 * @param file is String
 */
public void setLogFile(String file){
if(s_log.isDebugEnabled()) s_log.debug("ListenerBean.setLogFile==> "+file);

// m_LogFile must already hold a value from init, since equals is called on it.
if(!m_LogFile.equals(file))
        isModified = true;
m_LogFile = file;
}

 /*
 * accessor getLogFile
 * @return String
 */
public String getLogFile(){
if(s_log.isDebugEnabled()) s_log.debug("ListenerBean.getLogFile==> "+m_LogFile);
return m_LogFile;
}

 /*
 * accessor setLoggingStatus
 * @param status is boolean
 */
public void setLoggingStatus(boolean status){
if(s_log.isDebugEnabled()) s_log.debug("ListenerBean.setLoggingStatus==> "+status);


// isModified is set only on a real change of the flag, so toggling it twice leaves the flag set.
if(m_bLoggingStatus != status)
    isModified = true;
        m_bLoggingStatus = status;
}

 /*
 * accessor getLoggingStatus
 * @return boolean
 */
public boolean getLoggingStatus(){
if(s_log.isDebugEnabled()) s_log.debug("ListenerBean.getLoggingStatus==> "+m_bLoggingStatus);
return  m_bLoggingStatus;
}

    /*
 * accessor isModified
 * @return boolean
 */
public boolean isModified(){
// Becomes true after any tracked change and is never reset inside this class.
if(s_log.isDebugEnabled()) s_log.debug("@@@@@ ListenerBean: isModified() = " + isModified);
return isModified;
}

   /*
 * accessor setName
 * @param name is String
 */
public void setName(String name){
        // Does not reload the listener or set isModified; save uses the new name in saveAs.
        this.name = name;
}

 /*
 * accessor getName
 * @return String
 */
public String getName(){
    return name;
}

   /*
 * accessor setNewPassword
 * @param pswd is String
 */
public void setNewPassword(String pswd){
// Same rule as the confirmation password: pswd must be non-null and isModified follows a real
// change.
if(!pswd.equals(m_newPasswd))
    isModified = true;
m_newPasswd = pswd;
if(s_log.isDebugEnabled()) s_log.debug("ListenerBean: IN setNewPassword");

}

 /*
 * accessor getNewPassword
 * @return String
 */
public String getNewPassword(){
    return m_newPasswd;
}

   /*
 * accessor setOldPassword
 * @param pswd is String
 */
public void setOldPassword(String pswd){
// The old password is later checked against the stored one by confirmPasswd during validatePasswd.
if(!pswd.equals(m_oldPasswd))
    isModified = true;
    m_oldPasswd = pswd;
}

 /*
 * accessor getOldPassword
 * @return String
 */
public String getOldPassword(){
    return m_oldPasswd;
}

 /*
 * Returns whether the Old Password filed for current listener should be disabled or not.
 * @return boolean: returns true if the Old Password field should be disabled, otherwise
 *         returns false.
 */

  public boolean getOldPasswordDisabled()
  {
    // With no stored password there is nothing to check an old password against, so the field is
    // disabled.
    return isNoPreviousPassword();
  }


/**
 * Returns all the non database services for the current listener.
 * @return  otherServices a Vector containing all the non database services
 *          for the current listener.
 */
public Vector getOtherServices()
{
if(s_log.isDebugEnabled()) s_log.debug("IN ListenerBean.getOtherServices");
     Vector otherServices = new Vector();
     // Parse the output array to generate name value pairs out of it
     NVFactory factory=new NVFactory();
     // Same parse as getDBServices but keeps the entries that are not database services.
     String sidDescs[] = m_listener.enumSID_DESCs();
     StaticServiceAttributes serviceAttr = null;
     for (int i = 0; i < sidDescs.length; i++)
     {
        if(s_log.isDebugEnabled()) s_log.debug("sidDescs[" + i + "]=" + sidDescs[i]);
        serviceAttr = new StaticServiceAttributes();
        try
        {
           // Parse failures are dropped here too, so an entry that fails parsing appears in
           // neither list.
           serviceAttr.init(factory.createNVPair(sidDescs[i]));
           if (!serviceAttr.m_bDbService)
              otherServices.addElement(serviceAttr);
        }
        catch (Exception e)
        {
        }

     }
 if(s_log.isDebugEnabled()) s_log.debug("OUT ListenerBean.getOtherServices");
 return otherServices;
 }


 /**
   * Sets the value of a parameter for the specified DESC.
   *
   * @param descConfig the DESC to modify.
   * @param name name of the parameter.
   * @param value value of the parameter; null removes the parameter.
   */
  public static void setParam(DescriptionConfig descConfig, String name, String value)
  {

      // Works on text: the DESC is printed, reparsed into an NVPair tree, edited there, and loaded
      // back into descConfig.
      try
      {
         NVFactory nvfactory = new NVFactory();
         NVPair descNVPair = nvfactory.createNVPair(descConfig.toString());
         NVNavigator nvNAvigator = new NVNavigator();
         // Three cases follow: a missing parameter with a value is appended, a present one with a
         // value has its atom replaced, and a present one with a null value is removed; missing
         // with null changes nothing.
         NVPair nvp = nvNAvigator.findNVPair(descNVPair,name);
         if ( nvp == null)
         {
            if ( value != null)
               descNVPair.addListElement(new NVPair(name, value));
         }
         else if ( value != null)
         {
            nvp.setAtom(value);
         }
		 else
		 {
		    // Removal searches only the DESC's direct list elements for the pair found by the
		    // navigator.
		    int size = descNVPair.getListSize();
			NVPair nvPair = null;
			for (int i=0; i < size; i++)
			{
			  nvPair = descNVPair.getListElement(i);
			  if (nvPair.equals(nvp))
			  {
			    descNVPair.removeListElement(i);
			    break;
			  }
			}
		 }
	 
		 
		 // Loading the edited tree back is what changes descConfig; if an exception is thrown
		 // before this line, descConfig keeps its old content.
		 descConfig.initFromNVPair(descNVPair);               
       if(s_log.isDebugEnabled()) s_log.debug("@@@@@ setParam new address = " + descConfig);          
         
      }
      catch (SOException e)
      {
         // Parse errors are only logged, so callers get no sign that the parameter was not set.
         if(s_log.isDebugEnabled()) s_log.debug(e);
      }
      catch (Exception e)
      {
         if(s_log.isDebugEnabled()) s_log.debug("DescriptionConfig:setParam: for [" + descConfig.toString() + "]" + " name=" + name + " value=" + value
                  + " : ExceptionConfig thrown : " + e.getMessage());
      }

  }

/**
   * Returns the presentation type of a parameter in the specified DESC.
   * @param config string form of the DESC.
   * @param name name of the parameter.
   * @return "IMAP", "POP", or null if the parameter is missing.
   */

  public  String getParam(String config, String name)
  {
       // Returns null when the parameter is missing or the text fails to parse.
       String prn= null;
      try
      {
         NVFactory nvfactory = new NVFactory();
         NVPair descNVPair = nvfactory.createNVPair(config);
         NVNavigator nvNAvigator = new NVNavigator();
         NVPair nvp = nvNAvigator.findNVPair(descNVPair,name);
		 if ( nvp == null)
            prn = null;
	     else if ( nvp.getAtom().equalsIgnoreCase("IMAP") )
			   prn ="IMAP";
		 else     //POP
    		  prn= "POP";
      }
         catch (Exception e)
      {
         if(s_log.isDebugEnabled()) s_log.debug("@@@ getParam: for [" + config + "]" 
                  + " : ExceptionConfig thrown : " + e.getMessage());
            
      }

    return prn;
  }




 /*
 * accessor setPasswordReqdStatus
 * @param value is boolean
 */
public void setPasswordReqdStatus(boolean value){

if(s_log.isDebugEnabled()) s_log.debug("ListenerBean.setPasswordReqdStatus==> "+value);
// Turning the requirement off makes save remove the PASSWORDS parameter; turning it on makes
// validatePasswd check the entered passwords.
if(m_bPswdRqdStatus != value)
    isModified = true;
m_bPswdRqdStatus = value;
}

 /*
 * accessor getPasswordReqdStatus
 * @return boolean
 */
public boolean getPasswordReqdStatus(){
  if(s_log.isDebugEnabled()) s_log.debug("ListenerBean.getPasswordReqdStatus==> "+m_bPswdRqdStatus);
  return m_bPswdRqdStatus;
}

 /*
 * accessor setPresentation
 * @param presentation is Boolean
 */
public void setPresentation(Boolean presentation){
if(s_log.isDebugEnabled()) s_log.debug("@@@@@@@ setPresentation() :" + presentation);       
m_presentation=presentation;
}

/*
 * accessor getPresentation
 * @return Boolean
 */
public Boolean getPresentation(){
  // Null is replaced by false, as in getIMAP.
  if ( m_presentation==null) m_presentation=new Boolean("false") ; 
   if(s_log.isDebugEnabled()) s_log.debug("@@@@@@@@ getPresentation() :" + m_presentation);  
  return m_presentation;
}

/**
 * Sets the confirmation password unless the value is the 10 character mask.
 * @param password the confirmation password
 */
public void setSecretConfirmPassword(String password)
{
  // The form sends back the mask when the field was left untouched; ignoring it keeps the real
  // password, and null is ignored as well.
  if(password!=null && !password.equals("**********"))
  {
     setConfirmPassword(password);
  }
}

/**
 * Returns a 10 character mask if a confirmation password has been set.
 */
public String getSecretConfirmPassword()
{
 // Shows the mask for any non-empty password and an empty string otherwise, so the real value
 // never reaches the page.
 if(m_confirmPasswd!=null && !m_confirmPasswd.equals("") )
  return "**********";
 else
  return "";
}

/**
 * Sets the new password unless the value is the 10 character mask.
 * @param password the new password
 */
public void setSecretNewPassword(String password)
{
  if(s_log.isDebugEnabled()) s_log.debug("ListenerBean: IN setSecretNewPassword");
   // Same mask rule as setSecretConfirmPassword; only a real typed value reaches setNewPassword.
   if(password!=null && !password.equals("**********"))
  {
    setNewPassword(password);
  }
}

/**
 * Returns a 10 character mask if a new password has been set.
 */
public String getSecretNewPassword()
{
// An empty new password shows as an empty field, which isChangingPassword and save treat as no
// change.
if(m_newPasswd!=null && !m_newPasswd.equals(""))
  return "**********";
 else
  return "";
}

/**
 * Sets the old password unless the value is the 10 character mask.
 * @param password the old password
 */
public void setSecretOldPassword(String password)
{
  // The mask is ignored so an untouched old password field keeps its entered value.
  if(password!=null && !password.equals("**********"))
  {
    setOldPassword(password);
  }
}

/**
 * Returns a 10 character mask if an old password has been set.
 */
public String getSecretOldPassword()
{
 // Same masking as the other Secret getters.
 if(m_oldPasswd!=null && !m_oldPasswd.equals(""))
  return "**********";
 else
  return "";
}

/**
 * Does not set isModified, and save does not read this flag.
 */
public void setState(boolean state)
{
  m_bState =state;
   if(s_log.isDebugEnabled()) s_log.debug("ListenerBean: IN setState: " + state);
}

 /*
 * accessor getState
 * @return boolean
 */
public boolean getState()
{

     return(m_bState);
 }


 /*
 * accessor getStoredEncryptedPassword
 * @return String
 */
public String getStoredEncryptedPassword(){
   // Returns the first raw token of the PASSWORDS parameter, not the converted
   // m_storedEncryptedPasswd; empty when there is none.
   return (m_storedPasswdList.length > 0 ? m_storedPasswdList[0] : "");
}
 /*
 * mutator setTargetInfo
 * @param TargetInfo target
 */

public void setTargetInfo(TargetInfo target){
// Stored only; no method of this class reads it apart from the getter.
m_targetInfo=target;
if(s_log.isDebugEnabled()) s_log.debug("ListenerBean: IN setTargetInfo: ");
}

 /*
 * accessor getTargetInfo
 * @return TargetInfo 
 */
public  TargetInfo getTargetInfo(){
return m_targetInfo;
}

 /*
 * accessor setTraceFile
 * @param file is String
 */
public void setTraceFile(String file){
if(s_log.isDebugEnabled()) s_log.debug("ListenerBean.setTraceFile==> "+file);

// m_traceFile must be set by init beforehand, because equals is called on it.
if(!m_traceFile.equals(file))
    isModified = true;
m_traceFile = file;
}

 /*
 * accessor getTraceFile
 * @return String
 */
public String getTraceFile(){
if(s_log.isDebugEnabled()) s_log.debug("ListenerBean.getTraceFile==> "+m_traceFile);
return m_traceFile;

}

//Find the message file for locale ...
private static Class listenerMsgClass;
 /*
   * mutator setTraceLevelStr
   * @param locale is Locale
   * @param level is String
   */

public void setTraceLevelStr(Locale locale, String level){

if(s_log.isDebugEnabled()) s_log.debug("ListenerBean: IN setTraceLevelStr: "+level);
// The bundle base name is the name of this class, loaded once and cached in listenerMsgClass. The
// level text is matched against each localized label to recover its resource key.
ResourceBundle rb = ResourceBundle.getBundle((listenerMsgClass==null?(listenerMsgClass=classForName("oracle.sysman.db.rsc.net.lsnr.ListenerMsg")):listenerMsgClass).getName(), locale);
for(int i=0; i < m_traceLevelIDs.length; i++){
String traceLevel = rb.getString(m_traceLevelIDs[i]);
if(level.equals(traceLevel)){

        if(s_log.isDebugEnabled()) s_log.debug("ListenerBean.setTraceLevelID==> "+level);
        // A level text that matches no label leaves m_traceLevelID unchanged. Example: if the
        // ADMIN label equals level, the key becomes TRACE_LEVEL_ADMIN.
        if(!m_traceLevelID.equals(m_traceLevelIDs[i]))
            isModified = true;
        m_traceLevelID = m_traceLevelIDs[i];
        break;
     }
}
}

 /*
   * accessor getTraceLevelStr
   * @return String
   */
public String getTraceLevelStr(Locale locale){
java.util.ResourceBundle rb = java.util.ResourceBundle.getBundle((listenerMsgClass==null?(listenerMsgClass=classForName("oracle.sysman.db.rsc.net.lsnr.ListenerMsg")):listenerMsgClass).getName(), locale);
// Converts the stored key back into the label for the given locale.
String traceLevel=rb.getString(m_traceLevelID);
        return  traceLevel;
}
       /*
         * accessor getTraceLevelStrs
         * @return String[]
         */
public String[] getTraceLevelStrs(Locale locale){
  // Labels come out in m_traceLevelIDs order, so index i of the result matches key i.
  String traceLevels[] = new String[m_traceLevelIDs.length];
  java.util.ResourceBundle rb = java.util.ResourceBundle.getBundle((listenerMsgClass==null?(listenerMsgClass=classForName("oracle.sysman.db.rsc.net.lsnr.ListenerMsg")):listenerMsgClass).getName(), locale);
  for(int i=0; i < m_traceLevelIDs.length; i++)
        traceLevels[i] = rb.getString(m_traceLevelIDs[i]);
  return traceLevels;
}


 /*
 * accessor setTracingStatus
 * @param status is boolean
 */
public void setTracingStatus(boolean status){

if(s_log.isDebugEnabled()) s_log.debug("ListenerBean.setTracingStatus==> "+status);
// Only a real change of the flag sets isModified.
if(m_bTraceStatus != status)
    isModified = true;
m_bTraceStatus = status;
}



 /*
 * accessor getTracingStatus
 * @return boolean
 */
public boolean getTracingStatus(){

if(s_log.isDebugEnabled()) s_log.debug("ListenerBean.getTracingStatus==> "+m_bTraceStatus);

 return m_bTraceStatus;

}

/*
 * Adds a new address to the listener.
 * @param addr AddressConfig describing the address to be added.
 */
public void addAddress( AddressConfig addr)
{
        if(s_log.isDebugEnabled())s_log.debug("@@@@@@@@ ListenerBean: addAddress for :" + addr.addr);
        // Presentation is chosen from m_presentation and m_imap as described on m_presentation;
        // null means no PRESENTATION clause.
        String presentation = null;

        if (m_presentation && m_imap)
           presentation ="IMAP";
       
        if (m_presentation && !m_imap)
           presentation = "POP";
          
    
        // The first pass only inspects the tree: it records the last DESCRIPTION_LIST seen and
        // whether any address or address list exists, and the branches below choose how to add.
        Enumeration endpoints = m_listener.enumEndpoints();
        SchemaObjectConfig obj = null;
        SchemaObjectConfig addressParentObjs = null;
        Stack enumParentObjs = new Stack();
        SchemaObjectConfig descListObj = null;
        DescriptionConfig descConfig = null;

        // The stack holds each container beneath its child enumeration, with the enumeration being
        // read on top.
        enumParentObjs.push(endpoints);
        // isA(): 0 = address, 1 = address list, 2 = description, 3 = description list
        while (!enumParentObjs.empty())
        {
                // peek rather than pop, so the enumeration stays on the stack until it is used up.
                endpoints = (Enumeration)enumParentObjs.peek();
                if (endpoints.hasMoreElements())
                {
                        obj = (SchemaObjectConfig)endpoints.nextElement();

                        if (obj.isA() == 0)
                        {
                                // Finding an address abandons the rest of its container. The
                                // enumeration and its owning container are both popped, and the
                                // owner is recorded as the address parent. A top-level address
                                // has no owner, so it is recorded itself and the walk goes on.
                                if (enumParentObjs.size() > 1)
                                {
                                        enumParentObjs.pop();
                                        addressParentObjs = (SchemaObjectConfig)enumParentObjs.pop();
                                }
                                else
                                        addressParentObjs = obj;
                                 if(s_log.isDebugEnabled())s_log.debug("@@@@@@@@@@ SchemaObjectConfig : " + obj.toString());
                                continue;
                        }
                        else if (obj.isA() == 3)
                        {
                                // The list is pushed, then its child enumeration, and descListObj
                                // keeps the last DESCRIPTION_LIST met.
                                enumParentObjs.push(obj);
                                endpoints = (((DescriptionListConfig)obj).children).elements();
                                descListObj =(DescriptionListConfig)obj;
                                if(s_log.isDebugEnabled())s_log.debug("@@@@@@@@@@ DescriptionListConfig : " + ((DescriptionListConfig)obj).toString());
                                enumParentObjs.push(endpoints);
                                continue;
                        }
                        else if (obj.isA() == 2)
                        {
                                // Pushed like a list so its children are read next; an
                                // ADDRESS_LIST, by contrast, is only recorded as addressParentObjs
                                // and not entered.
                                descConfig = (DescriptionConfig) obj;
                                enumParentObjs.push(obj);
                                endpoints = (((DescriptionConfig)obj).children).elements();
                                if(s_log.isDebugEnabled())s_log.debug("@@@@@@@@@@ DescriptionConfig : " + ((DescriptionConfig)obj).toString());
                                enumParentObjs.push(endpoints);
                                continue;
                        }
                        else if (obj.isA() == 1)
                                addressParentObjs = obj;
                }
                else
                {
                        // A used-up enumeration is removed together with the container below it;
                        // an empty stack after the first pop means the top level is done.
                        enumParentObjs.pop();
                        if (enumParentObjs.empty())
                                break;
                        else
                                enumParentObjs.pop();
                }
        }


        // Three outcomes: an existing DESCRIPTION_LIST gets a new DESCRIPTION appended; existing
        // addresses without a list cause all endpoints to be rebuilt; with neither, a new list
        // holds only the new address.
        if (null != descListObj)
        {
          if(s_log.isDebugEnabled())s_log.debug("Add to DESC_LIST :" + descListObj);
          String descString = null;
          if (presentation == null)
          {
            // With addr.addr as the address text, the result is
            // (DESCRIPTION=(ADDRESS_LIST=addr.addr)), plus a PRESENTATION clause when one was
            // chosen.
            descString = "(DESCRIPTION=(ADDRESS_LIST="+addr.addr+"))";
          }
          else
          {
            descString = "(DESCRIPTION=(ADDRESS_LIST="+addr.addr+")"+
                         "(PRESENTATION = "+ presentation +"))";
          }

          try
          {
             // A parse failure is only logged and the list is left unchanged.
             descConfig = new DescriptionConfig(descString,null);
             descListObj.addChild(descConfig);
          }
          catch (SOExceptionConfig e)
          {
            if(s_log.isDebugEnabled())s_log.debug("ListenerBean: SOExceptionConfig thrown when setting end points: err#:"+e.errno);
          }
           if(s_log.isDebugEnabled())s_log.debug("DESC_LIST : " + descListObj.toString());
        }
         else if (null != addressParentObjs  && null == descListObj )
         {
           // Addresses exist but no list does. Endpoints are rebuilt as a DESCRIPTION_LIST holding
           // the new DESCRIPTION followed by every existing endpoint.
           try
           {
             // The new DESCRIPTION comes first, followed by every top-level endpoint except empty
             // address lists, as rendered by otherEndpoints.
             Vector addressList = new Vector();
             String desc_list = null;

       
             if (presentation == null)
             {
                 desc_list="(DESCRIPTION_LIST=(DESCRIPTION=(ADDRESS_LIST="+addr.addr+"))"+otherEndpoints(null)+")";

             }
             else
             {
               desc_list="(DESCRIPTION_LIST=(DESCRIPTION=(ADDRESS_LIST="+addr.addr+")"+
                         "(PRESENTATION = " + presentation + "))"+
                         otherEndpoints(null)+")";

             }
             if(s_log.isDebugEnabled())s_log.debug("@@@@@@@@@@ ListenerBean: DESCRIPTION_LIST : " + desc_list);
             DescriptionListConfig newDescList = new DescriptionListConfig(desc_list, null);
             addressList.addElement(newDescList);
             // Old endpoints are removed first because their text is already copied into the new
             // list; without this they would appear twice.
             m_listener.remEndpoints();
             m_listener.setEndpoints(addressList);
           }
           catch (SOExceptionConfig e)
           {
             if(s_log.isDebugEnabled())s_log.debug("ListenerBean: SOExceptionConfig thrown when setting end points: err#:"+e.errno);
           }
           catch (ListenerException e)
           {
            if(s_log.isDebugEnabled())s_log.debug("ListenerBean: ListenerException thrown when setting end points: err#:"+e.errno);
           }
         }
         else
         {
           try
           {
             // No endpoints with addresses exist, so the new list is set without removing
             // anything.
             Vector addressList = new Vector();
             String desc_list = null ;

          

             if (presentation == null)
             {
                desc_list="(DESCRIPTION_LIST=(DESCRIPTION=(ADDRESS_LIST="+addr.addr+")))";
             }
             else
             {
             desc_list="(DESCRIPTION_LIST=(DESCRIPTION = (PRESENTATION="+ presentation +") "+
                       "(ADDRESS_LIST= "+addr.addr+")))";

             }
             if(s_log.isDebugEnabled())s_log.debug("@@@@@@@@@@ ListenerBean: DESCRIPTION_LIST : " + desc_list);
             DescriptionListConfig newDescList = new DescriptionListConfig(desc_list, null);
             addressList.addElement(newDescList);
             m_listener.setEndpoints(addressList);
           }
           catch (SOExceptionConfig e)
           {
             if(s_log.isDebugEnabled())s_log.debug("ListenerBean: SOExceptionConfig thrown when setting end points: err#:"+e.errno);
           }
           catch (ListenerException e)
           {
             if(s_log.isDebugEnabled())s_log.debug("ListenerBean: ListenerException thrown when setting end points: err#:"+e.errno);
           }
         }
    if(s_log.isDebugEnabled())s_log.debug("ListenerBean: addAddress OUT");
 }

/**
   * Clone a ListenerBean
   */
  public synchronized Object clone()
  {
    // super.clone copies fields shallowly; initialize then runs init again with the same context
    // and name, so the copy reloads its Listener and password fields from the configuration.
    ListenerBean obj = null;
    try
    {
      obj = (ListenerBean) super.clone();
      // m_dbServices and m_otherServices are not touched by init, so the copy shares them with the
      // original.
      obj.initialize(this);
    }
    catch (Exception e)
    {
    }

    // If init throws, the shallow copy is still returned; if super.clone throws, null is returned.
    return obj;
  }

  /*
  *  clone the protocol address
  */

  public ProtocolAddress cloneAddress(ProtocolAddress protAddress)
  {
     // Opens a separate Listener from the stored configuration by name, so matching uses the
     // stored addresses rather than m_listener.
     Config config = m_context.getConfig();     
     Listener listener=null;
     try
     {
        listener = new Listener(config, this.name);
     }
     catch(ListenerException e)
     {
       if(s_log.isDebugEnabled())s_log.debug("ListenerException error#=" + e.errno);     
     } 

     if(protAddress != null)
     {                  
        Enumeration endpoints = listener.enumEndpoints();
        Vector addresses = new Vector();
        addAddressConfigs(endpoints,addresses);

        // The first stored address equal to the given one is returned with its buffer sizes taken
        // from the given address.
        for (int i=0 ; i<addresses.size(); ++i)
        {
            ProtocolAddress newAddress = (ProtocolAddress)addresses.get(i);
            if (newAddress.equals(protAddress))
            {
                if(s_log.isDebugEnabled())s_log.debug("Match Found : Old Address " +protAddress.getAddress()+ " New address " +newAddress.getAddress());

                // The given address wins: its SEND_BUF_SIZE is copied over; when it has none but
                // the stored one does, the stored value is set to an empty string. RECV_BUF_SIZE
                // follows the same rule.
                String sendBuff = protAddress.getParam("SEND_BUF_SIZE");
                String new_sendBuff = newAddress.getParam("SEND_BUF_SIZE");
                if ( sendBuff != null)
                    newAddress.setParam("SEND_BUF_SIZE", sendBuff);
                 else if ( new_sendBuff != null)
                    newAddress.setParam("SEND_BUF_SIZE", "");

                String recvBuff = protAddress.getParam("RECV_BUF_SIZE");
                String new_recvBuff = newAddress.getParam("RECV_BUF_SIZE");
                if ( recvBuff != null)
                    newAddress.setParam("RECV_BUF_SIZE", recvBuff);
                 else if ( new_recvBuff != null)
                    newAddress.setParam("RECV_BUF_SIZE", "");

                 return newAddress;
            }
        }

        if(s_log.isDebugEnabled())s_log.debug("Listener address not found in listener.ora.Could be a newly created address ");
        // No match returns the given address unchanged; a null given address returns null.
        return protAddress;
     }
     else
     {
        if(s_log.isDebugEnabled())s_log.debug("ListenerBean.cloneAddress : original protocol address is null");
        return null;
     }

  }
/*
 * deletes a address from the listener. The address to be deleted must exist in listener's address list
 * @param addr AddressConfig describing the address to be deleted.
 *
 */
 public void deleteAddress( AddressConfig addr)
 {
  if(s_log.isDebugEnabled())s_log.debug("ListenerBean: deleteAddress for :" +addr);
  // Removal matches by object identity in replaceAddress, so addr must be the same AddressConfig
  // object that sits inside m_listener's endpoint tree.
  replaceAddress(addr, null);
  if(s_log.isDebugEnabled())s_log.debug("ListenerBean: deleteAddress OUT");

 }


/*
* Validates and initializes the object.
* @param context the current config context
* @param name the name of the listener; null creates a new unique name
* @throws ListenerException if the listener cannot be loaded
*/
public void init(ConfigContext context, String name) throws ListenerException
{
    // Stores the context first, because save, cloneAddress and initialize read it later.
    m_context = context;
    Config config = context.getConfig();
    Host host = context.getHost();



    if(s_log.isDebugEnabled())s_log.debug("ListenerBean: constructor IN name=" + name);
    if(s_log.isDebugEnabled())s_log.debug("Listener.ora file ="+ config.getFilename(3) );

     // A null name picks the first free LISTENERn, starting at LISTENER0. Each case-insensitive
     // clash raises the suffix and restarts the scan by setting i to -1. Example: existing
     // LISTENER1 and LISTENER0 give LISTENER2.
     if ( name == null)
     {

        String[] listenerNames = Listener.enumListeners(config);
        if(s_log.isDebugEnabled())s_log.debug("Creating a listener total lises="+listenerNames.length);                
        int listenerSuffix = 0;
        this.name = DEFAULT_NAME + listenerSuffix;
         for (int i=0;i< listenerNames.length; i++)
         {
            if (this.name.equalsIgnoreCase(listenerNames[i]))
            {
                this.name = DEFAULT_NAME + (++listenerSuffix);
                if(s_log.isDebugEnabled())s_log.debug("Listener with name ="+listenerNames[i]+" exists");                                
                if(s_log.isDebugEnabled())s_log.debug("Considering new name ="+ this.name);                                
                i = -1;
            }
         }
         if(s_log.isDebugEnabled())s_log.debug("Setting new name ="+ this.name);                                 
     }
     else
        this.name = name;

        // Load listener ora
        try
        {
           // A load failure is logged and rethrown, leaving the remaining fields unset.
           m_listener = new Listener(config, this.name);
        }
        catch (ListenerException e)
        {
            if(s_log.isDebugEnabled())s_log.debug("ListenerException error#="+e.errno);
            throw e;
        }

        String netdir = "network";

        // The defaults are home + sep + network + sep + log or trace + sep + name + .log or .trc;
        // with separator / and name L the log default ends in network/log/L.log.
        m_separator = host.getFileSeparator();

        // Get the default file name for Log File
        m_logFileDef = context.getOracleHome()+m_separator+netdir+m_separator+"log"+m_separator+this.name+".log";

        // Get the default file name for Trace File
        m_traceFileDef = context.getOracleHome()+m_separator+netdir+m_separator+"trace"+m_separator+this.name+".trc";





        String value = m_listener.getParameter("TRACE_LEVEL");
        if(s_log.isDebugEnabled())s_log.debug("TRACE_LEVEL -->"+value);

        // Tracing is on when TRACE_LEVEL is present and not OFF; mapTraceLevelToID turns a null,
        // OFF or unknown value into the user level key.
        m_bTraceStatus = (value != null && !value.equalsIgnoreCase("OFF"));
        if(s_log.isDebugEnabled())s_log.debug("m_bTraceStatus -->"+m_bTraceStatus);


        m_traceLevelID = mapTraceLevelToID(value);
        if(s_log.isDebugEnabled())s_log.debug("m_traceLevelID -->" + m_traceLevelID);

        String fileName = m_listener.getParameter("TRACE_FILE");
        String dir = m_listener.getParameter("TRACE_DIRECTORY");

        if(s_log.isDebugEnabled())s_log.debug("Tracing --> FileName="+fileName + "  dir="+dir);
        // File name and directory fall back to the default separately, so a stored directory alone
        // combines with the default file name.
        if (fileName == null)
            fileName = host.getFileName(m_traceFileDef);
        if ( dir == null)
            dir = host.getFileParent(m_traceFileDef);
        m_traceFile=dir +m_separator + fileName;

        if(s_log.isDebugEnabled())s_log.debug("m_traceFile -->"+ m_traceFile);


        value = m_listener.getParameter("LOGGING");
        if(s_log.isDebugEnabled())s_log.debug("LOGGING -->"+value);

        // Logging follows the same rule: on unless LOGGING is missing or OFF.
        m_bLoggingStatus = (value != null && !value.equalsIgnoreCase("OFF"));
        if(s_log.isDebugEnabled())s_log.debug("m_bLoggingStatus -->"+ m_bLoggingStatus);

        fileName = m_listener.getParameter("LOG_FILE");
        dir = m_listener.getParameter("LOG_DIRECTORY");
        if(s_log.isDebugEnabled())s_log.debug("Logging --> FileName="+fileName + "  dir="+dir);
        if (fileName == null)
            fileName = host.getFileName(m_logFileDef);
        if ( dir == null)
            dir = host.getFileParent(m_logFileDef);

        m_LogFile=dir + m_separator+ fileName;
        if(s_log.isDebugEnabled())s_log.debug("m_LogFile="+m_LogFile);


        // A missing PASSWORDS parameter gives an empty array, so no password is required.
        value=m_listener.getParameter("PASSWORDS");
        m_storedPasswdList = convertToPasswords(value);
        //store the current password
        m_bPswdRqdStatus = m_storedPasswdList.length != 0;
        // Only the first token is converted with nibbles2bArray; that converted form is what
        // confirmPasswd compares against.
        if(m_bPswdRqdStatus)
            m_storedEncryptedPasswd = new String(RepConversion.nibbles2bArray(m_storedPasswdList[0].getBytes()));
        else
            m_storedEncryptedPasswd = "";

        // The entered passwords start as empty strings, which validatePasswd and
        // isChangingPassword rely on being non-null.
        m_oldPasswd = "";
        m_newPasswd = "";
        m_confirmPasswd = "";


         if(s_log.isDebugEnabled())
         {
        // Only runs with debug on, listing each endpoint as text.
        String[] ss=m_listener.enumEndpointsArray();
        for ( int i=0; i<ss.length; i++)
                        s_log.debug("@@@@@ Listener.enumEndpointsArray(" +i+"): " + ss[i]);
         }                                      
   if(s_log.isDebugEnabled())s_log.debug("ListenerBean: constructor OUT");
}

/**
   * Initialize the listener object with another listener object
   *
   * @param listener listener whose value to be copied
   */
  public void initialize(ListenerBean listener) throws ListenerException
  {
    // Only the other bean's context and name are used; its unsaved edits are not copied, because
    // init reloads everything from the configuration.
    init(listener.m_context, listener.name);
  }
    /*
  * For debugging
  */
  public static void main(String[] args)
  {
    // Debug entry point: opens a configuration at a fixed home directory, lists every listener
    // with its parameters, then removes PASSWORDS and LOGGING from each and saves, which changes
    // the file.
    try
      {
        String[] pwArray = new String[0];
        System.out.println("create config:");
        Config config = new Config("d:\\oracle92\\ora92",
                                   1, null);

        System.out.println("Config created:");
        System.out.println("Setting listenr file");
        System.out.println("listener file set:="+config.getFilename(3) );
        String[] listenerNames = Listener.enumListeners(config);
        if(s_log.isDebugEnabled())System.out.println("#listeners="+ listenerNames.length);
        for (int i=0;i< listenerNames.length; i++)
        {
                System.out.println("Listener["+i+"]="+ listenerNames[i]);
                System.out.println("Getting details for listener-->");
                Listener lis = new Listener(config, listenerNames[i]);
                System.out.println("listener created:");
                String [] endPoints = lis.enumEndpointsArray();
                for (int j=0;j< endPoints.length; j++)
                {
                }

                String [] sidDescs = lis.enumSID_DESCs();
                for (int j=0;j< sidDescs.length; j++)
                {
                }

                String [] enumParamsArray = lis.enumParamsArray();
                for (int j=0;j< enumParamsArray.length; j++)
                {
                        System.out.println("Parameter["+j+"]="+ enumParamsArray[j]);
                }

                lis.remParameter("PASSWORDS");
                lis.remParameter("LOGGING");
                lis.save(config,true);
        }
      // Exits only on success; an exception is printed and the method returns.
      System.exit(0);

      }
    catch (Exception e)
      {
        System.out.println("Exception:\n\n");
        e.printStackTrace();
        System.out.println(e.getMessage());
        System.out.println("\nAfter getMessage:\n\n");

      }
  }


/**
   * Maps a specified  resource ID of a trace levels to a valid trace
   * level string ("USER", "ADMIN", or "SUPPORT").
   *
   * @param levelID the resource ID of a valid trace level
   */
  public static String mapIDToTraceLevel(String levelID)
  {
    // Case-insensitive; a null or unknown key maps to USER.
    String traceLevel = USER_TRACE_LEVEL;
    if ( ( levelID != null && levelID.equalsIgnoreCase(m_traceLevelIDs[1])))
      traceLevel = ADMIN_TRACE_LEVEL;
    else if ( levelID != null && levelID.equalsIgnoreCase(m_traceLevelIDs[2]))
      traceLevel = SUPPORT_TRACE_LEVEL;

    return traceLevel;
  }

   /**
   * Maps a trace level string ("USER", "ADMIN" or "SUPPORT") to its resource ID.
   *
   * @param level trace level string value
   */

  public static String mapTraceLevelToID(String level)
  {
    // Case-insensitive; null, OFF or unknown text maps to the user key, so a level is selected
    // even while tracing is off.
    String traceLevel = m_traceLevelIDs[0];
    if ( ( level != null && level.equalsIgnoreCase(ADMIN_TRACE_LEVEL)))
      traceLevel = m_traceLevelIDs[1];
    else if ( level != null && level.equalsIgnoreCase(SUPPORT_TRACE_LEVEL))
      traceLevel = m_traceLevelIDs[2];

    return traceLevel;
  }

  /**
   * Save the listener attributes.
   * @param config Config : Oracle RDBMS configuration.
   * @exception AdminObjectException
   */
  public void save(Config config)
      throws AdminObjectException
  {
    // All three log parameters are removed first so that a file or directory from earlier settings
    // does not survive, then LOGGING is written as on or OFF.
    m_listener.remParameter("LOGGING");
    m_listener.remParameter("LOG_FILE");
    m_listener.remParameter("LOG_DIRECTORY");

    if(m_bLoggingStatus)
    {
       m_listener.setParameter("LOGGING", "on");
       // File and directory are written only when the path differs from the default; a default
       // path stays implicit and needs no parameters.
       if (!m_logFileDef.equals( m_LogFile ))
       {

          Host host = m_context.getHost();
          m_listener.setParameter("LOG_FILE", host.getFileName(m_LogFile) );
          m_listener.setParameter("LOG_DIRECTORY", host.getFileParent(m_LogFile) );
       }

    }else{

      m_listener.setParameter("LOGGING", "OFF");
    }


    // Tracing uses the same remove-then-write order, writing the level text from
    // mapIDToTraceLevel.
    m_listener.remParameter("TRACE_LEVEL");
    m_listener.remParameter("TRACE_FILE");
    m_listener.remParameter("TRACE_DIRECTORY");

    if(m_bTraceStatus)
    {
       m_listener.setParameter("TRACE_LEVEL", mapIDToTraceLevel(m_traceLevelID));
       if ( !m_traceFileDef.equals( m_traceFile ))
       {
           Host host = m_context.getHost();
           m_listener.setParameter("TRACE_FILE",host.getFileName(m_traceFile));
           m_listener.setParameter("TRACE_DIRECTORY",host.getFileParent(m_traceFile));
       }
    }
    else
      m_listener.setParameter("TRACE_LEVEL", "OFF");

   	if(s_log.isDebugEnabled())s_log.debug("ListenerBean:save m_dbServices =" + m_dbServices);               
	if(m_dbServices !=null) 
		if(s_log.isDebugEnabled())s_log.debug("ListenerBean:save m_dbServices list=" + m_dbServices.m_staticServiceList);               
	if(s_log.isDebugEnabled())s_log.debug("ListenerBean:save m_otherServices =" + m_otherServices);               
	if(m_otherServices !=null) 		
		if(s_log.isDebugEnabled())s_log.debug("ListenerBean:save m_otherServices list =" + m_otherServices.m_staticServiceList);               

    // When no caller set the service lists, they are rebuilt from the current SID_DESCs so that
    // saving keeps them; entries that fail parsing are left out.
    if(m_dbServices == null)
    {
       m_dbServices = new StaticServicesAttributes();
       m_dbServices.m_staticServiceList = getDBServices();
    }

    if(m_otherServices == null)
    {
       m_otherServices = new StaticServicesAttributes();
       m_otherServices.m_staticServiceList = getOtherServices();
    }

    // Database services come first, then the others; the array is sized to hold both lists
    // exactly.
    String services[] = new String[m_dbServices.m_staticServiceList.size() +
                                   m_otherServices.m_staticServiceList.size()];
    int j=0;
    for(int i=0; i<m_dbServices.m_staticServiceList.size(); i++)
        services[j++] = ((StaticServiceAttributes)m_dbServices.m_staticServiceList.elementAt(i)).toString();

    for(int i=0; i<m_otherServices.m_staticServiceList.size(); i++)
        services[j++] = ((StaticServiceAttributes)m_otherServices.m_staticServiceList.elementAt(i)).toString();

       m_listener.setSID_DESCs(services);
       // A new password, when entered, is encrypted and replaces entry 0; any further stored
       // entries are kept. With no stored entry validatePasswd requires a new password, so
       // validate should run before save.
       if(m_bPswdRqdStatus)
       {
            String newPassword = null;
            if(m_newPasswd != null && m_newPasswd.length() > 0)
               newPassword = WorkBench.encrypt(m_newPasswd);

            if(m_storedPasswdList.length == 0)
               m_storedPasswdList = new String[1];
            if(newPassword != null)
               m_storedPasswdList[0] = newPassword;

            String passwordValue = m_storedPasswdList[0];
            // Several entries are written as ( a , b ); a single entry is written bare.
            // convertToPasswords splits both forms on parentheses and commas.
            if(m_storedPasswdList.length > 1)
            {
                 StringBuffer buf = new StringBuffer();
                 buf.append("( ");
                 for(int i = 0; i < m_storedPasswdList.length; i++)
                 {
                    if(i != 0)
                       buf.append(" , ");
                    buf.append(m_storedPasswdList[i]);
                 }
                buf.append(" )");
                passwordValue = buf.toString();
            }
            m_listener.setParameter("PASSWORDS", passwordValue);
       }
       else
           m_listener.remParameter("PASSWORDS");

   try
    {
      // Saves under the current name, wrapping a ListenerException's message in an
      // AdminObjectException.
      m_listener.saveAs(config, true, name);
    }
    catch (ListenerException e)
    {
      throw new AdminObjectException(e.getMessage());
    }
}

/**
   * Validates the data. The detail messages are stored in a hashtable.
   * @param errors a hashtable to store the error messages
   * @param locale The locale to use to localize the error messages
   */
  public void validate( Hashtable errors, Locale locale)
  {
    // Errors go into the given table keyed by form field, with localized text as values; a later
    // error under the same key replaces an earlier one.
    if(s_log.isDebugEnabled())s_log.debug("ListenerBean.validate IN");
    ResourceBundle rb = ResourceBundle.getBundle((listenerMsgClass==null?(listenerMsgClass=classForName("oracle.sysman.db.rsc.net.lsnr.ListenerMsg")):listenerMsgClass).getName(), locale);

    // hasAnyAddress looks for at least one ADDRESS anywhere in the endpoint tree.
    if (!hasAnyAddress(m_listener.enumEndpoints()))
        errors.put("ADDRESSES_HDR", rb.getString("NO_ADDRESS"));

    if(s_log.isDebugEnabled())s_log.debug("this.name = [" + name + "]");
     // A name made only of spaces counts as missing.
     if ((name == null ) || ( name.trim().length() == 0))
      errors.put("NAME_FIELD", rb.getString("NO_NAME"));

    validatePasswd(errors, rb);

       // Log and trace files are checked only when logging or tracing is enabled.
       if (m_bLoggingStatus &&
          (m_LogFile == null ||  m_LogFile.trim().length() == 0))
          errors.put("LOG_FILE", rb.getString("NO_LOG_FILE"));

           if (m_bTraceStatus &&
          (m_traceFile== null ||  m_traceFile.trim().length() == 0))
          errors.put("TRACE_FILE", rb.getString("NO_TRACE_FILE"));
         if(s_log.isDebugEnabled())s_log.debug("ListenerBean.validate OUT: errors.isEmpty()="+errors.isEmpty());   
  }

 /*
 * Validates passwords
 * @param errors is Hashtable
 * @param rb is ResourceBundle
 */
    public void validatePasswd(Hashtable errors, ResourceBundle rb){

    if(s_log.isDebugEnabled())s_log.debug("ListenerBean.validatePasswd IN:");
    if(s_log.isDebugEnabled())s_log.debug("m_bPswdRqdStatus =" +m_bPswdRqdStatus );
    // Nothing is checked when no password is required, even if fields were filled.
    if(!m_bPswdRqdStatus)
    {
        //nothing to validate if password not required
        return;
    }
    // Without a stored password the new one must be non-empty and equal the confirmation. Example:
    // new abc with empty confirmation gives PASSWORDS_DONOT_MATCH.
    if(isNoPreviousPassword())
    {

      if ( m_newPasswd.length() == 0)
      {
        errors.put("NEW_PASSWORD", rb.getString("NEW_PASSWORD_NEEDED"));
      }
      else if( (m_newPasswd.length() != 0 ||
        m_confirmPasswd.length() != 0) &&
        m_newPasswd.compareTo(m_confirmPasswd) !=0)
      {
        errors.put("NEW_PASSWORD", rb.getString("PASSWORDS_DONOT_MATCH"));
      }

    }
    else
    {

           // With a stored password, checks run only once any field is filled. The old one must
           // match the stored one, and new and confirmation must agree; both empty means the
           // password is kept.
           if ( m_oldPasswd.length() != 0 ||
                        m_newPasswd.length() != 0 ||
                        m_confirmPasswd.length() != 0)
      {
                        if (!confirmPasswd(m_oldPasswd))
                                errors.put("OLD_PASSWORD", rb.getString("INCORRECT_PASSWORD"));

                        if( (m_newPasswd.length() != 0 ||
                             m_confirmPasswd.length() != 0) &&
                             m_newPasswd.compareTo(m_confirmPasswd ) !=0)
                                errors.put("NEW_PASSWORD", rb.getString("PASSWORDS_DONOT_MATCH"));

      }

    }

    if(s_log.isDebugEnabled()) s_log.debug("ListenerBean.validatePasswd OUT:");
    }


    /**
   * Determines whether the listener has a password or not.
   * @return boolean: Returns true of the listener don't have password,
   *                  otherwise returns false
   */
  private boolean isNoPreviousPassword()
  {
    // True when init found no PASSWORDS entry.
    return (m_storedEncryptedPasswd.length() == 0);
  }

  /**
   * Recursive depth-first flattening that enters lists and descriptions alike; null arguments do
   * nothing, and other isA values are skipped.
   */
  private void addAddressConfigs(Enumeration endpoints, Vector addresses)
  {

    if ( endpoints == null || addresses == null )
      return;

    SchemaObjectConfig obj = null;
    while ( endpoints.hasMoreElements())
    {
      obj = (SchemaObjectConfig) endpoints.nextElement();
      if ( obj.isA() == 0)
        {
           AddressConfig address = (AddressConfig) obj;
           ProtocolAddress protAddr = AddressFactory.getAddress(address);
           if(s_log.isDebugEnabled() && descObj != null)
               s_log.debug("@@@@@@@ ListenerBean.addAddressConfigs DESC: "+descObj.toString());    
           // Each address carries the DESCRIPTION most recently entered, taken from the shared
           // descObj field.
           protAddr.setDescriptionConfig(descObj);
           addresses.addElement(protAddr);
       }

       else if ( obj.isA() == 3 )
               addAddressConfigs( ((DescriptionListConfig)obj).children.elements(), addresses);
       else if ( obj.isA() == 2 )
             {   descObj=(DescriptionConfig)obj;
              addAddressConfigs( ((DescriptionConfig)obj).children.elements(), addresses);
             }
       else if ( obj.isA() == 1 )
        {
               addAddressConfigs( ((AddressListConfig)obj).children.elements(), addresses);
       }

    }
  }



    /**
     * With no stored password only an empty entry matches. Otherwise the entry's encrypted bytes,
     * as a String, must equal m_storedEncryptedPasswd exactly.
     */
    private boolean confirmPasswd(String pwd)
  {

                if ( m_storedEncryptedPasswd.length() == 0)
                {
                        if ( pwd.length() == 0)
                                return true;
                        return false;
                }

                String encrypt = new String(WorkBench.getEncryptBytes(pwd));

                if ( m_storedEncryptedPasswd.compareTo(encrypt) == 0)
                {
                        return true;
                }
                else
                {
                        return false;
                }
  }


  /**
   * A null value makes the StringTokenizer constructor throw, and the catch turns that into an
   * empty array.
   */
  private String[] convertToPasswords(String passwordsValue)
  {
     ArrayList passwords = new ArrayList();

        try
        {
                // Parentheses and commas are both delimiters, so "( A , B )" yields A and B after
                // trimming, and a bare A yields A.
                StringTokenizer tokenizer = new StringTokenizer(passwordsValue, "(,)");
                String item;
                while (tokenizer.hasMoreTokens())
                {
                        item = tokenizer.nextToken();
                        if (item.length() > 0)
                        {
                        	passwords.add(item.trim());
                        }
                }
        }
        catch (Exception e)
        {
        }

        String[] pwArray = new String[passwords.size()];
        passwords.toArray(pwArray);

        return pwArray;


  }


  /**
   * Returns true at the first ADDRESS found at any depth; null input gives false.
   */
  private boolean hasAnyAddress(Enumeration endpoints)
  {
    if ( endpoints == null)
      return false;

    Stack endPointsStack = new Stack();
    endPointsStack.push(endpoints);

    SchemaObjectConfig obj = null;
    while (!endPointsStack.empty())
    {
        // Child enumerations are pushed while the current one keeps being read; once it runs out,
        // the next is popped. The original enumeration lies at the bottom, so popping it means the
        // whole tree has been seen.
        if ( endpoints.hasMoreElements())
        {
           obj = (SchemaObjectConfig)endpoints.nextElement();
           if ( obj.isA() == 0)
            return true;
           else if ( obj.isA() == 3 )
                 endPointsStack.push( ((DescriptionListConfig)obj).children.elements());
           else if ( obj.isA() == 2 )
                 endPointsStack.push( ((DescriptionConfig)obj).children.elements());
           else if ( obj.isA() == 1)
                 endPointsStack.push( ((AddressListConfig)obj).children.elements());
        }
        else
        {

           endpoints = (Enumeration)endPointsStack.pop();
           if ( endPointsStack.empty() )
                break;
        }

     }

    return false;
  }

/**
 * True when a PRESENTATION parameter is found in the DESC text; a parse failure gives false.
 */
private boolean isPresentationExists(DescriptionConfig descConfig)
{
  boolean flag = false;

   try
      {
         NVFactory nvfactory = new NVFactory();
         NVPair descNVPair = nvfactory.createNVPair(descConfig.toString());
         NVNavigator nvNAvigator = new NVNavigator();
         NVPair nvp = nvNAvigator.findNVPair(descNVPair,"PRESENTATION");
		 if ( nvp == null)
	    	    flag = false;
		else
		    flag  = true;
         if(s_log.isDebugEnabled())s_log.debug("@@@@@ isPresentationExists "+ flag);
      }
      catch (Exception e)
      {
         if(s_log.isDebugEnabled()) s_log.debug("DescriptionConfig:setParam: for [" + descConfig.toString() + "]" 
                  + "  : ExceptionConfig thrown : " + e.getMessage());
      }

return flag;
 
}
/**
 * Deletes DESCRIPTIONs and ADDRESS_LISTs that hold no address at any depth, recursing into those
 * that still do.
 */
private void removeEmptyAddressContainer( Enumeration endpoints,  SchemaObjectConfig parentObj)
        {
               SchemaObjectConfig obj = null;
               Vector childEndpoints = null;
               while ( endpoints.hasMoreElements())
               {
                     obj = (SchemaObjectConfig)endpoints.nextElement();
                     childEndpoints = null;

                     // A DESCRIPTION_LIST is always entered with itself as parent and is never
                     // deleted here; childEndpoints stays null, so the loop continues.
                     if (obj.isA() == 3 )
                                 removeEmptyAddressContainer( ((DescriptionListConfig)obj).children.elements(), obj);
                       else
                {
                  if (  obj.isA() == 2 )
                  {
                   childEndpoints= ((DescriptionConfig)obj).children;
                  }
                  else if (  obj.isA() == 1 )
                  {
                 childEndpoints= ((AddressListConfig)obj).children;
                  }
                }
                     if ( childEndpoints == null)
                         continue;     // for leaf noded objects, do nothing. Continue for loop.

                       if (hasAnyAddress(childEndpoints.elements()))
                       {
                        removeEmptyAddressContainer(childEndpoints.elements(), obj);
                        }
                        else
                   {
                              // Top-level containers have no parent here and are left in place
                              // even when empty.
                              if ( parentObj != null )
                              {
                              if(s_log.isDebugEnabled())s_log.debug("\nNo end point , delete the container from ="+parentObj);
                              parentObj.delChild(obj);
                              if(s_log.isDebugEnabled())s_log.debug("Resultant parent="+parentObj + "\n");
                              }
                   }
               }
     }
/*
* Replace an address with another.
* @param origAddress Address to be replaced.
* @param newAddress Address to replace by.
*/
public void replaceAddress( ProtocolAddress origAddress,  ProtocolAddress newAddress)
{
  // Both addresses are dereferenced, so newAddress must not be null; deleteAddress uses the
  // AddressConfig overload instead.
  replaceAddress(origAddress.getAddress(), newAddress.getAddress());
}

public void replaceAddress( AddressConfig origAddress,  AddressConfig newAddress)
{

 if(s_log.isDebugEnabled())s_log.debug("ListenerBean: replaceAddress:IN");
 if(origAddress != null)
 {
      // Walks the tree keeping container and child enumeration pairs on a stack; parentObj is the
      // container of the enumeration being read, so top-level addresses, whose parentObj is null,
      // are never matched.
      Enumeration     endpoints = m_listener.enumEndpoints();
   SchemaObjectConfig parentObj = null;
      SchemaObjectConfig obj = null;
      Stack           enumParentObjs = new Stack();
      DescriptionConfig parentDesc=null;
      SchemaObjectConfig descList=null;
      String desc_list=null;

      while (true)
      {
          if(endpoints.hasMoreElements())
         {
                obj = (SchemaObjectConfig)endpoints.nextElement();

                // child enumerations are queued and visited once the current one is exhausted
                if (obj.isA() == 3)
                {
                   enumParentObjs.push(obj);
                   // The last DESCRIPTION_LIST met is kept; a non-null descList selects the append
                   // branch below.
                   descList=(DescriptionListConfig)obj;
                   enumParentObjs.push((((DescriptionListConfig)obj).children).elements());
                }
                else
                if (obj.isA() == 2)
                {
                   enumParentObjs.push(obj);
                   enumParentObjs.push((((DescriptionConfig)obj).children).elements());
                    if(s_log.isDebugEnabled())s_log.debug("@@@@@ ReplaceAddress DescriptionConfig"+((DescriptionConfig)obj).toString());
                    // A DESCRIPTION whose text contains the address text becomes parentDesc; the
                    // last such one seen before the match is used.
                    if(obj.toString().indexOf(origAddress.toString()) != -1)
                    {
                      parentDesc=(DescriptionConfig)obj;
                       if(s_log.isDebugEnabled())s_log.debug("@@@@@ ReplaceAddress #####obj.toString()"+obj.toString());
                       if(s_log.isDebugEnabled())s_log.debug("@@@@@ ReplaceAddress #####origAddress.toString()"+origAddress.toString());
                    }

                    }
                else
                if ( obj.isA()== 1 )
                {
                   enumParentObjs.push(obj);
                   enumParentObjs.push((((AddressListConfig)obj).children).elements());
                }

                // Matching is by object identity, so an equal but different AddressConfig is not
                // found.
                if ( (obj.isA() == 0 ) && (origAddress == obj ) && (parentObj != null))
                {
                 if(s_log.isDebugEnabled())s_log.debug("@@@@@ ReplaceAddress origAddress"+origAddress.toString());
                 if(s_log.isDebugEnabled())s_log.debug("@@@@@ ReplaceAddress newAddress"+(newAddress != null ? newAddress.toString() : "null"));
                 if(s_log.isDebugEnabled())s_log.debug("@@@@@ ReplaceAddress parentObj"+ (parentObj != null ? parentObj.toString(): "null"));
                 if(s_log.isDebugEnabled())s_log.debug("@@@@@ ReplaceAddress parentDesc"+ (parentDesc != null ? parentDesc.toString(): "null"));
                 if(s_log.isDebugEnabled())s_log.debug("@@@@@ ReplaceAddress descList"+ (descList != null ? descList.toString(): "null"));                 
                   // The address is removed from its direct parent before the replacement is
                   // built.
                   parentObj.delChild(origAddress);
           String presentation = null;

          if (m_presentation && m_imap)
             presentation ="IMAP";

          if (m_presentation && !m_imap)
             presentation = "POP";

           if (newAddress != null)
                {

                 // An ADDRESS_LIST left empty by the removal is also deleted from parentDesc.
                 if ( (parentObj.isA() == 1)
                        && ( ((AddressListConfig)parentObj).children.size() ==0)
                        && (parentDesc != null))
                     parentDesc.delChild(parentObj);

                // remPresent is true when the description is now empty or holds only PRESENTATION.
                // Example: one address plus PRESENTATION leaves size 1 with present, so the old
                // description is dropped. A null parentDesc gives size 0 and also sets it.
                boolean present = (parentDesc != null) && isPresentationExists(parentDesc);
                boolean remPresent = false;

                int size =  (parentDesc != null) ? parentDesc.children.size() : 0; //check for number children in description
                                                        // if just address and presentation exists

                if ((size == 0) || (size == 1 && present) )
                    remPresent = true;

                // Without a DESCRIPTION_LIST, all endpoints are replaced by a new list. That list
                // holds the new DESCRIPTION and the other endpoints, leaving out parentDesc when
                // remPresent.
                if(descList ==null)
                {                


                            if (presentation == null)
                            {
                             if (remPresent)  // remove the presentation
                             {
                              // When the old description is dropped, otherEndpoints skips
                              // parentDesc; otherwise every top-level endpoint is copied after the
                              // new DESCRIPTION.
                              desc_list="(DESCRIPTION_LIST=(DESCRIPTION=(ADDRESS_LIST="+newAddress.addr +"))"+otherEndpoints(parentDesc)+")";
                             }
                             else             
                             {              
                              desc_list="(DESCRIPTION_LIST=(DESCRIPTION=(ADDRESS_LIST="+newAddress.addr+"))"+otherEndpoints(null)+")";
                             }

                            }
                      else
                      {
                                   if (remPresent)
                         {
                            // remove the presentation
                          desc_list="(DESCRIPTION_LIST=(DESCRIPTION=(ADDRESS_LIST="+newAddress.addr+")"+"(PRESENTATION = "+ presentation +"))"+otherEndpoints(parentDesc)+")";
                         }
                             else
                         {
                          desc_list="(DESCRIPTION_LIST=(DESCRIPTION=(ADDRESS_LIST="+newAddress.addr+")"+"(PRESENTATION = "+ presentation +"))"+otherEndpoints(null)+")";
                         }
                      }

                         try
                         {
                             Vector addressList = new Vector();

                             if(s_log.isDebugEnabled())s_log.debug("@@@@@ ReplaceAddress #1 desc_list "+desc_list);
                                            DescriptionListConfig newDescList = new DescriptionListConfig(desc_list, null);

                                   addressList.addElement(newDescList);
                                            // Old endpoints are removed first because their text
                                            // is already inside desc_list.
                                            m_listener.remEndpoints();
                                   m_listener.setEndpoints(addressList);
                         }
                         catch (SOExceptionConfig e)
                         {
                             if(s_log.isDebugEnabled())s_log.debug("ListenerBean: SOExceptionConfig thrown when setting end points: err#:"+e.errno);
                         }
                         catch (ListenerException e)
                         {
                             if(s_log.isDebugEnabled())s_log.debug("ListenerBean: ListenerException thrown when setting end points: err#:"+e.errno);
                         }

                } // end if ( descLIst == null )
                else
                {
                 // With an existing DESCRIPTION_LIST, the old description is deleted when
                 // remPresent and the new one is appended at the end of the list, not at the old
                 // position.
                 if(descList != null)
                   {
                    DescriptionConfig descConfig = null;
                    if (remPresent)
                    descList.delChild(parentDesc);

                    if (presentation == null)
                   {
                     desc_list="(DESCRIPTION=(ADDRESS_LIST="+newAddress.addr +"))";
          }
                   else
                   {
                      desc_list="(DESCRIPTION=(ADDRESS_LIST="+newAddress.addr +")"+"(PRESENTATION = "+ presentation +"))";

                   }
                          try
                              {
                              descConfig = new DescriptionConfig(desc_list,null);

                              descList.addChild(descConfig);
                              if(s_log.isDebugEnabled())s_log.debug("@@@@@ ReplaceAddress #2 desc_list "+descList.toString());
                          }
                              catch (SOExceptionConfig e)
                              {
                                    if(s_log.isDebugEnabled())s_log.debug("ListenerBean: SOExceptionConfig thrown when setting end points: err#:"+e.errno);
                              }

                  }
                }

           }
               else //new address is null. Remove address from endpoints
               {
             // For a deletion, a sweep from the top removes every container below the top level
             // that no longer holds an address.
             removeEmptyAddressContainer(m_listener.enumEndpoints(),null);
           }
               s_log.debug("@@@@@ After ReplaceAddress parentDesc"+(parentDesc != null ? parentDesc.toString() : "null"));
                // Only the first identical match is handled before the walk stops.
                break;
         }

        }
        else
        {
          // When the current enumeration is used up, the next pair is popped; enumerations sit
          // above their containers, so the enumeration is popped first.
          if (enumParentObjs.empty())
            break;
          else
          {
            endpoints=(Enumeration)enumParentObjs.pop();
            parentObj=(SchemaObjectConfig)enumParentObjs.pop();
          }
        }
      }

  }
  else
  {
    // A null original address leaves the endpoints unchanged.
    if(s_log.isDebugEnabled())s_log.debug("ListenerBean.editAddress : orig protocol address or new protocol address is null");
  }

  if(s_log.isDebugEnabled())s_log.debug("ListenerBean:replaceAddress :OUT");
 }


/**
 * Returns the top-level endpoints as DESCRIPTION text, wrapping those that are not DESCRIPTIONs.
 * The given DESCRIPTION and empty ADDRESS_LISTs are left out.
 */
private String otherEndpoints(DescriptionConfig skip)
{
  // Reads m_listener's top-level endpoints in order; skip is compared by identity.
  StringBuffer buf = new StringBuffer();
  Enumeration all = m_listener.enumEndpoints();
  while (all.hasMoreElements())
  {
    SchemaObjectConfig ep = (SchemaObjectConfig)all.nextElement();
    if (ep == skip || (ep.isA() == 1 && ((AddressListConfig)ep).children.size() == 0))
      continue;
    // Entries that are not DESCRIPTIONs are wrapped. Example: description D, list L and address A
    // give D's text, then (DESCRIPTION= L's text), then (DESCRIPTION= A's text).
    buf.append(ep.isA() == 2 ? ep.toString() : "(DESCRIPTION=" + ep.toString() + ")");
  }
  return buf.toString();
}

/**
 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the inline bundle lookups
 * need no try block.
 */
static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
