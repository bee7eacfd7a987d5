/*
 * Sends a view click to the config's positive listener as DialogInterface.BUTTON_POSITIVE (-1), so
 * a custom view button behaves like a standard dialog button.
 */
package com.solsatra.android.GloftZOMW;

import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
    private AlertDialogConfig builder;
    private CancelableDialog dialog;

    PositiveClickListener(AlertDialogConfig builder, CancelableDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Throws NullPointerException if the config has no positive listener set.
        builder.positiveListener.onClick(dialog, -1);
    }
}
