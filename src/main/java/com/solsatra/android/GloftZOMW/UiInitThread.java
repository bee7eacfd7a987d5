/*
 * Runnable posted by WaitForLoadTask to the UI thread; it only calls
 * UnlockController.startUnlockLayout.
 */
package com.solsatra.android.GloftZOMW;

final class UiInitThread extends Thread
{
    UiInitThread(final WaitForLoadTask waitForLoadTask) {
    }

    @Override
    public final void run() {
        UnlockController.startUnlockLayout();
    }
}
