package oracle.sysman.emo.net.config;

//-----------------------------------------------------------------------
/**
 * Base of the beans that edit one named network object, such as a listener.
 */
//-----------------------------------------------------------------------
public class NetworkObjectAttributes
//-----------------------------------------------------------------------
{
  /** The object's name. */
  protected String name;
}
