/*
 * Runs keyframed scripts stored as bytecode. loadScripts splits a pack into ActionScript objects
 * that all share the pack's byte array, and parseTracks records where each track and its keyframes
 * lie. reset then binds every track to a sprite node, either created by the host or found among
 * its children, and points each track at its first keyframe. Each call to destroy, the per-frame
 * tick, fires at most one due keyframe per track, runs its opcodes inline or through executeOp,
 * and sets a step that moves the node toward the next keyframe's position. When every track has
 * passed its last keyframe, the nodes are released, the host is told through onScriptFinished and
 * the script is marked finished; bindHost must run before reset, and nothing advances until reset
 * has run.
 */
package com.solsatra.android.GloftZOMW.S800x480;

/**
 * The script sits in the host's entity structures through the Entity2 link fields and the Entity
 * interface, but it draws nothing: setVisible, setEnabled, clear and update are empty here, and
 * the constructor tags it with typeId 999.
 */
public final class ActionScript extends Entity2
implements Entity {
    
    /**
     * Length read from the pack header; parseTracks stores it, and getType and getHeight both
     * return it. Track bounds come from entryOffsets, not from this value.
     */
    private short length;
    private int id;
    /**
     * Time accumulated by destroy, one GameScene2.frameDelta per call. Keyframe times in the data
     * are multiplied by 33 before the comparison, so a keyframe with time 30 fires on the first
     * tick where elapsed is at least 990.
     */
    private int elapsed;
    /**
     * Two ints per track, x at index 2*track and y at 2*track+1. They hold either the step that
     * applyOffset adds each frame while moving toward the next keyframe, or, after opcode 13, the
     * offset from the anchor node; both use the same 10-bit fixed point as positions.
     */
    private int[] offsets;
    /**
     * destroy returns at once while this is false, and elapsed then stays put. reset, activate,
     * setActive and runUntilDone set it; suspend clears it unless halted is set.
     */
    private boolean running;
    /**
     * Set only by runUntilDone and cleared by reset: while it is true, suspend (called by opcode
     * 60) cannot stop the blocking loop.
     */
    private boolean halted;
    /**
     * True from construction until reset, and again once every track has run out of keyframes;
     * destroy does no track work while it is true, and runUntilDone loops until it becomes true.
     */
    private boolean finished;
    private SpriteNode[] nodes;
    /**
     * Second node per track, filled only for type 3 tracks; opcodes 41 to 44 act on it.
     */
    private SpriteNode[] altNodes;
    /**
     * One anchor for the whole script, not one per track: opcode 13 on any track sets it, and
     * opcodes 11 and 12 and reset clear it. While it is set, type 1 tracks get no movement step
     * and, with interpolation on, are placed at the anchor's position plus their offsets.
     */
    private SpriteNode anchor;
    private World host;
    private World commandSink;
    /**
     * The whole pack array from loadScripts, shared by every script in it; entryOffsets and
     * resumeOffsets are absolute indexes into it.
     */
    private byte[] code;
    private byte trackCount;
    /**
     * trackCount + 1 start offsets: the extra last entry is the end of the final track, so track i
     * always ends at entryOffsets[i + 1], and destroy uses that to tell when a track is exhausted.
     */
    private short[] entryOffsets;
    /**
     * 1 means a node the host creates on reset, 2 an existing node found by id, 3 an existing node
     * kept in altNodes; reset gives other values no node.
     */
    private byte[] trackTypes;
    /**
     * Bit 0 turns on movement between keyframes in destroy; bit 1 is cleared by reset and
     * clearMarks.
     */
    private byte[] trackFlags;
    /**
     * Offset of each track's next pending keyframe, pointing at its 2-byte time, or -1 once the
     * track is finished.
     */
    private short[] resumeOffsets;
    /**
     * Layer searched by reset when finding nodes by id; -1, the value before bindHost, makes reset
     * use findFirst instead.
     */
    private byte layer;
    public static int sharedCount = 0;
    
    /**
     * A new script is finished and not running, so destroy does no track work until parseTracks
     * has filled its tables and reset has been called.
     */
    public ActionScript() {
        this.layer = -1;
        this.finished = true;
        this.halted = false;
        this.running = false;
        typeId = 999;
    }
    
    /**
     * This disposes only the primary node; the alternate node reference is just cleared. Only a
     * sprite the script made (track type 1) is disposed: a level unit (type 2) stays in the level.
     */
    private void releaseTrack(final int track) {
        if (this.nodes[track] != null && this.trackTypes[track] == 1) {
            this.nodes[track].clear();
        }
        // Both slots are cleared for every track type, so a later reset starts each track from
        // null.
        this.nodes[track] = null;
        this.altNodes[track] = null;
    }
    
    // Number of argument bytes that follow an opcode in the script data.
    private static int opcodeSize(final int op) {
        // The size is the sum of two tables. The first lists opcodes that destroy handles inline
        // (moves, animations, flags, messages) with their argument bytes. The second lists opcodes
        // for executeOp: commandSize starts at 1, so the listed fall-through group keeps 1, and
        // anything absent falls to 0. No opcode is in both tables, so 0x0D gives 5 + 0 = 5, 0x36
        // gives 0 + 4 = 4, 0x35 gives 0 + 1 = 1, and an unlisted opcode gives 0.
        int size = 0;
        switch (op) {
        case 0x0B: {
            size += 4;
            break;
        }
        case 0x0C: {
            size += 4;
            break;
        }
        case 0x0D: {
            size += 5;
            break;
        }
        case 0x15: {
            size += 4;
            break;
        }
        case 0x16: {
            size += 1;
            break;
        }
        case 0x17: {
            size += 4;
            break;
        }
        case 0x18: {
            size += 4;
            break;
        }
        case 0x1F: {
            size += 4;
            break;
        }
        case 0x20: {
            size += 2;
            break;
        }
        case 0x22: {
            size += 4;
            break;
        }
        case 0x23: {
            size += 6;
            break;
        }
        case 0x24: {
            size += 8;
            break;
        }
        case 0x25: {
            size += 2;
            break;
        }
        case 0x26: {
            size += 4;
            break;
        }
        case 0x27: {
            size += 6;
            break;
        }
        case 0x29: {
            size += 4;
            break;
        }
        case 0x2A: {
            size += 1;
            break;
        }
        case 0x2B: {
            size += 4;
            break;
        }
        case 0x2C: {
            size += 4;
            break;
        }
        }
        final int nodeSize = size + 0;
        // This default of 1 covers the fall-through group below; opcodes such as 0x35 then take
        // one argument byte.
        int commandSize = 1;
        switch (op) {
        case 0x35:
        case 0x37:
        case 0x3B:
        case 0x51:
        case 0x56:
        case 0x5B:
        case 0x5D:
        case 0x60:
        case 0x61:
        case 0x62:
        case 0x63:
        case 0x6B:
        case 0x6D:
        case 0x70:
        case 0x71:
        case 0x75:
        case 0x76:
        case 0xC9:
        case 0xCA:
        case 0xCB:
        case 0xCC:
        case 0xCD:
        case 0xCE:
        case 0xD9:
        case 0xE4:
        case 0xE7:
        case 0xE8:
        case 0xEA:
        case 0xEC:
        case 0xEE:
        case 0xF7:
        case 0xF8:
            break;
        case 0x36: {
            commandSize = 4;
            break;
        }
        case 0x38: {
            commandSize = 3;
            break;
        }
        case 0x39: {
            commandSize = 3;
            break;
        }
        case 0x3C: {
            commandSize = 8;
            break;
        }
        case 0x42: {
            commandSize = 4;
            break;
        }
        case 0x43: {
            commandSize = 6;
            break;
        }
        case 0x45: {
            commandSize = 4;
            break;
        }
        case 0x46: {
            commandSize = 8;
            break;
        }
        case 0x47: {
            commandSize = 3;
            break;
        }
        case 0x48: {
            commandSize = 3;
            break;
        }
        case 0x4D: {
            commandSize = 4;
            break;
        }
        case 0x52: {
            commandSize = 2;
            break;
        }
        case 0x58: {
            commandSize = 2;
            break;
        }
        case 0x5A: {
            commandSize = 2;
            break;
        }
        case 0x5C: {
            commandSize = 5;
            break;
        }
        case 0x64: {
            commandSize = 4;
            break;
        }
        case 0x65: {
            commandSize = 5;
            break;
        }
        case 0x66: {
            commandSize = 4;
            break;
        }
        case 0x67: {
            commandSize = 2;
            break;
        }
        case 0x69: {
            commandSize = 2;
            break;
        }
        case 0x6C: {
            commandSize = 4;
            break;
        }
        case 0x74: {
            commandSize = 2;
            break;
        }
        case 0xC8: {
            commandSize = 3;
            break;
        }
        case 0xCF: {
            commandSize = 3;
            break;
        }
        case 0xD0: {
            commandSize = 3;
            break;
        }
        case 0xD1: {
            commandSize = 3;
            break;
        }
        case 0xD7: {
            commandSize = 2;
            break;
        }
        case 0xE6: {
            commandSize = 2;
            break;
        }
        case 0xEF: {
            commandSize = 2;
            break;
        }
        // Opcodes in neither table, including every opcode of the first table, get 0 here, so only
        // their first-table size counts.
        default: {
            commandSize = 0;
            break;
        }
        }
        // parseTracks and destroy both step past an op as the opcode byte plus this value, so a
        // wrong or missing size here shifts every later read in the track.
        return commandSize + nodeSize;
    }
    
    /**
     * Adds to the node's screen position its track's stored x and y step, each scaled by
     * GameScene2.frameDelta through engine.mul. destroy built the step from the remaining distance
     * times 1000 over the remaining time, and calls this only on frames where the track's next
     * keyframe is not yet due.
     */
    private void applyOffset(final int track, final SpriteNode entity) {
        final int posX = entity.getScreenX();
        final int posY = entity.getScreenY();
        final int maxLineWidth = GameScene2.frameDelta;
        entity.setPixelPosition(posX + GameScene2.engine.mul(this.offsets[track << 1], maxLineWidth), posY + GameScene2.engine.mul(this.offsets[(track << 1) + 1], maxLineWidth));
    }
    
    /**
     * Pack layout: one unsigned count byte, then count headers of 3 bytes each (a little-endian
     * 16-bit length and a signed track-count byte), then each script's tracks back to back. With
     * count 2, the headers fill bytes 1 to 6 and the first script's tracks start at byte 7. All
     * headers are read first; then each script parses from the offset where the previous one
     * stopped, so scripts must be parsed in order.
     */
    public static ActionScript[] loadScripts(final byte[] data, final World host, final int layer) {
        int index = 0;
        int pos = 1;
        final int count = data[0] & 0xFF;
        final ActionScript[] scripts = new ActionScript[count];
        final int[] lengths = new int[count];
        final int[] trackCounts = new int[count];
        int i = 0;
        while (i < count) {
            // The length is cast to short, so a value of 0x8000 or more becomes negative.
            lengths[i] = (short)((data[pos + 1] & 0xFF) << 8 | data[pos] & 0xFF);
            pos += 2;
            trackCounts[i] = data[pos];
            i++;
            pos++;
        }
        for (; index < count; index++) {
            scripts[index] = new ActionScript();
            scripts[index].id = index;
            // bindHost comes before parsing so that the host, command sink and layer are set for
            // every script; reset needs the host later.
            scripts[index].bindHost(host, layer);
            // parseTracks returns the offset just past this script's last track, which is where
            // the next script's data begins.
            pos = scripts[index].parseTracks(data, pos, lengths[index], trackCounts[index]);
        }
        return scripts;
    }
    
    /**
     * Runs the side effects of one opcode; pos is the index of its first argument byte. destroy
     * passes every opcode here, including the inline ones 11 to 44, which match no case in either
     * switch and so do nothing. The first switch holds codes 199 and up, and the second holds 51
     * to 118. Multi-byte arguments are little-endian and read as signed 16-bit values, so bytes
     * 0x10, 0xFF give -240.
     */
    private void executeOp(final int op, final int track, final int pos) {
        switch (op) {
        case 199: {
            GameScene2.engine.getGameLayer().clearEffects();
            break;
        }
        // Opcodes 201 to 206 and 217 each post one unsigned byte argument, each under its own
        // message code.
        case 201: {
            final int value = this.code[pos] & 0xFF;
            this.commandSink.postMessage(602, value);
            break;
        }
        case 202: {
            final int value = this.code[pos] & 0xFF;
            this.commandSink.postMessage(603, value);
            break;
        }
        case 200: {
            final byte kind = this.code[pos];
            final int next = pos + 1;
            // A kind byte comes first, then a signed 16-bit amount; after posting, the menu state
            // is reset to -1 and the menu is refreshed.
            final short amount = (short)((this.code[next] & 0xFF) | this.code[next + 1] << 8);
            this.commandSink.postMessage(701, kind, amount);
            GameScene2.engine.getGameLayer().setMenuState(-1);
            GameScene2.engine.getGameLayer().refreshMenu();
            break;
        }
        case 203: {
            final int value = this.code[pos] & 0xFF;
            this.commandSink.postMessage(604, value);
            break;
        }
        case 204: {
            final int value = this.code[pos] & 0xFF;
            this.commandSink.postMessage(605, value);
            break;
        }
        case 205: {
            final int value = this.code[pos] & 0xFF;
            this.commandSink.postMessage(606, value);
            break;
        }
        case 206: {
            final int value = this.code[pos] & 0xFF;
            this.commandSink.postMessage(607, value);
            break;
        }
        // Opcodes 213, 214, 216, 218 to 220 and 249 to 252 post messages with no arguments and
        // read no argument bytes.
        case 214: {
            this.commandSink.postMessage(507);
            break;
        }
        case 207: {
            // Opcodes 207 to 209 share one layout, a signed 16-bit id followed by an unsigned
            // value byte, posted under different message codes.
            final short id = (short)((this.code[pos] & 0xFF) | this.code[pos + 1] << 8);
            final int value = this.code[pos + 2] & 0xFF;
            this.commandSink.postMessage(704, id, value);
            break;
        }
        case 208: {
            final short id = (short)((this.code[pos] & 0xFF) | this.code[pos + 1] << 8);
            final int value = this.code[pos + 2] & 0xFF;
            this.commandSink.postMessage(705, id, value);
            break;
        }
        case 209: {
            final short id = (short)((this.code[pos] & 0xFF) | this.code[pos + 1] << 8);
            final int value = this.code[pos + 2] & 0xFF;
            this.commandSink.postMessage(706, id, value);
            break;
        }
        // Opcodes 211 and 212 show or hide the track's primary node, so like every opcode that
        // uses nodes[track], they need a track bound to a node.
        case 211: {
            this.nodes[track].setVisible(true);
            this.nodes[track].setVisible(true);
            break;
        }
        case 212: {
            this.nodes[track].setVisible(false);
            this.nodes[track].setVisible(false);
            break;
        }
        case 213: {
            this.commandSink.postMessage(506);
            break;
        }
        case 215: {
            this.commandSink.postMessage(608, (short)((this.code[pos] & 0xFF) | this.code[pos + 1] << 8));
            break;
        }
        case 216: {
            this.commandSink.postMessage(508);
            break;
        }
        case 217: {
            final int value = this.code[pos] & 0xFF;
            this.commandSink.postMessage(609, value);
            break;
        }
        case 219: {
            this.commandSink.postMessage(510);
            break;
        }
        case 220: {
            this.commandSink.postMessage(511);
            break;
        }
        case 218: {
            this.commandSink.postMessage(509);
            break;
        }
        case 221: {
            GameScene2.engine.getGameLayer().resetGame();
            break;
        }
        case 222: {
            GameScene2.engine.getGameLayer().showObjective();
            break;
        }
        case 223: {
            GameScene2.engine.getGameLayer().hideObjective();
            break;
        }
        case 224: {
            GameScene2.engine.getGameLayer().showBossBar();
            break;
        }
        case 225: {
            GameScene2.engine.getGameLayer().hideBossBar();
            break;
        }
        case 226: {
            GameScene2.engine.getGameLayer().updateBossBar();
            break;
        }
        case 227: {
            GameScene2.engine.getGameLayer().flashScreen();
            break;
        }
        // Only the byte value 1 makes the node visible; any other value hides it.
        case 228: {
            ((Entity2)this.nodes[track]).setVisible((this.code[pos] & 0xFF) == 0x1);
            break;
        }
        case 229: {
            // Applies the scene's pending upgrade, refreshes its stats, then copies the static gun
            // level to the HUD, in that order so the HUD gets the level after the upgrade.
            final ZombieGameScene gameScene = GameScene.levelController;
            gameScene.applyUpgrade(gameScene.pendingUpgrade);
            gameScene.refreshStats();
            GameScene2.engine.getGameLayer().setGunLevel(ZombieGameScene.gunLevel);
            break;
        }
        case 230: {
            // The signed 16-bit speed is shifted left by 10, the same fixed-point scale as
            // positions, so 3 becomes 3072.
            final int velocity = (short)((this.code[pos] & 0xFF) | this.code[pos + 1] << 8) << 10;
            ((CombatUnit)this.nodes[track]).setVelocity(velocity);
            break;
        }
        case 234: {
            GameScene2.engine.getGameLayer().setHudVisible((this.code[pos] & 0xFF) == 0x1);
            break;
        }
        // Opcodes 112, 113 and 114 in the second switch do the same as 231, 232 and 233.
        case 231: {
            GameScene2.engine.getGameLayer().showScreen(this.code[pos] & 0xFF, false);
            break;
        }
        case 232: {
            GameScene2.engine.getGameLayer().openMenu(this.code[pos] & 0xFF);
            break;
        }
        case 233: {
            GameScene2.engine.getGameLayer().setMenuState(-1);
            GameScene2.engine.getGameLayer().refreshMenu();
            break;
        }
        case 235: {
            GameScene2.engine.getGameLayer().showGameOver();
            break;
        }
        case 236: {
            GameScene2.engine.getGameLayer().setInputEnabled((this.code[pos] & 0xFF) == 0x1);
            break;
        }
        case 237: {
            GameScene2.engine.getGameLayer().showResults();
            break;
        }
        case 238: {
            final int frame = this.code[pos] & 0xFF;
            this.nodes[track].setFrame(frame);
            break;
        }
        case 239: {
            final int first = this.code[pos] & 0xFF;
            final int second = this.code[pos + 1] & 0xFF;
            GameScene2.engine.getGameLayer().showReward(first, second);
            break;
        }
        case 241: {
            final MenuScreen game = GameScene2.engine.getGameLayer();
            final MenuScreen player = GameScene2.engine.getGameLayer();
            game.pauseGame();
            break;
        }
        case 242: {
            GameScene2.engine.getGameLayer().vibrate();
            break;
        }
        case 243: {
            GameScene2.engine.getGameLayer().showLeftArrow();
            break;
        }
        case 244: {
            GameScene2.engine.getGameLayer().hideLeftArrow();
            break;
        }
        case 245: {
            GameScene2.engine.getGameLayer().showRightArrow();
            break;
        }
        case 246: {
            GameScene2.engine.getGameLayer().hideRightArrow();
            break;
        }
        case 247: {
            final int value = this.code[pos] & 0xFF;
            // The animation comes from the game layer's primary stat in tens, offset by 62 when
            // the argument is 72 or less and by 73 otherwise. With a stat of 35, argument 10 plays
            // animation 65 and argument 80 plays 76; opcode 248 does the same with the secondary
            // stat.
            final int animation = (value <= 72) ? (GameScene2.engine.getGameLayer().getPrimaryStat() / 10 + 62) : (GameScene2.engine.getGameLayer().getPrimaryStat() / 10 + 73);
            this.nodes[track].playOnce(animation, false, GameScene2.unitScale);
            break;
        }
        case 248: {
            final int value = this.code[pos] & 0xFF;
            final int animation = (value <= 72) ? (GameScene2.engine.getGameLayer().getSecondaryStat() / 10 + 62) : (GameScene2.engine.getGameLayer().getSecondaryStat() / 10 + 73);
            this.nodes[track].playOnce(animation, false, GameScene2.unitScale);
            break;
        }
        case 249: {
            this.commandSink.postMessage(610);
            break;
        }
        case 250: {
            this.commandSink.postMessage(611);
            break;
        }
        case 251: {
            this.commandSink.postMessage(512);
            break;
        }
        case 252: {
            this.commandSink.postMessage(513);
            break;
        }
        case 253: {
            GameScene2.engine.getGameLayer().shakeScreen();
            break;
        }
        case 254: {
            GameScene2.engine.getGameLayer().openShop();
            break;
        }
        case 255: {
            GameScene2.engine.getGameLayer().showShop();
            break;
        }
        case 300: {
            GameScene2.engine.getGameLayer().endLevel();
            break;
        }
        }
        // Second dispatch, for codes 51 to 118. Many of these cast the track's node to CombatUnit
        // or Barracks, so the script data must attach them only to tracks whose node has that
        // type.
        switch (op) {
        case 51: {
            ((CombatUnit)this.nodes[track]).startBehavior();
            break;
        }
        case 52: {
            ((CombatUnit)this.nodes[track]).stopBehavior();
            break;
        }
        case 53: {
            final int behavior = this.code[pos] & 0xFF;
            ((CombatUnit)this.nodes[track]).setBehavior(behavior);
            break;
        }
        case 54: {
            // Target x and y are signed 16-bit values passed without the 10-bit shift used for
            // positions.
            final short targetX = (short)((this.code[pos] & 0xFF) | this.code[pos + 1] << 8);
            final short targetY = (short)((this.code[pos + 2] & 0xFF) | this.code[pos + 3] << 8);
            ((CombatUnit)this.nodes[track]).setTarget(targetX, targetY);
            break;
        }
        case 55: {
            final int speed = this.code[pos] & 0xFF;
            ((CombatUnit)this.nodes[track]).setSpeed(speed);
            break;
        }
        case 56: {
            final int weapon = this.code[pos] & 0xFF;
            final int next = pos + 1;
            ZombieGameScene.addAmmo(weapon, (short)((this.code[next] & 0xFF) | this.code[next + 1] << 8), false);
            // Weapon 5 also enables the score and ammo HUD texts, starts animation 15 on the ammo
            // text with its frame set to 15 and the next frame to 16, and moves
            // MenuScreen.currentRow to the weapon queue index.
            if (weapon == 5) {
                ZombieGameScene.hudScoreText.setEnabled(true);
                ZombieGameScene.hudAmmoText.setEnabled(true);
                ZombieGameScene.hudAmmoText.playOnce(15, false, GameScene2.unitScale);
                ZombieGameScene.hudAmmoText.frameIndex = 15;
                ZombieGameScene.hudAmmoText.nextFrameIndex = ZombieGameScene.hudAmmoText.frameIndex + 1;
                MenuScreen.currentRow = ZombieGameScene.weaponQueueIndex;
                break;
            }
            break;
        }
        // Same as opcode 56, without the extra HUD handling for weapon 5.
        case 57: {
            final int weapon = this.code[pos] & 0xFF;
            final int next = pos + 1;
            ZombieGameScene.addAmmo(weapon, (short)((this.code[next] & 0xFF) | this.code[next + 1] << 8), false);
            break;
        }
        case 58: {
            ((CombatUnit)this.nodes[track]).setTarget(-1, -1);
            break;
        }
        case 59: {
            final int state = this.code[pos] & 0xFF;
            ((CombatUnit)this.nodes[track]).setStateCode(state);
            break;
        }
        case 60: {
            final short first = (short)((this.code[pos] & 0xFF) | this.code[pos + 1] << 8);
            final short second = (short)((this.code[pos + 2] & 0xFF) | this.code[pos + 3] << 8);
            final short third = (short)((this.code[pos + 4] & 0xFF) | this.code[pos + 5] << 8);
            final short fourth = (short)((this.code[pos + 6] & 0xFF) | this.code[pos + 7] << 8);
            // The sprite is shown and the script then suspends itself. The remaining ops of this
            // keyframe still run, because suspend only clears running; after that, nothing
            // advances until activate or setActive(true) is called, unless runUntilDone has set
            // halted.
            GameScene.current.showSprite(first, second, third, fourth);
            this.suspend();
            break;
        }
        case 66: {
            final short first = (short)((this.code[pos] & 0xFF) | this.code[pos + 1] << 8);
            final short second = (short)((this.code[pos + 2] & 0xFF) | this.code[pos + 3] << 8);
            // The two arguments are posted in reverse order after a fixed 2, while opcode 67 posts
            // its three arguments in the order read.
            this.commandSink.postMessage(121, 2, second, first);
            break;
        }
        case 67: {
            final short first = (short)((this.code[pos] & 0xFF) | this.code[pos + 1] << 8);
            final short second = (short)((this.code[pos + 2] & 0xFF) | this.code[pos + 3] << 8);
            final short third = (short)((this.code[pos + 4] & 0xFF) | this.code[pos + 5] << 8);
            this.commandSink.postMessage(121, first, second, third);
            break;
        }
        case 70: {
            // The function index is the second of eight argument bytes, and three signed 16-bit
            // values follow it.
            final int function = this.code[pos + 1] & 0xFF;
            final short first = (short)((this.code[pos + 2] & 0xFF) | this.code[pos + 3] << 8);
            final short second = (short)((this.code[pos + 4] & 0xFF) | this.code[pos + 5] << 8);
            final short third = (short)((this.code[pos + 6] & 0xFF) | this.code[pos + 7] << 8);
            GameScene2.engine.getGameLayer().callMenuFunction(function, first, second, third);
            break;
        }
        case 71: {
            final short id = (short)((this.code[pos] & 0xFF) | this.code[pos + 1] << 8);
            final int value = this.code[pos + 2] & 0xFF;
            this.commandSink.postMessage(159, id, value);
            break;
        }
        case 72: {
            final short id = (short)((this.code[pos] & 0xFF) | this.code[pos + 1] << 8);
            final int value = this.code[pos + 2] & 0xFF;
            this.commandSink.postMessage(160, id, value);
            break;
        }
        case 73: {
            this.commandSink.postMessage(161);
            break;
        }
        case 74: {
            this.commandSink.postMessage(162);
            break;
        }
        case 75: {
            GameScene2.engine.getGameLayer().waitForScript(this);
            break;
        }
        case 76: {
            this.commandSink.postMessage(164);
            GameScene2.engine.getGameLayer().resumeGame();
            break;
        }
        case 77: {
            final int kind = this.code[pos] & 0xFF;
            final int next = pos + 1;
            final short id = (short)((this.code[next] & 0xFF) | this.code[next + 1] << 8);
            final int value = this.code[next + 2] & 0xFF;
            this.commandSink.postMessage(165, kind, id, value);
            break;
        }
        case 78: {
            GameScene.current.freezeAll();
            break;
        }
        case 79: {
            GameScene2.engine.getGameLayer().startWave();
            break;
        }
        case 80: {
            GameScene.current.unfreezeAll();
            break;
        }
        case 81: {
            final int step = this.code[pos] & 0xFF;
            GameScene.current.recordEvent(step);
            break;
        }
        case 82: {
            final int cameraX = this.code[pos] & 0xFF;
            // Camera coordinates are unsigned bytes here, 0 to 255, while opcode 105 passes signed
            // bytes, -128 to 127, to moveCamera.
            final int cameraY = this.code[pos + 1] & 0xFF;
            GameScene.current.setCamera(cameraX, cameraY);
            break;
        }
        case 83: {
            GameScene2.engine.getGameLayer().clearWave();
            break;
        }
        case 84: {
            GameScene2.engine.getGameLayer().pauseWave();
            break;
        }
        case 85: {
            GameScene2.engine.getGameLayer().resumeWave();
            break;
        }
        case 86: {
            final int health = this.code[pos] & 0xFF;
            ((CombatUnit)this.nodes[track]).setHealth(health);
            break;
        }
        case 87: {
            ((CombatUnit)this.nodes[track]).kill();
            break;
        }
        case 88: {
            final int min = this.code[pos] & 0xFF;
            final int max = this.code[pos + 1] & 0xFF;
            ((CombatUnit)this.nodes[track]).setPending(min, max);
            break;
        }
        case 89: {
            ((CombatUnit)this.nodes[track]).setPending(-1, -1);
            break;
        }
        case 90: {
            ZombieGameScene.resetStats();
            break;
        }
        case 91: {
            final int direction = this.code[pos] & 0xFF;
            ((CombatUnit)this.nodes[track]).setAngle(direction);
            break;
        }
        case 92: {
            final int path = this.code[pos] & 0xFF;
            final int next = pos + 1;
            final short first = (short)((this.code[next] & 0xFF) | this.code[next + 1] << 8);
            // An unsigned path byte and two signed 16-bit values take 5 bytes in all, as
            // opcodeSize lists for 0x5C.
            final short second = (short)((this.code[next + 2] & 0xFF) | this.code[next + 3] << 8);
            ((CombatUnit)this.nodes[track]).setTimer(path, first, second);
            break;
        }
        case 93: {
            final int mode = this.code[pos] & 0xFF;
            ((CombatUnit)this.nodes[track]).clearTimer(mode);
            break;
        }
        case 94: {
            GameScene.levelController.cutsceneMode = true;
            break;
        }
        case 95: {
            GameScene.levelController.cutsceneMode = false;
            break;
        }
        case 97: {
            final int weapon = this.code[pos] & 0xFF;
            GameScene.levelController.addGun(weapon, 0);
            break;
        }
        case 98: {
            final int weapon = this.code[pos] & 0xFF;
            // Removes the first gun pair (id, upgrade 0) that matches the weapon by shifting later
            // pairs down one place, then decrements gunCount. If the selected slot held that
            // weapon id, the selection resets to slot 0 and slot 0's gun is equipped. Pairs
            // (3,0),(5,0),(7,1) with gunCount 3, weapon 5 and slot 0 selected leave (3,0),(7,1) in
            // use and gunCount 2, and the old last pair stays in the array past gunCount. A weapon
            // with no upgrade-0 match changes nothing.
            final ZombieGameScene gameScene = GameScene.levelController;
            final int slotIndex = gameScene.getSlotIndex();
            int i = 0;
            while (i < ZombieGameScene.gunCount) {
                if (gameScene.gunSlots[i << 1] == weapon && gameScene.gunSlots[(i << 1) + 1] == 0) {
                    if (gameScene.gunSlots[slotIndex << 1] != weapon) {
                        while (i < ZombieGameScene.gunCount - 1) {
                            gameScene.gunSlots[i << 1] = gameScene.gunSlots[i + 1 << 1];
                            gameScene.gunSlots[(i << 1) + 1] = gameScene.gunSlots[(i + 1 << 1) + 1];
                            ++i;
                        }
                    }
                    else {
                        while (i < ZombieGameScene.gunCount - 1) {
                            gameScene.gunSlots[i << 1] = gameScene.gunSlots[i + 1 << 1];
                            gameScene.gunSlots[(i << 1) + 1] = gameScene.gunSlots[(i + 1 << 1) + 1];
                            ++i;
                        }
                        // stateData[12] is the selected slot index, the same one that opcode 118
                        // steps through.
                        gameScene.stateData[12] = 0;
                        gameScene.setWeapon(gameScene.gunSlots[0], gameScene.gunSlots[1]);
                    }
                    ZombieGameScene.gunCount--;
                    break;
                }
                ++i;
            }
            break;
        }
        case 99: {
            final int value = this.code[pos] & 0xFF;
            GameScene.levelController.isAiming = (value == 1);
            break;
        }
        // A signed byte, a signed 16-bit value and a byte that counts as true only when it equals
        // 1 take 4 bytes, matching opcodeSize.
        case 100: {
            ((Barracks)this.nodes[track]).setSpawnInfo(this.code[pos], (short)((this.code[pos + 1] & 0xFF) | this.code[pos + 1 + 1] << 8), this.code[pos + 1 + 1 + 1] == 1);
            break;
        }
        // Two signed bytes, a signed 16-bit value and one more signed byte take 5 bytes.
        case 101: {
            ((Barracks)this.nodes[track]).configure(this.code[pos], this.code[pos + 1], (short)((this.code[pos + 1 + 1] & 0xFF) | this.code[pos + 1 + 1 + 1] << 8), this.code[pos + 1 + 1 + 1 + 1]);
            break;
        }
        // A signed byte, a signed 16-bit value and a signed byte take 4 bytes.
        case 102: {
            ((Barracks)this.nodes[track]).addUnitSlot(this.code[pos], (short)((this.code[pos + 1] & 0xFF) | this.code[pos + 1 + 1] << 8), this.code[pos + 1 + 1 + 1]);
            break;
        }
        case 103: {
            ((Barracks)this.nodes[track]).setMode(this.code[pos], this.code[pos + 1]);
            break;
        }
        case 104: {
            ((CombatUnit)this.nodes[track]).clearOrders();
            break;
        }
        case 105: {
            final byte cameraX = this.code[pos];
            final byte cameraY = this.code[pos + 1];
            GameScene.current.moveCamera(cameraX, cameraY);
            break;
        }
        case 106: {
            GameScene.current.resetCamera();
            break;
        }
        case 107: {
            final int team = this.code[pos] & 0xFF;
            ((CombatUnit)this.nodes[track]).setLayerId(team);
            break;
        }
        case 108: {
            // Score and bonus are signed 16-bit values: the score goes to the static total, the
            // bonus goes to the level controller, and both appear in one popup.
            final short score = (short)((this.code[pos] & 0xFF) | this.code[pos + 1] << 8);
            final short bonus = (short)((this.code[pos + 2] & 0xFF) | this.code[pos + 3] << 8);
            final ZombieGameScene gameScene = GameScene.levelController;
            ZombieGameScene.addScore(score);
            gameScene.addBonus(bonus, false);
            GameScene2.engine.getGameLayer().showScorePopup(score, bonus);
            break;
        }
        case 109: {
            final int layer = this.code[pos] & 0xFF;
            ((CombatUnit)this.nodes[track]).setLayer(layer);
            break;
        }
        case 110: {
            GameScene.levelController.clearEnemies();
            break;
        }
        case 111: {
            ((CombatUnit)this.nodes[track]).respawn();
            break;
        }
        case 112: {
            GameScene2.engine.getGameLayer().showScreen(this.code[pos] & 0xFF, false);
            break;
        }
        case 113: {
            GameScene2.engine.getGameLayer().openMenu(this.code[pos] & 0xFF);
            break;
        }
        case 114: {
            GameScene2.engine.getGameLayer().setMenuState(-1);
            GameScene2.engine.getGameLayer().refreshMenu();
            break;
        }
        case 116: {
            // Only the low byte is masked, so the high byte keeps its sign and the pair forms a
            // signed 16-bit value: bytes 0x10, 0xFF give 0x10 | (-1 << 8) = -240.
            final int low = this.code[pos] & 0xFF;
            final byte high = this.code[pos + 1];
            ((CombatUnit)this.nodes[track]).setTimer(low | high << 8);
            break;
        }
        case 117: {
            final int weapon = this.code[pos] & 0xFF;
            ZombieGameScene.selectWeapon(weapon);
            break;
        }
        case 118: {
            final int weapon = this.code[pos] & 0xFF;
            final ZombieGameScene gameScene = GameScene.levelController;
            // Cycle through the owned guns until the requested one is selected.
            int attempts = 0;
            // The loop ends when stateData[0] matches the weapon or after gunCount + 1 steps, so a
            // weapon the player lacks cannot loop forever, and nothing changes if it already
            // matches. With gunCount 3 and slot 2 selected, the steps visit slots 0, 1, 2 and 0 at
            // most.
            while (gameScene.stateData[0] != weapon) {
                // Wraps back to slot 0 after the last owned gun.
                int slot = gameScene.stateData[12] + 1;
                if (slot >= ZombieGameScene.gunCount) {
                    slot = 0;
                }
                gameScene.stateData[12] = slot;
                final int gunId = gameScene.gunSlots[slot << 1];
                final int upgrade = gameScene.gunSlots[(slot << 1) + 1];
                gameScene.setWeapon(gunId, upgrade);
                // lastTarget becomes the index of the pair in the 18-entry weaponTable that
                // matches this gun and upgrade, or stays -1 when none does.
                ZombieGameScene.lastTarget = -1;
                for (int j = 0; j < 18; ++j) {
                    if (gunId == ZombieGameScene.weaponTable[j << 1] && upgrade == ZombieGameScene.weaponTable[(j << 1) + 1]) {
                        ZombieGameScene.lastTarget = j;
                        break;
                    }
                }
                GameScene2.engine.getGameLayer().updateWeaponHud();
                attempts++;
                if (attempts > ZombieGameScene.gunCount) {
                    break;
                }
            }
            break;
        }
        }
    }
    
    // Each track: type, flags, [node id], keyframe count, then keyframes of (time, op count, ops).
    public final int parseTracks(final byte[] code, int offset, final int length, final int trackCount) {
        this.length = (short)length;
        this.trackCount = (byte)trackCount;
        this.entryOffsets = new short[this.trackCount + 1];
        this.trackTypes = new byte[this.trackCount];
        this.trackFlags = new byte[this.trackCount];
        this.resumeOffsets = new short[this.trackCount];
        // offsets holds an x and a y per track, hence twice the track count.
        this.offsets = new int[this.trackCount << 1];
        this.nodes = new SpriteNode[this.trackCount];
        this.altNodes = new SpriteNode[this.trackCount];
        this.code = code;
        int track = 0;
        for (int i = 0; i < this.trackCount; ++i) {
            this.entryOffsets[track] = (short)offset;
            final byte type = code[offset];
            this.trackTypes[track] = type;
            this.trackFlags[track] = code[offset + 1];
            offset += 2;
            // Tracks of type 2 and 3 carry a 2-byte node id after type and flags. reset reads
            // both ids at the same position.
            if (type == 2 || type == 3) {
                offset += 2;
            }
            final short keyCount = (short)((code[offset + 1] & 0xFF) << 8 | code[offset] & 0xFF);
            offset += 2;
            // Each keyframe is a 2-byte time, one op-count byte and its ops, each op being an
            // opcode byte plus opcodeSize(opcode) argument bytes. A type 1 track with one keyframe
            // holding a single op 0x0C spans 2 + 2 + 2 + 1 + (1 + 4) = 12 bytes.
            for (int j = 0; j < keyCount; ++j) {
                offset += 2;
                final byte opCount = code[offset];
                ++offset;
                for (int k = 0; k < opCount; ++k) {
                    offset = opcodeSize(code[offset] & 0xFF) + (offset + 1);
                }
            }
            ++track;
        }
        // This sentinel lets destroy detect the end of the last track the same way as for any
        // other track.
        this.entryOffsets[this.trackCount] = (short)offset;
        // The returned offset is where loadScripts starts the next script.
        return offset;
    }
    
    /**
     * Must run before reset, which needs host to create or find nodes and layer to choose between
     * findByType and findFirst. The command sink is fetched once here and is used by every message
     * opcode.
     */
    public final void bindHost(final World host, final int layer) {
        this.layer = (byte)layer;
        this.host = host;
        this.commandSink = host.getCommandSink();
    }
    
    /**
     * The per-frame tick. For each track whose next keyframe is due, it runs that keyframe's ops
     * and then either ends the track or prepares the move toward the following keyframe; a track
     * still waiting is moved by its stored step when flag bit 0 is set. At most one keyframe per
     * track fires per call, even if several are overdue. elapsed grows after the work, so time-0
     * keyframes fire on the first call after reset.
     */
    public final void destroy() {
        if (!this.running) {
            return;
        }
        final int maxLineWidth = GameScene2.frameDelta;
        if (!this.finished) {
            int allDone = 1;
            for (int i = 0; i < this.trackCount; ++i) {
                int trackDone;
                // A resume offset of -1 marks a track that already ended, and such a track counts
                // as done.
                if (this.resumeOffsets[i] == -1) {
                    trackDone = 1;
                }
                else {
                    final short keyTime = (short)((this.code[this.resumeOffsets[i] + 1] & 0xFF) << 8 | this.code[this.resumeOffsets[i]] & 0xFF);
                    if (this.elapsed >= keyTime * 33) {
                        // p skips the 2-byte time; the op count comes next, read unsigned here,
                        // followed by the ops.
                        int p = this.resumeOffsets[i] + 2;
                        final int opCount = this.code[p] & 0xFF;
                        p++;
                        for (int k = 0; k < opCount; ++k) {
                            final int op = this.code[p] & 0xFF;
                            final int args = p + 1;
                            switch (op) {
                            // Opcodes 11 to 44 act on this track's nodes directly. Positions are
                            // signed 16-bit values shifted left by 10, so 100 becomes 102400.
                            case 11: {
                                final short sx = (short)((this.code[args] & 0xFF) | this.code[args + 1] << 8);
                                final short sy = (short)((this.code[args + 2] & 0xFF) | this.code[args + 2 + 1] << 8);
                                final int posX = sx << 10;
                                final int posY = sy << 10;
                                final SpriteNode node = this.nodes[i];
                                if (node != null) {
                                    // Opcode 11 treats the point as a corner and adds half the
                                    // node's width and height, while opcode 12 places the node at
                                    // the point as given. Both drop any anchor.
                                    node.setPixelPosition(posX + node.getWidth() / 2, posY + node.getHeight() / 2);
                                }
                                this.anchor = null;
                                break;
                            }
                            case 12: {
                                final short sx = (short)((this.code[args] & 0xFF) | this.code[args + 1] << 8);
                                final short sy = (short)((this.code[args + 2] & 0xFF) | this.code[args + 2 + 1] << 8);
                                final int posX = sx << 10;
                                final int posY = sy << 10;
                                final SpriteNode node = this.nodes[i];
                                if (node != null) {
                                    node.setPixelPosition(posX, posY);
                                }
                                this.anchor = null;
                                break;
                            }
                            case 13: {
                                // The first argument byte is a track index in this script: that
                                // track's primary node becomes the anchor, and the two signed
                                // 16-bit values become this track's offset from it.
                                this.anchor = this.nodes[this.code[args] & 0xFF];
                                final short ox = (short)((this.code[args + 1] & 0xFF) | this.code[args + 2] << 8);
                                final short oy = (short)((this.code[args + 3] & 0xFF) | this.code[args + 4] << 8);
                                this.offsets[i << 1] = ox << 10;
                                this.offsets[(i << 1) + 1] = oy << 10;
                                break;
                            }
                            case 21: {
                                this.nodes[i].setPixelPosition((short)((this.code[args] & 0xFF) | this.code[args + 1] << 8) << 10, (short)((this.code[args + 2] & 0xFF) | this.code[args + 2 + 1] << 8) << 10);
                                break;
                            }
                            case 22: {
                                final int animation = this.code[args] & 0xFF;
                                this.nodes[i].playOnce(animation, true, GameScene2.unitScale);
                                break;
                            }
                            case 23: {
                                // Four argument bytes form a little-endian int. In opcode 23, bit
                                // 0x800000 hides the node, bit 0x20000000 disables it and bit 0
                                // flips it horizontally; opcode 24 reverses each set bit. Unset
                                // bits leave the node as it is.
                                final int flags = (this.code[args + 3] & 0xFF) << 24 | (this.code[args + 2] & 0xFF) << 16 | (this.code[args + 1] & 0xFF) << 8 | (this.code[args] & 0xFF);
                                if ((0x800000 & flags) != 0x0) {
                                    this.nodes[i].setVisible(false);
                                }
                                if ((0x20000000 & flags) != 0x0) {
                                    this.nodes[i].setEnabled(false);
                                }
                                if ((flags & 0x1) != 0x0) {
                                    this.nodes[i].setFlipX(true);
                                }
                                break;
                            }
                            case 24: {
                                final int flags = (this.code[args + 3] & 0xFF) << 24 | (this.code[args + 2] & 0xFF) << 16 | (this.code[args + 1] & 0xFF) << 8 | (this.code[args] & 0xFF);
                                if ((0x800000 & flags) != 0x0) {
                                    this.nodes[i].setVisible(true);
                                }
                                if ((0x20000000 & flags) != 0x0) {
                                    this.nodes[i].setEnabled(true);
                                }
                                if ((flags & 0x1) != 0x0) {
                                    this.nodes[i].setFlipX(false);
                                }
                                break;
                            }
                            case 37: {
                                // Opcodes 37, 38 and 39 post a message whose code comes from the
                                // script, with zero, one or two signed 16-bit arguments.
                                final short message = (short)((this.code[args] & 0xFF) | this.code[args + 1] << 8);
                                this.commandSink.postMessage(message);
                                break;
                            }
                            case 38: {
                                final short message = (short)((this.code[args] & 0xFF) | this.code[args + 1] << 8);
                                final short value = (short)((this.code[args + 2] & 0xFF) | this.code[args + 3] << 8);
                                this.commandSink.postMessage(message, value);
                                break;
                            }
                            case 39: {
                                final short message = (short)((this.code[args] & 0xFF) | this.code[args + 1] << 8);
                                final short first = (short)((this.code[args + 2] & 0xFF) | this.code[args + 3] << 8);
                                final short second = (short)((this.code[args + 4] & 0xFF) | this.code[args + 5] << 8);
                                this.commandSink.postMessage(message, first, second);
                                break;
                            }
                            // Opcodes 41 to 44 act on altNodes[i]: 41 places it, 42 plays an
                            // animation, and 43 and 44 set its visibility by bit 0x800000 and
                            // enable it when bit 0x20000000 is set.
                            case 41: {
                                this.altNodes[i].setPixelPosition((short)((this.code[args] & 0xFF) | this.code[args + 1] << 8) << 10, (short)((this.code[args + 2] & 0xFF) | this.code[args + 2 + 1] << 8) << 10);
                                break;
                            }
                            case 42: {
                                final int animation = this.code[args] & 0xFF;
                                this.altNodes[i].playOnce(animation, true, GameScene2.unitScale);
                                break;
                            }
                            case 43: {
                                final int flags = (this.code[args + 3] & 0xFF) << 24 | (this.code[args + 2] & 0xFF) << 16 | (this.code[args + 1] & 0xFF) << 8 | (this.code[args] & 0xFF);
                                if ((0x800000 & flags) != 0x0) {
                                    this.altNodes[i].setVisible(false);
                                }
                                if ((flags & 0x20000000) != 0x0) {
                                    this.altNodes[i].setEnabled(true);
                                }
                                break;
                            }
                            case 44: {
                                final int flags = (this.code[args + 3] & 0xFF) << 24 | (this.code[args + 2] & 0xFF) << 16 | (this.code[args + 1] & 0xFF) << 8 | (this.code[args] & 0xFF);
                                if ((0x800000 & flags) != 0x0) {
                                    this.altNodes[i].setVisible(true);
                                }
                                if ((flags & 0x20000000) != 0x0) {
                                    this.altNodes[i].setEnabled(true);
                                }
                                break;
                            }
                            }
                            // Every opcode also goes to executeOp; the inline ones above match no
                            // case there, so nothing runs twice.
                            this.executeOp(op, i, args);
                            // Same stepping as parseTracks, so p ends on the next keyframe's time
                            // or on the next track's entry offset.
                            p = args + opcodeSize(op);
                        }
                        // Clearing here stops the previous segment's step from carrying on; a new
                        // step is set below only when the next keyframe opens with a move opcode
                        // that this track type handles.
                        this.offsets[i << 1] = 0;
                        this.offsets[(i << 1) + 1] = 0;
                        // Reaching the next track's entry offset means this track has no keyframes
                        // left. It is marked done with -1 and its nodes are released at once, but
                        // it counts toward allDone only from the next call.
                        if (p >= this.entryOffsets[i + 1]) {
                            this.resumeOffsets[i] = -1;
                            this.releaseTrack(i);
                        }
                        else {
                            this.resumeOffsets[i] = (short)p;
                            final int elapsed = this.elapsed;
                            // nextTime is the following keyframe's time in elapsed units, read
                            // from p and p + 1.
                            final int nextTime = (short)((this.code[p + 1] & 0xFF) << 8 | this.code[p] & 0xFF) * 33;
                            // Precompute per-millisecond movement toward the next keyframe's position.
                            if (nextTime != elapsed) {
                                switch (this.trackTypes[i]) {
                                case 1: {
                                    if (this.anchor == null) {
                                        final SpriteNode entity = this.nodes[i];
                                        int targetY;
                                        int targetX;
                                        // Only the first op of the next keyframe is checked, at p
                                        // + 3 after its time and op count. Opcode 11 aims at the
                                        // point plus half the node's size, opcode 12 aims at the
                                        // point, and any other op gives a zero step because the
                                        // target is the current position.
                                        if (this.code[p + 3] == 11) {
                                            final short sx = (short)((this.code[p + 4] & 0xFF) | this.code[p + 4 + 1] << 8);
                                            final short sy = (short)((this.code[p + 6] & 0xFF) | this.code[p + 6 + 1] << 8);
                                            targetX = (sx << 10);
                                            targetY = (sy << 10);
                                            if (entity != null) {
                                                targetX += (entity.getWidth() >> 1);
                                                targetY += (entity.getHeight() >> 1);
                                            }
                                        }
                                        else if (this.code[p + 3] == 12) {
                                            final short sx = (short)((this.code[p + 4] & 0xFF) | this.code[p + 4 + 1] << 8);
                                            targetY = ((short)((this.code[p + 6] & 0xFF) | this.code[p + 6 + 1] << 8) << 10);
                                            targetX = (sx << 10);
                                        }
                                        else {
                                            targetX = entity.getScreenX();
                                            targetY = entity.getScreenY();
                                        }
                                        final int dx = targetX - entity.getScreenX();
                                        final int dy = targetY - entity.getScreenY();
                                        // If the node is at x = 102400 (100 << 10) and the target
                                        // is 204800, then dx = 102400; with elapsed 990 and
                                        // nextTime 1980, the step is engine.div(engine.mul(102400,
                                        // 1000), 990).
                                        final int stepX = GameScene2.engine.div(GameScene2.engine.mul(dx, 1000), nextTime - elapsed);
                                        final int stepY = GameScene2.engine.div(GameScene2.engine.mul(dy, 1000), nextTime - elapsed);
                                        this.offsets[i << 1] = stepX;
                                        this.offsets[(i << 1) + 1] = stepY;
                                    }
                                    break;
                                }
                                case 2: {
                                    // Type 2 moves only when the next keyframe opens with opcode
                                    // 21; the bounds check keeps the look at p + 3 inside the
                                    // array.
                                    if (p + 3 < this.code.length && this.code[p + 3] == 21) {
                                        final short sx = (short)((this.code[p + 4] & 0xFF) | this.code[p + 4 + 1] << 8);
                                        final short sy = (short)((this.code[p + 6] & 0xFF) | this.code[p + 6 + 1] << 8);
                                        final SpriteNode entity = this.nodes[i];
                                        final int dx = (sx << 10) - entity.getScreenX();
                                        final int dy = (sy << 10) - entity.getScreenY();
                                        final int stepX = GameScene2.engine.div(GameScene2.engine.mul(dx, 1000), nextTime - elapsed);
                                        final int stepY = GameScene2.engine.div(GameScene2.engine.mul(dy, 1000), nextTime - elapsed);
                                        this.offsets[i << 1] = stepX;
                                        this.offsets[(i << 1) + 1] = stepY;
                                    }
                                    break;
                                }
                                case 3: {
                                    // Type 3 reacts only to opcode 41, which moves the alternate
                                    // node, and the not-due branch applies the step to
                                    // altNodes[i].
                                    if (this.code[p + 3] == 41) {
                                        final short sx = (short)((this.code[p + 4] & 0xFF) | this.code[p + 4 + 1] << 8);
                                        final short sy = (short)((this.code[p + 6] & 0xFF) | this.code[p + 6 + 1] << 8);
                                        final SpriteNode entity = this.nodes[i];
                                        final int dx = (sx << 10) - entity.getScreenX();
                                        final int dy = (sy << 10) - entity.getScreenY();
                                        final int stepX = GameScene2.engine.div(GameScene2.engine.mul(dx, 1000), nextTime - elapsed);
                                        final int stepY = GameScene2.engine.div(GameScene2.engine.mul(dy, 1000), nextTime - elapsed);
                                        this.offsets[i << 1] = stepX;
                                        this.offsets[(i << 1) + 1] = stepY;
                                    }
                                    break;
                                }
                                }
                            }
                        }
                    }
                    else if ((this.trackFlags[i] & 0x1) != 0x0) {
                        switch (this.trackTypes[i]) {
                        case 1: {
                            // Without an anchor the node moves by its step; with one, it is placed
                            // each frame at the anchor's position plus this track's offsets.
                            if (this.anchor == null) {
                                this.applyOffset(i, this.nodes[i]);
                                break;
                            }
                            this.nodes[i].setPixelPosition(this.anchor.getScreenX() + this.offsets[i << 1], this.anchor.getScreenY() + this.offsets[(i << 1) + 1]);
                            break;
                        }
                        case 2: {
                            this.applyOffset(i, this.nodes[i]);
                            break;
                        }
                        case 3: {
                            this.applyOffset(i, this.altNodes[i]);
                            break;
                        }
                        }
                    }
                    // Any track that had a pending keyframe at the start of this call, even one
                    // that just ended, keeps allDone at 0 for this call.
                    trackDone = 0;
                }
                allDone &= trackDone;
            }
            // Once all tracks are done, every node is released before the host is notified, and
            // finished is set only after onScriptFinished returns.
            if (allDone != 0) {
                for (int i = 0; i < this.trackCount; ++i) {
                    this.releaseTrack(i);
                }
                this.host.onScriptFinished(this);
                this.finished = true;
            }
        }
        // elapsed advances even while finished, but not while the script is suspended, because of
        // the early return.
        this.elapsed += maxLineWidth;
    }
    
    @Override
    public final void setActive(final boolean running) {
        // Unlike suspend, this ignores halted, so passing false stops the script even inside
        // runUntilDone's loop only if called between its ticks.
        this.running = running;
    }
    
    /**
     * Returns the header length stored by parseTracks; getHeight returns the same value.
     */
    public final int getType() {
        return this.length;
    }
    
    public final int getHeight() {
        return this.length;
    }
    
    /**
     * Plays out the whole remaining script at once by calling destroy until finished, with halted
     * set so that opcode 60's suspend cannot stop it; each pass adds one frame delta to elapsed.
     * If reset has not run, finished is already true and the loop is skipped.
     */
    public final void runUntilDone() {
        this.halted = true;
        this.running = true;
        while (!this.finished) {
            this.destroy();
        }
    }
    
    /**
     * Does nothing; the script advances only through destroy.
     */
    public final void update() {
    }
    
    public final void onExit() {
    }
    
    public final void clear() {
    }
    
    /**
     * Opcode 60 calls this; while runUntilDone's halted flag is set, it has no effect.
     */
    public final void suspend() {
        if (!this.halted) {
            this.running = false;
        }
    }
    
    public final void setVisible(final boolean b) {
    }
    
    /**
     * Resumes a suspended script without resetting time or tracks, so destroy continues from the
     * stored resume offsets.
     */
    public final void activate() {
        this.running = true;
    }
    
    /**
     * This resets time, velocities and the anchor, then rebuilds each track's node. Type 1 gets a
     * fresh node from the host, and type 2 looks up an existing child by id, inside the bound
     * layer when one was given; type 3 looks up its alternate node the same way. Each resume
     * offset is placed on the first keyframe, after type, flags, any id and the key count.
     */
    public final void reset() {
        this.halted = false;
        this.running = true;
        this.finished = false;
        this.anchor = null;
        for (int i = 0; i < this.trackCount; ++i) {
            // Releasing first disposes a type 1 node left from a previous run before a new one is
            // made.
            this.releaseTrack(i);
            this.elapsed = 0;
            this.offsets[i << 1] = 0;
            this.offsets[(i << 1) + 1] = 0;
            // offset starts past the type and flags bytes; for types 2 and 3, reading the id below
            // moves it past the id as well.
            int offset = this.entryOffsets[i] + 2;
            switch (this.trackTypes[i]) {
            case 1: {
                this.nodes[i] = (SpriteNode)this.host.createNode();
                this.nodes[i].init();
                break;
            }
            case 2: {
                final short nodeId = (short)((this.code[offset] & 0xFF) | this.code[offset + 1] << 8);
                offset += 2;
                // Without a host, the track keeps the null left by releaseTrack.
                if (this.host != null) {
                    this.nodes[i] = ((this.layer >= 0) ? (SpriteNode)this.host.findByType(nodeId, this.layer) : (SpriteNode)this.host.findFirst(nodeId));
                    // a level unit is taken as it stands (init() is its creation: BaseUnit.init
                    // re-allocates its state and bounds)
                    break;
                }
                break;
            }
            case 3: {
                final short nodeId = (short)((this.code[offset] & 0xFF) | this.code[offset + 1] << 8);
                offset += 2;
                if (this.host != null) {
                    this.altNodes[i] = ((this.layer >= 0) ? (SpriteNode)this.host.findByType(nodeId, this.layer) : (SpriteNode)this.host.findFirst(nodeId));
                }
                break;
            }
            }
            offset += 2;
            this.resumeOffsets[i] = (short)offset;
            // Bit 1 of the flags is cleared for each track, as clearMarks does, while bit 0, which
            // enables movement, is kept.
            this.trackFlags[i] &= ~2;
        }
    }
    
    /**
     * Reports the script as not alive whatever its state; isFinished gives its progress instead.
     */
    public final boolean isAlive() {
        return false;
    }
    
    /**
     * The index argument is ignored by all four link methods: getLink returns prevLink and
     * getSibling returns nextLink, while linkChild writes prevLink and unlinkChild writes
     * nextLink.
     */
    public final Entity2 getLink(final int n) {
        return this.prevLink;
    }
    
    public final Entity2 getSibling(final int n) {
        return this.nextLink;
    }
    
    public final void linkChild(final Entity2 prevScreen, final int n) {
        this.prevLink = prevScreen;
    }
    
    public final void unlinkChild(final Entity2 nextScreen, final int n) {
        this.nextLink = nextScreen;
    }
    
    @Override
    public final void setEnabled(final boolean b) {
    }
    
    /**
     * Clears bit 1 of every track's flags without touching nodes, time or offsets.
     */
    public final void clearMarks() {
        for (int i = 0; i < this.trackCount; ++i) {
            this.trackFlags[i] &= ~2;
        }
    }
    
    /**
     * Only mode 0 releases anything, releasing every track's nodes; other modes do nothing.
     * finished and the resume offsets are left as they are.
     */
    public final void releaseAll(final int mode) {
        for (int i = 0; i < this.trackCount; ++i) {
            switch (mode) {
            case 0: {
                this.releaseTrack(i);
                break;
            }
            }
        }
    }
    
    /** The script's index in its pack: the id level events (101, 102, 601) name it by. */
    public final int getId() {
        return this.id;
    }

    /**
     * Also true before the first reset, since the constructor sets it.
     */
    public final boolean isFinished() {
        return this.finished;
    }
}
