/*
 * Runs the weapons in play (thrown shots, blasts, mines, traps, timed hazards, ammo drops and
 * action-100 shots) and holds the per-weapon stat tables they read. storeTable fills six five-row
 * tables from loaded records, and the static getters read one column by weapon type, most of them
 * sending type 40 to tableC. spawn, launchSpecial, initProjectile, detonate and selfDestruct arm
 * an instance by writing the action code in params[0] and related slots. updateTimers then checks
 * the tile under it on each tick and, on one of its layer's stop cells, calls runAction or
 * onMerged, which dispatch on the action code to release a bullet, a blast or a pooled hazard.
 * prepareDraw keeps the boxes that getBounds and getHitRectB hand out.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

/**
 * Weapon entity; per-weapon stats come from the static tables filled by storeTable.
 */
public final class Layout3 extends BaseUnit implements Entity {
    /**
     * None of these are assigned in this class. attackDelay, reloadDelay, fireDelay and
     * chargeDelay feed the followers in spawn and launchSpecial, initialSpeed starts
     * initProjectile, arriveThreshold and reachRange steer the drop's fall and pickup, and
     * stopSpeed ends an action-100 shot.
     */
    public static int attackDelay;
    public static int chargeDelay;
    public static int reloadDelay;
    public static int fireDelay;
    public static int initialSpeed;
    public static int arriveThreshold;
    public static int reachRange;
    public static int stopSpeed;
    public static int spareLimit;
    public static int reserve;
    /**
     * Indexed by the action type in placeUnit and passed as playOnce's second argument; only
     * indices 0 to 5 exist.
     */
    private static boolean[] layerFlags = new boolean[] {true, true, true, true, false, true};
    /**
     * Indexed by layerId (0 to 3) in isBlocked to get that layer's own stop cell code.
     */
    private static int[] blockCodes = new int[] {1, 11, 13, 9};
    /**
     * Each table has five rows, keyed by column 9 of the stored record. storeTable fills types 43
     * to 48 into tables A to F.
     */
    static short[][] tableF = new short[5][];
    static short[][] tableE = new short[5][];
    static short[][] tableD = new short[5][];
    static short[][] tableC = new short[5][];
    static short[][] tableB = new short[5][];
    static short[][] tableA = new short[5][];
    /**
     * Maps the index read from a table column in getPathIndex to the path index returned; for
     * example, a stored 2 gives 8.
     */
    private static int[] frameIndices = new int[] {1, 12, 8, 6};
    /**
     * Slot 0 holds the action code, slot 1 the table row, slot 2 the side (100 for an enemy shot)
     * and slot 3 the value getDuration returns for most actions. The array is created in
     * onRelease, so every arming method needs onRelease to have run first.
     */
    private int[] params;
    /**
     * Phase within an action: 0 for an action-100 shot in flight, 1 once it has settled, 2 while a
     * drop falls, and 3 while a drop homes on the player.
     */
    private byte stage;

    public Layout3(World world) {
        super(world);
    }

    /**
     * Column 18 of the tableB and tableD rows; the row must already be stored, or the lookup fails
     * on a null row.
     */
    public static int getRangeB(int unitIndex) {
        return tableB[unitIndex][18];
    }

    public static int getRangeD(int unitIndex) {
        return tableD[unitIndex][18];
    }

    /**
     * Reached only from spawn, which passes its arguments in order. entityType becomes the route
     * key and the direction source, actionType selects the table, unitIndex selects the row, and
     * extra is stored for getDuration.
     */
    private void placeUnit(int entityType, int actionType, int unitIndex, boolean isEnemy, int layer, int duration, int side, int resetFlag, int extra) {
        this.params[0] = actionType;
        this.params[1] = unitIndex;
        this.setTile(1, 1);
        // Used only when resetFlag is 16, where it adds a direction-dependent offset to the frame.
        int frameOffset = GameScene2.engine.toDirection16(entityType);
        // An enemy shot is marked with side 100, the value that releaseProjectile and selfDestruct
        // test or set; otherwise the caller's side is stored.
        this.params[2] = isEnemy ? 100 : side;
        this.params[3] = extra;
        int hp;
        // Column 7 gives the base animation frame. Action 40 shares tableC, and any other code
        // falls back to frame 0.
        switch (actionType) {
            case 0:
                hp = tableA[unitIndex][7];
                break;
            case 1:
                hp = tableB[unitIndex][7];
                break;
            case 2:
            case 40:
                hp = tableC[unitIndex][7];
                break;
            case 3:
                hp = tableD[unitIndex][7];
                break;
            case 4:
                hp = tableE[unitIndex][7];
                break;
            case 5:
                hp = tableF[unitIndex][7];
                break;
            default:
                hp = 0;
        }
        short hpData;
        // Column 6 is the weapon's power. It is stored through setPower, so a blast released later
        // can copy it.
        switch (actionType) {
            case 0:
                hpData = tableA[unitIndex][6];
                break;
            case 1:
                hpData = tableB[unitIndex][6];
                break;
            case 2:
            case 40:
                hpData = tableC[unitIndex][6];
                break;
            case 3:
                hpData = tableD[unitIndex][6];
                break;
            case 4:
                hpData = tableE[unitIndex][6];
                break;
            case 5:
                hpData = tableF[unitIndex][6];
                break;
            default:
                hpData = 0;
        }
        // Worked example: with resetFlag 16, a direction offset of 3 and a column-7 frame of 20,
        // frame 23 plays; with any other resetFlag, frame 20 plays.
        this.playOnce(resetFlag == 16 ? frameOffset + hp : hp, layerFlags[actionType], GameScene2.unitScale);
        this.setFlipX(false);
        this.setPower(hpData);
        updateState();
        // followers[0] carries the weapon along the route with no acceleration and expires after
        // duration. followers[1] is cleared, so only types 3 and 4 (set again in spawn) use it.
        this.followers[0].startRoute(entityType, layer);
        this.followers[0].accel = 0;
        this.followers[0].timeLeft = duration;
        this.followers[1].reset();
    }

