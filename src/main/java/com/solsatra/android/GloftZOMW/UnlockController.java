package com.solsatra.android.GloftZOMW;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.TimerTask;

/**
 * The model of the unlock activity (Start): the carrier, the purchase profiles, prices and texts,
 * which screen is up, and the flags of the unlock flow.
 */
public final class UnlockController
{
    public static String MCC = "";
    public static String MNC = "";
    public static String simCountryIso = "";
    public static String language = "";
    public static String gameLanguage = "";
    public static String gamePackage = "";
    public static String launchPackage = "";
    /** Holds the per-game anonymous id (DemoUnlockUtils.initDeviceSettings). */
    public static String lastPriceText = "";
    public static String indiaPlayText = "";
    /** The code an unlock reply SMS carries. */
    public static String defaultUnlockCode = "";
    public static String profileKeySuffix = "";

    public static boolean backExitRequested = false;
    public static boolean buyConfirmShown = false;
    public static boolean digpListLoaded = false;
    public static boolean tnbListLoaded = false;
    public static boolean digpProfileCached = false;
    public static boolean exitDialogShown = false;
    public static boolean forceReinitProfile = false;
    public static boolean fullGameLaunched = false;
    public static boolean hasCachedProfile = false;
    public static boolean isAdsBuild = false;
    public static boolean isAgeGateActive = false;
    public static boolean isBuyFlowEnabled = false;
    public static boolean isLatamFlow = false;
    public static boolean isOperatorFlow = false;
    public static boolean isPromoState = false;
    public static boolean isSimInfoReady = false;
    public static boolean isUnlockMode = false;
    public static boolean legalInfoLoaded = false;
    public static boolean overrideTexts = false;
    public static boolean ppVersionEnabled = false;
    public static boolean ppVersionSupported = false;
    public static boolean profileReady = false;
    public static boolean skipSmsFlow = false;
    public static boolean useTnbPromo = false;
    /** Set when the legal screen was opened from the buy dialog; its back button returns there. */
    public static boolean legalFromBuyMenu = false;
    static boolean demoEnded = false;

    public static int carrierStackLevel = 0;
    public static int profileCountAtStart = 0;
    /** 2 leaves the line number out of the profile request. */
    public static int lineNumberMode = 2;
    public static int currentLayoutId = 0;

    public static Drawable backgroundDrawable = null;
    public static DeviceUtils deviceUtils = null;
    public static DeviceUtils platformHelper = null;
    public static TimerTask layoutTimerTask = null;
    public static SmsProfileManager profileManager = null;
    public static DeviceProfile simStateMonitor = null;
    public static PurchaseHttpRequest tnbProfileLoader = null;

    public boolean demoStarted = false;
    public boolean startFullGame = false;
    /** Saved as KEY_ENTER_CONFIRMED when the agreement is accepted. */
    public boolean firstLayoutPending = true;
    /** True while the agreement dialog is up. */
    boolean agreementShown = false;

    /**
     * Reads the package names, the SIM's operator and the language once a context is there.
     */
    static void init(Context context)
    {
        gamePackage = context.getString(R.string.config_game_package);
        launchPackage = context.getString(R.string.config_wrapper_activity);
        if (platformHelper == null)
            platformHelper = DeviceUtils.getInstance(context);
        deviceUtils = platformHelper;
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = phone.getSimOperator();
        if (operator != null && operator.length() >= 3) {
            MCC = operator.substring(0, 3);
            MNC = operator.substring(3);
        }
        simCountryIso = phone.getSimCountryIso();
        isSimInfoReady = phone.getSimState() == TelephonyManager.SIM_STATE_READY;
        if (profileManager == null)
            profileManager = new SmsProfileManager();
    }

    /**
     * Loads the profile tables and the profiles (cache or embedded data, ProfileLoaderTask) and
     * picks the carrier's profile; they are ready once the carrier check (checkCarrierFlow) ran.
     */
    public static void initProfile()
    {
        tnbListLoaded = true;
        init(AppLog.getContext());
        DeviceUtils.initialize();
        profileManager.loadProfileLines();
        profileManager.loadProfileTextLines();
        new ProfileLoaderTask().run();
        if (profileManager.getCurrentProfile() == null)
            profileManager.setCurrentProfile2(SmsProfileManager.loadEmbeddedProfile());
    }

    /**
     * Asks the profile server again (the language or the carrier changed); its reply replaces the
     * profiles and is cached, an error keeps the cache or the embedded data.
     */
    public final void reinitProfile()
    {
        forceReinitProfile = false;
        tnbListLoaded = true;
        if (simStateMonitor == null)
            simStateMonitor = new DeviceProfile();
        if (tnbProfileLoader == null)
            tnbProfileLoader = new PurchaseHttpRequest(simStateMonitor);
        hasCachedProfile = profileManager.loadProfilesFromServer(tnbProfileLoader);
        if (isSimInfoReady && !legalInfoLoaded) {
            legalInfoLoaded = true;
            profileManager.loadTermsAndConditions();
        }
        tnbListLoaded = false;
    }

    /**
     * Asks the profile server for the carrier's profile when the phone is online, then shows the
     * screen (with no profile, the player chooses the country and the carrier).
     */
    public static void checkCarrierFlow()
    {
        if (isSupportedNetwork() && !isAirplaneModeOn(AppLog.getContext()) && MCC.length() == 3)
            Start.smsModel.reinitProfile();
        if (!legalInfoLoaded) {
            legalInfoLoaded = true;
            profileManager.loadTermsAndConditions();
        }
        profileReady = true;
        if (Start.instance != null)
            showStartLayout();
    }

