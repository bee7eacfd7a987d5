package javax.a.a;

/**
 * An SMS message connection ("sms://address[:port]"), opened by the connector.
 */
public final class b
  implements javax.microedition.a.a
{
  private String Uz;
  
  public b(String url)
  {
    // Keeps what follows "sms://", the address the messages go to.
    int index = url.indexOf("://");
    this.Uz = index >= 0 ? url.substring(index + 3) : url;
  }
  
  @Override
  public final void close()
  {
    this.Uz = null;
  }
}