    /**
     * Loads one record into the table for weaponType 43 to 48; any other type is dropped. The
     * record's column 9 (after the header) must be 0 to 4, because each table has five rows. A
     * later record with the same key replaces the earlier row.
     */
    public static void storeTable(int weaponType, short[] data) {
        // skip the 5-value header; column 9 is the slot, column 12 a percentage turned into 10-bit fixed point
        short[] temp = new short[data.length - 5];
        for (int i = 0; i < temp.length; ++i) {
            temp[i] = data[i + 5];
        }
        switch (weaponType) {
            case 43: {
                short key = temp[9];
                // Worked example: a stored 25 becomes (25 << 10) / 100 = 256, a quarter of 1024.
                // The division truncates, so 33 gives 337.
                temp[12] = (short)((temp[12] << 10) / 100);
                tableA[key] = temp;
                break;
            }
            case 44: {
                short key = temp[9];
                temp[12] = (short)((temp[12] << 10) / 100);
                tableB[key] = temp;
                break;
            }
            case 45: {
                short key = temp[9];
                temp[12] = (short)((temp[12] << 10) / 100);
                tableC[key] = temp;
                break;
            }
            case 46: {
                short key = temp[9];
                temp[12] = (short)((temp[12] << 10) / 100);
                tableD[key] = temp;
                break;
            }
            case 47: {
                short key = temp[9];
                temp[12] = (short)((temp[12] << 10) / 100);
                tableE[key] = temp;
                break;
            }
            case 48: {
                short key = temp[9];
                temp[12] = (short)((temp[12] << 10) / 100);
                tableF[key] = temp;
                break;
            }
        }
    }

    /**
     * Returns false only for three cell codes: the layer's code from blockCodes, 27, and layerId +
     * 15. For example, on layer 2 these are 13, 27 and 17. updateTimers treats a false result as
     * the point where the weapon acts.
     */
    private boolean isBlocked(int cellId) {
        int blocked = blockCodes[this.layerId];
        if (cellId != blocked && cellId != 27 && cellId != this.layerId + 15) {
            return true;
        }
        return false;
    }

    /**
     * Reads column 11, with type 40 using tableC, and an unknown type counting as 0. It adds the
     * global delayBonus and returns the sum in 10-bit fixed point.
     */
    public static int getBaseDelay(int attackType, int unitIndex) {
        short delay = 0;
        switch (attackType) {
            case 0: {
                delay = tableA[unitIndex][11];
                break;
            }
            case 1: {
                delay = tableB[unitIndex][11];
                break;
            }
            case 2: 
            case 40: {
                delay = tableC[unitIndex][11];
                break;
            }
            case 3: {
                delay = tableD[unitIndex][11];
                break;
            }
            case 4: {
                delay = tableE[unitIndex][11];
                break;
            }
            case 5: {
                delay = tableF[unitIndex][11];
            }
        }
        // The addition binds tighter than the shift, so a delay of 3 with a bonus of 1 gives 4 <<
        // 10 = 4096.
        return delay + GameStats.delayBonus << 10;
    }

    /**
     * Types 0 and 2 read column 17. Types 40 and 5 return limits held by GameScene2, and any other
     * type returns 45 without touching a table.
     */
    public static int getLimitAt(int weaponSel, int index) {
        int result = 45;
        switch (weaponSel) {
            case 0: {
                result = tableA[index][17];
                break;
            }
            case 40: {
                result = GameScene2.limitC;
                break;
            }
            case 2: {
                result = tableC[index][17];
                break;
            }
            case 5: {
                result = GameScene2.limitF;
            }
        }
        return result;
    }

    /**
     * Only types 1 and 3 read column 17; any other type converts 0. The result passes through the
     * engine's toFixed.
     */
    public static int getLimitB(int unitType, int tableIndex) {
        short target = 0;
        switch (unitType) {
            case 1: {
                target = tableB[tableIndex][17];
                break;
            }
            case 3: {
                target = tableD[tableIndex][17];
            }
        }
        return GameScene2.engine.toFixed(target);
    }

