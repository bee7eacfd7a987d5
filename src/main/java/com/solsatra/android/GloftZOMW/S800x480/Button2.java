/*
 * Drives one menu or HUD element whose kind comes from the first slot of a short[] record: a
 * coloured rectangle (202), an animated sprite button (300), a single-frame sprite (301), a text
 * label (302) or a key map (303). applySprite must run first, because most readers, from
 * getActionCode to getDimension, dereference record. Each frame, updateTick turns touches inside
 * hitRect into touchState and sends command 706 to the owning World, which is cast to
 * CommandListener. paint then runs the behaviour picked by the record's action code and builds
 * hitRect lazily once the sprite can report its frame rectangle. Positions are in units of 1/1024
 * pixel (record pixels shifted left by 10), while the text sizes in stateData stay in whole
 * pixels. The public statics are tuning values shared by every element: slide, scroll and shrink
 * steps, ellipse radii and limits.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

public final class Button2 extends SpriteNode implements Entity {
    /**
     * Width added on each paint by action 222, passed through engine.toFixed, so an element
     * revealed at width 0 grows steadily.
     */
    public static int stepSpeed;
    /**
     * Height removed on each paint by actions 17 and 18 until GameScene2.minHeight is reached.
     */
    public static int shrinkSpeed;
    /**
     * Leftward slide step for action 7 in phase 0. setProgress sets it from the distance between
     * rightLimit and the home x.
     */
    public static int slideRateA;
    /**
     * Width lost on each paint while action 7 slides out in phase 2.
     */
    public static int scrollRate;
    /**
     * Upward scroll step for action 6. The element hides once posY falls below minSize.
     */
    public static int scrollLimit;
    /**
     * Right-hand x in position units: action 7 slides out to it, and setProgress starts the
     * slide-in from it.
     */
    public static int rightLimit;
    /**
     * Rightward slide step for action 7 in phase 2, set together with slideRateA in setProgress.
     */
    public static int slideRateB;
    /**
     * Horizontal radius of the ellipse aimAt places the marker on, applied with engine.mul to the
     * angle's cosine.
     */
    public static int radiusX;
    public static int radiusY;
    /**
     * Vertical step that actions 98 and 99 use to move their element while the menu opens or
     * closes.
     */
    public static int moveStep;
    public static int minSize;
    /**
     * Counts down once per flushCache call outside loading. Because the field is static, every
     * element consumes the same count. From 3 the calls go 3→2, 2→1, 1→0, 0→-1, so the fourth such
     * call is the first to place the sprite and cache its text.
     */
    private static int openDelay;
    /**
     * Key masks for the key map: record slot 5+i pairs with maskBits[i]. A type-303 record can
     * therefore use slots 5 to 11 only, since a non-negative value in slot 12 or later indexes
     * past these seven entries.
     */
    private static int[] maskBits;
    /**
     * Copied from MenuScreen.slideSpeed once, when the class initialises. It is the slide step for
     * actions 116 to 119, and later changes to slideSpeed do not reach it.
     */
    private static int touchSlop;
    /**
     * Elapsed-time reading taken on the first paint of an action-1 element. It is shared by all
     * such elements through timerStarted.
     */
    private static int lastTick;
    private static boolean timerStarted;
    /**
     * Animation ids that selectFrame indexes with weapon * 3 + level. The 18 entries allow weapons
     * 0 to 5 with levels 0 to 2.
     */
    private static int[] tableIndices;
    /**
     * Animation per index for selectIndex. A -1 entry hides and disables the element.
     */
    private static int[] idTableA;
    /**
     * Animation per index for setIndexAnim (indices 0 to 4).
     */
    private static int[] idTableB;
    /**
     * Marker animation per kind for showMarker (kinds 0 to 9). A negative kind uses 22 instead of
     * this table.
     */
    private static int[] frameIndexTable;
    /**
     * Animation per index for setCurrFrame (indices 0 to 4).
     */
    private static int[] frameIndexTableB;
    /**
     * Length of the fade on hudSlots[2] that action 38/544 runs. framesLeft counts down from it.
     */
    int totalFrames;
    /**
     * Current x in position units. setPosition shifts hitRect by the same delta, so write it
     * through setPosition rather than directly.
     */
    int posX;
    int posY;
    /**
     * Starting x from the record (record[2] << 10). resetPosition returns here, and the page drag
     * compares against it.
     */
    public int homeX;
    int framesLeft;
    /** The frame after which the ammo label animation stops (ActionScript op 56 sets it from frameIndex). */
    int nextFrameIndex;
    /**
     * Stored as a byte and sent as the third argument of command 706, so the owner can tell which
     * list row fired.
     */
    byte listIndex;
    /**
     * Full colour last passed to setAngle, kept whole so that the fade can split alpha from RGB.
     */
    int argb;
    public String label;
    /**
     * Touch area as {left, top, right, bottom} in position units. It stays null until paint can
     * build it, and until then updateTick ignores touches.
     */
    private int[] hitRect;
    /**
     * 0 is idle, 1 is pressed or dragged inside hitRect, 2 is released inside. isArmed consumes 2.
     */
    private byte touchState = 0;
    /**
     * Animation shown while a type-300 button is pressed. paint sets it from record[9], with 999
     * meaning none (-1).
     */
    public int primaryTarget = -1;
    /**
     * The playOnce override below overwrites this with each animation it starts. A type-300 button
     * therefore returns to whatever animation playOnce last played once the press ends.
     */
    public int secondaryTarget = -1;
    short[] record = null;
    /**
     * Millisecond countdown for the phase machines. Actions 116 to 119 and 220 lower it by
     * GameScene2.frameDelta.
     */
    private int phaseTimer = 0;
    /**
     * Flat (key mask, command value) pairs for a type-303 key map. Even indices hold masks and odd
     * indices hold values.
     */
    private int[] hitPairs = null;
    /**
     * Step of whichever per-action sequence this element runs (actions 7, 116 to 119, 220, and the
     * fade). -1 is the starting value, which setProgress and action 220 treat as not yet started.
     */
    byte phase = -1;
    /**
     * paint polls the key map only while this is true. applySprite sets it for type 303, and
     * freeze/unfreeze toggle it.
     */
    private boolean skipInput = false;

    /** Position of a popup bar (the popup slots read it under these names). */
    int barX;
    /**
     * setPosition copies posY here, as it copies posX into barX.
     */
    int barY;
    /** The menu layer that owns this element (its commands go there). */
    private final World spriteSheet;

    /**
     * The owner must also implement CommandListener, because every command path casts it to that
     * type.
     */
    public Button2(final World owner) {
        super(owner);
        this.spriteSheet = owner;
    }

    /**
     * stateData[11] holds the text style slot that refreshLabel and applySprite choose.
     */
    private void setStateSlot(final int value) {
        super.stateData[11] = (short) value;
    }

    /**
     * The record's y in position units: a record y of 100 gives 102400.
     */
    private int getScaledY() {
        return this.record[3] << 10;
    }

    /**
     * Checks whether the label fits its box and switches stateData into an overflow layout when it
     * does not. fitMode 1 checks width and fitMode 2 checks height. In the overflow layout, [14]
     * holds the axis (1 or 2), [15]/[16] the full text size and [17]/[18] half the box size. With
     * any other fitMode, [14] keeps the value it already had.
     */
    public final void refreshLabel() {
        final String label = this.label;
        final short keepBounds = this.record[17];
        final short fitMode = this.record[18];
        // Restores the record's style slot before testing, so a label that fits again leaves the
        // overflow slot (6 or 17).
        this.setStateSlot(this.record[14]);
        if (fitMode == 1) {
            final short savedWidth = super.stateData[7];
            // The width slot is widened to 9999 only while measuring, so the measurement is not
            // limited by the box. It is put back before the comparison.
            super.stateData[7] = 9999;
            final short textWidth = (short) GameScene2.engine.getTextWidth(label, super.stateData);
            super.stateData[7] = savedWidth;
            // For example, a 120-pixel box and 200-pixel text give overflow: slot 6, [15] = 200
            // and [17] = 60.
            if (textWidth > savedWidth) {
                this.setStateSlot(6);
                super.stateData[7] = savedWidth;
                super.stateData[14] = 1;
                super.stateData[13] = 1;
                super.stateData[15] = textWidth;
                super.stateData[17] = (short) (super.stateData[7] / 2);
            }
            else {
                super.stateData[14] = 0;
            }
        }
        else if (fitMode == 2) {
            final short textHeight = (short) GameScene2.engine.getTextHeight(label, super.stateData);
            // The same test on the vertical axis: text taller than stateData[8] switches to slot
            // 17 and keeps half the box height in [18].
            if (textHeight > super.stateData[8]) {
                this.setStateSlot(17);
                super.stateData[14] = 2;
                super.stateData[13] = 1;
                super.stateData[16] = textHeight;
                super.stateData[18] = (short) (super.stateData[8] / 2);
            }
            else {
                super.stateData[14] = 0;
            }
        }
        // Without keepBounds and without overflow, the bounds are cleared. Otherwise they cover
        // the record position and the box size, both scaled to position units.
        if (keepBounds != 1 && super.stateData[14] == 0) {
            // -19870226 marks an empty rectangle
            this.setBounds(-19870226, -19870226, -19870226, -19870226);
            super.stateData[13] = 0;
        }
        else {
            this.setBounds(this.record[2] << 10, this.record[3] << 10, super.stateData[7] << 10, super.stateData[8] << 10);
        }
    }

    /**
     * After the base clear drops the label, the owner is told to select the screen named by this
     * element's action code. That code is -1 for kinds without an action slot.
     */
    @Override
    public final void clear() {
        super.clear();
        this.label = null;
        final int actionCode = this.getActionCode();
        ((CommandListener) (Entity) this.spriteSheet).selectScreen(actionCode);
    }

    /**
     * Does nothing while the element is disabled. While a modal is open (modalIndex >= 0), touches
     * are skipped, but the base tick still runs.
     */
    @Override
    protected final void updateTick() throws bd {
        if (this.enabled) {
            if (MenuScreen.modalIndex < 0) {
                // Touches count only once hitRect exists and the element is visible. A release
                // inside wins over press or drag in the same tick.
                if (this.hitRect != null && this.dirty) {
                    if (this.hitRect != null && GameScene2.engine.isReleasedIn(this.hitRect)) {
                        this.touchState = 2;
                        int cinematic;
                        // Which record slot holds the command value depends on the kind: slot 11
                        // for 300 and 301, slot 16 for 302, and none (-1) otherwise.
                        switch (this.typeId) {
                            case 300: {
                                cinematic = this.record[11];
                                break;
                            }
                            case 301: {
                                cinematic = this.record[11];
                                break;
                            }
                            case 302: {
                                cinematic = this.record[16];
                                break;
                            }
                            default: {
                                cinematic = -1;
                                break;
                            }
                        }
                        // Releasing cinematic 21 on list 40 clears MenuScreen.cinematicFlag before
                        // the command reaches the owner.
                        if (cinematic == 21 && this.listIndex == 40) {
                            MenuScreen.cinematicFlag = false;
                        }
                        new StringBuffer("cinematic = ").append(cinematic).append(", currList = ").append(this.listIndex);
                        ((CommandListener) (Entity) this.spriteSheet).handleCommand(706, cinematic, this.listIndex);
                    }
                    else if (this.hitRect != null && (GameScene2.engine.isPressedIn(this.hitRect) || GameScene2.engine.isDraggedIn(this.hitRect))) {
                        this.touchState = 1;
                        // The element holds the touch, so the scene under it reads "no touch" (the player does not walk to it).
                        GameScene.current.resetTouch();
                    }
                    else {
                        this.touchState = 0;
                    }
                }
                // Type-300 buttons swap to primaryTarget while held. Once the press ends and
                // primaryTarget is the current animation, they go back to secondaryTarget.
                if (this.typeId == 300 && this.hitRect != null) {
                    if (this.isSelecting() && this.primaryTarget >= 0) {
                        this.startAnimation(this.primaryTarget, true, GameScene2.speedScale, true);
                    }
                    else if (this.secondaryTarget >= 0 && this.getParam() == this.primaryTarget) {
                        this.startAnimation(this.secondaryTarget, true, GameScene2.speedScale, true);
                    }
                }
            }
            super.updateTick();
        }
    }

    /**
     * Runs only for visible elements. Action 468 resets the engine's pause after the base update.
     */
    @Override
    public final void update() {
        if (this.dirty) {
            super.update();
            switch (this.getActionCode()) {
                case 468: {
                    GameScene2.engine.resetPause();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Nothing is placed or cached while GameScene2.loading is set, or until the shared openDelay
     * drops below zero.
     */
    @Override
    protected final void flushCache() {
        if (!GameScene2.loading && Button2.openDelay >= 0) {
            new StringBuffer("delayFrameOpenLogo:").append(Button2.openDelay);
            --Button2.openDelay;
        }
        if (!GameScene2.loading && Button2.openDelay < 0) {
            this.setPixelPosition(this.posX, this.posY);
            GameScene2.engine.cacheText(this.label);
            super.flushCache();
        }
    }

    /**
     * Whether the element is drawn (its visible flag).
     */
    public final boolean isShown() {
        return this.dirty;
    }

    public final boolean isSelecting() {
        return this.touchState == 1;
    }

    /**
     * Reports a release inside the element. The armed state is cleared here (with the engine
     * highlight) unless screen 4 is open. While screen 4 is open it stays at 2, so each later call
     * also returns true.
     */
    public final boolean isArmed() {
        boolean armed = false;
        if (this.touchState == 2) {
            if (!MenuScreen.instance.isScreenOpen(4)) {
                GameScene2.engine.clearHighlight();
                this.touchState = 0;
            }
            armed = true;
        }
        return armed;
    }

    static {
        // Static setup runs once per class load. touchSlop takes MenuScreen.slideSpeed as it
        // stands at that moment.
        Button2.openDelay = 3;
        Button2.maskBits = new int[] { 16, 1, 2, 4, 8, 128, 256 };
        Button2.touchSlop = MenuScreen.slideSpeed;
        Button2.lastTick = 0;
        Button2.timerStarted = false;
        final int[] masks = { 16, 1, 2, 4, 8, 128, 256 };
        Button2.tableIndices = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17 };
        final int[] stateFrames = { 0, -1, -1, -1, -1, -1, -1, -1, 12, -1, -1 };
        Button2.idTableA = new int[] { 0, -1, 16, -1, -1, -1, -1, -1, 12, -1, 0, 11, 0, -1 };
        Button2.idTableB = new int[] { 0, 1, 11, 15, 16 };
        final int[] levelFrames = { 0, 0, 2, 4, 4, 4, 5, 8, 8, 8, 10, 12, 12, 12, 15, 0 };
        Button2.frameIndexTable = new int[] { 22, 18, 16, 18, 18, 17, 19, 20, 21, 23 };
        Button2.frameIndexTableB = new int[] { 0, 1, 11, 15, 16 };
    }

    public final int getX() {
        return this.posX;
    }

    public final int getY() {
        return this.posY;
    }

    public final int getPosX() {
        return this.posX;
    }

    public final int getPosY() {
        return this.posY;
    }

    /**
     * Moves the element and drags hitRect with it by the same delta. For example, moving from
     * (1024, 0) to (3072, 0) adds 2048 to both x edges of the rectangle. barX and barY always
     * mirror the new position.
     */
    public final void setPosition(final int posX, final int posY) {
        final int dx = posX - this.posX;
        final int dy = posY - this.posY;
        this.posX = posX;
        this.posY = posY;
        this.barX = posX;
        this.barY = posY;
        final int[] hitRect = this.hitRect;
        if (hitRect != null) {
            hitRect[0] += dx;
            hitRect[1] += dy;
            hitRect[2] += dx;
            hitRect[3] += dy;
        }
    }

    /**
     * Switches the element to text mode (kind 4). stateData[0] is 4 with text and -1 for null. The
     * label is refitted only when non-null text differs from the previous label, so setting the
     * same string again costs no measurement.
     */
    public final void setLabel(final String text) {
        final String label = this.label;
        this.setActive(4);
        this.label = text;
        if (text != null) {
            super.stateData[0] = 4;
        }
        else {
            super.stateData[0] = -1;
        }
        if (text != null && (label == null || !text.equals(label))) {
            this.refreshLabel();
        }
    }

    public final void setExtra(final int value) {
        super.stateData[20] = (short) value;
    }

    /**
     * Configures the element from its record. Slot 0 is the kind, slot 1 is what getType reports,
     * and slots 2 and 3 hold the pixel position, which is scaled by 1024. The position is set
     * before record is stored, and setPosition does not read record.
     */
    public final void applySprite(final short[] record) {
        this.typeId = (short) record[0];
        final int startX = record[2] << 10;
        this.homeX = startX;
        this.setPosition(startX, record[3] << 10);
        this.record = record;
        switch (this.typeId) {
            // A rectangle: slot 11 gives visibility, slots 5 and 6 the size, and slots 7 to 10 the
            // colour bytes from high to low. For example, 255, 255, 0, 0 gives 0xFFFF0000. The
            // element is enabled only when slot 13 holds an action code other than -1.
            case 202: {
                final short[] data = this.record;
                this.setActive(5);
                final boolean visible = data[11] == 1;
                final short width = data[5];
                final short height = data[6];
                final int color = (data[7] << 24) + (data[8] << 16) + (data[9] << 8) + data[10];
                this.setDirty(visible);
                this.setSize(width, height);
                this.setAngle(color);
                if (this.getActionCode() != -1) {
                    this.enabled = true;
                }
                break;
            }
            case 300: {
                this.setActive(1);
                final short[] data = this.record;
                // Slot 8 is both the looped start animation and the rest animation that
                // secondaryTarget returns to after a press.
                this.secondaryTarget = data[8];
                final boolean active = data[5] == 1;
                final boolean visible = data[6] == 1;
                final short tile = data[7];
                final short animation = data[8];
                final short layer = data[12];
                this.enabled = active;
                this.setDirty(visible);
                this.setTile(3, tile);
                this.playOnce(animation, true, GameScene2.speedScale);
                this.setLayer(layer);
                break;
            }
            case 301: {
                this.setActive(2);
                final short[] data = this.record;
                final boolean active = data[5] == 1;
                final boolean visible = data[6] == 1;
                final short tile = data[7];
                final short frame = data[8];
                final short layer = data[12];
                this.enabled = active;
                this.setDirty(visible);
                this.setTile(3, tile);
                this.setFrame(frame);
                this.setLayer(layer);
                break;
            }
            // A text label. Slots 7 and 8 give the box in pixels, and slot 9 the text id. Slots 17
            // and 18 are keepBounds and fitMode, which refreshLabel reads again later from the
            // record.
            case 302: {
                final short[] data = this.record;
                this.setActive(4);
                this.enabled = (data[5] == 1);
                this.setDirty(data[6] == 1);
                final short width = data[7];
                final short height = data[8];
                final short textId = data[9];
                final short offset = data[10];
                final short layer = data[11];
                final short slot10 = data[12];
                final short span = data[13];
                final short stateSlot = data[14];
                final short keepBounds = data[17];
                final short fitMode = data[18];
                final short slot19 = data[20];
                final short extra = data[21];
                final int scaledWidth = width << 10;
                final int scaledHeight = height << 10;
                // Scaling up by 1024, adding 512 and shifting back by 10 returns the original
                // pixel count: 120 becomes 122880, then 123392, then 120.
                super.stateData[7] = (short) (scaledWidth + 512 >> 10);
                super.stateData[8] = (short) (scaledHeight + 512 >> 10);
                this.setOffset(offset);
                this.setLayer(layer);
                super.stateData[10] = (short) slot10;
                this.setSpan(span);
                this.setStateSlot(stateSlot);
                super.stateData[14] = (short) fitMode;
                super.stateData[19] = (short) slot19;
                this.setExtra(extra);
                // text ids pack the table as thousands and the entry as the rest
                final int table = textId / 1000 - 1;
                final int entry = textId % 1000;
                this.setLabel(((CommandListener) (Entity) this.spriteSheet).formatText(table, entry));
                if (keepBounds != 1 && super.stateData[14] == 0) {
                    this.setBounds(-19870226, -19870226, -19870226, -19870226);
                }
                else {
                    this.setBounds(this.posX, this.posY, scaledWidth, scaledHeight);
                }
                // Action 434 starts at a height of 204800, and its paint case then lowers the
                // height toward the base value each frame.
                if (this.getActionCode() == 434) {
                    this.setHeight(204800);
                }
                super.autoSubmit = false;
                break;
            }
            // A key map. Each non-negative slot from 5 onward becomes one pair. For example, slot
            // 5 = 3, slot 6 = -1 and slot 7 = 7 give hitPairs {16, 3, 2, 7}.
            case 303: {
                int pairCount = 0;
                final short[] data = this.record;
                for (int i = 5; i < this.record.length; ++i) {
                    if (data[i] >= 0) {
                        ++pairCount;
                    }
                }
                this.hitPairs = new int[pairCount << 1];
                int pair = 0;
                for (int i = 5; i < data.length; ++i) {
                    if (data[i] >= 0) {
                        this.hitPairs[pair << 1] = Button2.maskBits[i - 5];
                        this.hitPairs[(pair << 1) + 1] = data[i];
                        ++pair;
                    }
                }
                this.enabled = true;
                // A key map takes keys once applied: paint maps them while skipInput is set.
                this.skipInput = true;
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Places the two digit widgets (17 and 18 of the owner) on points that render(30, ...) writes
     * into the shared colour bank. Those points are relative to this element and end at the
     * -19870226 value that stops the loop. Below ten, one digit sits midway between the first two
     * points: x values 1000 and 3000 put it at 2000. Otherwise the first digit goes to the second
     * point and the second digit to the first.
     */
    private void layoutDigits() {
        final ZombieGameScene scene = GameScene.levelController;
        final int count = ZombieGameScene.getDisplayCount();
        final CommandListener driver = (CommandListener) (Entity) this.spriteSheet;
        final Button2 child = driver.getWidget(17);
        final Button2 child2 = driver.getWidget(18);
        final int[] region = GameScene2.engine.getColorBank(0);
        final int width = this.getWidth();
        this.render(30, region);
        final int posX = this.posX;
        final int posY = this.posY;
        for (int i = 0; i < region.length && region[i] != -19870226; i += 2) {
            region[i] += posX;
            region[i + 1] += posY;
        }
        if (count < 10) {
            child.setPosition(region[0] + region[2] >> 1, region[1] + region[3] >> 1);
            ((Button2) child2).setDirty(false);
            child.setWidth(width);
        }
        else {
            child.setPosition(region[2], region[3]);
            child2.setPosition(region[0], region[1]);
            child.setWidth(width);
            child2.setWidth(width);
        }
    }

    /**
     * Below 2 the counter and both digits are hidden and the counter is disabled. From 2 up it
     * shows the value as one or two digit stages. For example, 37 shows stage 3 on widget 17 and
     * stage 7 on widget 18.
     */
    public final void setProgress(final int value) {
        final CommandListener driver = (CommandListener) (Entity) this.spriteSheet;
        final Button2 child = driver.getWidget(17);
        final Button2 child2 = driver.getWidget(18);
        if (value < 2) {
            this.enabled = false;
            this.setDirty(false);
            ((Button2) child).setDirty(false);
            ((Button2) child2).setDirty(false);
        }
        else {
            // The width comes from GameScene2.rightLimit, while the slide below uses
            // Button2.rightLimit. These are two separate fields.
            this.setWidth(GameScene2.rightLimit);
            this.enabled = true;
            this.setDirty(true);
            // Phase 0 is left alone while sliding in. Phase 1 restarts its 2000 ms hold. Any other
            // phase, including the initial -1, starts a fresh slide from Button2.rightLimit, with
            // both rates derived from the distance to the home x through clampStep(distance, 250).
            if (this.phase != 0) {
                if (this.phase == 1) {
                    this.phaseTimer = 2000;
                }
                else {
                    this.phase = 0;
                    final int distance = Button2.rightLimit - this.getDimension();
                    Button2.slideRateA = GameScene2.engine.clampStep(distance, 250);
                    Button2.slideRateB = GameScene2.engine.clampStep(distance, 250);
                    this.setPosition(Button2.rightLimit, this.posY);
                    ((Button2) child2).setDirty(false);
                }
            }
            if (value < 10) {
                child.showStage(value);
            }
            else {
                final int tens = value / 10;
                final int ones = value % 10;
                child.showStage(tens);
                child2.showStage(ones);
            }
            this.layoutDigits();
        }
    }

    /**
     * A negative time hides the element. Otherwise it shows mm:ss with hundredths. For example,
     * 65432 ms gives "01:05.43". When the millisecond part is below 10 the decimals are dropped,
     * so 5005 gives "00:05".
     */
    public final void setTimeDisplay(final int millis) {
        if (millis < 0) {
            this.setDirty(false);
        }
        else {
            final int fraction = millis % 1000;
            final int totalSeconds = millis / 1000;
            final int minutes = totalSeconds / 60;
            final int seconds = totalSeconds % 60;
            String s = "";
            if (minutes >= 10) {
                s = s + "" + minutes;
            }
            else {
                s = s + "" + "0" + minutes;
            }
            String s2;
            if (seconds >= 10) {
                s2 = s + ":" + seconds;
            }
            else {
                s2 = s + ":0" + seconds;
            }
            String s3;
            if (fraction >= 100) {
                s3 = s2 + "." + fraction / 10;
            }
            else if (fraction >= 10) {
                s3 = s2 + ".0" + fraction / 10;
            }
            else {
                s3 = s2;
            }
            // Within the last 10000 ms, the layer follows the bit worth 16 in the millisecond
            // part: layer 2 when that bit is set, otherwise 0.
            if (millis <= 10000) {
                // blink during the last ten seconds
                this.setLayer((fraction & 0x10) == 0 ? 0 : 2);
            }
            else {
                this.setLayer(0);
            }
            this.setLabel(s3);
        }
    }

    /**
     * Shows round + 1 with two digits (round 0 shows "01", round 9 shows "10"). When numbers are
     * off it shows a single space, which keeps text mode active, unlike a null label.
     */
    public final void setRoundLabel(final int round) {
        if (!GameScene2.showNumbers) {
            this.setLabel(" ");
        }
        else {
            this.setLabel(round + 1 < 10 ? new StringBuffer("0").append(round + 1).toString() : new StringBuffer().append(round + 1).toString());
        }
    }

    /**
     * Places a marker on an ellipse around the centre of MenuScreen.aimArea ({left, top, right,
     * bottom}), in the direction of the target, and clamps it inside the area. The frame is picked
     * from the angle. The owner then emits at the marker's tip, read from render(8, ...). Without
     * an aim area nothing changes and nothing is emitted.
     */
    public final void aimAt(final int targetX, final int targetY, final int mode, final int value, final int flags) {
        final int[] area = MenuScreen.aimArea;
        if (area != null) {
            final int centerX = area[0] + area[2] >> 1;
            final int centerY = area[1] + area[3] >> 1;
            final int angle = GameScene2.engine.atan2(targetX - centerX, targetY - centerY);
            final int cos = GameScene2.engine.cos(angle);
            final int sin = GameScene2.engine.sin(angle);
            final int x = centerX + GameScene2.engine.mul(cos, Button2.radiusX);
            final int y = centerY + GameScene2.engine.mul(sin, Button2.radiusY);
            final int clampedX = GameScene2.engine.clamp(x, area[0], area[2]);
            final int clampedY = GameScene2.engine.clamp(y, area[1], area[3]);
            final int frame = GameScene2.engine.angleToFrame(angle);
            // The animation restarts only when the angle maps to a different frame, so a steady
            // aim does not reset it.
            if (this.getParam() != frame) {
                this.playOnce(frame, true, GameScene2.speedScale);
            }
            if (mode == 0) {
                this.setLayer(1);
            }
            else {
                this.setLayer(0);
            }
            this.enabled = true;
            this.setPosition(clampedX, clampedY);
            this.setDirty(true);
            final int[] region = GameScene2.engine.getColorBank(0);
            this.render(8, region);
            final int tipX = clampedX + region[0];
            final int tipY = region[1] + clampedY;
            ((CommandListener) (Entity) this.spriteSheet).emitAt(tipX, tipY, mode, value, flags);
        }
    }

    /**
     * Shows a marker at (x, y). Kind 0 uses layer 1, and kind 2 uses the given layer when it is
     * positive. Any other case uses layer 0.
     */
    public final void showMarker(final int x, final int y, final int kind, final int layer) {
        this.enabled = true;
        this.setDirty(true);
        this.setPosition(x, y);
        if (kind == 0) {
            this.setLayer(1);
        }
        else if (kind == 2) {
            if (layer > 0) {
                this.setLayer(layer);
            }
            else {
                this.setLayer(0);
            }
        }
        else {
            this.setLayer(0);
        }
        int frame;
        // A negative kind uses animation 22. Kinds 0 to 9 index frameIndexTable.
        if (kind < 0) {
            frame = 22;
        }
        else {
            frame = Button2.frameIndexTable[kind];
        }
        if (frame >= 0) {
            this.setDirty(true);
            this.enabled = true;
            if (this.getParam() != frame) {
                this.playOnce(frame, true, GameScene2.speedScale);
            }
        }
        else {
            this.setDirty(false);
            this.enabled = false;
        }
    }

    /**
     * The index must be 0 to 4. A negative layer becomes 0.
     */
    public final void setCurrFrame(final int index, final int layer) {
        this.enabled = true;
        this.setDirty(true);
        final int frame = Button2.frameIndexTableB[index];
        if (this.getParam() != frame) {
            this.playOnce(frame, true, GameScene2.speedScale);
        }
        this.setLayer((layer < 0) ? 0 : layer);
    }

    /**
     * Switches to tile row 4 and animation 6 only when row 4 is not already showing, so repeated
     * calls do not restart it. The horizontal flip is set on every call.
     */
    public final void onMenuOpen() {
        if (this.getOwnerRow() != 4) {
            this.setTile(1, 4);
            this.playOnce(6, true, GameScene2.speedScale);
        }
        this.setFlipX(true);
    }

    public final void setFrameByItemId(final int frame) {
        this.playOnce(frame, false, GameScene2.speedScale);
    }

    /**
     * Plays animation 3 of tile row 22 once and plays sound 16. Action 221 hides the element when
     * this animation finishes.
     */
    public final void onSelect() {
        this.setTile(2, 22);
        this.playOnce(3, false, GameScene2.speedScale);
        this.setDirty(true);
        this.enabled = true;
        GameScene2.engine.playSound(16);
    }

    /**
     * Shows the element at zero width. Action 222 then widens it on each paint.
     */
    public final void reveal() {
        this.setDirty(true);
        this.enabled = true;
        this.setWidth(0);
    }

    /**
     * Phase 2 makes action 7 slide the counter out to the right while narrowing it.
     */
    public final void startFlash() {
        this.phase = 2;
        this.phaseTimer = 1000;
    }

    /**
     * Places the element two item widths left of its home x and enters phase 4. Actions 116 to 119
     * then slide it back to home, hold it for 3000 ms and slide it off to the left.
     */
    public final void showValue(final int value) {
        this.phase = 4;
        this.setDirty(true);
        this.enabled = true;
        final int dimension = this.getDimension();
        final int scaledY = this.getScaledY();
        this.setPosition(dimension - (Gate.itemWidth << 1), scaledY);
        this.setLabel(new StringBuffer().append(value).toString());
    }

    public final void beginMove() {
        this.phase = 4;
        this.setDirty(true);
        this.enabled = true;
        final int dimension = this.getDimension();
        final int scaledY = this.getScaledY();
        this.setPosition(dimension - (Gate.itemWidth << 1), scaledY);
    }

    public final void resetPosition() {
        final int posY = this.posY;
        this.setPosition(this.homeX, posY);
    }

    /**
     * Plays digit stage + 14 (stage 3 plays 17) at twice the minimum height. Actions 17 and 18
     * then shrink it back to minHeight frame by frame.
     */
    public final void showStage(final int stage) {
        this.setDirty(true);
        this.setHeight(GameScene2.minHeight << 1);
        this.playOnce(stage + 14, true, GameScene2.speedScale);
    }

    /**
     * A negative index hides and disables the element. Indices 0 to 4 pick an animation from
     * idTableB.
     */
    public final void setIndexAnim(final int index) {
        if (index < 0) {
            this.setDirty(false);
            this.enabled = false;
        }
        else {
            int frame;
            if (index >= 0) {
                frame = Button2.idTableB[index];
            }
            else {
                frame = -1;
            }
            if (frame < 0) {
                this.setDirty(false);
                this.enabled = false;
            }
            else {
                this.playOnce(frame, true, GameScene2.speedScale);
                this.setDirty(true);
                this.enabled = true;
            }
        }
    }

    public final void setNumText(final int value) {
        this.setLabel(new StringBuffer().append(value).toString());
    }

    public final void setCountLabel(final int count) {
        if (count < 0) {
            this.setDirty(false);
        }
        else {
            this.setDirty(true);
            this.setLabel(new StringBuffer().append(count).toString());
        }
    }

    /**
     * Shows "count/total", for example "3/10". A negative count or total only hides the element.
     */
    public final void setCountText(final int count, final int total) {
        if (count < 0 || total < 0) {
            this.setDirty(false);
        }
        else {
            final String text = new StringBuffer().append(count).append("/").append(total).toString();
            this.setDirty(true);
            this.setLabel(text);
        }
    }

    /**
     * Fits a bar to percent of the element's clipped frame. Bounds cover the unfilled right part,
     * and widget 449 moves to the fill edge. For example, width 200 and 30 percent give filled 60,
     * bounds starting 60 in and 140 wide. The division truncates.
     */
    public final void layoutSlider(final int percent) {
        final int[] region = GameScene2.engine.getColorBank(0);
        this.renderClipped(region, this.posX, this.posY);
        final int width = region[2] - region[0];
        final int height = region[3] - region[1];
        final int left = region[0];
        final int top = region[1];
        final int filled = width * percent / 100;
        this.setBounds(left + filled, top, width - filled, height);
        final CommandListener driver = MenuScreen.instance;
        ((Button2) driver.getWidget(449)).setPosition(left + filled, top);
        driver.getWidget(450).setHealthLevel(percent);
        driver.getWidget(452).onMenuOpen();
    }

    /**
     * At 100 or more, shows animation 2 of row 22 once. Otherwise it loops animation 3 of row 17.
     * The current row is checked first so that neither animation restarts on every call.
     */
    public final void setHealthLevel(final int level) {
        if (level >= 100) {
            if (this.getOwnerRow() != 22) {
                this.setTile(2, 22);
                this.playOnce(2, false, GameScene2.speedScale);
            }
        }
        else if (this.getOwnerRow() != 17) {
            this.setTile(3, 17);
            this.playOnce(3, true, GameScene2.speedScale);
        }
    }

    /**
     * Negative shows and enables. Zero and above hide and disable.
     */
    public final void setVisibleFlag(final int value) {
        if (value < 0) {
            this.setDirty(true);
            this.enabled = true;
        }
        else {
            this.setDirty(false);
            this.enabled = false;
        }
    }

    public final void setFormattedValue(final int i) {
        this.setLabel(MenuScreen.formatThousands(i));
    }

    /**
     * A negative index hides the element but leaves enabled as it was. A -1 table entry hides and
     * disables it.
     */
    public final void selectIndex(final int index) {
        if (index < 0) {
            this.setDirty(false);
        }
        else {
            int frame;
            if (index >= 0) {
                frame = Button2.idTableA[index];
            }
            else {
                frame = -1;
            }
            if (frame < 0) {
                this.setDirty(false);
                this.enabled = false;
            }
            else {
                this.playOnce(frame, true, GameScene2.speedScale);
                this.setDirty(true);
                this.enabled = true;
            }
        }
    }

    protected final void setSpan(final int span) {
        super.stateData[9] = (short) span;
    }

    public final void setOffset(final int offset) {
        super.stateData[6] = (short) offset;
    }

    public final int getHeightPx() {
        return super.stateData[8] << 10;
    }

    /**
     * Keeps the requested animation in secondaryTarget before starting it, so later presses on a
     * type-300 button return to it.
     */
    @Override
    public final void playOnce(final int secondaryTarget, final boolean loop, final int mode) {
        this.secondaryTarget = secondaryTarget;
        super.playOnce(secondaryTarget, loop, mode);
    }

    /**
     * The byte cast wraps values outside -128 to 127, so 200 is stored as -56.
     */
    public final void setListIndex(final int index) {
        this.listIndex = (byte) index;
    }

    /**
     * Same value as homeX: the record x in position units.
     */
    public final int getDimension() {
        return this.record[2] << 10;
    }

    public final void prepareFrame() {
    }

    /**
     * record[1], or -1 before applySprite has run.
     */
    @Override
    public final int getType() {
        return this.record == null ? -1 : (int) this.record[1];
    }

    /**
     * Which record slot holds the action code depends on the kind: 13 for 202, 10 for 300 and 301,
     * and 15 for 302. Other kinds report -1.
     */
    public final int getActionCode() {
        final short[] record = this.record;
        short code;
        switch (this.typeId) {
            case 202: {
                code = record[13];
                break;
            }
            case 300: {
                code = record[10];
                break;
            }
            case 301: {
                code = record[10];
                break;
            }
            case 302: {
                code = record[15];
                break;
            }
            default: {
                code = -1;
                break;
            }
        }
        return code;
    }

    public final void showAt(final int x, final int y) {
        this.setPosition(x, y);
        this.enabled = true;
        this.setDirty(true);
    }

    /**
     * Weapon 40 uses animation 18. Otherwise the table index is weapon * 3 + level, so weapon 2 at
     * level 1 reads entry 7.
     */
    public final void selectFrame(final int weapon, final int level) {
        if (weapon == 40) {
            this.playOnce(18, true, GameScene2.speedScale);
        }
        else {
            this.playOnce(Button2.tableIndices[weapon * 3 + level], true, GameScene2.speedScale);
        }
    }

    public final void setAnchor(final int x, final int y) {
        this.setPosition(x, y);
    }

    public final void setSkipInput(final boolean skipInput) {
        this.skipInput = skipInput;
    }

    /**
     * Runs in three steps: the key map for type 303, then the behaviour of the action code, then
     * building hitRect if it is still null.
     */
    @Override
    public final void paint() throws bd {
        switch (this.typeId) {
            case 303: {
                if (this.skipInput && this.hitPairs != null) {
                    final int pairCount = this.hitPairs.length >> 1;
                    boolean triggered = false;
                    // Every pair whose key is down sends its command, so several can fire in one
                    // paint. Input is committed once afterwards.
                    for (int i = 0; i < pairCount; ++i) {
                        if (GameScene2.checkButtonState(this.hitPairs[i << 1])) {
                            ((CommandListener) (Entity) this.spriteSheet).handleCommand(706, this.hitPairs[(i << 1) + 1], this.listIndex);
                            triggered = true;
                        }
                    }
                    if (triggered) {
                        GameScene2.commitInput();
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        switch (this.getActionCode()) {
            // Stays hidden. The first paint records the time in the shared timer, and the game
            // finishes once more than 3000 ms have passed since then.
            case 1: {
                this.setDirty(false);
                if (!Button2.timerStarted) {
                    Button2.timerStarted = true;
                    Button2.lastTick = GameScene2.elapsedMs;
                }
                if (GameScene2.elapsedMs - Button2.lastTick > 3000) {
                    MenuScreen.instance.finishGame();
                }
                break;
            }
            case 5: {
                if (GameScene.levelController.gunSlots.length > 1) {
                    this.setDirty(true);
                    break;
                }
                this.setDirty(false);
                break;
            }
            // Scrolls up by scrollLimit on each paint. Once the element is above minSize it is
            // hidden and disabled.
            case 6: {
                final int posY = this.posY - GameScene2.engine.toFixed(Button2.scrollLimit);
                this.setPosition(this.posX, posY);
                if (posY < Button2.minSize) {
                    this.setDirty(false);
                    this.enabled = false;
                }
                break;
            }
            case 7: {
                // Phase 0 slides left to the home x, where phase 1 starts with a 2000 ms hold.
                // Phase 2 slides right to rightLimit while narrowing by scrollRate, then enters
                // phase 3. The digits follow on every paint through layoutDigits.
                switch (this.phase) {
                    case 0: {
                        int newX = this.posX - GameScene2.engine.toFixed(Button2.slideRateA);
                        if (newX < this.getDimension()) {
                            this.phase = 1;
                            newX = this.getDimension();
                            this.phaseTimer = 2000;
                        }
                        this.setPosition(newX, this.posY);
                        break;
                    }
                    case 2: {
                        int newX = this.posX + GameScene2.engine.toFixed(Button2.slideRateB);
                        if (newX > Button2.rightLimit) {
                            this.phase = 3;
                            newX = Button2.rightLimit;
                            this.phaseTimer = 2000;
                        }
                        this.setPosition(newX, this.posY);
                        this.setWidth(this.getWidth() - GameScene2.engine.toFixed(Button2.scrollRate));
                        break;
                    }
                    default: {
                        break;
                    }
                }
                this.layoutDigits();
                break;
            }
            case 12:
            case 95: {
                ((MenuScreen) MenuScreen.instance).updateAnimation();
                break;
            }
            // Key mask 16 plays sound 25 and clears the menu's pending state.
            case 14: {
                if (GameScene2.checkButtonState(16)) {
                    GameScene2.engine.playSound(25);
                    ((MenuScreen) MenuScreen.instance).clearPending();
                }
                break;
            }
            case 17:
            case 18: {
                // Shrinks by shrinkSpeed on each paint but never below GameScene2.minHeight.
                final int height = this.getHeight() - GameScene2.engine.toFixed(Button2.shrinkSpeed);
                this.setHeight(height < GameScene2.minHeight ? GameScene2.minHeight : height);
                break;
            }
            case 38:
            case 544: {
                final MenuScreen menuScreen = (MenuScreen) MenuScreen.instance;
                // Runs the result sequence only after item 17 of resultTransition has finished.
                // resultStep moves through a fade, then a pause, pairs of slots shown every 500
                // ms, slot 17, and finally the continue button.
                if (menuScreen.isItemDone(MenuScreen.resultTransition, 17)) {
                    switch (MenuScreen.resultStep) {
                        case 0: {
                            // fade the result panel in or out
                            final Button2 item = MenuScreen.hudSlots[2];
                            final int rgb = item.argb & 0xffffff;
                            // The arithmetic shift keeps the sign, so an alpha byte of 128 or more
                            // comes out negative here. Adding 256 brings it back to its unsigned
                            // value, e.g. -1 becomes 255.
                            int alpha = item.argb >> 24;
                            if (alpha < 0) {
                                alpha += 256;
                            }
                            int color;
                            // Phase -1 clears the colour and phase -2 keeps the full colour. Phase
                            // 0 fades out and phase 1 fades in. For example, alpha 255, 10 frames
                            // and 4 left in phase 1 give alpha 255 * 6 / 10 = 153.
                            if (item.phase < 0) {
                                color = item.phase == -1 ? 0 : item.argb;
                            }
                            else {
                                color = (alpha * (item.phase == 1 ? item.totalFrames - item.framesLeft : item.framesLeft) / item.totalFrames << 24) + rgb;
                                item.framesLeft--;
                                if (item.framesLeft == 0) {
                                    if (item.phase == 0) {
                                        item.phase = -1;
                                    }
                                    else {
                                        item.phase = -2;
                                    }
                                }
                            }
                            item.setAngle(color);
                            // The step advances once framesLeft is 0. In a negative phase
                            // framesLeft is not counted down, so the step advances only if it is
                            // already 0.
                            if (item.framesLeft == 0) {
                                MenuScreen.resultStep++;
                            }
                            break;
                        }
                        case 1: {
                            // Waits until resultTimer, lowered by frameDelta, drops below zero. It
                            // then shows slots 5 and 6 and arms the next 500 ms wait.
                            if ((MenuScreen.resultTimer -= GameScene2.frameDelta) < 0) {
                                MenuScreen.resultStep++;
                                MenuScreen.resultTimer = 500;
                                MenuScreen.hudSlots[5].setDirty(true);
                                MenuScreen.hudSlots[6].setDirty(true);
                                MenuScreen.resultIndex = 0;
                            }
                            break;
                        }
                        case 2: {
                            if ((MenuScreen.resultTimer -= GameScene2.frameDelta) < 0) {
                                MenuScreen.resultIndex++;
                                GameScene2.engine.playSound(24);
                                // Each tick shows the next pair of slots (index 1 shows 7 and 8,
                                // up to index 4 showing 13 and 14). When the index reaches 5 the
                                // step advances without showing more.
                                if (MenuScreen.resultIndex == 5) {
                                    MenuScreen.resultStep++;
                                    break;
                                }
                                MenuScreen.resultTimer = 500;
                                MenuScreen.hudSlots[(MenuScreen.resultIndex << 1) + 5].setDirty(true);
                                MenuScreen.hudSlots[(MenuScreen.resultIndex << 1) + 6].setDirty(true);
                            }
                            break;
                        }
                        case 3: {
                            MenuScreen.resultStep++;
                            MenuScreen.hudSlots[17].setDirty(true);
                            break;
                        }
                        case 4: {
                            final Button2 continueButton = (Button2) MenuScreen.instance.getWidget(544);
                            continueButton.enabled = true;
                            continueButton.setDirty(true);
                            // The && evaluates left to right, so when key 16 is down isArmed is
                            // not called and the button's touch state is kept. Otherwise a release
                            // inside is consumed here.
                            if (!GameScene2.checkButtonState(16) && !continueButton.isArmed()) {
                                break;
                            }
                            GameScene2.engine.stopSounds();
                            GameScene2.engine.playSound(26);
                            continueButton.enabled = true;
                            continueButton.setDirty(true);
                            menuScreen.hideScreen(19);
                            // Outside continue mode the game and settings are saved and screen 4
                            // opens. The next screen is then picked in this order: pending bonus,
                            // pending unlock, continue mode, exit.
                            if (!menuScreen.continueMode) {
                                GameScene2.engine.saveGame();
                                DrawUtil.saveSettings();
                                menuScreen.openScreen(4);
                            }
                            if (MenuScreen.bonusPending) {
                                menuScreen.bonusState = 1;
                                menuScreen.selectItem(MenuScreen.bonusTransition, 19);
                                MenuScreen.bonusPending = false;
                            }
                            else if (MenuScreen.unlockPending) {
                                menuScreen.unlockShown = true;
                                menuScreen.selectItem(MenuScreen.unlockTransition, 19);
                            }
                            else if (menuScreen.continueMode) {
                                menuScreen.openScreen(13);
                                menuScreen.selectItem(MenuScreen.continueTransition, 13);
                            }
                            else {
                                menuScreen.selectItem(MenuScreen.exitTransition, 19);
                            }
                            menuScreen.hideScreen(21);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                break;
            }
            case 98: {
                final int posX = this.posX;
                int posY = this.posY;
                // Init state 1 moves the element down by moveStep, clamped by clampY. State 2
                // moves it up and exits the menu once it passes above -ActionScript.sharedCount.
                switch (MenuScreen.instance.getInitDone()) {
                    case 1: {
                        final int target = posY + GameScene2.engine.toFixed(Button2.moveStep);
                        posY = GameScene2.engine.clampY(target, 0);
                        break;
                    }
                    case 2: {
                        posY -= GameScene2.engine.toFixed(Button2.moveStep);
                        if (posY < -ActionScript.sharedCount) {
                            MenuScreen.instance.exitMenu();
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                this.setPosition(posX, posY);
                break;
            }
            case 99: {
                final int posX = this.posX;
                int posY = this.posY;
                // Init state 1 snaps y below the horizon, with the offset chosen by
                // useConfigHeight. State 2 slides it down by moveStep.
                switch (MenuScreen.instance.getInitDone()) {
                    case 1: {
                        final CommandListener driver = MenuScreen.instance;
                        if (!MenuScreen.useConfigHeight) {
                            posY = GameScene2.engine.getHorizon() - 97280;
                            break;
                        }
                        posY = GameScene2.engine.getHorizon() - ActionScript.sharedCount;
                        break;
                    }
                    case 2: {
                        posY += GameScene2.engine.toFixed(Button2.moveStep);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                this.setPosition(posX, posY);
                break;
            }
            case 114: {
                // Mutes sound while the active menu updates, restores the earlier setting, then
                // plays sound 26. Any sound triggered during the update is not heard.
                if (((Button2) MenuScreen.instance.getWidget(114)).isArmed()) {
                    final boolean soundOn = GameScene2.engine.isSoundEnabled();
                    GameScene2.engine.setSoundEnabled(false);
                    MenuScreen.instance.updateActiveMenu();
                    GameScene2.engine.setSoundEnabled(soundOn);
                    GameScene2.engine.playSound(26);
                }
                break;
            }
            case 116:
            case 117:
            case 118:
            case 119: {
                // Phase 4 slides right to the home x and then holds for 3000 ms in phase 5. Phase
                // 6 slides left and hides the element once it is more than one item width off
                // screen.
                final int step = GameScene2.engine.toFixed(Button2.touchSlop);
                final int posX = this.posX;
                switch (this.phase) {
                    case 4: {
                        int newX = step + posX;
                        if (newX > this.getDimension()) {
                            this.phase = 5;
                            this.phaseTimer = 3000;
                            newX = this.getDimension();
                        }
                        this.setPosition(newX, this.posY);
                        break;
                    }
                    case 5: {
                        this.phaseTimer -= GameScene2.frameDelta;
                        if (this.phaseTimer < 0) {
                            this.phase = 6;
                        }
                        break;
                    }
                    case 6: {
                        final int newX = posX - step;
                        if (newX < -Gate.itemWidth) {
                            this.enabled = false;
                            this.setDirty(false);
                        }
                        this.setPosition(newX, this.posY);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            case 148: {
                ((MenuScreen) MenuScreen.instance).handleAction148();
                break;
            }
            case 161: {
                ((MenuScreen) MenuScreen.instance).handleAction161();
                break;
            }
            case 181: {
                ((MenuScreen) MenuScreen.instance).handleAction181();
                break;
            }
            case 220: {
                // Phase -1 loops animation 104 for 2000 ms. Phase 0 then plays 105 once. When that
                // ends, widget 222 is revealed and widget 221 plays its select animation. The
                // element hides itself when the animation finishes in phase 2.
                switch (this.phase) {
                    case -1: {
                        this.setTile(1, 2);
                        this.playOnce(104, true, GameScene2.speedScale);
                        this.phase = 0;
                        this.phaseTimer = 2000;
                        break;
                    }
                    case 0: {
                        this.phaseTimer -= GameScene2.frameDelta;
                        if (this.phaseTimer < 0) {
                            this.phase = 1;
                            this.playOnce(105, false, GameScene2.speedScale);
                        }
                        break;
                    }
                    case 1: {
                        if (this.isIdle()) {
                            this.phase = 2;
                            final CommandListener driver = MenuScreen.instance;
                            final Button2 child = driver.getWidget(221);
                            driver.getWidget(222).reveal();
                            child.onSelect();
                        }
                        break;
                    }
                    case 2: {
                        if (this.isIdle()) {
                            this.setDirty(false);
                            this.enabled = false;
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            case 221: {
                if (this.isIdle()) {
                    this.setDirty(false);
                    this.enabled = false;
                }
                break;
            }
            case 222: {
                this.setWidth(this.getWidth() + GameScene2.engine.toFixed(Button2.stepSpeed));
                break;
            }
            // The page-menu controller, driven by menuState. commit decides whether input is
            // committed this paint (states 5 and 6 skip it). The level, money and score labels
            // refresh on every paint.
            case 231: {
                final MenuScreen menuScreen = (MenuScreen) MenuScreen.instance;
                // Copies pageChanged before this paint can set it in modes 5 and 6.
                MenuScreen.lastPageChanged = menuScreen.pageChanged;
                boolean commit;
                switch (menuScreen.menuState) {
                    case 0: {
                        if (menuScreen.nextMode != 4 && menuScreen.nextMode != 3 && !DrawUtil.isBusy()) {
                            final int dragDelta = GameScene2.engine.getDragDeltaX();
                            // Offset is itemIds minus itemCounts of the selected slot. At offset
                            // slotLengths - 4 or beyond, a drag is allowed only when it moves
                            // right or leaves itemButton3 more than 2 units right of its home x.
                            // At offset 0 or below, a drag is allowed only when it moves left or
                            // leaves itemButton0 left of its home x. Any offset in between allows
                            // every drag. For example, with slotLengths 10, an offset of 6 counts
                            // as the last page.
                            final int shift = GameScene2.engine.mul(dragDelta, MenuScreen.moveScale);
                            // the first and last pages can only be dragged inward
                            if (menuScreen.itemIds[menuScreen.selectedSlot] - menuScreen.itemCounts[menuScreen.selectedSlot] >= menuScreen.slotLengths[menuScreen.selectedSlot] - 4
                                    ? dragDelta >= 0 || menuScreen.itemButton3.getX() + shift > menuScreen.itemButton3.homeX + 2
                                    : menuScreen.itemIds[menuScreen.selectedSlot] - menuScreen.itemCounts[menuScreen.selectedSlot] > 0 || dragDelta <= 0 || menuScreen.itemButton0.getX() + shift < menuScreen.itemButton0.homeX) {
                                // A non-zero drag hides the action and back buttons and sets
                                // lastRow to 3. It then shifts every button in tableSets by the
                                // scaled drag. The first button of each inner row is checked
                                // against the edge margins, and a later row's result overrides an
                                // earlier one.
                                if (dragDelta != 0) {
                                    MenuScreen.lastRow = 3;
                                    for (int k = 0; k < 4; ++k) {
                                        menuScreen.actionButtons3[k].setDirty(false);
                                    }
                                    menuScreen.backButton2.setDirty(false);
                                    int edge = 0;
                                    for (int row = 0; row < MenuScreen.tableSets.length; ++row) {
                                        final int[] ids = MenuScreen.tableSets[row];
                                        for (int col = 0; col < ids.length; ++col) {
                                            final Button2 button = (Button2) menuScreen.getWidget(ids[col]);
                                            if (button != null) {
                                                button.setPosition(button.posX + shift, button.posY);
                                            }
                                        }
                                        final Button2 first = (Button2) menuScreen.getWidget(ids[0]);
                                        if (first != null && row != 0 && row != MenuScreen.tableSets.length - 1) {
                                            final int x = first.posX;
                                            final int screenWidth = Gate.itemWidth;
                                            final int margin = MenuScreen.edgeMargin;
                                            edge = x < margin ? 12 : edge;
                                            if (x > screenWidth - margin) {
                                                edge = 13;
                                            }
                                        }
                                    }
                                    // Edge 12 (a row left of the margin) advances the item id,
                                    // wrapping at slotLengths. Each row then takes the next row's
                                    // positions, and the last row moves right by pageIndex at the
                                    // first row's earlier y.
                                    if (edge == 12) {
                                        menuScreen.itemIds[menuScreen.selectedSlot]++;
                                        if (menuScreen.itemIds[menuScreen.selectedSlot] >= menuScreen.slotLengths[menuScreen.selectedSlot]) {
                                            menuScreen.itemIds[menuScreen.selectedSlot] -= menuScreen.slotLengths[menuScreen.selectedSlot];
                                        }
                                        final int rowCount = MenuScreen.tableSets.length;
                                        for (int col = 0; col < MenuScreen.tableSets[0].length; ++col) {
                                            final Button2 firstButton = (Button2) menuScreen.getWidget(MenuScreen.tableSets[0][col]);
                                            firstButton.getX();
                                            final int y = firstButton.getY();
                                            for (int row = 0; row < rowCount - 1; ++row) {
                                                final int[] ids = MenuScreen.tableSets[row];
                                                final int[] nextIds = MenuScreen.tableSets[row + 1];
                                                final Button2 button = (Button2) menuScreen.getWidget(ids[col]);
                                                final Button2 next = (Button2) menuScreen.getWidget(nextIds[col]);
                                                button.setPosition(next.getX(), next.getY());
                                            }
                                            final Button2 last = (Button2) menuScreen.getWidget(MenuScreen.tableSets[rowCount - 1][col]);
                                            last.setPosition(last.getX() + MenuScreen.pageIndex, y);
                                        }
                                    }
                                    else if (edge == 13) {
                                        menuScreen.itemIds[menuScreen.selectedSlot]--;
                                        if (menuScreen.itemIds[menuScreen.selectedSlot] < 0) {
                                            menuScreen.itemIds[menuScreen.selectedSlot] += menuScreen.slotLengths[menuScreen.selectedSlot];
                                        }
                                        final int rowCount = MenuScreen.tableSets.length;
                                        for (int col = 0; col < MenuScreen.tableSets[0].length; ++col) {
                                            final Button2 lastButton = (Button2) menuScreen.getWidget(MenuScreen.tableSets[rowCount - 1][col]);
                                            lastButton.getX();
                                            final int y = lastButton.getY();
                                            for (int row = rowCount - 1; row > 0; --row) {
                                                final int[] previousIds = MenuScreen.tableSets[row - 1];
                                                final int[] ids = MenuScreen.tableSets[row];
                                                final Button2 previous = (Button2) menuScreen.getWidget(previousIds[col]);
                                                ((Button2) menuScreen.getWidget(ids[col])).setPosition(previous.getX(), previous.getY());
                                            }
                                            final Button2 first = (Button2) menuScreen.getWidget(MenuScreen.tableSets[0][col]);
                                            first.setPosition(first.getX() - MenuScreen.pageIndex, y);
                                        }
                                    }
                                }
                                // Cleared after every drag check that passes, whether or not the
                                // drag was zero.
                                GameScene2.dragAccum = 0;
                            }
                        }
                        menuScreen.widgets[90].setDirty(true);
                        menuScreen.widgets[91].setDirty(true);
                        menuScreen.widgets[1].setDirty(true);
                        if (!MenuScreen.instance.isScreenOpen(25)) {
                            menuScreen.equipTab.enabled = true;
                            menuScreen.shopTab.enabled = true;
                            menuScreen.playTab.enabled = true;
                            menuScreen.exchangeTab.enabled = true;
                        }
                        // Modes 5 and 6 wait for their item to finish, then switch to mode 1 (slot
                        // 0) or mode 2 (other slots) and flag a page change.
                        switch (menuScreen.nextMode) {
                            case 0: {
                                menuScreen.handleMenuInput();
                                break;
                            }
                            case 1: {
                                menuScreen.loadModeZero();
                                break;
                            }
                            case 2: {
                                menuScreen.loadModeOne();
                                break;
                            }
                            case 3: {
                                menuScreen.loadModeTwo();
                                break;
                            }
                            case 4: {
                                menuScreen.loadModeThree();
                                break;
                            }
                            case 5: {
                                if (menuScreen.isItemDone(MenuScreen.rankEnd, 24)) {
                                    menuScreen.selectItem(GameStats.recordLevelF, 24);
                                    menuScreen.nextMode = ((menuScreen.selectedSlot == 0) ? 1 : 2);
                                    menuScreen.pageChanged = true;
                                }
                                break;
                            }
                            case 6: {
                                if (menuScreen.isItemDone(MenuScreen.leftPageIndex, 24)) {
                                    menuScreen.selectItem(GameStats.recordLevelF, 24);
                                    menuScreen.nextMode = ((menuScreen.selectedSlot == 0) ? 1 : 2);
                                    menuScreen.pageChanged = true;
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        if (menuScreen.nextMode == 0) {
                            menuScreen.hideSlotLabels();
                            for (int i = 0; i < 4; ++i) {
                                menuScreen.widgets[i + 15].setDirty(false);
                            }
                        }
                        // lastRow counts paints while the game is not paused. After a drag sets it
                        // to 3, it reads 2, 1, 0 and then -1, so the buttons reset on the third
                        // paint with no drag, provided the selected slot is 0 or 1.
                        if (!DrawUtil.isPaused() && MenuScreen.lastRow >= 0 && --MenuScreen.lastRow < 0 && menuScreen.selectedSlot < 2) {
                            menuScreen.resetButtons();
                        }
                        // Only Back shows on the last page and only Next on the first, both show
                        // in between, and both hide in modes 3 and 4.
                        if (menuScreen.nextMode != 4 && menuScreen.nextMode != 3) {
                            if (menuScreen.itemIds[menuScreen.selectedSlot] - menuScreen.itemCounts[menuScreen.selectedSlot] >= menuScreen.slotLengths[menuScreen.selectedSlot] - 4) {
                                menuScreen.buttonNext.setDirty(false);
                                menuScreen.buttonBack.setDirty(true);
                                commit = true;
                                break;
                            }
                            if (menuScreen.itemIds[menuScreen.selectedSlot] - menuScreen.itemCounts[menuScreen.selectedSlot] <= 0) {
                                menuScreen.buttonBack.setDirty(false);
                                menuScreen.buttonNext.setDirty(true);
                                commit = true;
                                break;
                            }
                            menuScreen.buttonBack.setDirty(true);
                            menuScreen.buttonNext.setDirty(true);
                            commit = true;
                            break;
                        }
                        menuScreen.buttonBack.setDirty(false);
                        menuScreen.buttonNext.setDirty(false);
                        commit = true;
                        break;
                    }
                    case 1: {
                        menuScreen.handleInput(menuScreen.selectedSlot);
                        commit = true;
                        break;
                    }
                    case 2: {
                        // The engine mode is read once here. Sub-modes 1 and default compare
                        // against it.
                        final int mode = GameScene2.engine.getMode();
                        switch (menuScreen.nextMode2) {
                            case 0: {
                                menuScreen.firstEntry = false;
                                ((GameScene2) GameScene2.engine).setCurrentMode(((GameScene2) GameScene2.engine).getCurrentMode());
                                menuScreen.nextMode2 = GameScene2.engine.getMode();
                                if (menuScreen.nextMode2 == 6) {
                                    menuScreen.startOptionsScreen();
                                }
                                menuScreen.inputPending = false;
                                menuScreen.busy = false;
                                break;
                            }
                            case 1: {
                                // The first paint opens message screen 31 with texts 255, 257 and
                                // 318. When the engine mode changes, mode 2 enters the transition
                                // and any other mode is adopted, and the texts are put back.
                                if (!menuScreen.loaded) {
                                    menuScreen.loaded = true;
                                    menuScreen.openScreen(31);
                                    menuScreen.textItems[9].setLabel(menuScreen.formatText(1, 255));
                                    menuScreen.textItems[10].setLabel(menuScreen.formatText(1, 257));
                                    menuScreen.textItems[10].setOffset(1);
                                    menuScreen.textItems[10].setExtra(1);
                                    menuScreen.textItems[47].setLabel(menuScreen.formatText(1, 318));
                                    menuScreen.textItems[47].setDirty(true);
                                    menuScreen.textItems[11].setDirty(false);
                                    menuScreen.textItems[12].setDirty(false);
                                    menuScreen.textItems[13].setDirty(false);
                                    menuScreen.textItems[14].setDirty(false);
                                }
                                if (mode != menuScreen.nextMode2) {
                                    if (mode == 2) {
                                        menuScreen.enterTransition();
                                    }
                                    else {
                                        menuScreen.nextMode2 = mode;
                                    }
                                    menuScreen.hideScreen(31);
                                    menuScreen.textItems[10].setExtra(0);
                                    menuScreen.textItems[47].setDirty(false);
                                    menuScreen.textItems[11].setDirty(true);
                                    menuScreen.textItems[12].setDirty(true);
                                }
                                break;
                            }
                            case 2: {
                                // The first paint of PIN entry swaps screen 24 for screen 29 and
                                // blanks the five digit cells to ".".
                                if (!menuScreen.busy) {
                                    menuScreen.busy = true;
                                    menuScreen.hideScreen(24);
                                    menuScreen.openScreen(29);
                                    menuScreen.pendingDigit = -1;
                                    menuScreen.digitCount = 0;
                                    menuScreen.digitValue = 0;
                                    for (int i = 0; i < 5; ++i) {
                                        menuScreen.textItems[i + 21].setLabel(".");
                                    }
                                    menuScreen.textItems[38].setDirty(false);
                                    menuScreen.pinDone = false;
                                }
                                final int selectedDigit = GameScene2.engine.getSelectedDigit();
                                final int actionDigit = GameScene2.engine.getActionDigit();
                                // A key from 0 to 11 is latched in pendingDigit and applied once
                                // actionDigit is not -1. The latch is then cleared.
                                if (selectedDigit >= 0 && selectedDigit <= 11) {
                                    menuScreen.pendingDigit = selectedDigit;
                                }
                                // keys 0-8 enter digits 1-9, 9 deletes, 10 enters zero, 11 cancels
                                int code;
                                keypad: {
                                    if (actionDigit != -1) {
                                        if (menuScreen.pendingDigit != -1) {
                                            if (menuScreen.pendingDigit == 9) {
                                                GameScene2.engine.playSound(24);
                                                if (menuScreen.digitCount > 0) {
                                                    menuScreen.textItems[menuScreen.digitCount + 21 - 1].setLabel(".");
                                                    // Delete truncates digitValue to a multiple of
                                                    // powerOfTen(6 - digitCount), which drops the last
                                                    // digit's weight, and blanks its cell.
                                                    final int unit = MenuScreen.powerOfTen(5 - menuScreen.digitCount + 1);
                                                    menuScreen.digitValue = unit * (menuScreen.digitValue / unit);
                                                    --menuScreen.digitCount;
                                                }
                                            }
                                            else {
                                                if (menuScreen.pendingDigit == 11) {
                                                    GameScene2.engine.playSound(26);
                                                    code = -99999;
                                                    break keypad;
                                                }
                                                if (menuScreen.pendingDigit == 10) {
                                                    GameScene2.engine.playSound(26);
                                                    // The zero key fills a cell and counts a digit
                                                    // without changing digitValue, because a zero adds
                                                    // nothing to its place.
                                                    if (menuScreen.digitCount < 5) {
                                                        menuScreen.textItems[menuScreen.digitCount + 21].setLabel("0");
                                                        ++menuScreen.digitCount;
                                                    }
                                                }
                                                else if (menuScreen.pendingDigit >= 0 && menuScreen.pendingDigit <= 8) {
                                                    GameScene2.engine.playSound(26);
                                                    if (menuScreen.digitCount < 5) {
                                                        menuScreen.textItems[menuScreen.digitCount + 21].setLabel(new StringBuffer().append(menuScreen.pendingDigit + 1).toString());
                                                        // Digit key k enters k + 1, weighted by powerOfTen(4
                                                        // - digitCount), so the first digit gets the largest
                                                        // weight. A full five-digit entry ignores further
                                                        // digits.
                                                        menuScreen.digitValue += (menuScreen.pendingDigit + 1) * MenuScreen.powerOfTen(5 - (menuScreen.digitCount + 1));
                                                        ++menuScreen.digitCount;
                                                    }
                                                }
                                            }
                                        }
                                        menuScreen.pendingDigit = -1;
                                    }
                                    // Touch keys textItems 26 to 34 enter digits 1 to 9. Widgets
                                    // 416, 417 and 418 are delete, zero and cancel.
                                    for (int digit = 0; digit <= 8; ++digit) {
                                        if (menuScreen.textItems[digit + 26].isArmed()) {
                                            GameScene2.engine.playSound(26);
                                            menuScreen.pendingDigit = digit;
                                            if (menuScreen.digitCount < 5) {
                                                menuScreen.textItems[menuScreen.digitCount + 21].setLabel(new StringBuffer().append(menuScreen.pendingDigit + 1).toString());
                                                menuScreen.digitValue += (menuScreen.pendingDigit + 1) * MenuScreen.powerOfTen(5 - (menuScreen.digitCount + 1));
                                                ++menuScreen.digitCount;
                                            }
                                        }
                                    }
                                    buttons: {
                                        if (((Button2) MenuScreen.instance.getWidget(416)).isArmed()) {
                                            GameScene2.engine.playSound(24);
                                            menuScreen.pendingDigit = 9;
                                            if (menuScreen.digitCount > 0) {
                                                menuScreen.textItems[menuScreen.digitCount + 21 - 1].setLabel(".");
                                                final int unit = MenuScreen.powerOfTen(5 - menuScreen.digitCount + 1);
                                                menuScreen.digitValue = unit * (menuScreen.digitValue / unit);
                                                --menuScreen.digitCount;
                                            }
                                        }
                                        else {
                                            if (((Button2) MenuScreen.instance.getWidget(418)).isArmed()) {
                                                GameScene2.engine.playSound(26);
                                                menuScreen.pendingDigit = 11;
                                                code = -99999;
                                                // Cancel skips the rest of this block (the confirm
                                                // check, the back check and the cursor styles) and
                                                // takes the cancel path below.
                                                break buttons;
                                            }
                                            if (((Button2) MenuScreen.instance.getWidget(417)).isArmed()) {
                                                GameScene2.engine.playSound(26);
                                                menuScreen.pendingDigit = 10;
                                                if (menuScreen.digitCount < 5) {
                                                    menuScreen.textItems[menuScreen.digitCount + 21].setLabel("0");
                                                    ++menuScreen.digitCount;
                                                }
                                            }
                                        }
                                        // With five digits, textItems 38 shows, and key 128 or
                                        // widget 419 confirms the entry.
                                        if (menuScreen.digitCount >= 5) {
                                            menuScreen.textItems[38].setDirty(true);
                                            if (GameScene2.checkButtonState(128) || ((Button2) MenuScreen.instance.getWidget(419)).isArmed()) {
                                                menuScreen.pinDone = true;
                                            }
                                        }
                                        else {
                                            menuScreen.textItems[38].setDirty(false);
                                        }
                                        // Key 256 or widget 560 leaves according to forceFlag: 0
                                        // goes to the main page, 1 to the main options, and 2
                                        // swaps screen 29 for screen 30 in menuState 6.
                                        if (GameScene2.checkButtonState(256) || ((Button2) MenuScreen.instance.getWidget(560)).isArmed()) {
                                            GameScene2.engine.playSound(24);
                                            switch (MenuScreen.forceFlag) {
                                                case 0: {
                                                    menuScreen.gotoMainPage();
                                                    break;
                                                }
                                                case 1: {
                                                    menuScreen.showMainOptions();
                                                    break;
                                                }
                                                case 2: {
                                                    menuScreen.hideScreen(29);
                                                    menuScreen.openScreen(30);
                                                    menuScreen.menuState = 6;
                                                    break;
                                                }
                                                default: {
                                                    break;
                                                }
                                            }
                                        }
                                        // The cell at the current entry position uses style 6 and
                                        // the others use style 7, which marks where the next digit
                                        // goes.
                                        for (int i = 0; i < 5; ++i) {
                                            final int style = i == menuScreen.digitCount ? 6 : 7;
                                            menuScreen.textItems[i + 16].startAnimation(style, true, GameScene2.speedScale, true);
                                        }
                                        code = menuScreen.digitValue;
                                    }
                                }
                                // Cancel returns to screen 24, lets the engine go on, and re-reads
                                // its mode. Mode 2 enters the transition, and loaded is cleared so
                                // that sub-mode 1 opens its screen again.
                                if (code == -99999) {
                                    // The entry's swap (24 for 29, above) is undone.
                                    menuScreen.hideScreen(29);
                                    menuScreen.openScreen(24);
                                    GameScene2.engine.go();
                                    menuScreen.nextMode2 = GameScene2.engine.getMode();
                                    if (menuScreen.nextMode2 == 2) {
                                        menuScreen.enterTransition();
                                    }
                                    menuScreen.loaded = false;
                                    break;
                                }
                                // A confirmed code that checkCode accepts moves to sub-mode 7. A
                                // rejected code shows message 264 in menuState 3 / subState 1,
                                // whose confirm returns to PIN entry.
                                if (menuScreen.pinDone) {
                                    if (GameScene2.engine.checkCode(code)) {
                                        menuScreen.nextMode2 = 7;
                                        break;
                                    }
                                    menuScreen.hideScreen(26);
                                    menuScreen.hideScreen(29);
                                    menuScreen.openScreen(31);
                                    menuScreen.textItems[9].setLabel(menuScreen.formatText(1, 255));
                                    menuScreen.textItems[10].setLabel(menuScreen.formatText(1, 264));
                                    menuScreen.textItems[10].setOffset(1);
                                    menuScreen.menuState = 3;
                                    menuScreen.subState = 1;
                                }
                                break;
                            }
                            case 3: {
                                menuScreen.showRetryPanel();
                                break;
                            }
                            case 4: {
                                menuScreen.inputActive = true;
                                final String name = menuScreen.callTextInput(GameScene2.engine.getSaveName());
                                // Nothing happens until inputReady. A null name then shows the
                                // retry panel instead of saving.
                                if (menuScreen.inputReady) {
                                    if (name != null) {
                                        GameScene2.engine.saveName(name);
                                        menuScreen.nextMode2 = GameScene2.engine.getMode();
                                        menuScreen.inputPending = false;
                                        break;
                                    }
                                    menuScreen.showRetryPanel();
                                }
                                break;
                            }
                            case 5: {
                                menuScreen.inputActive = false;
                                final String name = menuScreen.callTextInput(GameScene2.engine.getLoadName());
                                if (menuScreen.inputReady) {
                                    if (name != null) {
                                        GameScene2.engine.loadName(name);
                                        menuScreen.inputPending = false;
                                        menuScreen.startOptionsScreen();
                                        break;
                                    }
                                    menuScreen.showRetryPanel();
                                }
                                break;
                            }
                            case 6: {
                                // The count passed to the engine is the last roll plus one.
                                final int count = MenuScreen.instance.getLastRoll() + 1;
                                GameScene2.engine.setCount(count);
                                menuScreen.nextMode2 = GameScene2.engine.getMode();
                                if (menuScreen.nextMode2 == 2) {
                                    menuScreen.enterTransition();
                                }
                                menuScreen.loaded = false;
                                break;
                            }
                            case 7: {
                                // Shows message 265, a newline and message 267 in subState 2. It
                                // adds record slot 5 to ZombieGameScene.bonusAmmo, then updates
                                // the page and slot state and finishes the level.
                                menuScreen.hideScreen(26);
                                menuScreen.hideScreen(29);
                                menuScreen.openScreen(31);
                                final String s3 = new StringBuffer().append(menuScreen.formatText(1, 265)).append("\n").toString();
                                final String s4 = new StringBuffer().append(s3).append(menuScreen.formatText(1, 267)).toString();
                                menuScreen.textItems[9].setLabel(menuScreen.formatText(1, 255));
                                menuScreen.textItems[10].setLabel(s4);
                                menuScreen.textItems[10].setOffset(1);
                                menuScreen.menuState = 3;
                                menuScreen.subState = 2;
                                ZombieGameScene.bonusAmmo += MenuScreen.instance.getRecord()[5];
                                menuScreen.updateSelectedPage();
                                menuScreen.advanceSlotState();
                                GameScene2.engine.finishLevel();
                                break;
                            }
                            case 8: {
                                menuScreen.hideScreen(26);
                                menuScreen.hideScreen(29);
                                menuScreen.openScreen(31);
                                menuScreen.textItems[9].setLabel(menuScreen.formatText(1, 255));
                                menuScreen.textItems[10].setLabel(menuScreen.formatText(1, 298));
                                menuScreen.textItems[10].setOffset(1);
                                menuScreen.menuState = 3;
                                menuScreen.subState = 4;
                                break;
                            }
                            default: {
                                if (mode == 6) {
                                    menuScreen.nextMode2 = mode;
                                    menuScreen.startOptionsScreen();
                                    break;
                                }
                                menuScreen.showRetryPanel();
                                break;
                            }
                        }
                        commit = true;
                        break;
                    }
                    // Message dialog. Text items 11 and 12 show and 13 and 14 hide, except in
                    // subState 3, which swaps them. Confirm is key 16, key 128 or widget 393.
                    case 3: {
                        menuScreen.textItems[11].setDirty(true);
                        menuScreen.textItems[12].setDirty(true);
                        menuScreen.textItems[13].setDirty(false);
                        menuScreen.textItems[14].setDirty(false);
                        switch (menuScreen.subState) {
                            case 0: {
                                if (GameScene2.checkButtonState(16) || GameScene2.checkButtonState(128) || ((Button2) MenuScreen.instance.getWidget(393)).isArmed()) {
                                    GameScene2.engine.playSound(26);
                                    menuScreen.showMainOptions();
                                }
                                break;
                            }
                            // Dismissing a rejected code reopens PIN entry (menuState 2) with
                            // pinDone cleared.
                            case 1: {
                                if (GameScene2.checkButtonState(16) || GameScene2.checkButtonState(128) || ((Button2) MenuScreen.instance.getWidget(393)).isArmed()) {
                                    GameScene2.engine.playSound(26);
                                    menuScreen.hideScreen(31);
                                    menuScreen.openScreen(29);
                                    menuScreen.menuState = 2;
                                    menuScreen.pinDone = false;
                                }
                                break;
                            }
                            case 2: {
                                if (GameScene2.checkButtonState(16) || GameScene2.checkButtonState(128) || ((Button2) MenuScreen.instance.getWidget(393)).isArmed()) {
                                    GameScene2.engine.playSound(26);
                                    if (MenuScreen.forceFlag == 0) {
                                        menuScreen.gotoMainPage();
                                        break;
                                    }
                                    menuScreen.showMainOptions();
                                }
                                break;
                            }
                            case 3: {
                                menuScreen.textItems[11].setDirty(false);
                                menuScreen.textItems[12].setDirty(false);
                                menuScreen.textItems[13].setDirty(true);
                                menuScreen.textItems[14].setDirty(true);
                                if (GameScene2.checkButtonState(256) || ((Button2) MenuScreen.instance.getWidget(395)).isArmed()) {
                                    GameScene2.engine.playSound(24);
                                    menuScreen.menuState = 5;
                                    menuScreen.hideScreen(31);
                                    menuScreen.openScreen(28);
                                }
                                break;
                            }
                            // subState 4 returns to PIN entry with busy cleared, so the entry's
                            // first-paint setup runs again.
                            case 4: {
                                if (GameScene2.checkButtonState(16) || GameScene2.checkButtonState(128) || ((Button2) MenuScreen.instance.getWidget(393)).isArmed()) {
                                    GameScene2.engine.playSound(24);
                                    menuScreen.menuState = 2;
                                    menuScreen.nextMode2 = 2;
                                    menuScreen.busy = false;
                                    menuScreen.hideScreen(31);
                                    menuScreen.openScreen(29);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        commit = true;
                        break;
                    }
                    case 4: {
                        menuScreen.handleOptionInput();
                        commit = true;
                        break;
                    }
                    // States 5 and 6 leave the input uncommitted for this paint.
                    case 5:
                    case 6: {
                        commit = false;
                        break;
                    }
                    default: {
                        commit = true;
                        break;
                    }
                }
                if (commit) {
                    GameScene2.commitInput();
                }
                menuScreen.refreshLevelLabel();
                menuScreen.refreshMoneyLabel();
                menuScreen.refreshScoreLabel();
                break;
            }
            case 420: {
                ((MenuScreen) MenuScreen.instance).processPendingActions();
                break;
            }
            case 421: {
                ((MenuScreen) MenuScreen.instance).handleMenuNav();
                break;
            }
            case 428: {
                ((MenuScreen) MenuScreen.instance).updateConfirmMenu();
                break;
            }
            // Shows the maximum weapon slots as "+N", but only while a level controller exists.
            case 432: {
                if (GameScene.levelController != null) {
                    this.setLabel(new StringBuffer("+").append(ZombieGameScene.getMaxWeaponSlots()).toString());
                }
                break;
            }
            case 434: {
                // Shrinks by coinCount on each paint, down to baseHeight << 10. The span is the
                // rounded pixel height above base divided by 10. For example, base 100 and a
                // height of 204800 (200 px) give (200 - 100) / 10 = 10.
                int height = this.getHeight() - MenuScreen.coinCount;
                if (height <= GameScene2.baseHeight << 10) {
                    height = GameScene2.baseHeight << 10;
                }
                this.setHeight(height);
                height += 512;
                this.setSpan(((height >> 10) - GameScene2.baseHeight) / 10);
                break;
            }
            case 439: {
                ((MenuScreen) MenuScreen.instance).updateUpdateDialog();
                break;
            }
            case 442: {
                ((MenuScreen) MenuScreen.instance).updateHelpPages();
                break;
            }
            case 444: {
                ((MenuScreen) MenuScreen.instance).updateScroll();
                break;
            }
            case 446: {
                final MenuScreen menuScreen = (MenuScreen) MenuScreen.instance;
                // Once the intro is done, screen 22 gives way to screen 2 and both flags clear.
                // Until then introPending is set again on every paint.
                if (GameScene2.engine.isIntroDone()) {
                    menuScreen.hideScreen(22);
                    menuScreen.openScreen(2);
                    MenuScreen.introPending = false;
                    MenuScreen.pendingSave = false;
                    break;
                }
                MenuScreen.introPending = true;
                break;
            }
            case 454: {
                ((MenuScreen) MenuScreen.instance).updateMainMenu();
                break;
            }
            case 464: {
                // isArmed runs before the visibility check, so a release is consumed even while
                // the element is hidden. Only a visible element acts on it.
                if (((Button2) MenuScreen.instance.getWidget(464)).isArmed() && this.dirty) {
                    GameScene2.engine.playSound(25);
                    ((MenuScreen) MenuScreen.instance).clearPending();
                }
                break;
            }
            case 490: {
                ((MenuScreen) MenuScreen.instance).handleGunInput();
                break;
            }
            case 499: {
                ((MenuScreen) MenuScreen.instance).handleItemInput();
                break;
            }
            case 542: {
                if (((Button2) MenuScreen.instance.getWidget(542)).isArmed() && this.dirty) {
                    GameScene2.engine.playSound(25);
                    ((MenuScreen) MenuScreen.instance).clearPending();
                }
                break;
            }
            case 621: {
                final MenuScreen menuScreen = (MenuScreen) MenuScreen.instance;
                // Fires when widget 615 is armed or the last key was 19. Field mode or state 1
                // requests the platform link, and exceptions from that request are caught.
                // Otherwise exit modes 2, 3 and 5 close the menu, modes 1 and 4 hide screen 41,
                // and any other mode does nothing.
                if (!((Button2) MenuScreen.instance.getWidget(615)).isArmed() && DrawUtil.getLastKey() != 19) {
                    break;
                }
                if (DrawUtil.fieldMode != 1 && DrawUtil.fieldState != 1) {
                    if (MenuScreen.exitMode != 3 && MenuScreen.exitMode != 2 && MenuScreen.exitMode != 5) {
                        if (MenuScreen.exitMode != 1 && MenuScreen.exitMode != 4) {
                            break;
                        }
                        menuScreen.hideScreen(41);
                        break;
                    }
                    GameScene2.engine.closeMenu();
                    break;
                }
                try {
                    GloftZOMW.instance.platformRequest(DrawUtil.buildLink(true));
                }
                catch (Exception ex) {
                    // the link is optional; failures are ignored
                }
                break;
            }
            default: {
                break;
            }
        }
        // The hit area is tried on each paint until one is found. The current frame rectangle is
        // tried first, then the clipped rectangle, and a result whose first value is -19870226 is
        // discarded.
        if (this.hitRect == null) {
            final short[] record = this.record;
            switch (this.typeId) {
                case 300: {
                    // record[9] holds both the press animation (999 means none) and whether the
                    // button has a hit area at all (values above zero).
                    final boolean hasHitArea = record[9] > 0;
                    this.primaryTarget = ((record[9] != 999) ? record[9] : -1);
                    if (hasHitArea) {
                        final int[] rect = new int[4];
                        this.renderAt(0, rect, this.posX, this.posY);
                        if (rect[0] == -19870226) {
                            this.renderClipped(rect, this.posX, this.posY);
                        }
                        if (rect[0] != -19870226) {
                            this.hitRect = rect;
                        }
                    }
                    break;
                }
                case 301: {
                    if (record[9] > 0) {
                        final int[] rect = new int[4];
                        this.renderAt(0, rect, this.posX, this.posY);
                        if (rect[0] == -19870226) {
                            this.renderClipped(rect, this.posX, this.posY);
                        }
                        if (rect[0] != -19870226) {
                            this.hitRect = rect;
                        }
                    }
                    break;
                }
                case 302: {
                    // A text label gets a touch area only when record[19] is 1. The area is its
                    // box from posX/posY in position units.
                    if (record[19] == 1) {
                        this.hitRect = new int[] { this.posX, this.posY, this.posX + (super.stateData[7] << 10), this.posY + this.getHeightPx() };
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    // ---- Names MenuScreen calls on its elements, leading to the members above ----

    /** The element comes back at its home position, shown. */
    @Override
    public final void reset() {
        // Unlike resetAction, this keeps touchState and phase as they are.
        this.resetPosition();
        this.setDirty(true);
        this.enabled = true;
    }

    /** Colour (ARGB) of a kind-5 rectangle: high half in [5], low half in [6]. */
    public final void setAngle(final int argb) {
        // For example, 0x12345678 stores 0x1234 in [5] and 0x5678 in [6].
        this.argb = argb;
        super.stateData[5] = (short) (argb >> 16);
        super.stateData[6] = (short) argb;
    }

    /** The animation has run out (SpriteNode's name is isAnimationDone). */
    private boolean isIdle() {
        return this.isAnimationDone();
    }

    /** The tile row (sprite index) the element shows. */
    private int getOwnerRow() {
        return this.getTileY();
    }

    /** Frame rectangle of the current animation at (x, y). */
    private void renderAt(final int depth, final int[] rect, final int x, final int y) {
        this.getFrameRect(depth, rect, x, y);
    }

    /**
     * The one-line methods from here on forward to members above under the names their callers
     * use. For example, setValue runs the counter logic of setProgress, and setScore starts the
     * slide-in of showValue.
     */
    public final void setLevelIndex(final int money) {
        this.setFormattedValue(money);
    }

    public final void setValue(final int value) {
        this.setProgress(value);
    }

    public final void setScore(final int score) {
        this.showValue(score);
    }

    public final void applyBet(final int index) {
        this.selectIndex(index);
    }

    public final void setBetAmount(final int amount) {
        this.setNumText(amount);
    }

    public final void applyReward(final int round) {
        this.setRoundLabel(round);
    }

    public final void applyCost(final int percent) {
        this.layoutSlider(percent);
    }

    public final void applyLevel(final int index) {
        this.setIndexAnim(index);
    }

    public final void setPanelPosition(final int count, final int total) {
        this.setCountText(count, total);
    }

    public final void onTap(final int weapon, final int level) {
        this.selectFrame(weapon, level);
    }

    public final void refreshChildren() {
        this.refreshLabel();
    }

    public final boolean isReady() {
        return this.isShown();
    }

    public final void setBar(final int x, final int y) {
        this.setPosition(x, y);
    }

    /**
     * The span slot scaled to position units, as getHeightPx scales the height slot.
     */
    public final int getSpan() {
        return super.stateData[9] << 10;
    }

    /**
     * posY is used as the vertical centre. For example, posY 10240 and height 4096 give a top of
     * 8192 and a maximum of 12288.
     */
    public final int getTop() {
        return this.posY - this.getHeight() / 2;
    }

    public final int getMaxY() {
        return this.posY + this.getHeight() / 2;
    }

    public final int getMidY() {
        return this.posY;
    }

    /**
     * Half-open test: the right and bottom edges are outside. It is false while no hitRect exists.
     */
    public final boolean contains(final int x, final int y) {
        return this.hitRect != null && x >= this.hitRect[0] && y >= this.hitRect[1] && x < this.hitRect[2] && y < this.hitRect[3];
    }

    /** List rows: 1 focused, 3 normal; the second value is the row's parameter. */
    public final void setState(final int state) {
        this.setFrame(state);
    }

    /**
     * Sets the frame and stores param as listIndex, which goes out with command 706.
     */
    public final void setState(final int state, final int param) {
        this.setFrame(state);
        this.setListIndex(param);
    }

    /**
     * Shifts the value right by 10 before it becomes the width, so 5120 sets 5.
     */
    public final void setScale(final int scale) {
        this.setWidth(scale >> 10);
    }

    public final int getScale() {
        return this.getWidth();
    }

    public final void setOrder(final int depth) {
        this.setDepth(depth);
    }

    /**
     * Sets the flag that lets paint poll the key map. unfreeze clears it.
     */
    public final void freeze() {
        this.skipInput = true;
    }

    public final void unfreeze() {
        this.skipInput = false;
    }

    /**
     * Clears touchState, puts phase back to -1 and returns to the home x. A later setProgress then
     * starts a fresh slide-in.
     */
    public final void resetAction() {
        this.touchState = 0;
        this.phase = -1;
        this.resetPosition();
    }

    /**
     * Shares stateData[13] with refreshLabel, which sets it to 1 on overflow and 0 when bounds are
     * cleared.
     */
    public final void setTextStyle(final int style) {
        super.stateData[13] = (short) style;
    }

    /**
     * Text width in position units (pixels shifted left by 10), or 0 with no label.
     */
    public final int measureText() {
        return this.label == null ? 0 : GameScene2.engine.getTextWidth(this.label, super.stateData) << 10;
    }

    /**
     * Inside hitRect, type 2 arms the element and any other type marks it pressed. Outside, the
     * state returns to idle. Each call overwrites the state, so a release outside clears an armed
     * state that isArmed has not yet consumed.
     */
    public final void onPointer(final int x, final int y, final int type, final int id, final int prevState) {
        this.touchState = (byte) (contains(x, y) ? (type == 2 ? 2 : 1) : 0);
    }
}
