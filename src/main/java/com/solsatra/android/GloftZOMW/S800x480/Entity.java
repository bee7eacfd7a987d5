package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

/**
 * Contract only; every implementer must supply all of these members, so adding a method here
 * breaks each implementation until it is added there too.
 */
public interface Entity {
    void setPosition(int x, int y);

    boolean hasTag(String tag);

    void moveBy(int dx, int dy);

    void setName(String name);

    void playSound(String soundName);

    Entity findEntityAt(int x, int y);

    String getProperty(String key);

    int getDistanceTo(int x, int y);

    int getAngleTo(int x, int y);

    void setDescription(String text);

    void setVelocity(int vx, int vy);

    int getTileAt(int x, int y);

    int getAttribute(int index);

    /**
     * Takes a caller-supplied fallback value, unlike getAttribute, which takes none.
     */
    int getAttributeOr(int index, int defaultValue);

    int getStat(int index);

    int addStat(int index, int amount);

    int getCounter(int index);

    int addCounter(int index, int amount);

    int getTimer(int index);

    int updateTimer(int index, int delta);

    int getSlot(int index);

    int setSlot(int index, int value);

    int getAmmo(int weapon);

    int addAmmo(int weapon, int amount);

    boolean matchesType(String typeName);

    int clampValue(int value, int max);

    int[] getBounds(int frame);

    int getFrameWidth(int frame);

    void setSize(int width, int height);

    int getFrameHeight(int frame);

    void setOffset(int offsetX, int offsetY);

    void setTarget(int targetX, int targetY);

    int computeDirection(int dx, int dy);

    Entity spawnChild(int type, int param);

    void setWeapon(int weapon);

    byte[] getData(int offset, int length);

    void setLayer(int layer);

    void setAnimation(int animation, int frame);

    void setPalette(int palette);

    void setFlags(int mask, int value);

    /**
     * Takes a fallback value that the contract leaves to the implementation to apply.
     */
    int readValue(byte[] data, int offset, int length, int defaultValue);

    /**
     * Type, sub-type and flags are passed as bytes, so callers must narrow ints to byte before
     * calling.
     */
    void configure(byte type, byte subType, int value, byte flags);

    void setTypeInfo(byte type, int value, byte flags);

    void setTypeState(byte type, int value, boolean enabled);

    void drawRect(int x, int y, int width, int height, int color);

    /**
     * Nine positional int parameters with no type checks between them, so swapping any two still
     * compiles.
     */
    void drawRegion(int srcX, int srcY, int width, int height, int transform, int destX, int destY, int anchor, int layer);

    /**
     * Same parameter order as fillShape; keep both in step when changing either.
     */
    void drawShape(int x, int y, int width, int height, int color, int anchor, int flags, int layer, short[] points);

    /**
     * Same parameter order as blitImageData; keep both in step when changing either.
     */
    void drawImageData(int x, int y, int width, int height, int flags, int[] pixels);

    /**
     * Same parameter order as blitPixels and copyPixels.
     */
    void drawPixels(int x, int y, int width, int height, int[] pixels);

    void setTile(int x, int y, int tile, boolean solid);

    void emitParticles(int x, int y, int type, boolean loop, int count, int speed, int angle, int spread, int life, int color);

    void writeBytes(int offset, int length, int flags, byte[] data);

    /**
     * Same parameter order as readInts and storeInts.
     */
    void writeInts(int offset, int length, int flags, int[] values);

    void setBytes(int offset, int length, byte[] data);

    void copyBytes(int offset, int length, byte[] data, int srcOffset, int x, int y, int width, int height);

    void setOption(int option, boolean enabled, int value);

    void setOptionRange(int option, boolean enabled, int min, int max);

    void setValues(int index, int[] values);

    void setValuesRange(int index, int[] values, int offset, int count);

    void attachTo(Entity other, int[] offsets);

    void drawBytes(byte[] data, int x, int y, int width, int height);

    void fillValues(int[] values, byte start, byte end);

    void fillRect(int[] buffer, int x, int y, int width, int height);

    void combine(int[] first, int[] second, int[] result);

    void copyShorts(short[] source, short[] destination);

    void setHealth(int health);

    void setMaxHealth(int maxHealth);

    void setArmor(int armor);

