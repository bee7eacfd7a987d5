package com.solsatra.android.GloftZOMW.S800x480;

import com.solsatra.android2d.ad.GameCore;

public final class GameMenu extends BaseCanvas implements Entity, CommandListener {

    private static int gunCount;
    public static int buttonBase;
    public static int scrollSpeedA;
    public static int scrollSpeedB;
    public static int scrollSpeedC;
    public static int slotCount;
    public static boolean transitionActive;
    public static CommandListener menuLayout;
    public static boolean menuInitialized;
    static boolean overlayShown;
    private static int inputMaskA;
    private static int inputMaskB;
    private static int endPosB;
    private static int animValue;
    private static int phaseStep;
    private static int phaseCounter;
    private static int secondaryScreenId;
    private static int exitScreenId;
    static int timerRemaining;
    private static int repeatCounter;
    private static int savedY;
    private static int scrollRange;
    private static int pageCount;
    private static int startPos2;
    static int backAction;
    static boolean flagX;
    public static int layoutBaseY;
    private static int frameCounter = 0;
    private static boolean pendingSave2 = false;
    private static boolean flagged = false;
    static boolean redirectPending = false;
    public static boolean[][] slotEnabled = {{false, true, true}, {true, true, true}, {true, true, true}, {true, true, true},
            {true, true, true}};

    private static int[] menuSoundIdsA = new int[8];
    private static int[] menuSoundIdsB = new int[10];
    private static int lastHit = -1;
    private static MenuButton[] hitBoxes = new MenuButton[9];
    private static int stateIndex = -1;
    private static int zeroX = Integer.MAX_VALUE;
    private static int headerMinX = Integer.MAX_VALUE;

    private static int[][] buttonIdTable = {{57, 58, 59, 60, 55}, {61, 62, 63, 64, 56}};
    private static int syncCounter = 0;
    private static boolean firstRun = true;
    static boolean bonusSelected = false;
    static boolean backPressed = false;
    static int pendingAction = -1;

    private static int[] keyCodesPrimary = {257, 269, 251, 247, 275, 263, 281};
    private static int[] keyCodesSecondary = {259, 271, 253, 249, 277, 265, 283};

    private int columnCount;
    private int[] levelCounts;
    private byte[][] bgTiles;
    private byte[][] cacheB;
    private MenuButton[] menuButtons;
    int nextMode;
    boolean busy;
    private int menuCursor;
    int selectedSlot;
    int nextMode2;
    private int cycleIndex;
    private boolean dirtyTab;
    private int gunIndex;
    private int gunMode;
    private Entity[] actorRefs;
    private int lastMode;
    boolean dataLoaded;
    private int spriteIndex = 0;
    private int spriteAlt = 0;
    private int spriteFrame = 0;
    private int animFrame = 0;
    private MenuButton[] cursorSlots = new MenuButton[10];
    private MenuButton[] actionButtons = new MenuButton[23];
    private byte menuPhase = 0;
    private Entity activeMenu = null;
    int[] productIds = new int[GameMenu.slotCapacity];
    int[] productWeights = new int[GameMenu.slotCapacity];
    private int[] dialogChoice = new int[5];
    private boolean[] dialogAnswered = new boolean[5];

    /**
     * Records and actors for each pair of ids are loaded together, and dataLoaded is set only
     * after all four loads return.
     */
    @Override
    public final void loadSpriteSheets() {
        loadRecords(bgTiles, 36, 35);
        loadActors(cacheB, 36, 35);
        loadRecords(bgTiles, 39, 36);
        loadActors(cacheB, 39, 36);
        dataLoaded = true;
    }

