/*
 * Plain TCP connection. The constructor parses host and port from the URL and opens a Socket; tQ
 * and tR return its streams and close shuts it.
 */
package javax.microedition.a;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class i
  implements g
{
  private Socket RA;
  
  // Expects a URL of the form scheme://host:port.
  public i(String url)
    throws IOException
  {
    int index = url.indexOf("://") + 3;
    int lastIndex = url.lastIndexOf(":") + 1;
    String address = url.substring(index, lastIndex - 1);
    String port = url.substring(lastIndex);
    this.RA = new Socket(address, Integer.parseInt(port));
  }
  
  @Override
  public final void close()
    throws IOException
  {
    this.RA.close();
  }
  
  @Override
  public final InputStream tQ()
    throws IOException
  {
    return this.RA.getInputStream();
  }
  
  @Override
  public final OutputStream tR()
    throws IOException
  {
    return this.RA.getOutputStream();
  }
}