    void setSpeed(int speed);

    void setDirection(int direction);

    void setFacing(int facing);

    void setTeam(int team);

    void setOwner(int owner);

    void setScore(int score);

    void setLevel(int level);

    void setPriority(int priority);

    void setColor(int color);

    void setMode(int mode);

    String getName();

    void setAlpha(int alpha);

    void setScale(int scaleX, int scaleY);

    void setRotation(int angle);

    void reset();

    void resetTo(int state);

    void setDelay(int delay);

    void setRange(int min, int max);

    void setTimerValue(int timer, int value);

    void setCooldown(int cooldown);

    void setCounterValue(int counter, int value);

    void activate();

    void activateWith(int param);

    void setStatValue(int stat, int value);

    int getFlag(int flag);

    boolean isActive();

    void setZOrder(int z);

    void setDamage(int damage);

    void setReward(int reward);

    Entity getParent();

    void setGroup(int group);

    boolean hasFlag(int flag);

    int getX();

    void setX(int x);

    int getY();

    void setY(int y);

    int getZ();

    void setZ(int z);

    int getWidth();

    void update();

    void tick(int deltaTime);

    void render();

    int findIndex(int start, int end, int[] values);

    int parseShorts(String text, short[] result);

    void setColorRgb(int red, int green, int blue);

    void fillShape(int x, int y, int width, int height, int color, int anchor, int flags, int layer, short[] points);

    void blitImageData(int x, int y, int width, int height, int flags, int[] pixels);

    void blitPixels(int x, int y, int width, int height, int[] pixels);

    void readInts(int offset, int length, int flags, int[] values);

    void toggleOption(int option, boolean enabled, int value);

    void linkTo(Entity other, int slot);

    void setPath(int[] path);

    void setShortData(short[] data);

    int getSoundId(int index);

    int getSpriteId(int index);

    void playAnimation(int animation);

    void playEffect(int effect);

    void setAiState(int aiState);

    void setAction(int action);

    void setSubState(int subState);

    void setVariant(int variant);

    void initialize();

    int getState();

    void destroy();

    void pause();

    void resume();

    int getHealth();

    void damage(int amount);

    int getMaxHealth();

    void heal(int amount);

    void stop();

    void stopSound(int sound);

    int getArmor();

    void addScore(int points);

    void clear();

    void clearFlag(int flag);

    void refresh();

    boolean isAlive();

    int[] getPosition();

    boolean isVisible();

    Entity getTarget();

    int getType();

    int getSubType();

    Entity getChild(int index);

    void hide();

    int getFrameCount(int animation);

    boolean isAnimationDone(int animation);

    int getFrameDuration(int frame);

    int getModuleCount(int frame);

    void setFrame(int frame);

    boolean canPerform(int action);

    void setState(int state);

    void setNextState(int state);

    void setAnimationSpeed(int speed);

    void setFlag(int flag);

    /**
     * Declares the checked exception bd, so every caller must catch it or declare it.
     */
    void loadResource(int resourceId) throws bd;

    int getResourceSize(int resourceId);

    boolean isResourceLoaded(int resourceId);

    int getOffsetX(int frame);

    int getOffsetY(int frame);

    int getNextIndex(int index);

    void selectItem(int item);

    Entity getItem(int index);

    void removeItem(int index);

    Entity getNeighbor(int direction);

    void addItem(int item);

    void useItem(int item);

    void dropItem(int item);

    void equipItem(int item);

    int measureText(String text, short[] widths);

    void moveTo(int x, int y);

    void setPosition3D(int x, int y, int z);

    void setClip(int x, int y, int width, int height);

    void copyPixels(int x, int y, int width, int height, int[] pixels);

    void storeInts(int offset, int length, int flags, int[] values);

    void interactWith(Entity other, int action);

    void setVisible(boolean visible);

    void loadData(byte[] data);

    void loadShorts(short[] data);

    void loadShortsAt(short[] data, int offset);

    boolean containsPoint(int[] point);

    boolean intersects(int[] first, int[] second);

    int getHeight();

    int getCenterX();

    int getCenterY();

    boolean isMoving();

    int getVelocityX();

    int getVelocityY();

    int getDirection();

    void stopMoving();

    void jump();

