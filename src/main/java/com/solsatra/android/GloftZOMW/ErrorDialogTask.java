/*
 * Builds and shows an alert with only an Ok button. Its HTML message and owning activity come from
 * UpdateDialog's static fields. Ok and cancel both end in callback.onCancel, so it must be posted
 * to the UI thread.
 */
package com.solsatra.android.GloftZOMW;

import android.app.AlertDialog;
import android.text.Html;

//used to show a simple message with Ok button
final class ErrorDialogTask implements Runnable
{
	final UpdateCallback callback;

	ErrorDialogTask(UpdateDialog updatedialog, UpdateCallback updatecallback)
    {
        callback = updatecallback;
    }

    public final void run()
    {
        (new AlertDialog.Builder(UpdateDialog.activity)).setMessage(Html.fromHtml(UpdateDialog.errorMessage)).setNeutralButton("Ok", new OkListener(this)).setOnCancelListener(new CancelListener(this)).setTitle(UpdateDialog.activity.getString(R.string.MIDlet_Name)).show();
    }
}
