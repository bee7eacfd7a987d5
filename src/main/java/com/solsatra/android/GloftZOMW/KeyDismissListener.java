/*
 * Back-key handler for a dialog: normally back dismisses it, but while
 * UnlockController.buyConfirmShown is set, a back event only clears that flag. It returns false,
 * so the dialog's own key handling still runs.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyDismissListener implements DialogInterface.OnKeyListener
{
    @Override
    public final boolean onKey(final DialogInterface dialogInterface, final int n, final KeyEvent keyEvent) {
        // A repeat count of 0 skips auto-repeat events while the key is held. The down and up
        // events of one press both pass, so with the flag set, the down clears it and the up
        // dismisses.
        if (n == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            if (!UnlockController.buyConfirmShown) {
                dialogInterface.dismiss();
            }
            else {
                UnlockController.buyConfirmShown = false;
            }
        }
        return false;
    }
}
