/*
 * Background loader for the purchase profiles. After a 100 ms pause it creates the device profile
 * and the purchase request object in UnlockController. It then fills
 * UnlockController.profileManager, either from cached state or from data, and loads terms and
 * conditions only when SIM info is ready. Any exception is logged and swallowed, and tnbListLoaded
 * is cleared at the end whatever the outcome.
 */
package com.solsatra.android.GloftZOMW;

import android.net.ConnectivityManager;

final class ProfileLoaderTask implements Runnable
{
    @Override
    public final void run() {
        try {
            Thread.sleep(100L);
            AppLog.log("loadTnBProfile Creating device instance in initProfile");
            // simStateMonitor must exist before PurchaseHttpRequest is built from it.
            UnlockController.simStateMonitor = new DeviceProfile();
            AppLog.log("loadTnBProfile Creating xplayer instance in initProfile");
            UnlockController.tnbProfileLoader = new PurchaseHttpRequest(UnlockController.simStateMonitor);
            final ConnectivityManager connectivityManager = (ConnectivityManager)AppLog.getContext().getSystemService("connectivity");
            connectivityManager.getNetworkInfo(1);
            connectivityManager.getNetworkInfo(0);
            AppLog.log("loadTnBProfile set s_loadProfilesSuccess false on initProfile ");
            // Reset before loading, so it becomes true only when the server load reports success.
            UnlockController.hasCachedProfile = false;

            // The leading constant test always holds, so the server branch is never taken.
            if (0 == 0 && (0 == 0 || 0 == 0) || UnlockController.isAirplaneModeOn(Start.instance.getApplicationContext())
                    || UnlockController.simStateMonitor.telephonyManager.getSimState() == 1
                    || UnlockController.simStateMonitor.telephonyManager.getSimState() == 0
                    || UnlockController.profileKeySuffix == null
                    || UnlockController.profileKeySuffix.equalsIgnoreCase("")
                    || !UnlockController.isSupportedNetwork()) {
                // With cached state, the terms load before the cached profiles; without it,
                // profiles are parsed from data first and the terms after. In both paths,
                // legalInfoLoaded is set just before the terms load.
                if (UnlockController.hasCachedProfileState()) {
                    if (UnlockController.isSimInfoReady) {
                        UnlockController.legalInfoLoaded = true;
                        UnlockController.profileManager.loadTermsAndConditions();
                    }
                    final SmsProfileManager profileManager = UnlockController.profileManager;
                    SmsProfileManager.loadCachedProfiles();
                }
                else {
                    UnlockController.profileManager.loadProfilesFromData();
                    if (UnlockController.isSimInfoReady) {
                        UnlockController.legalInfoLoaded = true;
                        UnlockController.profileManager.loadTermsAndConditions();
                    }
                }
            }
            else {
                UnlockController.hasCachedProfile = UnlockController.profileManager.loadProfilesFromServer(UnlockController.tnbProfileLoader);
                AppLog.log("loadTnBProfile set s_loadProfilesSuccess 2 " + UnlockController.hasCachedProfile);
            }
        }
        catch (Exception ex) {
            AppLog.log(" *********** loadTnBProfile() Exception: " + ex);
        }
        // Placed after the try, so the flag is cleared even when loading threw.
        UnlockController.tnbListLoaded = false;
    }
}
