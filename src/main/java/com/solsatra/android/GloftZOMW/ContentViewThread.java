/*
 * Sets the Start activity's content view to UnlockController.currentLayoutId, read when run()
 * executes rather than at construction.
 */
package com.solsatra.android.GloftZOMW;

final class ContentViewThread extends Thread
{
    ContentViewThread(final UnlockController unlockController) {
    }

    @Override
    public final void run() {
        Start.instance.setContentView(UnlockController.currentLayoutId);
    }
}
