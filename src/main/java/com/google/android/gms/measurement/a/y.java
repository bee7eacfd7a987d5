/*
 * Runnable that calls sD on the w reached through its x starter.
 */
package com.google.android.gms.measurement.a;

final class y
  implements Runnable
{
  private x NQ;
  
  y(x starter)
  {
    this.NQ = starter;
  }
  
  @Override
  public final void run()
  {
    this.NQ.NP.sD();
  }
}
