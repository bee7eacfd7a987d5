/*
 * Runnable that builds a ComponentName for measurement class b in the owner's ND context and
 * passes it to l.access$100.
 */
package com.google.android.gms.measurement.a;

import android.content.ComponentName;

final class v
  implements Runnable
{
  private r NJ;
  
  v(r owner)
  {
    this.NJ = owner;
  }
  
  @Override
  public final void run()
  {
    r owner = this.NJ;
    ComponentName component = new ComponentName(owner.ND.getContext(), com.google.android.gms.measurement.b.class);
    l.access$100(owner.ND, component);
  }
}