    boolean isOnGround();

    int getFrame();

    int getAnimation();

    int getLayer();

    void nextFrame();

    void previousFrame();

    boolean isAnimationFinished();

    void restartAnimation();

    void pauseAnimation();

    void resumeAnimation();

    void updateAnimation();

    int getAnimationTimer();

    int[] getCollisionBox();

    void updateCollision();

    short[] getShortData();

    int getTeam();

    int getOwner();

    int getScore();

    int[] getAttackBox();

    int getSpeed();

    boolean isDead();

    int[] getVelocity();

    int getFacing();

    void attack();

    void die();

    Entity getAttacker();

    Entity getFirstChild();

    Entity getNextSibling();

    int[] getStats();

    int[] getCounters();

    void resetStats();

    void resetCounters();

    int[] getTimers();

    void resetTimers();

    boolean hasTarget();

    void clearTarget();

    int getAlpha();

    int countLines(String text, short[] widths);

    void setVelocity3D(int vx, int vy, int vz);

    void drawLine(int x1, int y1, int x2, int y2);

    void setEnabled(int option, boolean enabled);

    void setActive(boolean active);

    boolean isInside(int x, int y);

    boolean collidesWith(Entity other);

    void startAttack();

    boolean isAttacking();

    int getAttackType();

    int getAttackPower();

    void endAttack();

    void startDefend();

    int getRotation();

    int getScale();

    void resetTransform();

    boolean isFlipped();

    short[] getPalette();

    String[] getTexts();

    String[] getOptions();

    void saveState();

    boolean isSaved();

    boolean hasChanged();

    int getValueAt(int x, int y);

    /**
     * Declares the checked exception bd, so every caller must catch it or declare it.
     */
    void loadLevel(int level, int section, int flags) throws bd;

    void fillRectangle(int x, int y, int width, int height);

    void fillRectColor(int x, int y, int width, int height, int color);

    void setLocked(int slot, boolean locked);

    void follow(Entity other);

    void drawText(String text, int x, int y);

    void setPaused(boolean paused);

    void saveData(byte[] data);

    void saveShorts(short[] data);

    boolean overlaps(int[] first, int[] second);

    int getDefense();

    void endDefend();

    void startRun();

    void endRun();

    void startReload();

    void endReload();

    int getReloadTime();

    boolean isReloading();

    int getWeapon();

    void nextWeapon();

    void previousWeapon();

    void fire();

    void ceaseFire();

    boolean isFiring();

    boolean canFire();

    void spawn();

    void respawn();

    void despawn();

    void wake();

    boolean isSleeping();

    int getSpawnTime();

    int[] getSpawnPoint();

    boolean canSpawn();

    int getSpawnCount();

    boolean isSpawned();

    void sleep();

    Entity getLeader();

    Entity[] getChildren();

    boolean hasChildren();

    void removeChildren();

    int[] getWaypoints();

    int getWaypointIndex();

    int getWaypointCount();

    int getPathLength();

    int getGoalX();

    int getGoalY();

    int getHomeX();

    int getHomeY();

    Entity getNearestEnemy();

    void followPath();

    void setTint(int red, int green, int blue);

    void drawRectOutline(int x, int y, int width, int height);

    void attackTarget(Entity target);

    void setFlipped(boolean flipped);

    void parseData(byte[] data);

    void applyShorts(short[] data);

    boolean isSameArea(int[] first, int[] second);

    Entity getOwnerEntity();

    void updatePath();

    void setViewport(int x, int y, int width, int height);

    void setSolid(boolean solid);

    void setBounds(int[] bounds);

    void setPaletteData(short[] palette);

    boolean canSee(Entity other);

    void startDialog();

    boolean isDialogOpen();

    boolean isDialogFinished();

    int getDialogIndex();

    void nextDialog();

    void closeDialog();

    void showMenu();

    void hideMenu();

    void updateMenu();

    int getMenuSelection();

    int getMenuCount();

    void selectNext();

    void selectPrevious();

    void confirmSelection();

    Entity getSelected();

    Entity getFocused();

    void cancelSelection();

    void openInventory();

    void closeInventory();

    void sortInventory();

    void clearInventory();

    void loadInventory();

    void saveInventory();

    int getInventorySize();

