/*
 * Wraps a configuration address in a ProtocolAddress, so edits made through the result change that
 * AddressConfig directly.
 */
package oracle.sysman.emo.net.common.addr;

import oracle.net.config.AddressConfig;

//-----------------------------------------------------------------------
/**
 * Makes the protocol address of an address of the network configuration.
 */
//-----------------------------------------------------------------------
public class AddressFactory
//-----------------------------------------------------------------------
{
  /** The protocol address over the address (not a copy of it). */
  public static ProtocolAddress getAddress(AddressConfig address)
  {
    // Makes a new wrapper on each call; two wrappers of one address still compare equal through
    // their parameters.
    return new ProtocolAddress(address);
  }
}
