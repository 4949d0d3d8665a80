/*
 * Copies HTTP request parameters into JavaBean properties through java.beans introspection. Each
 * parameter is matched to a writable property by findProperty, converted by convert, and written
 * by setProperty. Values that fail number conversion are collected in the caller's errors table,
 * and other failures are only logged. readBeanProperty and setTableCellValue use the same lookup
 * to reach one cell of a TwoDDataSource. prepForSQL is a separate helper for text placed inside
 * quotes.
 */
package oracle.sysman.db.adm.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.TwoDDataSource;

import org.apache.log4j.Category;

/**
 * Binds request parameters onto bean properties by reflection.
 */
public class BeanUtils
{
  private static Category s_log = Category.getInstance("em.db.adm.util");

  /**
   * Sets each bean property that a request parameter names (exactly, else ignoring case) to
   * the parameter's value, converted to the property's type; a value that does not convert is
   * put into errors (property name to message).
   */
  public static void setPropertiesFromRequest(Object bean, HttpServletRequest request, Hashtable errors)
  {
    setPropertiesFromRequest(bean, request, errors, null);
  }

  /** As above; a listed checkbox that the request does not carry sets its property false. */
  public static void setPropertiesFromRequest(Object bean, HttpServletRequest request,
                                              Hashtable errors, Vector checkboxNames)
  {
    if (bean == null)
      return;
    for (Enumeration e = request.getParameterNames(); e.hasMoreElements();)
    {
      String name = (String)e.nextElement();
      PropertyDescriptor pd = findProperty(bean, name);
      // Parameters that name no property, or a property without a setter, are skipped silently.
      if (pd == null || pd.getWriteMethod() == null)
        continue;
      // A String[] property receives every value of a repeated parameter; any other property
      // receives only the first value.
      Object value = pd.getPropertyType() == String[].class ? (Object)request.getParameterValues(name)
                                                             : request.getParameter(name);
      setProperty(bean, pd, value, errors);
    }
    if (checkboxNames != null)
      for (int i = 0; i < checkboxNames.size(); i++)
      {
        String name = (String)checkboxNames.elementAt(i);
        PropertyDescriptor pd = findProperty(bean, name);
        // Browsers send no parameter for an unchecked box, so a listed box that is absent from the
        // request is set to false.
        if (request.getParameter(name) == null && pd != null && pd.getWriteMethod() != null)
          setProperty(bean, pd, "false", errors);
      }
  }

  private static PropertyDescriptor findProperty(Object bean, String name)
  {
    PropertyDescriptor[] pds;
    try
    {
      pds = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
    }
    catch (IntrospectionException e)
    {
      return null;
    }
    // An exact name match returns at once; otherwise the last property that matches while ignoring
    // case is used, and null means no match.
    PropertyDescriptor loose = null;
    for (int i = 0; i < pds.length; i++)
    {
      if (pds[i].getName().equals(name))
        return pds[i];
      if (pds[i].getName().equalsIgnoreCase(name))
        loose = pds[i];
    }
    return loose;
  }

  private static void setProperty(Object bean, PropertyDescriptor pd, Object value, Hashtable errors)
  {
    try
    {
      Method m = pd.getWriteMethod();
      // setAccessible lets the setter be called even when the bean's class is not public.
      m.setAccessible(true);
      // Conversion happens before invoke, so a NumberFormatException here can only come from
      // convert; an exception thrown inside the setter arrives wrapped and is logged below.
      m.invoke(bean, new Object[] { convert(value, pd.getPropertyType()) });
    }
    catch (NumberFormatException e)
    {
      // The error is keyed by the property name, and only when the caller supplied an errors
      // table.
      if (errors != null)
        errors.put(pd.getName(), "The value \"" + value + "\" is not a number.");
    }
    catch (Exception e)
    {
      s_log.error("cannot set " + pd.getName(), e);
    }
  }

  private static Object convert(Object value, Class type)
  {
    // Values that are not strings, such as String[], and String or Object targets pass through
    // unconverted.
    if (!(value instanceof String) || type == String.class || type == Object.class)
      return value;
    String s = ((String)value).trim();
    // Only true, on, yes and t (ignoring case) and 1 give true; any other text, such as off, gives
    // false.
    if (type == boolean.class || type == Boolean.class)
      return Boolean.valueOf(s.equalsIgnoreCase("true") || s.equalsIgnoreCase("on") || s.equals("1")
                             || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("t"));
    // Numbers are trimmed first, so " 42 " becomes 42, while "4x" throws NumberFormatException.
    if (type == int.class || type == Integer.class)
      return Integer.valueOf(s);
    if (type == long.class || type == Long.class)
      return Long.valueOf(s);
    if (type == double.class || type == Double.class)
      return Double.valueOf(s);
    if (type == float.class || type == Float.class)
      return Float.valueOf(s);
    if (type == short.class || type == Short.class)
      return Short.valueOf(s);
    // Other types get the raw string, so invoke fails with an argument error that setProperty
    // logs.
    return value;
  }

  /** Reads a property of the bean by its name; null when it has none. */
  public static Object readBeanProperty(Object bean, String property)
    throws IntrospectionException, InvocationTargetException, IllegalAccessException
  {
    PropertyDescriptor pd = findProperty(bean, property);
    if (pd == null || pd.getReadMethod() == null)
      return null;
    pd.getReadMethod().setAccessible(true);
    // Exceptions from the getter are not caught; they reach the caller.
    return pd.getReadMethod().invoke(bean);
  }

  /**
   * Sets one table cell from a parameter named <source>:<row>:<column>: the bean's property
   * source is the table's data source.
   */
  public static void setTableCellValue(Object bean, String paramName, String value, Hashtable errors)
    throws IntrospectionException, InvocationTargetException, IllegalAccessException
  {
    String[] parts = paramName.split(":");
    // The name must have exactly three parts; for example perfTable:2:3 reads the property
    // perfTable and passes 2 and then 3 to setDataAt.
    if (parts.length != 3)
      return;
    Object source = readBeanProperty(bean, parts[0]);
    if (!(source instanceof TwoDDataSource))
      return;
    try
    {
      ((TwoDDataSource)source).setDataAt(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), value);
    }
    catch (NumberFormatException e)
    {
      // A non-integer row or column is reported under the full parameter name.
      if (errors != null)
        errors.put(paramName, "Not a table cell: " + paramName);
    }
  }

  /** The text as a SQL string literal's content: each ' doubled. */
  public static String prepForSQL(String s)
  {
    // For example, it's becomes it''s; null is returned as null.
    return s == null ? null : s.replace("'", "''");
  }
}
