package com.solsatra.android.GloftZOMW.S800x480;

/**
 * Tuning values for walker zombie, in 10-bit fixed point, set once by GameScene2's constructor.
 */
final class Zombie
{
    static int minSpeedX;
    static int minSpeedY;
    static int fallSpeed;
    static int stepSize;
    static int attackRange;
    static int nearRange;
    static int chaseRange;
    static int sightRange;
    static int farRange;
    static int wanderRange;
    static int hitRange;
    static int biteRange;
    static int maxSpeed;
    static int knockbackY;
    static int turnAngle;
    static int pushDistance;
    static int pushStep;
    static int spawnDistance;
    static int despawnDistance;
    static int roamRange;
}
