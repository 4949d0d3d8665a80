package oracle.sysman.emo.util.workload;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ListDataObjectList;
import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.rsc.workload.WorkloadMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Workload Table model
 */
public class WorkloadFiltersDataSource extends AbstractTwoDDataSource {
	
	public static final int COLUMN_SIZE = 6;
	public static final int COLUMN_INDEX_NAME = 0;
	public static final int COLUMN_INDEX_TYPE = 1;
	public static final int COLUMN_INDEX_ATTRIBUTE = 2;
	public static final int COLUMN_INDEX_VALUE = 3;
	public static final int COLUMN_INDEX_TYPE_KEY = 4;
	public static final int COLUMN_INDEX_REMOVE = 5;
	public static final String CATEGORY_CAPTURE = "CAPTURE";
	public static final String CATEGORY_REPLAY = "REPLAY";
	
	/**
	 * Holds the resource key and bundle class for each column. The null entry is the TYPE_KEY
	 * column, which has no header, so getColumnNames gives it an empty string. validate only looks
	 * up entries 0 to 3, so it never reaches the null.
	 */
	private static final String[][] s_columnNameIds =
	{ { "FILTER_NAME", WorkloadMsg.class.getName() }, 
			{ "TYPE", WorkloadMsg.class.getName() },  
			{ "ATTRIBUTE", WorkloadMsg.class.getName() }, 
			{ "VALUE", WorkloadMsg.class.getName() }, 
			null, 
			{ "REMOVE", SDKUIMsg.class.getName() } 
	};

	private static final int[] s_columnTypes = { 0, 0, 4, 0, 0, 108 };
			
	/**
	 * The include type arrays are parallel and indexed by m_includeTypeIndex. Index 0, INCLUDE,
	 * pairs with the entry at index 0 of every other array here, so keep their order and length in
	 * step.
	 */
	private static final String[] s_includeTypes = { "INCLUDE", "EXCLUDE" }; //No I18N
	private static final String[] s_includeTypeIds = { "INCLUDE_ALL_EXCEPT", "INCLUDE_ONLY" }; //No I18N
	private static final String[] s_includeTypeHeaderIds = { "EXCLUDED_SESSIONS", "INCLUDED_SESSIONS" }; //No I18N
	private static final String[] s_includeTypeInstructionIds = { "EXCLUDED_INSTRUCTION", "INCLUDED_INSTRUCTION" }; //No I18N
	
	private static final String[] s_filterTypeIds = {"EXCLUDED", "INCLUDED"}; //No I18N
	/**
	 * s_attributes, s_attributeIds and m_attributeValues share one order. getAttributeKey maps the
	 * localized text back to the key by this position.
	 */
	private static final String[] s_attributes = {"USER", "PROGRAM", "MODULE", "ACTION", "SERVICE", "SESSION_ID" }; //No I18N
	private static final String[] s_attributeIds = {"USER", "PROGRAM", "MODULE", "ACTION", "SERVICE", "SESSION_ID" }; //No I18N
	

	/**
	 * The name and value come from resource ids and are localized in getRow. Both use INCLUDE, so
	 * populateDefault puts them in the INCLUDE list.
	 */
	private  static final WorkloadFilter[] s_defaultFilters = 
		{	new WorkloadFilter(null, "INCLUDE", "PROGRAM", null, "DEFAULT_OMS_NAME", "DEFAULT_OMS_PROGRAM"),  //No I8N
			new WorkloadFilter(null, "INCLUDE", "PROGRAM", null, "DEFAULT_OMA_NAME", "DEFAULT_OMA_PROGRAM")};  //No I8N
					
	// sorting status per column: 0 unsortable, 1 unordered, 2 ascending, 3 descending
	private int [] m_sortingStatus = { 1, 0, 1, 1, 0, 0 };

	//One row list per include type; the active one is selected by m_includeTypeIndex. 

	private List [] m_dataSource = new ArrayList[s_includeTypes.length];
	
