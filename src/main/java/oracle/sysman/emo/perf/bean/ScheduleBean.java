package oracle.sysman.emo.perf.bean;

import java.util.Date;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.util.jdk.NLSUtil;

/**
 * Bean class for scheduling a job.
 */
public class ScheduleBean extends oracle.sysman.emSDK.sch.ScheduleBean
{
  private String  m_jobName       = null;
  private String  m_jobNamePrefix = "JOB_";
  private String  m_jobDesc       = null;

  /**
   * Returns the job name.
   *
   * @return The name of a job.
   */
  public String getJobName()
  {
    // The generated name is the prefix plus the current epoch milliseconds, e.g. "JOB_" followed
    // by the millisecond count. It is cached, so later calls return the same name.
    if ((m_jobName == null) || (m_jobName.length() == 0))
    {
      Date current = new Date();
      m_jobName = new StringBuffer().append(getJobNamePrefix()).append(current.getTime()).toString();
    }
    return m_jobName;
  }

  /**
   * Sets the job prefix.
   * @param prefix A unique prefix.
   */
  public void setJobNamePrefix(String prefix)
  {
    // A null or blank prefix is ignored and the previous prefix is kept.
    prefix = (prefix != null) ? prefix.trim() : null;
    if ((prefix != null) && (prefix.length() > 0))
    {
      m_jobNamePrefix = prefix;
    }
  }

  /**
   * Returns job prefix.
   *
   * @return The prefix of a job name.
   */
  public String getJobNamePrefix()
  {
    return m_jobNamePrefix;
  }

  /**
   * Sets the job name.
   * @param name A unique job name.
   */
  public void setJobName(String name)
  {
    // A null or blank name is ignored. A later getJobName then still generates a name if none was
    // set.
    name = (name != null) ? name.trim() : null;
    if ((name != null) && (name.length() > 0))
    {
      m_jobName = name;
    }
  }

  /**
   * Returns a job description.
   *
   * @return A job description.
   */
  public String getJobDesc()
  {
    return m_jobDesc;
  }

  /**
   * sets a job description.
   *
   * @param desc A description of this job.
   */
  public void setJobDesc(String desc)
  {
    m_jobDesc = desc.trim();
  }

  public boolean getIsJobDescSet()
  {
    return ((m_jobDesc != null) && (m_jobDesc.length() > 0));
  }

  /**
   * Returns the start date expression: "sysdate" for an immediate run,
   * otherwise the scheduled start as a TIMESTAMP WITH TIME ZONE string.
   */
  private String calcStartDate()
  {
    String startDate = null;
    if (getScheduleTypeSB().equals("now"))
    {
      // "sysdate" marks an immediate run. getJobDefinition checks for this exact string.
      startDate = "sysdate";
    }
    else
    {
      startDate = getStartTIMESTAMPTZStr();
    }
    return startDate;
  }

  public String getJobDefinition(String jobCommand)
  {
    String startDate = calcStartDate();

    StringBuffer sql = new StringBuffer();

    sql.append("begin ");
    sql.append("DBMS_SCHEDULER.CREATE_JOB(");
    sql.append("job_name => '");
      // The job name and command are placed inside single-quoted PL/SQL literals, so their quotes
      // must be doubled.
      sql.append(escapeSingleQuote(getJobName()));
    sql.append("'").append(", ");
    sql.append("job_type => 'PLSQL_BLOCK', ");
    sql.append("job_action => " + "'").append(escapeSingleQuote(jobCommand)).append("'").append(", ");

    // For an immediate run start_date is left out of the call. Otherwise the timestamp expression
    // is inserted unquoted, because it is already a SQL expression and not a literal.
    if (!startDate.equals("sysdate"))
    {
      sql.append( new StringBuffer().append("start_date => " ).append(startDate).append(", ").toString() );
    }

    sql.append("enabled => TRUE); ");
    sql.append("end;");

    return sql.toString();
  }

  /**
   * This method provides the string to dispay the scheduled start time
   *
   * @return a String representing scheduled time time in display mode.
   */
  public String getStartTimeOnDisplay()
  {
    String startDate = null;

    // Format the output dates.
    if (getScheduleTypeSB().equals("now"))
    {
      ResourceBundle rb =
        ResourceBundle.getBundle(sqlMsgClass == null ?
                                 (sqlMsgClass = classForName("oracle.sysman.db.rsc.inst.SQLMsg")).getName() :
                                 sqlMsgClass.getName(), getLocale());
      startDate = rb.getString("RUN_IMMEDIATELY");
    }
    else
    {
      // The scheduled start is shown as a formatted date followed by its time zone.
      startDate = new StringBuffer().append(NLSUtil.getFormattedDate(getLocale(), getStartDate().getTime(), 2))
                                          .append(" ").append(getStartTimeZoneSB()).toString();
    }
    return startDate;
  }

  /**
   * Deal with single quote.
   * @param jobCommand
   * @return the command with every single quote doubled.
   */
  protected String escapeSingleQuote(String jobCommand)
  {
    StringBuffer buf = new StringBuffer(jobCommand);
    int length = buf.length();
    // The loop walks backwards so that each inserted quote shifts only characters that have
    // already been checked. Example: it's becomes it''s.
    for (int i = length-1; i >= 0; i--)
    {
      if (buf.charAt(i) == '\'')
      {
        buf.insert(i, '\'');
      }
    }
    return buf.toString();
  }
  static Class sqlMsgClass;
  static Class classForName(String className)
  {
    try
    {
        return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
