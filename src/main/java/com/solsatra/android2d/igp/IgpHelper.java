package com.solsatra.android2d.igp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.solsatra.android.wrapper.GameWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Shared helpers of the catalogue screens: storage under the external data path, installed
 * games, the browser, and the welcome-page and mix state kept in the preferences.
 */
public final class IgpHelper {
    private static final String PREFS = "IGP";
    private static final Random random = new Random();
    private static ArrayList<String> installedPackages = new ArrayList<>();
    // Set on a run that shows an interstitial instead of the catalogue; the screens then close.
    private static boolean flag = false;

    public static String getExternalDataPath() {
        File dir = GameWrapper.getContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = GameWrapper.getContext().getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static void createDataDirectory() {
        new File(getExternalDataPath() + "/" + IGP.gameCode).mkdirs();
    }

    /** True when the file of this URL (its last path segment) is in the game's image folder. */
    public static boolean fileExists(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        String name = url.substring(url.lastIndexOf("/") + 1);
        File file = new File(getExternalDataPath() + "/" + IGP.gameCode + "/" + name);
        return file.exists() && file.length() > 0;
    }

    public static boolean copyFile(String from, String to) {
        File source = new File(getExternalDataPath() + "/" + from);
        if (!source.exists()) {
            return false;
        }
        try (InputStream in = new FileInputStream(source);
             FileOutputStream out = new FileOutputStream(getExternalDataPath() + "/" + to)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean moveFile(String from, String to) {
        File source = new File(getExternalDataPath() + "/" + from);
        File target = new File(getExternalDataPath() + "/" + to);
        if (!source.exists()) {
            return false;
        }
        target.delete();
        return source.renameTo(target);
    }

    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toString("UTF-8");
    }

    public static void loadInstalledPackages(Context context) {
        ArrayList<String> names = new ArrayList<>();
        try {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : packages) {
                names.add(info.packageName);
            }
        } catch (Exception ign) {
        }
        installedPackages = names;
    }

    /**
     * A game counts as installed when an installed package's name ends with its game code, as
     * this game's own package ends with its code.
     */
    public static boolean hasInstalledPackage(GameEntry game) {
        if (game == null || game.gameId == null || game.gameId.length() == 0) {
            return false;
        }
        String code = game.gameId.toUpperCase();
        for (String name : installedPackages) {
            if (name.toUpperCase().endsWith(code)) {
                return true;
            }
        }
        return false;
    }

    public static Intent createBrowserIntent(Context context, String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static void openUrl(Activity activity, String url) {
        if (activity == null || url == null || url.length() == 0) {
            return;
        }
        try {
            Intent intent = createBrowserIntent(activity, url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception ign) {
        }
    }

    public static String getMarketingSite() {
        return "https://iap.example/digp/";
    }

    /** Finishes every open catalogue screen. */
    public static void finishActivities() {
        Activity[] activities = {IGPDownloadFreemium.currentActivity, IGPScreenshot.currentActivity, IGP.activity, IGPLoading.currentActivity};
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static boolean isFlagDisabled() {
        return flag;
    }

    public static void setFlag(boolean value) {
        flag = value;
    }

    public static void doNothing() {
    }

    /** Drops the accents of the letters, e.g. "CRÉER" gives "CREER". */
    public static String removeAccents(String text) {
        if (text == null) {
            return null;
        }
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    public static Bitmap identityBitmap(Bitmap bitmap) {
        return bitmap;
    }

    /** A fresh number for each link request, so that no cache answers it. */
    public static String generateRandomCode() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    /** The id of this installation, made once and kept, sent with each download request. */
    public static String readSerialKey() {
        String key = GameWrapper.getPreferenceString("SerialKey", null, PREFS);
        if (key == null) {
            key = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            GameWrapper.setPreference("SerialKey", key, PREFS);
        }
        return key;
    }

    /**
     * The welcome counts come from the display config ("firstTimes,welcome,interstitial,blank");
     * without one: first run, default rule, no interstitial, no blank runs.
     */
    private static int displayCount(int index, int fallback) {
        try {
            String[] counts = GameWrapper.getPreferenceString("DisplayCounts", "", PREFS).split(",");
            return Integer.parseInt(counts[index].trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    public static int getFirstTimesWelcomeDisplay() {
        return displayCount(0, 1);
    }

    public static int getWelcomeDisplay() {
        return displayCount(1, -1);
    }

    public static int getInterstitialDisplay() {
        return displayCount(2, 0);
    }

    public static int getBlankDisplay() {
        return displayCount(3, 0);
    }

    public static boolean isRestartDisplay() {
        return GameWrapper.getPreferenceInt("RestartDisplay", 0, PREFS) == 1;
    }

    public static void clearRestartDisplay() {
        GameWrapper.setPreference("RestartDisplay", 0, PREFS);
    }

    /**
     * Keeps the display config {mix name, welcome counts, restart}. A restart value of 1 in a
     * config not seen before starts the welcome cycle again.
     */
    public static void saveDisplayConfig(String[] config) {
        String joined = config[0] + "|" + config[1] + "|" + config[2];
        boolean changed = !joined.equals(GameWrapper.getPreferenceString("DisplayConfig", "", PREFS));
        GameWrapper.setPreference("DisplayConfig", joined, PREFS);
        GameWrapper.setPreference("DisplayCounts", config[1], PREFS);
        if (changed && config[2].equals("1")) {
            GameWrapper.setPreference("RestartDisplay", 1, PREFS);
        }
    }

    /** Online: the mix is fetched only then. */
    public static boolean isLoggedIn() {
        return GameWrapper.isOnline();
    }

    /** The mix shown at the last exit becomes the one the player has seen. */
    public static void saveOldMixState() {
        GameWrapper.setPreference("OldMixState", GameWrapper.getPreferenceString("NewMixState", "", PREFS), PREFS);
    }

    public static void saveMixStateNew(String ids) {
        GameWrapper.setPreference("NewMixState", ids, PREFS);
    }

    /** True while the mix to show differs from the one the player has seen. */
    public static boolean updateMixStateChanged() {
        return !GameWrapper.getPreferenceString("NewMixState", "", PREFS).equals(GameWrapper.getPreferenceString("OldMixState", "", PREFS));
    }
}
