package com.solsatra.android2d.igp;

/**
 * Build switches of the catalogue. Each switch has one name here; the screens, the SMS purchase
 * path and the tracking events read the same field.
 */
public final class DownloadConfig {
    // The online mix (IGP 2.5.3): the list can come from the mix server instead of the data file.
    public static boolean onlineMix = true;
    // Stats events of the catalogue.
    public static boolean trackingEnabled = true;
    // Installed games are looked up and noted, and events carry the placement and mix codes.
    public static boolean freemiumEnabled = true;
    // Free games count as free downloads (their own event category and the download page).
    public static boolean freemiumGamesEnabled = true;
    // Finish the catalogue screen before the next one starts, rather than after.
    public static boolean finishActivitiesFirst = false;
    // Do not go back to the game page once a download is done.
    public static boolean skipScreenshot = false;
    // Back during a download asks whether to cancel it.
    public static boolean cancelOnBack = true;
    // Labels are decoded by the platform instead of the built-in reader.
    public static boolean nativeUtf8 = false;
    public static boolean debugLinks = false;
    public static boolean debugData = false;
    public static boolean debugLayout = false;
    // A game page opens the game directly, without its screenshot page.
    public static boolean directLaunch = false;
    public static boolean yellowText = false;
    public static boolean otaUpdate = false;
    public static boolean dialogOnResume = false;
    public static boolean showTransparent = false;
    // Item ids of the free games of the data file, in list order (the link request asks for them).
    public static String[] freemiumNames = new String[] {"100231", "100232"};
    // The download-link server.
    public static String linkServerUrl = "https://iap.example/digp/freedownload";
}
