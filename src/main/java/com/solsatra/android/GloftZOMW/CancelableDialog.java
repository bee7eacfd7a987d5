package com.solsatra.android.GloftZOMW;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * This class is a wrapper on standard {@link Dialog} that allow and/or disallow user to close the dialog
 * using back key
 */
public final class CancelableDialog extends Dialog {
    /**
     * If set to true,  user is allowed to close the dialog by
     * pressing "back key"
     */
    boolean cancelable;
    /**
     * Handles key events(including "back" key) of the dialog.<br></br>
     * See {@link Dialog Dialog} {@link Dialog#setOnKeyListener(OnKeyListener) setOnKeyListener}
     */
    DialogInterface.OnKeyListener keyListener;

    {
        // Back-key closing is allowed by default, and no key listener is set.
        cancelable = true;
        keyListener = null;
    }

    /**
     * Constructor
     * @param context parent activity context
     * @param theme ignored parameter, R.style.Theme_Dialog is always used
     */
    public CancelableDialog(Context context, int theme) {
        // The theme argument is dropped, and R.style.Theme_Dialog is always used.
        super(context, R.style.Theme_Dialog);
    }

    /**
     * Handles "back" key event
     */
    @Override
    public final void onBackPressed() {
        // When cancelable is false the back press is consumed, so the dialog stays open.
        if (cancelable) {
            super.onBackPressed();
        }
    }

    /**
     * Handles dialog creation and assigning the key listener
     */
    @Override
    protected final void onCreate(Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);

        // keyListener must be assigned before the dialog is created, or it is never installed.
        if (keyListener != null) {
            setOnKeyListener(keyListener);
        }
    }
}
