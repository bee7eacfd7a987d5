/*
 * Handles incoming SMS broadcasts during a DIGP purchase and checks each message part with
 * AppLog's unlock and stop tests. An unlock stores PREFERENCES_GAME_UNLOCKED, switches
 * Start.smsModel to the silent unlocked layout and reports the payment. A stop message reports the
 * promo payment and unregisters this receiver. With no DIGP request active, the shared receiver
 * held by Start is unregistered and the broadcast is ignored.
 */
package com.solsatra.android.GloftZOMW;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import com.solsatra.android2d.igp.DownloadConfig;

public class SMSReceiver extends BroadcastReceiver {

    /**
     * Overwritten for each message part, so after a broadcast it holds the result of the last
     * part.
     */
    private boolean unlocked = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.debug("********* SMSReceiver: onReceive() *********");

        // the stored flag is read, but only the DIGP request state decides the branch
        AppLog.readFlag("PREFERENCES_GAME_UNLOCKED");
        if ( ! Start.isDigpRequest ) {
            AppLog.debug("********* SMSReceiver: Game was unlocked *********");
            // Start.isReceiverRegistered is cleared only when unregistering succeeds; failures are
            // logged.
            try{if(Start.instance != null){Start.instance.unregisterReceiver(Start.smsReceiver); Start.isReceiverRegistered = false;}}catch(Exception ucb){
                AppLog.debug("********* SMSReceiver: Cannot unregisterReceiver: Exception: " + ucb);
            }
            return;
        }

        try {
            //retrieve the SMS message received
            Bundle bundle = intent.getExtras();
            // A missing bundle or pdus extra throws, and the catch below drops the broadcast apart
            // from a log line.
            Object[] msgs = (Object[]) bundle.get("pdus");

            SmsMessage[] message = new SmsMessage[msgs.length];

            for (int i = 0; i < message.length; i++) {
                message[i] = SmsMessage.createFromPdu((byte[]) msgs[i]);

                String sms = message[i].getMessageBody().toString();
                AppLog.debug("********* SMSReceiver: Unlock_Msg" + sms);

                // Each part is tested on its own, so text split across parts is never joined.
                unlocked = AppLog.isUnlockMessage(sms);
                if(unlocked){
                    AppLog.debug(" ************************** SMSReceiver: Game now is unlocked ! ");
                    AppLog.writeValue("PREFERENCES_GAME_UNLOCKED", true);

                    Start.smsModel.setLayout(R.layout.layout_unlocked_silent);

                    // Fire purchase event.
                    TrackingEvents.trackPaymentInfo();
                }

                if(AppLog.isStopMessage(sms))
                {
                    if(DownloadConfig.trackingEnabled)
                    {
                        TrackingEvents.trackPaymentPromo();
                    }
                    else
                    {
                        TrackingEvents.trackPaymentPromo();
                    }

                    // Unregistration goes through javax.microedition.midlet.d.Tt, and Start's
                    // registration flag is cleared to match.
                    javax.microedition.midlet.d.Tt.unregisterReceiver(this);
                    Start.isReceiverRegistered = false;
                }
            }
        }
        catch(Exception e) {
            AppLog.debug("********* SMSReceiver: Exception: " + e);
        }
    }
}
