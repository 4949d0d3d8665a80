/*
 * Stand-in for the job system's schedule of a job: how often it runs (the schedule type, such as
 * oneTimeOnly, and the repeat interval in minutes), from when to when, in which time zone.
 */
package oracle.sysman.emSDK.sch;

import java.util.Date;

public class Schedule
{
  private final String m_type;
  private final Date m_start;
  private final Date m_end;
  private final int m_interval;
  private final String m_timeZone;

  public Schedule(String type, Date start, Date end, int interval, String timeZone)
  {
    m_type = type;
    m_start = start;
    m_end = end;
    m_interval = interval;
    m_timeZone = timeZone;
  }

  public String getType() { return m_type; }

  public Date getStart() { return m_start; }

  /** null: runs on without end. */
  public Date getEnd() { return m_end; }

  /** Minutes between two runs; -1 for none. */
  public int getInterval() { return m_interval; }

  public String getTimeZone() { return m_timeZone; }
}
