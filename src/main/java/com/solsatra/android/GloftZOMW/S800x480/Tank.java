package com.solsatra.android.GloftZOMW.S800x480;

/**
 * Tuning values for tank zombie, in 10-bit fixed point, set once by GameScene2's constructor.
 */
final class Tank
{
    static int fadeMax;
    static int fadeHalf;
    static int sightRange;
    static int chargeSpeed;
    static int walkSpeed;
    static int attackRange;
    static int roarRange;
    static int chargeRange;
    static int knockbackX;
    static int stompRange;
    static int knockbackY;
}
