package com.solsatra.android.GloftZOMW.S800x480;

import static com.solsatra.android.GloftZOMW.S800x480.MenusTest.bootGame;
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
import org.robolectric.annotation.Config;

/**
 * Play: level 1 as the game loads it (its records in tools/assets/packs/14/4.txt, the unit
 * tables in packs/12/0.txt); once loaded, the game thread is held and the frames are run here.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FightTest {

    private GameScene scene;

    /** The screen MenuScreen.showGameOver opens for a lost level: the restart prompt. */
    private static final int GAME_OVER_SCREEN = 35;

    @Before
    public void playLevelOne() throws Exception {
        bootGame();
        // the level select's first cell (MenuScreen.advanceLevel: lastRoll = cell + 1)
        java.lang.reflect.Field level = MenuScreen.class.getDeclaredField("lastRoll");
        level.setAccessible(true);
        level.set(MenuScreen.instance, 1);
        GameScene2.engine.onLevelLoad();
        idle(10);
        for (int i = 0; i < 200 && !GameScene2.loading; i++) {
            idle(1);   // the game thread starts the load
        }
        for (int i = 0; i < 400 && GameScene2.loading; i++) {
            idle(1);
        }
        DrawUtil.paused = true;   // the game thread idles; frames run on this thread from here
        idle(4);
        scene = GameScene2.engine.getMapLayer();
        assertNotNull("level 1 loaded", GameScene.levelController);
        // level 1's start script (packs/14/3.txt) holds the units for 2 s and shows the roof; then the
        // camera comes back to the player
        ZombieGameScene player = GameScene.levelController;
        for (int i = 0; i < 40 && (player.frozen || player.getPosX() < scene.getCamera().getBounds()[0]
                || player.getPosZ() > scene.getCamera().getBounds()[3]); i++) {
            frames(10);
        }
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

    /** The zombies (the spawner's too) do not kill the player first: its health is raised far out of their reach. */
    static void keepThePlayerAlive() {
        GameScene.levelController.maxHealth = 30000;
        GameScene.levelController.setHealth(30000);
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

    /** The health bar that units queued for a HUD slot this frame (Session.player): target, slot, health, maximum, depth. */
    private static int[] queuedBar(int slot) throws Exception {
        java.lang.reflect.Field queued = Player.class.getDeclaredField("bars");
        queued.setAccessible(true);
        for (int[] bar : (int[][]) queued.get(Session.player)) {
            if (bar != null && bar[1] == slot) {
                return bar;
            }
        }
        return null;
    }

    /** A zombie from the level's records chases the player; shots take its health (and its health bar) and kill it. */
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
        GameScene2.engine.update(33);
        int[] bar = queuedBar(0);
        assertEquals("its health bar (the HUD's first, from level 1's script) falls with it", zombie.health, bar[2]);
        assertEquals(30, bar[3]);
        for (int i = 0; i < 4 && zombie.canAct(); i++) {
            shoot(zombie);
            frames(40);
        }
        assertFalse(zombie.canAct());
        frames(30);
        assertEquals(kills + 1, ZombieGameScene.totalKills);
        assertEquals(3, zombie.lastState);   // lies dead
    }

    /** Zombies that reach the player attack it and its health falls (Layout's attack box against the player). */
    @Test
    public void zombiesReachAndHurtThePlayer() throws Exception {
        ZombieGameScene player = GameScene.levelController;
        int health = player.health;
        for (int i = 0; i < 30 && player.health == health; i++) {
            frames(30);
        }
        assertTrue("health " + player.health, player.health < health);
        GameScene2.engine.update(33);
        assertTrue("its health bar (the HUD's second) falls with it", queuedBar(1)[2] < health);
        Layout zombie = (Layout) scene.findByType(2, 7);
        assertTrue(BaseUnit.distanceBetween(zombie, player) < 60 << 10);
    }

    /** Taps on a zombie make the player fire the gun in hand (table A row 0, no clip) until it dies. */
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

    /**
     * Gun 3 (weapon table D; level 1's script gives it and five rounds) fires one round whose
     * shot ends on the zombie it hits and blasts there: a zombie beside it, off the shot's line, dies too.
     */
    @Test
    public void aBlastKillsTheZombieBesideTheOneHit() throws Exception {
        ZombieGameScene player = GameScene.levelController;
        Layout zombie = (Layout) scene.findByType(2, 7);
        Layout other = (Layout) scene.findByType(4, 7);
        player.setWeapon(3, 0);   // as the weapon picker puts a carried gun in hand
        for (int i = 0; i < 20 && BaseUnit.distanceBetween(zombie, player) > 80 << 10; i++) {
            frames(10);
        }
        other.setPosition(zombie.getPosX(), 0, zombie.getPosZ() - (25 << 10));
        int ammo = ZombieGameScene.getWeaponAmmo(3);
        int kills = ZombieGameScene.totalKills;
        assertTrue("fired", player.fireAt(zombie));
        frames(40);
        assertEquals(ammo - 1, ZombieGameScene.getWeaponAmmo(3));
        assertFalse(zombie.canAct());
        assertFalse("the blast killed the zombie beside it", other.canAct());
        assertEquals(kills + 2, ZombieGameScene.totalKills);
    }

    /** The living zombies of spawn channel 1 (the variant the spawners bring) in the scene's list 0. */
    private java.util.List<Layout> channelOneZombies() {
        java.util.List<Layout> zombies = new java.util.ArrayList<>();
        for (Entity2 node = scene.slots[0]; node != null; node = node.getSibling(0)) {
            if (node instanceof Layout && ((Layout) node).getState() == 1 && ((Layout) node).canAct()) {
                zombies.add((Layout) node);
            }
        }
        return zombies;
    }

    /**
     * Level 1's spawner (record 30) brings zombies (each rises from it, then acts) while spawn channel 1 has room;
     * the channel holds 15 (GameScene.loadEntities), and a zombie killed makes room for the next.
     */
    @Test
    public void theSpawnerStopsAtTheChannelsCap() throws Exception {
        keepThePlayerAlive();
        MovableUnit spawner = (MovableUnit) scene.findByType(30, 7);
        spawner.params[7] = 100;   // its delay, 3 s in the record
        for (int i = 0; i < 150 && channelOneZombies().size() < 15; i++) {
            frames(10);
        }
        assertEquals(15, channelOneZombies().size());
        frames(100);
        assertEquals("none past the cap", 15, channelOneZombies().size());

        Layout zombie = channelOneZombies().get(0);
        for (int i = 0; i < 20 && channelOneZombies().size() == 15; i++) {
            shoot(zombie);
            frames(20);
        }
        assertEquals("one shot dead", 14, channelOneZombies().size());
        for (int i = 0; i < 60 && channelOneZombies().size() < 15; i++) {
            frames(10);
        }
        assertEquals("the freed room filled", 15, channelOneZombies().size());
    }

    /** A shot plays its sound on the effects channel; with sound off in the options it is silent. */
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

    /** Walks the player toward a ground point (a drag held on it for the given frames). */
    private void walkTo(int x, int z, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            int[] view = scene.getCamera().getBounds();
            scene.setTouchState(x - view[0], z - view[1], 2);
            frames(1);
        }
        scene.resetTouch();
    }

    /**
     * Walking over a pickup collects it once: its ammunition (50) goes to the gun in hand, and it is gone. A
     * zombie's coin (its drop, worth the variant's reward: 500) scores, on the HUD too, and gives no ammunition.
     */
    @Test
    public void aPickupIsCollectedOnce() throws Exception {
        ZombieGameScene player = GameScene.levelController;
        GameConstants pickup = (GameConstants) scene.findByType(11, 7);
        int gun = player.stateData[0];
        int ammo = ZombieGameScene.getWeaponAmmo(gun);
        walkTo(pickup.getPosX(), pickup.getPosZ(), 60);
        frames(30);
        assertEquals(ammo + 50, ZombieGameScene.getWeaponAmmo(gun));
        assertFalse("collected", pickup.canAct());

        Layout zombie = (Layout) scene.findByType(2, 7);
        zombie.setPosition(player.getPosX(), 0, player.getPosZ());
        int score = ZombieGameScene.levelScore;
        zombie.spawnDrop();
        frames(60);
        assertEquals(score + 500, ZombieGameScene.levelScore);
        assertEquals(Integer.toString(score + 500), MenuScreen.instance.getWidget(47).label);
        assertEquals(ammo + 50, ZombieGameScene.getWeaponAmmo(gun));
    }

    /** The player killed by zombies loses the level: the HUD's game over offers the restart. */
    @Test
    public void thePlayerKilledLosesTheLevel() throws Exception {
        ZombieGameScene player = GameScene.levelController;
        player.setHealth(5);
        for (int i = 0; i < 30 && player.health > 0; i++) {
            frames(30);
        }
        assertTrue("dead: " + player.health, player.health <= 0);
        frames(10);
        assertTrue("game over shown", MenuScreen.instance.isScreenOpen(GAME_OVER_SCREEN));
    }

    /**
     * Once the level has ended (won, its results to come), the zombies at the player hurt it no more, and taps
     * under the results move it no more (it would collect coins the results do not count).
     */
    @Test
    public void aWonLevelsPlayerIsNotKilled() throws Exception {
        ZombieGameScene player = GameScene.levelController;
        player.setHealth(5);
        GameScene2.engine.finishLevel();   // as the last mission's success ends the level
        frames(300);   // 10 s: without the level's end, the zombies kill it
        assertEquals(5, player.health);
        assertFalse("no game over", MenuScreen.instance.isScreenOpen(GAME_OVER_SCREEN));
        int x = player.getPosX();
        walkTo(x + (200 << 10), player.getPosZ(), 60);
        assertEquals("not moved", x, player.getPosX());
    }

    /**
     * With the player on the rooftop, a zombie just below the building's wall is held by it and takes the
     * level's route from the node nearest to it (left of the building, not the stairs' foot, which lies beyond the
     * wall from there) up the stairs onto the rooftop.
     */
    @Test
    public void aZombieHeldByTheWallTakesTheRouteUpTheStairs() throws Exception {
        keepThePlayerAlive();
        ZombieGameScene player = GameScene.levelController;
        walkTo(560 << 10, 430 << 10, 100);
        walkTo(800 << 10, 300 << 10, 60);
        assertEquals("the player on the rooftop", 1, player.getLayerId());
        Layout zombie = (Layout) scene.findByType(4, 7);
        zombie.setPosition(620 << 10, 0, 530 << 10);
        for (int i = 0; i < 60 && zombie.getLayerId() != 1; i++) {
            frames(10);
        }
        assertEquals("the zombie up the stairs", 1, zombie.getLayerId());
    }

    /**
     * A mission won with the player in its zone is not entered again when the scene's tree links the zone
     * anew: its start script (the guns and five grenades, packs/14/3.txt) does not run a second time.
     */
    @Test
    public void aWonMissionsZoneIsNotEnteredAgain() throws Exception {
        keepThePlayerAlive();
        Barracks mission = (Barracks) scene.findByType(20, 7);
        walkTo(608 << 10, 640 << 10, 150);
        assertTrue("the zone started the mission", mission.isStarted());
        int grenades = ZombieGameScene.getWeaponAmmo(3);
        mission.complete();   // as its third kill
        mission.onDeactivate();   // its region in view again (BaseUnit.updateActivation: the hooks' names are swapped)
        frames(60);
        assertEquals(grenades, ZombieGameScene.getWeaponAmmo(3));
    }

    /**
     * Level 1's mission starts when the player walks into its zone; if its time runs out
     * with the goal unmet it fails, and the level is lost: the restart prompt.
     */
    @Test
    public void aMissionOutOfTimeLosesTheLevel() throws Exception {
        keepThePlayerAlive();
        Barracks mission = (Barracks) scene.findByType(20, 7);
        walkTo(608 << 10, 640 << 10, 150);
        assertTrue("the zone started the mission", mission.isStarted());
        mission.setSpawnInfo((byte) 2, 1, true);   // as the script's op 100: 1 s, a failure when it runs out
        frames(60);
        assertFalse("not won", mission.isEnded());
        assertTrue("game over shown", MenuScreen.instance.isScreenOpen(GAME_OVER_SCREEN));
    }
}
