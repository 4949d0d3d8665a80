/*
 * Carries the attributes of a target database that the convert code reads, as public fields with
 * no behaviour; every value is text, sizes included.
 */
package oracle.sysman.emo.util.convert;

/**
 * The attributes of a target database that every convert reads: its host and operating system,
 * Oracle home, SID, version, name, parameter files, log mode, change tracking and flashback
 * files, the space its files and its recovery files take (MB) and its archive locations.
 */
public class CommonAttributes
{
  public String osName;
  public String osVersion;
  public String hostName;
  public String oracleHome;
  public String oracleSid;
  public String dbVersion;
  public String dbName;
  public String spFile;
  public String initFile;
  public String archLogMode;
  public String changeTrackingFile;
  public String flashbackLogfile;
  public String databaseSpace;
  public String recoverySpace;
  /**
   * Starts as an empty array rather than null, so callers can loop over it without a check.
   */
  public String[] archiveLocs = new String[0];
}
