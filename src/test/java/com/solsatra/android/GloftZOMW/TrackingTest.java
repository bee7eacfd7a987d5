/*
 * Checks the analytics pipeline against TrackingStub, which stands in for the events server and
 * records every message, answer code and decrypted key. Each test resets the stub, initializes
 * StatsBridge, and configures AnalyticsManager for 200 ms intervals with networking on, then
 * resumes it. Events go through StatsBridge, are saved to files checked with Logger.fileExists,
 * and are sent in the background. Tests therefore poll with waitFor until the stub's state
 * matches. streamEncoding checks NetworkByteOrderStream's byte output directly.
 */
package com.solsatra.android.GloftZOMW;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android2d.stats.StatsBridge;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.solsatra.android.wrapper.MidpTestRunner;

import stubs.tracking.TrackingStub;

/** The tracking engine, its event store, the events server protocol and its error codes. */
@RunWith(MidpTestRunner.class)
public class TrackingTest {
    private AnalyticsManager m;

    @Before
    public void start() {
        // The stub answers 200 by default, and its recorded answers, messages and keys are cleared
        // so counts start at zero.
        TrackingStub.install();
        TrackingStub.respondWith(200);
        TrackingStub.answers.clear();
        TrackingStub.messages.clear();
        TrackingStub.decryptedKeys.clear();
        GameWrapper.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        StatsBridge.init("51090", GameWrapper.getClientID(), "1.0.0", "zomw_android");
        m = AnalyticsManager.getInstance();
        m.sendInterval = m.interval = 200;
        // The 991 case sets blocked and clears networkEnabled, so both are reset here.
        m.blocked = false;
        m.networkEnabled = true;
        m.resume();
    }

    /**
     * Polls the condition every 50 ms and fails with the given text after 20 s.
     */
    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue(what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /**
     * Returns the first received event whose type matches and whose data maps key to value, or
     * null if there is none.
     */
    private static Map<String, Object> sent(int type, String key, Object value) {
        for (Map<String, Object> e : TrackingStub.events()) {
            Map<?, ?> data = (Map<?, ?>) e.get("data");
            if (((Number) e.get("type")).intValue() == type && value.equals(data.get(key))) return e;
        }
        return null;
    }

    private static String[] purchase(String transaction) {
        // Eleven fields, with the transaction id last, so each call can be found by that id.
        return new String[] {"FR", "EUR", "INT:204320", "full", "FLOAT:1.99", "INT:0", "N/A", "INT:193703", "INT:0", "0", transaction};
    }

    private static int count(int code) {
        // Counts how many times the stub has answered with that code since the test started.
        return Collections.frequency(TrackingStub.answers, code);
    }

    @Test
    public void eventsAreQueuedSavedAndSent() throws Exception {
        // A long interval keeps the first event on the device, where the batched file can be seen.
        m.interval = 60000;
        StatsBridge.sendEvent(51909, new Object[] {234549, "IGP", "ZRUN", 1, 2, 216526, 216527});
        assertTrue(Logger.fileExists("GLOT_Batched"));
        // The interval is shortened before the second event so both get sent.
        m.interval = 0;
        StatsBridge.sendEvents(51806, purchase("tx-1"));

        waitFor("events received", () -> sent(51909, "promoted_game", "ZRUN") != null && sent(51806, "transaction_id", "tx-1") != null);
        assertEquals(TrackingStub.EVENTS, AnalyticsManager.serverAddress);
        Map<?, ?> screen = (Map<?, ?>) sent(51909, "promoted_game", "ZRUN").get("data");
        assertEquals(216527, screen.get("screen_to"));
        assertEquals("1.0.0", screen.get("ver"));
        // store_certificate is sent encrypted; the server reads it back
        assertEquals("0", ((Map<?, ?>) sent(51806, "transaction_id", "tx-1").get("data")).get("store_certificate"));
        assertEquals(Collections.singletonList("store_certificate"), TrackingStub.decryptedKeys);
        Map<String, Object> msg = TrackingStub.messages.get(0);
        // The id passed to StatsBridge.init comes back as the message's ggid.
        assertEquals(51090, msg.get("ggid"));
        assertEquals("Java-GLOTv3", ((Map<?, ?>) msg.get("header")).get("0"));
        waitFor("global id", () -> GlobalDeviceIdManager.isValidGdid(m.gdid));
    }

    @Test
    public void serverErrorCodesKeepDropOrBlock() throws Exception {
        // 996: after three failures the events are dropped and a copy is written
        TrackingStub.respondWith(996);
        StatsBridge.sendEvents(51806, purchase("dropped"));
        // The stub must answer 996 at least three times and the priority file must be gone.
        waitFor("996 handled", () -> count(996) >= 3 && !Logger.fileExists("GLOT_Priority_Async"));
        String[] refused = GameWrapper.getContext().getFilesDir().list((d, n) -> n.startsWith("Refused_996_"));
        // Exactly one Refused_996_ copy is written for the dropped events.
        assertEquals(1, refused.length);
        assertFalse(m.blocked);

        // 990: the events are kept and go out once the server takes them
        TrackingStub.respondWith(990);
        StatsBridge.sendEvents(51806, purchase("kept"));
        // Four 990 answers show the events are retried rather than dropped.
        waitFor("990 answered", () -> count(990) >= 4);
        assertTrue(Logger.fileExists("GLOT_Priority_Async"));
        TrackingStub.respondWith(200);
        waitFor("kept events sent", () -> sent(51806, "transaction_id", "kept") != null);
        // The events dropped under 996 are never sent, even after the server accepts again.
        assertTrue(sent(51806, "transaction_id", "dropped") == null);

        // 991: sending stops, the events stay on the device
        TrackingStub.respondWith(991);
        StatsBridge.sendEvents(51806, purchase("blocked"));
        waitFor("991 blocks", () -> m.blocked && !m.networkEnabled);
        // StatsBridge reports the blocking code as its status.
        assertEquals(991, StatsBridge.getStatus());
        assertTrue(Logger.fileExists("GLOT_Priority_Async"));
    }

    @Test
    public void streamEncoding() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        NetworkByteOrderStream s = new NetworkByteOrderStream(b);
        s.writeInt(300, true);
        s.writeInt(-100, false);
        s.writeInt(0, false);
        s.writeString("hé");
        s.writeType(18);
        // The expected bytes fix the exact output of the five writes above, in order.
        assertArrayEquals(new byte[] {0x43, (byte) 0xAC, 0x02, 0x3B, (byte) 0xE4, 0x01, 0x3B, 0x00,
                (byte) 0x8B, 0x02, 'h', (byte) 0xC3, (byte) 0xA9, (byte) 0x93}, b.toByteArray());
    }
}
