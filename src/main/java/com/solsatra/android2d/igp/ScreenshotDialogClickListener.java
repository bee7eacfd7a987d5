package com.solsatra.android2d.igp;

import android.content.DialogInterface;

/**
 * The button of the "already installed" dialog closes it.
 */
final class ScreenshotDialogClickListener implements DialogInterface.OnClickListener {

    ScreenshotDialogClickListener(IGPScreenshot s) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
