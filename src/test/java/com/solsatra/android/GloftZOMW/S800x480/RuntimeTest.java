/*
 * Calls DrawUtil and SpriteEngine the way GameScene2 does: reading pack entries and objects,
 * fetching localized text, drawing sprite frames and glyphs, playing and stopping sounds, and
 * persisting records and settings. Each test starts with a fresh Robolectric activity installed in
 * GameWrapper, and DrawUtil.midlet is cleared first. Audio tests configure ShadowMediaPlayer media
 * info, start the engine through startAudioWith, and poll channel state with waitFor, because
 * playback changes asynchronously.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android.wrapper.MidpTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The runtime's data and device services, called the way GameScene2 calls them. */
@RunWith(MidpTestRunner.class)
public class RuntimeTest {

    @Before
    public void setUp() {
        // Cleared before each test so no midlet from an earlier test leaks into this one.
        DrawUtil.midlet = null;
        GameWrapper.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void readsPackEntriesAndObjects() {
        DrawUtil.openPack("/1");
        byte[] table = DrawUtil.readPackEntry(0);
        // lastEntrySize holds the byte length of the entry just read, here 94.
        assertEquals(94, DrawUtil.lastEntrySize);
        assertEquals(0, table[0]);  // sound 0 plays on the music channel
        assertEquals(1, table[94 - 2]); // sound 46 on the effects channel
        // Entry 1 of pack /1 reads as null.
        assertNull(DrawUtil.readPackEntry(1));
        DrawUtil.closePack();
        DrawUtil.openPack("/2");
        // getPackObject returns an already decoded object, here an int array.
        int[] charMap = (int[]) DrawUtil.getPackObject(0);
        DrawUtil.closePack();
        assertEquals(97, charMap[0]);
    }

    @Test
    public void fetchesTextByGroupAndPackedId() {
        DrawUtil.openTextPack("/" + DrawUtil.getLanguagePath(0), 15);
        assertEquals(1, DrawUtil.textCount);
        assertEquals("Version $0", DrawUtil.getText(0));
        DrawUtil.closeTextPack();
        // The packed id is (group + 1) * 1000 + index. Group 15, index 0 gives 16000, which yields
        // the same text without opening the pack first.
        assertEquals("Version $0", DrawUtil.getString(16 * 1000));
        DrawUtil.openTextPack("/EN", 1);
        String label = DrawUtil.getText(20);
        DrawUtil.closeTextPack();
        // Group 1, index 20 maps to 2 * 1000 + 20 = 2020, the same rule as above.
        assertEquals(label, DrawUtil.getString(2 * 1000 + 20));
        assertTrue(label.length() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawsASpriteFrameAndAGlyph() {
        DrawUtil.openPack("/8");
        TileLayer sprite = DrawUtil.loadSprite(3, 1, true, true, false, false);
        DrawUtil.closePack();
        javax.microedition.b.u image = javax.microedition.b.u.aH(100, 100);
        javax.microedition.b.t g = image.uk();
        // animation 5, frame 0: frame 5, a 48x64 box standing on (50, 90)
        sprite.drawAnimFrame(g, 5, 0, 50, 90, 0);
        int[] px = new int[1];
        // Pixel (50, 60) lies inside the drawn box, so it must carry that frame's cell color. The
        // alpha byte is masked off.
        image.getRGB(px, 0, 1, 50, 60, 1, 1);
        int color = sprite.cellColors[sprite.getAFrameIndex(5, 0)];
        assertEquals(color & 0xFFFFFF, px[0] & 0xFFFFFF);
        // Pixel (90, 10) is outside the box and must still read white.
        image.getRGB(px, 0, 1, 90, 10, 1, 1);
        assertEquals(0xFFFFFF, px[0] & 0xFFFFFF);

        DrawUtil.openPack("/2");
        TileLayer font = DrawUtil.loadFont(1, 15);
        DrawUtil.closePack();
        javax.microedition.b.u text = javax.microedition.b.u.aH(40, 40);
        javax.microedition.b.t tg = text.uk();
        // Black background, so only glyph pixels can be pure white.
        tg.setColor(0);
        tg.fillRect(0, 0, 40, 40);
        // 'H' (72) - ' ' (32) + 2 gives frame 42.
        int frame = 'H' - ' ' + 2; // the generator's glyph order (GameScene2 maps it through charMap)
        font.drawFrame(tg, frame, 2, 2, 0, 0, 0);
        int[] row = new int[40 * 40];
        text.getRGB(row, 0, 40, 0, 0, 40, 40);
        int lit = 0;
        for (int p : row) {
            if ((p & 0xFFFFFF) == 0xFFFFFF) {
                lit++;
            }
        }
        // More than 10 white pixels proves the glyph was actually drawn.
        assertTrue("glyph pixels drawn: " + lit, lit > 10);
        assertTrue(font.getCharWidth(frame) > 4);
    }

    @Test
    public void playsAndStopsASound() throws Exception {
        // The shadow MediaPlayer reports a 150 ms track with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        startAudioWith(12);
        DrawUtil.soundEnabled = true;
        DrawUtil.playSound(12);
        assertTrue(waitFor(1, true));
        // channelTrack records which sound the engine placed on channel 1.
        assertEquals(12, SpriteEngine.channelTrack[1]);
        DrawUtil.stopSound(12);
        assertTrue(waitFor(1, false));
    }

    /**
     * A track asked for just as the game pauses (an activity comes over it while the track is prepared, as the
     * age question does over the menus' music on a first start) plays when the game resumes.
     */
    @Test
    public void aTrackPreparedAsTheGamePausesPlaysOnTheResume() throws Exception {
        // the platform reads the track's media info while it prepares it: the game pauses right then (PlatformUtil.pause)
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Setting paintedFlag inside the media info callback pauses the game exactly while the
            // track is being prepared.
            DrawUtil.paintedFlag = true;
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        startAudioWith(0);
        DrawUtil.musicEnabled = true;
        DrawUtil.playMusic(0);
        // Waits up to 2 s for track 0 to be assigned to channel 0.
        for (int i = 0; i < 40 && SpriteEngine.channelTrack[0] != 0; i++) {
            Thread.sleep(50);
        }
        // The track is on its channel, yet it must stay silent while the game is paused.
        assertFalse("silent while paused", SpriteEngine.isChannelPlaying(0));
        DrawUtil.paintedFlag = false;   // resumed (PlatformUtil.update)
        DrawUtil.resumeSounds();
        assertTrue("plays on the resume", waitFor(0, true));
    }

    /** The sound engine and the audio started, with sound n of pack /3 loaded from the sound pack /1. */
    private static void startAudioWith(int n) throws Exception {
        // The engine is initialized before sound n is loaded. Pack /3 is closed before the sound
        // pack /1 is opened, and audio is started last.
        SpriteEngine.initialize();
        SpriteEngine.loadSound("/3", n);
        DrawUtil.closePack();
        DrawUtil.loadSoundPack("/1");
        DrawUtil.startAudio();
    }

    /**
     * Polls every 50 ms, up to 40 times (about 2 s). It returns true as soon as the channel's
     * playing state matches.
     */
    private static boolean waitFor(int channel, boolean playing) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            if (SpriteEngine.isChannelPlaying(channel) == playing) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void savesAndReadsBackRecordsAndSettings() {
        // The record is deleted first so openRecord finds nothing and leaves recordData null.
        DrawUtil.deleteRecord("save");
        DrawUtil.openRecord("save");
        assertNull(DrawUtil.recordData);
        assertFalse(DrawUtil.recordExists("save"));
        DrawUtil.recordData = new byte[] {3, 1, 4, 1, 5};
        DrawUtil.saveGame();
        // Clearing recordData forces the next openRecord to read back from storage.
        DrawUtil.recordData = null;
        assertTrue(DrawUtil.recordExists("save"));
        DrawUtil.openRecord("save");
        assertArrayEquals(new byte[] {3, 1, 4, 1, 5}, DrawUtil.recordData);

        DrawUtil.musicEnabled = false;
        DrawUtil.soundVolume = 40;
        DrawUtil.saveSettings();
        // The values are changed after saving, so only loadSettings can bring back false and 40.
        DrawUtil.musicEnabled = true;
        DrawUtil.soundVolume = 100;
        DrawUtil.loadSettings();
        assertFalse(DrawUtil.musicEnabled);
        assertEquals(40, DrawUtil.soundVolume);
        assertTrue(DrawUtil.deleteRecord("save"));
        // The settings record survives deleting "save", because the two records are separate.
        assertNotNull(DrawUtil.readRecord("settings"));
    }
}
