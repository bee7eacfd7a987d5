/*
 * Dialog button handler that stops the shared IGPDownloadFreemium.downloadTask, if one was ever
 * started, and then finishes the activity.
 */
package com.solsatra.android2d.igp;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnClickListener {
    private IGPDownloadFreemium downloadFreemiumActivity;

    DownloadCancelListener(IGPDownloadFreemium activity) {
        this.downloadFreemiumActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (IGPDownloadFreemium.downloadTask != null) {
            // cancel(true) asks the running task to stop and allows its worker thread to be
            // interrupted.
            IGPDownloadFreemium.downloadTask.cancel(true);
        }
        this.downloadFreemiumActivity.finish();
    }
}
