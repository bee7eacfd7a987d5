/*
 * Builds the progress dialog on UpdateDialog's static activity and stores it in both of the host's
 * dialog fields before showing it. DownloadTask then reads progressDialog to move the bar. The
 * dialog calls must run on the UI thread.
 */
package com.solsatra.android.GloftZOMW;

import android.app.ProgressDialog;

/**
 * Shows the update's progress dialog (0-100 %, not cancelable) when an UpdateDialog is made.
 */
final class DialogHost implements Runnable
{
    private final UpdateDialog host;

    DialogHost(UpdateDialog host)
    {
        this.host = host;
    }

    @Override
    public final void run()
    {
        SceneCallbacks progress = new SceneCallbacks(UpdateDialog.activity);
        progress.setTitle(UpdateDialog.activity.getString(R.string.MIDlet_Name));
        progress.setMessage(UpdateDialog.activity.getString(R.string.string_downloading));
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
        progress.setCancelable(false);
        host.progressDialog = progress;
        host.dialog = progress;
        progress.show();
    }
}
