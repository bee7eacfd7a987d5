/*
 * Holds an address and a second string, both starting empty; setting the address stores only its
 * last path segment.
 */
package javax.a.a;

public final class c
  implements a
{
  private String Ux = "";
  private String Uy = "";
  
  @Override
  public final void cI(String value)
  {
    this.Uy = value;
  }
  
  @Override
  public final String getAddress()
  {
    return this.Ux;
  }
  
  // Keeps only the part after the last '/'.
  @Override
  public final void setAddress(String address)
  {
    // A string with no '/' makes lastIndexOf return -1, so the start index is 0 and the whole
    // string is stored.
    this.Ux = address.substring(address.lastIndexOf("/") + 1);
  }
  
  @Override
  public final String uw()
  {
    return this.Uy;
  }
}
