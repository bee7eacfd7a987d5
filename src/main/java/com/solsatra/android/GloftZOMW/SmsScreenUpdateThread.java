/*
 * UI-thread work for SmsScreenTimerTask; it is posted through runOnUiThread, so run() is called
 * there directly rather than as a started thread.
 */
package com.solsatra.android.GloftZOMW;

final class SmsScreenUpdateThread extends Thread
{
    private SmsScreenTimerTask timerTask;

    SmsScreenUpdateThread(final SmsScreenTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public final void run() {
        if (this.timerTask.screenId == R.layout.layout_sms_sent_sucess) {
            AppLog.setPreferenceFlag("PREFERENCES_GAME_UNLOCKED");
            AppLog.log("runOnUiThread(): Game was unlocked!");
        }
        // The default layout is switched to only once profileReady is true; otherwise nothing
        // happens. Any other layout id cancels UnlockController.layoutTimerTask before switching.
        if (this.timerTask.screenId != UnlockController.getDefaultLayout() || UnlockController.profileReady) {
            AppLog.log("runOnUiThread(): ***** run()");
            UnlockController.layoutTimerTask.cancel();
            this.timerTask.game.setLayout(this.timerTask.screenId);
        }
    }
}
