/*
 * Touch listener that, on every touch, asks LowProfileHelper to put the Start activity into
 * low-profile mode, then returns false so other touch handling still runs.
 */
package com.solsatra.android.GloftZOMW;

import android.view.MotionEvent;
import android.view.View;
import com.solsatra.android.wrapper.LowProfileHelper;

final class ActivityTouchListener implements View.OnTouchListener
{
    ActivityTouchListener(final UnlockController unlockController) {
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        LowProfileHelper.enableLowProfile(Start.instance);
        return false;
    }
}
