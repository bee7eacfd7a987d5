package com.solsatra.android2d.update;

/**
 * Holds the address of the update server (the URL-UPDATE property) that the update check asks.
 */
public final class UpdateManager {
    private static String url = null;

    public static void setUrl(String updateUrl) {
        url = updateUrl;
    }

    public static String getUrl() {
        return url;
    }
}
