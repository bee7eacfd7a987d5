package com.solsatra.android2d.igp;

import android.content.DialogInterface;

/**
 * Back on the "already installed" dialog closes it and stays on the game page.
 */
final class ScreenshotDialogCancelListener implements DialogInterface.OnCancelListener {

    ScreenshotDialogCancelListener(IGPScreenshot s) {
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
