/*
 * Holds five public strings, null until set. createTemplate writes them as attributes of the
 * CommonAttributes element.
 */
package oracle.sysman.emo.util.dbclone.xml;

/**
 * The common attributes of a backup set's template: what the backup is for (the clone's
 * purpose), the source's log mode, its highest log sequence number, its spfile and its highest
 * archived log stamp when the backup was taken.
 */
public class CommonAttributes
{
  public String backupType;
  public String archLogMode;
  public String maxLogSequence;
  public String spFile;
  public String maxStamp;
}
