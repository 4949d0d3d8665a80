/*
 * Pairs both holders, each created empty with the object, so neither field starts null.
 */
package oracle.sysman.emo.util.dbclone.xml;

/**
 * The template of a database backup set that a clone leaves with the backup: its common
 * attributes and the limits of its control file.
 */
public class TemplateAttributes
{
  public CommonAttributes commAttr = new CommonAttributes();
  public ControlFileMaxInfo maxInfo = new ControlFileMaxInfo();
}
