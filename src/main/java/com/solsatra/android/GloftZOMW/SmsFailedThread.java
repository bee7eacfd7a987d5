/*
 * Thread whose run method shows the SMS-sent-failed layout on Start.instance.
 */
package com.solsatra.android.GloftZOMW;

final class SmsFailedThread extends Thread
{
    SmsFailedThread(UnlockController paramUnlockController)
    {
    }

    public final void run()
    {
        Start.instance.showLayout(R.layout.layout_sms_sent_failed);
    }
}
