/*
 * Runnable that, when run, hands a new y task to the owner's sy().b, so sD runs later.
 */
package com.google.android.gms.measurement.a;

final class x
  implements Runnable
{
  final w NP;
  
  x(w owner)
  {
    this.NP = owner;
  }
  
  @Override
  public final void run()
  {
    w owner = this.NP;
    owner.sy().b(new y(this));
  }
}
