/*
 * Key handler for the agreement dialog: releasing the back key exits the game. It returns true for
 * every key, so the dialog's own key handling never runs and back cannot simply dismiss it.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener
{
    BackKeyListener(final AgreementDialogTask agreementDialogTask) {
    }

    @Override
    public final boolean onKey(final DialogInterface dialogInterface, final int n, final KeyEvent keyEvent) {
        if (n == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            Start.instance.exitGame();
        }
        return true;
    }
}
