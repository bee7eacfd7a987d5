/*
 * Holds the shared download directory, which UpdateChecker.downloadFile rebuilds, and a progress
 * flag.
 */
package com.solsatra.android.GloftZOMW;

public final class DownloadPaths
{
    public static String downloadDir = "/Android/data/com.solsatra.android/files/download/";
    public static boolean downloadInProgress = false;
}
