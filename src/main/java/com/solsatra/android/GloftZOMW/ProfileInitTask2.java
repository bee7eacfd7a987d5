/*
 * After a 200 ms pause, initialises the profile, marks it ready, and then runs the carrier check.
 * profileReady is already true when checkCarrierFlow runs. An interrupted sleep is ignored and the
 * work continues.
 */
package com.solsatra.android.GloftZOMW;

final class ProfileInitTask2 implements Runnable
{
    ProfileInitTask2(final UnlockController unlockController) {
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(200L);
        }
        catch (InterruptedException ex) {
        }
        AppLog.log(" initprofile in layout_loading ");
        UnlockController.initProfile();
        UnlockController.profileReady = true;
        UnlockController.checkCarrierFlow();
    }
}
