/*
 * Drives one hostile unit each frame: what it does is chosen by its kind (getState, read from
 * spriteData[7]) and by its current behaviour step (lastState). paint dispatches on both to small
 * update helpers, which start animations, set timers in slots[6..11] and change lastState.
 * Movement goes through follower 0, and collisions and tiles are handled in onCollide and
 * updateLogic. The static tables filled by setStateFrames and setActionTable must be loaded before
 * onSpawned or any stateFrame/currentActionFrames call, or those reads fail with a null or
 * out-of-range index. Hits arrive through canMerge/onMerge, and death runs through enterIdleState
 * or the sink and kill steps.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

/**
 * Child slots used here: 0 is a bar placed above the unit, 1 the effect bar, 4 the hit effect, 5
 * the unit being chased, 6 the mission target and 7 the status bar. The slots array is read as
 * timers. slots[6] is a wait that helpers poll for <= 0 or < 0. slots[7] is a hold or duration.
 * slots[9] and slots[10] hide bars in paint once negative. slots[11] holds the health bar value.
 */
public final class Layout extends CombatUnit implements Entity {
    /**
     * Tuning values set from outside this class. Distances are compared with positions that the
     * code elsewhere builds as whole units shifted left by 10, so these are in that same scaled
     * unit.
     */
    public static int collisionSize;
    public static int stepSize;
    public static int stateLimit;
    public static int moveSpeed;
    public static int sideOffset;
    public static int sinkStep;
    public static int sinkFloor;
    public static int sinkSpeed;
    public static int knockbackSpeed;
    /**
     * A waypoint of a zone route counts as reached once the unit is closer than this.
     * moveAlongPath then steps to the next index.
     */
    public static int waypointRadius;
    public static int chargeAccel;
    public static int projectileHeight;
    public static int extraRange;
    /**
     * Candidates farther than this from the unit are never picked by findBestTarget, whatever
     * their priority.
     */
    public static int searchRange;
    public static int zoneLimit;
    /**
     * Used both ways. The dormant step 15 wakes when the player comes closer than this, and paint
     * sends the unit back to step 15 when the player is farther.
     */
    public static int threatRange;
    public static int chaseAccel;
    public static int attackRange;
    public static int idleDelay;
    public static int alertDelay;
    // Base distances (whole units) that GameScene2 adds to the fixed parts of its tuning values.
    static int explosionRadiusBase;
    static int menuHeight;
    static int menuMargin;
    static int menuSpacingBase;
    static int menuWidthBase;
    static int popupOffsetBase;
    static int runnerChaseBase;
    static int runnerFleeBase;
    static int runnerRoamBase;
    static int runnerSightBase;
    static int sceneFarBase;
    static int sceneNearBase;
    static int spitterMeleeBase;
    static int spitterSightBase;
    static int spitterSpitBase;
    static int survivorHelpBase;
    static int survivorRescueBase;
    static int survivorTalkBase;
    static int tankChargeBase;
    static int tankRoarBase;
    static int tankSightBase;
    static int zombieRoamBase;
    static int zombieWanderBase;
    // Offset of the touch-hint arcs from the touch point.
    static int arcOffset;
    /**
     * Indexed by actionTable entry [7] in onSpawned, so that column must stay in the range
     * 0..6.
     */
    private static int[] stateSpeeds = new int[]{6, 4, 5, 7, 10, 11, 12};
    /**
     * One row per unit kind, indexed by the kind (0..8). Entry 0 is the kind itself, and the later
     * columns are animation ids read through stateFrame.
     */
    private static short[][] stateFrames = null;
    /**
     * Indexed [group 0..2][kind 0..8]. Each row keeps the kind and group as its first two entries.
     */
    private static short[][][] pathTable = null;
    /**
     * Same layout as pathTable; only group 0 is read. Columns read here: [2] default health, [3]
     * pause after a melee swing, [4] hold into slots[8], [6] attack range in whole units, [7]
     * index into stateSpeeds, [8] speed, [9] layer variant, [10] reward and drop value.
     */
    private static short[][][] actionTable = null;
    /**
     * Maps a target's phase or count (0..3) to a stateFrames column. A value outside 0..3 throws.
     */
    private static int[] attackFrames = new int[]{7, 2, 1, 4};
    /**
     * Indexed by unit kind in showHealthBar. Ten entries cover kinds 0..9.
     */
    private static int[] stateDurations = {3, 3, 4, 3, 3, 3, 3, 3, 3, 3};
    /**
     * Tile path written by GameScene.findTilePath. Entry 0 is the index of the current x,y tile
     * pair, and the pairs follow. Allocated in onRelease with 101 entries: the index plus 50
     * pairs.
     */
    private short[] pathPoints;
    private int[] positionBox;
    /**
     * A box around the position, rebuilt by updateBounds on every setPosition. It is the array
     * returned by getBoundsA and getHitRect, so callers see live values, not a copy.
     */
    private final int[] boundsBuffer = new int[4];
    /**
     * Filled by renderOffset in updateBounds and read in paint for the melee sound check.
     */
    private final int[] hitBox = new int[4];
    /**
     * Pool indexes of the waypoints between two zones, from getPairData. Kept by reference so
     * moveAlongPath can tell when the route changes.
     */
    private byte[] pathDirs;
    /**
     * Attack type of the last hit taken, reported to onKilled on death. skipKillReport sets 99,
     * which suppresses that report.
     */
    private byte lastAction = -1;
    /**
     * Counts the turn-aside steps taken while blocked. chaseTarget allows 3 and updateLogic 5,
     * then a fresh path search resets it to 0.
     */
    private byte chaseStep = 0;
    private byte pathIndex = 0;
    private boolean pathReversed = false;
    /**
     * Counts the tile-path pairs walked in step 12. At 5 the unit gives up the tile path and walks
     * straight at the target.
     */
    private byte stuckCount = 0;
    /**
     * Lets the swing sound in kind 0's melee play once per animation. It is re-armed when the
     * animation ends.
     */
    private boolean hitSoundReady = true;
    /**
     * Timer value at which the kind-8 projectile check last ran, so one timer value fires at most
     * once. It is reset to -1 when a new swing begins.
     */
    private short lastHash = -1;

    public Layout(World world) {
        super(world);
    }