	private ListDataObjectList m_includeTypeOptions = null;
	private int m_includeTypeIndex = getIncludeTypeIndex("INCLUDE"); //No I18N
	
	private int m_id; // capture or replay id
	private String[] m_attributeValues = new String[s_attributeIds.length];
	/**
	 * default constructor
	 */
	public WorkloadFiltersDataSource() {
		super();
		for ( int i = 0; i < m_dataSource.length; ++i ) 
			m_dataSource[i] = new ArrayList();
	}
	
	/**
	 * Every row gets the active include type, so all new rows go to the visible list. Sharing one
	 * filter is fine because getRow builds a new array for each row.
	 */
	public void addRows(final int howMany) {
		WorkloadFilter filter = getNewFilter();
		for (int i=0; i<howMany; i++) {
			addFilter(filter);			
		}
		resetSortingStatus();
	}
	
	/**
	 * number of columns
	 * @return
	 */
	public int getColumnCount() {
		return COLUMN_SIZE;
	}
	
	/**
	 * column type
	 * @return
	 */
	public int getColumnType(int columnIndex) {
		if (columnIndex < 0 || columnIndex >= s_columnTypes.length)
			return super.getColumnType(columnIndex);
		return s_columnTypes[columnIndex];
	}

	/**
	 * Get a string array of localized column names
	 * @return
	 */
	public String [] getColumnNames() {
		String [] columnNames = new String[ s_columnNameIds.length];
		for (int i=0; i<columnNames.length; i++) {
			if (s_columnNameIds[i] == null) 
				columnNames[i] = "";
			else {
				ResourceBundle resourceBundle = ResourceBundle.getBundle(s_columnNameIds[i][1], getLocale());
				columnNames[i] = resourceBundle.getString(s_columnNameIds[i][0]);
			}
		}
		return columnNames;
	}
	
	/**
	 * get the sorting status of the specified column
	 * @param columnIndex
	 * @return
	 */
	public int getColumnSortingStatus(int columnIndex) {		
		if (columnIndex < 0 || columnIndex >= m_sortingStatus.length)
			return super.getColumnSortingStatus(columnIndex);
		return m_sortingStatus[columnIndex];		
	}
	
	/**
	 * return a string array of the enumerative values of the specified column
	 * @param columnIndex
	 * @return
	 */
	public String[] getEnumValues(int columnIndex) {
		// Ignores columnIndex and returns the live array itself. It holds nulls until populate or
		// populateDefault fills it.
		return m_attributeValues;
	}

	/**
	 * return the number of data rows in this table
	 * @return
	 */
	public int getRowCount() {
		return m_dataSource[m_includeTypeIndex].size();
	}
	/**
	 * return the object the data row at (rowIndex, columnIndex)
	 * @param rowIndex
	 * @param columnIndex
	 * @return
	 */
	public Object getDataAt(int rowIndex, int columnIndex) {
		List dataSource = m_dataSource[m_includeTypeIndex];
		if (rowIndex < 0 || rowIndex >= dataSource.size()) return null;
		Object[] row = (Object[])dataSource.get(rowIndex);
		if (columnIndex < 0 || columnIndex >= row.length) return null;
		return row[columnIndex];
	}
	
	/**
	 * return the attribute key for the row
	 * @param rowIndex
	 * @return
	 */
	public String getAttributeKey(int rowIndex) {
		// Precondition: m_attributeValues must be filled first, or the equals call throws a
		// NullPointerException. The match is on the localized text, so it only works in the locale
		// used to fill the array.
		String attributeValue = (String)getDataAt(rowIndex, COLUMN_INDEX_ATTRIBUTE);
		if (attributeValue == null) return null;
		for (int i=0; i<m_attributeValues.length; i++) {
			if (m_attributeValues[i].equals(attributeValue))
				return s_attributes[i];
		}
		return null;
	}	
	
	/**
	 * add a row before the specified row index
	 * @param beforeRowIndex
	 */
	public void insertRowAt(int beforeRowIndex) {		
		WorkloadFilter filter = getNewFilter();
		// The index must be between 0 and the row count, or List.add throws
		// IndexOutOfBoundsException. The sorting status is reset because the inserted row breaks
		// any sorted order.
		addFilter(beforeRowIndex, filter);
		resetSortingStatus();
	}
	