    /**
     * Ends this weapon, then places a pooled object at its x, z and layer with placeAt. placeMine
     * does the same with moveTo.
     */
    private void placeTrap() {
        resetState();
        GameScene scene = (GameScene)this.world;
        ((GameConstants) scene.obtainPooled()).placeAt(this.posX, this.posZ, this.layerId);
    }

    private void placeMine() {
        resetState();
        GameScene scene = (GameScene)this.world;
        ((GameConstants) scene.obtainPooled()).moveTo(this.posX, this.posZ, this.layerId);
    }

    /**
     * Guarded by the stage, so the settle frame is chosen and played only once. getParam() - 12
     * indexes frameOffsetsB, and 17 is added to give the frame. Stage 1 then makes updateTimers
     * wait for that animation to end.
     */
    private void settle() {
        if (this.stage == 1) {
            return;
        }
        int offsetIdx = this.getParam() - 12;
        int newIdx = BaseUnit.frameOffsetsB[offsetIdx] + 17;
        this.playOnce(newIdx, false, GameScene2.unitScale);
        this.stage = 1;
    }

    /**
     * Swaps this weapon for a blast taken from the scene's idle entities, placed at this x and z
     * at height 0.
     */
    private void releaseBlast() {
        resetState();
        GameScene scene = (GameScene)this.world;
        BaseUnit airUnit = scene.nextIdleEntity();
        // The blast keeps this weapon's side in its slot 2. It is given this weapon's getDuration
        // as owner, but then reports 300 itself, because detonate makes it action 50.
        airUnit.detonate(this.params[2], this.getDuration());
        airUnit.setPosition(this.posX, 0, this.posZ);
        // the blast hits the units in its box (prepareDraw, case 50) with the weapon's power
        ((Layout3) airUnit).setPower(this.power);
    }

    /**
     * Spawns a bullet one z-unit ahead of this weapon. Column 18 is read for types 0 and 2 and
     * column 19 for type 1, because tableB rows run one column further.
     */
    private void releaseProjectile() {
        int cat = this.params[0];
        int idx = this.params[1];
        short flagVal = 0;
        switch (cat) {
            case 0: {
                flagVal = tableA[idx][18];
                break;
            }
            case 1: {
                flagVal = tableB[idx][19];
                break;
            }
            case 2: {
                flagVal = tableC[idx][18];
            }
        }
        // A flag of 1 leaves this weapon in play after the bullet is released; any other value
        // ends it first.
        boolean isSpecial = flagVal == 1;
        if (!isSpecial) {
            this.resetState();
        }
        int cx = this.posX;
        int cy = this.posY;
        int cz = this.posZ + 1;
        GameScene scene = (GameScene)this.world;
        BaseUnit bullet = scene.nextIdleEntity();
        bullet.setPosition(cx, cy, cz);
        // Side 100 marks an enemy weapon, so its bullet gets side 1, and any other side gives 0.
        boolean fromLeft = this.params[2] == 100;
        if (fromLeft) {
            bullet.setSide(1);
        } else {
            bullet.setSide(0);
        }
    }

    /**
     * Ends this weapon and places a pooled object with placeTimed at its x, z and layer, passing a
     * fixed 2500.
     */
    private void placeTimedHazard() {
        resetState();
        GameScene scene = (GameScene)this.world;
        scene.obtainPooled().placeTimed(this.posX, this.posZ, this.layerId, 2500);
    }

    /**
     * Called by updateTimers when the weapon reaches a stop cell. It ends the weapon first, then
     * makes the same dispatch as onMerged. Codes 3 and 53 release a blast, 55 places a mine, 56 a
     * trap, 54 a timed hazard, 0 to 2 a bullet and 100 settles; any other code does nothing more.
     */
    private void runAction() {
        resetState();
        switch (this.params[0]) {
            case 3: 
            case 53: {
                this.releaseBlast();
                break;
            }
            case 55: {
                this.placeMine();
                break;
            }
            case 100: {
                this.settle();
                break;
            }
            case 54: {
                this.placeTimedHazard();
                break;
            }
            case 0: 
            case 1: 
            case 2: {
                this.releaseProjectile();
                break;
            }
            case 56: {
                this.placeTrap();
                break;
            }
            case 4: {
                this.resetState();
            }
        }
    }

    /**
     * Switches a drop to homing (stage 3). It starts a move toward the level controller's current
     * x and z at the present speed, then sets the acceleration from tableF column 18.
     */
    private void chaseTarget() {
        int tIdx = this.params[1];
        this.stage = 3;
        int velScaled = this.followers[0].velocity;
        BaseObject scene2 = GameScene.levelController;
        this.followers[0].startMove(scene2.posX, scene2.posZ, velScaled, false);
        // Worked example: a column-18 value of 2 gives an acceleration of 2 << 10 = 2048.
        int engH = Layout3.tableF[tIdx][18];
        this.followers[0].accel = engH << 10;
    }

