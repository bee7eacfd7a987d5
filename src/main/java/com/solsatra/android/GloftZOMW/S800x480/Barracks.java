/*
 * Runs a level's mission zones of two kinds, chosen by typeId 49 and 50. Each spawns as a
 * rectangle, starts its mission when the player's bounds enter it, then counts hits, arrivals,
 * losses and a countdown until the mission completes or fails. Unit events such as onUnitHit and
 * onUnitPassed, together with tickWave, update a 41-byte state array and the progress MenuScreen
 * shows. checkCompletion and the per-kind checks in tickWave decide the outcome. setup must run
 * before any event, since it creates the state array and the single timer slot; complete or
 * releaseControl then ends the mission, and finish releases the tracked units.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

public final class Barracks extends BaseUnit implements Entity
{

	/**
	 * Bytes 0–29 hold up to ten unit slots of three bytes each: the action that marks the slot,
	 * its condition code and its met flag. Byte 30 is the met or passed count, 31 the slot count,
	 * 32 progress, 33 capacity, 34 the timer's condition code, 35 the layer a unit needs to add
	 * progress, 36 the display mode, 37 the timer display flag, 38 the menu entry to select, 39
	 * the action that adds progress and 40 the progress condition code.
	 */
	private byte state[];

	/**
	 * Holds -1 until setReady first runs, 0 while waiting, 1 when ready and 2 once complete has
	 * run.
	 */
	private byte phase;

	/**
	 * Static, so every instance shares one flag: after any zone starts its wave, no zone's
	 * updateTimers calls startWave again until a setup call clears it.
	 */
	private static boolean started = false;

	public Barracks(World world)
	{
		super(world);
		phase = -1;
	}

	/**
	 * Bits for a met condition: code 0 gives 8, 1 gives 1, 2 gives 16, 3 gives 4 and any other
	 * code 0.
	 */
	private static int typeFlagsA(int kind)
	{
		int flags = 0;
		if (kind == 0)
		{
			flags |= 8;
		}
		else if (kind == 1)
		{
			flags |= 1;
		}
		else if (kind == 2)
		{
			flags |= 16;
		}
		else if (kind == 3)
		{
			flags |= 4;
		}
		return flags;
	}

	/**
	 * Bits for an unmet condition: code 0 gives 32, 2 gives 64 and the rest nothing, so codes 1
	 * and 3 act only once met.
	 */
	private static int typeFlagsB(int kind)
	{
		int flags = 0;
		if (kind == 0)
		{
			flags |= 32;
		}
		else if (kind == 2)
		{
			flags |= 0x40;
		}
		return flags;
	}

	/**
	 * Adds the unit's priority only when the event's action equals byte 39 and the unit's layer
	 * equals byte 35, clamping at capacity. With progress 3, priority 4 and capacity 5 the result
	 * is 5, which then runs checkCompletion. Capacity 0 changes nothing, and the & 0xFF reads let
	 * values up to 255 count as positive.
	 */
	private void addProgress(int actionCode, BaseUnit unit)
	{
		if (state[39] != actionCode || state[35] != unit.getLayerId())
		{
			return;
		}
		int maxVal = state[33] & 0xFF;
		if (maxVal > 0)
		{
			int newVal = (state[32] & 0xFF) + unit.getPriority();
			if (newVal > maxVal)
			{
				newVal = maxVal;
			}
			state[32] = (byte) newVal;

			if (state[36] == 1)
			{
				MenuScreen.instance.setProgress(newVal, maxVal);
			}
			if (newVal >= maxVal)
			{
				checkCompletion();
			}
		}
	}

	/**
	 * Marks at most one slot met: the first whose unit is this one, whose action byte equals code
	 * and which is not met yet. The count then rises and checkCompletion runs; a repeat event for
	 * a met slot changes nothing.
	 */
	private void assignUnit(BaseUnit unit, int code)
	{
		int count = getCount();
		int slotCount = getSlotCount();
		for (int i = 0; i < slotCount; i++)
		{
			int base = i * 3;
			boolean active = state[base + 2] == 1;
			byte kind = state[base];
			BaseUnit other = unitAt(i);
			if (!active && unit == other && kind == code)
			{
				count++;
				state[30] = (byte) count;
				state[base + 2] = 1;
				if (state[36] == 2)
				{
					MenuScreen.instance.setProgress(count, slotCount);
				}
				checkCompletion();
				break;
			}
		}
		state[30] = (byte) count;
	}

	/**
	 * Children 0–9 hold mission units, 10 the target from spawnAt and 11 the unit from
	 * onUnitAdded; unallocated children give null.
	 */
	private BaseUnit unitAt(int index)
	{
		return (BaseUnit) (children == null ? null : children[index]);
	}

	/**
	 * ORs the bits of three kinds of condition. The timer counts only when one is set and is met
	 * once below zero, using code byte 34. Progress reaching capacity uses code byte 40, and each
	 * slot uses its own code with its met flag.
	 */
	private void checkCompletion()
	{
		int status = 0;
		int timer = slots[0];
		int flags = 0;
		int initFlags = 0;
		if (timer != -19870226)
		{
			byte initCode = state[34];
			if (timer < 0)
			{
				initFlags = typeFlagsA(initCode);
			}
			else
			{
				initFlags = typeFlagsB(initCode);
			}
		}
		flags |= initFlags;
		byte endCode = state[40];
		int flagsB = 0;
		// With capacity 0, progress counts as met at once.
		if (getProgress() >= getCapacity())
		{
			flagsB = typeFlagsA(endCode);
		}
		else
		{
			flagsB = typeFlagsB(endCode);
		}
		flags |= flagsB;
		byte slotCount = state[31];
		for (int i = 0; i < slotCount; i++)
		{
			boolean ready = state[i * 3 + 2] == 1;
			if (ready)
			{
				flags |= typeFlagsA(state[i * 3 + 1]);
			}
			else
			{
				flags |= typeFlagsB(state[i * 3 + 1]);
			}
		}
		// Code 1 met, or some code-0 condition met with none unmet, completes. For example,
		// progress at capacity with code 0 gives 8, but one unmet code-0 slot adds 32 and nothing
		// happens. This test comes first, so completion wins when both outcomes hold.
		if ((flags & 1) != 0 || ((flags & 8) != 0 && (flags & 0x20) == 0))
		{
			complete();
			return;
		}
		// Failure needs code 3 met, or some code-2 condition met with none unmet.
		if ((flags & 4) != 0)
		{
			status = 1;
		}
		else if ((flags & 0x10) != 0 && (flags & 0x40) == 0)
		{
			status = 1;
		}

		if (status != 0)
		{
			releaseControl();
		}
	}

	/**
	 * A player in a vehicle performs a melee before the game over shows.
	 */
	private static void releaseControl()
	{
		ZombieGameScene level = GameScene.levelController;
		if (level.isInVehicle())
		{
			level.performMelee();
		}
		// a failed mission loses the level: the HUD's game over (the restart prompt), as the
		// player's death
		GameScene2.engine.getGameLayer().showGameOver();
	}

	/**
	 * Pushes the values that match the mission kind in spriteData[11]: progress over capacity for
	 * kinds 0, 10 and 12, count over slots plus the timer for kind 2, only the timer for 3, 5, 7
	 * and 9, and progress plus timer for 8. Other kinds show nothing.
	 */
	private void refreshStatus()
	{
		int timer = slots[0];
		switch (spriteData[11])
		{
		case 0:
		case 10:
		case 12:
			int progress = getProgress();
			int capacity = getCapacity();
			MenuScreen.instance.setProgress(progress, capacity);
			break;
		case 2:
			int count = getCount();
			int slotCount = getSlotCount();
			MenuScreen.instance.setProgress(count, slotCount);
			MenuScreen.instance.setCue(timer);
			break;
		case 3:
		case 5:
		case 7:
		case 9:
			MenuScreen.instance.setCue(timer);
			break;
		case 8:
			int progress2 = getProgress();
			int capacity2 = getCapacity();
			MenuScreen.instance.setProgress(progress2, capacity2);
			MenuScreen.instance.setCue(timer);
			break;
		}
	}

	private int getProgress()
	{
		return state[32] & 0xff;
	}

	private int getCapacity()
	{
		return state[33] & 0xff;
	}

	public int getCount()
	{
		return state[30] & 0xff;
	}

	private int getSlotCount()
	{
		return state[31] & 0xff;
	}

	private boolean isActive3()
	{
		// True only in phase 1, which setReady(true) sets.
		return phase == 1;
	}

	private BaseUnit getTargetUnit()
	{
		return (BaseUnit) (children == null ? null : children[10]);
	}

	// INTERFACE FUNCTIONS
	
	@Override
	public final boolean isInteractive()
	{
		return false;
	}

	// a zone activates only through the scene's tree (BaseUnit.updateActivation), so every one is in it
	@Override
	public final boolean isSortable()
	{
		return true;
	}

	@Override
	public final void onTick(int param)
	{
	}

	@Override
	public final void onDeactivate()
	{
		// Links into the world's list 0, which onActivate undoes.
		world.insert((Entity2) this, 0);
	}

	@Override
	public final void onActivate()
	{
		world.unlink(this, 0);
	}
	
	public final int[] getUnitCoords()
	{
		// Bounds of child 11, the unit onUnitAdded stores, or null when there is none.
		BaseUnit entity = (BaseUnit) (children == null ? null : children[11]);
        return entity == null ? null : entity.getBounds();
	}

	@Override
	public final void onSpawned()
	{
		// Corners are left, top, right and bottom at 1024 units per config cell: posX 2048 with
		// width 3 gives a right edge of 2048 + 3072 = 5120.
		allocState(1);
		switch (typeId)
		{
		case 49:
		{
			short[] configData = spriteData;
			int left = posX;
			int top = posZ;
			int[] dest = cornerX;
			dest[0] = left;
			dest[1] = top;
			dest[2] = left + (configData[5] << 10);
			dest[3] = top + (configData[6] << 10);
			ready = true;
			setReady(configData[9] == 1);
			setTile(3, 6);
			playOnce(16, true, GameScene2.timeSource);
			layerId = (byte) configData[13];
			setActionCode(5);
			// Since + binds tighter than >>, these are the rectangle's midpoints.
			setPosition(dest[0] + dest[2] >> 1, 0, dest[1] + dest[3] >> 1);
			break;
		}
		case 50:
		{
			short[] configData = spriteData;
			int left = posX;
			int top = posZ;
			int[] dest = cornerX;
			// Type 50 widens the rectangle by GameStats.margin cells on every side, so it spans
			// width + 2 × margin cells in all.
			dest[0] = left - (GameStats.margin << 10);
			dest[1] = top - (GameStats.margin << 10);
			dest[2] = left + (configData[5] + GameStats.margin << 10);
			dest[3] = top + (configData[6] + GameStats.margin << 10);
			ready = true;
			setReady(configData[10] == 1);
			setTile(3, 6);
			playOnce(16, true, GameScene2.timeSource);
			layerId = (byte) configData[27];
			setActionCode(5);
			spawnAt(configData[19]);
			break;
		}
		}
	}

	@Override
	public final void updateState()
	{
		super.updateState();
		switch (typeId)
		{
		case 49:
		case 50:
			// effectId cycles 0 to 7 on each update, wrapping at 8.
			effectId = spawnSequence;
			spawnSequence++;
			if (spawnSequence >= 8)
			{
				spawnSequence = 0;
			}
			break;
		}
	}

	@Override
	public final int[] getBounds()
	{
		return cornerX;
	}

	@Override
	protected final void updateTimers()
			throws bd
	{
		super.updateTimers();

		ZombieGameScene level;
		int[] dest;
		switch(typeId)
		{
		case 49:
			level = GameScene.levelController;

			if(level.getScriptActor() == null)
				drawEffect(level.layerId, layerId);

			// Triggers only outside a vehicle, on the same layer, with no script actor, more than
			// 500 ticks after Engine.scrollY, and not after the intro was skipped; a won zone no more
			// (the scene's tree links it again when its region comes into view).
			if(!isEnded() && !level.isInVehicle() && layerId == level.layerId && level.getScriptActor() == null && GameScene2.elapsedMs - MenuScreen.scrollY > 500 && !MenuScreen.introSkipped)
			{
				dest = cornerX;
				if(GameScene2.engine.intersects(level.getBoundsRect(), dest))
				{
					if(GameScene.current.getTurnCount() != 0 || 
							MenuScreen.instance.getMode() == 7 || MenuScreen.instance.getMode() == 8 || MenuScreen.instance.getMode() == 10)
						GameScene2.engine.setMode(8);
					GameScene2.engine.clearKeys();
					level.setTarget(this);
					MenuScreen.instance.start();
					// entering the zone starts the objective's mission (once: setup clears started)
					if (!started)
						startWave();
				}
			}

			break;

		case 50:
			level = GameScene.levelController;

			if(level.getScriptActor() == null)
				drawEffect(level.layerId, layerId);

			if(!isEnded() && !level.isInVehicle() && layerId == level.layerId && level.getScriptActor() == null && GameScene2.elapsedMs - MenuScreen.scrollY > 500 && !MenuScreen.introSkipped)
			{
				dest = cornerX;
				if(GameScene2.engine.intersects(level.getBoundsRect(), dest))
				{
					if(spriteData[11] != 4)
					{
						if(GameScene.current.getTurnCount() != 0 || 
								MenuScreen.instance.getMode() == 7 || MenuScreen.instance.getMode() == 8 || MenuScreen.instance.getMode() == 10)
							GameScene2.engine.setMode(8);
						GameScene2.engine.clearKeys();
						level.setTarget(this);
						MenuScreen.instance.start();
						// as a zone (49): entering it starts the objective's wave
						if (!started)
							startWave();
					}
					else
					{
						// Kind 4 missions do not start here. Entering instead posts event 601 with
						// spriteData[7], unless it is -1, on each call while the player overlaps
						// the zone.
						short layer = spriteData[7];	
						if(layer != -1)
							((GameScene)this.world).getCommandSink().postMessage(601, layer);
					}
				}
			}
			break;
		}
	}

	public final void onUnitReached(BaseUnit unit)
	{
		switch (typeId)
		{
		case 49:
			addProgress(2, unit);
			assignUnit(unit, 2);
			break;
		case 50:
			// Fails when the unit's sprite frame equals spriteData[12].
			if (spriteData[12] == unit.getSpriteFrame())
			{
				releaseControl();
			}
			break;
		}
	}

	// ChaserUnit's call on the script actor, the mission under way (ZombieGameScene.getScriptActor):
	// an escort reached its goal.
	public final void notifyReached(BaseUnit unit)
	{
		onUnitReached(unit);
	}

	public final void onUnitEntered(BaseUnit unit)
	{
		switch (typeId)
		{
		case 49:
			addProgress(2, unit);
			assignUnit(unit, 2);
			// Type 49 treats entering like reaching, as action 2.
			break;
		}
	}

	public final void onUnitPassed(BaseUnit unit)
	{
		switch (typeId)
		{
		case 50:
			int count = getCount();
			int slotCount = getSlotCount();
			short[] configData = spriteData;
			// For kinds 1 and 2, each slot holding the unit adds one to the count. At the slot
			// count the mission completes, with the HUD refreshed first so the final count shows.
			if (configData[11] == 2 || configData[11] == 1)
			{
				for (int i = 0; i < slotCount; i++)
				{
					if (unitAt(i) == unit)
					{
						count++;
						state[30] = (byte) count;
						if (count >= slotCount)
						{
							refreshStatus();
							complete();
						}
						else
						{
							refreshStatus();
						}
					}
				}
			}
			state[30] = (byte) count;
			break;
		case 49:
			addProgress(1, unit);
			assignUnit(unit, 1);
			break;
		}
	}

	public final void onUnitLost(BaseUnit unit)
	{
		switch (typeId)
		{
		case 50:
			// Losing any tracked mission unit fails a type 50 mission.
			if (containsUnit(unit))
			{
				releaseControl();
			}
			break;
		case 49:
			addProgress(0, unit);
			assignUnit(unit, 0);
			break;
		}
	}

	public final void onUnitHit(BaseUnit unit, int damage)
	{
		switch (typeId)
		{
		case 50:
			short[] configData = spriteData;
			int count = getProgress();
			int capacity = getCapacity();
			int count2 = getCount();
			int slotCount = getSlotCount();
			// Kind 8 counts only hits whose damage code is 7 or 16.
			if (configData[11] == 8)
			{
				if (damage == 7 || damage == 16)
				{
					count++;
					state[32] = (byte) count;
					refreshStatus();
					if (count >= capacity)
					{
						complete();
						MenuScreen.instance.setProgress(-1, -1);
						count = capacity;
					}
				}
			}
			else if (configData[11] == 10)
			{
				// Kind 10 counts hits only while the player is in a vehicle.
				if (GameScene.levelController.isInVehicle())
				{
					count++;
					state[32] = (byte) count;
					refreshStatus();
					if (count >= capacity)
					{
						complete();
						MenuScreen.instance.setProgress(-1, -1);
					}
				}
			}
			else if (configData[11] == 0)
			{
				// Kind 0 counts every hit.
				count++;
				state[32] = (byte) count;
				refreshStatus();
				if (count >= capacity)
				{
					complete();
					MenuScreen.instance.setProgress(-1, -1);
				}
			}
			else if (configData[11] == 1)
			{
				for (int i = 0; i < slotCount; i++)
				{
					if (unitAt(i) == unit)
					{
						count2++;
						state[32] = (byte) count;
						refreshStatus();
						if (count2 >= slotCount)
						{
							complete();
						}
					}
				}
			}
			else if (configData[11] == 12 && ((BaseUnit) unit).getStateCode() == 0)
			{
				// Reached only for kind 12 when the hit unit's state code is 0.
				count++;
				state[32] = (byte) count;
				refreshStatus();
				if (count >= capacity)
				{
					complete();
					MenuScreen.instance.setProgress(-1, -1);
					count = capacity;
				}
			}
			// The locals are written back, so both bytes end as the counts this call reached.
			state[32] = (byte) count;
			state[30] = (byte) count2;
			break;
		case 49:
			addProgress(0, unit);
			assignUnit(unit, 0);
			break;
		}
	}

	public final void configure(byte typeCode, byte cellFlag, int maxCount, byte actionCode)
	{
		// Sets a progress goal: hits from units on layer cellFlag whose action is actionCode add
		// priority up to maxCount, and typeCode feeds checkCompletion. maxCount is stored as a
		// byte and read back unsigned, so it ranges 0 to 255.
		state[35] = cellFlag;
		state[32] = 0;
		state[33] = (byte) maxCount;
		state[40] = typeCode;
		state[39] = actionCode;
	}

	public final void setMode(int mode, int pendingId)
	{
		// Mode 1 shows progress over capacity and mode 2 met slots over slot count; pendingId is
		// the menu entry startWave selects, and -1 selects none.
		state[36] = (byte) mode;
		state[38] = (byte) pendingId;
	}

	public final void addUnitSlot(byte code, int unitId, byte slotKind)
	{
		// Appends a slot only when the unit id is found. Slot n uses bytes 3n to 3n+2 and child n,
		// so ten slots fill bytes 0–29 and children 0–9 below the counters and the target.
		BaseUnit unit = (BaseUnit)this.world.findByType(unitId, 7);
		byte slotCount = state[31];
		if (unit != null)
		{
			state[slotCount * 3 + 1] = code;
			setSlot((Entity2) unit, slotCount);
			state[slotCount * 3 + 2] = 0;
			state[slotCount * 3] = slotKind;
			state[31] = (byte) (slotCount + 1);
		}
	}

	public final int getPrimaryKind()
	{
		// Types 49 and 50 keep the same values at different config indices, and any other type
		// gives 0.
		short[] configData = spriteData;
		switch (typeId)
		{
		case 49:
			return configData[11];
		case 50:
			return configData[24];
		}
		return 0;
	}

	public final int getSecondaryKind()
	{
		short[] configData = spriteData;
		switch (typeId)
		{
		case 49:
			return configData[10];
		case 50:
			return configData[23];
		}
		return 0;
	}

	public final boolean isSpecialWave()
	{
		short[] configData = spriteData;
		return typeId == 50 && configData[11] == 9;
	}

	public final void setSpawnInfo(byte spawnCode, int waveNumber, boolean autoStart)
	{
		// The timer counts thousandths, so waveNumber 30 sets 30000. autoStart decides whether
		// startWave enables the HUD timer and whether tickWave shows it and warns.
		state[34] = spawnCode;
		state[37] = (byte) (autoStart ? 1 : 0);
		slots[0] = waveNumber * 1000;
	}

	public final boolean isStarted()
	{
		return started;
	}

	public final void setReady(boolean ready)
	{
		// Moves only from -1 or 0; once ready or ended the phase stays.
		if (phase == 1 || phase == 2)
		{
			return;
		}
		if (ready)
		{
			phase = 1;
		}
		else
		{
			phase = 0;
		}
	}

	public final void spawnAt(int unitId)
	{
		// Ids of zero or below are ignored; the lookup result, even null, becomes child 10, the
		// target.
		if (unitId > 0)
		{
			BaseUnit unit = (BaseUnit)this.world.findByType(unitId, 7);
			setSlot((Entity2) unit, 10);
		}
	}

	@Override
	public final void onRelease()
	{
		// Thirteen children cover indices 0–11 used here, and the corners and single timer slot
		// exist before the base release runs.
		allocateChildren(13);
		cornerX = new int[4];
		allocateSlots(1);
		super.onRelease();
	}

	public final void startWave()
	{
		// Type 49 sets started first and restores the HUD from state: the timer when byte 37 is 1,
		// the menu entry when mode and pendingId are both non-negative, and the counter for mode 1
		// or 2. Type 50 marks itself ready, sets the camera for kind 3, fetches the target into
		// child 10 and enables the timer only when one is set, setting started last.
		GameScene2.engine.clearKeys();

		switch(typeId)
		{
		case 49:
			started = true;
			CommandListener screen = MenuScreen.instance;
			screen.reset();
			short flag37 = state[37];
			if(flag37 == 1)
				screen.enable();
			byte flag36 = state[36];
			byte flag38 = state[38];
			if(flag36 >= 0 && flag38 >= 0)
				screen.select(flag38);
			int progress = getProgress();
			int cap = getCapacity();
			int count = getCount();
			int slotCount = getSlotCount();
			if(flag36 == 2)
				screen.setProgress(count, slotCount);
			if(flag36 == 1)
				screen.setProgress(progress, cap);
			return;

		case 50:
			setReady(true);
			MenuScreen.instance.reset();
			
			short[] configData = spriteData;
			if(configData[11] == 3)
				((Stateful)((GameScene)this.world).getCamera()).setMode(configData[20] == 1, configData[21], configData[22] << 10);
			
			spawnAt(configData[19]);
			MenuScreen.instance.setAction(configData[11]);
			if(slots[0] != -19870226)
				MenuScreen.instance.enable();
			refreshStatus();
			started = true;
			return;
		}
	}

	public final boolean isEnded()
	{
		return phase == 2;
	}

	public final void complete()
	{
		ZombieGameScene level = GameScene.levelController;
		// Returns while the level cannot act or once ended, so repeated calls from events count
		// one hit. Phase becomes 2 before the scene counters change, which stops updateTimers,
		// tickWave and canUpgrade for this zone.
		if (!level.canAct() || phase == 2)
		{
			return;
		}
		else
		{
			ready = false;
			// the zone leaves the scene's logic (list 0; the hooks' names are swapped): no re-entry
			onActivate();
			level.startEnterVehicle();
			phase = 2;
			GameScene2.engine.clearKeys();
			GameScene scene = GameScene.current;
			GameScene.levelController.clearEnemies();
			scene.incrementHits();
			// the next mission becomes the objective; with none left the level is won
			scene.nextObjective();
		}
	}

	public final void finish()
	{
		// Counts a turn and hands the level on. Type 50 targets the unit named by spriteData[18]
		// when findInSlot finds it and otherwise makes the player leave the vehicle; type 49
		// always leaves it. Each type posts its configured event unless the id is -1.
		GameScene.current.incrementTurns();
		switch (typeId)
		{
		case 50:
			short[] configData = spriteData;
			short eventA = configData[9];
			short eventB = configData[18];
			ZombieGameScene level = GameScene.levelController;
			World currentEntity = world;
			if (currentEntity.findInSlot(eventB, 7, 50) == null)
			{
				level.leaveVehicle();
			}
			else
			{
				level.setTarget((BaseUnit) currentEntity.findByType(spriteData[18], 7));
			}
			GameScene entity = (GameScene)this.world;
			if (eventA != -1)
			{
				entity.getCommandSink().postMessage(601, eventA);
			}
			break;
		case 49:
			short layer = spriteData[8];
			if (layer != -1)
			{
				((GameScene)this.world).getCommandSink().postMessage(601, layer);
			}
			GameScene.levelController.leaveVehicle();
			break;
		}
		// Clears each slot unit's tag, which setup set, and releases the effects of the slot units
		// and the target.
		ready = false;
		byte slotCount = state[31];
		GameScene entity = (GameScene)this.world;
		for (int i = 0; i < slotCount; i++)
		{
			BaseUnit unit = unitAt(i);
			if (unit != null)
			{
				unit.setTagId(-1);
				Session.player.releaseEffect(unit.getSpriteFrame());
			}
		}
		BaseUnit unit = getTargetUnit();
		if (unit != null)
		{
			Session.player.releaseEffect(unit.getSpriteFrame());
		}
		MenuScreen.instance.refresh();
	}

	// Each frame's logic (BaseObject.updateTick) counts every timer down; a mission's time counts in tickWave
	// alone, once it has started (counted here too, it ran before the start and twice as fast after).
	@Override
	protected final void updateTick() throws bd
	{
		// With a timer of 5000 and frameResult 33, the base tick leaves 4967, which is put back to
		// 5000. Any other change, or the no-limit value, is kept.
		int timer = slots == null ? -19870226 : slots[0];
		super.updateTick();
		if (slots != null && timer != -19870226 && slots[0] == timer - world.frameResult)
		{
			slots[0] = timer;
		}
	}

	public final void tickWave()
	{
		// Does nothing before startWave or after completion. Each mission kind then checks its own
		// end condition against the timer in slot 0, where the no-limit value never expires.
		if (started && phase != 2)
		{
			shiftSlots();
			switch (typeId)
			{
			case 49:
			{
				int timer = slots[0];
				if (timer != -19870226)
				{
					if (state[37] == 1)
					{
						// warning sound during the last ten seconds
						if (timer <= 10000 && timer > 0 && GameScene2.engine.getCommand() != 9)
						{
							GameScene2.engine.playMusic(9, true);
						}
						MenuScreen.instance.setCue(timer);
					}
					// A negative timer counts as the timer condition met inside checkCompletion.
					if (timer < 0)
					{
						checkCompletion();
					}
				}
				break;
			}
			case 50:
			{
				short[] configData = spriteData;
				if (configData[11] == 1)
				{
					refreshStatus();
				}
				else if (configData[11] == 4)
				{
					// Kind 4: while the player overlaps the zone, a ready zone completes and any
					// other posts event spriteData[7].
					ZombieGameScene level = GameScene.levelController;
					int[] dest = cornerX;
					if (GameScene2.engine.intersects(level.getBoundsRect(), dest))
					{
						if (!isActive3())
						{
							short event = spriteData[7];
							if (event != -1)
							{
								((GameScene)this.world).getCommandSink().postMessage(601, event);
							}
						}
						else
						{
							complete();
						}
					}
				}
				else if (configData[11] == 3)
				{
					// Kind 3 fails when time runs out. It completes, turning the camera off, when
					// the player overlaps a collidable target of type 53.
					int timer = slots[0];
					if (timer != -19870226 && timer <= 0)
					{
						releaseControl();
					}
					ZombieGameScene level = GameScene.levelController;
					Gate camera = ((GameScene)this.world).getCamera();
					BaseUnit target = getTargetUnit();
					if (target != null && target.isCollidable() && GameScene2.engine.intersects(level.getBoundsRect(), target.getBounds()))
					{
						if (((Entity2) target).typeId == 53)
						{
							complete();
							camera.active = false;
						}
					}
					else
					{
						refreshStatus();
					}
				}
				else if (configData[11] == 5)
				{
					// Kind 5 is survival: running out of time completes it.
					if (slots[0] != -19870226 && slots[0] <= 0)
					{
						complete();
					}
				}
				else if (configData[11] == 7)
				{
					// Kinds 7, 8 and 2 fail when their timer runs out.
					int timer = slots[0];
					if (timer != -19870226 && timer <= 0)
					{
						releaseControl();
					}
					else
					{
						refreshStatus();
					}
				}
				else if (configData[11] == 8)
				{
					int timer = slots[0];
					if (timer != -19870226 && timer <= 0)
					{
						releaseControl();
					}
				}
				else if (configData[11] == 2)
				{
					int timer = slots[0];
					if (timer != -19870226 && timer <= 0)
					{
						releaseControl();
					}
					else
					{
						refreshStatus();
					}
				}
				else if (configData[11] == 9)
				{
					// Kind 9 completes and resumes the camera when the player, in a vehicle,
					// overlaps the collidable target.
					int timer = slots[0];
					if (timer != -19870226 && timer <= 0)
					{
						releaseControl();
					}
					ZombieGameScene level = GameScene.levelController;
					Stateful camera = (Stateful) ((GameScene)this.world).getCamera();
					BaseUnit target = getTargetUnit();
					if (target != null && target.isCollidable() && level.isInVehicle() && GameScene2.engine.intersects(level.getBoundsRect(), target.getBounds()))
					{
						complete();
						camera.onResume();
					}
					else
					{
						refreshStatus();
					}
				}
				else if (configData[11] == 11)
				{
					// Kind 11 completes when its timer runs out.
					int timer = slots[0];
					if (timer != -19870226 && timer <= 0)
					{
						complete();
					}
				}
				int timer = slots[0];
				// warning sound during the last ten seconds
				if (timer != -19870226 && timer <= 10000 && timer > 0 && GameScene2.engine.getCommand() != 9)
				{
					GameScene2.engine.playMusic(9, true);
				}
				refreshStatus();
				break;
			}
			}
		}
	}

	public final BaseUnit[] getUnits()
	{
		byte slotCount = state[31];
		// Returns a new array each call, with one entry per slot, possibly null.
		BaseUnit[] entities = new BaseUnit[slotCount];
		for (int i = 0; i < slotCount; i++)
		{
			entities[i] = unitAt(i);
		}
		return entities;
	}

	public final BaseUnit getTarget2()
	{
		return getTargetUnit();
	}

	public final void onUnitDied(BaseUnit unit)
	{
		switch (typeId)
		{
		case 50:
			if (containsUnit(unit))
			{
				complete();
			}
			break;
		}
	}

	public final int getWaveKind()
	{
		short[] configData = spriteData;
		switch (typeId)
		{
		case 50:
			return configData[11];
		}
		return 0;
	}

	public final int getWaveType()
	{
		short[] configData = spriteData;
		switch (typeId)
		{
		case 50:
			return configData[11];
		}
		return 0;
	}

	public final boolean canUpgrade()
	{
		// True only for a ready, unended zone once the scene's hit count reaches the required
		// count from config index 12 for type 49 or 26 for type 50; other types compare against 0.
		boolean result = false;
		if (isActive3() && !isEnded())
		{
			short count = 0;
			short[] configData = spriteData;
			switch (typeId)
			{
			case 49:
				count = configData[12];
				break;
			case 50:
				count = configData[26];
				break;
			}
			if (count <= GameScene.current.getHitCount())
			{
				result = true;
			}
		}
		return result;
	}

	public final void refreshUnits()
	{
		// Type 50 only: tags the unit named by spriteData[9] with this zone's sprite frame, as
		// setup does for the mission units.
		if (typeId != 50)
		{
			return;
		}
		else
		{
			int i = 9;
			BaseUnit entity = (BaseUnit)this.world.findByType(spriteData[i + 0], 7);
			if (entity != null)
			{
				entity.setTagId(getSpriteFrame());
			}
			return;
		}
	}

	public final void setup()
	{
		// Creates the state array once and reuses it, resetting the counters; -1 marks no action,
		// no progress code and no menu entry.
		if (state == null)
		{
			state = new byte[41];
		}

		state[39] = -1;
		state[40] = -1;
		state[36] = 0;
		state[38] = -1;
		state[37] = 0;
		state[32] = 0;
		state[33] = 0;
		state[30] = 0;
		state[31] = 0;
		
		allocateSlots(1);
		
		switch(typeId)
		{
		case 50:
			int i;
			
			short[] configData = spriteData;
			short eventB = configData[8];
			World currentEntity = world;
			
			if (eventB != -1)
				((GameScene)this.world).getCommandSink().postMessage(601, eventB);
			
			BaseUnit entities[] = (new BaseUnit[4]);
			i = 0;
			int count = 0;
			// Up to four mission units come from config indices 14–17. Ids with no unit are
			// skipped, so the found units fill slots 0 to count-1 with no gaps.
			for (i = 14; i <= 17; i++)
			{
				BaseUnit entity = (BaseUnit) currentEntity.findByType(configData[i + 0], 7);
				if (entity != null)
				{
					entities[count] = entity;
					entity.setTagId(getSpriteFrame());
					count++;
				}
			}

			if (count > 0)
			{
				for (int j = 0; j < count; j++)
				{
					setSlot((Entity2) entities[j], j);
				}
			}

			state[33] = (byte) configData[12];
			state[31] = (byte) count;
			
			// -19870226 marks a wave without a time limit
			int delay = configData[25] * 1000;
			// A config value of 0 or less means no limit, while 45 becomes 45000.
			if(delay <= 0)
				delay = -19870226;
			
			slots[0] = delay;
			ready = false;
			started = false;

			break;

		case 49:
			// Type 49 zones start with no timer until setSpawnInfo sets one.
			slots[0] = -19870226;
			started = false;
			ready = false;
			
			configData = spriteData;
			eventB = configData[7];
			
			if (eventB != -1)
				((GameScene)this.world).getCommandSink().postMessage(601, eventB);

			return;
		}
	}

	public final void onUnitAdded(BaseUnit unit)
	{
		// Replaces child 11, whose bounds getUnitCoords returns.
		setSlot((Entity2) unit, 11);
	}

	public final boolean containsUnit(BaseUnit unit)
	{
		// Compares by reference over the filled slots only.
		boolean exists = false;
		byte slotCount = state[31];
		for (int i = 0; i < slotCount; i++)
		{
			if (unit == unitAt(i))
			{
				exists = true;
				break;
			}
		}
		return exists;
	}

	public final void onUnitLeft(BaseUnit unit)
	{
		switch (typeId)
		{
		case 50:
			// Type 50 clears the leaving unit's effect before checking the kind.
			unit.clearEffect();
			short[] configData = spriteData;
			byte slotCount = state[31];
			// Kind 5 fails when any mission unit leaves.
			if (configData[11] == 5)
			{
				for (int i = 0; i < slotCount; i++)
				{
					if (unitAt(i) == unit)
					{
						releaseControl();
					}
				}
			}
			else if (configData[11] == 7)
			{
				// Kind 7 returns as soon as one mission unit can still act. It completes only when
				// none can, which includes having no slots.
				boolean flag = false;
				refreshStatus();
				for (int i = 0; i < slotCount; i++)
				{
					flag |= ((BaseUnit) unitAt(i)).canAct();
					if (flag)
					{
						return;
					}
				}
				if (flag == false)
				{
					complete();
				}
				break;
			}
			break;
		case 49:
			// Type 49 treats a unit leaving as action 0, like a hit or a loss.
			addProgress(0, unit);
			assignUnit(unit, 0);
			break;
		}
	}
}
