/* Stand-in for the security library's checksums: MD5 from the JDK's MessageDigest. */
package oracle.security.misc;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Checksum
{
  /** The MD5 digest of the data; the key is not used by MD5. */
  public static byte[] MD5(byte[] data, byte[] key) throws NoSuchAlgorithmException
  {
    return MessageDigest.getInstance("MD5").digest(data);
  }
}
