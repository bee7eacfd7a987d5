/*
 * Drives one level object built on BaseUnit: each method sets up a look and behaviour by combining
 * allocState, setTile, playOnce, setActionCode and the active flag, mostly kept in step with
 * setEnabled. onSpawned reads the object's setup from spriteData in one of three layouts chosen by
 * stateData[0], and updateTimers reacts to the level's script actor only when stateData[0] is 2.
 * lastSlot, written by setState and startBossIntro, decides whether isLocked holds and whether
 * updateLogic shows a player marker. prepareDraw computes two four-int rects and caches them in
 * cornerX and cornerY, the second of which getBoundsRect returns. onActivate and onDeactivate
 * remove the object from, or add it to, world list 0 and either list 22 or list 10.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

public final class LevelScreen extends BaseUnit implements Entity, ActorBar {
	/**
	 * Filled by loadTimerValues: entries 0 and 2 each take one array value, entry 1 packs four,
	 * and entry 2 is never below 1 afterwards.
	 */
	public static int[] timerValues = new int[3];
	public static int frameTick;
	public static int spawnCount;

	static {
		int[] iArr = new int[1];
		iArr[0] = 21;
	}

	public LevelScreen(World world) {
		super(world);
	}

	/**
	 * Stores the slot in lastSlot before acting, so isLocked and updateLogic see it even for
	 * values with no case here, such as 53 from initGate. Slots 50 and 51 show the object, and 52
	 * hides it while playing animation 18.
	 */
	private void setState(int i) {
		lastSlot = (byte) i;
		switch (i) {
			case 50:
				setActionCode(0);
				allocState(3);
				setEnabled(true);
				active = true;
				return;
			case 51:
				setEnabled(true);
				active = true;
				return;
			case 52:
				setTile(1, 1);
				playOnce(18, true, GameScene2.unitScale);
				setEnabled(false);
				active = false;
				setActionCode(10);
				return;
			default:
				return;
		}
	}

	/**
	 * Reads entries 5 to 10, so the array needs at least 11 elements. For the packed value,
	 * entries 6 to 9 of 1, 2, 3, 4 give 0x01020304; each is OR-ed as a sign-extended int, so only
	 * values 0 to 255 stay within their own byte.
	 */
	public static void loadTimerValues(short[] sArr) {
		timerValues[0] = (short) sArr[5];
		// four shorts packed into one int, most significant first
		timerValues[1] = (((((short) sArr[6]) << 24) | (((short) sArr[7]) << 16)) | (((short) sArr[8]) << 8)) | ((short) sArr[9]);
		timerValues[2] = (short) sArr[10];
		// A zero or negative entry 10 is raised to 1, so -5 becomes 1.
		if (timerValues[2] <= 0) {
			timerValues[2] = 1;
		}
	}

	public final void setValue(int i) {
		setTile(2, 6);
		setEnabled(true);
		active = true;
		playOnce(i, true, GameScene2.unitScale);
	}

	public final void selectOption(int i) {
		playOnce(0, false, i);
		setActionCode(100);
		updateState();
	}

	/**
	 * Only directions 0, 4 and 5 start a looping animation (18, 20 and 21); any other value just
	 * runs updateState.
	 */
	public final void setDirection(int i) {
		updateState();
		switch (i) {
			case 0 :
				startAnimation(18, true, GameScene2.unitScale, true);
				return;
			case 4 :
				startAnimation(20, true, GameScene2.unitScale, true);
				return;
			case 5 :
				startAnimation(21, true, GameScene2.unitScale, true);
				return;
			default:
				return;
		}
	}

	/**
	 * When stateData[0] is 1, saves the tile pair, calls allocState(1) and puts the same tile back
	 * before the base class starts the animation.
	 */
	public final void startAnimation(int i, boolean z, int i2, boolean z2) {
		if (stateData[0] == 1) {
			int spriteSet = getTileX();
			int spriteId = getTileY();
			allocState(1);
			setTile(spriteSet, spriteId);
		}
		super.startAnimation(i, z, i2, z2);
	}

	public final void clearPendingAction() {
		setEnabled(false);
		active = false;
	}

	@Override
	protected final void updateTimers() throws bd {
		super.updateTimers();
		switch (stateData[0]) {
			case 2 :
				BaseUnit scriptActor = GameScene.levelController.getScriptActor();
				if ((scriptActor != null) && (scriptActor.getMode() == 3)) {
					int[] area = scriptActor.getBounds();
					switch (getParam()) {
						// Params 2 and 4 wait for the actor to overlap this object, then play
						// animation 3 or 5 once and set action code 1; params 3 and 5 reset the
						// object once that animation ends.
						case 2 :
							if (GameScene2.engine.intersects(scriptActor.getBounds(), getBoundsRect())) {
								// Flips when posX is nearer the left edge area[0] than the right
								// edge area[2]: with edges 100 and 300, posX 150 gives 50 < 150
								// and flips.
								if ((posX - area[0]) < (area[2] - posX)) {
									setFlipX(true);
								}
								playOnce(3, false, GameScene2.unitScale);
								setActionCode(1);
								return;
							}
							return;
						case 3 :
							if (isAnimationDone()) {
								resetState();
								return;
							}
							return;
						case 4 :
							if (GameScene2.engine.intersects(scriptActor.getBounds(), getBoundsRect())) {
								if ((posX - area[0]) < (area[2] - posX)) {
									setFlipX(true);
								}
								playOnce(5, false, GameScene2.unitScale);
								setActionCode(1);
								return;
							}
							return;
						case 5 :
							if (isAnimationDone()) {
								resetState();
								return;
							}
							return;
						default:
							return;
					}
				}
				return;
			default:
				return;
		}
	}

	public final void initHud() {
		setState(50);
	}

	public final void onTimeout() {
		playOnce(1, false, GameScene2.unitScale);
		setActionCode(100);
		updateState();
	}

	@Override
	protected final void prepareDraw() {
		// Uses cornerX and cornerY once cached, otherwise engine banks 0 and 1; cornerY is what
		// getBoundsRect hands out for overlap tests.
		int[] iArr = this.cornerX == null ? GameScene2.engine.getColorBank(0) : this.cornerX;
		int[] iArr2 = this.cornerY == null ? GameScene2.engine.getColorBank(1) : this.cornerY;
		renderClipped(iArr, this.posX, this.posZ);
		renderOffset(0, iArr2, this.posX, this.posZ);
		// cache the rects only once they hold real values
		if (this.cornerX == null && iArr[0] != -19870226) {
			this.cornerX = new int[4];
			System.arraycopy(iArr, 0, this.cornerX, 0, this.cornerX.length);
		}
		if (this.cornerY == null && iArr2[0] != -19870226) {
			this.cornerY = new int[4];
			System.arraycopy(iArr2, 0, this.cornerY, 0, this.cornerY.length);
		}
	}

	public final void clearSelection() {
		allocState(1);
		setTile(1, 8);
		playOnce(0, false, GameScene2.unitScale);
		clearPendingAction();
	}

	public final void quitToMenu() {
		allocState(1);
		setTile(1, 8);
		playOnce(4, false, GameScene2.unitScale);
		setEnabled(false);
		active = false;
	}

	public final void resumeAction() {
		active = true;
		setEnabled(true);
	}

	public final void showResults() {
		playOnce(5, true, GameScene2.unitScale);
	}

	public final void showPause() {
		playOnce(4, false, ZombieGameScene.animDelay);
	}

	public final void applyScoreRewards() {
		// Unless param is 4 the timer first takes the HUD counter. The width is layout value (1,
		// 8, 4) minus the text width of spriteData[15] minus spriteData[16], so 400 - 120 - 30
		// gives 250 before clampWidth.
		if (getParam() != 4) {
			setTimer(Globals.hud.getCounterValue());
		}
		int width = Globals.hud.getTextWidth(this.spriteData[15]);
		int i = Globals.hud.getLayoutValue(1, 8, 4) - width - this.spriteData[16];
		int clamped = Globals.hud.clampWidth(i);
		playOnce(6, false, ZombieGameScene.animDelay);
		setTimer(clamped);
	}

	@Override
	public final void onSpawned() {
		switch (stateData[0]) {
			// Layout 1: tile from [5], frame [6], shown only when [7] is 1, action code [8], layer
			// [9] and flip code [10].
			case 1 : {
				short[] sArr = this.spriteData;
				allocState(2);
				short s = sArr[5];
				short s2 = sArr[6];
				int i = sArr[8] + 0;
				setTile(2, s);
				setFrame(s2);
				// Layer is floored at 0, so a negative entry gives layer 0.
				this.layerId = (byte) (sArr[9] <= 0 ? (short) 0 : sArr[9]);
				setActionCode(i);
				if (sArr[7] == 1) {
					this.active = true;
					setEnabled(true);
				} else {
					this.active = false;
					setEnabled(false);
				}
				short flip = sArr[10];
				if (flip == 1) {
					setFlipX(true);
				}
				if (flip == 2) {
					setFlipY(true);
				}
				if (flip == 3) {
					setFlipX(true);
					setFlipY(true);
					return;
				}
				return;
			}
			// Layout 2: like layout 1, but [6] is a looping animation, any nonzero [7] shows the
			// object, layer [9] is used as is and the flip code is in [11].
			case 2 : {
				allocState(1);
				short[] sArr = this.spriteData;
				setTile(2, sArr[5]);
				int i = sArr[8] + 0;
				this.layerId = (byte) sArr[9];
				setActionCode(i);
				if (sArr[7] == 0) {
					this.active = false;
					setEnabled(false);
				} else {
					this.active = true;
					setEnabled(true);
				}
				startAnimation(sArr[6], true, GameScene2.unitScale, true);
				short flip = sArr[11];
				if (flip == 1) {
					setFlipX(true);
				}
				if (flip == 2) {
					setFlipY(true);
				}
				if (flip == 3) {
					setFlipX(true);
					setFlipY(true);
					return;
				}
				return;
			}
			// Layout 63: fixed tile 17, looping animation [5], enabled unless [6] is 0, action
			// code [7] and flip code [10]; the active flag is left unchanged.
			case 63 : {
				allocState(1);
				short[] sArr = this.spriteData;
				setTile(2, 17);
				setActionCode(sArr[7] + 0);
				if (sArr[6] == 0) {
					setEnabled(false);
				} else {
					setEnabled(true);
				}
				startAnimation(sArr[5], true, GameScene2.unitScale, true);
				short flip = sArr[10];
				if (flip == 1) {
					setFlipX(true);
				}
				if (flip == 2) {
					setFlipY(true);
				}
				if (flip == 3) {
					setFlipX(true);
					setFlipY(true);
					return;
				}
				return;
			}
			default :
				return;
		}
	}

	public final void trigger() {
		playOnce(2, true, GameScene2.unitScale);
		this.active = true;
		setEnabled(true);
	}

	public final void initShadow() {
		allocState(1);
		setTile(2, 29);
		playOnce(1, true, GameScene2.unitScale);
		clearPendingAction();
	}

	public final boolean isTriggered() {
		return this.active;
	}

	@Override
	public final void resetState() {
		drawBorder();
		super.resetState();
	}

	public final boolean isBarVisible() {
		// True only for an active object on tile Y 40 with param 0, the tile set by hideBar,
		// configureStatus and releaseSlot.
		return this.active && getTileY() == 40 && getParam() == 0;
	}

	public final void resetLevel() {
		allocState(1);
		setTile(2, 6);
		clearPendingAction();
	}

	public final void setAmount(int i) {
		// Amount 99 hides the object instead of playing anything; any other value is played as a
		// looping animation and shows it.
		if (i == 99) {
			clearPendingAction();
			return;
		}
		playOnce(i, true, GameScene2.unitScale);
		resumeAction();
	}

	@Override
	public final void onTick(int i) {
	}

	public final void onSkipRequest(int i) {
		setTile(1, 0);
		playOnce(i, false, GameScene2.unitScale);
	}

	@Override
	public final void updateLogic() {
		// In slot 50, while the level intro runs or the level restarts, places a HUD marker at the
		// player's screen position; every slot then flushes the cache.
		switch (this.lastSlot) {
			case 50 :
				if (GameScene.levelController.introActive || GameScene.levelController.restarting) {
					ZombieGameScene zombieGameScene = GameScene.levelController;
					int i = zombieGameScene.stateData[0];
					byte playerIndex = zombieGameScene.playerIndex;
					// Hit bounds hold an x and z pair per player, so player 2 reads entries 4 and
					// 5; a negative value in either falls back to the controller's own position.
					int i2 = zombieGameScene.hitBounds[playerIndex << 1];
					int i3 = zombieGameScene.hitBounds[(playerIndex << 1) + 1];
					if (i2 < 0 || i3 < 0) {
						i2 = zombieGameScene.posX;
						i3 = zombieGameScene.posZ;
					}
					int[] rect = GameScene2.engine.getColorBank(0);
					((GameScene)this.world).getCamera().toLocal(i2, 0, i3, rect);
					int i4 = rect[0];
					int i5 = rect[1];
					// The controller's stateData[0] serves as the id of the sound to stop and
					// release.
					GameScene2.engine.stopSound(i);
					SoundManager.releaseSound(i, 0);
					GameApi helper = GameScene2.engine;
					int frameCount = DrawUtil.frameCounter;
					// Marker mode 0 when restarting, otherwise 1, which here means only the intro
					// is running.
					if (GameScene.levelController.restarting) {
						Globals.hud.showMarker(i4, i5, playerIndex, 0);
					} else {
						Globals.hud.showMarker(i4, i5, playerIndex, 1);
					}
				}
				flushCache();
				boolean z = Globals.debugEnabled;
				return;
			default :
				flushCache();
				boolean z2 = Globals.debugEnabled;
				return;
		}
	}

	@Override
	public final void updateState() {
		super.updateState();
		prepareDraw();
		if (this.stateData[0] == 1) {
			drawShadow();
		}
	}

	@Override
	public final void resetAll() {
		super.resetAll();
		prepareDraw();
		drawShadow();
	}

	@Override
	public final void onActivate() {
		// Removes from list 0, then from list 22 when busy (tile Y 39) or list 10 otherwise;
		// onDeactivate inserts into the same lists, so tile Y must not change between the two
		// calls or the other list is touched.
		this.world.unlink(this, 0);
		if (isBusy()) {
			this.world.unlink(this, 22);
		} else {
			this.world.unlink(this, 10);
		}
	}

	@Override
	public final void onDeactivate() {
		this.world.insert(this, 0);
		if (isBusy()) {
			this.world.insert(this, 22);
		} else {
			this.world.insert(this, 10);
		}
	}

	public final void onRetryPressed() {
		playOnce(4, false, GameScene2.unitScale);
	}

	public final void configureEffect() {
		allocState(1);
		setTile(1, 2);
		playOnce(167, false, GameScene2.unitScale);
		clearPendingAction();
	}

	public final void showStats() {
		allocState(1);
		setTile(3, 10);
		clearPendingAction();
	}

	public final void showShop() {
		setTile(2, 15);
		playOnce(2, false, GameScene2.unitScale);
		clearPendingAction();
	}

	public final void showSettings() {
		setTile(2, 32);
		playOnce(0, false, GameScene2.unitScale);
		setActionCode(1);
	}

	public final void stopBeam() {
		resetState();
	}

	public final void startNextLevel() {
		allocState(1);
		setTile(1, 9);
		this.active = false;
		setEnabled(false);
		if (GameScene.current.hasBonus()) {
			setLayer(1);
		} else {
			setLayer(0);
		}
	}

	public final void pauseGame() {
		allocState(1);
		setTile(3, 7);
		this.active = false;
		setEnabled(false);
	}

	public final void hideBar() {
		setTile(2, 40);
		playOnce(1, false, GameScene2.unitScale);
	}

	public final void hide() {
		resetState();
	}

	public final void release() {
		resetState();
	}

	public final void startBossIntro() {
		allocState(1);
		setTile(3, 18);
		playOnce(25, true, GameScene2.unitScale);
		setActionCode(10);
		this.lastSlot = (byte) 54;
		clearPendingAction();
	}

	public final void showMapView() {
		onDeactivate();
	}

	public final void hideMapView() {
		clearPendingAction();
		onActivate();
	}

	public final void configureStatus() {
		allocState(1);
		setTile(2, 40);
		clearPendingAction();
	}

	public final void markCheckpoint() {
		setTile(2, 9);
	}

	@Override
	public final void onRelease() {
	}

	public final void releaseSlot() {
		setTile(2, 40);
		setEnabled(true);
		this.active = true;
		playOnce(0, true, GameScene2.unitScale);
	}

	@Override
	public final BaseUnit getTarget() {
		// Null when inactive or on tile Y 24, where canDrawShadow is false.
		return !this.active ? null : !canDrawShadow() ? null : this;
	}

	@Override
	public final int[] getBoundsRect() {
		// Null on tile Y 3 frame 10; otherwise cornerY, which stays null until prepareDraw has
		// cached it.
		return (getTileY() == 3 && getFrameIndex() == 10) ? null : this.cornerY;
	}

	@Override
	public final boolean shouldRefresh() {
		boolean z = false;
		GameApi entity = GameScene2.engine;
		new StringBuffer("ID:").append(getFrame());
		entity.flushDebug();
		// Layouts 1 and 2 read the refresh flag from spriteData[11] and [12], one past their flip
		// codes; any other state always refreshes.
		switch (this.stateData[0]) {
			case 1 :
				if (this.spriteData[11] == 1) {
					z = true;
				}
				return z;
			case 2 :
				if (this.spriteData[12] == 1) {
					z = true;
				}
				return z;
			default :
				return true;
		}
	}

	public final void reloadSprite() {
		super.reloadSprite();
		drawBorder();
	}

	public final void initGate() {
		allocState(1);
		// Slot 53 has no case in setState, so only lastSlot changes, which is enough to make
		// isLocked true.
		setState(53);
		setTile(3, 6);
		setActionCode(10);
	}

	public final void initBeamStart() {
		allocState(1);
		setTile(1, 8);
		playOnce(0, false, GameScene2.unitScale);
		clearPendingAction();
	}

	public final void showVictory() {
		allocState(1);
		setTile(2, 29);
		playOnce(0, false, GameScene2.unitScale);
		clearPendingAction();
	}

	public final void skipWave() {
		allocState(1);
		setTile(1, 0);
		playOnce(0, true, GameScene2.unitScale);
		resumeAction();
	}

	public final void startBonusRound() {
		allocState(1);
		setTile(2, 29);
		playOnce(2, true, GameScene2.unitScale);
		clearPendingAction();
	}

	public final void showDefeat() {
		allocState(1);
		setTile(2, 29);
		playOnce(3, false, GameScene2.unitScale);
		clearPendingAction();
	}

	public final void startTimedRound() {
		allocState(1);
		setTile(2, 29);
		playOnce(5, true, GameScene2.unitScale);
		clearPendingAction();
	}

	public final void showTutorialHint() {
		playOnce(3, true, GameScene2.unitScale);
	}

	public final void enterSpecialMode() {
		setTile(3, 24);
		playOnce(12, true, GameScene2.unitScale);
		// Writes stateData[0] directly to 2 so the script-actor checks in updateTimers apply,
		// while tile Y 24 keeps getTarget from returning this object.
		this.stateData[0] = 2;
		this.active = false;
		setEnabled(false);
		onDeactivate();
	}

	public final void saveAndExit() {
		playOnce(-1, false, 0);
		// Slot 51 shows the object, which is then added to world list 0 only.
		setState(51);
		this.world.insert(this, 0);
	}

	public final boolean isDisplayed() {
		return this.active;
	}

	public final boolean isBarFull() {
		return isAnimationDone();
	}

	public final void updateBar() {
		updateLogic();
	}

	public final void advanceBar() {
		syncToScreen();
	}

	@Override
	protected final boolean canDrawShadow() {
		return getTileY() != 24;
	}

	public final void onLayoutChanged() {
		super.onLayoutChanged();
		drawShadow();
	}

	public final boolean isLocked() {
		// Slots 50, 52, 53 (initGate) and 54 (startBossIntro) always lock; any other slot defers
		// to the base class.
		return (this.lastSlot == (byte) 50 || this.lastSlot == (byte) 52
				|| this.lastSlot == (byte) 53 || this.lastSlot == (byte) 54) ? true
				: super.isLocked();
	}

	@Override
	public final boolean isBusy() {
		return getTileY() == 39;
	}

	public final boolean isBarActive() {
		return this.active && getTileY() == 6;
	}

	public final void initBeamEnd() {
		allocState(1);
		setTile(1, 8);
		playOnce(3, true, GameScene2.unitScale);
		clearPendingAction();
	}

	public final void show() {
		setEnabled(true);
		this.active = true;
	}

	@Override
	public final boolean isReady() {
		return this.active;
	}

	public final void placeAt(int i, int i2, int i3) {
		setPosition(i, i2, i3);
		syncToScreen();
	}

	public final void setTarget(int i, int i2, int i3) {
		playOnce(0, false, GameScene2.unitScale);
		setPosition(i, i2, i3);
	}

	public final void removeUnit(int i, int i2, int i3) {
		playOnce(167, false, GameScene2.unitScale);
		setPosition(i, i2, i3);
		resumeAction();
	}

	public final void showEffect(int i, int i2, int i3, int i4) {
		playOnce(i, false, GameScene2.unitScale);
		this.active = true;
		setEnabled(true);
		setPosition(i2, 0, i3);
		this.layerId = (byte) i4;
		setActionCode(5);
	}

	public final void setStart(int i, int i2, int i3) {
		setPosition(i, i2, i3);
		resumeAction();
	}

	public final void setAnchor(int i, int i2, int i3) {
		// Maps param groups to looping animations: 0 and 9 use 18; 1 to 3 and 10 to 12 use 19; 4
		// and 13 use 20; 5 to 8 and 14 to 17 use 21; other params keep the current animation
		// before the move and updateLogic.
		switch (getParam()) {
			case 0:
			case 9:
				startAnimation(18, true, GameScene2.unitScale, true);
				break;
			case 1:
			case 2:
			case 3:
			case 10:
			case 11:
			case 12:
				startAnimation(19, true, GameScene2.unitScale, true);
				break;
			case 4:
			case 13:
				startAnimation(20, true, GameScene2.unitScale, true);
				break;
			case 5:
			case 14:
				startAnimation(21, true, GameScene2.unitScale, true);
				break;
			case 6:
			case 7:
			case 8:
			case 15:
			case 16:
			case 17:
				startAnimation(21, true, GameScene2.unitScale, true);
				break;
		}
		setPosition(i, i2, i3);
		updateLogic();
	}

	public final void showMessage(int i, int i2, int i3) {
		setPosition(i2, 0, i3);
		playOnce(i, true, GameScene2.unitScale);
		updateState();
		setActionCode(100);
		prepareDraw();
	}

	public final void setEnd(int i, int i2) {
		setPosition(i, 0, i2);
		updateState();
	}

	public final void setPosition(int i, int i2) {
		// Runs prepareDraw after each two-argument move so the draw rects follow the new position.
		super.setPosition(i, i2);
		prepareDraw();
	}
}
