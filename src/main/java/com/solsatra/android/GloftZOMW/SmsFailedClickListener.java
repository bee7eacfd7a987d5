/*
 * Button listener that shows the SMS-sent-failed layout on Start's static instance and does
 * nothing when no instance is set.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;

final class SmsFailedClickListener
        implements DialogInterface.OnClickListener
{
    SmsFailedClickListener(Start paramStart)
    {
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        if (Start.instance != null)
            Start.instance.showLayout(R.layout.layout_sms_sent_failed);
    }
}
