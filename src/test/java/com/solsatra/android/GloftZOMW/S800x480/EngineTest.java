package com.solsatra.android.GloftZOMW.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android.wrapper.MidpTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The engine's scene lists, level records, path search and scripts. */
@RunWith(MidpTestRunner.class)
public class EngineTest {

    private GameScene scene;

    @Before
    public void setUp() {
        GameWrapper.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        Robolectric.buildActivity(GloftZOMW.class).get();   // the MIDlet, attached but not started
        new GameScene2().init();
        scene = GameScene2.engine.getMapLayer();
    }

    /** A record as the level pack stores it: little-endian shorts type, id, x, y, n, n params. */
    private static byte[] record(int... shorts) {
        byte[] bytes = new byte[shorts.length * 2];
        for (int i = 0; i < shorts.length; i++) {
            bytes[2 * i] = (byte) shorts[i];
            bytes[2 * i + 1] = (byte) (shorts[i] >> 8);
        }
        return bytes;
    }

    private static BaseUnit unit(GameScene scene, int id) {
        BaseUnit unit = scene.createEntity(3);
        unit.applySprite(new short[] {1, (short) id, 0, 0, 0});
        return unit;
    }

    @Test
    public void slotListsInsertUnlinkAndFind() {
        BaseUnit a = unit(scene, 11);
        BaseUnit b = unit(scene, 12);
        BaseUnit c = unit(scene, 13);
        scene.insert(a, 7);
        scene.insert(b, 7);
        scene.insert(c, 7);
        scene.insert(b, 0);   // b is in two lists through its own link pairs
        scene.insert(b, 7);   // inserting again moves it to the tail, never lists it twice

        assertSame(a, scene.findByType(11, 7));
        assertSame(c, a.getSibling(7));
        assertSame(b, c.getSibling(7));
        assertNull(b.getSibling(7));
        assertSame(b, scene.findByType(12, 0));
        assertSame(c, scene.findInSlot(13, 7, 1));
        assertNull(scene.findInSlot(13, 7, 2));

        scene.unlink(a, 7);
        assertSame(c, scene.findFirst(13));
        assertNull(scene.findByType(11, 7));
        assertSame(c, scene.slots[7]);
        scene.unlink(b, 7);
        assertNull(c.getSibling(7));
        assertSame(b, scene.findByType(12, 0));   // still in the other list
        assertNull(scene.findByType(12, 7));
    }

    @Test
    public void entityIsCreatedFromALevelRecord() {
        // a route node (type 59) with id 31 at (4, 6) and its four neighbour ids in params 5-8
        scene.loadData(record(59, 31, 4, 6, 4, 32, -1, -1, -1));

        BaseUnit node = (BaseUnit) scene.findByType(31, 7);
        assertEquals(59, node.typeId);
        assertEquals(4 << 10, node.getPosX());
        assertEquals(6 << 10, node.getPosZ());
        assertEquals(32, ((MovableUnit) node).getParam(0));
        assertSame(node, scene.findByType(31, 17));   // route nodes also join the route list
        assertTrue(node instanceof MovableUnit);
    }

    @Test
    public void pathGoesAroundABlockedTile() {
        // 5 x 5 cells; column 2 is blocked in rows 0-3, so the way from (0,1) to (4,1) is row 4
        byte[] map = new byte[25];
        for (int row = 0; row < 4; row++) {
            map[row * 5 + 2] = 1;
        }
        GameScene2.engine.initPathMap(5, 5, map);
        short[] path = new short[101];
        GameScene2.engine.findPath(0, 1, 4, 1, 0, 0, 5, 5, path);

        assertTrue(path[0] > 0);
        boolean aroundTheWall = false;
        for (int i = 1; i <= path[0]; i += 2) {
            int cell = path[i];
            assertEquals("path crosses a blocked cell " + cell, 0, map[cell]);
            aroundTheWall |= cell == 4 * 5 + 2;
        }
        assertTrue(aroundTheWall);
        assertEquals(1 * 5 + 4, path[1]);   // the search's first entry is the goal
    }

    @Test
    public void scriptTrackMovesItsNodeOverTime() {
        BaseUnit node = unit(scene, 21);
        scene.insert(node, 7);
        byte[] script = {
            1, 40, 0, 1,             // one script, length 40, one track
            2, 1, 21, 0, 3, 0,       // track: existing node 21, moves between keys; three keys
            0, 0, 1, 21, 10, 0, 20, 0,   // at 0 ms: place at (10, 20)
            10, 0, 1, 21, 30, 0, 40, 0,  // at 330 ms: at (30, 40)
            20, 0, 1, 21, 30, 0, 40, 0,  // at 660 ms: stays, and the track ends
        };
        ActionScript run = ActionScript.loadScripts(script, scene, 7)[0];
        run.reset();
        GameScene2.frameDelta = 100;

        run.destroy();   // 0 ms
        assertEquals(10 << 10, node.getScreenX());
        assertEquals(20 << 10, node.getScreenY());
        run.destroy();   // 100 ms: part of the way to the next key
        run.destroy();   // 200 ms
        assertTrue(node.getScreenX() > 10 << 10 && node.getScreenX() < 30 << 10);
        assertTrue(node.getScreenY() > 20 << 10 && node.getScreenY() < 40 << 10);
        run.destroy();   // 300 ms
        run.destroy();   // 400 ms: the second key is due
        assertEquals(30 << 10, node.getScreenX());
        assertEquals(40 << 10, node.getScreenY());
        assertFalse(run.isFinished());
        for (int i = 0; i < 4; i++) {
            run.destroy();
        }
        assertTrue(run.isFinished());
    }

    @Test
    public void aUnitTrackHidesAndShowsItsUnit() {
        BaseUnit node = unit(scene, 21);
        scene.insert(node, 7);
        node.setVisible(true);
        byte[] script = {
            1, 22, 0, 1,                          // one script, length 22, one track
            3, 0, 21, 0, 2, 0,                    // track: node 21 as the track's other node; two keys
            0, 0, 1, 43, 0, 0, (byte) 0x80, 0,    // at 0 ms: hidden
            10, 0, 1, 44, 0, 0, (byte) 0x80, 0,   // at 330 ms: shown
        };
        ActionScript run = ActionScript.loadScripts(script, scene, 7)[0];
        run.reset();
        GameScene2.frameDelta = 100;

        run.destroy();
        assertFalse("hidden", node.dirty);
        for (int i = 0; i < 4; i++) {
            run.destroy();
        }
        assertTrue("shown again", node.dirty);
    }

    @Test
    public void unitsSpawnFromTheirRecordsAndAResetEndsTheirEffect() {
        scene.loadData(record(5, 1, 10, 10, 0));   // the level's player
        BaseUnit weapon = scene.createEntity(5);
        weapon.applySprite(new short[] {5, 40, 3, 4, 0});
        assertEquals(3 << 10, weapon.getPosX());

        BaseUnit unit = unit(scene, 22);
        unit.startEffect(2);
        assertTrue(unit.effectId >= 0);
        unit.resetAll();
        assertEquals("effect released", -1, unit.effectId);
    }
}
