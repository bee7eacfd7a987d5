package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

public final class MenuScreen extends BaseCanvas implements Entity, CommandListener
{
    private byte[][] bgTiles;
    private static boolean flagged = false;
    private byte[][] cacheB;
    private MenuButton[] menuButtons;
    private MenuButton[] rightButtons;
    static boolean resourcesLoaded = false;
    public static int frameTick;
    public static int selectedIndex = 0;
    public static boolean enabledRows[] = {
        false, true, true, true, true
    };
    public static boolean cellAvailable[][] = {
        {
            false, true, true
        }, {
            true, true, true
        }, {
            true, true, true
        }, {
            true, true, true
        }, {
            true, true, true
        }
    };
    MenuButton attackButton;
    boolean needsRefresh;
    MenuButton labelB;
    MenuButton labelC;
    MenuButton itemButton;
    MenuButton buttonBack;
    MenuButton buttonNext;
    MenuButton backButton2;
    static MenuButton hudSlots[] = new MenuButton[19];
    static int hudIndex = -1;
    public static int proficiencyUse[] = new int[4];
    private static int weaponCoords[] = new int[4];
    private static MenuButton popupSlots[] = new MenuButton[2];
    private static int popupIndex = -1;
    private static int coinsCoords[][] = {
        {
            57, 58, 59, 60, 55
        }, {
            61, 62, 63, 64, 56
        }
    };
    private static Entity actorPool[] = new Entity[632];
    public static short recordBuffer[] = new short[6];
    private static boolean cancelRequested = false;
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
    public static int scrollSpeed;
    private static int startPos;
    private static int endPos;
    private static int resumePos;
    private static boolean marked = false;
    static int forceFlag;
    private byte animFrame = 0;
    private boolean animating = false;
    private boolean inputEnabled = true;
    private Entity activeMenu = null;
    private int initDone = 0;
    int itemIds[] = new int[slotCount];
    private boolean hasBackground;
    public static boolean banning;
    public static CommandListener currentScreen;
    public static int coinCount;
    int menuState;
    public static boolean gameStarted;
    private int defaultReturn;
    int lastRoll;
    private int rollState;
    private int lastAction3;
    private boolean actionEnabled;
    private int currentFocus;
    private int cursorIndex;
    private int costAmount;
    private int confirmMode;
    private int pressCount;
    int selectedSlot;
    private int gunMode;
    private boolean dirtyTab;
    private int gunIndex;
    private int cycleIndex;
    private boolean overlayMode = false;
    private MenuButton cursorSlots[] = new MenuButton[10];
    private MenuButton actionButtons[] = new MenuButton[23];
    private MenuButton gunWidgets[] = new MenuButton[3];
    private MenuButton actionButtons2[] = new MenuButton[20];
    private MenuButton extraSlots[] = new MenuButton[10];

