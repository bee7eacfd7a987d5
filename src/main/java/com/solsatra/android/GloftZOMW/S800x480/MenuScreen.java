package com.solsatra.android.GloftZOMW.S800x480;

import com.solsatra.android2d.ad.GameCore;
import com.google.android.gms.c.bd;
import com.solsatra.android.GloftZOMW.NetworkConfig;
import com.solsatra.android.wrapper.NetworkState;
import com.solsatra.android2d.update.UpdateState;
import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android2d.base.GameActivity;

public final class MenuScreen extends World implements Entity, CommandListener {
    private static int transitionTimer;
    // Flow state the menus, Button2 and GameScene2 read and set by these names.
    static boolean skipFrame;
    static boolean skipNextFrame;
    static boolean noClear;
    static boolean showPromo;
    static boolean inGame;
    static boolean inMenu;
    static boolean inPause;
    static boolean inShop;
    static boolean restartPending;
    static int restartLevel;
    static boolean supportAvailable;
    static String redirectMsg = "";
    static int redirectAction;
    static int syncState;
    static int backDelay;
    static int selectedLevel;
    static int exitMode;
    static boolean introPending;
    static boolean bonusPending;
    static boolean unlockPending;
    static boolean cinematicFlag;
    static boolean useConfigHeight;
    static boolean lastPageChanged;
    /** The results' roll (Button2 actions 38/544): 0 when they open (loadLevel), -1 idle (resetAll). */
    static int resultStep;
    static int resultIndex;
    static int resultTimer;
    static int modalIndex = -1;
    // The shop's weapon rows follow a drag one to one (10-bit fixed point, GameScene2.mul); a middle
    // row turns the list once it leaves the screen (margin 0, as GameScene2 sets menuMargin).
    static int moveScale = 1024;
    static int edgeMargin;
    static int slideSpeed;
    static int[] aimArea;
    // Script ids run by selectItem on the results and transition screens.
    static int resultTransition;
    static int unlockTransition;
    static int exitTransition;
    static int continueTransition;
    static int bonusTransition;
    private boolean[] screenRefresh = new boolean[42];
    private boolean[] screenPrepared = new boolean[42];
    // List and drag tuning, set by GameScene2's constructor (fixed point, << 10).
    static int itemSpacing;
    static int panelX;
    static int panelY;
    static int panelWidth;
    static int panelHeight;
    static int scrollStep;
    static int itemWidth;
    static int scrollLimit;
    static int dragLimit;
    static int dragStep;
    static int flingLimitX;
    static int flingLimitY;
    static int flingStep;
    static int menuHeight;
    static int friction;
    static int menuMargin;
    // State of the Button2 actions kept on the menu: code entry, paging and the continue prompt.
    int digitCount;
    int pendingDigit = -1;
    int digitValue;
    boolean pinDone;
    boolean loaded;
    boolean pageChanged;
    boolean inputPending;
    boolean inputReady;
    boolean inputActive;
    boolean continueMode;
    boolean unlockShown;
    boolean firstEntry = true;
    int bonusState;
    private static int transitionPhase;
    public static int layoutBaseX;
    public static int layoutBaseY;
    public static int eventCode;
    static int eventValue;
    public static int entryCount;
    public static int queuedScreen;
    public static int listTop;
    public static int listBottom;
    public static int listLeft;
    public static int listRight;
    public static int listSpacing;
    public static int listHeight;
    public static boolean optionAvailable;
    public static boolean confirmVisible;
    public static boolean overlayActive;
    public static int cursorX;
    public static int cursorY;
    public static int dialogResult;
    public static boolean menuReady;
	private static int frameCounter = 0;
    public static int focusedId;
    public static boolean needsRepaint;
    public static boolean settingsChanged;
    public static boolean optionsOpened;
    public static CommandListener instance;
    private static boolean leftHeld;
    private static boolean rightHeld;
    public static boolean gameStarted;
    static boolean gameOver;
    public static int gaugeValue;
    private static int screenMain;
    private static int screenOptions;
    static int screenPause;
    static int screenHelp;
    private static int screenAbout;
    private static int screenCredits;
    private static int screenLevelSelect;
    private static int screenShop;
    static int screenLoading;
    static int screenResults;
    private static int screenConfirm;
    private static int screenLanguage;
    static int screenGameOver;
    static int screenVictory;
    static int screenMap;
    private static int screenInventory;
    private static int screenUpgrade;
    private static int screenStats;
    private static int screenAchievements;
    private static int screenSound;
    private static int screenControls;
    private static int screenTutorial;
    private static int screenBriefing;
    static int screenSplash;
    private static int screenExit;
    private static int screenMoreGames;
    private static int screenReset;
    private static int screenSaving;
    private static int screenError;
    private static int screenWeapons;
    private static int screenArmor;
    private static int screenItems;
    private static int screenBonus;
    private static int screenRanking;
    private static int screenProfile;
    private static int screenDifficulty;
    private static int screenChapter;
    private static int screenIntro;
    private static int screenOutro;
    private static int screenCutscene;
    private static int screenReward;
    private static int screenUnlock;
    static int screenPrompt;
    private static int screenNotice;
    private static int screenHint;
    private static int screenSummary;
    static int screenRetry;
    private static int screenQuit;
    private static int screenMission;
    private static int screenObjective;
    private static int screenTitle;
    private static int screenPlay;
    static int returnScreen;
    public static boolean specialMode;
    private static boolean levelSelectMode;
    static boolean levelLoaded;
    static boolean mapVisible;
    public static int pageIndex;
    public static int scrollX;
    public static int scrollY;
    public static int lastAction = 0;
    private static boolean keyLocked = false;
    private static int scrollTimer = 0;
    private static boolean dragging = false;
    private static boolean released = false;
    static boolean introSkipped = false;
    public static boolean[] enabledRows = {false, true, true, true, true};
    public static boolean[][] cellAvailable = {{false, true, true}, {true, true, true}, {true, true, true}, {true, true, true},
            {true, true, true}};
    private static Entity[] softKeys = new Button2[2];
    private static int[] scoreDigits = new int[8];
    private static int[] statValues = new int[10];
    private static int pressedIndex = -1;
    private static Button2[] achievementIcons = new Button2[9];
    private static int hoveredIndex = -1;
    private static int lastTouchX = Integer.MAX_VALUE;
    private static int lastTouchY = Integer.MAX_VALUE;
    static Button2[] gunIcons = new Button2[19];
    static int lastGunIndex = -1;
    public static int[] rankBuffer = new int[4];
    private static int[] previousRanks = new int[4];
    private static Button2[] arrowButtons = new Button2[2];
    private static int selectedArrow = -1;
    public static boolean soundOn = true;
    private static int[][] arrowFrames = {{57, 58, 59, 60, 55}, {61, 62, 63, 64, 56}};
    private static int[] tabFrames = {30, 31, 32, 33};
    private static int[] tabSelectedFrames = {46, 47, 48, 49};
    private static Button2[] actors = new Button2[632];
    private static Entity[] scrollArrows = new Button2[2];
    public static short[][] buttonLayouts = {{206, 211, 1, 0, 0, 250, 100, 0, 99, 0, 6},
            {207, 212, 6, 0, 0, 500, 100, 0, 99, 0, 6}, {210, 215, 2, 0, 0, 2, 0, 0, 99, 0, 7},
            {209, 214, 3, 0, 0, 1000, 0, 0, 99, 0, 6}, {208, 213, 5, 0, 0, 4, 100, 0, 99, 0, 7}};
    private static short[][] bonusTable = {{216, 219, 7, 0, 0, 10, 235, 0, 0, 0, 7}};
    static short[][] mapTemplate = {{216, 219, 0, 0, 0, 60, 235, 0, 0, 0, 7}, {218, 220, 4, 0, 0, 130, 236, 0, 0, 0, 7}};
    public static short[][] actionTable = new short[18][];
    public static short[] equippedItems = {-1, -1, -1, -1, -1, -1};
    private static int MAX_ITEM_COUNT = 4;
    private static boolean purchasePending = false;
    private static boolean purchaseDone = false;
    private static int[] iconFrames = {257, 269, 251, 247, 275, 263, 281, 591, 331, 318};
    private static int pendingItem = -1;
    private static int pendingCategory = -1;
    private static int pendingWeapon = -1;
    private static int unlockCounter = 0;
    private static boolean firstVisit = true;
    static boolean tutorialShown = false;
    static boolean tutorialDone = false;
    private static int[] levelTitleIds = {37, 27, 28, 29, 35, 36, -1, 30, 31, 32, 33, 34, -1, 30, 31, 32};
    // Minimap scale per level, in thousandths
    private static int[] iconCosts = {170, 50, 50, 80, 70, 80, 50, 50, 70, 80, 70, 70, 50, 50, 70, 80};
    private static int tipIndex = 0;
    static int selectedRow = -1;
    static int selectedColumn = -1;
    private static int[] idleFrames = {256, 268, 250, 246, 274, 262, 280};
    private static int[] walkFrames = {257, 269, 251, 247, 275, 263, 281};
    private static int[] runFrames = {258, 270, 252, 248, 276, 264, 282};
    private static int[] attackFrames = {259, 271, 253, 249, 277, 265, 283};
    private static int[] hurtFrames = {260, 272, 254, 523, 278, 266, 284};
    private static int[] deathFrames = {261, 273, 255, 524, 279, 267, 285};
    static int[][] tableSets = {MenuScreen.hurtFrames, MenuScreen.idleFrames,
            MenuScreen.walkFrames, MenuScreen.runFrames,
            MenuScreen.attackFrames, MenuScreen.deathFrames};
    static int selectedFrameSet = -1;
    private int pauseItemCount;
    private int itemTotal;
    private int focusRow;
    private int[] levelCounts;
    private byte[][] bgTiles;
    private byte[][] layoutCache;
    private Button2[] rightButtons;
    private Button2[] pauseItems;
    private Button2 attackButton;
    private Button2 labelTitle;
    private Button2 labelScore;
    private Button2 labelTime;
    private Button2 labelKills;
    private Button2 labelMoney;
    Button2 headerWidget;
    Button2 footerWidget;
    Button2 backButton;
    Button2 okButton;
    Button2 leftArrow;
    Button2 rightArrow;
    private Button2 titleWidget;
    Button2 cursorWidget;
    private Button2 slotButton;
    private Button2 popupWidget;
    Button2 popupText;
    Button2[] tabButtons;
    Button2 scrollBar;
    private Button2 moneyIcon;
    private Button2 moneyText;
    private Button2 livesIcon;
    private Button2 livesText;
    private Button2 ammoIcon;
    private Button2 ammoText;
    private Button2 timerText;
    private Button2 levelText;
    private Button2 rankIcon;
    private Button2 rankText;
    boolean dirty;
    int menuState;
    private int pendingScreen;
    boolean animIn;
    boolean animOut;
    private int animX;
    private int animY;
    private int animTimer;
    boolean shopOpen;
    boolean buyConfirmed;
    private boolean upgradeConfirmed;
    boolean scrollingUp;
    boolean scrollingDown;
    int scrollMin;
    int scrollMax;
    int scrollValue;
    boolean scrollLocked;
    int nextMode;
    private int previousLevel;
    private int currentLevel;
    int levelIndex;
    private int selectedItem;
    private boolean itemBought;
    private boolean itemEquipped;
    private boolean notEnoughMoney;
    private boolean maxedOut;
    private int itemPrice;
    private int itemLevel;
    private int itemMaxLevel;
    private int itemStock;
    private int itemDamage;
    private int itemRate;
    private int itemRange;
    int highlightMode;
    int activeTab;
    boolean showingDetails;
    private boolean detailsDirty;
    private int dragStartX;
    private int dragStartY;
    int dragOffset;
    private int mapOffsetX;
    private int mapOffsetY;
    private int mapWidth;
    private int mapHeight;
    private Button2[] leftColumn;
    private Button2[] rightColumn;
    private Button2 upArrow;
    private Button2 downArrow;
    private int[] columnIds;
    private Button2[] starIcons;
    private Button2[] lockIcons;
    private Button2[] newIcons;
    private Button2 previousButton;
    Button2 buttonNext;
    private int[] rewardIds;
    private int rewardIndex;
    private boolean levelScreenOpened;
    private int rewardTimer;
    private int rewardAmount;
    private Button2 playerMarker;
    private Button2 targetMarker;
    private Button2[] unitMarkers;
    private Button2[] objectiveMarkers;
    private BaseUnit[] trackedObjects;
    private int choiceCount;
    private int menuChoice;
    private boolean extrasSelected;
    private int choiceTimer;
    boolean quitRequested;
    private int choiceOffset;
    private Entity selfEntity = this;
    private String[][] labelTable = new String[17][];
    private int textScroll = 0;
    private int textLine = 0;
    private int textPage = 0;
    private int textLines = 0;
    private int textWidth = 0;
    private int hoveredButton = -1;
    private int pressedButton = -1;
    private Button2[] menuItems = new Button2[10];
    private Button2[] optionItems = new Button2[23];
    private Button2[] dialogButtons = new Button2[3];
    private Button2[] saveWidgets = new Button2[19];
    private Button2[] icons = new Button2[20];
    Button2[] cells = new Button2[48];
    private Button2[] pageDots = new Button2[10];
    private short[][] recordTable = new short[16][];
    private int lastMenuId = -1;
    private byte animFrame = 0;
    private boolean animating = false;
    private boolean inputEnabled = true;
    private PopupScene activeMenu = null;
    private int initDone = 0;
    private int lastSelectedItem = -1;
    int[] itemIds = new int[MenuScreen.MAX_ITEM_COUNT];
    int[] itemCounts = new int[MenuScreen.MAX_ITEM_COUNT];
    int[] slotLengths = new int[MenuScreen.MAX_ITEM_COUNT];
    private int pendingSlot = -1;
    private boolean skipIntro = false;
    private int targetMarkerCount = 0;
    private int objectiveMarkerCount = 0;
    private int[] choiceValues = new int[5];
    private boolean[] choiceSet = new boolean[5];
    private int stackLimit = 3;
    private String[] menuTexts = new String[13];
    private int pendingDialog = -1;
    private boolean firstFrame = true;
    private int lastSoundId = -1;

    public MenuScreen() {
        instance = this;
        game = this;
        currentScreen = this;
    }

    // Formats a number with comma thousands separators
    public static String formatThousands(int value) {
        String s;
        if (value >= 1000) {
            s = "";
            int group;
            // Java's % keeps the sign of the dividend, so the low group is made non-negative here
            // before it is padded.
            if (value % 1000 < 0) {
                group = -(value % 1000);
            } else {
                group = value % 1000;
            }
            int rest = value / 1000;
            // Each pass prepends one three-digit group, least significant first, and then pulls
            // the next group from rest.
            while (group != 0 || rest != 0) {
                // Groups below 10 are padded with "00" and groups below 100 with "0", so 1005
                // gives "1,005" rather than "1,5".
                if (group < 10) {
                    StringBuffer buffer = new StringBuffer("00");
                    if (group < 0) {
                        group = -group;
                    }
                    s = buffer.append(group).append(s).toString();
                } else if (group < 100) {
                    StringBuffer buffer = new StringBuffer("0");
                    if (group < 0) {
                        group = -group;
                    }
                    s = buffer.append(group).append(s).toString();
                } else {
                    StringBuffer buffer = new StringBuffer();
                    if (group < 0) {
                        group = -group;
                    }
                    s = buffer.append(group).append(s).toString();
                }
                // The next group is read before rest shrinks. A separator is added only while
                // higher groups remain, so no leading comma appears.
                group = rest % 1000;
                rest /= 1000;
                if (rest != 0) {
                    s = new StringBuffer().append(",").append(s).toString();
                    continue;
                }
                // This is the most significant group. It is written unpadded, and group is zeroed
                // so the loop ends, e.g. 12345 gives "12" + "," + "345".
                if (group != 0) {
                    s = new StringBuffer().append(group).append(",").append(s).toString();
                    group = 0;
                }
            }
            return s;
        }
        s = new StringBuffer().append(value).toString();
        return s;
    }

    private void setSlotLabel(int slot, int textId) {
        // Text ids are offset by one from textId. Labels for slots start at index 9, so slot 0
        // uses saveWidgets[9].
        String s = GameScene2.engine.getString(textId + 1);
        saveWidgets[slot + 9].setLabel(s);
    }

    private static int mapButtonIndex(int itemId) {
        // Maps an item id to its button index. Any id other than 206 to 210 gives -1, and callers
        // must check for that before indexing.
        int index = (itemId == 206) ? 1 : (itemId == 207) ? 0 : (itemId == 208) ? 4 :
                (itemId == 209) ? 3 : (itemId == 210) ? 2 : -1;
        return index;
    }

    /**
     * Gives 10 to the power of exponent by repeated multiplication, e.g. 3 gives 1000. Zero or a
     * negative exponent gives 1. Results above 10^9 overflow int.
     */
    static int powerOfTen(int exponent) {
        int result = 1;
        for (int k = 0; k < exponent; k++) {
            result *= 10;
        }
        return result;
    }

    /**
     * Scales a world coordinate by the current level's factor in thousandths, e.g. a value of 2000
     * at factor 170 gives 340. Multiplying before dividing keeps the precision, but a large value
     * can overflow int. currentLevel must be within 0 to 15.
     */
    private int scaleForLevel(int value) {
        return value * iconCosts[currentLevel] / 1000;
    }

    private void markScreenRefresh(int screen) {
        screenRefresh[screen] = true;
    }

    /**
     * Price sits in column 4 for actionTable only. Every other table keeps it in column 5, and the
     * check compares array identity.
     */
    private static int pickTableIndex(short[][] table) {
        return table == actionTable ? 4 : 5;
    }

    /**
     * The highlight button (index row + 15) exists only for the first four rows. It is hidden
     * first, then shown again only on the focused row while highlighting is on. The frame button
     * is at row + 19.
     */
    private void updateSlot(int row, int item, short[][] table) {
        int frame = 36;
        if (row < 4) {
            widgets[row + 15].setVisible(false);
        }
        if (isUnlocked(table[item][getSlotOffset(table)])) {
            frame = 38;
        }
        // This does not check row < 4, so a focused row of 4 or more would reach into the frame
        // buttons.
        if (row == itemCounts[activeTab] && highlightMode != 0) {
            widgets[row + 15].setVisible(true);
        }
        widgets[row + 19].playOnce(frame, true, GameScene2.speedScale);
    }

    /**
     * Handles the main menu buttons. Ids outside 150 to 160 are ignored. A handled id then goes to
     * special mode (152), level select (151) or a plain screen change.
     */
    private void openMainMenuItem(Button2 button, int screen) {
        boolean noFlag = false;
        int id = button.getType();
        int handled;
        switch (id) {
            case 150:
                menuChoice = 0;
                handled = 1;
                break;
            case 151:
                handled = 1;
                break;
            case 152:
                menuChoice = 1;
                soundOn = true;
                handled = 1;
                break;
            case 153:
                handled = 1;
                break;
            case 154:
                {
                    optionsOpened = true;
                    // The options screen offers widget 164 only when the game reports the option
                    // as available. Music is stopped and refreshed here.
                    Button2 control = (Button2) getWidget(164);
                    optionAvailable = GameScene2.isOptionAvailable();
                    control.setVisible(optionAvailable);
                    GameScene2.engine.stopAllSounds();
                    GameScene2.engine.stopMusic();
                    GameScene2.engine.updateSound();
                    handled = 1;
                    break;
                }
            case 155:
                GameScene2.engine.stopMusic();
                GameScene2.engine.updateSound();
                handled = 1;
                break;
            case 156:
                pendingAction = 0;
                // The shop, opened from here, returns here (pendingAction 0); both page buttons hide.
                widgets[88].setVisible(false);
                widgets[89].setVisible(false);
                handled = 1;
                break;
            case 157:
                menuChoice = 2;
                // More games: the catalogue activity.
                GameScene2.engine.openIgp();
                handled = 1;
                break;
            case 158:
                extrasSelected = true;
                menuChoice = 3;
                handled = 1;
                break;
            case 159:
                menuChoice = 4;
                handled = 1;
                break;
            case 160:
                quitRequested = true;
                handled = 1;
                break;
            default:
                handled = 0;
                break;
        }
        if (handled != 0) {
            // Both mode flags are set again on every handled press, so a flag left over from an
            // earlier choice never carries across.
            specialMode = id == 152;
            levelSelectMode = id == 151 ? true : noFlag;
            if (specialMode) {
                startSpecialMode();
            } else if (levelSelectMode) {
                setPhase(2);
                // Level select always opens at level 1.
                currentLevel = 1;
                levelIndex = currentLevel;
                selectItem(screenLevelSelect, 10);
            } else {
                selectItem(screen, 2);
            }
        }
    }

    /**
     * Adds every element loaded for the screen, then drops the source bytes so each layout is
     * parsed only once. Calling this again on the same index (a load table restarted by a resume)
     * finds null and leaves the elements already laid out, as loadRecords does.
     */
    private void loadLayout(byte[][] data, int index, int screen) {
        if (data[index] == null) {
            return;
        }
        Entity[] loaded = ActionScript.loadScripts(data[index], this, screen);
        for (int k = 0; k < loaded.length; k++) {
            insert((Entity2) loaded[k], screen);
        }
        data[index] = null;
    }

    /**
     * Screen 33 needs no setup, but it is still marked as prepared at the end.
     */
    private void prepareScreen(int screen) {
        int index = 0;
        if (screen != 33) {
            if (screen == 32) {
                // Minimap: place player, objective and marker icons
                targetMarkerCount = 0;
                objectiveMarkerCount = 0;
                hideMapMarkers();
                ZombieGameScene player = GameScene.levelController;
                Barracks objective = (Barracks) player.getObjective();
                Button2 mapFrame = (Button2) getWidget(437);
                int centerX = mapFrame.getX();
                int centerY = mapFrame.getMidY();
                GameScene levelMap = GameScene.current;
                GameScene mapArea = levelMap;
                int total = levelMap.getTotalCount();
                // Completion percentage uses integer division, e.g. 7 done of 20 gives 35. A total
                // of zero throws.
                int percent = levelMap.getDoneCount() * 100 / total;
                ((Button2) getWidget(436)).setLabel(new StringBuffer().append(percent).append("%").toString());
                int scaledWidth = scaleForLevel(mapArea.getWorldWidth());
                int scaledHeight = scaleForLevel(mapArea.getWorldHeight());
                // The scaled map is centred on the frame. Half the scaled size comes off the frame
                // position on each axis.
                int originX = centerX - (scaledWidth >> 1);
                int originY = centerY - (scaledHeight >> 1);
                // The player marker is shown only when the position lies within (0, width] by (0,
                // height]. Otherwise the marker is hidden, not clamped.
                if (player.posX > 0 && player.posY > 0 && player.posX <= mapArea.getWorldWidth() && player.posY <= mapArea.getWorldHeight()) {
                    int markerX = scaleForLevel(player.posX) + originX;
                    int markerY = scaleForLevel(player.posY) + originY;
                    playerMarker.setPosition(markerX, markerY);
                    playerMarker.active = true;
                    playerMarker.setVisible(true);
                } else {
                    playerMarker.active = false;
                    playerMarker.setVisible(false);
                }
                if (objective != null) {
                    if (objective.isActive()) {
                        // An objective of kind 6 marks its first member at unit marker 0. Its
                        // destination is found by the id held in params[11]. That destination
                        // marker is shown only if it exists.
                        if (objective.getWaveKind() == 6) {
                            MovableUnit actor = (MovableUnit) objective.getUnits()[0];
                            int markerX = scaleForLevel(actor.posX) + originX;
                            int markerY = scaleForLevel(actor.posY) + originY;
                            unitMarkers[0].setPosition(markerX, markerY);
                            unitMarkers[0].active = true;
                            unitMarkers[0].setVisible(true);
                            short targetId = actor.params[11];
                            BaseUnit destination = (BaseUnit) actor.world.findByType(targetId, 7);
                            if (destination != null) {
                                int destX = scaleForLevel(destination.getX()) + originX;
                                int destY = scaleForLevel(destination.getY()) + originY;
                                targetMarker.setPosition(destX, destY);
                                targetMarker.active = true;
                                targetMarker.setVisible(true);
                            }
                        } else {
                            BaseUnit target = objective.getTarget2();
                            int targetX;
                            int targetY;
                            if (target != null) {
                                int[] bounds = target.getBounds();
                                // The target's centre is the midpoint of its bounds, read as
                                // {left, top, right, bottom}.
                                targetX = bounds[0] + (bounds[2] - bounds[0] >> 1);
                                int top = bounds[1];
                                targetY = (bounds[3] - bounds[1] >> 1) + top;
                                int markerX = scaleForLevel(targetX) + originX;
                                int markerY = scaleForLevel(targetY) + originY;
                                targetMarker.setPosition(markerX, markerY);
                                targetMarker.active = true;
                                targetMarker.setVisible(true);
                            } else {
                                // With no target, the coordinates are zeroed only so they are
                                // defined. The distance filter below is skipped.
                                targetY = 0;
                                targetX = 0;
                            }
                            for (; index < trackedObjects.length; index++) {
                                // Objects within 50 world units of the target are not drawn, so
                                // their markers do not cover the target marker.
                                if (trackedObjects[index] != null && trackedObjects[index] != target) {
                                    if (target != null) {
                                        // Skip objects drawn too close to the target marker
                                        int dist = GameScene2.engine.distance(trackedObjects[index].getX() - targetX, trackedObjects[index].getY() - targetY);
                                        if (dist < 50) {
                                            continue;
                                        }
                                    }
                                    BaseUnit tracked = trackedObjects[index];
                                    int markerX = scaleForLevel(tracked.getX()) + originX;
                                    int markerY = scaleForLevel(tracked.getY()) + originY;
                                    // Each drawn object takes the next unit marker. Having more
                                    // visible objects than markers would overflow the array.
                                    unitMarkers[targetMarkerCount].setPosition(markerX, markerY);
                                    unitMarkers[targetMarkerCount].active = true;
                                    unitMarkers[targetMarkerCount].setVisible(true);
                                    targetMarkerCount++;
                                }
                            }
                        }
                    }
                } else {
                    // With no objective, every live map marker is shown instead. A null marker
                    // list shows none.
                    BaseUnit[] markers = GameScene.current.getMapMarkers();
                    if (markers != null) {
                        for (; index < markers.length; index++) {
                            if (markers[index].isAlive()) {
                                int markerX = originX + scaleForLevel(markers[index].getX());
                                int markerY = scaleForLevel(markers[index].getY()) + originY;
                                objectiveMarkers[objectiveMarkerCount].setPosition(markerX, markerY);
                                objectiveMarkers[objectiveMarkerCount].active = true;
                                objectiveMarkers[objectiveMarkerCount].setVisible(true);
                                objectiveMarkerCount++;
                            }
                        }
                    }
                }
            } else if (screen == 39) {
                // Eight pause items are always allocated. In special mode one entry is dropped
                // from the count, and ids from 142 on shift by one past it.
                pauseItemCount = 8;
                pauseItems = new Button2[pauseItemCount];
                if (specialMode) {
                    pauseItemCount--;
                }
                int skipped = 0;
                for (int k = 0; k < pauseItems.length; k++) {
                    int widgetId = k + 140 + skipped;
                    // Widgets 142 and 511 are hidden in special mode
                    if (specialMode && widgetId == 142) {
                        widgetId++;
                        ((Button2) getWidget(142)).setVisible(false);
                        ((Button2) getWidget(511)).setVisible(false);
                        skipped++;
                    }
                    // Visibility of 142 and 511 is set again on every pass to match the current
                    // mode.
                    if (!specialMode) {
                        ((Button2) getWidget(142)).setVisible(true);
                        ((Button2) getWidget(511)).setVisible(true);
                    } else {
                        ((Button2) getWidget(142)).setVisible(false);
                        ((Button2) getWidget(511)).setVisible(false);
                    }
                    Button2 item = (Button2) getWidget(widgetId);
                    pauseItems[k] = item;
                }
            } else if (screen == 17) {
                // Screens 17, 18 and 19 all move to phase 4.
                setPhase(4);
            } else if (screen == 19) {
                setPhase(4);
            } else if (screen == 18) {
                setPhase(4);
            } else if (screen == 10) {
                levelScreenOpened = true;
            } else if (screen == 38) {
                GameScene2.engine.reloadTexts();
            }
        }
        screenPrepared[screen] = true;
    }

    /**
     * A negative id means no widget and reads as not shown. This avoids indexing the registry with
     * -1.
     */
    private static boolean isWidgetShown(int id) {
        return id < 0 ? false : ((Button2) actors[id]).isShown();
    }

    /**
     * As with shown: a negative id reads as not pressed.
     */
    private static boolean isWidgetPressed(int id) {
        return id < 0 ? false : ((Button2) actors[id]).isArmed();
    }

    /**
     * True while the element is held down (isWidgetPressed reads a completed tap); a negative id
     * reads as not held.
     */
    private static boolean isHeld(int id) {
        return id < 0 ? false : ((Button2) actors[id]).isSelecting();
    }

	public static int frameTick;
	static int forceFlag;
	public static boolean isPaused;
	static int recordLevelG;
	static int leftPageIndex;
	private static int exitPageId;
	static int transitionMode;
	private static int graphicstype = 0;
	private static boolean tabChangeRequested = false;
	private static boolean cancelRequested = false;
	static int lastRow = -1;

	static final int BTN_UP = 0;
	static final int BTN_DOWN = 1;
	static final int BTN_LEFT = 2;
	static final int BTN_RIGHT = 3;

	private static final int MENU_BTN_15 = 15;
	private static final int MENU_BTN_16 = 16;
	private static final int MENU_BTN_17 = 17;
	private static final int MENU_BTN_18 = 18;
	private static final int MENU_INFO_TEXT = 85;
	private static final int MENU_VALUE_TEXT = 86;

	private int scrollOffset;
	Button2 equipTab;
	Button2 shopTab;
	Button2 playTab;
	Button2 exchangeTab;
	Button2 itemButton0;
	private Button2 itemButton1;
	private Button2 itemButton2;
	Button2 itemButton3;
	Button2 selectionFrames[];
	Button2 confirmButton;
	private int previousMenuState;
	boolean popupVisible;
	private boolean limitReached;
	private boolean purchaseBlocked;
	private int dialogType = -1;
	private int currencyType;
	private int purchaseStatus;
	private int quantityIndex;
	private int maxQuantity;
	int activePage;
	int selectedSlot;
	boolean needsRedraw;
	private boolean lockSelected;
	int launchMode;
	private Button2 popupLabels[] = new Button2[20];
	private int focusedSlot = -1;

