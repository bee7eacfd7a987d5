/*
 * Static helpers for the demo-unlock flow: bringing the game activity forward, mapping and saving
 * the game language, checking permissions, arming the unlock alarm, and reading or writing the
 * share age. State is shared through static fields here and in UnlockController, Start and
 * GameWrapper rather than passed as arguments. Call order matters: getShareAge refreshes
 * UnlockController.indiaPlayText from preferences, while applyShareAge only reads the cached
 * value, so it picks its target store from whatever the last refresh left. Permission requests and
 * profile initialisation run on new threads and return at once.
 */
package com.solsatra.android.GloftZOMW;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android2d.igp.IGP;
import com.solsatra.android2d.igp.IGPLauncher;

public class DemoUnlockUtils {
    public static boolean demoUnlocked = false;
    public static boolean activityLaunched = false;
    public static boolean profileReady = false;
    public static int currentState = -1;
    /**
     * Alarm delay in seconds; 43200 s is 12 hours. scheduleDemoUnlock may overwrite it, and
     * because it is static the shortened value stays for later calls in the same process.
     */
    private static int alarmIntervalSeconds = 43200;
    private static int cheatIntervalSeconds = 30;
    public static int promoTopRightId = R.id.btn_promo_top_right;
    public static int promoTopRightId2 = R.id.btn_promo_top_right_2;
    /**
     * Only lives inside setLanguage, which sets it from its argument and clears it straight away.
     */
    private static boolean reinitProfile = false;

