/*
 * Shows an alert whose message is UpdateDialog.messageHtml rendered as HTML, titled with the app
 * name, with a single Ok button. setCancelable(false) stops back and outside taps from cancelling
 * it on their own. The key, button and cancel listeners each receive this task, so they can reach
 * host and callback.
 */
package com.solsatra.android.GloftZOMW;

import android.app.AlertDialog;
import android.text.Html;

final class MessageDialogTask implements Runnable
{
    final UpdateDialog host;
    final UpdateCallback callback;

    MessageDialogTask(final UpdateDialog host, final UpdateCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(UpdateDialog.activity).setMessage(Html.fromHtml(UpdateDialog.messageHtml)).setCancelable(false).setOnKeyListener(new BackKeyCancelListener(this)).setNeutralButton("Ok", new DismissClickListener2(this)).setOnCancelListener(new DismissCancelListener(this)).setTitle(UpdateDialog.activity.getString(R.string.MIDlet_Name)).show();
    }
}
