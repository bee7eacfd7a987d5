package com.solsatra.android2d.igp;

import android.content.DialogInterface;

/**
 * In direct-launch mode the game page shows no views, so closing the failed-download dialog goes
 * back to the list.
 */
final class ResultCancelListener implements DialogInterface.OnCancelListener {
    private IGPScreenshot screenshotActivity;

    ResultCancelListener(IGPScreenshot s) {
        this.screenshotActivity = s;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.screenshotActivity.returnToMenu();
    }
}
