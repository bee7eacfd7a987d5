package javax.microedition.b;

/**
 * Something the display can show: the canvas d, or the alert a.
 */
public abstract class w
{
  public w() {}
}
