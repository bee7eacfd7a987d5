/*
 * Base game unit that gives every unit type a neutral default for each hook and runs the shared
 * mechanics on top of BaseObject. startEffect takes an effect id from a shared counter that cycles
 * 0..7. updateTick draws or releases that effect each tick, and clearEffect or releaseSlotAndReset
 * hand it back to Session.player. resolveCollisions tests the targets and neighbours of two units,
 * using circle or rectangle overlap on matching layers, and calls their collide and merge hooks.
 * updateActivation and deactivateAll use hitActive to toggle the units in list 8 once per change.
 * freeze and unfreeze save and restore the enabled flag.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

public class BaseUnit extends BaseObject implements Entity
{
	/**
	 * Shared by all units; startEffect hands out its current value and then advances it, wrapping
	 * 7 back to 0.
	 */
	public static byte spawnSequence = 0;
	public byte effectId;
	short tagId;
	public static int hitMargin,gameStage,hitMarginY;
	byte lastSlot = -1;
	protected int[] cornerX;
	protected int[] cornerY;
	public short[] spriteData;
	byte layerId = 0;
	/**
	 * -1 means no effect is running. updateTick draws only when this is 0 or more, and
	 * releaseSlotAndReset acts only then.
	 */
	private byte actionIndex = -1;
	/**
	 * Frame offset tables read by CombatUnit.moveWithSpeed for 16-, 8- and 4-direction animations;
	 * directions past the middle reuse earlier frames mirrored, e.g. direction 6 in the 16 table
	 * gives offset 2 drawn mirrored.
	 */
	public static int[] frameOffsetsA = { 0, 1, 2, 3, 4, 3, 2, 1, 0, 8, 7, 6, 5, 6, 7, 8 };
    public static int[] frameOffsetsB = { 0, 1, 2, 1, 0, 4, 3, 4 };
    public static int[] frameOffsetsC = { 0, 1, 0, 2 };
	/**
	 * True after updateActivation has deactivated the list-8 children or, for other unit types,
	 * this unit. Both updateActivation and deactivateAll check it, so their loops run once per
	 * change rather than every call.
	 */
	private boolean hitActive = false;
	
	public BaseUnit(World world)
	{
		super(world);
	}
	
	protected void takeDamage( int i )
	{
	}
	
	public final void setActionCode(int code)
	{
		// Layer number packs the unit's layerId in the tens and the code in the units, e.g.
		// layerId 2 with code 3 gives layer 23.
		super.setLayer(layerId * 10 + code);
	}
	
	protected void updateTimers() throws bd 
	{
		
	}
	
	/**
	 * Distance on the ground plane: X and Z differences go to engine.distance, and Y is ignored.
	 */
	public static int distanceBetween(BaseUnit ent1, BaseUnit ent2)
	{
		int v = ent1.getPosX() - ent2.getPosX();
		int startX = v;
		int startY = ent1.getPosZ() - ent2.getPosZ();
		
		return GameScene2.engine.distance(startX, startY);
	}
	
	protected void prepareDraw() 
	{
        
	}

	public void setTargetCode(int i) 
	{
		
	}
	
	public void onSpawned() 
	{
		
	}
	
	/**
	 * Runs only when a subclass enables canDrawShadow and the target has a bounds rectangle. The
	 * rectangle, grown by a quarter of hitMargin, is passed through four replaceTiles calls in a
	 * fixed order; drawBorder issues the opposite pairs (0 and layerId+15, 19 and 18).
	 */
	public final void drawShadow() 
	{
		if (this.canDrawShadow()) {
			final BaseUnit target = (BaseUnit)this.getTarget();
			if (target != null) 
			{
				this.prepareDraw();
				final GameScene worldEntity = (GameScene)this.world;
				int[] array = target.getBoundsRect();
				if (array != null) 
				{
					int[] rect = GameScene2.engine.getColorBank( 0 );
					// hitMargin >> 2 grows each side by a quarter margin, e.g. hitMargin 40 widens
					// the box by 10 on every edge. The getColorBank(0) array is written in place.
					rect[0] = array[0] - ( hitMargin >> 2);
					rect[1] = array[1] - ( hitMargin >> 2);
					rect[2] = array[2] + ( hitMargin >> 2);
					rect[3] = array[3] + ( hitMargin >> 2);
			
					worldEntity.replaceTiles(rect, (byte)(layerId + 15), (byte)0);
					worldEntity.replaceTiles(rect, (byte)(layerId + 15), (byte)(layerId + 23));
					worldEntity.replaceTiles(rect, (byte)(layerId + 15), (byte)26);
					worldEntity.replaceTiles(rect, (byte)18, (byte)19);
				}
			}
		}
	}
	
	public void setTarget(int i, int i1) {}

	public void resetState()
	{
		super.resetState();
		// Releases any effect slot after the base reset, so a reset unit no longer draws its
		// effect.
		releaseSlotAndReset();
	}
	
	public boolean isActive()
	{
		return super.isActive();
	}
	
	protected void startAction() 
	{
		
	}
	
	public void update() 
	{
		super.update();
	}
	
	public boolean canAct() 
	{
		return false;
	}
	
	public BaseUnit getSubUnit() 
	{
		return null;
	}
	
	protected void heal( int i ) 
	{
		
	}

	public boolean checkCollision(int i) {
		return false;
	}

	public int getCost()
	{
		return 0;
	}
	public int getCellY()
	{
		return 0;
	}
	public int getPathIndex() 
	{
		return -1;
	}

	public int getLayer() 
	{
		return 0;
	}
	
	/**
	 * Does nothing without sprite data. It resets first and then reapplies the data, so type and
	 * position return to their loaded values.
	 */
	public void reloadSprite() 
	{
		if ( spriteData != null )
		{
			resetState();
			applySprite( spriteData );
		}
	}

	public void onTick(int ticks) 
	{
		
	}
	
	/**
	 * Gated by shouldRefresh, which is true here; onActivate runs before the sprite data is
	 * reapplied.
	 */
	public void refreshSprite()
	{
		if( shouldRefresh() )
		{
			onActivate();
			if ( spriteData != null )
			{
				applySprite( spriteData );
			}
		}
	}
	
	/**
	 * Writes a zero-size rectangle at the unit's X and Z; the array needs at least four slots.
	 */
	public void fillBounds(int[] array) 
	{
		int x = posX;
		int y = posZ;
		array[0] = x;
		array[1] = y;
		array[2] = x;
		array[3] = y;
    }
 
	public void forwardCommand(final int n) {
	}
	
	public void onFrame(int stateId) {
	}

	public final void setLayerId(final int n) {
		layerId = (byte)n;
	}
	
	/**
	 * Registers with the player only while a script actor exists. clearEffect must run before
	 * actionIndex is set, because it resets actionIndex to -1. Example: with spawnSequence at 7
	 * the unit gets effect 7 and the counter wraps to 0.
	 */
	public final void startEffect(final int spriteId) {
		if (GameScene.levelController.getScriptActor() != null) 
		{
			Session.player.addEntity((BaseUnit)this);
		}
		clearEffect();
		actionIndex = (byte)spriteId;
		effectId = spawnSequence;
		spawnSequence++;
		if ( spawnSequence >= 8 )
		{
			spawnSequence = 0;
		}
		updateState();
	}
	
	public final void setTagId(final int tagId) {
		this.tagId = (short)tagId;
	}

	public void updateLogic() throws bd
	{
		super.updateLogic();
	}
	
	public void updateState() {
		super.updateState();
		// The onDeactivate hook runs after every base state update.
		onDeactivate();
	}
	
	public void resetAll() {
		super.resetAll();
		releaseSlotAndReset();
		// releaseSlotAndReset already clears actionIndex when an effect was running; this covers
		// the case where it was not.
		actionIndex = -1;
	}
	
	public void onEnter() 
	{
	}
	
	public void onActivate() 
	{
		
	}
	
	public void onDeactivate() 
	{
		
	}
	
	public boolean isVisible() 
	{
		return false;
	}
	
	public int[] getBounds() 
	{
		// cornerX stays null unless a subclass allocates it, as CombatUnit.initSubUnits does.
		return cornerX;
	}
	
	public boolean isInteractive() 
	{
		return true;
	}

	/** GameScene.buildTiles' tree takes in the units that activate themselves and the mission zones. */
	public boolean isSortable()
	{
		return isInteractive();
	}
	
	public void setPending(int target, int slot) 
	{
		
	}
	
	public void setRegion( int minY, int maxY, int rightX, int leftX) 
	{
	
	}

	
	public int getDepth()
	{
		return 0;
	}
	
	public boolean isBusy()
	{
		return false;
	}

	public boolean isDead()
	{
		return false;
	}

	public boolean isDone()
	{
		return false;
	}

	public boolean isActing()
	{
		return false;
	}

	/**
	 * Ready once the current animation has finished.
	 */
	public boolean isReady()
	{
		return isAnimationDone();
	}

	public int getStatus()
	{
		return -1;
	}

	public boolean isLocked() 
	{
		return false;
	}

	public int getTargetSlot() 
	{
		return -1;
	}
	
	public int getPriority() 
	{
		return 1;
	}
	protected boolean canUseSpecial() 
	{
		return false;
	}
	
	public boolean isMoving() 
	{
		return false;
	}
	
	public void destroy() throws bd 
	{
		super.destroy();
	}
	
	public void init() 
	{
		super.init();
		// The onRelease hook runs after base initialisation.
		onRelease();
	}

	public void onRelease() 
	{
		
	}
	
	protected PathFollower[] createFollowers() 
	{
		return super.createFollowers();
	}

	public BaseUnit getNeighborA() 
	{
		return null;
	}

	public BaseUnit getNeighborB() 
	{
		return null;
	}

	public void onMerge(BaseUnit ent) 
	{
		
	}
	
	public void onMerged() 
	{
		
	}

	public void onPostUpdate() {
		
	}

	public BaseUnit getTarget() 
	{
		return null;
	}

	public int[] getPathData() 
	{
		return null;
	}
	
	public boolean hasPath() 
	{
		return false;
	}
	
	public boolean isSolid() 
	{
		return false;
	}
	
	public int[] getBoundsRect() 
	{
		return null;
	}

	public boolean shouldRefresh()
	{
		return true;
	}

	public int[] getHitRect() 
	{
		return null;
	}

	public void refreshEnabled() 
	{
		// Copies the ready flag into the enabled flag.
		setEnabled(ready);
	}

	public int[] getHitRectB() 
	{
		return null;
	}

	protected boolean canDrawShadow() 
	{
		return false;
	}

	public boolean isWaiting() 
	{
		return false;
	}

	public final int getTileAt(int i, int i1) 
	{
		return ((GameScene)this.world).getTileAt(i, i1);
	}

	/**
	 * Sprite data layout: [0] typeId, [1] the value getType returns, and [2] and [3] X and Z in
	 * whole units shifted into 10-bit fixed point, e.g. 5 becomes 5120. Y is set to 0. The array
	 * reference is kept for reloadSprite and refreshSprite.
	 */
	public final void applySprite(short[] spriteData) 
	{
		typeId = spriteData[0];
		setPosition(spriteData[2] << 10, 0, spriteData[3] << 10);
		this.spriteData = spriteData;
		onSpawned();
	}

	public final int getType() 
	{
		// -1 until applySprite has stored data.
		return spriteData == null ? -1 : (int)spriteData[1];
	}

	public int getRemaining() 
	{
		return -1;
	}

	protected void flushCache() 
	{
		super.flushCache();
	}

	/**
	 * Each tick with a running effect, the unit projects its position to the screen. When a layer
	 * other than the level's and other than 3 is set, it draws sprite layerId + 6 (e.g. layer 1
	 * gives 7); otherwise it draws actionIndex. When the draw test fails, the effect is released.
	 */
	protected void updateTick() throws bd 
	{
		super.updateTick();
		if (actionIndex >= 0) 
		{
			syncToScreen();
			int screenX = getScreenX();
			int screenY = getScreenY();
			ZombieGameScene level = GameScene.levelController;
			BaseUnit scriptActor = level.getScriptActor();
			boolean actorActing = scriptActor != null && scriptActor.isActing();
			// enemy-type units are drawn while the level flag is off, all others while it is on
			if (!actorActing || (typeId == 58 ? !level.isInverted() : level.isInverted())) 
			{
				int zOrder = getRenderOffset();
				if (layerId != level.layerId && layerId != 3) 
				{
					Session.player.drawSprite(screenX, screenY, layerId + 6, effectId, zOrder);
				} 
				else 
				{
					Session.player.drawSprite(screenX, screenY, actionIndex, effectId, zOrder);
				}
			} 
			else 
			{
				Session.player.releaseEffect(effectId);
			}
		}
	}

	public boolean canMerge(BaseUnit ent) 
	{
		return false;
	}

	public void paint() throws bd 
	{
		updateTimers();
		prepareDraw();
	}

	public int getMode() 
	{
		return 0;
	}

	/**
	 * Resets only when getStatus reports 12; the base getStatus returns -1, so only subclasses
	 * trigger this.
	 */
	public final void resetIfFinished() 
	{
		if (getStatus() == 12) 
		{
			resetState();
		}
	}

	public void onEndFrame() 
	{
		
	}
	
	public void onCollide( final BaseUnit entity) 
	{
	
	}

	/**
	 * Same expanded target rectangle as drawShadow, with two replaceTiles calls using the opposite
	 * tile pairs.
	 */
	public final void drawBorder()
	{
		{
			BaseUnit target = (BaseUnit)this.getTarget();
			if ( target != null )
			{
				GameScene worldEntity = (GameScene)this.world;
				this.prepareDraw();
				
				int[] targetBounds = target.getBoundsRect();
				
				if( targetBounds != null )
				{
					int[] coords = GameScene2.engine.getColorBank( 0 );
					coords[0] = targetBounds[0] - ( hitMargin >> 2 );
					coords[1] = targetBounds[1] - ( hitMargin >> 2 );
					coords[2] = targetBounds[2] + ( hitMargin >> 2 );
					coords[3] = targetBounds[3] + ( hitMargin >> 2 );
					
					worldEntity.replaceTiles( coords, (byte)0, (byte)(layerId + 15 ) );
					worldEntity.replaceTiles( coords, (byte)19, (byte)(18 ) );
				}
				
			}
		}
	}
	
	public final BaseUnit getFirstChild() 
	{
		// Head of the list kept in link slot 8.
		return (BaseUnit) getLink( 8 );
	}
	
	public final BaseUnit getNextSibling() 
	{
		// Without per-list link arrays, the single nextLink is used. Otherwise each list owns a
		// pair of entries and the odd one is the next unit, e.g. slotIndex[8] = 3 reads
		// childLinks[7].
		return (BaseUnit)(childLinks == null ? nextLink : childLinks[( slotIndex[8] << 1) + 1]);
	}
	
	/**
	 * For typeId 42, the first tick with a collision calls onDeactivate on every list-8 child, and
	 * later colliding ticks do nothing. A tick without collision lets deactivateAll undo this.
	 * Other interactive units call onDeactivate on themselves once, when ready.
	 */
	public final void updateActivation()
	{
		if ( isPlayerType() )
		{
			if ( checkCollision() )
			{
				if ( !hitActive )
				{
					for (BaseUnit child = getFirstChild(); child != null; child = child.getNextSibling())
					{
						((BaseUnit)child).onDeactivate();
					}
				
					hitActive = true;
				}
			}
			else
			{
				deactivateAll();
			}
		}
		else if ( hitActive == false && isInteractive() && ready )
		{
			onDeactivate();
			
			hitActive = true;
		}
	}
	
	public final boolean sameLayer(BaseUnit other) 
	{
		// Layer 3 matches every layer, e.g. layers 1 and 3 match while 1 and 2 do not.
		return this.layerId == other.getLayerId() || this.layerId == 3 || other.getLayerId() == 3;
	}
	
	public final void deactivateAll()
	{
		// Children that report isDone are skipped. hitActive is cleared so the next collision
		// deactivates them again.
		if (hitActive)
	    {
	        for (BaseUnit child = getFirstChild(); child != null; child = child.getNextSibling())
	        {
	        	if ( !((BaseUnit)child).isDone() )
	        	{
	        		((BaseUnit)child).onActivate();
	        	}
	        }

	        hitActive = false;
	    }
	}


	public final int getLayerId() 
	{
		return layerId;
	}

	public final boolean isPlayerType()
	{
		return typeId == 42;
	}

	public final void releaseSlotAndReset() 
	{
		// Only when an effect is running: the player slot is freed first, then the effect itself.
		if ( actionIndex >= 0 )
		{
			Session.player.releaseSlotFor( this );
			clearEffect();
			actionIndex = -1;
		}
	}

	public final void clearEffect() 
	{
		// A negative id means nothing is held. Both ids end at -1 either way, so calling twice is
		// harmless.
		if (effectId >= 0) 
		{
			Session.player.releaseEffect(effectId);
		}
		effectId = -1;
		actionIndex = -1;
	}
	
	public void onSwap()
	{
		
	}

	public final boolean isEnemyType()
	{
		return typeId == 58;
	}

	public final int getTagId()
	{
		return tagId;
	}
	
	/// <summary>
	///  Check collision detection between this entity and source 
	/// </summary>
	public final void resolveCollisions(BaseUnit source)
	{
        // Requires this unit ready and active, and the source able to act. Each test notifies both
        // sides, in both orders.
        if (this.ready && ((BaseUnit) source).canAct() && active)
        {
        	BaseUnit sourceEnt = (BaseUnit)source;
        	BaseUnit sourceTarget = getTarget();
        	BaseUnit destTarget = sourceEnt.getTarget();

        	if (sourceTarget != null && destTarget != null && sameLayer(sourceEnt))
            {
                // When both targets report cost 1, their path data is tested as circles; any other
                // mix uses their bounds rectangles.
                if (sourceTarget.getCost() == 1 && destTarget.getCost() == 1)
                {
                    int[] sourceData = sourceTarget.getPathData();
                    int[] destData = destTarget.getPathData();

                    if ( GameScene2.engine.circlesOverlap( sourceData, destData ))
                    {
                        sourceTarget.onCollide(destTarget);
                        destTarget.onCollide(sourceTarget);
                    }
                }
                else
                {
                    
                    int[] sourceBounds = sourceTarget.getBoundsRect();
                    int[] destBounds = destTarget.getBoundsRect();
                    
                    if (GameScene2.engine.intersects(sourceBounds, destBounds))
                    {
                        sourceTarget.onCollide(destTarget);
                        destTarget.onCollide(sourceTarget);
                    }
                }
            }

            // The merge checks run crosswise, this unit's B neighbour against the source's A and
            // then this A against the source's B. The B side of each pair decides canMerge and
            // receives onMerge.
            BaseUnit neighborB = getNeighborB();
            BaseUnit neighborA = sourceEnt.getNeighborA();

            if (neighborB != null && neighborA != null && sameLayer(sourceEnt) && neighborB.canMerge(neighborA) )
            {
                if (GameScene2.engine.intersects(neighborB.getHitRect(), neighborA.getHitRectB()))
                {
                    neighborB.onMerge(neighborA);
                    neighborA.onMerged();
                }
            }

            neighborA = getNeighborA();
            neighborB = sourceEnt.getNeighborB();

            if (neighborA != null && neighborB != null && sameLayer(sourceEnt) && neighborB.canMerge(neighborA))
            {
                if (GameScene2.engine.intersects(neighborB.getHitRect(), neighborA.getHitRectB()))
                {
                    neighborB.onMerge(neighborA);
                    neighborA.onMerged();
                }
            }
        }
	}
	
	protected final void drawEffect(int layer1, int layer2 ) 
	{
		if (this.effectId >= 0) 
		{
			this.syncToScreen();
			final int screenX = this.getScreenX();
			final int screenY = this.getScreenY();
			final Player player = Session.player;
			final int zOrder = this.getRenderOffset();
			
			// Equal layers draw sprite 0; otherwise the sprite is layer2 + 6, the same numbering
			// updateTick uses.
			if ( layer1 == layer2 )
			{
				player.drawSprite( screenX, screenY, 0, this.effectId, zOrder );
			}
			else
			{
				player.drawSprite( screenX, screenY, layer2 + 6, this.effectId, zOrder);
			}
		}
	}
	
	public void onAttach(BaseUnit parent)
	{
		
	}
	
	/// <summary>
	/// Attach source to the linked list in slot 8
	/// </summary>
	public final void linkRight( BaseUnit source)
	{
		// Passes source to unlinkChild for list 8.
		BaseUnit fB = (BaseUnit)source;
		unlinkChild( fB, 8 );
	}
	
	/// <summary>
	/// Detach source from the linked list in slot 8
	/// </summary>
	public final void linkLeft( BaseUnit source )
	{
		BaseUnit fB = (BaseUnit)source;
		// Passes source to linkChild for list 8.
		linkChild( fB, 8 );
	}

	// Unit-type methods that callers reach through a BaseUnit reference; the unit types that have
	// them override these (GameConstants, Layout, Layout3, MovableUnit, Barracks, CombatUnit,
	// ZombieGameScene). Other units do nothing and answer the neutral value.
	public void alertNearby(int time) {}
	public void cancelFollow() {}
	public void complete() {}
	public void detonate(int weaponId, int ownerId) {}
	public BaseUnit getBlockingActor() { return null; }
	public int[] getBoundsA() { return null; }
	public int getCooldown() { return 0; }
	public int getCount() { return 0; }
	public int getCurrentSpeed() { return 0; }
	public BaseUnit getLinkedTarget() { return null; }
	public int getPhase() { return 0; }
	public int[] getPositionBox() { return null; }
	public int getRenderState() { return 0; }
	public int getRouteId() { return -1; }
	public int getSizeW() { return 0; }
	public int getSpriteFrame() { return 0; }
	public int getStateCode() { return 0; }
	public boolean isCollidable() { return false; }
	public boolean overlapsTarget(BaseUnit entity) { return false; }
	/**
	 * The default places the unit directly, with no timing.
	 */
	public void placeAt(int x, int y, int z) { setPosition(x, y, z); }
	public void placeTimed(int x, int y, int z, int dur) {}
	public void setIdleState(int state) {}
	public void setReady(boolean ready) { this.ready = ready; }
	public void setStateCode(int n) {}
	public void setTimerValue(int timer) {}
	public void showHealthBar() {}
	public void spawnAt(int x, int y, int dir, int speed) {}
	public void syncActive() {}
	public void setRouteId(int n) {}
	public void resetPath() {}
	public boolean isEnded() { return false; }
	public void finish() {}

	// Layout's calls on the script actor (the mission under way) and on other units; only the unit types that
	// take part override them.
	public void acceptOwner(BaseUnit unit) {}
	public void onChaseAccepted(BaseUnit unit) {}
	public boolean acceptsChaser(BaseUnit unit) { return false; }
	public void setStance(int stance) {}
	public void activateAt(int x, int y, int z) {}
	public void onBounce() {}
	public int getTimerValue() { return 0; }
	public void initProjectile(int angle, int damage, int layer, int speed) {}
	/** Hook after a follower moved the unit (Layout drops its ready flag there). */
	public void updateAfterMove() {}
	/** Hook when the unit dies (Layout's charging variant restarts its attack). */
	public void onDeath() {}

	/** The route node (list 17) the unit stands nearest to; Layout keeps its own up to date. */
	BaseUnit zone;
	public BaseUnit getZone() { return zone; }
	public final void setZone(BaseUnit zone) { this.zone = zone; }

	/**
	 * GameScene.freezeAll/unfreezeAll stop the level's units while a scene runs; the enabled flag is
	 * kept and given back. Layout defers its activation while frozen.
	 */
	boolean frozen;
	private boolean enabledBeforeFreeze;
	/**
	 * The guard keeps a second freeze from overwriting the saved flag with false. For example,
	 * enabled units frozen twice come back enabled on unfreeze.
	 */
	public void freeze()
	{
		if (!frozen)
		{
			frozen = true;
			enabledBeforeFreeze = enabled;
			setEnabled(false);
		}
	}
	public void unfreeze()
	{
		if (frozen)
		{
			frozen = false;
			setEnabled(enabledBeforeFreeze);
		}
	}

	// GameConstants' calls on the player (ZombieGameScene overrides them) and on other units.
	public void collect(BaseUnit item) {}
	public void notifyKilled(BaseUnit victim) {}
	public boolean isInteracting() { return false; }
	public int getActionState() { return 0; }
	public void grab(BaseUnit by) {}
	public boolean isSpawnActive() { return false; }
	public boolean isVulnerable() { return false; }
	public boolean isBlocking() { return false; }
	public void pushAway(BaseUnit source) {}
	public void onCaptured() {}
	public int getState() { return 0; }
	public void spawnAt2(int x, int y, int z, int layer) {}
	public void spawnAtRange(int x, int y, int z, int layer) {}

	/** GameScene.flushPending drops expired units from the spatial list (8). */
	public boolean isExpired() { return false; }
	public void remove()
	{
		// Unlinks from list 8 before the onRemove hook runs, so the hook sees the unit already out
		// of the list.
		world.unlink(this, 8);
		onRemove();
	}
	public void onRemove() {}

	/** ChaserUnit tells the script actor that it reached its button. */
	public void notifyReached(BaseUnit unit) {}

	/** Layout3 shots take the side of their source. */
	public void setSide(int side) {}

	/** Left and top of the unit's area; units with a rectangle (MovableUnit) answer from it. */
	public int getLeftBound() { return posX; }
	public int getTopBound() { return posZ; }
	/** MovableUnit triggers fire the script actor. */
	public void trigger() {}

	/** Hook after the screen layout changed (LevelScreen redraws its shadow). */
	public void onLayoutChanged() {}

	/** The balances shown when the script actor's screen opens (MenuScreen.enterScreen). */
	public int getCoins() { return ZombieGameScene.coins; }
	public int getGems() { return ZombieGameScene.gems; }
}
