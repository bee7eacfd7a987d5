/*
 * Declares the engine services that game code reaches through GameScene2.engine: fixed-point math
 * and angles, sprite frame geometry, text measurement, sound and music, named records, pointer
 * input, menus and loading. PlatformUtil's thread drives the lifecycle on its GameScene2 root with
 * methods of the same names. It calls init and startLoading once, then on each frame it delivers
 * the queued pointer events, calls update with the elapsed milliseconds, and calls paint. The
 * PaySMS end path reads and changes the engine's mode with getMode, go and setMode.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

/**
 * The engine's services as GameScene2 offers them (GameScene2.engine): math, drawing, sprites,
 * text, sound, records, input and the loading of packs.
 */
public interface GameApi
{
    /**
     * Records are addressed by name in recordExists, openRecord and deleteRecord. Of these,
     * openRecord returns nothing, so it gives a caller no sign of whether the record was there.
     */
    boolean recordExists(String name);

    void openRecord(String name);

    String getAppProperty(String key);

    int random(int low, int high);

    int atan2(int x, int y);

    void setPendingText(String pendingText);

    void markSpriteNeeded(int group, int index);

    int mulRound(int a, int b);

    int toAngle(int degrees);

    int div(int a, int b);

    int max(int a, int b);

    int toFixed(int value);

    int mul(int a, int b);

    int cos(int angle);

    int min(int a, int b);

    int toInt(int value);

    int distance(int dx, int dy);

    int sin(int angle);

    int angleDiff(int a, int b);

    boolean deleteRecord(String name);

    int angleAdd(int a, int b);

    int[] getColorBank(int index);

    int abs(int value);

    /**
     * The three pointer calls get screen coordinates in the order the touches happened.
     * PlatformUtil queues up to 64 events from the UI thread, drops any beyond that, and hands
     * them to its root on the game thread just before update, so these handlers run between
     * frames.
     */
    void onPointerPressed(int x, int y);

    int scaleByFrame(int value);

    void onPointerReleased(int x, int y);

    void onPointerDragged(int x, int y);

    /**
     * findPath and the frame, polygon and bounds calls below return nothing. Whatever they produce
     * can only come back through the arrays passed in or through engine state.
     */
    void findPath(int startX, int startY, int endX, int endY, int maxX, int maxY, int width, int height, short[] path);

    void getAFrameRect(int group, int index, int anim, int frame, int rectIndex, int[] rect);

    void getFrameRect(int group, int index, int frame, int rectIndex, int[] rect);

    void initPathMap(int width, int height, byte[] map);

    void setRect(int[] rect, int left, int top, int right, int bottom);

    void intersectLine(int[] line, int[] rect, int[] hit);

    void drawElement(short[] element, short[] clip);

    String getLanguagePath();

    int findOutsideEdge(int x, int y, int[] polygon);

    int getLineCount(String text, short[] params);

    void getAFramePolygon(int group, int index, int anim, int frame, int polygonIndex, int[] points);

    void getAFrameBounds(int group, int index, int anim, int frame, int[] rect);

    void getArcBounds(int x, int y, int direction, int[] rect);

    /**
     * PlatformUtil calls paint on its root after update each frame, with the clip reset to the
     * full screen, and then copies the back buffer to the front buffer under frameLock.
     */
    void paint();

    int toDegrees(int angle);

    boolean load(int loadType);

    int getAnimTimeUntil(int frameLimit);

    int getFrameAtTime(int time);

    void setLanguage(int language);

    boolean isLanguageSupported(int language);

    void playSound(int sound);

    void stopSound(int sound);

    void setCommand(int lastCommand);

    void setDefaultCommand(int defaultCommand);

    /**
     * elapsed is the wall-clock time in milliseconds since the previous frame. It is about 33 at
     * the target rate and larger after a slow frame. Because the loop resets its clock while
     * paused, a long pause does not arrive as one huge step. bd is a checked exception; the loop
     * catches it from its root and still paints that frame.
     */
    void update(int elapsed) throws bd;

    int getButtonId(int index);

    boolean isZero(int value);

    int toDirection8(int angle);

    int toDirection16(int angle);

    int directionToAngle(int direction);

    int getTextHeight(String text, short[] params);

    void getFramePolygon(int group, int index, int frame, int polygonIndex, int[] points);

    void getFrameBounds(int group, int index, int frame, int[] rect);

    boolean intersects(int[] rect, int[] other);

    int getTextWidth(String text, short[] params);

    String[] getLanguageNames();

    String[] getLanguageCodes();

    void playMusic(int lastCommand, boolean loop);

    void drawSpeechBubble(String text, int x, int y);

    boolean contains(int[] rect, int[] other);

    void updateAnim(short[] anim);

    boolean circlesOverlap(int[] circle, int[] other);

    /**
     * PlatformUtil calls startLoading on its root once, right after init and before the first
     * update, passing GameScene2.codeTables[0].
     */
    void startLoading(int[] types);

