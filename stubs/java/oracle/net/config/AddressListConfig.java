/* Stand-in for the network configuration's list of addresses, (ADDRESS_LIST=(ADDRESS=..)...). */
package oracle.net.config;

public class AddressListConfig extends SchemaObjectConfig
{
  public int isA()
  {
    return 1;
  }
}
