/*
 * Stand-in for the job system's schedule of a job: its type (now, or later at the start), the
 * start and the start's time zone. The stand-in schedules single runs only.
 */
package oracle.sysman.emSDK.sch;

import java.util.Date;

public class Schedule
{
  private final String m_type;
  private final Date m_start;
  private final String m_timeZone;

  public Schedule(String type, Date start, String timeZone)
  {
    m_type = type;
    m_start = start;
    m_timeZone = timeZone;
  }

  public String getType() { return m_type; }

  public Date getStart() { return m_start; }

  public String getTimeZone() { return m_timeZone; }
}
