/* Stand-in for the network configuration's list of descriptions, (DESCRIPTION_LIST=...). */
package oracle.net.config;

public class DescriptionListConfig extends SchemaObjectConfig
{
  DescriptionListConfig()
  {
  }

  /** The list the text holds; owner is not used by this stand-in. */
  public DescriptionListConfig(String text, Object owner) throws SOExceptionConfig
  {
    init(Listener.parse(text, "DESCRIPTION_LIST"));
  }

  public int isA()
  {
    return 3;
  }
}
