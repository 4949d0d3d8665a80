/*
 * Builds the template XML by hand from a TemplateAttributes, escaping every attribute value, and
 * writes it into a fresh temporary folder. putFileToEMD copies a local file to a folder on a
 * target's host through DBCloneVerify.putFileToEMD. compareVersion stands alone as a helper for
 * dotted version strings.
 */
package oracle.sysman.emo.util.dbclone.xml;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import oracle.jdbc.OracleConnection;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.emo.util.dbclone.DBCloneVerify;

/**
 * The template file (TEMPLATE.XML) kept with a retained backup set, so that a later clone can
 * reuse the backup: written here, then put beside the backup on its host.
 */
public class TemplateManager
{
  /** The name of the template file. */
  public static final String TEMPLATE_FILE = "TEMPLATE.XML";

  /** Compares dotted versions number by number (missing parts count as 0): <0, 0 or >0. */
  public static int compareVersion(String v1, String v2)
  {
    String[] a = v1.split("\\.");
    String[] b = v2.split("\\.");
    for (int i = 0; i < Math.max(a.length, b.length); i++)
    {
      int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
      int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
      if (x != y)
        return x - y;
    }
    return 0;
  }

  /** Writes the template into a new temporary folder; returns the file's path. */
  public static String createTemplate(TemplateAttributes attr) throws IOException
  {
    CommonAttributes c = attr.commAttr;
    ControlFileMaxInfo m = attr.maxInfo;
    StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DatabaseTemplate>\n");
    xml.append("  <CommonAttributes backupType=\"").append(esc(c.backupType))
       .append("\" archLogMode=\"").append(esc(c.archLogMode))
       .append("\" maxLogSequence=\"").append(esc(c.maxLogSequence))
       .append("\" spFile=\"").append(esc(c.spFile))
       .append("\" maxStamp=\"").append(esc(c.maxStamp)).append("\"/>\n");
    xml.append("  <ControlFileMaxInfo maxLogfiles=\"").append(esc(m.maxLogfiles))
       .append("\" maxLogmembers=\"").append(esc(m.maxLogmembers))
       .append("\" maxDatafiles=\"").append(esc(m.maxDatafiles))
       .append("\" maxInstances=\"").append(esc(m.maxInstances))
       .append("\" maxArchlogs=\"").append(esc(m.maxArchlogs))
       .append("\" characterSet=\"").append(esc(m.characterSet)).append("\"/>\n");
    xml.append("</DatabaseTemplate>\n");
    // createTempFile reserves a unique name as a file. Deleting it and making a directory of that
    // name gives each call its own folder for TEMPLATE.XML.
    File dir = File.createTempFile("template", "");
    dir.delete();
    dir.mkdir();
    File file = new File(dir, TEMPLATE_FILE);
    DBVerify.putFileContent(file.getPath(), xml.toString());
    return file.getPath();
  }

  /** Puts the local file into the folder on the target's host (under the same name). */
  public static void putFileToEMD(OracleConnection repConn, String targetName, String targetType,
                                  String user, String password, String localFile, String remoteDir,
                                  Locale locale) throws Exception
  {
    // Backslash is chosen only when its first position comes after the first '/'. "C:\bk" gives
    // index 2 against -1, so backslash is used. "/u01/bk" and a path with neither character give
    // "/". An existing trailing separator is not doubled.
    String sep = remoteDir.indexOf('\\') > remoteDir.indexOf('/') ? "\\" : "/";
    DBCloneVerify.putFileToEMD(repConn, targetName, targetType, user, password, localFile,
                               remoteDir + (remoteDir.endsWith(sep) ? "" : sep) + new File(localFile).getName(),
                               locale);
  }

  private static String esc(String s)
  {
    // '&' is replaced first so the ampersands of the later entities are not escaped again. null
    // becomes an empty attribute.
    return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }
}
