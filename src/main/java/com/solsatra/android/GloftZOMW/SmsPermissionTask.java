/*
 * Worker-thread task: marks a permission request as pending on Start, asks GameWrapper for
 * SEND_SMS, and calls Start.instance.sendUnlockSms only if hasSmsPermission is then set.
 */
package com.solsatra.android.GloftZOMW;

import com.solsatra.android.wrapper.GameWrapper;

final class SmsPermissionTask implements Runnable {
    @Override
    public final void run() {
        Start.isPermissionPending = true;
        GameWrapper.requestPermission(android.Manifest.permission.SEND_SMS, Start.instance);
        if (GameWrapper.hasSmsPermission) {
            AppLog.log("Have permission SMS");
            Start.instance.sendUnlockSms();
        } else {
            AppLog.log(" Dont Have permission SMS");
        }
    }
}
