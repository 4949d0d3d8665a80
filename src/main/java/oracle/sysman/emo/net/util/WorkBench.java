/*
 * Turns a password into the hexadecimal text stored as the listener password. getEncryptBytes
 * hashes the UTF-8 bytes with SHA-256, and encrypt writes each of the 32 resulting bytes as two
 * upper-case digits, 64 characters in all.
 */
package oracle.sysman.emo.net.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

//-----------------------------------------------------------------------
/**
 * The listener password as listener.ora keeps it (PASSWORDS): a one-way form (SHA-256) of the
 * password, written in hexadecimal digits. RepConversion.nibbles2bArray of the written form
 * gives getEncryptBytes of the password back, so a typed password is checked against it.
 */
//-----------------------------------------------------------------------
public class WorkBench
//-----------------------------------------------------------------------
{
  /** The password's form, in hexadecimal digits. */
  public static String encrypt(String password)
  {
    byte[] bytes = getEncryptBytes(password);
    StringBuffer sb = new StringBuffer();
    // The & 0xF undoes sign extension: byte 0xAB is -85, -85 >> 4 is -6, and -6 & 0xF is 10, which
    // gives 'A'; the low digit gives 'B'.
    for (int i = 0; i < bytes.length; i++)
      sb.append(Character.toUpperCase(Character.forDigit(bytes[i] >> 4 & 0xF, 16)))
        .append(Character.toUpperCase(Character.forDigit(bytes[i] & 0xF, 16)));
    return sb.toString();
  }

  /** The password's form, as bytes. */
  public static byte[] getEncryptBytes(String password)
  {
    try
    {
      return MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
