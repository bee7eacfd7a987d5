/*
 * Static hub for the SMS purchase (IGP) flow that game code calls. It keeps config names, price
 * and legal texts and the last purchase request in static fields read by the wrapper activity and
 * UnlockController. initIgp must run first: it loads the game package and the wrapper and game
 * activity names that buyIGP, startLegalCheck and launchGameActivity put in their intents, and it
 * waits for profile parsing before looking up prices. The price, legal and buy calls store the
 * page code and, through updateDvKeys, choose the preference keys that isGameBought, isIgpBought
 * and getPriceTextKey read. buyIGP and startLegalCheck record pendingAction 4 or 3, set
 * activityPending and bring the wrapper activity to the front.
 */
package com.solsatra.android.GloftZOMW;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android2d.igp.DownloadConfig;

public class SMS {
    /**
     * The three component names stay empty until initIgp reads them from resources.
     */
    private static String gamePackage = "";
    private static String wrapperActivity = "";
    private static String gameActivity = "";
    public static String wrapperData = "";
    public static String priceText = "";
    public static String priceAltText = "";
    public static String legalText = "";
    public static boolean profileLoaded = false;
    /**
     * Set by buyIGP, startLegalCheck and markActivityPending; cleared by isWrapperReady and
     * clearWrapperData2.
     */
    public static boolean activityPending = false;
    /**
     * 4 after buyIGP and 3 after startLegalCheck, recording which request started the wrapper.
     */
    public static int pendingAction = 0;
    public static String gameCode = "";
    public static String pageCode = "";
    public static String gameUrl = "";
    public static String serverNumber = "";
    public static String requestId = "";
    public static int statusCode = 0;
    static boolean debugFlag = false;
    public static boolean igpReady = false;
    public static boolean legalPending = false;
    public static boolean skipPriceLookup = false;
    /**
     * Stays null until buyIGP receives one of the four known types.
     */
    public static String digpType = null;
    public static String digpTypeName = null;
    public static String lastGameCode = null;
    public static int buyOptionA = 0;
    public static int buyOptionB = 0;
    private static boolean pendingBuy = false;
    private static boolean buyRequested = false;
    public static boolean igp25Mode = false;

    /**
     * Reports whether DemoUnlockUtils is still parsing the profile, and clears activityPending
     * when it is not. The parsing state is read twice, so it can change between the clear and the
     * returned value.
     */
    public static boolean isWrapperReady()
    {
        //check if wrapper activity is ready
        if(!DemoUnlockUtils.isProfileParsing())
        {
            activityPending = false;
        }

        return DemoUnlockUtils.isProfileParsing();
    }

