/*
 * Stand-in for the console SDK's progress bean of a multi-step operation: the steps a request's
 * operation has run and those that succeeded. One bean per request thread; the page that shows
 * the progress reads it.
 */
package oracle.sysman.emSDK.page.prog;

import java.util.BitSet;

public class ProcessBean
{
  private static final ThreadLocal s_current = new ThreadLocal();
  private int m_lastExecutedStep = -1;
  private final BitSet m_success = new BitSet();

  /** The progress bean of the current request; a new one at the first call. */
  public static ProcessBean getProcessBean()
  {
    ProcessBean pb = (ProcessBean)s_current.get();
    if (pb == null)
      s_current.set(pb = new ProcessBean());
    return pb;
  }

  /** Ends the current request's progress: the next getProcessBean starts a new one. */
  public static void clear()
  {
    s_current.remove();
  }

  public void setLastExecutedStep(int step) { m_lastExecutedStep = step; }

  public int getLastExecutedStep() { return m_lastExecutedStep; }

  public void setSuccessForStep(int step) { m_success.set(step); }

  public boolean getSuccessForStep(int step) { return m_success.get(step); }
}
