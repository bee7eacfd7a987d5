/*
 * Implements rectangular trigger, spawner and route-node units whose behavior is chosen by typeId
 * and configured from the short[] record held in params. onSpawned builds the rectangle cornerX
 * (min x, min z, max x, max z) from record fields scaled by 1024 and moves the unit to its centre,
 * while onRelease resets the rectangle to the unset sentinel and allocates the single countdown
 * slot slots[0]. updateTimers then runs per-type logic each tick: overlap triggers for types 3 and
 * 4, a two-phase spawn cycle for 79, a range-gated projectile spawner for 52 and periodic unit
 * creation for 66 and 76. updateState and resetState advance the small state machines of types 4,
 * 7 and 79. resetPath runs a bounded route search over type-59 nodes registered in scene group 17.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

/**
 * Almost every method switches on the inherited typeId; a type with no case in a method gets only
 * the base behavior or nothing.
 */
public final class MovableUnit extends BaseUnit implements Entity
{
    /**
     * Shared by all instances; each unit created by types 66 and 76 takes the next value, stored
     * offset by 30000 in field 1 of its record, so the short cast wraps to negative once the
     * counter passes 2767.
     */
    private static int idCounter;
    public static int superLimit;
    /**
     * Largest width and height, in world units, for which fillBounds reports a unit as its centre
     * point instead of the unset sentinel.
     */
    public static int smallLimit;
    /**
     * Distance within which a type-52 unit spawns projectiles at the level controller, compared
     * against engine.distance of the x/z offsets.
     */
    public static int searchRange;
    /**
     * Four x/z corner pairs of a type-26 polygon, each scaled by 1024; built in onSpawned and set
     * to null on every update call.
     */
    private int[] blockedRegion;
    /**
     * Index of this node in the scene's route tables, -1 until setRouteId runs; stored as a byte,
     * so ids must stay within 0..127 to read back unchanged through getRouteId.
     */
    private byte routeId = -1;
    /**
     * Set from record field 8 for type 71 or by setMode, returned by getMode, and truncated to a
     * byte.
     */
    private byte mode = 0;
    /**
     * Half extents that centre the rectangle of types 79 and 52 on their spawn point.
     */
    public static int halfWidth;
    public static int halfHeight;
    /**
     * Half extents used for type 76 in place of halfWidth and halfHeight.
     */
    public static int halfW;
    public static int halfH;
    /**
     * Amount onEnter adds on each side of a player-type rectangle.
     */
    public static int insetX;
    public static int insetY;
    /**
     * Used by type 79 (2 waits for the countdown, 3 waits for isReady) and type 7 (0 detached, 1
     * attached to the level controller).
     */
    private byte phase = 0;
    /**
     * 1 for ordinary units, 0 when a type-specific record field is positive (types 4, 29, 51, 53,
     * 54, 56), -1 for type-59 route nodes; resetAll recentres only at 1 and containsPoint adds the
     * polygon test only at 0.
     */
    private int activeFlag = 1;
    /**
     * Returned by canAct and isCollidable, and containsPoint is false while it is unset; onSpawned
     * leaves it unchanged for types that do not assign it, so a pooled unit keeps its earlier
     * value.
     */
    private boolean collidable;
    /** The record (BaseUnit.spriteData) under this file's name; set in onSpawned. */
    short[] params;
    public static int unsetValue;
    private static int[] frameIdsA;
    private static int[] frameIdsB;
    private static int[] frameIdsC;
    private static int[] frameIdsD;
    private static int[] frameIdsE;
    /**
     * Indexed first by the spawn slot from pickSpawnSlot and then by record field 5, giving the
     * frame passed to spawnProjectile through frameFor.
     */
    private static int[][] frameTable;
    
    public MovableUnit(final World world) {
        super(world);
    }
    
    /**
     * Only type 52 reads the table; every other type gets 0, so projectiles spawned by type 79
     * always use frame 0. The slot must be a row of frameTable and params[5] a column within 0..6.
     */
    private int frameFor(final int i) {
        int e = 0;
        final short[] params = this.params;
        switch (typeId) {
            case 52: {
                e = MovableUnit.frameTable[i][params[5]];
                break;
            }
        }
        return e;
    }
    
