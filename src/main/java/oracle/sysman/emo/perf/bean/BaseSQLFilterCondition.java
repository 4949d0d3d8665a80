package oracle.sysman.emo.perf.bean;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 *  Model support for the SQL filter conditions UI: the list of conditions,
 *  the attributes still available for selection and their operators.
 */
public class BaseSQLFilterCondition
{
  
  ///////////////////////////////////////////////////////////////////////////
  // PRIVATE MEMBERS
  ///////////////////////////////////////////////////////////////////////////
  
  // locale
  private Locale m_locale = Locale.getDefault();
  
  // resource bundle to get localized strings from
  private ResourceBundle m_rb = null;
  
  // mapping of attribute name to an OperatorInfo bean - containing the default and the available operators
  private HashMap m_attrOperatorsMap;
  
  // list of conditions chosen by the user
  private GenDataObjectList m_conditionsList = null;
  
  // current selected attribute for adding a new condition
  private String m_selectedAttribute = null;
  
  // list of available attributes for selection by the user
  // this contains any attribute that is not yet in the conditions list
  private ArrayList m_availableAttributes = null;
  
  // connection to the repository
  private EMConnection m_conn = null;
  
  // mapping between the sql commands in the repository and their ids
  private HashMap m_sqlTypeIDs = null;

  private String m_targetName = null;
  private String m_targetType = null;  
  
  private String [] m_defaultAttributeIDs = {"SS_PARSING_SCHEMA_NAME", "SS_SQL_TEXT",
                                        "SS_SQL_ID", "SS_ELAPSED_TIME"};

  private boolean m_showColumnRendered = true;

  private static Category s_log = Category.getInstance("em.searchSQLs");

  // cached class of the SQL message resource bundle
  static Class sqlMsgClass;

  ///////////////////////////////////////////////////////////////////////////
  // CONSTRUCTOR
  ///////////////////////////////////////////////////////////////////////////
  public BaseSQLFilterCondition(Locale locale, String targetName, 
                                String targetType, EMConnection conn)
  {    
    // The constructor does not load the resource bundle. initialize() must run before any method
    // that reads m_rb, such as the column header, condition or operator lookups.
    setLocale(locale);
    setTargetName(targetName);
    setTargetType(targetType);
    setConnection(conn);
  }

  public BaseSQLFilterCondition(Locale locale, String targetName, 
                                String targetType, EMConnection conn,
                                String [] defaultAttributeIDs)
  {
    this(locale, targetName, targetType, conn);
    // These entries are resource bundle keys, not display text. Each must be one of
    // BaseSQLConstants.ALL_ATTRIBUTES, because only those get an OperatorInfo. Set them before
    // initialize(), which reads them only once.
    m_defaultAttributeIDs = defaultAttributeIDs;
  }

  ///////////////////////////////////////////////////////////////////////////
  // PUBLIC METHODS
  ///////////////////////////////////////////////////////////////////////////
  
  public void initialize()
  {
    // load resource bundle
    m_rb = ResourceBundle.getBundle((sqlMsgClass == null ? (sqlMsgClass = loadClass("oracle.sysman.db.rsc.inst.SQLMsg")) : sqlMsgClass).getName(), getLocale());

    // list of attributes used for adding and removing
    m_availableAttributes = new ArrayList();

    // init available attributes
    initAttrOperatorsMap();

    // create condition list
    m_conditionsList = new GenDataObjectList();
    
    // add a condition row for each default attribute
    for (int i = 0; i < m_defaultAttributeIDs.length; i++)
    {      
      // Conditions and the operator map are keyed by the localized display name, not the ID. Any
      // lookup by attribute must therefore use the same locale's strings.
      String attr = m_rb.getString(m_defaultAttributeIDs[i]);
      OperatorInfo info = (OperatorInfo)m_attrOperatorsMap.get(attr);
      m_conditionsList.addItem(createConditionRow(m_defaultAttributeIDs[i], 
                                                  attr, 
                                                  info.defaultOperator,
                                                  (String [])info.availableOperators.toArray(new String[0]),
                                                  "", true));
      // This keeps a default attribute from being offered again in the add list. It also moves the
      // selection to the first attribute still available.
      removeFromAvailableAttributes(attr);
    }
  }

  public void setShowColumnRendered(boolean flag)
  {
    m_showColumnRendered = flag;
  }
  
  public boolean isShowColumnRendered()
  {
    return m_showColumnRendered;
  }
  
  /**
   * Getter for the list of available attributes
   */
  public String [] getAvailableAttributes()
  {
    return (String [])m_availableAttributes.toArray(new String[0]);
  }
  
  public String getSelectedAttribute()
  {
    return m_selectedAttribute;
  }
  /**
   * To set the selected attribute
   */
  public void setSelectedAttribute(String attr)
  {
    m_selectedAttribute = attr;
  }
  
