/* Stand-in for the network configuration's description, (DESCRIPTION=(ADDRESS_LIST=..)..). */
package oracle.net.config;

import oracle.net.TNSAddress.SOException;
import oracle.net.nl.NVPair;

public class DescriptionConfig extends SchemaObjectConfig
{
  DescriptionConfig()
  {
  }

  /** The description the text holds; owner is not used by this stand-in. */
  public DescriptionConfig(String text, Object owner) throws SOExceptionConfig
  {
    init(Listener.parse(text, "DESCRIPTION"));
  }

  /** Makes this description the one of the pair. */
  public void initFromNVPair(NVPair pair) throws SOException
  {
    if (!pair.getName().equalsIgnoreCase("DESCRIPTION"))
      throw new SOException("not a DESCRIPTION: " + pair);
    init(pair);
  }

  public int isA()
  {
    return 2;
  }
}