    /**
     * Depth-first route search: entryId is a route id resolved to a unit by getPoolEntry, array
     * holds the route ids of the path so far with count entries, and prevCost is the cost so far.
     * A node is recorded with setPairData only when the new cost does not exceed the scene's
     * stored value for (start, node), and only then are its up to four neighbors explored.
     */
    private void visitNeighbors(final int entryId, final byte[] array, final int count, final int prevCost) {
        // count is at most 3 on entry, so a path holds at most four route ids and array needs at
        // least four entries.
        if (count <= 3) {
            // Stop if the node is already on the current path
            for (int idx2 = 0; idx2 < count; idx2++) {
                if (array[idx2] != -1 && entryId == (array[idx2] & 0xFF)) return;
            }

            final GameScene fsm = (GameScene)this.world;
            final BaseUnit entity = fsm.getPoolEntry(entryId);
            // Written in place; deeper calls overwrite later entries, which is why a trimmed copy
            // is stored below instead of array itself.
            array[count] = (byte) entity.getRouteId();
            // Entry 0 is the route id of the starting node, so every pair recorded in one search
            // shares the same first index.
            final int entryIdx = (array[0] & 0xFF);

            final int newCount = count + 1;
            final BaseUnit targetEntity = entity;
            // Cost grows by the straight distance from this unit to the node, not from the
            // previous node: nodes at distances 0, 500 and 800 along one path give costs 0, 500
            // and 1300.
            final int distance = GameScene2.engine.distance(this.posX - targetEntity.getPosX(), this.posZ - targetEntity.getPosZ());
            final int newCost = prevCost + distance;

            // With <= an equal-cost path overwrites the stored one and keeps searching; a strictly
            // higher cost prunes the branch.
            if (newCost <= fsm.getPairValue(entryIdx, entity.getRouteId())) {
                final byte[] newArr = new byte[newCount];
                // Copies exactly newCount entries so later writes into array cannot change the
                // stored path.
                System.arraycopy(array, 0, newArr, 0, newCount);
                fsm.setPairData(entryIdx, entryId, newCost, newArr);

                for (int i = 0; i < 4; i++) {
                    // Neighbor ids come from record fields 5..8 of the node; the cast requires
                    // every node to be a MovableUnit.
                    final int anInt2 = ((MovableUnit) entity).getParam(i);
                    final Entity2 entity2 = this.world.findByType(anInt2, 17);
                    // Ids with no unit in group 17, or whose unit is not type 59, are skipped.
                    if (entity2 != null && entity2.typeId == 59) {
                        this.visitNeighbors(((BaseUnit) entity2).getRouteId(), array, newCount, newCost);
                    }
                }
            }
        }
    }
    
    /**
     * Clamps x (index 0) and z (index 2) of bounds into this rectangle; index 1 is untouched. For
     * type 7 the range shrinks by half the gate's width and height so the whole gate fits: with x
     * from 0 to 10240 and width 2048, x is kept within 1024..9216.
     */
    public final void clampToBounds(final Gate e, final int[] bounds) {
        if (typeId == 7) {
            final int halfW = e.getWidth() >> 1;
            final int halfH = e.getHeight() >> 1;
            bounds[0] = GameScene2.engine.clamp(bounds[0], cornerX[0] + halfW, cornerX[2] - halfW);
            bounds[2] = GameScene2.engine.clamp(bounds[2], cornerX[1] + halfH, cornerX[3] - halfH);
        } else {
            bounds[0] = GameScene2.engine.clamp(bounds[0], cornerX[0], cornerX[2]);
            bounds[2] = GameScene2.engine.clamp(bounds[2], cornerX[1], cornerX[3]);
        }
    }
    
