/*
 * Wraps a log4j category and reports whether error-level messages would be written, so a caller
 * can skip building a message that would be dropped.
 */
package oracle.sysman.emo.perf.hist;

import org.apache.log4j.Category;
import org.apache.log4j.Level;

/**
 * Tells whether a log category writes the errors of the performance pages.
 */
public class ExceptionLogger
{
  private Category m_log;

  public ExceptionLogger(Category log)
  {
    m_log = log;
  }

  /**
   * @return true when the category logs at the error level
   */
  public boolean isErrorEnabled()
  {
    return m_log.isEnabledFor(Level.ERROR);
  }
}