    public static void showStartLayout()
    {
        if (DemoUnlockUtils.isProfileParsing())
            new Thread(new WaitForLoadTask(Start.smsModel)).start();
        else
            startUnlockLayout();
    }

    public static void startUnlockLayout()
    {
        if (profileManager == null || profileManager.getCurrentProfile() == null)
            Start.smsModel.setLayout(R.layout.layout_country_selection);
        else
            Start.smsModel.setLayout(getDefaultLayout());
    }

    /**
     * The age question (DemoUnlockUtils.launchActivity); shown once the activity is up.
     */
    public static void startResetAgeLayout()
    {
        isAgeGateActive = true;
        if (Start.instance != null && Start.isCreated)
            Start.smsModel.setLayout(R.layout.layout_input_code);
    }

    public final void setLayout(int layoutId)
    {
        currentLayoutId = layoutId;
        if (Start.instance != null)
            Start.instance.runOnUiThread(new ContentViewThread(this));
    }

    /**
     * Goes on after the agreement: the profiles load in the background, then the screen of the
     * requested action shows.
     */
    public final void startApp()
    {
        agreementShown = false;
        Start.isDigpRequest = getAction() == 4;
        setLayout(R.layout.layout_sms_sending);
        String code = gameLanguage != null && gameLanguage.length() > 0 ? gameLanguage : platformHelper.getDeviceLocale().getLanguage();
        if (profileReady && !forceReinitProfile && !DemoUnlockUtils.isProfileParsing())
            showStartLayout();
        else
            DemoUnlockUtils.setLanguage(code, true);
    }

    public final void setDemoEnded2()
    {
        demoEnded = true;
        setLayout(R.layout.layout_demo_ended);
    }

    public static boolean isDemoKilled()
    {
        return demoEnded;
    }

    /**
     * 4 buy a catalogue game, 3 its legal text (SMS.pendingAction), else the game's own unlock (2).
     */
    public static int getAction()
    {
        return SMS.activityPending ? SMS.pendingAction : 2;
    }

    public static int getDefaultLayout()
    {
        return getAction() == 3 ? R.layout.layout_legal : R.layout.layout_sms_buy_menu;
    }

    private static SmsProfile profile()
    {
        if (profileManager == null)
            return null;
        return useTnbPromo ? profileManager.promoProfile : profileManager.getCurrentProfile();
    }

    public static String getProfileField(int index)
    {
        SmsProfile profile = profile();
        return profile == null ? null : profile.getPropertyValue(index, 0);
    }

    public static String getGameCode()
    {
        String name = gamePackage.substring(gamePackage.lastIndexOf('.') + 1);
        return name.startsWith("Gloft") ? name.substring(5) : name;
    }

    public static String getIgpCode()
    {
        return getGameCode();
    }

    public static String getPackageName()
    {
        return gamePackage;
    }

    public static String getDigpPackageName()
    {
        return gamePackage.substring(0, gamePackage.lastIndexOf('.') + 1) + "Gloft" + SMS.gameCode;
    }

    public static String replacePriceTag(String text, String price)
    {
        return price == null ? text : text.replace("<formatted_price>", price);
    }

    /** The price with its currency, as the profile gives it (field 4). */
    public static String getPriceText2(String lang)
    {
        return getProfileField(4);
    }

    public static String getPriceTextSimple()
    {
        return getProfileField(4);
    }

    /** The net price (field 10) and currency (field 16). */
    public static String getPriceTextWithoutTaxes2()
    {
        return getProfileField(10) + " " + getProfileField(16);
    }

    public static float getPriceFloat()
    {
        try {
            return Float.parseFloat(getProfileField(10));
        } catch (Exception e) {
            return 0f;
        }
    }

    /** The buy screen's text with the price in it. */
    public static String getBuyText2()
    {
        SmsProfile profile = profile();
        if (profile == null)
            return "";
        String lang = platformHelper != null ? platformHelper.getLocale().getLanguage() : "en";
        return replacePriceTag(profileManager.getProfileText(profile.getPropertyValue(0, 0), "unlock_buy_screen", lang), profile.getPropertyValue(4, 0));
    }

    public static boolean checkCarrierMccMnc(String codes)
    {
        if (codes == null)
            return false;
        for (String code : codes.split("\\|"))
            if (code.length() > 0 && (code.equals(MCC + MNC) || code.equals(MCC)))
                return true;
        return false;
    }

    public static boolean isWapProfile(SmsProfile profile)
    {
        return profile != null && "WAP".equals(profile.getPropertyValue(6, 0));
    }

    public static boolean hasGlclubOffer()
    {
        return profileManager != null && profileManager.glclubProfile != null;
    }

    public static boolean isAirplaneModeOn(Context context)
    {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isSupportedNetwork()
    {
        ConnectivityManager connectivity = (ConnectivityManager) AppLog.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void cacheProfile(String reply) { AppLog.savePreference("PREFERENCES_CACHED_PROFILE", reply); }
    public static void cachePromoProfile(String reply) { AppLog.savePreference("PREFERENCES_CACHED_PROMO_PROFILE", reply); }
    public static String getCachedProfile() { return AppLog.getStringPreference("PREFERENCES_CACHED_PROFILE"); }
    public static String getCachedPromoProfile() { return AppLog.getStringPreference("PREFERENCES_CACHED_PROMO_PROFILE"); }

    public static boolean hasCachedProfileState()
    {
        String reply = getCachedProfile();
        return reply != null && reply.length() > 0;
    }

    public static boolean hasCachedPromoProfileState()
    {
        String reply = getCachedPromoProfile();
        return reply != null && reply.length() > 0;
    }
}
