/*
 * Combines layout offsets derived from GameStats, a large set of abstract callbacks an
 * implementing class must supply, and default methods that only forward to those callbacks.
 * GameStats fields are not final, so the offsets are computed once when this interface is
 * initialized, after GameStats's static block has run. Later changes to GameStats do not reach
 * them. The defaults add alternate names, such as loadData for setSpriteData, and the onLoadStepN
 * hooks, each forwarding to exactly one abstract member, so implementers override only the
 * abstract ones.
 */
package com.solsatra.android.GloftZOMW.S800x480;

public interface CommandListener
{
    /**
     * GameStats.Layout8 is set to 7 in its static block, so topOffset is 27. Likewise leftOffset
     * is Core 14 + 5 = 19.
     */
    public static final int topOffset = GameStats.Layout8 + 20;
    public static final int leftOffset = GameStats.Core + 5;
    /**
     * Evaluates left to right as -2 + 5 - 14 - 5 = -16, so rightOffset and slotWidth are negative
     * with the values GameStats sets.
     */
    public static final int rightOffset = GameStats.Engine + 5 - GameStats.Core - 5;
    /**
     * GameStats.cacheIndex is 40, giving 80.
     */
    public static final int bottomOffset = GameStats.cacheIndex + 40;
    
    void onCommand(int action, int itemIndex);

    void hideItemPair(int itemIndex);

    Entity findEntity(int centerY, int dataIndex);

    /**
     * This one-int setProgress is a separate abstract member from the two-int setProgress declared
     * for the barracks HUD, and both must be implemented.
     */
    void setProgress(int cycle);

    String formatName(int packedId);

    void setCount(int value);

    Button2 getWidget(int actorIndex);

    void setScore(int progress);

    void setTimer(int time);

    void enterScreen(int statusIndex, int centerY, int dataIndex, int scoreIndex);

    void onPointer(int x, int y, int type, int id, int prev_state);

    void attach(PopupScene eff);

    void setLabelTable(String[] tbl, int index);

    void onResumeCache();

    void enterMenu();

    void setRange3();

    void setRange40();

    void setRange8();

    void setRange9();

    void setRange11();

    void setRange5();

    void setRange32();

    void setRange7();

    void initButtons();

    void setRange12();

    void setRange13();

    void setRange15();

    void initGunWidgets();

    void setRange4();

    void setRange16();

    void setRange18();

    /**
     * handleCommand(int) is overloaded by handleCommand(int, int, int) further down. They are
     * separate abstract members, and an implementation must provide both.
     */
    void handleCommand(int i);

    void onEnter();

    void releaseGroups();

    void loadLevel();

    void layoutScreen();

    void disableInput();

    void openPanels();

    void closePanel();

    void refreshCells();

    void setLevelIndex(int i);

    boolean isPurchased();

    void applyBet(int i);

    void applyReward(int i);

    void applyCost(int i);

    void applyLevel(int i);

    void setRowEnabled(int i);

    void restoreGroups();

    boolean isReady(int i);

    boolean isScreenOpen(int i);

    int getInitDone();

    void clearSlot(int i);

    void setLabels(int titleId, int bodyId, int attrType, int attrValue);

    void setChildBounds(int x, int y, int width, int index, int height);

    void setPairLabels(int id, boolean enabled);

    void registerActor(Entity actor);

    void bindHudSprites();

    void bindScrollSprites();

    void bindSprites22();

    void hideSideWidgets();

    void showAttackButtons();

    void hideAttackButtons();

    void upgradeAvailable();

    void showFinalResult();

    void layoutCursor();

    void resetAll();

    void showSettingsMenu();

    Entity getEntity(int index);

    void refreshChildren();

    void showRewardPanels();

    void enterHud();

    void exitMenu();

    void updateActiveMenu();

    void bindAllWidgets();

    short[] getRecord();

    void showMain();

    void clearSelection();

    void handleGunSelect();

    void cancelGunSelect();

    void advanceGunCursor();

    void retreatGunCursor();

    int findFirstReady();

    void clearWidgets();

    void beginExit();

    void endExit();

    boolean isExiting();

    int getLastRoll();

    int nextRollIndex();

    void checkForUpdate();

    void returnToMainMenu();

    void createWidgets();

    void bindWidgetRefs();

    Entity getOwner();

    void updateInput();

    Entity getParentEntity();

    void setClipArea(int x, int y, int vel, int wid);

    void setViewArea(int x, int y, int w, int h);

    String formatText(int group, int index);

    void setPanelPosition(int a1, int a2);

    void onTap(int byteValue, int yValue);

    void handleCommand(int a1, int a2, int a3);

    void moveIndicator(int x1, int y1);

    void onChildReleased(Entity entity);

    void updatePrimaryBar(int byteValue2, int yValue);

    void updateSecondaryBar(int byteValue, int yValue);

    void showCounters(int curCoins, int totalCoins);

    void setChoice(int buttonId, int value);

    void loadSpriteSheets();

    void highlightOption(int state, int row, int offsetX, int offsetY, int param);