    int getItemCount();

    Entity getHolder();

    void startMoving();

    void turnAround();

    boolean isTurning();

    int getTurnSpeed();

    int getMoveSpeed();

    void crouch();

    int getStance();

    void standUp();

    int getAccuracy();

    int getRange();

    void aim();

    int getAimX();

    int getAimY();

    void lockTarget();

    void unlockTarget();

    void scanTargets();

    boolean isTargetLocked();

    boolean isTargetInRange();

    void enableAi();

    void disableAi();

    void updateAi();

    void think();

    void flee();

    void patrol();

    void chase();

    void setMargins(int left, int top, int right, int bottom);

    void avoid(Entity other);

    void setInvulnerable(boolean invulnerable);

    boolean isInBounds(int[] bounds);

    void startEffect();

    boolean isEffectActive();

    void stopEffect();

    int getEffectType();

    int getEffectTimer();

    int getEffectStrength();

    void updateEffect();

    void clearEffects();

    int getEffectCount();

    void applyEffects();

    boolean hasEffects();

    void startCombo();

    int getComboCount();

    int getComboTimer();

    void endCombo();

    int[] getComboData();

    boolean isComboActive();

    void resetCombo();

    Entity getLastHit();

    Entity getKiller();

    void onHit();

    void onKill();

    boolean wasHit();

    int getHitCount();

    void clearHits();

    void walk();

    Entity getCarried();

    Entity getVehicle();

    Entity getRider();

    void pickUp();

    void putDown();

    void throwCarried();

    int getCarryWeight();

    void mount();

    int getMountType();

    void dismount();

    void enterVehicle();

    void exitVehicle();

    void startEngine();

    void stopEngine();

    void accelerate();

    void brake();

    Entity[] getPassengers();

    int getPassengerCount();

    void ejectPassengers();

    int getFuel();

    int getMaxFuel();

    void refuel();

    void repair();

    int getCondition();

    void protect(Entity other);

    boolean touches(int[] area);

    void startCutscene();

    int getCutsceneFrame();

    void skipCutscene();

    void endCutscene();

    void startTimer();

    void stopTimer();

    boolean isTimerRunning();

    int getElapsedTime();

    int getRemainingTime();

    int getTimeLimit();

    int getKills();

    int getDeaths();

    int getHits();

    boolean isObjectiveComplete();

    int getObjective();

    void completeObjective();

    int getObjectiveProgress();

    void drawArc(int x, int y, int width, int height);

    boolean isEnemyOf(Entity other);

    boolean isInsideArea(int[] area);

    int getDistanceToPoint(int[] point);

    void drawEllipse(int x, int y, int width, int height);

    void setTargetEntity(Entity target);

    void setHighlighted(boolean highlighted);

    void fillEllipse(int x, int y, int width, int height);

    void setParentEntity(Entity parent);

    void setSpawnPoint(int x, int y, int z);

    void setHitBox(int x, int y, int width, int height);

    void addChild(Entity child);

    void setLooping(boolean looping);

    void setHomePoint(int x, int y, int z);

    void setAttackBox(int x, int y, int width, int height);

    void removeChild(Entity child);

    void setFrozen(boolean frozen);

    void setGoal(int x, int y);

    void setLeader(Entity leader);

    void setSilent(boolean silent);

    void addWaypoint(int x, int y);

    void playSoundAt(int sound, int x, int y);

    void shake(int amplitudeX, int amplitudeY, int duration, int decay);

    void setAttacker(Entity attacker);

    int getTileValue(int x, int y, int layer);

    void setKiller(Entity killer);

    void placeTile(int x, int y, int tile);

    boolean isTileSolid(int x, int y, int layer);

    int getDistance3D(int x, int y, int z);

    int getAngle3D(int x, int y, int z);

    void setVehicle(Entity vehicle);

    int interpolate(int from, int to, int percent);

    void setDestination(int x, int y);

    void setRider(Entity rider);

    void setRegion(int x, int y, int radius);

    void setCarried(Entity carried);

    void setHome(int x, int y);

    void setLastHit(Entity hitter);

    String getText(int id);

    void setAimPoint(int x, int y);

    void setHolder(Entity holder);

    String getLabel(int id);

    void setLookAt(int x, int y);
}
