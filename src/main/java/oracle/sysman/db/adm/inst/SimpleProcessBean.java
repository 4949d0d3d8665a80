/*
 * Wraps a SimpleProcessThread with what the progress pages show: a numeric id, a title, a list of
 * steps and the URL to go to on success. The caller configures the bean, hands over the
 * connection, then calls startProcessing. Later polls read whether it is done and its error
 * straight from the thread.
 */
package oracle.sysman.db.adm.inst;

import java.util.Locale;
import java.util.Vector;

import oracle.sysman.util.jdbc.EMConnection;

//-----------------------------------------------------------------------
/**
 * A long operation run in the background (a SimpleProcessThread), shown by the process pages
 * while it runs: its title, steps, and where to go when it is done.
 */
//-----------------------------------------------------------------------
public class SimpleProcessBean
//-----------------------------------------------------------------------
{
  /**
   * Counter behind the process ids; it is read and incremented only under the class lock.
   */
  private static int s_lastId;

  private final SimpleProcessThread m_thread;
  private final String m_processId;
  private final Vector m_steps = new Vector();
  private String m_title;
  private String m_successURL;
  private String m_controllerDest;

  /** A process of the thread; the locale is the user's. */
  public SimpleProcessBean(Locale locale, SimpleProcessThread thread)
  {
    m_thread = thread;
    // Locked on the class so two beans built at the same moment never share an id; ids start at 1,
    // and past Integer.MAX_VALUE the counter overflows into negative values.
    synchronized (SimpleProcessBean.class)
    {
      m_processId = String.valueOf(++s_lastId);
    }
  }

  /** The id the process pages poll with (parameter processId). */
  public String getProcessId()
  {
    return m_processId;
  }

  /** The connection handed on to the thread. */
  public void setEMConnection(EMConnection conn)
  {
    // Thread.start makes this value visible to the new thread only when it is set before
    // startProcessing; the bean keeps no copy of its own.
    m_thread.setEMConnection(conn);
  }

  public void setSuccessURL(String url)
  {
    m_successURL = url;
  }

  /** Where the user goes once the process is done. */
  public String getSuccessURL()
  {
    return m_successURL;
  }

  public void setControllerDest(String dest)
  {
    m_controllerDest = dest;
  }

  public void setTitle(String title)
  {
    m_title = title;
  }

  public String getTitle()
  {
    return m_title;
  }

  public void addStep(String step)
  {
    m_steps.addElement(step);
  }

  public Vector getSteps()
  {
    return m_steps;
  }

  /** Starts the thread. */
  public void startProcessing()
  {
    // A Thread can start only once, so a second call throws IllegalThreadStateException.
    m_thread.start();
  }

  public boolean processingDone()
  {
    return m_thread.isDone();
  }

  /** Nothing here cancels a process. */
  public boolean processingCancelled()
  {
    return false;
  }

  public boolean encounterErrors()
  {
    // Checks isDone first, so an unfinished process never reports an error.
    return m_thread.isDone() && m_thread.getError() != null;
  }

  /** The error text of the thread, or null. */
  public String getError()
  {
    return m_thread.getError();
  }
}
