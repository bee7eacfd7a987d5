/*
 * Shows a Recorder, which logs each key and pointer callback as one string, through
 * p.b(midlet).setCurrent after setting static scale, key and offset values. It then sends three
 * touches to the content view and three key presses to the activity, and one list comparison
 * checks the converted values and their order.
 */
package javax.microedition.b;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android.wrapper.MidpTestRunner;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.TestMidlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Touch and keys on the game's view reach the shown canvas, in game coordinates and MIDP key codes. */
@RunWith(MidpTestRunner.class)
public class CanvasInputTest {

    static class Recorder extends d {
        final List<String> events = new ArrayList<>();

        @Override
        protected void paint(t g) {}

        @Override
        protected void keyPressed(int keyCode) {
            events.add("key " + keyCode);
        }

        @Override
        protected void pointerPressed(int x, int y) {
            events.add("press " + x + " " + y);
        }

        @Override
        protected void pointerDragged(int x, int y) {
            events.add("drag " + x + " " + y);
        }

        @Override
        protected void pointerReleased(int x, int y) {
            events.add("release " + x + " " + y);
        }
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void touchAndKeysReachTheCanvas() throws Exception {
        TestMidlet midlet = Robolectric.buildActivity(TestMidlet.class).setup().get();
        d.setScale(2.0F, 2.0F);
        d.da(-7);
        d.db(-8);
        GameWrapper.screenOffsetX = 10;
        GameWrapper.screenOffsetY = 0;
        Recorder canvas = new Recorder();
        p.b(midlet).setCurrent(canvas);
        // Polls at most 100 times, 20 ms apart (about 2 s), for RU to become 1; if it never does,
        // the assertion below fails instead of the test hanging.
        for (int i = 0; i < 100 && d.RU != 1; i++) {
            Thread.sleep(20);
        }
        // Runs the tasks queued on the main looper so that work posted there is done before the
        // view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, d.RU);

        View view = ((ViewGroup) midlet.findViewById(android.R.id.content)).getChildAt(0);
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 60));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 60));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 120, 80));
        midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));

        // Expected x is raw x divided by 2 plus 10, and y is raw y divided by 2: 100 gives 60, 120
        // gives 70, 60 gives 30 and 80 gives 40. The codes -8 and -7 are the values passed to db
        // and da.
        assertEquals(List.of("press 60 30", "drag 70 30", "release 70 40", "key -8", "key -7", "key -3"),
                canvas.events);
    }
}