	/**
	 * Processes one frame of input for the tab at slotIndex. itemIds holds the absolute list index
	 * and itemCounts the cursor row (0..3), so every branch moves both together.
	 */
	private void handleSlotInput(int slotIndex) {
		boolean isSlotActive = false;
		// The pre-input index and row are kept so scrollLevel can be called with the position from
		// before this frame's move.
		int savedItemId = itemIds[slotIndex];
		int savedItemCount = itemCounts[slotIndex];
		// All row highlights are hidden first, so only a branch that matches this frame can show
		// one again.
		widgets[88].setVisible(false);
		widgets[89].setVisible(false);
		widgets[MENU_BTN_15].setVisible(false);
		widgets[MENU_BTN_16].setVisible(false);
		widgets[MENU_BTN_17].setVisible(false);
		widgets[MENU_BTN_18].setVisible(false);

		if (itemButton0.isArmed() && lastRow < 0) {
			// Jumps the cursor to row 0 and shifts the absolute index by the same amount. For
			// example, index 5 on row 2 becomes index 3 on row 0.
			itemIds[slotIndex] += (BTN_UP - itemCounts[slotIndex]);
			itemCounts[slotIndex] = BTN_UP;
			if (itemButton0.getParam() != 38)
				itemButton0.playOnce(36, true, GameScene2.speedScale);
			for (int i = 0; i < 4; i++) {
				if (i != BTN_UP)
					selectionFrames[i].setVisible(false);
			}
			// The confirm button follows the tapped row's frame. It is shown only if that row was
			// already selected.
			confirmButton.setVisible(selectionFrames[BTN_UP].dirty);
			isSlotActive = true;
		} else if (itemButton0.isSelecting() && lastRow < 0) {
			for (int i = 0; i < 4; i++) {
				if (i != BTN_UP)
					selectionFrames[i].setVisible(false);
			}
			confirmButton.setVisible(selectionFrames[BTN_UP].dirty);
			itemIds[slotIndex] += (BTN_UP - itemCounts[slotIndex]);
			itemCounts[slotIndex] = BTN_UP;
			widgets[MENU_BTN_15].setVisible(true);
			widgets[MENU_BTN_16].setVisible(false);
			widgets[MENU_BTN_17].setVisible(false);
			if (itemButton0.getParam() != 38)
				itemButton0.playOnce(36, true, GameScene2.speedScale);
		} else {
			widgets[MENU_BTN_15].setVisible(false);

		}

		if (itemButton1.isArmed() && lastRow < 0) {
			itemIds[slotIndex] += (BTN_DOWN - itemCounts[slotIndex]);
			itemCounts[slotIndex] = BTN_DOWN;
			if (itemButton1.getParam() != 38)
				itemButton1.playOnce(36, true, GameScene2.speedScale);
			for (int i = 0; i < 4; i++) {
				if (i != BTN_DOWN)
					selectionFrames[i].setVisible(false);
			}
			confirmButton.setVisible(selectionFrames[BTN_DOWN].dirty);
			isSlotActive = true;
		} else if (itemButton1.isSelecting() && lastRow < 0) {
			for (int i = 0; i < 4; i++) {
				if (i != BTN_DOWN)
					selectionFrames[i].setVisible(false);
			}
			confirmButton.setVisible(selectionFrames[BTN_DOWN].dirty);
			itemIds[slotIndex] += (BTN_DOWN - itemCounts[slotIndex]);
			itemCounts[slotIndex] = BTN_DOWN;
			widgets[MENU_BTN_15].setVisible(false);
			widgets[MENU_BTN_16].setVisible(true);
			widgets[MENU_BTN_17].setVisible(false);
			if (itemButton1.getParam() != 38)
				itemButton1.playOnce(36, true, GameScene2.speedScale);
		} else {
			widgets[MENU_BTN_16].setVisible(false);

		}

		if (itemButton2.isArmed() && lastRow < 0) {
			itemIds[slotIndex] += (BTN_LEFT - itemCounts[slotIndex]);
			itemCounts[slotIndex] = BTN_LEFT;
			if (itemButton2.getParam() != 38)
				itemButton2.playOnce(36, true, GameScene2.speedScale);
			for (int i = 0; i < 4; i++) {
				if (i != BTN_LEFT)
					selectionFrames[i].setVisible(false);
			}
			confirmButton.setVisible(selectionFrames[BTN_LEFT].dirty);

			isSlotActive = true;
		} else if (itemButton2.isSelecting() && lastRow < 0) {
			for (int i = 0; i < 4; i++) {
				if (i != BTN_LEFT)
					selectionFrames[i].setVisible(false);
			}
			confirmButton.setVisible(selectionFrames[BTN_LEFT].dirty);
			itemIds[slotIndex] += (BTN_LEFT - itemCounts[slotIndex]);
			itemCounts[slotIndex] = BTN_LEFT;
			widgets[MENU_BTN_15].setVisible(false);
			widgets[MENU_BTN_16].setVisible(false);
			widgets[MENU_BTN_17].setVisible(true);
			if (itemButton2.getParam() != 38)
				itemButton2.playOnce(36, true, GameScene2.speedScale);

		} else {
			widgets[MENU_BTN_17].setVisible(false);

		}

		if (itemButton3.isArmed() && lastRow < 0) {
			itemIds[slotIndex] += (BTN_RIGHT - itemCounts[slotIndex]);
			itemCounts[slotIndex] = BTN_RIGHT;
			if (itemButton3.getParam() != 38)
				itemButton3.playOnce(36, true, GameScene2.speedScale);
			for (int i = 0; i < 4; i++) {
				if (i != BTN_RIGHT)
					selectionFrames[i].setVisible(false);
			}
			confirmButton.setVisible(selectionFrames[BTN_RIGHT].dirty);

			isSlotActive = true;
		} else if (itemButton3.isSelecting() && lastRow < 0) {
			for (int i = 0; i < 4; i++) {
				if (i != BTN_RIGHT)
					selectionFrames[i].setVisible(false);
			}
			confirmButton.setVisible(selectionFrames[BTN_RIGHT].dirty);
			itemIds[slotIndex] += (BTN_RIGHT - itemCounts[slotIndex]);
			itemCounts[slotIndex] = BTN_RIGHT;
			widgets[MENU_BTN_15].setVisible(false);
			widgets[MENU_BTN_16].setVisible(false);
			widgets[MENU_BTN_17].setVisible(false);
			widgets[MENU_BTN_18].setVisible(true);
			if (itemButton3.getParam() != 38)
				itemButton3.playOnce(36, true, GameScene2.speedScale);
		} else {
			widgets[MENU_BTN_18].setVisible(false);

		}
		// "<" and ">" put the cursor on the first or the last card, and the step past it below
		// turns the page as the d-pad does.
		boolean previousPage = buttonBack.isArmed() && lastRow < 0;
		boolean nextPage = buttonNext.isArmed() && lastRow < 0;
		if (previousPage || nextPage) {
			selectionFrames[itemCounts[slotIndex]].setVisible(false);
			int row = nextPage ? BTN_RIGHT : BTN_UP;
			itemIds[slotIndex] += (row - itemCounts[slotIndex]);
			itemCounts[slotIndex] = row;
		}
		// A tap can move the index by up to three rows either way. It is wrapped once into
		// 0..slotLengths-1, which assumes the move is smaller than the list length.
		dirty = true;
		if (itemIds[slotIndex] < 0)
			itemIds[slotIndex] = itemIds[slotIndex] + slotLengths[slotIndex];
		if (itemIds[slotIndex] >= slotLengths[slotIndex])
			itemIds[slotIndex] = itemIds[slotIndex] - slotLengths[slotIndex];
		// The frame is hidden while itemCounts still names the old row, before the decrement.
		if (GameScene2.checkButtonState(4) || previousPage) {
			GameScene2.engine.playSound(25);
			selectionFrames[itemCounts[slotIndex]].setVisible(false);
			confirmButton.setVisible(false);
			itemIds[slotIndex]--;
			itemCounts[slotIndex]--;
			// Moving the cursor drops any quantity chosen for the previous item.
			quantityIndex = 0;
			maxQuantity = 0;
			if (itemIds[slotIndex] < 0)
				itemIds[slotIndex] = itemIds[slotIndex] + slotLengths[slotIndex];
			dirty = true;
			// Cursor moved above the first row: go to the previous page.
			if (itemCounts[slotIndex] < 0) {
				itemCounts[slotIndex] = 0;
				scrollLevel(savedItemCount, savedItemId);
				selectItem(leftPageIndex, 0x18);
				nextMode = 6;
			}
		} else if (GameScene2.checkButtonState(8) || nextPage) {
			GameScene2.engine.playSound(25);
			selectionFrames[itemCounts[slotIndex]].setVisible(false);
			confirmButton.setVisible(false);
			itemIds[slotIndex]++;
			itemCounts[slotIndex]++;
			quantityIndex = 0;
			maxQuantity = 0;
			if (itemIds[slotIndex] >= slotLengths[slotIndex])
				itemIds[slotIndex] = itemIds[slotIndex] - slotLengths[slotIndex];
			dirty = true;
			// Cursor moved below the last row: go to the next page.
			if (itemCounts[slotIndex] >= 4) {
				itemCounts[slotIndex] = 3;
				scrollLevel(savedItemCount, savedItemId);
				selectItem(recordLevelG, 0x18);
				nextMode = 5;
			}
		} else if (GameScene2.checkButtonState(16) || isSlotActive) {
			boolean isConsumable;
			boolean isUpgradable;
			short equipType;

			// Tab 3 has no item table, so it gets neutral type flags.
			if (selectedSlot != 3) {
				short[][] table;
				if (selectedSlot == 0)
					table = actionTable;
				else
					table = buttonLayouts;
				equipType = table[itemIds[selectedSlot]][getSlotOffset(table)];
				isConsumable = isSecondGroup(equipType);
				isUpgradable = isFirstGroup(equipType);
			} else {
				equipType = 0;
				isUpgradable = false;
				isConsumable = false;
			}
			if (isConsumable) {
				GameScene2.engine.playSound(0x1a);
				// In the equip tab, type 8 is refused once 6 or more special items are counted,
				// and type 9 is refused at 1 or fewer. Either case opens screen 25 instead.
				if (selectedSlot == 0
						&& ((equipType == 8 && countSpecialItems() >= 6) || (equipType == 9 && countSpecialItems() <= 1))) {
					this.previousMenuState = this.menuState;
					this.menuState = 1;
					this.limitReached = true;
					updateMenuState(selectedSlot);
					openScreen(25);
					return;
				}
				advanceSlotState();
				// Progress is saved only while at least one special item exists.
				if (countSpecialItems() > 0)
					GameScene2.engine.saveGame();
				dirty = true;
			} else {
				this.previousMenuState = this.menuState;
				this.menuState = 1;
				boolean canOpen;
				if (selectedSlot == 1) {
					short slotCost = buttonLayouts[itemIds[selectedSlot]][5];
					this.currencyType = buttonLayouts[itemIds[selectedSlot]][10];
					int affordable = 0;
					boolean canAfford = false;
					if (this.currencyType == 6) {
						if (ZombieGameScene.coins >= buttonLayouts[itemIds[selectedSlot]][5]) {
							canAfford = true;
							// This is how many units the balance covers. For example, 250 coins at
							// a cost of 60 gives 4.
							affordable = ZombieGameScene.coins / slotCost;
						}
					} else if (this.currencyType == 7) {
						if (ZombieGameScene.gems >= buttonLayouts[itemIds[selectedSlot]][5]) {
							canAfford = true;
							affordable = ZombieGameScene.gems / slotCost;
						}
					}
					if (canAfford) {
						GameScene2.engine.playSound(0x1a);
						this.purchaseStatus = 0;
						this.quantityIndex = 0;
						int owned = ZombieGameScene
								.getWeaponAmmo(mapButtonIndex(buttonLayouts[itemIds[selectedSlot]][0]));
						// Room left before the item's cap in column 8, taken below what is already
						// owned. It is clamped at 0 so an over-cap stock cannot make maxQuantity
						// negative.
						int room = buttonLayouts[itemIds[selectedSlot]][8] - owned;
						if (room < 0)
							room = 0;
						this.maxQuantity = GameScene2.engine.min(affordable, room);
						// Being able to afford one unit but having no room still marks the
						// purchase as blocked.
						if (this.maxQuantity == 0) {
							GameScene2.engine.playSound(0x16);
							this.purchaseStatus = 1;
							this.purchaseBlocked = true;
						}
					} else {
						GameScene2.engine.playSound(0x16);
						this.purchaseStatus = 1;
					}
					// The price label shows cost times (quantityIndex + 1). quantityIndex was just
					// reset, so it shows the price of one unit.
					this.popupLabels[3]
							.setLabel(new StringBuffer()
									.append(buttonLayouts[itemIds[selectedSlot]][5] * (this.quantityIndex + 1))
									.toString());
					canOpen = true;
				} else if (selectedSlot == 0) {
					if (isUpgradable) {
						GameScene2.engine.playSound(0x16);
						canOpen = true;
					} else {
						GameScene2.engine.playSound(0x1a);
						// First press only shows the confirm button on the row.
						if (!selectionFrames[itemCounts[slotIndex]].dirty) {

							selectionFrames[itemCounts[slotIndex]].setVisible(true);
							confirmButton.setVisible(true);
							confirmButton.setPosition(selectionFrames[itemCounts[slotIndex]].posX, confirmButton.posY);
							this.menuState = 0;
							dirty = true;
							canOpen = false;
						} else {
							updateMenuState(selectedSlot);
							// Dialog types 232, 231 and 328 open the popup instead of completing
							// the purchase here.
							if (this.dialogType != 232
									&& this.dialogType != 231
									&& this.dialogType != 328) {
								if (this.dialogType == 224) {
									// When GameScene.levelController exists, the running level is
									// given the new coin total.
									ZombieGameScene.coins -= this.costAmount;
									if (GameScene.levelController != null) {
										setLevelIndex(ZombieGameScene.coins);
									}
									applyGunUpgrade();
									// advanceSlotState runs three times after an upgrade.
									advanceSlotState();
									advanceSlotState();
									advanceSlotState();
									GameScene2.engine.saveGame();
								} else if (this.dialogType == 225) {
									ZombieGameScene.gems -= this.costAmount;

									applyShieldUpgrade();
									advanceSlotState();
									advanceSlotState();
									advanceSlotState();
									GameScene2.engine.saveGame();
								}
								selectionFrames[itemCounts[slotIndex]].setVisible(false);
								confirmButton.setVisible(false);
								this.menuState = 0;
								dirty = true;
								canOpen = false;
							} else
								canOpen = true;
						}
					}
				} else if (selectedSlot == 3) {
					GameScene2.engine.playSound(0x1a);
					int preUI = GameScene2.engine.getPreviousState();
					// Previous states 2 and 8 take the path that swaps screens 29 and 31 and
					// launches with mode 2 instead of 0.
					if (preUI != 2 && preUI != 8) {
						this.menuState = 2;
						this.nextMode2 = 0;
						transitionMode = 1;
						GameScene2.engine.clearKeys();
						GameScene2.engine.startTransition(0, 0, 0);
					} else {
						this.popupVisible = false;
						openScreen(29);
						hideScreen(31);
						this.menuState = 2;
						this.nextMode2 = 2;
						transitionMode = 1;
						GameScene2.engine.clearKeys();
						GameScene2.engine.startTransition(0, 0, 0);
					}
					canOpen = false;
				} else if (selectedSlot == 2) {
					GameScene2.engine.playSound(0x1a);
					// The exchange tab always uses row 1 for its two-step confirm.
					if (!selectionFrames[BTN_DOWN].dirty) {

						selectionFrames[BTN_DOWN].setVisible(true);
						confirmButton.setVisible(true);
						confirmButton.setPosition(selectionFrames[BTN_DOWN].posX, confirmButton.posY);
						this.menuState = 0;
						dirty = true;
						canOpen = false;
					} else {
						updateMenuState(selectedSlot);
						if (this.dialogType != 232) {
							if (this.dialogType == 225) {
								ZombieGameScene.gems -= this.costAmount;
								// Dialog 225 here trades the gem price for 1000 coins and applies
								// both upgrades.
								ZombieGameScene.coins += 1000;
								applyShieldUpgrade();
								applyGunUpgrade();
								if (GameScene.levelController != null) {
									setLevelIndex(ZombieGameScene.coins);
								}
								GameScene2.engine.saveGame();
							}
							selectionFrames[BTN_DOWN].setVisible(false);
							confirmButton.setVisible(false);
							this.menuState = 0;
							dirty = true;
							canOpen = false;
						} else
							canOpen = true;
					}

				} else {
					canOpen = true;
				}

				if (canOpen) {
					updateMenuState(selectedSlot);
					openScreen(25);
				}

			}

		} else if (GameScene2.checkButtonState(256)
				|| (backButton.isArmed() && lastRow < 0)) {
			GameScene2.engine.playSound(0x18);
			confirmButton.setVisible(false);
			nextMode = 0;
			confirmRequested = true;
			selectedSlot = 0;
			selectionFrames[itemCounts[slotIndex]].setVisible(false);
		} else if (equipTab.isArmed() && lastRow < 0) {
			selectedSlot = 0;
			tabChangeRequested = true;
			GameScene2.engine.playSound(26);
		} else if (shopTab.isArmed() && lastRow < 0) {
			selectedSlot = 1;
			tabChangeRequested = true;
			GameScene2.engine.playSound(26);
		} else if (exchangeTab.isArmed() && lastRow < 0) {
			selectedSlot = 2;
			tabChangeRequested = true;
			GameScene2.engine.playSound(26);
		} else if (playTab.isArmed() && lastRow < 0) {
			selectedSlot = 3;
			tabChangeRequested = true;
			GameScene2.engine.playSound(26);
		} else if (equipTab.isSelecting() && lastRow < 0) {
			selectedSlot = 0;
			tabChangeRequested = true;
		} else if (shopTab.isSelecting() && lastRow < 0) {
			selectedSlot = 1;
			tabChangeRequested = true;
		} else if (exchangeTab.isSelecting() && lastRow < 0) {
			selectedSlot = 2;
			tabChangeRequested = true;
		} else if (playTab.isSelecting() && lastRow < 0) {
			selectedSlot = 3;
			tabChangeRequested = true;
		}

		// A tab change starts the new tab at its first entry and row, with no highlights.
		if (tabChangeRequested) {
			tabChangeRequested = false;
			nextMode = selectedSlot + 1;
			dirty = true;
			itemIds[selectedSlot] = 0;
			itemCounts[selectedSlot] = 0;
			if (selectedSlot < 2)
				resetButtons();
			for (int i = 0; i < 4; i++)
				selectionFrames[i].setVisible(false);
			confirmButton.setVisible(false);
		}
		// Keeps selectedSlot in 0..slotCount-1. Adding MAX_ITEM_COUNT first also wraps -1 to 3.
		selectedSlot = (selectedSlot + MAX_ITEM_COUNT) % MAX_ITEM_COUNT;
		updateMode();
		for (int i = 0; i < MAX_ITEM_COUNT; i++) {
			int tabAnimation = 24;
			// Tab i uses icon 26+2i, and the selected tab uses the animation one lower. For
			// example, tab 2 uses 30, or 29 when selected.
			int iconAnimation = (i << 1) + 26;
			if (i == selectedSlot) {
				tabAnimation = 23;
				iconAnimation--;
			}
			// Tab widgets that are not created yet are skipped.
			if (widgets[i + 7] == null)
				continue;
			widgets[i + 7].playOnce(tabAnimation, true, GameScene2.speedScale);
			widgets[i + 11].playOnce(iconAnimation, true, GameScene2.speedScale);

		}

	}

	/**
	 * Button2 i+37 is hidden for second- and third-group types. Otherwise it shows icon 115, 51 or
	 * 25 with param 3 set to 1 or 2.
	 */
	private void updateSlotIcon(int i, int z, short slotTable[][]) {
		int k = 51;
		short l = slotTable[z][getSlotOffset(slotTable)];
		if (isSecondGroup(l) || isThirdGroup(l)) {
			widgets[i + 37].setVisible(false);
			return;
		}
		int flag;
		if (isFirstGroup(l)) {
			k = 115;
			flag = 1;
		} else if (l == 6) {
			flag = 2;
		} else if (l == 7) {
			flag = 1;
		} else {
			k = 25;
			flag = 2;
		}
		widgets[i + 37].setTile(3, flag);
		widgets[i + 37].playOnce(k, true, GameScene2.speedScale);
		widgets[i + 37].setVisible(true);

	}

	/**
	 * equippedItems is kept packed at the front, with -1 marking free entries.
	 */
	private void setSelectedState(int itemId, boolean add) {

		// Removal shifts the later entries left and writes -1 into the last entry. An id that is
		// not present changes nothing.
		if (!add) {
			int k = -1;
			for (int i = 0; i < equippedItems.length; i++) {
				if (equippedItems[i] == itemId) {
					k = i;
					break;
				}
			}
			if (k != -1) {
				for (int j = k; j < equippedItems.length - 1; j++)
					equippedItems[j] = equippedItems[j + 1];
				equippedItems[equippedItems.length - 1] = -1;
			}
			return;
		}

		// Adding clears ZombieGameScene.selectedIndex and records the current count in
		// focusedSlot.
		ZombieGameScene.selectedIndex = -1;
		int i = 0;
		for (int j = 0; j < equippedItems.length; j++) {
			if (equippedItems[j] != -1)
				i++;
		}
		this.focusedSlot = i;
		// When no entry is used, itemId goes into the first entry.
		if (i <= 0) {
			equippedItems[0] = (short) itemId;
			return;
		}
		// When full, the oldest entry is reset and dropped from the front.
		if (i == equippedItems.length) {
			// The evicted item's column 5 is set back to 8 before it is shifted out.
			actionTable[equippedItems[0]][5] = 8;
			for (int k = 0; k < equippedItems.length - 1; k++)
				equippedItems[k] = equippedItems[k + 1];
			equippedItems[equippedItems.length - 1] = (short) itemId;
			return;
		} else {
			equippedItems[i] = (short) itemId;
			return;
		}
	}

	// Converts types 2, 5 and 7 to 1, 4 and 6, scaling their value by 300.
	public static void normalizeItemTypes(short[][] table) {
		for (int i = 0; i < table.length; i++) {
			short type = table[i][getSlotOffset(table)];
			short value = table[i][pickTableIndex(table)];
			switch (type) {
				case 2:
					value *= 300;
					type = 1;
					break;
				case 5:
					type = 4;
					value *= 300;
					break;
				case 7:
					type = 6;
					value *= 300;
					break;
				default:
					break;
			}
			table[i][getSlotOffset(table)] = type;
			table[i][pickTableIndex(table)] = value;
		}
	}

	/**
	 * Returns a band from 0 to 4. With thresholds 10, 20, 30, 40: 5 gives 0, 15 gives 1, 20 gives
	 * 2, 35 gives 3, and negatives or values over 40 give 4.
	 */
	private static int bandIndex(int value, int t1, int t2, int t3, int t4) {
		int band;
		if (value >= 0 && value <= t1)
			band = 1;
		else if (value > t1 && value < t2)
			band = 2;
		else if (value >= t2 && value <= t3)
			band = 3;
		else if (value > t3 && value <= t4)
			band = 4;
		else
			band = 5;
		return band - 1;
	}

	/**
	 * Sets the state widget (slotIndex+43) for one row from the item's type group.
	 */
	private void updateItemState(int slotIndex, int itemId, short[][] table) {
		int posId = 40;
		int stateType = 1;
		short l = table[itemId][getSlotOffset(table)];
		boolean enabled;
		if (isFirstGroup(l)) {

			if (slotIndex == itemCounts[selectedSlot]
					&& nextMode != 0) {
				enabled = true;
			} else {
				enabled = true;
			}
		} else if (isThirdGroup(l)) {

			// When the row shows animation 58, the slot state is advanced and the row is rebuilt
			// from the new state.
			if (widgets[slotIndex + 43].getParam() == 58) {

				int savedItemId = itemIds[selectedSlot];
				itemIds[selectedSlot] = itemId;
				advanceSlotState();
				itemIds[selectedSlot] = savedItemId;
				widgets[slotIndex + 43].playOnce(57, false, GameScene2.speedScale);

				updateItemState(slotIndex, itemId, table);
				lockSelected = false;
				dirty = true;
				enabled = true;
			} else {
				posId = 57;
				if (slotIndex == itemCounts[selectedSlot]
						&& nextMode != 0) {

					lockSelected = true;
					posId = 58;
					enabled = true;
				} else {

					enabled = true;
				}
			}
		} else if (isSecondGroup(l)) {

			widgets[91].setVisible(true);

			// Second-group rows show frame 0 for type 8 and frame 1 otherwise, with param 20.
			posId = l == 8 ? 0 : 1;
			enabled = true;
			stateType = 20;

		} else {
			// Types outside all three groups get no state widget.
			enabled = false;
		}
		widgets[slotIndex + 43].setTile(3, stateType);
		widgets[slotIndex + 43].playOnce(posId, false, GameScene2.speedScale);
		widgets[slotIndex + 43].setVisible(enabled);

	}

	/**
	 * Chooses between the info widget (slotIndex+31) and the value widget (slotIndex+49) for one
	 * row.
	 */
	private void updateItemLabel(int slotIndex, int itemId, short[][] table) {

		short type = table[itemId][getSlotOffset(table)];

		if (isThirdGroup(type)) {
			widgets[slotIndex + 49].setVisible(false);
			widgets[slotIndex + 31].setVisible(false);
		} else if (isSecondGroup(type)) {

			// Only type 9 gets an info string. Other second-group types show an empty string.
			String info = type == 9 ? formatText(1, 282) : "";
			widgets[slotIndex + 31].setLabel(info);
			widgets[slotIndex + 49].setVisible(false);

			widgets[slotIndex + 31].setVisible(true);
		} else if (this.menuState == 0
				&& selectedSlot == 3) {
			widgets[slotIndex + 31]
					.setLabel(formatText(
							1,
							284));
			widgets[slotIndex + 31].setVisible(true);
		} else if (this.menuState == 0) {

			String info = formatThousands(table[itemId][pickTableIndex(table)]);
			if (isFirstGroup(table[itemId][getSlotOffset(table)])) {
				// The level column is 3 in actionTable and 4 in other tables.
				short p2 = table[itemId][table != actionTable ? 4 : 3];
				info = new StringBuffer().append(formatText(1, 200))
						.append(p2).toString();
			}
			widgets[slotIndex + 49].setLabel(info);
			widgets[slotIndex + 49].setVisible(true);
			widgets[slotIndex + 31].setVisible(false);
		}
	}

	private void showHint(short[][] table) {
		short p2 = table[itemIds[selectedSlot]][0];
		widgets[84].setLabel(formatText(1,
				p2 % 1000));
		widgets[84].setVisible(true);
	}

	private void showSlotText(short[][] table) {
		short p2 = table[itemIds[selectedSlot]][1];

		// Both text widgets are hidden first so that at most one is shown, and on page 0 neither
		// is.
		widgets[MENU_VALUE_TEXT].setVisible(false);
		widgets[MENU_INFO_TEXT].setVisible(false);
		if (nextMode == 0)
			return;
		// Tabs 1 and 2 use the value widget, and tabs 0 and 3 use the info widget.
		if (selectedSlot == BTN_DOWN || selectedSlot == BTN_LEFT) {
			widgets[MENU_VALUE_TEXT].setLabel(formatText(1,
					p2 % 1000));
			widgets[MENU_VALUE_TEXT].setVisible(true);
		} else {

			widgets[MENU_INFO_TEXT].setLabel(formatText(1,
					p2 % 1000));
			widgets[MENU_INFO_TEXT].setVisible(true);
		}
	}


	public static boolean banning;

	public static boolean paused = false;
	public static int menuPage;
	private static int continueTarget;
	private static int costTextId;
	private static int supportNoteTarget;
	public static int lastStage;
	public static int purchaseState = 0;
	static int currentRow = -1;
	private static int[] keyCodesPrimary = {257, 269, 251, 247, 275, 263, 281};
	private static int[] keyCodesSecondary = {258, 270, 252, 248, 276, 264, 282};
	Button2[] actionButtons3;
	Button2 backButton2;
	private int defaultReturn;
	int subState;
	private int lastRoll;
	private int lastAction3;
	private boolean hasAttack;
	private boolean needsSave;
	private int cursorIndex;
	private int row;
	private int costAmount;
	boolean hasUpdate;
	private int lastSlotIndex;
	private Button2[] itemButtons2;
	private Button2[] itemTriggers;
	private Button2[] rowValues;
	private Button2 headerButton;
	private Button2 footerButton;
	private int[] itemYs;
	// 行内的格子焦点
	private int focusIndex3;
	private Button2 cursorIcon;
	private Button2 priceLabel;
	private Button2[] markerIcons;
	private Button2[] itemIcons;
	private int cursorStepX = 0;
	private int cursorOffsetX = 0;
	private int itemRowStep = 0;
	private int itemOffsetX = 0;
	private int visibleItemCount = 0;
	private int footerDefaultX = -1;
	private int footerDefaultY = -1;
	private Button2[] cursorSlots = new Button2[10];
	private Button2[] actionButtons = new Button2[23];
	private Button2[] actionButtons2 = new Button2[20];
	Button2[] textItems = new Button2[48];
	private int selectedItemIndex = -1;

	/**
	 * Rebuilds the in-game weapon bar from the level controller's weapon slots and moves the
	 * footer marker under the active weapon. Call it after weapon slots or the queue index change.
	 */
	private void initLevelButtons() {
		itemButtons2 = new Button2[5];
		itemTriggers = new Button2[5];
		rowValues = new Button2[5];
		itemYs = new int[5];
		levelCounts = new int[5];
		
		headerButton = (Button2)getWidget(497);
		footerButton = (Button2)getWidget(498);
		
		// Caps how many weapon rows are filled; the loop stops once this many are shown even if
		// more slots hold weapons.
		final int maxItems = GameScene.levelController.maxWeaponSlots;
		// Every row is hidden first, so rows left over from an earlier call with more weapons do
		// not stay on screen.
		for (int i = 0; i < 5; i++) {
			itemButtons2[i] = (Button2)getWidget(499 + i);
			itemButtons2[i].setVisible(false);
			
			itemTriggers[i] = (Button2)getWidget(504 + i);
			itemTriggers[i].setVisible(false);
			
			rowValues[i] = (Button2)getWidget(545 + i);
			rowValues[i].setVisible(false);
		}
		
		// 只显示数量大于 0 的武器，最多 maxItems 个
		visibleItemCount = 0;
		// visibleItemCount packs shown weapons into rows 0, 1, 2… with no gaps, so a row index is
		// not the slot index in weaponSlots.
		for (int i = 0; i < GameScene.levelController.weaponSlots.length && visibleItemCount < maxItems; i++) {
			
			// Column 1 is the count; slots with zero or less are skipped and take no row.
			if (GameScene.levelController.weaponSlots[i][1] <= 0) {
				continue;
			}

	        // Column 0 is the weapon type. Types 0–4 map to base animations 42, 44, 46, 48 and 50,
	        // and any other type is skipped without taking a row.
	        switch (GameScene.levelController.weaponSlots[i][0]) {
	            case 0:
	            	itemButtons2[visibleItemCount].setVisible(true);
	            	itemTriggers[visibleItemCount].setVisible(true);
		    		rowValues[visibleItemCount].setVisible(true);
		    		rowValues[visibleItemCount].setLabel(Integer.toString(GameScene.levelController.getWeaponAmmo(GameScene.levelController.weaponSlots[i][0])));
		    		itemYs[visibleItemCount] = 42;
		    		levelCounts[visibleItemCount] = GameScene.levelController.weaponSlots[i][1];

		    		// The row shows base + 1 (for type 2 that is 47), while the highlighted row
		    		// and the header use the base itself (46).
		    		itemButtons2[visibleItemCount].playOnce(itemYs[visibleItemCount] + 1, false, GameScene2.speedScale);

	                ++visibleItemCount;
	                break;

	            case 1:
	            	itemButtons2[visibleItemCount].setVisible(true);
	            	itemTriggers[visibleItemCount].setVisible(true);
		    		rowValues[visibleItemCount].setVisible(true);
		    		rowValues[visibleItemCount].setLabel(Integer.toString(GameScene.levelController.getWeaponAmmo(GameScene.levelController.weaponSlots[i][0])));
		    		itemYs[visibleItemCount] = 44;
		    		levelCounts[visibleItemCount] = GameScene.levelController.weaponSlots[i][1];

	            	itemButtons2[visibleItemCount].playOnce(itemYs[visibleItemCount] + 1, false, GameScene2.speedScale);
	                ++visibleItemCount;
	                break;
	            case 2:
	            	itemButtons2[visibleItemCount].setVisible(true);
	            	itemTriggers[visibleItemCount].setVisible(true);
		    		rowValues[visibleItemCount].setVisible(true);
		    		rowValues[visibleItemCount].setLabel(Integer.toString(GameScene.levelController.getWeaponAmmo(GameScene.levelController.weaponSlots[i][0])));
		    		itemYs[visibleItemCount] = 46;
		    		levelCounts[visibleItemCount] = GameScene.levelController.weaponSlots[i][1];

	            	itemButtons2[visibleItemCount].playOnce(itemYs[visibleItemCount] + 1, false, GameScene2.speedScale);
	                ++visibleItemCount;
	                break;
	            case 3:
	            	itemButtons2[visibleItemCount].setVisible(true);
	            	itemTriggers[visibleItemCount].setVisible(true);
		    		rowValues[visibleItemCount].setVisible(true);
		    		rowValues[visibleItemCount].setLabel(Integer.toString(GameScene.levelController.getWeaponAmmo(GameScene.levelController.weaponSlots[i][0])));
		    		itemYs[visibleItemCount] = 48;
		    		levelCounts[visibleItemCount] = GameScene.levelController.weaponSlots[i][1];

	            	itemButtons2[visibleItemCount].playOnce(itemYs[visibleItemCount] + 1, false, GameScene2.speedScale);
	                ++visibleItemCount;
	                break;
	            case 4:
	            	itemButtons2[visibleItemCount].setVisible(true);
	            	itemTriggers[visibleItemCount].setVisible(true);
		    		rowValues[visibleItemCount].setVisible(true);
		    		rowValues[visibleItemCount].setLabel(Integer.toString(GameScene.levelController.getWeaponAmmo(GameScene.levelController.weaponSlots[i][0])));
		    		itemYs[visibleItemCount] = 50;
		    		levelCounts[visibleItemCount] = GameScene.levelController.weaponSlots[i][1];

	            	itemButtons2[visibleItemCount].playOnce(itemYs[visibleItemCount] + 1, false, GameScene2.speedScale);
	                ++visibleItemCount;
	                break;
	            default:
	                break;
	        }
		}
		// The step comes from the distance between the first two trigger buttons. If trigger 0
		// ends at 100 and trigger 1 at 160, the step is 60, and row 2 puts the footer at 60 * 2 +
		// 100 = 220.
		itemOffsetX = itemTriggers[0].homeX;
		itemRowStep = itemTriggers[1].homeX - itemOffsetX;
		
		// 第一次调用时记住底部按钮的初始位置
		if (footerDefaultX == -1 && footerDefaultY == -1)
		{
			footerDefaultX = footerButton.homeX;
			footerDefaultY = footerButton.posY;
		}

		// Keeps currentRow in step with the controller while the ammo HUD is showing; otherwise
		// the last value is kept.
		if (GameScene.levelController.hudAmmoText.dirty && GameScene.levelController.weaponQueueIndex != currentRow)
		{
			currentRow = GameScene.levelController.weaponQueueIndex;
		}

		// currentRow indexes itemYs and itemButtons2, so it must be below 5 and should point at a
		// filled row.
		if (currentRow != -1 && GameScene.levelController.hudAmmoText.dirty)
		{
			footerButton.setPosition(itemRowStep * currentRow + itemOffsetX, footerButton.posY);
			headerButton.setVisible(true);
			headerButton.playOnce(itemYs[currentRow], false, GameScene2.speedScale);

			itemButtons2[currentRow].setVisible(true);
			itemButtons2[currentRow].playOnce(itemYs[currentRow], false, GameScene2.speedScale);
		}
		else
		{
			footerButton.setPosition(footerDefaultX, footerDefaultY);
			headerButton.setVisible(false);
		}
	}
	
	/**
	 * Resetting to -1 makes further calls do nothing until a new item is selected.
	 */
	private void clearSelection2() {
		if (selectedItemIndex >= 0) {
			selectItem(selectedItemIndex, -1);
			selectedItemIndex = -1;
		}
	}
	
	/**
	 * Children 542 and 14 are also disabled, so they stop taking touches and do more than just
	 * disappear.
	 */
	private void hideHeaderButtons() {
		Entity menu;

		menu = getWidget(542);
		((Button2) menu).setVisible(false);
		((Button2) menu).setEnabled(false);
		
		menu = getWidget(14);
		((Button2) menu).setVisible(false);
		((Button2) menu).setEnabled(false);
		
		((Button2) getWidget(13)).setVisible(false);
		
		((Button2) getWidget(448)).setVisible(false);
		
		((Button2) getWidget(15)).setVisible(false);
		
		((Button2) getWidget(464)).setVisible(false);
	}
	
	/**
	 * 用记录中的图标 ID 更新对应按钮的动画
	 */
	private void applyItemData(int startIndex, int slotIndex, short[][] itemRecords) {
		// Item icons start at index 6 of saveWidgets; startIndex counts from there.
		saveWidgets[startIndex + 6].setTile(3, 13);
		// Column 2 of a record is the icon animation id.
		short itemType = itemRecords[slotIndex][2];
		saveWidgets[startIndex + 6].playOnce(itemType, true, GameScene2.speedScale);
	}

	/**
	 * Builds the support dialog text from four string ids and fills in the price and the support
	 * number.
	 */
	private void showSupportMessage() {
		menuState = 3;
		hideScreen(27);
		openScreen(31);

		String matched = "";
		int priceIdx = 0;

		String titleText = formatText(1, 268);
		String helpText = formatText(1, 269);
		String helpText2text = formatText(1, 270);
		String helpText2text2text = formatText(1, 271);

		String msg = titleText + "\n\n" + helpText + "\n\n" + helpText2text + "\n\n"	+ helpText2text2text;

		// The tags are tried in this order, and only the first one found is replaced, once. A text
		// that holds two different forms keeps the second one as is.
		String[] priceTags = {"<price><currency>", "<currency><price>", "<price> <currency>", "<currency> <price>"};
		for (int i = 0; i < priceTags.length; i++) {
			priceIdx = msg.indexOf(priceTags[i]);
			if (priceIdx != -1) {
				matched = priceTags[i];
				break;
			}
		}

		if (priceIdx != -1) {
			String before = msg.substring(0, priceIdx);
			String after = msg.substring(priceIdx + matched.length());
			// Price and support number are looked up with slot + 1, so slot 0 reads entry 1.
			String priceValue = GameScene2.engine.getPriceText(lastSlotIndex + 1);
			msg = before + priceValue + after;
		}

		String numberTag = "<support_number>";
		int numberIdx = msg.indexOf(numberTag);

		if (numberIdx != -1) {
			String before = msg.substring(0, numberIdx);
			String after = msg.substring(numberIdx + numberTag.length());
			String phoneValue = GameScene2.engine.getSupportNumber(lastSlotIndex + 1);

			// With no number, the text is cut off at the "or call: <support_number>" phrase,
			// dropping everything after it. The tag alone is removed only if that exact phrase is
			// absent.
			if (phoneValue == null || phoneValue.length() == 0) {
				// 没有客服电话时去掉电话那一句
				int callIdx = msg.indexOf("or call: <support_number>");
				msg = callIdx != -1 ? msg.substring(0, callIdx) : before + after;
			} else {
				msg = before + phoneValue + after;
			}
		}
		
		textItems[9].setLabel(formatText(1, 255));
		textItems[10].setTextStyle(2);
		textItems[10].setLabel(msg);

		// Set again after the text is built, so the dialog state holds however the screen calls
		// above left it.
		menuState = 3;
		subState = 3;
	}

	/**
	 * Same placeholder filling as the support message, but from a single string and written into
	 * text item 40.
	 */
	private void showSupportNote() {
		menuState = 5;
		selectItem(supportNoteTarget, 28);
		forceFlag = 2;

		String msg = "";
		String matched = "";
		int priceIdx = 0;

		msg = formatText(1, 256);

		String[] priceTags =
		{
			"<price><currency>",
			"<currency><price>",
			"<price> <currency>",
			"<currency> <price>"
		};

		for (int i = 0; i < priceTags.length; i++) {
			priceIdx = msg.indexOf(priceTags[i]);
			if (priceIdx != -1) {
				matched = priceTags[i];
				break;
			}
		}

		if (priceIdx != -1) {
			String before = msg.substring(0, priceIdx);
			String after = msg.substring(priceIdx + matched.length());
			String priceValue = GameScene2.engine.getPriceText(lastSlotIndex + 1);
			msg = before + priceValue + after;
		}

		String numberTag = "<support_number>";
		int numberIdx = msg.indexOf(numberTag);

		if (numberIdx != -1) {
			String before = msg.substring(0, numberIdx);
			String after = msg.substring(numberIdx + numberTag.length());
			String phoneValue = GameScene2.engine.getSupportNumber(lastSlotIndex + 1);
			msg = before + phoneValue + after;
		}

		textItems[40].setLabel(msg);
	}

	/**
	 * Asks for the user's age only when none is stored (zero or less) and banning is off.
	 */
	private static void checkUserAge() {
		String str = "cGame.isBanning:" + DrawUtil.isBanning;
		str = "cGame.is_reset_age:" + false;
		str = "cGame.DemoUnlock.getUserAge():" + GameCore.getUserAge();

		if (GameCore.getUserAge() <= 0 && !DrawUtil.isBanning) {
			GameCore.askUserAge();
		}
	}
	
	/**
	 * Checked in priority order: a connection error, then a server message, then the purchase
	 * state. States 2, 3 and 5 differ from 1 and 4 only in the third label. Any other state leaves
	 * the saveWidgets as they were.
	 */
	private void updateCostLabels() {
		Button2 btn1 = (Button2)instance.getWidget(621);
		Button2 btn2 = (Button2)instance.getWidget(622);
		Button2 btn3 = (Button2)instance.getWidget(623);

		if (DrawUtil.connectionError == 1) {
			btn1.setLabel(formatText(1, 339));
		} else if (DrawUtil.hasServerMessage == 1) {
			btn1.setLabel(DrawUtil.serverMessage);
		} else if (purchaseState == 3 || purchaseState == 2 || purchaseState == 5) {
			btn1.setLabel(formatText(1, 341));
			btn2.setLabel(formatText(1, 340));
			btn3.setLabel(formatText(1, 42));
		} else if (purchaseState == 1 || purchaseState == 4) {
			btn1.setLabel(formatText(1, 341));
			btn2.setLabel(formatText(1, 340));
			btn3.setLabel(formatText(1, 1));
		}

		openScreen(41);
		selectItem(costTextId, 41);
	}
	
	/**
	 * Starts at level 0 and saves before moving on, so the saved data already shows a game as
	 * started.
	 */
	private void startNewGame() {
		gameStarted = true;
		hideScreen(2);
		lastRoll = 0;
		currentLevel = lastRoll;
		banning = true;
		GameScene2.engine.saveGame();
		selectItem(continueTarget, 10);
	}
	
	// 进入下一关，或进入所选格子对应的关卡
	private void advanceLevel() {
		// A level is played: the game is no longer the one just started (the results roll again).
		gameStarted = false;
		// frameTick == 1 resumes at the stage after lastStage. Otherwise a level starts only when
		// the focused cell is marked false in cellAvailable.
		if (frameTick == 1) {
			hideScreen(24);
			lastRoll = lastStage + 1;
			currentLevel = lastRoll;
			selectItem(continueTarget, 10);
			GameScene2.engine.onLevelLoad();
			frameTick = -1;
			soundOn = false;
		} else if (!cellAvailable[gunIndex][cycleIndex]) {
			hideScreen(24);
			// Rows always count three levels, even rows 1 and 3 that show two cells. Row 2, column
			// 1 gives 2 * 3 + 1 + 1 = 8.
			lastRoll = (gunIndex * 3 + cycleIndex) + 1;
			currentLevel = lastRoll;
			selectItem(continueTarget, 10);
			// The level select closes (its sprites go while the level loads).
			hideScreen(10);
			GameScene2.engine.onLevelLoad();
			frameTick = -1;
			soundOn = false;
		}
	}
	
	private void nextPage() {
		// Adding 5 before the modulo wraps a step back from 0 to 4; a step forward from 4 becomes
		// 0.
		gunIndex = (gunIndex + 5) % 5;  // 循环 0~4
		// Map saveWidgets are numbered 1–5, one above the row index.
		int currentMapId = gunIndex + 1;
		Button2 label = (Button2) getWidget(181);
		if (label.getParam() != currentMapId) {
			label.playOnce(currentMapId, true, GameScene2.speedScale);
		}

		// 刷新 5 行的光标图标
		for (int i = 0; i < 5; i++) {
			int iconId;
			if (i == gunIndex) {
				// Disabled rows get no cursor and are hidden, whether selected or not.
				if (enabledRows[i]) {
					// 选中行
					iconId = 40;
				} else {
					iconId = -1;
				}
			} else {
				if (enabledRows[i]) {
					// 未选中行
					iconId = 45;
				} else {
					iconId = -1;
				}
			}
			if (iconId != -1) {
				if (cursorSlots[i].getParam() != iconId) {
					cursorSlots[i].playOnce(iconId, true, GameScene2.speedScale);
				}
				cursorSlots[i].setVisible(true);
			} else {
				cursorSlots[i].setVisible(false);
			}
		}

		// 标题文字：formatText(1, 150 + gunIndex)
		Button2 menu = (Button2)getWidget(180);
		menu.setLabel(formatText(1, gunIndex + 150));
	}
	
