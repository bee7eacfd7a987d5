/*
 * Plain holder for dialog settings (context, texts, button listeners, cancelable flag, key
 * listener) that package classes read straight from its fields.
 */
package com.solsatra.android.GloftZOMW;

import android.content.Context;
import android.content.DialogInterface;

public final class AlertDialogConfig {
    Context context;
    String title;
    String message;
    String positiveText;
    String negativeText;
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    boolean cancelable;
    DialogInterface.OnKeyListener keyListener;

    {
        // Runs before the constructor body, so every config starts cancelable and with no key
        // listener.
        cancelable = true;
        keyListener = null;
    }

    public AlertDialogConfig(Context context) {
        this.context = context;
    }
}
