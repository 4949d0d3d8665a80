/*
 * Stand-in for the console SDK's schedule bean: the schedule a user picks on a schedule page
 * (run now, or later from a start date and time in a time zone), as properties the page binds,
 * and the start as a TIMESTAMP WITH TIME ZONE expression for the database scheduler.
 */
package oracle.sysman.emSDK.sch;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import oracle.sysman.util.jdbc.EMConnection;

public class ScheduleBean
{
  private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

  private Locale m_locale = Locale.getDefault();
  private String m_scheduleType = "now";
  private Calendar m_startDate = new GregorianCalendar();
  private String m_startTimeZone = TimeZone.getDefault().getID();

  /**
   * Sets the schedule: its type ("now" or "later"), repeat ("oneTimeOnly"), end ("indefinite"),
   * repeat interval, start, end, and further repeat settings; this stand-in keeps the type and
   * the start, as it schedules single runs only.
   */
  public void init(String scheduleType, String frequencyType, String durationType, int interval,
                   GregorianCalendar start, GregorianCalendar end, int repeatCount, int repeatUnit,
                   boolean enabled)
  {
    m_scheduleType = scheduleType;
    m_startDate = start;
  }

  /** The start time zone defaults to the database's. */
  public void setConnection(EMConnection conn)
  {
    m_startTimeZone = conn.getDBTimeZone();
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  /** The dates of this stand-in's schedule page are always entered as yyyy-MM-dd HH:mm. */
  public void setUseLocaleDateFormat(boolean useLocale)
  {
  }

  /** "now" for an immediate run, "later" for a run at the start date. */
  public String getScheduleTypeSB()
  {
    return m_scheduleType;
  }

  public void setScheduleTypeSB(String type)
  {
    m_scheduleType = type;
  }

  public Calendar getStartDate()
  {
    return m_startDate;
  }

  /** The start date and time as the schedule page posts it: yyyy-MM-dd HH:mm. */
  public void setStartDateSB(String date) throws ParseException
  {
    Calendar c = new GregorianCalendar();
    c.setTime(new SimpleDateFormat(DATE_FORMAT).parse(date.trim()));
    m_startDate = c;
  }

  /** The time zone region of the start, such as Europe/Paris. */
  public String getStartTimeZoneSB()
  {
    return m_startTimeZone;
  }

  public void setStartTimeZoneSB(String timeZone)
  {
    m_startTimeZone = timeZone;
  }

  /** The start as a SQL expression: TO_TIMESTAMP_TZ('2026-12-15 10:00 Europe/Paris', ...). */
  public String getStartTIMESTAMPTZStr()
  {
    String start = new SimpleDateFormat(DATE_FORMAT).format(m_startDate.getTime()) + " " + m_startTimeZone;
    return "TO_TIMESTAMP_TZ('" + start.replace("'", "''") + "', 'YYYY-MM-DD HH24:MI TZR')";
  }
}
