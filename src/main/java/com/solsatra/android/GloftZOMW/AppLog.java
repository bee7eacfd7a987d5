/*
 * Routes all logging through one tag, keeps the app's private preference store, reads asset text
 * files and turns profile replies into SmsProfile objects. Each preference call fetches the store
 * again through prefs(), using Start.instance as the context when it is set and GameWrapper's
 * context otherwise. Profile parsing runs from parseProfile, which picks one reply line, into
 * parseSingleProfile, which splits the fields and gives fields 2 and 14 their own array shapes.
 * The message checks test a reply body against the profile's unlock code from UnlockController or
 * against a "STOP" prefix.
 */
package com.solsatra.android.GloftZOMW;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.solsatra.android.wrapper.GameWrapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Logging, preferences, the embedded data files and the profile reply parser of the unlock flow.
 * Preferences live in the store named after the package (the one GameWrapper.savePreference writes).
 */
public final class AppLog
{
    private static final String TAG = "Unlock";
    public static String gameBoughtKeyPrefix = "PREFERENCES_GAME_BOUGHT_";
    /**
     * Starts equal to its prefix; being public and non-final, it can be reassigned at run time.
     */
    public static String gameBoughtKey = gameBoughtKeyPrefix;
    public static String priceKeyPrefix = "PREFERENCES_PRICE_";
    public static String priceKey = priceKeyPrefix;

    public static void debug(String s) { Log.d(TAG, s); }
    public static void trace(String s) { Log.v(TAG, s); }
    public static void log(String s) { Log.d(TAG, s); }
    public static void log(Exception e) { Log.w(TAG, e); }
    public static void logDebug(String s) { Log.d(TAG, s); }
    public static void logInfo(String s) { Log.i(TAG, s); }
    public static void logError(Exception e) { Log.e(TAG, "error", e); }
    public static void logException(Throwable t) { Log.e(TAG, "exception", t); }

    public static Context getContext()
    {
        return Start.instance != null ? Start.instance : GameWrapper.getContext();
    }