	/**
	 * remove the specified row
	 */
	public void removeRowAt(int rowIndex) {
		if (rowIndex > -1 && rowIndex < getRowCount()) {
			m_dataSource[m_includeTypeIndex].remove(rowIndex);
			resort();
		}
	}	

	/**
	 * Handler for table sorting
	 * @param columnIndex
	 * @param ascending
	 */
	public void sort(int columnIndex, boolean ascending) {
		
		if (columnIndex >= 0 && columnIndex < m_sortingStatus.length) {

			// Status 0 marks a column that cannot be sorted, so a request to sort it is ignored.
			if (m_sortingStatus[columnIndex] == 0) return;
				
			Collections.sort ( m_dataSource[m_includeTypeIndex], new RowComparator ( columnIndex, ascending ) );
			// Clearing the other columns first leaves at most one column marked as sorted, which
			// is what resort relies on.
			resetSortingStatus();
			m_sortingStatus [columnIndex] = (ascending?2:3);
		}
	}
	
	/**
	 * sort again by the column that is currently sorted, if any
	 */
	public void resort() {
		// Re-applies the first column marked ascending (2) or descending (3). It does nothing if
		// no column is marked.
		int sortColumn = -1;
		boolean ascending = false;
		for (int i=0; i<m_sortingStatus.length; i++) {
			if (m_sortingStatus[i] == 2) {
				sortColumn = i;
				ascending = true;
				break;
			}
			if (m_sortingStatus[i] == 3) {
				sortColumn = i;
				break;
			}
		}
		if (sortColumn != -1)
			sort(sortColumn, ascending);
	}	
	
	/** 
	 * reset the sorting States
	 */
	public void resetSortingStatus() {
		for (int i=0; i<m_sortingStatus.length; i++) {
			if (m_sortingStatus[i] != 0)
				m_sortingStatus [i] = 1;		
		}
	}
	
	/**
	 * set the value at the specified row and column
	 * @param rowIndex
	 * @param columnIndex
	 */
	public void setDataAt(int rowIndex, int columnIndex, Object value) {
		List dataSource = m_dataSource[m_includeTypeIndex];
		// Indexes out of range are ignored without error.
		if (rowIndex < 0 || rowIndex >= dataSource.size()) return;
		Object[] row = (Object[])dataSource.get(rowIndex);
		if (row == null) return;
		if (columnIndex < 0 || columnIndex >= row.length) return;
		row[columnIndex] = value;		
	}

	/**
	 * set the capture or replay id
	 * @param id
	 */
	public void setId(int id) {
		m_id = id;
	}
	
	/**
	 * get the capture or replay id
	 * @return
	 */
	public int getId() {
		return m_id;
	}
	
	/**
	 * Populate attribute values with default
	 */
	public void populateDefault() {
		clear();
		for (int i=0; i<s_defaultFilters.length; i++) {
			addFilter(s_defaultFilters[i]);
		}
		ResourceBundle resourceBundle = ResourceBundle.getBundle(WorkloadMsg.class.getName(), getLocale());		
		for (int i=0; i<m_attributeValues.length; i++) {
			m_attributeValues[i] = resourceBundle.getString(s_attributeIds[i]);			
		}	
	}
	
