/*
 * Positive-button handler of the agreement dialog: it clears the controller's agreementShown flag,
 * starts the app through the SMS model and closes the dialog.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;
import com.solsatra.android.wrapper.GameWrapper;

final class AgreeClickListener implements DialogInterface.OnClickListener
{
    private AgreementDialogTask owner;

    AgreeClickListener(final AgreementDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        owner.controller.agreementShown = false;
        Start.smsModel.startApp();
        dialogInterface.cancel();
        // Stores firstLayoutPending as read at click time, under the app's package name.
        GameWrapper.setPreference("KEY_ENTER_CONFIRMED", Boolean.valueOf(owner.controller.firstLayoutPending), Start.instance.getPackageName());
    }
}
