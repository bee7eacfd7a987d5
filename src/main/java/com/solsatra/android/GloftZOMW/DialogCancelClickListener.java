/*
 * Button listener that cancels the clicked dialog and then clears
 * UnlockController.exitDialogShown; the Start argument is not kept.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;

final class DialogCancelClickListener implements DialogInterface.OnClickListener
{
    DialogCancelClickListener(Start paramStart)
    {
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        paramDialogInterface.cancel();
        UnlockController.exitDialogShown = false;
    }
}