    void removeChild(Entity entity);

    void setButtonEnabled(int id, boolean enable);

    void setSpriteData(byte[] spriteData, int index);

    void setHighlightSprite(byte[] spriteData, int index);

    void refreshDelayedItems();

    void selectScreen(int actionCode);

    void emitAt(int x, int y, int mode, int value, int flags);

    void finishGame();

    boolean isPaused();

    int getCheckpoint();

    boolean hasSaveData();

    void clearSaveData();

    void resetProgress(int step, boolean done);

    void onLevelStart();

    void onLevelEnd();

    void updateMenu();

    void showInfo(int a, int b, int c, int d);

    Entity findTarget(int id);

    void updateAmmo(int count);

    void reset();

    void startWave();

    // Names GameScene2, GameScene, Layout3 and ChaserUnit call; they lead to the members above.
    public static final int slotX = leftOffset;
    /**
     * slotY, slotWidth and slotHeight, like slotX, alias topOffset, rightOffset and bottomOffset,
     * so they equal 27, -16 and 80.
     */
    public static final int slotY = topOffset;
    public static final int slotWidth = rightOffset;
    public static final int slotHeight = bottomOffset;

    /**
     * loadData, loadExtraData, setTexts and getText add no logic: each passes its arguments
     * unchanged to one abstract member, so overriding that member changes both names.
     */
    default void loadData(byte[] data, int index) { setSpriteData(data, index); }

    default void loadExtraData(byte[] data, int index) { setHighlightSprite(data, index); }

    default void setTexts(String[] texts, int group) { setLabelTable(texts, group); }

    default String getText(int group, int index) { return formatText(group, index); }

    /**
     * getLevelInfo and getSaveData both return whatever getRecord returns, so the two names yield
     * the same data unless one of them is overridden.
     */
    default short[] getLevelInfo() { return getRecord(); }

    default short[] getSaveData() { return getRecord(); }

    /**
     * hasFlag is isScreenOpen under another name, with the int passed through as the screen index.
     */
    default boolean hasFlag(int screen) { return isScreenOpen(screen); }

    /**
     * isMode, getMode and the members after them are abstract again, so implementers must supply
     * them alongside the earlier callbacks.
     */
    boolean isMode(int mode);

    // The barracks' HUD calls (Barracks).
    void setProgress(int count, int total);

    int getMode();

    void setCue(int time);

    void start();

    void setAction(int kind);

    void enable();

    void refresh();

    void select(byte index);

    int getProgress();

    // Load steps (GameScene2 calls loader.onLoadStepN() after load(N)): each lays out the screens
    // whose records and scripts its table has read. codeTables[1] (back to the menus) re-reads
    // records 2, 38, 7, 22, 10 and 40 and then runs steps 4, 64, 67, 35, 37; codeTables[3] reads
    // record 5 and runs step 19; the level table's steps 16, 76 and 100 read nothing.
    default void onLoadStep3() { setRange3(); }
    /**
     * Step 4 enters the menu rather than setting a range. Step hooks return nothing and declare no
     * checked exceptions, so a step can only signal failure with an unchecked exception.
     */
    default void onLoadStep4() { enterMenu(); }
    default void onLoadStep5() { setRange12(); }
    default void onLoadStep6() { restoreGroups(); }
    default void onLoadStep16() { resetAll(); }
    default void onLoadStep19() { setRange5(); }
    default void onLoadStep34() { setRange32(); }
    default void onLoadStep35() { bindSprites22(); }
    default void onLoadStep37() { initButtons(); }
    default void onLoadStep38() { bindWidgetRefs(); }
    default void onLoadStep39() { loadSpriteSheets(); }
    default void onLoadStep40() { setRange40(); }
    default void onLoadStep41() { onResumeCache(); }
    default void onLoadStep43() { setRange16(); }
    default void onLoadStep44() { setRange18(); }
    default void onLoadStep46() { refreshCells(); }
    default void onLoadStep47() { showRewardPanels(); }
    /**
     * Steps 48 and 64 bind the HUD and scroll sprites, and step 35 binds group 22. Each is a
     * single delegation with no check of which steps ran before it.
     */
    default void onLoadStep48() { bindHudSprites(); }
    default void onLoadStep50() { bindAllWidgets(); }
    default void onLoadStep51() { setRange8(); }
    default void onLoadStep56() { initGunWidgets(); }
    default void onLoadStep60() { createWidgets(); }
    default void onLoadStep62() { setRange9(); }
    default void onLoadStep63() { setRange11(); }
    default void onLoadStep64() { bindScrollSprites(); }
    default void onLoadStep67() { setRange7(); }
    default void onLoadStep69() { setRange4(); }
    default void onLoadStep76() { enterHud(); }
    // The level's HUD starts as op 79 starts it: counters cleared, attack controls shown.
    default void onLoadStep100() { startWave(); }
    /**
     * Step 101 calls setRange13 and is the highest-numbered step hook.
     */
    default void onLoadStep101() { setRange13(); }
}
