package com.solsatra.android.GloftZOMW.S800x480;

/**
 * Tuning values for screen shake and display settings, in 10-bit fixed point, set once by GameScene2's constructor.
 */
final class Settings
{
    static int shakeRange;
    static int shakeStep;
    // Per-setting values: [1] the fill colour of the touch-hint arcs (translucent red), [2] the
    // divisor of the arc size while the level map is zoomed.
    static int[] values = {0, 0x80FF0000, 2, 0};
}
