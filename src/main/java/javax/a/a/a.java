/*
 * Interface for an object holding an address and a second string, written by cI and read by uw.
 */
package javax.a.a;

public abstract interface a
{
  public abstract void cI(String value);
  
  public abstract String getAddress();
  
  public abstract void setAddress(String address);
  
  public abstract String uw();
}
