/*
 * Sends a view click to the config's negative listener as DialogInterface.BUTTON_NEGATIVE (-2), so
 * a custom view button behaves like a standard dialog button.
 */
package com.solsatra.android.GloftZOMW;

import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
    private AlertDialogConfig builder;
    private CancelableDialog dialog;

    NegativeClickListener(AlertDialogConfig builder, CancelableDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Throws NullPointerException if the config has no negative listener set.
        builder.negativeListener.onClick(dialog, -2);
    }
}