    public static void buyIGP(String lPageCode, String lGameCode, String lGameUrl, String lSmsServerNumber, String lCmd, String iType, boolean iMode, int iOptionB, int iOptionA, int iRequestId)
    {
        AppLog.debug("********* DIGP type : " + iType);
        // Matching ignores case. For example, "wdigp" with DownloadConfig.onlineMix false gives
        // digpType "1" and WDIGP252. An unknown type keeps the values from the previous call, and
        // a null iType throws NullPointerException.
        if(iType.equalsIgnoreCase("DIGP")){
            if(DownloadConfig.onlineMix){
                digpType = "3";
                digpTypeName = "DIGP253";
            }else{
                digpType = "0";
                digpTypeName = "DIGP252";
            }
        }else if(iType.equalsIgnoreCase("WDIGP")){
            if(DownloadConfig.onlineMix){
                digpType = "4";
                digpTypeName = "WDIGP253";
            }else{
                digpType = "1";
                digpTypeName = "WDIGP252";
            }
        }else if(iType.equalsIgnoreCase("WIGP")){
            digpType = "2";
            digpTypeName = "WIGP252";
        }else if(iType.equalsIgnoreCase("IGP25")){
            digpType = "0";
            digpTypeName = "IGP25";
            // Only IGP25 sets igp25Mode, and nothing in this class clears it.
            igp25Mode = true;
        }

        // Stored as a decimal string, e.g. 17 becomes "17".
        requestId = "" + iRequestId;
        buyOptionA = iOptionA;
        buyOptionB = iOptionB;
        pendingBuy = true;
        buyRequested = true;
        serverNumber = lSmsServerNumber;
        wrapperData = lCmd;

        AppLog.debug("********** SMS: stateBuyIGP() **********");
        AppLog.debug("********* pageCode : " + lPageCode);
        AppLog.debug("********* gameCode : " + lGameCode);
        AppLog.debug("********* gameURL : " + lGameUrl);
        AppLog.debug("********* DIGP_Type : " + digpType);

        pageCode = lPageCode;
        gameCode = lGameCode;
        lastGameCode = lGameCode;
        gameUrl = lGameUrl;

        // Only a non-null, non-empty page code launches the purchase; the fields above are updated
        // either way.
        if((pageCode != null) && ((pageCode == null) || (!pageCode.equalsIgnoreCase("")))){
            updateDvKeys(gameCode, pageCode);
            // the page code must be numeric
            Integer.parseInt(pageCode);
            activityPending = true;
            pendingAction = 4;

            ComponentName componentName = new ComponentName(gamePackage, wrapperActivity);
            Intent intent = new Intent();
            // SINGLE_TOP with REORDER_TO_FRONT brings an existing wrapper instance forward rather
            // than stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setComponent(componentName);

            if(javax.microedition.midlet.d.Tt != null)
            {
                AppLog.debug(" Start activity from Game. ");
                javax.microedition.midlet.d.Tt.startActivity(intent);
            }
            else
            {
                AppLog.debug(" Start activity from Wrapper. ");
                Start.instance.startActivity(intent);
            }

            if(pendingBuy)
            {
                // Tracking is reported once per call, because pendingBuy is cleared right after.
                // Both flags were set above, so with tracking or IGP25 mode on, 444444 is
                // reported.
                if(DownloadConfig.trackingEnabled || SMS.igp25Mode)
                {
                    if(buyRequested)
                    {
                        TrackingEvents.onScreenChanged(444444);
                    }
                    else
                    {
                        TrackingEvents.onScreenChanged(666666);
                    }
                }
                pendingBuy = false;
            }

            // ClientRestartTask is posted to the main thread only when the launching intent lacks
            // IS_FULL, the full game has not launched and Start has been created.
            if(!javax.microedition.midlet.d.Tt.getIntent().hasExtra("IS_FULL") && !UnlockController.fullGameLaunched && Start.isCreated)
            {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new ClientRestartTask());
            }

            // reset the flag that says a game is in demo mode
            Start.smsModel.demoStarted = false;
        }
    }

    /**
     * Outside onlineMix the shared gameBoughtKey is read, and its suffix is whatever page code
     * updateDvKeys last stored, so callers switch the keys first.
     */
    public static boolean isGameBought(String lGameCode) {
        if(DownloadConfig.onlineMix){
            return AppLog.readBoolean(AppLog.gameBoughtKeyPrefix + lGameCode);
        }else{
            return AppLog.readBoolean(AppLog.gameBoughtKey);
        }
    }

    public static String getPriceText(String lPageCode, String lGameCode, String lLanguage) {
        AppLog.debug("********** SMS: getPriceTextIGP() **********");
        AppLog.debug("********* pageCode : " + lPageCode);
        AppLog.debug("********* gameCode : " + lGameCode);
        AppLog.debug("********* language : " + lLanguage);

        // Each early exit yields an empty string: missing context or resources, the skip-SMS flow
        // without SFR, an empty page code, a game already bought (unless the SFR flow is on), no
        // profile, or any exception.
        try {
            try {
                if ((GameWrapper.getContext() == null) || (GameWrapper.getContext().getResources() == null))
                    return "";
                if (UnlockController.skipSmsFlow && !Start.useSfrFlow)
                    return "";
            } catch (Exception e) {
                AppLog.debug("********* getPriceTextIGP: check one click : Exception: " + e);
            }

            pageCode = lPageCode;
            if ((lPageCode != null) && ((pageCode == null) || (!pageCode.equalsIgnoreCase("")))) {
                // With onlineMix, the bought check reads the per-game key directly, so the shared
                // keys are left unchanged.
                if(!DownloadConfig.onlineMix){
                    updateDvKeys(lGameCode, lPageCode);
                }
                if (isGameBought(lGameCode) && !Start.useSfrFlow)
                    return "";
                else {
                    // With the TNB promo on, only the promo profile decides; the current profile
                    // is not checked.
                    if (UnlockController.useTnbPromo) {
                        if (UnlockController.profileManager.promoProfile != null) {
                            return UnlockController.getPriceText2(lLanguage);
                        } else
                            return "";
                    }
                    if (UnlockController.profileManager.getCurrentProfile() != null)
                    {
                        return UnlockController.getPriceText2(lLanguage);
                    } else
                        return "";
                }
            }
            return "";
        } catch (Exception e) {
            AppLog.debug("********* getPriceTextIGP : Exception: " + e);
        }
        return "";
    }

    public static void setSmsArgs(String[] aSmsArgs) {
        // Copies into a new array so later changes to the caller's array do not reach
        // DeviceConfig.codes; a null argument throws NullPointerException.
        DeviceConfig.codes = new String[aSmsArgs.length];
        System.arraycopy(aSmsArgs, 0, DeviceConfig.codes, 0, aSmsArgs.length);
    }

    public static boolean isLaunchFlag() {
        return FlagHolder.demoMode;
    }

    public static void markActivityPending()
    {
        activityPending = true;
    }

    public static boolean isGameReady() {
        return UnlockController.isDemoKilled();
    }

    public static boolean isStartReady() {
        return Start.useSfrFlow;
    }

    /**
     * Returns true once the names are loaded. After any exception it returns false and turns null
     * price texts into empty strings.
     */
    public static boolean initIgp()
    {
        AppLog.debug("********** SMS: stateInitIGP() **********");
        try {
            Resources res = GameWrapper.getContext().getResources();

            gamePackage = res.getString(R.string.config_game_package);
            wrapperActivity = res.getString(R.string.config_wrapper_activity);
            gameActivity = res.getString(R.string.config_game_activity);

            // Once UnlockController.profileReady is set, only the names are loaded.
            if (!UnlockController.profileReady) {

                // If no profile parse is running, one is started and the method returns without
                // waiting or fetching prices.
                if (!isWrapperReady())
                {
                    AppLog.debug(" initprofile in stateInitIGP ");
                    UnlockController.initProfile();
                }
                else
                {
                    // Wait until the profile has been returned
                    while (isWrapperReady())
                    {
                        // Polls every 100 ms and blocks the calling thread until parsing ends.
                        // Interruptions are ignored and the loop keeps waiting.
                        try {
                            Thread.sleep(100);
                        } catch (Exception exc) {
                        }
                    }

                    // With a cached profile, the DeviceUtils instance is only created if missing;
                    // without one, DeviceUtils.initialize() also runs.
                    if (UnlockController.hasCachedProfile) {
                        if (UnlockController.platformHelper == null) {
                            UnlockController.platformHelper = DeviceUtils.getInstance(Start.instance);
                        }
                        DeviceUtils deviceUtils = UnlockController.platformHelper;
                    } else {
                        if(UnlockController.platformHelper == null)
                        {
                            UnlockController.platformHelper = DeviceUtils.getInstance(Start.instance);
                        }
                        DeviceUtils deviceUtils = UnlockController.platformHelper;
                        DeviceUtils.initialize();
                    }

                    // Prices are fetched only while priceText is still null or empty. Actions
                    // other than 4 or 2 clear both texts, and skipPriceLookup also forces them
                    // empty.
                    if ((priceText == null) || (priceText.equalsIgnoreCase(""))) {
                        if (!((UnlockController.getAction() == 4) || (UnlockController.getAction() == 2))) {
                            priceText = "";
                            priceAltText = "";
                        } else {
                            if(!skipPriceLookup)
                            {
                                priceAltText = UnlockController.getPriceTextSimple();
                            }
                            else
                            {
                                priceText = "";
                                priceAltText = "";
                            }

                            UnlockController.getPriceTextWithoutTaxes2();
                        }
                    }
                }
            }

            return true;
        } catch (Exception e) {
            AppLog.debug("********* SMS: stateInitIGP() : Exception: " + e);
            // Null texts become empty so later equalsIgnoreCase calls on them do not throw.
            if (priceText == null) {
                priceText = "";
            }
            if (priceAltText == null) {
                priceAltText = "";
            }
        }
        return false;
    }

    public static String getLegalCode() {
        String prefix = null;
        // Returns profile field 2 only when the MCC and SIM country ISO both have at least two
        // characters and a current profile exists; otherwise it returns null.
        if (UnlockController.MCC != null && (UnlockController.MCC == null
                || UnlockController.MCC.length() > 1)
                && UnlockController.simCountryIso != null && (UnlockController.simCountryIso == null
                || UnlockController.simCountryIso.length() > 1)) {
            if (UnlockController.profileManager.getCurrentProfile() != null) {
                prefix = UnlockController.getProfileField(2);
            }
        }
        return prefix;
    }

    /**
     * Clears the pending flag and the stored command together.
     */
    public static void clearWrapperData2() {
        AppLog.debug("********** SMS: clearWrapperData() **********");
        activityPending = false;
        wrapperData = "";
    }

    /**
     * Always reads gameBoughtKey as last set by updateDvKeys, whatever DownloadConfig.onlineMix
     * is.
     */
    public static boolean isIgpBought() {
        return AppLog.readBoolean(AppLog.gameBoughtKey);
    }

    public static String getPriceTextKey() {
        return AppLog.readString(AppLog.priceKey);
    }

    public static void launchGameActivity() {
        // Does nothing while javax.microedition.midlet.d.Tu is null; otherwise it brings the game
        // activity named in initIgp to the front.
        if (javax.microedition.midlet.d.Tu != null) {
            ComponentName componentName = new ComponentName(gamePackage, gameActivity);
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            javax.microedition.midlet.d.Tu.startActivity(intent);
        }
    }

    public static String getLegalTouch(String lPageCode, String lGameCode) {
        AppLog.debug("********** SMS: getLegalTouchIGP() **********");
        AppLog.debug("********* pageCode : " + lPageCode);
        AppLog.debug("********* gameCode : " + lGameCode);

        String prText;
        if(UnlockController.skipSmsFlow && !Start.useSfrFlow)
            return "";

        prText = "";
        pageCode = lPageCode;
        // Unlike getPrice and getPriceText, this always switches the keys and then returns the
        // stored legalText, or an empty string for a bought game.
        if ((lPageCode != null) && ((pageCode == null) || (!pageCode.equalsIgnoreCase("")))) {
            updateDvKeys(lGameCode, lPageCode);
            if (isGameBought(lGameCode))
                prText = "";
            else {
                prText = legalText;
            }
        }
        return prText;
    }

    public static String getPrice(String lPageCode, String lGameCode) {
        AppLog.debug("********** SMS: getPriceIGP() **********");
        AppLog.debug("********* pageCode : " + lPageCode);
        AppLog.debug("********* gameCode : " + lGameCode);

        String price;
        if(UnlockController.skipSmsFlow && !Start.useSfrFlow)
            return "";

        price = "";
        pageCode = lPageCode;
        if ((lPageCode != null) && ((pageCode == null) || (!pageCode.equalsIgnoreCase("")))) {
            if(!DownloadConfig.onlineMix){
                updateDvKeys(lGameCode, lPageCode);
            }
            // The SFR flow shows the buy text even for a game already marked bought.
            if (!isGameBought(lGameCode) || Start.useSfrFlow) {
                price = UnlockController.getBuyText2();
            } else {
                price = "";
            }
        }
        return price;
    }

    public static boolean startLegalCheck(String lCmd, String lGameCode) {
        boolean retValue = false;
        // The command is stored before any check, so early returns still leave it set.
        wrapperData = lCmd;

        AppLog.debug("********** SMS: getLegalIGP() gameCode " + lGameCode + " ,********** m_strPriceText " + priceText + " isIGPGameBought() " + AppLog.readBoolean(AppLog.gameBoughtKey));

        // This is the only false result; every other path returns true, whether or not the wrapper
        // was launched.
        if(UnlockController.skipSmsFlow && !Start.useSfrFlow)
            return retValue;

        if (!isGameBought(lGameCode)) {
            if (UnlockController.profileManager != null) {

                // The wrapper launches only when the active profile exists and is not a WAP
                // profile. The active profile is the promo one under useTnbPromo, otherwise the
                // current one.
                if ((!UnlockController.useTnbPromo && UnlockController.profileManager.getCurrentProfile() != null
                        && !UnlockController.isWapProfile(UnlockController.profileManager.getCurrentProfile()))
                        || (UnlockController.useTnbPromo && UnlockController.profileManager.promoProfile != null
                        && !UnlockController.isWapProfile(UnlockController.profileManager.promoProfile)))
                {
                    activityPending = true;
                    pendingAction = 3;

                    // Start the wrapper !
                    ComponentName componentName = new ComponentName(gamePackage, wrapperActivity);
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.setComponent(componentName);

                    if(javax.microedition.midlet.d.Tt != null)
                        javax.microedition.midlet.d.Tt.startActivity(intent);
                    else
                        Start.instance.startActivity(intent);

                    // Same conditions as in buyIGP, but ClientStartTask is posted instead of
                    // ClientRestartTask.
                    if(!javax.microedition.midlet.d.Tt.getIntent().hasExtra("IS_FULL") && !UnlockController.fullGameLaunched && Start.isCreated)
                    {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new ClientStartTask());
                    }

                    // reset the flag that says a game is in demo mode
                    Start.smsModel.demoStarted = false;
                }
            }
        }

        return true;
    }

    /**
     * For example, outside onlineMix with page code "12", gameBoughtKey becomes
     * gameBoughtKeyPrefix followed by "12"; under onlineMix the game code is used instead.
     */
    private static void updateDvKeys(String gameCode, String pageCode){
        if(DownloadConfig.onlineMix){
            AppLog.gameBoughtKey = AppLog.gameBoughtKeyPrefix + gameCode;
            AppLog.priceKey = AppLog.priceKeyPrefix + gameCode;
        }else{
            // modify internal variables
            AppLog.gameBoughtKey = AppLog.gameBoughtKeyPrefix + pageCode;
            AppLog.priceKey = AppLog.priceKeyPrefix + pageCode;
        }
    }

    public static void resetLegalPending(boolean aPending) {
        legalPending = false;
    }

}
