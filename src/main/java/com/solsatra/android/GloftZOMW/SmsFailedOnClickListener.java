/*
 * Button listener that shows the SMS-sent-failed layout; Start.instance must be set, because it is
 * used without a check.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;

final class SmsFailedOnClickListener implements DialogInterface.OnClickListener
{
    SmsFailedOnClickListener(Start paramStart)
    {
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        Start.instance.showLayout(R.layout.layout_sms_sent_failed);
    }
}
