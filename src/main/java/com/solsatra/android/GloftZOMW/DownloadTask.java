/*
 * Sets the shared DownloadPaths.downloadInProgress flag for the whole run and clears it in
 * finally, whether the run succeeds or fails. The file name comes from the MIDlet-Name property.
 * The body is streamed with 15 s connect and read timeouts into the .bin file while the percentage
 * is pushed to the dialog. The finished .apk then goes to UpdateDialogTask on the UI thread.
 */
package com.solsatra.android.GloftZOMW;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.midlet.d;

/**
 * Downloads the update at UpdateDialog.downloadUrl into the download folder, moving the progress
 * dialog on; the file is written as .bin and renamed .apk once complete. Any failure closes the
 * progress dialog and shows the error dialog.
 */
final class DownloadTask implements Runnable
{
    private final UpdateDialog host;
    private final UpdateCallback callback;

    DownloadTask(UpdateDialog host, UpdateCallback callback)
    {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        DownloadPaths.downloadInProgress = true;
        HttpURLConnection connection = null;
        try
        {
            // Spaces are removed, then any character other than a letter, digit, '.' or '-'
            // becomes '_'. Example: "My Game: 2" becomes "MyGame:2" and then "MyGame_2".
            String name = d.a(d.Tt, "MIDlet-Name").replaceAll(" ", "").replaceAll("[^a-zA-Z0-9.-]", "_");
            File dir = new File(DownloadPaths.downloadDir);
            // The result of mkdirs is not checked. If the folder cannot be made, the
            // FileOutputStream below throws and the catch shows the error dialog.
            dir.mkdirs();
            File part = new File(dir, name + ".bin");
            File apk = new File(dir, name + ".apk");
            connection = (HttpURLConnection) new URL(host.downloadUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any final status other than 200 is handled as a failure.
            if (connection.getResponseCode() != 200)
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            // This is -1 when the server sends no length, and the bar then stays where it is.
            int length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(part);
            try
            {
                byte[] buffer = new byte[8192];
                int done = 0;
                int n;
                while ((n = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, n);
                    done += n;
                    if (length > 0 && host.progressDialog != null)
                        host.progressDialog.setProgress((int) (100L * done / length));
                }
            }
            finally
            {
                out.close();
                in.close();
            }
            // An earlier .apk is removed first because renameTo can fail when the target exists.
            apk.delete();
            if (!part.renameTo(apk))
                throw new java.io.IOException("cannot rename " + part);
            UpdateDialog.activity.runOnUiThread(new UpdateDialogTask(host, callback, apk));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            host.showDialog(callback);
        }
        finally
        {
            if (connection != null)
                connection.disconnect();
            DownloadPaths.downloadInProgress = false;
        }
    }
}
