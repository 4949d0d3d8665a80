/* Stand-in for the agent's metric description; only the names of the column types are used. */
package oracle.sysman.emSDK.emd.dtd;

public class Metric
{
  /** Column value types: a number or a string. */
  public static final String[] TYPES = { "NUMBER", "STRING" };
}