    private static SharedPreferences prefs()
    {
        Context context = getContext();
        // The store is named after the package and opened in private mode, so it matches the store
        // GameWrapper writes.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean hasPreference(String key) { return prefs().contains(key); }

    public static boolean getBooleanPreference(String key)
    {
        Object value = prefs().getAll().get(key);
        // A stored Boolean is returned as is, and any other value counts as true only if its text
        // is "true" in any letter case. Example: "TRUE" gives true, an int 1 gives "1" and so
        // false, and a missing key gives false.
        return value instanceof Boolean ? (Boolean) value : value != null && "true".equalsIgnoreCase(value.toString());
    }

    public static boolean readBooleanPreference(String key) { return getBooleanPreference(key); }
    public static boolean readFlag(String key) { return getBooleanPreference(key); }
    public static boolean readBoolean(String key) { return getBooleanPreference(key); }

    public static String getStringPreference(String key)
    {
        // Reading through getAll means a value of any stored type comes back as its text, so an
        // int 5 saved by savePreference is read as "5"; a missing key gives null.
        Object value = prefs().getAll().get(key);
        return value == null ? null : value.toString();
    }

    public static String loadPreference(String key) { return getStringPreference(key); }
    public static String readString(String key) { return getStringPreference(key); }

    /**
     * commit writes synchronously, so the caller blocks until the value is on disk.
     */
    public static void savePreference(String key, String value) { prefs().edit().putString(key, value).commit(); }
    public static void savePreference(String key, boolean value) { prefs().edit().putBoolean(key, value).commit(); }
    /**
     * Unboxing a null Boolean throws NullPointerException.
     */
    public static void savePreference(String key, Boolean value) { savePreference(key, value.booleanValue()); }
    public static void savePreference(String key, int value) { prefs().edit().putInt(key, value).commit(); }
    public static void savePreference(String key, long value) { prefs().edit().putLong(key, value).commit(); }
    public static void writeValue(String key, boolean value) { savePreference(key, value); }
    public static void setPreferenceFlag(String key) { savePreference(key, true); }

    /**
     * Reads an embedded data file (assets) and splits it; null when the file is missing.
     */
    public static String[] readLines(String name, String encoding, String separator)
    {
        try {
            InputStream in = getContext().getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop ends when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            in.close();
            // Carriage returns are dropped and the ends trimmed before splitting, so CRLF files
            // split like LF files; separator is a regex. Example: "a;b\r\n" split on "\n" gives
            // ["a;b"]. Any exception, such as a missing asset or an unknown encoding, returns
            // null.
            return out.toString(encoding).replace("\r", "").trim().split(separator);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A profile reply holds one profile record a line, in the form of the embedded "profiles"
     * file; slot picks the line (0 standard, 1 promo, 2 club). Null when there is no such line.
     */
    public static SmsProfile parseProfile(String response, int slot)
    {
        if (response == null)
            return null;
        // Example: with the reply "A;...\r\nB;..." and slot 1, the carriage return is removed and
        // the line "B;..." is parsed.
        String[] lines = response.replace("\r", "").trim().split("\n");
        return slot < lines.length ? parseSingleProfile(lines[slot]) : null;
    }

    public static SmsProfile parseDigpProfile(String response)
    {
        return parseProfile(response, 0);
    }

    /**
     * One record: SmsProfile.maxProperties fields, each ended by ';'. Field 2 is
     * name(country:MCCs[:MNCs:codes]); field 14 is [lang]text||text||... .
     */
    public static SmsProfile parseSingleProfile(String record)
    {
        if (record == null || record.indexOf(';') < 0)
            return null;
        record = record.replace("\r", "").trim();
        // If several lines are passed in, only the first is kept.
        int lineEnd = record.indexOf('\n');
        if (lineEnd >= 0)
            record = record.substring(0, lineEnd);
        // The limit -1 keeps trailing empty fields, so a record whose last field ends in ';' still
        // counts that field. Fields beyond maxProperties are ignored.
        String[] fields = record.split(";", -1);
        if (fields.length < SmsProfile.maxProperties)
            return null;
        SmsProfile profile = new SmsProfile(fields[0]);
        for (int i = 1; i < SmsProfile.maxProperties; i++) {
            String value = fields[i];
            if (i == 2) {
                // Layout is [name, country, MCCs, MNCs, codes]. Without '(' the whole value is the
                // name and the other slots stay null. Example: "Op(us:310:260:X)" gives
                // ["Op","us","310","260","X"]. A missing ')' is tolerated, and any parts after the
                // fourth are dropped.
                String[] carrier = {value, null, null, null, null};
                int open = value.indexOf('(');
                if (open != -1) {
                    carrier[0] = value.substring(0, open);
                    String[] parts = value.substring(open + 1, value.endsWith(")") ? value.length() - 1 : value.length()).split(":", -1);
                    for (int p = 0; p < parts.length && p < 4; p++)
                        carrier[p + 1] = parts[p];
                }
                profile.setProperty(2, carrier);
            } else if (i == 14) {
                // Layout is [lang, text, up to five more texts]. Example: "[en]Hi||Bye" gives
                // ["en","Hi","Bye","","","",""]. When the first part lacks the [lang] prefix, both
                // of the first two slots stay "".
                String[] languages = {"", "", "", "", "", "", ""};
                String[] parts = value.split("\\|\\|", -1);
                int close = parts[0].indexOf(']');
                if (parts[0].startsWith("[") && close != -1) {
                    languages[0] = parts[0].substring(1, close);
                    languages[1] = parts[0].substring(close + 1);
                }
                for (int p = 1; p < parts.length && p < 6; p++)
                    languages[p + 1] = parts[p];
                profile.setProperty(14, languages);
            } else {
                profile.setSingleProperty(i, value);
            }
        }
        return profile;
    }

    /**
     * The unlock reply carries the unlock code of the profile (field 8), else the game's.
     */
    public static boolean isUnlockMessage(String body)
    {
        String code = UnlockController.getProfileField(8);
        if (code == null || code.length() == 0)
            code = UnlockController.defaultUnlockCode;
        // The match is a case-sensitive substring test, and a null body or an empty code gives
        // false.
        return body != null && code != null && code.length() > 0 && body.contains(code);
    }

    public static boolean isStopMessage(String body)
    {
        // Leading spaces are ignored and case does not matter, so "  Stop now" and "STOPPED" both
        // match.
        return body != null && body.trim().toUpperCase().startsWith("STOP");
    }

    public static void showToast(Context context, String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static String[] toStringArray(Object[] values)
    {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++)
            result[i] = (String) values[i];
        return result;
    }
}
