/*
 * Holds public strings, null until set, which createTemplate writes as ControlFileMaxInfo
 * attributes.
 */
package oracle.sysman.emo.util.dbclone.xml;

/**
 * The limits of the source's control file: maximum log files, log members, datafiles, instances
 * and archived log history, and the character set.
 */
public class ControlFileMaxInfo
{
  public String maxLogfiles;
  public String maxLogmembers;
  public String maxDatafiles;
  public String maxInstances;
  public String maxArchlogs;
  public String characterSet;
}
