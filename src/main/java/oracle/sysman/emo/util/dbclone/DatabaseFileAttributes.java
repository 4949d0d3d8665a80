/*
 * Carries the file lists of a database between the pages and a job as a mutable bean, with no
 * logic beyond storing and returning each value. A joined text and its array form are set
 * separately, so nothing keeps them in step, and callers that read both must set both. Defaults
 * differ: most texts start empty, the external file texts and the directory object names start
 * null, and the arrays start empty, except the old external file names, which start null.
 */
package oracle.sysman.emo.util.dbclone;

/**
 * The files of the database a job copies or moves, as the page posts them: each list of names,
 * ids or sizes is one text joined with ":::" (the jobs' parameter delimiter), and the datafile
 * lists are also kept as arrays (one entry per file). The external table files and the directory
 * objects are null when the database has none.
 */
public class DatabaseFileAttributes
{
  /**
   * An empty text means no files of that kind, but splitting "" at ::: yields one empty entry, not
   * zero, so callers should test for empty before splitting.
   */
  private String m_onlineDatafileNames = "";
  private String m_offlineDatafileNames = "";
  private String m_offlineDatafileIDs = "";
  private String m_controlFileNames = "";
  private String m_logFileNames = "";
  private String m_tempFileNames = "";
  private String m_tempFileIDs = "";
  /**
   * Null, not empty, until set, so callers must check for null before splitting; m_externalFileIDs
   * and m_dirObjNames share this default.
   */
  private String m_newExternalFileNames;
  private String m_oldExternalFileNames;
  private String m_externalFileIDs;
  /**
   * Group numbers, like the ID lists, are kept as text, so nothing here parses or checks them as
   * numbers.
   */
  private String m_logGroupNums = "";
  private String m_dataOrigFileNames = "";
  private String m_dataFileNames = "";
  private String m_logOrigFileNames = "";
  private String m_tempFileTablespaces = "";
  private String m_tempFileSizes = "";
  private String m_tempFileAutoExendClauses = "";
  private String m_dirObjNames;
  /**
   * Starts empty although m_dirObjNames starts null, so the two show "no directory objects" in
   * different ways until both are set.
   */
  private String m_dirObjPaths = "";
  /**
   * The arrays start empty so loops over them need no null check; the setters accept null, and the
   * getters return the stored array without copying it.
   */
  private String[] m_datafileIDsArray = new String[0];
  private String[] m_onlineDatafileIDsArray = new String[0];
  private String[] m_datafileNamesArray = new String[0];
  private String[] m_onlineDatafileNamesArray = new String[0];
  /**
   * The one array that starts null, like its text m_oldExternalFileNames, while
   * m_newExternalFileNamesArray beside it starts empty.
   */
  private String[] m_oldExternalFileNamesArray;
  private String[] m_newExternalFileNamesArray = new String[0];

  /**
   * The setters store values as given: no trimming, no check of the ::: format, and no update of
   * the matching array.
   */
  public String getOnlineDatafileNames() { return m_onlineDatafileNames; }
  public void setOnlineDatafileNames(String value) { m_onlineDatafileNames = value; }

  public String getOfflineDatafileNames() { return m_offlineDatafileNames; }
  public void setOfflineDatafileNames(String value) { m_offlineDatafileNames = value; }

  public String getOfflineDatafileIDs() { return m_offlineDatafileIDs; }
  public void setOfflineDatafileIDs(String value) { m_offlineDatafileIDs = value; }

  public String getControlFileNames() { return m_controlFileNames; }
  public void setControlFileNames(String value) { m_controlFileNames = value; }

  public String getLogFileNames() { return m_logFileNames; }
  public void setLogFileNames(String value) { m_logFileNames = value; }

  public String getTempFileNames() { return m_tempFileNames; }
  public void setTempFileNames(String value) { m_tempFileNames = value; }

  public String getTempFileIDs() { return m_tempFileIDs; }
  public void setTempFileIDs(String value) { m_tempFileIDs = value; }

  public String getNewExternalFileNames() { return m_newExternalFileNames; }
  public void setNewExternalFileNames(String value) { m_newExternalFileNames = value; }

  public String getOldExternalFileNames() { return m_oldExternalFileNames; }
  public void setOldExternalFileNames(String value) { m_oldExternalFileNames = value; }

  public String getExternalFileIDs() { return m_externalFileIDs; }
  public void setExternalFileIDs(String value) { m_externalFileIDs = value; }

  public String getLogGroupNums() { return m_logGroupNums; }
  public void setLogGroupNums(String value) { m_logGroupNums = value; }

  public String getDataOrigFileNames() { return m_dataOrigFileNames; }
  public void setDataOrigFileNames(String value) { m_dataOrigFileNames = value; }

  public String getDataFileNames() { return m_dataFileNames; }
  public void setDataFileNames(String value) { m_dataFileNames = value; }

  public String getLogOrigFileNames() { return m_logOrigFileNames; }
  public void setLogOrigFileNames(String value) { m_logOrigFileNames = value; }

  public String getTempFileTablespaces() { return m_tempFileTablespaces; }
  public void setTempFileTablespaces(String value) { m_tempFileTablespaces = value; }

  public String getTempFileSizes() { return m_tempFileSizes; }
  public void setTempFileSizes(String value) { m_tempFileSizes = value; }

  public String getTempFileAutoExendClauses() { return m_tempFileAutoExendClauses; }
  public void setTempFileAutoExendClauses(String value) { m_tempFileAutoExendClauses = value; }

  public String getDirObjNames() { return m_dirObjNames; }
  public void setDirObjNames(String value) { m_dirObjNames = value; }

  public String getDirObjPaths() { return m_dirObjPaths; }
  public void setDirObjPaths(String value) { m_dirObjPaths = value; }

  public String[] getDatafileIDsArray() { return m_datafileIDsArray; }
  /**
   * Nothing ties the IDs array to the names array; callers that pair entry i of one with entry i
   * of the other must keep both the same length and order.
   */
  public void setDatafileIDsArray(String[] value) { m_datafileIDsArray = value; }

  public String[] getOnlineDatafileIDsArray() { return m_onlineDatafileIDsArray; }
  public void setOnlineDatafileIDsArray(String[] value) { m_onlineDatafileIDsArray = value; }

  public String[] getDatafileNamesArray() { return m_datafileNamesArray; }
  public void setDatafileNamesArray(String[] value) { m_datafileNamesArray = value; }

  public String[] getOnlineDatafileNamesArray() { return m_onlineDatafileNamesArray; }
  public void setOnlineDatafileNamesArray(String[] value) { m_onlineDatafileNamesArray = value; }

  public String[] getOldExternalFileNamesArray() { return m_oldExternalFileNamesArray; }
  public void setOldExternalFileNamesArray(String[] value) { m_oldExternalFileNamesArray = value; }

  public String[] getNewExternalFileNamesArray() { return m_newExternalFileNamesArray; }
  public void setNewExternalFileNamesArray(String[] value) { m_newExternalFileNamesArray = value; }
}
