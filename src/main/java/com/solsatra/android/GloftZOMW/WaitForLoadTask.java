/*
 * Polls every 200 ms until DemoUnlockUtils reports that profile parsing is done. It then resets
 * the profile flags and posts UiInitThread to the UI thread to start the unlock layout. The sleep
 * loop blocks whatever thread runs it.
 */
package com.solsatra.android.GloftZOMW;

final class WaitForLoadTask implements Runnable
{
    WaitForLoadTask(final UnlockController unlockController) {
    }

    @Override
    public final void run() {
        while (DemoUnlockUtils.isProfileParsing()) {
            try {
                Thread.sleep(200L);
            }
            catch (InterruptedException ex) {
            }
        }
        DemoUnlockUtils.resetProfileFlags();
        Start.instance.runOnUiThread(new UiInitThread(this));
    }
}
