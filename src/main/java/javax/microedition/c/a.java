package javax.microedition.c;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The media manager: builds a player over the sound data read from a stream.
 */
public final class a
{
  private a() {}
  
  /**
   * Reads the stream to its end and returns a player for it, or null when it cannot be read.
   */
  public static b j(InputStream stream)
  {
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int read;
      while ((read = stream.read(buffer)) > 0) {
        out.write(buffer, 0, read);
      }
      return new b(out.toByteArray());
    }
    catch (IOException e)
    {
      return null;
    }
  }
}
