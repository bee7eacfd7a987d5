package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

public final class LevelScreen extends BaseUnit implements Entity, ActorBar {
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
	 * lastSlot keeps the raw code even when no case matches; isLockedState reads it, treating 50,
	 * 52, 53 and 54 as locked.
	 */
	private void setState(int i) {
		lastSlot = (byte) i;
		switch (i) {
			case 50:
				setActionCode(0);
				setMode(3);
				setEnabled(true);
				active = true;
				return;
			case 51:
				setEnabled(true);
				active = true;
				return;
			case 52:
				setSprite(1, 1);
				playAnimation(18, true, Globals.animSpeed);
				setEnabled(false);
				active = false;
				setActionCode(10);
				return;
			default:
				return;
		}
	}

	/**
	 * Index 10 becomes timerValues[2] and is raised to at least 1, so 0 or -3 both load as 1.
	 */
	public static void loadTimerValues(short[] sArr) {
		timerValues[0] = (short) sArr[5];
		// four shorts packed into one int, most significant first
		timerValues[1] = (((((short) sArr[6]) << 24) | (((short) sArr[7]) << 16)) | (((short) sArr[8]) << 8)) | ((short) sArr[9]);
		timerValues[2] = (short) sArr[10];
		if (timerValues[2] <= 0) {
			timerValues[2] = 1;
		}
	}

	@Override
	public final void beginMatch(int i) {
		setSprite(2, 6);
		setEnabled(true);
		active = true;
		playAnimation(i, true, Globals.animSpeed);
	}

	@Override
	public final void selectOption(int i) {
		playAnimation(0, false, i);
		setActionCode(100);
		updateState();
	}

	@Override
	public final void handleMenuChoice(int i) {
		updateState();
		switch (i) {
			case 0 :
				dispatchCommand(18, true, Globals.animSpeed, true);
				return;
			case 4 :
				dispatchCommand(20, true, Globals.animSpeed, true);
				return;
			case 5 :
				dispatchCommand(21, true, Globals.animSpeed, true);
				return;
			default:
				return;
		}
	}

	@Override
	public final void dispatchCommand(int i, boolean z, int i2, boolean z2) {
		// In spawn mode 1 the sprite read before setMode(1) is set again after the mode change.
		if (spawnMode == 1) {
			int spriteSet = getSpriteSet();
			int spriteId = getSpriteId();
			setMode(1);
			setSprite(spriteSet, spriteId);
		}
		super.dispatchCommand(i, z, i2, z2);
	}

	@Override
	public final void clearPendingAction() {
		setEnabled(false);
		active = false;
	}

