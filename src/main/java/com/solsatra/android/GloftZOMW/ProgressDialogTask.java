/*
 * Dismisses the host UpdateDialog's progress dialog and clears the host's current-dialog field
 * when it points at that same dialog; because progressDialog is nulled, a second run does nothing.
 */
package com.solsatra.android.GloftZOMW;

/**
 * Closes the update's progress dialog.
 */
final class ProgressDialogTask implements Runnable
{
    private final UpdateDialog host;

    ProgressDialogTask(UpdateDialog host)
    {
        this.host = host;
    }

    @Override
    public final void run()
    {
        if (host.progressDialog != null)
        {
            host.progressDialog.dismiss();
            if (host.dialog == host.progressDialog)
                host.dialog = null;
            host.progressDialog = null;
        }
    }
}