	void refreshLabels() {
		boolean hasThirdColumn;
		int pageSize;
		// Rows 1 and 3 have two cells and the others three. The third-column buttons are hidden
		// for them, and button 22 is shown in their place.
		if (this.gunIndex != 1 && this.gunIndex != 3) {
			pageSize = 3;
			hasThirdColumn = true;
		} else {
			hasThirdColumn = false;
			pageSize = 2;
		}

		// 第 1、3 行只有两个格子
		actionButtons[8].setVisible(hasThirdColumn);
		actionButtons[5].setVisible(hasThirdColumn);
		actionButtons[20].setVisible(hasThirdColumn);
		actionButtons[2].setVisible(hasThirdColumn);
		actionButtons[11].setVisible(hasThirdColumn);
		actionButtons[14].setVisible(hasThirdColumn);
		actionButtons[17].setVisible(hasThirdColumn);
		actionButtons[21].setVisible(hasThirdColumn);
		actionButtons[22].setVisible(!hasThirdColumn);

		// Wraps the cell focus inside the row. With two cells, -1 becomes 1; with three, 3 becomes
		// 0. This must run after pageSize is known.
		cycleIndex = (cycleIndex + pageSize) % pageSize;

		int rowIdx = this.gunIndex;
		// Each column uses four button layers: col + 6 frame, col + 9 availability mark, col + 12
		// and col + 15 hidden here.
		for (int col = 0; col < pageSize; col++) {
			int blinkFrame;
			if (cellAvailable[rowIdx][col]) {
				blinkFrame = 47;
			} else {
				blinkFrame = -1;
			}

			if (actionButtons[col + 6].getParam() != 37) {
				actionButtons[col + 6].playOnce(37, true, GameScene2.speedScale);
			}

			if (blinkFrame != -1) {
				actionButtons[col + 9].playOnce(blinkFrame, true, GameScene2.speedScale);
				actionButtons[col + 9].setVisible(true);
			} else {
				actionButtons[col + 9].setVisible(false);
			}

			actionButtons[col + 12].setVisible(false);
			actionButtons[col + 15].setVisible(false);
		}
	}
	
	/**
	 * touchEnabled is cleared as well, so the hidden icons no longer react to touches.
	 */
	private void hideKeyItems() {
		cursorIcon.enabled = false;
		cursorIcon.setVisible(false);
		priceLabel.enabled = false;
		priceLabel.setVisible(false);
		for (int i = 0; i < markerIcons.length; i++) {
			markerIcons[i].enabled = false;
			markerIcons[i].setVisible(false);
		}
		for (int i = 0; i < itemIcons.length; i++) {
			itemIcons[i].enabled = false;
			itemIcons[i].setVisible(false);
		}
	}
	
	private void returnToMenu() {
		selectItem(10, 21);
	}
	
	private void clearCurrentSelection() {
		hideScreen(14);
		openScreen(3);
		layoutScreen();
	}
	
	// 复制 18 条道具记录，并按记录 ID 把分类和数值写入升级统计表
	public static void loadItemTables() {
		for (int i = 0; i < 18; i++) {
			short[] buf = null;
			switch (i) {
				case 0: {
					// The order of sources is fixed by this switch: entry i reads one record from
					// recordsType0–5, not in sequence.
					int length = Layout3.tableA[0].length;
					buf = new short[length];
					System.arraycopy(Layout3.tableA[0], 0, buf, 0, length);
					break;
				}
				case 1: {
					int length = Layout3.tableB[0].length;
					buf = new short[length];
					System.arraycopy(Layout3.tableB[0], 0, buf, 0, length);
					break;
				}
				case 2: {
					int length = Layout3.tableA[2].length;
					buf = new short[length];
					System.arraycopy(Layout3.tableA[2], 0, buf, 0, length);
					break;
				}
				case 3: {
					int length = Layout3.tableC[0].length;
					buf = new short[length];
					System.arraycopy(Layout3.tableC[0], 0, buf, 0, length);
					break;
				}
				case 4: {
					int length = Layout3.tableC[2].length;
					buf = new short[length];
					System.arraycopy(Layout3.tableC[2], 0, buf, 0, length);
					break;
				}
				case 5: {
					int length = Layout3.tableA[1].length;
					buf = new short[length];
					System.arraycopy(Layout3.tableA[1], 0, buf, 0, length);
					break;
				}
				case 6: {
					int length = Layout3.tableB[2].length;
					buf = new short[length];
					System.arraycopy(Layout3.tableB[2], 0, buf, 0, length);
					break;
				}
				case 7: {
					int length = Layout3.tableB[1].length;
					buf = new short[length];
					System.arraycopy(Layout3.tableB[1], 0, buf, 0, length);
					break;
				}
				case 8: {
					int length = Layout3.tableC[1].length;
					buf = new short[length];
					System.arraycopy(Layout3.tableC[1], 0, buf, 0, length);
					break;
				}
				case 9: {
					int length = Layout3.tableD[0].length;
					buf = new short[length];
					System.arraycopy(Layout3.tableD[0], 0, buf, 0, length);
					break;
				}
				case 10: {
					int length = Layout3.tableD[2].length;
					buf = new short[length];
					System.arraycopy(Layout3.tableD[2], 0, buf, 0, length);
					break;
				}
				case 11: {
					int length = Layout3.tableE[1].length;
					buf = new short[length];
					System.arraycopy(Layout3.tableE[1], 0, buf, 0, length);
					break;
				}
				case 12: {
					int length = Layout3.tableF[0].length;
					buf = new short[length];
					System.arraycopy(Layout3.tableF[0], 0, buf, 0, length);
					break;
				}
				case 13: {
					int length = Layout3.tableF[2].length;
					buf = new short[length];
					System.arraycopy(Layout3.tableF[2], 0, buf, 0, length);
					break;
				}
				case 14: {
					int length = Layout3.tableD[1].length;
					buf = new short[length];
					System.arraycopy(Layout3.tableD[1], 0, buf, 0, length);
					break;
				}
				case 15: {
					int length = Layout3.tableE[0].length;
					buf = new short[length];
					System.arraycopy(Layout3.tableE[0], 0, buf, 0, length);
					break;
				}
				case 16: {
					int length = Layout3.tableF[1].length;
					buf = new short[length];
					System.arraycopy(Layout3.tableF[1], 0, buf, 0, length);
					break;
				}
				case 17: {
					int length = Layout3.tableE[2].length;
					buf = new short[length];
					System.arraycopy(Layout3.tableE[2], 0, buf, 0, length);
					break;
				}
				default:
					break;
			}
			
			actionTable[i] = buf;
			short currentFrame;
			int baseFrame;
			// The record id modulo 1000 falls in groups of three, each giving a category: 164–166
			// → 0, 167–169 → 2, 170–172 → 1, 173–175 → 3, 176–178 → 4, 179–181 → 5. For example,
			// 1170 gives 170 and category 1. Column 9 holds the current value; unknown ids store 0
			// and 0.
			switch (actionTable[i][0] % 1000) {
				case 164: case 165: case 166: currentFrame = actionTable[i][9]; baseFrame = 0; break;
				case 167: case 168: case 169: currentFrame = actionTable[i][9]; baseFrame = 2; break;
				case 170: case 171: case 172: currentFrame = actionTable[i][9]; baseFrame = 1; break;
				case 173: case 174: case 175: baseFrame = 3; currentFrame = actionTable[i][9]; break;
				case 176: case 177: case 178: baseFrame = 4; currentFrame = actionTable[i][9]; break;
				case 179: case 180: case 181: baseFrame = 5; currentFrame = actionTable[i][9]; break;
				default: currentFrame = 0; baseFrame = 0; break;
			}
			
			// Two stats per entry: entry 5 writes indices 10 and 11.
			ZombieGameScene.upgrade_stats[i << 1] = baseFrame;
			ZombieGameScene.upgrade_stats[(i << 1) + 1] = currentFrame;
		}
	}
	
	// 统计类型为 9 的道具记录数
	private static int countSpecialItems() {
		// Counts records whose column 5 equals 9. Purchase 281 stops at 6 of them.
		int specialItemCount = 0;
		for (int i = 0; i < actionTable.length; i++) {
			if (actionTable[i][5] == 9) {
				specialItemCount++;
			}
		}
		return specialItemCount;
	}
	
	/**
	 * Clears ids and counts for all slots; slotLengths is left as it is.
	 */
	private void resetState() {
		menuState = 0;
		nextMode = 1;
		selectedSlot = 0;
		dialogType = -1;

		for (int i = 0; i < MAX_ITEM_COUNT; ++i) {
			this.itemIds[i] = 0;
			this.itemCounts[i] = 0;
		}

		soundOn = false;
	}
	
	/**
	 * Handles the confirm dialog. The "No" button wins over every other button. A key press or
	 * button 19 closes the dialog without buying. Buttons 14 and 16 run the purchase picked by
	 * dialogType.
	 */
	private void handleKeyResult() {
		int cursorTimer = 0;
		boolean isRepeat = actionButtons2[19].isArmed();
		if (actionButtons2[15].isArmed()) {
			// 按了 "No"
			row = 1;
			if (row == 1) {
				GameScene2.engine.playSound(24);
				if (dialogType == 281) {
					hasUpdate = true;
				}
			}
			hideScreen(25);
			menuState = defaultReturn;
		} else if (!actionButtons2[14].isArmed() && !actionButtons2[16].isArmed() && (countSpecialItems() > 0 || !isRepeat || !actionButtons2[16].dirty)) {
			if (GameScene2.checkButtonState(256) || isRepeat) {
				GameScene2.engine.playSound(24);
				hideScreen(25);
				menuState = defaultReturn;
				hasUpdate = true;
			}
		} else {
			// 按了 "Yes"
			row = 0;
			if (row == 0) {
				GameScene2.engine.playSound(26);
				switch (dialogType) {
					case 224:
						// 224 pays with money and 225 with gems. Both advance the slot state
						// twice, then save.
						ZombieGameScene.money -= costAmount;
						if (GameScene.levelController != null) {
							setLevelIndex(ZombieGameScene.money);
						}
						applyGunUpgrade();
						advanceSlotState();
						advanceSlotState();
						GameScene2.engine.saveGame();
						needsSave = true;
						updateMenuState(selectedSlot);
						break;
					case 225:
						ZombieGameScene.gems -= costAmount;
						applyShieldUpgrade();
						advanceSlotState();
						advanceSlotState();
						GameScene2.engine.saveGame();
						needsSave = true;
						updateMenuState(selectedSlot);
						break;
					case 231:
						hideScreen(25);
						menuState = 0;
						selectedSlot = 2;
						nextMode = 3;
						handleMenuInput();
						// Switching mode hides the four action buttons and the back button, since
						// a new page is being shown.
						for (int i = 0; i < 4; ++i) {
							actionButtons3[i].setVisible(false);
						}
						backButton2.setVisible(false);
						break;
					case 232:
						hideScreen(25);
						GameScene2.engine.playSound(26);
						menuState = 0;
						selectedSlot = 3;
						nextMode = 4;
						handleMenuInput();
						for (int i = 0; i < 4; ++i) {
							actionButtons3[i].setVisible(false);
						}
						backButton2.setVisible(false);
						break;
					case 281:
						// 特殊道具已达 6 个时不再购买
						if (countSpecialItems() >= 6) {
							hasAttack = true;
							updateMenuState(selectedSlot);
						} else {
							advanceSlotState();
							GameScene2.engine.saveGame();
							cursorTimer = 1;
						}
						hasUpdate = true;
						break;
					default:
						cursorTimer = 1;
						break;
				}
			} else {
				if (row == 1) {
					GameScene2.engine.playSound(24);
					hasUpdate = true;
				}
				cursorTimer = 1;
			}
			
			// Closes the dialog and restores the mode saved in lastAction3.
			if (cursorTimer != 0) {
				hideScreen(25);
				menuState = defaultReturn;
				nextMode = lastAction3;
				hasUpdate = true;
			}
		}
		
		// 保证 row 在 0~1 之间
		row = (row + 2) % 2;
	}

  private static int pendingValue;
  public static int savedIndex;
  static int savedCount;
  public static int activeIndex;
  public static boolean hasSave;
  public static int resultValue;
  static int pendingCount;
  public static int displayCount;
  public static boolean displayFlag;
  private static boolean secondaryOptionEnabled = true;
  private static boolean tertiaryOptionEnabled = true;
  private static int switchProgress;
  static int rankEnd;
  private static int lastAction2;
  private static int coinCount2;
  private static int gemCount;
  private static int holdTime = 0;
  private static boolean pendingSave2 = false;
  private static boolean tapScreen2 = false;
  static boolean weaponSelectShown = false;
  private static int lastHit = -1;
  private static Button2[] hitBoxes = new Button2[9];
  private static int stateIndex = -1;
  private static int maxY = Integer.MAX_VALUE;
  private static int minY = Integer.MAX_VALUE;
  private static int[] gunRect = new int[4];
  private static int menuIndex = -1;
  private static Button2[] barSlots = new Button2[2];
  private static boolean secondaryScreenOpened = false;
  private static int[] buttonIds = { 257, 269, 251, 247, 275, 263, 281, 591, 331, 318 };
  private static int[] iconWidths = { 170, 50, 50, 80, 70, 80, 50, 50, 70, 80, 70, 70, 50, 50, 70, 80 };
  private int tickCount;
  private int focusIndex;
  private byte[][] cacheB;
  private Button2[] menuButtons;
  private Button2 leftSlider;
  private Button2 rightSlider;
  private int confirmChoice;
  private int pressCount;
  private Button2[] gunButtonsA;
  private Button2[] gunButtonsB;
  private Button2 gunPreview;
  private Button2 gunSlider;
  private int[] gunCosts;
  private int gunMode;
  private int gunIndex;
  private int cycleIndex;
  private int lastMode;

  private Button2[] gunWidgets = new Button2[3];

  Button2[] widgets = new Button2[100];
  private int currentMode = -1;

  private void updateActions() {
    // Cleared when the chosen action switches to another mode instead of closing
    boolean closeMenu = true;

    if (actionButtons2[15].isArmed()) {
      confirmChoice = 1;
      GameScene2.engine.playSound(24);
      hideScreen(25);
      menuState = defaultReturn;
    } else if (actionButtons2[14].isArmed() || actionButtons2[16].isArmed()) {
      confirmChoice = 0;
      // Always true right after the assignment, so purchase handling runs for every confirm press.
      if (confirmChoice == 0) {
        GameScene2.engine.playSound(26);

        // dialogType picks what the confirm applies to: 226 spends money, 227 spends gold, 231 and
        // 232 jump to slot 2 or 3 instead of closing.
        switch (dialogType) {
        case 226:
          // The cost is taken before the upgrade and the save, so the stored game already holds
          // the reduced balance.
          ZombieGameScene.coins -= costAmount;
          if (GameScene.levelController != null) {
            // The HUD balance is refreshed only while a level is loaded.
            setLevelIndex(ZombieGameScene.coins);
          }

          applyGunUpgrade();
          advanceSlotState();
          updateSelectedPage();
          // Saving last keeps the saved ammo and upgrade in step with the money spent above.
          GameScene2.engine.saveGame();
          break;
        case 227:
          ZombieGameScene.gems -= costAmount;
          applyShieldUpgrade();
          advanceSlotState();
          updateSelectedPage();
          GameScene2.engine.saveGame();
          break;
        case 231:
          hideScreen(25);
          menuState = 0;
          selectedSlot = 2;
          nextMode = 3;
          updateMode();
          // The mode switch has already hidden the dialog and set menuState, so the close step
          // below must not reset menuState to defaultReturn.
          closeMenu = false;
          break;
        case 232:
          hideScreen(25);
          menuState = 0;
          selectedSlot = 3;
          nextMode = 4;
          updateMode();
          closeMenu = false;
          break;
        default:
          break;
        }

        // actionButtons3 must hold at least four buttons.
        for (int i = 0; i < 4; i++) {
          actionButtons3[i].setVisible(false);
        }
        backButton2.setVisible(false);
      }
      if (closeMenu) {
        GameScene2.engine.playSound(24);
        hideScreen(25);
        menuState = defaultReturn;
      }
    } else if (GameScene2.checkButtonState(256) || actionButtons2[19].isArmed()) {
      GameScene2.engine.playSound(24);
      hideScreen(25);
      menuState = defaultReturn;
    }

    // Wraps confirmChoice into 0..1 so a value of -1 becomes 1 and 2 becomes 0.
    confirmChoice = (confirmChoice + 2) % 2;
  }

  void updateSelectedPage() {

    // Ammo is added only when the selected item maps to a weapon; mapButtonIndex returns -1 for
    // items that are not guns.
    int weaponId = mapButtonIndex(buttonLayouts[itemIds[selectedSlot]][0]);

    // The ammo amount added is the stored press count.
    int ammo = pressCount;

    if (weaponId != -1) {
      ZombieGameScene.addAmmo(weaponId, ammo, true);
    }
  }

  private static void advanceLevel2() {

    if (GameScene.levelController != null) {
      GameScene.levelController.updateState();

      if (!GameScene.levelController.isInVehicle()) {

        ZombieGameScene level =
            GameScene.levelController;

        int currentIndex =
            level.stateData[12];

        boolean equipped = false;

        // gunSlots packs pairs as [type, level], so gun i sits at 2i and 2i+1; the loop stops at
        // the smaller of the packed length and gunCount.
        for (int i = 0;
            i < level.gunSlots.length / 2
                && i < ZombieGameScene.gunCount;
            i++) {

          if (level.stateData[0] == level.gunSlots[i << 1]
              && level.stateData[1] == level.gunSlots[(i << 1) + 1]) {
            equipped = true;
            break;
          }
        }

        // The equipped gun is no longer in the slot list: switch to the next one
        if (!equipped) {

          int nextIndex = currentIndex + 1;

          // Wraps to the first gun when the current one was the last, e.g. gunCount 3 and index 2
          // gives 0.
          if (nextIndex >= ZombieGameScene.gunCount) {
            nextIndex = 0;
          }

          level.stateData[12] = nextIndex;

          level.setWeapon(
              level.gunSlots[nextIndex << 1],
              level.gunSlots[(nextIndex << 1) + 1]);
        }
      }

      // The HUD is refreshed whenever a level exists, including while in a vehicle.
      ZombieGameScene.refreshWeaponHud();
    }
  }

  private void updateMode() {
    // Runs its setup only when the slot changes, so calling it every frame costs nothing while the
    // slot stays the same.
    if (currentMode != selectedSlot) {
      currentMode = selectedSlot;

      dirty = true;

      // Keys are cleared so a press that changed the mode does not also act inside the new mode.
      GameScene2.engine.clearKeys();

      // Slots 2 and 3 use the top panel instead of the widget grid; widget 84 stays hidden there.
      if (selectedSlot != 3 && selectedSlot != 2) {
        setTopPanelVisible(false);
        setWidgetsVisible(true);
      } else {
        setWidgetsVisible(false);
        setTopPanelVisible(true);
        widgets[84].setVisible(false);
      }

      switch (selectedSlot) {
      case 0:
        loadModeZero();
        break;
      case 1:
        loadModeOne();
        break;
      case 2:
        loadModeTwo();
        break;
      case 3:
        loadModeThree();
        break;
      default:
        break;
      }
    }
  }

  private void centerGunWidgets() {
    // Half the distance between the two sliders, added to each listed button's current x; calling
    // this twice shifts them twice.
    int x =
        (rightSlider.posX - leftSlider.posX) >> 1;

    for (int i = 0; i < buttonIds.length; i++) {
      Button2 btn =
          (Button2) instance.getWidget(buttonIds[i]);
      btn.setPosition(
          btn.posX + x,
          btn.posY);
    }
  }

  private void setLabel(int idx, int trackIndex, short[][] map) {
    String text = formatThousands(map[trackIndex][pickTableIndex(map)]);
    saveWidgets[idx + 12].setLabel(text);
  }

  private void setWidgetsVisible(boolean visible) {
    for (int i = 15; i < 84; i++) {
      // Widgets 81 to 83 are skipped and left as they are; null entries are skipped because not
      // every index is filled.
      if ((i < 81 || i > 83) && widgets[i] != null) {
        widgets[i].setVisible(visible);
      }
    }

    widgets[85].setVisible(visible);
  }

  private void setTopPanelVisible(boolean visible) {
    Button2 gunFlavor = (Button2)
        instance.getWidget(331);

    if (visible) {
      updateSlot(1, 0, mapTemplate);
      setItemSprite(1, 0, mapTemplate);
      showHint(mapTemplate);
      updateItemLabel(1, 0, mapTemplate);

      widgets[20].setVisible(true);
      widgets[26].setVisible(true);
      widgets[87].setVisible(true);
      widgets[86].setVisible(true);
      gunFlavor.setVisible(selectedSlot == 2);
      // The flavor text always shows 1000, grouped by formatThousands.
      gunFlavor.setLabel(formatThousands(1000));
    } else {
      widgets[87].setVisible(false);
      gunFlavor.setVisible(false);
      // Back on a list tab, the row that centerGunWidgets moved to the middle returns to its place.
      for (int i = 0; i < buttonIds.length; i++) {
        ((Button2) getWidget(buttonIds[i])).resetPosition();
      }
    }
  }

  private void scrollLevel(int direction, int trackIndex) {
    // Slot 1 pages through buttonLayouts and slot 3 has no scrolling list, so only slots 0 and 2
    // use actionTable.
    short[][] map = actionTable;

    if (selectedSlot == 1) {
      map = buttonLayouts;
    } else if (selectedSlot == 3) {
      return;
    }

    int len = map.length;
    // Step back one slot before the track index so the refill starts left of the visible window;
    // adding len keeps the modulo non-negative, e.g. len 18, trackIndex 0, direction 1 gives
    // (0-1-1+18)%18 = 16.
    int prevIndex = (trackIndex - direction - 1 + len) % len;
    // The right-hand slot sits five places past the left one, just beyond a four-slot window; with
    // prevIndex 16 and len 18 this wraps to (16+5+18)%18 = 3.
    int nextIndex = (prevIndex + 4 + 1 + len) % len;

    // Refresh the two slots that come into view on either side
    updateSlot(4, prevIndex, map);
    updateSlot(5, nextIndex, map);

    setItemSprite(4, prevIndex, map);
    setItemSprite(5, nextIndex, map);

    // showHint is called once per refreshed side slot.
    showHint(map);
    showHint(map);

    updateSlotIcon(4, prevIndex, map);
    updateSlotIcon(5, nextIndex, map);

    updateItemState(4, prevIndex, map);
    updateItemState(5, nextIndex, map);

    updateItemLabel(4, prevIndex, map);
    updateItemLabel(5, nextIndex, map);
  }

  @Override
  public final void onCommand(int action, int itemIndex) {
    switch (action) {
    case 602:
      if (leavingLevel) {
        returnScreen = itemIndex;
        return;
      }
      openScreen(itemIndex);
      return;
    case 603:
      onStateChanged(itemIndex);
      return;
    case 604:
      slotDirty[itemIndex] = true;
      return;
    case 605:
      hideScreen(itemIndex);
      return;
    case 606:
      slotReady[itemIndex] = false;
      return;
    case 607:
      slotDirty[itemIndex] = false;
      return;
    case 608:
      cycleIndex = itemIndex;
      refreshLabels();
      advanceLevel();
      return;
    case 609:
      MenuScreen parent = (MenuScreen) GameScene2.engine.getCurrentScreen();
      parent.selectEntry(itemIndex);
      lastRoll = itemIndex;
      return;
    default:
      return;
    }
  }

  /**
   * Command 609: puts the level-select cursor on the cell of level index (the inverse of
   * advanceLevel's row * 3 + column + 1); level 0 has no cell.
   */
  void selectEntry(int index) {
    if (index > 0) {
      gunIndex = (index - 1) / 3;
      cycleIndex = (index - 1) % 3;
      nextPage();
      refreshLabels();
    }
  }

  void selectItem(int index, int type) {
    ActionScript root;

    // A negative type means a root lookup by index; otherwise the screen of that type is made
    // current first, then the child is searched.
    if (type < 0) {
      root = (ActionScript) findAny(index);
    } else {
      onStateChanged(type);
      root = (ActionScript) findInSlot(index, type, 999);
    }

    // A missing item is silently ignored.
    if (root == null) {
      return;
    }

    root.reset();
  }

  boolean isItemDone(int index, int type) {
    // A missing item counts as done, so waiting callers never block on it.
    ActionScript root = (ActionScript) findInSlot(index, type, 999);
    if (root != null) {
      return root.isFinished();
    } else {
      return true;
    }
  }

  @Override
  public final void hideItemPair(int itemIndex) {
    // Each item owns two actors, at offsets 70 and 78, so itemIndex must stay below 8 for the
    // pairs not to overlap.
    Button2 ent = getWidget(itemIndex + 70);
    Button2 ent2 = getWidget(itemIndex + 78);

    ((Entity2) ent).setEnabled(false);
    ((Entity2) ent).setVisible(false);
    ((Entity2) ent2).setEnabled(false);
    ((Entity2) ent2).setVisible(false);
  }

  @Override
  public final Entity findEntity(int centerY, int dataIndex) {
    return (Entity) findAt(centerY, dataIndex);
  }

  @Override
  public final void setProgress(int cycle) {
    getWidget(65).setValue(cycle);
  }

  @Override
  public final String formatName(int packedId) {
    // Packed ids hold a level in the thousands and an index below, e.g. 2015 gives level 1 and
    // index 15; ids below 1000 give level -1.
    int level = (packedId / 1000) - 1;
    int itemIndex = packedId % 1000;

    return formatText(level,
        itemIndex);
  }

  @Override
  public final void setCount(int value) {
    getWidget(7).setCountLabel(value);
  }

  @Override
  public final Button2 getWidget(int actorIndex) {
    // Negative indices give null instead of throwing.
    return actorIndex >= 0 ? actors[actorIndex] : null;
  }

  @Override
  public final void setScore(int progress) {
    int lerpSpeed = progress;
    // A non-positive score hides both score actors; a positive one only updates actor 54 and does
    // not make them visible again.
    if (lerpSpeed <= 0) {
      ((Entity2) getWidget(53)).setVisible(false);
      ((Entity2) getWidget(54)).setVisible(false);
    } else {
      getWidget(54).setScore(lerpSpeed);
    }

  }

  @Override
  public final void setTimer(int time) {
    getWidget(45).setTimeDisplay(time);
  }

  @Override
  public final void enterScreen(int statusIndex, int centerY, int dataIndex,
      int scoreIndex) {
    lastAction2 = scoreIndex;

    // Any earlier selection is cleared before a new screen sets its own.
    if (lastUnlockId != -1) {
      stateIndex = -1;
      clearSelection();
    }

    if (menuIndex != -1) {
      menuIndex = -1;
      clearCurrentSelection();
    }

    if (statusIndex == 0) {
      lastUnlockId = 9;
      stateIndex = 8;
      BaseUnit r = GameScene.levelController.getScriptActor();
      coinCount2 = r.getCoins();
      gemCount = r.getGems();

      // Zero or negative ids leave the existing label text unchanged.
      String scrollText = centerY > 0 ? formatText((centerY / 1000) - 1, centerY % 1000) : null;
      String rightText = dataIndex > 0 ? formatText((dataIndex / 1000) - 1, dataIndex % 1000)
          : null;

      Entity2 ent = slots[9];
      while (ent != null) {
        int trackId = -1;
        short string = ent.typeId;
        if (string == 300 || string == 301 || string == 302) {
          trackId = ((Button2) ent).getActionCode();
        }

        if (string == 302) {
          if (trackId == 11 && scrollText != null) {
            ((Button2) ent).setLabel(scrollText);
          }
          if (trackId == 12 && rightText != null) {
            ((Button2) ent).setLabel(rightText);
          }
        }

        switch (trackId) {
        case 12:
          hitBoxes[2] = (Button2) ent;
          maxY = ((Button2) ent).getMaxY();
          break;
        case 50:
          hitBoxes[0] = (Button2) ent;
          break;
        case 52:
          hitBoxes[1] = (Button2) ent;
          break;
        case 90:
          hitBoxes[3] = (Button2) ent;
          // minY is captured once, from the first layout seen, and kept afterwards.
          if (minY == Integer.MAX_VALUE) {
            minY = hitBoxes[3].homeX;
          }
          break;
        case 91:
          hitBoxes[4] = (Button2) ent;
          break;
        default:
          break;
        }

        // Walks the screen's actors; linked actors store their next sibling per screen at odd
        // slots of links, chosen by linkIndex for that screen.
        ent = ent.childLinks == null
            ? ent.nextLink
            : ent.childLinks[(ent.slotIndex[9] << 1) + 1];
      }

      selectItem(switchProgress, 9);
      layoutScreen();
    } else if (statusIndex == 1) {
      // Sound and music stop before the results screen is built.
      GameScene2.engine.stopSounds();
      GameScene2.engine.stopMusic();

      hideScreen(4);
      onStateChanged(17);

      lastUnlockId = 17;
      stateIndex = -1;

      Entity2 i = slots[17];
      while (i != null) {
        int trackId = -1;
        short string = i.typeId;
        if (string == 300 || string == 301 || string == 302) {
          trackId = ((Button2) i).getActionCode();
        }

        switch (trackId) {
        case 95:
          hitBoxes[7] = (Button2) i;
          ((Button2) i).setLabel(new StringBuffer("+").append(
              gemCount).toString());
          break;
        case 96:
          hitBoxes[8] = (Button2) i;
          ((Button2) i).setLabel(new StringBuffer("+").append(
              coinCount2).toString());
          break;
        case 217:
          ((Button2) i).setTile(1, 2);
          ((Button2) i).playOnce(
              174, true, GameScene2.speedScale);
          break;
        case 218:
          ((Button2) i).setTile(1, 0);
          ((Button2) i).playOnce(
              0, true, GameScene2.speedScale);
          break;
        default:
          break;
        }

        i = i.childLinks == null
            ? i.nextLink
            : i.childLinks[(i.slotIndex[17] << 1) + 1];
      }

      // frameTick is set to 4 only after the results screen is selected.
      selectItem(rankEnd, 17);
      frameTick = 4;

      hideScreen(21);
      GameScene2.engine.setLayerVisible(7, true);
    }
  }

  @Override
  public final void onPointer(int x, int y, int type, int id, int prev_state) {
    if (!inputEnabled) {
      return;
    }
    Button2 ent = getWidget(id + 70);
    int[] rect;
    // gunRect is created at class load, so this return only happens if it is set to null
    // elsewhere.
    if ((rect = gunRect) == null) {
      return;
    }
    // A touch inside gunRect closes this item's actor pair instead of passing the event on.
    if (GameScene2.engine.inRange(x, rect[0], rect[2])
        && GameScene2.engine.inRange(y, rect[1], rect[3])) {
      Button2 eff = getWidget(id + 78);
      ((Entity2) ent).setEnabled(false);
      ((Entity2) ent).setVisible(false);
      ((Entity2) eff).setEnabled(false);
      ((Entity2) eff).setVisible(false);
      return;
    }
    ent.onPointer(x, y, type, id, prev_state);
  }

  @Override
  public final void attach(PopupScene eff) {
    activeMenu = eff;

    barSlots[0] = (Button2) getWidget(98);
    // The two bars are placed just above and just below the visible area before the screens open.
    barSlots[0].setPosition(0, -ActionScript.sharedCount);

    barSlots[1] = (Button2) getWidget(99);
    barSlots[1].setPosition(0, GameScene2.engine.getScreenHeightFixed());

    attachSlotsToRoot();

    openScreen(16);
    openScreen(21);
    hideScreen(14);
    hideScreen(7);
    hideScreen(3);

    ((Entity2) barSlots[0]).setVisible(true);
    // The positions are set again after the screens change, since opening screens can move these
    // actors.
    barSlots[0].setPosition(0, -ActionScript.sharedCount);
    ((Entity2) barSlots[1]).setVisible(true);
    barSlots[1].setPosition(0, GameScene2.engine.getScreenHeightFixed());

    Button2 controls = getWidget(114);
    ((Entity2) controls).setEnabled(true);
    ((Entity2) controls).setVisible(true);

    // Marks attach as finished.
    initDone = 1;
  }

  @Override
  public final void setLabelTable(String[] tbl, int index) {
    labelTable[index] = tbl;
  }

  @Override
  public final void onResumeCache() {
    if (bgTiles != null) {
      loadRecords(bgTiles, 41,
          41);
      loadLayout(cacheB, 41, 41);
    }
  }

  @Override
  public final void enterMenu() {
    tapScreen2 = false;
    pendingSave2 = true;
    GameScene2.engine.resetMenu();
    GameScene2.engine.setSelected(0);
    GameScene2.engine.setHighlighted(-1);
    loadRecords(bgTiles, 2,
        2);
    loadLayout(cacheB, 2, 2);
    // Nine entries, one fewer for each disabled option.
    focusIndex = 9;

    if (!secondaryOptionEnabled) {
      focusIndex--;
    }

    if (!tertiaryOptionEnabled) {
      focusIndex--;
    }

    menuButtons = new Button2[focusIndex];

    Button2 resumeBtn = (Button2) getWidget(150);
    Button2 newGameBtn = (Button2) getWidget(151);
    Button2 resumeLabel = (Button2) getWidget(165);
    Button2 newGameLabel = (Button2) getWidget(166);

    if (isPaused) {
      menuButtons[0] = resumeBtn;

      newGameBtn.setVisible(false);
      resumeBtn.setVisible(true);
      newGameLabel.setVisible(false);
      resumeLabel.setVisible(true);

      ((Button2) getWidget(152)).setVisible(false);
      ((Button2) getWidget(153)).setVisible(true);
    } else {
      menuButtons[0] = newGameBtn;

      newGameBtn.setVisible(true);
      resumeBtn.setVisible(false);
      newGameLabel.setVisible(true);
      resumeLabel.setVisible(false);

      ((Button2) getWidget(152)).setVisible(true);
      ((Button2) getWidget(153)).setVisible(false);
    }

    // Counter for hidden buttons
    int noOffset = 0;

    // noOffset shifts later ids past each hidden option so menuButtons stays contiguous, e.g.
    // without option 154 entry 3 takes actor 155.
    for (int i = 1; i < menuButtons.length; i++) {
      int index = (151 + i + noOffset);

      if (!secondaryOptionEnabled && index == 154) {
        ((Button2) getWidget(154)).setVisible(false);
        ((Button2) getWidget(509)).setVisible(false);
        ((Button2) getWidget(164)).setVisible(false);

        index++;
        noOffset++;
      }

      if (!tertiaryOptionEnabled && index == 155) {
        ((Button2) getWidget(155)).setVisible(false);
        ((Button2) getWidget(510)).setVisible(false);

        index++;
        noOffset++;
      }

      Button2 item = (Button2) getWidget(index);
      menuButtons[i] = item;
    }

    // Actor 164 is the continue button and is shown only when a saved game exists; it is also
    // hidden above when the secondary option is off.
    Button2 continueBtn = (Button2) getWidget(151 + 13);
    hasSave = GameScene2.hasSavedGame();
    continueBtn.setVisible(hasSave);
  }

  @Override
  public final void setRange3() {
    loadRecords(bgTiles, 3,
        4);
    loadLayout(cacheB, 3, 4);
  }

  @Override
  public final void setRange40() {
    if (bgTiles != null) {
      loadRecords(bgTiles, 40,
          40);
      loadLayout(cacheB, 40, 40);
    }
  }

  @Override
  public final void setRange8() {
    loadRecords(bgTiles, 8,
        9);
    loadLayout(cacheB, 8, 9);
  }

  @Override
  public final void setRange9() {
    loadRecords(bgTiles, 9,
        17);
    loadLayout(cacheB, 9, 17);
  }

  @Override
  public final void setRange11() {
    loadRecords(bgTiles, 11,
        16);
    loadLayout(cacheB, 11, 16);
  }

  @Override
  public final void setRange5() {
    loadRecords(bgTiles, 5,
        6);
    loadLayout(cacheB, 5, 6);
  }

  @Override
  public final void setRange32() {
    loadRecords(bgTiles, 32,
        5);
    loadLayout(cacheB, 32, 5);
  }

  @Override
  public final void setRange7() {
    loadRecords(bgTiles, 7,
        8);
    loadLayout(cacheB, 7, 8);
  }

  @Override
  public final void initButtons() {
    loadRecords(bgTiles, 10,
        10);
    loadLayout(cacheB, 10, 10);

    for (int i = 0; i < cursorSlots.length; i++) {
      cursorSlots[i] = (Button2) getWidget(i + 170);

      if (i >= 5) {
        cursorSlots[i].setVisible(true);
      }
    }

    Button2 prevButton = (Button2) getWidget(180);
    Button2 nextButton = (Button2) getWidget(182);
    for (int i = 0; i < actionButtons.length; i++) {
      actionButtons[i] = (Button2) getWidget(i + 190);
    }

    Entity2 i = slots[10];
    while (i != null) {

      int trackId = -1;
      short animType = i.typeId;
      if (animType == 300 || animType == 301
          || animType == 302) {
        trackId = ((Button2) i).getActionCode();
      }

      switch (trackId) {
      case 193:
      case 194:
      case 195:
        ((Button2) i).setTile(
            1, 4);
        ((Button2) i).playOnce(
            1,
            true,
            GameScene2.speedScale);
        break;
      case 208:
      case 209:
      case 210:
        ((Button2) i)
            .setTile(1, 0);
        ((Button2) i).playOnce(
            3,
            true,
            GameScene2.speedScale);
        break;
      default:
        break;
      }

      i = i.childLinks == null
          ? i.nextLink
          : i.childLinks[(i.slotIndex[10] << 1) + 1];
    }

    lastRoll = 0;
    nextPage();

    // Gun saveWidgets are filled only in gun mode 1; both buttons show the same text.
    if (gunMode == 1) {
      prevButton.setLabel(
          formatText(1, (gunIndex + 150)));
      nextButton.setLabel(prevButton.label);
    }
    refreshLabels();
  }

  @Override
  public final void setRange12() {
    loadRecords(bgTiles, 12,
        18);
    loadLayout(cacheB, 12, 18);
  }

  @Override
  public final void setRange13() {
    loadRecords(bgTiles, 13,
        11);
    loadLayout(cacheB, 13, 11);
  }

  @Override
  public final void setRange15() {
    loadRecords(bgTiles, 15,
        19);
    loadLayout(cacheB, 15, 19);
  }

  @Override
  public final void initGunWidgets() {
    loadRecords(bgTiles, 17,
        13);
    loadLayout(cacheB, 17, 13);

    gunWidgets[0] = (Button2) getWidget(87);
    gunWidgets[1] = (Button2) getWidget(88);
    gunWidgets[2] = (Button2) getWidget(89);
  }

