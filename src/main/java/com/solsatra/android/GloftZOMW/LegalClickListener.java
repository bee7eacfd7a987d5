/*
 * Closes the dialog, records that the legal screen was opened from the buy menu, and switches the
 * SMS model to the legal layout. The flag is set before the layout switch.
 */
package com.solsatra.android.GloftZOMW;

import android.app.Dialog;
import android.view.View;

final class LegalClickListener implements View.OnClickListener
{
    private Dialog dialog;

    LegalClickListener(final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
        UnlockController.legalFromBuyMenu = true;
        Start.smsModel.setLayout(R.layout.layout_legal);
    }
}