    @Override
    public final void handleCommand(int i)
    {
        switch(i)
        {
        case 501: // '\u01F5'
            enabled = true;
            active = true;
            GameApp.game.setMode(0);
            // Records and actors are loaded before initScreens, and group 0 is only marked loaded
            // and ready afterwards.
            loadRecords(bgTiles, 0, 0);
            loadActors(cacheB, 0, 0);
            initScreens();
            loadedGroups[0] = true;
            readyGroups[0] = true;
            break;

        case 504: // '\u01F8'
            GameApp.game.unload();
            // The tile and actor caches are dropped along with the loaded flag, so command 501
            // must run again before they are used.
            bgTiles = null;
            cacheB = null;
            resourcesLoaded = false;
            break;

        case 506: // '\u01FA'
            SystemState.refreshState();
            boolean group4Open = super.isScreenOpen(4);
            boolean group17Open = super.isScreenOpen(17);
            boolean group19Open = super.isScreenOpen(19);
            boolean group18Open = super.isScreenOpen(18);
            boolean group16Open = super.isScreenOpen(16);
            boolean group21Open = super.isScreenOpen(21);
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
                    GameApp.game.setTab(-1);
                    GameApp.game.resetView();
                    ((Entity)GameApp.game.getCurrentScreen()).pauseGame();
                    if(overlayMode && overlayMode)
                    {
                        ((Entity)getChildById(bgWidgetId)).freeze();
                        ((Entity2)(Entity)getChild(434)).setInteractive(false);
                        ((Entity2)(Entity)getChild(432)).setInteractive(false);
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
                GameApp.game.resetView2();
                ((Entity)GameApp.game.getCurrentScreen()).resumeGame();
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
                    ((Entity)getChildById(bgWidgetId)).unfreeze();
                    ((Entity2)(Entity)getChild(434)).setInteractive(true);
                    ((Entity2)(Entity)getChild(432)).setInteractive(true);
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
                GameApp.game.resetView2();
                break;
            }
            // Setting animFrame to -1 matches no case, so it serves as the "nothing to restore"
            // marker.
            animFrame = -1;
            break;

        case 508: // '\u01FC'
            ((Entity)GameApp.game.getCurrentScreen()).stopGame();
            inputEnabled = false;
            GameApp.game.hideAll();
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
            break;

        case 509: // '\u01FD'
            ((Entity)GameApp.game.getCurrentScreen()).suspendEntities();
            frameTick = -1;
            break;

        case 510: // '\u01FE'
            ((Entity)GameApp.game.getCurrentScreen()).restoreEntities();
            break;

        case 511: // '\u01FF'
            Entity child = getChild(92);
            if(child != null)
            {
                // Toggles the console only when widget 92 exists, and its label is rewritten to
                // show the new state.
                GameApp.consoleEnabled = !GameApp.consoleEnabled;
                StringBuffer stringbuffer = (new StringBuffer()).append("console:");
                String s1 = GameApp.consoleEnabled ? "on" : "off";
                String s = stringbuffer.append(s1).toString();
                ((MenuButton)child).setText(s);
            }
            break;

        case 512: // '\u0200'
            GameApp.game.showHud();
            break;

        case 513: // '\u0201'
            GameApp.game.showPause();
            break;

        case 610: 
            GameApp.game.clearState();
            GameApp.game.resetCounters();
            // Command 610 resets the state and turns music, sound effects and channel 0 on.
            // Command 611 performs the same reset with music and sound effects off.
            GameApp.game.setMusic(true);
            GameApp.game.setSfx(true);
            GameApp.game.setChannel(0, true);
            GameApp.game.refreshAll();
            break;

        case 611: 
            GameApp.game.clearState();
            GameApp.game.resetCounters();
            GameApp.game.setMusic(false);
            GameApp.game.setSfx(false);
            GameApp.game.refreshAll();
            break;
        }
    }

    @Override
    public final void onEnter()
    {
        GameApp.game.flushQueue();
        GameApp.game.showHud();
        hideScreen(4);
        hideScreen(7);
        hideScreen(3);
        hideScreen(14);
        Entity actor = GameSession.scene.getScriptActor();
        Entity2 node = nodes[18];
        do
        {
            if(node == null)
                break;
            int i = -1;
            short kind = node.kind;
            // Only kinds 300 to 302 carry a code; other nodes get -1 and fall through to the
            // default case.
            if(kind == 300 || kind == 301 || kind == 302)
                i = ((MenuButton)node).getCode();
            switch(i)
            {
            default:
                break;

            case 217: 
                ((MenuButton)node).setFrames(1, 2);
                if(actor != null)
                    ((MenuButton)node).playOnce(172, true, GameApp.soundVolume);
                else
                    ((MenuButton)node).playOnce(173, false, GameApp.soundVolume);
                break;

            case 218: 
                ((MenuButton)node).setFrames(1, 0);
                ((MenuButton)node).playOnce(0, true, GameApp.soundVolume);
                break;

            case 16: 
                String s = formatText(1, actor == null ? 159 : 158);
                ((MenuButton)node).setText(s);
                break;
            }
            // Same child-or-left traversal as the HUD walk, here over group 18.
            node = node.children == null ? node.leftNode : node.children[(node.indexes[18] << 1) + 1];
        } while(true);
        // Selection lands on resumePos once a game has started, otherwise on defaultPos.
        selectItem(gameStarted ? resumePos : defaultPos, 18);
        frameTick = 3;
        hideScreen(21);
        GameApp.game.setChannel(6, true);
    }

