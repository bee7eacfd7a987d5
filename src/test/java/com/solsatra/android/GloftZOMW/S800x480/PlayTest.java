package com.solsatra.android.GloftZOMW.S800x480;

import static com.solsatra.android.GloftZOMW.S800x480.MenusTest.idle;
import static com.solsatra.android.GloftZOMW.S800x480.MenusTest.tap;
import static com.solsatra.android.GloftZOMW.S800x480.MenusTest.bootGame;
import static com.solsatra.android.GloftZOMW.S800x480.MenusTest.waitForLevelLoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.wrapper.MidpTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A level chosen in the level select loads and is played by touch. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PlayTest {

    /** Taps the screen point over world point (x, z) (whole units) and lets the player walk for 2 s. */
    private static void walkTo(int x, int z) throws InterruptedException {
        int[] view = GameScene.current.getCamera().getBounds();
        tap(x - (view[0] >> 10), z - (view[1] >> 10));
        idle(40);
    }

    @Before
    public void bootToMainMenu() throws Exception {
        bootGame();
        assertTrue("main menu shown", MenuScreen.instance.isScreenOpen(2));
        idle(20);
    }

    @After
    public void endGame() throws Exception {
        GameLoopTest.endGame();
    }

    /**
     * Play, area 1, stage 2 (level 2, opened for the test: its map has no enemies): the level's table
     * loads, the player stands on the map and walks to a tap; the stairs take it from the floor to
     * the rooftop, and walls keep it on each.
     */
    @Test
    public void levelFromTheLevelSelectLoadsAndThePlayerWalksToATap() throws InterruptedException {
        tap(400, 97);
        assertTrue("level select", MenuScreen.instance.isScreenOpen(10));
        MenuScreen.cellAvailable[0][1] = false;
        tap(180, 125);
        tap(530, 294);
        waitForLevelLoad();
        idle(40);
        ZombieGameScene player = GameScene.levelController;
        assertNotNull("player created from the level's record", player);
        assertTrue("level select closed", !MenuScreen.instance.isScreenOpen(10));
        int x = player.posX;
        int z = player.posZ;
        walkTo(300, 560);
        assertTrue("player moved from " + (x >> 10) + "," + (z >> 10) + " to " + (player.posX >> 10) + ","
                + (player.posZ >> 10), player.posX > x && player.posZ < z);

        // Level 2's building (tools/GenAssets.level, 30x24 tiles of 32): ground wall 1 from x 448
        // (and its border 23 from x 416), rim 11 at x 480..512, roof 10 beyond; stairs 8 through
        // wall and rim at z 384..448. Positions round to whole units when a tile is read.
        walkTo(400, 320);
        walkTo(600, 320);
        assertTrue("stopped at the wall: " + (player.posX >> 10), player.layerId == 0 && player.posX + 512 >> 10 < 448);
        walkTo(400, 424);
        walkTo(464, 424);
        assertEquals("on the stairs", 3, player.layerId);
        walkTo(560, 424);
        assertEquals("on the roof", 1, player.layerId);
        walkTo(560, 320);
        walkTo(400, 320);
        assertTrue("stopped at the rim: " + (player.posX >> 10), player.layerId == 1 && player.posX + 512 >> 10 >= 512);
    }

    /** Presses on the live zombie nearest the player: the player fires the gun in hand at it. */
    private static void fireAtNearestZombie() throws InterruptedException {
        ZombieGameScene player = GameScene.levelController;
        BaseUnit nearest = null;
        for (Entity2 e = GameScene.current.slots[4]; e != null; e = e.getSibling(4)) {
            if (e instanceof Layout && ((Layout) e).canAct() && (nearest == null
                    || BaseUnit.distanceBetween((BaseUnit) e, player) < BaseUnit.distanceBetween(nearest, player))) {
                nearest = (BaseUnit) e;
            }
        }
        if (nearest == null) {
            idle(10);
            return;
        }
        int[] view = GameScene.current.getCamera().getBounds();
        tap(nearest.getPosX() - view[0] >> 10, nearest.getPosZ() - view[1] >> 10);
    }

    /** The elements in a menu screen's list. */
    private static int elements(int screen) {
        int n = 0;
        for (Entity2 e = ((MenuScreen) MenuScreen.instance).slots[screen]; e != null;
                e = e.childLinks == null ? e.nextLink : e.childLinks[(e.slotIndex[screen] << 1) + 1]) {
            n++;
        }
        return n;
    }

    /**
     * Level 1 (area 1, stage 1) is won the game's way. Its mission zone (packs/14/4.txt)
     * starts the mission when the player walks in; the mission's start script (packs/14/3.txt) set its
     * goal to 3 kills, shown on the HUD; the player's gun kills zombies until the goal ends the
     * mission, and with no mission left the level is won: 5 s later the results show (screen 19:
     * score, kills, time, best streak); continue saves, leaves the results for the level select once
     * the menus' table has laid their screens out again (once) and read their sprites (the menus' music
     * back), and the next cell is open, in memory and in the saved record. The level's score (kill drops, pickups) is banked as coins,
     * saved too; the next level starts with its own ammo and score on the HUD.
     */
    @Test
    public void aWonLevelShowsTheResultsAndOpensTheNextCell() throws InterruptedException {
        int levelSelectElements = elements(10);
        tap(400, 97);
        assertTrue("next cell locked", MenuScreen.cellAvailable[1][0]);
        int coins = ZombieGameScene.coins;
        tap(180, 125);
        tap(380, 294);
        waitForLevelLoad();
        idle(20);
        FightTest.keepThePlayerAlive();
        Barracks mission = (Barracks) GameScene.current.findByType(20, 7);
        walkTo(600, 640);
        assertTrue("the zone started the mission", mission.isStarted());
        assertEquals("the goal on the HUD", "0/3", MenuScreen.instance.getWidget(7).label);
        for (int i = 0; i < 60 && !mission.isEnded(); i++) {
            fireAtNearestZombie();
        }
        assertTrue("3 kills end the mission", mission.isEnded());
        for (int i = 0; i < 400 && !MenuScreen.instance.isScreenOpen(19); i++) {
            idle(1);
        }
        assertTrue("results shown", MenuScreen.instance.isScreenOpen(19));
        assertEquals("kills row", Integer.toString(ZombieGameScene.totalKills), MenuScreen.hudSlots[8].label);
        assertTrue("next cell open", !MenuScreen.cellAvailable[1][0]);
        assertTrue("the level scored (pickups, kill drops)", ZombieGameScene.levelScore > 0);
        assertEquals("the level's score banked as coins", coins + ZombieGameScene.levelScore, ZombieGameScene.coins);
        coins = ZombieGameScene.coins;
        for (int i = 0; i < 600 && MenuScreen.resultStep < 4; i++) {
            idle(1);
        }
        assertEquals("continue offered", 4, MenuScreen.resultStep);
        PlatformUtil screen = (PlatformUtil) DrawUtil.instance;
        screen.keyPressed(-5);
        idle(4);
        screen.keyReleased(-5);
        idle(20);
        for (int i = 0; i < 600 && GameScene2.loading; i++) {
            idle(1);
        }
        assertTrue("results left for the level select", !MenuScreen.instance.isScreenOpen(19)
                && MenuScreen.instance.isScreenOpen(10));
        assertTrue("the menus' GUI sprite is loaded again", GameScene2.engine.getSegments(3, 0) > 0);
        assertEquals("the level select laid out once", levelSelectElements, elements(10));
        ScriptTest.waitForMusic(0);
        MenuScreen.cellAvailable[1][0] = true;
        ZombieGameScene.coins = 0;
        DrawUtil.openRecord("save");
        MenuScreen.readProgress(DrawUtil.recordData);
        assertTrue("the save keeps the next cell open", !MenuScreen.cellAvailable[1][0]);
        assertEquals("and the coins", coins, ZombieGameScene.coins);

        // the next level (area 2, stage 1): the HUD's ammo and level score are its own from the start
        tap(180, 170);
        tap(380, 294);
        waitForLevelLoad();
        for (int i = 0; i < 600 && !MenuScreen.instance.isScreenOpen(4); i++) {
            idle(1);
        }
        assertEquals("level score label", "0", MenuScreen.instance.getWidget(47).label);
        assertEquals("ammo label", Integer.toString(ZombieGameScene.getWeaponAmmo(GameScene.levelController.stateData[0])),
                MenuScreen.instance.getWidget(46).label);
    }
}
