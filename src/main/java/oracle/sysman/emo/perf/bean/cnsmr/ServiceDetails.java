/*
 * Caches the module rows and the own statistics of one service, each read through TopConsumers on
 * first use and replaced by the refresh methods. load fills whichever table is missing, and check
 * then rejects a service with no rows in either. Changing the service, or the module in SMDetails,
 * drops both tables so the next access reads them for the new name. A failed read is logged and
 * leaves an empty table, which check turns into an exception.
 */
package oracle.sysman.emo.perf.bean.cnsmr;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Objects;
import java.util.ResourceBundle;

import oracle.sysman.emo.adm.DBMonitoringObject;

import org.apache.log4j.Category;

/**
 * The details of a service of the database: the statistics of its modules (one row a module,
 * selectable for SQL trace) and its own statistics, read when first asked for and on each
 * refresh. SMDetails narrows it to one module of the service.
 */
public class ServiceDetails extends DBMonitoringObject
{
  private static Category s_log = Category.getInstance("em.db.perf.consumer");

  private String m_service;
  /** The module, for the details of one module of the service; null for the service. */
  String m_module;
  private TopConsumers m_consumers;
  private TopConsumers m_statistics;
  private Date m_dateCollected;

  public String getService()
  {
    return m_service;
  }

  /** Sets the service; another service drops the statistics read for the previous one. */
  public void setService(String service)
  {
    if (!Objects.equals(service, m_service))
      drop();
    m_service = service;
  }

  /** Drops the statistics read, so that they are read again when next asked for. */
  void drop()
  {
    // m_dateCollected is left as is; it changes only on the next read.
    m_consumers = null;
    m_statistics = null;
  }

  /** When the statistics were last read. */
  public Date getDateCollected()
  {
    // Calls load first, so asking for the date alone can query the database.
    load();
    return m_dateCollected;
  }

  /**
   * The modules of the service (or the actions of the module).
   *
   * @exception Exception when nothing at all is collected for the service or module
   */
  public TopConsumers getModulesDataSource() throws Exception
  {
    check();
    return m_consumers;
  }

  /**
   * The statistics of the service (or of the module).
   *
   * @exception Exception when nothing at all is collected for the service or module
   */
  public TopConsumers getStatisticsDataSource() throws Exception
  {
    check();
    return m_statistics;
  }

  private void check() throws Exception
  {
    load();
    // The only error is both tables being empty, which includes two failed reads; one non-empty
    // table is enough.
    if (m_consumers.getRowCount() == 0 && m_statistics.getRowCount() == 0)
      throw new Exception("no statistics for the service " + m_service
                          + (m_module == null ? "" : " and module " + m_module));
  }

  private void load()
  {
    if (m_consumers == null)
      refreshModules();
    if (m_statistics == null)
      refreshStatistics();
  }

  /** Reads the modules of the service (or the actions of the module) again. */
  public void refreshModules()
  {
    m_consumers = read(true);
  }

  /** Reads the statistics of the service (or of the module) again. */
  public void refreshStatistics()
  {
    m_statistics = read(false);
  }

  private TopConsumers read(boolean consumers)
  {
    TopConsumers table = new TopConsumers(m_service, m_module);
    try
    {
      if (consumers)
        table.readConsumers(getConnection());
      else
        table.readStatistics(getConnection());
    }
    catch (SQLException e)
    {
      // The error is swallowed: the caller gets the empty table, and check raises the visible
      // exception.
      s_log.error("cannot read the statistics of the service " + m_service, e);
    }
    // Set even after a failure, so the date records the last attempt rather than the last success.
    m_dateCollected = new Date();
    return table;
  }

  /** The page header: the service's name. */
  public String getHeader()
  {
    return MessageFormat.format(ResourceBundle.getBundle("oracle.sysman.db.rsc.inst.DBMsg", getLocale())
                                  .getString("SERVICE_DETAILS"), new Object[] { label(m_service) });
  }

  /** A name to show: the name, or "Unnamed" for none. */
  String label(String name)
  {
    // Blank names such as "  " count as none and show the UNNAMED text.
    if (name == null || name.trim().length() == 0)
      return ResourceBundle.getBundle("oracle.sysman.db.rsc.inst.TopConsumersMsg", getLocale()).getString("UNNAMED");
    return name;
  }
}
