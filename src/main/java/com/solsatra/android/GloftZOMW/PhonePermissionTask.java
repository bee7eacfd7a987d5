/*
 * Runs on a worker thread: asks GameWrapper to check READ_PHONE_STATE, then only logs the
 * resulting hasPhonePermission flag.
 */
package com.solsatra.android.GloftZOMW;

import com.solsatra.android.wrapper.GameWrapper;

final class PhonePermissionTask implements Runnable {
    @Override
    public final void run() {
        GameWrapper.checkPermission(android.Manifest.permission.READ_PHONE_STATE);
        if (GameWrapper.hasPhonePermission) {
            AppLog.log("Have permission Phone");
        } else {
            AppLog.log(" Dont Have permission Phone");
        }
    }
}
