/*
 * Holds public string fields with no behavior; each stays null until it is assigned.
 */
package oracle.sysman.emo.util.dbclone;

/**
 * One temp file of a database: its file number, tablespace, size, autoextend clause, next and
 * maximum sizes.
 */
public class TempFileAttributes
{
  public String fileID;
  public String tableSpace;
  public String size;
  public String autoExtend;
  public String nextSize;
  public String maxSize;
}
