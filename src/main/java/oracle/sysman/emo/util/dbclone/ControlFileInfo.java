/*
 * Carries the six control file limits of a clone's source and turns them into one job parameter
 * text.
 */
package oracle.sysman.emo.util.dbclone;

/**
 * The limits a clone's control file is created with, from the source's control file: the maximum
 * numbers of log files, log members, datafiles, instances and log history entries, and the
 * character set.
 */
public class ControlFileInfo
{
  private final String[] m_values;

  /** values: maxlogfiles, maxlogmembers, maxdatafiles, maxinstances, maxloghistory, charset. */
  public ControlFileInfo(String[] values)
  {
    // Stores the caller's array itself, so later changes to that array show up in the text.
    m_values = values;
  }

  /** The six values joined with ":::", in their order. */
  public String getControlFileInfo()
  {
    // Null entries become empty, so 32, 3, 100, 8, 292, AL32UTF8 gives
    // 32:::3:::100:::8:::292:::AL32UTF8.
    return DBCloneUtil.convertStringArrayToString(m_values);
  }
}
