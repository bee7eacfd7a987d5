package com.solsatra.android2d.igp;

import android.content.DialogInterface;

/**
 * The dismiss button of the failed-download dialog closes it and stays on the game page.
 */
final class ScreenshotDialogDismissListener implements DialogInterface.OnClickListener {

    ScreenshotDialogDismissListener(IGPScreenshot s) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
