package com.solsatra.android.GloftZOMW.S800x480;

import static com.solsatra.android.GloftZOMW.S800x480.MenusTest.idle;
import static com.solsatra.android.GloftZOMW.S800x480.MenusTest.tap;
import static com.solsatra.android.GloftZOMW.S800x480.MenusTest.bootGame;
import static com.solsatra.android.GloftZOMW.S800x480.MenusTest.playStage1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.wrapper.MidpTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Scripted events and music. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ScriptTest {

    private ActivityController<GloftZOMW> game;

    @Before
    public void bootToMainMenu() throws Exception {
        // the platform's MediaPlayer plays any sound data for a second (the game's are short WAV tones)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        game = bootGame();
        assertTrue("main menu shown", MenuScreen.instance.isScreenOpen(2));
        idle(20);
    }

    @After
    public void endGame() throws Exception {
        GameLoopTest.endGame();
    }

    /**
     * Level 1's script 0 runs from the level's own trigger (the start event of its first mission, made
     * the objective at level start): a track on the mission sets its time limit; the camera goes over
     * the building while the units stand and the objective panel opens; after 2 s the camera glides
     * back to the player; then the dialog shows its text over the player, on the screen.
     */
    @Test
    public void levelScriptMovesTheCameraShowsTheObjectiveAndADialog() throws InterruptedException {
        playStage1(125);
        idle(4);
        assertEquals("the mission's time limit (script track on unit 20)", 120000, ((Barracks) GameScene.current.findByType(20, 7)).slots[0]);
        Gate camera = GameScene.current.getCamera();
        assertEquals("camera over tile 22", GameScene.current.tileToX(22), camera.getPosX());
        assertTrue("objective panel", MenuScreen.instance.isScreenOpen(7));
        boolean objective = false;
        for (Entity2 e = ((MenuScreen) MenuScreen.instance).slots[7]; e != null; e = e.getSibling(7)) {
            objective |= e instanceof Button2 && "Objective: complete the mission".equals(((Button2) e).label);
        }
        assertTrue("the objective's text in the panel", objective);
        for (int i = 0; i < 200 && camera.getPosX() >= GameScene.current.tileToX(20); i++) {
            idle(1);
        }
        assertTrue("camera back with the player", camera.getPosX() < GameScene.current.tileToX(20));
        Button2 dialog = MenuScreen.instance.getWidget(66);
        for (int i = 0; i < 100 && !dialog.isShown(); i++) {
            idle(1);
        }
        assertEquals("dialog text", "Zombies in the building: 3", dialog.label);
        assertTrue("dialog on the screen: " + (dialog.getScreenX() >> 10), dialog.getScreenX() >= 0 && dialog.getScreenX() < 800 << 10);
    }

    /** Lets the sound worker run the queue until channel 0 plays track (-1: none). */
    static void waitForMusic(int track) throws InterruptedException {
        for (int i = 0; i < 100 && SpriteEngine.channelTrack[0] != track; i++) {
            idle(1);
        }
        assertEquals("music track", track, SpriteEngine.channelTrack[0]);
    }

    /**
     * The menus' music plays on channel 0 from the start, pauses and resumes with the game,
     * stops and restarts with the music switch of the options; level 1 plays its level music.
     */
    @Test
    public void musicFollowsTheMusicOptionThePauseAndTheLevel() throws InterruptedException {
        waitForMusic(0);
        assertTrue("menus' music plays", SpriteEngine.isChannelPlaying(0));
        game.pause();
        idle(10);
        assertFalse("paused with the game", SpriteEngine.isChannelPlaying(0));
        game.resume();
        idle(10);
        assertTrue("goes on after the resume", SpriteEngine.isChannelPlaying(0));

        // Options, its Music switch: off, then on again; Back
        tap(400, 235);
        tap(330, 125);
        waitForMusic(-1);
        tap(330, 125);
        waitForMusic(0);
        tap(100, 420);

        playStage1(125);
        int levelMusic = MenuScreen.game.getLevelInfo()[7];
        waitForMusic(levelMusic);
        assertEquals("the level's music command", levelMusic, GameScene2.engine.getCommand());
        assertTrue("level music plays", SpriteEngine.isChannelPlaying(0));
    }
}
