package com.solsatra.android.GloftZOMW.S800x480;

import static com.solsatra.android.GloftZOMW.S800x480.MenusTest.bootGame;
import static com.solsatra.android.GloftZOMW.S800x480.MenusTest.idle;
import static com.solsatra.android.GloftZOMW.S800x480.MenusTest.playStage1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.wrapper.MidpTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Escorts: level 4 (area 2 stage 1 in the level select, the cell a won level 1 opens; records in
 * tools/assets/packs/17/4.txt, its mission's start script in 3.txt). Once loaded, the game thread is
 * held and the frames are run here, as in FightTest.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class EscortTest {

    @After
    public void endGame() throws Exception {
        DrawUtil.paused = false;
        GameLoopTest.endGame();
    }

    /** Runs frames, or holds a touch on a ground point (whole units) while they run. */
    static void frames(int count, int x, int z) throws Exception {
        for (int i = 0; i < count; i++) {
            int[] view = GameScene.current.getCamera().getBounds();
            if (x >= 0) GameScene.current.setTouchState((x << 10) - view[0], (z << 10) - view[1], 2);
            GameScene2.engine.update(33);
            GameScene2.engine.paint();
        }
        GameScene.current.resetTouch();
    }

    /**
     * The zone starts the mission, whose script gives it the escort as its goal (0/1 on the HUD) and
     * wakes the escort (ChaserUnit, mode 2); the escort walks to its goal only while the player keeps
     * near; reaching it, it tells the mission under way (the player's script actor), the mission is
     * won and, with none left, the level: the results show and roll their rows, as for the first
     * level won.
     */
    @Test
    public void theEscortWalksWithThePlayerToItsGoalAndWinsTheMission() throws Exception {
        bootGame();
        MenuScreen.resultStep = 4;   // where the results of a level won before in this run leave their roll
        MenuScreen.instance.setProgress(3, 3);   // and its HUD: goal and timer shown
        MenuScreen.instance.enable();
        MenuScreen.cellAvailable[1][0] = false;   // area 2's first cell, as a won level 1 opens it
        playStage1(170);
        DrawUtil.paused = true;   // the game thread idles; frames run on this thread from here
        idle(4);
        assertFalse("the level starts with no goal or timer", MenuScreen.instance.getWidget(7).dirty || MenuScreen.instance.getWidget(45).dirty);
        ZombieGameScene player = GameScene.levelController;
        Barracks mission = (Barracks) GameScene.current.findByType(20, 7);
        ChaserUnit escort = (ChaserUnit) GameScene.current.findByType(30, 7);
        assertNotNull("the escort from the level's record", escort);

        frames(60, -1, 0);
        assertEquals("the player far: the escort waits", 480, escort.getPosX() >> 10);
        frames(60, 280, 576);
        assertTrue("the zone started the mission", mission.isStarted());
        assertSame("the mission under way", mission, player.getScriptActor());
        assertEquals("the goal on the HUD", "0/1", MenuScreen.instance.getWidget(7).label);
        for (int i = 0; i < 30 && !mission.isEnded(); i++) {
            frames(15, (escort.getPosX() >> 10) - 40, 576);
        }
        assertTrue("the escort at its goal ends the mission", mission.isEnded());
        assertTrue("at the goal: " + (escort.getPosX() >> 10), Math.abs((escort.getPosX() >> 10) - 680) < 20);
        assertFalse("no mission under way", player.getScriptActor() == mission);
        frames(200, -1, 0);
        assertTrue("the level is won: results", MenuScreen.instance.isScreenOpen(19));
        frames(150, -1, 0);
        assertTrue("its rows roll in again", MenuScreen.hudSlots[5].dirty && MenuScreen.hudSlots[13].dirty);
    }
}
