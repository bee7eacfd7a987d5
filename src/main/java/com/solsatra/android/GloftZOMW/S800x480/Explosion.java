package com.solsatra.android.GloftZOMW.S800x480;

/**
 * Tuning values for explosions, in 10-bit fixed point, set once by GameScene2's constructor.
 */
final class Explosion
{
    static int radius;
    static int minDamage;
    static int innerRadius;
    static int outerRadius;
    static int shakeRange;
    static int pushRange;
    static int fireRange;
    static int fadeSpeed;
    static int growSpeed;
}
