/*
 * Connection that can read through tQ as well as write through h.
 */
package javax.microedition.a;

import java.io.IOException;
import java.io.InputStream;

public abstract interface g
  extends a, h
{
  public abstract InputStream tQ()
    throws IOException;
}
