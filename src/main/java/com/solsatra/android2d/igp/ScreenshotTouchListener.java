/*
 * Touch handler for the screenshot screen's close and next controls. A press swaps the matching
 * button to its pressed drawable. A release restores it and, if the finger is still over the
 * control, returns to the menu or opens the game.
 */
package com.solsatra.android2d.igp;

import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.GloftZOMW.R;

final class ScreenshotTouchListener implements View.OnTouchListener {
    private IGPScreenshot screenshotActivity;

    ScreenshotTouchListener(IGPScreenshot screenshotActivity) {
        this.screenshotActivity = screenshotActivity;
    }

    private void setButtonPressed(int id, boolean pressed) {
        if (id == R.id.wigp_btn_screenshot_close) {
            if (pressed) {
                this.screenshotActivity.closeButton.setBackgroundResource(R.drawable.wigp_style_button_close_press);
            } else {
                this.screenshotActivity.closeButton.setBackgroundResource(R.drawable.wigp_style_button_close);
            }
        } else if (id == R.id.wigp_btn_screenshot_skip || id == R.id.wigp_layout_tv_screenshot_hint) {
            // The hint layout shares the skip button's drawable, so touching either one lights the
            // same button.
            if (pressed) {
                this.screenshotActivity.skipButton.setBackgroundResource(R.drawable.wigp_style_button_next_press);
            } else {
                this.screenshotActivity.skipButton.setBackgroundResource(R.drawable.wigp_style_button_next);
            }
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();
        int action = event.getAction();
        // Masking with 0xff drops the pointer-index bits, so multi-touch events still match down
        // and up.
        switch (action & 0xff) {
            case 0:  // ACTION_DOWN
                this.setButtonPressed(id, true);
                break;
            case 1:  // ACTION_UP
                this.setButtonPressed(id, false);
                View target = view;
                if (id == R.id.wigp_btn_screenshot_skip) {
                    // A release over the skip button is tested against the hint layout's bounds
                    // rather than the button's own.
                    target = this.screenshotActivity.hintLayout;
                }
                if (IGP.viewContains(event.getRawX(), event.getRawY(), target)) {
                    if (id == R.id.wigp_btn_screenshot_close) {
                        this.screenshotActivity.returnToMenu();
                    } else if (id == R.id.wigp_btn_screenshot_skip || id == R.id.wigp_layout_tv_screenshot_hint) {
                        this.screenshotActivity.openGame();
                    }
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own handling still runs.
        return false;
    }
}
