/*
 * Dialog button listener that sets Start's static isSmsDemo flag to true and then asks the
 * activity to send the unlock SMS.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;

//相应点击事件。
final class ConfirmClickListener
        implements DialogInterface.OnClickListener
{
    private Start activity;

    ConfirmClickListener(Start paramStart)
    {
            this.activity = paramStart;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
            Start.isSmsDemo = true;
            this.activity.sendUnlockSms();
    }
}
