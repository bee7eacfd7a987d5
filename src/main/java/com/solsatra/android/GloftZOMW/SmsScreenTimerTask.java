/*
 * Timer task that switches to a given layout. run() executes on the timer thread and only posts an
 * SmsScreenUpdateThread to the Start activity's UI thread, where the layout change happens.
 */
package com.solsatra.android.GloftZOMW;

import java.util.TimerTask;

public final class SmsScreenTimerTask extends TimerTask
{
    int screenId;
    UnlockController game;

    public SmsScreenTimerTask(final UnlockController game, final int screenId) {
        this.screenId = screenId;
        this.game = game;
    }

    @Override
    public final void run() {
        AppLog.log("SMSScreenTimerTask: ***** run() begin" + this.screenId);
        Start.instance.runOnUiThread(new SmsScreenUpdateThread(this));
        AppLog.log("SMSScreenTimerTask: ***** run() end");
    }
}
