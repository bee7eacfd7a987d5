package com.solsatra.android2d.igp;

import android.content.DialogInterface;

/**
 * "Continue" on the cancel-download question: the paused download goes on.
 */
final class NegativeListener implements DialogInterface.OnClickListener {

    NegativeListener(IGPDownloadFreemium activity) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DownloadTask.paused = false;
        dialog.dismiss();
    }
}
