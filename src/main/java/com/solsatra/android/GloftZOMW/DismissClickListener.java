/*
 * Click listener that only dismisses the dialog given at construction, with no other effect on
 * game state.
 */
package com.solsatra.android.GloftZOMW;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
    private Dialog dialog;

    DismissClickListener(final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }
}
