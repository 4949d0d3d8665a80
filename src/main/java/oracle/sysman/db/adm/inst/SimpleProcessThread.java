/*
 * Runs doRun on a daemon thread and records its outcome: the returned error text, or the text of a
 * RuntimeException, and then the done flag. Both fields are volatile, so request threads polling
 * through the bean see them without locking.
 */
package oracle.sysman.db.adm.inst;

import oracle.sysman.util.jdbc.EMConnection;

//-----------------------------------------------------------------------
/**
 * The background work of a SimpleProcessBean: doRun does it, with the bean and the connection
 * the process was given, and returns its error text.
 */
//-----------------------------------------------------------------------
public abstract class SimpleProcessThread extends Thread
//-----------------------------------------------------------------------
{
  private Object m_bean;
  private EMConnection m_conn;
  private volatile boolean m_done;
  private volatile String m_error;

  public SimpleProcessThread()
  {
    // Daemon, so an unfinished process does not keep the JVM from exiting.
    setDaemon(true);
  }

  public void setBean(Object bean)
  {
    m_bean = bean;
  }

  public Object getBean()
  {
    return m_bean;
  }

  /** The connection the work runs on, given by SimpleProcessBean.setEMConnection. */
  public EMConnection getEMConnection()
  {
    return m_conn;
  }

  void setEMConnection(EMConnection conn)
  {
    m_conn = conn;
  }

  /** Does the work; returns the error text, or null when it succeeded. */
  protected abstract String doRun();

  public void run()
  {
    try
    {
      // Any throwable other than a RuntimeException propagates out of run, but the finally block
      // still marks the thread done.
      m_error = doRun();
    }
    catch (RuntimeException e)
    {
      m_error = e.toString();
    }
    finally
    {
      // Written after m_error, so once isDone is true the error it reports is final.
      m_done = true;
    }
  }

  boolean isDone()
  {
    return m_done;
  }

  String getError()
  {
    return m_error;
  }
}