  @Override
  public final void setRange4() {
    loadRecords(bgTiles, 4,
        39);
    loadLayout(cacheB, 4, 39);
  }

  void hideScreen(int screenIndex) {
    // Screen 4 lets the device sleep again when closed and keeps it awake while open; a failing
    // platform request is ignored.
    if (screenIndex == 4) {
      try {
        GloftZOMW.instance.platformRequest(
            "MIDlet://allowSleep");
      } catch (Exception e) {
      }
    }

    slotReady[screenIndex] = false;
    slotDirty[screenIndex] = false;

    slotReady[screenIndex] = false;
    slotDirty[screenIndex] = false;
  }

  @Override
  public final void setRange16() {
    loadRecords(bgTiles, 16,
        3);
    loadLayout(cacheB, 16, 3);
  }

  void openScreen(int screenIndex) {
    if (screenIndex == 4) {
      try {
        GloftZOMW.instance.platformRequest("MIDlet://stayAwake");
      } catch (Exception e) {
      }
    }

    // Forces the next several frames to redraw after a screen change.
    DrawUtil.refreshCount = 5;

    // Screen 36 is replaced by 24 unless frameTick is -1 or the last mode was 2 or 12.
    if (screenIndex == 36 && frameTick != -1 && lastMode != 2 && lastMode != 12) {
      screenIndex = 24;
    }

    onStateChanged(screenIndex);
    prepareScreen(screenIndex);

    if (screenIndex == 40) {
      gunButtonsA = new Button2[6];
      gunButtonsB = new Button2[6];
      gunCosts = new int[6];

      gunPreview = (Button2) getWidget(479);
      gunSlider = (Button2) getWidget(496);

      // Show one button pair per owned gun
      for (int i = 0; i < 6; i++) {
        gunButtonsA[i] = (Button2) getWidget(i + 490);
        gunButtonsA[i].setVisible(false);

        gunButtonsB[i] = (Button2) getWidget(i + 480);
        gunButtonsB[i].setVisible(false);

        if (i < ZombieGameScene.gunCount) {

          int gunType = GameScene.levelController.gunSlots[i << 1];
          int gunLevel = GameScene.levelController.gunSlots[(i << 1)
              + 1];
          new StringBuffer("GUN ").append(gunType).append(" level ").append(gunLevel).append("\t")
              .append(gunType * 3 + (gunLevel << 1) + 3);

          gunButtonsA[i].setVisible(true);
          gunButtonsB[i].setVisible(true);

          // Animation id per gun, e.g. type 1 level 2 gives 6 + 4 + 3 = 13.
          gunCosts[i] = (gunType * 6) + (gunLevel << 1) + 3;
        }
      }

      cursorOffsetX = gunButtonsB[0].homeX;
      // Assumes buttons 0 and 1 are evenly spaced at cursorStepX; slot i sits at cursorOffsetX + i
      // * cursorStepX.
      cursorStepX = gunButtonsB[1].homeX - cursorOffsetX;

      // Re-derives the equipped index from the gun pairs; if no pair matches, the stored index
      // stays as it was.
      for (int i = 0; i < ZombieGameScene.gunCount; i++) {

        if (GameScene.levelController.gunSlots[i << 1] == GameScene.levelController.stateData[0]
            && GameScene.levelController.gunSlots[(i << 1) + 1] == GameScene.levelController.stateData[1]) {

          GameScene.levelController.stateData[12] = i;
        }
      }

      // The focused slot must be below six and hold a gun, or the gunCosts and button lookups go
      // out of range or show no gun.
      focusedSlot = GameScene.levelController.stateData[12];

      gunSlider.setPosition((cursorStepX * focusedSlot + cursorOffsetX),
          gunSlider.posY);
      gunPreview.playOnce(gunCosts[focusedSlot], false, GameScene2.speedScale);
      gunButtonsA[focusedSlot].playOnce(gunCosts[focusedSlot], false, GameScene2.speedScale);

      initLevelButtons();
      weaponSelectShown = true;
      return;
    }

    if (screenIndex == 24) {
      secondaryScreenOpened = true;
      // The shop opens on its first tab, first row; the purchase
      // screens (menuState not 0) return to the page they were opened from (showMainOptions).
      if (menuState == 0) resetState();
    }
  }

  @Override
  public final void setRange18() {
    loadRecords(bgTiles, 18,
        14);
    loadLayout(cacheB, 18, 14);
  }
    private static boolean flagged = false;
    static boolean resourcesLoaded = false;
    public static int selectedIndex = 0;
    boolean needsRefresh;
    Button2 labelB;
    Button2 labelC;
    Button2 itemButton;
    Button2 buttonBack;
    static Button2 hudSlots[] = new Button2[19];
    static int hudIndex = -1;
    public static int proficiencyUse[] = new int[4];
    private static int weaponCoords[] = new int[4];
    private static Button2 popupSlots[] = new Button2[2];
    private static int popupIndex = -1;
    private static int coinsCoords[][] = {
        {
            57, 58, 59, 60, 55
        }, {
            61, 62, 63, 64, 56
        }
    };
    private static int proficiencyOrder[] = {
        257, 269, 251, 247, 275, 263, 281, 591, 331, 318
    };
    private static int proficiencyStats[] = {
        170, 50, 50, 80, 70, 80, 50, 50, 70, 80, 
        70, 70, 50, 50, 70, 80
    };
    public static int stepUpRate;
    public static int stepDownRate;
    private static int defaultPos;
    private static int recordEndX;
    private static int bgWidgetId;
    private static int timer;
    private static int bounceCount;
    private static int anchorY;
    public static int highlightColor;
    private static int startX;
    private static int segmentCount;
    public static int popupSpeed;
    private static int startPos;
    private static int endPos;
    private static int resumePos;
    private static boolean marked = false;
   private boolean hasBackground = false;
    public static int coinCount;
    private int rollState;
    private boolean actionEnabled;
    private int currentFocus;
    private int confirmMode;
    private boolean dirtyTab;
    private boolean overlayMode = false;
    private Button2 extraSlots[] = new Button2[10];

    @Override
    public final void handleCommand(int i)
    {
        switch(i)
        {
        case 501: // '\u01F5'
            enabled = true;
            super.dirty = true;
            GameScene2.engine.setMode(0);
            // Records and actors are loaded before initScreens, and group 0 is only marked loaded
            // and ready afterwards.
            loadRecords(bgTiles, 0, 0);
            loadLayout(cacheB, 0, 0);
            initScreens();
            slotReady[0] = true;
            slotDirty[0] = true;
            break;

        case 504: // '\u01F8'
            GameScene2.engine.unload();
            // The tile and actor caches are dropped along with the loaded flag, so command 501
            // must run again before they are used.
            bgTiles = null;
            cacheB = null;
            resourcesLoaded = false;
            break;

        case 506: // '\u01FA'
            DrawUtil.clearKeys();
            boolean group4Open = super.isSlotReady(4);
            boolean group17Open = super.isSlotReady(17);
            boolean group19Open = super.isSlotReady(19);
            boolean group18Open = super.isSlotReady(18);
            boolean group16Open = super.isSlotReady(16);
            boolean group21Open = super.isSlotReady(21);
            // Closing is ignored while group 17 is open. Group 19 closes first and records
            // animFrame 2 so that command 507 can reopen it.
            if(!group17Open)
                if(group19Open)
                {
                    hideScreen(19);
                    animFrame = 2;
                } else
                if(!group18Open && (group4Open || group16Open || group21Open))
                {
                    hideScreen(4);
                    hideScreen(21);
                    animFrame = 0;
                    GameScene2.engine.setTab(-1);
                    GameScene2.engine.resetView();
                    GameScene.current.stopRunning();
                    pauseGame();
                    if(overlayMode && overlayMode)
                    {
                        ((Button2)getWidget(bgWidgetId)).freeze();
                        ((Button2)getWidget(434)).setEnabledFlag(false);
                        ((Button2)getWidget(432)).setEnabledFlag(false);
                    }
                }
            break;

        case 507: // '\u01FB'
            // Command 507 reopens whatever animFrame recorded at close, then resets it to -1 so a
            // repeated 507 does nothing.
            switch(animFrame)
            {
            case 0: // '\0'
                openScreen(4);
                openScreen(21);
                GameScene2.engine.resetView2();
                GameScene.current.resumeGame();
                // Showing the pause panel runs here through command 513, before the state-change
                // notifications below.
                handleCommand(513);
                onStateChanged(4);
                onStateChanged(11);
                onStateChanged(16);
                onStateChanged(9);
                onStateChanged(7);
                onStateChanged(14);
                onStateChanged(3);
                if(overlayMode && overlayMode)
                {
                    ((Button2)getWidget(bgWidgetId)).unfreeze();
                    ((Button2)getWidget(434)).setEnabledFlag(true);
                    ((Button2)getWidget(432)).setEnabledFlag(true);
                }
                break;

            case 1: // '\001'
                openScreen(17);
                break;

            case 2: // '\002'
                openScreen(19);
                openScreen(21);
                break;

            case 3: // '\003'
                openScreen(18);
                break;

            case 4: // '\004'
                openScreen(16);
                GameScene2.engine.resetView2();
                break;
            }
            // Setting animFrame to -1 matches no case, so it serves as the "nothing to restore"
            // marker.
            animFrame = -1;
            break;

        case 508: // '\u01FC'
            GameScene.current.stopGame();
            inputEnabled = false;
            GameScene2.engine.hideAll();
            hideScreen(4);
            hideScreen(20);
            hideScreen(39);
            hideScreen(9);
            hideScreen(16);
            hideScreen(18);
            hideScreen(11);
            hideScreen(17);
            hideScreen(19);
            hideScreen(3);
            hideScreen(14);
            hideScreen(7);
            hideScreen(15);
            // The level is left: the menus' table (codeTables[1]) lays their screens out and reads the
            // GUI sprites the level's table dropped; the screen the leaving script opens waits for it.
            // clearWidgets first empties the lists that table lays out again (2, 8, 10, 22, 38).
            leavingLevel = true;
            clearWidgets();
            GameScene2.engine.startLoading(GameScene2.codeTables[1]);
            break;

        case 509: // '\u01FD'
            GameScene.current.resetLayout();
            frameTick = -1;
            break;

        case 510: // '\u01FE'
            GameScene.current.restoreLayout();
            break;

        case 511: // '\u01FF'
            Button2 child = getWidget(92);
            if(child != null)
            {
                // Toggles the console only when widget 92 exists, and its label is rewritten to
                // show the new state.
                GameScene2.consoleEnabled = !GameScene2.consoleEnabled;
                StringBuffer stringbuffer = (new StringBuffer()).append("console:");
                String s1 = GameScene2.consoleEnabled ? "on" : "off";
                String s = stringbuffer.append(s1).toString();
                ((Button2)child).setLabel(s);
            }
            break;

        case 512: // '\u0200'
            GameScene2.engine.showHud();
            break;

        case 513: // '\u0201'
            GameScene2.engine.showPause();
            break;

        case 610: 
            GameScene2.engine.clearState();
            GameScene2.engine.resetCounters();
            // Command 610 resets the state and turns music, sound effects and channel 0 on.
            // Command 611 performs the same reset with music and sound effects off.
            GameScene2.engine.setMusicEnabled(true);
            GameScene2.engine.setSoundEnabled(true);
            GameScene2.engine.setChannel(0, true);
            GameScene2.engine.refreshAll();
            break;

        case 611: 
            GameScene2.engine.clearState();
            GameScene2.engine.resetCounters();
            GameScene2.engine.setMusicEnabled(false);
            GameScene2.engine.setSoundEnabled(false);
            GameScene2.engine.refreshAll();
            break;
        }
    }

    @Override
    public final void onEnter()
    {
        GameScene2.engine.flushQueue();
        GameScene2.engine.showHud();
        hideScreen(4);
        hideScreen(7);
        hideScreen(3);
        hideScreen(14);
        Entity actor = GameScene.levelController.getScriptActor();
        Entity2 node = slots[18];
        do
        {
            if(node == null)
                break;
            int i = -1;
            short kind = node.typeId;
            // Only kinds 300 to 302 carry a code; other nodes get -1 and fall through to the
            // default case.
            if(kind == 300 || kind == 301 || kind == 302)
                i = ((Button2)node).getActionCode();
            switch(i)
            {
            default:
                break;

            case 217: 
                ((Button2)node).setTile(1, 2);
                if(actor != null)
                    ((Button2)node).playOnce(172, true, GameScene2.speedScale);
                else
                    ((Button2)node).playOnce(173, false, GameScene2.speedScale);
                break;

            case 218: 
                ((Button2)node).setTile(1, 0);
                ((Button2)node).playOnce(0, true, GameScene2.speedScale);
                break;

            case 16: 
                String s = formatText(1, actor == null ? 159 : 158);
                ((Button2)node).setLabel(s);
                break;
            }
            // Same child-or-left traversal as the HUD walk, here over group 18.
            node = node.childLinks == null ? node.nextLink : node.childLinks[(node.slotIndex[18] << 1) + 1];
        } while(true);
        // Selection lands on resumePos once a game has started, otherwise on defaultPos.
        selectItem(gameStarted ? resumePos : defaultPos, 18);
        frameTick = 3;
        hideScreen(21);
        GameScene2.engine.setChannel(6, true);
    }

    @Override
    public final void releaseGroups()
    {
        hideScreen(7);
        hideScreen(3);
        disableSlot(7);
        disableSlot(3);
    }

    @Override
    public final void loadLevel()
    {
        clearCurrentSelection();
        disableInput();
        // In overlay mode this only flags the animation; the HUD rebuild below is skipped.
        if(overlayMode)
        {
            animating = true;
        } else
        {
            GameScene2.engine.flushQueue();
            GameScene2.engine.showHud();
            hideScreen(4);
            setRange15();
            initGunWidgets();
            // The tree of group 19 is walked: a node with children continues at the child picked
            // by the group's index, (idx<<1)+1; a leaf continues at its left node. Kind 999 nodes
            // are skipped without being reset.
            for(Entity2 node = slots[19]; node != null; node = node.childLinks == null ? node.nextLink : node.childLinks[(node.slotIndex[19] << 1) + 1])
            {
                if(node.typeId == 999)
                    continue;
                node.setVisible(false);
                if(node.typeId == 302)
                {
                    String s = null;
                    switch(((Button2)node).getActionCode())
                    {
                    default:
                        break;

                    case 445: 
                        hudSlots[18] = (Button2)node;
                        hudSlots[18].setDirty(false);
                        break;

                    case 41: // ')'
                        s = formatThousands(ZombieGameScene.levelScore);
                        hudSlots[10] = (Button2)node;
                        break;

                    case 42: // '*'
                        s = formatThousands(ZombieGameScene.score);
                        hudSlots[12] = (Button2)node;
                        break;

                    case 37: // '%'
                        s = gameStarted ? formatText(1, 105) : formatText(1, 104);
                        hudSlots[4] = (Button2)node;
                        break;

                    case 39: // '\''
                        s = formatThousands(ZombieGameScene.bestKillStreak);
                        hudSlots[6] = (Button2)node;
                        break;

                    case 40: // '('
                        s = formatThousands(ZombieGameScene.totalKills);
                        hudSlots[8] = (Button2)node;
                        break;

                    case 43: // '+'
                        // Elapsed play time as [hh:]mm:ss
                        int i = GameScene.current.getElapsed() / 1000;
                        int j = i / 60;
                        int k = i % 60;
                        int l = j / 60;
                        int i1 = j % 60;
                        String s1 = "";
                        if(l > 0)
                            s1 = (new StringBuffer()).append(s1).append(l >= 10 ? "" : "0").append(l).append(":").toString();
                        String s2 = (new StringBuffer()).append(s1).append(i1 >= 10 ? "" : "0").append(i1).toString();
                        s2 = (new StringBuffer()).append(s2).append(":").append(k >= 10 ? "" : "0").append(k).toString();
                        s = s2;
                        hudSlots[14] = (Button2)node;
                        break;
                    }
                    if(s != null)
                        ((Button2)node).setLabel(s);
                    // The second slot assignment is keyed on params[9] modulo 1000, not on the
                    // button code, so one node can fill two hudSlots entries.
                    switch(((Button2)node).record[9] % 1000)
                    {
                    default:
                        break;

                    case 22: // '\026'
                        hudSlots[17] = (Button2)node;
                        break;

                    case 106: 
                        hudSlots[5] = (Button2)node;
                        break;

                    case 107: 
                        hudSlots[7] = (Button2)node;
                        break;

                    case 108: 
                        hudSlots[9] = (Button2)node;
                        break;

                    case 109: 
                        hudSlots[11] = (Button2)node;
                        break;

                    case 110: 
                        hudSlots[13] = (Button2)node;
                        break;
                    }
                } else
                if(node.typeId == 202)
                {
                    node.setVisible(true);
                    hudSlots[2] = (Button2)node;
                    Button2 slot = hudSlots[2];
                    // The tint value is ARGB with alpha 0xcc over black, and the frame counters
                    // are set to 30 of 30.
                    slot.argb = 0xcc000000;
                    slot.phase = 1;
                    slot.totalFrames = 30;
                    slot.framesLeft = 30;
                } else
                if(node.typeId == 300)
                    switch(((Button2)node).getActionCode())
                    {
                    case 34: // '"'
                        hudSlots[0] = (Button2)node;
                        break;

                    case 35: // '#'
                        hudSlots[1] = (Button2)node;
                        break;

                    case 36: // '$'
                        hudSlots[3] = (Button2)node;
                        break;
                    }
            }

            // Slots 0, 1, 3 and 4 are read without a null check. The node walk above must have
            // found codes 34, 35, 36 and 37 in group 19, otherwise these calls throw.
            openScreen(19);
            hudSlots[0].setDirty(true);
            hudSlots[3].setDirty(true);
            hudSlots[4].setDirty(true);
            hudSlots[1].setDirty(true);
            resultStep = 0;
            needsRefresh = false;
            // Resuming a started game skips the roll entirely and only marks the panel for
            // refresh.
            if(gameStarted)
            {
                banning = true;
                lastRoll = 1;
                needsRefresh = true;
            } else
            {
                int j = nextRollIndex();
                int i2 = nextRollIndex();
                boolean flag = false;
                if(i2 < 15)
                    if(lastRoll != 0)
                    {
                        int k1 = i2 / 3;
                        int l1 = i2 % 3;
                        flag = cellAvailable[k1][l1];
                    } else
                    {
                        flag = false;
                    }
                // A cell can only be awarded when a stage was played (lastRoll nonzero), the second roll is below
                // 15, and that cell of the 5x3 cellAvailable grid is still open. The second roll
                // only checks availability; the first roll picks the gun and cycle.
                if(flag)
                {
                    // The first roll maps to row j/3 and column j%3. For example, 7 gives gun 2
                    // and cycle 1. That row and cell are marked used, so later rolls cannot award
                    // them again.
                    gunIndex = j / 3;
                    cycleIndex = j % 3;
                    gunMode = 1;
                    dirtyTab = true;
                    enabledRows[gunIndex] = false;
                    cellAvailable[gunIndex][cycleIndex] = false;
                    gunWidgets[0].playOnce(gunIndex + 1, true, GameScene2.speedScale);
                    gunWidgets[1].setLabel(formatText(1, 155 + cycleIndex));
                    gunWidgets[2].setLabel(formatText(1, 150 + gunIndex));
                    needsRefresh = true;
                }
                // The next stage (cell j, stored plus one as the level select does) is the one
                // reached: continue resumes there, and the shop's level follows it.
                lastRoll = j + 1;
                lastStage = ZombieGameScene.currentLevel = j;
            }
            GameScene2.engine.setChannel(10, true);
            GameScene2.engine.refreshPanel();
        }
    }

    @Override
    public final void layoutScreen()
    {
        GameScene2.engine.setLayerData(3, 18, 16, 0, proficiencyUse);
        GameScene2.engine.setLayerData(3, 18, 16, 1, weaponCoords);
        disableSlot(3);
        openScreen(3);
        inputEnabled = true;
    }

    void handleInput(int i)
    {
        cancelRequested = false;
        byte byte0 = 0;
        attackButton.enabled = false;
        labelB.enabled = false;
        labelC.enabled = false;
        itemButton.enabled = false;
        // With no focus, every action except 3 closes group 25 and returns to defaultReturn.
        if(currentFocus == -1 && i != 3)
        {
            hideScreen(25);
            menuState = defaultReturn;
        } else
        {
            // Focus values 279, 280 and 281 are always treated as action 0, whatever action was
            // passed in.
            if(currentFocus == 280 || currentFocus == 281 || currentFocus == 279)
                i = 0;
            switch(i)
            {
            case 0: // '\0'
                lastAction3 = 1;
                break;

            case 1: // '\001'
                if(confirmMode == 0)
                {
                    if(GameScene2.checkButtonState(4) || actionButtons2[17].isArmed())
                    {
                        GameScene2.engine.playSound(25);
                        pressCount--;
                        if(pressCount <= 0)
                        {
                            pressCount = 0;
                            actionButtons2[17].playOnce(100, true, GameScene2.speedScale);
                            actionButtons2[18].playOnce(101, true, GameScene2.speedScale);
                        } else
                        {
                            actionButtons2[17].playOnce(99, true, GameScene2.speedScale);
                            actionButtons2[18].playOnce(101, true, GameScene2.speedScale);
                        }
                    } else
                    if(GameScene2.checkButtonState(8) || actionButtons2[18].isArmed())
                    {
                        GameScene2.engine.playSound(25);
                        pressCount++;
                        short layouts[][] = buttonLayouts;
                        int k = itemIds[selectedSlot];
                        int j1 = ZombieGameScene.getWeaponAmmo(mapButtonIndex(layouts[k][0]));
                        // The count is capped so the chosen quantity plus the ammo already held
                        // stays below the slot limit in column 8. With a limit of 10 and 3 rounds
                        // held, pressCount stops at 6, which shows as 7.
                        if(pressCount >= layouts[k][8] - j1 - 1)
                        {
                            pressCount = layouts[k][8] - j1 - 1;
                            actionButtons2[18].playOnce(102, true, GameScene2.speedScale);
                            actionButtons2[17].playOnce(99, true, GameScene2.speedScale);
                        } else
                        {
                            actionButtons2[18].playOnce(101, true, GameScene2.speedScale);
                            actionButtons2[17].playOnce(99, true, GameScene2.speedScale);
                        }
                    } else
                    if(GameScene2.checkButtonState(16) || actionButtons2[16].isArmed() || actionButtons2[13].isArmed())
                    {
                        // Confirming switches to confirmMode 1 and returns early, so the quantity
                        // and cost text set here are not overwritten below.
                        actionButtons2[3].setLabel("");
                        actionButtons2[2].setLabel("1");
                        GameScene2.engine.playSound(25);
                        pressCount++;
                        confirmMode = 1;
                        updateMenuState(selectedSlot);
                        return;
                    } else
                    if(GameScene2.checkButtonState(256) || actionButtons2[19].isArmed())
                    {
                        GameScene2.engine.playSound(24);
                        hideScreen(25);
                        menuState = defaultReturn;
                        pressCount = 0;
                        actionButtons2[3].setLabel("");
                        actionButtons2[2].setLabel("");
                    }
                    // The displayed quantity is pressCount + 1, and the shown cost is that
                    // quantity times the unit price in column 5. For example, pressCount 2 at
                    // price 50 shows 3 and 150.
                    actionButtons2[2].setLabel((new StringBuffer()).append(pressCount + 1).toString());
                    actionButtons2[3].setLabel((new StringBuffer()).append(buttonLayouts[itemIds[selectedSlot]][5] * (pressCount + 1)).toString());
                } else
                {
                    clearPending();
                    if(!actionEnabled && GameScene2.checkButtonState(16))
                    {
                        GameScene2.engine.playSound(26);
                        hideScreen(25);
                        menuState = defaultReturn;
                    }
                }
                return;

            case 3: // '\003'
                if(GameScene2.checkButtonState(4))
                {
                    cursorIndex--;
                    GameScene2.engine.playSound(25);
                } else
                if(GameScene2.checkButtonState(8))
                {
                    cursorIndex++;
                    GameScene2.engine.playSound(25);
                } else
                if(GameScene2.checkButtonState(16))
                {
                    GameScene2.engine.playSound(26);
                    // Choice 0 confirms, except when the focus is 258. Confirming sets menuState
                    // to 2 and forceFlag to 1; any other choice falls back to defaultReturn.
                    if(cursorIndex == 0 && currentFocus != 258)
                    {
                        byte0 = 0;
                        hideScreen(25);
                        menuState = 2;
                        lastRoll = 0;
                        forceFlag = 1;
                    } else
                    {
                        byte0 = 1;
                    }
                    if(byte0 != 0)
                    {
                        hideScreen(25);
                        menuState = defaultReturn;
                    }
                }
                // Wraps the two-choice cursor in both directions: -1 becomes 1 and 2 becomes 0.
                // The +2 keeps the operand non-negative after one decrement.
                cursorIndex = (cursorIndex + 2) % 2;
                return;

            case 2: // '\002'
                break;

            default:
                return;
            }
            updateActions();
        }
    }

    @Override
    public final void disableInput()
    {
        inputEnabled = false;
        hideScreen(3);
    }

    @Override
    public final void openPanels()
    {
        openScreen(4);
        openScreen(21);
    }

    @Override
    public final void closePanel()
    {
        hideScreen(4);
    }

    @Override
    public final void refreshCells()
    {
        loadRecords(bgTiles, 19, 7);
        loadLayout(cacheB, 19, 7);
    }

    @Override
    public final void setLevelIndex(int i)
    {
        getWidget(8).setLevelIndex(i);
    }

    @Override
    public final boolean isPurchased()
    {
        return hasBackground;
    }

    @Override
    public final void applyBet(int i)
    {
        getWidget(4).applyBet(i);
        getWidget(463).setBetAmount(i);
    }

    @Override
    public final void applyReward(int i)
    {
        disableSlot(7);
        openScreen(7);
        getWidget(65).applyReward(i);
    }

    @Override
    public final void applyCost(int i)
    {
        Button2 child = getWidget(447);
        if(child != null)
            child.applyCost(i);
    }

    @Override
    public final void applyLevel(int i)
    {
        Button2 child = getWidget(97);
        if(child != null)
            child.applyLevel(i);
    }

    @Override
    public final void setRowEnabled(int i)
    {
        // Disables and clears every widget listed in row i of coinsCoords. Only rows 0 and 1
        // exist.
        for(int j = 0; j < coinsCoords[i].length; j++)
        {
            Button2 node = (Button2)getWidget(coinsCoords[i][j]);
            node.setEnabledFlag(false);
            node.setDirty(false);
        }

    }

    @Override
    public final void restoreGroups()
    {
        loadRecords(bgTiles, 1, 1);
        loadLayout(cacheB, 1, 1);
        DrawUtil.clearKeys();
    }

    @Override
    public final boolean isReady(int i)
    {
        // Both the loaded flag and the ready flag must be set; a null flag array counts as not
        // ready.
        return slotReady != null && slotDirty != null && slotReady[i] && slotDirty[i];
    }

    @Override
    public final boolean isScreenOpen(int i)
    {
        return super.isSlotReady(i);
    }

    @Override
    public final int getInitDone()
    {
        return initDone;
    }

    @Override
    public final void clearSlot(int i)
    {
        // Negative indices are ignored; any other index must be below 632, the size of actors.
        if(i >= 0)
            actors[i] = null;
    }

    @Override
    public final void update()
        throws bd
    {
        // If screen group 21 is ready while the system is paused, the menu is left before any
        // animation runs this frame.
        if(instance.isReady(21) && DrawUtil.isPaused())
            returnToMenu();
        GameScene2.engine.setChannel(GameScene2.engine.getChannelState(), false);
        // Slide-in, scroll and slide-out animation of the two popup widgets
        if(inputEnabled)
            if(popupIndex != -1)
            {
                // The popup steps only advance while the item at recordEndX, checked with 14,
                // reports done, and only while input is enabled.
                if(isItemDone(recordEndX, 14))
                {
                    int i = 0;
                    int j = GameScene2.engine.getTargetX();
                    switch(popupIndex)
                    {
                    default:
                        break;

                    case 0: // '\0'
                        i = popupSlots[0].barX;
                        if(i > 0)
                        {
                            i -= GameScene2.engine.scaleByFrame(popupSpeed);
                            // The slide-in is clamped at 0 so the widget never overshoots;
                            // reaching 0 starts a 166 ms hold before the second widget moves.
                            if(i < 0)
                            {
                                i = 0;
                                timer = 166;
                            }
                            popupSlots[0].setBar(i, popupSlots[0].barY);
                        } else
                        {
                            timer -= GameScene2.frameDelta;
                            if(timer < 0)
                            {
                                timer = 0;
                                popupIndex = 1;
                                anchorY = popupSlots[1].barY;
                            }
                        }
                        break;

                    case 1: // '\001'
                        i = popupSlots[1].barX;
                        if(i > 0)
                        {
                            i -= GameScene2.engine.scaleByFrame(popupSpeed);
                            if(i < 0)
                            {
                                i = 0;
                                segmentCount = GameScene2.engine.getSegments(popupSlots[1].getTileX(), popupSlots[1].getTileY());
                                // Single-segment text has nothing to scroll, so step 2 just waits
                                // 2000 ms and then jumps straight to the slide-out.
                                if(segmentCount <= 1)
                                {
                                    timer = 2000;
                                    popupIndex = 2;
                                } else
                                {
                                    // The renderer offset is shifted left by 10 bits, so an offset
                                    // of 5 gives 5120, and that product is the scroll distance
                                    // used by step 3.
                                    startX = GameScene2.engine.getOffset(popupSlots[1].getTileX(), popupSlots[1].getTileY()) << 10;
                                    startPos = popupSlots[1].getY();
                                    endPos = startPos + popupSlots[1].getSpan();
                                    bounceCount = 0;
                                    popupIndex = 2;
                                    timer = 500;
                                }
                            }
                            popupSlots[1].setBar(i, anchorY);
                        }
                        break;

                    case 2: // '\002'
                        timer -= GameScene2.frameDelta;
                        if(timer < 0)
                        {
                            timer = 0;
                            if(segmentCount > 1)
                                popupIndex = 3;
                            else
                            {
                                timer = 2000;
                                popupIndex = 5;
                            }
                        }
                        break;

                    case 3: // '\003'
                        int k = popupSlots[1].barY - GameScene2.engine.scaleByFrame(stepDownRate);
                        // Once the text has scrolled past startPos minus the full offset, it wraps
                        // back to endPos and bounceCount increments; after the first wrap the stop
                        // check below no longer applies.
                        if(k < startPos - startX)
                        {
                            k = endPos;
                            bounceCount++;
                        }
                        if(bounceCount == 0)
                        {
                            // Scroll limit for the first pass, one segment short of the full
                            // offset: with startX 4000 and 4 segments the text stops 3000 above
                            // startPos, leaving the last segment in view.
                            int i1 = startX / segmentCount * (segmentCount - 1);
                            if(k < startPos - i1)
                            {
                                k = startPos - i1;
                                popupIndex = 4;
                                timer = 500;
                            }
                        }
                        popupSlots[1].setBar(popupSlots[1].barX, k);
                        break;

                    case 4: // '\004'
                        timer -= GameScene2.frameDelta;
                        if(timer < 0)
                        {
                            timer = 1000;
                            popupIndex = 5;
                        }
                        break;

                    case 5: // '\005'
                        i = popupSlots[0].barX;
                        // Both widgets slide out together toward the target X and are clamped
                        // there; once there, the remaining timer counts down before the popup
                        // ends.
                        if(i < j)
                        {
                            i += GameScene2.engine.scaleByFrame(stepUpRate);
                            if(i > j)
                                i = j;
                            popupSlots[0].setBar(i, popupSlots[0].barY);
                            popupSlots[1].setBar(i, popupSlots[1].barY);
                        } else
                        {
                            timer -= GameScene2.frameDelta;
                            if(timer < 0)
                            {
                                // Popup sequence finished: the selection is cleared and popupIndex
                                // returns to -1, so this animation block is skipped until a new
                                // popup is started.
                                clearCurrentSelection();
                                timer = 0;
                                popupIndex = -1;
                            }
                        }
                        break;
                    }
                }
            }
        // While a child menu is active, group 4 is kept hidden; when that menu completes,
        // selections are reset and group 4 is reopened if it is not already ready.
        if(activeMenu != null)
        {
            if(instance.isReady(4))
                hideScreen(4);
            if(activeMenu.isComplete())
            {
                clearSelection2();
                resetAll();
                activeMenu = null;
                if(!instance.isReady(4))
                {
                    openScreen(4);
                }
            }
        }
        // Screens whose per-frame logic no element drives: options, pause, purchase confirm,
        // store result.
        if (isScreenOpen(33)) updateOptionsMenu();
        if (isScreenOpen(39)) updatePauseMenu();
        if (isScreenOpen(28)) updatePurchaseConfirm();
        if (isScreenOpen(30)) updateStoreResult();
        // The base update runs last, after the popup and child-menu state for this frame has been
        // settled.
        super.update();
    }

   private static int gunCount;
   public static boolean menuLocked;
   public static int cursorColumn;
   public static int cursorRow;
   private static boolean flagN;
   private static int arenaIndex;
   private static int inputMaskB;
   private static int exitAnim;
   private static int showControlsAnim;
   private static int hideControlsAnim;
   private static int updatePromptAnim;
   static boolean flagX;
   public static int menuMode;
   public static int checkUpdateType = 0;
   private static boolean updateInProgress = false;
   private static Entity[] sceneActors = new Button2[2];
   private static int lastUnlockId = -1;
   private static int[] iconIds = {37, 27, 28, 29, 35, 36, -1, 30, 31, 32, 33, 34, -1, 30, 31, 32};
   private static int[] actionCosts = {170, 50, 50, 80, 70, 80, 50, 50, 70, 80, 70, 70, 50, 50, 70, 80};
   static int selectedControl = -1;
   private int columnCount;
   private int[] costPattern;
   private Button2 iconB;
   private Button2 iconC;
   private Button2 iconD;
   private Button2 iconE;
   private Button2 hudLeft;
   private Button2 hudRight;
   Button2 buttonA;
   Button2 buttonB;
   Button2 buttonC;
   Button2 buttonD;
   Button2 button10;
   Button2 button13;
   private Button2 bannerA;
   private Button2 bannerB;
   private Button2 bannerC;
   private Button2 bannerD;
   private Button2 headerA;
   private Button2 rowA;
   private Button2 rowB;
   private Button2 rowC;
   private Button2 footerA;
   private Button2 iconA;
   boolean menuActive;
   private int firstIndex;
   private int listCursor;
   private int itemCount;
   boolean hasSelection;
   boolean isFinal;
   int nextMode2;
   private Entity[] actorRefs;
   private int rowCursor;
   private int stateCounter = 0;
   private int highlightedIndex = -1;
   private Button2[] summaryRows = new Button2[10];

   /**
    * Runs as a per-frame modal list: the first call sets it up and returns null, later calls
    * handle one key each and return the chosen item only once confirmed. With zero items it
    * finishes at once with null; with one item that item is returned without opening screen 26.
    */
   String selectFromList(String[] items) {
      String selected = null;
      if (!this.menuActive) {
         this.menuActive = true;
         this.needsRedraw = true;
         this.hasSelection = false;
         this.firstIndex = 0;
         this.listCursor = 0;
         this.itemCount = items == null ? 0 : items.length;
         if (this.itemCount == 0) {
            this.hasSelection = true;
            selected = null;
         } else if (this.itemCount == 1) {
            selected = items[0];
            this.hasSelection = true;
         } else {
            // Only three rows are shown at a time, in textItems 6..8, with their backgrounds in
            // 3..5; textItems 1 and 2 are the up and down scroll hints.
            for (int i = 0; i < this.itemCount && i < 3; ++i) {
               this.textItems[i + 6].setLabel(items[i]);
            }

            this.textItems[1].setVisible(false);
            // The down hint appears only when more than the three visible rows exist.
            this.textItems[2].setVisible(this.itemCount > 3);
            this.textItems[0].setLabel(this.formatText(1, this.isFinal ? 253 : 254));
            this.openScreen(26);
            selected = null;
         }
      } else {
         if (GameScene2.checkButtonState(1)) {
            GameScene2.engine.playSound(25);
            // firstIndex is the absolute selected item and listCursor its row within the visible
            // window; both move together so the window top (firstIndex - listCursor) stays put
            // until the cursor hits an edge.
            --this.firstIndex;
            --this.listCursor;
            if (this.firstIndex < 0) {
               this.firstIndex = 0;
            }

            if (this.listCursor < 0) {
               this.listCursor = 0;
            }

            this.needsRedraw = true;
         } else if (GameScene2.checkButtonState(2)) {
            GameScene2.engine.playSound(25);
            ++this.firstIndex;
            ++this.listCursor;
            if (this.firstIndex >= this.itemCount) {
               this.firstIndex = this.itemCount - 1;
            }

            // The cursor row is clamped to the last visible row. For example, 2 items give 2 rows
            // here, so the cursor stops at row 1.
            int pages = GameScene2.engine.pageCount(this.itemCount, 3);
            if (this.listCursor >= pages) {
               --pages;
               this.listCursor = pages;
            }

            this.needsRedraw = true;
         } else if (!GameScene2.checkButtonState(16) && !GameScene2.checkButtonState(128)) {
            if (GameScene2.checkButtonState(256)) {
               GameScene2.engine.playSound(24);
               if (this.isFinal) {
                  this.exitList();
               } else {
                  this.menuActive = false;
                  this.nextMode2 = 4;
               }
            }
         } else {
            GameScene2.engine.playSound(26);
            // firstIndex is clamped to itemCount - 1 on the way down and to 0 on the way up, so
            // this index stays inside items.
            selected = items[this.firstIndex];
            this.hasSelection = true;
         }

         if (this.needsRedraw) {
            this.needsRedraw = false;
            // top is the item shown in row 0. With firstIndex 4 and listCursor 2, rows show items
            // 2, 3 and 4.
            int top = this.firstIndex - this.listCursor;

            for (int row = 0; row < 3; ++row) {
               // With fewer than three items the unused rows are hidden instead of reading past
               // the end of items.
               if (row < this.itemCount) {
                  this.textItems[row + 6].setLabel(items[top + row]);
                  this.textItems[row + 3].playOnce(row == this.listCursor ? 48 : 49, true, GameScene2.soundChannel);
                  this.textItems[row + 6].setState(row == this.listCursor ? 1 : 3);
                  this.textItems[row + 6].setVisible(true);
                  this.textItems[row + 3].setVisible(true);
               } else {
                  this.textItems[row + 6].setVisible(false);
                  this.textItems[row + 3].setVisible(false);
               }
            }

            this.textItems[1].setVisible(true);
            this.textItems[2].setVisible(true);
            // The up hint is hidden when the window already starts at item 0.
            if (this.firstIndex == this.listCursor) {
               this.textItems[1].setVisible(false);
            }

            // The down hint is hidden when the window's last row reaches the final item. For
            // example, top 2 with 5 items ends at item 4.
            if (this.firstIndex + (3 - this.listCursor) >= this.itemCount) {
               this.textItems[2].setVisible(false);
            }
         }

         // Core.update is called every frame the list is active, so the redraw takes effect before
         // the next key is read.
         GameScene2.engine.paint();
      }

      return selected;
   }

