/*
 * Holds what a database state script returned and turns its raw output into a state name or a
 * version. A parse method either replaces m_output in place or sets the error code, so getOutput
 * gives the raw text before parsing and the parsed value after a successful parse. hasErr then
 * reports either failure.
 */
package oracle.sysman.emo.util;

//-----------------------------------------------------------------------
/**
 * The result of a database state script run through the agent (DBStateUtil): the script's
 * output, its exit value and an error code (DBStateUtil.GENERAL_ERROR ... REMOTEOP_ERROR, 0 for
 * none).
 */
//-----------------------------------------------------------------------
public class DBStateResult
//-----------------------------------------------------------------------
{
  /**
   * Starts empty rather than null, but the constructors store whatever output they are given, null
   * included.
   */
  private String m_output = "";
  private int m_exitVal = 0;
  /**
   * 0 means no error. It is set only by the three-argument constructor or by a failed parse.
   */
  private int m_errCode = 0;

  public DBStateResult()
  {
  }

  public DBStateResult(String output, int exitVal)
  {
    m_output = output;
    m_exitVal = exitVal;
  }

  public DBStateResult(String output, int exitVal, int errCode)
  {
    this(output, exitVal);
    m_errCode = errCode;
  }

  /** True when the script failed (a non-zero exit) or its output could not be used. */
  public boolean hasErr()
  {
    return m_exitVal != 0 || m_errCode != 0;
  }

  public String getOutput()
  {
    return m_output;
  }

  public int getExitVal()
  {
    return m_exitVal;
  }

  /**
   * Reads the state the script printed: the output becomes one of DBStateUtil.STATE_OPEN,
   * STATE_MOUNTED, STATE_STARTED or STATE_SHUTDOWN; other output is a PARSE_ERROR.
   */
  public void parseDBStatus(String targetType, String srvctlVers)
  {
    // A null output counts as empty, and upper-casing makes the match case-insensitive. The first
    // state in this array's order found anywhere in the text wins, so output holding the texts of
    // two states yields the earlier one.
    String out = m_output == null ? "" : m_output.trim().toUpperCase();
    String[] states = { DBStateUtil.STATE_OPEN, DBStateUtil.STATE_MOUNTED, DBStateUtil.STATE_STARTED,
                        DBStateUtil.STATE_SHUTDOWN };
    for (int i = 0; i < states.length; i++)
      if (out.indexOf(states[i]) >= 0)
      {
        m_output = states[i];
        return;
      }
    // When nothing matches, the output stays as it was, so callers still see the raw text next to
    // the error.
    m_errCode = DBStateUtil.PARSE_ERROR;
  }

  /** Reads the SRVCTL version the script printed (digits and dots); other output is a PARSE_ERROR. */
  public void parseSRVCTLVersion()
  {
    // Keeps the first run of digits and dots, so "Version 11.2.0" gives "11.2.0". A non-zero exit
    // counts as a parse error even when digits are present.
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+(\\.\\d+)*").matcher(m_output == null ? "" : m_output);
    if (m_exitVal == 0 && m.find())
      m_output = m.group();
    else
      m_errCode = DBStateUtil.PARSE_ERROR;
  }
}
