/*
 * Groups a target database's common attributes with its tablespace and file lists, each in the
 * ConvertUtil.executeQuery list layout, as public fields without behaviour that all start null.
 */
package oracle.sysman.emo.util.convert;

import java.util.ArrayList;

/**
 * What the convert wizard shows of a target database: its common attributes and the lists of its
 * tablespaces, control files, redo logs, temp files and recovery files, each in the ConvertUtil
 * list layout ([0] name, [1] column names, [2] column types, [3..] rows).
 */
public class TargetAttributes
{
  public CommonAttributes commAttr;
  public ArrayList tablespaceList;
  public ArrayList controlFileList;
  public ArrayList logFileList;
  public ArrayList tempFileList;
  public ArrayList recoveryFileList;
}