    /**
     * The row's fifth entry is the parent whose state changes. The first four are laid out against
     * buttonBase. row must be 0 or 1.
     */
    @Override
    public final void highlightOption(int state, int row, int offsetX, int offsetY, int param) {
        findChild(buttonIdTable[row][4]).setState(state, param);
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
        if (super.hasState(6)) {
            Entity game = Core.activeMenu;
            new StringBuffer("loading:").append(id);
            game.refreshScreen();
            Entity entity = findChild(451);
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
    public final int getSceneType() {
        return 1;
    }

    @Override
    public final int getFocusedIndex() {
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
            for (Entity2 entity = layerHeads[zOrder]; entity != null; entity = (entity.layerLinks == null) ? entity.next : entity.layerLinks[(entity.layerIndex[zOrder] << 1) + 1]) {
                if (entity.kind == 999) {
                    ((Entity) entity).dispose();
                }
            }
        }
    }

    /**
     * Runs the intro banner as a state machine on stateIndex, one step per frame; -1 means idle
     * and any value above 9 does nothing. Positions and scales are fixed point with 10 fractional
     * bits, so 51200 is 50 whole units and a scale of 100 is stored as 102400. Nothing moves while
     * lastHit is 17 or item 9 of inputMaskA is not done.
     */
    public final void updateAnimation() {
        int newX = 0;
        if (lastHit != 17 && isItemDone(inputMaskA, 9)) {
            int xDelta = Core.activeMenu.getScreenWidth();
            switch (stateIndex) {
                case 0: {
                    // Slide the left panel in
                    int posX = hitBoxes[0].posX;
                    if (posX < 0) {
                        int nextX = posX + Core.timer.getStep(scrollSpeedA);
                        if (nextX > 0) {
                            timerRemaining = 166;
                            nextX = 0;
                        }
                        hitBoxes[0].setPosition(nextX, hitBoxes[0].posY);
                        break;
                    }
                    if ((timerRemaining -= Core.deltaMs) < 0) {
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
                        int nextX = posX - Core.timer.getStep(scrollSpeedA);
                        if (nextX < 0) {
                            timerRemaining = 0;
                        } else {
                            newX = nextX;
                        }
                        hitBoxes[1].setPosition(newX, hitBoxes[1].posY);
                        int headerX = hitBoxes[3].posX - Core.timer.getStep(scrollSpeedA);
                        int clampedX = headerX < headerMinX ? headerMinX : headerX;
                        hitBoxes[3].setPosition(clampedX, hitBoxes[3].posY);
                        break;
                    }
                    // Centres hitBoxes[2] within the screen width. When it is wider than the
                    // screen, margin is not positive and the item keeps its position.
                    if ((timerRemaining -= Core.deltaMs) < 0) {
                        timerRemaining = 0;
                        stateIndex = 3;
                        savedY = hitBoxes[2].posY;
                        int margin = (xDelta - (Core.spriteManager.getWidth(hitBoxes[2].spriteId, hitBoxes[2].params) << 10)) / 2;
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
                        int nextX = posX - Core.timer.getStep(scrollSpeedA);
                        if (nextX < zeroX) {
                            nextX = zeroX;
                            // The page count and the scroll bounds are taken once, at the moment
                            // the slide ends, and states 5 and 6 rely on them.
                            if ((pageCount = Core.spriteManager.getPageCount(hitBoxes[2].spriteId, hitBoxes[2].params)) > 1) {
                                scrollRange = Core.spriteManager.getPageHeight(hitBoxes[2].spriteId, hitBoxes[2].getFrameIndex()) << 10;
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
                    if ((timerRemaining -= Core.deltaMs) < 0) {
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
                    int newY = hitBoxes[2].posY - Core.timer.getStep(scrollSpeedC);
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
                    if ((timerRemaining -= Core.deltaMs) < 0) {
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
                        int newLX = hbLeft - Core.timer.getStep(scrollSpeedB);
                        int newRX = mainRight - Core.timer.getStep(scrollSpeedB);
                        int clampedLX = newLX < -(xDelta / 2 + 51200) ? -(xDelta / 2 + 51200) : newLX;
                        hitBoxes[0].setPosition(clampedLX, hitBoxes[0].posY);
                        hitBoxes[4].setPosition(newRX, hitBoxes[4].posY);
                    }
                    int hbRight = hitBoxes[1].posX;
                    if (hbRight < xDelta) {
                        int newRX = hbRight + Core.timer.getStep(scrollSpeedB);
                        if (newRX > xDelta) {
                            newRX = xDelta;
                        }
                        hitBoxes[1].setPosition(newRX, hitBoxes[1].posY);
                        hitBoxes[2].setPosition(newRX, hitBoxes[2].posY);
                        int headerX = hitBoxes[3].posX + Core.timer.getStep(scrollSpeedA);
                        hitBoxes[3].setPosition(headerX, hitBoxes[3].posY);
                        break;
                    }
                    if ((timerRemaining -= Core.deltaMs) < 0) {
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
                    Entity zombieAnim = GameScene.instance.getFocusEntity();
                    if (zombieAnim != null) {
                        zombieAnim.startAnimation();
                    }
                    break;
                }

                // The scale shrinks by 20 whole units per frame and is floored at baseScale. The
                // 512 added before the shift rounds to the nearest whole unit, so alpha falls to 0
                // as the scale nears baseScale. The state always ends after the 4000 ms set in
                // state 8, whether or not the shrink has finished.
                case 9: {
                    int scale = hitBoxes[2].getScale() - 20480;
                    if (scale <= Core.baseScale << 10) {
                        scale = Core.baseScale << 10;
                    }
                    hitBoxes[2].setScale(scale);
                    MenuButton exitButton = hitBoxes[2];
                    scale += 512;
                    exitButton.setAlphaLevel(((scale >> 10) - Core.baseScale) / 5);
                    if ((timerRemaining -= Core.deltaMs) < 0) {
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
    void requestQuit() {
        transitionActive = true;
        nextMode = 6;
        selectItem(exitScreenId, 30);
    }

    /**
     * Clicks set menuCursor directly. Keys 1 and 2 move it without bounds, so a cursor outside 0
     * to 2 confirms nothing. Keys 16 and 128 confirm the cursor, and key 256 or button 564 backs
     * out to screen 27.
     */
    public final void updateConfirmMenu() {
        if (((MenuButton) menuLayout.findChild(565)).wasClicked()) {
            Core.activeMenu.playSound(26);
            menuCursor = 0;
            confirmQuit();
            hideScreen(28);
        } else if (((MenuButton) menuLayout.findChild(566)).wasClicked()) {
            menuCursor = 1;
            nextMode = 2;
            hideScreen(28);
            nextMode2 = 6;
        } else if (((MenuButton) menuLayout.findChild(567)).wasClicked()) {
            menuCursor = 2;
            nextMode = 4;
            openScreen(27);
            hideScreen(28);
        }
        if (Core.isKeyPressed(1)) {
            menuCursor--;
            Core.activeMenu.playSound(25);
        } else if (Core.isKeyPressed(2)) {
            menuCursor++;
            Core.activeMenu.playSound(25);
        } else if (!Core.isKeyPressed(16) && !Core.isKeyPressed(128)) {
            if (Core.isKeyPressed(256) || ((MenuButton) menuLayout.findChild(564)).wasClicked()) {
                Core.activeMenu.playSound(24);
                hideScreen(28);
                openScreen(27);
                nextMode = 4;
            }
        } else {
            Core.activeMenu.playSound(26);
            if (menuCursor == 0) {
                confirmQuit();
                hideScreen(28);
            } else if (menuCursor == 1) {
                nextMode = 2;
                nextMode2 = 6;
            } else if (menuCursor == 2) {
                nextMode = 4;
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
        if (dialogAnswered[4]) {
            if (dialogChoice[4] == 0) {
                openScreen(29);
                nextMode = 2;
                nextMode2 = 2;
                busy = false;
            } else if (dialogChoice[4] == 1) {
                openScreen(35);
                selectItem(secondaryScreenId, 35);
                lastMode = 11;
            }
            Core.activeMenu.playSound(26);
            hideScreen(30);
            dialogAnswered[4] = false;
        }
        if (Core.isKeyPressed(256) || ((MenuButton) menuLayout.findChild(571)).wasClicked()) {
            Core.activeMenu.playSound(24);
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
                    nextMode = 0;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides every store-related screen before going back to the main menu column.
     */
    void returnToMainMenu() {
        hideScreen(24);
        hideScreen(29);
        hideScreen(31);
        hideScreen(30);
        selectItem(columnCount, 2);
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
            if (Core.activeMenu.isConnected()) {
                try {
                    // Sync every fifth frame while the service is idle
                    if (!OnlineService.isBusy(0) && menuLayout.hasFlag(2) && ++syncCounter % 5 == 0) {
                        syncCounter = 0;
                        OnlineService.sync(0, 0);
                    }
                } catch (Exception e) {}
            }
            ((MenuButton) menuLayout.findChild(159)).setVisible(false);
            // Until the menu is initialized, every frame forces the first-run button set and
            // stores 151 as the first menu button.
            if (!menuInitialized) {
                Widget widget1 = (MenuButton) findChild(150);
                MenuButton button = (MenuButton) findChild(151);
                Widget widget2 = (MenuButton) findChild(165);
                Widget widget3 = (MenuButton) findChild(166);
                menuButtons[0] = button;
                button.setVisible(true);
                widget1.setVisible(false);
                widget3.setVisible(true);
                widget2.setVisible(false);
                ((MenuButton) findChild(152)).setVisible(true);
                ((MenuButton) findChild(153)).setVisible(false);
            }
            // Only the first clicked button in this chain is handled in a frame. Button 159 also
            // answers key 256.
            redirectPending = false;
            if (((Entity) menuLayout.findChild(151)).wasClicked()) {
                Core.activeMenu.playSound(26);
                openMainMenuItem((MenuButton) menuLayout.findChild(151), menuSoundIdsB[0]);
            } else if (((Entity) menuLayout.findChild(150)).wasClicked()) {
                Core.activeMenu.playSound(26);
                openMainMenuItem((MenuButton) menuLayout.findChild(150), menuSoundIdsB[1]);
            } else if (((Entity) menuLayout.findChild(152)).wasClicked()) {
                Core.activeMenu.playSound(26);
                // The 800 ms sleep blocks the calling thread before item 152 opens.
                try {
                    Thread.sleep(800L);
                } catch (Exception e) {}
                openMainMenuItem((MenuButton) menuLayout.findChild(152), menuSoundIdsB[2]);
            } else if (((Entity) menuLayout.findChild(153)).wasClicked()) {
                Core.activeMenu.playSound(26);
                openMainMenuItem((MenuButton) menuLayout.findChild(153), menuSoundIdsB[3]);
            } else if (((Entity) menuLayout.findChild(154)).wasClicked()) {
                Core.activeMenu.playSound(26);
                openMainMenuItem((MenuButton) menuLayout.findChild(154), menuSoundIdsB[8]);
            } else if (((Entity) menuLayout.findChild(155)).wasClicked()) {
                Core.activeMenu.playSound(26);
                openMainMenuItem((MenuButton) menuLayout.findChild(155), menuSoundIdsB[9]);
            } else if (((Entity) menuLayout.findChild(156)).wasClicked()) {
                // Clears the slot 0 purchase data before opening the store entry.
                selectedSlot = 0;
                productIds[selectedSlot] = 0;
                productWeights[selectedSlot] = 0;
                Core.activeMenu.playSound(26);
                openMainMenuItem((MenuButton) menuLayout.findChild(156), menuSoundIdsB[4]);
            } else if (((Entity) menuLayout.findChild(157)).wasClicked()) {
                Core.activeMenu.playSound(26);
                openMainMenuItem((MenuButton) menuLayout.findChild(157), menuSoundIdsB[5]);
            } else if (((Entity) menuLayout.findChild(158)).wasClicked()) {
                Core.activeMenu.playSound(26);
                openMainMenuItem((MenuButton) menuLayout.findChild(158), menuSoundIdsB[6]);
            } else if (((Entity) menuLayout.findChild(159)).wasClicked() || Core.isKeyPressed(256)) {
                Core.activeMenu.playSound(26);
                openMainMenuItem((MenuButton) menuLayout.findChild(159), menuSoundIdsB[7]);
            }
            // A pending save becomes a sync only if connected; otherwise the request is dropped.
            if (pendingSave2) {
                pendingSave2 = false;
                if (Core.activeMenu.isConnected()) {
                    OnlineService.sync(0, 0);
                    MenuScreen.syncState = 0;
                }
            }
            flagX = false;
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
        if (!((Entity) menuLayout.findChild(140)).wasClicked() && !Core.isKeyPressed(128) && (!Core.isKeyPressed(256) || MenuScreen.backDelay > 0)) {
            if (((Entity) menuLayout.findChild(141)).wasClicked()) {
                MenuScreen.selectedLevel = -2;
                Core.activeMenu.playSound(26);
                handleMenuEvent((MenuButton) menuLayout.findChild(141), menuSoundIdsA[1]);
            } else if (((Entity) menuLayout.findChild(142)).wasClicked()) {
                selectedSlot = 0;
                productIds[selectedSlot] = 0;
                productWeights[selectedSlot] = 0;
                updateMode();
                Core.activeMenu.playSound(26);
                handleMenuEvent((MenuButton) menuLayout.findChild(142), menuSoundIdsA[3]);
            } else if (((Entity) menuLayout.findChild(143)).wasClicked()) {
                MenuScreen.selectedLevel = -2;
                Core.activeMenu.playSound(26);
                handleMenuEvent((MenuButton) menuLayout.findChild(143), menuSoundIdsA[5]);
            } else if (((Entity) menuLayout.findChild(144)).wasClicked()) {
                bonusSelected = true;
                Core.activeMenu.playSound(26);
                handleMenuEvent((MenuButton) menuLayout.findChild(144), menuSoundIdsA[2]);
            } else if (((Entity) menuLayout.findChild(145)).wasClicked()) {
                Core.activeMenu.playSound(26);
                handleMenuEvent((MenuButton) menuLayout.findChild(145), menuSoundIdsA[6]);
            } else if (((Entity) menuLayout.findChild(146)).wasClicked()) {
                Core.activeMenu.playSound(26);
                handleMenuEvent((MenuButton) menuLayout.findChild(146), menuSoundIdsA[4]);
            } else if (((Entity) menuLayout.findChild(147)).wasClicked()) {
                Core.activeMenu.playSound(26);
                handleMenuEvent((MenuButton) menuLayout.findChild(147), menuSoundIdsA[7]);
            }
        } else {
            backPressed = true;
            if (redirectPending) {
                Core.activeMenu.playSound(26);
                hideScreen(39);
                openScreen(40);
            } else {
                MenuScreen.prepareExit();
                Core.activeMenu.playSound(26);
                handleMenuEvent((MenuButton) menuLayout.findChild(140), menuSoundIdsA[0]);
            }
        }
    }

    /**
     * cycleIndex 0 picks a gun tab, 1 drives its slot buttons, and 2 and 3 wait on input items
     * before going back to 1 and 0.
     */
    public final void updateTabState() {
        switch (cycleIndex) {
            case 0:
                // Focus and click both pick the tab; a click also resets the selection. When
                // several tabs report focus, the last one wins.
                for (int i = 0; i < 5; i++) {
                    if (cursorSlots[i + 5].isFocused()) {
                        this.gunIndex = i;
                        dirtyTab = true;
                    }
                    if (cursorSlots[i + 5].wasClicked()) {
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
                // Guns 1 and 3 have two slots and the others have three. The modulo keeps gunMode
                // in range when it has been moved past either end, for example -1 becomes 2 with
                // three slots.
                int count;
                if (this.gunIndex != 1 && this.gunIndex != 3) {
                    count = 3;
                } else {
                    count = 2;
                }
                gunMode = (gunMode + count) % count;
                int gunType = this.gunIndex;
                // For each slot, actionButtons is read in groups: slot is the action, slot+3 the
                // toggle, slot+6 the focus source, slot+9 the model and slot+18 the lock marker.
                // The array therefore needs at least 21 entries.
                for (int slot = 0; slot < count; slot++) {
                    // Row 0 has its first slot disabled, so that slot shows the lock marker.
                    // Focused, disabled slots use animation 7 instead of 1.
                    boolean enabled = slotEnabled[gunType][slot];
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
                    short toggleState = actionButtons[slot + 3].params[6];
                    if (actionButtons[slot + 6].isFocused()) {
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
                    actionButtons[slot].setAnimation(actionId, true, Core.currentTime);
                    if (modelId != -1) {
                        actionButtons[slot + 9].setAnimation(modelId, true, Core.currentTime);
                    }
                    if (actionArg != -1) {
                        // Frame params are written only when the stored state differs, so the
                        // toggle is not reset on every frame.
                        if (toggleState != 1) {
                            actionButtons[slot + 3].setFrameParams(1, 4);
                        }
                        if (actionButtons[slot + 3].getAnimation() != actionArg) {
                            actionButtons[slot + 3].setAnimation(actionArg, true, Core.currentTime);
                        }
                        actionButtons[slot + 18].setVisible(true);
                    } else {
                        if (toggleState != 3) {
                            actionButtons[slot + 3].setFrameParams(3, 1);
                        }
                        actionButtons[slot + 3].setAnimation(22, true, Core.currentTime);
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
                    cycleIndex = 1;
                }
                break;

            case 3:
                if (isItemDone(gunCount, 10)) {
                    cycleIndex = 0;
                }
                break;

            default:
                break;
        }
    }

}
