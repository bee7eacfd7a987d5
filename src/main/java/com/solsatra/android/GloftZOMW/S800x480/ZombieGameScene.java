package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

/**
 * The player and level controller (entity type 0, from record 5). It walks toward the point the
 * player touches, carries the guns and their ammunition, enters and leaves vehicles, and keeps
 * the game's tallies (score, currencies, kills) in statics that the menus read.
 */
public final class ZombieGameScene extends CombatUnit
{
    // Tallies of the whole game and of the current level.
    static int score;
    static int levelScore;
    static int levelTime;
    static int levelBonus;
    static int levelCounter;
    static int totalKills;
    static int bestKillStreak;
    private static int killStreak;
    static int money;
    static int coins;
    static int gems;
    static int gold;
    static int moneyAmount;
    static int scoreAmount;
    static int currentLevel;
    static int bonusAmmo;
    // Guns: weaponTable lists the (gun id, upgrade) pairs of every gun, gunCount of which are
    // carried (see gunSlots).
    static int gunCount;
    static int gunLevel;
    static short[] weaponTable = new short[36];
    static int weaponQueueIndex;
    static int selectedIndex = -1;
    static int lastTarget = -1;
    // (weapon group, weapon id) pairs offered by the level, and (base, current) upgrade frames.
    static short[] levelPairs = new short[36];
    static int[] upgrade_stats = new int[36];
    // Animation speed of the HUD counters (10-bit fixed point, 1.0).
    static int animDelay = 1024;
    static Button2 hudScoreText;
    static Button2 hudAmmoText;
    private static final int WEAPONS = 18;
    static int[] ammoCounts = new int[WEAPONS];
    private static final int WALK_SPEED = 153600;

    boolean isAiming;
    boolean hardMode;
    boolean cutsceneMode;
    boolean introActive;
    boolean restarting;
    boolean attacking;
    boolean isHidden;
    int maxWeaponSlots = 4;
    // (weapon id, ammo) per weapon slot shown in the in-game weapon picker.
    int[][] weaponSlots = new int[4][2];
    // (gun id, upgrade) pairs of the gunCount guns carried.
    short[] gunSlots = new short[36];
    // Weapon state: [0] gun in hand, [1] its upgrade, [12] index of that gun in gunSlots.
    int[] stateData = new int[16];
    // Upgrade level bought for the gun in hand, applied by a script (op 229).
    int pendingUpgrade;
    int[] menuSelections = new int[16];
    // Touch point per player index (x, z), -1 when none.
    int[] hitBounds = { -1, -1 };
    private BaseUnit altActor;
    private BaseUnit focus;
    private BaseUnit target;
    private BaseUnit carrier;
    private boolean inVehicle;
    private int warpTimer;
    private BaseUnit warpTarget;

    public ZombieGameScene(World world)
    {
        super(world);
    }

    /**
     * Adds to the score of the game and of the level, and to the coins the shop spends: a level's
     * coin pickups and kill drops score their value, and closing the reward screen (17) banks its
     * "+coins" through here too (MenuScreen.clearSelection). The HUD's level score follows.
     */
    static void addScore(int amount)
    {
        score += amount;
        levelScore += amount;
        scoreAmount = score;
        coins += amount;
        refreshWeaponHud();
    }

    /** Adds ammunition to a weapon; shop purchases (fromShop) also count as bonus ammunition. */
    static void addAmmo(int weapon, int amount, boolean fromShop)
    {
        if (weapon < 0 || weapon >= WEAPONS)
        {
            return;
        }
        ammoCounts[weapon] += amount;
        if (fromShop)
        {
            bonusAmmo += amount;
        }
        refreshWeaponHud();
    }

    static int getWeaponAmmo(int weapon)
    {
        return weapon < 0 || weapon >= WEAPONS ? 0 : ammoCounts[weapon];
    }

    /** Makes a carried gun the one in hand. */
    static void selectWeapon(int weapon)
    {
        selectedIndex = weapon;
        weaponQueueIndex = weapon;
        refreshWeaponHud();
    }

    /** Clears the tallies of the current level. */
    static void resetStats()
    {
        levelScore = 0;
        levelTime = 0;
        levelBonus = 0;
        levelCounter = 0;
        killStreak = 0;
    }

