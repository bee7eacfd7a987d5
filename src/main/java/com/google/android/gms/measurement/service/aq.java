/*
 * Runs a subclass's run() after a delay, using one Handler shared by all instances and bound to
 * the main looper. l() cancels any pending post, records the current time in FT and posts the ar
 * runnable. cancel() sets FT to zero and removes the post. ar runs the task only while FT is
 * nonzero and Oh is true.
 */
package com.google.android.gms.measurement.service;

import android.os.Handler;

/**
 * Abstract measurement task with scheduling and delayed runnable functionality.
 */
public abstract class aq {

  //<editor-fold desc="Defaults">
  private volatile static Handler FR;
  //</editor-fold>

  //<editor-fold desc="Other Declarations">
  final bx MU;
  private final Runnable FS;
  volatile long FT;
  boolean Oh;
  //</editor-fold>

  protected aq(bx arg) {
    android.support.v4.content.a.b(arg);
    MU = arg;
    Oh = true;
    FS = new ar(this);
  }

  public abstract void run();

  //<editor-fold desc="Other Methods">
  private Handler getHandler() {
    if (FR != null) {
      return FR;
    } else {
      synchronized (aq.class) {
        if (FR == null)
          FR = new Handler(MU.mContext.getMainLooper());
        return FR;
      }
    }
  }

  public final void cancel(){
    FT = 0L;
    getHandler().removeCallbacks(FS);
  }

  public final void l(final long delayMS) {
    cancel();
    // A negative delay only cancels; nothing is posted.
    if (delayMS >= 0) {
      FT = MU.Ep.currentTimeMillis();
      if (!getHandler().postDelayed(FS, delayMS))
        MU.sz().OW.m("Failed to schedule delayed post. time", delayMS);
    }
  }
  //</editor-fold>
}
