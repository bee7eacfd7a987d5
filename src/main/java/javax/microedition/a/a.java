package javax.microedition.a;

import java.io.IOException;

/**
 * A connection opened by the connector (android.support.v4.content.a.f): http, https, socket, sms
 * or sensor.
 */
public abstract interface a
{
  public abstract void close()
    throws IOException;
}