   @Override
   public final void setLabels(int titleId, int bodyId, int attrType, int attrValue) {
      String title = this.formatName(titleId);
      String body = this.formatName(bodyId);
      // An open popup selection is cleared first so this dialog does not stack on top of it.
      if (popupIndex != -1) {
         popupIndex = -1;
         this.clearCurrentSelection();
      }

      // introSkipped is set here and cleared again in resetAll.
      introSkipped = true;
      Button2 frame = this.getWidget(542);
      ((Button2) frame).setEnabledFlag(true);
      ((Entity2) frame).setVisible(true);
      Button2 titleText = this.getWidget(14);
      ((Button2) titleText).setEnabledFlag(true);
      ((Entity2) titleText).setVisible(true);
      titleText.setLabel(title);
      Button2 panel = this.getWidget(464);
      ((Entity2) panel).setVisible(true);
      ((Button2) panel).setEnabledFlag(true);
      Button2 bodyText = this.getWidget(13);
      ((Entity2) bodyText).setVisible(true);
      ((Entity2) this.getWidget(448)).setVisible(true);
      bodyText.setLabel(body);
      Button2 icon = this.getWidget(15);
      ((Entity2) icon).setVisible(true);
      // The icon is reset to frame 0 and unflipped each time, so state from a previous dialog does
      // not carry over.
      icon.setTile(attrType, attrValue);
      icon.setFrame(0);
      icon.setFlipX(false);
   }

   @Override
   public final void setChildBounds(int x, int y, int width, int index, int height) {
      // Child widgets for this start at id 78, so index 0 addresses widget 78. The height argument
      // comes last in the signature but is passed last to setBounds as well.
      this.getWidget(index + 78).setBounds(x, y, width, height);
   }

   @Override
   public final void setPairLabels(int id, boolean enabled) {
      this.setButtonEnabled(id, enabled);
      Button2 first = this.getWidget(466);
      Button2 second = this.getWidget(465);
      if (first != null && second != null) {
         // Picks one of 10 text pairs. Pair p uses text entries 2p and 2p+1 of group 16, so pair 3
         // gives entries 6 and 7.
         int pair = GameScene2.engine.random(0, 10);
         String firstText = this.formatText(16, pair << 1);
         String secondText = this.formatText(16, (pair << 1) + 1);
         first.setLabel(firstText);
         second.setLabel(secondText);
      }
   }

   @Override
   public final void registerActor(Entity actor) {
      // actorRefs is filled front to back. An actor that is already present is not added twice,
      // and nothing is stored once all 5 slots are full or before createWidgets has allocated the
      // array.
      if (this.actorRefs != null) {
         for (int i = 0; i < this.actorRefs.length; ++i) {
            if (this.actorRefs[i] == null) {
               this.actorRefs[i] = actor;
               return;
            }

            if (this.actorRefs[i] == actor) {
               return;
            }
         }
      }
   }

   @Override
   public final void bindHudSprites() {
      this.loadRecords(this.bgTiles, 37, 37);
      this.loadLayout(this.cacheB, 37, 37);
      this.hudLeft = (Button2) this.getWidget(442);
      this.hudRight = (Button2) this.getWidget(443);
      this.bindOptionWidgets();
   }

   @Override
   public final void bindScrollSprites() {
      this.loadRecords(this.bgTiles, 38, 38);
      this.loadLayout(this.cacheB, 38, 38);
      this.scrollMin = ((Button2) this.getWidget(444)).posY;
   }

   @Override
   public final void bindSprites22() {
      this.loadRecords(this.bgTiles, 22, 22);
      this.loadLayout(this.cacheB, 22, 22);
   }

   @Override
   public final void hideSideWidgets() {
      pendingAction = 5;
      this.widgets[88].setVisible(false);
      this.widgets[89].setVisible(false);
   }

   @Override
   public final void showAttackButtons() {
      // firstFrame records whether the attack controls are shown. The guard makes repeated show or
      // hide calls no-ops instead of replaying the animation.
      if (!this.firstFrame) {
         this.firstFrame = true;
         this.selectItem(showControlsAnim, 4);
         ZombieGameScene.hudAmmoText.setVisible(true);
         ZombieGameScene.hudScoreText.setVisible(true);
      }
   }

   @Override
   public final void hideAttackButtons() {
      if (this.firstFrame) {
         this.selectItem(hideControlsAnim, 4);
         this.firstFrame = false;
         ZombieGameScene.hudAmmoText.setVisible(false);
         ZombieGameScene.hudScoreText.setVisible(false);
         // Clearing selectedControl drops any control that was highlighted while the buttons are
         // hidden.
         selectedControl = -1;
      }
   }

   @Override
   public final void upgradeAvailable() {
      int upgraded = 0;

      for (int i = 0; i < buttonLayouts.length; ++i) {
         // Entries unlock when their level requirement is at most one past the current level.
         // State 1 becomes 4, state 2 becomes 5, and any other first-group state becomes 3; the
         // same mapping applies to both tables.
         if (isFirstGroup(buttonLayouts[i][10]) && buttonLayouts[i][4] <= ZombieGameScene.currentLevel + 1) {
            short state = buttonLayouts[i][10];
            int next = state == 1 ? 4 : state == 2 ? 5 : 3;
            buttonLayouts[i][10] = (short) next;
            ++upgraded;
         }
      }

      for (int i = 0; i < actionTable.length; ++i) {
         if (isFirstGroup(actionTable[i][5]) && actionTable[i][3] <= ZombieGameScene.currentLevel + 1) {
            short state = actionTable[i][5];
            int next = state == 1 ? 4 : state == 2 ? 5 : 3;
            actionTable[i][5] = (short) next;
            ++upgraded;
         }
      }

      if (upgraded > 0) {
         Button2 message = this.getWidget(433);
         // The plural message is used for more than one unlock and the singular one for exactly
         // one. With no unlocks the exit sequence runs right away.
         if (upgraded > 1) {
            message.setLabel(this.formatText(1, 278));
         } else if (upgraded == 1) {
            message.setLabel(this.formatText(1, 277));
         }

         GameScene2.engine.refreshHud();
      } else {
         this.endExit();
      }
   }

   @Override
   public final void showFinalResult() {
      if (flagN) {
         this.hideScreen(38);
         this.openScreen(36);
         this.hideScreen(21);
         ((Button2) this.getWidget(429)).setLabel(this.formatText(1, 317));
         ((Button2) this.getWidget(431)).setVisible(false);
         ((Button2) this.getWidget(430)).setVisible(true);
         // lastMode 12 and pendingAction -1 mark that the final-result screen is showing in place of
         // the normal return to column 2.
         this.lastMode = 12;
         pendingAction = -1;
      } else {
         this.selectItem(this.columnCount, 2);
      }

      flagged = false;
   }

   @Override
   public final void layoutCursor() {
      // lastRoll indexes iconIds and recordTable, which both have 16 entries, so it must stay in
      // the range 0..15. An entry of -1 in iconIds is passed through as the icon attribute.
      int icon = iconIds[this.lastRoll];
      Button2 cursor = this.getWidget(437);
      cursor.setTile(3, icon);
      cursor.setFrame(0);
      this.cursorIcon.setTile(3, 19);
      this.cursorIcon.setFrame(0);

      for (int i = 0; i < this.markerIcons.length; ++i) {
         this.markerIcons[i].setTile(3, 19);
         this.markerIcons[i].setFrame(2);
      }

      this.priceLabel.setTile(3, 19);
      this.priceLabel.setFrame(3);

      for (int i = 0; i < this.itemIcons.length; ++i) {
         this.itemIcons[i].setTile(3, 19);
         this.itemIcons[i].setFrame(1);
      }

      this.layoutMarkers();
   }

   @Override
   public final void resetAll() {
      // Restores every static menu field as well, since those fields outlive the instance and
      // would otherwise leak into the next session. minY goes back to MAX_VALUE so the next
      // minimum search starts fresh.
      // (clearGroup: the objective panel's scripts stop, World.disableSlot; its elements stay)
      this.disableSlot(7);
      lastUnlockId = -1;
      stateIndex = -1;
      popupIndex = -1;
      minY = Integer.MAX_VALUE;
      scrollY = 0;
      resultStep = -1;
      introSkipped = false;
      this.menuState = 0;
      this.nextMode = 0;
      this.selectedSlot = 0;

      for (int i = 0; i < MAX_ITEM_COUNT; ++i) {
         this.itemIds[i] = 0;
      }

      this.gunMode = 0;
      this.gunIndex = 0;
      this.cycleIndex = 0;
      this.rowCursor = 0;
   }

   @Override
   public final void showSettingsMenu() {
      this.openScreen(7);
      ((Entity2) this.getWidget(53)).setVisible(true);
      ((Entity2) this.getWidget(54)).setVisible(true);
   }

   @Override
   public final Entity getEntity(int index) {
      return (Entity) this.getChildAt(index);
   }

   @Override
   public final void refreshChildren() {
      Button2 first = this.getWidget(7);
      Button2 second = this.getWidget(467);
      first.refreshChildren();
      second.refreshChildren();
   }

   @Override
   public final void showRewardPanels() {
      this.loadRecords(this.bgTiles, 21, 21);
      this.loadLayout(this.cacheB, 21, 21);
      sceneActors[0] = this.getWidget(101);
      sceneActors[1] = this.getWidget(102);
      ((Button2) sceneActors[1]).setEnabledFlag(false);
      ((Entity2) sceneActors[1]).setVisible(false);
   }

   @Override
   public final void enterHud() {
      this.initDone = 2;
      Button2 closeButton = this.getWidget(114);
      ((Button2) closeButton).setEnabledFlag(false);
      ((Entity2) closeButton).setVisible(false);
      this.openScreen(3);
      // The player's HUD labels (records of screen 4): ammo of the gun in hand, the level's score.
      ZombieGameScene.hudAmmoText = this.getWidget(46);
      ZombieGameScene.hudScoreText = this.getWidget(47);
      // they show the new level's values, not the last level's
      ZombieGameScene.refreshWeaponHud();
      // Screen 7 is opened on top only while a script actor exists.
      if (GameScene.levelController.getScriptActor() != null) {
         this.openScreen(7);
      }
   }

   @Override
   public final void exitMenu() {
      this.initDone = 0;
      this.hideScreen(16);
      ((Button2) sceneActors[1]).setEnabledFlag(false);
      ((Entity2) sceneActors[1]).setVisible(false);
   }

   @Override
   public final void updateActiveMenu() {
      // finish is called only on a menu that is still running, followed by one Core.update so its
      // final state is drawn.
      if (this.activeMenu != null && !this.activeMenu.isDone()) {
         this.activeMenu.finish();
         GameScene2.engine.paint();
      }
   }

   @Override
   public final void bindAllWidgets() {
      this.loadRecords(this.bgTiles, 24, 24);
      this.loadLayout(this.cacheB, 24, 24);
      this.loadRecords(this.bgTiles, 25, 25);
      this.loadLayout(this.cacheB, 25, 25);
      this.loadRecords(this.bgTiles, 26, 26);
      this.loadLayout(this.cacheB, 26, 26);
      this.loadRecords(this.bgTiles, 27, 27);
      this.loadLayout(this.cacheB, 27, 27);
      // From record 28 onward the source and target ids differ: 28 goes to 31, 30 to 28 and 31 to
      // 30. Keep these pairs together when reordering.
      this.loadRecords(this.bgTiles, 28, 31);
      this.loadLayout(this.cacheB, 28, 31);
      this.loadRecords(this.bgTiles, 29, 29);
      this.loadLayout(this.cacheB, 29, 29);
      this.loadRecords(this.bgTiles, 30, 28);
      this.loadLayout(this.cacheB, 30, 28);
      this.loadRecords(this.bgTiles, 31, 30);
      this.loadLayout(this.cacheB, 31, 30);

      // widgets[i] maps to widget i + 231, so widgets[7] is widget 238, the same object as
      // buttonA. The fixed ranges below rely on contiguous id blocks: 332..350, 351..370, and
      // 380..427 for textItems.
      for (int i = 0; i < 100; ++i) {
         this.widgets[i] = (Button2) this.getWidget(i + 231);
      }

      for (int i = 0; i < 19; ++i) {
         this.saveWidgets[i] = (Button2) this.getWidget(i + 332);
      }

      for (int i = 0; i < 20; ++i) {
         this.actionButtons2[i] = (Button2) this.getWidget(i + 351);
      }

      for (int i = 0; i < 9; ++i) {
         this.textItems[i] = (Button2) this.getWidget(i + 381);
      }

      for (int i = 0; i < 6; ++i) {
         this.textItems[i + 9] = (Button2) this.getWidget(i + 390);
      }

      for (int i = 0; i < 24; ++i) {
         this.textItems[i + 15] = (Button2) this.getWidget(i + 396);
      }

      this.textItems[39] = (Button2) this.getWidget(420);

      for (int i = 0; i < 7; ++i) {
         this.textItems[i + 40] = (Button2) this.getWidget(i + 421);
      }

      // textItems[47] takes widget 380, which falls just before the 381 block used for slots 0..8.
      this.textItems[47] = (Button2) this.getWidget(380);
      this.buttonA = (Button2) this.getWidget(238);
      this.buttonB = (Button2) this.getWidget(239);
      this.buttonC = (Button2) this.getWidget(241);
      this.buttonD = (Button2) this.getWidget(240);
      this.buttonBack = (Button2) this.getWidget(286);
      this.buttonNext = (Button2) this.getWidget(287);
      this.backButton = (Button2) this.getWidget(322);
      this.button10 = (Button2) this.getWidget(250);
      this.leftSlider = (Button2) this.getWidget(251);
      this.rightSlider = (Button2) this.getWidget(252);
      this.button13 = (Button2) this.getWidget(253);
      this.tabButtons = new Button2[4];

      for (int i = 0; i < 4; ++i) {
         this.tabButtons[i] = (Button2) this.getWidget(i + 590);
         this.tabButtons[i].setVisible(false);
      }

      // The shop input's names for the same elements: the four tabs, the four row frames, the
      // four hidden quantity buttons; the row selection frames and the row marker are the free
      // ids after the back button (323-327), the dialog's labels are its elements 351-370.
      this.equipTab = this.buttonA;
      this.shopTab = this.buttonB;
      this.exchangeTab = this.buttonD;
      this.playTab = this.buttonC;
      this.itemButton0 = this.button10;
      this.itemButton1 = this.leftSlider;
      this.itemButton2 = this.rightSlider;
      this.itemButton3 = this.button13;
      this.actionButtons3 = this.tabButtons;
      this.selectionFrames = new Button2[] {this.widgets[92], this.widgets[93], this.widgets[94], this.widgets[95]};
      this.confirmButton = this.widgets[96];
      this.popupLabels = this.actionButtons2;
      // The dialog's input (handleInput) disables the four tabs that the shop's logic enables again.
      this.attackButton = this.equipTab;
      this.labelB = this.shopTab;
      this.labelC = this.playTab;
      this.itemButton = this.exchangeTab;
      this.backButton2 = (Button2) this.getWidget(371);
      this.backButton2.setVisible(false);
      this.backButton2.setOrder(0);
      this.actionButtons2[4].setOrder(0);
      this.backButton2.update();
      // Widgets 7, 8, 11 and 12 are shifted by layoutBaseX once at bind time. Calling this method
      // again would shift them a second time.
      this.widgets[7].setPosition(this.widgets[7].posX + layoutBaseX, this.widgets[7].posY);
      this.widgets[8].setPosition(this.widgets[8].posX + layoutBaseX, this.widgets[8].posY);
      this.widgets[11].setPosition(this.widgets[11].posX + layoutBaseX, this.widgets[11].posY);
      this.widgets[12].setPosition(this.widgets[12].posX + layoutBaseX, this.widgets[12].posY);
      this.widgets[10].setVisible(false);
      this.widgets[14].setVisible(false);
      this.widgets[9].setVisible(false);
      this.widgets[13].setVisible(false);
      this.widgets[4].setVisible(false);
      this.widgets[5].setVisible(false);
      this.widgets[6].setVisible(false);
      this.layoutHudButtons();
      this.layoutColumns();
      this.layoutGrid();
      this.widgets[88].setVisible(false);
      this.widgets[89].setVisible(false);
      // pageIndex is the difference between the two widgets' limits, measured after the layout
      // passes above.
      pageIndex = this.leftSlider.posX - this.button10.posX;
   }

   @Override
   public final short[] getRecord() {
      return this.recordTable[this.lastRoll];
   }

   @Override
   public final void showMain() {
      this.openScreen(7);
   }

   @Override
   public final void clearSelection() {
      if (lastUnlockId != -1) {
         this.hideScreen(lastUnlockId);
      }

      // Screen 9 had disabled input, so closing it restores input and returns to screen 3. Closing
      // screen 17 banks the coins and gems and reloads the level.
      if (lastUnlockId == 9) {
         this.inputEnabled = true;
         this.openScreen(3);
      } else if (lastUnlockId == 17) {
         // The scroll position is saved before the level reload below moves it.
         scrollY = GameScene2.scrollPosition;
         if (GameScene.current.countActiveActors() > 0) {
            // walk the actors linked into layer 14
            for (Entity2 node = slots[14]; node != null;
                  node = node.childLinks == null ? node.nextLink : node.childLinks[(node.slotIndex[14] << 1) + 1]) {
               short type = node.typeId;
               // Only node types 300 to 302 are MenuButtons. Any other type maps to -1 so the cast
               // never happens.
               switch (type != 300 && type != 301 && type != 302 ? -1 : ((Button2) node).getActionCode()) {
                  case 12:
                     popupSlots[1] = (Button2) node;
                     popupSlots[1].setState(1);
                     break;
                  case 52:
                     popupSlots[0] = (Button2) node;
                     popupSlots[0].setVisible(false);
                     break;
                  default:
                     break;
               }
            }

            this.layoutScreen();
            this.selectItem(arenaIndex, 14);
            popupIndex = 0;
            // The layout runs both before and after the selection so the popup is positioned
            // against the updated state.
            this.layoutScreen();
         }

         ZombieGameScene levelController = GameScene.levelController;
         ZombieGameScene.addScore(coinCount2);
         levelController.addProgress(gemCount, true);
         GameScene2.engine.onLevelExit();
         GameScene2.engine.onLevelLoad();
         this.openScreen(4);
         pendingAction = -1;
      }

      lastUnlockId = -1;
      // Event 601 is always sent, carrying lastAction2, whichever screen was closed.
      GameScene.current.postMessage(601, lastAction2);
   }

   @Override
   public final void handleGunSelect() {
      switch (this.gunMode) {
         case 0:
            // A locked row opens the level picker. The level cursor resets only when switching to
            // a different gun, so revisiting the same gun keeps its level.
            if (!enabledRows[this.gunIndex]) {
               GameScene2.engine.playSound(26);
               if (this.gunIndex != this.pendingSlot) {
                  this.cycleIndex = 0;
                  this.pendingSlot = this.gunIndex;
               }

               Button2 title = (Button2) this.getWidget(182);
               this.gunMode = 2;
               title.setLabel(this.formatText(1, this.gunIndex + 150));
               this.refreshGunLevel();
               this.selectItem(inputMaskB, 10);
               break;
            }

            GameScene2.engine.playSound(22);
            break;
         case 1:
            // Only cells marked unavailable are selectable here; available cells play the reject
            // sound instead.
            if (!cellAvailable[this.gunIndex][this.cycleIndex]) {
               this.selectGunLevel();
               break;
            }

            GameScene2.engine.playSound(22);
            break;
         default:
            break;
      }
   }

   @Override
   public final void cancelGunSelect() {
      switch (this.gunMode) {
         case 0:
            this.hideScreen(10);
            this.openScreen(2);
            break;
         case 1: {
            Button2 title = (Button2) this.getWidget(182);
            this.gunMode = 3;
            title.setLabel(this.formatText(1, 149));
            this.selectItem(gunCount, 10);
            break;
         }
         default:
            break;
      }
   }

   @Override
   public final void advanceGunCursor() {
      switch (this.gunMode) {
         case 0:
            // No bounds check happens here; clamping or wrapping of gunIndex and cycleIndex must
            // be done by refreshGunRow and refreshGunLevel.
            ++this.gunIndex;
            this.refreshGunRow();
            break;
         case 1:
            ++this.cycleIndex;
            this.refreshGunLevel();
            break;
         default:
            break;
      }
   }

   @Override
   public final void retreatGunCursor() {
      switch (this.gunMode) {
         case 0:
            --this.gunIndex;
            this.refreshGunRow();
            break;
         case 1:
            --this.cycleIndex;
            this.refreshGunLevel();
            break;
         default:
            break;
      }
   }

   @Override
   public final int findFirstReady() {
      // Scans widgets 223 to 230 and returns the offset of the first ready one, or -1 if none is
      // ready.
      for (int i = 0; i < 8; ++i) {
         if (this.getWidget(i + 223).isReady()) {
            return i;
         }
      }

      return -1;
   }

   @Override
   public final void clearWidgets() {
      for (int i = 0; i < this.menuButtons.length; ++i) {
         this.menuButtons[i] = null;
      }

      for (int i = 0; i < this.cursorSlots.length; ++i) {
         this.cursorSlots[i] = null;
      }

      for (int i = 0; i < this.actionButtons.length; ++i) {
         this.actionButtons[i] = null;
      }

      // actorRefs is null until createWidgets runs, so this must not be called before
      // createWidgets.
      for (int i = 0; i < this.actorRefs.length; ++i) {
         this.actorRefs[i] = null;
      }

      this.clearList(20);
      this.clearList(2);
      this.clearList(10);
      this.clearList(8);
      this.clearList(22);
      this.clearList(38);
   }

   @Override
   public final void beginExit() {
      this.hasBackground = true;
      this.selectItem(exitAnim, 5);
   }

   @Override
   public final void endExit() {
      this.hasBackground = false;
      this.updateActiveMenu();
      this.hideScreen(5);
      // animating chooses between restarting the menu and returning to the world. It is cleared
      // only after restartMenu runs.
      if (this.animating) {
         this.restartMenu();
         this.animating = false;
      } else {
         GameScene2.engine.returnToWorld();
      }
   }

   @Override
   public final boolean isExiting() {
      return this.hasBackground;
   }

   @Override
   public final int getLastRoll() {
      return this.lastRoll;
   }

   @Override
   public final int nextRollIndex() {
      // Steps through a 1-based roll of 1..15, moving 3 ahead and wrapping by 14. Roll 15 instead
      // sets flagged and gives 14. For example, roll 13 gives 12 + 3 = 15, wrapped to 1. Results at
      // position 2 of groups 1 or 3 (5 and 11) jump ahead by 3.
      int index = this.lastRoll - 1;
      if (index == 14) {
         flagged = true;
      } else {
         index += 3;
         if (index > 14) {
            index -= 14;
         }
      }

      int group = index / 3;
      return index % 3 == 2 && (group == 1 || group == 3) ? index + 3 : index;
   }

   @Override
   public final void checkForUpdate() {
      // A failed config load is ignored; the defaults and later steps still run.
      try {
         NetworkConfig.loadConfig();
      } catch (Exception e) {
      }

      NetworkConfig.initDefaults();
      NetworkConfig.loadVersion();
      NetworkConfig.initConnection();
      checkUpdateType = NetworkConfig.applyConfig();
      new StringBuffer("s_checkUpdateType: ").append(checkUpdateType);
      // Only status values 0, 1, 2, 4 and 5 are forwarded. The StringBuffer lines build text that
      // is never used.
      if (checkUpdateType == 0) {
         UpdateState.setStatus(0);
      }

      if (checkUpdateType == 1) {
         UpdateState.setStatus(1);
      }

      if (checkUpdateType == 2) {
         UpdateState.setStatus(2);
      }

      if (checkUpdateType == 4) {
         UpdateState.setStatus(4);
      }

      if (checkUpdateType == 5) {
         UpdateState.setStatus(5);
      }

      updateInProgress = false;
      this.hideScreen(1);
      GameScene2.updatePending = false;
      ((Button2) instance.getWidget(147)).setVisible(false);
      new StringBuffer("getStatus(): ").append(UpdateState.getStatus());
      new StringBuffer("GL_Class.is_RequiredWifi: ").append(GL_Class.is_RequiredWifi);
      checkUpdateType = UpdateState.getStatus();
      // Mode 1 over mobile data, when wifi is not required, forces type 3 so the prompt still
      // appears.
      if (NetworkConfig.connectionMode == 1 && !GL_Class.is_RequiredWifi && NetworkState.isMobileNetwork()) {
         checkUpdateType = 3;
      }

      new StringBuffer("s_checkUpdateType: ").append(checkUpdateType);
      // Offline mode skips the prompt regardless of the update type. A type of 0 or less skips the
      // update check as well.
      if (NetworkConfig.offlineMode) {
         this.selectItem(this.columnCount, 2);
      } else if (checkUpdateType <= 0) {
         checkUserAge();
         this.selectItem(this.columnCount, 2);
      } else {
         // The prompt (lastMode 13) reads the update type as selectedIndex.
         selectedIndex = checkUpdateType;
         // updateCostLabels (screen 41) and its exit (Button2 621) read the same type.
         purchaseState = exitMode = checkUpdateType;
         this.openScreen(35);
         this.selectItem(updatePromptAnim, 35);
         this.lastMode = 13;
      }
   }

    /**
     * Hides every store-related screen before going back to the main menu column.
     */
    @Override
    public final void returnToMainMenu() {
        hideScreen(24);
        hideScreen(29);
        hideScreen(31);
        hideScreen(30);
        selectItem(columnCount, 2);
    }

   @Override
   public final void createWidgets() {
      this.loadRecords(this.bgTiles, 33, 32);
      this.loadLayout(this.cacheB, 33, 32);
      // Every created icon is attached on layer 32 and has layerId set to match. markerIcons has 5
      // entries and itemIcons has 6, and layoutCursor loops over both.
      this.cursorIcon = new Button2(this);
      this.markerIcons = new Button2[5];
      this.actorRefs = new Entity[5];
      this.priceLabel = new Button2(this);
      this.itemIcons = new Button2[6];
      this.insert((Entity2) this.cursorIcon, 32);
      this.insert((Entity2) this.priceLabel, 32);
      this.priceLabel.listIndex = (byte) 32;
      this.cursorIcon.listIndex = (byte) 32;

      for (int i = 0; i < this.markerIcons.length; ++i) {
         this.markerIcons[i] = new Button2(this);
         this.insert((Entity2) this.markerIcons[i], 32);
         this.markerIcons[i].listIndex = (byte) 32;
      }

      for (int i = 0; i < this.itemIcons.length; ++i) {
         this.itemIcons[i] = new Button2(this);
         this.insert((Entity2) this.itemIcons[i], 32);
         this.itemIcons[i].listIndex = (byte) 32;
      }
   }

   @Override
   public final void bindWidgetRefs() {
      this.loadRecords(this.bgTiles, 34, 33);
      this.loadLayout(this.cacheB, 34, 33);
      this.loadRecords(this.bgTiles, 35, 34);
      this.loadLayout(this.cacheB, 35, 34);

      for (int i = 0; i < 10; ++i) {
         this.summaryRows[i] = (Button2) this.getWidget(i + 453);
      }

      // These widgets are looked up on instance, not on this object, so instance must
      // already be set.
      this.bannerA = (Button2) instance.getWidget(615);
      this.bannerB = (Button2) instance.getWidget(616);
      this.bannerC = (Button2) instance.getWidget(617);
      this.bannerD = (Button2) instance.getWidget(619);
      this.headerA = (Button2) instance.getWidget(456);
      this.rowA = (Button2) instance.getWidget(518);
      this.rowB = (Button2) instance.getWidget(519);
      this.rowC = (Button2) instance.getWidget(520);
      this.footerA = (Button2) instance.getWidget(454);
      this.iconA = (Button2) instance.getWidget(531);
      this.iconB = (Button2) instance.getWidget(532);
      this.iconC = (Button2) instance.getWidget(533);
      this.iconD = (Button2) instance.getWidget(535);
      this.iconE = (Button2) instance.getWidget(536);
   }
// Menu screen: per-frame handling of the options menu, the popup dialogs,
// the confirm screen and the help pages.
// Members used here that are declared elsewhere in this class:
//   private static int MAX_ITEM_COUNT
//   private static boolean isWidgetPressed(int i)
//   private static void checkUserAge()
//   private void updateCostLabels()
//   private void startNewGame()
//   private void advanceLevel()
//   private void updateMode()
//   void selectItem(int i, int i1)
//   public final Button2 getWidget(int i)
//   void hideScreen(int i)
//   void openScreen(int i)
//   void hideSlotLabels()
//   public final String formatText(int i, int i1)
//   public final void setChoice(int i, int i1)
	public static boolean busyFlag;
	private static int cachedHighIndex = -1;
	private static int cachedMidIndex = -1;
	private static int cachedLowIndex = -1;
	private static int confirmCount = 0;
	private static int backTarget = 5;
	private static int purchaseReturnTarget;
	private static int promptReturnTarget = 4;
	private static int helpBackTarget;
	private static int helpCloseTarget = 1;
	private static int cancelTarget;
	private static int exitTarget = 2;
	private static int promptAcceptTarget;
	private static int retryAcceptTarget = 8;
	private Button2 optionToggleButton;
	private Button2 musicOnIndicator;
	private Button2 soundOffIndicator;
	private Button2 soundOnIndicator;
	private Button2 helpTextLabel;
	private Button2 helpPageLabel;
	private Button2 newGameButton;
	private Button2 loadGameButton;
	private Button2 langButtonEn;
	private Button2 langButtonAlt;
	private Button2 musicOnButton;
	private Button2 sfxOnButton;
	private Button2 soundOnButton;
	private Button2 soundOffButton;
	private Button2 musicToggleButton;
	private Button2 musicOffIndicator;
	private static boolean warningBlink = false;

	static int currentSlot = -1;
	private boolean helpTextDirty = true;
	private int helpPage;
	public static boolean exitRequested;
	private int maxStack = 3;
	public static boolean pendingSave;
	private String[] helpTexts = new String[13];
	private int lastHelpPage = -1;

	public final void updateOptionsMenu()
	{
		this.menuActive = true;
		// While flagged is set, the new/load and sound buttons are hidden and widgets 619 and 620
		// move to their alternate positions. Coordinates are shifted left by 10 into the
		// fixed-point form setPosition expects; for example, x = 5 becomes 5120.
		if ((MenuScreen.flagged))
		{
			this.musicOnButton.setVisible(false);
			this.sfxOnButton.setVisible(false);
			this.soundOnButton.setVisible(false);
			this.soundOffButton.setVisible(false);
			this.newGameButton.setVisible(false);
			this.loadGameButton.setVisible(false);
			((Button2) MenuScreen.instance.getWidget(619)).setPosition(Constants2.altFirstX << 10, Constants2.altFirstY << 10);
			((Button2) MenuScreen.instance.getWidget(620)).setPosition(Constants2.altSecondX << 10, Constants2.altSecondY << 10);
		}
		else
		{
			this.newGameButton.setVisible(true);
			this.loadGameButton.setVisible(true);
			((Button2) MenuScreen.instance.getWidget(619)).setPosition(Constants2.firstX << 10, Constants2.firstY << 10);
			((Button2) MenuScreen.instance.getWidget(620)).setPosition(Constants2.secondX << 10, Constants2.secondY << 10);
			if ((MenuScreen.paused))
			{
				this.musicOnButton.setVisible(true);
				this.sfxOnButton.setVisible(true);
			}
			else
			{
				this.musicOnButton.setVisible(false);
				this.sfxOnButton.setVisible(false);
			}
			this.soundOnButton.setVisible(true);
			this.soundOffButton.setVisible(true);
		}
		// Before each external link is opened, the age and gender are passed to the wrapper, but
		// only when an age above 0 is known. Any exception from platformRequest is swallowed, so a
		// failed link leaves the menu unchanged.
		if ((this.newGameButton.isArmed()))
		{
			if (GameCore.getUserAge() > 0)
			{
				String ageText = new StringBuffer().append(GameCore.getUserAge()).toString();
				String genderText = GameWrapper.getGender() == 1 ? "male" : "female";
				GameWrapper.setUserAge(ageText);
				GameWrapper.setUserGender(genderText);
			}
			try
			{
				GloftZOMW.instance.platformRequest(PlatformUtil.getGameLinkUrl());
			}
			catch (Exception e)
			{
			}
		}
		if ((this.langButtonEn.isArmed()))
		{
			if (GameCore.getUserAge() > 0)
			{
				String ageText = new StringBuffer().append(GameCore.getUserAge()).toString();
				String genderText = GameWrapper.getGender() == 1 ? "male" : "female";
				GameWrapper.setUserAge(ageText);
				GameWrapper.setUserGender(genderText);
			}
			try
			{
				GloftZOMW.instance.platformRequest(GameWrapper.getCommunityUrl("en"));
			}
			catch (Exception e)
			{
			}
		}
		if ((this.langButtonAlt.isArmed()))
		{
			if (GameCore.getUserAge() > 0)
			{
				String ageText = new StringBuffer().append(GameCore.getUserAge()).toString();
				String genderText = GameWrapper.getGender() == 1 ? "male" : "female";
				GameWrapper.setUserAge(ageText);
				GameWrapper.setUserGender(genderText);
			}
			try
			{
				GloftZOMW.instance.platformRequest(GameWrapper.getPortalUrl("en"));
			}
			catch (Exception e)
			{
			}
		}
		if ((this.musicToggleButton.isArmed()))
		{
			GameScene2.engine.setMusicEnabled(!GameScene2.engine.isMusicEnabled());
			// When music is turned off, channel 0 stops and currentTrack is set to -1 to mean no
			// track. When it is turned back on, track 7 plays while flagged is set; otherwise
			// track 0 restarts with its progress reset to 0.
			if (!(GameScene2.engine.isMusicEnabled()))
			{
				SpriteEngine.enqueueStop(0);
				PlatformUtil.currentTrack = -1;
			}
			else
			{
				SpriteEngine.enqueueStop(0);
				if ((MenuScreen.flagged))
				{
					SpriteEngine.enqueuePlay(7, 0);
					PlatformUtil.currentTrack = 7;
				}
				else
				{
					SpriteEngine.enqueuePlay(0, 0);
					PlatformUtil.currentTrack = 0;
					PlatformUtil.trackProgress = 0;
				}
			}
		}

		if ((this.optionToggleButton.isArmed()))
		{
			GameScene2.engine.setSoundEnabled(!GameScene2.engine.isSoundEnabled());
			if ((GameScene2.engine.isSoundEnabled()))
			{
				SpriteEngine.enqueueStop(0);
				SpriteEngine.enqueuePlay(26, 0);
				PlatformUtil.currentTrack = 26;
			}
		}
		// The four branches cover every combination of sound and music, so exactly one on/off
		// indicator per pair is shown each frame.
		if (((GameScene2.engine.isSoundEnabled()) && (GameScene2.engine.isMusicEnabled())))
		{
			this.musicOffIndicator.setVisible(false);
			this.musicOnIndicator.setVisible(true);
			this.soundOffIndicator.setVisible(false);
			this.soundOnIndicator.setVisible(true);
		}
		else
			if (((GameScene2.engine.isSoundEnabled()) && (!GameScene2.engine.isMusicEnabled())))
			{
				this.musicOffIndicator.setVisible(true);
				this.musicOnIndicator.setVisible(false);
				this.soundOffIndicator.setVisible(false);
				this.soundOnIndicator.setVisible(true);
			}
			else
				if (((!GameScene2.engine.isSoundEnabled()) && (GameScene2.engine.isMusicEnabled())))
				{
					this.musicOffIndicator.setVisible(false);
					this.musicOnIndicator.setVisible(true);
					this.soundOffIndicator.setVisible(true);
					this.soundOnIndicator.setVisible(false);
				}
				else
				{
					if (((!GameScene2.engine.isSoundEnabled()) && (!GameScene2.engine.isMusicEnabled())))
					{
						this.musicOffIndicator.setVisible(true);
						this.musicOnIndicator.setVisible(false);
						this.soundOffIndicator.setVisible(true);
						this.soundOnIndicator.setVisible(false);
					}
				}
		// Keys 1 and 2 move the row cursor up and down through maxStack rows and wrap at both
		// ends. With maxStack at 3, moving up from row 0 lands on row 2 and moving down from row 2
		// lands on row 0.
		if ((GameScene2.checkButtonState(1)))
		{
			GameScene2.engine.playSound(25);
			this.rowCursor--;
			if ((this.rowCursor < 0))
			{
				this.rowCursor = this.rowCursor + this.maxStack;
			}
		}
		else
			if ((GameScene2.checkButtonState(2)))
			{
				GameScene2.engine.playSound(25);
				this.rowCursor++;
				if (this.rowCursor >= this.maxStack)
				{
					this.rowCursor = this.rowCursor - this.maxStack;
				}
			}
			else
				if ((!(GameScene2.checkButtonState(16))) && (!(GameScene2.checkButtonState(128))))
				{
					if ((MenuScreen.instance.getWidget(529).isArmed()) || (GameScene2.checkButtonState(256)))
					{
						DrawUtil.saveSettings();
						GameScene2.engine.playSound(24);
						// Closing the menu returns to cancelTarget or exitTarget, depending on the
						// mode that opened it. lastMode is then set to -1, so a later close press
						// with no mode set selects nothing.
						if (this.lastMode == 2)
						{
							this.selectItem(MenuScreen.cancelTarget, 33);
						}
						else
							if (this.lastMode == 5)
						{
							this.selectItem(MenuScreen.exitTarget, 33);
						}
						this.lastMode = -1;
					}
				}
				else
				{
					// Row 0 toggles music and row 1 toggles sound; each rewrites its label as
					// "name: on/off" from text 19 or 20. Row 2 opens the item linked to
					// extraSlots[9]. The target is read from attribute 11 for kinds 300 and 301,
					// from attribute 16 for kind 302, and is -1 for any other kind.
					switch (this.rowCursor)
					{
						case 0:
						{
							GameScene2.engine.setMusicEnabled(!GameScene2.engine.isMusicEnabled());
							if (this.lastMode == 5)
							{
								GameScene2.engine.playMusic(7, true);
							}
							else
							{
								GameScene2.engine.updateMusic();
							}
							String optionName = this.formatText(1, 15);
							String optionText = new StringBuffer().append(optionName).append(": ").append(this.formatText(1, GameScene2.engine.isMusicEnabled() ? 19 : 20)).toString();
							this.extraSlots[7].setLabel(optionText);
							break;
						}
						case 1:
						{
							GameScene2.engine.setSoundEnabled(!GameScene2.engine.isSoundEnabled());
							GameScene2.engine.playSound(26);
							String optionName = this.formatText(1, 14);
							String optionText = new StringBuffer().append(optionName).append(": ").append(this.formatText(1, GameScene2.engine.isSoundEnabled() ? 19 : 20)).toString();
							this.extraSlots[8].setLabel(optionText);
							break;
						}
						case 2:
						{
							GameScene2.engine.playSound(26);
							Button2 slotButton = this.extraSlots[9];
							int targetId;
							switch (slotButton.typeId)
							{
								case 300:
								case 301:
								{
									targetId = slotButton.record[11];
									break;
								}
								case 302:
								{
									targetId = slotButton.record[16];
									break;
								}
								default:
								{
									targetId = -1;
								}

							}
							this.selectItem(targetId, 33);
							break;
						}
					}
					// The highlighted row is recorded as choice 0 after any activation, so other
					// screens can see the last row used.
					this.setChoice(0, this.rowCursor);
				}
		// Keys are cleared at the end of every frame, so a single press is handled only once.
		GameScene2.engine.clearKeys();
	}

