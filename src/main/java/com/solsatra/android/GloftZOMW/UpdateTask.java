/*
 * Background task behind UpdateChecker.startCheck. It sets sensor landscape once, creates the
 * UpdateDialog and takes the given URL or else the saved link. It then either posts the no-network
 * dialog or starts DownloadTask on its own thread, both with a RestartCallback.
 */
package com.solsatra.android.GloftZOMW;

import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android.wrapper.WrapperConfig;
import javax.microedition.midlet.d;

final class UpdateTask
    implements Runnable
{
	private String url;

    UpdateTask(String str)
    {
        url = str;
    }

    public final void run()
    {
        try
        {
            // d.Ul is set only after setOrientation returns, so a failed call is tried again on
            // the next run. Exceptions are ignored.
            if(!d.Ul && WrapperConfig.useSensorLandscape)
            {
                d.Tt.setOrientation("SCREEN_ORIENTATION_SENSOR_LANDSCAPE");
                d.Ul = true;
            }
        }
        catch(Exception exception) { }
        UpdateDialog updatedialog = new UpdateDialog(d.Tt, true);
        String s = url;
        if(UpdateChecker.isEmpty(s))
            s = UpdateChecker.getDownloadLink();
        // Without "http" in the link nothing further happens, and any text before it is dropped.
        if(s == null || s.indexOf("http") < 0)
            return;
        String s1 = s.substring(s.indexOf("http"));
        RestartCallback restartcallback = new RestartCallback(this);
        final boolean checkNetwork = GameWrapper.isNetworkAvailable();
        if(!checkNetwork)
        {
            UpdateDialog.activity.runOnUiThread(new MessageDialogTask(updatedialog, restartcallback));
        } else
        {
            updatedialog.downloadUrl = s1.replaceAll("\n", "");
            Thread thread = new Thread(new DownloadTask(updatedialog, restartcallback));
            // Priority 7 is above Thread.NORM_PRIORITY, which is 5.
            thread.setPriority(7);
            thread.start();
        }
    }
}
