/*
 * Continue-button handler: it closes the dialog and clears the SMS demo flag, then either sends
 * the unlock SMS or starts billing, depending on profile field 19.
 */
package com.solsatra.android.GloftZOMW;

import android.app.Dialog;
import android.view.View;

final class ContinueClickListener implements View.OnClickListener
{
    private Dialog dialog;

    ContinueClickListener(final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
        Start.isSmsDemo = false;
        final String profileField = UnlockController.getProfileField(19);
        // Null, an empty string, or the text "null" in any case all count as unset and take the
        // SMS path; any other value goes to billing.
        if (profileField == null || (profileField != null && (profileField.equalsIgnoreCase("") || profileField.equalsIgnoreCase("null")))) {
            Start.instance.sendUnlockSms();
        }
        else {
            Start.instance.requestBilling();
        }
    }
}