	/**
	 * Runs each frame for the popup selected by lastMode. A choice counts only once choiceSet[2]
	 * is set; choiceValues[2] then holds 0 for accept or 1 for decline. Key 256 and widget 441 act
	 * as back.
	 */
	public final void updateUpdateDialog() throws bd
	{
		Button2 titleLabel = (Button2) this.getWidget(439);
		((Button2) this.getWidget(441)).setVisible(false);
		Button2 messageLabel = (Button2) this.getWidget(440);
		Button2 warningLabel = (Button2) this.getWidget(624);
		Button2 settingsButton = (Button2) this.getWidget(625);
		Button2 acceptButton = (Button2) this.getWidget(626);
		Button2 acceptLabel = (Button2) this.getWidget(629);
		Button2 declineButton = (Button2) this.getWidget(627);
		Button2 declineLabel = (Button2) this.getWidget(630);
		Button2 updateButton = (Button2) this.getWidget(628);
		Button2 updateLabel = (Button2) this.getWidget(631);
		switch (this.lastMode)
		{
			case 0:
			{
				titleLabel.setLabel(this.formatText(1, 321));
				messageLabel.setLabel(this.formatText(1, 287));
				if ((this.choiceSet[2]))
				{
					if (this.choiceValues[2] == 0)
					{
						GameScene2.engine.playSound(26);
						MenuScreen.frameTick = 1;
						this.openScreen(36);
						this.widgets[88].setVisible(true);
						this.widgets[89].setVisible(true);
					}
					else
					{
						if (this.choiceValues[2] == 1)
						{
							GameScene2.engine.playSound(26);
							this.lastRoll = MenuScreen.lastStage + 1;
							this.currentLevel = this.lastRoll;
							this.selectItem(MenuScreen.continueTarget, 10);
						}
					}
					this.hideScreen(35);
					this.choiceSet[2] = false;
				}
				if ((GameScene2.checkButtonState(256)) || (MenuScreen.instance.getWidget(441).isArmed()))
				{
					GameScene2.engine.playSound(24);
					this.hideScreen(35);
					this.openScreen(2);
				}
				break;
			}
			case 1:
			{
				titleLabel.setLabel(this.formatText(1, 320));
				messageLabel.setLabel(this.formatText(1, 57));
				if ((this.choiceSet[2]))
				{
					if (this.choiceValues[2] == 0)
					{
						GameScene2.engine.playSound(26);
						GameScene2.engine.resetProgress();
						this.menuButtons[0] = (Button2) this.getWidget(151);
						this.startNewGame();
					}
					else
					{
						if (this.choiceValues[2] == 1)
						{
							GameScene2.engine.playSound(24);
							this.openScreen(2);
						}
					}
					this.hideScreen(35);
					this.choiceSet[2] = false;
				}
				if ((GameScene2.checkButtonState(256)) || (MenuScreen.instance.getWidget(441).isArmed()))
				{
					GameScene2.engine.playSound(24);
					this.hideScreen(35);
					this.openScreen(2);
				}
				break;
			}
			case 2:
			case 5:
			{
				titleLabel.setLabel(this.formatText(1, 53));
				// A first-row choice of 3 changes the message before the reset confirmation
				// starts.
				if ((this.choiceSet[0]))
				{
					if (this.choiceValues[0] == 3)
					{
						messageLabel.setLabel(this.formatText(1, 332));
					}
					this.choiceSet[0] = false;
				}

				if ((this.choiceSet[2]))
				{
					if (this.choiceValues[2] == 0)
					{
						GameScene2.engine.playSound(26);
						// The reset needs three confirmations in a row
						if (++MenuScreen.confirmCount == 1)
						{
							messageLabel.setLabel(this.formatText(1, 333));
						}
						else if (MenuScreen.confirmCount == 2)
						{
							messageLabel.setLabel(this.formatText(1, 334));
						}
						if (MenuScreen.confirmCount == 3)
						{
							MenuScreen.confirmCount = 0;
							GameScene2.engine.resetProgress();
							this.menuButtons[0] = (Button2) this.getWidget(151);
							this.hideScreen(35);
							this.openScreen(36);
							Button2 popupTitle = (Button2) this.getWidget(428);
							Button2 popupMessage = (Button2) this.getWidget(429);
							popupTitle.setLabel(this.formatText(1, 53));
							popupMessage.setLabel(this.formatText(1, 294));
							// A frameTick of -1 tells the confirm screen's default branch to skip
							// its buttons. This leaves the "progress reset" popup with no accept
							// action.
							MenuScreen.frameTick = -1;
						}
					}
					else
					{
						MenuScreen.confirmCount = 0;
						GameScene2.engine.playSound(24);
						this.selectItem(MenuScreen.backTarget, 35);
					}
					this.choiceSet[2] = false;
				}
				if ((GameScene2.checkButtonState(256)) || (MenuScreen.instance.getWidget(441).isArmed()))
				{
					MenuScreen.confirmCount = 0;
					GameScene2.engine.playSound(24);
					this.selectItem(MenuScreen.backTarget, 35);
				}
				break;
			}
			// Case 4 hides the back widget and then falls through into case 7. The two cases share
			// the purchase prompt and differ only in the screen they return to.
			case 4:
			{
				((Button2) this.getWidget(441)).setVisible(false);
			}
			case 7:
			{
				int returnTarget;
				if ((this.lastMode == 4))
				{
					returnTarget = MenuScreen.purchaseReturnTarget;
				}
				else
				{
					returnTarget = MenuScreen.promptReturnTarget;
				}
				titleLabel.setLabel(this.formatText(1, 42));
				messageLabel.setLabel(new StringBuffer().append(this.formatText(1, 24)).append(" ").append(this.formatText(1, 302)).toString());
				if ((this.choiceSet[2]))
				{
					// An accepted purchase keeps choiceSet[2] set, so the purchase is started
					// again on each frame until the choice is cleared somewhere else.
					if (this.choiceValues[2] == 0)
					{
						GameScene2.engine.playSound(26);
						GameScene2.engine.startPurchase();
					}
					else
					{
						if (this.choiceValues[2] == 1)
						{
							GameScene2.engine.playSound(24);
							this.selectItem(returnTarget, 35);
							this.choiceSet[2] = false;
						}
					}
				}
				if ((GameScene2.checkButtonState(256)) || (MenuScreen.instance.getWidget(441).isArmed()))
				{
					GameScene2.engine.playSound(24);
					this.selectItem(returnTarget, 35);
				}
				break;
			}
			case 8:
			{
				messageLabel.setLabel(new StringBuffer().append(this.formatText(1, 286)).append(" ").append(this.formatText(1, 302)).toString());
				if ((this.choiceSet[2]))
				{
					if (this.choiceValues[2] == 0)
					{
						MenuScreen.currentSlot = 7;
						GameScene2.engine.playSound(26);
						this.selectItem(MenuScreen.promptAcceptTarget, 39);
						this.choiceSet[2] = false;
						this.gunMode = 0;
					}
					else
					{
						if (this.choiceValues[2] == 1)
						{
							GameScene2.engine.playSound(24);
							this.selectItem(MenuScreen.promptReturnTarget, 35);
							this.choiceSet[2] = false;
						}
					}
				}
				// The key path clears keys here so that key 256 is not handled again later in the
				// same frame.
				if ((GameScene2.checkButtonState(256)))
				{
					GameScene2.engine.playSound(24);
					this.selectItem(MenuScreen.promptReturnTarget, 35);
					this.choiceSet[2] = false;
					GameScene2.engine.clearKeys();
				}

				if ((MenuScreen.instance.getWidget(441).isArmed()))
				{
					GameScene2.engine.playSound(24);
					this.selectItem(MenuScreen.promptReturnTarget, 35);
				}
				break;
			}
			case 9:
			{
				messageLabel.setLabel(this.formatText(1, 285));
				if ((this.choiceSet[2]))
				{
					if (this.choiceValues[2] == 0)
					{
						GameScene2.engine.playSound(26);
						this.lastRoll = this.currentLevel;
						GameScene2.engine.onLevelLoad();
						this.selectItem(MenuScreen.retryAcceptTarget, 39);
						this.choiceSet[2] = false;
					}
					else
					{
						if (this.choiceValues[2] == 1)
						{
							GameScene2.engine.playSound(24);
							this.selectItem(MenuScreen.promptReturnTarget, 35);
							this.choiceSet[2] = false;
						}
					}
				}
				// In case 9, key 256 is routed through setChoice as a decline (value 1) rather
				// than leaving the popup directly.
				if ((GameScene2.checkButtonState(256)))
				{
					this.setChoice(2, 1);
				}

				if ((MenuScreen.instance.getWidget(441).isArmed()))
				{
					GameScene2.engine.playSound(24);
					this.selectItem(MenuScreen.promptReturnTarget, 35);
				}
				break;
			}
			case 10:
			{
				titleLabel.setLabel(this.formatText(1, 321));
				messageLabel.setLabel(this.formatText(1, 287));
				if ((this.choiceSet[2]))
				{
					if (this.choiceValues[2] == 0)
					{
						MenuScreen.frameTick = 2;
						this.hideScreen(10);
						this.openScreen(36);
						this.widgets[88].setVisible(true);
						this.widgets[89].setVisible(true);
					}
					else
					{
						if (this.choiceValues[2] == 1)
						{
							this.advanceLevel();
						}
					}
					this.hideScreen(35);
					GameScene2.engine.playSound(26);
					this.choiceSet[2] = false;
				}
				if ((GameScene2.checkButtonState(256)) || (MenuScreen.instance.getWidget(441).isArmed()))
				{
					GameScene2.engine.playSound(24);
					this.hideScreen(35);
					this.openScreen(10);
				}
				break;
			}
			case 11:
			{
				titleLabel.setLabel(this.formatText(1, 42));
				messageLabel.setLabel(this.formatText(1, 24));
				if ((this.choiceSet[2]))
				{
					if (this.choiceValues[2] == 0)
					{
						GameScene2.engine.startPurchase();
						// The answer is taken once: the prompt closes and the shop's purchase
						// states (Button2 231, menuState 2) follow the module from its mode.
						this.choiceSet[2] = false;
						this.hideScreen(35);
						this.menuState = 2;
						this.nextMode2 = GameScene2.engine.getMode();
					}
					else
					{
						if (this.choiceValues[2] == 1)
						{
							GameScene2.engine.playSound(26);
							this.hideScreen(35);
							this.openScreen(30);
							this.choiceSet[2] = false;
						}
					}
				}
				if ((GameScene2.checkButtonState(256)) || (MenuScreen.instance.getWidget(441).isArmed()))
				{
					GameScene2.engine.playSound(24);
					this.hideScreen(35);
					this.openScreen(30);
				}
				break;
			}
			case 13:
			{
				// Blink the warning label a few times after it is shown
				if ((MenuScreen.warningBlink))
				{
					if ((System.currentTimeMillis() & 512) != 0)
					{
						warningLabel.setVisible(true);
						MenuScreen.frameCounter++;
					}
					else
					{
						warningLabel.setVisible(false);
					}
					if (MenuScreen.frameCounter >= 3)
					{
						MenuScreen.warningBlink = false;
						warningLabel.setVisible(true);
					}
				}
				titleLabel.setLabel(this.formatText(1, 335));
				// selectedIndex picks the update mode. Values 1 and 4 show accept/decline, a
				// server message or default text. Values 2, 3 and 5 show only the update button
				// and text 337.
				if ((this.selectedIndex == 1) || (this.selectedIndex == 4))
				{
					acceptButton.setVisible(true);
					acceptLabel.setVisible(true);
					declineButton.setVisible(true);
					declineLabel.setVisible(true);
					updateButton.setVisible(false);
					updateLabel.setVisible(false);
					if (!Entropy.updateMessage.equals(""))
					{
						messageLabel.setLabel(Entropy.updateMessage);
					}
					else
					{
						messageLabel.setLabel(this.formatText(1, 336));
					}
				}
				else
				{
					if ((this.selectedIndex == 2) || (this.selectedIndex == 3) || (this.selectedIndex == 5))
					{
						acceptButton.setVisible(false);
						acceptLabel.setVisible(false);
						declineButton.setVisible(false);
						declineLabel.setVisible(false);
						updateButton.setVisible(true);
						updateLabel.setVisible(true);
						messageLabel.setLabel(this.formatText(1, 337));
					}
				}
				if ((this.choiceSet[2]) || (updateButton.isArmed()))
				{
					if ((this.choiceValues[2] == 0) || (updateButton.isArmed()))
					{
						String updateUrl = GameActivity.getUpdateUrl();
						new StringBuffer("s_checkUpdateType:").append(this.selectedIndex);
						new StringBuffer("LLLLLLLLLLLLLLLLLLLLL:").append(updateUrl);
						// Modes 2 and 3 need an online connection, while modes 4 and 5 need Wi-Fi.
						// With no URL, or an empty one, updateCostLabels runs instead of opening a
						// link.
						if ((((this.selectedIndex == 3) && (GameWrapper.isOnline())) || (((this.selectedIndex == 4) && (GameWrapper.isWifiConnected())) || (((this.selectedIndex == 5) && (GameWrapper.isWifiConnected())) || ((this.selectedIndex == 2) && (GameWrapper.isOnline()))))))
						{
							if (updateUrl != null && (updateUrl.length() > 0))
							{
								GameActivity.openUrl(updateUrl);
								// Only mode 4 leaves the popup after opening the link; modes 2, 3
								// and 5 stay on it.
								if (!(this.selectedIndex == 2))
								{
									if (!(this.selectedIndex == 5))
									{
										if (!(this.selectedIndex == 3))
										{
											this.hideScreen(35);
											this.selectItem(this.columnCount, 2);
										}
									}
								}
								warningLabel.setVisible(false);
								settingsButton.setVisible(false);
							}
							else
							{
								this.updateCostLabels();
							}
							this.choiceSet[2] = false;
						}
						else
						{
							if ((this.selectedIndex == 1) && (GameWrapper.isOnline()))
							{
								MenuScreen.checkUserAge();
								if (updateUrl != null && (updateUrl.length() > 0))
								{
									GameActivity.openUrl(updateUrl);
									this.hideScreen(35);
									this.selectItem(this.columnCount, 2);
									warningLabel.setVisible(false);
									settingsButton.setVisible(false);
								}
								else
								{
									this.updateCostLabels();
								}
								this.choiceSet[2] = false;
							}
							else
							{
								// When the connection check fails, a blinking warning appears with
								// a settings button. Wi-Fi modes 4 and 5 use text 342; modes 1, 2
								// and 3 use text 343.
								if (!(this.selectedIndex == 1))
								{
									if ((this.selectedIndex == 4))
									{
										warningLabel.setVisible(true);
										settingsButton.setVisible(true);
										warningLabel.setLabel(this.formatText(1, 342));
										this.choiceSet[2] = false;
										MenuScreen.warningBlink = true;
										MenuScreen.frameCounter = 0;
									}
									else if ((this.selectedIndex == 5))
									{
										warningLabel.setVisible(true);
										settingsButton.setVisible(true);
										warningLabel.setLabel(this.formatText(1, 342));
										this.choiceSet[2] = false;
										MenuScreen.warningBlink = true;
										MenuScreen.frameCounter = 0;
									}
									else if ((this.selectedIndex == 3) || (this.selectedIndex == 2))
									{
										warningLabel.setVisible(true);
										settingsButton.setVisible(true);
										warningLabel.setLabel(this.formatText(1, 343));
										this.choiceSet[2] = false;
										MenuScreen.warningBlink = true;
										MenuScreen.frameCounter = 0;
									}
								}
								else
								{
									warningLabel.setVisible(true);
									settingsButton.setVisible(true);
									warningLabel.setLabel(this.formatText(1, 343));
									this.choiceSet[2] = false;
									MenuScreen.warningBlink = true;
									MenuScreen.frameCounter = 0;
								}
							}
						}
					}
					else
					{
						if ((this.choiceValues[2] == 1) && ((this.selectedIndex == 1) || (this.selectedIndex == 4)))
						{
							MenuScreen.checkUserAge();
							this.hideScreen(35);
							this.selectItem(this.columnCount, 2);
							this.choiceSet[2] = false;
							warningLabel.setVisible(false);
							settingsButton.setVisible(false);
						}
					}
				}
				// Back in modes 1 and 4 closes the popup. In modes 2, 3 and 5 it minimizes the app
				// instead, so the popup stays.
				if ((GameScene2.checkButtonState(256)))
				{
					if ((this.selectedIndex == 1) || (this.selectedIndex == 4))
					{
						MenuScreen.checkUserAge();
						this.hideScreen(35);
						this.selectItem(this.columnCount, 2);
					}
					else
					{
						if ((this.selectedIndex == 2) || (this.selectedIndex == 5) || (this.selectedIndex == 3))
						{
							try
							{
								PlatformUtil.midlet.platformRequest("MIDlet://minimize");
							}
							catch (Exception e)
							{
							}
						}
					}
				}
				// The settings button opens general settings for modes 1 to 3 and Wi-Fi settings
				// for modes 4 and 5.
				if (settingsButton.isArmed())
				{
					if ((this.selectedIndex == 1) || (this.selectedIndex == 2) || (this.selectedIndex == 3))
					{
						PlatformUtil.midlet.platformRequest("openSetting");
					}
					else if ((this.selectedIndex == 4) || (this.selectedIndex == 5))
					{
						PlatformUtil.midlet.platformRequest("openWifiSetting");
					}
				}
				break;
			}
		}
	}

	/**
	 * Runs each frame for the confirm screen. Mode 2 offers only back, mode 12 ends the session on
	 * confirm, and any other mode confirms clearing slot 0 unless frameTick is -1.
	 */
	public final void updateConfirmMenu()
	{
		Button2 confirmButton = (Button2) this.getWidget(435);
		Button2 confirmLabel = (Button2) this.getWidget(430);
		Button2 backButton = (Button2) this.getWidget(431);
		Button2 titleLabel = (Button2) this.getWidget(429);
		switch (this.lastMode)
		{
			case 2:
			{
				confirmButton.setVisible(false);
				confirmLabel.setVisible(false);
				backButton.setVisible(true);
				if ((GameScene2.checkButtonState(256)) || (backButton.isArmed()))
				{
					GameScene2.engine.playSound(24);
					this.hideScreen(36);
					this.selectItem(MenuScreen.backTarget, 35);
				}
				break;
			}
			case 12:
			{
				if ((GameScene2.checkButtonState(16)) || (((Button2) this.getWidget(435)).isArmed()))
				{
					GameScene2.engine.endSession();
					this.openScreen(22);
					MenuScreen.pendingSave = true;
					MenuScreen.busyFlag = false;
					Button2 continueButton = (Button2) this.getWidget(164);
					// The continue button is shown only when a saved game exists after the session
					// ends.
					MenuScreen.hasSave = GameScene2.hasSavedGame();
					continueButton.setVisible(MenuScreen.hasSave);
					GameScene2.engine.clearState();
					GameScene2.engine.selectLevel(-1);
					GameScene2.engine.refreshState();
					GameScene2.engine.playSound(25);
					this.hideScreen(36);
					this.lastMode = -1;
				}
				break;
			}
			default:
			{
				if (MenuScreen.frameTick != -1)
				{
					confirmButton.setVisible(true);
					confirmLabel.setVisible(true);
					backButton.setVisible(false);
					titleLabel.setLabel(this.formatText(1, 234));
					if ((GameScene2.checkButtonState(16)) || (confirmButton.isArmed()))
					{
						// Confirming empties slot 0 and sets the three cached indexes to -1, which
						// forces them to be looked up again.
						this.selectedSlot = 0;
						this.itemIds[this.selectedSlot] = 0;
						this.itemCounts[this.selectedSlot] = 0;
						GameScene2.engine.playSound(26);
						this.hideScreen(36);
						this.openScreen(24);
						MenuScreen.cachedHighIndex = -1;
						MenuScreen.cachedMidIndex = -1;
						MenuScreen.cachedLowIndex = -1;
						this.updateMode();
						this.hideSlotLabels();
					}
				}
			}

		}
	}

	public final void updateHelpPages()
	{
		// The thirteen help pages are built once from pairs of strings in text group 16. The last
		// page uses entries 26 and 27, not 24 and 25. The page resets to 0 each time the texts are
		// rebuilt.
		if ((this.helpTextDirty))
		{
			this.helpTexts[0] = new StringBuffer().append(this.formatText(16, 0)).append("\n").append(this.formatText(16, 1)).toString();
			this.helpTexts[1] = new StringBuffer().append(this.formatText(16, 2)).append("\n").append(this.formatText(16, 3)).toString();
			this.helpTexts[2] = new StringBuffer().append(this.formatText(16, 4)).append("\n").append(this.formatText(16, 5)).toString();
			this.helpTexts[3] = new StringBuffer().append(this.formatText(16, 6)).append("\n").append(this.formatText(16, 7)).toString();
			this.helpTexts[4] = new StringBuffer().append(this.formatText(16, 8)).append("\n").append(this.formatText(16, 9)).toString();
			this.helpTexts[5] = new StringBuffer().append(this.formatText(16, 10)).append("\n").append(this.formatText(16, 11)).toString();
			this.helpTexts[6] = new StringBuffer().append(this.formatText(16, 12)).append("\n").append(this.formatText(16, 13)).toString();
			this.helpTexts[7] = new StringBuffer().append(this.formatText(16, 14)).append("\n").append(this.formatText(16, 15)).toString();
			this.helpTexts[8] = new StringBuffer().append(this.formatText(16, 16)).append("\n").append(this.formatText(16, 17)).toString();
			this.helpTexts[9] = new StringBuffer().append(this.formatText(16, 18)).append("\n").append(this.formatText(16, 19)).toString();
			this.helpTexts[10] = new StringBuffer().append(this.formatText(16, 20)).append("\n").append(this.formatText(16, 21)).toString();
			this.helpTexts[11] = new StringBuffer().append(this.formatText(16, 22)).append("\n").append(this.formatText(16, 23)).toString();
			this.helpTexts[12] = new StringBuffer().append(this.formatText(16, 26)).append("\n").append(this.formatText(16, 27)).toString();
			this.helpTextDirty = false;
			this.helpPage = 0;
		}
		if ((this.isWidgetPressed(469)))
		{
			this.helpPage--;
			GameScene2.engine.playSound(25);
		}
		else
		{
			if ((this.isWidgetPressed(470)))
			{
				this.helpPage++;
				GameScene2.engine.playSound(25);
			}
			else if (GameScene2.checkButtonState(256) || this.isWidgetPressed(486))
			{
				GameScene2.engine.playSound(24);
				if (this.lastMode == 3)
				{
					this.selectItem(MenuScreen.helpBackTarget, 37);
				}
				else
				{
					if (this.lastMode == 6)
					{
						this.selectItem(MenuScreen.helpCloseTarget, 37);
					}
				}
			}
		}
		// Wraps the page into 0..12 after a single step either way: stepping back from page 0
		// gives (-1 + 13) % 13 = 12, and stepping forward from page 12 gives (13 + 13) % 13 = 0.
		// It assumes helpPage moved by at most one since the last wrap; a drop below -13 would
		// leave a negative index.
		this.helpPage = (this.helpPage + 13) % 13;

		// Label text is rebuilt only when the page changes. lastHelpPage starts at -1, so the
		// first frame always fills the saveWidgets, and the "n/13" counter shows the page one-based
		// (page 0 reads "1/13").
		if (this.helpPage != this.lastHelpPage)
		{
			this.helpTextLabel.setLabel(this.helpTexts[this.helpPage]);
			this.helpPageLabel.setLabel(new StringBuffer().append(this.helpPage + 1).append("/13").toString());
			this.lastHelpPage = this.helpPage;
		}
	}
// Menu screen: menu input handling, slot and item layout, per-mode loading and the option screens.


	public final void updateScroll()
	{
		if (dataLoaded) {
			Button2 tb = (Button2) getWidget(444);
			// Positions here are fixed point with 10 fraction bits, so the speed, the text width
			// and scrollPos share one scale.
			scrollPos = GameScene2.engine.getScreenWidthFixed() / 2;
			scrollMax = scrollMin + tb.measureText();
			// The shift by 10 puts the speed in the same fixed-point scale as scrollPos; a
			// tickerSpeed of 1 gives 3 << 10 = 3072.
			scrollSpeed = (ScreenMetrics.tickerSpeed + 2) << 10;
			// The label text holds a "$0" placeholder, which is replaced by the MIDlet-Version
			// attribute.
			String preparedLanguageNewString = formatText(15, 0);
			String versionName = GameScene2.engine.getAppProperty("MIDlet-Version");
			int index = preparedLanguageNewString.indexOf("$0");
			String text = preparedLanguageNewString.substring(0, index) + versionName +
						  preparedLanguageNewString.substring(index + 2);
			tb.setLabel(text);
			// The first placement uses the start position from above, before any movement is
			// applied.
			tb.setPosition(tb.homeX, scrollPos);
			textWidth = GameScene2.engine.getTextWidth(text, tb.getStateData());
			// The width is scaled to the same fixed-point scale as scrollPos so the wrap checks
			// below compare like with like.
			textWidth <<= 10;
			// Clearing the flag limits the setup to the first call after dataLoaded is set; later
			// calls only move the text.
			dataLoaded = false;
		}
		// Subtracting the speed means a positive speed moves the text left and a negative one
		// moves it right.
		scrollPos -= scrollSpeed;
		Button2 preparedLanguageTb = (Button2) getWidget(444);
		preparedLanguageTb.setPosition(preparedLanguageTb.homeX, scrollPos);

		// Once the text's right edge has passed scrollMin it jumps to scrollMax and comes back in
		// from the right.
		if (scrollPos + textWidth < scrollMin) {
			scrollPos = scrollMax;
		}
		// Moving right, the text jumps to scrollMin - textWidth, so it comes back in from the left
		// with its right edge at scrollMin.
		if (scrollPos > scrollMax) {
			scrollPos = scrollMin - textWidth;
		}
		// Key 1 or a locked child 162 scrolls right fast, key 2 or a locked child 471 scrolls left
		// fast. The speed set here takes effect on the next call.
		if (GameScene2.isKeyHeld(1) || ((Button2) instance.getWidget(162)).isSelecting()) {
			// 0x2800 is 10 << 10, which is 10 whole units per tick. 0x800 is 2 << 10, the default
			// leftward drift.
			scrollSpeed = -0x2800;
		} else if (GameScene2.isKeyHeld(2) || ((Button2) instance.getWidget(471)).isSelecting()) {
			scrollSpeed = 0x2800;
		}
		else {
			scrollSpeed = 0x800;
		}
	}

    public final void handleGunInput(){
        if(gunButtonsA != null){
        if(GameScene2.isButtonActive(256)){
            selectItem(21, 40);
            selectionPending = false;
        }else if (GameScene2.isButtonActive(128)){
            selectItem(47, 40);
        }
        // Six gun slots. A tapped slot gets focus; every other unfocused slot shows its cost frame
        // + 1.
        for(int i=0;i < 6;i++){
            if(gunButtonsB[i].isArmed()){
                GameScene2.engine.playSound(26);
                focusedSlot=i;
                // The slider x is cursorStepX * slot + cursorOffsetX. With a step of 60 and an
                // offset of 20, slot 2 sits at x = 140.
                gunSlider.setPosition(cursorStepX * i + cursorOffsetX,gunSlider.posY);
                GameScene.levelController.menuSelections[12]=i;//menu weapon selection
                gunPreview.playOnce(gunCosts[i],false,GameScene2.speedScale);
                gunButtonsA[i].playOnce(gunCosts[i],false,GameScene2.speedScale);
                // The weapon is only swapped, and the sound only committed, when the player is not
                // in a vehicle.
                if(!GameScene.levelController.isInVehicle()){
                    // gunSlots stores two entries per slot, group then id, so slot i reads indices
                    // 2i and 2i+1.
                    int weaponGroup = GameScene.levelController.gunSlots[i<<1];
                    int weaponId = GameScene.levelController.gunSlots[(i<<1)+1];
                    GameScene.levelController.setWeapon(weaponGroup,weaponId);
                    // Stays -1 when none of the 18 (group, id) pairs in levelPairs matches the
                    // chosen weapon.
                    ZombieGameScene.lastTarget = -1;

                    for(int pair = 0; pair < 18;pair++){
                      if(weaponGroup == ZombieGameScene.levelPairs[pair<<1]){
                          if(weaponId == ZombieGameScene.levelPairs[(pair<<1)+1]){
                              ZombieGameScene.lastTarget = pair;
                              break;
                          }
                      }
                    }

                    GameScene2.engine.commitSound();
                }
            }else if(focusedSlot != i){
                    gunButtonsA[i].playOnce(gunCosts[i]+1,false,GameScene2.speedScale);
            }
        }

        }
    }

    public final void handleItemInput(){
        if(saveWidgets!=null){
            // Five item rows. This works like the gun slots: the tapped row gets focus and every
            // other unfocused row shows frame + 1.
            for(int i=0;i<5;i++){
                if(itemTriggers[i].isArmed()){
                    GameScene2.engine.playSound(26);
                    currentRow=i;
                    footerButton.setPosition(itemRowStep * i +itemOffsetX,footerButton.posY);
                    headerButton.setDirty(true);
                    headerButton.playOnce(itemYs[i],false,GameScene2.speedScale);
                    itemButtons2[i].playOnce(itemYs[i],false,GameScene2.speedScale);
                    ZombieGameScene.hudScoreText.setDirty(true);
                    ZombieGameScene.hudScoreText.setLabel(""+levelCounts[i]);
                    ZombieGameScene.hudAmmoText.setDirty(true);
                    // The ammo frame is itemYs[i] - 29. labelX is kept one more than labelY.
                    ZombieGameScene.hudAmmoText.playOnce(itemYs[i]-42+13,false,GameScene2.speedScale);
                    ZombieGameScene.hudAmmoText.secondaryTarget = itemYs[i]-42+13;
                    Button2 ammoText = ZombieGameScene.hudAmmoText;
                    ammoText.primaryTarget = ZombieGameScene.hudAmmoText.secondaryTarget + 1;
                    ZombieGameScene.weaponQueueIndex=currentRow;
                }else if(currentRow != i){
                        itemButtons2[i].playOnce(itemYs[i]+1,false,GameScene2.speedScale);
                    }
            }
        }
    }

    void resetButtons(){
        // Every button id in every table set is reset, and then button 591.
        for(int i=0;i<tableSets.length;i++){
            int[] ids=tableSets[i];
            for(int x=0;x<ids.length;x++){
                ((Button2)getWidget(ids[x])).resetAction();
            }
        }
        ((Button2)getWidget(591)).resetAction();
    }

    @Override
    public final Entity getOwner(){
        return self;
    }

    @Override
    public final void updateInput(){
        // Input is only handled while button 39 is inactive and no up, down, left or right is
        // held. Directions take priority over the soft keys.
        if(!isHeld(39)){
            boolean up = isHeld(17);
            boolean down = isHeld(18);
            if(!up && !down){
                boolean leftHeld = isHeld(24);
                boolean rightHeld = isHeld(13);
                if(!leftHeld && (!rightHeld)){
                    boolean lsoft = isHeld(4);
                    boolean rsoft = isHeld(35);
                    boolean enter = isHeld(21);
                    boolean back = isHeld(25);
                    boolean cancelRequest = isHeld(28);
                    if (lsoft || enter){
                        returnToMenu();
                    }else if(rsoft){
                        // The right soft key goes to menu 17 from mode 10 or 0, and to menu 1 from
                        // any other mode.
                        if(lastMode==10||lastMode==0){
                            selectItem(17,35);
                        }else{
                            selectItem(1,35);
                        }
                    }else if(back){
                        if(actionEnabled){
                            cursorIndex = 1;
                            handleInput(selectedSlot);
                        }
                    }else if(cancelRequest){
                        dismissMode = 2;
                        handleMenuNav();
                    }
                }
            }
        }
    }

    @Override
    public final int[] getIndices()
	{
		return null;
	}

	void advanceSlotState()
	{
		// Each case maps the current state to the next one. A value with no case stays unchanged
		// because itemSlot remains -1.
		int itemSlot = -1;
		if (selectedSlot == 0) {
			switch (actionTable[itemIds[selectedSlot]][5]) {
                // States 8 and 9 flip between each other and also set or clear the item's selected
                // state.
                case 8:
                    itemSlot = 9;
                    setSelectedState(itemIds[selectedSlot], true);
                    break;
                case 9:
                    itemSlot = 8;
                    setSelectedState(itemIds[selectedSlot], false);
                    break;
                case 0:
                    itemSlot = 3;
                    break;
                case 1:
                case 4:
                    itemSlot = 6;
                    break;
                case 6:
                    itemSlot = 3;
                    break;
                case 7:
                    itemSlot = 3;
                    break;
                case 3:
                    itemSlot = 8;
                    break;
                case 2:
                    itemSlot = 7;
                    break;
                case 5:
                    itemSlot = 7;
                    break;
			}
			if (itemSlot != -1) {
				actionTable[itemIds[selectedSlot]][5] = (short) itemSlot;
			}
		}
		else if (selectedSlot == 1) {
			// Slot 1 only converts states 1, 2, 4 and 5, in column 10 of buttonLayouts.
			switch (buttonLayouts[itemIds[selectedSlot]][10]) {
                case 1:
                case 4:
                    itemSlot = 6;
                    break;
                case 2:
                    itemSlot = 7;
                    break;
                case 5:
                    itemSlot = 7;
                    break;
			}
			if (itemSlot != -1) {
				buttonLayouts[itemIds[selectedSlot]][10] = (short) itemSlot;
			}
		}
	}

	void handleMenuInput()
	{
		widgets[88].setDirty(false);
		widgets[89].setDirty(false);
		if (GameScene2.isButtonActive(4)) {
			selectedSlot--;
			dirty = true;
			GameScene2.engine.playSound(25);
		}
		else if (GameScene2.isButtonActive(8)) {
			selectedSlot++;
			dirty = true;
			GameScene2.engine.playSound(25);
		}
		else if(GameScene2.isButtonActive(16) || GameScene2.isButtonActive(2) || MenuScreen.cancelRequested){
		    MenuScreen.cancelRequested = false;
		    GameScene2.engine.playSound(26);
		    nextMode = selectedSlot + 1;
		    dirty = true;
		    this.menuLevelPack = -1;
		}else if(GameScene2.isButtonActive(256) || confirmRequested){
		    resetButtons();
		    MenuScreen.confirmRequested = false;
		    GameScene2.engine.playSound(24);
            int nSIPresent = MenuScreen.countSpecialItems();
            // pendingAction is only honoured when 1 to 6 special items are present. Otherwise the
            // game switches to menu state 1, opens screen 25 and returns early, which skips the
            // slot wrap and the widget refresh below.
            if(nSIPresent > 0 && nSIPresent <= 6){
                switch(MenuScreen.pendingAction){
                    case 0:
                    case 1:
                        selectItem(returnMenuId, 24);
                        MenuScreen.pendingAction = -1;
                        MenuScreen.soundOn = false;
                        break;
                    case 2:
                        hideScreen(24);
                        openScreen(10);
                        MenuScreen.pendingAction = -1;
                        MenuScreen.soundOn = false;
                        break;
                    case 3:
                        hideScreen(24);
                        openScreen(18);
                        MenuScreen.soundOn = false;
                        advanceLevel();
                        break;
                    case 4:
                        hideScreen(24);
                        openScreen(17);
                        MenuScreen.soundOn = false;
                        advanceLevel();
                        break;
                    case 5:
                        hideScreen(24);
                        openScreen(39);
                        MenuScreen.pendingAction = -1;
                        MenuScreen.soundOn = false;
                        advanceLevel();
                        break;
                    default:
                        break;
                }
            }else{
                previousMenuState = menuState;
                menuState = 1;
                itemLocked = true;
                updateMenuState(selectedSlot);
                openScreen(25);
                return;
            }
		}
		// Wraps a slot index that has stepped out by one. With MAX_ITEM_COUNT 4, -1 becomes 3 and 4
		// becomes 0.
		selectedSlot = (selectedSlot + MAX_ITEM_COUNT) % MAX_ITEM_COUNT;
		updateMode();

		for (int id = 0; id < MAX_ITEM_COUNT; id++) {
			// Each slot owns two frames, 26 + 2 * id and the one below it. The selected slot uses
			// the lower frame and loop 23 instead of 24.
			int state = 26 + 2 * id;
			int loop = 24;
			if (id == selectedSlot) {
				state--;
				loop = 23;
			}
			// The widget for slot id + 7 is checked for null, but that check also guards the
			// widget at 11 + id.
			if (widgets[id + 7] != null) {
				widgets[id + 7].playOnce(loop, true, GameScene2.speedScale);
				widgets[11 + id].playOnce(state, true, GameScene2.speedScale);
			}
		}
	}

