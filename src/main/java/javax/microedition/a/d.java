/*
 * HTTPS counterpart of c that wraps a URLConnection as a b connection and keeps it in Ry when it
 * is an HttpsURLConnection. Before opening, the constructor builds a TLS SSLContext and installs
 * its socket factory as the process-wide default for HttpsURLConnection, so it also affects HTTPS
 * connections opened elsewhere afterwards. If that setup throws, the exception is only printed and
 * the connection is still opened. Unlike c, no request method is set here.
 */
package javax.microedition.a;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class d
  implements b
{
  private URLConnection Rw;
  private boolean Rz = false;
  private HttpsURLConnection Ry;
  
  public d(String url, int mode)
    throws IOException
  {
    try
    {
      SSLContext sslContext = SSLContext.getInstance("TLS");
      // Null key and trust managers make init fall back to the default ones.
      sslContext.init(null, null, new SecureRandom());
      HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    URL connect = new URL(url);
    this.Rw = connect.openConnection();
    if ((this.Rw instanceof HttpsURLConnection)) {
      this.Ry = ((HttpsURLConnection)this.Rw);
    }
    this.Rw.setDoInput(true);
    this.Rw.setDoOutput(true);
  }
  
  @Override
  public final void close()
  {
    // A connection that is not HTTPS is not disconnected here.
    if (this.Ry != null) {
      this.Ry.disconnect();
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
  
  // Non-HTTPS connections report success.
  @Override
  public final int getResponseCode()
    throws IOException
  {
    int responseCode = 200;
    if (this.Ry != null) {
      responseCode = this.Ry.getResponseCode();
    }
    return responseCode;
  }
  
  @Override
  public final void setRequestMethod(String method)
    throws ProtocolException
  {
    // For connections that are not HTTPS the method is silently ignored.
    if (this.Ry != null) {
      this.Ry.setRequestMethod(method);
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
