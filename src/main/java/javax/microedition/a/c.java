/*
 * Wraps a java.net URLConnection as a b connection. The constructor opens the connection for the
 * URL and turns on both input and output. When the connection is an HttpURLConnection it is also
 * kept in Rx and set to GET. Methods that need HTTP go through Rx and do nothing or return
 * defaults when it is null; all others go straight to Rw.
 */
package javax.microedition.a;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

public final class c
  implements b
{
  private URLConnection Rw;
  private HttpURLConnection Rx;
  
  public c(String url, int mode)
    throws IOException
  {
    URL connect = new URL(url);
    this.Rw = connect.openConnection();
    if ((this.Rw instanceof HttpURLConnection))
    {
      this.Rx = ((HttpURLConnection)this.Rw);
      this.Rx.setRequestMethod("GET");
    }
    this.Rw.setDoInput(true);
    this.Rw.setDoOutput(true);
  }
  
  @Override
  public final void close()
  {
    // Only HTTP connections are disconnected here; a connection of any other kind is left as it
    // is.
    if (this.Rx != null) {
      this.Rx.disconnect();
    }
  }
  
  @Override
  public final long getDate()
  {
    return this.Rw.getDate();
  }
  
  @Override
  public final int getHeaderFieldInt(String name, int Default)
  {
    // The caller's default is ignored, so a header that is missing or does not parse as a number
    // yields 0.
    return this.Rw.getHeaderFieldInt(name, 0);
  }
  
  // Non-HTTP connections report success.
  @Override
  public final int getResponseCode()
    throws IOException
  {
    int responseCode = 200;
    if (this.Rx != null) {
      responseCode = this.Rx.getResponseCode();
    }
    return responseCode;
  }
  
  @Override
  public final void setRequestMethod(String method)
    throws ProtocolException
  {
    if (this.Rx != null) {
      // For non-HTTP connections the method is silently ignored.
      this.Rx.setRequestMethod(method);
    }
  }
  
  @Override
  public final void setRequestProperty(String field, String newValue)
  {
    this.Rw.setRequestProperty(field, newValue);
  }
  
  @Override
  public final InputStream tQ()
    throws IOException
  {
    return this.Rw.getInputStream();
  }
  
  @Override
  public final OutputStream tR()
    throws IOException
  {
    return this.Rw.getOutputStream();
  }
}
