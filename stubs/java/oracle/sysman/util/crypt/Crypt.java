/*
 * Stand-in for the console's repository encryption: a value kept encrypted in the repository is
 * AES (ECB, PKCS5 padding) under the MD5 of the key name, written in hex. Such a value is made with
 *   printf %s 'secret' | openssl enc -aes-128-ecb -K $(printf %s KEYNAME | md5sum | cut -c1-32) | xxd -p
 * A value that is not of that form fails (IllegalArgumentException).
 */
package oracle.sysman.util.crypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypt
{
  /** The plain text of a value encrypted under the key name. */
  public String decrypt(String cipherText, String keyName)
  {
    if (cipherText == null)
      return null;
    try
    {
      byte[] key = MessageDigest.getInstance("MD5").digest(keyName.getBytes(StandardCharsets.UTF_8));
      Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
      c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
      byte[] in = new byte[cipherText.length() / 2];
      for (int i = 0; i < in.length; i++)
        in[i] = (byte)Integer.parseInt(cipherText.substring(2 * i, 2 * i + 2), 16);
      return new String(c.doFinal(in), StandardCharsets.UTF_8);
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("not a value encrypted under " + keyName, e);
    }
  }
}
