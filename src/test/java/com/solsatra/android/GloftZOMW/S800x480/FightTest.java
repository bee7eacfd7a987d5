package com.solsatra.android.GloftZOMW.S800x480;

import static com.solsatra.android.GloftZOMW.S800x480.MenusTest.idle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.wrapper.MidpTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Play (issue 6): level 1 as the game loads it (its records in tools/assets/packs/14/4.txt, the unit
 * tables in packs/12/0.txt); once loaded, the game thread is held and the frames are run here.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FightTest {

    private GameScene scene;

    @Before
    public void playLevelOne() throws Exception {
        GameLoopTest.endGame();
        Robolectric.buildActivity(GloftZOMW.class).setup();
        for (int i = 0; i < 400 && !(MenuScreen.instance != null && MenuScreen.instance.isScreenOpen(2)); i++) {
            idle(1);
        }
        // the level select's first cell (MenuScreen.advanceLevel: lastRoll = cell + 1)
        java.lang.reflect.Field level = MenuScreen.class.getDeclaredField("lastRoll");
        level.setAccessible(true);
        level.set(MenuScreen.instance, 1);
        GameScene2.engine.onLevelLoad();
        idle(10);
        for (int i = 0; i < 400 && GameScene2.loading; i++) {
            idle(1);
        }
        DrawUtil.paused = true;   // the game thread idles; frames run on this thread from here
        idle(4);
        scene = GameScene2.engine.getMapLayer();
        assertNotNull("level 1 loaded", GameScene.levelController);
    }

    @After
    public void endGame() throws Exception {
        DrawUtil.paused = false;
        GameLoopTest.endGame();
    }

    private static void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            GameScene2.engine.update(33);
            GameScene2.engine.paint();
        }
    }

    /** A player's shot (weapon table A, row 0) from the player toward a unit. */
    private Layout3 shoot(BaseUnit at) {
        ZombieGameScene player = GameScene.levelController;
        int angle = GameScene2.engine.atan2(at.getPosX() - player.getPosX(), at.getPosZ() - player.getPosZ());
        Layout3 shot = (Layout3) scene.nextIdleEntity();
        shot.setPosition(player.getPosX(), 0, player.getPosZ());
        shot.spawn(angle, 0, 0, false, 300 << 10, 2000, 0, 0, 0, 0);
        return shot;
    }

    /** J14: a zombie from the level's records chases the player; shots take its health and kill it. */
    @Test
    public void zombieChasesAndShotsKillIt() throws Exception {
        Layout zombie = (Layout) scene.findByType(2, 7);
        ZombieGameScene player = GameScene.levelController;
        int before = BaseUnit.distanceBetween(zombie, player);
        frames(30);
        assertTrue("the zombie comes nearer", BaseUnit.distanceBetween(zombie, player) < before - (20 << 10));

        int kills = ZombieGameScene.totalKills;
        shoot(zombie);
        frames(40);
        assertTrue("a hit takes health: " + zombie.health, zombie.health < 30 && zombie.health > 0);
        for (int i = 0; i < 4 && zombie.canAct(); i++) {
            shoot(zombie);
            frames(40);
        }
        assertFalse(zombie.canAct());
        frames(30);
        assertEquals(kills + 1, ZombieGameScene.totalKills);
        assertEquals(3, zombie.lastState);   // lies dead
    }

    /** J14: zombies that reach the player attack it and its health falls (Layout's attack box against the player). */
    @Test
    public void zombiesReachAndHurtThePlayer() throws Exception {
        ZombieGameScene player = GameScene.levelController;
        int health = player.health;
        for (int i = 0; i < 30 && player.health == health; i++) {
            frames(30);
        }
        assertTrue("health " + player.health, player.health < health);
        Layout zombie = (Layout) scene.findByType(2, 7);
        assertTrue(BaseUnit.distanceBetween(zombie, player) < 60 << 10);
    }

    /** J14: taps on a zombie make the player fire the gun in hand (table A row 0, no clip) until it dies. */
    @Test
    public void tapsOnAZombieFireThePlayersGun() throws Exception {
        Layout zombie = (Layout) scene.findByType(2, 7);
        int kills = ZombieGameScene.totalKills;
        for (int i = 0; i < 40 && zombie.canAct(); i++) {
            int[] view = scene.getCamera().getBounds();
            scene.setTouchState(zombie.getPosX() - view[0], zombie.getPosZ() - view[1], 1);
            frames(8);
        }
        scene.resetTouch();
        assertFalse(zombie.canAct());
        frames(40);
        assertEquals(kills + 1, ZombieGameScene.totalKills);
    }

    /** J17: a shot plays its sound on the effects channel; with sound off in the options it is silent. */
    @Test
    public void shotSoundFollowsTheSoundOption() throws Exception {
        Layout zombie = (Layout) scene.findByType(3, 7);
        shoot(zombie);
        for (int i = 0; i < 100 && SpriteEngine.channelTrack[1] != 19; i++) idle(1);   // the sound worker runs the queue
        assertEquals(19, SpriteEngine.channelTrack[1]);

        DrawUtil.soundEnabled = false;
        SpriteEngine.channelTrack[1] = -1;
        shoot(zombie);
        idle(4);
        assertEquals(-1, SpriteEngine.channelTrack[1]);
        DrawUtil.soundEnabled = true;
    }
}
