/*
 * Static flags and carrier strings shared across the package, with starting values set once in the
 * static block. Debug mode and sound start on, while SMS pending, demo mode and ads start off.
 * Carrier name and code start null.
 */
package com.solsatra.android.GloftZOMW;

public final class FlagHolder
{
    static boolean smsPending;
    static String carrierName;
    static String carrierCode;
    static boolean debugMode;
    static boolean soundEnabled;
    static boolean demoMode;
    static boolean adsEnabled;

    static {
        FlagHolder.smsPending = false;
        FlagHolder.carrierName = null;
        FlagHolder.carrierCode = null;
        FlagHolder.debugMode = true;
        FlagHolder.soundEnabled = true;
        FlagHolder.demoMode = false;
        FlagHolder.adsEnabled = false;
    }
}