    /** Shows the ammunition of the gun in hand on the HUD. */
    static void refreshWeaponHud()
    {
        ZombieGameScene player = GameScene.levelController;
        int weapon = player != null ? player.stateData[0] : selectedIndex;
        if (hudAmmoText != null && weapon >= 0)
        {
            hudAmmoText.setLabel(Integer.toString(getWeaponAmmo(weapon)));
        }
        if (hudScoreText != null)
        {
            hudScoreText.setLabel(Integer.toString(levelScore));
        }
    }

    /** A scripted signal (message 127): the player is rewarded for the level's bonus. */
    static void handleSignal()
    {
        levelBonus++;
    }

    static int getMaxWeaponSlots()
    {
        ZombieGameScene player = GameScene.levelController;
        return player == null ? 0 : player.maxWeaponSlots;
    }

    /** The number of guns shown in the weapon picker. */
    static int getDisplayCount()
    {
        return gunCount;
    }

    /** The player's sprite: character 0 (group 1), standing animation 0. */
    public void onSpawned()
    {
        setTile(1, 0);
        playOnce(0, true, GameScene2.speedScale);
        // a new player (each level load, a retry too) carries the guns its level gives it: gunSlots is its own
        gunCount = 0;
        // countdown timers: [7] the time left without hits
        allocateSlots(8);
        // ready, enabled and drawn, and active for the whole level (the camera follows the player,
        // so the scene's tree of on-screen units does not switch it: see isInteractive)
        updateState();
        onDeactivate();
    }

    /**
     * Activation (the hooks' names are swapped, as in the other units): the player joins the scene
     * objects (list 0, updated and drawn) and the player's collision group (3, paired with enemies,
     * pickups and shots in GameScene.startLevel). It leaves them only with the level.
     */
    public void onDeactivate()
    {
        world.insert(this, 0);
        world.insert(this, 3);
    }

    public void onActivate()
    {
    }

    /** Not one of the units the camera's tree (GameScene.mergeSorted, updateActivation) switches. */
    public boolean isInteractive()
    {
        return false;
    }

    protected PathFollower[] createFollowers()
    {
        // the followers and updateLogic run each frame (BaseObject.updateTick)
        this.childUpdates = true;
        return new PathFollower[] { new PathFollower(this) };
    }

    /** The unit the enemies chase: the player (Gate treats the player itself as the vehicle). */
    public BaseUnit getPlayer()
    {
        return this;
    }

    /**
     * The mission under way (the objective, started and not ended): while one runs no other zone
     * starts (Barracks), its units carry markers (BaseUnit.startEffect), and its escorts report to it
     * (ChaserUnit.reactToTarget: notifyReached).
     */
    public BaseUnit getScriptActor()
    {
        return target instanceof Barracks && ((Barracks) target).isStarted() && !target.isEnded() ? target : null;
    }

    public BaseUnit getAltActor()
    {
        return altActor;
    }

    public void setAltActor(BaseUnit actor)
    {
        altActor = actor;
    }

    public BaseUnit getFocus()
    {
        return focus;
    }

    public void setFocus(BaseUnit unit)
    {
        focus = unit;
    }

    /** The first mission (zone 49 or wave 50) still in the level, or null when none is left. */
    public BaseUnit updateTarget()
    {
        for (Entity2 e = world.slots[7]; e != null; e = e.childLinks == null ? e.nextLink : e.childLinks[(e.slotIndex[7] << 1) + 1])
        {
            if ((e.typeId == 49 || e.typeId == 50) && e != target && ((BaseUnit) e).isActive() && !((BaseUnit) e).isEnded())
            {
                return (BaseUnit) e;
            }
        }
        return null;
    }

    public void setTarget(BaseUnit unit)
    {
        // a mission made the objective gets its state and timer afresh
        if (unit instanceof Barracks && unit != target)
        {
            ((Barracks) unit).setup();
        }
        target = unit;
        // in a vehicle no zone is entered (Barracks.updateTimers): the mission made the objective there starts at once
        if (inVehicle && unit instanceof Barracks)
        {
            ((Barracks) unit).startWave();
        }
    }

    /** Takes over a unit as target when none is set. */
    public void tryStealTarget(BaseUnit unit)
    {
        if (target == null)
        {
            target = unit;
        }
    }

    public boolean isInVehicle()
    {
        return inVehicle;
    }

