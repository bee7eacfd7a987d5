/*
 * Receives the sent-status broadcast for an SMS sent by SMSSender, shows a toast describing the
 * outcome, and closes the sender. Result -1 is RESULT_OK and maps to a localised success text,
 * chosen by profile field 2 and the demo flag; codes 1 to 4 are SmsManager error kinds. The
 * sender's activity then gets result 1 for success or 2 otherwise. After that the receiver
 * unregisters itself, the timeout timer is cancelled and the sender finishes.
 */
package com.solsatra.android.GloftZOMW;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SmsSentReceiver extends BroadcastReceiver
{
    private SMSSender sender;

    SmsSentReceiver(final SMSSender sender) {
        this.sender = sender;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        AppLog.log("SMSSender TYPE_SENT: onReceive()");
        final int resultCode = this.getResultCode();
        // Used for any result code outside -1 and 1 to 4.
        String toastMessage = "Missing result!";
        switch (resultCode) {
            case -1: {
                // Field 2 is read without a null check, so it must be set before a successful send
                // is reported.
                if (UnlockController.getProfileField(2).equalsIgnoreCase("Russian Federation")) {
                    toastMessage = context.getString(R.string.MAINTEXT_SMS_SUCCESS_RU);
                    break;
                }
                if (Start.isSmsDemo) {
                    toastMessage = context.getString(R.string.MAINTEXT_SMS_SUCCESS_GLCLUB);
                    break;
                }
                toastMessage = context.getString(R.string.MAINTEXT_SMS_SUCCESS);
                break;
            }
            case 1: {
                toastMessage = "Error: Generic Failure!";
                break;
            }
            case 2: {
                toastMessage = "Error: Radio Off!";
                break;
            }
            case 3: {
                toastMessage = "Error: Missing PDU!";
                break;
            }
            case 4: {
                toastMessage = "Error: No Service!";
                break;
            }
        }
        AppLog.showToast(this.sender.getBaseContext(), "TYPE_SENT: " + toastMessage);
        AppLog.log("***** TYPE_SENT: resultCode: " + resultCode);
        AppLog.log("***** TYPE_SENT: toastMessage: " + toastMessage);
        // Throwables raised during cleanup are logged, not rethrown.
        try {
            int result;
            if (resultCode == -1) {
                // The sent flag is saved only when isDigpRequest is false; result 1 is still
                // returned either way.
                if (!Start.isDigpRequest) {
                    AppLog.savePreference("PREFERENCES_SMS_WAS_SENT", true);
                }
                result = 1;
            }
            else {
                result = 2;
            }
            this.sender.activity.setResult(result);
            this.sender.unregisterReceiver(this);
            SMSSender.cancelTimer();
            this.sender.finish();
        }
        catch (Throwable t) {
            AppLog.logException(t);
        }
    }
}
