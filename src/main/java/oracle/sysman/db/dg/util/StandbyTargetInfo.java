/*
 * Plain holder whose public fields the lookup code fills directly. A field that is not filled
 * stays null, and instInfo nests the info of a single instance.
 */
package oracle.sysman.db.dg.util;

/**
 * A target of a Data Guard configuration as the repository knows it: its name and type, host,
 * Oracle home, SID and TNS descriptor, and for a cluster database the instance to work on.
 */
public class StandbyTargetInfo
{
  public String targetName;
  public String targetType;
  public String hostName;
  public String oHome;
  public String SID;
  public String TNSAddress;
  public StandbyTargetInfo instInfo;

  public String getTargetName()
  {
    return targetName;
  }
}