    /**
     * Column 13 for types 0 to 5. Type 40 is not mapped here, so it returns -1 like any unknown
     * type.
     */
    public static int getColumn13(int entityType, int tableIndex) {
        short result;
        switch (entityType) {
            case 0: {
                result = tableA[tableIndex][13];
                break;
            }
            case 1: {
                result = tableB[tableIndex][13];
                break;
            }
            case 2: {
                result = tableC[tableIndex][13];
                break;
            }
            case 3: {
                result = tableD[tableIndex][13];
                break;
            }
            case 4: {
                result = tableE[tableIndex][13];
                break;
            }
            case 5: {
                result = tableF[tableIndex][13];
                break;
            }
            default: {
                result = -1;
            }
        }
        return result;
    }

    /**
     * Column 8, with type 40 read from tableC and an unknown type returning 0.
     */
    public static int getColumn8(int unitTypeIdx, int tableIndex) {
        short flagVal;
        switch (unitTypeIdx) {
            case 0: {
                flagVal = tableA[tableIndex][8];
                break;
            }
            case 1: {
                flagVal = tableB[tableIndex][8];
                break;
            }
            case 2: 
            case 40: {
                flagVal = tableC[tableIndex][8];
                break;
            }
            case 3: {
                flagVal = tableD[tableIndex][8];
                break;
            }
            case 4: {
                flagVal = tableE[tableIndex][8];
                break;
            }
            case 5: {
                flagVal = tableF[tableIndex][8];
                break;
            }
            default: {
                flagVal = 0;
            }
        }
        return flagVal;
    }

    /**
     * Column 10 in 10-bit fixed point; for example, 5 gives 5120. Type 40 reads tableC, and an
     * unknown type gives 0.
     */
    public static int getScaledColumn10(int weaponType, int weaponIndex) {
        short timerThreshold = 0;
        switch (weaponType) {
            case 0: {
                timerThreshold = tableA[weaponIndex][10];
                break;
            }
            case 1: {
                timerThreshold = tableB[weaponIndex][10];
                break;
            }
            case 2: 
            case 40: {
                timerThreshold = tableC[weaponIndex][10];
                break;
            }
            case 3: {
                timerThreshold = tableD[weaponIndex][10];
                break;
            }
            case 4: {
                timerThreshold = tableE[weaponIndex][10];
                break;
            }
            case 5: {
                timerThreshold = tableF[weaponIndex][10];
            }
        }
        return timerThreshold << 10;
    }

