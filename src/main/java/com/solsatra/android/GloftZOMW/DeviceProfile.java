/*
 * Static helpers that look up the TelephonyManager through AppLog's context on each call and
 * return network, SIM and build facts. The constructor keeps one manager in an instance field,
 * which the static methods do not use. webView and userAgent are shared static slots that are not
 * set here, and getSessionState returns a new SessionState on each call.
 */
package com.solsatra.android.GloftZOMW;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

/**
 * The phone's network, SIM and build facts that the profile request sends.
 */
public final class DeviceProfile
{
    public static WebView webView;
    public static String userAgent;
    TelephonyManager telephonyManager;

    public DeviceProfile()
    {
        this.telephonyManager = phone();
    }

    private static TelephonyManager phone()
    {
        return (TelephonyManager) AppLog.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getNetworkCountryIso() { return phone().getNetworkCountryIso(); }
    public static String getNetworkOperator() { return phone().getNetworkOperator(); }
    public static String getNetworkOperatorName() { return phone().getNetworkOperatorName(); }
    public static String getSimCountryIso() { return phone().getSimCountryIso(); }
    public static String getSimOperatorName() { return phone().getSimOperatorName(); }
    public static boolean isNetworkRoaming() { return phone().isNetworkRoaming(); }
    public static String getBuildDevice() { return Build.DEVICE; }
    public static String getBuildModel() { return Build.MODEL; }

    public static String getLineNumber()
    {
        try {
            // getLine1Number throws SecurityException when the phone-state permission is missing;
            // that case and a null number both become "".
            String number = phone().getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static SessionState getSessionState()
    {
        return new SessionState();
    }
}