    @Override
    protected final void updateTimers() throws bd {
        // Runs after the base timers; slots[0] is the per-unit countdown that the cases below test
        // against zero and reload.
        super.updateTimers();
        switch (typeId) {
            case 79: {
                final short[] params = this.params;
                // Phase 2 waits for slots[0] to run out, plays params[5] and enters phase 3; phase
                // 3 waits for isReady, spawns once, plays params[8] and returns to 2. Both
                // transitions reload the countdown from params[7].
                switch (phase) {
                    case 3: {
                        if (this.isReady()) {
                            final short hp2 = params[7];
                            this.slots[0] = hp2;
                            final GameScene entityRegistry1 = GameScene.current;
                            final int findFreeSlot1 = entityRegistry1.pickSpawnSlot();
                            final int randomRange1 = GameScene2.engine.random(0, 100);
                            // params[6] works as a percent chance: with 30, rolls below 30 spawn a
                            // projectile, while other rolls or a failed slot pick spawn a pooled
                            // unit instead.
                            if (findFreeSlot1 >= 0 && randomRange1 < params[6]) {
                                entityRegistry1.spawnProjectile(findFreeSlot1, this.posX, this.posZ, layerId, this.frameFor(findFreeSlot1));
                            }
                            else {
                                // Fallback spawn; nothing is created when the pool has no free
                                // unit.
                                final BaseUnit spawn2 = entityRegistry1.obtainPooled();
                                if (spawn2 != null) {
                                    spawn2.setLayerId(layerId);
                                    spawn2.setActionCode(5);
                                    spawn2.setPositionAll(this.posX, posY, this.posZ);
                                    spawn2.setTargetCode(2);
                                }
                            }
                            playOnce(params[8], true, GameScene2.defaultDelay);
                            phase = 2;
                        }
                        break;
                    }
                    case 2: {
                        if (this.slots[0] <= 0) {
                            phase = 3;
                            playOnce(params[5], false, GameScene2.defaultDelay);
                            final short hp3 = params[7];
                            this.slots[0] = hp3;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 3: {
                final short[] params = this.params;
                BaseUnit levelController = null;
                // Field 10 selects who must enter the rectangle: 0 or less means the level
                // controller, otherwise the unit with that id in group 7.
                final short param1 = params[10];
                if (param1 <= 0) {
                    levelController = GameScene.levelController;
                }
                else {
                    levelController = (BaseUnit)this.world.findByType(param1, 7);
                }
                // On overlap the unit with id params[8] must exist in group 7; it gets updateState
                // and this unit is then reset through resetState.
                if (levelController != null && this.overlapsTarget(levelController)) {
                    GameScene2.engine.clearKeys();
                    short target = params[8];
                    ((BaseUnit)this.world.findByType(target, 7)).updateState();
                    resetState();
                    return;
                }
                break;
            }
            case 4: {
                final short[] params = this.params;
                final short hp4 = params[7];
                // params[7] is the status that updateState advances: 0 and 2 do nothing here, 1
                // fires on every tick the target overlaps, and 3 fires and then calls resetState.
                if (hp4 != 0) {
                    if (hp4 != 2) {
                        BaseUnit levelController = null;
                        final short param3 = params[10];
                        if (param3 <= 0) {
                            levelController = GameScene.levelController;
                        }
                        else {
                            levelController = (BaseUnit)this.world.findByType(param3, 7);
                        }
                        if (levelController != null) {
                            final GameScene entityRegistry2 = (GameScene)this.world;
                            final short param4 = params[8];
                            if (this.overlapsTarget(levelController)) {
                                GameScene2.engine.clearKeys();
                                // The script actor always comes from the level controller, even
                                // when field 10 named another unit as the target.
                                final BaseUnit scriptActor = GameScene.levelController.getScriptActor();
                                // A positive params[8] posts message 601 with that value through
                                // the command sink; otherwise the script actor, if any, is
                                // triggered.
                                if (param4 > 0) {
                                    entityRegistry2.getCommandSink().postMessage(601, param4);
                                }
                                else if (scriptActor != null) {
                                    scriptActor.trigger();
                                }
                                if (params[7] == 3) {
                                    resetState();
                                }
                            }
                        }
                        // Returns for statuses 1 and 3 whether or not anything fired.
                        return;
                    }
                    break;
                }
                break;
            }
            case 52: {
                boolean busy = GameScene2.pauseFlag;
                // Scans the scene's group-11 list: a node of type 58 or 12 whose bounds contain
                // this unit blocks spawning, and at the end of the list the controller's hit box
                // decides.
                Entity2 node = ((GameScene) (GameScene)this.world).slots[11];
                int blocked;
                while (true) {
                    if (node == null) {
                        final ZombieGameScene controller = GameScene.levelController;
                        blocked = controller.hasHitBox() && GameScene2.inRect(this.posX, this.posZ, controller.getHitBox()) ? 1 : 0;
                        break;
                    }
                    if ((node.typeId == 58 || node.typeId == 12) && GameScene2.inRect(this.posX, this.posZ, ((BaseUnit) node).getBounds())) {
                        blocked = 1;
                        break;
                    }
                    // Advances through nextLink when the node has no child links, otherwise
                    // through the odd childLinks entry for group 11, (slotIndex[11] << 1) + 1.
                    node = node.childLinks == null ? node.nextLink : node.childLinks[(node.slotIndex[11] << 1) + 1];
                }
                // Spawns only when unblocked, the countdown is spent, the scene is enabled, the
                // menu is not paused, and the controller is not hidden, is on the same layer and
                // is within searchRange.
                if (blocked == 0 && this.slots[0] <= 0) {
                    final GameScene registry = (GameScene)this.world;
                    if (registry.enabled) {
                        final ZombieGameScene controller = GameScene.levelController;
                        controller.getScriptActor();
                        if (!MenuScreen.instance.isPaused() && !controller.isHidden() && layerId == controller.layerId) {
                            final int dx = controller.posX - this.posX;
                            final int dy = controller.posZ - this.posZ;
                            if (GameScene2.engine.distance(dx, dy) <= MovableUnit.searchRange) {
                                final int slot = registry.pickSpawnSlot();
                                if (slot >= 0) {
                                    // The fixed reload of 2000 is set only when a slot was found,
                                    // so a full spawn table makes the unit try again next tick.
                                    this.slots[0] = 2000;
                                    registry.spawnProjectile(slot, this.posX, this.posZ, layerId, this.frameFor(slot));
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 66: {
                if (this.slots[0] <= 0) {
                    // Type 66 reloads from params[6] and builds a record whose field 0 is 65,
                    // reloading even when the pool has no free unit to receive it.
                    final short delay = this.params[6];
                    this.slots[0] = delay;
                    final short[] array0 = new short[12];
                    array0[0] = 65;
                    array0[1] = (short) (MovableUnit.idCounter++ + 30000);
                    // Converts world position to 1024-unit cells with rounding: posX 5632 gives
                    // (5632 + 512) >> 10 = 6, and onSpawned scales such cell values back with <<
                    // 10.
                    array0[2] = (short)(this.posX + 512 >> 10);
                    array0[3] = (short)(this.posZ + 512 >> 10);
                    array0[4] = 7;
                    array0[5] = 1;
                    array0[6] = 1;
                    array0[7] = 1;
                    array0[8] = 5;
                    array0[9] = 0;
                    array0[10] = GameConstants.statBuffer[0];
                    array0[11] = GameConstants.statBuffer[1];
                    final BaseUnit entity6 = ((GameScene)this.world).obtainPooled();
                    if (entity6 != null) {
                        entity6.applySprite(array0);
                    }
                }
                break;
            }
            case 76: {
                // Type 76 also waits for its animation to finish; its record fields 7..9 pass into
                // fields 8..10 of a record whose field 0 is 75, and field 11 stays 0.
                if (this.slots[0] <= 0 && this.isAnimationDone()) {
                    final short weaponId = params[6];
                    this.slots[0] = weaponId;
                    final short[] array1 = new short[12];
                    array1[0] = 75;
                    array1[1] = (short) (MovableUnit.idCounter++ + 30000);
                    array1[2] = (short)(this.posX + 512 >> 10);
                    array1[3] = (short)(this.posZ + 512 >> 10);
                    array1[4] = 7;
                    array1[5] = 0;
                    array1[6] = 5;
                    array1[7] = GameConstants.statBuffer[1];
                    array1[8] = params[7];
                    array1[9] = params[8];
                    array1[10] = params[9];
                    final BaseUnit entity5 = ((GameScene)this.world).obtainPooled();
                    if (entity5 != null) {
                        entity5.applySprite(array1);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }
    
    @Override
    public final void prepareDraw() {
        if (typeId == 79) {
            // Only type 79 passes cornerX and its position to fillRect before drawing.
            fillRect(cornerX, this.posX, this.posZ);
        }
    }
    
    @Override
    public final void onSpawned() {
        // Shares the record rather than copying it, so updateState's writes to params[7] for type
        // 4 also change spriteData.
        this.params = this.spriteData;
        // Reset first because a pooled unit keeps the value from its previous use; the cases below
        // override it.
        this.activeFlag = 1;
        switch (typeId) {
            case 79: {
                final int originX2 = this.posX;
                final int originY2 = this.posZ;
                this.setTile(2, 38);
                // Type 79 gets a rectangle of 2*halfWidth by 2*halfHeight centred on its spawn
                // point, starts in phase 2 with ready set, and is forced to layer 0.
                this.cornerX[0] = originX2 - MovableUnit.halfWidth;
                this.cornerX[1] = originY2 - MovableUnit.halfHeight;
                this.cornerX[2] = originX2 + MovableUnit.halfWidth;
                this.cornerX[3] = originY2 + MovableUnit.halfHeight;
                this.phase = 2;
                collidable = true;
                this.setReady(true);
                this.layerId = 0;
                this.active = true;
                break;
            }
            case 76: {
                final int originX3 = this.posX;
                final int originY3 = this.posZ;
                this.cornerX[0] = originX3 - MovableUnit.halfW;
                this.cornerX[1] = originY3 - MovableUnit.halfH;
                this.cornerX[2] = originX3 + MovableUnit.halfW;
                this.cornerX[3] = originY3 + MovableUnit.halfH;
                // Type 76 collides only when record field 5 is 1.
                this.collidable = (this.params[5] == 1);
                break;
            }
            case 3: {
                this.activeFlag = 1;
                final int originX = this.posX;
                final int originY = this.posZ;
                this.cornerX[0] = originX;
                this.cornerX[1] = originY;
                final short[] ec = this.params;
                // Fields 5 and 6 hold the size in 1024-unit cells: posX 2048 with field 5 = 3
                // gives cornerX[2] = 2048 + 3072 = 5120, and the final recentre moves posX to
                // 3584.
                this.cornerX[2] = originX + (ec[5] << 10);
                this.cornerX[3] = originY + (ec[6] << 10);
                this.collidable = true;
                // armed from the start, as a spawner (79): the scene's tree links only ready units (updateActivation)
                this.setReady(true);
                break;
            }
            case 4: {
                final short[] ec = this.params;
                // A positive field 9 clears activeFlag, which stops resetAll from recentring and
                // adds the polygon test in containsPoint.
                this.activeFlag = ((ec[9] > 0) ? 0 : 1);
                final int originX = this.posX;
                final int originY = this.posZ;
                this.cornerX[0] = originX;
                this.cornerX[1] = originY;
                this.cornerX[2] = originX + (ec[5] << 10);
                this.cornerX[3] = originY + (ec[6] << 10);
                this.collidable = (ec[11] == 1);
                this.layerId = (byte)ec[12];
                break;
            }
            case 29: {
                final short[] ec = this.params;
                this.activeFlag = ((ec[7] > 0) ? 0 : 1);
                final int originX = this.posX;
                final int originY = this.posZ;
                // Type 29 shrinks the rectangle by half the camera size on each side, so a
                // camera-sized box centred anywhere inside stays within the area: for a 10-cell
                // area and a 2048-wide camera, x runs from posX + 1024 to posX + 9216.
                final Gate camera = ((GameScene)this.world).getCamera();
                this.cornerX[0] = originX + (camera.getWidth() >> 1);
                this.cornerX[1] = originY + (camera.getHeight() >> 1);
                this.cornerX[2] = originX + (ec[5] << 10) - (camera.getWidth() >> 1);
                this.cornerX[3] = originY + (ec[6] << 10) - (camera.getHeight() >> 1);
                this.collidable = true;
                break;
            }
            case 42: {
                final short[] ec = this.params;
                final int originX = this.posX;
                final int originY = this.posZ;
                this.cornerX[0] = originX;
                this.cornerX[1] = originY;
                this.cornerX[2] = originX + (ec[5] << 10);
                this.cornerX[3] = originY + (ec[6] << 10);
                this.collidable = true;
                break;
            }
            case 71: {
                this.activeFlag = 1;
                final short[] ec = this.params;
                final int originX = this.posX;
                final int originY = this.posZ;
                this.cornerX[0] = originX;
                this.cornerX[1] = originY;
                this.cornerX[2] = originX + (ec[5] << 10);
                this.cornerX[3] = originY + (ec[6] << 10);
                final short hp = ec[8];
                // Type 71 takes its layer from field 7 and its mode from field 8, both truncated
                // to a byte.
                this.layerId = (byte)ec[7];
                this.mode = (byte)hp;
                break;
            }
            case 60: {
                // A zero-size rectangle at the unit's position, so the recentre below leaves the
                // unit where it is.
                this.cornerX[0] = this.posX;
                this.cornerX[1] = this.posZ;
                this.cornerX[2] = this.posX;
                this.cornerX[3] = this.posZ;
                break;
            }
            case 7: {
                final short[] ec = this.params;
                final int originX = this.posX;
                final int originY = this.posZ;
                this.cornerX[0] = originX;
                this.cornerX[1] = originY;
                this.cornerX[2] = originX + (ec[5] << 10);
                this.cornerX[3] = originY + (ec[6] << 10);
                break;
            }
            case 59: {
                // Route node: marked -1 and registered in group 17, where visitNeighbors looks
                // neighbors up; no rectangle is built here.
                this.activeFlag = -1;
                this.world.insert(this, 17);
                break;
            }
            case 51: {
                this.activeFlag = ((this.params[8] > 0) ? 0 : 1);
                final int originX = this.posX;
                final int originY = this.posZ;
                this.cornerX[0] = originX;
                this.cornerX[1] = originY;
                this.cornerX[2] = originX + (this.params[6] << 10);
                this.cornerX[3] = originY + (this.params[7] << 10);
                this.collidable = (this.params[5] == 1);
                break;
            }
            case 53: {
                this.activeFlag = ((this.params[8] > 0) ? 0 : 1);
                final int originX = this.posX;
                final int originY = this.posZ;
                this.cornerX[0] = originX;
                this.cornerX[1] = originY;
                this.cornerX[2] = originX + (this.params[5] << 10);
                this.cornerX[3] = originY + (this.params[6] << 10);
                this.layerId = (byte)this.params[9];
                this.collidable = (this.params[10] == 1);
                break;
            }
            case 52: {
                final int originX = this.posX;
                final int originY = this.posZ;
                this.cornerX[0] = originX - MovableUnit.halfWidth;
                this.cornerX[1] = originY - MovableUnit.halfHeight;
                this.cornerX[2] = originX + MovableUnit.halfWidth;
                this.cornerX[3] = originY + MovableUnit.halfHeight;
                this.collidable = true;
                this.layerId = (byte)this.params[6];
                break;
            }
            case 26: {
                // Reads four corner points from fields 5..12, scales each by 1024 and keeps their
                // bounding box widened by one unit on every side: x values 1, 4, 4, 1 give
                // cornerX[0] = 1023 and cornerX[2] = 4097.
                this.blockedRegion = new int[8];
                final short[] ec2 = this.params;
                int min = Integer.MAX_VALUE;
                int min2 = Integer.MAX_VALUE;
                int max = Integer.MIN_VALUE;
                int max2 = Integer.MIN_VALUE;
                for (int j = 0; j < 4; ++j) {
                    this.blockedRegion[j << 1] = ec2[(j << 1) + 5] << 10;
                    this.blockedRegion[(j << 1) + 1] = ec2[(j << 1) + 5 + 1] << 10;
                    if (this.blockedRegion[j << 1] < min) {
                        min = this.blockedRegion[j << 1];
                    }
                    if (this.blockedRegion[j << 1] > max) {
                        max = this.blockedRegion[j << 1];
                    }
                    if (this.blockedRegion[(j << 1) + 1] < min2) {
                        min2 = this.blockedRegion[(j << 1) + 1];
                    }
                    if (this.blockedRegion[(j << 1) + 1] > max2) {
                        max2 = this.blockedRegion[(j << 1) + 1];
                    }
                }
                this.cornerX[0] = min - 1;
                this.cornerX[1] = min2 - 1;
                this.cornerX[2] = max + 1;
                this.cornerX[3] = max2 + 1;
                break;
            }
            case 54: {
                this.activeFlag = ((this.params[9] > 0) ? 0 : 1);
                final short[] ec = this.params;
                final int originX = this.posX;
                final int originY = this.posZ;
                this.cornerX[0] = originX;
                this.cornerX[1] = originY;
                this.cornerX[2] = originX + (ec[5] << 10);
                this.cornerX[3] = originY + (ec[6] << 10);
                this.collidable = true;
                break;
            }
            case 56: {
                this.activeFlag = ((this.params[11] > 0) ? 0 : 1);
                final int originX = this.posX;
                final int originY = this.posZ;
                this.cornerX[0] = originX;
                this.cornerX[1] = originY;
                this.cornerX[2] = originX + (this.params[5] << 10);
                this.cornerX[3] = originY + (this.params[6] << 10);
                this.collidable = (this.params[7] == 1);
                // Type 56 is shown only when collidable, that is when field 7 is 1.
                this.setVisible(this.collidable);
                break;
            }
        }
        // -19870226 marks bounds that are not set
        if (this.cornerX != null && this.cornerX[0] != -19870226) {
            // + binds before >>, so this is (left + right) / 2 rounded down, and the same for z.
            this.setPositionAll(this.cornerX[0] + this.cornerX[2] >> 1, 0, this.cornerX[1] + this.cornerX[3] >> 1);
        }
    }
    
    @Override
    public final void resetState() {
        // For type 7 this pairs with updateState: the unit detaches only while it is still the
        // controller's alt actor, and phase 0 lets it be attached again.
        super.resetState();
        switch (typeId) {
            case 7: {
                if (GameScene.levelController.getAltActor() == this) {
                    GameScene.levelController.setAltActor(null);
                    this.phase = 0;
                    break;
                }
                break;
            }
        }
    }
    
    @Override
    public final boolean isActive() {
        // True only while both this unit and the level controller are enabled.
        return this.enabled && GameScene.levelController.enabled;
    }
    
    public final void setMode(final int n) {
        this.mode = (byte)n;
    }
    
    @Override
    public final void update() {
        super.update();
        // Discards the type-26 polygon after the base update; onSpawned is the only place that
        // rebuilds it.
        this.blockedRegion = null;
    }
    
    public final void setRouteId(final int n) {
        this.routeId = (byte)n;
    }
    
    public final int getParam(final int n) {
        // n is relative to field 5, the first type-specific field onSpawned reads, so n = 0..3
        // gives fields 5..8, the route neighbor ids.
        return this.params[n + 5];
    }
    
    @Override
    public final boolean canAct() {
        return this.collidable;
    }
    
    @Override
    public final void fillBounds(final int[] array) {
        // Player types copy the whole rectangle; other units report their centre as a zero-size
        // rectangle when both sides are at most smallLimit, and otherwise write only the unset
        // sentinel to array[0], leaving the rest of array as it was.
        if (this.isPlayerType()) {
            System.arraycopy(this.cornerX, 0, array, 0, this.cornerX.length);
        }
        else if (this.cornerX[2] - this.cornerX[0] <= MovableUnit.smallLimit && this.cornerX[3] - this.cornerX[1] <= MovableUnit.smallLimit) {
            array[0] = this.cornerX[0] + this.cornerX[2] >> 1;
            array[1] = this.cornerX[1] + this.cornerX[3] >> 1;
            array[2] = this.cornerX[0] + this.cornerX[2] >> 1;
            array[3] = this.cornerX[1] + this.cornerX[3] >> 1;
        }
        else {
            array[0] = -19870226;
        }
    }
    
    @Override
    public final void updateLogic() {
        if (typeId == 79) {
            this.setBounds(this.getPhase(), 0, Gate.itemWidth, Gate.itemHeight);
        }
        // Runs for every type; only type 79 also sets its base bounds first.
        this.flushCache();
    }
    
    @Override
    public final int getMode() {
        return this.mode;
    }
    
    @Override
    public final void updateState() {
        super.updateState();
        switch (typeId) {
            case 4: {
                final short[] params = this.params;
                // Type 4 status steps 2 to 3 and 0 to 1; statuses 1 and 3 stay as they are, so
                // repeated calls change nothing further.
                if (params[7] == 2) {
                    params[7] = 3;
                    break;
                }
                if (params[7] == 0) {
                    params[7] = 1;
                    break;
                }
                break;
            }
            case 7: {
                // Type 7 attaches itself as the controller's alt actor only from phase 0, so a
                // second call does nothing until resetState returns it to 0.
                if (this.phase == 0) {
                    this.phase = 1;
                    GameScene.levelController.setAltActor(this);
                    break;
                }
                break;
            }
            case 79: {
                // Zeroing the countdown makes the next updateTimers tick see slots[0] <= 0 in
                // phase 2 and start the spawn cycle at once.
                this.phase = 2;
                this.slots[0] = 0;
                break;
            }
        }
    }
    
    @Override
    public final void resetAll() {
        super.resetAll();
        // Moves the unit back to its rectangle centre, skipped for player types, for units whose
        // activeFlag is not 1 and while the bounds are unset.
        if (!this.isPlayerType() && this.activeFlag == 1 && this.cornerX[0] != -19870226) {
            this.setPositionAll(this.cornerX[0] + this.cornerX[2] >> 1, 0, this.cornerX[1] + this.cornerX[3] >> 1);
        }
    }
    
    @Override
    public final void onEnter() {
        // Each call widens the rectangle again by insetX and insetY on every side; nothing here
        // undoes the change.
        if (this.isPlayerType()) {
            this.cornerX[0] -= MovableUnit.insetX;
            this.cornerX[1] -= MovableUnit.insetY;
            this.cornerX[2] += MovableUnit.insetX;
            this.cornerX[3] += MovableUnit.insetY;
        }
    }
    
    public final int getLeftBound() {
        // Type 79 takes its bounds from the base class (set in updateLogic), other types from
        // cornerX; setPosition uses these as the corner to move from.
        return (typeId == 79) ? super.getLeftBound() : this.cornerX[0];
    }
    
    public final int getTopBound() {
        return (typeId == 79) ? super.getTopBound() : this.cornerX[1];
    }
    
    public final void resetPath() {
        // Sized to the scene's slot count and filled with -1 so unused entries are skipped by the
        // path check; it must hold at least four entries.
        final byte[] array = new byte[((GameScene)this.world).getSlotCount()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = -1;
        }
        // Starts from this unit's routeId with an empty path and zero cost, so setRouteId must
        // have run first.
        this.visitNeighbors(this.routeId, array, 0, 0);
    }
    
    public final int getRouteId() {
        return this.routeId;
    }
    
    @Override
    public final void onActivate() {
        super.onActivate();
    }
    
    @Override
    public final void onDeactivate() {
        final World world = this.world;
        // Inserts the unit into the scene group for its type (16 for types 3, 4, 52, 7, 56, 76 and
        // 66, and type 71 into both 25 and 0); types without a case, such as 26, 42, 59 and 60,
        // are not inserted.
        switch (typeId) {
            case 3:
            case 4:
            case 52:
            case 7:
            case 56:
            case 76:
            case 66: {
                world.insert(this, 16);
                break;
            }
            case 29: {
                world.insert(this, 6);
                break;
            }
            case 54: {
                world.insert(this, 15);
                break;
            }
            case 51: {
                world.insert(this, 13);
                break;
            }
            case 53: {
                world.insert(this, 14);
                break;
            }
            case 71: {
                world.insert(this, 25);
                world.insert(this, 0);
                break;
            }
            case 79: {
                world.insert(this, 0);
                break;
            }
        }
    }
    
    @Override
    public final boolean isVisible() {
        // Only type 71 reports itself visible.
        return typeId == 71;
    }
    
    @Override
    public final int[] getBounds() {
        return this.cornerX;
    }
    
    @Override
    public final boolean isInteractive() {
        // Every type except 7 is interactive.
        boolean b = true;
        switch (typeId) {
            case 7: {
                b = false;
                break;
            }
        }
        return b;
    }
    
    public final BaseUnit getLinkedTarget() {
        // Field 5 names the linked unit in group 7; the method returns whatever that lookup finds.
        final short anActor = this.params[5];
        BaseUnit entity = null;
        entity = (BaseUnit)this.world.findByType(anActor, 7);
        return entity;
    }
    
    public final int getSlotId() {
        return this.params[10];
    }
    
    public final int getSizeW() {
        // Width from field 6, converted to world units at 1024 per cell.
        return this.params[6] << 10;
    }
    
    @Override
    public final void setRegion(final int n, final int n2, final int n3, final int n4) {
        // Turns the unit into a collidable type-42 rectangle of n3 by n4 whose top-left corner,
        // not centre, is at (n, n2), with the unit's position placed at that corner.
        this.typeId = 42;
        this.setPositionAll(n, 0, n2);
        this.cornerX[0] = n;
        this.cornerX[1] = n2;
        this.cornerX[2] = n + n3;
        this.cornerX[3] = n2 + n4;
        this.collidable = true;
    }
    
    public final boolean containsPoint(final int[] array) {
        boolean b = false;
        // Reads x from index 0 and z from index 2, the same layout as clampToBounds.
        final int n = array[0];
        final int n2 = array[2];
        if (this.collidable) {
            // With activeFlag 0 the point must also make findOutsideEdge return -1 for
            // blockedRegion.
            b = ((this.activeFlag != 0) ? GameScene2.inRect(n, n2, this.cornerX) : (GameScene2.inRect(n, n2, this.cornerX) && GameScene2.engine.findOutsideEdge(n, n2, this.blockedRegion) == -1));
        }
        return b;
    }
    
    /**
     * Returns raw record field 7; fields 7, 8 and 9 read by these getters mean different things
     * for each typeId.
     */
    public final int getPhase() {
        return this.params[7];
    }
    
    public final int getCooldown() {
        return this.params[8];
    }
    
    public final int getCount() {
        return this.params[9];
    }
    
    public final int[] getRect() {
        return this.cornerX;
    }
    
    @Override
    public final int getStatus() {
        return this.params[7];
    }
    
    public final boolean isCollidable() {
        return this.collidable;
    }
    
    public final int[] getBoundsCopy() {
        // Returns the same live array as getBounds and getRect, so writes through it change this
        // unit's rectangle.
        return this.cornerX;
    }
    
    public final int getPriority2() {
        return this.activeFlag;
    }
    
    @Override
    public final void onRelease() {
        // A fresh array on each release, so a reused unit never shares its rectangle with earlier
        // holders of the old one; allocateSlots(1) gives the countdown slots[0] that updateTimers
        // uses.
        this.cornerX = new int[4];
        this.cornerX[0] = -19870226;   // no bounds until the record sets them
        this.allocateSlots(1);
        super.onRelease();
    }
    
    public final boolean overlapsTarget(final BaseUnit entity) {
        // Tests only the target's x/z position, not its extent, against this rectangle.
        return GameScene2.inRect(entity.getPosX(), entity.getPosZ(), this.cornerX);
    }
    
    @Override
    public final void setPosition(final int n, final int n2) {
        // Treats (n, n2) as the new top-left corner: the rectangle shifts by the difference and
        // the unit moves to its new centre, so with x from 0 to 2048, setPosition(1000, z) gives
        // 1000..3048 and a centre x of 2024.
        if (typeId != 79 && this.cornerX[0] != -19870226) {
            final int n3 = n - this.getLeftBound();
            final int n4 = n2 - this.getTopBound();
            final int[] cornerX = this.cornerX;
            final int n5 = 0;
            cornerX[n5] += n3;
            final int[] cornerX2 = this.cornerX;
            final int n6 = 1;
            cornerX2[n6] += n4;
            final int[] cornerX3 = this.cornerX;
            final int n7 = 2;
            cornerX3[n7] += n3;
            final int[] cornerX4 = this.cornerX;
            final int n8 = 3;
            cornerX4[n8] += n4;
            super.setPosition(this.cornerX[0] + this.cornerX[2] >> 1, this.cornerX[1] + this.cornerX[3] >> 1);
        }
        else {
            super.setPosition(n, n2);
        }
    }
    
    static {
        // Rows 1, 3 and 5 of frameTable are the same array, so a write through one row changes all
        // three.
        MovableUnit.idCounter = 0;
        MovableUnit.unsetValue = Integer.MAX_VALUE;
        MovableUnit.frameIdsA = new int[] { 12, 13, 14, 17, 15, 16, 12 };
        MovableUnit.frameIdsB = new int[] { 25, 16, 21, 22, 19, 20, 23 };
        MovableUnit.frameIdsC = new int[] { 16, 12, 8, 9, 10, 11, 12 };
        MovableUnit.frameIdsD = new int[] { 18, 18, 18, 18, 18, 18, 18 };
        MovableUnit.frameIdsE = new int[] { 22, 22, 22, 22, 22, 22, 22 };
        MovableUnit.frameTable = new int[][] { MovableUnit.frameIdsA, MovableUnit.frameIdsB, MovableUnit.frameIdsC, MovableUnit.frameIdsB, null, MovableUnit.frameIdsB, MovableUnit.frameIdsD, null, MovableUnit.frameIdsE };
    }
}
