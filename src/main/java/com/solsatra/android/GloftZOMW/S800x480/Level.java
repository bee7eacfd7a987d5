package com.solsatra.android.GloftZOMW.S800x480;

/**
 * Tuning values for level geometry and spawning, in 10-bit fixed point, set once by GameScene2's constructor.
 */
final class Level
{
    static int tileMargin;
    static int edgeMargin;
    static int spawnRadius;
    static int spawnRadiusMax;
    static int exitRadius;
    static int pickupRadius;
    static int triggerRadius;
    static int scrollStep;
    static int scrollRange;
    static int borderSize;
    static int borderOffset;
    static int cellSize;
    static int rotateAngle;
    static int arcAngle;
    static int sweepAngle;
    static int slowRate;
    static int fastRate;
    static int halfUnit;
    // The level-select cell that is highlighted, and whether the map view is zoomed.
    static Level activeItem = new Level();
    int highlightFrame;
    boolean zoomed;
}
