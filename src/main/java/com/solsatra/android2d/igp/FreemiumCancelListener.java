/*
 * When the dialog is cancelled, for example by the back key, this cancels it and finishes the
 * IGPDownloadFreemium activity that owns it.
 */
package com.solsatra.android2d.igp;

import android.content.DialogInterface;

final class FreemiumCancelListener implements DialogInterface.OnCancelListener {
    private IGPDownloadFreemium downloadFreemiumActivity;

    FreemiumCancelListener(IGPDownloadFreemium activity) {
        this.downloadFreemiumActivity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.cancel();
        this.downloadFreemiumActivity.finish();
    }
}
