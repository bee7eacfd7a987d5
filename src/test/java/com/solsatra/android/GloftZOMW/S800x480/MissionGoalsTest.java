package com.solsatra.android.GloftZOMW.S800x480;

import static com.solsatra.android.GloftZOMW.S800x480.EscortTest.frames;
import static com.solsatra.android.GloftZOMW.S800x480.MenusTest.bootGame;
import static com.solsatra.android.GloftZOMW.S800x480.MenusTest.idle;
import static com.solsatra.android.GloftZOMW.S800x480.MenusTest.playStage1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.wrapper.MidpTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Collect and survive goals: level 7 (area 3 stage 1 in the level select, the cell a won level 4
 * opens; records in tools/assets/packs/20/4.txt, the missions' start scripts in 3.txt); the reach goal:
 * level 10 (area 4 stage 1, records in packs/23/4.txt). Frames run here as in EscortTest.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MissionGoalsTest {

    @After
    public void endGame() throws Exception {
        DrawUtil.paused = false;
        GameLoopTest.endGame();
    }

    /** Opens level 7 through the level select and holds the game thread; the mission zone by id. */
    private static Barracks openLevel(int zone) throws Exception {
        return openLevel(2, 230, zone);
    }

    private static Barracks openLevel(int area, int areaY, int zone) throws Exception {
        bootGame();
        MenuScreen.cellAvailable[area][0] = false;   // the area's first cell, as a won level before opens it
        playStage1(areaY);
        DrawUtil.paused = true;
        idle(4);
        return (Barracks) GameScene.current.findByType(zone, 7);
    }

    /** Each pickup taken while the collect mission runs counts (its score, 1); the third wins it. */
    @Test
    public void pickupsTakenCountTowardsTheCollectGoal() throws Exception {
        Barracks mission = openLevel(21);
        frames(60, 300, 576);
        assertSame("the zone started the collect mission", mission, GameScene.levelController.getScriptActor());
        assertEquals("0/3", MenuScreen.instance.getWidget(7).label);
        frames(90, 352, 352);
        frames(60, 224, 352);
        assertEquals("two taken", "2/3", MenuScreen.instance.getWidget(7).label);
        assertFalse(mission.isEnded());
        frames(60, 96, 352);
        assertTrue("the third pickup wins the mission", mission.isEnded());
        frames(60, -1, 0);
        assertFalse("the survive mission is left: the level goes on", MenuScreen.instance.isScreenOpen(19));
    }

    /**
     * Level 10's reach wave (type 50, kind 3): entering its zone starts it with its 30 s on the HUD; the
     * player climbing the stairs to its place on the rooftop wins it and, with none left, the level.
     */
    @Test
    public void theReachWaveIsWonAtItsPlace() throws Exception {
        Barracks wave = openLevel(3, 295, 70);
        frames(60, 300, 460);
        assertSame("the zone started the wave", wave, GameScene.levelController.getScriptActor());
        assertEquals("its 30 s running on the HUD", "00:2", MenuScreen.instance.getWidget(45).label.substring(0, 4));
        frames(60, 400, 384);
        frames(60, 540, 384);
        assertFalse(wave.isEnded());
        frames(90, 672, 224);
        assertTrue("the place reached: won", wave.isEnded());
        frames(200, -1, 0);
        assertTrue("the level won: its results", MenuScreen.instance.isScreenOpen(19));
    }

    /**
     * Vehicles: level 7's trigger over the survive zone makes the vehicle's area the player's alternative actor;
     * the survive mission won, the player is in the vehicle (Barracks.complete), where no zone is entered: the
     * vehicle wave (kind 9) starts as the objective; its place reached in the vehicle wins it and the level, and the
     * player leaves the vehicle (Barracks.finish).
     */
    @Test
    public void theVehicleWaveRunsInTheVehicleAndEndsIt() throws Exception {
        Barracks wave = openLevel(23);
        ZombieGameScene player = GameScene.levelController;
        ((Barracks) GameScene.current.findByType(21, 7)).complete();   // the collect mission won, as by its third pickup
        frames(120, 112, 160);
        assertSame("the trigger passed", GameScene.current.findByType(41, 7), player.getAltActor());
        frames(400, -1, 0);
        assertTrue("the survive mission won: in the vehicle", player.isInVehicle());
        assertSame("the vehicle wave under way", wave, player.getScriptActor());
        frames(150, 96, 640);
        assertTrue("its place reached in the vehicle: won", wave.isEnded());
        assertFalse("out of the vehicle", player.isInVehicle());
        frames(200, -1, 0);
        assertTrue("the level won: its results", MenuScreen.instance.isScreenOpen(19));
    }

    /** The survive mission's timer (10 s, code 1) runs from its start, at the game's pace; running out wins it. */
    @Test
    public void theSurviveTimerRunningOutWinsTheMission() throws Exception {
        Barracks mission = openLevel(22);
        frames(90, 112, 160);
        assertSame("the zone started the survive mission", mission, GameScene.levelController.getScriptActor());
        frames(210, -1, 0);
        assertFalse("ten seconds from the objective, less from the start: still running", mission.isEnded());
        frames(150, -1, 0);
        assertTrue("the time ran out: won", mission.isEnded());
    }
}
