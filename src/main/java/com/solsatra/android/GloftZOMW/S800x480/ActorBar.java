/*
 * Declares the operations an implementing object must supply: parameterless void commands, boolean
 * queries, and setters taking one to four int values. The interface has no state or default
 * bodies. Any link between paired members, such as trigger and isTriggered, or show, hide and
 * isDisplayed, exists only in the implementing class.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

public interface ActorBar
{
    /**
     * setValue and setAmount both take a single int, and the interface alone does not say how they
     * differ, so check the implementation before using one in place of the other.
     */
    void setValue(final int p0);
    
    void selectOption(final int p0);
    
    void setDirection(final int p0);
    
    void clearPendingAction();
    
    void initHud();
    
    void onTimeout();
    
    void clearSelection();
    
    void quitToMenu();
    
    void resumeAction();
    
    void showResults();
    
    void showPause();
    
    void applyScoreRewards();
    
    void trigger();
    
    void initShadow();
    
    boolean isTriggered();
    
    void resetState();
    
    boolean isBarVisible();
    
    void resetLevel();
    
    void setAmount(final int p0);
    
    void onSkipRequest(final int p0);
    
    void onRetryPressed();
    
    void configureEffect();
    
    void showStats();
    
    void showShop();
    
    void showSettings();
    
    void stopBeam();
    
    void startNextLevel();
    
    void pauseGame();
    
    void hideBar();
    
    void hide();
    
    void release();
    
    void startBossIntro();
    
    void showMapView();
    
    void hideMapView();
    
    void configureStatus();
    
    void markCheckpoint();
    
    void releaseSlot();
    
    void initGate();
    
    void initBeamStart();
    
    void showVictory();
    
    void skipWave();
    
    void startBonusRound();
    
    void showDefeat();
    
    void startTimedRound();
    
    void showTutorialHint();
    
    void enterSpecialMode();
    
    void saveAndExit();
    
    boolean isDisplayed();
    
    boolean isBarFull();
    
    void advanceBar();
    
    void reset();
    
    void updateBar();
    
    boolean isBarActive();
    
    /**
     * placeAt, setTarget, removeUnit, setStart, setAnchor and showMessage all take three ints, so
     * swapped arguments between them compile without error. Only showEffect takes four ints and
     * only setEnd takes two.
     */
    void placeAt(final int p0, final int p1, final int p2);
    
    void initBeamEnd();
    
    void show();
    
    boolean isReady();
    
    void setTarget(final int p0, final int p1, final int p2);
    
    void removeUnit(final int p0, final int p1, final int p2);
    
    void showEffect(final int p0, final int p1, final int p2, final int p3);
    
    void setStart(final int p0, final int p1, final int p2);
    
    void setAnchor(final int p0, final int p1, final int p2);
    
    void showMessage(final int p0, final int p1, final int p2);
    
    void setEnd(final int p0, final int p1);
}
