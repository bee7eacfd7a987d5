/*
 * Shows a promotion screen that lists other games, each with its own download link. start() reads
 * the header chunk of a packed asset file. From it, it builds the promo and freemium GameEntry
 * list and builds each entry's tracked URL from config values. loadResources(step) then fills the
 * static string and bitmap fields from later chunks, onCreate binds them to views and sizes the
 * layouts, and onWindowFocusChanged builds the list adapter once. With an online mix,
 * refreshMixData can replace the list with games whose images are cached on external storage. All
 * state is static and shared between the static API and the activity, including the single read
 * cursor readPos, and exitIgp releases it.
 */
package com.solsatra.android2d.igp;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solsatra.android.GloftZOMW.R;
import com.solsatra.android.GloftZOMW.SMS;
import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android.wrapper.LowProfileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.midlet.BaseActivity;

/**
 * Every field read by onCreate is static, so values set by start and loadResources before the
 * activity exists are what a new instance binds to its views.
 */
public class IGP extends BaseActivity {
    /**
     * Set in start from DownloadConfig.freemiumNames; a rebuilt mix refills it with each freemium
     * entry's hintUrl in list order.
     */
    public static String[] gameNames;
    public static boolean[] enabledFlags;
    /**
     * Used both for the packed data file and for the welcome images; findLanguageIndex replaces it
     * with the wrapper activity's asset manager.
     */
    private static AssetManager assets;
    public static Activity activity;
    private static boolean useTemplateUrls;
    public static String[] promoGames;
    public static String[] freemiumGames;
    /**
     * start assigns slot0 through slot25 the values 0 to 25 in order, and only after the header
     * chunk parses.
     */
    public static int slot0;
    private static int slot1;
    private static int slot2;
    public static int slot3;
    public static int slot4;
    public static int slot5;
    public static int slot6;
    public static int slot7;
    public static int slot8;
    public static int slot9;
    public static int slot10;
    public static int slot11;
    public static int slot12;
    public static int slot13;
    public static int slot14;
    public static int slot15;
    public static int slot16;
    public static int slot17;
    public static int slot18;
    public static int slot19;
    private static int slot20;
    private static int slot21;
    private static Context context;
    /**
     * Read from the first two bytes of the data file; chunk i exists only for i below assetCount -
     * 1, because each chunk ends where the next offset begins.
     */
    private static int assetCount;
    /**
     * Chunk start offsets, measured from the end of the offset table, which is 2 + 4 * assetCount
     * bytes into the file.
     */
    private static int[] assetOffsets;
    private static byte[][] assetCache;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Read from the URL-TEMPLATE-GAME key with the game-code placeholder already filled; start
     * sets it back to null once the entries are built.
     */
    private static String urlTemplate;
    /**
     * Set once a valid template is read; it turns on the &ctg= tracking suffixes and the &lg=
     * language parameter added in buildGameUrl.
     */
    private static boolean hasUrlTemplate;
    public static int slot22;
    public static int slot23;
    public static int slot24;
    public static int slot25;
    private static int headerBitmapCount;
    private static int frameBitmapCount;
    /**
     * The value 720x432 switches every game bitmap in steps 3 and 4 to 4-byte length prefixes.
     */
    private static String resolution;
    /**
     * Number of frame bitmaps for each promo game; it sizes the innermost arrays of
     * promoFrameIndex.
     */
    private static int[] promoIconCounts;
    private static int[] freemiumIconCounts;
    private static int promoCount;
    private static int freemiumCount;
    /**
     * Promo plus freemium count, plus one extra row when both an operator URL and a template
     * exist; buildGameUrl maps that extra index to operatorUrl.
     */
    public static int totalCount;
    private static String[] localizedStrings;
    /**
     * End offset of each string inside the text block; the last slot is set to the block length
     * rather than read from the data.
     */
    private static short[] stringOffsets;
    /**
     * Shared read cursor. Every read helper advances it and readChunk never resets it, so repeated
     * readChunk(step) calls in one step walk through successive records of the same chunk.
     */
    private static int readPos;
    /**
     * promoBitmapIndex[game][locale] indexes the pool of icon bitmaps read in step 3.
     */
    private static int[][] promoBitmapIndex;
    /**
     * promoFrameIndex[game][locale][k] indexes the frame pool, with k below promoIconCounts[game].
     */
    private static int[][][] promoFrameIndex;
    private static int[][] freemiumBitmapIndex;
    private static int[][][] freemiumFrameIndex;
    /**
     * When true, welcome image names carry a WxH suffix from screenSizes[sizeIndex], useWideLayout
     * always returns true, and list row heights come from the screen height.
     */
    public static boolean compactLayout = true;
    public static String extraParams = "";
    public static int sizeIndex = 0;
    public static boolean portrait = false;
    public static boolean closing = false;
    /**
     * Cleared in onCreate and set on the first focus change that has entries, so each activity
     * instance builds its adapter once.
     */
    private static boolean listInitialized = false;
    private static String igpSuffix = "";
    public static String igpVersion = "";
    public static String igpPrefix = "";
    public static String igpUrl = "";
    static boolean hasOperatorUrl = false;
    private static String operatorUrl = "";
    /**
     * findLanguageIndex replaces this with the first root asset whose name starts with dataIGP.
     */
    public static String dataFileName = "dataIGP";
    /**
     * Index into both language arrays, and the locale dimension of the bitmap and frame index
     * tables.
     */
    public static int languageIndex = 0;
    /**
     * Header flag that adds a second set of per-language frames to chunk 2; the welcome page also
     * requires it.
     */
    private static boolean hasSecondSet = false;
    private static String[] rawLanguageCodes = new String[0];
    /**
     * Same as rawLanguageCodes except that SP_LATAM becomes SP; it is used in file names and in
     * the &lg= parameter.
     */
    public static String[] localeCodes = new String[0];
    public static boolean welcomeEnabled = false;
    private static boolean useAltPlayNow = false;
    /**
     * These four pool sizes are the largest index found in the header plus one, and 0 when that
     * game group is absent.
     */
    private static int promoIconLimit = 0;
    private static int promoFrameLimit = 0;
    private static int freemiumIconLimit = 0;
    private static int freemiumFrameLimit = 0;
    /**
     * Running per-type counters that number the &ctg= tags in buildTrackedUrl; start resets them.
     */
    private static int promoClickCount = 0;
    private static int freemiumClickCount = 0;
    private static String operatorUrlCache = "";
    /**
     * listBitmaps, gameBitmaps and gameFrameBitmaps are filled in gameEntries order, promo first,
     * so one position addresses the same game in all of them.
     */
    public static ArrayList listBitmaps = null;
    public static ArrayList gameBitmaps = null;
    public static ArrayList<ArrayList<Bitmap>> gameFrameBitmaps = null;
    /**
     * Filled from chunk 2 or the welcome assets, bound to views in onCreate, and nulled by
     * releaseBitmaps.
     */
    public static Bitmap headerBitmap = null;
    private static Bitmap welcomeMaskBitmap = null;
    private static Bitmap welcomeImageBitmap = null;
    private static Bitmap welcomeLogoBitmap = null;
    public static Bitmap moreGameBackgroundBitmap = null;
    public static Bitmap moreGameIconBitmap = null;
    private static Bitmap moreGameBitmap = null;
    private static Bitmap playNowTextBitmap = null;
    private static Bitmap moreGameAltBitmap = null;
    /**
     * Position in this list is the index passed to buildGameUrl.
     */
    public static ArrayList<GameEntry> gameEntries = null;
    /**
     * Width and height pairs indexed by sizeIndex; they must be set before step -1 runs with
     * compactLayout on.
     */
    public static int[][] screenSizes = null;
    public static float density = 1.0F;
    private static Typeface typeface = null;
    /**
     * False from onCreate until the first focus change with entries; until then onKeyUp swallows
     * the back key.
     */
    private static boolean canGoBack = false;
    public static boolean smsEnabled = false;
    public static boolean restrictedRegion = false;
    public static Bitmap cachedBitmap = null;
    private static String userTag = null;
    public static String sourceTag = "";
    public static String gameCode = "T1YA";
    public static String defaultResolution = "800x480";
    public static boolean useDefaultMix = true;
    /**
     * Concatenations of game ids, with no separator, built by loadMixList and saved by prepareMix
     * as the chosen mix.
     */
    private static String oldMixIds = "";
    private static String newMixIds = "";
    /**
     * Counters used only by resolveTrackedUrl for mix entries, kept apart from the click counters
     * used by buildTrackedUrl.
     */
    private static int promoUrlCount = 0;
    private static int freemiumUrlCount = 0;
    private ImageView welcomeImageView;
    private ImageView welcomeLogoView;
    private GameListAdapter gameAdapter;
    Button closeButton;
    Button playNowButton;
    private IGPListView gamesListView;
    ImageView moreGameBackgroundView;
    private ImageView moreGameView;
    private ImageView welcomeMaskView;
    private ImageView playNowTextView;
    LinearLayout welcomePageLayout = null;
    private LinearLayout welcomeMoreGameLayout = null;
    private LinearLayout moreGameLayout = null;
    private LinearLayout moreGameContainer = null;
    private LinearLayout listLayout = null;
    private RelativeLayout welcomeSplashLayout = null;
    private RelativeLayout playNowLayout = null;
    /**
     * One handler instance serves the close button, the play button, the welcome page and the
     * more-game background.
     */
    private View.OnTouchListener touchListener = new TouchHandler(this);

