/*
 * A combat unit whose per-tick state machine runs only for typeId 55. It idles, chases the level
 * controller, walks to a target unit and runs a timed interaction with it, or walks back along a
 * traced tile path. onRelease must allocate the children, the slots and pathBuffer before
 * onSpawned reads configuration from spriteData. After that, updateTimers dispatches on lastState
 * each tick, and paint handles the chase state by reverting the move and tracing a route that
 * releaseSlot walks. Child 5 holds the engaged target and child 6 the locked one.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

public final class ChaserUnit
  extends CombatUnit
{
  /**
   * Chasing starts only when the controller is at least aggroRange away, and state 5 stops within
   * half of it; attackRange starts an interaction and leashRange bounds shouldAbandonTarget.
   */
  public static int aggroRange;
  public static int attackRange;
  /**
   * Indexed by a target's getCount(); a count of 5 picks 125 and a count of 6 picks 126.
   */
  private static int[] animationIds = { 122, 120, 121, 123, 124, 125, 126, 127 };
  public static int leashRange;
  // pathBuffer[0] is the index of the current waypoint, followed by x/y tile pairs
  private short[] pathBuffer;
  /**
   * Waypoints already stepped in state 9; it is capped at 5 and reset to 0 whenever the walk ends.
   */
  private int stepCount = 0;
  /**
   * Set from spriteData[8] being nonzero; it lets the unit re-issue moves when out of attack range
   * and keeps state 9 stepping.
   */
  private boolean forced;
  
  static
  {
    // unused colour table
    int[] colors = { 1175278, 16744703, 16755251 };
  }
  
  public ChaserUnit(World paramWorld)
  {
    super(paramWorld);
  }
  
  /**
   * Arrival is when the target's status equals spriteData[11]; any other status moves on to the
   * target's linked target.
   */
  private void reactToTarget()
  {
    MovableUnit localEntity = getTarget3();
    if (localEntity != null)
    {
      short s = this.spriteData[11];
      if (((BaseUnit)localEntity).getStatus() == s)
      {
        BaseUnit localActor = GameScene.levelController.getScriptActor();
        if (localActor != null) {
          localActor.notifyReached(this);
        }
        resetToIdle();
        // Set after resetToIdle, which writes 0, so the unit ends in state 3, which has no case in
        // updateTimers.
        this.lastState = 3;
      }
      else
      {
        moveToTarget((MovableUnit)localEntity.getLinkedTarget());
      }
    }
  }
  
  private void resetToIdle()
  {
    this.lastState = 0;
    faceTowards(GameScene.levelController);
    startAnimation(121, true, this.frameStep);
    refreshVisuals();
  }

  /** Shown with its new stance (not updateState, the activation, which calls resetToIdle). */
  private void refreshVisuals()
  {
    setDirty(true);
  }
  
  /**
   * Layer 3 is left for layer 0, 1 or 2 on tile 0, 10 or 12, and any other layer enters 3 on tile
   * 8; each change sets action code 5.
   */
  private void updateStance()
  {
    int i = ((GameScene)this.world).getTileAt(this.posX, this.posZ);
    if (this.layerId == 3)
    {
      switch (i)
      {
      case 0: 
        this.layerId = 0;
        setActionCode(5);
        break;
      case 10: 
        this.layerId = 1;
        setActionCode(5);
        break;
      case 12: 
        this.layerId = 2;
        setActionCode(5);
        break;
      default: 
        break;
      }
    }
    else if (i == 8)
    {
      this.layerId = 3;
      setActionCode(5);
    }
  }
  
  /**
   * The waypoint is read at index pathBuffer[0] for x and the next index for y, then the unit
   * faces it and moves there in state 9.
   */
  private void releaseSlot()
  {
    this.lastState = 9;
    GameScene localEntity = (GameScene)this.world;
    int j = localEntity.tileToX(this.pathBuffer[this.pathBuffer[0]]);
    int k = localEntity.tileToY(this.pathBuffer[(this.pathBuffer[0] + 1)]);
    setAngle(GameScene2.engine.atan2(j - this.posX, k - this.posZ));
    startAnimation(122, true, this.frameStep);
    // Addition binds tighter than the shift, so a script value of 2 and a mapHeight of 3 give 5 <<
    // 10 = 5120.
    int m = getCurrentScript()[4] + GameStats.mapHeight << 10;
    this.followers[0].startMove(j, k, m, true);
  }
  
  /**
   * True when the controller is aiming, is beyond leashRange, is on another layer, or when this
   * unit's own tile is blocked.
   */
  private boolean shouldAbandonTarget()
  {
    ZombieGameScene localZombieGameScene = GameScene.levelController;
    return (localZombieGameScene.isAiming)
        || (BaseUnit.distanceBetween(this, GameScene.levelController) > leashRange)
        || (localZombieGameScene.layerId != this.layerId)
        || (((GameScene)this.world).isBlockedAt(this.posX, this.posZ));
  }
  
  protected final void updateTimers()
    throws bd
  {
    super.updateTimers();
    switch (this.typeId)
    {
    case 55: 
      {
        int j = this.slots[7];
        // Flipped when slots[7] is negative or has bit 0x80 clear; for example 200 (0xC8) is not
        // flipped, but 100 is.
        setFlipX((j < 0) || ((j & 0x80) == 0));
        switch (this.lastState)
        {
        case 0: 
          // State 0 waits for slots[6] to reach zero, then spriteData[15] picks a mode: 1 chases
          // the controller, 2 walks to a unit of type spriteData[10], and 3 triggers the unit of
          // type spriteData[16].
          if ((this.slots[6] <= 0) && (!shouldAbandonTarget()))
          {
            switch (this.spriteData[15])
            {
            case 1: 
              {
                ZombieGameScene localZombieGameScene = GameScene.levelController;
                if ((!localZombieGameScene.isAiming) && (BaseUnit.distanceBetween(this, localZombieGameScene) >= aggroRange))
                {
                  lockTarget(localZombieGameScene);
                  faceTowards(localZombieGameScene);
                  startAnimation(122, true, this.frameStep);
                  int n = getCurrentScript()[4] + GameStats.mapHeight << 10;
                  this.followers[0].startMove(localZombieGameScene.posX, localZombieGameScene.posZ, n, true);
                  this.lastState = 5;
                }
                break;
              }
            case 2: 
              {
                short[] arrayOfShort = this.spriteData;
                short s3 = arrayOfShort[10];
                short s4 = arrayOfShort[11];
                if ((s3 > 0) && (s4 > 0))
                {
                  MovableUnit localEntity = getTarget3();
                  // An existing engaged target is kept; otherwise the first unit of the configured
                  // type is looked up.
                  moveToTarget(localEntity == null ? (MovableUnit)this.world.findByType(s3, 7) : localEntity);
                  if (getTarget3() != null) {
                    this.lastState = 1;
                  }
                }
                break;
              }
            case 3: 
              {
                // State 8 keeps the triggered unit going until shouldAbandonTarget ends it and
                // deactivates that unit.
                this.lastState = 8;
                short s2 = this.spriteData[16];
                BaseUnit localEntity2 = (BaseUnit)this.world.findByType(s2, 7);
                faceTowards(localEntity2);
                startAnimation(127, true, this.frameStep);
                localEntity2.resetAll();
                break;
              }
            default: 
              break;
            }
          }
          break;
        case 1: 
          if (shouldAbandonTarget())
          {
            resetToIdle();
          }
          else
          {
            MovableUnit localEntity1 = getTarget3();
            int m = localEntity1.getPosX() - this.posX;
            int i1 = localEntity1.getPosZ() - this.posZ;
            // Within attackRange, a positive target cooldown starts an interaction and a zero or
            // negative one counts as arrival.
            if (GameScene2.engine.distance(m, i1) < attackRange)
            {
              int i2 = getTarget3().getCooldown();
              if (i2 > 0)
              {
                int i3 = getTarget3().getCount();
                // States 2 and 7 wait on this value before handing control back to reactToTarget.
                this.slots[6] = i2;
                // Count 5 drives a bar child (state 6), count 6 waits for the timer and then
                // places the bar (state 7), and any other count just waits (state 2).
                if (i3 == 5)
                {
                  this.lastState = 6;
                  int i5 = getTarget3().getSlotId();
                  BaseUnit localEntity3 = (BaseUnit)this.world.findByType(i5, 7);
                  if (localEntity3 != null)
                  {
                    faceTowards(localEntity3);
                    ((ActorBar) localEntity3).setAmount(i2);
                  }
                }
                else if (i3 == 6)
                {
                  this.lastState = 7;
                }
                else
                {
                  this.lastState = 2;
                }
                startAnimation(animationIds[i3], true, this.flipState);
              }
              else
              {
                reactToTarget();
              }
            }
            else if (this.forced)
            {
              moveToTarget(localEntity1);
            }
          }
          // Runs every state-1 tick, including the tick that abandons the target.
          updateStance();
          break;
        case 2: 
          if (this.slots[6] <= 0) {
            reactToTarget();
          }
          break;
        case 4: 
          if (this.slots[7] < 0) {
            resetToIdle();
          }
          break;
        // The chase ends on abandonment, or once the controller is within aggroRange >> 1 (200
        // when aggroRange is 400). A forced unit skips the distance test and stops on its first
        // tick here.
        case 5: 
          {
            updateStance();
            ZombieGameScene localZombieGameScene = GameScene.levelController;
            if (!shouldAbandonTarget())
            {
              int k = BaseUnit.distanceBetween(this, localZombieGameScene);
              if ((!this.forced) && (k >= aggroRange >> 1)) {
                break;
              }
            }
            faceTowards(GameScene.levelController);
            startAnimation(121, true, this.frameStep);
            refreshVisuals();
            this.lastState = 0;
            break;
          }
        case 6: 
          {
            // The interaction finishes only when the bar child reports isDone.
            int i7 = getTarget3().getSlotId();
            BaseUnit localEntity4 = (BaseUnit)this.world.findByType(i7, 7);
            if ((localEntity4 != null) && (localEntity4.isDone()))
            {
              localEntity4.complete();
              reactToTarget();
            }
            break;
          }
        case 7: 
          // This test is strict (< 0), unlike state 2, which accepts zero.
          if (this.slots[6] < 0)
          {
            int i7 = getTarget3().getSlotId();
            BaseUnit localEntity4 = (BaseUnit)this.world.findByType(i7, 7);
            if (localEntity4 != null)
            {
              localEntity4.updateState();
              localEntity4.setPosition(this.posX, this.posY, this.posZ);
            }
            reactToTarget();
          }
          break;
        case 8: 
          if (shouldAbandonTarget())
          {
            resetToIdle();
            short s1 = this.spriteData[16];
            ((BaseUnit)this.world.findByType(s1, 7)).deactivate();
          }
          break;
        case 9: 
          // Each tick moves the index back two shorts to the previous x/y pair. Starting from 7,
          // it visits 5, 3 and 1, and the next step reaches -1 and idles.
          if (this.forced)
          {
            // follow the traced route for a limited number of waypoints
            if (this.stepCount < 5)
            {
              this.stepCount += 1;
              this.pathBuffer[0] = ((short)(this.pathBuffer[0] - 2));
              if (this.pathBuffer[0] < 0) {
                this.stepCount = 0;
                resetToIdle();
              } else {
                releaseSlot();
              }
            }
            else
            {
              this.stepCount = 0;
              resetToIdle();
            }
          }
          break;
        default: 
          break;
        }
        break;
      }
    default: 
      break;
    }
  }
  
  /**
   * If damage leaves the unit unable to act, health is pinned at -1 and the target is released.
   */
  protected final void handleDamage(int paramInt)
  {
    super.takeDamage(paramInt);
    if (!canAct())
    {
      setHealth(-1);
      releaseTarget();
    }
  }
  
  protected final void prepareDraw()
  {
    renderClipped(this.cornerX, this.posX, this.posZ);
  }
  
  /**
   * The unit hands itself to the script actor, if there is one, and clears stateCode.
   */
  private void releaseTarget()
  {
    BaseUnit localEntity = GameScene.levelController.getScriptActor();
    if (localEntity != null) {
      localEntity.acceptOwner(this);
    }
    this.stateCode = 0;
  }
  
  public final void setTargetCode(int paramInt)
  {
    this.slots[8] = paramInt;
  }
  
  /**
   * All configuration comes from spriteData: [14] is the layer, [7] the action, [9] both max and
   * current health, [13] stateCode, [6] the flip, [5] the animation, [8] forced, [12] the name key
   * and [17] the stance.
   */
  public final void onSpawned()
  {
    allocState(1);
    switch (this.typeId)
    {
    case 55: 
      {
        short[] arrayOfShort = this.spriteData;
        setTile(1, 3);
        this.layerId = ((byte)arrayOfShort[14]);
        setActionCode(arrayOfShort[7]);
        short s2 = arrayOfShort[9];
        this.maxHealth = s2;
        setHealth(s2);
        this.stateCode = ((byte)arrayOfShort[13]);
        setFlipX(arrayOfShort[6] != 0);
        playOnce(arrayOfShort[5], true, GameScene2.unitScale);
        this.forced = (arrayOfShort[8] != 0);
        if (this.targetName == null)
        {
          short s3 = arrayOfShort[12];
          this.targetName = Session.player.lookupName(s3);
          if (this.targetName != null) {
            // Setting this marks that a name was found, and getRemaining reports it.
            this.slots[8] = Integer.MAX_VALUE;
          }
        }
        setStance(arrayOfShort[17]);
        this.lastState = 0;
        break;
      }
    default: 
      break;
    }
  }
  
  /**
   * Refreshes the three bar children 0 to 2 only when dirty; the children must already be
   * allocated by onRelease.
   */
  public final void updateLogic()
  {
    if (this.dirty)
    {
      ActorBar localActorBar1 = (ActorBar)(this.children == null ? null : this.children[1]);
      ActorBar localActorBar2 = (ActorBar)(this.children == null ? null : this.children[2]);
      ((ActorBar)(this.children == null ? null : this.children[0])).updateBar();
      localActorBar2.updateBar();
      flushCache();
      localActorBar1.updateBar();
    }
  }
  
  public final void paint()
    throws bd
  {
    super.paint();
    // Only a chasing unit (state 5) that can still act is checked against the tile under it after
    // drawing.
    if ((canAct()) && (5 == this.lastState))
    {
      int i = ((GameScene)this.world).getTileAt(this.posX, this.posZ);
      switch (i)
      {
      case 0: 
      case 23: 
      case 24: 
      case 25: 
        return;
      case 1: 
      case 11: 
      case 13: 
        // Tiles 1, 11 and 13 count as walkable only on layer tile - 1: tile 1 with layer 0 falls
        // through to the revert, and tile 1 with layer 2 returns.
        if (this.layerId == --i) {
          break;
        }
        return;
      default: 
        break;
      }
      // The move is undone to the last position. A route is then traced only when that position
      // lies within scriptCount in x and yOffset in z of the locked target.
      setPosition(this.lastX, this.lastY, this.lastZ);
      BaseUnit localEntity1 = (BaseUnit)getChild(6);
      if (localEntity1 != null)
      {
        int j = this.lastX;
        int k = this.lastZ;
        int m = localEntity1.getPosX();
        int n = localEntity1.getPosZ();
        if ((GameScene2.engine.inRange(j, m - scriptCount, scriptCount + m)) && (GameScene2.engine.inRange(k, n - yOffset, yOffset + n)))
        {
          ((GameScene)this.world).findTilePath(j, k, m, n, m - scriptCount, n - yOffset, scriptCount << 1, scriptCount << 1, this.pathBuffer);
          // A positive waypoint index means a route was found, so walking starts; otherwise the
          // unit idles.
          if (this.pathBuffer[0] > 0) {
            releaseSlot();
          } else {
            resetToIdle();
          }
        }
        else
        {
          resetToIdle();
        }
      }
    }
  }
  
  public final void updateState()
  {
    super.updateState();
    switch (this.typeId)
    {
    case 55: 
      resetToIdle();
      // This makes state 0 wait before acting again, and engageTarget(null) clears both target
      // children.
      this.slots[6] = 3000;
      engageTarget(null);
      break;
    default: 
      break;
    }
  }
  
  public final void resetAll()
  {
    super.resetAll();
    forwardCommand(99);
  }
  
  /**
   * Deactivation inserts the unit into world lists 0 and 18, and onActivate unlinks it from the
   * same two.
   */
  public final void onDeactivate()
  {
    World localWorld = this.world;
    localWorld.insert(this, 0);
    localWorld.insert(this, 18);
  }
  
  public final void onActivate()
  {
    World localWorld = this.world;
    localWorld.unlink(this, 0);
    localWorld.unlink(this, 18);
  }
  
  public final int getTargetSlot()
  {
    return 1;
  }
  
  /**
   * Bars 1 and 2 sit at the unit's position; bar 0 is offset by spawnDelay in x and by -spawnCount
   * in z.
   */
  public final void destroy()
    throws bd
  {
    updateTick();
    int i = this.posX;
    int j = this.posY;
    int k = this.posZ;
    int m = k - spawnCount;
    ActorBar localActorBar1 = (ActorBar)(this.children == null ? null : this.children[1]);
    ActorBar localActorBar2 = (ActorBar)(this.children == null ? null : this.children[2]);
    ActorBar localActorBar3 = (ActorBar)(this.children != null ? this.children[0] : null);
    localActorBar2.placeAt(i, j, k);
    localActorBar3.placeAt(spawnDelay + i, this.posY, m);
    localActorBar1.placeAt(i, j, k);
    commitPending();
  }
  
  public final int getRemaining()
  {
    return this.slots[8];
  }
  
  public final int[] getBoundsRect()
  {
    return null;
  }
  
  public final int[] getHitRect()
  {
    return this.cornerX;
  }
  
  /**
   * Every move in this class goes through followers[0], the single follower created here.
   */
  public final PathFollower[] createFollowers()
  {
    this.childUpdates = true;
    return new PathFollower[] { new PathFollower(this) };
  }
  
  public final BaseUnit getNeighborA()
  {
    return null;
  }
  
  /**
   * Returns this unit unless slots[7] is positive.
   */
  public final BaseUnit getNeighborB()
  {
    return this.slots[7] > 0 ? null : this;
  }
  
  public final void clear()
  {
    super.clear();
    setActive(false);
  }
  
  public final int getCost()
  {
    return 0;
  }
  
  private MovableUnit getTarget3()
  {
    return (MovableUnit)(this.children == null ? null : this.children[5]);
  }
  
  /**
   * Health drops by the other unit's layer value. A survivor gets slots[7] = 200, which also
   * clears the flip in updateTimers.
   */
  public final void onMerge(BaseUnit paramEntity)
  {
    if (canAct())
    {
      int i = paramEntity.getLayer();
      setHealth(this.health - i);
      GameScene2.engine.playSound(41);
      if (!canAct()) {
        releaseTarget();
      } else {
        this.slots[7] = 200;
      }
    }
  }
  
  /**
   * Merging is allowed only with units on path index 0, 5 or 9.
   */
  public final boolean canMerge(BaseUnit paramEntity)
  {
    boolean bool;
    switch (paramEntity.getPathIndex())
    {
    case 0: 
    case 5: 
    case 9: 
      bool = true;
      break;
    default: 
      bool = false;
      break;
    }
    return bool;
  }
  
  public final void onRelease()
  {
    // Children are allocated before initSubUnits and the superclass run; child 4 gets a fresh bar,
    // and nine slots cover indices 0 to 8.
    allocateChildren(7);
    initSubUnits();
    super.onRelease();
    ActorBar localActorBar = (ActorBar)((GameScene)this.world).createEntity(3);
    localActorBar.reset();
    setChild((BaseUnit)localActorBar, 4);
    allocateSlots(9);
    // 101 shorts hold the waypoint index plus 50 x/y pairs.
    this.pathBuffer = new short[101];
  }
  
  /**
   * A null target leaves the state unchanged. Otherwise the stopping distance is getSizeW() +
   * mapHeight, without the shift used in releaseSlot.
   */
  private void moveToTarget(MovableUnit paramEntity)
  {
    if (paramEntity != null)
    {
      engageTarget(paramEntity);
      int i = paramEntity.getCount();
      int j = paramEntity.getSizeW() + GameStats.mapHeight;
      faceTowards(paramEntity);
      int k = paramEntity.getPosX();
      int m = paramEntity.getPosZ();
      startAnimation(animationIds[i], true, this.frameStep);
      this.followers[0].startMove(k, m, j, true);
      this.lastState = 1;
    }
  }
  
  /**
   * Engaging sets both child 5 and child 6, while lockTarget sets only child 6.
   */
  private void engageTarget(BaseUnit paramEntity)
  {
    lockTarget(paramEntity);
    setChild((BaseUnit)paramEntity, 5);
  }
  
  private void lockTarget(BaseUnit paramEntity)
  {
    setChild((BaseUnit)paramEntity, 6);
  }
}