    /** Gets into the vehicle offered as alternative actor. */
    public void startEnterVehicle()
    {
        if (altActor != null)
        {
            inVehicle = true;
        }
    }

    public void leaveVehicle()
    {
        inVehicle = false;
        carrier = null;
    }

    /** Rides along with a carrier: the player is placed on it each frame. */
    public void followCarrier(BaseUnit unit)
    {
        carrier = unit;
    }

    public int getCurrentSpeed()
    {
        return followers == null ? 0 : followers[0].velocity;
    }

    /** Moves the player to a unit after a delay in milliseconds. */
    public void startWarp(int delay, BaseUnit destination)
    {
        warpTimer = delay;
        warpTarget = destination;
    }

    public boolean isWarping()
    {
        return warpTimer > 0;
    }

    public void addHealth(int amount)
    {
        setHealth(Math.min(maxHealth, health + amount));
    }

    /** Adds a gun (id, upgrade) to the carried guns unless it is already carried. */
    public void addGun(int gun, int upgrade)
    {
        for (int i = 0; i < gunCount; i++)
        {
            if (gunSlots[i << 1] == gun && gunSlots[(i << 1) + 1] == upgrade)
            {
                return;
            }
        }
        if ((gunCount << 1) < gunSlots.length)
        {
            gunSlots[gunCount << 1] = (short) gun;
            gunSlots[(gunCount << 1) + 1] = (short) upgrade;
            gunCount++;
        }
    }

    /** Puts a gun in hand. */
    public void setWeapon(int gun, int upgrade)
    {
        stateData[0] = gun;
        stateData[1] = upgrade;
        gunLevel = upgrade;
        refreshWeaponHud();
    }

    /** Index in gunSlots of the gun in hand. */
    public int getSlotIndex()
    {
        return stateData[12];
    }

    /** Raises the upgrade of the gun in hand, in gunSlots too. */
    public void applyUpgrade(int upgrade)
    {
        int slot = stateData[12];
        if (slot >= 0 && slot < gunCount)
        {
            gunSlots[(slot << 1) + 1] = (short) upgrade;
        }
        setWeapon(stateData[0], upgrade);
    }

    /** Shows the current tallies on the HUD. */
    public void refreshStats()
    {
        refreshWeaponHud();
    }

    /** Adds to the level bonus; shop bonuses (fromShop) also count as score. */
    public void addBonus(int amount, boolean fromShop)
    {
        levelBonus += amount;
        if (fromShop)
        {
            addScore(amount);
        }
    }

    /** Kills every enemy that can be alerted (slot 20). */
    public void clearEnemies()
    {
        for (Entity2 e = world.slots[20]; e != null; e = e.childLinks == null ? e.nextLink : e.childLinks[(e.slotIndex[20] << 1) + 1])
        {
            ((CombatUnit) e).setHealth(0);
        }
    }

    /** Counts a kill made by the player. */
    public void onKilled(BaseUnit victim, int cause)
    {
        // the mission under way counts it (a kill goal: Barracks.onUnitHit)
        if (target instanceof Barracks && ((Barracks) target).isStarted())
        {
            ((Barracks) target).onUnitHit(victim, cause);
        }
        totalKills++;
        levelCounter++;
        killStreak++;
        if (killStreak > bestKillStreak)
        {
            bestKillStreak = killStreak;
        }
    }

    public BaseUnit spawnActor(int type)
    {
        return (BaseUnit) ((GameScene) world).createEntity(type);
    }

    public boolean isDisabled()
    {
        return health <= 0 || cutsceneMode;
    }

    public boolean isHidden()
    {
        return isHidden;
    }

    /** True while the player is off the ground floor (rooftops), where enemies below are hidden. */
    public boolean isInverted()
    {
        return layerId != 0 && layerId != 3;
    }

    /** A melee swing has a hit box while it lasts. */
    public boolean hasHitBox()
    {
        return attacking && cornerX != null;
    }

    public int[] getHitBox()
    {
        return cornerX;
    }

    public void performMelee()
    {
        attacking = true;
        if (cornerX != null)
        {
            // The swing covers a square of hitMargin around the player.
            GameScene2.engine.setRect(cornerX, posX - hitMargin, posZ - hitMargin, posX + hitMargin, posZ + hitMargin);
        }
    }

