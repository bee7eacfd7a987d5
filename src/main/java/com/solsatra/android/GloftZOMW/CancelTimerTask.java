/*
 * A timer task that, when it runs, cancels its HttpConnection, marks the connection as timed out
 * and no longer in progress, and then drops its reference to it.
 */
package com.solsatra.android.GloftZOMW;

import java.util.Timer;
import java.util.TimerTask;

public final class CancelTimerTask extends TimerTask
{
  HttpConnection owner;
  Timer timer;

  public CancelTimerTask(HttpConnection paramHttpConnection)
  {
    this.owner = paramHttpConnection;
  }

  public final void run()
  {
    this.owner.cancel();
    this.owner.timedOut = true;
    this.owner.inProgress = false;
    this.owner = null;
  }
}