  /**
   * Method for adding another condition row using the selected attribute
   */
  public void addSelectedAttribute()
  {
    // Null and "" both mean nothing is left to add. removeFromAvailableAttributes sets "" once
    // every attribute is in use, so this call then does nothing.
    if((m_selectedAttribute == null) || (m_selectedAttribute.length() == 0))
    {
      return;
    }

    // take from hash map 
    String attr = m_selectedAttribute;
    // attr must be a localized name from m_attrOperatorsMap, as set by setSelectedAttribute.
    // Otherwise info is null.
    OperatorInfo info = (OperatorInfo)m_attrOperatorsMap.get(attr);

    String attrID = getAttributeID(attr);

    if(attrID == null)
    {
      s_log.error("Internal Error: Invalid Attribute");
    }

    // add the new attribute row to the list
    m_conditionsList.addItem(createConditionRow(getAttributeID(attr), attr,
                                                info.defaultOperator,
                                                (String [])info.availableOperators.toArray(new String[0]),
                                                "", true));
    
    // remove the attribute from the attributes available for selection
    removeFromAvailableAttributes(attr);

  }  
  
  public void removeAttribute(String attr)
  {
    // attr is the localized display name stored as "attributeName". A name not found in the list
    // leaves both lists unchanged.
    int index = getAttributeIndex(m_conditionsList, attr);
    
    if (index >= 0)
    {
      // remove the single condition from the conditions list
      m_conditionsList.removeItem(index);
      
      // add the removed attribute to the list of available attributes
      addToAvailableAttributes(attr);
    }    
  }

  public DataObjectList getConditionsList()
  {
    return m_conditionsList;
  }

  public DataObjectList getConditionsColFormats()
  {
    GenDataObjectList list = new GenDataObjectList(false);

    DictionaryData column = new DictionaryData();
    column.put("columnDataFormat", "textFormat");
    column.put("width", "20%");
    list.addItem(column);

    column = new DictionaryData();
    column.put("columnDataFormat", "textFormat");
    column.put("width", "20%");
    list.addItem(column);

    column = new DictionaryData();
    column.put("columnDataFormat", "textFormat");
    column.put("width", "20%");
    list.addItem(column);

    // The column count here must match getConditionsColHeader, which uses the same flag. With the
    // flag on there are five columns at 20%, totalling 100%. With it off there are four, totalling
    // 80%.
    if(isShowColumnRendered())
    {
      column = new DictionaryData();
      column.put("columnDataFormat", "iconButtonFormat");
      column.put("width", "20%");
      list.addItem(column);
    }

    column = new DictionaryData();
    column.put("columnDataFormat", "iconButtonFormat");
    column.put("width", "20%");
    list.addItem(column);
   
    return list;
  }

  public String getTopNClause(boolean enforceTopNRows)
  {
    StringBuffer clause = new StringBuffer();
    return clause.toString();
  }
  
  public DataObjectList getConditionsColHeader()
  {
    GenDataObjectList list = new GenDataObjectList(false);
    
    // Attribute Column
    DictionaryData column = new DictionaryData();
    column.put("text", m_rb.getString("ATTRIBUTE_COL"));
    list.addItem(column);
    
    // Operator Column
    column = new DictionaryData();
    column.put("text", m_rb.getString("OPERATOR_COL"));
    list.addItem(column);
    
    // Value Column
    column = new DictionaryData();
    column.put("text", m_rb.getString("VALUE_COL"));
    list.addItem(column);
    
    // Show Column flag column
    if(isShowColumnRendered())
    {
      column = new DictionaryData();
      column.put("text", m_rb.getString("SHOW_COLUMN_COL"));
      list.addItem(column);
    }
    // Delete column
    column = new DictionaryData();
    column.put("text", m_rb.getString("DELETE_COL"));
    list.addItem(column);
    
    return list;
  }
  