    void drawLayer(short[] element);

    void clearKeys();

    boolean isMusicEnabled();

    boolean isSoundEnabled();

    int getCommand();

    void resetCommand();

    void decreaseMusicVolume();

    void increaseMusicVolume();

    void decreaseSoundVolume();

    void increaseSoundVolume();

    int getMusicVolume();

    int getSoundVolume();

    void maxMusicVolume();

    void maxSoundVolume();

    void debugLog();

    void releaseLayers();

    void hideMap();

    void showMap();

    void resumeMap();

    void pauseMap();

    void clearPointer();

    /**
     * When a pause ends, PlatformUtil calls requestResume on its root once, on the game thread
     * before the next update. Only after that does it resume the sounds.
     */
    void requestResume();

    int getDragDeltaX();

    void init();

    void clearArcImages();

    boolean unloadLevel();

    int getMappedPressedKey();

    int getMappedCurrentKey();

    void saveGame();

    int getHintFrameCount();

    void drawTransition();

    int getScreenWidthFixed();

    int getScreenHeightFixed();

    void clearPendingAction();

    int getLanguageIndex();

    int getLevelOffsetText();

    void resetSettings();

    void initPromo();

    void openIgp();

    boolean isPromoOffered();

    boolean isPromoVisible();

    void hidePromo();

    void exitToMenu();

    void resumeSounds();

    void vibrate();

    void requestExit();

    void stopMusic();

    void pauseAllSounds();

    boolean isPressedIn(int[] rect);

    boolean isReleasedIn(int[] rect);

    boolean isDraggedIn(int[] rect);

    void drawArc(int x, int y, int direction, int slot);

    void setMusicEnabled(boolean enabled);

    void setClip(int x, int y, int width, int height);

    void setSoundEnabled(boolean enabled);

    int getAnimDuration(int group, int index, int anim);

    void startTransition(int direction, int effect, int frames);

    boolean inRange(int value, int low, int high);

    int clamp(int value, int low, int high);

    int computeRate(int start, int end, int span);

    int length3d(int x, int y, int z);

    String getMenuText(int index);

    String getString(int index);
    int getStateLength(int type);

    GameScene getMapLayer();

    PopupScene createPopup();

    MenuScreen getGameLayer();

    /** The game mode the menus keep on the engine (0 menus, 1 loading, 4, 6, 21: see isMode callers). */
    int getMode();

    /**
     * PlatformUtil.endPaySms acts only when the mode is 1. It then calls go() and afterwards
     * setMode(8), so the engine ends in mode 8 whatever go left it in.
     */
    void setMode(int mode);

    /** Ends a debug trace line (GameConstants.shouldRefresh builds one); the release build prints none. */
    void flushDebug();

    // Engine services the menus (MenuScreen, Button2) call; see GameScene2 for what each does.
    void commitSound();
    void stopSounds();
    void stopAllSounds();
    void updateSound();
    void updateMusic();
    void setChannel(int channel, boolean on);
    int getChannelState();
    void clearState();
    void resetCounters();
    void refreshAll();
    void endSession();
    void showHud();
    void showPause();
    void flushQueue();
    void hideAll();
    void setTab(int tab);
    void resetView();
    void resetView2();
    void setLayerVisible(int layer, boolean visible);
    void setLayerData(int group, int index, int anim, int slot, int[] data);
    void refreshPanel();
    void refreshHud();
    int getTargetX();
    int getHorizon();
    int clampY(int y, int min);
    int clampStep(int distance, int time);
    int angleToFrame(int angle);
    int getSegments(int group, int index);
    int getOffset(int group, int index);
    int getWidth(int group, int index);
    int getPageCount(int group, int index);
    int getPageHeight(int group, int index);
    int pageCount(int items, int perPage);
    boolean isIntroDone();
    void cacheText(String text);
    void clearHighlight();
    void resetPause();
    void closeMenu();
    void reloadTexts();
    void resetMenu();
    void setSelected(int item);
    void setHighlighted(int item);
    int getPreviousState();
    Entity getCurrentScreen();
    void unload();
    void onLevelExit();
    void onLevelLoad();
    void returnToWorld();
    void selectLevel(int level);
    void refreshState();
    void finishLevel();
    /**
     * Besides its other callers, go is called by endPaySms while the mode is 1, and that call is
     * always followed by setMode(8).
     */
    void go();
    boolean checkCode(int code);
    int getSelectedDigit();
    int getActionDigit();
    String getSaveName();
    void saveName(String name);
    String getLoadName();
    void loadName(String name);
    void setCount(int count);
    int getCoins();
    int getPlatform();
    String readSlot(int n);
    void resetProgress();
    void startPurchase();
    String getPriceText(int product);
    String getSupportNumber(int product);
    boolean isConnected();
    void refreshScreen();
    void setWeaponAt(int weapon);

    /** A node moved (SpriteNode.setPixelPosition): a tile-layer element (kind 3) moves its layer. */
    void updatePosition(short[] element);
}
