package com.solsatra.android.GloftZOMW;

import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android2d.update.UpdateManager;
import javax.microedition.midlet.d;

public class NetworkConfig
{
    public static int maxConnections = 99;
    /**
     * The values below appear to be milliseconds. requestTimeout is copied once into
     * NetworkRequest.timeout when that class loads, so changing it later has no effect there.
     */
    public static int connectTimeout = 5000;
    public static int MAX_CNETWORKCONNECTIONS = 20;
    public static int retryLimit = 3;
    public static boolean DEBUG = false;
    public static int readTimeout = 30000;
    public static int retryDelay = 3000;
    public static int requestTimeout = 5000;
    public static boolean verbose = false;
    public static boolean logEnabled = false;
    public static int sessionTimeout = 60;

    /** Connection mode of the update check (0; the menus force prompt type 3 for 1 on mobile data). */
    public static int connectionMode = 0;
    /** No network at the last update check: the prompt is skipped. */
    public static boolean offlineMode = false;
    static String version = null;

    /** Reads the launch count kept in the update store. */
    public static void loadConfig()
    {
        UpdateChecker.launchCount = GameWrapper.getPreferenceInt("PREFERENCE_KEY_GAME_LAUNCHES", 0, "AUTOUPDATE");
    }

    public static void initDefaults()
    {
        connectionMode = 0;
        offlineMode = false;
    }

    public static void loadVersion()
    {
        version = d.a(d.Tt, "MIDlet-Version");
    }

    /**
     * Runs the update check against the URL-UPDATE server and waits for its answer (the check
     * itself times out after 15 s).
     */
    public static void initConnection()
    {
        offlineMode = !GameWrapper.isNetworkAvailable();
        String url = UpdateManager.getUrl();
        if (offlineMode || UpdateChecker.isEmpty(url) || UpdateChecker.isEmpty(version))
            return;
        UpdateChecker.downloadFile(url);
        long end = System.currentTimeMillis() + 31000;
        while (UpdateChecker.checkInProgress && System.currentTimeMillis() < end)
        {
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
    }

    /** The update type the check found: 1 a newer version, else 0. */
    public static int applyConfig()
    {
        return UpdateChecker.updateStatusCode == 1 ? 1 : 0;
    }

}
