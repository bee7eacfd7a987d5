package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

/**
 * Contract for a bar-like element; World holds no reference to it, so every call goes through an
 * implementer.
 */
public interface ActorBar
{
    void setValue(final int p0);
    
    void setMax(final int p0);
    
    void setMin(final int p0);
    
    void show();
    
    void hide();
    
    void refresh();
    
    void reset();
    
    void onPress();
    
    void onRelease();
    
    void onEnter();
    
    void onExit();
    
    void onHover();
    
    void pause();
    
    void resume();
    
    boolean isDone();
    
    void clear();
    
    boolean isReady();
    
    void activate();
    
    void setColor(final int p0);
    
    void setFrame(final int p0);
    
    void start();
    
    void stop();
    
    void cancel();
    
    void flash();
    
    void fadeIn();
    
    void fadeOut();
    
    void lock();
    
    void unlock();
    
    void showLabel();
    
    void hideLabel();
    
    void advance();
    
    void rewind();
    
    void select();
    
    void deselect();
    
    void blink();
    
    void finish();
    
    void release();
    
    void expand();
    
    void collapse();
    
    void rotateLeft();
    
    void rotateRight();
    
    void scaleUp();
    
    void scaleDown();
    
    void moveUp();
    
    void moveDown();
    
    void moveLeft();
    
    boolean canMove();
    
    boolean isBlocked();
    
    void jump();
    
    /**
     * load may throw bd, like World.update and Entity2.destroy, so callers must handle or declare
     * it.
     */
    void load() throws bd;
    
    boolean isVisible();
    
    void save();
    
    void commit();
    
    boolean isEmpty();
    
    /**
     * layoutAt may also throw bd; the sibling placeAt, offsetBy, scaleTo, tintTo and fillTo
     * overloads declare no checked exception.
     */
    void layoutAt(final int p0, final int p1, final int p2) throws bd;
    
    void placeAt(final int p0, final int p1, final int p2);
    
    void offsetBy(final int p0, final int p1, final int p2);
    
    /**
     * Four-argument overload of offsetBy; the three-argument form above stays separate, so
     * implementers must supply both.
     */
    void offsetBy(final int p0, final int p1, final int p2, final int p3);
    
    void scaleTo(final int p0, final int p1, final int p2);
    
    void tintTo(final int p0, final int p1, final int p2);
    
    void fillTo(final int p0, final int p1, final int p2);
    
    void moveTo(final int p0, final int p1);
}