    @Override
    public final void releaseGroups()
    {
        hideScreen(7);
        hideScreen(3);
        clearGroup(7);
        clearGroup(3);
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
            GameApp.game.flushQueue();
            GameApp.game.showHud();
            hideScreen(4);
            // The tree of group 19 is walked: a node with children continues at the child picked
            // by the group's index, (idx<<1)+1; a leaf continues at its left node. Kind 999 nodes
            // are skipped without being reset.
            for(Entity2 node = nodes[19]; node != null; node = node.children == null ? node.leftNode : node.children[(node.indexes[19] << 1) + 1])
            {
                if(node.kind == 999)
                    continue;
                node.setDirty(false);
                if(node.kind == 302)
                {
                    String s = null;
                    switch(((MenuButton)node).getCode())
                    {
                    default:
                        break;

                    case 445: 
                        hudSlots[18] = (MenuButton)node;
                        hudSlots[18].setDirty(false);
                        break;

                    case 41: // ')'
                        s = formatThousands(ZombieGameScene.levelScore);
                        hudSlots[10] = (MenuButton)node;
                        break;

                    case 42: // '*'
                        s = formatThousands(ZombieGameScene.score);
                        hudSlots[12] = (MenuButton)node;
                        break;

                    case 37: // '%'
                        s = gameStarted ? formatText(1, 105) : formatText(1, 104);
                        hudSlots[4] = (MenuButton)node;
                        break;

                    case 39: // '\''
                        s = formatThousands(ZombieGameScene.bestKillStreak);
                        hudSlots[6] = (MenuButton)node;
                        break;

                    case 40: // '('
                        s = formatThousands(ZombieGameScene.totalKills);
                        hudSlots[8] = (MenuButton)node;
                        break;

                    case 43: // '+'
                        // Elapsed play time as [hh:]mm:ss
                        int i = GameSession.current.getElapsed() / 1000;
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
                        hudSlots[14] = (MenuButton)node;
                        break;
                    }
                    if(s != null)
                        ((MenuButton)node).setText(s);
                    // The second slot assignment is keyed on params[9] modulo 1000, not on the
                    // button code, so one node can fill two hudSlots entries.
                    switch(((MenuButton)node).params[9] % 1000)
                    {
                    default:
                        break;

                    case 22: // '\026'
                        hudSlots[17] = (MenuButton)node;
                        break;

                    case 106: 
                        hudSlots[5] = (MenuButton)node;
                        break;

                    case 107: 
                        hudSlots[7] = (MenuButton)node;
                        break;

                    case 108: 
                        hudSlots[9] = (MenuButton)node;
                        break;

                    case 109: 
                        hudSlots[11] = (MenuButton)node;
                        break;

                    case 110: 
                        hudSlots[13] = (MenuButton)node;
                        break;
                    }
                } else
                if(node.kind == 202)
                {
                    node.setDirty(true);
                    hudSlots[2] = (MenuButton)node;
                    MenuButton slot = hudSlots[2];
                    // The tint value is ARGB with alpha 0xcc over black, and the frame counters
                    // are set to 30 of 30.
                    slot.tint = 0xcc000000;
                    slot.frame = 1;
                    slot.maxFrames = 30;
                    slot.frameCount = 30;
                } else
                if(node.kind == 300)
                    switch(((MenuButton)node).getCode())
                    {
                    case 34: // '"'
                        hudSlots[0] = (MenuButton)node;
                        break;

                    case 35: // '#'
                        hudSlots[1] = (MenuButton)node;
                        break;

                    case 36: // '$'
                        hudSlots[3] = (MenuButton)node;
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
            hudIndex = 0;
            needsRefresh = false;
            // Resuming a started game skips the roll entirely and only marks the panel for
            // refresh.
            if(gameStarted)
            {
                banning = true;
                rollState = 1;
                needsRefresh = true;
            } else
            {
                int j = rollIndex();
                int i2 = rollIndex();
                boolean flag = false;
                if(i2 < 15)
                    if(rollState != 0)
                    {
                        int k1 = i2 / 3;
                        int l1 = i2 % 3;
                        flag = cellAvailable[k1][l1];
                    } else
                    {
                        flag = false;
                    }
                // A cell can only be awarded when rollState is nonzero, the second roll is below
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
                    gunWidgets[0].playOnce(gunIndex + 1, true, GameApp.soundVolume);
                    gunWidgets[1].setText(formatText(1, 155 + cycleIndex));
                    gunWidgets[2].setText(formatText(1, 150 + gunIndex));
                    needsRefresh = true;
                }
                // The roll is stored plus one so that rollState 0 can still mean no roll yet. That
                // zero is what blocks awarding on the first pass.
                rollState = j + 1;
            }
            GameApp.game.setChannel(10, true);
            GameApp.game.refreshPanel();
        }
    }

