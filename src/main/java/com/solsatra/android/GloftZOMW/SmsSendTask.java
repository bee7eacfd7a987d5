/*
 * Sends the unlock SMS for SMSSender after a 200 ms pause. It builds a broadcast PendingIntent for
 * the SMS_SENT action, registers a SmsSentReceiver for that action, and sends sender.smsText to
 * sender.serverNumber with that intent as the sent callback. The receiver is registered before
 * sending so that the status broadcast can reach it. No delivery intent is passed.
 */
package com.solsatra.android.GloftZOMW;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.gsm.SmsManager;

final class SmsSendTask implements Runnable
{
    private SMSSender sender;

    SmsSendTask(final SMSSender sender) {
        this.sender = sender;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(200L);
        }
        catch (InterruptedException ex) {}
        final SMSSender sender = this.sender;
        AppLog.log("SMSSender: ***** sendSMS()***** ");
        final PendingIntent broadcast = PendingIntent.getBroadcast(sender, 0, new Intent("SMS_SENT"), 0);
        sender.registerReceiver(new SmsSentReceiver(sender), new IntentFilter("SMS_SENT"));
        SmsManager.getDefault().sendTextMessage(sender.serverNumber, null, sender.smsText, broadcast, null);
        AppLog.log("***** Sent! ***** ");
    }
}
