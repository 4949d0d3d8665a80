/* Stand-in for the console host's dynamic image: its bytes and content type. */
package oracle.sysman.emSDK.img;

public class DynamicImage
{
  private final byte[] m_data;
  private final String m_contentType;

  public DynamicImage(byte[] data, String contentType)
  {
    m_data = data;
    m_contentType = contentType;
  }

  public byte[] getData() { return m_data; }

  public String getContentType() { return m_contentType; }
}