	/**
	 * Only spawn mode 2 reacts here, and only to a script actor of kind 3. When the two areas
	 * overlap, animation 2 moves to 3 and 4 moves to 5. When 3 or 5 finishes, the state is reset.
	 */
	@Override
	protected final void updateTimers() throws bd {
		super.updateTimers();
		switch (spawnMode) {
			case 2 :
				Entity scriptActor = GameScene.levelController.getScriptActor();
				if ((scriptActor != null) && (scriptActor.getKind() == 3)) {
					int[] area = scriptActor.getArea();
					switch (getAnimationIndex()) {
						case 2 :
							if (Globals.rectHelper.overlaps(scriptActor.getArea(), getBoundsRect())) {
								// Faces flipped when boundsMinY is nearer area[0] than area[2].
								if ((boundsMinY - area[0]) < (area[2] - boundsMinY)) {
									setFlipX(true);
								}
								playAnimation(3, false, Globals.animSpeed);
								setActionCode(1);
								return;
							}
							return;
						case 3 :
							if (isAnimationFinished()) {
								resetState();
								return;
							}
							return;
						case 4 :
							if (Globals.rectHelper.overlaps(scriptActor.getArea(), getBoundsRect())) {
								if ((boundsMinY - area[0]) < (area[2] - boundsMinY)) {
									setFlipX(true);
								}
								playAnimation(5, false, Globals.animSpeed);
								setActionCode(1);
								return;
							}
							return;
						case 5 :
							if (isAnimationFinished()) {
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

	@Override
	public final void startIntro() {
		setState(50);
	}

	@Override
	public final void onTimeout() {
		playAnimation(1, false, Globals.animSpeed);
		setActionCode(100);
		updateState();
	}

	@Override
	protected final void prepareDraw() {
		// Until the rects are cached, each call fills shared temp rects 0 and 1 from
		// Globals.rectHelper.
		int[] iArr = this.cornerX == null ? Globals.rectHelper.getTempRect(0) : this.cornerX;
		int[] iArr2 = this.cornerY == null ? Globals.rectHelper.getTempRect(1) : this.cornerY;
		fillBoundsRect(iArr, this.boundsMinY, this.boundsMaxY);
		fillHitRect(0, iArr2, this.boundsMinY, this.boundsMaxY);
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

	@Override
	public final void retryLevel() {
		setMode(1);
		setSprite(1, 8);
		playAnimation(0, false, Globals.animSpeed);
		clearPendingAction();
	}

	@Override
	public final void quitToMenu() {
		setMode(1);
		setSprite(1, 8);
		playAnimation(4, false, Globals.animSpeed);
		setEnabled(false);
		active = false;
	}

	@Override
	public final void resumeAction() {
		active = true;
		setEnabled(true);
	}

	@Override
	public final void showResults() {
		playAnimation(5, true, Globals.animSpeed);
	}

	@Override
	public final void showPause() {
		playAnimation(4, false, ZombieGameScene.animDelay);
	}

	@Override
	public final void applyScoreRewards() {
		// Counter is taken from the HUD unless animation 4 is playing. It is then overwritten by
		// the clamped layout width.
		if (getAnimationIndex() != 4) {
			setCounter(Globals.hud.getCounterValue());
		}
		int width = Globals.hud.getTextWidth(this.attributes[15]);
		// Space left after the text width of attribute 15 and the offset in attribute 16, clamped
		// by the HUD.
		int i = Globals.hud.getLayoutValue(1, 8, 4) - width - this.attributes[16];
		int clamped = Globals.hud.clampWidth(i);
		playAnimation(6, false, ZombieGameScene.animDelay);
		setCounter(clamped);
	}

	@Override
	public final void onSpawned() {
		// Each spawn mode reads spriteData with its own layout. Mode 1: [5] sprite, [6] facing,
		// [7] active if 1, [8] action, [9] layer, [10] flip.
		switch (spawnMode) {
			case 1 : {
				short[] sArr = this.spriteData;
				setMode(2);
				short s = sArr[5];
				short s2 = sArr[6];
				int i = sArr[8] + 0;
				setSprite(2, s);
				setFacing(s2);
				// Negative layer ids are clamped to 0 here, unlike mode 2.
				this.layerId = (byte) (sArr[9] <= 0 ? (short) 0 : sArr[9]);
				setActionCode(i);
				if (sArr[7] == 1) {
					this.active = true;
					setEnabled(true);
				} else {
					this.active = false;
					setEnabled(false);
				}
				// Flip codes are 1 for X, 2 for Y and 3 for both. Any other code leaves the
				// current flip as it is.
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
			// Mode 2: [5] sprite, [6] command, [7] active unless 0, [8] action, [9] layer, [11]
			// flip.
			case 2 : {
				setMode(1);
				short[] sArr = this.spriteData;
				setSprite(2, sArr[5]);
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
				dispatchCommand(sArr[6], true, Globals.animSpeed, true);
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
			// Mode 63: fixed sprite 17, [5] command, [6] enabled unless 0, [7] action, [10] flip.
			// The active flag is not touched.
			case 63 : {
				setMode(1);
				short[] sArr = this.spriteData;
				setSprite(2, 17);
				setActionCode(sArr[7] + 0);
				if (sArr[6] == 0) {
					setEnabled(false);
				} else {
					setEnabled(true);
				}
				dispatchCommand(sArr[5], true, Globals.animSpeed, true);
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

	@Override
	public final void startCountdown() {
		playAnimation(2, true, Globals.animSpeed);
		this.active = true;
		setEnabled(true);
	}

	@Override
	public final void showGameOver() {
		setMode(1);
		setSprite(2, 29);
		playAnimation(1, true, Globals.animSpeed);
		clearPendingAction();
	}

	@Override
	public final boolean isActive2() {
		return this.active;
	}

	@Override
	public final void resetState() {
		drawBorder();
		super.resetState();
	}

	@Override
	public final boolean canUseSpecial2() {
		return this.active && getSpriteId() == 40 && getAnimationIndex() == 0;
	}

	@Override
	public final void resetLevel() {
		setMode(1);
		setSprite(2, 6);
		clearPendingAction();
	}

	@Override
	public final void handleKeyAction(int i) {
		if (i == 99) {
			clearPendingAction();
			return;
		}
		playAnimation(i, true, Globals.animSpeed);
		resumeAction();
	}

	@Override
	public final void onTick(int i) {
	}

	@Override
	public final void onSkipRequest(int i) {
		setSprite(1, 0);
		playAnimation(i, false, Globals.animSpeed);
	}

	@Override
	public final void updateLogic() {
		switch (this.lastSlot) {
			case 50 :
				if (GameScene.levelController.introActive || GameScene.levelController.restarting) {
					ZombieGameScene zombieGameScene = GameScene.levelController;
					int i = zombieGameScene.stateData[0];
					byte playerIndex = zombieGameScene.playerIndex;
					// hitBounds holds one pair per player at 2*playerIndex and 2*playerIndex+1. A
					// negative value in either falls back to the scene bounds.
					int i2 = zombieGameScene.hitBounds[playerIndex << 1];
					int i3 = zombieGameScene.hitBounds[(playerIndex << 1) + 1];
					if (i2 < 0 || i3 < 0) {
						i2 = zombieGameScene.boundsMinY;
						i3 = zombieGameScene.boundsMaxY;
					}
					int[] rect = Globals.rectHelper.getTempRect(0);
					((Entity) this.world).getCamera().toScreen(i2, 0, i3, rect);
					int i4 = rect[0];
					int i5 = rect[1];
					// The sound id in stateData[0] is stopped and released before the marker is
					// shown.
					SoundManager.stopSound(i, 0);
					SoundManager.releaseSound(i, 0);
					Entity helper = Globals.rectHelper;
					int frameCount = Globals.frameCount;
					// Marker variant 0 while restarting, 1 during the intro.
					if (GameScene.levelController.restarting) {
						Globals.hud.showMarker(i4, i5, playerIndex, 0);
					} else {
						Globals.hud.showMarker(i4, i5, playerIndex, 1);
					}
				}
				renderLabel();
				boolean z = Globals.debugEnabled;
				return;
			default :
				renderLabel();
				boolean z2 = Globals.debugEnabled;
				return;
		}
	}

	@Override
	public final void updateState() {
		super.updateState();
		prepareDraw();
		// Shadow is redrawn here only for spawn mode 1; resetAll always redraws it.
		if (this.spawnMode == 1) {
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
		this.world.removeFromLayer((Entity2) this, 0);
		if (isBusy()) {
			this.world.removeFromLayer((Entity2) this, 22);
		} else {
			this.world.removeFromLayer((Entity2) this, 10);
		}
	}

	@Override
	public final void onDeactivate() {
		this.world.addToLayer(this, 0);
		if (isBusy()) {
			this.world.addToLayer(this, 22);
		} else {
			this.world.addToLayer(this, 10);
		}
	}

	@Override
	public final void onRetryPressed() {
		playAnimation(4, false, Globals.animSpeed);
	}

	@Override
	public final void showHelp() {
		setMode(1);
		setSprite(1, 2);
		playAnimation(167, false, Globals.animSpeed);
		clearPendingAction();
	}

	@Override
	public final void showStats() {
		setMode(1);
		setSprite(3, 10);
		clearPendingAction();
	}

	@Override
	public final void showShop() {
		setSprite(2, 15);
		playAnimation(2, false, Globals.animSpeed);
		clearPendingAction();
	}

	@Override
	public final void showSettings() {
		setSprite(2, 32);
		playAnimation(0, false, Globals.animSpeed);
		setActionCode(1);
	}

	@Override
	public final void exitLevel() {
		resetState();
	}

	@Override
	public final void startNextLevel() {
		setMode(1);
		setSprite(1, 9);
		this.active = false;
		setEnabled(false);
		if (Globals.useAltSkin) {
			setSkin(1);
		} else {
			setSkin(0);
		}
	}

	@Override
	public final void pauseGame() {
		setMode(1);
		setSprite(3, 7);
		this.active = false;
		setEnabled(false);
	}

	@Override
	public final void showInventory() {
		setSprite(2, 40);
		playAnimation(1, false, Globals.animSpeed);
	}

	@Override
	public final void closeOverlay() {
		resetState();
	}

	@Override
	public final void finishTutorial() {
		resetState();
	}

	@Override
	public final void startBossIntro() {
		setMode(1);
		setSprite(3, 18);
		playAnimation(25, true, Globals.animSpeed);
		setActionCode(10);
		// This writes slot 54 directly rather than through setState, which has no case for 54; it
		// keeps isLockedState true.
		this.lastSlot = (byte) 54;
		clearPendingAction();
	}

	@Override
	public final void showMapView() {
		onDeactivate();
	}

	@Override
	public final void hideMapView() {
		clearPendingAction();
		onActivate();
	}

	@Override
	public final void showUpgrade() {
		setMode(1);
		setSprite(2, 40);
		clearPendingAction();
	}

	@Override
	public final void markCheckpoint() {
		setSprite(2, 9);
	}

	@Override
	public final void onRelease() {
	}

	@Override
	public final void startRound() {
		setSprite(2, 40);
		setEnabled(true);
		this.active = true;
		playAnimation(0, true, Globals.animSpeed);
	}

	@Override
	public final Entity getTarget() {
		// Not a target while inactive or while showing sprite 24.
		return !this.active ? null : !canDrawShadow() ? null : this;
	}

	@Override
	public final int[] getBoundsRect() {
		// Sprite 3 at frame 10 has no bounds, so overlap checks get null.
		return (getSpriteId() == 3 && getFrameIndex() == 10) ? null : this.cornerY;
	}

	@Override
	public final boolean shouldRefresh() {
		boolean z = false;
		Entity entity = Globals.focusEntity;
		new StringBuffer("ID:").append(getSpriteFrame());
		entity.debugLog();
		// Modes 1 and 2 read a refresh flag at [11] and [12] respectively. Every other mode always
		// refreshes.
		switch (this.spawnMode) {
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

	@Override
	public final void onResumeLevel() {
		super.onResumeLevel();
		drawBorder();
	}

	@Override
	public final void startFinalWave() {
		setMode(1);
		// 53 has no case in setState, so this only records the slot that makes isLockedState
		// return true.
		setState(53);
		setSprite(3, 6);
		setActionCode(10);
	}

	@Override
	public final void replayWave() {
		setMode(1);
		setSprite(1, 8);
		playAnimation(0, false, Globals.animSpeed);
		clearPendingAction();
	}

	@Override
	public final void showVictory() {
		setMode(1);
		setSprite(2, 29);
		playAnimation(0, false, Globals.animSpeed);
		clearPendingAction();
	}

	@Override
	public final void skipWave() {
		setMode(1);
		setSprite(1, 0);
		playAnimation(0, true, Globals.animSpeed);
		resumeAction();
	}

	@Override
	public final void startBonusRound() {
		setMode(1);
		setSprite(2, 29);
		playAnimation(2, true, Globals.animSpeed);
		clearPendingAction();
	}

	@Override
	public final void showDefeat() {
		setMode(1);
		setSprite(2, 29);
		playAnimation(3, false, Globals.animSpeed);
		clearPendingAction();
	}

	@Override
	public final void startTimedRound() {
		setMode(1);
		setSprite(2, 29);
		playAnimation(5, true, Globals.animSpeed);
		clearPendingAction();
	}

	@Override
	public final void showTutorialHint() {
		playAnimation(3, true, Globals.animSpeed);
	}

	@Override
	public final void enterSpecialMode() {
		setSprite(3, 24);
		playAnimation(12, true, Globals.animSpeed);
		// Switching to spawn mode 2 turns on the overlap handling in updateTimers.
		this.spawnMode = 2;
		this.active = false;
		setEnabled(false);
		onDeactivate();
	}

	@Override
	public final void saveAndExit() {
		stopAnimation();
		setState(51);
		this.world.addToLayer(this, 0);
	}

	@Override
	public final boolean isDisplayed() {
		return this.active;
	}

	@Override
	public final boolean hasPendingInput() {
		return isAnimationFinished();
	}

	@Override
	public final void updateFrame() {
		updateLogic();
	}

	@Override
	public final void flushFrame() throws bd {
		applyPosition();
	}

	@Override
	protected final boolean canDrawShadow() {
		return getSpriteId() != 24;
	}

	@Override
	public final void onLayoutChanged() {
		super.onLayoutChanged();
		drawShadow();
	}

	@Override
	public final boolean isLockedState() {
		return (this.lastSlot == (byte) 50 || this.lastSlot == (byte) 52
				|| this.lastSlot == (byte) 53 || this.lastSlot == (byte) 54) ? true
				: super.isLockedState();
	}

	@Override
	public final boolean isBusy() {
		return getSpriteId() == 39;
	}

	@Override
	public final boolean canSkipIntro() {
		return this.active && getSpriteId() == 6;
	}

	@Override
	public final void showRewardPopup() {
		setMode(1);
		setSprite(1, 8);
		playAnimation(3, true, Globals.animSpeed);
		clearPendingAction();
	}

	@Override
	public final void enableControls() {
		setEnabled(true);
		this.active = true;
	}

	@Override
	public final boolean isReady() {
		return this.active;
	}

	@Override
	public final void placeUnit(int i, int i2, int i3) throws bd {
		setPosition(i, i2, i3);
		applyPosition();
	}

	@Override
	public final void moveUnit(int i, int i2, int i3) {
		playAnimation(0, false, Globals.animSpeed);
		setPosition(i, i2, i3);
	}

	@Override
	public final void removeUnit(int i, int i2, int i3) {
		playAnimation(167, false, Globals.animSpeed);
		setPosition(i, i2, i3);
		resumeAction();
	}

	@Override
	public final void spawnUnit(int i, int i2, int i3, int i4) {
		playAnimation(i, false, Globals.animSpeed);
		this.active = true;
		setEnabled(true);
		setPosition(i2, 0, i3);
		this.layerId = (byte) i4;
		setActionCode(5);
	}

	@Override
	public final void selectUnit(int i, int i2, int i3) {
		setPosition(i, i2, i3);
		resumeAction();
	}

	@Override
	public final void attackTarget(int i, int i2, int i3) {
		// Animations 0 to 8 and 9 to 17 map to the same commands: 0 goes to 18, 1-3 to 19, 4 to
		// 20, and 5-8 to 21. Any other index issues no command.
		switch (getAnimationIndex()) {
			case 0:
			case 9:
				dispatchCommand(18, true, Globals.animSpeed, true);
				break;
			case 1:
			case 2:
			case 3:
			case 10:
			case 11:
			case 12:
				dispatchCommand(19, true, Globals.animSpeed, true);
				break;
			case 4:
			case 13:
				dispatchCommand(20, true, Globals.animSpeed, true);
				break;
			case 5:
			case 14:
				dispatchCommand(21, true, Globals.animSpeed, true);
				break;
			case 6:
			case 7:
			case 8:
			case 15:
			case 16:
			case 17:
				dispatchCommand(21, true, Globals.animSpeed, true);
				break;
		}
		setPosition(i, i2, i3);
		updateLogic();
	}

	@Override
	public final void dragUnit(int i, int i2, int i3) {
		setPosition(i2, 0, i3);
		playAnimation(i, true, Globals.animSpeed);
		updateState();
		setActionCode(100);
		prepareDraw();
	}

	@Override
	public final void scrollMap(int i, int i2) {
		setPosition(i, 0, i2);
		updateState();
	}

	@Override
	public final void zoomMap(int i, int i2) {
		super.zoomMap(i, i2);
		prepareDraw();
	}
}
