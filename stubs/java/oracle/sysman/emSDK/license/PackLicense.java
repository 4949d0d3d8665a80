/*
 * Stand-in for the repository's management pack licences of the targets. No pack is licensed
 * here: it always refuses, and no setting changes that.
 */
package oracle.sysman.emSDK.license;

public class PackLicense
{
  /** The diagnostic pack. */
  public static final String DIAGNOSTIC_PACK = "diag";

  /** Whether the pack is licensed for the target: never. */
  public static boolean isLicensed(String targetName, String targetType, String pack)
  {
    return false;
  }
}
