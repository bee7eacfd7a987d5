/*
 * Click handler for a button inside an AlertDialog: it cancels that dialog and then finishes the
 * IGPDownloadFreemium activity, so closing the prompt also closes the screen behind it.
 */
package com.solsatra.android2d.igp;

import android.app.AlertDialog;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
    private IGPDownloadFreemium downloadFreemiumActivity;
    private AlertDialog alertDialog;

    DialogCancelListener(IGPDownloadFreemium activity, AlertDialog dialog) {
        this.downloadFreemiumActivity = activity;
        this.alertDialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.alertDialog.cancel();
        this.downloadFreemiumActivity.finish();
    }
}