    /** Each frame: queues its health bar (op 88), warps, rides a carrier, or walks toward the touched point. */
    public void updateLogic() throws bd
    {
        super.updateLogic();
        commitPending();
        if (warpTimer > 0)
        {
            warpTimer -= world.frameResult;
            if (warpTimer <= 0 && warpTarget != null)
            {
                setPositionAll(warpTarget.getPosX(), warpTarget.getPosY(), warpTarget.getPosZ());
                warpTarget = null;
            }
            return;
        }
        if (carrier != null)
        {
            setLocation(carrier.getPosX(), carrier.getPosY(), carrier.getPosZ());
            return;
        }
        attacking = false;
        // the mission under way runs its timer and goal checks
        if (target instanceof Barracks)
        {
            ((Barracks) target).tickWave();
        }
        GameScene scene = (GameScene) world;
        updateFloor(scene.getTileAt(posX, posZ));
        // taps walk and fire while the level is in play: not under a won level's results (MenuScreen.inGame)
        if (!cutsceneMode && MenuScreen.inGame && scene.getTouchMode() != 0 && scene.getTouchX() != -19870226)
        {
            // Touch points are screen positions (10-bit fixed point); the camera's top-left corner
            // turns them into ground positions.
            int[] view = scene.getCamera().getBounds();
            hitBounds[0] = view[0] + scene.getTouchX();
            hitBounds[1] = view[1] + scene.getTouchY();
            BaseUnit enemy = scene.getTouchMode() == 1 ? enemyAt(hitBounds[0], hitBounds[1]) : null;
            if (enemy == null || !fireAt(enemy))
            {
                followers[0].startMove(hitBounds[0], hitBounds[1], WALK_SPEED, true);
            }
        }
    }

    private static final int SHOT_SPEED = 300 << 10;
    private static final int SHOT_RANGE_MS = 2000;

    /** The live enemy (collision group 4) nearest a ground point, within 48 units of it, or null. */
    private BaseUnit enemyAt(int x, int z)
    {
        BaseUnit nearest = null;
        int best = 48 << 10;
        for (Entity2 e = world.slots[4]; e != null; e = e.childLinks == null ? e.nextLink : e.childLinks[(e.slotIndex[4] << 1) + 1])
        {
            int d = GameScene2.engine.distance(((BaseUnit) e).getPosX() - x, ((BaseUnit) e).getPosZ() - z);
            if (e instanceof Layout && ((Layout) e).canAct() && d < best)
            {
                nearest = (BaseUnit) e;
                best = d;
            }
        }
        return nearest;
    }

    /**
     * Fires the gun in hand (weapon table stateData[0], row stateData[1]) at a unit: one Layout3
     * shot, then the gun reloads for its column-14 time (slots[6]). A gun with a clip (column 13 not
     * -1) uses one round of its ammunition and cannot fire without. False when it did not fire.
     */
    public boolean fireAt(BaseUnit enemy)
    {
        int gun = stateData[0];
        int row = stateData[1];
        boolean clip = Layout3.getColumn13(gun, row) >= 0;
        if (slots[6] > 0 || (clip && getWeaponAmmo(gun) <= 0))
        {
            return false;
        }
        Layout3 shot = (Layout3) ((GameScene) world).nextIdleEntity();
        shot.setPosition(posX, 0, posZ);
        shot.spawn(GameScene2.engine.atan2(enemy.getPosX() - posX, enemy.getPosZ() - posZ), gun, row, false, SHOT_SPEED, SHOT_RANGE_MS, 0, 0, 0, layerId);
        slots[6] = Layout3.getColumn14(gun, row);
        if (clip)
        {
            addAmmo(gun, -1, false);
        }
        return true;
    }

