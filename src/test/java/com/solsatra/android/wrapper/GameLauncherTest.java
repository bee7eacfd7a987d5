package com.solsatra.android.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import javax.microedition.midlet.TestMidlet;
import javax.microedition.midlet.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** J1: the launcher starts the game activity for result 274; a second launch while it runs starts no second game. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GameLauncherTest {

    private static void launch(Activity launcher) {
        GameLauncher.screenWidth = 800;
        GameLauncher.screenHeight = 480;
        GameLauncher.gameName = "GloftZOMW";
        new GameLauncher(launcher, 0.01F, "".split(","), "".split(","), "com.solsatra.android.GloftZOMW");
    }

    @Test
    public void startsTheGameOnceFor274() {
        d.Tt = null; // no game from an earlier test
        GameWrapper.scaleMode = 1;
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        launch(launcher);
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(274, started.requestCode);
        assertEquals("com.solsatra.android.GloftZOMW.S800x480.GloftZOMW", started.intent.getComponent().getClassName());
        assertEquals("800x480", GameWrapper.screenInfo);
        // 960x540 shown at 800/960 game pixels per pixel, 15 game pixels cut at top and bottom
        assertEquals(15, GameWrapper.screenOffsetY);

        // The game runs; the launcher comes again.
        TestMidlet game = Robolectric.buildActivity(TestMidlet.class).setup().get();
        assertTrue(d.Tt == game);
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        launch(second);
        ShadowActivity.IntentForResult again = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(-1, again.requestCode);
        assertTrue((again.intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }
}
