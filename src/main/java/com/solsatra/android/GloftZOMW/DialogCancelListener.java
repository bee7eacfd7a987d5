/*
 * Cancel listener that only clears UnlockController.exitDialogShown when the dialog is cancelled;
 * the Start argument is ignored.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener
{
    DialogCancelListener(Start paramStart) {}

    public final void onCancel(DialogInterface paramDialogInterface)
    {
            UnlockController.exitDialogShown = false;
    }
}
