/* Stand-in for the agent client's stream of a remote operation's output, with its exit value. */
package oracle.sysman.emSDK.emd.comm;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class RemoteOperationInputStream extends InputStream
{
  private final InputStream m_in;
  private final int m_exitVal;

  public RemoteOperationInputStream(byte[] output, int exitVal)
  {
    m_in = new ByteArrayInputStream(output);
    m_exitVal = exitVal;
  }

  public int read() throws IOException
  {
    return m_in.read();
  }

  public int read(byte[] b, int off, int len) throws IOException
  {
    return m_in.read(b, off, len);
  }

  /** The exit value of the command the agent ran. */
  public int getExitVal()
  {
    return m_exitVal;
  }
}
