/*
 * Starts the age-reset layout; launchActivity posts it to the main looper.
 */
package com.solsatra.android.GloftZOMW;

final class StartupTask implements Runnable {
    @Override
    public final void run() {
        UnlockController.startResetAgeLayout();
    }
}