	/**
	 * Populate attribute values
	 * @param pageInfo
	 * @throws SQLException
	 */
	public void populate(PageInfo pageInfo, String category)
		throws SQLException {
		// A negative id stands for no capture or replay, so nothing is loaded and the current rows
		// stay.
		if (pageInfo == null || getId() < 0) return;
		String query = null;
		if ("CAPTURE".equals(category))
			query = "SELECT a.default_action, b.name, b.attribute, b.value " +
						"FROM dba_workload_captures a, dba_workload_filters b " +
						"WHERE a.id = ? AND b.type = ? AND a.id = b.id";
		else if ("REPLAY".equals(category))
			query = "SELECT a.default_action, b.name, b.attribute, b.value " +
				"FROM dba_workload_replays a, dba_workload_filters b " +
				"WHERE a.id = ? AND b.type = ? AND a.id = b.id";
		// An unknown category also returns before anything is cleared.
		if (query == null) return;
		HttpServletRequest request = pageInfo.getServletRequest(); 
		// The request locale must be set before the attribute values are localized, so
		// getAttributeKey and getRow use the same language.
		setLocale(request.getLocale());
		ResourceBundle resourceBundle = ResourceBundle.getBundle(WorkloadMsg.class.getName(), getLocale());		
		for (int i=0; i<m_attributeValues.length; i++) {
			m_attributeValues[i] = resourceBundle.getString(s_attributeIds[i]);			
		}		
		EMConnection conn = LoginController.getEMConnection(request);
		if (conn == null) return;
		PreparedStatement stmt = null;
		ResultSet result = null;		
		try {
			stmt = conn.prepareStatement(query);
			if (stmt != null) {
				stmt.setInt(1, getId());
				// The filter's type column is matched against the category string itself.
				stmt.setString(2, category);
				result = stmt.executeQuery();
				// Rows are cleared only after the query has run, so a failing query keeps the old
				// rows.
				clear();
				while (result != null && result.next()) {
					// Column 1 (default_action) becomes the filter type, so its value picks the
					// list the row goes into. Unknown values go to the INCLUDE list.
					addFilter(new WorkloadFilter(result.getString(2), result.getString(1), 
							 					result.getString(3), result.getString(4), null, null));
				}
			}
		} finally {
			JDBCUtil.close(stmt, result);
		}
	}	
	
	/**
	 * clear all data
	 */
	public void clear() {
		for (int i=0; i<m_dataSource.length; i++)
			if (m_dataSource[i] != null)
				m_dataSource[i].clear();
		// Clearing always switches the visible list back to INCLUDE.
		setIncludeType("INCLUDE"); //No I18N
	}
	
	/**
	 * get include type options
	 * @return
	 */
	public ListDataObjectList getIncludeTypeOptions() {
		// The options are built once with the locale in use at the first call. Later locale
		// changes do not rebuild them.
		if (m_includeTypeOptions == null) {
			ResourceBundle resourceBundle = ResourceBundle.getBundle(WorkloadMsg.class.getName(), getLocale());
			m_includeTypeOptions = new ListDataObjectList();
			for (int i=0; i<s_includeTypes.length; i++) {
				DictionaryData option = new DictionaryData();
				option.put("textKey", resourceBundle.getString(s_includeTypeIds[i]));
				option.put("valueKey", s_includeTypes[i]);
				m_includeTypeOptions.addItem(option);
			}
		}
		return m_includeTypeOptions;
	}
	
	/**
	 * get workload filters header text
	 * @return
	 */
	public String getWorkloadFiltersHeaderText(boolean longText) {
		ResourceBundle resourceBundle = ResourceBundle.getBundle(WorkloadMsg.class.getName(), getLocale());
		if (longText && m_includeTypeIndex >= 0 && m_includeTypeIndex < s_includeTypes.length) {
			Object[] filterTypeArgs = {resourceBundle.getString(s_includeTypeHeaderIds[m_includeTypeIndex])};
			return MessageFormat.format(resourceBundle.getString("WORKLOAD_FILTERS_LONG"), 
					 filterTypeArgs);			
		} else {
			return resourceBundle.getString("WORKLOAD_FILTERS");
		}
	}
	
	/**
	 * get include type header text
	 * @return
	 */
	public String getIncludeTypeHeaderText() {
		if (m_includeTypeIndex >= 0 && m_includeTypeIndex < s_includeTypes.length) {
			ResourceBundle resourceBundle = ResourceBundle.getBundle(WorkloadMsg.class.getName(), getLocale());
			return resourceBundle.getString(s_includeTypeHeaderIds[m_includeTypeIndex]);
		} else
			return null;
	}