    /**
     * Column 16, with type 40 read from tableC and an unknown type returning 0.
     */
    public static int getColumn16(int category, int unitIdx) {
        short result;
        switch (category) {
            case 0: {
                result = tableA[unitIdx][16];
                break;
            }
            case 1: {
                result = tableB[unitIdx][16];
                break;
            }
            case 2: 
            case 40: {
                result = tableC[unitIdx][16];
                break;
            }
            case 3: {
                result = tableD[unitIdx][16];
                break;
            }
            case 4: {
                result = tableE[unitIdx][16];
                break;
            }
            case 5: {
                result = tableF[unitIdx][16];
                break;
            }
            default: {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Returns column 12 as storeTable left it, already in 1024ths, so a stored 50 comes back as
     * 512.
     */
    public static int getColumn12(int typeIndex, int unitId) {
        short value;
        switch (typeIndex) {
            case 0: {
                value = tableA[unitId][12];
                break;
            }
            case 1: {
                value = tableB[unitId][12];
                break;
            }
            case 2: 
            case 40: {
                value = tableC[unitId][12];
                break;
            }
            case 3: {
                value = tableD[unitId][12];
                break;
            }
            case 4: {
                value = tableE[unitId][12];
                break;
            }
            case 5: {
                value = tableF[unitId][12];
                break;
            }
            default: {
                value = 0;
            }
        }
        return value;
    }

    /**
     * Column 14 for types 0 to 5. Type 40 and unknown types return Integer.MAX_VALUE, a value no
     * real entry reaches.
     */
    public static int getColumn14(int unitType, int idx) {
        int result;
        switch (unitType) {
            case 0: {
                result = tableA[idx][14];
                break;
            }
            case 1: {
                result = tableB[idx][14];
                break;
            }
            case 2: {
                result = tableC[idx][14];
                break;
            }
            case 3: {
                result = tableD[idx][14];
                break;
            }
            case 4: {
                result = tableE[idx][14];
                break;
            }
            case 5: {
                result = tableF[idx][14];
                break;
            }
            default: {
                result = Integer.MAX_VALUE;
            }
        }
        return result;
    }

    /**
     * Column 15, with type 40 read from tableC and an unknown type returning 0.
     */
    public static int getColumn15(int unitType, int index) {
        short num;
        switch (unitType) {
            case 0: {
                num = tableA[index][15];
                break;
            }
            case 1: {
                num = tableB[index][15];
                break;
            }
            case 2: 
            case 40: {
                num = tableC[index][15];
                break;
            }
            case 3: {
                num = tableD[index][15];
                break;
            }
            case 4: {
                num = tableE[index][15];
                break;
            }
            case 5: {
                num = tableF[index][15];
                break;
            }
            default: {
                num = 0;
            }
        }
        return num;
    }

    /**
     * Arms a thrown weapon of type 0 to 5. It sets the layer and tier, plays a sound for the type,
     * and hands its arguments in order to placeUnit. Types 3 to 5 then adjust the followers, and
     * any other entityType does nothing beyond the layer and tier.
     */
    public final void spawn(int entityId, int entityType, int layerIndex, boolean isFlipped, int count, int delayVal, int maxUse, int restMode, int cost, int squadSize) {
        this.layerId = (byte)squadSize;
        this.setTier(5);
        switch (entityType) {
            case 0: {
                GameScene2.engine.playSound(19);
                this.placeUnit(entityId, entityType, layerIndex, isFlipped, count, delayVal, maxUse, restMode, cost);
                break;
            }
            case 1: {
                GameScene2.engine.playSound(28);
                this.placeUnit(entityId, entityType, layerIndex, isFlipped, count, delayVal, maxUse, restMode, cost);
                break;
            }
            case 2: {
                GameScene2.engine.playSound(30);
                this.placeUnit(entityId, entityType, layerIndex, isFlipped, count, delayVal, maxUse, restMode, cost);
                break;
            }
            case 3: {
                GameScene2.engine.playSound(39);
                this.placeUnit(entityId, entityType, layerIndex, isFlipped, count, delayVal, maxUse, restMode, cost);
                this.followers[1].startFromPoint(0, GameScene2.unitScale, 0, Layout3.attackDelay);
                this.followers[1].timeLeft = Layout3.fireDelay;
                break;
            }
            case 4: {
                // Chooses between two sounds by whether getPathIndex gives 12, which happens only
                // when the index column read there maps to frameIndices[1].
                if (this.getPathIndex() == 12) {
                    GameScene2.engine.playSound(42);
                } else {
                    GameScene2.engine.playSound(17);
                }
                short[] cfg = tableE[layerIndex];
                this.placeUnit(entityId, entityType, layerIndex, isFlipped, count, delayVal, maxUse, restMode, cost);
                // Column 17 of the row, in 10-bit fixed point, becomes the forward acceleration;
                // the timer on followers[1] is then started from reloadDelay.
                this.followers[0].accel = cfg[17] << 10;
                this.followers[1].startFromPoint(0, GameScene2.unitScale, 0, Layout3.reloadDelay);
                this.followers[1].accel = Layout3.chargeDelay;
                break;
            }
            case 5: {
                GameScene2.engine.playSound(38);
                // Passes Integer.MAX_VALUE as the duration so the route never times out. Stage 2
                // then lets updateTimers decide when the drop stops and starts homing.
                this.placeUnit(entityId, entityType, layerIndex, isFlipped, count, Integer.MAX_VALUE, maxUse, restMode, cost);
                this.followers[0].accel = tableF[layerIndex][17] << 10;
                this.stage = 2;
            }
        }
    }

    /**
     * Ticks the weapon after the base timers. Thrown weapons and hazards check the tile under them
     * and act on a stop cell. Type 4 ends on one, drops fall and then home, blasts end with their
     * animation, and action-100 shots stop and settle.
     */
    @Override
    protected final void updateTimers() throws bd {
        super.updateTimers();
        switch (this.params[0]) {
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 53: 
            case 54: 
            case 55: 
            case 56: {
                int cell = this.getTileAt(this.posX, this.posZ);
                // Layer 3 is left onto layer 0, 1 or 2 on cells 0, 10 or 12, and any other layer
                // moves to layer 3 on cell 8. The layer change happens before isBlocked reads
                // blockCodes for the new layer.
                if (this.layerId == 3) {
                    switch (cell) {
                        case 0: {
                            this.layerId = 0;
                            this.setTier(5);
                            break;
                        }
                        case 10: {
                            this.layerId = 1;
                            this.setTier(5);
                            break;
                        }
                        case 12: {
                            this.layerId = 2;
                            this.setTier(5);
                        }
                    }
                } else if (cell == 8) {
                    this.layerId = 3;
                }
                // Mines (55) and traps (56) test the four sides of their box rather than the
                // centre cell, so they act as soon as any edge touches a stop cell.
                boolean isBurst = this.params[0] == 56 || this.params[0] == 55;
                if (isBurst) {
                    // The box from prepareDraw is laid out as left x, top z, right x and bottom z.
                    // Bits 1 and 2 mark the left and right sides, and bits 8 and 4 the bottom and
                    // top.
                    int[] corners = this.getBounds();
                    int cx = this.posX;
                    int cz = this.posZ;
                    int result = 0;
                    if (!this.isBlocked(this.getTileAt(corners[0], cz))) {
                        result |= 1;
                    }
                    if (!this.isBlocked(this.getTileAt(corners[2], cz))) {
                        result |= 2;
                    }
                    if (!this.isBlocked(this.getTileAt(cx, corners[3]))) {
                        result |= 8;
                    }
                    if (!this.isBlocked(this.getTileAt(cx, corners[1]))) {
                        result |= 4;
                    }
                    int offsetX = 0;
                    int offsetZ = 0;
                    // Moves the object back from its previous position, away from the side that
                    // hit. For example, with hitMargin 40 and only the left side hitting, it lands
                    // at lastX + 20. A right-side hit moves a full hitMargin left.
                    if (result != 0) {
                        if ((result & 1) != 0) {
                            offsetX += BaseUnit.hitMargin >> 1;
                        }
                        if ((result & 8) != 0) {
                            offsetZ -= BaseUnit.hitMarginY >> 1;
                        }
                        if ((result & 2) != 0) {
                            offsetX -= BaseUnit.hitMargin;
                        }
                        if ((result & 4) != 0) {
                            offsetZ += BaseUnit.hitMarginY >> 1;
                        }
                        int targetPosX = offsetX + this.lastX;
                        int targetPosZ = offsetZ + this.lastZ;
                        this.setPosition(targetPosX, this.lastY, targetPosZ);
                        this.runAction();
                        break;
                    }
                } else if (!this.isBlocked(cell)) {
                    this.runAction();
                    break;
                }
                // Reached only when no stop cell was hit. An ended animation ends the weapon, and
                // below ground it ends on cell 19 or otherwise acts through onMerged.
                if (this.isDone()) {
                    this.resetState();
                }
                if (this.posY < 0) {
                    if (cell == 19) {
                        this.resetState();
                        break;
                    }
                    this.onMerged();
                }
                break;
            }
            // Type 4 ends on a stop cell, because its onMerged case only resets it, or when its
            // animation runs out.
            case 4: {
                int cell = this.getTileAt(this.posX, this.posZ);
                if (!this.isBlocked(cell)) {
                    this.onMerged();
                    break;
                }
                if (this.isDone()) {
                    this.resetState();
                }
                break;
            }
            case 5: {
                switch (this.stage) {
                    case 2: {
                        int cell = this.getTileAt(this.posX, this.posZ);
                        if (!this.isBlocked(cell)) {
                            this.chaseTarget();
                            break;
                        }
                        // A falling drop starts homing either on a stop cell or once followers[0]
                        // has slowed to arriveThreshold or below.
                        if (this.followers[0].velocity <= Layout3.arriveThreshold) {
                            this.chaseTarget();
                        }
                        break;
                    }
                    case 3: {
                        ZombieGameScene scene2 = GameScene.levelController;
                        int dist = BaseUnit.distanceBetween(this, scene2);
                        // Within reachRange the drop is picked up; otherwise it aims again at the
                        // controller's current position on this tick.
                        if (dist < Layout3.reachRange) {
                            int weaponType = this.params[0];
                            // Slots hold three rows per type, so a type-5 drop with row 2
                            // increments slot 2 + 5 * 3 = 17.
                            int slotIdx = this.params[1] + weaponType * 3;
                            scene2.ammoCounts[slotIdx]++;
                            CommandListener uiScreen = MenuScreen.currentScreen;
                            int weaponKey = scene2.getWeaponKey();
                            // The screen shows the count for the controller's current weapon key,
                            // which need not be the slot just raised.
                            uiScreen.updateAmmo(scene2.ammoCounts[weaponKey]);
                            this.resetState();
                            break;
                        }
                        int spd = this.followers[0].velocity;
                        this.followers[0].startMove(scene2.posX, scene2.posZ, spd, false);
                        break;
                    }
                }
                break;
            }
            // Blasts (50) and self-destructs (99) stay only as long as their animation.
            case 50:
            case 99: {
                if (this.isDone()) {
                    this.resetState();
                }
                break;
            }
            case 100: {
                // In stage 0 a stop cell settles the shot and halts it, while speed falling below
                // stopSpeed settles it where it is. In stage 1 it waits for the settle animation
                // to finish.
                switch (this.stage) {
                    case 0: {
                        int cell = this.getTileAt(this.posX, this.posZ);
                        if (!this.isBlocked(cell)) {
                            this.onMerged();
                            this.stopMoving();
                            break;
                        }
                        if (this.followers[0].velocity >= Layout3.stopSpeed) break;
                        this.onMerged();
                        break;
                    }
                    case 1: {
                        if (!this.isDone()) break;
                        this.resetState();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the hit boxes before drawing. Moving actions get a box swept from the previous to
     * the current position in cornerY, blasts get one from renderOffset, and mines and traps get a
     * fixed box around their centre in cornerX.
     */
    @Override
    protected final void prepareDraw() {
        switch (this.params[0]) {
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 5: 
            case 54: 
            case 100: {
                int leftX = this.posX;
                int topZ = this.posZ;
                int rightX = this.lastX;
                int bottomZ = this.lastZ;
                int[] rect = this.cornerY;
                // The corners are ordered so that min comes before max; for example, posX 50 with
                // lastX 30 gives rect[0] = 30 and rect[2] = 50.
                if (rightX < leftX) {
                    rect[0] = rightX;
                    rect[2] = leftX;
                } else {
                    rect[0] = leftX;
                    rect[2] = rightX;
                }
                if (bottomZ < topZ) {
                    rect[1] = bottomZ;
                    rect[3] = topZ;
                    break;
                }
                rect[1] = topZ;
                rect[3] = bottomZ;
                break;
            }
            case 50: 
            case 99: {
                this.renderOffset(0, this.cornerY, this.posX, this.posZ);
                break;
            }
            case 55: 
            case 56: {
                int cx = this.posX;
                int cz = this.posZ;
                // Allocated on first use. From then on getBounds returns this box in place of
                // cornerY.
                if (this.cornerX == null) {
                    this.cornerX = new int[4];
                }
                this.cornerX[0] = cx - (BaseUnit.hitMargin >> 1);
                this.cornerX[1] = cz - (BaseUnit.hitMarginY >> 1);
                this.cornerX[2] = cx + (BaseUnit.hitMargin >> 1);
                this.cornerX[3] = cz + (BaseUnit.hitMarginY >> 1);
            }
        }
    }

    @Override
    public final void onSpawned() {
        super.onSpawned();
    }

    /**
     * Arms a placed weapon. Attack type 3 becomes a mine (55), 4 a trap (56), 0 a blast weapon
     * (53), and 1 or 5 a timed hazard (54). Any other attack type leaves the action code unchanged
     * and plays frame 0.
     */
    public final void launchSpecial(int entityId, int attackType) {
        this.setTile(2, 17);
        int frameOffset = 0;
        switch (attackType) {
            case 3: {
                this.params[0] = 55;
                frameOffset = 5;
                break;
            }
            case 4: {
                this.params[0] = 56;
                frameOffset = 8;
                break;
            }
            case 0: {
                this.params[0] = 53;
                frameOffset = 6;
                break;
            }
            case 1: 
            case 5: {
                this.params[0] = 54;
                frameOffset = 0;
            }
        }
        this.playOnce(frameOffset, true, GameScene2.unitScale);
        // The order matters: the weapon is marked ready and active and entered in the scene lists,
        // and prepareDraw builds its box before the followers start, so getBounds already has a
        // box on the first updateTimers pass.
        this.ready = true;
        this.setActive(true);
        this.onDeactivate();
        this.prepareDraw();
        this.followers[0].startRoute(entityId, Layout3.attackDelay);
        // The route never times out; updateTimers ends the weapon by its tile, its animation or
        // its height.
        this.followers[0].timeLeft = Integer.MAX_VALUE;
        this.followers[1].startFromPoint(0, GameScene2.unitScale, 0, Layout3.attackDelay);
        this.followers[1].accel = Layout3.fireDelay;
    }

    /**
     * Turns this entity into a blast (action 50) at rest. It stores the side and owner, plays
     * frame 2 of tile set (2, 22) and sound 16. Its hit box then comes from renderOffset, and it
     * ends with its animation.
     */
    public final void detonate(int weaponId, int ownerId) {
        this.stopMoving();
        this.params[0] = 50;
        this.params[2] = weaponId;
        this.params[3] = ownerId;
        this.setTile(2, 22);
        this.playOnce(2, false, GameScene2.unitScale);
        updateState();
        GameScene2.engine.playSound(16);
    }

    @Override
    public final boolean isReady() {
        return this.ready;
    }

    /**
     * Blasts and self-destructs report a fixed 300. Any other action reports slot 3, which
     * placeUnit fills from its extra argument.
     */
    public final int getDuration() {
        int delay;
        switch (this.params[0]) {
            case 50:
            case 99: {
                delay = 300;
                break;
            }
            default: {
                delay = this.params[3];
            }
        }
        return delay;
    }

    /**
     * Action codes 0 to 4 and 53 read an index column (19 in A and C, 20 in B, 18 in E) and map it
     * through frameIndices. Codes 3 and 53 match no inner case, so they map index 0 to 1. Code 100
     * gives 0, codes 5 and 54 give 6, and any other code gives 1.
     */
    @Override
    public final int getPathIndex() {
        int harmType = 0;
        int frameType = this.params[0];
        int tIdx = this.params[1];
        switch (frameType) {
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 53: {
                switch (frameType) {
                    case 0: {
                        harmType = tableA[tIdx][19];
                        break;
                    }
                    case 1: {
                        harmType = tableB[tIdx][20];
                        break;
                    }
                    case 2: 
                    case 40: {
                        harmType = tableC[tIdx][19];
                        break;
                    }
                    case 4: {
                        harmType = tableE[tIdx][18];
                        break;
                    }
                    case 5: {
                        harmType = tableF[tIdx][18];
                    }
                }
                // Worked example: a tableC row whose column 19 holds 3 gives frameIndices[3] = 6.
                // The stored index must be 0 to 3.
                harmType = frameIndices[harmType];
                break;
            }
            case 100: {
                harmType = 0;
                break;
            }
            case 5: 
            case 54: {
                harmType = 6;
                break;
            }
            default: {
                harmType = 1;
            }
        }
        return harmType;
    }

    public final int getSide() {
        return this.params[2];
    }

    /**
     * Removes this entity from scene lists 0 and 9; onDeactivate is its counterpart that adds it.
     */
    @Override
    public final void onActivate() {
        World scene = this.world;
        scene.unlink(this, 0);
        scene.unlink(this, 9);
    }

    /**
     * Adds this entity to list 0, plus list 24 for an action-100 shot or list 9 for any other
     * action.
     */
    @Override
    public final void onDeactivate() {
        int action = this.params[0];
        World scene = this.world;
        scene.insert(this, 0);
        switch (action) {
            case 100: {
                scene.insert(this, 24);
                break;
            }
            default: {
                scene.insert(this, 9);
            }
        }
    }

    /**
     * Mines and traps, once prepareDraw has allocated cornerX, use their centred box; any other
     * weapon uses the box in cornerY.
     */
    @Override
    public final int[] getBounds() {
        return this.cornerX != null ? this.cornerX : this.cornerY;
    }

    /**
     * Prepares a pooled instance: it allocates the swept box and params, sets tier 5 and tag 99,
     * and clears state. It must run before any arming method writes params.
     */
    @Override
    public final void onRelease() {
        this.cornerY = new int[4];
        this.setTier(5);
        this.tagId = 99;
        this.allocState(1);
        this.params = new int[4];
        this.resetAll();
    }

    /**
     * followers[0] moves the weapon along its route or toward a target. followers[1] is the second
     * track that spawn types 3 and 4 and launchSpecial start from a point.
     */
    @Override
    public final PathFollower[] createFollowers() {
        this.childUpdates = true;
        return new PathFollower[]{new PathFollower(this), new PathFollower(this)};
    }

    @Override
    public final BaseUnit getNeighborA() {
        return this;
    }

    @Override
    public final int[] getHitRectB() {
        return this.cornerY;
    }

    public final boolean isWeapon() {
        return true;
    }

    /**
     * Reports the heading of followers[0].
     */
    @Override
    public final int getCost() {
        return this.followers[0].getHeading();
    }

    /**
     * The same dispatch as runAction, without the reset first. It is used for ground and landing
     * hits and by updateTimers for action-100 shots and type 4.
     */
    @Override
    public final void onMerged() {
        switch (this.params[0]) {
            case 3: 
            case 53: {
                this.releaseBlast();
                break;
            }
            case 55: {
                this.placeMine();
                break;
            }
            case 100: {
                this.settle();
                break;
            }
            case 54: {
                this.placeTimedHazard();
                break;
            }
            case 0: 
            case 1: 
            case 2: {
                this.releaseProjectile();
                break;
            }
            case 56: {
                this.placeTrap();
                break;
            }
            case 4: {
                this.resetState();
            }
        }
    }

    /**
     * Turns this entity into an enemy-side (100) action-99 explosion at tier 10. It plays frame 3
     * of tile set (2, 22) with sound 16, and updateTimers ends it when the animation finishes.
     */
    public final void selfDestruct() {
        this.params[2] = 100;
        this.params[3] = 200;
        this.params[0] = 99;
        this.setTier(10);
        this.setTile(2, 22);
        this.playOnce(3, false, GameScene2.unitScale);
        updateState();
        this.stopMoving();
        GameScene2.engine.playSound(16);
    }

    /**
     * Arms an action-100 shot on layer squadId with side offset. Its frame comes from an 8-way
     * direction of entityId, and it is sped by initialSpeed along the route with the given
     * heading; stage 0 lets updateTimers decide when it settles.
     */
    public final void initProjectile(int entityId, int offset, int squadId, int heading) {
        this.params[0] = 100;
        this.params[2] = offset;
        this.layerId = (byte)squadId;
        this.setTile(1, 12);
        int baseOffset = GameScene2.engine.toDirection8(entityId);
        int frame = BaseUnit.frameOffsetsB[baseOffset];
        // Directions 3 to 5 reuse the mirrored frame; for example, direction 4 plays
        // frameOffsetsB[4] + 12 flipped.
        boolean isDetached = baseOffset >= 3 && baseOffset <= 5;
        this.followers[0].startRoute(entityId, heading);
        this.followers[0].accel = Layout3.initialSpeed;
        this.playOnce(frame + 12, false, GameScene2.unitScale);
        this.setFlipX(isDetached);
        updateState();
        this.stage = 0;
    }

    /** The power from column 6 of the weapon table; a unit hit by this one reads it as getLayer. */
    private short power;

    /**
     * Keeps the power as a short, so only the low 16 bits of the argument survive.
     */
    private void setPower(int power) {
        this.power = (short) power;
    }

    @Override
    public final int getLayer() {
        return this.power;
    }

    /**
     * Ends this shot or blast, as its callers mean ("ends it first", releaseProjectile): reset takes
     * it out of play and runs this method again as its hook (hence the ready test); it leaves the
     * scene's lists (onActivate: the hooks' names are swapped) until the pool hands it out again.
     */
    @Override
    public final void resetState() {
        super.resetState();
        if (this.ready) {
            this.reset();
            this.onActivate();
        }
    }

    /** A blast (or a landed drop) is over when its animation, played once, has ended. */
    @Override
    public final boolean isDone() {
        return this.isAnimationDone();
    }

    /** 1 for a shot from an enemy (side 100), 0 for the player's. */
    public final void setSide(int side) {
        this.params[2] = side;
    }
}
