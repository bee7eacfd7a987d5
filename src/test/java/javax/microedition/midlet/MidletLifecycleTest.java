/*
 * Takes TestMidlet through Robolectric's setup, pause and resume, checking its start and pause
 * counters and d.isLocked. It then toggles the keep-screen-on window flag with two platformRequest
 * URLs and finally checks the toast caused by code run on another thread.
 */
package javax.microedition.midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;

import com.solsatra.android.wrapper.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Pause and resume reach pauseApp/startApp; keep-awake, allow-sleep and alerts (toasts). */
@RunWith(MidpTestRunner.class)
public class MidletLifecycleTest {

    @Test
    public void pauseResumeKeepAwakeAndToast() throws Exception {
        ActivityController<TestMidlet> controller = Robolectric.buildActivity(TestMidlet.class).setup();
        TestMidlet midlet = controller.get();
        assertSame(midlet, d.Tt);
        // setup() drives the activity through create, start and resume, giving one start here;
        // resume() below makes it two.
        assertEquals(1, midlet.started);
        assertFalse(d.isLocked());

        controller.pause();
        assertEquals(1, midlet.paused);
        assertTrue(d.isLocked());
        controller.resume();
        assertEquals(2, midlet.started);

        midlet.platformRequest("MIDlet://stayAwake");
        // Idling the main looper first lets any window change queued there take effect before the
        // flags are read.
        shadowOf(Looper.getMainLooper()).idle();
        int flags = midlet.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        midlet.platformRequest("MIDlet://allowSleep");
        shadowOf(Looper.getMainLooper()).idle();
        flags = midlet.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The game shows alerts from its own thread.
        Thread game = new Thread(() -> new javax.microedition.b.a("Not enough coins"));
        game.start();
        // join() waits until the other thread has run the constructor; idle() then runs what that
        // thread queued on the main looper, after which the toast is expected.
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast());
    }
}