	void hideSlotLabels()
	{
		// Widgets 57 to 80 are the four five-segment stat bars plus saveWidgets 77 to 80.
		for (int i = 57; i <= 80; i++) {
            widgets[i].setDirty(false);
		}
		widgets[85].setDirty(false);
		widgets[84].setDirty(false);
	}

	void loadModeZero()
	{
		slotLengths[selectedSlot] = actionTable.length;
		if (!forceRefresh) {
			handleSlotInput(selectedSlot);
		}
		if (dirty || forceRefresh) {
			dirty = false;
			// The first of four visible entries is itemCounts places before the selected item,
			// wrapping around. With a length of 18, item 1 and a count of 2, it starts at 17.
			int itemId = itemIds[selectedSlot] - itemCounts[selectedSlot];
			if (itemId < 0) {
				itemId += slotLengths[selectedSlot];
			}
            for (int x = 0; x < 4; x++) {
                updateSlot(x, itemId, actionTable);
                setItemSprite(x, itemId, actionTable);
                showHint(actionTable);
                updateSlotIcon(x, itemId, actionTable);
                updateItemState(x, itemId, actionTable);
                updateItemLabel(x, itemId, actionTable);
                showSlotText(actionTable);
                itemId++;
                // The index wraps back to 0 after the last entry, so four entries can always be
                // shown even across the end of the table.
                if (itemId >= slotLengths[selectedSlot]) {
                    itemId -= slotLengths[selectedSlot];
                }
            }
			int damageBand = bandIndex(actionTable[itemIds[selectedSlot]][15], 15, 20, 30, 40);
			for (int i = 0; i < 5; i++) {
				// Segment i is filled (0x22) when i <= band and empty (0x21) otherwise. Band 2,
				// for example, fills the first three segments.
				int frame = i > damageBand ? 0x21 : 0x22;
				widgets[i + 57].playOnce(frame, true, GameScene2.speedScale);
				widgets[i + 57].setDirty(true);
			}
			// Column 12 is scaled by 100 before economy.scale and then banded.
			int upgradeBand = bandIndex(GameScene2.engine.scaleByFrame(actionTable[itemIds[selectedSlot]][12] * 100), 50, 70, 90, 200);
			for (int i = 0; i < 5; i++) {
				int frame = i > upgradeBand ? 0x21 : 0x22;
				widgets[i + 62].playOnce(frame, true, GameScene2.speedScale);
				widgets[i + 62].setDirty(true);
			}
			short cost = actionTable[itemIds[selectedSlot]][13];
			int costBand = bandIndex(cost, 9, 16, 20, 200);
			// A cost of -1 forces band 5, which fills all five segments.
			if (cost == -1) {
				costBand = 5;
			}
			for (int i = 0; i < 5; i++) {
				int frame = i > costBand ? 0x21 : 0x22;
				widgets[i + 67].playOnce(frame, true, GameScene2.speedScale);
				widgets[i + 67].setDirty(true);
			}
			// This band is inverted: a higher column-14 value fills fewer segments.
			int priceBand = 4 - bandIndex(actionTable[itemIds[selectedSlot]][14], 1000, 1200, 1500, 2500);
			for (int i = 0; i < 5; i++) {
				int frame = i > priceBand ? 0x21 : 0x22;
				widgets[i + 72].playOnce(frame, true, GameScene2.speedScale);
				widgets[i + 72].setDirty(true);
			}
			widgets[77].setDirty(true);
			widgets[78].setDirty(true);
			widgets[79].setDirty(true);
			widgets[80].setDirty(true);
			int levelOfWeapon = itemIds[selectedSlot];
			scrollLevel(itemCounts[selectedSlot], levelOfWeapon);
		}
	}

	void refreshLevelLabel()
	{
		// The label is only rebuilt when the level changes. It shows the level as 1-based: level 0
		// is shown as 1.
		if (cachedHighIndex != ZombieGameScene.currentLevel) {
			String text = formatText(1, 200) + (ZombieGameScene.currentLevel + 1);
			widgets[2].setLabel(text);
			cachedHighIndex = ZombieGameScene.currentLevel;
		}
	}

	public final void refreshMoneyLabel()
	{
		// The label is only rebuilt when the amount changes. Starting the cache at -1 forces the
		// first update.
		if (widgets[3] != null && cachedMoneyValue != ZombieGameScene.coins) {
			String text = formatThousands(ZombieGameScene.coins);
			widgets[3].setLabel(text);
			cachedMoneyValue = ZombieGameScene.coins;
		}
	}

	public final void refreshScoreLabel()
	{
		if (widgets[4] != null && cachedScoreValue != ZombieGameScene.scoreAmount) {
			String text = formatThousands(ZombieGameScene.scoreAmount);
			widgets[4].setLabel(text);
			cachedScoreValue = ZombieGameScene.scoreAmount;
		}
	}

	void loadModeOne()
	{
		slotLengths[selectedSlot] = buttonLayouts.length;
		if (!forceRefresh) {
			handleSlotInput(selectedSlot);
		}
		if (dirty || forceRefresh) {
			dirty = false;
			int pos = itemIds[selectedSlot] - itemCounts[selectedSlot];
			if (pos < 0) {
				pos += slotLengths[selectedSlot];
			}
			for (int s = 0; s < 4; s++) {
                updateSlot(s, pos, buttonLayouts);
                setItemSprite(s, pos, buttonLayouts);
                showHint(buttonLayouts);
                updateSlotIcon(s, pos, buttonLayouts);
                updateItemState(s, pos, buttonLayouts);
                updateItemLabel(s, pos, buttonLayouts);
                showSlotText(buttonLayouts);
				pos++;
				if (pos >= slotLengths[selectedSlot]) {
					pos -= slotLengths[selectedSlot];
				}
			}

			// This table has no stats, so all bar segments and bar saveWidgets are hidden.
			for (int i = 0; i < 5; i++) {
				widgets[57 + i].setDirty(false);
				widgets[62 + i].setDirty(false);
				widgets[67 + i].setDirty(false);
				widgets[72 + i].setDirty(false);
			}
			widgets[77].setDirty(false);
			widgets[78].setDirty(false);
			widgets[79].setDirty(false);
			widgets[80].setDirty(false);
			pos = itemIds[selectedSlot];
			scrollLevel(itemCounts[selectedSlot], pos);
		}
	}

	void loadModeTwo()
	{
		centerGunWidgets();
		// Modes two and three show a single entry, so the slot length is 1 and input cannot move
		// off it.
		slotLengths[selectedSlot] = 1;
		handleSlotInput(selectedSlot);
		if (dirty) {
			dirty = false;
			updateSlot(1, 0, bonusTable);
			setItemSprite(1, 0, bonusTable);
			updateSlotIcon(1, 0, bonusTable);
			updateItemState(1, 0, bonusTable);
			updateItemLabel(1, 0, bonusTable);
			widgets[86].setLabel(formatText(1, 325));
		}
	}

	void loadModeThree()
	{
		centerGunWidgets();
		slotLengths[selectedSlot] = 1;
		handleSlotInput(selectedSlot);
		if (dirty) {
			dirty = false;
			int platform = GameScene2.engine.getPlatform();
			if (itemCounts[selectedSlot] == 1) {
				// Platforms 2 and 8 use text 262 rather than 255 for the first entry.
				int px = platform == 2 || platform == 8 ? 1 : 0;
				widgets[86].setLabel(formatText(1, px != 0 ? 262 : 255));
				widgets[86].setDirty(true);
			}
			else if (itemCounts[selectedSlot] == 2) {
				widgets[86].setLabel(formatText(1, 325));
				widgets[86].setDirty(true);
			}
			else {
				widgets[86].setDirty(false);
			}
		}
	}

	void startOptionsScreen()
	{
		String playerStr1 = GameScene2.engine.readSlot(1);
		String playerStr2 = GameScene2.engine.readSlot(2);
		// With both save slots empty, the retry panel is shown instead of the slot chooser.
		if (playerStr1 == null && playerStr2 == null) {
			showRetryPanel();
			textItems[10].setLabel(formatText(1, 258));
		}
		else {
			hideScreen(26);
			hideScreen(31);
			openScreen(27);
			menuState = 4;
			lastSlotIndex = 0;
			dirty = true;
			fromMainMenu = true;
			// Starts with two slots. One empty slot, or two equal slots when IAP-Test is "1",
			// leaves a single slot. lastSlotIndex then points at the slot to use.
			lastSlotMode = 2;
			if (playerStr1 == null) {
				lastSlotMode--;
				lastSlotIndex = 1;
			}
			else if (playerStr2 == null) {
				lastSlotMode--;
				lastSlotIndex = 0;
			}
			else if (playerStr1.equals(playerStr2) &&
					GameScene2.engine.getAppProperty("IAP-Test").equals("1")) {
				lastSlotMode--;
				lastSlotIndex = 0;
			}
			// In single-slot mode the paired widgets are hidden and the centred widgets (2, 5, 8,
			// 11, 14) are shown instead.
			boolean showSingleSlot = lastSlotMode == 1;
			saveWidgets[0].setDirty(!showSingleSlot);
			saveWidgets[1].setDirty(!showSingleSlot);
			saveWidgets[3].setDirty(!showSingleSlot);
			saveWidgets[4].setDirty(!showSingleSlot);
			saveWidgets[6].setDirty(!showSingleSlot);
			saveWidgets[7].setDirty(!showSingleSlot);
			saveWidgets[9].setDirty(!showSingleSlot);
			saveWidgets[10].setDirty(!showSingleSlot);
			saveWidgets[12].setDirty(!showSingleSlot);
			saveWidgets[13].setDirty(!showSingleSlot);
			saveWidgets[2].setDirty(showSingleSlot);
			saveWidgets[5].setDirty(showSingleSlot);
			saveWidgets[8].setDirty(showSingleSlot);
			saveWidgets[11].setDirty(showSingleSlot);
			saveWidgets[14].setDirty(showSingleSlot);

			dirty = true;
			handleOptionInput();
		}
	}

	void handleOptionInput() {
		int actionId = 0;
		if (((Button2) instance.getWidget(332)).isArmed()) {
            dirty = true;
            lastSlotIndex = 0;
            GameScene2.engine.playSound(26);
            confirmSlotChoice();
            menuCurrView = lastSlotIndex;
            GameScene2.engine.commitSound();
        }
        else if (((Button2) instance.getWidget(333)).isArmed()) {
            dirty = true;
            lastSlotIndex = 1;
            GameScene2.engine.playSound(26);
            confirmSlotChoice();
            menuCurrView = lastSlotIndex;
            GameScene2.engine.commitSound();
        }
        else if (((Button2) instance.getWidget(334)).isArmed()) {
            dirty = true;
            GameScene2.engine.playSound(26);
            confirmSlotChoice();
            menuCurrView = lastSlotIndex;
            GameScene2.engine.commitSound();
        }
		else if (isHeld(332)) {
			dirty = true;
			lastSlotIndex = 0;
		}
		else if (isHeld(333)) {
			dirty = true;
			lastSlotIndex = 1;
		}

		if (GameScene2.isButtonActive(4) && lastSlotMode > 1) {
			GameScene2.engine.playSound(25);
			lastSlotIndex--;
			// lastSlotIndex wraps within lastSlotMode. Stepping is only allowed when there are two
			// slots.
			if (lastSlotIndex < 0) {
				lastSlotIndex += lastSlotMode;
			}
			dirty = true;
		}
		else if (GameScene2.isButtonActive(8) && lastSlotMode > 1) {
			GameScene2.engine.playSound(25);
			lastSlotIndex++;
			if (lastSlotIndex >= lastSlotMode) {
				lastSlotIndex -= lastSlotMode;
			}
			dirty = true;
		}
		else if (GameScene2.isButtonActive(16) || GameScene2.isButtonActive(128)
				|| ((Button2) instance.getWidget(561)).isArmed()) {
			GameScene2.engine.playSound(26);
			confirmSlotChoice();
			menuCurrView = lastSlotIndex;
			dismissMode = 0;
			GameScene2.engine.commitSound();
		}
		else if (GameScene2.isButtonActive(256) || ((Button2) instance.getWidget(562)).isArmed()) {
			GameScene2.engine.playSound(24);
			// Back returns to the main options only when the chooser was opened from the main
			// menu. Otherwise it returns to screen 26 in menu state 2.
			if (fromMainMenu) {
				showMainOptions();
			}
			else {
				GameScene2.engine.playSound(24);
				menuState = 2;
				subMenuMode = 5;
				hideScreen(27);
				openScreen(26);
			}
		}

		if (dirty) {
			dirty = false;
			// A single slot is drawn in the centre position 2 using lastSlotIndex. Two slots are
			// drawn in positions 0 and 1 using template rows 0 and 1.
			if (lastSlotMode == 1) {
				setSlotSelected(2);
				applyItemData(2, lastSlotIndex, mapTemplate);
				setLabelText(2, lastSlotIndex);
				setLabel(2, lastSlotIndex, mapTemplate);
			}
			else {
				for (int s = 0; s < lastSlotMode; s++, actionId++) {
					setSlotSelected(s);
					applyItemData(s, actionId, mapTemplate);
					setLabelText(s, actionId);
					setLabel(s, actionId, mapTemplate);
				}
			}
			short mapId = mapTemplate[lastSlotIndex][1];
			// The map id modulo 1000 picks the text in group 1. For example, 1235 gives index 235.
			saveWidgets[18].setLabel(formatText(1, mapId % 1000));
		}
	}

	void showMainOptions()
	{
		hideScreen(27);
		hideScreen(31);
		hideScreen(26);
		hideScreen(29);
		hideScreen(28);
		hideScreen(30);
		openScreen(24);
		menuState = 0;
		nextMode = 4;
		subMenuMode = 0;
	}

	/**
	 * The shop's page again, as showMainOptions; the purchase module goes back to its mode from
	 * before the product chooser (as the code entry's Cancel does) and the purchase states start
	 * over as on the first open.
	 */
	void gotoMainPage()
	{
		showMainOptions();
		GameScene2.engine.go();
		nextMode2 = 0;
	}

	void showRetryPanel()
	{
		hideScreen(26);
		openScreen(31);
		textItems[9].setLabel(formatText(1, 255));
		textItems[10].setLabel(formatText(1, GameScene2.engine.getCoins()));
		textItems[10].setTextStyle(1);
		menuState = 3;
		retryState = 0;
	}

	@Override
	public final Entity getParentEntity()
	{
		return null;
	}

	@Override
	public final void setClipArea(int x, int y, int vel, int wid)
	{
	}

	@Override
	public final void setViewArea(int x, int y, int w, int h)
	{
	}

	@Override
	public final String formatText(int group, int index)
	{
		// Returns null for a negative group or index, a group with no loaded table, or an index
		// past the end of the group. A group index that is too large still throws an exception.
		return group >= 0 && index >= 0 && labelTable[group] != null && index < labelTable[group].length ? labelTable[group][index] : null;
	}

	@Override
	public final void setPanelPosition(int a1, int a2)
	{
		getWidget(6).setPanelPosition(a1, a2);
	}

	@Override
	public final void onTap(int byteValue, int yValue)
	{
		getWidget(10).onTap(byteValue, yValue);
	}

	@Override
	public final void handleCommand(int a1, int a2, int a3)
	{
		switch (a1)
		{
			case 701:
			{
                GameApi engine = GameScene2.engine;
                lastSelectedItem = a3;
                engine.setWeaponAt(GameScene2.weapons[a2]);
				// Walks each of the 42 node chains. The next node is leftNode when a node has no
				// children, otherwise the odd child entry chosen by childIndex[i]. Nodes with type
				// 999 are refreshed.
				for (int i = 0; i < 42; i++) {
                    for (Entity2 curNode = slots[i]; curNode != null;
                         curNode = curNode.childLinks == null ? curNode.nextLink : curNode.childLinks[(curNode.slotIndex[i] << 1) + 1]) {
                        if (curNode.typeId == 999) {
                            ((ActionScript) curNode).clearMarks();
                        }
                    }
                }
                break;
			}
			case 706:
                selectItem(a2, a3);
                break;
			case 704:
			{
                // 704 shows and 705 hides the sprite found by (a2, a3). Nothing happens when no
                // sprite is found.
                Entity2 target = findByType(a2, a3);
                if (target != null) {
                    target.setActive(true);
                }
				return;
			}
			case 705:
			{
                Entity2 target = findByType(a2, a3);
                if (target != null) {
                    target.setActive(false);
                }
                return;
			}
			default:
                return;
		}
	}

	@Override
	public final void moveIndicator(int x1, int y1)
	{
		getWidget(66).setAnchor(x1, y1);
	}

	@Override
	public final void onChildReleased(Entity entity)
	{
		clearSelection();
	}

	@Override
	public final void updatePrimaryBar(int byteValue2, int yValue)
	{
		// yValue is a percentage of highlightColor. For example, 200 * 50 / 100 = 100.
		int dx = MenuScreen.highlightColor * yValue / 100;
		primaryStat = yValue;
		layoutPairedSprites(MenuScreen.menuIdsA, dx, byteValue2, yValue);
	}

	@Override
	public final void updateSecondaryBar(int byteValue, int yValue)
	{
		secondaryStat = yValue;
		layoutPairedSprites(MenuScreen.menuIdsB, MenuScreen.barMax, byteValue, yValue);
	}

	@Override
	public final void showCounters(int curCoins, int totalCoins)
	{
		// Each counter pair is only touched for a positive value, so zero keeps what was shown
		// before.
		if (curCoins > 0) {
			Button2 x1 = getWidget(116);
			Button2 x2 = getWidget(117);
			x1.reset();
			x2.setCountLabel(curCoins);
		}
		if (totalCoins > 0) {
			Button2 x1 = getWidget(118);
			Button2 x2 = getWidget(119);
			x1.reset();
			x2.setCountLabel(totalCoins);
		}
	}

	@Override
	public final void setChoice(int buttonId, int value)
	{
		// buttonId must be 0 to 4, the size of both arrays.
		choiceValues[buttonId] = value;
		choiceSet[buttonId] = true;
	}

	private static int returnMenuId = 1;

	public static int menuCounter;

	public static int barMax;
    static int pendingAction = -1;

	public static int menuCurrView;

	private static int modeCounter = 0;

	static boolean selectionPending = false;

	private static int[] menuIdsA = {30, 31, 32, 33};

	private static int[] menuIdsB = {46, 47, 48, 49};

	private static boolean confirmRequested = false;

	private static int cachedMoneyValue = -1;

	private static int cachedScoreValue = -1;

	private static int[] rowIdsA = {256, 268, 250, 246, 274, 262, 280};

	private static int[] levelTextIdsAlt = {258, 270, 252, 248, 276, 264, 282};

	boolean fromMainMenu;

	int retryState;

	private int dismissMode;

	private boolean itemLocked;

	private boolean forceRefresh;

	private int lastSlotMode;

	int subMenuMode;

	private int scrollSpeed;

	boolean dataLoaded;

	private int scrollPos;

	private Entity self = this;

	private int itemStepX = 0;

	private Entity linkedEntity = null;

	private int menuLevelPack = -1;
    public static int buttonBase;
    public static int scrollSpeedA;
    public static int scrollSpeedB;
    public static int scrollSpeedC;
    public static boolean transitionActive;
    public static boolean menuInitialized;
    static boolean overlayShown;
    private static int inputMaskA;
    private static int endPosB;
    private static int animValue;
    private static int phaseStep;
    private static int phaseCounter;
    // Script 3 of the prompt (35): it opens for the purchase; script 0 is the update prompt's, 5 the reset's back.
    private static int secondaryScreenId = 3;
    private static int exitScreenId;
    static int timerRemaining;
    private static int repeatCounter;
    private static int savedY;
    private static int scrollRange;
    private static int pageCount;
    private static int startPos2;
    static int backAction;
    static boolean redirectPending = false;

    private static int[] menuSoundIdsA = {0, 1, 2, 3, 7, 4, 6, 5};
    private static int[] menuSoundIdsB = new int[10];
    private static int zeroX = Integer.MAX_VALUE;
    private static int headerMinX = Integer.MAX_VALUE;

    private static int[][] buttonIdTable = {{57, 58, 59, 60, 55}, {61, 62, 63, 64, 56}};
    private static int syncCounter = 0;
    private static boolean firstRun = true;
    static boolean bonusSelected = false;
    static boolean backPressed = false;
    boolean busy;
    private int menuCursor;
    private int spriteIndex = 0;
    private int spriteAlt = 0;
    private int spriteFrame = 0;
    private byte menuPhase = 0;

    /**
     * Records and actors for each pair of ids are loaded together, and dataLoaded is set only
     * after all four loads return.
     */
    @Override
    public final void loadSpriteSheets() {
        loadRecords(bgTiles, 36, 35);
        loadLayout(cacheB, 36, 35);
        loadRecords(bgTiles, 39, 36);
        loadLayout(cacheB, 39, 36);
        dataLoaded = true;
    }

    /**
     * The row's fifth entry is the parent whose state changes. The first four are laid out against
     * buttonBase. row must be 0 or 1.
     */
    @Override
    public final void highlightOption(int state, int row, int offsetX, int offsetY, int param) {
        getWidget(buttonIdTable[row][4]).setState(state, param);
        layoutPairedSprites(buttonIdTable[row], buttonBase, offsetX, offsetY);
    }

    /**
     * Clears only the first matching slot and does nothing before actorRefs exists. The array is
     * not compacted, so null entries remain.
     */
    @Override
    public final void removeChild(Entity entity) {
        if (actorRefs == null) {
            return;
        }
        for (int i = 0; i < actorRefs.length; i++) {
            if (actorRefs[i] == entity) {
                actorRefs[i] = null;
                return;
            }
        }
    }

    /**
     * Only acts while state 6 is set. The progress widget shows 100 when enable is true, and
     * otherwise shows id itself as the value.
     */
    @Override
    public final void setButtonEnabled(int id, boolean enable) {
        if (super.isSlotReady(6)) {
            GameApi game = GameScene2.engine;
            new StringBuffer("loading:").append(id);
            game.refreshScreen();
            Button2 entity = getWidget(451);
            if (entity != null) {
                entity.setProgress(enable ? 100 : id);
            }
        }
    }

    @Override
    public final void setSpriteData(byte[] spriteData, int index) {
        // The table is created on first use with 42 slots, so index must be 0 to 41. A later call
        // with the same index replaces the earlier data.
        if (bgTiles == null) {
            bgTiles = new byte[42][];
        }

        bgTiles[index] = spriteData;
    }