  /**
   * Getters and Setters for member variables
   */
  public Locale getLocale()
  {
    return m_locale;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  public EMConnection getConnection()
  {
    return m_conn;
  }

  public void setConnection(EMConnection conn)
  {
    m_conn = conn;
  }  

  /**
   * Getter for the sql type ids - if not yet loaded then load them
   */
  public HashMap getSqlTypeIDs()
    throws SQLException
  {
    // m_sqlTypeIDs is assigned before the query runs. If loading throws, the map stays non-null
    // but partial, and later calls return it without reloading.
    if(m_sqlTypeIDs == null)
      initSqlTypes(getConnection());
    return m_sqlTypeIDs;
  }

  /**
   * Method for initializing the sql types available
   */
  protected void initSqlTypes(EMConnection conn)
    throws SQLException
  {
    m_sqlTypeIDs = new HashMap();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("SELECT action, name FROM audit_actions");
      rs = stmt.executeQuery();
      Integer commandNum = null;
      String commandName = null;
      while(rs.next())
      {
        commandNum = new Integer(rs.getInt(1));
        commandName = rs.getString(2);
        // Keyed by command name. If two rows share a name, the later action number replaces the
        // earlier one.
        m_sqlTypeIDs.put(commandName, commandNum);
      }
    }
    finally
    {
      // close cursors
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * @param targetName new value for targetName
   */
  public void setTargetName(String targetName)
  {
    m_targetName = targetName;
  }

  /**
   * @return value of targetName
   */
  public String getTargetName()
  {
    return m_targetName;
  }

  public String getTargetType()
  {
    return m_targetType;
  }

  public void setTargetType(String targetType)
  {
    m_targetType = targetType;
  }

  ///////////////////////////////////////////////////////////////////////////  
  // PRIVATE METHODS
  ///////////////////////////////////////////////////////////////////////////  
  
  // get the index of the row in the condition list for a particular attribute
  private static int getAttributeIndex(GenDataObjectList list, String attr)
  {
    for(int i = 0; i < list.getLength(); i++)
    {
      DictionaryData row = (DictionaryData)list.getItem(i);
      // Every row built by createConditionRow sets "attributeName", so the cast and equals see a
      // non-null String.
      if(((String)row.selectValue(null, "attributeName")).equals(attr))
        return i;
    }
    
    return -1;
  }
  
  /**
   *  Returns an internal bean containing the available operators and the default operator for the corresponding
   *  attribute
   */
  private OperatorInfo getOperatorInfo(String attr)
  {
    OperatorInfo info = new OperatorInfo();

    // Each branch compares against the localized text of a bundle key. The defaultOperator is
    // always the first entry in availableOperators.
    if(m_rb.getString("SS_SQL_TEXT").equals(attr))
    {
      info.defaultOperator = "LIKE";
      info.availableOperators.add("LIKE");
      info.availableOperators.add("=");
    }
    else if(m_rb.getString("SS_SQL_ID").equals(attr))
    {
      info.defaultOperator = "=";
      info.availableOperators.add("=");
      info.availableOperators.add("!=");
      info.availableOperators.add("IN");
      info.availableOperators.add("NOT IN");
    }
    else if(m_rb.getString("SS_PARSING_SCHEMA_NAME").equals(attr) || (m_rb.getString("SS_MODULE").equals(attr)) || (m_rb.getString("SS_ACTION").equals(attr)))
    {
      info.defaultOperator = "=";
      info.availableOperators.add("=");
      info.availableOperators.add("!=");
      info.availableOperators.add("LIKE");
      info.availableOperators.add("IN");
      info.availableOperators.add("NOT IN");
      // Use IS NULL for module and action
      if ((m_rb.getString("SS_MODULE").equals(attr)) || (m_rb.getString("SS_ACTION").equals(attr)))      
        info.availableOperators.add("IS NULL");
      // IS NOT NULL is offered for schema name, module and action. IS NULL is offered only for
      // module and action.
      info.availableOperators.add("IS NOT NULL");
    }
    else if(m_rb.getString("SS_PLAN_HASH_VALUE").equals(attr))
    {
      info.defaultOperator = "=";
      info.availableOperators.add("=");
      info.availableOperators.add("!=");
      info.availableOperators.add("IN");
      info.availableOperators.add("NOT IN");
    }
    else if(m_rb.getString("SS_ELAPSED_TIME").equals(attr) ||
            m_rb.getString("SS_CPU_TIME").equals(attr) ||
            m_rb.getString("SS_BUFFER_GETS").equals(attr) ||
            m_rb.getString("SS_DISK_READS").equals(attr) ||
            m_rb.getString("SS_DIRECT_WRITES").equals(attr) ||
            m_rb.getString("SS_ROWS_PROCESSED").equals(attr) ||
            m_rb.getString("SS_FETCHES").equals(attr) ||
            m_rb.getString("SS_EXECUTIONS").equals(attr) ||
            m_rb.getString("SS_END_OF_FETCH_COUNT").equals(attr))
    {
      info.defaultOperator = ">=";
      info.availableOperators.add(">=");
      info.availableOperators.add("<=");
      info.availableOperators.add(">");
      info.availableOperators.add("<");
    }
    else if(m_rb.getString("SS_COMMAND_TYPE").equals(attr))
    {
      info.defaultOperator = "IN";
      info.availableOperators.add("IN");
      info.availableOperators.add("NOT IN");
      info.availableOperators.add("=");
      info.availableOperators.add("!=");
    }    
    
    // An attribute that matches no branch gets a null defaultOperator and an empty operator list.
    return info;    
  }  

  private String getAttributeID(String attributeName)
  {
    // This is a linear search that reads the bundle for every key. It returns null when no key's
    // localized text equals attributeName.
    for(int i = 0; i < BaseSQLConstants.ALL_ATTRIBUTES.length; i++)
    {
      if(m_rb.getString(BaseSQLConstants.ALL_ATTRIBUTES[i]).equals(attributeName))
        return BaseSQLConstants.ALL_ATTRIBUTES[i];
    }

    return null;
  }
  
  /**
   * A utils method to create the row object for the condition list
   */
  private DictionaryData createConditionRow(String attributeID, 
                                            String attributeName, 
                                            String operator,
                                            String [] availableOperators, 
                                            String value,
                                            boolean showColumn)
  {
    DictionaryData oneRow = new DictionaryData();
    oneRow.put("attributeID", attributeID);
    oneRow.put("attributeName", attributeName);    
    oneRow.put("operator", operator);    
    oneRow.put("availableOperators", availableOperators);        
    oneRow.put("value", value);
    oneRow.put("showColumn", new Boolean(showColumn));
    // The flag is copied into each row when the row is built. Rows that already exist keep their
    // old value after setShowColumnRendered.
    oneRow.put("showColumnRendered", new Boolean(isShowColumnRendered()));
    
    // Show Column is disabled for these attributes
    if(attributeName.equals(m_rb.getString("SS_SQL_TEXT")) ||
       attributeName.equals(m_rb.getString("SS_SQL_ID")) ||
       attributeName.equals(m_rb.getString("SS_PARSING_SCHEMA_NAME")) ||
       attributeName.equals(m_rb.getString("SS_PLAN_HASH_VALUE")) ||
       attributeName.equals(m_rb.getString("SS_ELAPSED_TIME"))
      )
    {
      oneRow.put("showColumnDisabled", new Boolean(true));
    }
    else
    {
      oneRow.put("showColumnDisabled", new Boolean(false));
    }
    
    oneRow.put("deleteImageLocation", "/em/images/remove_enabled.gif");
    
    // The event name is "deleteACondition_" followed by the localized name, e.g.
    // "deleteACondition_" + "SQL ID". The handler must strip the prefix to get the value
    // removeAttribute expects.
    String url = new StringBuffer().append("submitForm('foo', true, {'event':'deleteACondition_").
                 append(attributeName).append("'})").toString();
    oneRow.put("deleteURL", url);
    
    return oneRow;
  }
                                            
  /**
   * Method for adding to the available attributes and updating the selected attribute
   */
  private void addToAvailableAttributes(String attr)
  {
    // The returned attribute goes to the end of the list. The selection resets to the first entry,
    // which exists because the list was just added to.
    m_availableAttributes.add(attr);
      
    // initialize the selected attribute
    m_selectedAttribute = (String)m_availableAttributes.get(0);    
  }
  
  /**
   * Method for removing from the available attributes and updating the selected attribute
   */
  private void removeFromAvailableAttributes(String attr)
  {
    // Removing an attribute that is not in the list is allowed. The selection is still reset.
    int index = m_availableAttributes.indexOf(attr);
    
    if (index >= 0)
    {
      m_availableAttributes.remove(index);
    }
  
    // initialize the selected attribute
    if(m_availableAttributes.size() > 0)
      m_selectedAttribute = (String)m_availableAttributes.get(0);
    else
      m_selectedAttribute = "";
  }
  
  /**
   * initialize the map between an attribute and its available and default operators
   */
  private void initAttrOperatorsMap()
  {
    // m_availableAttributes must already exist, because initialize() creates it before calling
    // this method. Every attribute starts as available, and defaults are removed afterwards.
    m_attrOperatorsMap = new HashMap();
    
    for(int i = 0; i < BaseSQLConstants.ALL_ATTRIBUTES.length; i++)
    {
      String attr = m_rb.getString(BaseSQLConstants.ALL_ATTRIBUTES[i]);
      m_attrOperatorsMap.put(attr, getOperatorInfo(attr));
      m_availableAttributes.add(attr);
    }
    
    // initialize the selected attribute
    m_selectedAttribute = (String)m_availableAttributes.get(0);
  }

  static Class loadClass(String className)
  {
    try
    {
      // The checked ClassNotFoundException becomes an Error, so the lazy class lookup in
      // initialize() needs no throws clause.
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  ///////////////////////////////////////////////////////////////////////////  
  // INNER CLASSES
  ///////////////////////////////////////////////////////////////////////////    
  
  /**
   * A helper class for keeping track of available and default operators
   */
  class OperatorInfo
  {    
    /**
     * Both fields are filled only by getOperatorInfo. The list order is the order the operators
     * are offered in.
     */
    String defaultOperator = null;    
    ArrayList availableOperators = new ArrayList();    
  }

}
