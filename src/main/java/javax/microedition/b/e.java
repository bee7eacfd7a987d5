/*
 * Worker loop that takes Boolean requests from d's RW queue in order. A true entry waits until the
 * midlet is unlocked, then calls uq, runs ih, asks for a redraw and sets RU to 1. A false entry
 * runs ig, calls ur and sets RU to 0. An empty queue clears RV and ends the loop.
 */
package javax.microedition.b;

final class e
  implements Runnable
{
  private d Sc;
  
  e(d canvas)
  {
    this.Sc = canvas;
  }
  
  @Override
  public final void run()
  {
    for (;;)
    {
      boolean flag;
      // The check and read happen under the lock; removal later takes the lock again.
      synchronized (this.Sc.RW)
      {
        if (this.Sc.RW.size() == 0)
        {
          this.Sc.RV = false;
          this.Sc.RV = false;
          return;
        }
        flag = ((Boolean)this.Sc.RW.get(0)).booleanValue();
      }
      if (flag)
      {
        // Retry the same request later while the midlet is locked.
        if (javax.microedition.midlet.d.isLocked())
        {
          try
          {
            Thread.sleep(300L);
          }
          catch (Exception localException) {}
          continue;
        }
        javax.microedition.midlet.d.Tt.uq();
        this.Sc.ih();
        this.Sc.postInvalidate();
        d.RU = 1;
      }
      else
      {
        this.Sc.ig();
        javax.microedition.midlet.d.Tt.ur();
        d.RU = 0;
      }
      synchronized (this.Sc.RW)
      {
        this.Sc.RW.remove(0);
        if (this.Sc.RW.size() > 0) {
          // If the newest pending request equals the one just applied, every pending entry is
          // dropped; e.g. after applying true with [false, true] left, the queue becomes empty.
          if (((Boolean)this.Sc.RW.get(this.Sc.RW.size() - 1)).booleanValue() == flag) {
            this.Sc.RW.clear();
          }
        }
      }
    }
  }
}
