package com.solsatra.android.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solsatra.android.GloftZOMW.StartGame;

import javax.microedition.midlet.TestMidlet;
import javax.microedition.midlet.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * StartGame starts the game activity for result 274 through GameLauncher, scaled to the
 * screen; a second launch while it runs starts no second game; the game's end ends the launcher.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartGameTest {

    @Test
    public void startsTheGameOnceFor274AndEndsWithIt() {
        d.Tt = null; // no game from an earlier test
        StartGame launcher = Robolectric.buildActivity(StartGame.class).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(274, started.requestCode);
        assertEquals("com.solsatra.android.GloftZOMW.S800x480.GloftZOMW", started.intent.getComponent().getClassName());
        assertEquals("800x480", GameWrapper.screenInfo);
        // 960x540 shown at 800/960 game pixels per pixel: 15 game pixels cut at top and bottom
        assertEquals(15, GameWrapper.screenOffsetY);

        // The game runs; the launcher comes again: the game is brought to the front, not started again.
        Robolectric.buildActivity(TestMidlet.class).setup();
        StartGame second = Robolectric.buildActivity(StartGame.class).setup().get();
        ShadowActivity.IntentForResult again = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(-1, again.requestCode);
        assertTrue((again.intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertEquals("still scaled to the screen", 15, GameWrapper.screenOffsetY);

        // The game ends: its result finishes the launcher (whose onDestroy then ends the process).
        launcher.onActivityResult(274, Activity.RESULT_CANCELED, null);
        assertTrue(launcher.isFinishing());
    }
}