    /**
     * Floors and rooftops, by the rule the enemies walk by (Layout): stairs (tile 8) put the player
     * in transit on every layer (3); in transit a floor (0), rooftop (10) or upper rooftop (12) tile
     * settles it on layer 0, 1 or 2. Walls send it back: 1, 15 and 23 on the floor, 11, 16 and 24 on
     * a rooftop, 13, 17 and 25 on an upper rooftop, and 2, 9, 14, 19, 26 and 27 everywhere.
     */
    private void updateFloor(int tile)
    {
        if (layerId == 3)
        {
            layerId = tile == 0 ? 0 : tile == 10 ? 1 : tile == 12 ? 2 : layerId;
        }
        else if (tile == 8)
        {
            layerId = 3;
        }
        boolean blocked;
        switch (tile)
        {
            case 1:
            case 15:
            case 23:
                blocked = layerId == 0;
                break;
            case 11:
            case 16:
            case 24:
                blocked = layerId == 1;
                break;
            case 13:
            case 17:
            case 25:
                blocked = layerId == 2;
                break;
            case 2:
            case 9:
            case 14:
            case 19:
            case 26:
            case 27:
                blocked = true;
                break;
            default:
                blocked = false;
                break;
        }
        if (blocked)
        {
            setPosition(lastX, lastY, lastZ);
        }
    }

    /** The player's ground box (10-bit fixed): pickups and mission zones test it. */
    private final int[] groundBox = new int[4];

    public int[] getBoundsRect()
    {
        groundBox[0] = posX - (10 << 10);
        groundBox[1] = posZ - (10 << 10);
        groundBox[2] = posX + (10 << 10);
        groundBox[3] = posZ + (5 << 10);
        return groundBox;
    }

    /**
     * A pickup taken (GameConstants adds its score and health): its ammunition goes to the gun in hand. A coin
     * (object sprite 5, a kill's drop too) carries its worth there instead, which GameConstants.releaseSlot scores.
     */
    public void collect(BaseUnit item)
    {
        if (item.getTileY() != 5)
        {
            addAmmo(stateData[0], item.getPriority(), false);
        }
        // the mission under way counts it (a collect goal: Barracks.onUnitPassed, action 1)
        if (target instanceof Barracks && ((Barracks) target).isStarted())
        {
            ((Barracks) target).onUnitPassed(item);
        }
    }

    /** Enemies attack the player (Layout.handleTargetAction) while it stands in their way. */
    public BaseUnit getBlockingActor()
    {
        return this;
    }

    /**
     * Hit by an attack (BaseUnit.resolveCollisions): hurt, then not hit again for 500 ms (slots[7]);
     * once the level has ended (won: its results under way) the player is hit no more.
     */
    public BaseUnit getNeighborB()
    {
        return canAct() && MenuScreen.inGame && slots != null && slots[7] <= 0 ? this : null;
    }

    public int[] getHitRect()
    {
        return getBoundsRect();
    }

    public boolean canMerge(BaseUnit attacker)
    {
        return true;
    }

    public void onMerge(BaseUnit attacker)
    {
        setHealth(health - attacker.getLayer());
        slots[7] = 500;
        // dead: the level is lost (the HUD's game over, as script op 235 opens it)
        if (health <= 0)
        {
            GameScene2.engine.getGameLayer().showGameOver();
        }
    }

    /** Enemies route toward the player through the route node nearest to it. */
    public BaseUnit getZone()
    {
        return ((GameScene) world).zoneAt(posX, posZ);
    }

    private BaseUnit grabber;
    private int grabStart;

    /** A destructible the player broke counts like a kill. */
    public void notifyKilled(BaseUnit victim)
    {
        onKilled(victim, -1);
    }

    /** A trap (GameConstants 57) holds the player; getGrabTimer is how long, in ms. */
    public void grab(BaseUnit by)
    {
        if (grabber != by)
        {
            grabber = by;
            grabStart = GameScene2.elapsedMs;
        }
    }

    public BaseUnit getGrabber()
    {
        return grabber;
    }

    public int getGrabTimer()
    {
        return grabber == null ? 0 : GameScene2.elapsedMs - grabStart;
    }

    /** The ammo slot of the gun in hand: gun * 3 + upgrade (Layout3 counts pickups per slot). */
    public int getWeaponKey()
    {
        return stateData[0] * 3 + stateData[1];
    }

    /** Index of the player's pair in hitBounds (one player: 0). */
    byte playerIndex;

    /** The mission under way (Barracks sets itself when the player enters its zone), or null. */
    public BaseUnit getObjective()
    {
        return target;
    }

    /** Gems won in the bonus game; counted into the level bonus too when toLevel is set. */
    public void addProgress(int amount, boolean toLevel)
    {
        gems += amount;
        if (toLevel)
        {
            levelBonus += amount;
        }
    }
}
