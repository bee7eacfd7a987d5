package com.google.android.gms.measurement.service;

import android.os.Looper;

/**
 * Runnable posted by aq; on the main looper it hands itself to sy(), otherwise it runs the pending task.
 */
/*package*/ final class ar implements Runnable {

  private aq Oi;

  ar(aq arg) {
    Oi = arg;
  }

  @Override
  public final void run() {
    // Posted on the main looper, so it forwards itself to sy() to run elsewhere.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      Oi.MU
              .sy()
              .b(this);
    } else {
      // Reads and clears FT, so run() fires at most once per scheduling and never after cancel().
      boolean isScheduled = Oi.FT != 0L;
      Oi.FT = 0L;
      if (isScheduled && Oi.Oh)
        Oi.run();
    }
  }

}
