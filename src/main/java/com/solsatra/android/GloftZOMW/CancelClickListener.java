/*
 * Negative-button handler of the agreement dialog; it exits the game through the Start activity
 * instead of only closing the dialog.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
    CancelClickListener(final AgreementDialogTask agreementDialogTask) {
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        Start.instance.exitGame();
    }
}
