/* Stand-in for the network configuration's protocol address, (ADDRESS=(PROTOCOL=..)...). */
package oracle.net.config;

import oracle.net.nl.NVFactory;
import oracle.net.nl.NVPair;

public class AddressConfig extends SchemaObjectConfig
{
  /** The address text, (ADDRESS=...). */
  public String addr;

  AddressConfig()
  {
  }

  /** The address the text holds. */
  public AddressConfig(String text) throws SOExceptionConfig
  {
    NVPair pair = Listener.parse(text, "ADDRESS");
    init(pair);
  }

  void init(NVPair pair) throws SOExceptionConfig
  {
    super.init(pair);
    addr = pair.toString();
  }

  public int isA()
  {
    return 0;
  }

  public String toString()
  {
    return addr;
  }
}
