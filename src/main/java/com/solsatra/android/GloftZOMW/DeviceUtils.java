/*
 * Holds the first Context given to getInstance, and later contexts are ignored. language is
 * static: initialize fills it from the saved "PREFERENCES_GAME_LANGUAGE" only while it is empty,
 * and setLanguage replaces it at any time. getLocale pairs that language with the device's
 * country; example: language "fr" on an en_US device gives fr_US.
 */
package com.solsatra.android.GloftZOMW;

import android.content.Context;

import java.util.Locale;

/**
 * The language the unlock screens use: the game's language once set, else the device's.
 */
public final class DeviceUtils
{
    private static DeviceUtils instance;
    private static String language;
    private Context context;

    private DeviceUtils(Context context)
    {
        this.context = context;
    }

    public static DeviceUtils getInstance(Context context)
    {
        if (instance == null)
            instance = new DeviceUtils(context);
        return instance;
    }

    public static void initialize()
    {
        if (language == null || language.length() == 0)
            language = AppLog.getStringPreference("PREFERENCES_GAME_LANGUAGE");
    }

    public static void setLanguage(String code)
    {
        language = code;
    }

    public Locale getLocale()
    {
        if (language == null || language.length() == 0)
            return getDeviceLocale();
        return new Locale(language, getDeviceLocale().getCountry());
    }

    public Locale getDeviceLocale()
    {
        // Configuration.getLocales needs API level 24 or later, and it returns the first of the
        // user's locales.
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
