package com.solsatra.android.GloftZOMW.S800x480;

import static com.solsatra.android.GloftZOMW.S800x480.MenusTest.idle;
import static com.solsatra.android.GloftZOMW.S800x480.MenusTest.tap;
import static com.solsatra.android.GloftZOMW.S800x480.MenusTest.bootGame;
import static com.solsatra.android.GloftZOMW.S800x480.MenusTest.waitForLevelLoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.wrapper.MidpTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The in-game menus of level 1 started from the level select. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class InGameMenusTest {

    private MenuScreen menus;

    @Before
    public void startLevelOne() throws Exception {
        bootGame();
        menus = (MenuScreen) MenuScreen.instance;
        idle(20);
        tap(400, 97);
        tap(180, 125);
        tap(380, 294);
        waitForLevel();
    }

    @After
    public void endGame() throws Exception {
        GameLoopTest.endGame();
    }

    private static void waitForLevel() throws InterruptedException {
        idle(4);
        waitForLevelLoad();
        idle(20);
    }

    static void back() throws InterruptedException {
        PlatformUtil screen = (PlatformUtil) DrawUtil.instance;
        screen.keyPressed(-8);
        idle(4);
        screen.keyReleased(-8);
        idle(20);
    }

    /** The back key pauses the level (the scene stops, the pause menu shows); Resume runs it again. */
    @Test
    public void backPausesTheLevelAndResumeRunsIt() throws InterruptedException {
        assertTrue("in play", GameScene.current.enabled && menus.isScreenOpen(21));
        back();
        assertTrue("pause menu", menus.isScreenOpen(39));
        assertTrue("level stopped", !GameScene.current.enabled && !menus.isScreenOpen(21));
        tap(400, 119);
        assertTrue("pause menu closed", !menus.isScreenOpen(39));
        assertTrue("level runs", GameScene.current.enabled && menus.isScreenOpen(21));
        back();
        back();
        assertTrue("back leaves the pause menu too", !menus.isScreenOpen(39) && GameScene.current.enabled);
    }

    /**
     * Weapons opens the picker over the stopped level (the player does not walk to the button); a
     * tapped slot puts that gun in hand; Back closes it.
     */
    @Test
    public void weaponPickerPutsTheChosenGunInHand() throws InterruptedException {
        ZombieGameScene player = GameScene.levelController;
        assertTrue("level 1 gives two guns: " + ZombieGameScene.gunCount, ZombieGameScene.gunCount >= 2 && player.gunSlots[2] != player.stateData[0]);
        int x = player.getPosX(), z = player.getPosZ();
        tap(650, 24);
        assertTrue("picker shown over the stopped level", menus.isScreenOpen(40) && !GameScene.current.enabled);
        assertTrue("the tap was the button's: the player stood", player.getPosX() == x && player.getPosZ() == z);
        tap(210, 270);
        assertEquals("gun in hand", player.gunSlots[2], player.stateData[0]);
        assertEquals("its upgrade", player.gunSlots[3], player.stateData[1]);
        tap(630, 350);
        assertTrue("picker closed", !menus.isScreenOpen(40) && menus.isScreenOpen(21) && GameScene.current.enabled);
    }

    /** Restart in the pause menu asks first (No goes back to the pause menu); Yes loads the level again. */
    @Test
    public void restartFromThePauseMenuReloadsTheLevel() throws InterruptedException {
        ZombieGameScene before = GameScene.levelController;
        back();
        tap(400, 162);
        assertTrue("restart prompt", menus.isScreenOpen(35) && !menus.isScreenOpen(39));
        tap(550, 385);
        assertTrue("No: the pause menu again", !menus.isScreenOpen(35) && menus.isScreenOpen(39));
        tap(400, 162);
        tap(250, 385);
        assertTrue("reloading", GameScene2.loading);
        waitForLevel();
        assertTrue("menus closed", !menus.isScreenOpen(35) && !menus.isScreenOpen(39));
        assertNotSame("a new player", before, GameScene.levelController);
        assertTrue("level runs", GameScene.current.enabled);
    }

    /**
     * The pause menu's Options: its Back goes back to the pause menu (lastMode 5), not to the main
     * menu; so does the back key on its Help (lastMode 6), which opens no unlock activity.
     */
    @Test
    public void optionsAndHelpGoBackToThePauseMenu() throws InterruptedException {
        back();
        tap(400, 386);
        assertTrue("help", menus.isScreenOpen(37));
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // activities started before
        }
        back();
        assertTrue("pause menu after help", menus.isScreenOpen(39) && !menus.isScreenOpen(37));
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tap(400, 319);
        assertTrue("options", menus.isScreenOpen(33));
        tap(100, 420);
        assertTrue("pause menu again", menus.isScreenOpen(39) && !menus.isScreenOpen(33) && !menus.isScreenOpen(2));
    }

    /** The pause menu's Options hides Game link and Reset progress with their buttons: each shown button has its word. */
    @Test
    public void thePauseMenusOptionsShowNoButtonWithoutItsWord() throws InterruptedException {
        back();
        tap(400, 319);
        for (Entity2 e = menus.slots[33]; e != null; e = e.getSibling(33)) {
            if (e instanceof Button2 && e.typeId == 202 && ((Button2) e).dirty && ((Button2) e).record[5] < 800) {
                Button2 rect = (Button2) e;
                boolean word = false;
                for (Entity2 t = menus.slots[33]; t != null; t = t.getSibling(33)) {
                    word |= t instanceof Button2 && t.typeId == 302 && ((Button2) t).dirty && ((Button2) t).label != null
                            && !((Button2) t).label.isEmpty() && ((Button2) t).getX() == rect.getX() && ((Button2) t).getY() == rect.getY();
                }
                assertTrue("a word on the button at " + rect.record[2] + "," + rect.record[3], word);
            }
        }
    }

    /** After a level, the main menu's Options is its own form again: Reset progress asks. */
    @Test
    public void afterTheLevelTheMainMenusResetProgressAsks() throws InterruptedException {
        back();
        tap(400, 247);
        for (int i = 0; i < 300 && !menus.isScreenOpen(2); i++) {
            idle(1);
        }
        idle(20);
        tap(400, 235);
        tap(330, 355);
        assertEquals(menus.formatText(1, 332), menus.getWidget(440).label);
    }
}
