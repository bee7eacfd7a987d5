/*
 * Runs cloud profile requests through ProfileManager against a local ProfileServer stub, and
 * checks both the calls the server recorded and the JSON it stored. The run helper starts a
 * request, then polls until an op code appears, and returns the result. Tests share that polling
 * path, and ProfileManager state such as profileData and ready persists between a manager's
 * requests. The last test exercises ConnectionThread against an EchoPeer that sends back every
 * byte it receives.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.wrapper.MidpTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;

import stubs.online.EchoPeer;
import stubs.online.ProfileServer;

/** The cloud profile through ProfileManager and OnlineService, and the stream connection. */
@RunWith(MidpTestRunner.class)
public class OnlineProfileTest {

    /**
     * startRequest must accept the arguments. The helper then polls pollOpCode every 20 ms until
     * it is non-negative, and fails after 15 s.
     */
    private static int run(ProfileManager m, Object... args) throws InterruptedException {
        assertTrue(m.startRequest(args));
        long end = System.currentTimeMillis() + 15000;
        while (ProfileManager.pollOpCode() < 0) {
            assertTrue("request timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The result is read only after pollOpCode has gone non-negative, so it belongs to the
        // request just finished.
        return ProfileManager.getResult();
    }

    private static JSONObject stored(ProfileServer server, String uid) throws Exception {
        // Parses the raw JSON string the stub holds for that uid, so assertions see what the
        // server actually kept.
        return new JSONObject(server.profiles.get(uid));
    }

    @Test
    public void profileOperationsReachTheServer() throws Exception {
        ProfileServer server = ProfileServer.start();
        ProfileManager m = new ProfileManager();

        // create: no profile yet (404), so one is written and read back
        assertEquals(0, run(m, 0, "player1"));
        // The server sees three calls in this order: a lookup that finds nothing, a write of the
        // new profile, and a second lookup that reads it back.
        assertEquals("[get player1, set player1, get player1]", server.received.toString());
        DataObject local = new DataObject();
        // loadProfile copies the downloaded profileData into a local DataObject, which starts with
        // a zero playtime.
        assertEquals(0, m.loadProfile(m.profileData, local));
        assertEquals(0, local.get("total_playtime"));

        // merge: template fields and "_" fields pass, unknown ones are dropped
        DataObject merge = new DataObject();
        merge.putInt("xp", 1500);
        merge.putInt("_score", 7);
        merge.put("nickname", "zed");
        assertEquals(0, run(m, 5, merge, null));
        JSONObject profile = stored(server, "player1");
        assertEquals(1500, profile.getInt("xp"));
        assertEquals(7, profile.getInt("_score"));
        assertFalse(profile.has("nickname"));
        // The profile is reloaded so the local copy reflects the merged xp.
        m.loadProfile(m.profileData, local);
        assertEquals(1500, local.get("xp"));

        // set one field
        DataObject field = new DataObject();
        field.putInt("level", 4);
        assertEquals(0, run(m, 6, field, null));
        assertEquals(4, stored(server, "player1").getInt("level"));
        assertTrue(server.received.contains("set player1 level"));

        // delete: the profile goes, and the refresh after it starts a fresh one
        assertEquals(0, run(m, 3));
        assertTrue(server.received.contains("delete player1"));
        // After the delete, the stored record is the fresh profile written by the follow-up
        // refresh, not a missing entry.
        assertEquals("{\"total_playtime\":0}", server.profiles.get("player1"));

        // an error code from the server is the operation's result
        ProfileManager other = new ProfileManager();
        // A separate manager with an empty uid gets the server's 400 as its result, stays not
        // ready, and no profile is stored under "".
        assertEquals(400, run(other, 0, ""));
        assertFalse(other.ready);
        assertNull(server.profiles.get(""));
    }

    @Test
    public void aFieldTheTemplateDropsIsRefusedAndLaterRequestsGoOn() throws Exception {
        ProfileServer.start();
        ProfileManager m = new ProfileManager();
        assertEquals(0, run(m, 0, "player2"));
        DataObject field = new DataObject();
        field.put("nickname", "zed");
        // Setting a field that the template drops gives -31.
        assertEquals(-31, run(m, 6, field, null));
        // The next request on the same manager still returns 0.
        assertEquals(0, run(m, 1));
    }

    @Test
    public void connectionThreadSendsFramedMessagesAndReadsReplies() throws Exception {
        EchoPeer peer = new EchoPeer();
        ConnectionThread connection = new ConnectionThread(peer.url());
        connection.startConnection();
        // Each message starts with a two-byte length, so 0, 5 comes before the five bytes of
        // hello.
        byte[] first = {0, 5, 'h', 'e', 'l', 'l', 'o'};
        byte[] second = {0, 3, 'b', 'y', 'e'};
        connection.enqueueSend(first);
        connection.enqueueSend(second);

        ByteArrayOutputStream replies = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + 10000;
        // Replies may arrive in any chunking, so chunks are appended until all 12 bytes sent (7 +
        // 5) have come back.
        while (replies.size() < first.length + second.length) {
            // This is checked on every pass, so a connection failure is reported with lastError
            // instead of as a timeout.
            assertFalse("connection failed: " + connection.lastError, connection.failed);
            assertTrue("no reply", System.currentTimeMillis() < end);
            byte[] chunk = connection.takeReceived();
            if (chunk != null) {
                replies.write(chunk);
            } else {
                Thread.sleep(20);
            }
        }
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        sent.write(first);
        sent.write(second);
        assertArrayEquals(sent.toByteArray(), replies.toByteArray());
        // The peer must also have received exactly the same bytes, in queue order.
        assertArrayEquals(sent.toByteArray(), peer.received.toByteArray());
        connection.finished = true;
        peer.close();
    }
}
