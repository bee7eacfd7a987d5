package com.solsatra.android2d.igp;

import android.content.DialogInterface;

/**
 * Back on the cancel-download question: the paused download goes on.
 */
final class CancelListener implements DialogInterface.OnCancelListener {

    CancelListener(IGPDownloadFreemium activity) {
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        DownloadTask.paused = false;
    }
}
