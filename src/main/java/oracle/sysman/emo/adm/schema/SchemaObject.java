/*
 * Holds the schema name and object name of one database object, trimmed and upper-cased when set.
 * Builds the URL of the object page from the servlet request's context path, "/console" and the
 * page path fixed at construction.
 */
package oracle.sysman.emo.adm.schema;

import oracle.sysman.emo.adm.DBMonitoringObject;

//-----------------------------------------------------------------------
/**
 * A schema object of the target database (schema sname, name oname), edited on its object
 * page, the destination its pages and pickers post to.
 */
//-----------------------------------------------------------------------
public abstract class SchemaObject extends DBMonitoringObject
//-----------------------------------------------------------------------
{
  /**
   * Fixed page path, such as /database/schema/table, written after "/console" by getDestination.
   */
  private final String m_page;
  private String m_sname;
  private String m_oname;

  /** page: the object page, such as /database/schema/table. */
  protected SchemaObject(String page)
  {
    m_page = page;
  }

  public String getSname()
  {
    return m_sname;
  }

  public void setSname(String sname)
  {
    // Trimmed and upper-cased, so " scott " is kept as SCOTT; null stays null.
    m_sname = sname == null ? null : sname.trim().toUpperCase();
  }

  public String getOname()
  {
    return m_oname;
  }

  public void setOname(String oname)
  {
    m_oname = oname == null ? null : oname.trim().toUpperCase();
  }

  /** The URL of the object page, such as /em/console/database/schema/table. */
  public String getDestination()
  {
    // Without a servlet request the context is empty, so a page of /database/schema/table gives
    // /console/database/schema/table.
    String context = getServletRequest() == null ? "" : getServletRequest().getContextPath();
    return context + "/console" + m_page;
  }

  /** The first row the tablespace selector shows; the selector shows its whole list. */
  public void setSelectTablespacePageFirstVisibleRow(int row)
  {
  }
}