	/**
	 * get include type instruction text
	 * @return
	 */
	public String getIncludeTypeInstructionText() {
		if (m_includeTypeIndex >= 0 && m_includeTypeIndex < s_includeTypes.length) {
			ResourceBundle resourceBundle = ResourceBundle.getBundle(WorkloadMsg.class.getName(), getLocale());
			return resourceBundle.getString(s_includeTypeInstructionIds[m_includeTypeIndex]);
		} else
			return null;
	}

	/**
	 * get the include type
	 * @return
	 */
	public String getIncludeType() {
		// Always in range, because getIncludeTypeIndex only returns valid indexes.
		return s_includeTypes[m_includeTypeIndex];
	}
	
	/**
	 * set the include type
	 */
	public void setIncludeType(final String includeType) {
		int includeTypeIndexValue = getIncludeTypeIndex(includeType);
		// Resorts only on a real change, so the newly shown list follows the shared sort column.
		if ( m_includeTypeIndex != includeTypeIndexValue ) {
			m_includeTypeIndex = includeTypeIndexValue;
			resort();
		}
	}
	
	/**
	 * get the include type id
	 * @param includeType
	 * @return
	 */
	public String getIncludeTypeId(final String includeType) {
		// Unknown or null input gives the INCLUDE entry, since the index falls back to 0.
		int index = getIncludeTypeIndex(includeType);
		if (index >= 0 && index < s_includeTypeIds.length) {
			return s_includeTypeIds[index];
		} else return null;
	}
	
	/**
	 * get the filter type id
	 * @param includeType
	 * @return
	 */
	public String getFilterTypeId(final String includeType) {
		int index = getIncludeTypeIndex(includeType);
		if (index >= 0 && index < s_filterTypeIds.length) {
			return s_filterTypeIds[index];
		} else return null;
	}
	/**
	 * get the attribute id
	 * @param attribute
	 * @return
	 */
	public String getAttributeId(final String attribute) {
		for (int i=0; i<s_attributes.length; i++) {
			if (s_attributes[i].equals(attribute))
				return s_attributeIds[i];
		}
		return null;
	}	

	/**
	 * Get resource bundle by name and locale
	 * @param bundleName
	 * @return
	 */
	public ResourceBundle getResourceBundle(final String bundleName) {
		return ResourceBundle.getBundle(bundleName, getLocale());
	}
	
	/**
	 * Validate all the data
	 * @param errors
	 */
	public void validate(Hashtable errors) {
		// Only the visible list is checked. At most one error is added, with a fixed priority: an
		// empty EXCLUDE list first, then an empty required column, then duplicate names.
		List dataSource = m_dataSource[m_includeTypeIndex];
		Set names = new TreeSet();
		int columnIndex = -1;
		for (int i=0; i<dataSource.size();i++) {
			Object[] row = (Object[])dataSource.get(i);
			for (int j=0; j<=3; j++) { //check name, type, attribute and value columns for empty values
				String value = (String)row[j];
				if (value == null || value.equals("")) {
					// A later row with an empty cell overwrites this, so the column reported comes
					// from the last row that has one.
					columnIndex = j;
					break;
				}
			}
			if (row[0] != null) names.add(row[0]);
		}
		if (dataSource.size() == 0 && "EXCLUDE".equals(getIncludeType())) {
			ResourceBundle resourceBundle = ResourceBundle.getBundle(s_columnNameIds[0][1], getLocale());
			errors.put(resourceBundle.getString("WORKLOAD_FILTERS"), resourceBundle.getString("MESSAGE_NO_SESSION_INCLUDED"));
		} else if (columnIndex !=-1) {
			ResourceBundle resourceBundle = ResourceBundle.getBundle(s_columnNameIds[columnIndex][1], getLocale());
			String columnName = resourceBundle.getString(s_columnNameIds[columnIndex][0]);
			String messageFormat = resourceBundle.getString("MESSAGE_EMPTY_COLUMN_VALUE");
			Object[] arguments = {columnName};
			String errorMessage = MessageFormat.format(messageFormat, arguments);
			errors.put(resourceBundle.getString("WORKLOAD_FILTERS"), errorMessage);
		} else if (dataSource.size() != names.size()) {
			ResourceBundle resourceBundle = ResourceBundle.getBundle(s_columnNameIds[0][1], getLocale());
			String columnName = resourceBundle.getString(s_columnNameIds[0][0]);
			String messageFormat = resourceBundle.getString("MESSAGE_VALUE_NOT_UNIQUE");
			Object[] arguments = {columnName};
			String errorMessage = MessageFormat.format(messageFormat, arguments);
			errors.put(resourceBundle.getString("WORKLOAD_FILTERS"), errorMessage);
		}
	}
	
