/*
 * Handles the error dialog's Ok button by calling onCancel, not onConfirm, on its
 * ErrorDialogTask's callback, the same path as cancelling.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;

final class OkListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        updateCallbackHolder.callback.onCancel();
    }

    private ErrorDialogTask updateCallbackHolder;

    OkListener(ErrorDialogTask errordialogtask)
    {
        updateCallbackHolder = errordialogtask;
    }
}
