/*
 * Runs when an update download has finished: it first closes the progress dialog through
 * ProgressDialogTask, then shows a one-button install question stored in host.dialog. Ok tries to
 * open the file with the package installer and then calls callback.onConfirm whether or not the
 * installer started; cancelling calls callback.onCancel.
 */
package com.solsatra.android.GloftZOMW;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * The download is done: closes the progress dialog and offers to install the file; Ok starts the
 * installer and ends the game (callback.onConfirm), Back or cancel goes to callback.onCancel.
 */
final class UpdateDialogTask implements Runnable, DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
    private final UpdateDialog host;
    private final UpdateCallback callback;
    private final File file;

    UpdateDialogTask(UpdateDialog host, UpdateCallback callback, File file)
    {
        this.host = host;
        this.callback = callback;
        this.file = file;
    }

    @Override
    public final void run()
    {
        // Run inline rather than posted, so the progress dialog is gone before the install
        // question opens.
        new ProgressDialogTask(host).run();
        host.dialog = new AlertDialog.Builder(UpdateDialog.activity)
                .setTitle(UpdateDialog.activity.getString(R.string.MIDlet_Name))
                .setMessage(UpdateDialog.activity.getString(R.string.string_download_finish_dialog_successfull))
                .setPositiveButton("Ok", this)
                .setOnCancelListener(this)
                .setOnDismissListener(new DismissFlagListener(this))
                .show();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The package-archive MIME type makes the system hand the file to the installer.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UpdateDialog.activity.startActivity(intent);
        }
        catch (Exception e)
        {
            // A failure to start the installer is only printed; onConfirm below still runs.
            e.printStackTrace();
        }
        callback.onConfirm();
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        callback.onCancel();
    }
}
