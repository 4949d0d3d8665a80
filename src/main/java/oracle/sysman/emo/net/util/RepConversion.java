/*
 * Holds static helpers that turn stored text forms back into bytes.
 */
package oracle.sysman.emo.net.util;

//-----------------------------------------------------------------------
/**
 * Conversions of the values kept in the network configuration files.
 */
//-----------------------------------------------------------------------
public class RepConversion
//-----------------------------------------------------------------------
{
  /** The bytes written as hexadecimal digits (two a byte), such as "4F1A" for {0x4F, 0x1A}. */
  public static byte[] nibbles2bArray(byte[] nibbles)
  {
    // Each byte takes two digits, high nibble first; with an odd count the last digit is dropped,
    // so "4F1" gives {0x4F}.
    byte[] bytes = new byte[nibbles.length / 2];
    for (int i = 0; i < bytes.length; i++)
      bytes[i] = (byte)(Character.digit(nibbles[2 * i], 16) << 4 | Character.digit(nibbles[2 * i + 1], 16));
    return bytes;
  }
}
