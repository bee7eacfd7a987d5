/*
 * Connection that extends a with an output stream returned by tR.
 */
package javax.microedition.a;

import java.io.IOException;
import java.io.OutputStream;

public abstract interface h
  extends a
{
  public abstract OutputStream tR()
    throws IOException;
}
