/*
 * Unit with health, facing and timed effects. setAngle turns an angle into 16-, 8-, 4- and 2-way
 * direction indices. playStateScript takes a row stored by loadScript and passes it to
 * moveWithSpeed, which picks the frame offset and mirroring. setTimer arms up to six periodic
 * timers, and updateTimers applies damage or healing when their slot counters run out.
 * initSubUnits creates three ActorBar children that startAction, forwardCommand and clearTimer
 * address by index. setPending reserves a player slot that commitPending queues with the current
 * health, and the script-op methods at the end steer movement and behaviour.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

import java.lang.reflect.Array;

public class CombatUnit extends BaseUnit implements Entity
{
	protected int[] hitCounts;
	byte[][] timers;
	protected int[] hitTimes;
	public int[] tileIndices;
	public static int spawnDelay, spawnCount,spawnIndex,pendingCount,scriptCount;
	public static short[][] scripts;
	/**
	 * -1 means no pending command or slot is held.
	 */
	private byte pendingTarget = -1;
	private byte pendingSlot = -1 ;
	/**
	 * Bit n is set while timer n is armed by setTimer and cleared by clearTimer.
	 */
	private int activeFlags = 0;
	public String targetName;
	public static int scriptOffset;
	byte scriptIndex, stateCode =0;
	protected byte lastState= -1 ;
	/**
	 * Health is kept between -1 and maxHealth by setHealth.
	 */
	short positionOffset,health = 100,maxHealth = 100;
	public static int xOffset, yOffset, frameTicks;
	byte frameStep,frameIndex,flipState,subIndex = -1;
	byte effectId2;
	
	
	public CombatUnit(World world) 
	{
		super(world);
		
	}

	private void releaseSlot()
	{
		if ( pendingSlot >= 0 )
		{
			Session.player.freeSlot( pendingSlot );
		}
		pendingSlot = -1;
	}
	
	/**
	 * Drops the five leading shorts. Element 1 of the rest is the row's index in a table of 150
	 * created on first load, so a later row with the same index replaces the earlier one. Element
	 * 0 is the base animation, and element 2 the direction mode that moveWithSpeed expects.
	 */
	public static void loadScript(final short[] ss) 
	{
		final short[] array = new short[ss.length - 5];
		for (int i = 0; i < array.length; ++i) 
		{
			array[i] = ss[i + 5];
		}
		final short n2 = array[1];
		if (CombatUnit.scripts == null) 
		{
			CombatUnit.scripts = new short[150][];
		}
		// Element 3 (animation speed in percent) is stored as a 10-bit fixed-point factor.
		array[3] = (short)GameScene2.engine.div(array[3], 100);
		CombatUnit.scripts[n2] = array;
	}
	
	public final void setHealth(int i)
	{
		// Example: health 10 taking 25 damage ends at -1, not -15.
		health = (short)GameScene2.engine.clamp( i, -1, maxHealth);
	}
	
	protected void takeDamage( int i )
	{
		// Units that are not ready or already at 0 or below ignore damage.
		if ( canAct() )
		{
			super.takeDamage(i);
			setHealth( health - i );
		}
	}
	
	public final void setAngle(int i)
	{
		// The angle is wrapped by at most one GameScene2.angle360, so input must lie within one width
		// of the valid range.
		i = (( i > GameScene2.angle360) ? ( i - GameScene2.angle360) : ( i < 0) ? ( i + GameScene2.angle360) : i); positionOffset = (short)i;
		
		// derive the 16-, 8-, 4- and 2-step direction indices from the wrapped angle
		int stateA;
		GameApi grid = GameScene2.engine;
		{
		// Each index adds its offset, shifts down and wraps by one period into range, e.g. a raw
		// 16 becomes 0 and -1 becomes 15.
		int i1 = (GameScene2.angleStepA + i) >> 4;
		stateA = ((i1 >= 16) ? (i1 - 16) : (i1 < 0) ? (i1 + 16) : i1);
		}

		int stateB;
		{
		int i1 = (GameScene2.angleStepB + i) >> 5;
		stateB = ((i1 >= 8) ? (i1 - 8) : (i1 < 0) ? (i1 + 8) : i1);
		}

		int stateC;
		{
		int i1 = (i + GameScene2.angleStepC) >> 6;
		stateC = ((i1 >= 4) ? (i1 - 4) : (i1 < 0) ? (i1 + 4) : i1);
		}

		int stateD;
		{
		int i1 = (i + GameScene2.angle90) >> 7;
		stateD = ((i1 >= 2) ? (i1 - 2) : (i1 < 0) ? (i1 + 2) : i1);
		}

		effectId2 = (byte)stateA;
		setFrameIndex(stateB);
		frameStep = (byte)stateC;
		flipState = (byte)stateD;
	}

	/**
	 * n3 is the direction mode: 1 plays as is, 2 mirrors when flipState is set, and 4 uses
	 * frameStep. 8 and 16 use the direction n4 with the tables, mirrored over 3..5 or 5..11.
	 * Example: mode 8 with n4 = 5 plays n + 4 mirrored.
	 */
	public final void moveWithSpeed(final int n, final boolean b, final int n2, final int n3, final int n4, final boolean b2) {
		 boolean b3 = false;
		boolean b4 = true;
		if (n3 == 1) {
			startAnimation(n, b, n2, b2);
		}
		if (n3 == 2) 
		{
			startAnimation(n, b, n2, b2);
			setMirrored((this.flipState == 0) ? b3 : b4);
		} 
		else if (n3 == 4) {
			final int n5 = BaseUnit.frameOffsetsC[this.frameStep];
			if (this.frameStep == 2) {
				b3 = b4;
			}
			// Mode 4 starts the animation both before and after setting the mirror, so the last
			// start runs with the new mirroring.
			startAnimation(n + n5, b, n2, b2);
			setMirrored(b3);
			startAnimation(n + n5, b, n2, b2);
		} else if (n3 == 8) {
			final int n6 = BaseUnit.frameOffsetsB[n4];
			if (n4 >= 3 && n4 <= 5) {
				b3 = true;
			}
			startAnimation(n + n6, b, n2, b2);
			setMirrored(b3);
		} else if (n3 == 16) {
			final int n7 = BaseUnit.frameOffsetsA[n4];
			if (n4 >= 5 && n4 <= 11) {
				b3 = true;
			}
			startAnimation(n + n7, b, n2, b2);
			setMirrored(b3);
		}
	}

	public final void linkTo(BaseUnit at1) {
		linkChild((BaseUnit) at1, 3);
	}
	
	@Override
	protected void updateTimers() throws bd 
	{
		// Each armed timer acts when its slot counter reaches 0 or below, reloads to count * 1000
		// and applies its amount. For example, count 3 and amount 5 deal 5 damage each time the
		// 3000 runs out. Timers 1 and 4 have no effect here.
		if ((this.activeFlags & 0x1) != 0x0) 
		{
			if (slots[0] <= 0) 
			{
				final int n = this.timers[0][0] * 1000;
				this.takeDamage(this.timers[0][1]);
				slots[0] = n;
			}
		}
		if ((this.activeFlags & 0x4) != 0x0) 
		{
			if (slots[2] <= 0) 
			{
				final int n2 = this.timers[2][0] * 1000;
				slots[2] = n2;
				this.takeDamage(this.timers[2][1]);
			}
		}
		if ((this.activeFlags & 0x8) != 0x0)
		{
			final BaseUnit scriptActor = GameScene.levelController.getScriptActor();
			// Timer 3 also waits while the unit is busy or the script actor is missing or dead.
			if( (!this.isBusy()) && scriptActor != null && !scriptActor.isDead() && slots[3] <= 0 )
			{
				int n3 = timers[3][0] * 1000;
				slots[3] = n3;
				takeDamage(timers[3][1]);
			}
		}
		// Timer 5 heals, but only in subclasses that allow canUseSpecial.
		if ( canUseSpecial() && (activeFlags & 0x20) != 0 ) 
		{
			if ( slots[5] <= 0) 
			{
				int n = this.timers[5][0] * 1000;
				slots[5] = n;
				this.heal(this.timers[5][1]);
			}
		
		}
		super.updateTimers();
		
	}
	
	public final void setTarget(final int i, final int n) 
	{
		// A negative index clears the speech text; the code is forwarded to setTargetCode in both
		// cases.
		if ( i < 0)
		{
			this.targetName = null;
		}
		else
		{
			this.targetName = Session.player.lookupName(i);
		}
		this.setTargetCode(n);
	}
	
	public void resetState()
	{
		super.resetState();
		pendingTarget = -1;
		pendingSlot = -1;
	}
	
	public boolean isActive()
	{
		// Also inactive whenever the level controller is inactive.
		return active && GameScene.levelController.active;
	}
	
	protected final void initSubUnits()
	{
		cornerX = new int[4];
		cornerY = new int[4];
		hitCounts = new int[4];
		hitTimes = new int[4];
		GameScene worldEntity = (GameScene)this.world;
		// The three bars fill child slots 0..2; startAction reads slot 1 directly, so this must
		// run before any slot-2 timer is set.
		ActorBar maxHeart = (ActorBar)worldEntity.createEntity(3);
		maxHeart.clearSelection();
		setChild((BaseUnit) maxHeart, 0);
		ActorBar health1 = (ActorBar)worldEntity.createEntity(3);
		health1.resetLevel();
		setChild((BaseUnit) health1, 1);
		ActorBar miniHeart = (ActorBar)worldEntity.createEntity(3);
		miniHeart.reset();
		setChild((BaseUnit) miniHeart, 2);
	}
	
	 protected void startAction() 
	 {
		ActorBar health1 = (ActorBar) (this.children == null ? null : this.children[1]);
		health1.setValue(5);
	}

	public final void setStateCode(final int n) {
		this.stateCode = (byte)n;
	}
	
	public void update() {
		super.update();
	}
	
	public boolean canAct() 
	{
		return ready && health > 0;
	}
	
	public final BaseUnit getSubUnit() 
	{
		// Child slot 3 is not filled by initSubUnits.
		return (BaseUnit) (children == null ? null : children[3]);
	}
	
	protected void heal( int i ) 
	{
		setHealth( health + i );
	}
	
	public void setFrameIndex(final int n) 
	{
		this.frameIndex = (byte)n;
	}
	
	 /**
	  * Script 0 plays nothing, through playOnce(-1). Other scripts restart only when the script or
	  * sub-index changes, and b2 tells moveWithSpeed whether the script itself changed. Speed is
	  * flagIndex scaled by the row's stored factor.
	  */
	 public final void playStateScript(final int n, final boolean b, final int n2, final int flagIndex) 
	 {
		if (n == 0) {
			this.scriptIndex = (byte)n;
			this.subIndex = (byte)n2;
			this.playOnce(-1, false, 0);
		} else {
			// Masking with 0xFF recovers indices above 127 from the byte, e.g. 140 stored as -116
			// reads back as 140.
			final int current = this.scriptIndex & 0xFF;
			if (current != n || this.subIndex != n2) {
				final boolean b2 = current != n;
				
				final short[] array = scripts[n];
				this.scriptIndex = (byte)n;
				this.subIndex = (byte)n2;
				final short n3 = array[0];
				final short n4 = array[2];
				final short n5 = array[3];
				moveWithSpeed(n3, b, GameScene2.engine.mul(flagIndex, n5), n4, n2, b2);
			}
		}
	}
	 
	 public final void faceTowards(BaseUnit at1)
	 {
		int i = at1.getPosX() - this.posX;
		int i1 = at1.getPosZ() - this.posZ;
		// Uses the X and Z differences, the same ground plane as distanceBetween.
		this.setAngle( GameScene2.engine.atan2(i, i1) );
	 }

	 public final void forwardCommand(final int amount) {
		final ActorBar health1 = (ActorBar) (this.children == null ? null : this.children[0]);
		if (health1 != null) {
			health1.setAmount(amount);
		}
	}
	 
	 public final void clearTimer(final int n) {
		// Does nothing before the first setTimer has created the table. Clearing timer 2 also
		// drops the pending action of bar 1.
		if (this.timers != null) {
			if (n == 2) {
				final ActorBar miniHeart = (ActorBar) (this.children == null ? null : this.children[1]);
				if (miniHeart != null) {
					miniHeart.clearPendingAction();
				}
			}
			this.activeFlags &= ~(1 << n);
			this.timers[n][0] = 0;
			this.timers[n][1] = 0;
		}
	}
	 
	 public final int getRenderState() 
	{
		 // Units that cannot act always report state 4.
		 return ( (!canAct()) ? 4 : (int)stateCode );
	}
	
	 public void resetAll() 
	 {
		super.resetAll();
		releaseSlot();
		{
			for (int i = 0; i < 6; ++i) 
			{
				this.clearTimer(i);
			}
		}
	}
	
	 public final short[] getCurrentScript() 
	 {
		final int n = this.scriptIndex & 0xFF;
		return CombatUnit.scripts[n];
	}
	 /**
	  * Any slot held earlier is freed before the new pair is stored.
	  */
	 public final void setPending(int pendingTarget, int pendingSlot)
	{
		releaseSlot();
		this.pendingTarget = (byte)pendingTarget;
		this.pendingSlot = (byte)pendingSlot;
	}
	 
	 protected boolean canUseSpecial() 
	{
		return false;
	}
	 public final void startAnimation(int n, boolean b, int stateCode)
	 {
		playStateScript(n, b, stateCode, GameScene2.unitScale);
	 }
	 
	 /**
	  * Builds a rectangle from this unit to the destination, ending hitMargin short of it on each
	  * axis, and checks it against the tile mask. Example: X from 0 to 100 with margin 30 spans
	  * 0..70; when already within the margin, the span runs between the two points. Passes when no
	  * mask bit matches flags.
	  */
	 public final boolean canMoveTo(BaseUnit ent, int flags)
	 {
		 int destX = ent.getPosX();
		 int destY = ent.getPosZ();
		 int srcX = posX;
		 int srcY = posZ;
		 int[] range = GameScene2.engine.getColorBank(0);
		 int startX;
		 int endX;
		 if (destX - hitMargin > srcX)
		 {
			startX = srcX;
			endX = destX - hitMargin;
		 }
		 else if (hitMargin + destX < srcX)
		 {
			startX = hitMargin + destX;
			endX = srcX;
		 }
		 else
		 {
			startX = GameScene2.engine.min(srcX, destX);
			endX = GameScene2.engine.max(srcX, destX);
		 }
		 int startY; 
		 int endY; 
		 if (destY - hitMarginY > srcY)
		 {
			startY = srcY;
			endY = destY - hitMarginY;
		 }
		 else if (hitMarginY + destY < srcY)
		 {
			startY = hitMarginY + destY;
			endY = srcY;
		 }
		 else
		 {
			startY = GameScene2.engine.min(srcY, destY);
			endY = GameScene2.engine.max(srcY, destY);
		 }
		 GameScene2.engine.setRect(range, startX, startY, endX, endY);
		 int mask = ((GameScene)this.world).getTileMask(range);
		 return mask == 0 || (mask & flags) == 0;
	 }
	 
	 public final void commitPending() 
	 {
		 // Sends nothing unless the unit is ready and holds a slot.
		 if ( ready && pendingSlot >= 0 )
		 {
			 int zOrder = getRenderOffset();
			 Session.player.queueCommand(pendingTarget, pendingSlot, health, maxHealth, zOrder );
		 }
	}
	 
	 protected final void flushCache()
	{
		super.flushCache();
		if (targetName != null)
		{
			int x = getScreenX();
			int y = getScreenY();

			// The bubble is drawn only when the screen point lies within the screen size, raised
			// by gameStage.
			if (GameScene2.engine.inRange(x, 0, Constants.SCREEN_WIDTH) && GameScene2.engine.inRange(y, 0, Constants.SCREEN_HEIGHT))
			{
				GameScene2.engine.drawSpeechBubble(targetName, x, y - BaseUnit.gameStage);
			}
		}
	}
	 
	 protected final void updateTick() throws bd
	 {
		super.updateTick();
		if (targetName != null)
		{
			// With the base getRemaining returning -1, the speech text is cleared on the first
			// tick unless a subclass overrides it.
			if (getRemaining() < 0)
				targetName = null;
			else
			{
				int o = posX;
				int o2 = posZ;
				int[] source = GameScene2.engine.getColorBank(0);
				((GameScene)this.world).getCamera().toLocal(o, 0, o2, source);
			}
		}
	}
	 
	 public final void setTimer( int slot, int count, int duration ) 
	 {
		 // The 6 x 2 byte table is created on first use; counts and amounts above 127 do not fit a
		 // byte.
		 if (timers == null) 
		 {
			 final int[] array = { 6, 2 };
			 timers = (byte[][])Array.newInstance(byte.class, array);
		 }
		 if ( slot == 2 ) 
		 {
			 startAction();
		 }
		 activeFlags = activeFlags | 1 << slot;
		 timers[slot][0] = (byte)count;
		 timers[slot][1] = (byte)duration;
		 // The slot counter starts at count * 1000, e.g. count 2 gives 2000.
		 int len = timers[slot][0] * 1000;
		 slots[slot] = len;
	}


	 

	// Orders that level scripts (ActionScript) give a unit. The ops carry only their arguments:
	// speeds are whole units (<< 10 here), directions the movers' 0..7, times milliseconds.
	private short scriptSpeed = 1;

	/** Op 230: moves along the current facing at a fixed-point speed; 0 stops. */
	public final void setVelocity(int velocity)
	{
		if (velocity == 0)
		{
			stopMoving();
		}
		else if (followers != null)
		{
			// Moves along the wrapped angle from setAngle, using the first follower; nothing
			// happens without followers.
			followers[0].startRoute(positionOffset, velocity);
		}
	}

	/** Ops 51 and 52: the unit's own logic and movers run (BaseObject.updateTick) or stop. */
	public final void startBehavior()
	{
		childUpdates = true;
	}

	public final void stopBehavior()
	{
		childUpdates = false;
		stopMoving();
	}

	/** Op 53 (and Layout's table speed): jumps the unit's logic to a step. */
	public final void setBehavior(int step)
	{
		lastState = (byte)step;
	}

	/** Op 55 and Layout's action row: the unit's scripted speed. */
	public final void setSpeed(int speed)
	{
		scriptSpeed = (short)speed;
	}

	/** Op 87: the unit dies at once. */
	public final void kill()
	{
		// Health + 1 damage always drives health to the -1 floor, but only while the unit can act.
		takeDamage(health + 1);
	}

	/** Op 111: back to full health. */
	public final void respawn()
	{
		setHealth(maxHealth);
	}

	/** Op 104: stops every scripted move. */
	public final void clearOrders()
	{
		stopMoving();
	}
}
