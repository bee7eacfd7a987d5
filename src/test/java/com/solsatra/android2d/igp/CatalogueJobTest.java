/*
 * Walks the catalogue from a running MIDlet activity. IGPLauncher starts IGPLoading, which fetches
 * from IapServer and then starts IGP's list. Tapping a game's image there starts IGPScreenshot.
 * Robolectric only records started activities, so next() polls the application for each started
 * intent and the test builds that activity from it, in order. The back key on the list must be
 * counted once in d.Uf.
 */
package com.solsatra.android2d.igp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.android.GloftZOMW.R;
import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android.wrapper.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import javax.microedition.midlet.TestMidlet;

import stubs.catalogue.IapServer;

/** "more games" opens the loading screen, then the list, then a game's page. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CatalogueJobTest {

    /** The next activity the program starts, while the main looper and its threads run. */
    static Intent next(long ms) throws InterruptedException {
        // Polls every 20 ms until the deadline, idling the main looper before each look so posted
        // work and background results are applied; it throws if no activity was started in time.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
        }
        throw new AssertionError("no activity started");
    }

    @Test
    public void moreGamesShowsTheListAndAGamePage() throws Exception {
        IapServer.start();
        // the running game (a MIDlet activity), from which the main menu's "more games" calls the launcher
        Activity game = Robolectric.buildActivity(TestMidlet.class).setup().get();
        GameWrapper.setActivity(game);
        IGPLauncher.launch("EN", false, false);

        Intent loading = next(2000);
        assertEquals(IGPLoading.class.getName(), loading.getComponent().getClassName());
        Robolectric.buildActivity(IGPLoading.class, loading).setup();
        // The loading screen gets up to 20 s, as it waits on the catalogue server before starting
        // the list.
        Intent list = next(20000);
        assertEquals(IGP.class.getName(), list.getComponent().getClassName());
        // Window focus is given, as on a device, before the list is read.
        IGP igp = Robolectric.buildActivity(IGP.class, list).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView games = igp.findViewById(R.id.igp_listview_games);
        assertEquals(4, games.getCount());
        TextView hint = games.getChildAt(0).findViewById(R.id.wigp_tv_hint);
        // The hint is checked through the scroller's text field rather than the TextView's
        // displayed text.
        assertEquals("GET IT NOW", ((IGPTextViewScroller) hint).text);

        // The third row's image opens that game's page: index 2 and type 0, as the asset gives
        // them for the third game.
        games.getChildAt(2).findViewById(R.id.wigp_img_splash_game).performClick();
        Intent page = next(2000);
        assertEquals(2, page.getIntExtra("GAME_INDEX", -1));
        assertEquals(0, page.getIntExtra("GAME_TYPE", -1));
        IGPScreenshot screenshot = Robolectric.buildActivity(IGPScreenshot.class, page).setup().windowFocusChanged(true).get();
        // The page shows the same FREE DOWNLOAD label that the asset's slot 7 holds.
        assertEquals("FREE DOWNLOAD", ((TextView) screenshot.findViewById(R.id.wigp_tv_screenshot_hint)).getText().toString());
        assertNotNull(((ImageView) screenshot.findViewById(R.id.wigp_img_screenshot)).getDrawable());

        // the list's back key leaves the catalogue once
        int exits = javax.microedition.midlet.d.Uf;
        // A down and up pair makes one press, so d.Uf grows by exactly one.
        igp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        igp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(exits + 1, javax.microedition.midlet.d.Uf);
    }
}
