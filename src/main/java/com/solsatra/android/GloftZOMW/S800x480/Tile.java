package com.solsatra.android.GloftZOMW.S800x480;

/**
 * Tuning values for map tiles, in 10-bit fixed point, set once by GameScene2's constructor.
 */
final class Tile
{
    static int snapRange;
    static int width;
    static int height;
}
