/*
 * On dialog cancel, dismisses the owning task's host dialog, drops the host's reference to it, and
 * then reports the cancel through the task's callback.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;

final class DismissCancelListener
        implements DialogInterface.OnCancelListener
{
    private MessageDialogTask owner;

    DismissCancelListener(MessageDialogTask paramMessageDialogTask)
    {
        this.owner = paramMessageDialogTask;
    }

    public final void onCancel(DialogInterface paramDialogInterface)
    {
        this.owner.host.dialog.dismiss();
        this.owner.host.dialog = null;
        this.owner.callback.onCancel();
    }
}
