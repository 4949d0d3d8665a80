package oracle.sysman.emo.net.common;

//-----------------------------------------------------------------------
/**
 * The target a network object belongs to, as a page hands it to the object's bean.
 */
//-----------------------------------------------------------------------
public class TargetInfo
//-----------------------------------------------------------------------
{
}
