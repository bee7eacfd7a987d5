package com.solsatra.android.wrapper;

import android.app.Activity;

/**
 * Follows the game window's focus. Focus coming back after the system bars were shown puts the
 * game back into low-profile mode.
 */
public final class FocusTracker
{
  private static boolean focused;
  
  private FocusTracker() {}
  
  public static boolean onFocusChanged(boolean hasFocus)
  {
    focused = hasFocus;
    Activity activity = GameWrapper.getActivity();
    if (hasFocus && activity != null) {
      LowProfileHelper.enableLowProfile(activity);
    }
    return focused;
  }
}