    public static void launchActivity() {
        // Resets the share age to 0 in the store chosen by applyShareAge.
        applyShareAge(0);
        activityLaunched = true;

        ComponentName componentName = new ComponentName(UnlockController.gamePackage, UnlockController.launchPackage);
        Intent launchIntent = new Intent();
        // SINGLE_TOP with REORDER_TO_FRONT brings an existing instance of the target activity
        // forward instead of stacking a new copy.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        launchIntent.setComponent(componentName);
        // The intent starts from javax.microedition.midlet.d.Tt when that is non-null, otherwise
        // from Start.instance.
        if (javax.microedition.midlet.d.Tt != null) {
            AppLog.log(" Start activity from Game. ");
            javax.microedition.midlet.d.Tt.startActivity(launchIntent);
        } else {
            AppLog.log(" Start activity from Wrapper. ");
            Start.instance.startActivity(launchIntent);
        }

        // StartupTask is posted to the main looper, so it runs on the UI thread after the current
        // work, and only when the intent has no IS_FULL extra and the full game has not been
        // launched.
        if (!javax.microedition.midlet.d.Tt.getIntent().hasExtra("IS_FULL") && !UnlockController.fullGameLaunched) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new StartupTask());
        }
        Start.smsModel.startFullGame = false;
    }

    /**
     * True while either profile list (DIGP or TnB) is flagged as loading; setLanguage uses it to
     * avoid starting a second re-init.
     */
    public static boolean isProfileParsing() {
        AppLog.log(" DemoUnlock call isParsingProfile SMSModel.isinitProfileListForDIGP = "
                + UnlockController.digpListLoaded + " SMSModel.isinitProfileListForTnB = "
                + UnlockController.tnbListLoaded);
        return UnlockController.digpListLoaded || UnlockController.tnbListLoaded;
    }

    public static void resetProfileFlags() {
        UnlockController.digpListLoaded = false;
        UnlockController.tnbListLoaded = false;
    }

    /**
     * Maps game codes to wrapper codes and lowercases the result: "SP" gives "es", "LATAM" or
     * "ES_LATAM" give "ec", "SC" gives "zt", "PT" with a BR locale gives "br", "ES" outside Spain
     * gives "ec", and e.g. "FR" becomes "fr". localCode must be non-null, since equalsIgnoreCase
     * is called on it.
     */
    public static void setLanguage(String localCode, boolean value) {
    	AppLog.log(" setLanguageForSMSModule = " + localCode);

        reinitProfile = value;
        // The flag is copied and cleared at once, so the re-init decision below depends only on
        // this call's argument.
        boolean temmp = reinitProfile;
        reinitProfile = false;
        AppLog.log(" setLanguageForWrapper = " + localCode + " SMSWrapperConfig.useNewLanguageDetectionRule true reInitProfile " + temmp);
        if (localCode.equalsIgnoreCase("SP"))
            localCode = "es";
        else if (localCode.equalsIgnoreCase("LATAM") || localCode.equalsIgnoreCase("ES_LATAM"))
            localCode = "ec";
        else if (localCode.equalsIgnoreCase("SC"))
            localCode = "zt";
        else if (localCode.equalsIgnoreCase("PT") && UnlockController.platformHelper != null && UnlockController.platformHelper.getLocale().getCountry().equalsIgnoreCase("BR"))
            localCode = "br";
        else if (localCode.equalsIgnoreCase("ES") && UnlockController.platformHelper != null && !UnlockController.platformHelper.getLocale().getCountry().equalsIgnoreCase("ES"))
            localCode = "ec";

        // The lowercased code is stored in UnlockController.gameLanguage, passed to DeviceUtils
        // and then saved so it survives restarts.
        DeviceUtils.setLanguage(UnlockController.gameLanguage = localCode.toLowerCase());
        AppLog.log(" current wrapper language = " + UnlockController.gameLanguage);
        AppLog.savePreference("PREFERENCES_GAME_LANGUAGE", UnlockController.gameLanguage);
        // Re-init happens only when requested and no profile list is loading. An unready profile
        // is initialised on a new thread, which also runs the carrier flow check; a ready one is
        // forced to re-init on the calling thread.
        if (temmp && !isProfileParsing()) {
            if (!UnlockController.profileReady) {
                Thread task = new Thread(new ProfileInitTask());
                task.start();
            } else {
                UnlockController.forceReinitProfile = true;
                AppLog.log(" Reinitprofile in setLanguageForWrapper 1");
                Start.smsModel.reinitProfile();
            }
        }
    }

    public static void setLanguageAndReinit(String localCode) {
        setLanguage(localCode, true);
    }

    /**
     * Checks whether the manifest requests the permission, not whether it is granted. A null
     * requestedPermissions array or any lookup exception gives false.
     */
    public static boolean hasPermission(String theString) {
        try {
            PackageInfo info = AppLog.getContext().getPackageManager().getPackageInfo(AppLog.getContext().getPackageName(), PackageManager.GET_PERMISSIONS);
            if ((info.requestedPermissions != null)) {
                for (String p : info.requestedPermissions) {
                    if (p.equals(theString)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static void setGender(int value) {
        AppLog.savePreference("PREFERENCES_GLADS_USER_GENDER", value);
    }

    /**
     * Returns 0 when javax.microedition.midlet.d.TO is false; otherwise 2 if the SMS was already
     * sent, else 1.
     */
    public static int getDemoState() {
        int value = 0;
        if (javax.microedition.midlet.d.TO) {
            if (AppLog.getBooleanPreference("PREFERENCES_SMS_WAS_SENT")) {
                value = 2;
            } else {
                value = 1;
            }
        }
        AppLog.log(" getDemoState = " + value);
        return value;
    }

    public static void scheduleDemoUnlock() {
        String packageName = AppLog.getContext().getPackageName();
        Intent i = new Intent(AppLog.getContext(), DemoUnlockReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each call, so a
        // new alarm replaces the previous one instead of adding another.
        PendingIntent pIntent = PendingIntent.getBroadcast(AppLog.getContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) AppLog.getContext().getSystemService(Context.ALARM_SERVICE);
        // The cheat preference wins and gives 30 s, the specific-time preference gives 30 * 60 =
        // 1800 s, and otherwise the current value stays.
        if (AppLog.getBooleanPreference("PREFERENCES_CHEAT_PROMO_TIME")) {
            alarmIntervalSeconds = cheatIntervalSeconds;
        } else if (AppLog.getBooleanPreference("PREFERENCES_CHECKING_SPECIFIC_TIME")) {
            alarmIntervalSeconds = 30 * 60;
        }
        // The first launch time is recorded only once, on the first call that finds the flag
        // unset.
        if (!AppLog.getBooleanPreference("PREFERENCES_FIRST_LAUNCH_TIME")) {
            AppLog.savePreference("PREFERENCES_FIRST_LAUNCH_TIME", true);
            AppLog.savePreference("PREFERENCES_LAST_SAVE_CLOCK_TIME", SystemClock.elapsedRealtime());
        }
        // ELAPSED_REALTIME counts from boot and does not wake the device; with the default 43200 s
        // the trigger is now plus 43,200,000 ms, which still fits in an int.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + (alarmIntervalSeconds * 1000), pIntent);
    }

    public static void initDeviceSettings() {
        Resources res = Start.instance.getResources();
        // The value from android.support.v4.content.a.b() is kept in lastPriceText and also passed
        // to IGPLauncher as the language code when IGP has no user tag.
        UnlockController.lastPriceText = android.support.v4.content.a.b();
        GameWrapper.deviceSettingsState = 1;
        String c = UnlockController.lastPriceText;
        if (IGP.getUserTag() == null) {
            IGPLauncher.setLanguageCode(c);
        }

        // Because && binds tighter than ||, tracking runs when neither operator flow nor unlock
        // mode is on, or when operator flow is on with the age gate active.
        if (!UnlockController.isOperatorFlow && !UnlockController.isUnlockMode
                || UnlockController.isOperatorFlow && UnlockController.isAgeGateActive) {
            TrackingEvents.trackAnonymousName();
        }
        if (UnlockController.isAdsBuild) {
            Start.instance.tempText = res.getString(R.string.ads_location);
        }
    }

    public static int getShareAge() {
        // Reloads indiaPlayText from preferences; null, empty or the literal "null" in any case
        // selects the plain share age, anything else the list share age.
        UnlockController.indiaPlayText = AppLog.getStringPreference("PREFERENCES_LIST_GAME_SHARE_AGE");
        int shareAge = (UnlockController.indiaPlayText == null ||
                UnlockController.indiaPlayText.equalsIgnoreCase("") ||
                UnlockController.indiaPlayText.equalsIgnoreCase("null")) ?
                GameWrapper.getShareAge(false) : GameWrapper.getListShareAge();
        return shareAge;
    }

    /**
     * Uses the cached indiaPlayText without reloading it, so call getShareAge first to pick the
     * current store.
     */
    public static void applyShareAge(int shareAge) {
        if (UnlockController.indiaPlayText == null ||
                UnlockController.indiaPlayText.equalsIgnoreCase("") ||
                UnlockController.indiaPlayText.equalsIgnoreCase("null")) {
            GameWrapper.setShareAge(shareAge, false);
        } else {
            GameWrapper.setListShareAge(shareAge);
        }
    }

    public static boolean canSendSms() {
        // API 22 and lower grant permissions at install time, so the check is true there; the
        // short-circuit means checkSelfPermission runs only on API 23 and up.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 ||
                Start.instance.checkSelfPermission(android.Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canReadPhoneState() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 ||
                Start.instance.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns immediately; SmsPermissionTask does the request and any follow-up on its own thread.
     */
    public static void requestSmsPermission() {
        Thread thread = new Thread(new SmsPermissionTask());
        thread.start();
    }

    public static void requestPhonePermission() {
        Thread thread = new Thread(new PhonePermissionTask());
        thread.start();
    }
}