    /**
     * Returns true only when the target exists, getBlockingActor reports it as attackable, and
     * isTargetInRange passes; then it starts the swing for this kind. Kind 2 also pins slots[7] at
     * Integer.MAX_VALUE. Kind 6 enters wind-up step 21 with animation 106, and every other kind
     * enters melee step 6. In each case slots[8] gets the hold from action column 4. Callers use a
     * false result to fall back to movement.
     */
    private boolean handleTargetAction(BaseUnit target) {
        boolean handled;
        if (target != null && target.getBlockingActor() != null) {
            if (this.isTargetInRange(target)) {
                switch (this.getState()) {
                    case 2: {
                        this.lastState = 6;
                        this.faceTowards(target);
                        this.startAnimation(this.stateFrame(3), false, this.effectId2);
                        this.clearAnimState();
                        short hold = this.currentActionFrames()[4];
                        this.slots[8] = hold;
                        this.slots[7] = Integer.MAX_VALUE;
                        break;
                    }
                    case 6: {
                        this.lastState = 21;
                        this.faceTowards(target);
                        this.startAnimation(106, false, this.effectId2);
                        this.clearAnimState();
                        short hold = this.currentActionFrames()[4];
                        this.slots[8] = hold;
                        break;
                    }
                    default: {
                        this.lastState = 6;
                        this.faceTowards(target);
                        this.startAnimation(this.stateFrame(3), false, this.effectId2);
                        this.clearAnimState();
                        short hold = this.currentActionFrames()[4];
                        this.slots[8] = hold;
                        break;
                    }
                }

                handled = true;
            } else {
                handled = false;
            }
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Releases the mission target in child slot 6, turns to the given unit and walks straight at
     * it with a 1000 timeout. It then switches to step 4, whose handlers retry the attack and go
     * back to searching when the walk ends.
     */
    private void resetToIdle(BaseUnit target) {
        this.clearTarget((BaseUnit) null);
        this.faceTowards(target);
        this.moveTowards(target.getPosX(), target.getPosZ(), 1000);
        this.lastState = 4;
    }

    /**
     * Stores the unit into child slot 6, which currentTarget reads back. Callers pass null when
     * they drop the target.
     */
    private void clearTarget(BaseUnit target) {
        this.attachSlot((Entity2) target, 6);
    }

    /**
     * The allowed band is plus or minus action column 6 shifted left by 10. For example, a column
     * value of 40 gives a band of -40960..40960 around the distance. Within the band, canMoveTo
     * must also agree, with a different flag argument for the kind-6 unit.
     */
    private boolean isTargetInRange(BaseUnit target) {
        int distance = BaseUnit.distanceBetween(target, this);
        int range = this.currentActionFrames()[6] << 10;
        return GameScene2.engine.inRange(distance, -range, range) ? this.canMoveTo(target, this.isMeleeState() ? 58730498 : 10242) : false;
    }

    /**
     * Called after a collision while in a chasing step. For the first three calls it turns by
     * turnSpeed and walks that heading for a 300 timeout. Only the first turn may go the negative
     * way, when the target lies on that side; later turns keep adding turnSpeed. On the fourth
     * call it searches a path to child 5 and starts the count again.
     */
    private void chaseTarget(BaseUnit target) {
        if (this.isChasing()) {
            BaseUnit pathTarget = (BaseUnit) this.getChild(5);
            if (this.chaseStep < 3) {
                int startX = this.posX;
                int startY = this.posZ;
                int targetX = target.getPosX();
                int targetY = target.getPosZ();
                int angle = GameScene2.engine.atan2(targetX - startX, targetY - startY);
                int heading = this.followers[0].heading;
                int newHeading;
                if (this.chaseStep == 0 && GameScene2.engine.angleDiff(heading, angle) < 0) {
                    newHeading = GameScene2.engine.angleAdd(heading, -GameScene2.turnSpeed);
                } else {
                    newHeading = GameScene2.engine.angleAdd(heading, GameScene2.turnSpeed);
                }

                short[] script = this.getCurrentScript();
                this.setAngle(newHeading);
                // Unlike moveTowards and updateLogic, this speed leaves out GameStats.bodyOffset.
                int speed = script[4] << 10;
                this.startAnimation(script[1], false, this.effectId2);
                this.followers[0].startRoute(newHeading, speed);
                this.followers[0].timeLeft = 300;
                ++this.chaseStep;
            } else {
                this.tryFollowPath(pathTarget);
                this.chaseStep = 0;
            }
        }

    }

    /**
     * Animation id from this kind's stateFrames row. Index 0 is the kind id itself, so callers use
     * 1..9.
     */
    private int stateFrame(int index) {
        int state = this.getState();
        return stateFrames[state][index];
    }

    // The first five entries of a record are a header and are skipped.
    public static void setStateFrames(short[] record) {
        // For example, a 12-entry record yields 7 frames. frames[0] is the kind and picks one of
        // the 9 rows, and a later record for the same kind replaces the row.
        short[] frames = new short[record.length - 5];

        for (int i = 0; i < frames.length; ++i) {
            frames[i] = record[i + 5];
        }

        short state = frames[0];
        if (stateFrames == null) {
            stateFrames = new short[9][];
        }

        stateFrames[state] = frames;
    }

    /**
     * Only acts for typeId 6 units that canAct allows. It returns the unit to search step 1 with a
     * looping animation and clears the hold and retreat timers to -1. The argument becomes the
     * search wait in slots[6]: -1 searches at once, while a positive value, such as action column
     * 3 after a swing, pauses first.
     */
    private void startAttack(int delay) {
        if (this.canAct() && this.typeId == 6) {
            this.lastAction = -1;
            this.clearAnimState();
            this.slots[7] = -1;
            this.slots[10] = -1;
            this.enabled = true;
            this.startAnimation(this.stateFrame(1), true, this.effectId2);
            this.lastState = 1;
            this.slots[6] = delay;
        }

    }

    /**
     * Step 11, walking a zone route. If no attack starts and the follower has finished its move
     * (ready), the route or tile path is planned again toward child 5.
     */
    private void updateTargetAttack() {
        BaseUnit target = (BaseUnit) (this.children == null ? null : this.children[5]);
        if (!this.handleTargetAction(target) && this.ready) {
            this.tryFollowPath(target);
        }

    }

    /**
     * Step 3. The hold is pinned at Integer.MAX_VALUE so no timer expires while the death
     * animation plays, and the unit is reset once it ends.
     */
    private void updateAttackCooldown() {
        this.slots[7] = Integer.MAX_VALUE;
        if (this.isAnimationDone()) {
            this.resetState();
        }

    }

    /**
     * Step 9, the flinch: once the animation ends the unit goes back to searching at once.
     */
    private void updateIdleTimer() {
        if (this.isAnimationDone()) {
            this.startAttack(-1);
        }

    }

    /**
     * Step 16, walking to the mission target. Non-special kinds first check the player: if the
     * player is on the side the unit faces and in range, the unit swings at them and moves to step
     * 18. Otherwise, once the walk ends, a target with a positive cooldown makes the unit wait
     * there (step 19) for that long; with no cooldown it moves on through returnToPatrol.
     */
    private void updateAttackCheck() {
        boolean attacked = false;
        if (!this.isSpecialState()) {
            BaseUnit player = GameScene.levelController;
            int x = this.posX;
            int y = this.posZ;
            int playerX = player.getPosX();
            int playerY = player.getPosZ();
            byte facing = this.frameIndex;
            // Compares the facing octant with which side of this unit the player is on.
            if (x >= playerX && facing >= 3 && facing <= 5 || x < playerX && (facing <= 1 || facing >= 7) || y >= playerY && facing >= 5 && facing <= 7 || y < playerY && facing <= 3 && facing > 0) {
                ZombieGameScene scene = GameScene.levelController;
                if (scene != null && this.isTargetInRange(scene)) {
                    this.lastState = 18;
                    this.faceTowards(scene);
                    this.startAnimation(this.stateFrame(3), false, this.effectId2);
                    this.clearAnimState();
                    short hold = this.currentActionFrames()[4];
                    this.slots[8] = hold;
                    attacked = true;
                }

                if (attacked) {
                    return;
                }
            }
        }

        if (this.ready) {
            int cooldown = this.currentTarget().getCooldown();
            if (cooldown > 0) {
                this.slots[6] = cooldown;
                int count = this.currentTarget().getCount();
                // The target's count picks the waiting animation through attackFrames, so it must
                // be 0..3.
                this.startAnimation(this.stateFrame(attackFrames[count]), true, this.effectId2);
                this.lastState = 19;
            } else {
                this.returnToPatrol();
            }
        }

    }

    /**
     * If the mission target has the type id in spriteData[13], the mission is over: the unit goes
     * back to searching and offers itself to the player's script actor, if there is one. Otherwise
     * it heads for the target's linked target.
     */
    private void returnToPatrol() {
        short ownerId = this.spriteData[13];
        BaseUnit target = this.currentTarget();
        if (((Entity2) target).typeId == ownerId) {
            this.lastState = 1;
            BaseUnit scriptActor = GameScene.levelController.getScriptActor();
            if (scriptActor != null) {
                scriptActor.acceptOwner(this);
            }
        } else {
            this.setTarget(target.getLinkedTarget());
        }

    }

    /**
     * Used only by kind 2, after its death animation (step 3) or its melee swing (step 6). It
     * plays animation 97 as step 17, which paint resets when done, and places a spare entity from
     * the scene at this position with stance 2.
     */
    private void beginAttackSequence() {
        this.startAnimation(97, false, this.effectId2);
        this.lastState = 17;
        BaseUnit spare = ((GameScene)this.world).nextSpareEntity();
        spare.placeAt(this.posX, this.posY, this.posZ);
        spare.setStance(2);
    }

    private void stopBar() {
        ((ActorBar) (this.children == null ? null : this.children[7])).clearPendingAction();
    }

    /**
     * Step 26. Nothing happens until the status bar reports full; then the bar's pending action is
     * cleared and the unit searches again.
     */
    private void finishBarAction() {
        if (((ActorBar) (this.children == null ? null : this.children[7])).isBarFull()) {
            this.stopBar();
            this.startAttack(-1);
        }

    }

    /**
     * Runs while sinking. The draw depth is lowered each tick, and the unit is reset once posY
     * drops below sinkFloor.
     */
    private void updateDistanceCheck() {
        // The depth is worked out before the floor check, but it is only applied while the unit is
        // still above sinkFloor. Each tick it drops by sinkStep times the frame result.
        int depth = this.getFrameIndex() - GameScene2.engine.mul(sinkStep, this.world.frameResult);
        if (this.posY < sinkFloor) {
            this.resetState();
        } else {
            this.setLayerDepth(depth);
        }

    }

    /**
     * Step 19: waits at the mission target until slots[6] reaches zero, then moves on.
     */
    private void updateReturnCheck() {
        if (this.slots[6] <= 0) {
            this.returnToPatrol();
        }

    }

    /**
     * Step 15, dormant: the unit starts searching only once the player is within threatRange on
     * the plane.
     */
    private void updateThreatCheck() {
        ZombieGameScene player = GameScene.levelController;
        if (GameScene2.engine.distance(this.posX - player.posX, this.posZ - player.posZ) < threatRange) {
            this.startAttack(-1);
        }

    }

    /**
     * Step 14, entered from applyConfig.
     */
    private void updateWaitCheck() {
        if (this.isAnimationDone()) {
            // the rise is over: solid and shown again (applyConfig took both away)
            this.updateState();
            this.startAttack(-1);
        }

    }

    /**
     * Step 12. Each time the follower arrives without an attack starting, the pair index drops by
     * 2. For example, 6 becomes 4, then 2, then 0, then -2, and below zero the unit walks straight
     * at the target. stuckCount is reset only here, so five arrivals in total also end the tile
     * path.
     */
    private void updatePathFollow() {
        BaseUnit target = (BaseUnit) (this.children == null ? null : this.children[5]);
        if (!this.handleTargetAction(target) && this.ready) {
            if (this.stuckCount < 5) {
                ++this.stuckCount;
                this.pathPoints[0] -= 2;
                if (this.pathPoints[0] < 0) {
                    this.resetToIdle(target);
                } else {
                    this.followPath();
                }
            } else {
                this.stuckCount = 0;
                this.resetToIdle(target);
            }
        }

    }

    /**
     * Clears the effect bar's pending action if it is active. paint calls this once slots[9] turns
     * negative, and the death and reset paths call it as well.
     */
    private void updateBarTimers() {
        ActorBar bar = (ActorBar) (this.children == null ? null : this.children[1]);
        if (bar.isBarActive()) {
            bar.clearPendingAction();
        }

    }

    private boolean isMeleeState() {
        return this.getState() == 6;
    }

    /**
     * Runs findBestTarget over world lists 11, 18 and 25 in turn. Each pass starts from the
     * previous pass's pick, or from the player when that pick is null, so the best over all three
     * lists wins.
     */
    private BaseUnit findNearestTarget() {
        BaseUnit first = (BaseUnit) this.findBestTarget(GameScene.levelController, 11);
        BaseUnit second = (BaseUnit) this.findBestTarget((BaseUnit) (first == null ? GameScene.levelController : first), 18);
        return (BaseUnit) this.findBestTarget((BaseUnit) (second == null ? GameScene.levelController : second), 25);
    }

    /**
     * Priority is by the candidate's render state: 6 beats 1, which beats 2 or 5, and within the
     * same priority the nearer one wins. Only candidates within searchRange and on the same layer
     * count. The start unit is the fallback. bestType and bestDistance are written back from type
     * and distance after each node, so every branch that keeps the old best copies those values in
     * first. For example, with the player at 500 and a type-2 node at 300, the node becomes best
     * and bestDistance becomes 300.
     */
    private BaseUnit findBestTarget(BaseUnit start, int listIndex) {
        World world = this.world;
        ZombieGameScene player = GameScene.levelController;
        int bestDistance = BaseUnit.distanceBetween(start, this);
        Entity2 node = world.slots[listIndex];
        int bestType = start.getRenderState();
        BaseUnit best = start;
        while (node != null) {
            int type = ((BaseUnit) node).getRenderState();
            if (!this.sameLayer((BaseUnit) node)) {
                // Each list keeps its next pointer at the odd position 2*slotIndex+1 of
                // childLinks. Nodes without childLinks use nextLink.
                node = node.childLinks == null ? node.nextLink : node.childLinks[(node.slotIndex[listIndex] << 1) + 1];
                continue;
            }

            int distance;
            if (type == 6) {
                distance = BaseUnit.distanceBetween((BaseUnit) node, this);
                if (distance < searchRange) {
                    if (bestType != 6) {
                        // The same node is examined again with the raised priority.
                        best = (BaseUnit) node;
                        bestType = type;
                        continue;
                    }

                    if (bestDistance > distance) {
                        best = (BaseUnit) node;
                    } else {
                        type = bestType;
                        distance = bestDistance;
                    }
                } else {
                    type = bestType;
                    distance = bestDistance;
                }
            } else if (type == 1 && bestType != 6) {
                distance = BaseUnit.distanceBetween((BaseUnit) node, this);
                if (distance < searchRange) {
                    if (bestType != 1) {
                        best = (BaseUnit) node;
                        bestType = type;
                        continue;
                    }

                    if (bestDistance > distance) {
                        best = (BaseUnit) node;
                    } else {
                        type = bestType;
                        distance = bestDistance;
                    }
                } else {
                    type = bestType;
                    distance = bestDistance;
                }
            } else if ((type == 2 || type == 5) && bestType != 1 && bestType != 6 && (distance = BaseUnit.distanceBetween((BaseUnit) node, this)) < searchRange && bestDistance > distance) {
                best = (BaseUnit) node;
            } else {
                type = bestType;
                distance = bestDistance;
            }

            if (node.childLinks == null) {
                node = node.nextLink;
            } else {
                node = node.childLinks[(node.slotIndex[listIndex] << 1) + 1];
            }

            bestDistance = distance;
            bestType = type;
        }

        return best;
    }

    /**
     * Step 4, the straight walk from resetToIdle. If no attack starts and the player has a script
     * actor, a visible target that overlaps this unit ends the chase: the unit is reset and handed
     * to that actor. When the walk times out or ends (ready), the unit searches again.
     */
    private void updateTargetMove() {
        BaseUnit target = (BaseUnit) (this.children == null ? null : this.children[5]);
        if (!this.handleTargetAction(target)) {
            BaseUnit scriptActor = GameScene.levelController.getScriptActor();
            boolean visible = target.isVisible();
            if (scriptActor != null && visible) {
                if (target.overlapsTarget(this)) {
                    this.resetState();
                    scriptActor.onChaseAccepted(this);
                    return;
                }
            } else if (visible) {
                this.findNearestTarget();
            }

            if (this.ready) {
                this.startAttack(-1);
            }
        }

    }

    /**
     * Step 12. It walks to the tile named by the current pair with no timeout, so only arrival or
     * a collision ends the move.
     */
    private void followPath() {
        this.lastState = 12;
        GameScene worldEntity = (GameScene)this.world;
        this.moveTowards(worldEntity.tileToX(this.pathPoints[this.pathPoints[0]]), worldEntity.tileToY(this.pathPoints[this.pathPoints[0] + 1]), Integer.MAX_VALUE);
    }

    /**
     * Step 25: when the kill animation ends, the kill is reported with 15 and the unit is reset.
     */
    private void updateDeathCheck() {
        if (this.isAnimationDone()) {
            GameScene.levelController.onKilled((BaseUnit) this, 15);
            this.resetState();
        }

    }

    /**
     * Step 26. slots[10] is set to 3000, the effect bar is cleared and the status bar's slot
     * released; finishBarAction then waits for that bar to fill.
     */
    private void enterRetreatState() {
        this.slots[10] = 3000;
        this.clearAnimState();
        this.chaseStep = 0;
        ActorBar bar = (ActorBar) (this.children == null ? null : this.children[1]);
        if (bar.isBarActive()) {
            bar.clearPendingAction();
        }

        ((ActorBar) (this.children == null ? null : this.children[7])).releaseSlot();
        this.lastState = 26;
    }

    /**
     * Step 18, after swinging at the player: when the animation ends the unit searches again with
     * no extra wait.
     */
    private void retryAttack() {
        if (this.isAnimationDone()) {
            this.startAttack(0);
        }

    }

    /**
     * Step 1. It waits until slots[6] has run out and either slots[10] has run out or the status
     * bar is hidden. A unit with a mission goes to its target. A special kind needs only
     * spriteData[12] > 0 for this, and other kinds need spriteData[13] > 0 too. Otherwise the
     * nearest candidate goes into child 5 and is attacked or walked toward. If no candidate is
     * found, nothing starts and the check repeats next frame.
     */
    private void updateSearch() {
        ActorBar statusBar = (ActorBar) (this.children == null ? null : this.children[7]);
        if (this.slots[6] <= 0 && (this.slots[10] <= 0 || !statusBar.isBarVisible())) {
            short[] data = this.spriteData;
            short targetId = data[12];
            short ownerId = data[13];
            if (this.isSpecialState() ? targetId > 0 : targetId > 0 && ownerId > 0) {
                this.setTarget(this.currentTarget());
            } else {
                BaseUnit nearest = this.findNearestTarget();
                this.attachSlot((Entity2) nearest, 5);
                if (!this.handleTargetAction(nearest) && nearest != null) {
                    this.resetToIdle(nearest);
                }
            }
        }

    }

    public static void setPathTable(short[] record) {
        // Works like setStateFrames, but the group in entry 1 picks one of 3 sub-tables and the
        // kind in entry 0 a row in it.
        short[] entry = new short[record.length - 5];

        for (int i = 0; i < entry.length; ++i) {
            entry[i] = record[i + 5];
        }

        short state = entry[0];
        short group = entry[1];
        if (pathTable == null) {
            pathTable = new short[3][][];
        }

        if (pathTable[group] == null) {
            pathTable[group] = new short[9][];
        }

        pathTable[group][state] = entry;
    }

    public static void setActionTable(short[] record) {
        // Works like setPathTable. onSpawned and every currentActionFrames call read group 0 only,
        // so the rows for kinds in use must arrive with group 0.
        short[] entry = new short[record.length - 5];

        for (int i = 0; i < entry.length; ++i) {
            entry[i] = record[i + 5];
        }

        short state = entry[0];
        short group = entry[1];
        if (actionTable == null) {
            actionTable = new short[3][][];
        }

        if (actionTable[group] == null) {
            actionTable[group] = new short[9][];
        }

        actionTable[group][state] = entry;
    }

    private short[] currentActionFrames() {
        int state = this.getState();
        return actionTable[0][state];
    }

    /**
     * Kinds 4 and 7 stay put and follow missions only. They never chase candidates, are not
     * attacked, and are kept to tile 19.
     */
    private boolean isSpecialState() {
        int state = this.getState();
        return state == 4 || state == 7;
    }

    private BaseUnit currentTarget() {
        return (BaseUnit) (this.children == null ? null : this.children[6]);
    }

    /**
     * Step 2, the hit reaction. When the hold in slots[7] goes negative, a unit that can still act
     * searches again, and one that cannot dies through enterIdleState.
     */
    private void updateAttackStep() {
        if (this.slots[7] < 0) {
            if (this.canAct()) {
                this.startAttack(-1);
            } else {
                this.enterIdleState();
            }
        }

    }

    /**
     * Steps 11 (zone route), 4 (straight walk) and 12 (tile path) are the ones in which a
     * collision or blocked tile makes the unit turn aside.
     */
    private boolean isChasing() {
        return this.lastState == 11 || this.lastState == 4 || this.lastState == 12;
    }

    /**
     * A pending hold is cut to 50 rather than cleared. The flinch animation comes from stateFrames
     * column 8, and step 9 returns to searching when it ends.
     */
    private void enterAttackState() {
        if (this.slots[7] > 0) {
            this.slots[7] = 50;
        }

        this.lastState = 9;
        int anim = this.stateFrame(8);
        this.clearAnimState();
        this.startAnimation(anim, false, this.effectId2);
    }

    /**
     * With a null argument the target is looked up as a type-7 unit with the id in spriteData[12];
     * if none exists the call does nothing. The target goes into child 6, its phase picks the
     * walking animation, and the follower stops within its getSizeW. The unit then enters step 16.
     */
    private void setTarget(BaseUnit target) {
        BaseUnit next;
        if (target == null) {
            short id = this.spriteData[12];
            next = (BaseUnit)this.world.findByType(id, 7);
            if (next == null) {
                return;
            }
        } else {
            next = target;
        }

        this.clearTarget(next);
        int phase = next.getPhase();
        int size = next.getSizeW();
        this.faceTowards(next);
        int targetX = next.getPosX();
        int targetY = next.getPosZ();
        this.startAnimation(this.stateFrame(attackFrames[phase]), true, this.effectId2);
        this.followers[0].startMove(targetX, targetY, size, true);
        this.lastState = 16;
    }

    /**
     * Uses the zone route between this unit's zone and the target's. Routes are stored one way, so
     * when fromId > toId the unit walks them from the last index down. For example, going from
     * zone 5 to zone 2 starts at pathDirs.length - 1. When either zone is missing, or the route is
     * used up, the unit walks straight at the target instead.
     */
    private void moveAlongPath(BaseUnit target) {
        int firstIndex = 0;
        this.setZone(((GameScene)this.world).zoneAt(this.posX, this.posZ));
        BaseUnit targetZone = target.getZone();
        GameScene worldEntity = (GameScene)this.world;
        BaseUnit zone = this.getZone();
        byte[] route;
        if (zone != null && targetZone != null) {
            int fromId = zone.getRouteId();
            int toId = targetZone.getRouteId();
            route = worldEntity.getPairData(fromId, toId);
            if (route != null) {
                this.pathReversed = fromId > toId;
            }
        } else {
            route = null;
        }

        // The index restarts only when getPairData returns a different array. While the same route
        // is walked, progress is kept across calls.
        if (this.pathDirs != route) {
            this.pathDirs = route;
            if (this.pathDirs != null) {
                this.pathIndex = (byte) (this.pathReversed ? this.pathDirs.length - 1 : firstIndex);
            }
        }

        if (this.pathDirs != null && this.pathIndex >= 0 && this.pathIndex < this.pathDirs.length) {
            GameScene worldData = (GameScene)this.world;
            BaseUnit waypoint = (BaseUnit) worldData.getPoolEntry(this.pathDirs[this.pathIndex]);
            int dx = this.posX - waypoint.getPosX();
            int dy = this.posZ - waypoint.getPosZ();
            if (GameScene2.engine.distance(dx, dy) < waypointRadius) {
                if (this.pathReversed) {
                    --this.pathIndex;
                } else {
                    ++this.pathIndex;
                }
            }

            if (this.pathIndex >= 0 && this.pathIndex < this.pathDirs.length) {
                BaseUnit next = worldData.getPoolEntry(this.pathDirs[this.pathIndex]);
                this.clearTarget(next);
                this.faceTowards(next);
                this.moveTowards(next.getPosX(), next.getPosZ(), Integer.MAX_VALUE);
                this.lastState = 11;
            } else {
                this.resetToIdle(target);
            }
        } else {
            this.resetToIdle(target);
        }

    }

    /**
     * When the last position is within scriptCount in x and yOffset in z of the target, a tile
     * path is searched inside a box around the target; if it yields a pair the unit follows it. In
     * every other case the zone route is used.
     */
    private void tryFollowPath(BaseUnit target) {
        int fromX = this.lastX;
        int fromY = this.lastZ;
        int targetX = target.getPosX();
        int targetY = target.getPosZ();
        if (GameScene2.engine.inRange(fromX, targetX - CombatUnit.scriptCount, CombatUnit.scriptCount + targetX) && GameScene2.engine.inRange(fromY, targetY - CombatUnit.yOffset, CombatUnit.yOffset + targetY)) {
            ((GameScene)this.world).findTilePath(fromX, fromY, targetX, targetY, targetX - CombatUnit.scriptCount, targetY - CombatUnit.yOffset, CombatUnit.scriptCount << 1, CombatUnit.scriptCount << 1, this.pathPoints);
            if (this.pathPoints[0] > 0) {
                this.followPath();
            } else {
                this.moveAlongPath(target);
            }
        } else {
            this.moveAlongPath(target);
        }

    }

    /**
     * While the status bar is shown the animation is cleared and no move starts. Otherwise speed
     * is (script[4] + bodyOffset) << 10, halved with half-speed playback while the effect bar is
     * active. For example, 3 + 1 gives 4096, or 2048 when halved. The duration is the follower's
     * timeout.
     */
    private void moveTowards(int targetX, int targetY, int duration) {
        this.setAngle(GameScene2.engine.atan2(targetX - this.posX, targetY - this.posZ));
        int anim = this.stateFrame(7);
        ActorBar effectBar = (ActorBar) (this.children == null ? null : this.children[1]);
        if (((ActorBar) (this.children != null ? this.children[7] : null)).isBarVisible()) {
            this.clearAnimState();
        } else {
            int speed;
            if (effectBar.isBarActive()) {
                this.playStateScript(anim, true, this.effectId2, GameScene2.unitScale >> 1);
                speed = this.getCurrentScript()[4] + GameStats.bodyOffset << 10 >> 1;
            } else {
                this.startAnimation(anim, true, this.effectId2);
                speed = this.getCurrentScript()[4] + GameStats.bodyOffset << 10;
            }

            this.followers[0].startMove(targetX, targetY, speed, true);
            this.followers[0].timeLeft = duration;
        }

    }

    /**
     * Step 2. The unit is pushed in the given direction at the given speed, and slots[7] holds the
     * time after which updateAttackStep ends the reaction.
     */
    private void startHitReaction(int direction, int duration, int speed) {
        this.startAnimation(this.stateFrame(4), false, this.effectId2);
        this.followers[0].startDirection(direction, speed);
        this.slots[7] = duration;
        this.lastState = 2;
    }

    @Override
    public final void paint() throws bd {
        super.paint();
        if (this.slots[9] < 0) {
            this.updateBarTimers();
        }

        if (this.slots[10] < 0) {
            ActorBar statusBar = (ActorBar) (this.children == null ? null : this.children[7]);
            if (statusBar.isBarVisible()) {
                statusBar.hideBar();
            }

            if (statusBar.isBarFull()) {
                this.stopBar();
            }
        }

        BaseUnit scriptActor = GameScene.levelController.getScriptActor();
        if (!(scriptActor != null && ((Entity2) scriptActor).typeId == this.typeId)) {
            ZombieGameScene player = GameScene.levelController;
            if (BaseUnit.distanceBetween(player, this) > threatRange) {
                BaseUnit playerScriptActor = player.getScriptActor();
                if ((playerScriptActor == null || !playerScriptActor.acceptsChaser(this)) && !this.isSpecialState()) {
                    // lastState is set before resetState, so the unit is in step 15 when it next
                    // runs.
                    this.lastState = 15;
                    this.resetState();
                }
            }
        }

        switch (this.getState()) {
            case 0:
            case 1:
            case 3:
                switch (this.lastState) {
                    case 1:
                        this.updateSearch();
                        break;
                    case 2:
                        this.updateAttackStep();
                        break;
                    case 3:
                        this.updateAttackCooldown();
                        break;
                    case 4:
                        this.updateTargetMove();
                        break;
                    case 6:
                        if (this.getState() == 0 && this.hitBox[0] != -19870226 && this.hitSoundReady) {
                            this.hitSoundReady = false;
                            GameScene2.engine.playSound(15);
                        }

                        if (this.isAnimationDone()) {
                            this.hitSoundReady = true;
                            // After the swing, action column 3 becomes the wait before the next
                            // search.
                            this.startAttack(this.currentActionFrames()[3]);
                        }
                        break;
                    case 9:
                        this.updateIdleTimer();
                        break;
                    case 11:
                        this.updateTargetAttack();
                        break;
                    case 12:
                        this.updatePathFollow();
                        break;
                    case 14:
                        this.updateWaitCheck();
                        break;
                    case 15:
                        this.updateThreatCheck();
                        break;
                    case 16:
                        this.updateAttackCheck();
                        break;
                    case 18:
                        this.retryAttack();
                        break;
                    case 19:
                        this.updateReturnCheck();
                        break;
                    case 20:
                        this.updateDistanceCheck();
                        break;
                    case 25:
                        this.updateDeathCheck();
                        break;
                    case 26:
                        this.finishBarAction();
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (this.lastState) {
                    case 1:
                        this.updateSearch();
                        break;
                    case 2:
                        this.updateAttackStep();
                        break;
                    case 3:
                        this.slots[7] = Integer.MAX_VALUE;
                        if (this.isAnimationDone()) {
                            this.beginAttackSequence();
                        }
                        break;
                    case 4: {
                        BaseUnit target = (BaseUnit) (this.children == null ? null : this.children[5]);
                        if (!this.handleTargetAction(target)) {
                            int dx = target.getPosX() - this.posX;
                            int dy = target.getPosZ() - this.posZ;
                            // Near the target, kind 2 switches to stateFrames column 2 and its
                            // speed, but keeps the same move going.
                            if (GameScene2.engine.distance(dx, dy) < attackRange) {
                                this.startAnimation(this.stateFrame(2), true, this.effectId2);
                                int speed = this.getCurrentScript()[4] + GameStats.bodyOffset << 10;
                                this.followers[0].velocity = speed;
                            }

                            if (this.ready) {
                                this.startAttack(-1);
                            }
                        }
                        break;
                    }
                    case 6:
                        if (this.isAnimationDone()) {
                            this.beginAttackSequence();
                        }
                        break;
                    case 9:
                        this.updateIdleTimer();
                        break;
                    case 11:
                        this.updateTargetAttack();
                        break;
                    case 12:
                        this.updatePathFollow();
                        break;
                    case 14:
                        this.updateWaitCheck();
                        break;
                    case 15:
                        this.updateThreatCheck();
                        break;
                    case 16:
                        this.updateAttackCheck();
                        break;
                    case 17:
                        this.slots[7] = Integer.MAX_VALUE;
                        if (this.isAnimationDone()) {
                            this.resetState();
                        }
                        break;
                    case 18:
                        this.retryAttack();
                        break;
                    case 19:
                        this.updateReturnCheck();
                        break;
                    case 26:
                        this.finishBarAction();
                        break;
                    default:
                        break;
                }
                break;
            case 4:
            case 7:
                switch (this.lastState) {
                    case 1:
                        this.updateSearch();
                        break;
                    case 16:
                        this.updateAttackCheck();
                        GameScene.levelController.tryStealTarget(this);
                        break;
                    case 19:
                        this.updateReturnCheck();
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                switch (this.lastState) {
                    case 1:
                        this.updateSearch();
                        break;
                    case 2:
                        this.updateAttackStep();
                        break;
                    case 3:
                        this.updateAttackCooldown();
                        break;
                    case 4:
                        this.updateTargetMove();
                        break;
                    case 9:
                        this.updateIdleTimer();
                        break;
                    case 11:
                        this.updateTargetAttack();
                        break;
                    case 12:
                        this.updatePathFollow();
                        break;
                    case 14:
                        this.updateWaitCheck();
                        break;
                    case 15:
                        this.updateThreatCheck();
                        break;
                    case 16:
                        this.updateAttackCheck();
                        break;
                    case 18:
                        this.retryAttack();
                        break;
                    case 19:
                        this.updateReturnCheck();
                        break;
                    case 20:
                        this.updateDistanceCheck();
                        break;
                    // Kind 6 charge. Step 21 is the wind-up, then step 22 runs along the facing
                    // angle for 1000 with chargeAccel, then step 23 plays impact animation 107.
                    // Step 24 is a 2000 recovery with animation 108, after which the unit searches
                    // again. onMerge only lets full damage through during step 24.
                    case 21:
                        if (this.isAnimationDone()) {
                            this.startAnimation(this.stateFrame(3), true, this.effectId2);
                            int speed = this.getCurrentScript()[4] + GameStats.bodyOffset << 10;
                            this.followers[0].startRoute(this.positionOffset, speed);
                            this.followers[0].timeLeft = 1000;
                            this.followers[0].accel = chargeAccel;
                            this.lastState = 22;
                            GameScene2.engine.playSound(46);
                        }
                        break;
                    case 22:
                        if (this.ready) {
                            this.startAnimation(107, false, this.effectId2);
                            this.clearAnimState();
                            this.lastState = 23;
                        }
                        break;
                    case 23:
                        if (this.isAnimationDone()) {
                            this.slots[6] = 2000;
                            this.startAnimation(108, true, this.effectId2);
                            this.lastState = 24;
                        }
                        break;
                    case 24:
                        if (this.slots[6] < 0) {
                            this.startAttack(-1);
                        }
                        break;
                    case 25:
                        this.updateDeathCheck();
                        break;
                    case 26:
                        this.finishBarAction();
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                switch (this.lastState) {
                    case 1:
                        this.updateSearch();
                        break;
                    case 2:
                        this.updateAttackStep();
                        break;
                    case 3:
                        this.updateAttackCooldown();
                        break;
                    case 4:
                        this.updateTargetMove();
                        break;
                    case 6: {
                        if (this.isAnimationDone()) {
                            this.startAttack(this.currentActionFrames()[3]);
                            this.lastHash = -1;
                        }

                        // The render check runs once per timer value, because several paint calls
                        // can see the same value.
                        int frame = this.getTimer();
                        if (this.lastHash != frame) {
                            this.lastHash = (short) frame;
                            int[] offset = GameScene2.engine.getColorBank(0);
                            this.render(0, offset);
                            // The point written by render(0, offset) is relative to the unit. If
                            // offset[0] equals this constant, nothing is fired.
                            if (offset[0] != -19870226) {
                                int spawnX = offset[0] + this.posX;
                                int offsetY = offset[1];
                                int spawnY = this.posZ + offsetY;
                                this.faceTowards((BaseUnit) (this.children == null ? null : this.children[5]));
                                short angle = this.positionOffset;
                                GameScene scene = GameScene.current;
                                short[] script = this.getCurrentScript();
                                short damage = script[6];
                                // Three projectiles: straight ahead and one to each side.
                                BaseUnit first = scene.nextIdleEntity();
                                int speed = script[4] << 10;
                                first.initProjectile(angle, damage, this.layerId, speed);
                                first.placeAt(spawnX, projectileHeight, projectileHeight + spawnY);
                                BaseUnit second = scene.nextIdleEntity();
                                second.initProjectile(angle - sideOffset, damage, this.layerId, speed);
                                second.placeAt(spawnX, projectileHeight, projectileHeight + spawnY);
                                BaseUnit third = scene.nextIdleEntity();
                                third.initProjectile(angle + sideOffset, damage, this.layerId, speed);
                                third.placeAt(spawnX, projectileHeight, spawnY + projectileHeight);
                            }
                        }
                        break;
                    }
                    case 9:
                        this.updateIdleTimer();
                        break;
                    case 11:
                        this.updateTargetAttack();
                        break;
                    case 12:
                        this.updatePathFollow();
                        break;
                    case 14:
                        this.updateWaitCheck();
                        break;
                    case 15:
                        this.updateThreatCheck();
                        break;
                    case 16:
                        this.updateAttackCheck();
                        break;
                    case 18:
                        this.retryAttack();
                        break;
                    case 19:
                        this.updateReturnCheck();
                        break;
                    case 20:
                        this.updateDistanceCheck();
                        break;
                    case 25:
                        this.updateDeathCheck();
                        break;
                    case 26:
                        this.finishBarAction();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The box spans 10 whole units (10240) on each side in x, 10 behind and 5 ahead in z. For
     * example, posX 102400 gives 92160..112640. It is then copied into cornerY.
     */
    protected final void updateBounds() {
        int x = this.posX;
        int y = this.posZ;
        this.renderClipped(this.cornerX, x, y);
        this.renderOffset(0, this.hitBox, x, y);
        this.boundsBuffer[0] = this.posX - 10240;
        this.boundsBuffer[1] = this.posZ - 10240;
        this.boundsBuffer[2] = this.posX + 10240;
        this.boundsBuffer[3] = this.posZ + 5120;
        System.arraycopy(this.boundsBuffer, 0, this.cornerY, 0, this.boundsBuffer.length);
    }

    public final void setHealthBar(int value) {
        this.slots[11] = value;
    }

    /**
     * Reads spriteData: [6] start animation, [7] kind, [8] active, [9] enabled, [15] health
     * override, [16] layer. The action row for the kind must already be loaded, and its column 7
     * must be 0..6 for stateSpeeds.
     */
    public final void onSpawned() {
        short[] data = this.spriteData;
        this.allocState(1);
        this.layerId = (byte) data[16];
        this.setActionCode(5);
        this.setActive(data[8] != 0);
        this.enabled = data[9] != 0;
        short state = data[7];
        short[] frames = actionTable[0][state];
        this.setTile(1, stateSpeeds[frames[7]]);
        short speed = frames[8];
        short variant = frames[9];
        this.playOnce(data[6], true, GameScene2.unitScale);
        short health;
        // A negative override, for example -1, means the table's default health in column 2 is
        // used.
        if (data[15] >= 0) {
            health = data[15];
        } else {
            health = frames[2];
        }

        this.maxHealth = health;
        this.setHealth(health);
        // An enabled special kind registers and starts searching through refreshEnabled. Every
        // other unit starts in step 0, which paint does not handle, so it waits.
        if (this.isSpecialState() && this.enabled) {
            this.refreshEnabled();
        } else {
            this.lastState = 0;
        }

        this.setSpeed(speed);
        this.setLayer(variant);
        this.setLayerDepth(GameScene2.unitScale);
    }

    @Override
    public final void resetState() {
        super.resetState();
        int state = this.getState();
        GameScene.current.onEntityRemoved(state);
        ZombieGameScene player = GameScene.levelController;
        if (player.getFocus() == this) {
            player.setFocus(null);
        }

    }

    public final int getActorType() {
        return 1;
    }

    /**
     * The attack type this unit carries when it hits others, read by their onMerge as
     * attacker.getPathIndex(): 9 for kind 0, 5 for kind 2, 0 otherwise.
     */
    public final int getPathIndex() {
        switch (this.getState()) {
            case 0:
                return 9;
            case 2:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Read by onMerge as the damage this unit deals, from entry 6 of the current script.
     */
    public final int getLayer() {
        return this.getCurrentScript()[6];
    }

    /**
     * Only while dirty: the four bars in child slots 0, 1, 4 and 7 are refreshed and the cache
     * flushed.
     */
    public final void update() {
        Entity2 none = null;
        if (this.dirty) {
            ((ActorBar) (this.children == null ? null : this.children[0])).updateBar();
            this.flushCache();
            ActorBar effectBar = (ActorBar) (this.children == null ? null : this.children[1]);
            ActorBar hitEffect = (ActorBar) (this.children == null ? null : this.children[4]);
            ActorBar statusBar = (ActorBar) (this.children != null ? this.children[7] : none);
            effectBar.updateBar();
            hitEffect.updateBar();
            statusBar.updateBar();
            boolean soundFlag = GameScene2.soundOn;
        }

    }

    /**
     * Skipped while frozen. An active unit starts searching and registers its kind with the scene,
     * so an active unit must not pass through here twice without a resetState in between, or it is
     * counted twice.
     */
    public final void refreshEnabled() {
        if (!this.frozen) {
            super.refreshEnabled();
            if (this.isActive()) {
                this.startAttack(-1);
                int state = this.getState();
                GameScene.current.onEntityAdded(state);
            }
        }

    }

    /**
     * Returns the unit to search step 1 with no mission target, its enabled flag reloaded from
     * spriteData[9] and both bars cleared. Children 1 and 7 must exist by now, which onRelease
     * ensures.
     */
    public final void resetAll() {
        super.resetAll();
        short[] data = this.spriteData;
        if (data != null) {
            this.enabled = data[9] != 0;
        }

        this.forwardCommand(99);
        this.clearTarget((BaseUnit) null);
        this.lastState = 1;
        this.updateBarTimers();
        this.stopBar();
    }

    /**
     * Adds the unit to world list 0 and to list 19 for special kinds or list 4 otherwise.
     * onActivate removes it from the same lists, so the two must pick lists the same way.
     */
    public final void onDeactivate() {
        World world = this.world;
        world.insert((Entity2) this, 0);
        if (this.isSpecialState()) {
            world.insert((Entity2) this, 19);
        } else {
            world.insert((Entity2) this, 4);
        }

    }

    public final void onActivate() {
        World world = this.world;
        world.unlink(this, 0);
        if (this.isSpecialState()) {
            world.unlink(this, 19);
        } else {
            world.unlink(this, 4);
        }

    }

    /**
     * The order matters. refreshEnabled runs before lastState is set, so its switch to searching
     * is overwritten by step 14. The unit is also left not ready and hidden until updateWaitCheck
     * sees the animation end.
     */
    public final void applyConfig(short[] config, int anim) {
        this.applySprite(config);
        this.resetAll();
        this.playOnce(anim, false, GameScene2.unitScale);
        this.refreshEnabled();
        this.slots[7] = Integer.MAX_VALUE;
        this.enabled = true;
        this.setActive(true);
        this.playOnce(anim, false, GameScene2.unitScale);
        this.lastState = 14;
        this.setReady(false);
        this.setVisible(false);
        // a pooled unit is in no region of the level: it joins the scene's logic (list 0) here
        this.onDeactivate();
    }

    public final int getSpriteIndex() {
        return 0;
    }

    /**
     * Runs each frame. The hit effect is advanced and cleared when done. The bar in child 0 is
     * placed spawnDelay to the side and spawnCount back in z. The effect and status bars follow
     * the unit, then pending changes are committed.
     */
    public final void destroy() throws bd {
        Entity2 none = null;
        this.updateTick();
        ActorBar hitEffect = (ActorBar) (this.children == null ? null : this.children[4]);
        hitEffect.advanceBar();
        if (((BaseUnit) hitEffect).isAnimationDone()) {
            ((ActorBar) (this.children == null ? null : this.children[4])).clearPendingAction();
        }

        int x = this.posX;
        int z = this.posY;
        int y = this.posZ;
        int labelY = y - CombatUnit.spawnCount;
        ActorBar effectBar = (ActorBar) (this.children == null ? null : this.children[1]);
        ActorBar healthBar = (ActorBar) (this.children != null ? this.children[0] : none);
        ActorBar statusBar = (ActorBar) this.getChild(7);
        healthBar.placeAt(CombatUnit.spawnDelay + x, this.posY, labelY);
        effectBar.placeAt(x, z, y);
        statusBar.placeAt(x, z, y);
        this.commitPending();
    }

    /**
     * The 8 children and the hit-effect and status bars must exist before resetAll, which reads
     * child 7. The 12 slots cover indexes up to 11, and pathPoints holds the index plus 50 pairs.
     */
    public final void onRelease() {
        this.allocState(1);
        this.allocateChildren(8);
        this.initSubUnits();
        super.onRelease();
        GameScene worldEntity = (GameScene)this.world;
        ActorBar hitEffect = (ActorBar) worldEntity.createEntity(3);
        hitEffect.configureEffect();
        this.attachSlot((Entity2) hitEffect, 4);
        ActorBar statusBar = (ActorBar) worldEntity.createEntity(3);
        statusBar.configureStatus();
        this.attachSlot((Entity2) statusBar, 7);
        this.allocateSlots(12);
        this.positionBox = new int[4];
        this.pathPoints = new short[101];
        this.resetAll();
    }

    /**
     * Follower 0 carries all walking, charging and knockback. Follower 1 carries the push from
     * onAttach and is reset in every updateLogic.
     */
    protected final PathFollower[] createFollowers() {
        this.childUpdates = true;
        return new PathFollower[]{new PathFollower(this), new PathFollower(this)};
    }

    /**
     * Returns this unit only for special kinds or during an attack step (6, 17, 18 or 22);
     * otherwise null.
     */
    public final BaseUnit getNeighborA() {
        return !this.isSpecialState() && this.lastState != 6 && this.lastState != 17 && this.lastState != 22 && this.lastState != 18 ? null : this;
    }

    /**
     * Null for special kinds and in steps 2, 3 and 14. handleTargetAction will not swing at a unit
     * that returns null here.
     */
    public final BaseUnit getBlockingActor() {
        Layout self = this;
        if (this.isSpecialState()) {
            self = null;
        } else if (this.lastState == 3 || this.lastState == 14 || this.lastState == 2) {
            self = null;
        }

        return self;
    }

    /**
     * A non-negative spriteData[14] activates the type-7 unit with that id at this position, if it
     * exists. Otherwise a pooled unit on this layer starts following with action column 10.
     */
    public final void spawnDrop() {
        short dropId = this.spriteData[14];
        GameScene worldEntity = (GameScene)this.world;
        if (dropId >= 0) {
            BaseUnit drop = (BaseUnit)this.world.findByType(dropId, 7);
            if (drop != null) {
                drop.activateAt(this.posX, this.posY, this.posZ);
            }
        } else {
            BaseUnit drop = worldEntity.obtainPooled();
            drop.setLayer(this.layerId);
            drop.setActionCode(5);
            drop.setPosition(this.posX, this.posY, this.posZ);
            ((GameConstants) drop).startFollow(this.currentActionFrames()[10]);
        }

    }

    /**
     * Null during the hit reaction, death and rise steps (2, 3 and 14); this unit otherwise.
     */
    public final BaseUnit getNeighborB() {
        return this.lastState == 3 || this.lastState == 14 || this.lastState == 2 ? null : this;
    }

    public final int[] getBoundsA() {
        return this.boundsBuffer;
    }

    public final int[] getHitRect() {
        return this.boundsBuffer;
    }

    /**
     * The ready flag is cleared after every base move update, so ready only reports a move the
     * follower finished since.
     */
    public final void updateAfterMove() {
        super.updateAfterMove();
        this.setReady(false);
    }

    public final int[] getHitRectB() {
        return this.hitBox;
    }

    /**
     * typeId 6 units go straight back to searching after the base handling.
     */
    public final void onDeath() {
        super.onDeath();
        if (this.typeId == 6) {
            this.startAttack(-1);
        }

    }

    @Override
    public final void onCollide(BaseUnit other) {
        if (!other.checkCollision(this.typeId) && !other.isLocked()) {
            if (((ActorBar) (this.children == null ? null : this.children[1])).isBarActive()) {
                other.showHealthBar();
            }

            if (other.isSolid()) {
                int fromX = this.lastX;
                int fromY = this.lastZ;
                int x = this.posX;
                int z = this.posY;
                int y = this.posZ;
                BaseUnit obstacle = other;
                int centerX = obstacle.getPosX();
                int centerY = obstacle.getPosZ();
                if (GameScene2.engine.distance(x - centerX, y - centerY) <= GameScene2.engine.distance(fromX - centerX, fromY - centerY)) {
                    this.setPosition(x, z, fromY);
                    if (GameScene2.engine.intersects(this.getPositionBox(), other.getPositionBox())) {
                        this.setPosition(fromX, z, y);
                        if (GameScene2.engine.intersects(this.getPositionBox(), other.getPositionBox())) {
                            this.setPosition(fromX, z, fromY);
                        }
                    }

                    this.chaseTarget(obstacle);
                }
            } else {
                int fromX = this.lastX;
                int fromY = this.lastZ;
                int x = this.posX;
                int z = this.posY;
                int y = this.posZ;
                BaseUnit obstacle = other;
                int[] bounds = this.boundsBuffer;
                int[] otherBounds = other.getBoundsA();
                // The midpoint test runs only when this distance is negative; otherwise the
                // slide-back below runs at once.
                if (GameScene2.engine.distance(otherBounds[2] - otherBounds[0], otherBounds[3] - otherBounds[1]) < 0) {
                    int midX = otherBounds[0] + otherBounds[2] >> 1;
                    int midY = otherBounds[1] + otherBounds[3] >> 1;
                    if (GameScene2.engine.distance(x - midX, y - midY) > GameScene2.engine.distance(fromX - midX, fromY - midY)) {
                        return;
                    }
                }

                this.setPosition(x, z, fromY);
                if (GameScene2.engine.intersects(bounds, otherBounds)) {
                    this.setPosition(fromX, z, y);
                    if (GameScene2.engine.intersects(bounds, otherBounds)) {
                        this.setPosition(fromX, z, fromY);
                    }
                }

                this.chaseTarget(obstacle);
            }
        }

    }

    public final int getHealthBarValue() {
        return this.slots[11];
    }

    /**
     * Hits of type 16 do nothing on tile 20. Kind 3 handles some types first: 7 and 16 make it
     * flinch and then take damage; 13 resets the attacker and retreats, and 14 bounces the
     * attacker, both without damage. Any other type pushes it back with no damage. Kind 6 takes 1
     * point except during recovery step 24. If the unit can no longer act afterwards, it is
     * knocked back at moveSpeed.
     */
    public final void onMerge(BaseUnit attacker) {
        if (this.isActive() && this.canAct()) {
            int attackType = attacker.getPathIndex();
            if (attackType != 16 || this.getTileAt(this.posX, this.posZ) != 20) {
                this.lastAction = (byte) attacker.getPathIndex();
                if (this.getState() == 3) {
                    if (attackType != 7 && attackType != 16) {
                        if (attackType == 13) {
                            attacker.resetState();
                            this.enterRetreatState();
                            return;
                        }

                        if (attackType == 14) {
                            attacker.onBounce();
                            return;
                        }

                        this.startHitReaction(attacker.getSpriteFrame(), GameStats.hpBase + 170, knockbackSpeed);
                        return;
                    }

                    this.enterAttackState();
                }

                int damage = attacker.getLayer();
                this.takeDamage(this.isMeleeState() && this.lastState != 24 ? 1 : damage);
                int x = this.posX;
                int y = this.posZ;
                ActorBar hitEffect = (ActorBar) (this.children == null ? null : this.children[4]);
                // The hit effect is variant 1 when random(0, 2) returns 1, and variant 0
                // otherwise.
                if (GameScene2.engine.random(0, 2) == 1) {
                    hitEffect.showEffect(0, x, y, this.layerId);
                } else {
                    hitEffect.showEffect(1, x, y, this.layerId);
                }

                GameScene2.engine.playSound(37);
                switch (attackType) {
                    case 7:
                    case 16:
                        if (this.getState() != 6) {
                            this.enterAttackState();
                        }
                        break;
                    case 8:
                        this.showHealthBar();
                        break;
                    case 11:
                        if (this.lastState != 16 && this.lastState != 18) {
                            this.startHitReaction(this.frameIndex, 200, -stepSize);
                        }
                        break;
                    case 12:
                        this.enterRetreatState();
                        break;
                    case 13:
                        attacker.resetState();
                        this.enterRetreatState();
                        break;
                    case 14:
                        attacker.onBounce();
                        break;
                    default:
                        if (this.lastState != 16 && this.lastState != 18) {
                            // A positive timer value from the attacker becomes the hold in
                            // slots[7]. Kind 1 also flinches at once.
                            int hold = attacker.getTimerValue();
                            attacker.getSpriteFrame();
                            if (hold > 0) {
                                this.slots[7] = hold;
                            }

                            if (this.getState() == 1) {
                                this.lastState = 9;
                                int anim = this.stateFrame(4);
                                this.clearAnimState();
                                this.startAnimation(anim, false, this.effectId2);
                            }
                        }
                        break;
                }

                if (!this.canAct()) {
                    this.startHitReaction(attacker.getSpriteFrame(), 120, moveSpeed);
                }
            }
        }
    }

    /**
     * Types 1, 2, 5, 6, 7, 8, 11, 12, 13, 14 and 16 are taken; any other type is refused before
     * onMerge runs.
     */
    public final boolean canMerge(BaseUnit attacker) {
        int attackType = attacker.getPathIndex();
        return attackType == 1 || attackType == 2 || attackType == 5 || attackType == 6 || attackType == 7 || attackType == 16 || attackType == 8 || attackType == 12
                || attackType == 11 || attackType == 13 || attackType == 14;
    }

    /**
     * Special kinds (4 and 7) skip the tile rules below. Tile 7 kills the unit and starts sinking
     * step 20. Layer 3 is left on tiles 0, 10 and 12 and entered on tile 8. Each layer has its own
     * blocking tiles, and tiles 2, 9, 14, 19, 26 and 27 block everyone.
     */
    public final void updateLogic() throws bd {
        super.updateLogic();
        this.followers[1].reset();
        if (this.canAct()) {
            switch (this.getState()) {
                case 4:
                case 7:
                    break;
                default:
                    if (this.isActive()) {
                        int tile = ((GameScene)this.world).getTileAt(this.posX, this.posZ);
                        if (tile == 7) {
                            GameScene.levelController.onKilled((BaseUnit) this, -1);
                            this.setHealth(-1);
                            this.lastState = 20;
                            this.followers[0].startFromPoint(0, GameScene2.unitScale, 0, sinkSpeed);
                            this.followers[0].accel = chaseAccel;
                            break;
                        }

                        if (this.layerId == 3) {
                            switch (tile) {
                                case 0:
                                    this.layerId = 0;
                                    this.setActionCode(5);
                                    break;
                                case 10:
                                    this.layerId = 1;
                                    this.setActionCode(5);
                                    break;
                                case 12:
                                    this.layerId = 2;
                                    this.setActionCode(5);
                                    break;
                                default:
                                    break;
                            }
                        } else if (tile == 8) {
                            this.layerId = 3;
                        }

                        boolean blocked;
                        switch (tile) {
                            case 1:
                            case 15:
                            case 23:
                                blocked = this.layerId == 0;
                                break;
                            case 9:
                            case 27:
                                blocked = true;
                                break;
                            case 11:
                            case 16:
                            case 24:
                                blocked = this.layerId == 1;
                                break;
                            case 13:
                            case 17:
                            case 25:
                                blocked = this.layerId == 2;
                                break;
                            default:
                                blocked = false;
                                break;
                        }

                        // A blocked unit returns to its last position. A special kind counts as
                        // blocked on any tile but 19, which keeps it on those tiles.
                        if ((blocked || tile == 2 || tile == 19 || tile == 14 || tile == 26) && !this.isSpecialState()
                                || this.isSpecialState() && tile != 19) {
                            this.setPosition(this.lastX, this.lastY, this.lastZ);
                            if (this.isChasing()) {
                                BaseUnit pathTarget = (BaseUnit) this.getChild(5);
                                // Blocked by a tile, the unit may turn aside up to five times
                                // before a new path search, two more than after a collision.
                                if (this.chaseStep < 5) {
                                    int startX = this.posX;
                                    int startY = this.posZ;
                                    int currentX = pathTarget.getPosX();
                                    int currentY = pathTarget.getPosZ();
                                    int angle = GameScene2.engine.atan2(currentX - startX, currentY - startY);
                                    int heading = this.followers[0].heading;
                                    int newHeading;
                                    if (this.chaseStep == 0 && GameScene2.engine.angleDiff(heading, angle) < 0) {
                                        newHeading = GameScene2.engine.angleAdd(heading, -GameScene2.turnSpeed);
                                    } else {
                                        newHeading = GameScene2.engine.angleAdd(heading, GameScene2.turnSpeed);
                                    }

                                    short[] script = this.getCurrentScript();
                                    this.setAngle(newHeading);
                                    int speed = script[4] + GameStats.bodyOffset << 10;
                                    this.startAnimation(script[1], false, this.effectId2);
                                    this.followers[0].startRoute(newHeading, speed);
                                    this.followers[0].timeLeft = 300;
                                    ++this.chaseStep;
                                    break;
                                }

                                this.tryFollowPath(pathTarget);
                                this.chaseStep = 0;
                            }
                        }
                    }
                    break;
            }
        }

    }

    public final int getSpriteFrame() {
        return 0;
    }

    @Override
    public final void onMerged() {
    }

    /**
     * Only x, z and size are written; entry 1 keeps whatever value it held before.
     */
    public final int[] getPositionBox() {
        this.positionBox[0] = this.posX;
        this.positionBox[2] = this.posZ;
        this.positionBox[3] = collisionSize;
        return this.positionBox;
    }

    @Override
    public final boolean isSolid() {
        return true;
    }

    public final void setIdleSprite() {
        this.setTile(1, 13);
        this.playOnce(!GameScene2.hasBlood ? 0 : 1, false, GameScene2.unitScale);
    }

    /**
     * Death path. Sound 36 plays and the kill is reported with lastAction unless that is 99. In
     * step 3 kind 2 plays animation 95, which paint follows with beginAttackSequence. Other kinds
     * become the corpse sprite, variant 1 only when blood is on. A drop is spawned and both bars
     * cleared.
     */
    public final void enterIdleState() {
        int variant = 1;
        GameScene2.engine.playSound(36);
        if (this.lastAction != 99) {
            GameScene.levelController.onKilled((BaseUnit) this, (int) this.lastAction);
        }

        this.clearAnimState();
        this.lastState = 3;
        if (this.getState() != 2) {
            this.setTile(1, 13);
            if (GameScene2.hasBlood) {
                this.setLayer(1);
            } else {
                this.setLayer(0);
                variant = 0;
            }

            this.playOnce(variant, false, GameScene2.unitScale);
        } else {
            this.startAnimation(95, false, this.effectId2);
        }

        this.spawnDrop();
        this.updateBarTimers();
        this.stopBar();
    }

    public final int getRewardValue() {
        return this.currentActionFrames()[10];
    }

    /**
     * The guard keeps a second call from restarting the sound and the animation.
     */
    public final void startKillAnimation() {
        if (this.lastState != 25) {
            GameScene2.engine.playSound(14);
            this.lastState = 25;
            this.clearAnimState();
            this.startAnimation(this.stateFrame(9), false, this.effectId2);
        }

    }

    public final void skipKillReport() {
        this.lastAction = 99;
    }

    /**
     * slots[9] = 3000 sets the display time; paint clears the effect bar once it goes negative.
     * The bar's value comes from stateDurations for this kind.
     */
    public final void showHealthBar() {
        this.slots[9] = 3000;
        ActorBar statusBar = (ActorBar) (this.children == null ? null : this.children[7]);
        if (statusBar.isBarVisible()) {
            statusBar.hideBar();
        }

        ActorBar effectBar = (ActorBar) (this.children == null ? null : this.children[1]);
        int state = this.getState();
        effectBar.setValue(stateDurations[state]);
    }

    /**
     * Kind 1 is the default before spriteData is set.
     */
    public final int getState() {
        short[] data = this.spriteData;
        return data == null ? 1 : (int) data[7];
    }

    @Override
    public final void setPosition(int x, int z, int y) {
        super.setPosition(x, z, y);
        this.updateBounds();
    }

    @Override
    public final void onAttach(BaseUnit other) {
        int speed = other.getCurrentSpeed();
        int offset = GameScene2.engine.scaleByFrame(speed) + CombatUnit.scriptOffset;
        this.followers[1].startPlanar(this.posX - other.getPosX(), this.posZ - other.getPosZ(), offset);
    }

    /**
     * The animation time scale (SpriteNode's frameIndex, hidden in CombatUnit by the 8-way facing
     * of the same name): full speed at unitScale, slowed while the unit sinks.
     */
    private void setLayerDepth(int scale) {
        ((SpriteNode) this).frameIndex = (short) scale;
    }

    /** GameScene.updateHazards lets go of the player when the current mission does not hold this unit. */
    public final void cancelFollow() {
        this.clearTarget((BaseUnit) null);
    }
}
