package com.solsatra.android.GloftZOMW.S800x480;

/**
 * Tuning values for spitter zombie, in 10-bit fixed point, set once by GameScene2's constructor.
 */
final class Spitter
{
    static int sightRange;
    static int spitRange;
    static int meleeRange;
}
