package com.solsatra.android.GloftZOMW.S800x480;

/**
 * Overlay drawn over the level each frame: one marker per effect id (0-7, see
 * BaseUnit.startEffect) and the health bars queued by units. Units post during the logic pass;
 * paint() draws what was posted and clears the bars for the next frame.
 */
final class Player
{
    private static final int MARKERS = 8;
    private static final int BARS = 16;
    // Markers are frames of GUI sprite 10 (group 3), the one every GUI load (type 32) keeps.
    private static final int MARKER_GROUP = 3;
    private static final int MARKER_SPRITE = 10;

    private final short[][] markers = new short[MARKERS][];
    private final int[] markerDepth = new int[MARKERS];
    private final BaseUnit[] markerOwners = new BaseUnit[MARKERS];
    private final int[][] bars = new int[BARS][];
    private int barCount;
    private BaseUnit watched;

    /** Shows marker sprite frame index for the given effect id at a screen position. */
    void drawSprite(int x, int y, int index, int effect, int depth)
    {
        if (effect < 0 || effect >= MARKERS)
        {
            return;
        }
        short[] element = markers[effect];
        if (element == null)
        {
            element = new short[GameScene2.engine.getStateLength(2)];
            markers[effect] = element;
        }
        element[0] = 2;
        element[1] = (short) x;
        element[2] = (short) y;
        element[5] = -1;
        element[6] = MARKER_GROUP;
        element[7] = MARKER_SPRITE;
        element[8] = -1;
        element[9] = 0;
        element[10] = (short) index;
        markerDepth[effect] = depth;
    }

    /** Hides the marker of an effect id. */
    void releaseEffect(int effect)
    {
        if (effect >= 0 && effect < MARKERS)
        {
            markers[effect] = null;
            markerOwners[effect] = null;
        }
    }

    /** Hides every marker that the unit owns. */
    void releaseSlotFor(BaseUnit unit)
    {
        for (int i = 0; i < MARKERS; i++)
        {
            if (markerOwners[i] == unit)
            {
                releaseEffect(i);
            }
        }
        if (watched == unit)
        {
            watched = null;
        }
    }

    /** Drops the health bar queued for a slot. */
    void freeSlot(int slot)
    {
        for (int i = 0; i < barCount; i++)
        {
            if (bars[i][1] == slot)
            {
                bars[i] = bars[--barCount];
                bars[barCount] = null;
                return;
            }
        }
    }

    /** Queues a health bar for this frame: target kind, HUD slot, health, maximum health, depth. */
    void queueCommand(int target, int slot, int health, int maxHealth, int depth)
    {
        if (barCount < BARS)
        {
            bars[barCount++] = new int[] { target, slot, health, maxHealth, depth };
        }
    }

    /** The name shown over a unit: text id i of the current text table. */
    String lookupName(int id)
    {
        return GameScene2.engine.getString(id);
    }

    /** Marks a unit as followed by the script actor's markers. */
    void addEntity(BaseUnit unit)
    {
        watched = unit;
        if (unit.effectId >= 0 && unit.effectId < MARKERS)
        {
            markerOwners[unit.effectId] = unit;
        }
    }

    /** Forgets every marker and bar: a new game's sprites start unloaded (GameScene2.init). */
    void reset()
    {
        java.util.Arrays.fill(markers, null);
        java.util.Arrays.fill(markerOwners, null);
        barCount = 0;
        watched = null;
    }

    /** Draws the markers and queued health bars, then clears the bars. */
    void paint()
    {
        for (int i = 0; i < MARKERS; i++)
        {
            if (markers[i] != null)
            {
                GameScene2.engine.drawElement(markers[i], null);
            }
        }
        short[] bar = new short[GameScene2.engine.getStateLength(5)];
        for (int i = 0; i < barCount; i++)
        {
            int[] b = bars[i];
            int width = b[3] > 0 ? 60 * Math.max(0, b[2]) / b[3] : 0;
            bar[0] = 5;
            // Bars stack down the left side under the HUD's counter, one row per HUD slot.
            bar[1] = 10;
            bar[2] = (short) (44 + b[1] * 10);
            bar[3] = (short) width;
            bar[4] = 6;
            // Green while above a third of the maximum, red below.
            int color = b[2] * 3 > b[3] ? 0x00C000 : 0xC00000;
            bar[5] = (short) (color >> 16);
            bar[6] = (short) color;
            GameScene2.engine.drawElement(bar, null);
        }
        barCount = 0;
    }

    /** The player-start marker (LevelScreen state 50): variant 0 while restarting, 1 in the intro. */
    void showMarker(int x, int y, int player, int variant)
    {
        drawSprite(x, y, variant, player, 0);
    }

    /** The counter the score label shows: the level's tally. */
    int getCounterValue()
    {
        return ZombieGameScene.levelCounter;
    }

    /** Width of text id in the default font. */
    int getTextWidth(int textId)
    {
        return GameScene2.engine.getTextWidth(lookupName(textId), new short[GameScene2.engine.getStateLength(4)]);
    }

    /** Width of frame (group, index, frame). */
    int getLayoutValue(int group, int index, int frame)
    {
        int[] rect = GameScene2.engine.getColorBank(3);
        GameScene2.engine.getFrameBounds(group, index, frame, rect);
        return rect[2] - rect[0];
    }

    /** A width never goes below 0. */
    int clampWidth(int width)
    {
        return Math.max(0, width);
    }
}
