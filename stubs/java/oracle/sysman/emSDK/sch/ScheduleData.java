/* Stand-in for the job system's schedule reader: the schedule a user picked on a schedule page. */
package oracle.sysman.emSDK.sch;

import java.util.Date;

public class ScheduleData
{
  private final ScheduleBean m_bean;

  public ScheduleData(ScheduleBean bean)
  {
    m_bean = bean;
  }

  /** Runs now, or later at the bean's start, in its time zone. */
  public Schedule getSchedule()
  {
    boolean now = "now".equals(m_bean.getScheduleTypeSB());
    return new Schedule(m_bean.getScheduleTypeSB(), now ? new Date() : m_bean.getStartDate().getTime(),
                        m_bean.getStartTimeZoneSB());
  }
}