    /**
     * Counts the entries whose downloadState is 0; loadMixList uses the result as the target
     * length of a mix list, and an empty list gives 0.
     */
    private static int countPrimary(ArrayList list) {
        int size = list.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            count = ((GameEntry) list.get(i)).downloadState == 0 ? count + 1 : count;
        }
        return count;
    }

    /**
     * Must run before loadResources and the activity, since it fills the tables they read. If the
     * data file is missing or fails to parse, the labelled block is left early. Entries, counts
     * and URLs then keep whatever values they already had, while the SMS and mix steps at the end
     * still run.
     */
    public static void start(Context context, int width, int height) {
        IGP.screenWidth = width;
        IGP.screenHeight = height;
        IGP.assets = context.getAssets();
        IGP.context = context;
        IGP.promoIconLimit = 0;
        IGP.promoFrameLimit = 0;
        IGP.freemiumIconLimit = 0;
        IGP.freemiumFrameLimit = 0;
        IGP.typeface = null;
        IGP.promoClickCount = 0;
        IGP.freemiumClickCount = 0;
        // The online-mix build uses suffix 253 and the offline build uses 252; the suffix ends up
        // at the end of igpUrl.
        IGP.igpSuffix = DownloadConfig.onlineMix ? "253" : "252";
        setup: {
            try {
                if (!IGP.loadIndex()) {
                    break setup;
                }
                // Chunk 0 is the header. Parsing starts at the current readPos, which has to be 0
                // for the fields to line up.
                byte[] bytes = IGP.readChunk(0);
                IGP.readShort(bytes);
                IGP.rawLanguageCodes = IGP.readStringArray(bytes);
                String[] codes = new String[IGP.rawLanguageCodes.length];
                for (int i = 0; i < codes.length; i++) {
                    // Only localeCodes is remapped; rawLanguageCodes keeps SP_LATAM, so
                    // isCurrentLanguage and findLanguageIndex still compare the full code.
                    if (IGP.rawLanguageCodes[i].equalsIgnoreCase("SP_LATAM")) {
                        codes[i] = "SP";
                    } else {
                        codes[i] = IGP.rawLanguageCodes[i];
                    }
                }
                IGP.localeCodes = codes;
                // Header strings that are not used
                int length = IGP.readShort(bytes);
                new String(bytes, IGP.readPos, length);
                IGP.readPos += length;
                length = IGP.readShort(bytes);
                new String(bytes, IGP.readPos, length);
                IGP.readPos += length;
                length = IGP.readShort(bytes);
                new String(bytes, IGP.readPos, length);
                IGP.readPos += length;
                length = IGP.readShort(bytes);
                new String(bytes, IGP.readPos, length);
                IGP.readPos += length;
                length = IGP.readShort(bytes);
                new String(bytes, IGP.readPos, length);
                IGP.readPos += length;
                // Chunk 2 stores headerBitmapCount header images followed by frameBitmapCount
                // frames, and step 2 reads exactly these counts.
                IGP.headerBitmapCount = IGP.readShort(bytes);
                IGP.frameBitmapCount = IGP.readShort(bytes);
                IGP.useAltPlayNow = IGP.readShort(bytes) == 1;
                length = IGP.readShort(bytes);
                new String(bytes, IGP.readPos, length);
                IGP.readPos += length;
                length = IGP.readShort(bytes);
                IGP.resolution = new String(bytes, IGP.readPos, length);
                IGP.readPos += length;
                IGP.readShort(bytes);
                IGP.hasSecondSet = IGP.readShort(bytes) == 1;
                // A count of 0 returns null, which skips every promo table and leaves
                // promoIconLimit and promoFrameLimit at 0.
                IGP.promoGames = IGP.readStringArray(bytes);
                if (IGP.promoGames != null) {
                    IGP.promoIconCounts = new int[IGP.promoGames.length];
                    // All of the per-game frame counts are stored before any index table, so they
                    // must be read first.
                    for (int i = 0; i < IGP.promoGames.length; i++) {
                        IGP.promoIconCounts[i] = IGP.readShort(bytes);
                    }
                    IGP.promoBitmapIndex = new int[IGP.promoGames.length][];
                    IGP.promoFrameIndex = new int[IGP.promoGames.length][][];
                    for (int i = 0; i < IGP.promoGames.length; i++) {
                        IGP.promoBitmapIndex[i] = new int[IGP.localeCodes.length];
                        IGP.promoFrameIndex[i] = new int[IGP.localeCodes.length][];
                    }
                    for (int i = 0; i < IGP.localeCodes.length; i++) {
                        for (int j = 0; j < IGP.promoGames.length; j++) {
                            IGP.promoFrameIndex[j][i] = new int[IGP.promoIconCounts[j]];
                        }
                    }
                    // For each game the chunk holds one icon index per locale, then per locale one
                    // frame index per frame; each running maximum tracks the highest pool index
                    // referenced.
                    for (int i = 0; i < IGP.promoGames.length; i++) {
                        for (int j = 0; j < IGP.localeCodes.length; j++) {
                            IGP.promoBitmapIndex[i][j] = IGP.readShort(bytes);
                            IGP.promoIconLimit = IGP.promoIconLimit < IGP.promoBitmapIndex[i][j] ? IGP.promoBitmapIndex[i][j] : IGP.promoIconLimit;
                        }
                        for (int j = 0; j < IGP.localeCodes.length; j++) {
                            for (int k = 0; k < IGP.promoIconCounts[i]; k++) {
                                IGP.promoFrameIndex[i][j][k] = IGP.readShort(bytes);
                                IGP.promoFrameLimit = IGP.promoFrameLimit < IGP.promoFrameIndex[i][j][k] ? IGP.promoFrameIndex[i][j][k] : IGP.promoFrameLimit;
                            }
                        }
                    }
                    // Pool size is the largest index plus one: icon indices 0, 2 and 1 give a
                    // maximum of 2, so step 3 reads three icon bitmaps.
                    IGP.promoIconLimit++;
                    IGP.promoFrameLimit++;
                }
                // Freemium tables use the same layout and follow directly after the promo tables.
                IGP.freemiumGames = IGP.readStringArray(bytes);
                if (IGP.freemiumGames != null) {
                    IGP.freemiumIconCounts = new int[IGP.freemiumGames.length];
                    for (int i = 0; i < IGP.freemiumGames.length; i++) {
                        IGP.freemiumIconCounts[i] = IGP.readShort(bytes);
                    }
                    IGP.freemiumBitmapIndex = new int[IGP.freemiumGames.length][];
                    IGP.freemiumFrameIndex = new int[IGP.freemiumGames.length][][];
                    for (int i = 0; i < IGP.freemiumGames.length; i++) {
                        IGP.freemiumBitmapIndex[i] = new int[IGP.localeCodes.length];
                        IGP.freemiumFrameIndex[i] = new int[IGP.localeCodes.length][];
                    }
                    for (int i = 0; i < IGP.localeCodes.length; i++) {
                        for (int j = 0; j < IGP.freemiumGames.length; j++) {
                            IGP.freemiumFrameIndex[j][i] = new int[IGP.freemiumIconCounts[j]];
                        }
                    }
                    for (int i = 0; i < IGP.freemiumGames.length; i++) {
                        for (int j = 0; j < IGP.localeCodes.length; j++) {
                            IGP.freemiumBitmapIndex[i][j] = IGP.readShort(bytes);
                            IGP.freemiumIconLimit = IGP.freemiumIconLimit < IGP.freemiumBitmapIndex[i][j] ? IGP.freemiumBitmapIndex[i][j] : IGP.freemiumIconLimit;
                        }
                        for (int j = 0; j < IGP.localeCodes.length; j++) {
                            for (int k = 0; k < IGP.freemiumIconCounts[i]; k++) {
                                IGP.freemiumFrameIndex[i][j][k] = IGP.readShort(bytes);
                                IGP.freemiumFrameLimit = IGP.freemiumFrameLimit < IGP.freemiumFrameIndex[i][j][k] ? IGP.freemiumFrameIndex[i][j][k] : IGP.freemiumFrameLimit;
                            }
                        }
                    }
                    IGP.freemiumIconLimit++;
                    IGP.freemiumFrameLimit++;
                }
                // Drops the offset table; step 0 of loadResources reloads it before any chunk is
                // read again.
                IGP.releaseData();
            } catch (Exception e) {
                e.printStackTrace();
                break setup;
            }
            IGP.slot0 = 0;
            IGP.slot1 = 1;
            IGP.slot2 = 2;
            IGP.slot3 = 3;
            IGP.slot4 = 4;
            IGP.slot5 = 5;
            IGP.slot6 = 6;
            IGP.slot7 = 7;
            IGP.slot8 = 8;
            IGP.slot9 = 9;
            IGP.slot10 = 10;
            IGP.slot11 = 11;
            IGP.slot12 = 12;
            IGP.slot13 = 13;
            IGP.slot14 = 14;
            IGP.slot15 = 15;
            IGP.slot16 = 16;
            IGP.slot17 = 17;
            IGP.slot18 = 18;
            IGP.slot19 = 19;
            IGP.slot20 = 20;
            IGP.slot21 = 21;
            IGP.slot22 = 22;
            IGP.slot23 = 23;
            IGP.slot24 = 24;
            IGP.slot25 = 25;
            try {
                IGP.urlTemplate = IGP.readConfigValue("URL-TEMPLATE-GAME");
                // A missing or invalid template leaves the whole setup block, so the entries,
                // counts and operator URL below are not built.
                if (!IGP.isValidValue(IGP.urlTemplate, 7)) {
                    break setup;
                }
                IGP.urlTemplate = IGP.urlTemplate.trim();
                IGP.useTemplateUrls = true;
                IGP.hasUrlTemplate = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Promo entries come first, with indices from 0, and freemium entries follow offset by
            // the promo count. This matches the order in which steps 3 and 4 append bitmaps.
            IGP.gameEntries = new ArrayList<>();
            if (IGP.promoGames != null) {
                for (int i = 0; i < IGP.promoGames.length; i++) {
                    // The third argument is 1 here and 0 for freemium entries, the same value
                    // passed as type to buildTrackedUrl; the last argument is the 1-based position
                    // within the type.
                    GameEntry entry = new GameEntry(IGP.promoGames[i], i, 1, "" + (i + 1));
                    IGP.buildTrackedUrl(IGP.promoGames[i], 7, "IGP-PROMOS", IGP.urlTemplate, 1, entry);
                    IGP.gameEntries.add(entry);
                }
            }
            if (IGP.freemiumGames != null) {
                int offset = IGP.promoGames != null ? IGP.promoGames.length : 0;
                for (int i = 0; i < IGP.freemiumGames.length; i++) {
                    GameEntry entry = new GameEntry(IGP.freemiumGames[i], offset + i, 0, "" + (i + 1));
                    IGP.buildTrackedUrl(IGP.freemiumGames[i], 7, "IGP-FREEMIUM", IGP.urlTemplate, 0, entry);
                    IGP.gameEntries.add(entry);
                }
            }
            if (IGP.promoGames != null) {
                IGP.promoCount = IGP.promoGames.length;
            }
            if (IGP.freemiumGames != null) {
                IGP.freemiumCount = IGP.freemiumGames.length;
            }
            IGP.totalCount = IGP.promoCount + IGP.freemiumCount;
            IGP.gameNames = DownloadConfig.freemiumNames;
            try {
                // readConfigValue fills in the game code for this key; only a value that passes
                // isValidValue becomes the operator URL.
                String url = IGP.readConfigValue("URL-OPERATOR").trim();
                if (IGP.isValidValue(url, 7)) {
                    IGP.operatorUrlCache = url;
                    IGP.operatorUrl = url;
                    IGP.hasOperatorUrl = true;
                } else {
                    IGP.hasOperatorUrl = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This only ever clears welcomeEnabled: it stays on only when IGP-WELCOME is exactly 1
            // and the data has the second frame set.
            if (!"1".equals(IGP.readConfigValue("IGP-WELCOME")) || !IGP.hasSecondSet) {
                IGP.welcomeEnabled = false;
            }
            IGP.igpPrefix = IGP.welcomeEnabled ? "WDIGP" : "DIGP";
            StringBuilder builder = new StringBuilder();
            // With promos or an online mix the prefix is DIGP or WDIGP, otherwise IGP or WIGP. For
            // example, no promos, offline and no welcome gives IGP252.
            String prefix = IGP.promoCount > 0 || DownloadConfig.onlineMix ? IGP.igpPrefix : (IGP.welcomeEnabled ? "WIGP" : "IGP");
            IGP.igpUrl = builder.append(prefix).append(IGP.igpSuffix).toString();
            // The operator row is counted only when both URLs exist, and its link gets a ctg tag
            // of CCTL, or WCCTL with the welcome page.
            if (IGP.hasOperatorUrl && IGP.hasUrlTemplate) {
                IGP.operatorUrl = new StringBuilder().append(IGP.operatorUrl).append("&ctg=").append(IGP.welcomeEnabled ? "WCCTL" : "CCTL").toString();
                IGP.totalCount++;
            }
            // IGP-VERSION is read into igpVersion only when at least one entry received a link.
            // countActiveGames then runs for 2.5.2 with only freemium games, 2.5.2d with promos,
            // or 2.5.3 with the online mix.
            if ((IGP.promoClickCount > 0 || IGP.freemiumClickCount > 0)
                    && ((IGP.igpVersion = IGP.readConfigValue("IGP-VERSION")).compareTo("2.5.2") == 0
                            ? IGP.promoCount <= 0 && IGP.freemiumCount > 0
                            : IGP.igpVersion.compareTo("2.5.2d") == 0 ? IGP.promoCount > 0
                                    : IGP.igpVersion.compareTo("2.5.3") == 0 && DownloadConfig.onlineMix)) {
                IGP.countActiveGames();
            }
        }
        // Reached even when setup exited early, in which case promoCount is whatever an earlier
        // call left.
        if (IGP.promoCount > 0 || DownloadConfig.onlineMix) {
            SMS.initIgp();
            if (IGP.promoGames != null) {
                SMS.setSmsArgs(IGP.promoGames);
            }
            SMS.resetLegalPending(false);
        }
        // refreshMixData reads the template again if it rebuilds the entries.
        IGP.urlTemplate = null;
        if (DownloadConfig.onlineMix) {
            IgpHelper.loadInstalledPackages(context);
            IgpHelper.saveOldMixState();
        }
        GameWrapper.cleanUp();
    }

    /**
     * Stores one game's link in entry.description and marks the entry selected. With a template,
     * the key's config holds game=code pairs that parseConfigValue resolves; without one, the link
     * is read from the key made of a dash plus the game name. Any exception leaves the entry
     * unchanged.
     */
    private static void buildTrackedUrl(String game, int flags, String key, String template, int type, GameEntry entry) {
        try {
            String url;
            if (IGP.useTemplateUrls) {
                url = IGP.parseConfigValue(IGP.readConfigValue(key), game, template);
            } else {
                url = IGP.readConfigValue("-" + game);
            }
            if (IGP.isValidValue(url, 7) && (url.toUpperCase().compareTo("NO") != 0 || url.toUpperCase().compareTo("0") != 0)) {
                entry.selected = true;
                entry.description = url;
                if (entry.selected) {
                    switch (type) {
                        case 0:
                            IGP.freemiumClickCount++;
                            if (IGP.hasUrlTemplate) {
                                // Numbers below 10 get a leading zero: the third freemium link
                                // ends in &ctg=SCFR03 and the twelfth in &ctg=SCFR12.
                                entry.description = new StringBuilder().append(url).append("&ctg=SCFR").append(IGP.freemiumClickCount < 10 ? "0" : "").append(IGP.freemiumClickCount).toString();
                            }
                            break;
                        case 1:
                            IGP.promoClickCount++;
                            if (IGP.hasUrlTemplate) {
                                entry.description = new StringBuilder().append(url).append("&ctg=SC").append(IGP.promoClickCount < 10 ? "0" : "").append(IGP.promoClickCount).toString();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception ign) {
        }
    }

    /**
     * Mix-list version of buildTrackedUrl. It puts the game id straight into the template's last
     * XXXX, with no config lookup or validity check, and numbers links with its own counters. A
     * null template, or one without XXXX, throws inside the try, leaving the entry unchanged.
     */
    private static void resolveTrackedUrl(String game, String template, int type, GameEntry entry) {
        try {
            String url;
            if (IGP.useTemplateUrls) {
                int index = template.lastIndexOf("XXXX");
                url = template.substring(0, index) + game + template.substring(index + 4);
            } else {
                url = IGP.readConfigValue("-" + game);
            }
            entry.selected = true;
            entry.description = url;
            if (entry.selected) {
                switch (type) {
                    case 0:
                        IGP.freemiumUrlCount++;
                        if (IGP.hasUrlTemplate) {
                            entry.description = new StringBuilder().append(url).append("&ctg=SCFR").append(IGP.freemiumUrlCount < 10 ? "0" : "").append(IGP.freemiumUrlCount).toString();
                        }
                        break;
                    case 1:
                        IGP.promoUrlCount++;
                        if (IGP.hasUrlTemplate) {
                            entry.description = new StringBuilder().append(url).append("&ctg=SC").append(IGP.promoUrlCount < 10 ? "0" : "").append(IGP.promoUrlCount).toString();
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ign) {
        }
    }

    /**
     * Uses strict bounds on the view's screen rectangle. For a view at (100, 200) sized 50x40, x
     * must lie strictly between 100 and 150 and y between 200 and 240, so the edges count as
     * outside.
     */
    public static boolean viewContains(float x, float y, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        return location[0] + view.getWidth() > x
                && location[1] + view.getHeight() > y
                && location[0] < x
                && location[1] < y;
    }

    public static void setSourceTag(String tag) {
        IGP.sourceTag = tag;
    }

    /**
     * Returns an empty string when no context is set or the lookup throws. For the two URL keys it
     * also reloads gameCode from GAME-IGP-CODE, which changes the folder loadCachedBitmap reads
     * from.
     */
    public static final String readConfigValue(String key) {
        String value;
        try {
            if (IGP.context == null) {
                value = "";
            } else {
                value = javax.microedition.midlet.d.a(IGP.context, key);
                if (value != null && value.length() > 0
                        && (key.compareTo("URL-TEMPLATE-GAME") == 0 || key.compareTo("URL-OPERATOR") == 0)) {
                    if ((IGP.gameCode = javax.microedition.midlet.d.a(IGP.context, "GAME-IGP-CODE")) != null) {
                        IGP.gameCode = IGP.gameCode.trim();
                    }
                    // Replace the game code placeholder in the URL
                    int index = value.indexOf("XXXX_GAME_IGP_CODE");
                    if (index >= 0) {
                        // 18 is the placeholder's length, so the text after it is kept; only the
                        // first occurrence is replaced.
                        value = value.substring(0, index) + IGP.gameCode + value.substring(index + 18);
                    }
                }
            }
        } catch (Exception e) {
            value = "";
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Compares against the raw code at languageIndex, so SP_LATAM does not match SP; missing codes
     * or an out-of-range index return false.
     */
    public static boolean isCurrentLanguage(String code) {
        return IGP.rawLanguageCodes != null && IGP.languageIndex < IGP.rawLanguageCodes.length && IGP.rawLanguageCodes[IGP.languageIndex] != null
                ? IGP.rawLanguageCodes[IGP.languageIndex].equals(code) : false;
    }

    /**
     * Returns the position of a language in the data file's list, or 0 when there is no data file
     * or no match. Aliases are applied first, for example BR becomes BZ and ES becomes SP, and
     * matching ignores case. It changes dataFileName and leaves the offset table released.
     */
    public static int findLanguageIndex(String code) {
        int index = 0;
        if (code.equalsIgnoreCase("LATAM")) {
            code = "SP_LATAM";
        }

        if (code.equalsIgnoreCase("ES_LATAM")) {
            code = "SP_LATAM";
        }

        if (code.equalsIgnoreCase("BR")) {
            code = "BZ";
        }

        if (code.equalsIgnoreCase("ES")) {
            code = "SP";
        }

        if (code.equalsIgnoreCase("SC")) {
            code = "ZH-SC";
        }

        if (code.equalsIgnoreCase("ZH")) {
            code = "ZH-TW";
        }

        IGP.assets = GameWrapper.getActivity().getAssets();
        int found = 0;
        search: {
            try {
                // Scans the asset root and takes the first name that starts with dataIGP, so the
                // list order decides between several such files.
                List files = Arrays.asList(IGP.assets.list(""));
                if (files != null) {
                    for (int i = 0; i < files.size(); i++) {
                        if (((String) files.get(i)).startsWith("dataIGP")) {
                            IGP.dataFileName = (String) files.get(i);
                            IGP.loadIndex();
                            found = 1;
                            break search;
                        }
                    }
                }
                found = 0;
            } catch (Exception ign) {
            }
        }

        if (found != 0) {
            // Chunk 0 starts with the same skipped short and language list that start parses.
            IGP.readPos = 0;
            byte[] bytes = IGP.readChunk(0);
            IGP.readShort(bytes);
            String[] codes = IGP.readStringArray(bytes);
            match: {
                if (codes != null) {
                    for (index = 0; index < codes.length; index++) {
                        if (codes[index].equalsIgnoreCase(code)) {
                            break match;
                        }
                    }
                }
                index = 0;
            }
            // Leaves the cursor and the offset table reset, so start's loadIndex and parse begin
            // cleanly.
            IGP.readPos = 0;
            IGP.releaseData();
        }

        return index;
    }

    /**
     * exitIgp clears the tag again.
     */
    public static void setUserTag(String tag) {
        IGP.userTag = "anonymous:" + tag;
    }

    /**
     * Decodes a mix image previously stored under the external data path in a folder named by
     * gameCode. The file name is the URL's last path segment, so a URL ending in /img/logo.png
     * reads logo.png there. Missing files or decode errors return null.
     */
    private static Bitmap loadCachedBitmap(String url) {
        Bitmap bitmap = null;
        try {
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            File file = new File(IgpHelper.getExternalDataPath() + "/" + IGP.gameCode + "/" + fileName);
            if (file.exists()) {
                try (FileInputStream stream = new FileInputStream(file)) {
                    bitmap = BitmapFactory.decodeStream(stream);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reopens the data file for each call and skips the header plus the chunk's offset. With
     * assetCount 5 and offsets 0 and 120 for chunks 0 and 1, chunk 1 starts at byte 5*4+2+120 =
     * 142 and spans offsets[2] - 120 bytes. An out-of-range index, a released index or a zero
     * length returns null.
     */
    private static byte[] readChunk(int index) {
        byte[] bytes = null;
        if (index >= 0 && index < IGP.assetCount - 1) {
            int length = IGP.assetOffsets[index + 1] - IGP.assetOffsets[index];
            if (length != 0) {
                try {
                    InputStream stream = IGP.assets.open(IGP.dataFileName);
                    // Chunks follow the 2-byte count and the 4-byte offset table
                    stream.skip(IGP.assetCount * 4 + 2 + IGP.assetOffsets[index]);
                    bytes = new byte[length];
                    int remaining = length;
                    while (remaining > 0) {
                        int read = stream.read(bytes, length - remaining, remaining);
                        if (read < 0) {
                            break;
                        }
                        remaining -= read;
                    }

                    stream.close();
                } catch (Exception ign) {
                }
            }
        }

        return bytes;
    }

    /**
     * Indices below the promo plus freemium count use the entry's stored link; any higher index,
     * such as the extra operator row counted in totalCount, uses operatorUrl. The result is passed
     * through GameWrapper.formatLink with the marketing site.
     */
    public static String buildGameUrl(int index) {
        boolean debug = DownloadConfig.debugLinks;
        String url = null;
        if (index < IGP.promoCount + IGP.freemiumCount) {
            if (index >= 0 && index < IGP.gameEntries.size()) {
                url = ((GameEntry) IGP.gameEntries.get(index)).description;
            }
        } else {
            url = IGP.operatorUrl;
        }

        if (url != null && url.length() > 0 && IGP.hasUrlTemplate) {
            int langIndex = url.indexOf("&lg=");
            // With locale FR, a link without &lg= gets &lg=FR appended, and an existing &lg=EN&x=1
            // becomes &lg=FR&x=1; exactly two characters after the marker are replaced.
            if (langIndex == -1) {
                url = url + "&lg=" + IGP.localeCodes[IGP.languageIndex];
            } else {
                // Replace the two-letter language after "&lg="
                url = url.substring(0, langIndex) + "&lg=" + IGP.localeCodes[IGP.languageIndex] + url.substring(langIndex + 4 + 2);
            }
        }

        return GameWrapper.formatLink(IgpHelper.getMarketingSite(), url);
    }

    /**
     * Loads one stage of assets, and the stages depend on each other. Step 0 loads the offset
     * table that steps 1 to 4 read, step -1 allocates the lists that steps 3 and 4 fill, and step
     * 7 releases the table. readPos is reset on entry, so each step reads its chunk from its
     * start.
     */
    public static void loadResources(int step) {
        IGP.readPos = 0;
        switch (step) {
            case -1:
                IGP.gameBitmaps = new ArrayList<>();
                IGP.listBitmaps = new ArrayList<>();
                IGP.gameFrameBitmaps = new ArrayList<>();
                if (IGP.welcomeEnabled) {
                    String welcomeName = "welcome.png";
                    String logoName = "welcome_logo_" + IGP.localeCodes[IGP.languageIndex] + ".png";
                    String defaultLogoName = "welcome_logo_EN.png";
                    // With screenSizes[sizeIndex] = {800, 480} and locale FR, this loads
                    // welcome_800x480.png and welcome_logo_800x480_FR.png, falling back to
                    // welcome_logo_800x480_EN.png.
                    if (IGP.compactLayout) {
                        welcomeName = "welcome_" + IGP.screenSizes[IGP.sizeIndex][0] + "x" + IGP.screenSizes[IGP.sizeIndex][1] + ".png";
                        logoName = "welcome_logo_" + IGP.screenSizes[IGP.sizeIndex][0] + "x" + IGP.screenSizes[IGP.sizeIndex][1] + "_" + IGP.localeCodes[IGP.languageIndex] + ".png";
                        defaultLogoName = "welcome_logo_" + IGP.screenSizes[IGP.sizeIndex][0] + "x" + IGP.screenSizes[IGP.sizeIndex][1] + "_EN.png";
                    }
                    InputStream stream = null;
                    try {
                        stream = IGP.assets.open(welcomeName);
                    } catch (IOException ign) {
                    }
                    try {
                        IGP.welcomeImageBitmap = IGP.decodeBitmap(stream);
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException ign) {
                            }
                        }
                    }
                    // The localized logo falls back to the EN logo; an IOException while opening
                    // that fallback leaves the step with no logo.
                    InputStream logoStream = null;
                    try {
                        logoStream = IGP.assets.open(logoName);
                    } catch (IOException ign) {
                    }
                    try {
                        if (logoStream != null) {
                            IGP.welcomeLogoBitmap = IGP.decodeBitmap(logoStream);
                        } else {
                            logoStream = IGP.assets.open(defaultLogoName);
                            if (logoStream != null) {
                                IGP.welcomeLogoBitmap = IGP.decodeBitmap(logoStream);
                            }
                        }
                    } catch (IOException e) {
                        break;
                    } catch (Throwable e) {
                        if (logoStream != null) {
                            try {
                                logoStream.close();
                            } catch (IOException ign) {
                            }
                        }
                        throw e;
                    }
                    if (logoStream != null) {
                        try {
                            logoStream.close();
                        } catch (IOException ign) {
                        }
                    }
                }
                break;
            case 0: {
                IGP.loadIndex();
                break;
            }
            case 1: {
                byte[] bytes = IGP.readChunk(step);
                // Chunk 1 holds one block per language, each behind a 2-byte length that excludes
                // itself. Adding that length to the cursor, already moved past the prefix, skips
                // the block of each earlier language.
                for (int i = 0; i < IGP.languageIndex; i++) {
                    IGP.readPos += IGP.readShort(bytes);
                }

                IGP.readShort(bytes);
                int textLength = IGP.readShort(bytes);
                IGP.localizedStrings = new String[textLength];
                byte[] textBytes = new byte[textLength];
                System.arraycopy(bytes, IGP.readPos, textBytes, 0, textLength);
                IGP.readPos += textLength;
                IGP.readShort(bytes);
                // Same little-endian 16-bit read as readShort, written inline.
                int count = bytes[IGP.readPos++] & 0xff | (bytes[IGP.readPos++] & 0xff) << 8;
                IGP.stringOffsets = new short[count];
                // Only count - 1 end offsets are stored. With count 3, stored offsets 5 and 12 and
                // a text length of 20, the strings span bytes 0 to 5, 5 to 12 and 12 to 20.
                for (int i = 0; i < count - 1; i++) {
                    IGP.stringOffsets[i] = (short) ((bytes[IGP.readPos++] & 0xff) + ((bytes[IGP.readPos++] & 0xff) << 8));
                }

                IGP.stringOffsets[count - 1] = (short) textLength;
                for (int i = 0; i < count; i++) {
                    int start;
                    if (i == 0) {
                        start = 0;
                    } else {
                        start = IGP.stringOffsets[i - 1] & 0xffff;
                    }

                    int length = (IGP.stringOffsets[i] & 0xffff) - start;
                    // Zero-length strings are skipped and stay null.
                    if (length != 0) {
                        try {
                            if (DownloadConfig.nativeUtf8) {
                                IGP.localizedStrings[i] = new String(textBytes, start, length, "UTF-8");
                            } else {
                                // Decode UTF-8 by hand (up to three bytes per character)
                                StringBuffer buffer = new StringBuffer(length / 2 + 2);
                                int next;
                                for (int k = start; k < start + length; k = next) {
                                    if ((textBytes[k] & 0x80) == 0) {
                                        next = k + 1;
                                        buffer.append((char) (textBytes[k] & 0xff));
                                    } else if ((textBytes[k] & 0xe0) == 192) {
                                        if (k + 1 >= start + length || (textBytes[k + 1] & 0xc0) != 128) {
                                            // A truncated or malformed sequence throws to the
                                            // catch below, which leaves that string null and moves
                                            // on to the next one.
                                            throw new Exception();
                                        }
                                        int second = k + 1;
                                        int high = (textBytes[k] & 0x1f) << 6;
                                        next = second + 1;
                                        buffer.append((char) (high | textBytes[second] & 0x3f));
                                    } else {
                                        // Any lead byte that is neither 2-byte nor 3-byte,
                                        // including 4-byte forms and stray continuation bytes,
                                        // throws.
                                        if ((textBytes[k] & 0xf0) != 224) {
                                            throw new Exception();
                                        }
                                        if (k + 2 >= start + length || (textBytes[k + 1] & 0xc0) != 128
                                                || (textBytes[k + 2] & 0xc0) != 128) {
                                            throw new Exception();
                                        }
                                        int second = k + 1;
                                        int high = (textBytes[k] & 0xf) << 12;
                                        int third = second + 1;
                                        int middle = high | (textBytes[second] & 0x3f) << 6;
                                        next = third + 1;
                                        buffer.append((char) (middle | textBytes[third] & 0x3f));
                                    }
                                }
                                // Only this hand decoder upper-cases; the nativeUtf8 path keeps
                                // the original case.
                                IGP.localizedStrings[i] = buffer.toString().toUpperCase();
                            }
                        } catch (Exception ign) {
                        }
                    }
                }
                break;
            }
            case 2: {
                // Each call re-reads chunk 2, but readPos keeps advancing, so the loop walks the
                // successive length-prefixed images in it.
                Bitmap[] headers = new Bitmap[IGP.headerBitmapCount];
                for (int i = 0; i < IGP.headerBitmapCount; i++) {
                    headers[i] = IGP.readBitmap(IGP.readChunk(step));
                }

                // Indexing assumes at least two header images: the list header and the welcome
                // mask.
                IGP.headerBitmap = headers[0];
                IGP.welcomeMaskBitmap = headers[1];
                Bitmap[] frames = new Bitmap[IGP.frameBitmapCount];
                for (int i = 0; i < IGP.frameBitmapCount; i++) {
                    frames[i] = IGP.readBitmap(IGP.readChunk(step));
                }

                // The first frame set has one more-game image per locale. With the second set and
                // no welcome page, the second set's images come first in use, so base skips L
                // entries.
                int base;
                if (IGP.hasSecondSet && !IGP.welcomeEnabled) {
                    base = IGP.localeCodes.length + 0;
                } else {
                    base = 0;
                }
                IGP.moreGameBitmap = frames[IGP.languageIndex + base];
                // With L = 3 locales, the second set and no welcome, base is 3 and pos starts at
                // 6; pos then rises to 9 and then to 12, so the background is frames[12] and the
                // icon frames[13].
                int pos = base + IGP.localeCodes.length;
                if (IGP.hasSecondSet && IGP.welcomeEnabled) {
                    pos += IGP.localeCodes.length;
                }

                // With the welcome page, the play-now text comes from the per-language set at pos;
                // the single image after that set replaces it when useAltPlayNow is set.
                if (IGP.hasSecondSet) {
                    if (IGP.welcomeEnabled) {
                        IGP.playNowTextBitmap = frames[IGP.languageIndex + pos];
                    }

                    pos += IGP.localeCodes.length;
                    if (IGP.welcomeEnabled) {
                        if (IGP.useAltPlayNow) {
                            IGP.playNowTextBitmap = frames[pos];
                        }

                        pos++;
                    }
                }

                if (IGP.hasSecondSet && !IGP.welcomeEnabled) {
                    pos += 3;
                }

                // Without the second set, base is 0 and pos is L, so the background and icon are
                // frames[L] and frames[L + 1].
                IGP.moreGameBackgroundBitmap = frames[pos];
                pos++;
                IGP.moreGameIconBitmap = frames[pos];
                int frIndex = 0;
                while (true) {
                    if (frIndex >= IGP.localeCodes.length) {
                        frIndex = -1;
                        break;
                    }
                    if (IGP.localeCodes[frIndex].equals("FR")) {
                        break;
                    }
                    frIndex++;
                }

                // With an FR locale, the alternate image is the FR more-game frame of the set in
                // use, and break leaves step 2 before any extra image is read.
                if (frIndex >= 0 && IGP.useAltPlayNow) {
                    IGP.moreGameAltBitmap = frames[frIndex + (IGP.hasSecondSet && !IGP.welcomeEnabled ? IGP.localeCodes.length + 0 : 0)];
                    break;
                }

                // Without FR, one extra image follows the frames in the chunk, or two with the
                // second set; the second one is used when the second set is on and the welcome
                // page is off.
                if (IGP.useAltPlayNow && frIndex == -1) {
                    int extraCount;
                    if (IGP.hasSecondSet) {
                        extraCount = 2;
                    } else {
                        extraCount = 1;
                    }
                    Bitmap[] extra = new Bitmap[extraCount];
                    for (int i = 0; i < extraCount; i++) {
                        extra[i] = IGP.readBitmap(IGP.readChunk(step));
                    }

                    IGP.moreGameAltBitmap = extra[IGP.hasSecondSet && !IGP.welcomeEnabled ? 1 : 0];
                }
                break;
            }
            case 3: {
                if (IGP.promoGames != null) {
                    for (int i = 0; i < IGP.promoGames.length; i++) {
                        // Each promo game's list image comes first; 720x432 data uses 4-byte
                        // length prefixes read by readBitmapLong.
                        Bitmap bitmap = IGP.resolution.equals("720x432") ? IGP.readBitmapLong(IGP.readChunk(step)) : IGP.readBitmap(IGP.readChunk(step));
                        IGP.listBitmaps.add(bitmap);
                    }

                    // All pool images are decoded, including those only other languages use,
                    // because the pools are stored in sequence.
                    Bitmap[] icons = new Bitmap[IGP.promoIconLimit];
                    Bitmap[] frames = new Bitmap[IGP.promoFrameLimit];
                    for (int i = 0; i < IGP.promoIconLimit; i++) {
                        if (IGP.resolution.equals("720x432")) {
                            icons[i] = IGP.readBitmapLong(IGP.readChunk(step));
                        } else {
                            icons[i] = IGP.readBitmap(IGP.readChunk(step));
                        }
                    }

                    for (int i = 0; i < IGP.promoFrameLimit; i++) {
                        if (IGP.resolution.equals("720x432")) {
                            frames[i] = IGP.readBitmapLong(IGP.readChunk(step));
                        } else {
                            frames[i] = IGP.readBitmap(IGP.readChunk(step));
                        }
                    }

                    // Each game takes its icon and its frames for the current language from the
                    // pools; one pool image can serve several games or languages.
                    for (int i = 0; i < IGP.promoCount; i++) {
                        Bitmap bitmap = icons[IGP.promoBitmapIndex[i][IGP.languageIndex]];
                        IGP.gameBitmaps.add(bitmap);
                        ArrayList list = new ArrayList<>();
                        for (int j = 0; j < IGP.promoIconCounts[i]; j++) {
                            list.add(frames[IGP.promoFrameIndex[i][IGP.languageIndex][j]]);
                        }
                        IGP.gameFrameBitmaps.add(list);
                    }
                }
                break;
            }
            case 4: {
                // Same layout as step 3, read from chunk 4; running after step 3 puts freemium
                // bitmaps behind the promo ones, matching gameEntries.
                if (IGP.freemiumGames != null) {
                    for (int i = 0; i < IGP.freemiumGames.length; i++) {
                        Bitmap bitmap = IGP.resolution.equals("720x432") ? IGP.readBitmapLong(IGP.readChunk(step)) : IGP.readBitmap(IGP.readChunk(step));
                        IGP.listBitmaps.add(bitmap);
                    }

                    Bitmap[] icons = new Bitmap[IGP.freemiumIconLimit];
                    Bitmap[] frames = new Bitmap[IGP.freemiumFrameLimit];
                    for (int i = 0; i < IGP.freemiumIconLimit; i++) {
                        if (IGP.resolution.equals("720x432")) {
                            icons[i] = IGP.readBitmapLong(IGP.readChunk(step));
                        } else {
                            icons[i] = IGP.readBitmap(IGP.readChunk(step));
                        }
                    }

                    for (int i = 0; i < IGP.freemiumFrameLimit; i++) {
                        if (IGP.resolution.equals("720x432")) {
                            frames[i] = IGP.readBitmapLong(IGP.readChunk(step));
                        } else {
                            frames[i] = IGP.readBitmap(IGP.readChunk(step));
                        }
                    }

                    for (int i = 0; i < IGP.freemiumCount; i++) {
                        Bitmap bitmap = icons[IGP.freemiumBitmapIndex[i][IGP.languageIndex]];
                        IGP.gameBitmaps.add(bitmap);
                        ArrayList list = new ArrayList<>();
                        for (int j = 0; j < IGP.freemiumIconCounts[i]; j++) {
                            list.add(frames[IGP.freemiumFrameIndex[i][IGP.languageIndex][j]]);
                        }
                        IGP.gameFrameBitmaps.add(list);
                    }
                }
                break;
            }
            case 5: {
                // SMS is only touched when promos exist or the online mix is used, as in start and
                // exitIgp.
                if (IGP.promoCount <= 0 && !DownloadConfig.onlineMix) {
                    break;
                }

                SMS.markActivityPending();
                break;
            }
            case 6: {
                // May rebuild gameEntries and every bitmap list from a cached mix, replacing what
                // steps 3 and 4 loaded.
                if (DownloadConfig.onlineMix) {
                    IGP.refreshMixData();
                }

                // The event's arguments are fixed values, except the mix choice (only with the
                // online mix) and igpUrl.
                if (DownloadConfig.trackingEnabled && com.solsatra.android2d.stats.StatsBridge.getInstance() != null) {
                    com.solsatra.android2d.stats.StatsBridge.sendEvent(51909, new Object[] {
                        DownloadConfig.onlineMix ? (IGP.useDefaultMix ? 234550 : 234549) : 0,
                        IGP.igpUrl,
                        "N/A",
                        0,
                        0,
                        238556,
                        216525});
                }
                break;
            }
            case 7: {
                IGP.releaseData();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns an empty string when strings are not loaded or the index is out of range. Arabic is
     * reshaped by ArabicText below API 11, and French has its accents removed.
     */
    public static String getLabel(int index) {
        return IGP.localizedStrings != null && index >= 0 && index < IGP.localizedStrings.length
                ? IGP.isCurrentLanguage("AR") && !IGP.isHoneycombOrLater() ? ArabicText.reshape("" + IGP.localizedStrings[index])
                        : IGP.isCurrentLanguage("FR") ? IgpHelper.removeAccents(IGP.localizedStrings[index]) : "" + IGP.localizedStrings[index]
                : "";
    }

    /**
     * Finds game=code in a semicolon-separated config and puts the code into the template's last
     * XXXX. With config G1=ABC;G2=NO, G1 fills XXXX with ABC, while G2 returns an empty string
     * because NO, 0 and empty codes are refused. A missing pair, a null argument or an empty
     * template also returns an empty string.
     */
    private static String parseConfigValue(String config, String game, String template) {
        String code = "";
        String result;
        try {
            if (template != null && config != null && game != null) {
                int index = config.indexOf(game + "=");
                result = template.trim();
                if (index >= 0 && result.length() > 0) {
                    int start = index + (game.length() + 1);
                    int end = config.indexOf(";", start);
                    code = config.substring(start, end < 0 ? config.length() : end).trim();
                    if (code.length() == 0 || code.compareTo("0") == 0 || code.toUpperCase().compareTo("NO") == 0) {
                        return "";
                    }

                    // A code of DEL, or any code for the game named OP, is returned as is instead
                    // of a filled template.
                    if (code.toUpperCase().compareTo("DEL") != 0 && game.compareTo("OP") != 0) {
                        int placeholder = result.lastIndexOf("XXXX");
                        if (placeholder >= 0) {
                            result = result.substring(0, placeholder) + code + result.substring(placeholder + 4);
                        }
                        return result;
                    }
                }
            }
            result = code;
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * Decodes with dithering off; any exception yields null.
     */
    private static Bitmap decodeBitmap(InputStream stream) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPurgeable = true;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } catch (Exception ign) {
        }
        return bitmap;
    }

    /**
     * Orders a downloaded mix list: all uninstalled primary games first, then uninstalled
     * secondary games and then installed primary games while the total is below the number of
     * primaries. For example, 3 primaries with 1 installed plus several secondaries gives 2
     * primaries and 1 secondary. Each added entry's gameId is appended to newMixIds or oldMixIds.
     */
    private static ArrayList loadMixList(String fileName, boolean newMix) {
        ArrayList result = new ArrayList<>();
        new ArrayList<>();
        // Game ids are concatenated without a separator into newMixIds or oldMixIds, and
        // prepareMix saves that string as the mix state.
        ArrayList entries = MixDownloader.loadGameList(fileName);
        // With no primary entries the limit is 0, so the later loops add nothing and the result is
        // empty.
        int limit = IGP.countPrimary(entries);
        int size = entries.size();
        int added = 0;
        // Primary games that are not installed yet
        for (int i = 0; i < size; i++) {
            GameEntry entry = (GameEntry) entries.get(i);
            if (entry.downloadState == 0 && !IgpHelper.hasInstalledPackage(entry)) {
                result.add(entry);
                added++;
                if (newMix) {
                    IGP.newMixIds = IGP.newMixIds + entry.gameId;
                } else {
                    IGP.oldMixIds = IGP.oldMixIds + entry.gameId;
                }
            }
        }

        // Then secondary games that are not installed
        size = entries.size();
        for (int i = 0; i < size && added < limit; i++) {
            GameEntry entry = (GameEntry) entries.get(i);
            if (entry.downloadState == 1 && !IgpHelper.hasInstalledPackage(entry)) {
                result.add(entry);
                if (newMix) {
                    IGP.newMixIds = IGP.newMixIds + entry.gameId;
                } else {
                    IGP.oldMixIds = IGP.oldMixIds + entry.gameId;
                }
                added++;
            }
        }

        // Then installed primary games
        size = entries.size();
        for (int i = 0; i < size && added < limit; i++) {
            GameEntry entry = (GameEntry) entries.get(i);
            if (entry.downloadState == 0 && IgpHelper.hasInstalledPackage(entry)) {
                result.add(entry);
                if (newMix) {
                    IGP.newMixIds = IGP.newMixIds + entry.gameId;
                } else {
                    IGP.oldMixIds = IGP.oldMixIds + entry.gameId;
                }
                added++;
            }
        }

        return result;
    }

    /**
     * True for any compact layout; otherwise a screen must exceed 480x854 in portrait or 854x480
     * in landscape, so 800x480 gives false.
     */
    public static boolean useWideLayout() {
        return IGP.compactLayout || IGP.screenWidth > 480 && IGP.screenHeight > 854 || IGP.screenWidth > 854 && IGP.screenHeight > 480;
    }

    /**
     * Order matters: the mix state is saved and closing is set before bitmaps are released.
     * Activities are finished before or after the game activity launches, as finishActivitiesFirst
     * selects.
     */
    public static void exitIgp() {
        if (DownloadConfig.onlineMix) {
            IGP.prepareMix();
        }

        IGP.closing = true;
        if (IGP.promoCount > 0 || DownloadConfig.onlineMix) {
            SMS.clearWrapperData2();
        }

        IGP.releaseBitmaps();
        if (DownloadConfig.finishActivitiesFirst) {
            IgpHelper.finishActivities();
        }

        if (IGP.promoCount > 0 || DownloadConfig.onlineMix) {
            SMS.launchGameActivity();
        }

        if (!DownloadConfig.finishActivitiesFirst) {
            IgpHelper.finishActivities();
        }

        javax.microedition.midlet.d.Uf++;
        IGP.userTag = null;
    }

    /**
     * Releases the previous table first, so a failed open leaves no stale offsets. Counts and
     * offsets are little-endian: a file starting 05 00 has five 4-byte offsets. Returns false on
     * any exception, such as a missing asset.
     */
    private static boolean loadIndex() {
        boolean loaded = false;
        IGP.releaseData();
        try {
            InputStream stream = IGP.assets.open(IGP.dataFileName);
            IGP.assetCount = stream.read() & 0xff;
            IGP.assetCount += (stream.read() & 0xff) << 8;
            IGP.assetOffsets = new int[IGP.assetCount];
            for (int i = 0; i < IGP.assetCount; i++) {
                IGP.assetOffsets[i] = stream.read() & 0xff;
                IGP.assetOffsets[i] += (stream.read() & 0xff) << 8;
                IGP.assetOffsets[i] += (stream.read() & 0xff) << 16;
                IGP.assetOffsets[i] += (stream.read() & 0xff) << 24;
            }

            stream.close();
            loaded = true;
        } catch (Exception ign) {
        }

        return loaded;
    }

    /**
     * Afterwards assetCount is 0, so readChunk returns null for every index until loadIndex runs
     * again.
     */
    private static void releaseData() {
        IGP.assetOffsets = null;
        IGP.assetCache = null;
        IGP.assetCount = 0;
        boolean debug = DownloadConfig.debugData;
        GameWrapper.cleanUp();
    }

    /**
     * Counts entries that received a link in buildTrackedUrl or resolveTrackedUrl.
     */
    private static int countActiveGames() {
        int count = 0;
        for (int i = 0; i < IGP.gameEntries.size(); i++) {
            if (((GameEntry) IGP.gameEntries.get(i)).selected) {
                count++;
            }
        }

        return count;
    }

    /**
     * Also clears the strings and offsets loaded by step 1, so getLabel returns empty strings
     * afterwards.
     */
    public static void releaseBitmaps() {
        IGP.stringOffsets = null;
        IGP.localizedStrings = null;
        IGP.clearLists();
        IGP.headerBitmap = null;
        IGP.welcomeMaskBitmap = null;
        IGP.welcomeImageBitmap = null;
        IGP.moreGameBackgroundBitmap = null;
        IGP.moreGameIconBitmap = null;
        IGP.moreGameBitmap = null;
        IGP.playNowTextBitmap = null;
        IGP.welcomeLogoBitmap = null;
        IGP.moreGameAltBitmap = null;
        IGP.cachedBitmap = null;
    }

    /**
     * Elements are nulled before the list references are dropped, so any other holder of the same
     * list sees empty slots.
     */
    private static void clearLists() {
        if (IGP.gameBitmaps != null) {
            int size = IGP.gameBitmaps.size();
            for (int i = 0; i < size; i++) {
                IGP.gameBitmaps.set(i, null);
            }

            IGP.gameBitmaps = null;
        }

        if (IGP.listBitmaps != null) {
            int size = IGP.listBitmaps.size();
            for (int i = 0; i < size; i++) {
                IGP.listBitmaps.set(i, null);
            }

            IGP.listBitmaps = null;
        }

        if (IGP.gameFrameBitmaps != null) {
            int index = 0;
            for (ArrayList frames : (ArrayList<ArrayList<Bitmap>>) IGP.gameFrameBitmaps) {
                if (frames != null) {
                    int size = frames.size();
                    for (int i = 0; i < size; i++) {
                        frames.set(i, null);
                    }

                    IGP.gameFrameBitmaps.set(index, null);
                    index++;
                }
            }
        }
    }

    /**
     * Loads dejavusans.ttf from assets once, and only while the language is Arabic; otherwise it
     * returns the cached value, which start resets to null.
     */
    public static Typeface getTypeface() {
        if (IGP.context != null && IGP.isCurrentLanguage("AR") && IGP.typeface == null) {
            try {
                IGP.typeface = Typeface.createFromAsset(IGP.context.getAssets(), "dejavusans.ttf");
            } catch (Exception e) {
                IGP.typeface = null;
            }
        }
        return IGP.typeface;
    }

    /**
     * getLabel uses this to skip manual Arabic shaping from API 11 on.
     */
    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= 11;
    }

    public static String getUserTag() {
        return IGP.userTag;
    }

    /**
     * Chooses between the freshly downloaded mix and the previous one, using a list only when
     * every entry's logo, splash and background file exists. If one qualifies, it rebuilds the
     * entries, bitmaps and URLs from the cached files. In every path except an invalid template it
     * starts the download thread for the next refresh.
     */
    private static void refreshMixData() {
        IgpHelper.createDataDirectory();
        IGP.newMixIds = "";
        IGP.oldMixIds = "";
        ArrayList oldList = IGP.loadMixList("IGPOldMix.xml", false);
        ArrayList newList = IGP.loadMixList("IGPMixTemp.xml", true);
        // The temporary download file takes precedence; IGPNewMix.xml is used only when it yields
        // no entries.
        if (newList.size() == 0) {
            newList = IGP.loadMixList("IGPNewMix.xml", true);
        }

        IGP.useDefaultMix = false;
        boolean loggedIn = IgpHelper.isLoggedIn();
        // A signed-out user needs an old mix and a signed-in user needs a new one; otherwise the
        // embedded list stays and only the download thread starts.
        if (!loggedIn && oldList.size() == 0 || loggedIn && newList.size() == 0) {
            IGP.useDefaultMix = true;
            IGP.startMixThread();
        } else {
            // Use a mix only when all of its images are cached
            boolean complete;
            checkNew: {
                if (newList.size() > 0) {
                    for (int i = 0; i < newList.size(); i++) {
                        GameEntry entry = (GameEntry) newList.get(i);
                        if (!IgpHelper.fileExists(entry.logoUrl) || !IgpHelper.fileExists(entry.splashUrl) || !IgpHelper.fileExists(entry.backgroundUrl)) {
                            complete = false;
                            break checkNew;
                        }
                    }
                    complete = true;
                } else {
                    complete = false;
                }
            }

            checkOld: {
                if (complete) {
                    // A complete new mix is promoted: the temporary file becomes both the new mix
                    // and the old mix for later runs.
                    IgpHelper.copyFile("IGPMixTemp.xml", "IGPNewMix.xml");
                    IgpHelper.moveFile("IGPMixTemp.xml", "IGPOldMix.xml");
                } else {
                    // An incomplete new mix is still kept as IGPNewMix.xml, but the display falls
                    // back to the old list if all of its images are cached.
                    IgpHelper.moveFile("IGPMixTemp.xml", "IGPNewMix.xml");
                    if (oldList.size() > 0) {
                        for (int i = 0; i < oldList.size(); i++) {
                            GameEntry entry = (GameEntry) oldList.get(i);
                            if (!IgpHelper.fileExists(entry.logoUrl) || !IgpHelper.fileExists(entry.splashUrl) || !IgpHelper.fileExists(entry.backgroundUrl)) {
                                complete = false;
                                newList = oldList;
                                break checkOld;
                            }
                        }
                        complete = true;
                        newList = oldList;
                    } else {
                        complete = false;
                        newList = oldList;
                    }
                }
            }

            // Rebuilds the lists from scratch, one background frame per game; entry type 0 counts
            // as freemium and any other type as promo.
            if (complete) {
                IGP.clearLists();
                IGP.promoCount = 0;
                IGP.freemiumCount = 0;
                IGP.totalCount = 0;
                IGP.gameBitmaps = new ArrayList<>();
                IGP.listBitmaps = new ArrayList<>();
                IGP.gameFrameBitmaps = new ArrayList<>();
                IGP.gameEntries = new ArrayList<>();
                for (int i = 0; i < newList.size(); i++) {
                    GameEntry entry = (GameEntry) newList.get(i);
                    IGP.listBitmaps.add(IGP.loadCachedBitmap(entry.splashUrl));
                    IGP.gameBitmaps.add(IGP.loadCachedBitmap(entry.logoUrl));
                    ArrayList frames = new ArrayList<>();
                    frames.add(IGP.loadCachedBitmap(entry.backgroundUrl));
                    IGP.gameFrameBitmaps.add(frames);
                    if (entry.type == 0) {
                        IGP.freemiumCount++;
                    } else {
                        IGP.promoCount++;
                    }
                }

                IGP.promoGames = new String[IGP.promoCount];
                IGP.freemiumGames = new String[IGP.freemiumCount];
                IGP.gameNames = new String[IGP.freemiumGames.length];
                try {
                    IGP.urlTemplate = IGP.readConfigValue("URL-TEMPLATE-GAME");
                    // An invalid template returns before URLs are resolved and before the download
                    // thread starts.
                    if (!IGP.isValidValue(IGP.urlTemplate, 7)) {
                        return;
                    }
                    IGP.urlTemplate = IGP.urlTemplate.trim();
                    IGP.useTemplateUrls = true;
                    IGP.hasUrlTemplate = true;
                } catch (Exception ign) {
                }

                int freemiumIndex = 0;
                int promoIndex = 0;
                // Codes are 1-based within each type, so types 1, 0, 1 get promo codes 1 and 2 and
                // freemium code 1.
                for (int i = 0; i < newList.size(); i++) {
                    GameEntry entry = (GameEntry) newList.get(i);
                    entry.index = i;
                    if (entry.type == 0) {
                        IGP.gameNames[freemiumIndex] = entry.hintUrl;
                        entry.smsCode = "" + (freemiumIndex + 1);
                        IGP.resolveTrackedUrl(entry.gameId, IGP.urlTemplate, 0, entry);
                        IGP.freemiumGames[freemiumIndex] = entry.gameId;
                        freemiumIndex++;
                    } else {
                        entry.smsCode = "" + (promoIndex + 1);
                        IGP.resolveTrackedUrl(entry.gameId, IGP.urlTemplate, 1, entry);
                        IGP.promoGames[promoIndex] = entry.gameId;
                        promoIndex++;
                    }

                    IGP.gameEntries.add(entry);
                }

                IGP.totalCount = IGP.promoCount + IGP.freemiumCount;
            } else {
                IGP.useDefaultMix = true;
            }

            if (!IGP.useDefaultMix && IGP.promoCount > 0) {
                SMS.setSmsArgs(IGP.promoGames);
            }

            IGP.startMixThread();
        }
    }

    /**
     * Decides which mix to record as shown, using the same file precedence and image checks as
     * refreshMixData, but without loading any bitmaps. The display config comes from the first
     * file that yields entries. With no mix, the display config is embedded plus two empty
     * strings.
     */
    public static void prepareMix() {
        IgpHelper.loadInstalledPackages(IGP.context);
        IGP.newMixIds = "";
        IGP.oldMixIds = "";
        String[] config = new String[] {
                "",
                "",
                ""};
        ArrayList oldList = IGP.loadMixList("IGPOldMix.xml", false);
        ArrayList newList = IGP.loadMixList("IGPMixTemp.xml", true);
        if (newList.size() > 0) {
            config = MixDownloader.parseStringList(MixDownloader.readFile("IGPMixTemp.xml"));
        }

        if (newList.size() == 0) {
            newList = IGP.loadMixList("IGPNewMix.xml", true);
            if (newList.size() > 0) {
                config = MixDownloader.parseStringList(MixDownloader.readFile("IGPNewMix.xml"));
            }
        }

        if (config[0].equals("") && oldList.size() > 0) {
            config = MixDownloader.parseStringList(MixDownloader.readFile("IGPOldMix.xml"));
        }

        if (config[0].equals("")) {
            config[0] = "embedded";
            config[1] = "";
            config[2] = "";
        }

        IgpHelper.saveDisplayConfig(config);
        boolean loggedIn = IgpHelper.isLoggedIn();
        // Cases without a usable mix for the sign-in state record default.
        if (!loggedIn && oldList.size() == 0 || loggedIn && newList.size() == 0) {
            IgpHelper.saveMixStateNew("default");
        } else {
            boolean complete;
            checkNew: {
                if (newList.size() > 0) {
                    for (int i = 0; i < newList.size(); i++) {
                        GameEntry entry = (GameEntry) newList.get(i);
                        if (!IgpHelper.fileExists(entry.logoUrl) || !IgpHelper.fileExists(entry.splashUrl) || !IgpHelper.fileExists(entry.backgroundUrl)) {
                            complete = false;
                            break checkNew;
                        }
                    }
                    complete = true;
                } else {
                    complete = false;
                }
            }

            String mixIds;
            // A complete new mix records its ids; otherwise a complete old mix records the old
            // ids, and with neither nothing is recorded below.
            if (complete) {
                mixIds = IGP.newMixIds;
            } else {
                checkOld: {
                    if (oldList.size() > 0) {
                        for (int i = 0; i < oldList.size(); i++) {
                            GameEntry entry = (GameEntry) oldList.get(i);
                            if (!IgpHelper.fileExists(entry.logoUrl) || !IgpHelper.fileExists(entry.splashUrl) || !IgpHelper.fileExists(entry.backgroundUrl)) {
                                complete = false;
                                break checkOld;
                            }
                        }
                        complete = true;
                    } else {
                        complete = false;
                    }
                }

                if (complete) {
                    mixIds = IGP.oldMixIds;
                    newList = oldList;
                } else {
                    newList = oldList;
                    mixIds = "";
                }
            }

            if (IGP.useDefaultMix && mixIds.equals("") && complete && !MixDownloader.isMixComplete(newList)) {
                mixIds = "default";
            }

            if (!mixIds.equals("")) {
                IgpHelper.saveMixStateNew(mixIds);
            }
        }
    }

    /**
     * Starts a download only for a signed-in user, and not while MixDownloader.fetching is set.
     */
    private static void startMixThread() {
        if (IgpHelper.isLoggedIn() && !MixDownloader.fetching) {
            new Thread(new MixDownloader()).start();
        }
    }

    /**
     * Unsigned little-endian 16-bit read that advances readPos by 2; bytes 34 12 give 0x1234,
     * which is 4660.
     */
    private static int readShort(byte[] bytes) {
        return (bytes[IGP.readPos++] & 0xff) + ((bytes[IGP.readPos++] & 0xff) << 8);
    }

    // Flags: 1 rejects empty, 2 rejects "DEL", 4 rejects "NO" and "0"
    private static boolean isValidValue(String value, int flags) {
        // Every caller passes 7, so null, blank, DEL, NO and 0 all fail, after trimming and in any
        // case; for example, " no " fails.
        boolean valid = true;
        if (value == null) {
            if ((flags & 1) != 0) {
                valid = false;
            }
        } else {
            String trimmed = value.trim();
            if ((flags & 1) != 0 && trimmed.length() == 0
                    || (flags & 2) != 0 && trimmed.toUpperCase().compareTo("DEL") == 0
                    || (flags & 4) != 0 && (trimmed.toUpperCase().compareTo("NO") == 0
                        || trimmed.toUpperCase().compareTo("0") == 0)) {
                valid = false;
            }
        }

        return valid;
    }

    /**
     * The count short is consumed even when it is 0, which returns null instead of an empty array.
     * Strings use the platform's default charset.
     */
    private static String[] readStringArray(byte[] bytes) {
        int count = IGP.readShort(bytes);
        String[] strings;
        if (count <= 0) {
            strings = null;
        } else {
            strings = new String[count];
            for (int i = 0; i < strings.length; i++) {
                int length = IGP.readShort(bytes);
                strings[i] = new String(bytes, IGP.readPos, length);
                IGP.readPos += length;
            }
        }

        return strings;
    }

    /**
     * Like readBitmap but with a 4-byte little-endian length and no catch, so a bad record throws
     * to the caller.
     */
    private static Bitmap readBitmapLong(byte[] bytes) {
        int length = (bytes[IGP.readPos++] & 0xff) + ((bytes[IGP.readPos++] & 0xff) << 8) + ((bytes[IGP.readPos++] & 0xff) << 16) + ((bytes[IGP.readPos++] & 0xff) << 24);
        byte[] data = new byte[length];
        System.arraycopy(bytes, IGP.readPos, data, 0, length);
        IGP.readPos += length;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Reads a 2-byte length and that many image bytes, and always advances readPos past the record
     * even if decoding fails; any exception returns null.
     */
    private static Bitmap readBitmap(byte[] bytes) {
        Bitmap bitmap = null;
        try {
            int length = IGP.readShort(bytes);
            byte[] data = new byte[length];
            System.arraycopy(bytes, IGP.readPos, data, 0, length);
            IGP.readPos += length;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPurgeable = true;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception ign) {
        }
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        // While javax.microedition.midlet.d.Uf is 0 (exitIgp increments it), a welcome screen
        // moves the task to the background instead of closing.
        if (javax.microedition.midlet.d.Uf == 0 && IGP.welcomeEnabled) {
            this.moveTaskToBack(true);
        } else {
            super.onBackPressed();
            IGP.exitIgp();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Applies low-profile mode to the activity stored in the static field.
        LowProfileHelper.enableLowProfile(IGP.activity);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A disabled flag finishes the activity before any view is set up.
        if (IgpHelper.isFlagDisabled()) {
            this.finish();
        } else {
            boolean debug = DownloadConfig.debugLayout;
            IGP.activity = this;
            if (IGP.portrait) {
                this.setContentView(R.layout.wdigp_portrait);
            } else {
                this.setContentView(R.layout.wdigp_landscape);
            }

            // 6 is ActivityInfo sensor landscape and 1 is portrait, matching the layout chosen
            // above.
            this.setRequestedOrientation(!IGP.portrait ? 6 : 1);
            IGP.density = this.getResources().getDisplayMetrics().density;
            IGP.listInitialized = false;
            if (IGP.promoCount > 0 || DownloadConfig.onlineMix) {
                String legalCode = SMS.getLegalCode();
                IGP.smsEnabled = SMS.isStartReady();
                if (legalCode != null) {
                    // A legal code of Germany, Denmark or Austria marks the region as restricted.
                    IGP.restrictedRegion = legalCode.equals("Germany") || legalCode.equals("Denmark") || legalCode.equals("Austria");
                }

                // Outside those three codes, the restriction follows smsEnabled.
                if (!IGP.restrictedRegion) {
                    IGP.restrictedRegion = IGP.smsEnabled;
                }
            } else {
                IGP.smsEnabled = false;
                IGP.restrictedRegion = false;
            }

            this.closeButton = (Button) this.findViewById(R.id.wigp_btn_main_close);
            this.closeButton.setOnTouchListener(this.touchListener);
            if (IGP.welcomeEnabled) {
                // 8 is View.GONE and 0 is View.VISIBLE; the close button is hidden when the
                // welcome page shows.
                this.closeButton.setVisibility(8);
            } else {
                this.closeButton.setVisibility(0);
            }

            this.playNowButton = (Button) this.findViewById(R.id.wigp_img_play_now);
            this.playNowButton.setOnTouchListener(this.touchListener);
            this.welcomeMaskView = (ImageView) this.findViewById(R.id.wigp_img_welcome_mask);
            this.playNowTextView = (ImageView) this.findViewById(R.id.wigp_img_text_play_now);
            this.welcomePageLayout = (LinearLayout) this.findViewById(R.id.wigp_layout_welcome_page);
            this.welcomeMoreGameLayout = (LinearLayout) this.findViewById(R.id.wigp_layout_welcome_more_game);
            this.moreGameLayout = (LinearLayout) this.findViewById(R.id.wigp_layout_more_game);
            this.welcomeSplashLayout = (RelativeLayout) this.findViewById(R.id.wigp_layout_welcome_splash);
            this.playNowLayout = (RelativeLayout) this.findViewById(R.id.wigp_layout_playnow);
            this.moreGameContainer = (LinearLayout) this.findViewById(R.id.wigp_moregame_layout);
            // The welcome and plain layouts have their own more-game image views, so the fields
            // point at whichever pair is visible.
            if (IGP.welcomeEnabled) {
                this.welcomePageLayout.setVisibility(0);
                this.welcomeMoreGameLayout.setVisibility(0);
                this.moreGameLayout.setVisibility(8);
                this.moreGameBackgroundView = (ImageView) this.findViewById(R.id.wigp_img_more_game_background_wigp);
                this.moreGameView = (ImageView) this.findViewById(R.id.wigp_img_more_game_wigp);
                this.welcomeImageView = (ImageView) this.findViewById(R.id.wigp_img_welcome);
                this.welcomeLogoView = (ImageView) this.findViewById(R.id.wigp_img_welcome_logo);
                this.welcomePageLayout.setOnTouchListener(this.touchListener);
            } else {
                this.welcomePageLayout.setVisibility(8);
                this.welcomeMoreGameLayout.setVisibility(8);
                this.moreGameLayout.setVisibility(0);
                this.moreGameBackgroundView = (ImageView) this.findViewById(R.id.wigp_img_more_game_background);
                this.moreGameView = (ImageView) this.findViewById(R.id.wigp_img_more_game);
            }

            this.moreGameBackgroundView.setOnTouchListener(this.touchListener);
            this.listLayout = (LinearLayout) this.findViewById(R.id.wigp_list_layout);
            if (IGP.welcomeMaskBitmap != null && this.welcomeMaskView != null) {
                this.welcomeMaskView.setImageBitmap(IGP.welcomeMaskBitmap);
            }

            if (IGP.moreGameBitmap != null && this.moreGameView != null) {
                this.moreGameView.setImageBitmap(IGP.moreGameBitmap);
                // The alternate image replaces the normal more-game image when both exist.
                if (IGP.useAltPlayNow && IGP.moreGameAltBitmap != null) {
                    this.moreGameView.setImageBitmap(IGP.moreGameAltBitmap);
                }
            }

            if (IGP.playNowTextBitmap != null && this.playNowTextView != null) {
                this.playNowTextView.setImageBitmap(IGP.playNowTextBitmap);
            }

            if (IGP.welcomeImageBitmap != null && this.welcomeImageView != null) {
                this.welcomeImageView.setImageBitmap(IGP.welcomeImageBitmap);
            }

            if (IGP.welcomeLogoBitmap != null && this.welcomeLogoView != null) {
                this.welcomeLogoView.setImageBitmap(IGP.welcomeLogoBitmap);
            }

            if (IGP.moreGameBackgroundBitmap != null && this.moreGameBackgroundView != null) {
                this.moreGameBackgroundView.setImageBitmap(IGP.moreGameBackgroundBitmap);
            }

            // With compact layout off, wide screens get fixed sizes, and smaller screens are sized
            // from the header bitmap when it loaded.
            if (!IGP.compactLayout) {
                if (IGP.useWideLayout()) {
                    LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) this.moreGameContainer.getLayoutParams();
                    if (containerParams != null && !IGP.portrait) {
                        containerParams.weight = 0.3f;
                        boolean welcome = IGP.welcomeEnabled;
                        containerParams.setMargins(0, 0, 0, 0);
                    }

                    LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) this.listLayout.getLayoutParams();
                    if (listParams != null && !IGP.portrait) {
                        listParams.setMargins(7, 0, 7, 0);
                    }

                    if (IGP.welcomeEnabled) {
                        LinearLayout.LayoutParams pageParams = (LinearLayout.LayoutParams) this.welcomePageLayout.getLayoutParams();
                        if (pageParams != null) {
                            // These sizes are raw pixels and are not scaled by density.
                            pageParams.height = 330;
                            pageParams.width = 260;
                        }

                        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) this.welcomeImageView.getLayoutParams();
                        if (imageParams != null) {
                            imageParams.height = 250;
                            imageParams.width = 260;
                        }

                        RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) this.welcomeLogoView.getLayoutParams();
                        if (logoParams != null) {
                            logoParams.height = 250;
                            logoParams.width = 260;
                        }

                        if (IGP.playNowTextBitmap != null) {
                            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) this.playNowTextView.getLayoutParams();
                            if (textParams != null) {
                                // Scaled by density and then trimmed: a 200x60 image at density
                                // 1.5 gives a width of 300 - 60 = 240 and a height of 90 - 25 =
                                // 65.
                                textParams.height = (int) (IGP.playNowTextBitmap.getHeight() * IGP.density) - 25;
                                textParams.width = (int) (IGP.playNowTextBitmap.getWidth() * IGP.density) - 60;
                            }
                        }

                        RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) this.moreGameBackgroundView.getLayoutParams();
                        if (backgroundParams != null) {
                            backgroundParams.height = 184;
                            backgroundParams.width = 184;
                        }

                        RelativeLayout.LayoutParams moreGameParams = (RelativeLayout.LayoutParams) this.moreGameView.getLayoutParams();
                        if (moreGameParams != null) {
                            moreGameParams.height = 184;
                            moreGameParams.width = 184;
                        }
                    }
                } else if (IGP.headerBitmap != null) {
                    LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) this.moreGameContainer.getLayoutParams();
                    if (containerParams != null) {
                        if (IGP.portrait) {
                            // Three header heights are reserved for the list. For a screen height
                            // of 800, a header height of 100 and density 1.5, the plain layout
                            // gets (int)(500 - 102.0) = 398, while the welcome layout gets
                            // (int)(500 - 67.5) = 432.
                            containerParams.height = IGP.screenHeight - IGP.headerBitmap.getHeight() * 3;
                            if (IGP.welcomeEnabled) {
                                containerParams.height = (int) (containerParams.height - 45f * IGP.density);
                            } else {
                                containerParams.height = (int) (containerParams.height - 68f * IGP.density);
                            }

                            if (IGP.welcomeEnabled) {
                                containerParams.bottomMargin = (int) (IGP.density * 15f);
                            }
                        } else {
                            containerParams.width = IGP.screenWidth - IGP.headerBitmap.getWidth() - 24;
                        }

                        this.moreGameContainer.setLayoutParams(containerParams);
                    }

                    LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) this.listLayout.getLayoutParams();
                    if (listParams != null) {
                        if (IGP.portrait) {
                            // Three rows plus 9 pixels, matching the three header heights taken
                            // from the container above.
                            listParams.height = IGP.headerBitmap.getHeight() * 3 + 9;
                            if (IGP.welcomeEnabled) {
                                listParams.topMargin = (int) (IGP.density * 15f);
                            }
                        } else {
                            listParams.width = IGP.headerBitmap.getWidth();
                        }

                        this.listLayout.setLayoutParams(listParams);
                    }

                    if (IGP.welcomeEnabled && IGP.welcomeImageBitmap != null) {
                        LinearLayout.LayoutParams pageParams = (LinearLayout.LayoutParams) this.welcomePageLayout.getLayoutParams();
                        if (pageParams != null) {
                            if (IGP.portrait) {
                                pageParams.height = IGP.welcomeMaskBitmap.getHeight();
                                pageParams.width = IGP.welcomeMaskBitmap.getWidth();
                            } else {
                                pageParams.height = IGP.welcomeMaskBitmap.getHeight();
                                pageParams.width = IGP.welcomeMaskBitmap.getWidth();
                            }

                            this.welcomePageLayout.setLayoutParams(pageParams);
                        }

                        LinearLayout.LayoutParams splashParams = (LinearLayout.LayoutParams) this.welcomeSplashLayout.getLayoutParams();
                        if (splashParams != null) {
                            splashParams.height = 258;
                            splashParams.width = 276;
                        }

                        LinearLayout.LayoutParams playNowParams = (LinearLayout.LayoutParams) this.playNowLayout.getLayoutParams();
                        if (playNowParams != null) {
                            // The play-now area takes the mask height less 250 and 8 more pixels,
                            // and the welcome image width plus 16.
                            playNowParams.height = IGP.welcomeMaskBitmap.getHeight() - 250 - 8;
                            playNowParams.width = IGP.welcomeImageBitmap.getWidth() + 16;
                        }
                    }
                }
            }

            // Back stays blocked until focus arrives, and the closing state from an earlier exit
            // is cleared.
            IGP.canGoBack = false;
            IGP.cachedBitmap = null;
            IGP.closing = false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is swallowed until the window first gains focus and sets canGoBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!IGP.canGoBack) {
                return true;
            }

            // Same rule as onBackPressed: a welcome screen goes to the background while d.Uf is
            // still 0.
            if (javax.microedition.midlet.d.Uf == 0 && IGP.welcomeEnabled) {
                this.moveTaskToBack(true);
                return true;
            }

            this.onBackPressed();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is checked again on pause and on resume, so the screen closes if it changes
        // while the screen is open.
        if (IgpHelper.isFlagDisabled()) {
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        if (!IGP.portrait) {
            // With auto-rotate off, landscape is fixed (0); with it on, sensor landscape (6)
            // allows both landscape sides.
            if (Settings.System.getInt(this.getContentResolver(), "accelerometer_rotation", 0) == 0) {
                this.setRequestedOrientation(0);
            } else {
                this.setRequestedOrientation(6);
            }
        }

        super.onResume();
        if (IgpHelper.isFlagDisabled()) {
            this.finish();
        } else {
            // The adapter built on the first focus change is attached again on each resume.
            if (this.gameAdapter != null && this.gamesListView != null) {
                this.gamesListView.setAdapter(this.gameAdapter);
            }

            LowProfileHelper.enableLowProfile(this);
        }
    }

    /**
     * Builds the list once, when sizes are known, because row heights come from measured views.
     * With no entries it closes the screen instead. Any focus change with entries enables the back
     * key.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (IGP.gameEntries != null && IGP.gameEntries.size() != 0) {
            if (!IGP.listInitialized) {
                IGP.listInitialized = true;
                this.gamesListView = (IGPListView) this.findViewById(R.id.igp_listview_games);
                if (!IGP.useWideLayout()) {
                    // On small screens each row is a third of the list layout's height.
                    this.gameAdapter = new GameListAdapter(this, android.R.layout.simple_list_item_1, IGP.gameEntries, this.gamesListView, this.listLayout.getLayoutParams().height / 3);
                } else if (!IGP.compactLayout) {
                    this.gameAdapter = new GameListAdapter(this, android.R.layout.simple_list_item_1, IGP.gameEntries, this.gamesListView, this.gamesListView.getHeight() / 3);
                } else if (IGP.portrait) {
                    int closeHeight;
                    LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) this.listLayout.getLayoutParams();
                    if (IGP.welcomeEnabled) {
                        this.gameAdapter = new GameListAdapter(this, android.R.layout.simple_list_item_1, IGP.gameEntries, this.gamesListView, IGP.screenHeight * 70 / 300);
                        closeHeight = 0;
                    } else {
                        this.gameAdapter = new GameListAdapter(this, android.R.layout.simple_list_item_1, IGP.gameEntries, this.gamesListView, (IGP.screenHeight - this.closeButton.getHeight()) * 70 / 300);
                        closeHeight = this.closeButton.getHeight();
                    }

                    // Compact portrait splits the space below the close button: with a screen
                    // height of 1280 and an 80-pixel button, rows are 1200*70/300 = 280, the list
                    // 900 and the container 300.
                    listParams.height = (IGP.screenHeight - closeHeight) * 75 / 100;
                    ((LinearLayout.LayoutParams) this.moreGameContainer.getLayoutParams()).height = IGP.screenHeight - closeHeight - listParams.height;
                } else {
                    ((RelativeLayout.LayoutParams) this.moreGameBackgroundView.getLayoutParams()).height = this.moreGameBackgroundView.getWidth();
                    // Compact landscape makes the more-game background square and gives 65% of the
                    // height to the welcome page and 35% to the more-game area.
                    if (IGP.welcomeEnabled) {
                        this.welcomePageLayout.getLayoutParams().height = IGP.screenHeight * 65 / 100;
                        this.welcomeMoreGameLayout.getLayoutParams().height = IGP.screenHeight * 35 / 100;
                    }

                    this.gameAdapter = new GameListAdapter(this, android.R.layout.simple_list_item_1, IGP.gameEntries, this.gamesListView, this.gamesListView.getHeight() / 3);
                }

                if (this.gamesListView != null) {
                    this.gamesListView.setDivider(null);
                    if (this.gameAdapter != null) {
                        this.gamesListView.setAdapter(this.gameAdapter);
                    }

                    // With three or fewer rows, everything fits, so the scroll bars are turned
                    // off.
                    if (IGP.totalCount <= 3) {
                        this.gamesListView.setScrollbarFadingEnabled(true);
                        this.gamesListView.setVerticalScrollBarEnabled(false);
                        this.gamesListView.setHorizontalScrollBarEnabled(false);
                    }

                    // With more than three rows, the second row is placed a sixth of the list
                    // height from the top; a height of 0 before layout falls back to the layout
                    // parameters.
                    if (this.gamesListView.getCount() > 3) {
                        int listHeight = this.gamesListView.getHeight() > 0 ? this.gamesListView.getHeight() : this.listLayout.getLayoutParams().height;
                        this.gamesListView.setSelectionFromTop(1, listHeight / 6);
                    }
                }
            }

            IGP.canGoBack = true;
            boolean debug = DownloadConfig.debugLayout;
            if (hasFocus) {
                LowProfileHelper.enableLowProfile(this);
            }
        } else {
            // An empty or missing entry list means nothing to show, so the screen closes and its
            // resources are released.
            IGP.exitIgp();
        }
    }
}
