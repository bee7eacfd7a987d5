package com.solsatra.android.GloftZOMW.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.wrapper.MidpTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The menus as the game thread runs them: the game boots to the main menu and is tapped (issue 5). */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MenusTest {

    private MenuScreen menus;
    private GloftZOMW activity;

    private static void idle(int frames) throws InterruptedException {
        for (int i = 0; i < frames; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static void tap(int x, int y) throws InterruptedException {
        PlatformUtil screen = (PlatformUtil) DrawUtil.instance;
        screen.pointerPressed(x, y);
        idle(4);
        screen.pointerReleased(x, y);
        idle(20);
    }

    @Before
    public void bootToMainMenu() throws Exception {
        // A fresh game even when another test booted one in this JVM.
        GameLoopTest.endGame();
        activity = Robolectric.buildActivity(GloftZOMW.class).setup().get();
        for (int i = 0; i < 400 && !(MenuScreen.instance != null && MenuScreen.instance.isScreenOpen(2)); i++) {
            idle(1);
        }
        menus = (MenuScreen) MenuScreen.instance;
        assertTrue("main menu shown", menus.isScreenOpen(2));
        idle(20);
    }

    /**
     * Ends the game thread so later tests in this JVM do not run beside it, and takes the result of
     * the profile sync the main menu started (ProfileManager keeps its state in statics).
     */
    @After
    public void endGame() throws Exception {
        DrawUtil.requestExit();
        idle(10);
        DrawUtil.exitRequested = false;
        java.lang.reflect.Field busy = ProfileManager.class.getDeclaredField("busy");
        busy.setAccessible(true);
        for (int i = 0; i < 400 && busy.getBoolean(null); i++) {
            Thread.sleep(50);
        }
        ProfileManager.pollOpCode();
    }

    /** J7: help shows 13 pages with a "n/13" counter; next and previous step and wrap. */
    @Test
    public void helpPagesStepAndWrap() throws InterruptedException {
        tap(400, 296);
        assertTrue(menus.isScreenOpen(37));
        Button2 counter = menus.getWidget(587);
        assertEquals("1/13", counter.label);
        tap(530, 415);
        assertEquals("2/13", counter.label);
        tap(270, 415);
        tap(270, 415);
        assertEquals("13/13", counter.label);
    }

    /** J5: More games on the main menu opens the catalogue activity. */
    @Test
    public void moreGamesOpensTheCatalogue() throws InterruptedException {
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            // activities started during the boot
        }
        tap(400, 388);
        android.content.Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.solsatra.android2d.igp.IGPLoading", started.getComponent().getClassName());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    /** J10: a save the game makes is read back after a fresh start, and continue shows. */
    @Test
    public void saveIsReadBackAfterRestart() throws Exception {
        assertTrue("no save yet", !GameScene2.hasSavedGame());
        ZombieGameScene.money = 1234;
        GameScene2.engine.saveGame();
        endGame();
        ZombieGameScene.money = 0;
        bootToMainMenu();
        assertTrue("save found", GameScene2.hasSavedGame());
        assertEquals(1234, ZombieGameScene.money);
        assertTrue("continue shown", menus.getWidget(164).isShown());
    }
}
