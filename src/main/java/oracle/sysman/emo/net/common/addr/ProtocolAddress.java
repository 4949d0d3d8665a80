/*
 * Views an address of the network configuration as named parameters. Every read reparses the
 * address text with NVFactory, and setParam writes the edited pair back as text, so the
 * AddressConfig stays the only copy of the state. Equality compares parameter names and values
 * without regard to case and leaves out the send and receive buffer sizes.
 */
package oracle.sysman.emo.net.common.addr;

import java.util.HashMap;
import java.util.Map;

import oracle.net.config.AddressConfig;
import oracle.net.config.DescriptionConfig;
import oracle.net.nl.NVFactory;
import oracle.net.nl.NVNavigator;
import oracle.net.nl.NVPair;

//-----------------------------------------------------------------------
/**
 * One endpoint of a listener: the parameters (PROTOCOL, HOST, PORT, SEND_BUF_SIZE, ...) of an
 * address of the network configuration, read and changed in that address itself.
 */
//-----------------------------------------------------------------------
public class ProtocolAddress
//-----------------------------------------------------------------------
{
  private AddressConfig m_address;
  private DescriptionConfig m_descConfig;

  public ProtocolAddress(AddressConfig address)
  {
    m_address = address;
  }

  /** The address of the configuration this endpoint is. */
  public AddressConfig getAddress()
  {
    return m_address;
  }

  public String getProtocol()
  {
    return getParam("PROTOCOL");
  }

  /** The parameter's value; null when the address has none. */
  public String getParam(String name)
  {
    // Searches a freshly parsed pair, so changes made elsewhere to the address text are seen.
    NVPair param = new NVNavigator().findNVPair(getPair(), name);
    return param == null ? null : param.getAtom();
  }

  /** Sets the parameter in the address, adding it when the address has none. */
  public void setParam(String name, String value)
  {
    NVPair pair = getPair();
    NVPair param = new NVNavigator().findNVPair(pair, name);
    if (param == null)
      pair.addListElement(new NVPair(name, value));
    else
      param.setAtom(value);
    // Without this write-back the change would live only in the parsed pair and be lost on the
    // next read.
    m_address.addr = pair.toString();
  }

  /** The description the endpoint is in. */
  public void setDescriptionConfig(DescriptionConfig descConfig)
  {
    m_descConfig = descConfig;
  }

  /** The same endpoint: the same parameters, in any case, whatever the buffer sizes. */
  public boolean equals(Object o)
  {
    return o instanceof ProtocolAddress && getEndpoint().equals(((ProtocolAddress)o).getEndpoint());
  }

  public int hashCode()
  {
    return getEndpoint().hashCode();
  }

  /** The address text. */
  public String toString()
  {
    return m_address.addr;
  }

  private NVPair getPair()
  {
    return new NVFactory().createNVPair(m_address.addr);
  }

  private Map getEndpoint()
  {
    Map params = new HashMap();
    NVPair pair = getPair();
    for (int i = 0; i < pair.getListSize(); i++)
    {
      // Example: (PROTOCOL=tcp)(HOST=h1)(PORT=1521)(SEND_BUF_SIZE=8192) and
      // (PROTOCOL=TCP)(HOST=H1)(PORT=1521) give the same map, so they are equal and hash alike.
      String name = pair.getListElement(i).getName().toUpperCase();
      if (!name.equals("SEND_BUF_SIZE") && !name.equals("RECV_BUF_SIZE"))
        params.put(name, String.valueOf(pair.getListElement(i).getAtom()).toUpperCase());
    }
    return params;
  }
}