	/**
	 * Get an empty filter
	 * @return
	 */
	private WorkloadFilter getNewFilter() {
		return new WorkloadFilter(null, s_includeTypes[m_includeTypeIndex], "PROGRAM", null, null, null);  //No I18N
	}
	
	/**
	 * Add a filter
	 * @param filter
	 */
	private void addFilter(WorkloadFilter filter) {
		if (filter == null) return; // If filter is null nothing to add
		int index = getIncludeTypeIndex(filter.m_type);
		if (index < 0 || index >= m_dataSource.length) return;
		Object[] row = getRow(filter);
		m_dataSource[index].add(row);
	}
	
	/**
	 * Add a filter
	 * @param rowIndex
	 * @param filter
	 */
	private void addFilter(int rowIndex, WorkloadFilter filter) {
		if (filter == null) return; // If filter is null nothing to add
		int index = getIncludeTypeIndex(filter.m_type);
		if (index < 0 || index >= m_dataSource.length) return;
		Object[] row = getRow(filter);
		m_dataSource[index].add(rowIndex, row);
	}	
	
	/**
	 * Get a row from filter
	 * @param filter
	 * @return
	 */
	private Object[] getRow(WorkloadFilter filter) {
		Object[] row = new Object[COLUMN_SIZE];
		ResourceBundle resourceBundle = ResourceBundle.getBundle(WorkloadMsg.class.getName(), getLocale());		
		// A resource id, when present, wins over the plain name. The same rule applies to the
		// value below.
		if (filter.m_nameId == null || filter.m_nameId.equals("")) //no resource id: use the name as given
			row[0] = filter.m_name;
		else
		    row[0] = resourceBundle.getString(filter.m_nameId);
		if (filter.m_valueId == null || filter.m_valueId.equals("")) //no resource id: use the value as given
			row[3] = filter.m_value;
		else
		    row[3] = resourceBundle.getString(filter.m_valueId);
		if ( filter.m_type != null && !filter.m_type.equals("") ) {
			// Column 4 keeps the raw type key and column 1 its localized text, so
			// getIncludeTypeIndex can still read the key.
			row[4] = filter.m_type;
			row[1] = resourceBundle.getString(getFilterTypeId(filter.m_type));
		}
		if (filter.m_attribute != null && !filter.m_attribute.equals("")) {
			row[2] = resourceBundle.getString(getAttributeId(filter.m_attribute));			
		}
		return row;
	}
	
	/**
	 * Get the index for a given include type
	 * @param includeType
	 * @return
	 */
	private int getIncludeTypeIndex(final String includeType) {
		for (int i=0; i<s_includeTypes.length; i++) {
			if (s_includeTypes[i].equals(includeType))
				return i;
		}
		// Falls back to INCLUDE for null or unknown input. This is why the range checks in
		// addFilter never reject a filter.
		return 0; //0 is INCLUDE
	}

	private static class WorkloadFilter {
		String m_name;
		String m_type;
		String m_attribute;
		String m_value;
		String m_nameId;
		String m_valueId;
		
		WorkloadFilter(String name, String type, String attribute, String value, 
							String nameId, String valueId) {
			m_name = name;
			m_type = type;
			m_attribute = attribute;
			m_value = value;
			m_nameId = nameId;
			m_valueId = valueId;
		}
	}
}
