/*
 * Runs one game object whose behaviour is chosen at run time by its numeric typeId. It covers
 * hostile units, pickups, traps, moving scenery and tile-changing props. onSpawned reads the
 * per-type fields of the spriteData record, and updateTimers advances a per-type state machine
 * each tick, keyed on typeId, lastSlot, stateData[7], lastState and the current animation number.
 * onMerge and onCollide handle hits from other units, and strikeNearby and strikeNearbyBuildings
 * deal this unit's hits by walking the scene's linked lists. Several entry points (startFollow,
 * placeAt, moveTo, placeTimed, spawnAtRange, spawnAt) retype a pooled instance in place by
 * overwriting typeId and its state. The counters in slots[6] and slots[7] hold timer values that
 * the code sets and later tests against zero.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

public final class GameConstants extends CombatUnit implements Entity {

    public static int auxRange;
    public static int baseOffset;
    public static int trailWidth;
    public static int tileShift;
    public static int riseStep;
    public static int liftSpeed;
    public static int auxSpeed;
    public static int centerX;
    public static int radius;
    public static int cameraOffset;
    public static int focusRange;
    /**
     * hitBoxX insets the camera bounds when the type-75 bar target is clamped, and hitBoxY raises
     * that target above posY.
     */
    public static int hitBoxX;
    public static int hitBoxY;
    /**
     * turnMargin is the x distance to the player inside which a running type-75 unit triggers its
     * bar, on the side it is heading toward.
     */
    public static int turnMargin;
    /**
     * lockRange is the focus distance selectFocus uses for entities that isMoving reports as
     * stationary; focusRange plays the same role for moving ones.
     */
    public static int lockRange;
    /**
     * sleepTime, retreatTime and reloadTime are set to 5000 in the static block. sleepTime is the
     * timer reclaimTarget hands out, retreatTime starts placeAt's slots[6], and reloadTime paces
     * moveTo's two alternating animations.
     */
    private static int sleepTime;
    private static int retreatTime;
    private static int reloadTime;
    /**
     * Holds four x/z corner points of a type-58 unit in the order x0,z0,x1,z1,x2,z2,x3,z3. The
     * array is allocated in onSpawned, shifted into world space in prepareDraw, and tested edge by
     * edge in onCollide.
     */
    private int[] footprint;
    /**
     * Second rectangle (left, top, right, bottom), allocated in onRelease; other units test it as
     * this unit's striking area, and getHitRectB returns it.
     */
    int[] hitRectB;
    /**
     * Vertical speed stored when a pickup starts homing (tickUnit << 2) and later handed to
     * moveWithSpeed by placeEffect.
     */
    private short entrySpeed;
    /**
     * Latches to true for a type-65 carrier the first time all five sampled tiles read code 19,
     * and resets to false when the carrier starts moving again.
     */
    private boolean hasTarget;
    /**
     * Shared by all instances; copyStats writes its first two entries and getStatsArray hands out
     * the array itself.
     */
    public static short[] statBuffer;
    /**
     * Carries several roles: score added when a pickup is collected, priority returned by
     * getPriority, and a gate that stops drops via releaseSlot2 when zero. startFollow stores its
     * duration argument here, so a drop from releaseSlot2 is worth 2.
     */
    private int ammo;
    /**
     * Returned by getLayer, which onMerge on the struck unit subtracts from its health, so this is
     * the damage this unit deals per hit (2 for timed hazards, 50 after a retreat starts, 100 for
     * placeAt).
     */
    private int cooldown;
    /**
     * Set by startTimedMode and cleared by stopTimedMode. While set, resting pickups in lastState
     * 9 start homing on the player, type-75 units hide their bar, and canUseSpecial reports true.
     */
    private boolean timedMode;
    /**
     * Caps how many drops one death animation can release. Each drop decrements it, and resetAll
     * and the constructor restore it to 5.
     */
    private int lives;
    /**
     * Cleared by the placement methods (placeAt, moveTo, placeTimed), so the moving branch of
     * selectFocus never takes focus for those objects.
     */
    private boolean selectable;
    /**
     * The type-72 branch of onSpawned indexes this array by spriteData[9] to get its sprite index.
     */
    private static final int[] animIds = {
            11, 42
    };

    static {
        int[] stateTable = {2, 2, 2, 2, -1, 2, 2};
        // These timing values are assigned here and not changed anywhere in this class.
        sleepTime = 5000;
        int[] colorTable = {1175278, 16744703, 16755251};
        retreatTime = 5000;
        reloadTime = 5000;
        // Seven entries are allocated even though copyStats only fills indices 0 and 1.
        statBuffer = new short[7];
    }

    /**
     * The initial values here match what resetAll restores for selectable, lives and timedMode.
     * ammo and cooldown are left for onSpawned or the retyping methods to set.
     */
    public GameConstants(World world) {
        super(world);
        timedMode = false;
        selectable = true;
        ammo = 0;
        cooldown = 0;
        lives = 5;
    }

    /**
     * Points camera target 12 at this unit. lastSlot is read before fillRect refreshes cornerX
     * from the current position. When lastSlot is 26 (set in onSpawned for sprite 1 starting on
     * animation 31 or 35), z is posZ minus cameraOffset. Otherwise z is the top edge cornerX[1]
     * minus 16 tick units, for example 2000 - (10 << 4) = 1840 when tickUnit is 10.
     */
    private void chaseTarget(GameScene enemy, boolean mode) {
        byte b = lastSlot;
        fillRect(cornerX, posX, posZ);
        if (b == 26) {
            enemy.setCameraTarget(12, posX, posZ - cameraOffset, mode);
        } else {
            enemy.setCameraTarget(12, posX, cornerX[1] - (GameScene2.tickUnit << 4), mode);
        }
    }

    /**
     * Copies entries 5 and 6 of the given data into the shared buffer.
     */
    public static void copyStats(short[] src) {
        // src must have at least seven entries; entries 2 to 6 of the shared buffer are left
        // untouched.
        statBuffer[0] = src[5];
        statBuffer[1] = src[6];
    }

    /** Sets the sprite group and index (SpriteNode.setTile). */
    private void setState(int group, int index) {
        setTile(group, index);
    }

    /**
     * Sets the active mode of this entity.
     */
    private void setMode(int mode) {
        // lastSlot is the same byte that canMerge, getPathIndex, getTarget and isLocked read. For
        // example, setMode(67) makes isLocked true, and setMode(24) makes getPathIndex return 7.
        lastSlot = (byte) mode;
    }

    /**
     * Re-arms the linked entity's timer, or places a pooled entity here instead.
     */
    private void reclaimTarget() {
        // Child slot 4 holds the linked unit. An active linked unit of type 12 gets its slots[6]
        // reset to sleepTime, and an active linked unit of any other type is left alone. With no
        // active link, a pooled unit is placed here with sleepTime as its duration.
        BaseUnit target = (BaseUnit) (children == null ? null : children[4]);
        if (target != null && target.isSpawnActive()) {
            if (((Entity2) target).typeId == 12) {
                ((BaseUnit) target).setTimerValue(sleepTime);
            }
        } else {
            // placeTimed puts the pooled unit at this unit's x and z with height 0, so the
            // following setLocation also copies this unit's posY onto it.
            BaseUnit pooled = ((GameScene)this.world).obtainPooled();
            pooled.placeTimed(posX, posZ, layerId, sleepTime);
            ((BaseUnit) pooled).setLocation(posX, posY, posZ);
        }
    }

    /**
     * Hides the attached effects, detaches from the world and hides a close linked entity.
     */
    private void releaseOwner() {
        ((ActorBar) (children == null ? null : children[6])).hide();
        ((ActorBar) (children == null ? null : children[7])).stopBeam();
        // stateCode 3 is the same value onSpawned gives type 70 when it first appears.
        stateCode = 3;
        World world = this.world;
        ((GameScene)this.world).notifyNearOther(this);
        // spriteData[6] holds the id of a partner entity looked up in list 7. The partner is
        // hidden only when it lies within GameScene.proximityRange of this unit.
        Entity2 markerObj = world.findByType(spriteData[6], 7);
        if (markerObj != null) {
            if (BaseUnit.distanceBetween(this, (BaseUnit) markerObj) < GameScene.proximityRange) {
                markerObj.setVisible(false);
            }
        }
    }

    /**
     * Hits the overlapping entities of list 11 that accept this one, then checks list 18.
     */
    private void strikeNearby() {
        // For each unit of type 12 or 61 in list 11, strikes it when the target accepts this unit
        // as a source (canMerge), both neighbor checks return a unit, and the target's bounds
        // overlap this unit's hitRectB. The strike is target.onMerge(this), which costs the target
        // this unit's cooldown in health.
        Entity2 kappa = ((GameScene) (GameScene)this.world).slots[11];
        while (kappa != null) {
            if (kappa.typeId == 12 || kappa.typeId == 61) {
                // getNeighborB returns null for inactive units and for type 72, and getNeighborA
                // returns null for a type-61 unit that is not in lastState 1, so such pairs are
                // skipped.
                BaseUnit entity = ((BaseUnit) kappa).getNeighborB();
                BaseUnit queen = getNeighborA();
                if (entity != null && queen != null) {
                    if (entity.canMerge(queen)) {
                        if (GameScene2.engine.intersects(entity.getBoundsRect(), queen.getHitRectB())) {
                            entity.onMerge(this);
                            onMerged();
                        }
                    }
                }
            }
            // A list member with childLinks keeps its next pointer for list 11 at
            // childLinks[slotIndex[11]*2+1]; for example, slotIndex[11] = 3 reads childLinks[7]. A
            // member without childLinks uses nextLink.
            kappa = (kappa.childLinks == null) ? kappa.nextLink : kappa.childLinks[(kappa.slotIndex[11] << 1) + 1];
        }
        // Buildings in list 18 are checked after the units on every call.
        strikeNearbyBuildings();
    }

    /**
     * Unlike strikeNearby, this skips both the type filter and the canMerge test, so any active
     * member of list 18 whose hit rectangle meets hitRectB is struck.
     */
    private void strikeNearbyBuildings() {
        for (Entity2 entity2 = ((GameScene) (GameScene)this.world).slots[18]; entity2 != null; entity2 = ((SpriteNode) entity2).getSibling(18)) {
            BaseUnit entity = ((BaseUnit) entity2).getNeighborB();
            BaseUnit entity5 = getNeighborA();
            if (entity != null && entity5 != null) {
                if (GameScene2.engine.intersects(entity.getHitRect(), entity5.getHitRectB())) {
                    entity.onMerge(this);
                    onMerged();
                }
            }
        }
    }

    /**
     * Clears the level focus if it points at this entity.
     */
    private void releaseFocus() {
        // Called from resetState, onMerge and the type-70 path, so a unit that is removed or spent
        // does not stay the camera's focus.
        ZombieGameScene level = GameScene.levelController;
        if (level.getFocus() == this) {
            ((GameScene)this.world).onFocusCleared();
            level.setFocus((BaseUnit) null);
        }
    }

    /**
     * Switches to the retreat animation set.
     */
    private void enterRetreat() {
        // Sets the same sprite group and index as startRetreat but plays animation 4 and leaves
        // lastState unchanged; the damage value drops to 50.
        setState(2, 22);
        playAnimation(4, false, GameScene2.tickUnit);
        cooldown = 50;
        GameScene2.engine.playSound(16);
    }

    /**
     * Does nothing while a warp is already running. It rewrites cornerY in place as a 4096-wide
     * square around its own centre. For example, {1000, 2000, 3000, 6000} has centre (2000, 4000)
     * and becomes {-48, 1952, 4048, 5952}. When that square meets the player's bounds, a warp to
     * spriteData[6] starts and the player is moved to the centre at height 0.
     */
    private void enlargeRange() {
        if (!GameScene.levelController.isWarping()) {
            int[] i = this.cornerY;
            int[] j = GameScene.levelController.getBoundsRect();
            int h = (i[0] + i[2]) / 2;
            int m = (i[1] + i[3]) / 2;
            // The enlarged square stays in cornerY until prepareDraw next recomputes it, so hit
            // tests in the meantime use the larger area.
            i[0] = h - 2048;
            i[1] = m - 2048;
            i[2] = i[0] + 4096;
            i[3] = i[1] + 4096;
            if (GameScene2.engine.intersects(i, j)) {
                short i0 = this.spriteData[6];
                GameScene.levelController.startWarp(i0, this);
                GameScene.levelController.setLocation(h, 0, m);
            }
        }
    }

    /**
     * Handles contact with the player for pickup-style entities.
     */
    private void releaseSlot() {
        // Pickup behaviour, dispatched on the current animation. Animation 0 also runs a movement
        // sub-state in lastState (10 falling, 9 resting, 11 homing). Branches that reach the break
        // after the switch end with lastState 13 and resetState; branches that return keep the
        // pickup alive.
        ZombieGameScene level = GameScene.levelController;
        switch (getAnimation()) {
            case 0: {
                switch (lastState) {
                    // Resting pickup: nothing happens until timedMode is set. Then it blinks,
                    // expires, and starts homing toward the player with a bounce of half
                    // trailWidth.
                    case 9: {
                        BaseObject controller = GameScene.levelController;
                        if (timedMode) {
                            int timer = slots[6];
                            if (timer < 2000) {
                                // Visibility follows bit 7 of the timer, so below 2000 the pickup
                                // toggles each time the counter crosses a multiple of 128.
                                setVisible((timer & 0x80) == 0);
                            }
                            if (timer <= 0) {
                                resetState();
                            }
                            followers[0].startMove(controller.posX, controller.posZ,
                                    radius, true);
                            followers[1].startFromPoint(0, GameScene2.tickUnit, 0, trailWidth >> 1);
                            followers[1].accel = tileShift;
                            entrySpeed = (short) (GameScene2.tickUnit << 2);
                            lastState = 11;
                        }
                        break;
                    }
                    // Set by startFollow: the pickup falls until its height goes below zero, then
                    // it is put back on the ground, stopped, and becomes resting.
                    case 10: {
                        if (posY < 0) {
                            setLocation(posX, 0, posZ);
                            stopMoving();
                            lastState = 9;
                        }
                        break;
                    }
                    // Homing bounce: each time it passes below the ground it re-aims at the
                    // player's current position and reverses half its vertical speed. The
                    // expression parses as (-i4) >> 1, so a velocity of -800 becomes 400.
                    case 11: {
                        int i4 = followers[1].velocity;
                        if (posY < 0) {
                            BaseObject controller = GameScene.levelController;
                            followers[0].startMove(controller.posX, controller.posZ,
                                    radius, true);
                            setLocation(posX, 0, posZ);
                            followers[1].velocity = -i4 >> 1;
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Collection in animation 0 credits ammo as score, marks lastState 13 and plays
                // animation 2; case 2 below resets the unit when that animation ends.
                if (GameScene2.engine.intersects(cornerY, level.getBoundsRect())) {
                    GameScene2.engine.playSound(11);
                    BaseUnit entity = level.getPlayer();
                    if (entity != null) {
                        entity.collect(this);
                    }
                    lastState = 13;
                    ZombieGameScene.addScore(ammo);
                    playAnimation(2, false, GameScene2.tickUnit);
                }
                return;
            }
            case 2: {
                if (isAnimationDone()) {
                    break;
                }
                return;
            }
            case 3: {
                // Animation 3 is a fixed 200-point pickup. Its collection plays animation 4
                // without setting lastState, and case 4 resets the unit when that animation ends.
                if (GameScene2.engine.intersects(cornerY, level.getBoundsRect())) {
                    GameScene2.engine.playSound(11);
                    ZombieGameScene.addScore(200);
                    BaseUnit entity = level.getPlayer();
                    if (entity != null) {
                        entity.collect(this);
                    }
                    playAnimation(4, false, GameScene2.tickUnit);
                }
                return;
            }
            case 4: {
                if (isAnimationDone()) {
                    resetState();
                }
                return;
            }
            case 5: {
                // A falling pickup (animation 5) lands once its height reaches zero, then idles on
                // looping animation 6 with action code 1.
                if (posY <= 0) {
                    stopMoving();
                    setActionCode(1);
                    playAnimation(6, true, GameScene2.tickUnit);
                }
                return;
            }
            case 6: {
                // A spawnAtRange drop (lastSlot 65) that can no longer act stops, plays animation
                // 7 and reports itself killed.
                if (!canAct()) {
                    if (lastSlot == 65) {
                        stopMoving();
                        playAnimation(7, false, GameScene2.tickUnit);
                        BaseUnit entity = level.getPlayer();
                        if (entity != null) {
                            entity.notifyKilled(this);
                        }
                    }
                }
                // Unlike animation 0, collection here also needs the player's layer to match
                // layerId, and it uses sound 27.
                if (GameScene2.engine.intersects(cornerY, level.getBoundsRect()) && layerId == level.layerId) {
                    GameScene2.engine.playSound(27);
                    BaseUnit entity = level.getPlayer();
                    if (entity != null) {
                        entity.collect(this);
                    }
                    lastState = 13;
                    ZombieGameScene.addScore(ammo);
                    playAnimation(7, false, GameScene2.tickUnit);
                }
                {
                    // The blink starts earlier in the countdown than in case 9 (below 1000). A
                    // timer holding -19870226 neither blinks nor expires.
                    int timer = slots[6];
                    if (timer < 1000 && timer != -19870226) {
                        setVisible((timer & 0x80) == 0);
                    }
                    if (timer <= 0 && timer != -19870226) {
                        resetState();
                    }
                }
                return;
            }
            case 7: {
                if (isAnimationDone()) {
                    resetState();
                }
                return;
            }
            case 8: {
                if (isAnimationDone()) {
                    playAnimation(5, true, GameScene2.tickUnit);
                }
                return;
            }
            default: {
                // Any other animation is collected on first contact. It plays sound 11 when ammo
                // is positive and sound 27 otherwise, and then falls through to the final reset
                // without adding score.
                if (GameScene2.engine.intersects(cornerY, level.getBoundsRect())) {
                    if (ammo > 0) {
                        GameScene2.engine.playSound(11);
                    } else {
                        GameScene2.engine.playSound(27);
                    }
                    BaseUnit entity = level.getPlayer();
                    if (entity != null) {
                        entity.collect(this);
                    }
                    break;
                }
                return;
            }
        }
        // Reached only through a break: case 2 when its animation finishes, or the default case
        // after collection.
        lastState = 13;
        resetState();
    }

    private void setCounter(int index, int value) {
        slots[index] = value;
    }

    @Override
    protected final void takeDamage(int dmg) {
        super.takeDamage(dmg);
        if (!canAct()) {
            BaseUnit zombie = GameScene.levelController.getPlayer();
            if (zombie != null) {
                zombie.notifyKilled(this);
            }
        }
    }

    /**
     * Takes or releases the level focus depending on the distance to the player.
     */
    public final int selectFocus(int nearest) {
        // isMoving is true only for types 75 and 65, so this first branch handles every other
        // type. Those units compete for focus only with spriteData[9] equal to 1, getMode() other
        // than 4, and within lockRange.
        if (!isMoving()) {
            if (spriteData[9] == 1 && getMode() != 4) {
                ZombieGameScene level = GameScene.levelController;
                if (!level.isDisabled()) {
                    GameScene scene = (GameScene)this.world;
                    int range = GameConstants.lockRange;
                    int dist = GameScene2.engine.distance(posX - level.posX, posZ - level.posZ);
                    BaseUnit focus = level.getFocus();
                    if (dist < range) {
                        if (focus != null) {
                            if (dist < nearest && focus != this) {
                                level.setFocus(this);
                                chaseTarget(scene, true);
                                nearest = dist;
                            } else {
                                chaseTarget(scene, false);
                                nearest = GameScene2.engine.distance(focus.getPosX() - level.posX, focus.getPosZ() - level.posZ);
                            }
                        } else {
                            level.setFocus(this);
                            chaseTarget(scene, true);
                            nearest = dist;
                        }
                    } else if (focus == this) {
                        level.setFocus((BaseUnit) null);
                        scene.onFocusCleared();
                    }
                }
            }
        } else {
            ZombieGameScene level = GameScene.levelController;
            GameScene scene = (GameScene)this.world;
            BaseUnit focus = level.getFocus();
            // Units that are inactive or not selectable (the placement methods clear selectable)
            // release the focus if they hold it and never take it.
            if (active && selectable) {
                if (typeId != 12 && typeId != 70) {
                    if (focus == this) {
                        level.setFocus((BaseUnit) null);
                        scene.onFocusCleared();
                    }
                } else {
                    byte slot = this.lastSlot;
                    // lastSlot 22 and 24 (the latter set by placeTimed) never hold focus.
                    if (slot == 22) {
                        if (focus == this) {
                            level.setFocus((BaseUnit) null);
                            scene.onFocusCleared();
                        }
                    } else if (slot == 24) {
                        if (focus == this) {
                            level.setFocus((BaseUnit) null);
                            scene.onFocusCleared();
                        }
                    } else {
                        int mode = getMode();
                        // Modes 1, 4 and 5 give up focus. The other modes compete within
                        // focusRange, but only while the unit can still act and the player is
                        // neither disabled nor hidden.
                        if (mode != 1 && mode != 5 && mode != 4) {
                            if (!level.isDisabled() && !level.isHidden) {
                                int range = GameConstants.focusRange;
                                int dist = GameScene2.engine.distance(posX - level.posX, posZ - level.posZ);
                                if (dist < range && canAct()) {
                                    if (focus != null) {
                                        if (dist < nearest && focus != this) {
                                            level.setFocus(this);
                                            chaseTarget(scene, true);
                                            nearest = dist;
                                        } else {
                                            nearest = GameScene2.engine.distance(focus.getPosX() - level.posX, focus.getPosZ() - level.posZ);
                                            chaseTarget(scene, false);
                                        }
                                    } else {
                                        level.setFocus(this);
                                        chaseTarget(scene, true);
                                        nearest = dist;
                                    }
                                } else if (focus == this) {
                                    level.setFocus((BaseUnit) null);
                                    scene.onFocusCleared();
                                }
                            }
                        } else if (focus == this) {
                            level.setFocus((BaseUnit) null);
                            scene.onFocusCleared();
                        }
                    }
                }
            } else if (focus == this) {
                level.setFocus((BaseUnit) null);
                scene.onFocusCleared();
            }
        }
        // When no branch changed it, the caller's value comes back unchanged.
        return nearest;
    }

    // Assigns an animation sequence with looping support
    public final void issueCommand(int animId, boolean loop, int speed) {
        startAnimation(animId, loop, speed);
    }

    // Assigns a timed animation sequence
    public final void issueTimedCommand(int animId, boolean interruptible, int speed, int duration) {
        playStateScript(animId, interruptible, speed, duration);
    }

    /**
     * Per-type update logic.
     */
    @Override
    protected final void updateTimers() throws bd {
        // The base timers advance first, so the slots counters tested below already hold this
        // tick's values. Each branch handles one typeId. Within type 12, lastSlot 22 has its own
        // small death sequence, and every other lastSlot dispatches on stateData[7] and then on
        // the current animation.
        super.updateTimers();
        switch (typeId) {
            case 12: {
                switch (lastSlot) {
                    case 22: {
                        switch (getAnimation()) {
                            // Animation 0 plays death animation 1 once health or the enabled flag
                            // is gone; when that finishes, the unit resets and reports the kill.
                            case 0: {
                                if (!canAct()) {
                                    playAnimation(1, false, GameScene2.tickUnit);
                                }
                                break;
                            }
                            case 1: {
                                BaseUnit entity = GameScene.levelController.getPlayer();
                                if (isAnimationDone()) {
                                    resetState();
                                    if (entity != null) {
                                        entity.notifyKilled(this);
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    default: {
                        switch (stateData[7]) {
                            // Here the animation number encodes phase and damage level. Attack
                            // chains call strikeNearby every tick, and idle animations switch to
                            // damaged variants as health falls.
                            case 1: {
                                BaseUnit zombie = GameScene.levelController.getPlayer();
                                int pn = health;
                                int sn = maxHealth;
                                switch (getAnimation()) {
                                    case 0: {
                                        if (!canAct()) {
                                            GameScene2.engine.playSound(12);
                                            short vs;
                                            // typeId is always 12 in this branch, so
                                            // spriteData[13] picks the attack chain: 0 starts at
                                            // 18, 1 at 24, 2 at 27 flipped horizontally, 3 at 27
                                            // unflipped. Any other value plays nothing.
                                            switch (typeId) {
                                                case 12:
                                                    vs = spriteData[13];
                                                    break;
                                                default:
                                                    vs = -1;
                                                    break;
                                            }
                                            switch (vs) {
                                                case 0: {
                                                    playAnimation(18, false, GameScene2.tickUnit);
                                                    break;
                                                }
                                                case 1: {
                                                    playAnimation(24, false, GameScene2.tickUnit);
                                                    break;
                                                }
                                                case 2: {
                                                    playAnimation(27, false, GameScene2.tickUnit);
                                                    setFlipX(true);
                                                    break;
                                                }
                                                case 3: {
                                                    playAnimation(27, false, GameScene2.tickUnit);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    case 13: {
                                        if (!canAct()) {
                                            GameScene2.engine.playSound(12);
                                            playAnimation(14, false, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    // While the death animation runs, each expiry of slots[6]
                                    // releases one drop through releaseSlot2 and restarts the
                                    // timer at 200. It stops when lives or ammo reach zero, so a
                                    // unit releases at most five drops between resets.
                                    case 14: {
                                        if (slots[6] < 0 && lives > 0 && ammo > 0) {
                                            releaseSlot2();
                                            slots[6] = 200;
                                            lives--;
                                        }
                                        // Only when every life has been spent does the finished
                                        // animation unlink the unit through onActivate.
                                        if (isAnimationDone()) {
                                            if (lives <= 0) {
                                                onActivate();
                                            }
                                        }
                                        break;
                                    }
                                    case 16:
                                    case 17: {
                                        if (!canAct()) {
                                            enterRetreat();
                                        }
                                        break;
                                    }
                                    // Chain 18, 19, 20, 30: each stage strikes every tick and
                                    // moves to the next when its animation ends. Sound 33 plays on
                                    // entering 19.
                                    case 18: {
                                        strikeNearby();
                                        if (isAnimationDone()) {
                                            GameScene2.engine.playSound(33);
                                            playAnimation(19, false, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    case 19: {
                                        strikeNearby();
                                        if (isAnimationDone()) {
                                            playAnimation(20, false, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    case 20: {
                                        strikeNearby();
                                        if (isAnimationDone()) {
                                            playAnimation(30, false, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    // Chain 24, 25, 26 returns to animation 1; chain 27, 28, 29
                                    // below ends on animation 3.
                                    case 24: {
                                        strikeNearby();
                                        if (isAnimationDone()) {
                                            GameScene2.engine.playSound(33);
                                            playAnimation(25, false, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    case 25: {
                                        strikeNearby();
                                        if (isAnimationDone()) {
                                            playAnimation(26, false, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    case 26: {
                                        strikeNearby();
                                        if (isAnimationDone()) {
                                            playAnimation(1, false, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    case 27: {
                                        strikeNearby();
                                        if (isAnimationDone()) {
                                            GameScene2.engine.playSound(33);
                                            playAnimation(28, false, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    case 28: {
                                        strikeNearby();
                                        if (isAnimationDone()) {
                                            playAnimation(29, false, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    case 29: {
                                        strikeNearby();
                                        if (isAnimationDone()) {
                                            playAnimation(3, false, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    // The damaged variant depends on the health ratio. With
                                    // maxHealth 100, a health of 40 (below 100 >> 1 = 50) switches
                                    // to 33, a health of 70 switches to 32, and 100 stays on 31. A
                                    // dead unit retreats instead.
                                    case 31: {
                                        if (!canAct()) {
                                            enterRetreat();
                                        } else if (pn < sn >> 1) {
                                            stateCode = 6;
                                            playAnimation(33, true, GameScene2.tickUnit);
                                        } else if (pn < sn) {
                                            stateCode = 6;
                                            playAnimation(32, true, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    case 32: {
                                        // Sound 40 is requested on every tick spent in animation
                                        // 32, and also in 36 below.
                                        GameScene2.engine.playSound(40);
                                        if (!canAct()) {
                                            enterRetreat();
                                        } else if (pn < sn >> 1) {
                                            playAnimation(33, true, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    case 33: {
                                        if (!canAct()) {
                                            enterRetreat();
                                        }
                                        break;
                                    }
                                    // Animations 35 to 37 repeat the 31 to 33 pattern with their
                                    // own damaged variants.
                                    case 35: {
                                        if (!canAct()) {
                                            enterRetreat();
                                        } else if (pn < sn >> 1) {
                                            stateCode = 6;
                                            playAnimation(37, true, GameScene2.tickUnit);
                                        } else if (pn < sn) {
                                            stateCode = 6;
                                            playAnimation(36, true, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    case 36: {
                                        GameScene2.engine.playSound(40);
                                        if (!canAct()) {
                                            enterRetreat();
                                        } else if (pn < sn >> 1) {
                                            playAnimation(37, true, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    case 37: {
                                        if (!canAct()) {
                                            enterRetreat();
                                        }
                                        break;
                                    }
                                    default: {
                                        // For any animation without its own case, a unit that can
                                        // no longer act reports the kill on every tick this holds.
                                        if (!canAct() && zombie != null) {
                                            zombie.notifyKilled(this);
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                            // Handles the placed hazards. Animation 1 (placeTimed) strikes, then
                            // loops 2 until slots[7] expires. Animation 5 (placeAt) retreats when
                            // slots[6] expires. Animation 8 (moveTo) alternates with 7 each time
                            // reloadTime elapses.
                            case 17: {
                                BaseUnit zombie = GameScene.levelController.getPlayer();
                                switch (getAnimation()) {
                                    case 1: {
                                        strikeNearby();
                                        if (isAnimationDone()) {
                                            playAnimation(2, true, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    case 2: {
                                        strikeNearby();
                                        // A slots[7] value of -19870226, which onSpawned passes
                                        // through placeTimed for lastSlot 24, never satisfies this
                                        // test, so such a hazard keeps striking until something
                                        // else resets it.
                                        if (slots[7] <= 0 && slots[7] != -19870226) {
                                            resetState();
                                        }
                                        break;
                                    }
                                    case 5: {
                                        GameScene2.engine.playSound(45);
                                        if (slots[6] <= 0 && slots[6] != -19870226) {
                                            stateCode = 0;
                                            startRetreat();
                                        }
                                        break;
                                    }
                                    case 7: {
                                        if (slots[6] <= 0 && slots[6] != -19870226) {
                                            // The alternation sets lastState to 0 or 1, which
                                            // changes getPathIndex for a moveTo unit between 13
                                            // and 14, and so which targets accept its hits.
                                            int cd = reloadTime;
                                            slots[6] = cd;
                                            lastState = 0;
                                            playAnimation(8, true, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    case 8: {
                                        if (slots[6] <= 0 && slots[6] != -19870226) {
                                            int cd = reloadTime;
                                            slots[6] = cd;
                                            lastState = 1;
                                            playAnimation(7, true, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    default: {
                                        if (!canAct() && zombie != null) {
                                            zombie.notifyKilled(this);
                                        }
                                    }
                                }
                                break;
                            }
                            // Animation 21 changes to 22 below half health, 22 dies into 23, and
                            // 23 resets and reports the kill. Animations 6 and 31 die into 27 and
                            // 32, which release drops like animation 14 above.
                            case 11: {
                                BaseUnit zombie = GameScene.levelController.getPlayer();
                                int pn = health;
                                int sn = maxHealth;
                                switch (getAnimation()) {
                                    default: {
                                        if (!canAct() && zombie != null) {
                                            zombie.notifyKilled(this);
                                        }
                                        break;
                                    }
                                    case 21:
                                        if (pn < sn >> 1) {
                                            playAnimation(22, false, GameScene2.tickUnit);
                                        }
                                        break;
                                    case 22: {
                                        if (!canAct()) {
                                            GameScene2.engine.playSound(12);
                                            playAnimation(23, false, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    case 23: {
                                        if (isAnimationDone()) {
                                            resetState();
                                            if (zombie != null) {
                                                zombie.notifyKilled(this);
                                            }
                                        }
                                        break;
                                    }
                                    case 6: {
                                        if (!canAct()) {
                                            GameScene2.engine.playSound(12);
                                            playAnimation(27, false, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    case 31: {
                                        if (!canAct()) {
                                            GameScene2.engine.playSound(12);
                                            playAnimation(32, false, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    case 32: {
                                        if (slots[6] < 0 && lives > 0 && ammo > 0) {
                                            releaseSlot2();
                                            slots[6] = 200;
                                            lives--;
                                        }
                                        if (isAnimationDone()) {
                                            if (lives <= 0) {
                                                resetState();
                                            }
                                            if (zombie != null) {
                                                zombie.notifyKilled(this);
                                            }
                                        }
                                        break;
                                    }
                                    // Animation 33 moves to 34 after any damage at all. When 34
                                    // can no longer act, it resets its linked child in slot 4 and
                                    // retreats.
                                    case 33: {
                                        if (pn < sn) {
                                            playAnimation(34, false, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    case 34: {
                                        if (!canAct()) {
                                            BaseUnit e = (BaseUnit) (children == null ? null : children[4]);
                                            if (e != null) {
                                                e.resetState();
                                            }
                                            enterRetreat();
                                        }
                                        break;
                                    }
                                    case 27: {
                                        if (slots[6] < 0 && lives > 0 && ammo > 0) {
                                            releaseSlot2();
                                            slots[6] = 200;
                                            lives--;
                                        }
                                        if (isAnimationDone()) {
                                            if (lives <= 0) {
                                                resetState();
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                            // These stateData[7] values mark the type-12 unit as a pickup, so it
                            // follows releaseSlot's collection logic.
                            case 5: {
                                releaseSlot();
                                break;
                            }
                            case 22: {
                                strikeNearby();
                                if (isAnimationDone()) {
                                    resetState();
                                }
                                break;
                            }
                            // Animation 3 strikes until the unit dies, then sets stateCode 4 and
                            // action code 1 and plays 4. When 4 ends, the kill is reported and 5
                            // starts.
                            case 27: {
                                switch (getAnimation()) {
                                    case 3: {
                                        strikeNearby();
                                        if (!canAct()) {
                                            stateCode = 4;
                                            playAnimation(4, false, GameScene2.tickUnit);
                                            setActionCode(1);
                                            GameScene2.engine.playSound(12);
                                        }
                                        break;
                                    }
                                    case 4: {
                                        BaseUnit zombie = GameScene.levelController.getPlayer();
                                        if (isAnimationDone()) {
                                            if (zombie != null) {
                                                zombie.notifyKilled(this);
                                            }
                                            playAnimation(5, false, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                            // Both death animations, 5 and 7, end with the kill report, lastState
                            // 13 and a reset.
                            case 24: {
                                switch (getAnimation()) {
                                    case 1: {
                                        if (!canAct()) {
                                            GameScene2.engine.playSound(12);
                                            playAnimation(5, false, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    case 5:
                                    case 7: {
                                        if (isAnimationDone()) {
                                            BaseUnit zombie = GameScene.levelController.getPlayer();
                                            if (zombie != null) {
                                                zombie.notifyKilled(this);
                                            }
                                            lastState = 13;
                                            resetState();
                                        }
                                        break;
                                    }
                                    case 6: {
                                        if (!canAct()) {
                                            GameScene2.engine.playSound(12);
                                            playAnimation(7, false, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                            case 28: {
                                switch (getAnimation()) {
                                    case 1: {
                                        if (!canAct()) {
                                            GameScene2.engine.playSound(12);
                                            playAnimation(24, false, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    // A spawner idles on 15 until it takes any damage, then loops
                                    // 25. Every 3000 it sends out a pooled drop through
                                    // spawnAtRange, until it dies into 26.
                                    case 15: {
                                        if (health < maxHealth) {
                                            playAnimation(25, true, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    case 24: {
                                        if (slots[6] < 0 && lives > 0 && ammo > 0) {
                                            releaseSlot2();
                                            slots[6] = 200;
                                            lives--;
                                        }
                                        if (isAnimationDone()) {
                                            if (lives <= 0) {
                                                resetState();
                                            }
                                        }
                                        break;
                                    }
                                    case 25: {
                                        // The first pass through 25 fires as soon as slots[6] is
                                        // negative, then the timer restarts at 3000.
                                        if (slots[6] < 0) {
                                            slots[6] = 3000;
                                            ((GameScene)this.world).obtainPooled().spawnAtRange(this.posX, posY, this.posZ, layerId);
                                        }
                                        if (!canAct()) {
                                            playAnimation(26, false, GameScene2.tickUnit);
                                            GameScene2.engine.playSound(12);
                                        }
                                        break;
                                    }
                                    case 26: {
                                        if (isAnimationDone()) {
                                            resetState();
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                            case 39: {
                                switch (getAnimation()) {
                                    case 5: {
                                        if (!canAct()) {
                                            GameScene2.engine.playSound(12);
                                            playAnimation(6, false, GameScene2.tickUnit);
                                        }
                                        break;
                                    }
                                    case 6: {
                                        if (isAnimationDone()) {
                                            BaseUnit zombie = GameScene.levelController.getPlayer();
                                            if (zombie != null) {
                                                zombie.notifyKilled(this);
                                            }
                                            playAnimation(7, false, GameScene2.tickUnit);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 75: {
                // Type 75 runs once along a line. State 6 shows its shadow bar (child 8 from
                // loadOrders) and starts it moving. State 7 watches for the slowdown, and state 8
                // resets the unit when the stop animation ends.
                ActorBar bar = (ActorBar) getChild(8);
                // spriteData[10] equal to 1 means direction index 0 with no flip; any other value
                // means direction 4, flipped.
                boolean kt = spriteData[10] == 1;
                switch (lastState) {
                    case 6: {
                        bar.show();
                        // Shifting by 10 multiplies by 1024, so spriteData[8] = 3 gives a start
                        // distance of 3072. computeRate turns the start distance, centerX and the
                        // end distance into the acceleration.
                        int startDist = spriteData[8] << 10;
                        int endDist = spriteData[9] << 10;
                        int abs = GameScene2.engine.computeRate(startDist, centerX, endDist);
                        int idx = kt ? 0 : 4;
                        ((PathFollower) this.followers[0]).startDirection(idx, startDist);
                        setFlipX(kt ? false : true);
                        ((PathFollower) this.followers[0]).accel = abs;
                        lastState = 7;
                        break;
                    }
                    case 7: {
                        // The run ends once velocity drops below centerX: it stops, plays
                        // animation 2, moves to state 8 and plays sound 34.
                        if (followers[0].velocity < centerX) {
                            stopMoving();
                            playAnimation(2, false, GameScene2.tickUnit);
                            lastState = 8;
                            GameScene2.engine.playSound(34);
                        }
                        int diff = posX - GameScene.levelController.posX;
                        // The bar triggers when the player is just ahead on the side the unit is
                        // heading. With turnMargin 3000, posX 10000 and the player at 12000, diff
                        // is -2000, so a unit with kt set triggers it.
                        if (kt) {
                            if (diff > -turnMargin && diff < 0) {
                                bar.trigger();
                            }
                        } else if (diff < turnMargin && diff > 0) {
                            bar.trigger();
                        }
                        if (timedMode) {
                            bar.hide();
                            break;
                        } else {
                            // The bar target follows posX but is clamped inside the camera bounds
                            // inset by hitBoxX on both sides, so it stays on screen.
                            int[] view = ((GameScene)this.world).getCamera().getBounds();
                            bar.setTarget(GameScene2.engine.clamp(posX, view[0] + hitBoxX, view[2] - hitBoxX), posY + hitBoxY, posZ);
                            break;
                        }
                    }
                    case 8:
                        if (isAnimationDone()) {
                            GameScene entity = GameScene.current;
                            resetState();
                        }
                        break;

                }
                break;
            }
            case 24: {
                // Pickups act only while active. Variant 5 uses releaseSlot; variant 18 also adds
                // its own health to the player's; any other variant is collected on contact.
                if (active) {
                    ZombieGameScene level = GameScene.levelController;
                    switch (stateData[7]) {
                        case 5: {
                            releaseSlot();
                            break;
                        }
                        case 18: {
                            ZombieGameScene controller = GameScene.levelController;
                            if (GameScene2.engine.intersects(cornerY, controller.getBoundsRect())) {
                                if (ammo > 0) {
                                    GameScene2.engine.playSound(11);
                                } else {
                                    GameScene2.engine.playSound(27);
                                }
                                BaseUnit zombie = controller.getPlayer();
                                if (zombie != null) {
                                    zombie.collect(this);
                                }
                                lastState = 13;
                                // Health is added after reset, so the amount comes from the health
                                // value that reset leaves in place.
                                reset();
                                if (health > 0) {
                                    controller.addHealth(health);
                                }
                            }
                            break;
                        }
                        default: {
                            if (GameScene2.engine.intersects(cornerY, level.getBoundsRect())) {
                                if (ammo > 0) {
                                    GameScene2.engine.playSound(11);
                                } else {
                                    GameScene2.engine.playSound(27);
                                }
                                BaseUnit zombie = level.getPlayer();
                                if (zombie != null) {
                                    zombie.collect(this);
                                }
                                lastState = 13;
                                reset();
                            }
                            break;
                        }
                    }
                    short[] data = this.spriteData;
                    short itemId;
                    // spriteData[12] counts as an item id only when the record's first entry
                    // equals typeId. A positive id posts message 601 with that id on contact and
                    // resets the unit.
                    if (data != null && data[0] == this.typeId) {
                        itemId = data[12];
                    } else {
                        itemId = -1;
                    }
                    if (itemId > 0 && GameScene2.engine.intersects(cornerY, level.getBoundsRect())) {
                        ((GameScene)this.world).getCommandSink().postMessage(601, itemId);
                        resetState();
                    }
                }
                break;
            }
            case 65: {
                // Type 65 is a carrier. State 2 starts it moving in its facing direction at
                // spriteData[10] << 10. State 3 samples the tiles under its frame and moves the
                // player along with it. States 4 and 5 play its end and unlink it.
                short[] gs = spriteData;
                switch (lastState) {
                    case 2: {
                        int speed = gs[10] << 10;
                        setTier(2);
                        ((PathFollower) followers[0]).startDirection(frameIndex, speed);
                        lastState = 3;
                        hasTarget = false;
                        break;
                    }
                    case 3: {
                        int anim = getAnimation();
                        int[] rect = GameScene2.engine.getColorBank(0);
                        getFrameRect(0, rect, posX, posZ);
                        // When the frame rectangle's first entry comes back as -19870226, fillRect
                        // supplies the rectangle.
                        if (rect[0] == -19870226) {
                            fillRect(rect, posX, posZ);
                        }
                        GameScene scene = (GameScene)this.world;
                        int tileA = scene.getTileAt(rect[0], rect[1]);
                        int tileB = scene.getTileAt(rect[0], rect[3]);
                        int tileC = scene.getTileAt(rect[2], rect[1]);
                        int tileD = scene.getTileAt(rect[2], rect[3]);
                        int tileCenter = scene.getTileAt(posX, posZ);
                        // True only when all four corners and the centre of the frame rectangle
                        // read tile code 19.
                        boolean bool = tileA == 19 && tileB == 19 && tileC == 19 && tileD == 19 && tileCenter == 19;
                        if (!bool && !hasTarget) {
                            rect[1] -= riseStep;
                            rect[3] -= riseStep;
                            if (anim != 1) {
                                playAnimation(1, true, GameScene2.tickUnit);
                            }
                        } else {
                            // Once all five samples have read code 19, hasTarget stays true,
                            // animation 0 starts with a 1000 timer, and later frames skip the
                            // rising branch.
                            hasTarget = true;
                            if (anim != 0) {
                                slots[6] = 1000;
                                playAnimation(0, true, GameScene2.tickUnit);
                            }
                            int timer = slots[6];
                            // After that timer runs out, the first frame with any sample off code
                            // 19 ends the ride. It skips followCarrier this tick and resets the
                            // motion follower.
                            if (!bool && timer < 0) {
                                GameScene2.engine.playSound(12);
                                lastState = 4;
                                playAnimation(3, false, GameScene2.tickUnit);
                                followers[0].reset();
                                break;
                            }
                        }
                        GameScene.levelController.followCarrier(this);
                        break;
                    }
                    case 4: {
                        if (isAnimationDone()) {
                            lastState = 5;
                        }
                        break;
                    }

                    // The final state hides and disables the carrier, unlinks it through
                    // onActivate, and parks lastState at -1 so no later case matches.
                    case 5: {
                        setVisible(false);
                        enabled = false;
                        onActivate();
                        lastState = -1;
                        break;
                    }
                }
                break;
            }
            case 68: {
                // Wraps the position around the viewport edges
                GameScene scene = (GameScene)this.world;
                // When the unit's own bounds have left one side of the camera, it moves by the
                // viewport size plus its own size to the opposite side. Example: view right 8000,
                // own bounds 8100 to 8500, viewport width 8000: x drops by 8000 + 400. The z wrap
                // follows the same rule with heights.
                int x = posX;
                int z = posZ;
                Gate viewport = scene.getCamera();
                int[] view = viewport.getBounds();
                int[] own = getBounds();
                if (own[0] > view[2]) {
                    x -= viewport.getWidth() + (own[2] - own[0]);
                }
                // The left-edge test reuses x, so an unchanged x plus the width is the new
                // position; both axes are applied in one setLocation call at height 0.
                setLocation(own[2] < view[0] ? x + (viewport.getWidth() + (own[2] - own[0])) : x, 0,
                        own[1] > view[3] ? z - (viewport.getHeight() + (own[3] - own[1]))
                        : own[3] < view[1] ? viewport.getHeight() + (own[3] - own[1]) + z : z);
                // Rectangles are recomputed right after the move, so hit tests in the same tick
                // see the wrapped position.
                prepareDraw();
                break;
            }
            case 72: {
                // Variants 0 and 2 both pull the player into a warp through enlargeRange; variant
                // 1 does nothing here and only captures units in onCollide.
                switch (spriteData[9]) {
                    case 0: {
                        enlargeRange();
                        break;
                    }
                    case 2: {
                        enlargeRange();
                        break;
                    }
                }
                break;
            }
            case 58: {
                ActorBar effect = (ActorBar) (children == null ? null : children[5]);
                if (effect != null) {
                    effect.updateBar();
                }
                break;
            }
            case 61: {
                // In state 1, which alertNearby sets, the unit strikes list 18 until its timer
                // goes negative, then returns to state 0 and cancels the alert for its neighbours.
                switch (lastState) {
                    case 1:
                        strikeNearbyBuildings();
                        if (slots[6] < 0) {
                            lastState = 0;
                            cancelFollow();
                        }
                        break;
                }
                ZombieGameScene level = GameScene.levelController;
                int[] is = hitRectB;
                int[] levelRect = level.getBoundsRect();
                // Unless the player stands on tile code 20, engine.contains is applied to the
                // player's bounds and this unit's hitRectB; when it reports true, bar child 13 of
                // the player is triggered.
                if (level.getTileAt(level.posX, level.posZ) != 20) {
                    if (GameScene2.engine.contains(levelRect, is)) {
                        ActorBar bar = (ActorBar) GameScene.levelController.getChild(13);
                        bar.trigger();
                    }
                }
                break;
            }
            case 70: {
                // Child 6 is the beam start bar made in onSpawned. The beam updates only after
                // onMerge has triggered it, and releaseOwner runs once the 5000 timer set there
                // expires.
                ActorBar effect = (ActorBar) (children == null ? null : children[6]);
                if (effect.isTriggered()) {
                    effect.updateBar();
                    if (slots[6] < 0) {
                        releaseOwner();
                    }
                }
                break;
            }
            case 69: {
                boolean inRange = false;
                // The arc test runs only while the player is attacking: the player's position and
                // facing give an arc rectangle, which is checked against this unit's rectangle.
                if (GameScene.levelController.attacking) {
                    int[] ackMsg = GameScene2.engine.getColorBank(0);
                    int[] playerRect = GameScene2.engine.getColorBank(1);
                    fillRect(playerRect, posX, posZ);
                    if (playerRect[0] == -19870226) {
                        fillRect(playerRect, posX, posZ);
                    }
                    ZombieGameScene level = GameScene.levelController;
                    GameScene2.engine.getArcBounds(level.posX, level.posZ,
                            level.frameIndex, ackMsg);
                    inRange = GameScene2.engine.intersects(playerRect, ackMsg);
                }
                switch (lastState) {
                    // Hit while visible: plays animation 3, starts a 3000 timer and moves to state
                    // 1. State 1 hides when 3 finishes, then reappears with animation 2 once the
                    // player is out of the arc and the timer has expired.
                    case 0: {
                        if (inRange) {
                            playAnimation(3, false, GameScene2.tickUnit);
                            slots[6] = 3000;
                            lastState = 1;
                        }
                        break;
                    }
                    case 1: {
                        if (getAnimation() == 3 && isAnimationDone()) {
                            setVisible(false);
                        }
                        if (!inRange && slots[6] < 0) {
                            setVisible(true);
                            playAnimation(2, false, GameScene2.tickUnit);
                            lastState = 0;
                        }
                        break;
                    }
                    default: {
                        // Any other state, such as -1 after resetAll, moves to state 1 so the
                        // cycle resumes.
                        lastState = 1;
                        break;
                    }
                }
                break;
            }
            case 57: {
                // Trap: from state -1 or 0, a player who starts interacting locks the camera and
                // moves it to state 1. In state 1 the trap strikes every tick the player keeps
                // interacting. When the player's action state is 3, it also starts moving with
                // direction spriteData[9] and speed spriteData[10] << 10 and grabs the player.
                switch (lastState) {
                    case -1:
                    case 0: {
                        BaseUnit zombie = GameScene.levelController.getPlayer();
                        if (zombie != null && zombie.isInteracting()) {
                            GameScene2.engine.playSound(31);
                            lastState = 1;
                            ((GameScene)this.world).getCamera().setLocked(true);
                        }
                        break;
                    }
                    case 1: {
                        BaseUnit zombie = GameScene.levelController.getPlayer();
                        short attackRate = spriteData[9];
                        int damage = spriteData[10] << 10;
                        if (zombie != null && zombie.isInteracting()) {
                            if (zombie.getActionState() == 3) {
                                ((PathFollower) this.followers[0]).startDirection(attackRate, damage);
                                zombie.grab(this);
                            }
                            strikeNearby();
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Computes the hit and draw rectangles from the sprite data.
     */
    @Override
    protected final void prepareDraw() {
        // Type 61 is skipped because onSpawned builds its three rectangles once from the spawn
        // span. Type 81 marks cornerY[0] with -19870226 and leaves hitRectB as it was.
        if (typeId != 61) {
            fillRect(cornerX, posX, posZ);
            if (typeId == 81) {
                cornerY[0] = -19870226;
            } else {
                if (typeId == 58) {
                    // render(98) writes the four corner offsets of the footprint relative to the
                    // unit.
                    this.render(98, footprint);
                    int a = this.posX;
                    int b = this.posZ;
                    // For effectId2 from 5 to 11, three XOR swaps per axis reverse the point order
                    // from p0,p1,p2,p3 to p3,p2,p1,p0. The swaps are valid because each pair uses
                    // different indices.
                    if (effectId2 >= 5 && effectId2 <= 11) {
                        this.footprint[0] ^= this.footprint[6];
                        this.footprint[6] ^= this.footprint[0];
                        this.footprint[0] ^= this.footprint[6];

                        this.footprint[1] ^= this.footprint[7];
                        this.footprint[7] ^= this.footprint[1];
                        this.footprint[1] ^= this.footprint[7];

                        this.footprint[2] ^= this.footprint[4];
                        this.footprint[4] ^= this.footprint[2];
                        this.footprint[2] ^= this.footprint[4];

                        this.footprint[3] ^= this.footprint[5];
                        this.footprint[5] ^= this.footprint[3];
                        this.footprint[3] ^= this.footprint[5];
                    }
                    int minX = 0x7fffffff;
                    // 0x80000000 as an int literal is Integer.MIN_VALUE, so the first point always
                    // replaces both starting extremes.
                    int maxX = 0x80000000;
                    int minZ = 0x7fffffff;
                    int maxZ = 0x80000000;
                    // Adds the position to each point, then takes the bounding box grown by one
                    // unit on every side. Points (-100,-50), (100,-50), (100,50), (-100,50) at
                    // position (1000, 2000) give cornerY = {899, 1949, 1101, 2051}.
                    for (int c = 0; c < this.footprint.length >> 1; c++) {
                        this.footprint[c << 1] += a;
                        this.footprint[(c << 1) + 1] += b;
                        if (this.footprint[c << 1] < minX) {
                            minX = this.footprint[c << 1];
                        }
                        if (this.footprint[c << 1] > maxX) {
                            maxX = this.footprint[c << 1];
                        }
                        if (this.footprint[(c << 1) + 1] < minZ) {
                            minZ = this.footprint[(c << 1) + 1];
                        }
                        if (this.footprint[(c << 1) + 1] > maxZ) {
                            maxZ = this.footprint[(c << 1) + 1];
                        }
                    }
                    this.cornerY[0] = minX - 1;
                    this.cornerY[1] = minZ - 1;
                    this.cornerY[2] = maxX + 1;
                    this.cornerY[3] = maxZ + 1;
                } else {
                    getFrameRect(0, cornerY, posX, posZ);
                }
                // Units of type 22 take their strike rectangle from fillRect; all others take it
                // from frame rectangle 1.
                if (getType() == 22) {
                    fillRect(hitRectB, posX, posZ);
                } else {
                    getFrameRect(1, hitRectB, posX, posZ);
                }
            }
        }
    }

    /**
     * Initializes the entity from its spawn data.
     */
    @Override
    public final void onSpawned() {
        // Each branch unpacks the spawn record; the field layout differs per type. A record's
        // visible flag and enabled flag are read separately, so a unit can start hidden but
        // enabled.
        setFrameIndex(1);
        switch (typeId) {
            case 12: {
                // Type 12 layout: [5] sprite index, [6] start animation, [7] visible, [8] action
                // code, [9] enabled, [10] health and max health, [11] lastSlot, [12] ammo, [14]
                // stateCode, [15] cooldown (damage), [16] layer.
                short[] i = spriteData;
                short animSet = i[5];
                setState(2, animSet);
                layerId = (byte) i[16];
                setActionCode(i[8] + 0);
                short hp = i[10];
                maxHealth = (short) hp;
                setHealth(hp);
                ammo = i[12];
                short slotCode = i[11];
                lastSlot = (byte) slotCode;
                stateCode = (byte) i[14];
                cooldown = i[15];
                if (i[7] == 0) {
                    setVisible(false);
                } else {
                    setVisible(true);
                }
                short startAnim = i[6];
                playAnimation(startAnim, true, GameScene2.tickUnit);
                // Sprite index 1 starting on animation 31 or 35 gets lastSlot 26, which makes
                // chaseTarget aim the camera by cameraOffset.
                if (animSet == 1 && (startAnim == 35 || startAnim == 31)) {
                    lastSlot = 26;
                }
                // The condition holds only for slotCode 24. placeTimed retypes the unit as a timed
                // hazard with the -19870226 duration, so no sound plays and its slots[7] never
                // expires.
                if (slotCode >= 21 && slotCode == 24) {
                    placeTimed(posX, posZ, layerId, -19870226);
                }
                // This runs after placeTimed, so the record's enabled flag replaces the true that
                // placeTimed sets.
                enabled = i[9] == 0 ? false : true;
                break;
            }
            case 24: {
                short[] i = spriteData;
                short animSet = i[5];
                layerId = (byte) i[10];
                setState(2, animSet);
                setActionCode(i[8] + 0);
                lastSlot = (byte) i[14];
                ammo = i[15];
                // Negative ammo from the record is clamped to zero, so collection never lowers the
                // score.
                if (ammo < 0) {
                    ammo = 0;
                }
                setHealth(i[16]);
                if (i[7] == 0) {
                    setVisible(false);
                } else {
                    setVisible(true);
                }
                // lastState starts at -1 so no sub-state from an earlier life carries over;
                // startFollow later sets 10.
                lastState = -1;
                playAnimation(i[6], true, GameScene2.tickUnit);
                enabled = i[9] == 0 ? false : true;
                break;
            }
            case 57: {
                short[] i = spriteData;
                setState(2, i[11]);
                setActionCode(i[7] + 0);
                if (i[6] == 0) {
                    setVisible(false);
                } else {
                    setVisible(true);
                }
                playAnimation(i[5], true, GameScene2.tickUnit);
                enabled = i[8] == 0 ? false : true;
                lastState = 0;
                // 32767 is the largest short, so the trap practically cannot be worn down; the
                // same value as cooldown makes its hits very strong.
                setHealth(32767);
                cooldown = 32767;
                break;
            }
            case 58: {
                short[] i = spriteData;
                setState(2, 9);
                setActionCode(i[8] + 0);
                setVisible(i[7] == 0 ? false : true);
                enabled = (i[6] != 0);
                short direction = i[5];
                startAnimation(direction, true, GameScene2.tickUnit, true);
                stateCode = 4;
                maxHealth = 150;
                setHealth(maxHealth);
                // Child 5 is a gate bar aimed the same way as the unit; updateLogic later anchors
                // it each tick.
                ActorBar bar = (ActorBar) ((GameScene)this.world).createEntity(3);
                bar.initGate();
                bar.setDirection(direction);
                setSlot((Entity2) bar, 5);
                setHealth(150);
                footprint = new int[8];
                // Only directions 0, 4 and 5 set effectId2 (0, 4 and 12); other directions keep
                // its previous value.
                switch (direction) {
                    case 0:
                        effectId2 = 0;
                        break;
                    case 4:
                        effectId2 = 4;
                        break;
                    case 5:
                        effectId2 = 12;
                        break;
                }
                break;
            }
            case 61: {
                // The area starts at the unit's position and extends spriteData[5] << 10 in x and
                // spriteData[6] << 10 in z. Position (4096, 8192) with spans 2 and 3 gives {4096,
                // 8192, 6144, 11264} in all three rectangles.
                short[] sd = spriteData;
                int by = posX;
                int bx = posZ;
                int spanX = sd[5];
                int spanZ = sd[6];
                cornerY[0] = by;
                hitRectB[0] = by;
                cornerX[0] = by;
                cornerY[1] = bx;
                hitRectB[1] = bx;
                cornerX[1] = bx;
                int right = by + (spanX << 10);
                cornerY[2] = right;
                hitRectB[2] = right;
                cornerX[2] = right;
                int far = (spanZ << 10) + bx;
                cornerY[3] = far;
                hitRectB[3] = far;
                cornerX[3] = far;
                updateState();
                // lastSlot 23 makes canMerge accept only path 7 or 16 sources and makes
                // getPathIndex report 16.
                lastSlot = 23;
                lastState = 0;
                break;
            }
            case 65: {
                short[] i = spriteData;
                setState(2, 26);
                setActionCode(i[8] + 0);
                setVisible(i[6] == 1);
                playAnimation(i[5], true, GameScene2.tickUnit);
                // Enabled only when spriteData[7] is exactly 1.
                enabled = i[7] != 1 ? false : true;
                cooldown = i[11];
                lastState = 2;
                break;
            }
            case 69:
                setFrameIndex(1);
                setState(2, 30);
                setActionCode(10);
                playAnimation(2, true, GameScene2.tickUnit);
                enabled = true;
                setVisible(true);
                // Type 69 joins list 20 here; onActivate removes it from the same list.
                world.insert(this, 20);
                break;
            case 70: {
                short[] i = spriteData;
                setState(2, 15);
                playAnimation(i[5], true, GameScene2.tickUnit);
                short flipMode = i[7];
                // Flip mode 1 flips in X, 2 in Y, 3 in both; onRemove keeps these flips by not
                // clearing X flip for type 70.
                if (flipMode == 1) {
                    setFlipX(true);
                }
                if (flipMode == 2) {
                    setFlipY(true);
                }
                if (flipMode == 3) {
                    setFlipX(true);
                    setFlipY(true);
                }
                stateCode = 3;
                setActionCode(5);
                layerId = (byte) 0;
                enabled = true;
                setVisible(true);
                GameScene level = (GameScene)this.world;
                // Children 6 and 7 hold the beam start and end bars; canAct, releaseOwner and
                // onMerge rely on both for type 70.
                ActorBar bar = (ActorBar) level.createEntity(3);
                bar.initBeamStart();
                setSlot((Entity2) bar, 6);
                bar = (ActorBar) level.createEntity(3);
                bar.initBeamEnd();
                setSlot((Entity2) bar, 7);
                break;
            }
            case 72: {
                short[] i = spriteData;
                short slotIndex = i[9];
                setState(2, animIds[slotIndex]);
                setActionCode(0);
                setVisible(true);
                enabled = true;
                playAnimation(i[5], true, GameScene2.tickUnit);
                cooldown = i[8];
                break;
            }
            case 75: {
                short[] i = spriteData;
                setState(2, 38);
                setActionCode(i[6] + 0);
                setVisible(true);
                playAnimation(i[5], true, GameScene2.tickUnit);
                enabled = true;
                cooldown = i[7];
                // Starts the type-75 run at state 6 on the first updateTimers tick.
                lastState = 6;
                break;
            }
            case 77: {
                short[] i = spriteData;
                setState(2, i[5]);
                setActionCode(i[9] + 0);
                enabled = i[8] != 0;
                setVisible(i[7] != 0 ? true : false);
                startAnimation(i[6], true, GameScene2.tickUnit, true);
                short hp = i[10];
                maxHealth = (short) i[11];
                setHealth(hp);
                layerId = (byte) i[13];
                stateCode = (byte) i[12];
                break;
            }
            case 81: {
                // lastState 16 is set by resetState and 15 by beginDeploy, so a prop that was
                // destroyed or deployed keeps that state through a later spawn pass.
                if (lastState == 16 || lastState == 15) {
                    return;
                }
                setFrameIndex(1);
                short[] i = spriteData;
                setState(2, i[5]);
                int action = i[8] + 0;
                layerId = (byte) i[9];
                setActionCode(action);
                if (i[7] == 0) {
                    enabled = false;
                    setVisible(false);
                } else {
                    enabled = true;
                    setVisible(true);
                }
                startAnimation(i[6], true, GameScene2.tickUnit, true);
                // State 14 marks a freshly spawned type-81 prop.
                lastState = 14;
                break;
            }
        }
    }

    @Override
    public final void resetState() {
        // After the base reset, type-specific cleanup runs, and releaseFocus always runs last.
        super.resetState();
        switch (typeId) {
            case 75:
                ActorBar bar = (ActorBar) getChild(8);
                bar.release();
                break;
            case 61:
                cancelFollow();
                break;
            case 81:
                // lastState 16 makes onSpawned skip this prop later. The rectangles are refreshed
                // before replaceTiles so the tile change covers the current bounds.
                lastState = 16;
                prepareDraw();
                ((GameScene)this.world).replaceTiles(getBounds(), (byte) 2, (byte) 0);
                break;
        }
        releaseFocus();
    }

    /**
     * Checks if this entity is active for updates.
     */
    @Override
    public final boolean isActive() {
        // Type 68 stays active at all times, so its wrap-around logic runs even when the base
        // check would exclude it.
        return typeId == 68 ? true : super.isActive();
    }

    @Override
    public final void update() {
        super.update();
    }

    @Override
    public final boolean canAct() {
        // Type 70 can act only until its beam start bar is triggered. Every other type needs both
        // enabled and positive health, so units given Integer.MAX_VALUE health act until disabled
        // or reset.
        boolean result;
        if (typeId == 70) {
            result = !((ActorBar) (children == null ? null : children[6])).isTriggered();
        } else {
            short hp = health;
            result = enabled && hp > 0;
        }
        return result;
    }

    public final void setIdleState(int state) {
        // The argument is ignored; the state always becomes 0.
        this.lastState = 0;
    }

    public final void startFollow(int duration) {
        // Turns this object into a falling type-24 pickup worth duration points. typeId is set
        // before onDeactivate so the unit is inserted into list 12 along with list 0.
        typeId = 24;
        setMode(10);
        ammo = duration;
        setVisible(true);
        enabled = true;
        setActionCode(5);
        setCounter(6, 10000);
        setState(2, 5);
        playAnimation(0, true, GameScene2.tickUnit);
        onDeactivate();
        lastState = 10;
        // The horizontal direction is 4 when random returns 1 and 0 otherwise. followers[1] drives
        // the vertical arc, with trailWidth as its start speed and tileShift as its acceleration.
        int i = GameScene2.engine.random(0, 2);
        if (i == 1) {
            followers[0].startDirection(4, baseOffset);
        } else {
            followers[0].startDirection(0, baseOffset);
        }
        followers[1].startFromPoint(0, GameScene2.tickUnit, 0, trailWidth);
        followers[1].accel = tileShift;
    }

    public final void alertNearby(int time) {
        // A time of 0 is replaced by 2500, so alerts started from a zero timer still last.
        int dist = time;
        if (dist == 0) {
            dist = 2500;
        }
        // State 1 is set before the neighbour walk, so a type-61 neighbour that alerts this unit
        // back sees state 1 and stops the recursion.
        lastState = 1;
        setCounter(6, dist);
        cooldown = 2;
        Entity2 tmp = ((GameScene) (GameScene)this.world).slots[7];
        while (tmp != null) {
            if (tmp == this) {
                tmp = tmp.childLinks == null ? tmp.nextLink : tmp.childLinks[(tmp.slotIndex[7] << 1) + 1];
                continue;
            }
            // Type-63 members that overlap hitRectB are refreshed; overlapping type-61 members not
            // yet alerted are alerted with the same time, so the alert spreads through touching
            // areas.
            if (tmp.typeId == 63) {
                BaseUnit dat = (BaseUnit) tmp;
                if (GameScene2.engine.intersects(hitRectB, dat.getBounds())) {
                    dat.updateState();
                }
            } else if (tmp.typeId == 61) {
                BaseUnit dat = (BaseUnit) tmp;
                if (GameScene2.engine.intersects(hitRectB, dat.getBounds())) {
                    if (dat.getState() != 1) {
                        dat.alertNearby(dist);
                    }
                }
            }
            tmp = tmp.childLinks == null ? tmp.nextLink : tmp.childLinks[(tmp.slotIndex[7] << 1) + 1];
        }
    }

    public final void setTimerValue(int timer) {
        slots[6] = timer;
    }

    @Override
    protected final void heal(int healAmount) {
        super.heal(healAmount);
        if (maxHealth >= maxHealth) {
            GameScene.levelController.getPlayer();
        }
    }

    @Override
    public final boolean checkCollision(int b) {
        boolean ret = true;
        if (typeId == 72) {
            short[] data = spriteData;
            if ((b != 5 || data[9] != 0) && (b != 6 || data[9] != 1) && data[9] != 2) {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    public final void setPosition(int n) {
        setHealth(n);
    }

    public final void setFaction(int n) {
        frameStep = (byte) n;
    }

    @Override
    public final int getPathIndex() {
        byte slot = lastSlot;
        int ret;
        if (slot == 21) {
            ret = 3;
        } else {
            if (slot == 67) {
                if (lastState == 0) {
                    return 13;
                }
                if (lastState == 1) {
                    return 14;
                }
            } else {
                if (slot == 24) {
                    return 7;
                }
                if (slot == 23) {
                    return 16;
                }
            }
            // lastSlot 67 with a lastState other than 0 or 1 also reaches this fallback.
            ret = typeId == 75 ? 10 : 2;
        }
        return ret;
    }

    public final void onPlayerCommand(int target) {
        // The angle difference between positionOffset and the target becomes the animation speed.
        // The current animation restarts once, at a rate that grows with how far the unit has to
        // turn.
        int yaw = positionOffset;
        int delta = GameScene2.engine.angleDiff(yaw, target);
        enabled = true;
        setVisible(true);
        playAnimation(getAnimation(), false, delta);
    }

    @Override
    public final int getLayer() {
        // onMerge reads this value from the source and subtracts it from its own health.
        return cooldown;
    }

    public final void placeAt(int x, int y, int i3) {
        // Retypes the object as a stationary type-12 hazard. Animation 5 leads to startRetreat in
        // updateTimers once the retreatTime in slots[6] expires. y is used as z, and layer 3 maps
        // to 0.
        setLocation(x, 0, y);
        stopMoving();
        typeId = 12;
        setState(2, 17);
        playAnimation(5, true, GameScene2.tickUnit);
        updateState();
        layerId = (byte) (i3 == 3 ? 0 : i3);
        setActionCode(1);
        this.setCounter(6, retreatTime);
        stateCode = 6;
        cooldown = 100;
        // Integer.MAX_VALUE health keeps the hazard able to act until its timer ends it, and
        // selectable false keeps it from taking focus.
        setHealth(Integer.MAX_VALUE);
        selectable = false;
    }

    public final void applyOrders(short[] orders) {
        applySprite(orders);
        stopMoving();
        updateState();
    }

    @Override
    public final void updateLogic() {
        // Runs only while active. Type 61 skips flushCache. A unit with a gate bar in child 5
        // (type 58) maps its animation to a direction bucket in effectId2. It then reads the
        // anchor offset from render point 99 and places the bar there.
        if (active) {
            if (typeId != 61) {
                flushCache();
            }
            boolean bo = GameScene2.pauseFlag;
            if ((ActorBar) (children == null ? null : children[5]) != null) {
                switch (getAnimation()) {
                    // Buckets: 0 and 9 give 0; 1 to 3 and 10 to 12 give 2; 4 and 13 give 4; 5 and
                    // 14 give 12; 6 to 8 and 15 to 17 give 14. Other animations keep the previous
                    // value.
                    case 0:
                    case 9:
                        effectId2 = 0;
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 10:
                    case 11:
                    case 12:
                        effectId2 = 2;
                        break;
                    case 4:
                    case 13:
                        effectId2 = 4;
                        break;
                    case 5:
                    case 14:
                        effectId2 = 12;
                        break;
                    case 6:
                    case 7:
                    case 8:
                    case 15:
                    case 16:
                    case 17:
                        effectId2 = 14;
                        break;
                }
                int[] marker = GameScene2.engine.getColorBank(0);
                this.render(99, marker);
                int offsetX = marker[0];
                // The anchor is offsetX to the side of posX and offsetY above posY, since y is
                // subtracted.
                int offsetY = marker[1];
                ((ActorBar) (children == null ? null : children[5])).setAnchor(offsetX + this.posX,
                        this.posY - offsetY,
                        this.posZ);
            }
            ActorBar effect = (ActorBar) (children == null ? null : children[6]);
            if (effect != null) {
                effect.advanceBar();
            }
        }
    }

    @Override
    public final void resetAll() {
        // A unit with a beam bar releases its owner state first. lastState goes to -1 for every
        // type but 81, whose 15 or 16 marks must survive for onSpawned.
        super.resetAll();
        ActorBar effect = (ActorBar) (children == null ? null : children[6]);
        if (effect != null) {
            releaseOwner();
        }
        if (typeId != 81) {
            lastState = -1;
        }
        selectable = true;
        lives = 5;
        timedMode = false;
    }

    @Override
    public final void onActivate() {
        // Mirrors onDeactivate: both use typeId and isMoving to pick the list, so neither may
        // change between insert and unlink, or the unit is removed from the wrong list.
        World world = this.world;
        world.unlink((Entity2) this, 0);
        switch (typeId) {
            case 24: {
                world.unlink((Entity2) this, 12);
                break;
            }
            case 69: {
                world.unlink((Entity2) this, 20);
                break;
            }
            default: {
                if (isMoving()) {
                    world.unlink((Entity2) this, 23);
                } else {
                    world.unlink((Entity2) this, 11);
                }
                break;
            }
        }
    }

    @Override
    public final void onDeactivate() {
        World world = this.world;
        world.insert((Entity2) this, 0);
        switch (typeId) {
            case 24: {
                world.insert((Entity2) this, 12);
                break;
            }
            case 69: {
                world.insert((Entity2) this, 20);
                break;
            }
            default: {
                if (isMoving()) {
                    world.insert((Entity2) this, 23);
                } else {
                    world.insert((Entity2) this, 11);
                }
                break;
            }
        }
    }

    public final void moveTo(int x, int y, int z) {
        // Like placeAt, but animation 8, damage 2 and lastSlot 67, which makes isLocked true. The
        // 7/8 alternation in updateTimers flips lastState between 0 and 1, and getPathIndex with
        // it.
        setLocation(x, 0, y);
        stopMoving();
        typeId = 12;
        setState(2, 17);
        playAnimation(8, true, GameScene2.tickUnit);
        updateState();
        layerId = (byte) (z == 3 ? 0 : z);
        setActionCode(1);
        cooldown = 2;
        this.setCounter(6, reloadTime);
        setMode(67);
        lastState = 0;
        setHealth(Integer.MAX_VALUE);
        selectable = false;
    }

    public final void loadOrders(short[] orders) {
        // Same as applyOrders plus the shadow bar in child 8, which the type-75 code reads through
        // getChild(8).
        applySprite(orders);
        stopMoving();
        updateState();
        ActorBar bar = (ActorBar) ((GameScene)this.world).createEntity(3);
        bar.initShadow();
        setSlot((Entity2) bar, 8);
    }

    public final int getCenterX() {
        // Midpoint of cornerY's horizontal edges: {100, 200, 300, 600} gives 200 here and 400 from
        // getCenterY.
        int midY = this.cornerY[0] + this.cornerY[2];
        return midY >> 1;
    }

    public final int getCenterY() {
        int midX = this.cornerY[1] + this.cornerY[3];
        return midX >> 1;
    }

    @Override
    public final int getDepth() {
        return effectId2;
    }

    @Override
    public final boolean isDead() {
        // True only for type 58; no other state is checked.
        return typeId == 58;
    }

    public final int getStatA() {
        return spriteData[7];
    }

    @Override
    public final int getTargetSlot() {
        // Variant 5 (pickups handled by releaseSlot) reports 2; all others report 3.
        return stateData[7] != 5 ? 3 : 2;
    }

    @Override
    public final int getPriority() {
        return ammo;
    }

    public final void startTimedMode() {
        // The first entry of timer row 5 is scaled by 1000 into slots[5], so 3 becomes 3000.
        int dur = timers[5][0] * 1000;
        this.slots[5] = dur;
        timedMode = true;
    }

    public final void stopTimedMode() {
        timedMode = false;
    }

    @Override
    protected final boolean canUseSpecial() {
        return timedMode;
    }

    @Override
    public final boolean isMoving() {
        // True only for types 75 and 65; selectFocus and onActivate or onDeactivate branch on
        // this.
        int ret = -1;
        if (typeId != 75) {
            if (typeId == 65) {
                ret = 0;
            }
        } else {
            ret = 0;
        }
        return ret != -1;
    }

    public final int getHealth() {
        return health;
    }

    @Override
    public final int getTimer() {
        return slots[6];
    }

    public final int getState() {
        return lastState;
    }

    @Override
    public final void destroy() throws bd {
        // updateTick runs before commitPending on every destroy, including the one in relocate.
        updateTick();
        commitPending();
    }

    public final void beginWait() {
        playAnimation(3, false, GameScene2.tickUnit);
    }

    public final void beginPatrol() {
        setVisible(true);
        playAnimation(2, true, GameScene2.tickUnit);
    }

    public final boolean isAtGoal() {
        // True while animation 2 plays, which beginPatrol starts as a loop.
        return getAnimation() == 2;
    }

    public final void prepareMove() {
        setFrameIndex(1);
        setState(1, 2);
        enabled = true;
        setVisible(true);
    }

    public final void resetPath() {
        setState(2, 9);
        setLayer(-1);
    }

    /**
     * Sets the clip area to the current frame rectangle.
     */
    public final void updateFootprint() {
        // submit runs before the frame rectangle is read. The left, top, right, bottom result
        // becomes left, top, width, height, so {100, 200, 400, 260} gives setBounds(100, 200, 300,
        // 60).
        int[] arr = GameScene2.engine.getColorBank(0);
        submit();

        this.getFrameRect(0, arr, this.getPosX(), this.getPosZ());
        this.setBounds(arr[0], arr[1],
                arr[2] - arr[0],
                arr[3] - arr[1]);
    }

    public final void clearFootprint() {
        // Every bounds field gets -19870226, the same value other checks here treat as an empty
        // rectangle.
        setBounds(-19870226, -19870226, -19870226, -19870226);
    }

    public final int getRange() {
        return maxHealth;
    }

    public final int[] getBoundsB() {
        return hitRectB;
    }

    public final void refreshBounds() {
        updateLogic();
    }

    public final short[] getStatsArray() {
        return statBuffer;
    }

    @Override
    public final void onRelease() {
        // The largest child index used here is 8 and the largest slot index is 7, which matches
        // the nine children and eight slots allocated. The rectangles exist before super.onRelease
        // runs.
        cornerX = new int[4];
        cornerY = new int[4];
        hitRectB = new int[4];
        this.allocateChildren(9);
        super.onRelease();
        this.allocateSlots(8);
    }

    public final void resetState2() {
        // Detaches children 4 to 7 but keeps child 8, the shadow bar from loadOrders. Health and
        // max health go to -1, so canAct is false until health is set again.
        setSlot((Entity2) null, 4);
        setSlot((Entity2) null, 5);
        setSlot((Entity2) null, 6);
        setSlot((Entity2) null, 7);
        lastState = -1;
        maxHealth = -1;
        setHealth(-1);
        ammo = 0;
        cooldown = 0;
        selectable = true;
        lastSlot = 0;
    }

    @Override
    public final PathFollower[] createFollowers() {
        // followers[0] carries ground movement and followers[1] the vertical arc used by
        // startFollow, releaseSlot and spawnAtRange; spawnAt replaces the array with a single
        // follower.
        childUpdates = true;
        return new PathFollower[]{new PathFollower(this), new PathFollower(this)};
    }

    @Override
    public final BaseUnit getNeighborA() {
        // A type-61 area acts as a striker only while alerted (lastState 1).
        return typeId == 61 && lastState != 1 ? null : this;
    }

    @Override
    public final BaseUnit getNeighborB() {
        GameConstants entity = this;
        // Inactive units and type 72 cannot be struck through strikeNearby.
        if (!active) {
            entity = null;
        } else if (typeId == 72) {
            entity = null;
        }
        return entity;
    }

    public final void releaseSlot2() {
        ((GameScene)this.world).obtainPooled().spawnAt2(posX, posY, posZ, layerId);
    }

    @Override
    public final BaseUnit getTarget() {
        byte b = lastSlot;
        // Pickups (type 24), areas (type 61) and spawnAtRange drops (lastSlot 65) cannot be
        // targeted.
        return typeId == 24 || typeId == 61 || b == 65
                ? null : this;
    }

    @Override
    public final int[] getBoundsRect() {
        return cornerY;
    }

    @Override
    public final boolean shouldRefresh() {
        boolean bo = true;
        GameApi entity = GameScene2.engine;
        new StringBuffer().append("ID:").append(getSpriteFrame());
        entity.flushDebug();
        // Types 12 and 24 refresh only with spriteData[17] equal to 1, and type 72 only with
        // spriteData[10] equal to 1; every other type always refreshes.
        switch (typeId) {
            case 12: {
                if (spriteData[17] != 1) {
                    bo = false;
                }
                break;
            }
            case 24: {
                if (spriteData[17] != 1) {
                    bo = false;
                }
                break;
            }
            case 72: {
                if (spriteData[10] != 1) {
                    bo = false;
                }
                break;
            }
        }
        return bo;
    }

    @Override
    public final int[] getHitRect() {
        return cornerY;
    }

    /**
     * Level start (GameScene.startLevel): onSpawned keeps the record's enabled flag, which here
     * means the prop starts activated (ready), so the camera's tree wakes it; pooled props stay off.
     */
    @Override
    public final void refreshEnabled() {
        ready |= enabled;
        super.refreshEnabled();
    }

    public final void syncActive() {
        // Collected units (lastState 13) are left alone. Pickups of type 24 are reset and
        // refreshed even when disabled; other types only when enabled.
        if (lastState != 13) {
            if (typeId == 24) {
                resetState();
                updateState();
            } else if (enabled) {
                resetState();
                updateState();
            }
        }
    }

    public final void onRemove() {
        super.onRemove();

        // Type 70 keeps its X flip because onSpawned sets it from spawn data and nothing here
        // restores it.
        if (typeId != 70) {
            setFlipX(false);
        }
    }

    @Override
    public final int[] getHitRectB() {
        return hitRectB;
    }

    public final void cancelFollow() {
        // Undoes alertNearby over list 7, skipping itself. Overlapping type-63 members are reset.
        // Alerted type-61 members are set idle and cancel their own neighbours whether or not they
        // overlap. Their state is cleared before the recursive call, so the walk ends.
        Entity2 tmp = ((GameScene) (GameScene)this.world).slots[7];
        while (tmp != null) {
            if (tmp == this) {
                tmp = tmp.childLinks == null ? tmp.nextLink : tmp.childLinks[(tmp.slotIndex[7] << 1) + 1];
                continue;
            }
            if (tmp.typeId == 63) {
                BaseUnit dat = (BaseUnit) tmp;
                if (GameScene2.engine.intersects(hitRectB, dat.getBounds())) {
                    dat.resetState();
                }
            } else if (tmp.typeId == 61) {
                BaseUnit dat = (BaseUnit) tmp;
                if (dat.getState() == 1) {
                    dat.setIdleState(0);
                    dat.cancelFollow();
                }
            }
            tmp = tmp.childLinks == null ? tmp.nextLink : tmp.childLinks[(tmp.slotIndex[7] << 1) + 1];
        }
    }

    @Override
    public final boolean isLocked() {
        return lastSlot == 67;
    }

    public final void startRetreat() {
        // Unlike enterRetreat, this plays animation 2 and clears lastState to -1; damage drops to
        // 50 in both.
        setState(2, 22);
        playAnimation(2, false, GameScene2.tickUnit);
        GameScene2.engine.playSound(16);
        lastState = -1;
        cooldown = 50;
    }

    public final int getScore() {
        ZombieGameScene zombieGameScene = GameScene.levelController;
        // Returns the grab timer only while the player is grabbed by this unit, otherwise 0.
        return zombieGameScene.getGrabber() == this ? zombieGameScene.getGrabTimer() : 0;
    }

    public final void moveAndLock(int x, int y, int z) {
        setLocation(x, y, z);
        setVisible(true);
        enabled = true;
        // onDeactivate inserts the unit into list 0 and its type's list, so typeId must already be
        // final here.
        onDeactivate();
    }

    public final void spawnAt(int x, int y, int dir, int speed) {
        // Retypes the object as type 68 scenery that wraps around the camera, with a fresh
        // nine-entry record. Position and direction are stored rounded to the nearest 1024 units:
        // + binds before >>, so x = 5000 gives (5512 >> 10) = 5.
        setFrameIndex(1);
        typeId = 68;
        setState(2, 30);
        playAnimation(GameScene2.engine.random(0, 2), true, GameScene2.tickUnit);
        setActionCode(10);
        setLocation(x, 0, y);
        this.spriteData = new short[9];
        spriteData[7] = (short) (x + 512 >> 10);
        spriteData[8] = (short) (y + 512 >> 10);
        spriteData[5] = (short) (dir + 512 >> 10);
        spriteData[6] = (short) speed;
        childUpdates = true;
        // A single follower replaces the pair from createFollowers, so code that uses followers[1]
        // must not run on type 68.
        followers = new PathFollower[]{new PathFollower(this)};
        followers[0].startDirection(speed << 2, dir);
        updateState();
    }

    public final int getFlags() {
        return scriptIndex & 0xff;
    }

    public final int getLevel() {
        return subIndex;
    }

    public final void beginDeploy() {
        // Turns on the prop and clears tile codes 3 to 7 to 0 across its fresh bounds. lastState
        // 15 then stops onSpawned from rebuilding it.
        setVisible(true);
        enabled = true;
        prepareDraw();
        int[] dst = getBounds();
        GameScene world = (GameScene)this.world;
        if (dst != null) {
            world.replaceTiles(dst, (byte) 0, (byte) 3);
            world.replaceTiles(dst, (byte) 0, (byte) 4);
            world.replaceTiles(dst, (byte) 0, (byte) 5);
            world.replaceTiles(dst, (byte) 0, (byte) 6);
            world.replaceTiles(dst, (byte) 0, (byte) 7);
        }
        lastState = 15;
    }

    @Override
    public final boolean isReady() {
        return isAnimationDone();
    }

    public final void relocate(int x, int y, int z) throws bd {
        setLocation(x, y, z);
        destroy();
    }

    public final void spawnAtRange(int x, int y, int z, int w) {
        // Launches a type-12 drop from 25600 above and 25600 further along z. It is worth 10,
        // expires from 5000, and is ignored as a target because lastSlot is 65. The horizontal
        // speed is random(1, 10) × 5 shifted by 10 plus liftSpeed, so a roll of 3 gives 15360 +
        // liftSpeed, at a random angle in the spawn range.
        setLocation(x, y + 25600, z + 25600);
        typeId = 12;
        setMode(65);
        ammo = 10;
        setActionCode(5);
        setCounter(6, 5000);
        setState(2, 5);
        playAnimation(8, false, GameScene2.tickUnit);
        updateState();
        int i = GameScene2.engine.random(GameScene2.spawnAngleMin, GameScene2.spawnAngleRange + GameScene2.spawnAngleMin);
        int i2 = GameScene2.engine.random(1, 10) * 5;
        followers[0].startRoute(i, (i2 <<= 10) + liftSpeed);
        // The vertical follower starts at -liftSpeed with no acceleration, so the drop descends at
        // a steady rate.
        followers[1].startFromPoint(0, GameScene2.tickUnit, 0, -liftSpeed);
        followers[1].accel = 0;
        layerId = (byte) w;
        setActionCode(5);
        stateCode = 1;
        maxHealth = 10;
        setHealth(10);
    }

    @Override
    public final void onCollide(BaseUnit other) {
        if (this.typeId == 70) {
            super.onCollide(other);
        } else {
            if (this.typeId == 58) {
                int[] dat = other.getBoundsRect();
                int[] ackMsg = GameScene2.engine.getColorBank(0);
                int[] playerRect = GameScene2.engine.getColorBank(1);
                boolean mark = false;
                for (int a = 0; a < 3; a++) {
                    // Copying four ints from index a*2 gives the edge from point a to point a+1; a
                    // first result entry other than -19870226 counts as a hit.
                    System.arraycopy(this.footprint, a << 1, ackMsg, 0, 4);
                    GameScene2.engine.intersectLine(ackMsg, dat, playerRect);
                    if (playerRect[0] != -19870226) {
                        mark = true;
                        break;
                    }
                }
                if (!mark) {
                    // closing edge of the footprint
                    ackMsg[0] = this.footprint[6];
                    ackMsg[1] = this.footprint[7];
                    ackMsg[2] = this.footprint[0];
                    ackMsg[3] = this.footprint[1];

                    GameScene2.engine.intersectLine(ackMsg, dat, playerRect);
                    if (playerRect[0] != -19870226) {
                        mark = true;
                    }
                }
                if (mark) {
                    if (other.isVulnerable()) {
                        ((BaseUnit) other).pushAway(this);
                    }
                }
            } else if (this.typeId == 72) {
                Entity2 z = (Entity2) other;
                if (z.typeId == 6) {
                    BaseUnit target = (BaseUnit) z;
                    if (this.checkCollision(((Entity2) target).typeId)) {
                        int[] dst = this.cornerY;
                        if (GameScene2.pointInRect(target.getPosX(), target.getPosZ(), dst)) {
                            int midX = (dst[2] + dst[0]) >> 1;
                            int midZ = (dst[3] + dst[1]) >> 1;
                            target.setLocation(midX, 0, midZ);
                            ((BaseUnit) target).onCaptured();
                        }
                    }
                }
            }
            // A type-75 unit hitting a blocking object ends its run exactly as when it slows down:
            // sound 34, animation 2, state 8, and its shadow released.
            if (this.typeId == 75 && other.isBlocking()) {
                GameScene2.engine.playSound(34);
                stopMoving();
                playAnimation(2, false, GameScene2.tickUnit);
                lastState = 8;
                ((ActorBar) getChild(8)).release();
            }
        }
    }

    public final void spawnAt2(int x, int y, int z, int w) {
        // startFollow then gives the object its pickup state, and layer and action code are set
        // again afterwards so they override what startFollow set.
        setLocation(x, y, z);
        startFollow(2);
        layerId = (byte) w;
        setActionCode(5);
    }

    public final void onMerge(BaseUnit source) {
        // Handles a strike by source. Type 12 loses source.getLayer() health while it can act. For
        // example, 120 health hit for 50 leaves 70. It re-aims the camera if focused, re-arms its
        // link when lastSlot is 25, and releases its slot and focus if the hit killed it.
        if (this.typeId == 12) {
            if (canAct()) {
                int damage = source.getLayer();
                ZombieGameScene ze = GameScene.levelController;
                GameScene world = (GameScene)this.world;
                setHealth(health - damage);
                if (ze.getFocus() == this) {
                    chaseTarget(world, true);
                }
                if (lastSlot == 25) {
                    reclaimTarget();
                }
                if (!this.canAct()) {
                    releaseSlotAndReset();
                    this.stateCode = 0;
                    releaseFocus();
                }
            }
        } else if (this.typeId == 61) {
            // Areas react only to sources reporting path 7 (placeTimed hazards) or 16 (other
            // alerted areas). The source's own timer becomes the alert time, so a chain of areas
            // shares one countdown.
            if (source.getPathIndex() == 7 || source.getPathIndex() == 16) {
                BaseUnit z2 = (BaseUnit) source;
                if (lastState != 1) {
                    alertNearby(z2.getTimer());
                }
            }
        } else if (this.typeId == 70) {
            ActorBar effect = (ActorBar) (children == null ? null : children[6]);
            // A beam fires only once: render points 8 and 9 give its start and end, slots[6] gets
            // 5000 for updateTimers, and the partner from spriteData[6] is activated when its type
            // id is not positive, the player is missing, or the player's sprite frame matches that
            // id.
            if (!effect.isTriggered()) {
                int[] ackMsg = GameScene2.engine.getColorBank(0);
                render(8, ackMsg);
                effect.setStart(ackMsg[0] + this.posX, -ackMsg[1], this.posZ);
                render(9, ackMsg);
                int endX = this.posX + ackMsg[0];
                int endZ = ackMsg[1] + this.posZ;
                ((ActorBar) (children == null ? null : children[7])).setEnd(endX, endZ);
                slots[6] = 5000;
                stateCode = 5;
                World world = this.world;
                ((GameScene)this.world).notifyNear(this);
                Entity2 linked = world.findByType(spriteData[6], 7);
                if (linked != null) {
                    int id = ((BaseUnit) linked).getType();
                    BaseUnit entity2 = GameScene.levelController.getPlayer();
                    if (id <= 0 || entity2 == null || entity2.getSpriteFrame() == id) {
                        ((BaseUnit) linked).syncActive();
                    }
                }
            }
            releaseFocus();
        } else if (this.typeId == 77 && canAct()) {
            int damage = source.getLayer();
            ZombieGameScene ze = GameScene.levelController;
            setHealth(health - damage);
            if (lastSlot == 25) {
                reclaimTarget();
            }
            if (!canAct()) {
                BaseUnit zombie = ze.getPlayer();
                if (zombie != null) {
                    zombie.notifyKilled(this);
                }
            }
        }
    }

    public final void placeTimed(int x, int y, int z, int dur) {
        // Used by reclaimTarget with sleepTime and by onSpawned with -19870226, which is the only
        // value that skips sound 15. slots[7] gets the duration that ends the strike loop in
        // updateTimers, and lastSlot 24 makes getPathIndex report 7.
        setLocation(x, 0, y);
        if (dur != -19870226) {
            GameScene2.engine.playSound(15);
        }
        stopMoving();
        typeId = 12;
        setState(2, 17);
        playAnimation(1, false, GameScene2.tickUnit);
        updateState();
        enabled = true;
        layerId = (byte) (z == 3 ? 0 : z);
        setActionCode(1);
        cooldown = 2;
        setCounter(7, dur);
        setMode(24);
        setHealth(Integer.MAX_VALUE);
        selectable = false;
    }

    @Override
    public final boolean canMerge(BaseUnit source) {
        boolean canAttack = true;
        int path = source.getPathIndex();
        switch (lastSlot) {
            case 22:
                return path == 3;
            case 23:
                return path == 7 || path == 16;
            case 25:
                if (path != 7 && path != 16) {
                    break;
                }
                return false;
            case 65:
                return path == 0 || path == 5;
            default:
                break;
        }
        switch (getMode()) {
            case 0:
            case 2:
            case 6:
                if (path == -1) {
                    canAttack = false;
                }
                break;
            case 1:
                if (path != 0 && path != 5 && path != 9 && path != 2) {
                    canAttack = false;
                }
                break;
            case 3:
                if (path != 1 && path != 8 && path != 2 && path != 12 && path != 6) {
                    canAttack = false;
                }
                break;
            case 5:
                if (path != 0 && path != 5 && path != 9) {
                    canAttack = false;
                }
                break;
            default:
                canAttack = false;
                break;
        }
        return canAttack;
    }

    public final void placeEffect(int x, int y, int z, int w) {
        // Rectangles are rebuilt at the new position before the effect starts. The movement uses
        // the entrySpeed stored when the pickup began homing, and effectId2 is set last, after the
        // movement and effect calls.
        updateState();
        setLocation(x, y, z);
        prepareDraw();
        clearEffect();
        moveWithSpeed(0, true, entrySpeed, 16, w, true);
        startEffect(5);
        effectId2 = (byte) w;
    }

}
