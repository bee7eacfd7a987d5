package com.solsatra.android2d.base;

import com.solsatra.android.GloftZOMW.UpdateChecker;

public final class GameActivity extends UpdateChecker {

    /** The update link the last check saved for this version (null when none). */
    public static String getUpdateUrl() {
        return getDownloadLink();
    }

    /** Downloads the update at url with a progress dialog (no network: a message instead). */
    public static void openUrl(String url) {
        startCheck(url);
    }
}
