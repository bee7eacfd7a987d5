/*
 * Interface extending the stream connection g with HTTP-style request setup and response reading:
 * method, request properties, response code, date and integer headers.
 */
package javax.microedition.a;

import java.io.IOException;
import java.net.ProtocolException;

public abstract interface b
  extends g
{
  public abstract long getDate();
  
  public abstract int getHeaderFieldInt(String name, int Default);
  
  public abstract int getResponseCode()
    throws IOException;
  
  public abstract void setRequestMethod(String method)
    throws ProtocolException;
  
  public abstract void setRequestProperty(String field, String newValue);
}
