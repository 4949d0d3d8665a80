package oracle.sysman.emo.adm.instance.sqlset;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.jdbc.OracleCallableStatement;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Create flavour of the STS bean: names are stored uppercased unless quoted, and the set itself is
 * made either through createEmptySTS or through the SQL from getCreateStsCommand.
 */
public class StsCreateBean extends StsCreateLoadBean
{
	private boolean m_emptySts = false;
	private boolean m_allowEmptySts = true;

	private static final String S_JOB_NAME_PREFIX = "CREATE_STS_";

	/**
	* setStsName
	*   overridden to convert to uppercase unless the name is enclosed in double quotes
	*/
	public void setStsName(String name)
	{
		// Trims and uppercases unless quoted, so " my_sts " is stored as "MY_STS" while
		// "\"My_Sts\"" keeps its case; null is stored as "".
		super.setStsName(stringToUpperStringKeepQuote(name));
	}

	/**
	 * setOwner
	 *   overridden to convert to uppercase unless the name is enclosed in double quotes
	 */
   public void setOwner(String owner)
  	{
  		super.setOwner(stringToUpperStringKeepQuote(owner));
  	}
  
	public void init(EMConnection conn) throws SQLException
	{
		super.init(conn);

		// if there is no existing name, then initialize the owner to the logged in user name
		if ((getStsName() == null) || (getStsName().length() == 0) )
		{
			// Goes through the overridden setOwner, so the login name is uppercased the same way
			// as a typed owner.
			setOwner(getLoggedInUserName());
		}
	}
	
	public String getHeader(){
		return null;
	}

	public boolean getEmptySts()
  {
  	return m_emptySts;
  }
  
  public boolean getAllowEmtpySts()
  {
  	return m_allowEmptySts;
  }
  
  public void setAllowEmtpySts(boolean value)
  {
  	m_allowEmptySts = value;
  }
  
  /**
   * isCreateEmptySts 
   * Sub class may override this method simply return true/false
   */
  protected boolean isCreateEmptySts()
  {
  	// Ties the base-class flow to the user's choice: when true, getSqlList and scheduleLoadStsJob
  	// skip the load job.
  	return getEmptySts();
  }
  
  public String getEmtpyStsDesc()
  {
  	// The bundle class is looked up once and cached in a static field; a missing class surfaces as
  	// NoClassDefFoundError.
  	ResourceBundle rb = ResourceBundle.getBundle((SQLMsg_MESSAGE_CLASS==null?(SQLMsg_MESSAGE_CLASS=classForName("oracle.sysman.db.rsc.inst.SQLMsg"))
        :SQLMsg_MESSAGE_CLASS).getName(),getLocale());
  	return getEmptySts() ? rb.getString("YES"):rb.getString("NO");
  }
  
  public void setEmptySts(boolean value)
  {
  	m_emptySts = value;
  }
  
  public void validateStsName(Hashtable errors)
  {
  	ResourceBundle rb = ResourceBundle.getBundle((DBMsg_MESSAGE_CLASS==null?(DBMsg_MESSAGE_CLASS=classForName("oracle.sysman.db.rsc.inst.DBMsg"))
        :DBMsg_MESSAGE_CLASS).getName(),getLocale());
  	// A name set through setStsName is already trimmed, so an all-blank entry arrives here as ""
  	// and is rejected.
  	if ( (getStsName() == null) || getStsName().equals("") )
  	{
  		errors.put(rb.getString("NAME"),
                 rb.getString("ENTER_VALID_NAME"));
  	}
  	 
  }

	public void createEmptySTS(EMConnection conn) throws SQLException
	{
		OracleCallableStatement sqlStmt = null;
		String stmt = null;
	  
		try
		{
			if (conn.isVersionEqualOrHigher("10.2.0.0.0"))
			{
				//please don't change this sql
				stmt =
	      " BEGIN \n" +
	      "   dbms_sqltune.create_sqlset(sqlset_name => ?, description => ?, sqlset_owner => ?);  \n" + 
	      " END; ";
			}
			else
			{
				//please don't change this sql
				stmt = 
	      " BEGIN \n" + 
	      "   dbms_sqltune.create_sqlset(sqlset_name => ?, description => ?);  \n" + 
	      " END; ";
			}
	
			sqlStmt = (OracleCallableStatement)conn.prepareCall(stmt);


			int index = 1;
			sqlStmt.setString(index++, getStsNameForSql());
			sqlStmt.setString(index++, getDescription());
			// Must test the same version as the statement choice above, or the number of bound
			// values would not match the placeholders.
			if (conn.isVersionEqualOrHigher("10.2.0.0.0"))
			{
				sqlStmt.setString(index++, getOwnerForSql());
			}
    
			sqlStmt.execute();
		}
		finally
		{
			// Runs even when execute throws, so the statement is released on failure.
			JDBCUtil.close(sqlStmt);
		}
		
		/*
		1 . CREATE_SQLSET procedure before 10.2.
		  DBMS_SQLTUNE.CREATE_SQLSET(
		    sqlset_name         IN VARCHAR2,
		    description         IN VARCHAR2); 

		2 .CREATE_SQLSET procedure from 10.2 on.
		  DBMS_SQLTUNE.CREATE_SQLSET(
		    sqlset_name         IN VARCHAR2,
		    description         IN VARCHAR2,
		    sqlset_owner        IN VARCHAR2);
		*/
	}
	
	
  /**
   * Returns sql to create an empty STS
   * @return String Sql command to run in a <code>java.sql.Statement</code> object
   */
  protected String getCreateStsCommand()
  {
  	// With name MY_STS, no description and a pre-10.2 database this gives "BEGIN
  	// dbms_sqltune.create_sqlset(sqlset_name => 'MY_STS'); END; ".
  	StringBuffer sql = new StringBuffer(200);
  	sql.append("BEGIN ");
  	sql.append("dbms_sqltune.create_sqlset(sqlset_name => '");
  	sql.append(BeanUtils.prepForSQL(getStsName())).append("'");
  	
  	String des = getDescription();
  	if(des != null && des.length() > 0)
  	{
  		sql.append(", description =>'").append(BeanUtils.prepForSQL(des)).append("'");
  	}
  	
  	EMConnection conn = getConnection();
  	// Owner is added only from 10.2 on and only when non-empty; older releases have no
  	// sqlset_owner parameter.
  	if (conn.isVersionEqualOrHigher("10.2.0.0.0") && 
  	    getOwner() != null && getOwner().length() > 0)
    {
  		sql.append(", sqlset_owner =>'").append(getOwnerForSql()).append("'");
  	}
  	
  	sql.append("); END; ");
  	return sql.toString();
  }
  
  protected String getJobNamePrefix()
  {
    return S_JOB_NAME_PREFIX;
  }
  
	static Class SQLMsg_MESSAGE_CLASS,DBMsg_MESSAGE_CLASS;
    
  static Class classForName(String className) { 
    try {
      return Class.forName(className); 
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
