/*
 * Stand-in for the network configuration's schema object: one part of a listener's endpoints,
 * made from its name-value pair. isA() tells the kind: 0 ADDRESS, 1 ADDRESS_LIST, 2 DESCRIPTION,
 * 3 DESCRIPTION_LIST; any other parameter (PRESENTATION, SEND_BUF_SIZE, ...) is -1. The three
 * lists hold their parts, in order, in children.
 */
package oracle.net.config;

import java.util.Vector;

import oracle.net.nl.NVPair;

public class SchemaObjectConfig
{
  /** The parts of a list; null for an address or a parameter. */
  public Vector children;
  private NVPair m_pair;

  /** The part the pair is: an address, one of the lists, or a parameter. */
  static SchemaObjectConfig create(NVPair pair) throws SOExceptionConfig
  {
    String name = pair.getName().toUpperCase();
    SchemaObjectConfig obj = name.equals("ADDRESS") ? new AddressConfig()
                           : name.equals("ADDRESS_LIST") ? new AddressListConfig()
                           : name.equals("DESCRIPTION") ? new DescriptionConfig()
                           : name.equals("DESCRIPTION_LIST") ? (SchemaObjectConfig)new DescriptionListConfig()
                           : new SchemaObjectConfig();
    obj.init(pair);
    return obj;
  }

  void init(NVPair pair) throws SOExceptionConfig
  {
    m_pair = pair;
    if (isA() < 1)
      return;
    if (pair.getAtom() != null)
      throw new SOExceptionConfig(pair.getName() + " holds no list: " + pair);
    children = new Vector();
    for (int i = 0; i < pair.getListSize(); i++)
      children.addElement(create(pair.getListElement(i)));
  }

  /** The kind: 0 ADDRESS, 1 ADDRESS_LIST, 2 DESCRIPTION, 3 DESCRIPTION_LIST, -1 a parameter. */
  public int isA()
  {
    return -1;
  }

  public void addChild(SchemaObjectConfig child)
  {
    children.addElement(child);
  }

  public void delChild(SchemaObjectConfig child)
  {
    children.removeElement(child);
  }

  /** The name-value text. */
  public String toString()
  {
    if (children == null)
      return m_pair.toString();
    StringBuffer sb = new StringBuffer("(").append(m_pair.getName()).append('=');
    for (int i = 0; i < children.size(); i++)
      sb.append(children.elementAt(i));
    return sb.append(')').toString();
  }
}
