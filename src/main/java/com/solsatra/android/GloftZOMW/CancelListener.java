/*
 * Forwards a cancelled error dialog to the callback held by its ErrorDialogTask by calling
 * onCancel, the same path as pressing Ok.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;

final class CancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    public final void onCancel(DialogInterface dialoginterface)
    {
        updateCallbackHolder.callback.onCancel();
    }

    private ErrorDialogTask updateCallbackHolder;

    CancelListener(ErrorDialogTask errordialogtask)
    {
        updateCallbackHolder = errordialogtask;
    }
}
