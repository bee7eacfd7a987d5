/*
 * Dialog button listener that sets Start's static isSmsDemo flag to false and then asks the
 * activity to send the unlock SMS.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;

final class DeclineClickListener
      implements DialogInterface.OnClickListener
{
    private Start activity;

    DeclineClickListener(Start paramStart)
    {
        this.activity = paramStart;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        Start.isSmsDemo = false;
        this.activity.sendUnlockSms();
    }
}