    @Override
    public final void layoutScreen()
    {
        GameApp.renderer.setLayerData(3, 18, 16, 0, proficiencyUse);
        GameApp.renderer.setLayerData(3, 18, 16, 1, weaponCoords);
        clearGroup(3);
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
                    if(GameApp.isKeyPressed(4) || actionButtons2[17].isPressed())
                    {
                        GameApp.game.playSound(25);
                        pressCount--;
                        if(pressCount <= 0)
                        {
                            pressCount = 0;
                            actionButtons2[17].playOnce(100, true, GameApp.soundVolume);
                            actionButtons2[18].playOnce(101, true, GameApp.soundVolume);
                        } else
                        {
                            actionButtons2[17].playOnce(99, true, GameApp.soundVolume);
                            actionButtons2[18].playOnce(101, true, GameApp.soundVolume);
                        }
                    } else
                    if(GameApp.isKeyPressed(8) || actionButtons2[18].isPressed())
                    {
                        GameApp.game.playSound(25);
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
                            actionButtons2[18].playOnce(102, true, GameApp.soundVolume);
                            actionButtons2[17].playOnce(99, true, GameApp.soundVolume);
                        } else
                        {
                            actionButtons2[18].playOnce(101, true, GameApp.soundVolume);
                            actionButtons2[17].playOnce(99, true, GameApp.soundVolume);
                        }
                    } else
                    if(GameApp.isKeyPressed(16) || actionButtons2[16].isPressed() || actionButtons2[13].isPressed())
                    {
                        // Confirming switches to confirmMode 1 and returns early, so the quantity
                        // and cost text set here are not overwritten below.
                        actionButtons2[3].setText("");
                        actionButtons2[2].setText("1");
                        GameApp.game.playSound(25);
                        pressCount++;
                        confirmMode = 1;
                        updateMenuState(selectedSlot);
                        return;
                    } else
                    if(GameApp.isKeyPressed(256) || actionButtons2[19].isPressed())
                    {
                        GameApp.game.playSound(24);
                        hideScreen(25);
                        menuState = defaultReturn;
                        pressCount = 0;
                        actionButtons2[3].setText("");
                        actionButtons2[2].setText("");
                    }
                    // The displayed quantity is pressCount + 1, and the shown cost is that
                    // quantity times the unit price in column 5. For example, pressCount 2 at
                    // price 50 shows 3 and 150.
                    actionButtons2[2].setText((new StringBuffer()).append(pressCount + 1).toString());
                    actionButtons2[3].setText((new StringBuffer()).append(buttonLayouts[itemIds[selectedSlot]][5] * (pressCount + 1)).toString());
                } else
                {
                    clearPending();
                    if(!actionEnabled && GameApp.isKeyPressed(16))
                    {
                        GameApp.game.playSound(26);
                        hideScreen(25);
                        menuState = defaultReturn;
                    }
                }
                return;

            case 3: // '\003'
                if(GameApp.isKeyPressed(4))
                {
                    cursorIndex--;
                    GameApp.game.playSound(25);
                } else
                if(GameApp.isKeyPressed(8))
                {
                    cursorIndex++;
                    GameApp.game.playSound(25);
                } else
                if(GameApp.isKeyPressed(16))
                {
                    GameApp.game.playSound(26);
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
        loadActors(cacheB, 19, 7);
    }

    @Override
    public final void setLevelIndex(int i)
    {
        getChild(8).setLevelIndex(i);
    }

    @Override
    public final boolean isPurchased()
    {
        return hasBackground;
    }

    @Override
    public final void applyBet(int i)
    {
        getChild(4).applyBet(i);
        getChild(463).setBetAmount(i);
    }

    @Override
    public final void applyReward(int i)
    {
        clearGroup(7);
        openScreen(7);
        getChild(65).applyReward(i);
    }

    @Override
    public final void applyCost(int i)
    {
        Entity child = getChild(447);
        if(child != null)
            child.applyCost(i);
    }

    @Override
    public final void applyLevel(int i)
    {
        Entity child = getChild(97);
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
            Entity2 node = (Entity2)getChild(coinsCoords[i][j]);
            node.setEnabledFlag(false);
            node.setDirty(false);
        }

    }

    @Override
    public final void restoreGroups()
    {
        loadRecords(bgTiles, 1, 1);
        loadActors(cacheB, 1, 1);
        SystemState.clearAll();
    }

    @Override
    public final boolean isReady(int i)
    {
        // Both the loaded flag and the ready flag must be set; a null flag array counts as not
        // ready.
        return loadedGroups != null && readyGroups != null && loadedGroups[i] && readyGroups[i];
    }

    @Override
    public final boolean isScreenOpen(int i)
    {
        return super.isScreenOpen(i);
    }

    @Override
    public final int getInitDone()
    {
        return initDone;
    }

    @Override
    public final void clearSlot(int i)
    {
        // Negative indices are ignored; any other index must be below 632, the size of actorPool.
        if(i >= 0)
            actorPool[i] = null;
    }

    @Override
    public final void update()
        throws bd
    {
        // If screen group 21 is ready while the system is paused, the menu is left before any
        // animation runs this frame.
        if(currentScreen.isReady(21) && SystemState.isPaused())
            returnToMenu();
        GameApp.game.setChannel(GameApp.game.getChannelState(), false);
        // Slide-in, scroll and slide-out animation of the two popup widgets
        if(inputEnabled)
            if(popupIndex != -1)
            {
                // The popup steps only advance while the item at recordEndX, checked with 14,
                // reports done, and only while input is enabled.
                if(isItemDone(recordEndX, 14))
                {
                    int i = 0;
                    int j = GameApp.game.getTargetX();
                    switch(popupIndex)
                    {
                    default:
                        break;

                    case 0: // '\0'
                        i = popupSlots[0].barX;
                        if(i > 0)
                        {
                            i -= GameApp.timing.scale(scrollSpeed);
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
                            timer -= GameApp.frameDelta;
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
                            i -= GameApp.timing.scale(scrollSpeed);
                            if(i < 0)
                            {
                                i = 0;
                                segmentCount = GameApp.renderer.getSegments(popupSlots[1].sprite, popupSlots[1].index);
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
                                    startX = GameApp.renderer.getOffset(popupSlots[1].sprite, popupSlots[1].index) << 10;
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
                        timer -= GameApp.frameDelta;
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
                        int k = popupSlots[1].barY - GameApp.timing.scale(stepDownRate);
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
                        timer -= GameApp.frameDelta;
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
                            i += GameApp.timing.scale(stepUpRate);
                            if(i > j)
                                i = j;
                            popupSlots[0].setBar(i, popupSlots[0].barY);
                            popupSlots[1].setBar(i, popupSlots[1].barY);
                        } else
                        {
                            timer -= GameApp.frameDelta;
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
            if(currentScreen.isReady(4))
                hideScreen(4);
            if(activeMenu.isComplete())
            {
                clearSelection2();
                resetAll();
                activeMenu = null;
                if(!currentScreen.isReady(4))
                {
                    openScreen(4);
                }
            }
        }
        // The base update runs last, after the popup and child-menu state for this frame has been
        // settled.
        super.update();
    }
}
