package com.solsatra.android.GloftZOMW.S800x480;

public interface CommandListener
{
    /**
     * Interface constants are computed once from mutable GameStats fields, so later edits to those
     * fields do not reach them.
     */
    public static final int topOffset = GameStats.Layout8 + 20;
    public static final int leftOffset = GameStats.Core + 5;
    /**
     * With Engine -2 and Core 14 this comes out negative, -2 + 5 - 14 - 5 = -16.
     */
    public static final int rightOffset = GameStats.Engine + 5 - GameStats.Core - 5;
    public static final int bottomOffset = GameStats.cacheIndex + 40;
    
    void setFocus(final int p0);
    
    void setPage(final int p0);
    
    String getLabel(final int p0);
    
    void setHint(final int p0);
    
    /**
     * Child lookup returns Entity, not Entity2, so results are not part of World's slot lists.
     */
    Entity getChild(final int p0);
    
    void setRow(final int p0);
    
    void setColumn(final int p0);
    
    void drawRect(final int p0, final int p1, final int p2, final int p3);
    
    void drawFrame(final int p0, final int p1, final int p2, final int p3, final int p4);
    
    void addChild(final Entity p0);
    
    void setLines(final String[] p0, final int p1);
    
    void onShow();
    
    void onHide();
    
    void onOpen();
    
    void onClose();
    
    void enterState();
    
    void exitState();
    
    void beginAnim();
    
    void endAnim();
    
    void showPanel();
    
    void hidePanel();
    
    void openMenu();
    
    void closeMenu();
    
    void prevItem();
    
    void nextItem();
    
    void selectItem();
    
    void cancelItem();
    
    void confirmItem();
    
    void scrollUp();
    
    void scrollDown();
    
    void scrollLeft();
    
    void scrollRight();
    
    void layout();
    
    void refresh();
    
    void redraw();
    
    void clearAll();
    
    void resetAll();
    
    void setIndex(final int p0);
    
    boolean isReady();
    
    void setCount(final int p0);
    
    void setTop(final int p0);
    
    void setLeft(final int p0);
    
    void setWidth(final int p0);
    
    void setHeight(final int p0);
    
    void flush();
    
    boolean isOn(final int p0);
    
    boolean isOff(final int p0);
    
    int getCursor();
    
    void setCursor(final int p0);
    
    void drawBox(final int p0, final int p1, final int p2, final int p3);
    
    void drawBoxEx(final int p0, final int p1, final int p2, final int p3, final int p4);
    
    void setFlag(final int p0, final boolean p1);
    
    void removeChild(final Entity p0);
    
    void beginFrame();
    
    void endFrame();
    
    void playSound();
    
    void stopSound();
    
    void pauseAll();
    
    void resumeAll();
    
    void loadImages();
    
    void freeImages();
    
    void loadFonts();
    
    void showMenu();
    
    void hideMenu();
    
    void startTimer();
    
    void stopTimer();
    
    void resetTimer();
    
    void loadLevel();
    
    void unloadLevel();
    
    /**
     * Returns short values; whether the array is shared with the implementer or copied is left to
     * the implementation.
     */
    short[] getBuffer();
    
    void flushBuffer();
    
    void clearBuffer();
    
    void prepareFrame();
    
    void finishFrame();
    
    void updateInput();
    
    void resetInput();
    
    int getScore();
    
    void saveScore();
    
    void loadScore();
    
    void resetScore();
    
    boolean isPaused();
    
    int getLives();
    
    int getLevel();
    
    void nextLevel();
    
    void prevLevel();
    
    void startGame();
    
    void endGame();
    
    void restartGame();
    
    void drawImage(final int p0, final int p1, final int p2, final int p3, final int p4);
    
    void setChild(final Entity p0);
    
    /**
     * Sprite data is passed as a raw byte array plus an int; both setSpriteData and
     * setHighlightSprite take the same shape.
     */
    void setSpriteData(final byte[] p0, final int p1);
    
    void setHighlightSprite(final byte[] p0, final int p1);
    
    String formatText(final int p0, final int p1);
    
    void moveCursor(final int p0, final int p1);
    
    void scrollTo(final int p0, final int p1);
    
    void zoomTo(final int p0, final int p1);
    
    void rotateTo(final int p0, final int p1);
    
    void fadeTo(final int p0, final int p1);
    
    void pulseTo(final int p0, final int p1);
    
    void shakeTo(final int p0, final int p1);
}
