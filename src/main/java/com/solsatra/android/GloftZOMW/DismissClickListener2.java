/*
 * Button listener with the same steps as DismissCancelListener: dismiss the host's dialog, null
 * the host's reference, then call onCancel on the task's callback.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener
{
    private MessageDialogTask owner;

    DismissClickListener2(MessageDialogTask paramMessageDialogTask)
    {
            this.owner = paramMessageDialogTask;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
            this.owner.host.dialog.dismiss();
            this.owner.host.dialog = null;
            this.owner.callback.onCancel();
    }
}
