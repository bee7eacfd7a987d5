package com.solsatra.android2d.igp;

import android.view.View;

/**
 * A tap on the price or legal text of a game page opens the game, like the next button.
 */
final class ClickListener implements View.OnClickListener {
    private IGPScreenshot screenshotActivity;

    ClickListener(IGPScreenshot screenshotActivity) {
        this.screenshotActivity = screenshotActivity;
    }

    @Override
    public final void onClick(View v) {
        this.screenshotActivity.openGame();
    }
}
