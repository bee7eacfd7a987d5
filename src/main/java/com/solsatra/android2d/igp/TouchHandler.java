package com.solsatra.android2d.igp;

import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.GloftZOMW.R;

/**
 * Touches on the list screen: close, play now and the welcome page go back to the game; the
 * "more games" tile opens the operator's catalogue page in the browser.
 */
final class TouchHandler implements View.OnTouchListener {
    private IGP igp;

    TouchHandler(IGP igp) {
        this.igp = igp;
    }

    private void setPressed(View view, boolean pressed) {
        if (view == this.igp.closeButton) {
            view.setBackgroundResource(pressed ? R.drawable.wigp_style_button_close_press : R.drawable.wigp_style_button_close);
        } else if (view == this.igp.playNowButton) {
            view.setBackgroundResource(pressed ? R.drawable.wigp_style_button_next_press : R.drawable.wigp_style_button_next);
        } else {
            view.setAlpha(pressed ? 0.6f : 1.0f);
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (IGP.closing) {
            return false;
        }
        switch (event.getAction() & 0xff) {
            case MotionEvent.ACTION_DOWN:
                this.setPressed(view, true);
                break;
            case MotionEvent.ACTION_UP:
                this.setPressed(view, false);
                // The action fires only when the finger is lifted inside the view.
                if (IGP.viewContains(event.getRawX(), event.getRawY(), view)) {
                    if (view == this.igp.closeButton || view == this.igp.playNowButton || view == this.igp.welcomePageLayout) {
                        IGP.exitIgp();
                    } else if (view == this.igp.moreGameBackgroundView && IGP.hasOperatorUrl) {
                        IgpHelper.openUrl(this.igp, IGP.buildGameUrl(IGP.totalCount));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                this.setPressed(view, false);
                break;
        }
        // DOWN is taken so that UP follows; the views have no other touch use.
        return true;
    }
}
