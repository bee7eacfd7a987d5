package com.solsatra.android.GloftZOMW.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.wrapper.MidpTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The game thread updates and paints the root each frame; a pause stops it, a resume goes on. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameLoopTest {

    /** A game booted by an earlier test in this JVM ends; its static platform object goes. */
    @Before
    public void freshGame() throws Exception {
        endGame();
    }

    static void endGame() throws Exception {
        if (DrawUtil.instance instanceof PlatformUtil) {
            DrawUtil.requestExit();
            Thread.sleep(300);
        }
        java.lang.reflect.Field platform = GloftZOMW.class.getDeclaredField("platform");
        platform.setAccessible(true);
        platform.set(null, null);
        DrawUtil.exitRequested = false;
        DrawUtil.paused = false;
        DrawUtil.paintedFlag = false;
    }

    private static void run(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void framesRunAndStopWhilePaused() throws Exception {
        ActivityController<GloftZOMW> game = Robolectric.buildActivity(GloftZOMW.class).setup();
        run(6000); // the boot tables load, then the menus show
        int started = DrawUtil.frameCounter;
        assertTrue("frames after start: " + started, started > 10);

        game.pause();
        run(200);
        int paused = DrawUtil.frameCounter;
        run(600);
        assertEquals(paused, DrawUtil.frameCounter);

        game.resume();
        run(2000);
        assertTrue("frames after resume: " + (DrawUtil.frameCounter - paused), DrawUtil.frameCounter > paused + 5);
    }
}