    @Override
    public final void setHighlightSprite(byte[] spriteData, int index) {
        // Same lazy 42-slot table as setSpriteData, kept separately for highlight data.
        if (cacheB == null) {
            cacheB = new byte[42][];
        }

        cacheB[index] = spriteData;
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final int getSlotCount() {
        return 42;
    }

    /**
     * Walks every one of the 42 layer lists. With link arrays, each entity keeps a pair per layer,
     * and the odd slot (layerIndex*2+1) is the next entity in that layer. Without them, the single
     * next field is used. Entities of kind 999 are disposed.
     */
    @Override
    public final void refreshDelayedItems() {
        for (int zOrder = 0; zOrder < 42; zOrder++) {
            // The next entity is read after dispose, so the walk depends on dispose leaving that
            // link readable.
            for (Entity2 entity = slots[zOrder]; entity != null; entity = (entity.childLinks == null) ? entity.nextLink : entity.childLinks[(entity.slotIndex[zOrder] << 1) + 1]) {
                if (entity.typeId == 999) {
                    ((ActionScript) entity).releaseAll(0);
                }
            }
        }
    }

    /**
     * Runs the intro banner as a state machine on stateIndex, one step per frame; -1 means idle
     * and any value above 9 does nothing. Positions and scales are fixed point with 10 fractional
     * bits, so 51200 is 50 whole units and a scale of 100 is stored as 102400. Nothing moves while
     * lastUnlockId is 17 or item 9 of inputMaskA is not done.
     */
    public final void updateAnimation() {
        int newX = 0;
        if (lastUnlockId != 17 && isItemDone(inputMaskA, 9)) {
            int xDelta = GameScene2.engine.getScreenWidthFixed();
            switch (stateIndex) {
                case 0: {
                    // Slide the left panel in
                    int posX = hitBoxes[0].posX;
                    if (posX < 0) {
                        int nextX = posX + GameScene2.engine.scaleByFrame(scrollSpeedA);
                        if (nextX > 0) {
                            timerRemaining = 166;
                            nextX = 0;
                        }
                        hitBoxes[0].setPosition(nextX, hitBoxes[0].posY);
                        break;
                    }
                    if ((timerRemaining -= GameScene2.frameDelta) < 0) {
                        timerRemaining = 0;
                        stateIndex = 1;
                        phaseStep = 0;
                        phaseCounter = 0;
                        animValue = 200;
                        hitBoxes[4].setVisible(true);
                    }
                    break;
                }

                // animValue first drops by 20 per frame from 200 to 100, which takes five frames.
                // It then swings 100 to 130 and back. phaseCounter rises at each turn, so the exit
                // test (at least 3 and back at 100) only passes after two full pulses, with the
                // counter at 4.
                case 1:
                    // Shrink, then pulse a few times
                    if (phaseStep == 0) {
                        if ((animValue -= 20) <= 100) {
                            animValue = 100;
                            phaseStep++;
                        }
                    } else if (phaseStep == 1) {
                        if (phaseCounter % 2 == 0) {
                            if ((animValue += 10) >= 130) {
                                animValue = 130;
                                phaseCounter++;
                            }
                        } else if ((animValue -= 10) <= 100) {
                            animValue = 100;
                            phaseCounter++;
                        }
                        if (phaseCounter >= 3 && animValue == 100) {
                            phaseStep++;
                        }
                    } else {
                        stateIndex = 2;
                    }
                    // The shift turns the whole percentage into fixed point, for example 130
                    // becomes 133120.
                    hitBoxes[4].setScale(animValue << 10);
                    break;

                // When the step would pass 0, newX keeps its initial 0, so the panel lands on 0
                // and the wait that follows starts from zero.
                case 2: {
                    int posX = hitBoxes[1].posX;
                    if (posX > 0) {
                        int nextX = posX - GameScene2.engine.scaleByFrame(scrollSpeedA);
                        if (nextX < 0) {
                            timerRemaining = 0;
                        } else {
                            newX = nextX;
                        }
                        hitBoxes[1].setPosition(newX, hitBoxes[1].posY);
                        int headerX = hitBoxes[3].posX - GameScene2.engine.scaleByFrame(scrollSpeedA);
                        int clampedX = headerX < headerMinX ? headerMinX : headerX;
                        hitBoxes[3].setPosition(clampedX, hitBoxes[3].posY);
                        break;
                    }
                    // Centres hitBoxes[2] within the screen width. When it is wider than the
                    // screen, margin is not positive and the item keeps its position.
                    if ((timerRemaining -= GameScene2.frameDelta) < 0) {
                        timerRemaining = 0;
                        stateIndex = 3;
                        savedY = hitBoxes[2].posY;
                        int margin = (xDelta - (GameScene2.engine.getWidth(hitBoxes[2].getTileX(), hitBoxes[2].getTileY()) << 10)) / 2;
                        if (margin > 0) {
                            hitBoxes[2].setPosition(xDelta - margin, savedY);
                        }
                    }
                    break;
                }

                // Slides until zeroX. Multi-page text gets a 500 ms pause before scrolling,
                // single-page text gets 2000 ms before leaving.
                case 3: {
                    int posX = hitBoxes[2].posX;
                    if (posX > zeroX) {
                        int nextX = posX - GameScene2.engine.scaleByFrame(scrollSpeedA);
                        if (nextX < zeroX) {
                            nextX = zeroX;
                            // The page count and the scroll bounds are taken once, at the moment
                            // the slide ends, and states 5 and 6 rely on them.
                            if ((pageCount = GameScene2.engine.getPageCount(hitBoxes[2].getTileX(), hitBoxes[2].getTileY())) > 1) {
                                scrollRange = GameScene2.engine.getPageHeight(hitBoxes[2].getTileX(), hitBoxes[2].getFrameIndex()) << 10;
                                endPosB = (startPos2 = hitBoxes[2].getTop()) + hitBoxes[2].getHeight();
                                repeatCounter = 0;
                                timerRemaining = 500;
                            } else {
                                timerRemaining = 2000;
                            }
                            stateIndex = 4;
                        }
                        hitBoxes[2].setPosition(nextX, savedY);
                    }
                    break;
                }

                case 4:
                    if ((timerRemaining -= GameScene2.frameDelta) < 0) {
                        timerRemaining = 0;
                        if (pageCount > 1) {
                            stateIndex = 5;
                            break;
                        }
                        timerRemaining = 0;
                        stateIndex = 7;
                    }
                    break;

                // The first pass (repeatCounter 0) stops on the last page rather than wrapping.
                // With scrollRange 300<<10 and 3 pages, clampVal is 200<<10, so the text stops two
                // pages above startPos2. Later passes wrap to endPosB once the text has moved a
                // full scrollRange above startPos2.
                case 5: {
                    // Scroll the text pages upward
                    int newY = hitBoxes[2].posY - GameScene2.engine.scaleByFrame(scrollSpeedC);
                    if (newY < startPos2 - scrollRange) {
                        newY = endPosB;
                        repeatCounter++;
                    }
                    if (repeatCounter == 0) {
                        int clampVal = scrollRange / pageCount * (pageCount - 1);
                        if (newY < startPos2 - clampVal) {
                            newY = startPos2 - clampVal;
                            stateIndex = 6;
                            timerRemaining = 500;
                        }
                    }
                    hitBoxes[2].setPosition(hitBoxes[2].posX, newY);
                    break;
                }

                case 6:
                    if ((timerRemaining -= GameScene2.frameDelta) < 0) {
                        timerRemaining = 0;
                        stateIndex = 7;
                    }
                    break;

                // The left group stops at half a screen plus 50 units past the left edge. The
                // right group stops at the screen width. The exit countdown only runs once the
                // right side is fully out.
                case 7: {
                    // Move everything off screen
                    int hbLeft = hitBoxes[0].posX;
                    int mainRight = hitBoxes[4].posX;
                    if (hbLeft > -(xDelta / 2 + 51200)) {
                        int newLX = hbLeft - GameScene2.engine.scaleByFrame(scrollSpeedB);
                        int newRX = mainRight - GameScene2.engine.scaleByFrame(scrollSpeedB);
                        int clampedLX = newLX < -(xDelta / 2 + 51200) ? -(xDelta / 2 + 51200) : newLX;
                        hitBoxes[0].setPosition(clampedLX, hitBoxes[0].posY);
                        hitBoxes[4].setPosition(newRX, hitBoxes[4].posY);
                    }
                    int hbRight = hitBoxes[1].posX;
                    if (hbRight < xDelta) {
                        int newRX = hbRight + GameScene2.engine.scaleByFrame(scrollSpeedB);
                        if (newRX > xDelta) {
                            newRX = xDelta;
                        }
                        hitBoxes[1].setPosition(newRX, hitBoxes[1].posY);
                        hitBoxes[2].setPosition(newRX, hitBoxes[2].posY);
                        int headerX = hitBoxes[3].posX + GameScene2.engine.scaleByFrame(scrollSpeedA);
                        hitBoxes[3].setPosition(headerX, hitBoxes[3].posY);
                        break;
                    }
                    if ((timerRemaining -= GameScene2.frameDelta) < 0) {
                        timerRemaining = 0;
                        stateIndex = -1;
                        clearSelection();
                    }
                    break;
                }

                // Sets the exit pose in one frame, then hands over to state 9 with a 4000 ms
                // budget.
                case 8: {
                    hitBoxes[2].setPosition(GameStats.exitX << 10, GameStats.exitY << 10);
                    hitBoxes[2].setScale(GameStats.exitScale << 10);
                    timerRemaining = 4000;
                    stateIndex = 9;
                    BaseUnit zombieAnim = GameScene.current.getFocusEntity();
                    if (zombieAnim != null) {
                        zombieAnim.playOnce(0, true, GameScene2.unitScale);
                    }
                    break;
                }

                // The scale shrinks by 20 whole units per frame and is floored at baseScale. The
                // 512 added before the shift rounds to the nearest whole unit, so alpha falls to 0
                // as the scale nears baseScale. The state always ends after the 4000 ms set in
                // state 8, whether or not the shrink has finished.
                case 9: {
                    int scale = hitBoxes[2].getScale() - 20480;
                    if (scale <= GameScene2.baseScale << 10) {
                        scale = GameScene2.baseScale << 10;
                    }
                    hitBoxes[2].setScale(scale);
                    Button2 exitButton = hitBoxes[2];
                    scale += 512;
                    exitButton.setAlpha(((scale >> 10) - GameScene2.baseScale) / 5);
                    if ((timerRemaining -= GameScene2.frameDelta) < 0) {
                        timerRemaining = 0;
                        stateIndex = -1;
                        clearSelection();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * The header buttons are hidden even when no active menu exists to dispose.
     */
    public final void closeMenu() {
        overlayShown = false;
        if (activeMenu != null) {
            activeMenu.dispose();
        }
        hideHeaderButtons();
    }

    /**
     * Marks a transition and schedules mode 6 before selecting the exit screen.
     */
    void confirmQuit() {
        transitionActive = true;
        menuState = 6;
        selectItem(exitScreenId, 30);
    }

    /**
     * Clicks set menuCursor directly. Keys 1 and 2 move it without bounds, so a cursor outside 0
     * to 2 confirms nothing. Keys 16 and 128 confirm the cursor, and key 256 or button 564 backs
     * out to screen 27.
     */
    public final void updatePurchaseConfirm() {
        if (((Button2) instance.getWidget(565)).isArmed()) {
            GameScene2.engine.playSound(26);
            menuCursor = 0;
            confirmQuit();
            hideScreen(28);
        } else if (((Button2) instance.getWidget(566)).isArmed()) {
            menuCursor = 1;
            menuState = 2;
            hideScreen(28);
            nextMode2 = 6;
        } else if (((Button2) instance.getWidget(567)).isArmed()) {
            menuCursor = 2;
            menuState = 4;
            openScreen(27);
            hideScreen(28);
        }
        if (GameScene2.checkButtonState(1)) {
            menuCursor--;
            GameScene2.engine.playSound(25);
        } else if (GameScene2.checkButtonState(2)) {
            menuCursor++;
            GameScene2.engine.playSound(25);
        } else if (!GameScene2.checkButtonState(16) && !GameScene2.checkButtonState(128)) {
            if (GameScene2.checkButtonState(256) || ((Button2) instance.getWidget(564)).isArmed()) {
                GameScene2.engine.playSound(24);
                hideScreen(28);
                openScreen(27);
                menuState = 4;
            }
        } else {
            GameScene2.engine.playSound(26);
            if (menuCursor == 0) {
                confirmQuit();
                hideScreen(28);
            } else if (menuCursor == 1) {
                menuState = 2;
                nextMode2 = 6;
            } else if (menuCursor == 2) {
                menuState = 4;
                openScreen(27);
                hideScreen(28);
            }
        }
    }

    /**
     * The answer in dialog 4 is used once and then cleared, so the next frame does not handle it
     * again.
     */
    public final void updateStoreResult() {
        if (choiceSet[4]) {
            if (choiceValues[4] == 0) {
                openScreen(29);
                menuState = 2;
                nextMode2 = 2;
                busy = false;
            } else if (choiceValues[4] == 1) {
                openScreen(35);
                selectItem(secondaryScreenId, 35);
                lastMode = 11;
            }
            GameScene2.engine.playSound(26);
            hideScreen(30);
            choiceSet[4] = false;
        }
        if (GameScene2.checkButtonState(256) || ((Button2) instance.getWidget(571)).isArmed()) {
            GameScene2.engine.playSound(24);
            // backAction decides where back leads; values outside 0 to 2 ignore the key.
            switch (backAction) {
                case 0:
                    returnToMainMenu();
                    break;
                case 1:
                    restoreMenu();
                    break;
                case 2:
                    hideScreen(30);
                    openScreen(24);
                    menuState = 0;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * While the banned or redirect message applies and GameCore reports status 0, the normal menu
     * is skipped entirely. The event is logged only on the first such frame.
     */
    public final void updateMainMenu() {
        new StringBuffer("11111111111111111111111:").append(MenuScreen.supportAvailable);
        new StringBuffer("cGame.s_messageBaned:").append(MenuScreen.redirectMsg);
        if (MenuScreen.supportAvailable && (MenuScreen.redirectMsg.length() > 0 || MenuScreen.redirectAction == 1) && GameCore.getStatus() == 0) {
            if (firstRun) {
                firstRun = false;
                MenuScreen.logEvent(123831);
                MenuScreen.flushEvents();
            }
            showRedirectMessage();
        } else {
            if (GameScene2.engine.isConnected()) {
                try {
                    // Sync every fifth frame while the service is idle
                    if (!OnlineService.isBusy(0) && instance.isScreenOpen(2) && ++syncCounter % 5 == 0) {
                        syncCounter = 0;
                        OnlineService.sync(0, 0);
                    }
                } catch (Exception e) {}
            }
            ((Button2) instance.getWidget(159)).setVisible(false);
            // Until the menu is initialized, every frame forces the first-run button set and
            // stores 151 as the first menu button.
            if (!menuInitialized) {
                Button2 widget1 = (Button2) getWidget(150);
                Button2 button = (Button2) getWidget(151);
                Button2 widget2 = (Button2) getWidget(165);
                Button2 widget3 = (Button2) getWidget(166);
                menuButtons[0] = button;
                button.setVisible(true);
                widget1.setVisible(false);
                widget3.setVisible(true);
                widget2.setVisible(false);
                ((Button2) getWidget(152)).setVisible(true);
                ((Button2) getWidget(153)).setVisible(false);
            }
            // Only the first clicked button in this chain is handled in a frame. Button 159 also
            // answers key 256.
            redirectPending = false;
            if (((Button2) instance.getWidget(151)).isArmed()) {
                GameScene2.engine.playSound(26);
                openMainMenuItem((Button2) instance.getWidget(151), menuSoundIdsB[0]);
            } else if (((Button2) instance.getWidget(150)).isArmed()) {
                GameScene2.engine.playSound(26);
                openMainMenuItem((Button2) instance.getWidget(150), menuSoundIdsB[1]);
            } else if (((Button2) instance.getWidget(152)).isArmed()) {
                GameScene2.engine.playSound(26);
                // The 800 ms sleep blocks the calling thread before item 152 opens.
                try {
                    Thread.sleep(800L);
                } catch (Exception e) {}
                openMainMenuItem((Button2) instance.getWidget(152), menuSoundIdsB[2]);
            } else if (((Button2) instance.getWidget(153)).isArmed()) {
                GameScene2.engine.playSound(26);
                openMainMenuItem((Button2) instance.getWidget(153), menuSoundIdsB[3]);
            } else if (((Button2) instance.getWidget(154)).isArmed()) {
                GameScene2.engine.playSound(26);
                openMainMenuItem((Button2) instance.getWidget(154), menuSoundIdsB[8]);
            } else if (((Button2) instance.getWidget(155)).isArmed()) {
                GameScene2.engine.playSound(26);
                openMainMenuItem((Button2) instance.getWidget(155), menuSoundIdsB[9]);
            } else if (((Button2) instance.getWidget(156)).isArmed()) {
                // Clears the slot 0 purchase data before opening the store entry.
                selectedSlot = 0;
                itemIds[selectedSlot] = 0;
                itemCounts[selectedSlot] = 0;
                GameScene2.engine.playSound(26);
                openMainMenuItem((Button2) instance.getWidget(156), menuSoundIdsB[4]);
            } else if (((Button2) instance.getWidget(157)).isArmed()) {
                GameScene2.engine.playSound(26);
                openMainMenuItem((Button2) instance.getWidget(157), menuSoundIdsB[5]);
            } else if (((Button2) instance.getWidget(158)).isArmed()) {
                GameScene2.engine.playSound(26);
                openMainMenuItem((Button2) instance.getWidget(158), menuSoundIdsB[6]);
            } else if (((Button2) instance.getWidget(159)).isArmed() || GameScene2.checkButtonState(256)) {
                GameScene2.engine.playSound(26);
                openMainMenuItem((Button2) instance.getWidget(159), menuSoundIdsB[7]);
            }
            // A pending save becomes a sync only if connected; otherwise the request is dropped.
            if (pendingSave2) {
                pendingSave2 = false;
                if (GameScene2.engine.isConnected()) {
                    OnlineService.sync(0, 0);
                    MenuScreen.syncState = 0;
                }
            }
            flagged = false;
            updateMenuEffects();
        }
    }

    /**
     * backDelay counts down one per frame, and the back key (256) is ignored until it reaches
     * zero. Button 140 and key 128 work at once.
     */
    public final void updatePauseMenu() {
        flagged = true;
        if (MenuScreen.backDelay > 0) {
            MenuScreen.backDelay--;
        }
        if (!((Button2) instance.getWidget(140)).isArmed() && !GameScene2.checkButtonState(128) && (!GameScene2.checkButtonState(256) || MenuScreen.backDelay > 0)) {
            if (((Button2) instance.getWidget(141)).isArmed()) {
                MenuScreen.selectedLevel = -2;
                GameScene2.engine.playSound(26);
                handleMenuEvent((Button2) instance.getWidget(141), menuSoundIdsA[1]);
            } else if (((Button2) instance.getWidget(142)).isArmed()) {
                selectedSlot = 0;
                itemIds[selectedSlot] = 0;
                itemCounts[selectedSlot] = 0;
                updateMode();
                GameScene2.engine.playSound(26);
                handleMenuEvent((Button2) instance.getWidget(142), menuSoundIdsA[3]);
            } else if (((Button2) instance.getWidget(143)).isArmed()) {
                MenuScreen.selectedLevel = -2;
                GameScene2.engine.playSound(26);
                handleMenuEvent((Button2) instance.getWidget(143), menuSoundIdsA[5]);
            } else if (((Button2) instance.getWidget(144)).isArmed()) {
                bonusSelected = true;
                GameScene2.engine.playSound(26);
                handleMenuEvent((Button2) instance.getWidget(144), menuSoundIdsA[2]);
            } else if (((Button2) instance.getWidget(145)).isArmed()) {
                GameScene2.engine.playSound(26);
                handleMenuEvent((Button2) instance.getWidget(145), menuSoundIdsA[6]);
            } else if (((Button2) instance.getWidget(146)).isArmed()) {
                GameScene2.engine.playSound(26);
                handleMenuEvent((Button2) instance.getWidget(146), menuSoundIdsA[4]);
            } else if (((Button2) instance.getWidget(147)).isArmed()) {
                GameScene2.engine.playSound(26);
                handleMenuEvent((Button2) instance.getWidget(147), menuSoundIdsA[7]);
            }
        } else {
            backPressed = true;
            if (redirectPending) {
                GameScene2.engine.playSound(26);
                hideScreen(39);
                openScreen(40);
            } else {
                MenuScreen.prepareExit();
                GameScene2.engine.playSound(26);
                handleMenuEvent((Button2) instance.getWidget(140), menuSoundIdsA[0]);
            }
        }
    }

    /**
     * gunMode 0 picks a gun tab, 1 drives its slot buttons, and 2 and 3 wait on input items
     * before going back to 1 and 0.
     */
    public final void updateTabState() {
        switch (gunMode) {
            case 0:
                // Focus and click both pick the tab; a click also resets the selection. When
                // several tabs report focus, the last one wins.
                for (int i = 0; i < 5; i++) {
                    if (cursorSlots[i + 5].isSelecting()) {
                        this.gunIndex = i;
                        dirtyTab = true;
                    }
                    if (cursorSlots[i + 5].isArmed()) {
                        dirtyTab = true;
                        this.gunIndex = i;
                        resetSelection();
                    }
                }
                if (dirtyTab) {
                    nextPage();
                    dirtyTab = false;
                }
                break;

            case 1: {
                // Guns 1 and 3 have two slots and the others have three. The modulo keeps cycleIndex
                // in range when it has been moved past either end, for example -1 becomes 2 with
                // three slots.
                int count;
                if (this.gunIndex != 1 && this.gunIndex != 3) {
                    count = 3;
                } else {
                    count = 2;
                }
                cycleIndex = (cycleIndex + count) % count;
                int gunType = this.gunIndex;
                // For each slot, actionButtons is read in groups: slot is the action, slot+3 the
                // toggle, slot+6 the focus source, slot+9 the model and slot+18 the lock marker.
                // The array therefore needs at least 21 entries.
                for (int slot = 0; slot < count; slot++) {
                    // Row 0 has its first slot disabled, so that slot shows the lock marker.
                    // Focused, disabled slots use animation 7 instead of 1.
                    boolean enabled = cellAvailable[gunType][slot];
                    int actionId = 44;
                    int modelId;
                    if (enabled) {
                        modelId = 47;
                    } else {
                        modelId = -1;
                    }
                    int actionArg;
                    if (enabled) {
                        actionArg = -1;
                    } else {
                        actionArg = 1;
                    }
                    short toggleState = actionButtons[slot + 3].record[6];
                    if (actionButtons[slot + 6].isSelecting()) {
                        actionId = 43;
                        if (enabled) {
                            modelId = 39;
                        } else {
                            modelId = -1;
                        }
                        if (enabled) {
                            actionArg = -1;
                        } else {
                            actionArg = 7;
                        }
                    }
                    actionButtons[slot].playOnce(actionId, true, GameScene2.speedScale);
                    if (modelId != -1) {
                        actionButtons[slot + 9].playOnce(modelId, true, GameScene2.speedScale);
                    }
                    if (actionArg != -1) {
                        // Frame params are written only when the stored state differs, so the
                        // toggle is not reset on every frame.
                        if (toggleState != 1) {
                            actionButtons[slot + 3].setTile(1, 4);
                        }
                        if (actionButtons[slot + 3].getParam() != actionArg) {
                            actionButtons[slot + 3].playOnce(actionArg, true, GameScene2.speedScale);
                        }
                        actionButtons[slot + 18].setVisible(true);
                    } else {
                        if (toggleState != 3) {
                            actionButtons[slot + 3].setTile(3, 1);
                        }
                        actionButtons[slot + 3].playOnce(22, true, GameScene2.speedScale);
                        actionButtons[slot + 18].setVisible(false);
                    }
                }
                if (dirtyTab) {
                    refreshLabels();
                    dirtyTab = false;
                }
                break;
            }

            case 2:
                if (isItemDone(inputMaskB, 10)) {
                    gunMode = 1;
                }
                break;

            case 3:
                if (isItemDone(gunCount, 10)) {
                    gunMode = 0;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reads one layout entry of pack /10: a big-endian record count, then per record its length
     * and that many big-endian shorts, as Button2.applySprite reads them. Each element joins the
     * screen's list and is registered under its id (record[1]); the bytes are then dropped, as
     * loadLayout does for the scripts.
     */
    private void loadRecords(byte[][] data, int index, int screen) {
        byte[] bytes = data[index];
        if (bytes == null) {
            return;
        }
        int count = (bytes[0] & 0xFF) << 8 | bytes[1] & 0xFF;
        int pos = 2;
        for (int k = 0; k < count; k++) {
            short[] record = new short[bytes[pos++] & 0xFF];
            for (int j = 0; j < record.length; j++, pos += 2) {
                record[j] = (short) (bytes[pos] << 8 | bytes[pos + 1] & 0xFF);
            }
            Button2 element = new Button2(this);
            element.applySprite(record);
            element.setListIndex(screen);
            insert(element, screen);
            if (record[1] >= 0) {
                actors[record[1]] = element;
            }
        }
        data[index] = null;
    }

    /**
     * The item state column: 5 in actionTable, 10 in the other tables (as upgradeAvailable reads
     * them).
     */
    private static int getSlotOffset(short[][] table) {
        return table == actionTable ? 5 : 10;
    }

    /**
     * States 0 to 2 wait for their level; upgradeAvailable turns them into 3 to 5.
     */
    private static boolean isFirstGroup(short state) {
        return state >= 0 && state <= 2;
    }

    /**
     * States 8 and 9: owned and not equipped, owned and equipped.
     */
    private static boolean isSecondGroup(short state) {
        return state == 8 || state == 9;
    }

    /**
     * States 3 to 5: just unlocked, shown with the new-item animation.
     */
    private static boolean isThirdGroup(short state) {
        return state >= 3 && state <= 5;
    }

    private static boolean isUnlocked(short state) {
        return !isFirstGroup(state);
    }

    /**
     * Shows a screen: its list runs and draws. hideScreen clears both flags again.
     */
    private void onStateChanged(int screen) {
        slotReady[screen] = true;
        slotDirty[screen] = true;
    }

    /**
     * Hides every minimap marker; prepareScreen then shows the ones that apply.
     */
    private void hideMapMarkers() {
        playerMarker.active = false;
        playerMarker.setVisible(false);
        targetMarker.active = false;
        targetMarker.setVisible(false);
        for (int k = 0; k < unitMarkers.length; k++) {
            unitMarkers[k].active = false;
            unitMarkers[k].setVisible(false);
        }
        for (int k = 0; k < objectiveMarkers.length; k++) {
            objectiveMarkers[k].active = false;
            objectiveMarkers[k].setVisible(false);
        }
    }

    /**
     * The game is drawn only while the menus are not paused.
     */
    @Override
    public final boolean isPaused() {
        return paused;
    }

    /**
     * The chosen product goes on to its price and support text (31), and from there to the
     * confirm screen (28).
     */
    private void confirmSlotChoice() {
        showSupportMessage();
    }

    /** The engine, GameScene and the units reach the menus under these names. */
    public static CommandListener game;
    public static CommandListener currentScreen;
    private int loadStage;
    /** From leaving a level (command 508) to the end of the menus' table, which opens returnScreen. */
    private boolean leavingLevel;
    /** Level number + 1 of the level being played (0: none); a restart resumes from it. */
    private int checkpoint;
    private static int[] eventQueue = new int[16];
    private static int eventCount;

    // Script commands (ActionScript ops) arrive here: 501-513, 602-609 and 701-706.
    @Override
    public void postMessage(int id) {
        handleCommand(id);
    }

    @Override
    public void postMessage(int id, int a) {
        onCommand(id, a);
    }

    @Override
    public void postMessage(int id, int a, int b) {
        handleCommand(id, a, b);
    }

    /**
     * GameScene2's modes: 0 the front of the menus (the loading screen, then the main menu with
     * nothing opened from it; the back key there opens the unlock activity), 4 a level in play
     * (onLevelStart's lastMode). lastMode's other values are the menus' own (the new-game prompt's 1,
     * the pause menu's Help 6), whose screens take their back key; no screen here is GameScene2's
     * 1, 6 or 21.
     */
    public final boolean isMode(int mode) {
        return mode == 0 ? isScreenOpen(0) || isScreenOpen(2) : mode == 4 && lastMode == 4;
    }

    public final int getProgress() {
        return levelIndex;
    }

    /** The HUD commands of the engine (touch hint, menus start) are this layer's commands. */
    public final MenuScreen getHud() {
        return this;
    }

    /**
     * The engine's start command (init): the base data of load type 0 (layouts 0 and 5, the GUI
     * sprite, text groups 0 and 16) is read first, since command 501 lays out screen 0 and the
     * first table's step 19 lays out layout 5.
     */
    public final void setIcon(int command) {
        GameScene2.engine.load(0);
        handleCommand(command);
    }

    public final void drawIcon(int command, int script, int screen) {
        handleCommand(command, script, screen);
    }

    /**
     * The first table read holds the fonts; the menus' table (records, scripts, texts, sounds)
     * follows, and then the title screen replaces the loading screen.
     */
    public final void onLoadingFinished() {
        loadStage++;
        if (loadStage == 1) {
            GameScene2.engine.startLoading(GameScene2.codeTables[4]);
            return;
        }
        if (loadStage == 2) {
            hideScreen(0);
            openScreen(22);
            // the menus' music: track 0, the one the Options' music switch restarts
            GameScene2.engine.playMusic(0, true);
            // The update check (screen 1 shows while it runs) comes before the main menu.
            openScreen(1);
            checkForUpdate();
        }
        if (loadStage > 2 && leavingLevel) {
            leavingLevel = false;
            openScreen(returnScreen);
            GameScene2.engine.playMusic(0, true);
        }
    }

    public final void updateLoading(int step, boolean done) {
        screenLoading = done ? 100 : step;
    }

    @Override
    public final void resetProgress(int step, boolean done) {
        screenLoading = done ? 100 : step;
    }

    /** After a pause the whole layer is drawn again. */
    public final void onResume() {
        super.dirty = true;
        needsRepaint = true;
    }

    /** A new level map: the minimap places its markers again when it next opens. */
    static void onMapLoaded() {
        // The global records of /12 held the weapon tables (types 43..48): the shop's rows copy them,
        // then take the states and levels of the save.
        loadItemTables();
        applySavedRows();
        if (instance != null) {
            ((MenuScreen) instance).screenPrepared[32] = false;
            ((MenuScreen) instance).loadLevelInfo();
        }
    }

    /** The level info records (getRecord(), 8 shorts per level) from /12 entry 1. */
    private void loadLevelInfo() {
        DrawUtil.openPack("/12");
        byte[] data = DrawUtil.readPackEntry(1);
        DrawUtil.closePack();
        for (int level = 0; data != null && level < recordTable.length && (level + 1) * 16 <= data.length; level++) {
            recordTable[level] = new short[8];
            for (int k = 0; k < 8; k++) {
                recordTable[level][k] = DrawUtil.readShort(data, level * 16 + k * 2);
            }
        }
    }

    /** The progress the "save" record holds: balances, the stage reached, the upgrade levels, the shop rows and the open level cells and areas. */
    static byte[] writeProgress() {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        try {
            out.writeInt(ZombieGameScene.money);
            out.writeInt(ZombieGameScene.coins);
            out.writeInt(ZombieGameScene.gems);
            out.writeInt(lastStage);
            for (int i = 0; i < ZombieGameScene.upgrade_stats.length; i++) {
                out.writeInt(ZombieGameScene.upgrade_stats[i]);
            }
            // The shop saves after each purchase and equip: each weapon row's state and level.
            for (int i = 0; i < actionTable.length; i++) {
                out.writeShort(actionTable[i] == null ? -1 : actionTable[i][5]);
                out.writeShort(actionTable[i] == null ? -1 : actionTable[i][9]);
            }
            // The level select's open cells and each area's tab (false: open).
            for (int r = 0; r < cellAvailable.length; r++) {
                for (int c = 0; c < cellAvailable[r].length; c++) {
                    out.writeBoolean(cellAvailable[r][c]);
                }
                out.writeBoolean(enabledRows[r]);
            }
        } catch (java.io.IOException ignored) {}
        return bytes.toByteArray();
    }

    /** The shop rows' states and levels read before /12 gave the rows (applied by onMapLoaded). */
    private static short[] savedRows;

    /** A new game's progress: no balances, no stage reached, the first level open, the weapon rows as /12 gives them. */
    static void clearProgress() {
        ZombieGameScene.money = 0;
        ZombieGameScene.coins = 0;
        ZombieGameScene.gems = 0;
        lastStage = 0;
        savedRows = null;
        // Only the first level's cell and the first area's tab are open again.
        for (int r = 0; r < cellAvailable.length; r++) {
            for (int c = 0; c < cellAvailable[r].length; c++) {
                cellAvailable[r][c] = r != 0 || c != 0;
            }
            enabledRows[r] = r != 0;
        }
        for (int i = 0; i < equippedItems.length; i++) {
            equippedItems[i] = -1;
        }
        loadItemTables();
    }

    /** Puts the saved states and levels on the shop rows (and the levels in upgrade_stats). */
    private static void applySavedRows() {
        for (int i = 0; savedRows != null && i < actionTable.length; i++) {
            if (savedRows[i << 1] >= 0) {
                actionTable[i][5] = savedRows[i << 1];
                actionTable[i][9] = savedRows[(i << 1) + 1];
                ZombieGameScene.upgrade_stats[(i << 1) + 1] = actionTable[i][9];
            }
        }
    }

    /** Puts back the progress writeProgress stored; no record (null) leaves a new game's values. */
    static void readProgress(byte[] data) {
        if (data == null) {
            return;
        }
        java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(data));
        try {
            ZombieGameScene.money = in.readInt();
            ZombieGameScene.coins = in.readInt();
            ZombieGameScene.gems = in.readInt();
            lastStage = in.readInt();
            for (int i = 0; i < ZombieGameScene.upgrade_stats.length; i++) {
                ZombieGameScene.upgrade_stats[i] = in.readInt();
            }
            short[] rows = new short[actionTable.length << 1];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = in.readShort();
            }
            savedRows = rows;
            if (actionTable[0] != null) {
                applySavedRows();
            }
            for (int r = 0; r < cellAvailable.length; r++) {
                for (int c = 0; c < cellAvailable[r].length; c++) {
                    cellAvailable[r][c] = in.readBoolean();
                }
                enabledRows[r] = in.readBoolean();
            }
        } catch (java.io.IOException ignored) {}
    }

    @Override
    public final boolean hasSaveData() {
        return checkpoint > 0;
    }

    @Override
    public final void clearSaveData() {
        checkpoint = 0;
    }

    @Override
    public final int getCheckpoint() {
        return checkpoint;
    }

    @Override
    public final void onLevelStart() {
        checkpoint = lastRoll + 1;
        inGame = true;
        lastMode = 4;
        inMenu = false;
        inPause = false;
        inShop = false;
        // the level's music (level info [7], set as the default music command by load type 58)
        GameScene2.engine.resetCommand();
        GameScene2.engine.playMusic(GameScene2.engine.getCommand(), true);
        // The in-play overlay (key map: back pauses) opens with the level, as 507/openPanels pair it with the HUD.
        openScreen(21);
    }

    @Override
    public final void onLevelEnd() {
        inGame = false;
    }

    /** Pieces ended in the level: the HUD money shows the new balance. */
    @Override
    public final void updateMenu() {
        setLevelIndex(ZombieGameScene.coins);
    }

    /** Info bubble (text id, value) over a unit at (x, y). */
    @Override
    public final void showInfo(int textId, int value, int x, int y) {
        moveIndicator(x, y);
        Button2 bubble = getWidget(66);
        bubble.setLabel(new StringBuffer().append(formatText(1, textId % 1000)).append(' ').append(value).toString());
        bubble.setVisible(true);
    }

    /** A unit's named target: the element registered under that id. */
    @Override
    public final Entity findTarget(int id) {
        return getWidget(id);
    }

    @Override
    public final void updateAmmo(int count) {
        ZombieGameScene.hudAmmoText.setCountLabel(count);
    }

    /** Time is up on the results screen: the game ends and the main menu comes back. */
    @Override
    public final void finishGame() {
        clearSaveData();
        returnToMainMenu();
    }

    /** An element was cleared: a control highlighted under its action code is no longer so. */
    @Override
    public final void selectScreen(int actionCode) {
        if (selectedControl == actionCode) {
            selectedControl = -1;
        }
    }

    /** A pointer element emits at its tip: the effect plays there on the in-game layer. */
    @Override
    public final void emitAt(int x, int y, int mode, int value, int flags) {
        GameScene.current.postMessage(mode, x, y, value);
    }

    /**
     * The HUD counters are cleared (hidden, as their records start) on a new wave (Barracks) and when
     * a level loads (startWave, load step 100); the wave then shows what it counts (enable, setProgress).
     */
    @Override
    public final void reset() {
        setTimer(-1);
        setScore(0);
        setCount(-1);
        // and the scripts' info bubble (showInfo), hidden as its record starts
        getWidget(66).setVisible(false);
    }

    /**
     * Sets up the shop's dialog (screen 25) for the selected row of tab slot, and redraws the rows.
     * dialogType is the message (a text of group 1) and what Yes does: 224/225 buy the weapon with
     * coins/gems, 226/227 buy the chosen quantity of a consumable with coins/gems, 231/232 not
     * enough coins/gems (Yes goes to the exchange/gems tab), 328 locked until its level, 281 the
     * limit of equipped weapons. A new dialog starts at quantity 1 (pressCount 0); once the
     * quantity is confirmed (confirmMode 1) the answer is asked (currentFocus 279: handleInput
     * passes it to updateActions).
     */
    void updateMenuState(int slot) {
        dirty = true;
        if (!isScreenOpen(25)) {
            confirmMode = 0;
            pressCount = 0;
        }
        short[][] table = slot == 0 ? actionTable : slot == 1 ? buttonLayouts : bonusTable;
        short[] row = table[slot < 2 ? itemIds[slot] : 0];
        short state = row[getSlotOffset(table)];
        costAmount = row[pickTableIndex(table)] * (slot == 1 && pressCount > 0 ? pressCount : 1);
        if (limitReached || itemLocked) {
            dialogType = 281;
        } else if (slot == 0 && isFirstGroup(state)) {
            dialogType = 328;
        } else if (state == 6) {
            dialogType = ZombieGameScene.coins < costAmount ? 231 : slot == 1 ? 226 : 224;
        } else if (state == 7) {
            dialogType = ZombieGameScene.gems < costAmount ? 232 : slot == 1 ? 227 : 225;
        } else {
            dialogType = -1;
        }
        limitReached = false;
        itemLocked = false;
        boolean quantity = slot == 1 && confirmMode == 0;
        currentFocus = slot == 1 && !quantity || dialogType == 281 ? 279 : dialogType;
        if (actionButtons2[1] != null) {
            actionButtons2[1].setLabel(dialogType == 328
                    ? new StringBuffer().append(formatText(1, 328)).append(row[3]).toString()
                    : dialogType < 0 ? "" : formatText(1, dialogType));
            actionButtons2[2].setLabel("1");
            actionButtons2[3].setLabel(dialogType == 281 || dialogType == 328 ? "" : formatThousands(costAmount));
            actionButtons2[2].setVisible(quantity);
            actionButtons2[17].setVisible(quantity);
            actionButtons2[18].setVisible(quantity);
            actionButtons2[16].setVisible(quantity);
            actionButtons2[14].setVisible(!quantity);
            actionButtons2[15].setVisible(!quantity);
        }
    }

    /** Row icon of a shop or product row (256-259, the first ids of tableSets): column 2 of the record is the icon animation. */
    void setItemSprite(int row, int item, short[][] table) {
        Button2 icon = widgets[row + 25];
        if (icon != null) {
            icon.setTile(3, 13);
            icon.playOnce(table[item][2], true, GameScene2.speedScale);
            icon.setVisible(true);
        }
    }

    void setPhase(int phase) {
        menuPhase = (byte) phase;
    }

    /**
     * Runs after each coin payment (224 weapon row, 226 consumable, the exchange's 1,000 coins), as
     * applyShieldUpgrade after each gem payment (225, 227, the exchange's gems): per currency, not
     * per row. It raises no weapon level: each of a gun's three levels is a row of its own (column 9
     * is the row's key in its table, Layout3.storeTable; loadItemTables copies rows 0..2 of tables
     * A..F; play fires gun/row as Layout3's row), and advanceSlotState buys it (6/7, 3, 8, 9). What
     * else the game did per currency is not in its code, so these change nothing.
     */
    void applyGunUpgrade() {
    }

    void applyShieldUpgrade() {
    }

    /** Places a bar: ids[0] at x, the others after it at their widths; the last one is the value. */
    void layoutPairedSprites(int[] ids, int x, int y, int value) {
        int px = x;
        for (int k = 0; k < ids.length; k++) {
            Button2 part = getWidget(ids[k]);
            if (part != null) {
                part.setPosition(px, y);
                px += part.getWidth();
            }
        }
    }

    /** Product slot s shows its frame, icon, name and price. */
    void setSlotSelected(int s) {
        saveWidgets[s].setVisible(true);
        saveWidgets[s + 6].setVisible(true);
        saveWidgets[s + 9].setVisible(true);
        saveWidgets[s + 12].setVisible(true);
    }

    void setLabelText(int s, int item) {
        saveWidgets[s + 9].setLabel(formatText(1, mapTemplate[item][0] % 1000));
    }

    /** Special mode (152) starts at level 1 of its own row. */
    void startSpecialMode() {
        setPhase(3);
        currentLevel = 1;
        levelIndex = currentLevel;
        selectItem(screenLevelSelect, 10);
    }

    /** Back from the store result: the screen that opened it comes back. */
    void restoreMenu() {
        hideScreen(30);
        openScreen(27);
        menuState = 4;
    }

    void resetSelection() {
        cycleIndex = 0;
        gunMode = 0;
        rowCursor = 0;
    }

    /** The banned/redirect message replaces the main menu. */
    void showRedirectMessage() {
        hideScreen(2);
        openScreen(31);
        ((Button2) getWidget(568)).setLabel(redirectMsg);
    }

    /** The main menu's continue button follows the save. */
    void updateMenuEffects() {
        Button2 continueButton = (Button2) getWidget(164);
        if (continueButton != null) {
            continueButton.setVisible(GameScene2.hasSavedGame());
        }
    }

    /** Tracking events (type ids of the event schema) wait here until flushEvents sends them. */
    static void logEvent(int id) {
        if (eventCount < eventQueue.length) {
            eventQueue[eventCount++] = id;
        }
    }

    static void flushEvents() {
        com.solsatra.android.GloftZOMW.AnalyticsManager tracker = com.solsatra.android.GloftZOMW.AnalyticsManager.getInstance();
        for (int k = 0; k < eventCount && tracker != null; k++) {
            tracker.sendEvent(eventQueue[k], new Object[0]);
        }
        eventCount = 0;
    }

    /** Leaving the pause menu by the back key (then handled as its first item): not paused. */
    static void prepareExit() {
        inPause = false;
        inMenu = false;
    }

    /** A pause-menu item was chosen: the item's script runs in the pause screen (39). */
    void handleMenuEvent(Button2 button, int script) {
        selectItem(script, 39);
    }

    /** Per frame while the shop's navigation element shows, and once on a cancel: back leaves. */
    void handleMenuNav() {
        if (dismissMode == 2 || GameScene2.checkButtonState(256)) {
            dismissMode = 0;
            hideScreen(24);
            openScreen(2);
            nextMode = 0;
        }
    }

    void clearPending() {
        pendingDialog = -1;
        pressCount = 0;
    }

    /** Per frame: a dialog asked for while another screen was busy opens now. */
    void processPendingActions() {
        if (pendingDialog >= 0) {
            int screen = pendingDialog;
            pendingDialog = -1;
            openScreen(screen);
        }
    }

    void enterTransition() {
        transitionActive = true;
        GameScene2.engine.startTransition(0, 0, 0);
    }

    /** Per frame (element action 148): back returns to the main menu. */
    void handleAction148() {
        if (GameScene2.checkButtonState(256)) {
            returnToMainMenu();
        }
    }

    /** Per frame (element action 161): OK opens the level select. */
    void handleAction161() {
        if (GameScene2.checkButtonState(16)) {
            selectItem(screenLevelSelect, 10);
        }
    }

    /** Per frame (element action 181): back closes the pause menu. */
    void handleAction181() {
        if (GameScene2.checkButtonState(256)) {
            hideScreen(39);
            inPause = false;
        }
    }

    void initScreens() {
        for (int k = 1; k < 42; k++) {
            slotReady[k] = false;
            slotDirty[k] = false;
        }
        inMenu = true;
    }

    void attachSlotsToRoot() {
        insert(barSlots[0], 3);
        insert(barSlots[1], 3);
    }

    Entity2 findAt(int x, int y) {
        for (int k = 41; k >= 0; k--) {
            if (!slotReady[k]) {
                continue;
            }
            for (Entity2 node = slots[k]; node != null; node = node.nextLink) {
                if (node instanceof Button2 && ((Button2) node).contains(x, y)) {
                    return node;
                }
            }
        }
        return null;
    }

    private void exitList() {
        menuActive = false;
        hasSelection = false;
        nextMode2 = 0;
    }

    private void restartMenu() {
        resetAll();
        enterMenu();
    }

    private void layoutMarkers() {
        for (int i = 0; i < markerIcons.length; i++) {
            markerIcons[i].setVisible(actorRefs[i] != null);
        }
    }

    private Entity2 getChildAt(int index) {
        Entity2 node = slots[0];
        for (int k = 0; k < index && node != null; k++) {
            node = node.nextLink;
        }
        return node;
    }

    /** The shop's four tabs (widgets 7-10) at even steps from the first. */
    private void layoutHudButtons() {
        spaceEvenly(7, 4);
    }

    /** The four item rows' frames (widgets 19-22) at even steps from the first. */
    private void layoutColumns() {
        spaceEvenly(19, 4);
    }

    /** The stat-bar cells (widgets 57-76) in rows of five at the first two cells' step. */
    private void layoutGrid() {
        int step = widgets[58].posX - widgets[57].posX;
        for (int i = 0; i < 20; i++) {
            Button2 cell = widgets[57 + i];
            cell.setPosition(widgets[57].posX + (i % 5) * step, widgets[57 + (i / 5) * 5].posY);
        }
    }

    private void spaceEvenly(int first, int count) {
        int step = widgets[first + 1].posX - widgets[first].posX;
        for (int i = 2; i < count; i++) {
            widgets[first + i].setPosition(widgets[first].posX + i * step, widgets[first + i].posY);
        }
    }

    private void refreshGunRow() {
        if (gunIndex < 0) {
            gunIndex = 4;
        } else if (gunIndex > 4) {
            gunIndex = 0;
        }
        nextPage();
    }

    private void refreshGunLevel() {
        int count = gunIndex != 1 && gunIndex != 3 ? 3 : 2;
        cycleIndex = (cycleIndex % count + count) % count;
        refreshLabels();
    }

    private void selectGunLevel() {
        lastRoll = gunIndex * 3 + cycleIndex + 1;
        currentLevel = lastRoll;
        startNewGame();
    }

    /**
     * The options (33) and help (37) screens' elements, which nothing else binds: ids 572-587 of
     * layouts 34 and 37; the three keyboard rows of the options are 572, 575 and 579 (reset progress).
     */
    private void bindOptionWidgets() {
        musicToggleButton = getWidget(572);
        musicOnIndicator = getWidget(573);
        musicOffIndicator = getWidget(574);
        optionToggleButton = getWidget(575);
        soundOnIndicator = getWidget(576);
        soundOffIndicator = getWidget(577);
        newGameButton = getWidget(578);
        loadGameButton = getWidget(579);
        langButtonEn = getWidget(580);
        langButtonAlt = getWidget(581);
        musicOnButton = getWidget(582);
        sfxOnButton = getWidget(583);
        soundOnButton = getWidget(584);
        soundOffButton = getWidget(585);
        helpTextLabel = getWidget(586);
        helpPageLabel = getWidget(587);
        extraSlots[7] = musicToggleButton;
        extraSlots[8] = optionToggleButton;
        extraSlots[9] = loadGameButton;
    }

    // ---- What the script ops (ActionScript) and the barracks (Barracks) ask of the HUD ----

    /** The two HUD bar values (percent) last shown by updatePrimaryBar/updateSecondaryBar. */
    private int primaryStat;
    private int secondaryStat;
    /** A script that waits (op 75) until the game resumes (op 76). */
    private ActionScript waitingScript;

    public final void clearEffects() {
        refreshDelayedItems();
    }

    /** Script ops 233 (and 200 after a pick): the opened menu is left, lastMode -1. */
    public final void setMenuState(int state) {
        lastMode = state;
    }

    public final void refreshMenu() {
        needsRedraw = true;
        dirty = true;
    }

    public final void resetGame() {
        resetAll();
    }

    public final void showObjective() {
        showMain();
    }

    public final void hideObjective() {
        hideScreen(7);
    }

    public final void showBossBar() {
        openScreen(14);
    }

    public final void hideBossBar() {
        hideScreen(14);
    }

    public final void updateBossBar() {
        updateSecondaryBar(barMax, secondaryStat);
    }

    public final void flashScreen() {
        GameScene2.engine.startTransition(0, 1, 4);
    }

    public final void shakeScreen() {
        GameScene2.engine.startTransition(0, 2, 6);
    }

    public final void vibrate() {
        DrawUtil.vibrate();
    }

    public final void setGunLevel(int level) {
        applyLevel(level);
    }

    public final void setHudVisible(boolean visible) {
        if (visible) {
            showAttackButtons();
        } else {
            hideAttackButtons();
        }
    }

    public final void showScreen(int screen, boolean modal) {
        openScreen(screen);
    }

    /**
     * Script op 232: the menu a script opens records where it was opened from (lastMode: options 2
     * and help 3 from the main menu, 5 and 6 from the pause menu); their back key reads it.
     */
    public final void openMenu(int mode) {
        lastMode = mode;
    }

    /**
     * Op 235 and the player's death: the level stops (command 506) and the retry prompt opens in
     * place of the pause menu (mode 9: Yes reloads the level; No, promptReturnTarget, shows 39).
     */
    public final void showGameOver() {
        handleCommand(506);
        hideScreen(39);
        openMenu(9);
        openScreen(35);
    }

    public final void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public final void showResults() {
        showFinalResult();
    }

    /** Op 239 (two bytes: dialog, value): a prompt's button answers it (setChoice). */
    public final void showReward(int first, int second) {
        setChoice(first, second);
    }

    public final void showScorePopup(int score, int bonus) {
        showCounters(score, bonus);
    }

    public final void pauseGame() {
        inPause = true;
        openScreen(39);
    }

    public final void showLeftArrow() {
        hudLeft.setVisible(true);
    }

    public final void hideLeftArrow() {
        hudLeft.setVisible(false);
    }

    public final void showRightArrow() {
        hudRight.setVisible(true);
    }

    public final void hideRightArrow() {
        hudRight.setVisible(false);
    }

    public final int getPrimaryStat() {
        return primaryStat;
    }

    public final int getSecondaryStat() {
        return secondaryStat;
    }

    public final void openShop() {
        inShop = true;
        openScreen(24);
    }

    public final void showShop() {
        openScreen(40);
    }

    public final void endLevel() {
        GameScene.current.notifyLevelEnd();
    }

    /**
     * Op 70 (status, two packed text ids, the script run when the screen closes): 0 opens screen 9
     * over the script actor, 1 the reward screen 17 (enterScreen).
     */
    public final void callMenuFunction(int function, int first, int second, int third) {
        enterScreen(function, first, second, third);
    }

    public final void waitForScript(ActionScript script) {
        waitingScript = script;
        script.suspend();
    }

    public final void resumeGame() {
        if (waitingScript != null) {
            waitingScript.activate();
            waitingScript = null;
        }
    }

    public final void startWave() {
        reset();
        showAttackButtons();
    }

    public final void clearWave() {
        setProgress(-1, -1);
    }

    public final void pauseWave() {
        setInputEnabled(false);
    }

    public final void resumeWave() {
        setInputEnabled(true);
    }

    /** Op 118 after each gun it puts in hand: the weapon HUD. */
    public final void updateWeaponHud() {
        advanceLevel2();
    }

    /** Wave counter "n/m" (negative hides it). */
    @Override
    public final void setProgress(int count, int total) {
        getWidget(7).setCountText(count, total);
    }

    @Override
    public final int getMode() {
        return GameScene2.engine.getMode();
    }

    /** Time left of the wave. */
    @Override
    public final void setCue(int time) {
        setTimer(time);
    }

    /** A barracks was reached: its objective panel opens. */
    @Override
    public final void start() {
        showMain();
    }

    /** Wave kind icon: one per kind (0..13) in Button2's first table (applyLevel's second has five). */
    @Override
    public final void setAction(int kind) {
        applyBet(kind);
    }

    /** The wave has a time limit: its timer shows. */
    @Override
    public final void enable() {
        getWidget(45).setVisible(true);
    }

    @Override
    public final void refresh() {
        needsRepaint = true;
        super.dirty = true;
    }

    /** The selected unit kind's icon: an index into Button2's second table (five). */
    @Override
    public final void select(byte index) {
        applyLevel(index);
    }

    /**
     * Name entry of the save/load panel (Button2, modes 4 and 5): there is no text box on this
     * platform, so the name offered is the name kept.
     */
    final String callTextInput(String name) {
        return name;
    }
}
