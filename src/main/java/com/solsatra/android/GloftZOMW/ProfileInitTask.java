/*
 * Runs the profile initialisation and then the carrier flow check, in that order.
 */
package com.solsatra.android.GloftZOMW;

final class ProfileInitTask implements Runnable {
    @Override
    public final void run() {
        AppLog.log(" initprofile in setLanguageForWrapper ");
        UnlockController.initProfile();
        UnlockController.checkCarrierFlow();
    }
}
