package com.solsatra.android.GloftZOMW.S800x480;

public final class MenuScreen extends World implements Entity, CommandListener {
    private static int transitionTimer;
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
    static int frameCounter;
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
    private static Entity[] softKeys = new Widget[2];
    private static int[] scoreDigits = new int[8];
    private static int[] statValues = new int[10];
    private static int pressedIndex = -1;
    private static Widget[] achievementIcons = new Widget[9];
    private static int hoveredIndex = -1;
    private static int lastTouchX = Integer.MAX_VALUE;
    private static int lastTouchY = Integer.MAX_VALUE;
    static Widget[] gunIcons = new Widget[19];
    static int lastGunIndex = -1;
    public static int[] rankBuffer = new int[4];
    private static int[] previousRanks = new int[4];
    private static Widget[] arrowButtons = new Widget[2];
    private static int selectedArrow = -1;
    public static boolean soundOn = true;
    private static int[][] arrowFrames = {{57, 58, 59, 60, 55}, {61, 62, 63, 64, 56}};
    private static int[] tabFrames = {30, 31, 32, 33};
    private static int[] tabSelectedFrames = {46, 47, 48, 49};
    private static Entity[] widgetRegistry = new Entity[632];
    private static Entity[] scrollArrows = new Widget[2];
    public static short[][] weaponTable = {{206, 211, 1, 0, 0, 250, 100, 0, 99, 0, 6},
            {207, 212, 6, 0, 0, 500, 100, 0, 99, 0, 6}, {210, 215, 2, 0, 0, 2, 0, 0, 99, 0, 7},
            {209, 214, 3, 0, 0, 1000, 0, 0, 99, 0, 6}, {208, 213, 5, 0, 0, 4, 100, 0, 99, 0, 7}};
    private static short[][] bonusTable = {{216, 219, 7, 0, 0, 10, 235, 0, 0, 0, 7}};
    static short[][] upgradeTable = {{216, 219, 0, 0, 0, 60, 235, 0, 0, 0, 7}, {218, 220, 4, 0, 0, 130, 236, 0, 0, 0, 7}};
    public static short[][] itemTable = new short[18][];
    public static short[] itemParams = new short[6];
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
    static int[][] frameSets = {MenuScreen.hurtFrames, MenuScreen.idleFrames,
            MenuScreen.walkFrames, MenuScreen.runFrames,
            MenuScreen.attackFrames, MenuScreen.deathFrames};
    static int selectedFrameSet = -1;
    private int pauseItemCount;
    private int itemTotal;
    private int focusRow;
    private int[] levelCounts;
    private byte[][] bgTiles;
    private byte[][] layoutCache;
    private Widget[] rightButtons;
    private Widget[] pauseItems;
    private Widget attackButton;
    private Widget labelTitle;
    private Widget labelScore;
    private Widget labelTime;
    private Widget labelKills;
    private Widget labelMoney;
    Widget headerWidget;
    Widget footerWidget;
    Widget backButton;
    Widget okButton;
    Widget leftArrow;
    Widget rightArrow;
    private Widget titleWidget;
    Widget cursorWidget;
    private Widget slotButton;
    private Widget popupWidget;
    Widget popupText;
    Widget[] tabButtons;
    Widget scrollBar;
    private Widget moneyIcon;
    private Widget moneyText;
    private Widget livesIcon;
    private Widget livesText;
    private Widget ammoIcon;
    private Widget ammoText;
    private Widget timerText;
    private Widget levelText;
    private Widget rankIcon;
    private Widget rankText;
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
    private Widget[] leftColumn;
    private Widget[] rightColumn;
    private Widget upArrow;
    private Widget downArrow;
    private int[] columnIds;
    private Widget[] starIcons;
    private Widget[] lockIcons;
    private Widget[] newIcons;
    private Widget previousButton;
    private Widget buttonNext;
    private int[] rewardIds;
    private int rewardIndex;
    private boolean levelScreenOpened;
    private int rewardTimer;
    private int rewardAmount;
    private Widget playerMarker;
    private Widget targetMarker;
    private Widget[] unitMarkers;
    private Widget[] objectiveMarkers;
    private Entity[] trackedObjects;
    private int choiceCount;
    private int menuChoice;
    private boolean extrasSelected;
    private int choiceTimer;
    boolean quitRequested;
    private int choiceOffset;
    private Entity selfEntity = this;
    private String[][] textPages = new String[17][];
    private int textScroll = 0;
    private int textLine = 0;
    private int textPage = 0;
    private int textLines = 0;
    private int textWidth = 0;
    private int hoveredButton = -1;
    private int pressedButton = -1;
    private Widget[] menuItems = new Widget[10];
    private Widget[] optionItems = new Widget[23];
    private Widget[] dialogButtons = new Widget[3];
    Widget[] buttons = new Widget[100];
    private Widget[] labels = new Widget[19];
    private Widget[] icons = new Widget[20];
    Widget[] cells = new Widget[48];
    private Widget[] pageDots = new Widget[10];
    private short[][] levelData = new short[16][];
    private int lastMenuId = -1;
    private byte animFrame = 0;
    private boolean animating = false;
    private boolean inputEnabled = true;
    private Entity activeMenu = null;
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
    }

    // Formats a number with comma thousands separators
    public static String formatNumber(int value) {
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
        // uses labels[9].
        String s = Game.instance.getString(textId + 1);
        labels[slot + 9].setText(s);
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
     * Price sits in column 4 for itemTable only. Every other table keeps it in column 5, and the
     * check compares array identity.
     */
    private static int priceColumn(short[][] table) {
        return table == itemTable ? 4 : 5;
    }

    /**
     * The highlight button (index row + 15) exists only for the first four rows. It is hidden
     * first, then shown again only on the focused row while highlighting is on. The frame button
     * is at row + 19.
     */
    private void updateItemRow(int row, int item, short[][] table) {
        int frame = 36;
        if (row < 4) {
            buttons[row + 15].setVisible(false);
        }
        if (isUnlocked(table[item][lockColumn(table)])) {
            frame = 38;
        }
        // This does not check row < 4, so a focused row of 4 or more would reach into the frame
        // buttons.
        if (row == itemCounts[activeTab] && highlightMode != 0) {
            buttons[row + 15].setVisible(true);
        }
        buttons[row + 19].setAnimation(frame, true, Game.frameTime);
    }

    /**
     * Handles the main menu buttons. Ids outside 150 to 160 are ignored. A handled id then goes to
     * special mode (152), level select (151) or a plain screen change.
     */
    private void onMenuButton(Widget button, int screen) {
        boolean noFlag = false;
        int id = button.getId();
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
                    Control control = (Widget) getWidget(164);
                    optionAvailable = Game.isOptionAvailable();
                    control.setVisible(optionAvailable);
                    Game.instance.stopAllSounds();
                    Game.instance.playMusic(-1);
                    Game.instance.updateSound();
                    handled = 1;
                    break;
                }
            case 155:
                Game.instance.playMusic(-1);
                Game.instance.updateSound();
                handled = 1;
                break;
            case 156:
                pageIndex = 0;
                // Opening this page resets paging to the first page and hides both page buttons.
                buttons[88].setVisible(false);
                buttons[89].setVisible(false);
                handled = 1;
                break;
            case 157:
                menuChoice = 2;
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
                changeScreen(screenLevelSelect, 10);
            } else {
                changeScreen(screen, 2);
            }
        }
    }

    /**
     * Adds every element loaded for the screen, then drops the source bytes so each layout is
     * parsed only once. Calling this again on the same index passes null to the loader.
     */
    private void loadLayout(byte[][] data, int index, int screen) {
        Entity[] loaded = LayoutLoader.load(data[index], this, screen);
        for (int k = 0; k < loaded.length; k++) {
            addElement((UiElement) loaded[k], screen);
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
                Player player = GameState.player;
                Entity objective = player.getObjective();
                Entity mapFrame = (Entity) getWidget(437);
                int centerX = mapFrame.getX();
                int centerY = mapFrame.getMidY();
                Entity levelMap = GameState.map;
                Entity mapArea = (Entity) levelMap;
                int total = levelMap.getTotalCount();
                // Completion percentage uses integer division, e.g. 7 done of 20 gives 35. A total
                // of zero throws.
                int percent = levelMap.getDoneCount() * 100 / total;
                ((Entity) getWidget(436)).setText(new StringBuffer().append(percent).append("%").toString());
                int scaledWidth = scaleForLevel(mapArea.getMapWidth());
                int scaledHeight = scaleForLevel(mapArea.getMapHeight());
                // The scaled map is centred on the frame. Half the scaled size comes off the frame
                // position on each axis.
                int originX = centerX - (scaledWidth >> 1);
                int originY = centerY - (scaledHeight >> 1);
                // The player marker is shown only when the position lies within (0, width] by (0,
                // height]. Otherwise the marker is hidden, not clamped.
                if (player.posX > 0 && player.posY > 0 && player.posX <= mapArea.getMapWidth() && player.posY <= mapArea.getMapHeight()) {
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
                        if (objective.getKind() == 6) {
                            Actor actor = (Actor) objective.getMembers()[0];
                            int markerX = scaleForLevel(actor.posX) + originX;
                            int markerY = scaleForLevel(actor.posY) + originY;
                            unitMarkers[0].setPosition(markerX, markerY);
                            unitMarkers[0].active = true;
                            unitMarkers[0].setVisible(true);
                            short targetId = actor.params[11];
                            Entity destination = (Entity) actor.world.findObject(targetId, 7);
                            if (destination != null) {
                                int destX = scaleForLevel(destination.getX()) + originX;
                                int destY = scaleForLevel(destination.getY()) + originY;
                                targetMarker.setPosition(destX, destY);
                                targetMarker.active = true;
                                targetMarker.setVisible(true);
                            }
                        } else {
                            Entity target = objective.getTarget();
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
                                        int distSq = Game.mathUtil.lengthSquared(trackedObjects[index].getX() - targetX, trackedObjects[index].getY() - targetY);
                                        if (Game.mathUtil.sqrt(distSq) < 50) {
                                            continue;
                                        }
                                    }
                                    Entity tracked = trackedObjects[index];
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
                    Entity[] markers = GameState.map.getMapMarkers();
                    if (markers != null) {
                        for (; index < markers.length; index++) {
                            if (markers[index].isAlive()) {
                                int markerX = originX + scaleForLevel(((Entity) markers[index]).getX());
                                int markerY = scaleForLevel(((Entity) markers[index]).getY()) + originY;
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
                pauseItems = new Widget[pauseItemCount];
                if (specialMode) {
                    pauseItemCount--;
                }
                int skipped = 0;
                for (int k = 0; k < pauseItems.length; k++) {
                    int widgetId = k + 140 + skipped;
                    // Widgets 142 and 511 are hidden in special mode
                    if (specialMode && widgetId == 142) {
                        widgetId++;
                        ((Widget) getWidget(142)).setVisible(false);
                        ((Widget) getWidget(511)).setVisible(false);
                        skipped++;
                    }
                    // Visibility of 142 and 511 is set again on every pass to match the current
                    // mode.
                    if (!specialMode) {
                        ((Widget) getWidget(142)).setVisible(true);
                        ((Widget) getWidget(511)).setVisible(true);
                    } else {
                        ((Widget) getWidget(142)).setVisible(false);
                        ((Widget) getWidget(511)).setVisible(false);
                    }
                    Widget item = (Widget) getWidget(widgetId);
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
                Game.instance.reloadTexts();
            }
        }
        screenPrepared[screen] = true;
    }

    /**
     * A negative id means no widget and reads as not shown. This avoids indexing the registry with
     * -1.
     */
    private static boolean isWidgetShown(int id) {
        return id < 0 ? false : ((Entity) widgetRegistry[id]).isShown();
    }

    /**
     * As with shown: a negative id reads as not pressed.
     */
    private static boolean isWidgetPressed(int id) {
        return id < 0 ? false : ((Entity) widgetRegistry[id]).isPressed();
    }
}
