/*
 * An aq task built with a bx context, whose run calls w.access$000 on the owner w given at
 * construction.
 */
package com.google.android.gms.measurement.a;

import com.google.android.gms.measurement.service.aq;
import com.google.android.gms.measurement.service.bx;

final class z
  extends aq
{
  private w NP;
  
  z(w owner, bx context)
  {
    super(context);
    this.NP = owner;
  }
  
  @Override
  public final void run()
  {
    w.access$000(this.NP);
  }
}
